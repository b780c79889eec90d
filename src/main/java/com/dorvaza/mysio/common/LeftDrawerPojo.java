/*
 * Holds one drawer row's data in plain mutable fields with pass-through getters and setters.
 * Nothing is checked or derived, so the row shows exactly what the calling code last set.
 */
package com.dorvaza.mysio.common;

/**
 * One item of the left drawer: its name, icon, new-item badge and whether it is the current one.
 */
public class LeftDrawerPojo {

	private String menuName;
	private int imageResourceId;
	private boolean badge;
	/**
	 * Starts as an empty string rather than null, so it can be read before any setter runs. It is
	 * stored apart from the badge flag, and neither setter changes the other.
	 */
	private String badgeCounter = "";
	private boolean selected;

	public String getMenuName() {
		return menuName;
	}

	public void setMenuName(String menuName) {
		this.menuName = menuName;
	}

	public int getImageResourceId() {
		return imageResourceId;
	}

	public void setImageResourceId(int imageResourceId) {
		this.imageResourceId = imageResourceId;
	}

	public boolean isBadge() {
		return badge;
	}

	public void setBadge(boolean badge) {
		this.badge = badge;
	}

	public String getBadgeCounter() {
		return badgeCounter;
	}

	public void setBadgeCounter(String badgeCounter) {
		this.badgeCounter = badgeCounter;
	}

	public boolean isSelected() {
		return selected;
	}

	public void setSelected(boolean selected) {
		this.selected = selected;
	}
}
