/*
 * Checks the My Favourites screen against rows saved through FavouriteDBAdapter, as the detail
 * screens save them. open saves one album, two songs and one artist, closes the adapter, and only
 * then starts the screen, so the screen reads them on creation. The tests switch between the
 * album, song and artist tabs and open details from rows. They also play and download a song and
 * remove one from the favourites, checking both the list and the database.
 */
package com.syterio.mymusic;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.net.Uri;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import java.util.Arrays;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;

public class MyFavTest extends AppTestBase {

	MyFavActivity favourites;
	ListView list;

	/**
	 * Builds a song with an id, title, album title, artist line, and preview and download URLs
	 * under the server address.
	 */
	static Song song(String id, String title) {
		Song song = new Song();
		song.setId(id);
		song.setTitle(title);
		song.album.setTitle("Monsoon Melodies");
		song.setArtistString("Kavya Rao");
		song.setPreviewURL(SERVER + "/files/preview.wav");
		song.setDownloadURL(SERVER + "/files/download.wav");
		return song;
	}

	/** Saves favourites as the detail screens do, then opens My Favourites. */
	void open() {
		FavouriteDBAdapter adapter = new FavouriteDBAdapter(RuntimeEnvironment.getApplication());
		adapter.open();
		Utils.categoryID = "1";
		AlbumDetails album = new AlbumDetails();
		album.setId("101");
		album.setTitle("Monsoon Melodies");
		album.setReleaseDate("2011-05-20");
		adapter.insertAlbum(album, "sa");
		// Two separate inserts of one song each give the two song rows, 501 first.
		adapter.insertSongs(0, Arrays.asList(song("501", "Baarish Ki Raat")));
		adapter.insertSongs(0, Arrays.asList(song("502", "Bheegi Yaadein")));
		Artist artist = new Artist();
		artist.setId("301");
		artist.setName("Kavya Rao");
		artist.setTrack("3");
		artist.setArtistalbum("2");
		adapter.insertArtist(artist, "sa");
		// Closed before the screen starts and reads the saved rows.
		adapter.close();
		favourites = Robolectric.setupActivity(MyFavActivity.class);
		list = (ListView) favourites.findViewById(R.id.lv_MyFav);
	}

	String text(int position, int id) {
		return ((TextView) row(list, position).findViewById(id)).getText().toString();
	}

	@Test
	public void tabsListTheSavedAlbumsSongsAndArtistsAndOpenTheirDetails() {
		open();
		// The albums tab shows first, with the one saved album.
		assertEquals(1, rowCount(list));
		assertEquals("Monsoon Melodies", text(0, R.id.album_txt_01));
		// A row click opens album 101 with the cp value it was saved with.
		list.performItemClick(row(list, 0), 0, 0);
		Intent album = shadowOf(favourites).getNextStartedActivity();
		assertEquals(AlbumDetailActivity.class.getName(), album.getComponent().getClassName());
		assertEquals("101", album.getStringExtra("albumID"));
		assertEquals("sa", album.getStringExtra("cp"));

		// The songs tab lists both saved songs and turns its own tab image on.
		click(favourites, R.id.songs2);
		assertEquals(2, rowCount(list));
		assertEquals("Baarish Ki Raat", text(0, R.id.songText01));
		assertEquals(R.drawable.songs_on, background(favourites.findViewById(R.id.songs2)));

		click(favourites, R.id.artists2);
		assertEquals("Kavya Rao", text(0, R.id.artist_txt_01));
		// The artist row opens artist 301 and sets Utils.ARTIST_ID as the store does.
		list.performItemClick(row(list, 0), 0, 0);
		Intent artist = shadowOf(favourites).getNextStartedActivity();
		assertEquals(ArtistDetailActivity.class.getName(), artist.getComponent().getClassName());
		assertEquals("301", artist.getStringExtra("artistId"));
		assertEquals("301", Utils.ARTIST_ID);
	}

	@Test
	public void songRowsPlayDownloadAndRemove() {
		open();
		click(favourites, R.id.songs2);
		ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(SERVER + "/files/preview.wav"),
				new ShadowMediaPlayer.MediaInfo(30000, 0));
		row(list, 0).findViewById(R.id.songPlayBtn).performClick();
		// The play button shows pause once the preview, registered above as 30000 ms long, is
		// playing.
		waitUntil(() -> background(row(list, 0).findViewById(R.id.songPlayBtn)) == R.drawable.pause);

		row(list, 0).findViewById(R.id.song_download).performClick();
		// Here the download intent is started at once, so it is taken without polling.
		Intent download = shadowOf(favourites).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, download.getAction());
		assertEquals(Uri.parse(SERVER + "/files/download.wav"), download.getData());

		View row = row(list, 0);
		// The share button is hidden in favourite song rows.
		assertEquals(View.GONE, row.findViewById(R.id.song_share_btn).getVisibility());
		// Unstarring and confirming removes the row from the list at once, leaving the second
		// song, and deletes song 501 from the database.
		row.findViewById(R.id.song_fav_btn).performClick();
		confirm();
		assertEquals(1, rowCount(list));
		assertEquals("Bheegi Yaadein", text(0, R.id.songText01));
		FavouriteDBAdapter adapter = new FavouriteDBAdapter(favourites);
		adapter.open();
		assertFalse(adapter.isSongFavourite("501"));
	}
}
