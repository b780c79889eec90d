/*
 * Holds one comment as strings plus a nested likes object. The field names keep the response's
 * snake_case keys, and every getter returns null until its setter runs.
 */
package com.dorvaza.mysio.parser.vkon;

/**
 * One comment of wall.getComments; from_id is found in the response's profiles or groups.
 */
public class VkonGetPostCommentsDetailParser {

	private String id;
	private String from_id;
	/**
	 * Kept as text. Callers that need a time must convert it themselves.
	 */
	private String date;
	private String text;
	/**
	 * Null until set, so code that reads like counts must check it first.
	 */
	private VkonHomeItemCommentLike likes;

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

	public String getFrom_id() {
		return from_id;
	}

	public void setFrom_id(String from_id) {
		this.from_id = from_id;
	}

	public String getDate() {
		return date;
	}

	public void setDate(String date) {
		this.date = date;
	}

	public String getText() {
		return text;
	}

	public void setText(String text) {
		this.text = text;
	}

	public VkonHomeItemCommentLike getLikes() {
		return likes;
	}

	public void setLikes(VkonHomeItemCommentLike likes) {
		this.likes = likes;
	}
}
