/*
 * Exercises the music store screen under Robolectric. It covers the category strip, the album,
 * song and artist lists with paging by scroll, previews, downloads, favourites, the row image
 * cache, the search box, and offline mode. Offline mode shows lists saved while online. openStore
 * starts a fresh activity and fills the store and list fields that every helper reads, so each
 * test calls it first. Helpers reach rows through the list's adapter, which the screen wraps with
 * a paging footer. titlesAfterClicking waits for a new adapter object before reading titles, so
 * the old list is not mistaken for the reloaded one. One test points Utils.SERVER elsewhere and
 * restores it in a finally block.
 */
package com.syterio.mymusic;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.net.ConnectivityManager;
import android.net.Uri;
import android.view.KeyEvent;
import android.view.View;
import android.widget.AbsListView;
import android.widget.Button;
import android.widget.HeaderViewListAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import java.io.File;
import java.util.HashSet;
import java.util.Set;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.util.DataSource;

public class MusicStoreTest extends AppTestBase {

	/**
	 * Set by openStore; reopening the store replaces both, so offline checks read the new screen.
	 */
	MusicStoreActivity store;
	ListView list;

	/** Starts the store and waits for its first Bollywood New Arrivals page. */
	ActivityController<MusicStoreActivity> openStore() {
		ActivityController<MusicStoreActivity> controller = Robolectric.buildActivity(MusicStoreActivity.class).setup();
		store = controller.get();
		list = (ListView) store.findViewById(R.id.newReleaseList);
		// The store is ready once the strip holds the four category labels and the first page of
		// ten album rows is shown.
		waitUntil(() -> ((LinearLayout) store.findViewById(R.id.layout_linear)).getChildCount() == 4
				&& rowCount(list) == 10);
		return controller;
	}

	boolean shows(Class<?> adapterClass) {
		// The footer makes the list's adapter a HeaderViewListAdapter, so the row adapter is
		// unwrapped before its class is tested. A null adapter means nothing has loaded yet.
		return list.getAdapter() != null
				&& adapterClass.isInstance(((HeaderViewListAdapter) list.getAdapter()).getWrappedAdapter());
	}

	String text(int position, int id) {
		return ((TextView) row(list, position).findViewById(id)).getText().toString();
	}

