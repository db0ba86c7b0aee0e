/*
 * Holds one album track's id, order number and title as plain strings, set and read directly with
 * no checks.
 */
package com.syterio.mymusic;

/**
 * A track of an album.
 */
public class Track {
	String id;
	String orderNumber;
	String title;

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

	public void setOrderNumber(String orderNumber) {
		this.orderNumber = orderNumber;
	}

	public String getTitle() {
		return title;
	}

	public void setTitle(String title) {
		this.title = title;
	}
}
