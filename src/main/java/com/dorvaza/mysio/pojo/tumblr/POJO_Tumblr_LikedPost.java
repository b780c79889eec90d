/*
 * Holds one page of liked posts: the error word, the liked_count total and the
 * POJO_Tumblr_LikedPost_Data list.
 */
package com.dorvaza.mysio.pojo.tumblr;

import java.util.ArrayList;

/**
 * One page of liked posts: error ("noerror"/"error"), the total liked count and the posts.
 */
public class POJO_Tumblr_LikedPost {

	private String error;
	/**
	 * liked_count is an int defaulting to 0, so a value of 0 cannot show whether it was ever set.
	 */
	private int liked_count;
	/**
	 * Unlike the dashboard page's list, liked_posts starts null, not empty.
	 */
	private ArrayList<POJO_Tumblr_LikedPost_Data> liked_posts;

	public String getError() {
		return error;
	}

	public void setError(String error) {
		this.error = error;
	}

	public int getLiked_count() {
		return liked_count;
	}

	public void setLiked_count(int liked_count) {
		this.liked_count = liked_count;
	}

	public ArrayList<POJO_Tumblr_LikedPost_Data> getLiked_posts() {
		return liked_posts;
	}

	public void setLiked_posts(ArrayList<POJO_Tumblr_LikedPost_Data> liked_posts) {
		this.liked_posts = liked_posts;
	}
}
