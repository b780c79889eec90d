/*
 * Keeps four String values (can_like, can_post, count and user_likes) behind plain getters and
 * setters. All start null, and nothing here converts them to numbers or booleans, so count is held
 * as text.
 */
package com.dorvaza.mysio.parser.vkon;

public class VkonHomeItemCommentLike {

	private String can_like;
	private String can_post;
	private String count;
	private String user_likes;

	public String getCount() {
		return count;
	}

	public void setCount(String count) {
		this.count = count;
	}

	public String getCan_post() {
		return can_post;
	}

	public void setCan_post(String can_post) {
		this.can_post = can_post;
	}

	public String getUser_likes() {
		return user_likes;
	}

	public void setUser_likes(String user_likes) {
		this.user_likes = user_likes;
	}

	public String getCan_like() {
		return can_like;
	}

	public void setCan_like(String can_like) {
		this.can_like = can_like;
	}
}
