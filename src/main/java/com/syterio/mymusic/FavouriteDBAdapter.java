/*
 * Keeps the user's favourite songs, albums, album-track links and artists in a local SQLite
 * database of four tables. A caller builds the adapter, calls open() to get the writable database
 * and create any missing tables, then uses the insert, delete and is-favourite methods, and
 * finally close(). The handle is a static field, so every adapter instance shares the one most
 * recently opened. Each table's unique constraint uses ON CONFLICT REPLACE, so saving an existing
 * favourite again replaces its row rather than failing.
 */
package com.syterio.mymusic;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.util.Log;

import java.util.ArrayList;
import java.util.List;

public class FavouriteDBAdapter {
	OpenHelper openHelper;
	/**
	 * Set only by open() and used by every other method, so open() must run before any insert,
	 * delete or lookup.
	 */
	public static SQLiteDatabase db;
	private Context context;

	/**
	 * Passed to OpenHelper; a higher value than the one stored in the file makes SQLiteOpenHelper
	 * call onUpgrade.
	 */
	private static final int DATABASE_VERSION = 1;
	private static final String DATABASE_NAME = "mydb10";
	private static final String FAV_SONG_TABLE = "fav_song_01";
	private static final String FAV_ALBUM_TABLE = "fav_album_03";
	private static final String FAV_ALBUM_SONG_TABLE = "fav_album_song_01";
	private static final String FAV_ARTIST_TABLE = "fav_artist_01";

	public FavouriteDBAdapter(Context context) {
		this.context = context;
		openHelper = new OpenHelper(context);
	}

	public void open() {
		db = openHelper.getWritableDatabase();
		// Repeats OpenHelper.onCreate's statements so the tables exist even in a file whose
		// version already matched and so skipped onCreate; IF NOT EXISTS leaves present tables and
		// rows untouched.
		db.execSQL("CREATE TABLE IF NOT EXISTS "
				+ FAV_SONG_TABLE
				+ " "
				+ "(song_id TEXT , song_name TEXT, song_category TEXT, artist_name TEXT, song_img_name TEXT, preview_url TEXT, download_url TEXT, album_name TEXT, UNIQUE(song_category, song_id) ON CONFLICT REPLACE);");
		db.execSQL("CREATE TABLE IF NOT EXISTS "
				+ FAV_ALBUM_TABLE
				+ " "
				+ "(album_id TEXT , album_name TEXT, album_category TEXT,album_release TEXT, album_img_name TEXT, cp TEXT, UNIQUE(album_category, album_id) ON CONFLICT REPLACE);");
		db.execSQL("CREATE TABLE IF NOT EXISTS "
				+ FAV_ALBUM_SONG_TABLE
				+ " "
				+ "(album_id TEXT , song_id TEXT, UNIQUE(album_id, song_id) ON CONFLICT REPLACE);");
		db.execSQL("CREATE TABLE IF NOT EXISTS "
				+ FAV_ARTIST_TABLE
				+ " "
				+ "(artist_id TEXT , artist_category TEXT ,artist_name TEXT, artist_img_name TEXT, artist_tracks TEXT, artist_albums TEXT, cp TEXT, UNIQUE(artist_category, artist_id) ON CONFLICT REPLACE);");
	}

	public void close() {
		// The null and isOpen checks make close() before open(), or a second close(), do nothing.
		if (db != null && db.isOpen()) {
			Log.d("before close ", "1");
			db.close();
		}
	}

	/**
	 * Here id is a position in songList, not a song identifier: the Song at that index is copied
	 * under the current Utils.categoryID. Returns the new row id, or -999 when the insert throws.
	 */
	public long insertSongs(int id, List<Song> songList) {
		Log.d("before ", "inserting");
		ContentValues fav_song = new ContentValues();
		fav_song.put("song_id", songList.get(id).getId());
		fav_song.put("song_name", songList.get(id).getTitle());
		fav_song.put("song_category", Utils.categoryID);
		fav_song.put("artist_name", songList.get(id).getArtistString());
		fav_song.put("song_img_name", songList.get(id).getDisplayimage());
		fav_song.put("preview_url", songList.get(id).getPreviewURL());
		fav_song.put("download_url", songList.get(id).getDownloadURL());
		fav_song.put("album_name", songList.get(id).getAlbum().getTitle());

		long rowId;
		try {

			// With ON CONFLICT REPLACE, saving the same song_id twice in one category swaps the
			// old row for the new one instead of throwing.
			rowId = db.insertOrThrow(FAV_SONG_TABLE, null, fav_song);

		} catch (Exception e) {
			e.printStackTrace();
			rowId = -999l;
		}
		return rowId;
	}

