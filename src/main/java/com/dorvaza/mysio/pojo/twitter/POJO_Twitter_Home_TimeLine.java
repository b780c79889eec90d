/*
 * Holds one status flattened into String fields: its own text, counts and flags, the author's
 * name, screen name, id and image, an optional place, a nested
 * POJO_Twitter_Home_TimeLine_Retweeted for the retweeted status and a list of POJO_Media_Detail
 * media. The retweeted status repeats the same shape with retweet_ prefixes and its own
 * POJO_Media_Detail_Retweet list, so status media and retweet media never share a type. All three
 * nested classes are non-static inner classes, so their instances are created through a
 * POJO_Twitter_Home_TimeLine object.
 */
package com.dorvaza.mysio.pojo.twitter;

import java.util.ArrayList;

/**
 * One status of a timeline, favourite or retweet answer, with its retweeted status (null when it is
 * not a retweet) and its media list.
 */
public class POJO_Twitter_Home_TimeLine {

	/**
	 * errors_message is null until set; check for null before calling isEmpty on it.
	 */
	private String errors_message;
	private String created_at;
	/**
	 * id and id_str are both Strings, so the number is never held in a long and no digits are
	 * lost.
	 */
	private String id;
	private String id_str;
	private String text;
	/**
	 * retweet_count and favorite_count are text; Integer.parseInt("5") gives 5 but throws
	 * NumberFormatException on null.
	 */
	private String retweet_count;
	private String favorite_count;
	/**
	 * favorited and retweeted are textual flags: Boolean.parseBoolean gives true for "true" in any
	 * case and false for null or anything else.
	 */
	private String favorited;
	private String retweeted;
	/**
	 * The author fields sit flat on the status rather than in a nested user object.
	 */
	private String user_name;
	private String user_screen_name;
	private String user_id_str;
	private String profile_image_url;
	/**
	 * place_full_name stays null when setPlace_full_name was never called.
	 */
	private String place_full_name;
	/**
	 * Reading retweetdata's fields without a null check throws NullPointerException on a status
	 * that is not a retweet.
	 */
	private POJO_Twitter_Home_TimeLine_Retweeted retweetdata;
	/**
	 * data holds this status's own media; the retweeted status's media sit in
	 * retweetdata.retweetmediaData, not here.
	 */
	private ArrayList<POJO_Media_Detail> data;

	public String getErrors_message() {
		return errors_message;
	}

	public void setErrors_message(String errors_message) {
		this.errors_message = errors_message;
	}

	public String getCreated_at() {
		return created_at;
	}

	public void setCreated_at(String created_at) {
		this.created_at = created_at;
	}

	public void setId(String id) {
		this.id = id;
	}

	public String getId_str() {
		return id_str;
	}

	public void setId_str(String id_str) {
		this.id_str = id_str;
	}

	public String getText() {
		return text;
	}

	public void setText(String text) {
		this.text = text;
	}

	public String getRetweet_count() {
		return retweet_count;
	}

	public void setRetweet_count(String retweet_count) {
		this.retweet_count = retweet_count;
	}

	public String getFavorite_count() {
		return favorite_count;
	}

	public void setFavorite_count(String favorite_count) {
		this.favorite_count = favorite_count;
	}

	public String getFavorited() {
		return favorited;
	}

	public void setFavorited(String favorited) {
		this.favorited = favorited;
	}

	public String getRetweeted() {
		return retweeted;
	}

	public void setRetweeted(String retweeted) {
		this.retweeted = retweeted;
	}

	public String getUser_name() {
		return user_name;
	}

	public void setUser_name(String user_name) {
		this.user_name = user_name;
	}

	public String getUser_screen_name() {
		return user_screen_name;
	}

	public void setUser_screen_name(String user_screen_name) {
		this.user_screen_name = user_screen_name;
	}

	public String getUser_id_str() {
		return user_id_str;
	}

	public void setUser_id_str(String user_id_str) {
		this.user_id_str = user_id_str;
	}

	public String getProfile_image_url() {
		return profile_image_url;
	}

	public void setProfile_image_url(String profile_image_url) {
		this.profile_image_url = profile_image_url;
	}

	public String getPlace_full_name() {
		return place_full_name;
	}

	public void setPlace_full_name(String place_full_name) {
		this.place_full_name = place_full_name;
	}

	public POJO_Twitter_Home_TimeLine_Retweeted getRetweetdata() {
		return retweetdata;
	}

	public void setRetweetdata(POJO_Twitter_Home_TimeLine_Retweeted retweetdata) {
		this.retweetdata = retweetdata;
	}

