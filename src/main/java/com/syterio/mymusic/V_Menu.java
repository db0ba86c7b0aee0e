package com.syterio.mymusic;

/**
 * The list type shown by the store: albums, songs or artists.
 */
public enum V_Menu
{
	ALBUMS, SONGS, ARTISTS
}
