/*
 * Holds one dashboard post as String fields, two lists and one display flag. Every post carries
 * the same set of media fields whatever its type, so caption, title, thumbnail_url, audio_url,
 * video_url and photo_urls may each be null, and neither list is created here.
 */
package com.dorvaza.mysio.pojo.tumblr;

import java.util.ArrayList;

/**
 * One dashboard post. caption holds the body, description, track name or caption, by type.
 * linearLayoutShown tells whether the row shows its strip of photos; the adapter keeps it.
 */
public class POJO_Tumblr_Dashboard_Data {

	private String blog_name;
	private String blog_profilepic;
	/**
	 * id is text, not a number, so long ids keep every digit and are compared with equals.
	 */
	private String id;
	private String reblog_key;
	private String timestamp;
	private String followed;
	/**
	 * liked, followed and can_reply are flags held as text; Boolean.parseBoolean turns "true" in
	 * any case into true and null or anything else into false.
	 */
	private String liked;
	private String can_reply;
	/**
	 * note_count is text as well; Integer.parseInt("7") gives 7 but throws NumberFormatException
	 * on null.
	 */
	private String note_count;
	private String type;
	private String caption;
	private String title;
	private String thumbnail_url;
	private String audio_url;
	private String video_url;
	/**
	 * photo_urls starts null, so check it before asking its size.
	 */
	private ArrayList<String> photo_urls;
	/**
	 * arr_values holds POJO_Tumblr_Dashboard_Notes and stays null until setArr_values is called.
	 */
	private ArrayList<POJO_Tumblr_Dashboard_Notes> arr_values;
	/**
	 * linearLayoutShown defaults to false, so a new post starts with its photo strip hidden.
	 */
	private boolean linearLayoutShown;

	public String getBlog_name() {
		return blog_name;
	}

	public void setBlog_name(String blog_name) {
		this.blog_name = blog_name;
	}

	public String getBlog_profilepic() {
		return blog_profilepic;
	}

	public void setBlog_profilepic(String blog_profilepic) {
		this.blog_profilepic = blog_profilepic;
	}

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

	public String getReblog_key() {
		return reblog_key;
	}

	public void setReblog_key(String reblog_key) {
		this.reblog_key = reblog_key;
	}

	public void setTimestamp(String timestamp) {
		this.timestamp = timestamp;
	}

	public void setFollowed(String followed) {
		this.followed = followed;
	}

	public String getLiked() {
		return liked;
	}

	public void setLiked(String liked) {
		this.liked = liked;
	}

	public void setCan_reply(String can_reply) {
		this.can_reply = can_reply;
	}

	public String getNote_count() {
		return note_count;
	}

	public void setNote_count(String note_count) {
		this.note_count = note_count;
	}

	public String getType() {
		return type;
	}

	public void setType(String type) {
		this.type = type;
	}

	public String getCaption() {
		return caption;
	}

	public void setCaption(String caption) {
		this.caption = caption;
	}

	public String getTitle() {
		return title;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public String getThumbnail_url() {
		return thumbnail_url;
	}

	public void setThumbnail_url(String thumbnail_url) {
		this.thumbnail_url = thumbnail_url;
	}

	public String getAudio_url() {
		return audio_url;
	}

	public void setAudio_url(String audio_url) {
		this.audio_url = audio_url;
	}

	public String getVideo_url() {
		return video_url;
	}

	public void setVideo_url(String video_url) {
		this.video_url = video_url;
	}

	public ArrayList<String> getPhoto_urls() {
		return photo_urls;
	}

	public void setPhoto_urls(ArrayList<String> photo_urls) {
		this.photo_urls = photo_urls;
	}

	public ArrayList<POJO_Tumblr_Dashboard_Notes> getArr_values() {
		return arr_values;
	}

	public void setArr_values(ArrayList<POJO_Tumblr_Dashboard_Notes> arr_values) {
		this.arr_values = arr_values;
	}

	public boolean isLinearLayoutShown() {
		return linearLayoutShown;
	}

	public void setLinearLayoutShown(boolean linearLayoutShown) {
		this.linearLayoutShown = linearLayoutShown;
	}

	/**
	 * One note of the post: who and what (like, reblog...).
	 */
	public class POJO_Tumblr_Dashboard_Notes {

		/**
		 * The note class is non-static, so each note is built through a post, post.new
		 * POJO_Tumblr_Dashboard_Notes(), and keeps a reference to it.
		 */
		private String blog_name;
		private String type;

		public String getBlog_name() {
			return blog_name;
		}

		public void setBlog_name(String blog_name) {
			this.blog_name = blog_name;
		}

		public String getType() {
			return type;
		}

		public void setType(String type) {
			this.type = type;
		}
	}
}
