/*
 * Holds one comment's time, text, author username and profile_picture, plus the error word, all as
 * Strings that stay null until set.
 */
package com.dorvaza.mysio.pojo.instagram;

/**
 * One comment of a post and its author; error ("noerror"/"error") tells how the request went.
 */
public class POJO_Instagram_Comment {

	/**
	 * Test error with "noerror".equals(getError()) before reading the other fields; a new object's
	 * error is null, so call equals on the literal, not on the field.
	 */
	private String error;
	/**
	 * created_time is kept as received; no conversion to a date is made here.
	 */
	private String created_time;
	private String text;
	private String username;
	private String profile_picture;

	public String getError() {
		return error;
	}

	public void setError(String error) {
		this.error = error;
	}

	public String getCreated_time() {
		return created_time;
	}

	public void setCreated_time(String created_time) {
		this.created_time = created_time;
	}

	public String getText() {
		return text;
	}

	public void setText(String text) {
		this.text = text;
	}

	public String getUsername() {
		return username;
	}

	public void setUsername(String username) {
		this.username = username;
	}

	public String getProfile_picture() {
		return profile_picture;
	}

	public void setProfile_picture(String profile_picture) {
		this.profile_picture = profile_picture;
	}
}
