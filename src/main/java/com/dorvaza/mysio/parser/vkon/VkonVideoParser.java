/*
 * Here response is a list of VkonVideoItemDetailParser rather than a single object, and it starts
 * as an empty ArrayList.
 */
package com.dorvaza.mysio.parser.vkon;

import java.util.ArrayList;
import java.util.List;

public class VkonVideoParser {

	private List<VkonVideoItemDetailParser> response = new ArrayList<VkonVideoItemDetailParser>();

	public List<VkonVideoItemDetailParser> getResponse() {
		return response;
	}

	public void setResponse(List<VkonVideoItemDetailParser> response) {
		this.response = response;
	}

}
