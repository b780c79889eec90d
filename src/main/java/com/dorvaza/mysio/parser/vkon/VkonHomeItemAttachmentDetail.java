package com.dorvaza.mysio.parser.vkon;

/**
 * The photo, video or link object of an attachment; each type fills only its own keys.
 */
public class VkonHomeItemAttachmentDetail {

	private String photo_130;
	private String title;
	private String description;
	private String image_src;

	public String getPhoto_130() {
		return photo_130;
	}

	public void setPhoto_130(String photo_130) {
		this.photo_130 = photo_130;
	}

	public String getTitle() {
		return title;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public String getDescription() {
		return description;
	}

	public void setDescription(String description) {
		this.description = description;
	}

	public String getImage_src() {
		return image_src;
	}

	public void setImage_src(String image_src) {
		this.image_src = image_src;
	}
}
