/*
 * Holds a list of VkonFriendsDetailParser entries, starting as an empty ArrayList so getItems is
 * non-null until setItems stores null.
 */
package com.dorvaza.mysio.parser.vkon;

import java.util.ArrayList;
import java.util.List;

public class VkonFriendsItemParser {

	private List<VkonFriendsDetailParser> items = new ArrayList<VkonFriendsDetailParser>();

	public List<VkonFriendsDetailParser> getItems() {
		return items;
	}

	public void setItems(List<VkonFriendsDetailParser> items) {
		this.items = items;
	}

}
