/*
 * Wraps one VkonGetPostCommentsParserItems, created at construction so getResponse returns an
 * empty holder, not null, unless setResponse receives null.
 */
package com.dorvaza.mysio.parser.vkon;

public class VkonGetPostCommentsParser {

	private VkonGetPostCommentsParserItems response = new VkonGetPostCommentsParserItems();

	public VkonGetPostCommentsParserItems getResponse() {
		return response;
	}

	public void setResponse(VkonGetPostCommentsParserItems response) {
		this.response = response;
	}

}
