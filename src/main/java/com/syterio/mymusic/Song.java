/*
 * Holds one song: its text fields, an embedded Albums for its album, its Role array and a
 * ready-made artist string. Accessors read and write fields directly with no checks.
 */
package com.syterio.mymusic;

/**
 * A song as listed in the store or found by search.
 */
public class Song {
	String id;
	String order;
	String title;
	/**
	 * Starts as an empty Albums, so getAlbum().getTitle() works before any album data is set;
	 * until then its fields are null. There is no setter, so MyFavActivity fills the title in
	 * place.
	 */
	Albums album = new Albums();
	String displayimage;
	String duration;
	String previewURL;
	String downloadURL;
	Role[] roles;
	/**
	 * A single display string for the performers, kept alongside roles. MyFavActivity fills only
	 * this field, not roles, from the favourites table.
	 */
	String artistString;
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

	public Albums getAlbum() {
		return album;
	}

	public String getDisplayimage() {
		return displayimage;
	}

	public void setDisplayimage(String displayimage) {
		this.displayimage = displayimage;
	}

	public void setDuration(String duration) {
		this.duration = duration;
	}

	public String getPreviewURL() {
		return previewURL;
	}

	public void setPreviewURL(String previewURL) {
		this.previewURL = previewURL;
	}

	public String getDownloadURL() {
		return downloadURL;
	}

	public void setDownloadURL(String downloadURL) {
		this.downloadURL = downloadURL;
	}

	public Role[] getRoles() {
		return roles;
	}

	public void setRoles(Role[] roles) {
		this.roles = roles;
	}

	public String getArtistString() {
		return artistString;
	}

	public void setArtistString(String artistString) {
		this.artistString = artistString;
	}

	public String getContent_partner() {
		return content_partner;
	}

	public void setContent_partner(String content_partner) {
		this.content_partner = content_partner;
	}
}
