package com.syterio.mymusic;

/**
 * A role on a song or album, with the artists who performed it.
 */
public class Role {
	String title;
	PerformedBy[] perfomedBy;

	public String getTitle() {
		return title;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public PerformedBy[] getPerfomedBy() {
		return perfomedBy;
	}

	public void setPerfomedBy(PerformedBy[] perfomedBy) {
		this.perfomedBy = perfomedBy;
	}
}
