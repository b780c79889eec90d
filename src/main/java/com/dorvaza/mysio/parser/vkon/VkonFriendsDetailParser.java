/*
 * Holds one friend's id, names and photo link as plain strings. The getters and setters pass
 * values through unchanged, and the field names keep the response's snake_case keys.
 */
package com.dorvaza.mysio.parser.vkon;

/**
 * One friend of friends.get.
 */
public class VkonFriendsDetailParser {

	private String id;
	private String first_name;
	private String last_name;
	private String photo;

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

	public String getFirst_name() {
		return first_name;
	}

	public void setFirst_name(String first_name) {
		this.first_name = first_name;
	}

	public String getLast_name() {
		return last_name;
	}

	public void setLast_name(String last_name) {
		this.last_name = last_name;
	}

	public String getPhoto() {
		return photo;
	}

	public void setPhoto(String photo) {
		this.photo = photo;
	}
}
