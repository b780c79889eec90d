/*
 * Wraps one VkonFriendsItemParser, created empty at construction so getResponse returns an object
 * before any setResponse call.
 */
package com.dorvaza.mysio.parser.vkon;

public class VkonFriendsParser {

	private VkonFriendsItemParser response = new VkonFriendsItemParser();

	public VkonFriendsItemParser getResponse() {
		return response;
	}

	public void setResponse(VkonFriendsItemParser response) {
		this.response = response;
	}
}
