/*
 * Holds one artist entry as plain strings. MyFavActivity fills it from the fav_artist_01 table and
 * copies each field into the extras of the artist detail screen.
 */
package com.syterio.mymusic;

/**
 * An artist as listed in the store.
 */
public class Artist {
	String id;
	String name;
	String displayImage;
	/**
	 * Kept as text, not a number. MyFavActivity shows it as is after "Albums: ", and shows the
	 * track field after "Tracks: ".
	 */
	String artistalbum;
	String track;
	String content_partner;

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

	public String getDisplayImage() {
		return displayImage;
	}

	public void setDisplayImage(String displayImage) {
		this.displayImage = displayImage;
	}

	public String getArtistalbum() {
		return artistalbum;
	}

	public void setArtistalbum(String artistalbum) {
		this.artistalbum = artistalbum;
	}

	public String getTrack() {
		return track;
	}

	public void setTrack(String track) {
		this.track = track;
	}

	public String getContent_partner() {
		return content_partner;
	}

	public void setContent_partner(String content_partner) {
		this.content_partner = content_partner;
	}
}