	public ArrayList<POJO_Media_Detail> getData() {
		return data;
	}

	public void setData(ArrayList<POJO_Media_Detail> data) {
		this.data = data;
	}

	/**
	 * The retweeted status inside a status, with its own media list.
	 */
	public class POJO_Twitter_Home_TimeLine_Retweeted {

		/**
		 * Each field repeats a status field under a retweet_ prefix, so retweeted values never
		 * overwrite the outer status's.
		 */
		private String retweet_created_at;
		private String retweet_id_str;
		private String retweet_text;
		private String retweet_retweet_count;
		private String retweet_favorite_count;
		private String retweet_favorited;
		private String retweet_retweeted;
		private String retweet_user_name;
		private String retweet_user_screen_name;
		private String retweet_user_profile_image_url;
		/**
		 * retweetmediaData is null until set and is separate from the outer data list.
		 */
		private ArrayList<POJO_Media_Detail_Retweet> retweetmediaData;

		public String getRetweet_created_at() {
			return retweet_created_at;
		}

		public void setRetweet_created_at(String retweet_created_at) {
			this.retweet_created_at = retweet_created_at;
		}

		public String getRetweet_id_str() {
			return retweet_id_str;
		}

		public void setRetweet_id_str(String retweet_id_str) {
			this.retweet_id_str = retweet_id_str;
		}

		public String getRetweet_text() {
			return retweet_text;
		}

		public void setRetweet_text(String retweet_text) {
			this.retweet_text = retweet_text;
		}

		public String getRetweet_retweet_count() {
			return retweet_retweet_count;
		}

		public void setRetweet_retweet_count(String retweet_retweet_count) {
			this.retweet_retweet_count = retweet_retweet_count;
		}

		public String getRetweet_favorite_count() {
			return retweet_favorite_count;
		}

		public void setRetweet_favorite_count(String retweet_favorite_count) {
			this.retweet_favorite_count = retweet_favorite_count;
		}

		public String getRetweet_favorited() {
			return retweet_favorited;
		}

		public void setRetweet_favorited(String retweet_favorited) {
			this.retweet_favorited = retweet_favorited;
		}

		public String getRetweet_retweeted() {
			return retweet_retweeted;
		}

		public void setRetweet_retweeted(String retweet_retweeted) {
			this.retweet_retweeted = retweet_retweeted;
		}

		public String getRetweet_user_name() {
			return retweet_user_name;
		}

		public void setRetweet_user_name(String retweet_user_name) {
			this.retweet_user_name = retweet_user_name;
		}

		public String getRetweet_user_screen_name() {
			return retweet_user_screen_name;
		}

		public void setRetweet_user_screen_name(String retweet_user_screen_name) {
			this.retweet_user_screen_name = retweet_user_screen_name;
		}

		public String getRetweet_user_profile_image_url() {
			return retweet_user_profile_image_url;
		}

		public void setRetweet_user_profile_image_url(String retweet_user_profile_image_url) {
			this.retweet_user_profile_image_url = retweet_user_profile_image_url;
		}

		public ArrayList<POJO_Media_Detail_Retweet> getRetweetmediaData() {
			return retweetmediaData;
		}

		public void setRetweetmediaData(ArrayList<POJO_Media_Detail_Retweet> retweetmediaData) {
			this.retweetmediaData = retweetmediaData;
		}
	}

	/**
	 * One media entity of a status.
	 */
	public class POJO_Media_Detail {

		/**
		 * A non-static inner class: each media item is built as status.new POJO_Media_Detail() and
		 * refers to that status.
		 */
		private String media_url_https;
		private String type;

		public String getMedia_url_https() {
			return media_url_https;
		}

		public void setMedia_url_https(String media_url_https) {
			this.media_url_https = media_url_https;
		}

		public void setType(String type) {
			this.type = type;
		}
	}

	/**
	 * One media entity of a retweeted status.
	 */
	public class POJO_Media_Detail_Retweet {

		/**
		 * Fields carry a retweet_ prefix, mirroring POJO_Media_Detail, so the two media types stay
		 * apart.
		 */
		private String retweet_media_url_https;
		private String retweet_type;

		public String getRetweet_media_url_https() {
			return retweet_media_url_https;
		}

		public void setRetweet_media_url_https(String retweet_media_url_https) {
			this.retweet_media_url_https = retweet_media_url_https;
		}

		public void setRetweet_type(String retweet_type) {
			this.retweet_type = retweet_type;
		}
	}
}
