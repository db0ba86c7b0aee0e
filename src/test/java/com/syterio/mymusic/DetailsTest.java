/*
 * Drives the album and artist detail screens under Robolectric against the catalogue server that
 * AppTestBase starts. The tests check the fetched texts, the loaded images, the favourite buttons
 * and their database rows, the share popup when offline, and track previews. Each test starts a
 * screen with intent extras like the ones the store passes. It polls with waitUntil until the
 * background fetches have been posted to the main looper, and only then clicks buttons and
 * confirms dialogs. Favourite state is read back through a separate FavouriteDBAdapter. The
 * preview test holds player creation on per-row latches, so the test, not thread timing, fixes the
 * order in which previews start and stop.
 */
package com.syterio.mymusic;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.drawable.BitmapDrawable;
import android.media.MediaPlayer;
import android.net.ConnectivityManager;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.util.DataSource;

public class DetailsTest extends AppTestBase {

	/**
	 * Reads a text view of the activity by id as a String for assertEquals; the overload below
	 * does the same within one list row.
	 */
	static String text(Activity activity, int id) {
		return ((TextView) activity.findViewById(id)).getText().toString();
	}

	static String text(View row, int id) {
		return ((TextView) row.findViewById(id)).getText().toString();
	}

	/**
	 * Builds the album screen for album 101 and runs it up to resumed. It returns the controller
	 * so a test can later pause, stop and destroy the screen.
	 */
	static ActivityController<AlbumDetailActivity> startAlbum() {
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), AlbumDetailActivity.class)
				.putExtra("albumID", "101").putExtra("cp", "sa");
		return Robolectric.buildActivity(AlbumDetailActivity.class, intent).setup();
	}

	/** Holds a preview thread until the test lets it go on. */
	static void await(CountDownLatch gate) {
		try {
			// await returns false when the 30 seconds pass without countDown. Throwing then ends
			// the held preview thread instead of leaving it blocked after the test.
			if (!gate.await(30, TimeUnit.SECONDS))
				throw new IllegalStateException("gate not opened");
		} catch (InterruptedException e) {
			// Wraps the interrupt as unchecked, since the create listener lambda that calls this
			// cannot throw checked exceptions.
			throw new IllegalStateException(e);
		}
	}

	@Test
	public void albumDetailsShowTitleRolesAndTracksAndKeepFavourites() {
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), AlbumDetailActivity.class)
				.putExtra("albumID", "101").putExtra("cp", "sa");
		AlbumDetailActivity album = Robolectric.buildActivity(AlbumDetailActivity.class, intent).setup().get();
		ListView tracks = (ListView) album.findViewById(R.id.albumTracksList);
		// The title and the three track rows come from background fetches, so both are polled for
		// together before any row is read.
		waitUntil(() -> "Monsoon Melodies".equals(text(album, R.id.album_detail_txt_01)) && rowCount(tracks) == 3);
		assertEquals("Kavya Rao, Arjun Mehra, Meera Iyer", text(album, R.id.album_detail_txt_02));
		assertEquals("Raghav Menon", text(album, R.id.album_detail_txt_03));
		assertEquals("Baarish Ki Raat", text(row(tracks, 0), R.id.album_detail_track_txt_01));
		View image = album.findViewById(R.id.albumDetailImage);
		// Passes once the album image has been fetched and set as the view's background bitmap, 16
		// pixels wide as the test expects of the served image.
		waitUntil(() -> image.getBackground() instanceof BitmapDrawable
				&& ((BitmapDrawable) image.getBackground()).getBitmap().getWidth() == 16);

		// Reads back what the favourite button stores, on the activity's context; it is opened
		// again before each check rather than once.
		FavouriteDBAdapter favourites = new FavouriteDBAdapter(album);
		click(album, R.id.album_fav_btn);
		// The star button asks for confirmation first; only the Ok answer saves the album, which
		// the toast then reports.
		confirm();
		waitForToast("Album added to My Favorites under Albums tab.");
		// The button's background resource reflects the saved state: star_on once the album is a
		// favourite.
		assertEquals(R.drawable.star_on, background(album.findViewById(R.id.album_fav_btn)));
		favourites.open();
		assertTrue(favourites.isAlbumFavourite("101"));
		// A second click on the same button, confirmed, removes the album again.
		click(album, R.id.album_fav_btn);
		confirm();
		waitForToast("Album deleted");
		favourites.open();
		assertFalse(favourites.isAlbumFavourite("101"));

		// A track is stored with the preview and download URLs of its song's details.
		View row = row(tracks, 0);
		// The row view is kept so that this same button's background can be checked after the
		// save.
		row.findViewById(R.id.album_fav_btn_track).performClick();
		confirm();
		waitForToast("Song added to My Favorites under Songs tab.");
		assertEquals(R.drawable.star_on, background(row.findViewById(R.id.album_fav_btn_track)));
		favourites.open();
		assertTrue(favourites.isAlbumTrackFavourite("101", "501"));
		// Queries the adapter's static database handle directly. The saved song 501 must carry the
		// download URL from its song details, under the server address.
		Cursor song = FavouriteDBAdapter.db.query("fav_song_01", new String[] { "download_url" }, "song_id=?",
				new String[] { "501" }, null, null, null);
		assertTrue(song.moveToFirst());
		assertEquals(SERVER + "/files/download.wav", song.getString(0));
		song.close();
	}

	@Test
	public void artistDetailsShowTheArtistWithAlbumsAndSongsTabsAndKeepTheFavourite() {
		// Set in Utils as well as in the intent's artistId, as the store's artist click does
		// before opening this screen.
		Utils.ARTIST_ID = "301";
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), ArtistDetailActivity.class)
				.putExtra("cp", "sa").putExtra("artistId", "301").putExtra("artistName", "Kavya Rao");
		ArtistDetailActivity artist = Robolectric.buildActivity(ArtistDetailActivity.class, intent).setup().get();
		ListView list = (ListView) artist.findViewById(R.id.artistTracksList);
		// The screen starts on the albums tab, so the two rows are the artist's albums; the header
		// counts come from the same fetch.
		waitUntil(() -> "Kavya Rao".equals(text(artist, R.id.artist_detail_txt_01)) && rowCount(list) == 2);
		assertEquals("D.O.B. 1984-03-12", text(artist, R.id.artist_detail_txt_02));
		assertEquals("Albums 2", text(artist, R.id.artist_detail_txt_03));
		assertEquals("Tracks 3", text(artist, R.id.artist_detail_txt_04));
		View image = artist.findViewById(R.id.artistDetailImage);
		waitUntil(() -> image.getBackground() instanceof BitmapDrawable
				&& ((BitmapDrawable) image.getBackground()).getBitmap().getWidth() == 16);
		assertEquals("Pyaar Ka Mausam", text(row(list, 1), R.id.album_txt_01));
		// Clicking the second album row opens that album's details with 107 in the albumID extra.
		list.performItemClick(row(list, 1), 1, 0);
		assertEquals("107", shadowOf(artist).getNextStartedActivity().getStringExtra("albumID"));

		click(artist, R.id.artistTrack);
		// The switch to the tracks tab is complete once three rows are built with the song row
		// layout.
		waitUntil(() -> rowCount(list) == 3 && row(list, 0).findViewById(R.id.songText01) != null);
		assertEquals("Baarish Ki Raat", text(row(list, 0), R.id.songText01));

		FavouriteDBAdapter favourites = new FavouriteDBAdapter(artist);
		// The artist favourite goes through the same add and remove cycle as the album's: click,
		// confirm, toast, database check.
		click(artist, R.id.artist_fav_btn);
		confirm();
		waitForToast("Artist added to My Favorites under Artists tab.");
		favourites.open();
		assertTrue(favourites.isArtistFavourite("301"));
		click(artist, R.id.artist_fav_btn);
		confirm();
		waitForToast("Artist deleted");
		favourites.open();
		assertFalse(favourites.isArtistFavourite("301"));
	}

	@Test
	public void albumShareToFacebookOrTwitterWithoutDetailsKeepsTheScreen() {
		ConnectivityManager connectivity = (ConnectivityManager) RuntimeEnvironment.getApplication()
				.getSystemService(Context.CONNECTIVITY_SERVICE);
		// With no active network the screen cannot fetch its details and shows the connection
		// toast.
		shadowOf(connectivity).setActiveNetworkInfo(null);
		try {
			AlbumDetailActivity album = startAlbum().get();
			waitUntil(() -> ShadowToast.showedToast("Problem in connection"));
			// Each share target is tried from a fresh popup. With no details loaded, the popup
			// must close while the album screen stays in place.
			for (int button : new int[] { R.id.btn_share_fb, R.id.btn_share_twitter }) {
				click(album, R.id.album_share_btn);
				Dialog popup = ShadowDialog.getLatestDialog();
				popup.findViewById(button).performClick();
				assertFalse(popup.isShowing());
			}
		} finally {
			// Resets the shared connection flag that an offline start affects, so later tests in
			// the same JVM start online.
			Utils.isConnected = true;
		}
	}

	@Test
	public void albumPreviewsOfTwoRowsLeaveOnePlayingAndNoneAfterTheScreenIsLeft() {
		// Registers the preview URL with Robolectric's media player shadow: 30000 ms long and
		// prepared with no delay.
		ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(SERVER + "/files/preview.wav"),
				new ShadowMediaPlayer.MediaInfo(30000, 0));
		// Each row's preview thread waits, as it makes its player, until the test opens its gate.
		List<MediaPlayer> players = new ArrayList<>();
		// One latch per track row, indexed by the order in which players are created.
		CountDownLatch[] gates = { new CountDownLatch(1), new CountDownLatch(1), new CountDownLatch(1) };
		ShadowMediaPlayer.setCreateListener((player, shadow) -> {
			int n;
			// Two rows' preview threads may create players at the same moment, so the list is
			// guarded. n is this player's creation index, 0 for the first.
			synchronized (players) {
				n = players.size();
				players.add(player);
			}
			// Blocks the creating preview thread, not the test thread, until the test counts down
			// this player's gate.
			await(gates[n]);
		});
		ActivityController<AlbumDetailActivity> controller = startAlbum();
		AlbumDetailActivity album = controller.get();
		ListView tracks = (ListView) album.findViewById(R.id.albumTracksList);
		waitUntil(() -> rowCount(tracks) == 3);

		// Play tapped on two rows at once: the first preview plays, then the second takes its place.
		row(tracks, 0).findViewById(R.id.btn_play_albumDetail).performClick();
		row(tracks, 1).findViewById(R.id.btn_play_albumDetail).performClick();
		// Both preview threads now sit blocked in player creation, so neither preview has started.
		waitUntil(() -> players.size() == 2);
		gates[0].countDown();
		// Releasing the first gate lets its preview start before the second one is allowed to go
		// on.
		waitUntil(() -> shadowOf(players.get(0)).getState() == ShadowMediaPlayer.State.STARTED);
		gates[1].countDown();
		waitUntil(() -> shadowOf(players.get(1)).getState() == ShadowMediaPlayer.State.STARTED);
		// Once the second preview plays, the first player has been released into END, so only one
		// preview plays at a time.
		assertEquals(ShadowMediaPlayer.State.END, shadowOf(players.get(0)).getState());

		// A preview still on its way when the user leaves by the Music Shop button does not play.
		row(tracks, 2).findViewById(R.id.btn_play_albumDetail).performClick();
		waitUntil(() -> players.size() == 3);
		// The screen is left by the Music Shop button and torn down while the third player is
		// still held in creation.
		click(album, R.id.albumDetailMusicStoreBtn);
		controller.pause().stop().destroy();
		// Released only after destroy, so the preview thread goes on after its screen is gone.
		gates[2].countDown();
		// Waits for either outcome, so a wrong one fails on the assertion below instead of timing
		// out.
		waitUntil(() -> shadowOf(players.get(2)).getState() == ShadowMediaPlayer.State.END
				|| shadowOf(players.get(2)).getState() == ShadowMediaPlayer.State.STARTED);
		assertEquals(ShadowMediaPlayer.State.END, shadowOf(players.get(2)).getState());
	}
}
