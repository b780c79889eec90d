/*
 * Holds one page of followed accounts: the error word, next_url and a list of
 * POJO_Instagram_Userfollowing_Data users, each with username, bio and profile_picture as Strings.
 */
package com.dorvaza.mysio.pojo.instagram;

import java.util.ArrayList;

/**
 * One page of the user's following: error ("noerror"/"error"), the next page's url and the users.
 */
public class POJO_Instagram_Userfollowing {

	private String error;
	private String next_url;
	/**
	 * data starts null, not empty, so getData must be null-checked before looping over it.
	 */
	private ArrayList<POJO_Instagram_Userfollowing_Data> data;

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

	public ArrayList<POJO_Instagram_Userfollowing_Data> getData() {
		return data;
	}

	public void setData(ArrayList<POJO_Instagram_Userfollowing_Data> data) {
		this.data = data;
	}

	/**
	 * One user of the page.
	 */
	public class POJO_Instagram_Userfollowing_Data {

		/**
		 * Being non-static, POJO_Instagram_Userfollowing_Data is created through an existing page,
		 * page.new POJO_Instagram_Userfollowing_Data(), and holds a reference back to it.
		 */
		private String username;
		private String bio;
		private String profile_picture;

		public String getUsername() {
			return username;
		}

		public void setUsername(String username) {
			this.username = username;
		}

		public String getBio() {
			return bio;
		}

		public void setBio(String bio) {
			this.bio = bio;
		}

		public String getProfile_picture() {
			return profile_picture;
		}

		public void setProfile_picture(String profile_picture) {
			this.profile_picture = profile_picture;
		}
	}
}
