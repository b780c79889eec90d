/*
 * Groups three lists (comment entries, VkonHomeProfileDetails and VkonHomeGroupsDetails), each
 * starting as an empty ArrayList so the getters are non-null by default. Setters store the given
 * list reference without copying, so the caller's list is shared from then on.
 */
package com.dorvaza.mysio.parser.vkon;

import java.util.ArrayList;
import java.util.List;

public class VkonGetPostCommentsParserItems {

	private List<VkonGetPostCommentsDetailParser> items = new ArrayList<VkonGetPostCommentsDetailParser>();
	private List<VkonHomeProfileDetails> profiles = new ArrayList<VkonHomeProfileDetails>();
	private List<VkonHomeGroupsDetails> groups = new ArrayList<VkonHomeGroupsDetails>();

	public List<VkonGetPostCommentsDetailParser> getItems() {
		return items;
	}

	public void setItems(List<VkonGetPostCommentsDetailParser> items) {
		this.items = items;
	}

	public List<VkonHomeProfileDetails> getProfiles() {
		return profiles;
	}

	public void setProfiles(List<VkonHomeProfileDetails> profiles) {
		this.profiles = profiles;
	}

	public List<VkonHomeGroupsDetails> getGroups() {
		return groups;
	}

	public void setGroups(List<VkonHomeGroupsDetails> groups) {
		this.groups = groups;
	}
}
