/*
 * Holds feed items, profiles and groups as lists that start empty, plus a next_from string that
 * stays null until set. The service's Vkon task calls getResponse().getItems().size() without a
 * null test, so it relies on items being non-null. Setters store the given list reference as is.
 */
package com.dorvaza.mysio.parser.vkon;

import java.util.ArrayList;
import java.util.List;

public class VkonHomeParserItems {

	private List<VkonHomeItemDetails> items = new ArrayList<VkonHomeItemDetails>();
	private List<VkonHomeProfileDetails> profiles = new ArrayList<VkonHomeProfileDetails>();
	private List<VkonHomeGroupsDetails> groups = new ArrayList<VkonHomeGroupsDetails>();
	private String next_from;

	public List<VkonHomeItemDetails> getItems() {
		return items;
	}

	public void setItems(List<VkonHomeItemDetails> items) {
		this.items = items;
	}

	public List<VkonHomeProfileDetails> getProfiles() {
		return profiles;
	}

	public void setProfiles(List<VkonHomeProfileDetails> profiles) {
		this.profiles = profiles;
	}

	public String getNext_from() {
		return next_from;
	}

	public void setNext_from(String next_from) {
		this.next_from = next_from;
	}

	public List<VkonHomeGroupsDetails> getGroups() {
		return groups;
	}

	public void setGroups(List<VkonHomeGroupsDetails> groups) {
		this.groups = groups;
	}
}
