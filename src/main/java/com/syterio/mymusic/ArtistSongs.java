/*
 * Holds one song of an artist as plain strings: its album reference, image, duration, and preview
 * and download addresses. It also holds the song's Role array. Accessors read and write fields
 * directly with no checks.
 */
package com.syterio.mymusic;

/**
 * A song of an artist.
 */
public class ArtistSongs {
	String id;
	String order;
	String title;
	/**
	 * Only the album id and album name are kept here, not an embedded Albums object as in Song, so
	 * album data must be looked up by this id.
	 */
	String albumId;
	String albumName;
	String displayimage;
	String duration;
	String previewURL;
	String downloadURL;
	/**
	 * Stored and returned as the same array reference, so edits made through getRoles show up in
	 * this object.
	 */
	Role[] roles;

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

	public void setAlbumId(String albumId) {
		this.albumId = albumId;
	}

	public String getAlbumName() {
		return albumName;
	}

	public void setAlbumName(String albumName) {
		this.albumName = albumName;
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
}
