/*
 * Holds one album row as plain strings. MyFavActivity fills it from the favourites table, and
 * every Song embeds one as its album. Accessors read and write fields directly with no checks.
 */
package com.syterio.mymusic;

/**
 * An album as listed in the store.
 */
public class Albums {
	String id;
	String order;
	String title;
	String releaseDate;
	String displayImage;
	/**
	 * MyFavActivity reads this and passes it on as the "cp" extra when it opens an album detail
	 * screen.
	 */
	String content_partner;

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

	public void setOrder(String order) {
		this.order = order;
	}

	public String getTitle() {
		return title;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public String getReleaseDate() {
		return releaseDate;
	}

	public void setReleaseDate(String releaseDate) {
		this.releaseDate = releaseDate;
	}

	public String getDisplayImage() {
		return displayImage;
	}

	public void setDisplayImage(String displayImage) {
		this.displayImage = displayImage;
	}

	public String getContent_partner() {
		return content_partner;
	}

	public void setContent_partner(String content_partner) {
		this.content_partner = content_partner;
	}
}