	/** Lays the list out tall, so that its footer shows and asks for the next page. */
	void scrollToFooter() {
		// An exact 480 by 10000 layout makes every loaded row and the footer visible at once, so
		// the scroll listener sees the end of the list.
		list.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY),
				View.MeasureSpec.makeMeasureSpec(10000, View.MeasureSpec.EXACTLY));
		list.layout(0, 0, 480, 10000);
	}

	@Test
	public void stripListsTheServiceCategoriesWithBollywoodSelectedAndAClickReloadsTheList() {
		openStore();
		LinearLayout strip = (LinearLayout) store.findViewById(R.id.layout_linear);
		// texts ends each label's text with a newline, so the four categories appear in strip
		// order.
		assertEquals("Bollywood\nPop\nClassical\nDevotional\n", texts(strip));
		// The selected label is drawn white; Bollywood starts selected, and its category id in
		// Utils is 1.
		assertEquals(Color.WHITE, ((TextView) strip.getChildAt(0)).getCurrentTextColor());
		assertEquals("1", Utils.categoryID);
		assertEquals("Zindagi Express", text(0, R.id.album_txt_01));

		// Clicking the second label, Pop, reloads the list from category 2, whose first album
		// differs.
		strip.getChildAt(1).performClick();
		waitUntil(() -> "Polaroid".equals(text(0, R.id.album_txt_01)));
		assertEquals("2", Utils.categoryID);
		assertEquals(Color.WHITE, ((TextView) strip.getChildAt(1)).getCurrentTextColor());
	}

	@Test
	public void albumsPageOnScrollAndOpenTheirDetails() {
		openStore();
		assertEquals("2012-09-28", text(0, R.id.album_txt_02));

		scrollToFooter();
		// One scroll fetch adds two albums to the first ten, giving twelve rows.
		waitUntil(() -> rowCount(list) == 12);
		assertEquals("Pyaar Ka Mausam", text(11, R.id.album_txt_01));

		// The first row is album 111. The details intent carries its id and the same cp extra that
		// the detail tests pass.
		list.performItemClick(row(list, 0), 0, 0);
		Intent details = shadowOf(store).getNextStartedActivity();
		assertEquals(AlbumDetailActivity.class.getName(), details.getComponent().getClassName());
		assertEquals("111", details.getStringExtra("albumID"));
		assertEquals("sa", details.getStringExtra("cp"));

		// The featured tab replaces new arrivals with five albums and swaps the two tab images.
		click(store, R.id.featured);
		waitUntil(() -> rowCount(list) == 5);
		assertEquals("Monsoon Melodies", text(0, R.id.album_txt_01));
		assertEquals(R.drawable.featured_on, background(store.findViewById(R.id.featured)));
		assertEquals(R.drawable.newarrivals_off, background(store.findViewById(R.id.arrival)));
	}

	@Test
	public void songRowsPreviewDownloadAndFavourite() {
		openStore();
		click(store, R.id.songs);
		// Waits for the song adapter class as well as ten rows, since the album list also had ten.
		waitUntil(() -> shows(MusicStoreActivity.SongAdapter.class) && rowCount(list) == 10);
		View row = row(list, 0);
		assertEquals("Zindagi Chal", text(0, R.id.songText01));
		assertEquals("Zindagi Express", text(0, R.id.songText02));
		assertTrue(text(0, R.id.songText03).contains("Sunil Joshi"));
		// This song also has a role that no one performs.
		assertEquals("Safar Hai Suhana", text(1, R.id.songText01));
		assertTrue(text(1, R.id.songText03).contains("Vikram Sethi"));

		String preview = SERVER + "/files/preview.wav";
		// Registers the preview URL with the media player shadow as 30000 ms long with no
		// preparation delay.
		ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(preview), new ShadowMediaPlayer.MediaInfo(30000, 0));
		Button play = (Button) row.findViewById(R.id.songPlayBtn);
		// The play button's background shows the state: pause while playing, then play again after
		// the second click stops it.
		play.performClick();
		waitUntil(() -> background(play) == R.drawable.pause);
		play.performClick();
		waitUntil(() -> background(play) == R.drawable.play);

		// A download is requested and another page loaded before the download's intent is checked.
		// Both must finish: six more songs make sixteen rows, and the download opens as an
		// ACTION_VIEW of its URL.
		row.findViewById(R.id.song_download).performClick();
		scrollToFooter();
		waitUntil(() -> rowCount(list) == 16);
		// The download intent appears only after background work, so it is peeked for before being
		// taken.
		waitUntil(() -> shadowOf(store).peekNextStartedActivity() != null);
		Intent download = shadowOf(store).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, download.getAction());
		assertEquals(Uri.parse(SERVER + "/files/download.wav"), download.getData());

		// Clicking the row itself shows its lower part.
		row.performClick();
		assertEquals(View.VISIBLE, row.findViewById(R.id.song_row_lower).getVisibility());
		Button fav = (Button) row.findViewById(R.id.song_fav_btn);
		fav.performClick();
		confirm();
		waitForToast("Song added to My Favorites under Songs tab.");
		assertEquals(R.drawable.star_on, background(fav));
		FavouriteDBAdapter favourites = new FavouriteDBAdapter(store);
		favourites.open();
		// 515 is the first song's id; a fresh adapter reads what the screen saved.
		assertTrue(favourites.isSongFavourite("515"));

		fav.performClick();
		confirm();
		waitForToast("Song deleted");
		// Removing the favourite puts back the plain star.
		assertEquals(R.drawable.star, background(fav));
		favourites.open();
		assertFalse(favourites.isSongFavourite("515"));
	}

	@Test
	public void aScrollRepeatedBeforeThePageArrivesFetchesThePageOnce() {
		openStore();
		AbsListView.OnScrollListener scroll = shadowOf(list).getOnScrollListener();
		// First visible 0 with 11 visible of 11 items (ten rows and the footer) reports the end of
		// the list twice before the page returns.
		scroll.onScroll(list, 0, 11, 11);
		scroll.onScroll(list, 0, 11, 11);
		waitUntil(() -> rowCount(list) == 12);
		// Twelve rows and a start index of 11 mean the next page was fetched only once.
		assertEquals(11, Utils.ALBUM_START_INDEX);
	}

	@Test
	public void artistRowsListAndOpenTheirDetails() {
		openStore();
		click(store, R.id.artists);
		waitUntil(() -> shows(MusicStoreActivity.ArtistAdapter.class) && rowCount(list) == 10);
		// The artists tab lists names with their track and album counts; the first row is artist
		// 302.
		assertEquals("Arjun Mehra", text(0, R.id.artist_txt_01));
		assertEquals("Tracks: 3", text(0, R.id.artist_txt_02));
		assertEquals("Albums: 3", text(0, R.id.artist_txt_03));

		scrollToFooter();
		waitUntil(() -> rowCount(list) == 12);
		// After paging, clicking the first artist passes its id both in the intent and in
		// Utils.ARTIST_ID.
		list.performItemClick(row(list, 0), 0, 0);
		Intent details = shadowOf(store).getNextStartedActivity();
		assertEquals(ArtistDetailActivity.class.getName(), details.getComponent().getClassName());
		assertEquals("302", details.getStringExtra("artistId"));
		assertEquals("302", Utils.ARTIST_ID);
	}

	/** The titles shown in the list after switching to a tab, in no order. */
	Set<String> titles(int tab, Class<?> adapterClass, int titleId) {
		return titlesAfterClicking(store.findViewById(tab), adapterClass, 10, titleId);
	}

	/** The titles of the list that a click loads, once it shows the given number of rows. */
	Set<String> titlesAfterClicking(View view, Class<?> adapterClass, int rows, int titleId) {
		// Remembers the adapter in place before the click. The wait needs a different adapter
		// object, so an old list of the same length is not taken for the new one.
		ListAdapter before = list.getAdapter();
		view.performClick();
		waitUntil(() -> list.getAdapter() != before && shows(adapterClass) && rowCount(list) == rows);
		// Collected as a set, so only which titles are shown is compared, not their order.
		Set<String> titles = new HashSet<String>();
		for (int i = 0; i < rows; i++)
			titles.add(text(i, titleId));
		return titles;
	}

	@Test
	public void withoutNetworkTheStoreShowsTheCachedListsInOfflineMode() {
		ActivityController<MusicStoreActivity> online = openStore();
		// Visiting each tab online gives the first page of titles that the offline store must show
		// again.
		Set<String> songs = titles(R.id.songs, MusicStoreActivity.SongAdapter.class, R.id.songText01);
		Set<String> artists = titles(R.id.artists, MusicStoreActivity.ArtistAdapter.class, R.id.artist_txt_01);
		Set<String> albums = titles(R.id.albums, MusicStoreActivity.NewRelAdapter.class, R.id.album_txt_01);
		online.pause().stop().destroy();
		ConnectivityManager connectivity = (ConnectivityManager) store.getSystemService(Context.CONNECTIVITY_SERVICE);
		// Without an active network the reopened store works from what it saved while online.
		shadowOf(connectivity).setActiveNetworkInfo(null);

		openStore();
		assertEquals("Working in offline mode", ShadowToast.getTextOfLatestToast());
		// The category strip is rebuilt offline with the same four labels.
		assertEquals("Bollywood\nPop\nClassical\nDevotional\n", texts(store.findViewById(R.id.layout_linear)));
		assertEquals(albums, titles(R.id.albums, MusicStoreActivity.NewRelAdapter.class, R.id.album_txt_01));
		assertEquals(songs, titles(R.id.songs, MusicStoreActivity.SongAdapter.class, R.id.songText01));
		assertEquals(artists, titles(R.id.artists, MusicStoreActivity.ArtistAdapter.class, R.id.artist_txt_01));
	}

	/** The titles of a category of the strip, once its list shows the given number of rows. */
	Set<String> category(int index, Class<?> adapterClass, int rows, int titleId) {
		View label = ((LinearLayout) store.findViewById(R.id.layout_linear)).getChildAt(index);
		return titlesAfterClicking(label, adapterClass, rows, titleId);
	}

	@Test
	public void aReloadingListKeepsShowingItsOwnRowsUntilTheNewOnesArrive() throws Exception {
		openStore();
		titles(R.id.songs, MusicStoreActivity.SongAdapter.class, R.id.songText01);
		// The songs tab on category 2 leaves three rows shown.
		category(2, MusicStoreActivity.SongAdapter.class, 3, R.id.songText01);
		// Clicking Bollywood starts the reload. Its thread is joined but the main looper is not
		// run, so the results are not yet posted.
		joinThreadsStartedBy(() -> ((LinearLayout) store.findViewById(R.id.layout_linear)).getChildAt(0).performClick());
		// The list still counts the three old rows, and building the last of them must not fail,
		// so the adapter reads the rows it counts.
		assertEquals(3, rowCount(list));
		row(list, 2);
		// Running the looper then shows Bollywood's ten songs.
		waitUntil(() -> rowCount(list) == 10);
	}

	@Test
	public void aFailedSongFetchAndOfflineBrowsingOfOtherCategoriesKeepTheCache() {
		ActivityController<MusicStoreActivity> online = openStore();
		Set<String> songs = titles(R.id.songs, MusicStoreActivity.SongAdapter.class, R.id.songText01);
		Set<String> artists = titles(R.id.artists, MusicStoreActivity.ArtistAdapter.class, R.id.artist_txt_01);
		// Points fetches at an address where the song request fails, which the connection toast
		// reports; finally restores the server for later tests.
		Utils.SERVER = "http://127.0.0.1:1";
		try {
			click(store, R.id.songs);
			waitForToast("Problem in connection");
		} finally {
			Utils.SERVER = SERVER;
		}
		online.pause().stop().destroy();
		ConnectivityManager connectivity = (ConnectivityManager) store.getSystemService(Context.CONNECTIVITY_SERVICE);
		shadowOf(connectivity).setActiveNetworkInfo(null);

		openStore();
		// Offline, the songs saved on the first visit still show despite the failed fetch in
		// between.
		assertEquals(songs, titles(R.id.songs, MusicStoreActivity.SongAdapter.class, R.id.songText01));
		// Pop was never fetched, so offline it shows zero rows. Returning to Bollywood must still
		// show the saved rows, and the artists tab is checked the same way.
		category(1, MusicStoreActivity.SongAdapter.class, 0, R.id.songText01);
		assertEquals(songs, category(0, MusicStoreActivity.SongAdapter.class, 10, R.id.songText01));
		assertEquals(artists, titles(R.id.artists, MusicStoreActivity.ArtistAdapter.class, R.id.artist_txt_01));
		category(1, MusicStoreActivity.ArtistAdapter.class, 0, R.id.artist_txt_01);
		assertEquals(artists, category(0, MusicStoreActivity.ArtistAdapter.class, 10, R.id.artist_txt_01));
	}

	@Test
	public void rowImagesLoadIntoTheCacheFolderWhichTheStoreClearsOnDestroy() {
		ActivityController<MusicStoreActivity> controller = openStore();
		ImageView image = (ImageView) row(list, 0).findViewById(R.id.albumImage);
		// The first row's image is a 16 pixel wide bitmap once downloaded and decoded.
		waitUntil(() -> image.getDrawable() instanceof BitmapDrawable
				&& ((BitmapDrawable) image.getDrawable()).getBitmap().getWidth() == 16);
		File folder = store.getCacheDir();
		// That one image is the only file in the activity's cache folder.
		assertEquals(1, folder.listFiles().length);

		// Destroying the store empties the folder.
		controller.pause().stop().destroy();
		assertEquals(0, folder.listFiles().length);
	}

	@Test
	public void searchBoxTogglesAndEnterOpensTheSearchAndTheFavouritesButtonTheFavourites() {
		openStore();
		View box = store.findViewById(R.id.musicStoreEditText);
		// The search button toggles the search box between visible and gone.
		click(store, R.id.search);
		assertEquals(View.VISIBLE, box.getVisibility());
		click(store, R.id.search);
		assertEquals(View.GONE, box.getVisibility());

		((TextView) box).setText("kavya");
		// Enter opens the search screen with the typed word in the value extra, even while the box
		// is hidden.
		box.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_ENTER));
		Intent search = shadowOf(store).getNextStartedActivity();
		assertEquals(SearchActivity.class.getName(), search.getComponent().getClassName());
		assertEquals("kavya", search.getStringExtra("value"));

		click(store, R.id.myFavBtn);
		assertEquals(MyFavActivity.class.getName(),
				shadowOf(store).getNextStartedActivity().getComponent().getClassName());
		// The favourites button also sets the shared FAV_CLICKED flag.
		assertTrue(Utils.FAV_CLICKED);
	}
}
