/*
 * Holds one liking user's full_name, username and profile_picture, plus the error word, all as
 * Strings that stay null until set.
 */
package com.dorvaza.mysio.pojo.instagram;

/**
 * One user who liked a post; error ("noerror"/"error") tells how the request went.
 */
public class POJO_Instagram_Likes {

	/**
	 * "noerror".equals(getError()) is false both for "error" and for an object whose error was
	 * never set.
	 */
	private String error;
	private String full_name;
	private String profile_picture;
	private String username;

	public String getError() {
		return error;
	}

	public void setError(String error) {
		this.error = error;
	}

	public String getFull_name() {
		return full_name;
	}

	public void setFull_name(String full_name) {
		this.full_name = full_name;
	}

	public String getProfile_picture() {
		return profile_picture;
	}

	public void setProfile_picture(String profile_picture) {
		this.profile_picture = profile_picture;
	}

	public String getUsername() {
		return username;
	}

	public void setUsername(String username) {
		this.username = username;
	}
}
