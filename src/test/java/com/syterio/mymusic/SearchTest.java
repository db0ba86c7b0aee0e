package com.syterio.mymusic;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Intent;
import android.widget.ListView;
import android.widget.TextView;

import java.util.HashSet;
import java.util.Set;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;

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
		waitUntil(() -> rowCount(list) == 3);
		Set<String> titles = new HashSet<String>();
		for (int i = 0; i < 3; i++)
			titles.add(((TextView) row(list, i).findViewById(R.id.songText01)).getText().toString());
		assertEquals(Set.of("Baarish Ki Raat", "Bheegi Yaadein", "Mausam Pyaar Ka"), titles);
	}

	@Test
	public void aWordWithNoMatchShowsNoResults() {
		searchFor("xylophone");
		waitUntil(() -> ShadowAlertDialog.getLatestAlertDialog() != null);
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals("No results found for xylophone.", shadowOf(dialog).getMessage().toString());
	}

	@Test
	public void bottomButtonsOpenMyFavouritesAndTheStore() {
		searchFor("kavya");
		click(search, R.id.searchMyFavBtn);
		assertEquals(MyFavActivity.class.getName(),
				shadowOf(search).getNextStartedActivity().getComponent().getClassName());
		assertTrue(search.isFinishing());

		searchFor("kavya");
		click(search, R.id.searchMusicStoreBtn);
		assertEquals(MusicStoreActivity.class.getName(),
				shadowOf(search).getNextStartedActivity().getComponent().getClassName());
	}
}
