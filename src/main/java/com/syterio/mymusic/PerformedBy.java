/*
 * Holds one performer's id and title as plain strings; a Role keeps an array of these.
 */
package com.syterio.mymusic;

/**
 * An artist performing a role.
 */
public class PerformedBy {
	String id;
	String title;

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

	public String getTitle() {
		return title;
	}

	public void setTitle(String title) {
		this.title = title;
	}
}
