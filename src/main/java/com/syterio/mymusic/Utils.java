package com.syterio.mymusic;

import java.util.List;

/**
 * Shared state of the screens: the current selection, paging positions and search word.
 */
public class Utils {
	/**
	 * Base address of the catalogue service; the system property mymusic.server points it at
	 * another host.
	 */
	static String SERVER = System.getProperty("mymusic.server", "http://203.0.113.10");

	static String DEVICE_MODEL_NO;
	static boolean isConnected;
	static boolean FAV_CLICKED;
	static String SEARCH_WORD = "";

	static H_Menu HORIZONTAL = H_Menu.NEW_ARRIVALS;
	static V_Menu VERTICAL = V_Menu.ALBUMS;
	static String categoryID;
	static List<Category> categoryList;

	static String ALBUM_ID;
	static String ARTIST_ID;
	static String ARTIST_ALBUM_ID;

	/** Page size of every paged list; start indexes count from 1. */
	static int ALBUM_OFFSET = 10;
	static int ALBUM_START_INDEX = 1;
	static int ALBUM_MAX;
	static int SONG_START_INDEX = 1;
	static int SONG_MAX;
	static int ARTIST_START_INDEX = 1;
	static int ARTIST_MAX;
	static int SEARCH_START_INDEX = 1;
	static int SEARCH_MAX;

	static int ARTIST_ALBUM_START_INDEX;
	static int ARTIST_ALBUM_ARRAY_LENGTH;
	static int ARTIST_ALBUM_MAX;
	static int ARTIST_SONGS_START_INDEX;
	static int ARTIST_SONGS_ARRAY_LENGTH;
	static int ARTIST_SONGS_MAX;
}
