/*
 * Carries one album's detail fields as plain strings, plus the Role array that lists who performed
 * on it. Each accessor reads or writes its field directly with no checks, so a null set here comes
 * back as null.
 */
package com.syterio.mymusic;

/**
 * The details of one album.
 */
public class AlbumDetails {
	String id;
	String title;
	String releaseDate;
	String displayImage;
	String shortDescription;
	String longDescription;
	String content_partner;
	/**
	 * Stored and returned as the same array reference, so changing an element through getRoles
	 * changes this object too.
	 */
	Role[] roles;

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

	public void setShortDescription(String shortDescription) {
		this.shortDescription = shortDescription;
	}

	public void setLongDescription(String longDescription) {
		this.longDescription = longDescription;
	}

	public String getContent_partner() {
		return content_partner;
	}

	public void setContent_partner(String content_partner) {
		this.content_partner = content_partner;
	}

	public Role[] getRoles() {
		return roles;
	}

	public void setRoles(Role[] roles) {
		this.roles = roles;
	}
}
