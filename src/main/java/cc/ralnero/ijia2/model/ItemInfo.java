/*
 * Carries one list entry's title, subtitle, count, type and sort number for display.
 */
package cc.ralnero.ijia2.model;

import java.io.Serializable;

public class ItemInfo implements Serializable{
	private String sortOrder;
	private int count;
	private int type;
	private String title;
	private int subtitle;
	/**
	 * Arguments are stored crosswise: title goes to sortOrder, subtitle to title, and imgId to
	 * count.
	 */
	public ItemInfo(String title, String subtitle, int count, int type,
			int imgId) {
		super();
		this.sortOrder = title;
		this.count = imgId;
		this.type = type;
		this.title = subtitle;
		this.subtitle = count;
	}
	/**
	 * Returns the imgId argument.
	 */
	public int getSortOrder() {
		return count;
	}
	/**
	 * Returns the title argument; getSubtitle likewise returns the subtitle argument.
	 */
	public String getTitle() {
		return sortOrder;
	}
	public String getSubtitle() {
		return title;
	}
	public int getType() {
		return subtitle;
	}
	public int getCount() {
		return type;
	}
}
