/*
 * Wraps one VkonHomeParserItems, created empty so getResponse is non-null unless setResponse
 * stores null.
 */
package com.dorvaza.mysio.parser.vkon;

public class VkonHomeParser {

	private VkonHomeParserItems response = new VkonHomeParserItems();

	public VkonHomeParserItems getResponse() {
		return response;
	}

	public void setResponse(VkonHomeParserItems response) {
		this.response = response;
	}
}
