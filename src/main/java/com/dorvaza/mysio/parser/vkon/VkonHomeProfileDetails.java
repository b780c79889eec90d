/*
 * Carries one user's id, first and last name and photo_50 as plain Strings, each null until its
 * setter runs.
 */
package com.dorvaza.mysio.parser.vkon;

/**
 * A user listed in profiles of newsfeed.get and wall.getComments.
 */
public class VkonHomeProfileDetails {

	/**
	 * id is kept as text, so comparing it with another id needs String.equals, not ==.
	 */
	private String id;
	private String first_name;
	private String last_name;
	private String photo_50;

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

	public String getPhoto_50() {
		return photo_50;
	}

	public void setPhoto_50(String photo_50) {
		this.photo_50 = photo_50;
	}
}
