package com.dorvaza.mysio.parser.vkon;

/**
 * A group listed in groups of newsfeed.get and wall.getComments. id has no minus sign.
 */
public class VkonHomeGroupsDetails {

	private String id;
	private String name;
	private String photo_50;

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getPhoto_50() {
		return photo_50;
	}

	public void setPhoto_50(String photo_50) {
		this.photo_50 = photo_50;
	}
}
