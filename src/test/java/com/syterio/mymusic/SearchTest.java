/*
 * Tests the search screen, which lists songs matching a word, against the catalogue server.
 * searchFor sets the connection flag and the search word in Utils and in the intent, then starts a
 * new screen. It also fills the search and list fields the tests read. Results come from a
 * background thread, so tests poll with waitUntil. searchAgainFor instead joins that thread
 * without running the main looper, to check the list before the new rows are posted.
 */
package com.syterio.mymusic;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Intent;
import android.view.KeyEvent;
import android.widget.ListView;
import android.widget.TextView;

import java.util.HashSet;
import java.util.Set;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

public class SearchTest extends AppTestBase {

	SearchActivity search;
	ListView list;

	/**
	 * Opens the search as the other screens do: the word in Utils and in the intent, and the
	 * network found by the screen that opens it.
	 */
	void searchFor(String word) {
		Utils.isConnected = true;
		Utils.SEARCH_WORD = word;
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), SearchActivity.class).putExtra("value", word);
		search = Robolectric.buildActivity(SearchActivity.class, intent).setup().get();
		list = (ListView) search.findViewById(R.id.searchList);
	}

	@Test
	public void listsTheSongsWhoseTitleAlbumSingerOrMusicDirectorMatch() {
		searchFor("kavya");
		// Three songs match by title, album, singer or music director; they are compared as a set
		// since their order is not fixed.
		waitUntil(() -> rowCount(list) == 3);
		Set<String> titles = new HashSet<String>();
		for (int i = 0; i < 3; i++)
			titles.add(((TextView) row(list, i).findViewById(R.id.songText01)).getText().toString());
		assertEquals(Set.of("Baarish Ki Raat", "Bheegi Yaadein", "Mausam Pyaar Ka"), titles);

		// A role that no one performs leaves the row's performers as they are.
		searchFor("safar");
		// A search from a new screen for the second word finds one song.
		waitUntil(() -> rowCount(list) == 1);
		assertEquals("Vikram Sethi, Raghav Menon",
				((TextView) row(list, 0).findViewById(R.id.songText03)).getText().toString());
	}

	@Test
	public void aWordWithNoMatchShowsNoResults() {
		searchFor("xylophone");
		// No match ends in an alert whose message quotes the word.
		waitUntil(() -> ShadowAlertDialog.getLatestAlertDialog() != null);
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals("No results found for xylophone.", shadowOf(dialog).getMessage().toString());
	}

	@Test
	public void bottomButtonsOpenMyFavouritesAndTheStore() {
		searchFor("kavya");
		// The favourites button opens My Favourites and finishes the search screen.
		click(search, R.id.searchMyFavBtn);
		assertEquals(MyFavActivity.class.getName(),
				shadowOf(search).getNextStartedActivity().getComponent().getClassName());
		assertTrue(search.isFinishing());

		searchFor("kavya");
		// A fresh search screen's store button opens the music store.
		click(search, R.id.searchMusicStoreBtn);
		assertEquals(MusicStoreActivity.class.getName(),
				shadowOf(search).getNextStartedActivity().getComponent().getClassName());
	}

	/**
	 * Searches again from the screen's box with Enter, and waits for the search thread that this
	 * starts to end, without running the UI thread, so its results are not yet posted.
	 */
	void searchAgainFor(String word) throws InterruptedException {
		TextView box = (TextView) search.findViewById(R.id.searchEditText);
		// Setting the text and pressing Enter starts the new search's thread.
		box.setText(word);
		joinThreadsStartedBy(() -> box.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_ENTER)));
	}

	@Test
	public void aSecondSearchKeepsTheShownRowsWholeUntilItsOwnRowsAreShown() throws Exception {
		searchFor("kavya");
		waitUntil(() -> rowCount(list) == 3);
		searchAgainFor("rao");
		// Each shown row is built while the new results are still unposted. None may fail, and the
		// count must stay three, so the adapter still reads the rows it counts.
		for (int i = 0; i < rowCount(list); i++)
			row(list, i);
		assertEquals(3, rowCount(list));
		// Once posted, the second word's five songs replace them.
		waitUntil(() -> rowCount(list) == 5);
		assertEquals("Bhajan Mala", ((TextView) row(list, 4).findViewById(R.id.songText01)).getText().toString());
	}

	@Test
	public void songsWithoutRolesOrPerformersAreAddedToFavourites() {
		searchFor("kavya");
		waitUntil(() -> rowCount(list) == 3);
		Role role = new Role();
		role.setTitle("Singer");
		// One song gets no roles and another a singer role with no performers, the two cases that
		// saving must get through.
		role.setPerfomedBy(new PerformedBy[0]);
		search.songList.get(0).setRoles(null);
		search.songList.get(1).setRoles(new Role[] { role });
		for (int i = 0; i < 2; i++) {
			row(list, i).findViewById(R.id.song_fav_btn).performClick();
			confirm();
			waitForToast("Song added to My Favorites under Songs tab.");
			// After each save the search screen's static database handle is back to null.
			assertNull(SearchActivity.db);
			FavouriteDBAdapter adapter = new FavouriteDBAdapter(search);
			adapter.open();
			// A fresh adapter finds the song saved under its id and is closed again.
			assertTrue(adapter.isSongFavourite(search.songList.get(i).getId()));
			adapter.close();
			// Clears the toast so the next waitForToast waits for a new one rather than matching
			// this one.
			ShadowToast.reset();
		}
	}
}
