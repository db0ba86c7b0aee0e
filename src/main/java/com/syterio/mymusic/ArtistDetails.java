/*
 * Holds one artist's detail fields as plain strings, each read or written directly with no checks.
 */
package com.syterio.mymusic;

/**
 * The details of one artist.
 */
public class ArtistDetails {
	String id;
	String title;
	String profileImage;
	String shortDescription;
	String longDescription;
	/**
	 * The birth date is kept as a string, and no format is checked here.
	 */
	String dateOfBirth;
	/**
	 * The album and track fields hold text, not lists or numbers. A caller that needs a count must
	 * parse the text and handle a null or non-numeric value.
	 */
	String albums;
	String tracks;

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

	public String getProfileImage() {
		return profileImage;
	}

	public void setProfileImage(String profileImage) {
		this.profileImage = profileImage;
	}

	public void setShortDescription(String shortDescription) {
		this.shortDescription = shortDescription;
	}

	public void setLongDescription(String longDescription) {
		this.longDescription = longDescription;
	}

	public String getDateOfBirth() {
		return dateOfBirth;
	}

	public void setDateOfBirth(String dateOfBirth) {
		this.dateOfBirth = dateOfBirth;
	}

	public String getAlbums() {
		return albums;
	}

	public void setAlbums(String albums) {
		this.albums = albums;
	}

	public String getTracks() {
		return tracks;
	}

	public void setTracks(String tracks) {
		this.tracks = tracks;
	}
}