	/**
	 * Matches song_id only, so the song is removed from every category; returns the count of
	 * deleted rows.
	 */
	public int deleteSongs(String song_id) {
		return db.delete(FAV_SONG_TABLE, "song_id=?",
				new String[] { song_id });
	}

	/**
	 * True when any row in any category has this song_id; the cursor is closed on both paths.
	 */
	boolean isSongFavourite(String song_id) {
		Cursor cs = db.query(FAV_SONG_TABLE, null, "song_id=?",
				new String[] { song_id }, null, null, null);
		if (cs.getCount() == 0) {
			cs.close();
			return false;
		} else {
			cs.close();
			return true;
		}
	}

	// Album Functions
	public long insertAlbum(AlbumDetails albumDetails, String cp) {
		// Saves album metadata and the caller's cp string under the current category, returning
		// the row id or -999 when the insert throws.
		Log.d("before ", "inserting");
		ContentValues fav_album = new ContentValues();
		fav_album.put("album_id", albumDetails.getId());
		fav_album.put("album_name", albumDetails.getTitle());
		fav_album.put("album_category", Utils.categoryID);
		fav_album.put("album_release", albumDetails.getReleaseDate());
		fav_album.put("album_img_name", albumDetails.getDisplayImage());
		fav_album.put("cp", cp);

		long rowId;
		try {

			rowId = db.insertOrThrow(FAV_ALBUM_TABLE, null, fav_album);

		} catch (Exception e) {
			Log.e("error db", e.getMessage().toString());
			rowId = -999;
		}
		return rowId;
	}

	/**
	 * Writes the track into the song table, then links it to the album in the album-song table;
	 * the returned row id is the link's.
	 */
	public long insertAlbumTrack(int no, TrackDetails td,
			AlbumDetails albumDetails) {
		Log.d("before ", "inserting track");
		ContentValues fav_album_track = new ContentValues();
		fav_album_track.put("album_id", albumDetails.getId());
		fav_album_track.put("song_id", td.getId());

		ContentValues fav_song = new ContentValues();
		fav_song.put("song_id", td.getId());
		fav_song.put("song_name", td.getTitle());
		fav_song.put("song_category", Utils.categoryID);

		fav_song.put("song_img_name", td.getDisplayimage());
		fav_song.put("preview_url", td.getPreviewURL());
		fav_song.put("download_url", td.downloadURL);
		fav_song.put("album_name", albumDetails.getTitle());

		long rowId;
		try {
			// This song row id is discarded. If this insert throws, the link is not written and
			// -999 comes back; if only the link insert throws, the song row stays.
			db.insertOrThrow(FAV_SONG_TABLE, null, fav_song);

			rowId = db.insertOrThrow(FAV_ALBUM_SONG_TABLE, null,
					fav_album_track);
		} catch (Exception e) {
			Log.e("error db", e.getMessage().toString());
			rowId = -999;
		}
		return rowId;
	}

	public int deleteAlbum(String album_id) {
		return db.delete(FAV_ALBUM_TABLE, "album_id=?",
				new String[] { album_id });
	}

	/**
	 * The song is deleted by song_id alone, across categories, before the link is removed; only
	 * the link deletion's count is returned.
	 */
	public int deleteAlbumTrack(String album_id, String song_id) {
		db.delete(FAV_SONG_TABLE,"song_id=?",new String[] {song_id});
		return db.delete(FAV_ALBUM_SONG_TABLE, "album_id=? AND song_id=?",
				new String[] { album_id, song_id });
	}

	boolean isAlbumFavourite(String album_id) {
		Cursor cs = db.query(FAV_ALBUM_TABLE, null, "album_id=?",
				new String[] { album_id }, null, null, null);
		if (cs.getCount() == 0) {
			cs.close();
			return false;
		} else {
			cs.close();
			return true;
		}
	}

	/**
	 * Reads the link table, so a track counts as favourite only for the album it was saved with.
	 */
	boolean isAlbumTrackFavourite(String album_id, String song_id) {
		Cursor cs = db.query(FAV_ALBUM_SONG_TABLE, null,
				"album_id=? AND song_id=?", new String[] { album_id, song_id },
				null, null, null);
		if (cs.getCount() == 0) {
			cs.close();
			return false;
		} else {
			cs.close();
			return true;
		}
	}

	/**
	 * Returns song ids in cursor order, or an empty list when none are linked.
	 */
	public List<String> getTracksIds(String album_id) {
		List<String> tracks = new ArrayList<String>();
		Cursor rs = db.query(FAV_ALBUM_SONG_TABLE, new String[] { "song_id" },
				"album_id=?", new String[] { album_id }, null, null, null);
		// moveToFirst is false on an empty cursor, which skips the loop.
		if (rs.moveToFirst()) {
			do {

				tracks.add(rs.getString(0));
			} while (rs.moveToNext());

		}
		rs.close();
		return tracks;
	}

