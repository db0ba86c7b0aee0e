/*
 * Holds one track's id, title, image address, and preview and download addresses, all as plain
 * strings.
 */
package com.syterio.mymusic;

/**
 * The details of one track, with its preview and download addresses.
 */
public class TrackDetails {
	String id;
	String title;
	String displayimage;
	/**
	 * The addresses are stored exactly as given. Nothing here checks that they are valid URLs or
	 * that they are not null.
	 */
	String previewURL;
	String downloadURL;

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

	public String getDisplayimage() {
		return displayimage;
	}

	public void setDisplayimage(String displayimage) {
		this.displayimage = displayimage;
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
}
