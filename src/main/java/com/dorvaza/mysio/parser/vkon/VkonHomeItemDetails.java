/*
 * Holds one newsfeed post as String fields, a list of attachments and two VkonHomeItemCommentLike
 * objects for likes and comments; every reference field is null until its setter runs.
 */
package com.dorvaza.mysio.parser.vkon;

import java.util.List;

/**
 * One newsfeed item (a wall post). name and nameFound are not JSON keys: they cache the author
 * name that the adapter resolves from source_id.
 */
public class VkonHomeItemDetails {

	private String source_id;
	/**
	 * date is kept as the text it was set with; nothing here converts it to a time.
	 */
	private String date;
	private String post_id;
	private String text;
	/**
	 * attachments has no initial value, so code walking it must check for null first.
	 */
	private List<VkonHomeItemAttachments> attachments;
	private VkonHomeItemCommentLike likes;
	private VkonHomeItemCommentLike comments;
	private String name;
	/**
	 * nameFound starts false, the Java default, so each new item counts as unresolved until
	 * setNameFound(true) is called along with setName.
	 */
	private boolean nameFound;

	public String getSource_id() {
		return source_id;
	}

	public void setSource_id(String source_id) {
		this.source_id = source_id;
	}

	public String getDate() {
		return date;
	}

	public void setDate(String date) {
		this.date = date;
	}

	public String getPost_id() {
		return post_id;
	}

	public void setPost_id(String post_id) {
		this.post_id = post_id;
	}

	public String getText() {
		return text;
	}

	public void setText(String text) {
		this.text = text;
	}

	public List<VkonHomeItemAttachments> getAttachments() {
		return attachments;
	}

	public void setAttachments(List<VkonHomeItemAttachments> attachments) {
		this.attachments = attachments;
	}

	public VkonHomeItemCommentLike getLikes() {
		return likes;
	}

	public void setLikes(VkonHomeItemCommentLike likes) {
		this.likes = likes;
	}

	public VkonHomeItemCommentLike getComments() {
		return comments;
	}

	public void setComments(VkonHomeItemCommentLike comments) {
		this.comments = comments;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public boolean isNameFound() {
		return nameFound;
	}

	public void setNameFound(boolean nameFound) {
		this.nameFound = nameFound;
	}
}
