/*
 * Wraps one VkonProfileDetailParser, created at construction so getResponse returns an object
 * before any setter runs.
 */
package com.dorvaza.mysio.parser.vkon;

public class VkonProfileParser {

	private VkonProfileDetailParser response = new VkonProfileDetailParser();

	public VkonProfileDetailParser getResponse() {
		return response;
	}

	public void setResponse(VkonProfileDetailParser response) {
		this.response = response;
	}
}