	// Artist Functions
	public long insertArtist(Artist artist, String cp) {
		// Stores the artist with its track and album values as text plus cp, keyed by category and
		// artist id; returns the row id or -999 on failure.
		Log.d("before ", "inserting");
		ContentValues fav_artist = new ContentValues();
		fav_artist.put("artist_id", artist.getId());
		fav_artist.put("artist_category", Utils.categoryID);
		fav_artist.put("artist_name", artist.getName());
		fav_artist.put("artist_img_name", artist.getDisplayImage());
		fav_artist.put("artist_tracks", artist.getTrack());
		fav_artist.put("artist_albums", artist.getArtistalbum());
		fav_artist.put("cp", cp);

		long rowId;
		try {

			rowId = db
					.insertOrThrow(FAV_ARTIST_TABLE, null, fav_artist);

		} catch (Exception e) {
			Log.e("error db", e.getMessage().toString());
			rowId = -999;
		}
		return rowId;
	}

	public int deleteArtist(String artist_id) {
		return db.delete(FAV_ARTIST_TABLE, "artist_id=?",
				new String[] { artist_id });
	}

	boolean isArtistFavourite(String artist_id) {
		// Matches artist_id in any category, like the song and album lookups.
		Log.d("artist_id", "=" + artist_id);
		Cursor cs = db.query(FAV_ARTIST_TABLE, null, "artist_id=?",
				new String[] { artist_id }, null, null, null);
		if (cs.getCount() == 0) {
			cs.close();
			return false;
		} else {
			cs.close();
			return true;
		}
	}

	// Insert Artist's Song In Song_Table
	public long insertArtistSongs(ArtistSongs song) {
		// The artist name comes from the first performer of the first role, read before the try
		// block, so a song without a role or performer throws to the caller. No album_name is set.
		Log.d("before ", "inserting");
		ContentValues fav_song = new ContentValues();
		fav_song.put("song_id", song.getId());
		fav_song.put("song_name", song.getTitle());
		fav_song.put("song_category", Utils.categoryID);
		fav_song.put("artist_name", song.getRoles()[0].getPerfomedBy()[0]
				.getTitle());
		fav_song.put("song_img_name", song.getDisplayimage());
		fav_song.put("preview_url", song.getPreviewURL());
		fav_song.put("download_url", song.getDownloadURL());

		long rowId;
		try {

			rowId = db.insertOrThrow(FAV_SONG_TABLE, null, fav_song);

		} catch (Exception e) {
			e.printStackTrace();
			rowId = -999l;
		}
		return rowId;
	}

	/**
	 * Hands the file name and version to SQLiteOpenHelper, which calls onCreate for a new file and
	 * onUpgrade when the stored version is lower.
	 */
	private class OpenHelper extends SQLiteOpenHelper {

		OpenHelper(Context context) {
			super(context, DATABASE_NAME, null, DATABASE_VERSION);
		}

		@Override
		public void onCreate(SQLiteDatabase db) {

			db.execSQL("CREATE TABLE IF NOT EXISTS "
					+ FAV_SONG_TABLE
					+ " "
					+ "(song_id TEXT , song_name TEXT, song_category TEXT, artist_name TEXT, song_img_name TEXT, preview_url TEXT, download_url TEXT,  album_name TEXT, UNIQUE(song_category, song_id) ON CONFLICT REPLACE);");
			db.execSQL("CREATE TABLE IF NOT EXISTS "
					+ FAV_ALBUM_TABLE
					+ " "
					+ "(album_id TEXT , album_name TEXT, album_category TEXT,album_release TEXT, album_img_name TEXT, cp TEXT,UNIQUE(album_category, album_id) ON CONFLICT REPLACE);");
			db.execSQL("CREATE TABLE IF NOT EXISTS "
					+ FAV_ALBUM_SONG_TABLE
					+ " "
					+ "(album_id TEXT , song_id TEXT, UNIQUE(album_id, song_id) ON CONFLICT REPLACE);");
			db.execSQL("CREATE TABLE IF NOT EXISTS "
					+ FAV_ARTIST_TABLE
					+ " "
					+ "(artist_id TEXT , artist_category TEXT ,artist_name TEXT, artist_img_name TEXT, artist_tracks TEXT, artist_albums TEXT, cp TEXT, UNIQUE(artist_category, artist_id) ON CONFLICT REPLACE);");
		}

		@Override
		public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
			// onUpgrade only reruns onCreate, whose IF NOT EXISTS statements add missing tables
			// and keep existing ones with their rows.
			Log.w("Example",
					"Upgrading database, this will drop tables and recreate.");
			onCreate(db);
		}
	}
}
