/*
 * Shows the user's saved favourites in one ListView whose content depends on the selected tab.
 * setTab records the tab, stops any preview, reads the matching table through
 * FavouriteDBAdapter.db into a fresh list and attaches FavAdapter again. FavAdapter picks its row
 * layout and data from the same tab field. Song previews are prepared on a background thread and
 * report back through mHandler; the playing field tells getView which row shows pause. onPause
 * stops playback and closes the database, and onResume reopens it.
 */
package com.syterio.mymusic;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.Window;
import android.view.inputmethod.EditorInfo;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.TextView.OnEditorActionListener;
import android.widget.Toast;

import java.util.ArrayList;
import java.util.List;

/**
 * My Favourites: the albums, songs and artists saved through FavouriteDBAdapter, one tab each.
 * Album and artist rows open their detail screens; song rows play, download and remove.
 */
public class MyFavActivity extends Activity {
	ImageView homeBtn, searchBtn, albumsBtn, songsBtn, artistsBtn;
	EditText edittext;
	ListView favList;
	Button musicShop, myfav;
	FavouriteDBAdapter favDBAdapter;
	FavAdapter adapter;
	/**
	 * The selected tab. FavAdapter chooses its count, view type and row layout from it, so it must
	 * change together with the matching list.
	 */
	V_Menu tab;
	/**
	 * Only the current tab's list is reloaded. The other lists keep what an earlier setTab read,
	 * or stay null if that tab was never opened.
	 */
	List<Albums> albumList;
	List<Song> songList;
	List<Artist> artistList;
	/** Position of the song whose preview is playing, or -1. */
	int playing = -1;
	/**
	 * Created on a worker thread in playPreview and released on the UI thread in stopPreview.
	 */
	MediaPlayer mediaPlayer;
	private ProgressDialog dialog = null;
	/**
	 * Built while the activity is constructed on the UI thread, so Runnables posted to it from
	 * worker threads run on the UI thread.
	 */
	Handler mHandler = new Handler();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		getWindow().requestFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.secondtab);
		homeBtn = (ImageView) findViewById(R.id.favHome);
		searchBtn = (ImageView) findViewById(R.id.favSearch);
		edittext = (EditText) findViewById(R.id.myFavEditText);
		albumsBtn = (ImageView) findViewById(R.id.albums2);
		songsBtn = (ImageView) findViewById(R.id.songs2);
		artistsBtn = (ImageView) findViewById(R.id.artists2);
		favList = (ListView) findViewById(R.id.lv_MyFav);
		musicShop = (Button) findViewById(R.id.favMusicStoreBtn);
		myfav = (Button) findViewById(R.id.favMyFavBtn);

		musicShop.setBackgroundResource(R.drawable.musicshop);
		myfav.setBackgroundResource(R.drawable.myfavorites_on);

		OnClickListener storeListener = new OnClickListener() {
			public void onClick(View v) {
				Utils.FAV_CLICKED = false;
				startActivity(new Intent(MyFavActivity.this, MusicStoreActivity.class));
				// finish closes this screen, so pressing Back in the store does not return to it.
				finish();
			}
		};
		homeBtn.setOnClickListener(storeListener);
		musicShop.setOnClickListener(storeListener);

		searchBtn.setOnClickListener(new OnClickListener() {
			public void onClick(View v) {
				// Toggles the search box. An INVISIBLE box matches neither branch and is left as
				// is.
				if (edittext.getVisibility() == View.GONE)
					edittext.setVisibility(View.VISIBLE);
				else if (edittext.getVisibility() == View.VISIBLE)
					edittext.setVisibility(View.GONE);
			}
		});
		edittext.setOnEditorActionListener(new OnEditorActionListener() {
			public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
				// Only an Enter key press arrives as a non-null ACTION_DOWN event with IME_NULL.
				// Keyboard action buttons such as Done come with other ids and are ignored here.
				if ((event != null) && (event.getAction() == KeyEvent.ACTION_DOWN)
						&& (actionId == EditorInfo.IME_NULL)) {
					String txt = edittext.getText().toString();
					// The word is also kept in Utils.SEARCH_WORD, which onResume writes back into
					// the box.
					Utils.SEARCH_WORD = txt;
					Intent i = new Intent(MyFavActivity.this, SearchActivity.class);
					Bundle b = new Bundle();
					b.putString("value", "" + txt);
					i.putExtras(b);
					startActivity(i);
					return true;
				}
				return false;
			}
		});

		albumsBtn.setOnClickListener(new OnClickListener() {
			public void onClick(View v) {
				setTab(V_Menu.ALBUMS);
			}
		});
		songsBtn.setOnClickListener(new OnClickListener() {
			public void onClick(View v) {
				setTab(V_Menu.SONGS);
			}
		});
		artistsBtn.setOnClickListener(new OnClickListener() {
			public void onClick(View v) {
				setTab(V_Menu.ARTISTS);
			}
		});
		favList.setOnItemClickListener(new OnItemClickListener() {
			public void onItemClick(AdapterView<?> arg0, View arg1, int position, long arg3) {
				// position indexes the current tab's list. A click on the songs tab does nothing
				// here, because song rows set their own click listener on the row view.
				if (tab == V_Menu.ALBUMS) {
					Intent i = new Intent(MyFavActivity.this, AlbumDetailActivity.class);
					Bundle bu = new Bundle();
					bu.putString("albumID", albumList.get(position).getId());
					bu.putString("cp", albumList.get(position).getContent_partner());
					i.putExtras(bu);
					startActivity(i);
				} else if (tab == V_Menu.ARTISTS) {
					Artist artist = artistList.get(position);
					// The artist id is stored both in Utils.ARTIST_ID and in the extras.
					Utils.ARTIST_ID = artist.getId();
					Intent intent = new Intent(MyFavActivity.this, ArtistDetailActivity.class);
					Bundle bu = new Bundle();
					bu.putString("cp", artist.getContent_partner());
					bu.putString("artistId", artist.getId());
					bu.putString("artistName", artist.getName());
					bu.putString("artistImage", artist.getDisplayImage());
					bu.putString("artistAlbums", artist.getArtistalbum());
					bu.putString("artistTracks", artist.getTrack());
					intent.putExtras(bu);
					startActivity(intent);
				}
			}
		});

		// The database is opened and the adapter created before the first setTab, because setTab
		// queries the database and attaches the adapter.
		favDBAdapter = new FavouriteDBAdapter(this);
		favDBAdapter.open();
		adapter = new FavAdapter();
		setTab(V_Menu.ALBUMS);
	}

	/** Reads the tab's favourites table and shows it, marking the tab's image on. */
	void setTab(V_Menu menu) {
		// The tab and its list are both replaced within this UI-thread call, before setAdapter
		// makes the ListView read the count again.
		tab = menu;
		// Stopped first, because playing holds a position in the songs list that has no meaning in
		// another tab.
		stopPreview();
		albumsBtn.setBackgroundResource(menu == V_Menu.ALBUMS ? R.drawable.albums_on : R.drawable.albums_off);
		songsBtn.setBackgroundResource(menu == V_Menu.SONGS ? R.drawable.songs_on : R.drawable.songs_off);
		artistsBtn.setBackgroundResource(menu == V_Menu.ARTISTS ? R.drawable.artists_on : R.drawable.artists_off);
		// The queries below go through the static FavouriteDBAdapter.db field, so the adapter is
		// opened first.
		favDBAdapter.open();
		if (menu == V_Menu.ALBUMS) {
			albumList = new ArrayList<Albums>();
			// The fifth argument groups rows by album_id, so an album saved more than once appears
			// once. The columns are read back by index in this order.
			Cursor c = FavouriteDBAdapter.db.query("fav_album_03", new String[] { "album_id",
					"album_name", "album_release", "album_img_name", "cp" }, null, null, "album_id", null, null);
			// The cursor starts before the first row, so an empty table gives an empty list and an
			// empty view.
			while (c.moveToNext()) {
				Albums album = new Albums();
				album.setId(c.getString(0));
				album.setTitle(c.getString(1));
				album.setReleaseDate(c.getString(2));
				album.setDisplayImage(c.getString(3));
				album.setContent_partner(c.getString(4));
				albumList.add(album);
			}
			c.close();
		} else if (menu == V_Menu.SONGS) {
			songList = new ArrayList<Song>();
			// Grouped by song_id in the same way. Index 6 is album_name.
			Cursor c = FavouriteDBAdapter.db.query("fav_song_01", new String[] { "song_id", "song_name",
					"artist_name", "song_img_name", "preview_url", "download_url", "album_name" }, null,
					null, "song_id", null, null);
			while (c.moveToNext()) {
				Song song = new Song();
				song.setId(c.getString(0));
				song.setTitle(c.getString(1));
				song.setArtistString(c.getString(2));
				song.setDisplayimage(c.getString(3));
				song.setPreviewURL(c.getString(4));
				song.setDownloadURL(c.getString(5));
				// Song has no album setter, so the title is written straight into its embedded
				// Albums object.
				song.album.setTitle(c.getString(6));
				songList.add(song);
			}
			c.close();
		} else {
			artistList = new ArrayList<Artist>();
			// Index 3 is artist_tracks and index 4 is artist_albums, which match setTrack and
			// setArtistalbum below.
			Cursor c = FavouriteDBAdapter.db.query("fav_artist_01", new String[] { "artist_id",
					"artist_name", "artist_img_name", "artist_tracks", "artist_albums", "cp" }, null,
					null, "artist_id", null, null);
			while (c.moveToNext()) {
				Artist artist = new Artist();
				artist.setId(c.getString(0));
				artist.setName(c.getString(1));
				artist.setDisplayImage(c.getString(2));
				artist.setTrack(c.getString(3));
				artist.setArtistalbum(c.getString(4));
				artist.setContent_partner(c.getString(5));
				artistList.add(artist);
			}
			c.close();
		}
		// Setting the adapter again, even the same one, makes the ListView reload the count and
		// rows for the new tab.
		favList.setAdapter(adapter);
	}

	/** Stops a playing preview; the rows then show play again. */
	void stopPreview() {
		// release is valid in any player state and frees the player, so it works whether the
		// preview is playing or has finished.
		if (mediaPlayer != null) {
			mediaPlayer.release();
			mediaPlayer = null;
		}
		// This method does not refresh the rows. Callers whose rows are on screen follow it with
		// notifyDataSetChanged, or setAdapter, so the pause image goes back to play.
		playing = -1;
	}

	void playPreview(final int position) {
		// Any earlier preview is released before another one starts.
		stopPreview();
		dialog = ProgressDialog.show(this, "", "Loading Preview...", true);
		// Cancelling the dialog with Back only closes it; the worker thread carries on preparing
		// and still starts playback.
		dialog.setCancelable(true);
		new Thread() {
			public void run() {
				try {
					// The player is built on this thread because prepare blocks while the preview
					// loads from its URL.
					mediaPlayer = new MediaPlayer();
					mediaPlayer.setDataSource(songList.get(position).getPreviewURL());
					// The reset is posted through mHandler, so the playing field and the adapter
					// are only changed on the UI thread.
					mediaPlayer.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
						public void onCompletion(MediaPlayer mp) {
							mHandler.post(new Runnable() {
								public void run() {
									playing = -1;
									adapter.notifyDataSetChanged();
								}
							});
						}
					});
					mediaPlayer.prepare();
					mediaPlayer.start();
					// playing is set only after start returns, so a failed prepare leaves every
					// row showing play.
					mHandler.post(new Runnable() {
						public void run() {
							playing = position;
							adapter.notifyDataSetChanged();
						}
					});
				} catch (Exception e) {
					e.printStackTrace();
				}
				// Posted after both success and an exception, so the loading dialog is closed
				// either way.
				mHandler.post(new Runnable() {
					public void run() {
						if (dialog != null && dialog.isShowing())
							dialog.dismiss();
					}
				});
			}
		}.start();
	}

	void removeSong(final int position) {
		AlertDialog.Builder alertbox = new AlertDialog.Builder(this);
		alertbox.setMessage("Remove song from favourites?");
		alertbox.setPositiveButton("Ok", new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface arg0, int arg1) {
				favDBAdapter.open();
				// The row is removed only when deleteSongs reports at least one deleted row.
				// Otherwise the list and the table stay as they are.
				if (favDBAdapter.deleteSongs(songList.get(position).getId()) > 0) {
					Toast.makeText(MyFavActivity.this, "Song deleted", Toast.LENGTH_LONG).show();
					// The preview is stopped because removing a row shifts later positions, which
					// would leave playing pointing at a different song.
					stopPreview();
					songList.remove(position);
					adapter.notifyDataSetChanged();
				}
			}
		});
		alertbox.setNegativeButton("Cancel", null);
		alertbox.show();
	}

	class FavAdapter extends BaseAdapter {
		LayoutInflater inflater = getLayoutInflater();
		/**
		 * Each adapter starts its own loader thread, which onDestroy stops.
		 */
		ImageLoader imageLoader = new ImageLoader(getApplicationContext());

		public int getCount() {
			return tab == V_Menu.ALBUMS ? albumList.size() : tab == V_Menu.SONGS ? songList.size()
					: artistList.size();
		}

		public Object getItem(int position) {
			return null;
		}

		public long getItemId(int position) {
			return 0;
		}

		public int getViewTypeCount() {
			// Three row layouts, one per tab, so a recycled view is only reused for rows of its
			// own tab.
			return 3;
		}

		public int getItemViewType(int position) {
			// Every row in a tab has the same type, the tab's ordinal. That value must stay below
			// the 3 returned by getViewTypeCount.
			return tab.ordinal();
		}

		public View getView(final int position, View convertView, ViewGroup parent) {
			if (tab == V_Menu.ALBUMS) {
				// convertView is reused as given. Its view type matches the current tab, so it
				// already has this layout.
				View view = convertView != null ? convertView : inflater.inflate(R.layout.row_album, null);
				Albums album = albumList.get(position);
				((TextView) view.findViewById(R.id.album_txt_01)).setText(album.getTitle());
				((TextView) view.findViewById(R.id.album_txt_02)).setText(album.getReleaseDate());
				showImage(album.getDisplayImage(), (ImageView) view.findViewById(R.id.albumImage));
				return view;
			}
			if (tab == V_Menu.ARTISTS) {
				View view = convertView != null ? convertView : inflater.inflate(R.layout.row_artists, null);
				Artist artist = artistList.get(position);
				((TextView) view.findViewById(R.id.artist_txt_01)).setText(artist.getName());
				((TextView) view.findViewById(R.id.artist_txt_02)).setText("Tracks: " + artist.getTrack());
				((TextView) view.findViewById(R.id.artist_txt_03)).setText("Albums: " + artist.getArtistalbum());
				showImage(artist.getDisplayImage(), (ImageView) view.findViewById(R.id.artistImage));
				return view;
			}
			// Declared final so the listeners below can use the row and song. Each call replaces
			// the listeners left on a recycled view.
			final View view = convertView != null ? convertView : inflater.inflate(R.layout.rows_song, null);
			final Song song = songList.get(position);
			((TextView) view.findViewById(R.id.songText01)).setText(song.getTitle());
			((TextView) view.findViewById(R.id.songText02)).setText(song.getAlbum().getTitle());
			((TextView) view.findViewById(R.id.songText03)).setText(song.getArtistString());
			showImage(song.getDisplayimage(), (ImageView) view.findViewById(R.id.songImg));
			final View lower = view.findViewById(R.id.song_row_lower);
			// The share button is hidden on this screen.
			view.findViewById(R.id.song_share_btn).setVisibility(View.GONE);
			view.setOnClickListener(new OnClickListener() {
				public void onClick(View v) {
					// Tapping the row shows or hides its lower panel, and each button below hides
					// the panel again.
					lower.setVisibility(lower.getVisibility() == View.GONE ? View.VISIBLE : View.GONE);
				}
			});
			Button play = (Button) view.findViewById(R.id.songPlayBtn);
			// Pause shows only on the row whose position equals playing. For example, playing 2
			// gives row 2 the pause image and every other row the play image.
			play.setBackgroundResource(playing == position ? R.drawable.pause : R.drawable.play);
			play.setOnClickListener(new OnClickListener() {
				public void onClick(View v) {
					lower.setVisibility(View.GONE);
					// A second tap on the playing row stops it. A tap on another row starts that
					// row's preview, which replaces the current one.
					if (playing == position) {
						stopPreview();
						notifyDataSetChanged();
					} else {
						Toast.makeText(MyFavActivity.this, "Use wifi or 3G for better experience", Toast.LENGTH_LONG).show();
						playPreview(position);
					}
				}
			});
			Button fav = (Button) view.findViewById(R.id.song_fav_btn);
			// Every song on this screen is a favourite, so the star is always on and a tap offers
			// removal.
			fav.setBackgroundResource(R.drawable.star_on);
			fav.setOnClickListener(new OnClickListener() {
				public void onClick(View v) {
					lower.setVisibility(View.GONE);
					removeSong(position);
				}
			});
			view.findViewById(R.id.song_download).setOnClickListener(new OnClickListener() {
				public void onClick(View v) {
					lower.setVisibility(View.GONE);
					Toast.makeText(MyFavActivity.this, "Download clicked...", Toast.LENGTH_SHORT).show();
					// The download address is handed to whichever app handles a view intent for
					// it.
					startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(song.getDownloadURL())));
				}
			});
			return view;
		}

		void showImage(String url, ImageView imageView) {
			// The tag records which URL this view should show. ImageLoader compares it before
			// putting a late bitmap on a view that may have been recycled.
			imageView.setTag(url);
			imageLoader.DisplayImage(url, MyFavActivity.this, imageView);
		}
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Reopens the database that onPause closed. The lists are not read again here, so
		// favourites changed on another screen appear only after the next tab change.
		favDBAdapter.open();
		// Restores the search word from Utils, so the box matches the last search.
		edittext.setText(Utils.SEARCH_WORD);
	}

	@Override
	protected void onPause() {
		super.onPause();
		// The preview stops whenever the screen leaves the foreground, and the notify turns the
		// pause image back to play.
		stopPreview();
		adapter.notifyDataSetChanged();
		favDBAdapter.close();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Ends the adapter's loader thread, which would otherwise keep waiting on its queue after
		// the screen is gone.
		adapter.imageLoader.stopThread();
		favDBAdapter.close();
	}
}
