/*
 * Holds one page of followed accounts: a list of POJO_Twitter_User_Following_Detail users, the
 * next and previous cursors, and errors_message; each field is null until set, so "" appears only
 * after setErrors_message("").
 */
package com.dorvaza.mysio.pojo.twitter;

import java.util.ArrayList;

/**
 * One page of the following list: the users, the cursors and the error message ("" when none).
 */
public class POJO_Twitter_Following_Detail {

	/**
	 * Check errors_message for null before isEmpty, since a never-set message is null rather than
	 * "".
	 */
	private String errors_message;
	/**
	 * Both cursors stay text, so they are never parsed and no numeric limit applies here.
	 */
	private String next_cursor_str;
	private String previous_cursor_str;
	private ArrayList<POJO_Twitter_User_Following_Detail> data;

	public String getErrors_message() {
		return errors_message;
	}

	public void setErrors_message(String errors_message) {
		this.errors_message = errors_message;
	}

	public String getNext_cursor_str() {
		return next_cursor_str;
	}

	public void setNext_cursor_str(String next_cursor_str) {
		this.next_cursor_str = next_cursor_str;
	}

	public void setPrevious_cursor_str(String previous_cursor_str) {
		this.previous_cursor_str = previous_cursor_str;
	}

	public ArrayList<POJO_Twitter_User_Following_Detail> getData() {
		return data;
	}

	public void setData(ArrayList<POJO_Twitter_User_Following_Detail> data) {
		this.data = data;
	}

	/**
	 * One user of the page.
	 */
	public class POJO_Twitter_User_Following_Detail {

		/**
		 * Being non-static, the user class is built through a page, page.new
		 * POJO_Twitter_User_Following_Detail(), and refers back to it.
		 */
		private String name;
		private String screen_name;
		private String profile_image_url;
		/**
		 * verified is a String; Boolean.parseBoolean maps "true" in any case to true, and null or
		 * any other text to false.
		 */
		private String verified;
		private String description;

		public String getName() {
			return name;
		}

		public void setName(String name) {
			this.name = name;
		}

		public String getScreen_name() {
			return screen_name;
		}

		public void setScreen_name(String screen_name) {
			this.screen_name = screen_name;
		}

		public String getProfile_image_url() {
			return profile_image_url;
		}

		public void setProfile_image_url(String profile_image_url) {
			this.profile_image_url = profile_image_url;
		}

		public String getVerified() {
			return verified;
		}

		public void setVerified(String verified) {
			this.verified = verified;
		}

		public String getDescription() {
			return description;
		}

		public void setDescription(String description) {
			this.description = description;
		}
	}
}
