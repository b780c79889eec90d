/*
 * Holds one page of the feed: the error word, next_url and a list of POJO_Instagram_Userfeed_Data
 * posts, each post a flat set of String fields. The list is not created here, so it stays null
 * until setData is called. Each post object, being an instance of a non-static inner class, is
 * tied to one page object.
 */
package com.dorvaza.mysio.pojo.instagram;

import java.util.ArrayList;

/**
 * One page of the user's feed: error ("noerror"/"error"), the next page's url and the posts.
 */
public class POJO_Instagram_Userfeed {

	private String error;
	/**
	 * next_url is stored as received; this class neither builds nor checks it.
	 */
	private String next_url;
	/**
	 * data is null until setData, so calling size() on a new page's getData() throws
	 * NullPointerException.
	 */
	private ArrayList<POJO_Instagram_Userfeed_Data> data;

	public String getError() {
		return error;
	}

	public void setError(String error) {
		this.error = error;
	}

	public String getNext_url() {
		return next_url;
	}

	public void setNext_url(String next_url) {
		this.next_url = next_url;
	}

	public ArrayList<POJO_Instagram_Userfeed_Data> getData() {
		return data;
	}

	public void setData(ArrayList<POJO_Instagram_Userfeed_Data> data) {
		this.data = data;
	}

	/**
	 * One post of the feed.
	 */
	public class POJO_Instagram_Userfeed_Data {

		/**
		 * POJO_Instagram_Userfeed_Data is a non-static inner class, so new posts are made as
		 * page.new POJO_Instagram_Userfeed_Data() and keep a hidden reference to that page.
		 */
		private String created_time;
		private String location;
		private String feed_id;
		private String user_has_liked;
		/**
		 * The counts and the liked flag are text; Integer.parseInt("12") gives 12, while null or
		 * "" makes it throw NumberFormatException.
		 */
		private String comment_count;
		private String image_url;
		private String like_count;
		private String profile_picture;
		private String type;
		private String username;
		private String video_url;

		public String getCreated_time() {
			return created_time;
		}

		public void setCreated_time(String created_time) {
			this.created_time = created_time;
		}

		public String getLocation() {
			return location;
		}

		public void setLocation(String location) {
			this.location = location;
		}

		public String getFeed_id() {
			return feed_id;
		}

		public void setFeed_id(String feed_id) {
			this.feed_id = feed_id;
		}

		public String getUser_has_liked() {
			return user_has_liked;
		}

		public void setUser_has_liked(String user_has_liked) {
			this.user_has_liked = user_has_liked;
		}

		public String getComment_count() {
			return comment_count;
		}

		public void setComment_count(String comment_count) {
			this.comment_count = comment_count;
		}

		public String getImage_url() {
			return image_url;
		}

		public void setImage_url(String image_url) {
			this.image_url = image_url;
		}

		public String getLike_count() {
			return like_count;
		}

		public void setLike_count(String like_count) {
			this.like_count = like_count;
		}

		public String getProfile_picture() {
			return profile_picture;
		}

		public void setProfile_picture(String profile_picture) {
			this.profile_picture = profile_picture;
		}

		public String getType() {
			return type;
		}

		public void setType(String type) {
			this.type = type;
		}

		public String getUsername() {
			return username;
		}

		public void setUsername(String username) {
			this.username = username;
		}

		public String getVideo_url() {
			return video_url;
		}

		public void setVideo_url(String video_url) {
			this.video_url = video_url;
		}
	}
}
