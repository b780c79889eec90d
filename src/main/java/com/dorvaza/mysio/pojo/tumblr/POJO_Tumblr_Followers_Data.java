package com.dorvaza.mysio.pojo.tumblr;

/**
 * One follower: the name, and profile_pic, the URL of that blog's avatar.
 */
public class POJO_Tumblr_Followers_Data {

	private String name;
	private String profile_pic;

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getProfile_pic() {
		return profile_pic;
	}

	public void setProfile_pic(String profile_pic) {
		this.profile_pic = profile_pic;
	}
}
