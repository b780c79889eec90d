package com.dorvaza.mysio.pojo.twitter;

/**
 * The answer to a new tweet: its id, or the error message ("" when none).
 */
public class POJO_Twitter_New_Tweet_Post_Detail {

	private String errors_message;
	private String id_str;
	private String text;

	public String getErrors_message() {
		return errors_message;
	}

	public void setErrors_message(String errors_message) {
		this.errors_message = errors_message;
	}

	public String getId_str() {
		return id_str;
	}

	public void setId_str(String id_str) {
		this.id_str = id_str;
	}

	public void setText(String text) {
		this.text = text;
	}
}
