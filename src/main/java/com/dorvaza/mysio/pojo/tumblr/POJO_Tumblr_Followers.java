package com.dorvaza.mysio.pojo.tumblr;

import java.util.ArrayList;

/**
 * One page of the blog's followers: error ("noerror"/"error"), the total as text and the users.
 */
public class POJO_Tumblr_Followers {

	private String error;
	private String total_users;
	private ArrayList<POJO_Tumblr_Followers_Data> users_followers;

	public String getError() {
		return error;
	}

	public void setError(String error) {
		this.error = error;
	}

	public String getTotal_users() {
		return total_users;
	}

	public void setTotal_users(String total_users) {
		this.total_users = total_users;
	}

	public ArrayList<POJO_Tumblr_Followers_Data> getUsers_followers() {
		return users_followers;
	}

	public void setUsers_followers(ArrayList<POJO_Tumblr_Followers_Data> users_followers) {
		this.users_followers = users_followers;
	}
}
