package com.dorvaza.mysio.pojo.tumblr;

/**
 * One follower: the name, and profile_pic, which the parser fills with the name too.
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
