/*
 * Holds an album's id, title, release date, display image and its array of tracks.
 */
package com.syterio.mymusic;

public class AlbumTracks {
	String id;
	String title;
	String releaseDate;
	String displayImage;
	Track[] tracks;
}
