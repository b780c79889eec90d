/*
 * Holds one retweet of a status together with the retweeting user's id, display name, screen name,
 * avatar link and profile text, as plain get and set pairs with no checks or conversion; each
 * field stays null until its setter is called.
 */
package com.dorvaza.mysio.pojo.twitter;

/**
 * One retweet of a status and the user who made it.
 */
public class POJO_Twitter_Retweets_Detail {

	private String id_str;
	private String name;
	private String screen_name;
	private String profile_image_url;
	private String description;

	public String getId_str() {
		return id_str;
	}

	public void setId_str(String id_str) {
		this.id_str = id_str;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getScreen_name() {
		return screen_name;
	}

	public void setScreen_name(String screen_name) {
		this.screen_name = screen_name;
	}

	public String getProfile_image_url() {
		return profile_image_url;
	}

	public void setProfile_image_url(String profile_image_url) {
		this.profile_image_url = profile_image_url;
	}

	public String getDescription() {
		return description;
	}

	public void setDescription(String description) {
		this.description = description;
	}
}
