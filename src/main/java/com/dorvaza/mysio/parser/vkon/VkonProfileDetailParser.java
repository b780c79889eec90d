/*
 * Collects the few keys read from several account and wall responses into one object; most fields
 * stay null until set, while user_id and profile_image are never null unless a setter is given
 * null.
 */
package com.dorvaza.mysio.parser.vkon;

/**
 * The response object of account.getProfileInfo, wall.post (post_id) and wall.addComment
 * (comment_id). user_id and profile_image start as "" and are filled from the matching newsfeed
 * profile.
 */
public class VkonProfileDetailParser {

	private String first_name;
	private String last_name;
	/**
	 * Each of post_id and comment_id stays null on an object whose setter for it was never called.
	 */
	private String post_id;
	private String comment_id;
	/**
	 * Starting at "" lets getUser_id and getProfile_image be concatenated or compared with equals
	 * before a profile match fills them, with no null check.
	 */
	private String user_id = "";
	private String profile_image = "";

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

	public String getPost_id() {
		return post_id;
	}

	public void setPost_id(String post_id) {
		this.post_id = post_id;
	}

	public String getComment_id() {
		return comment_id;
	}

	public void setComment_id(String comment_id) {
		this.comment_id = comment_id;
	}

	public String getUser_id() {
		return user_id;
	}

	public void setUser_id(String user_id) {
		this.user_id = user_id;
	}

	public String getProfile_image() {
		return profile_image;
	}

	public void setProfile_image(String profile_image) {
		this.profile_image = profile_image;
	}
}
