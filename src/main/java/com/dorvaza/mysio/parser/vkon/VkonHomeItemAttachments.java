/*
 * Carries an attachment type string and three VkonHomeItemAttachmentDetail objects for video,
 * photo and link. All three detail objects exist from construction, so their getters return
 * non-null unless a setter stored null. The type string stays null until it is set.
 */
package com.dorvaza.mysio.parser.vkon;

public class VkonHomeItemAttachments {

	private String type;
	private VkonHomeItemAttachmentDetail video = new VkonHomeItemAttachmentDetail();
	private VkonHomeItemAttachmentDetail photo = new VkonHomeItemAttachmentDetail();
	private VkonHomeItemAttachmentDetail link = new VkonHomeItemAttachmentDetail();

	public String getType() {
		return type;
	}

	public void setType(String type) {
		this.type = type;
	}

	public VkonHomeItemAttachmentDetail getVideo() {
		return video;
	}

	public void setVideo(VkonHomeItemAttachmentDetail video) {
		this.video = video;
	}

	public VkonHomeItemAttachmentDetail getPhoto() {
		return photo;
	}

	public void setPhoto(VkonHomeItemAttachmentDetail photo) {
		this.photo = photo;
	}

	public VkonHomeItemAttachmentDetail getLink() {
		return link;
	}

	public void setLink(VkonHomeItemAttachmentDetail link) {
		this.link = link;
	}
}
