/*
 * Shows search results for a query in a list, lets the user stream a song preview, mark
 * favourites, open a download link or share a song, and stays in sync with shared search state in
 * Utils. setSongsSearchList fetches songs through JSONData on a worker thread and posts them to
 * the UI thread, where SongAdapter draws each row from songList and from lists kept parallel to it
 * by position. All rows share one MediaPlayer, replaced under a lock on the activity, and one
 * progress dialog that every path dismisses before showing another. Favourites go to a SQLite
 * table through FavSongDataHelper, which opens the static db on construction, and each favourite
 * dialog closes it when it ends.
 */
package com.syterio.mymusic;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.ContentValues;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.database.sqlite.SQLiteStatement;
import android.media.MediaPlayer;
import android.media.MediaPlayer.OnCompletionListener;
import android.media.MediaPlayer.OnPreparedListener;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.TextView.OnEditorActionListener;
import android.widget.Toast;

import com.facebook.android.AsyncFacebookRunner;
import com.facebook.android.AsyncFacebookRunner.RequestListener;
import com.facebook.android.DialogError;
import com.facebook.android.Facebook;
import com.facebook.android.Facebook.DialogListener;
import com.facebook.android.FacebookError;
import com.syterio.mymusic.TwitterApp.TwDialogListener;

import java.io.FileNotFoundException;
import java.io.IOException;
import java.net.MalformedURLException;
import java.util.ArrayList;
import java.util.List;

public class SearchActivity extends Activity {
	/**
	 * Shared by every FavSongDataHelper: its constructor assigns it and close() or the favourite
	 * dialog handlers close it and set it to null, so helper methods work only between
	 * construction and the next close.
	 */
	public static SQLiteDatabase db;
	
	/**
	 * Created while the activity is built on the main thread, so runnables posted here from worker
	 * threads run on the UI thread.
	 */
	Handler mHandler = new Handler();
	/**
	 * Permission requested when authorizing Facebook, needed for the wall post made by postOnWall.
	 */
	private static final String[] PERMISSIONS = new String[] { "publish_stream" };

	/**
	 * One progress dialog is shared by searching and preview loading, so each path dismisses any
	 * showing dialog before it opens a new one.
	 */
	private ProgressDialog dialog = null;
	EditText edtTxt;
	ImageView searchBtn;
	ListView searchListvw;
	Button musicBtn, myFavBtn;
	private Facebook fb;
	List<Song> songList;
	List<Button> previousPlay;
	/**
	 * songsChecked is true only for the row whose preview is playing; downloadChecked is true for
	 * rows whose download was tapped and picks that row's download icon.
	 */
	List<Boolean> songsChecked, downloadChecked;
	List<String> songimgUrls;
	SongAdapter sadapter;
	MediaPlayer mediaPlayer;
	LayoutInflater inflater;
	boolean loadingMore;
	/**
	 * Kept in a field so LoginDialogListener can post the same text once Facebook login completes.
	 */
	String wallMsg;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.search_layout);

		searchListvw = (ListView) findViewById(R.id.searchList);
		searchBtn = (ImageView) findViewById(R.id.searchButton);
		musicBtn = (Button) findViewById(R.id.searchMusicStoreBtn);
		myFavBtn = (Button) findViewById(R.id.searchMyFavBtn);
		fb = new Facebook("YOUR_FACEBOOK_APP_ID");

		musicBtn.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {

				Intent myIntent = new Intent(SearchActivity.this,
						MusicStoreActivity.class);
				startActivity(myIntent);
				// Finishing takes this screen off the back stack, so leaving for the other screen
				// doesn't stack a second search screen.
				finish();

			}
		});

		myFavBtn.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {

				Intent myIntent = new Intent(SearchActivity.this,
						MyFavActivity.class);
				startActivity(myIntent);
				finish();

			}
		});

		searchBtn.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				finish();
			}
		});

		edtTxt = (EditText) findViewById(R.id.searchEditText);
		edtTxt.setOnEditorActionListener(new OnEditorActionListener() {

			@Override
			public boolean onEditorAction(TextView v, int actionId,
					KeyEvent event) {
				boolean handled = false;

				// Only a key-down delivered with IME_NULL, such as an Enter key press, starts a
				// search; an editor action that arrives without a KeyEvent is not handled here and
				// falls through as unhandled.
				if (event != null
						&& (event.getAction() == KeyEvent.ACTION_DOWN)
						&& (actionId == EditorInfo.IME_NULL)) {
					Log.d("EditorInfo.IME_ACTION_GO", "EditorInfo.IME_ACTION_GO");
					String txt = edtTxt.getText().toString();
					// Both setSongsSearchList and getDataOnListEnd read the query from
					// Utils.SEARCH_WORD, so it has to be set before either one is called.
					Utils.SEARCH_WORD = txt;
					setSongsSearchList();
					handled = true;

				}

				return handled;

			}
		});

		// The launching intent must carry extras with a "value" entry, or getExtras() gives null
		// here; value fills only the text box, and the search below uses whatever
		// Utils.SEARCH_WORD already holds.
		String value = (String) getIntent().getExtras().get("value");

		edtTxt.setText(value);

		if (dialog != null && dialog.isShowing())
			dialog.dismiss();

		setSongsSearchList();

	} // End onCreate(...)

	@Override
	protected void onPause() {
		super.onPause();
		try {
			// Only a playing player is stopped and released; then every playing flag is cleared so
			// the rows redraw with the play icon.
			if (mediaPlayer != null && mediaPlayer.isPlaying()) {
				mediaPlayer.stop();
				mediaPlayer.release();
				mediaPlayer = null;
				for (int i = 0; i < songsChecked.size(); i++)
					songsChecked.set(i, false);
				sadapter.notifyDataSetChanged();
			}
		} catch (Exception ex) {
			ex.printStackTrace();
		}
	}

	/**
	 * Shows the progress dialog, then loads results on a new thread and hands them back through
	 * mHandler. Success replaces songList and its parallel lists and installs a fresh adapter, a
	 * null list shows a connection toast, and an exception shows a no-results alert; each outcome
	 * dismisses the dialog.
	 */
	void setSongsSearchList() {

		try {
			Log.d("inside", " set search songs");
			if (dialog != null && dialog.isShowing())
				dialog.dismiss();

			dialog = ProgressDialog.show(SearchActivity.this, "", "searching...",
					true);
			Log.d("inside", "after dialog");
			new Thread(new Runnable() {

				@Override
				public void run() {
					try {

						JSONData data = new JSONData();
						// A network call, so it runs off the UI thread; a null result means the
						// connection failed, while a thrown exception is reported as no results.
						final List<Song> slist = data.getSearchList(Utils.SEARCH_WORD);

						if (slist != null) {
							// These three lists run parallel to songList and are indexed by row
							// position in getView, so they must always have the same length.
							// getDataOnListEnd appends to all of them in the same loop. They are
							// built here and set with songList on the UI thread, which reads them.
							final List<Button> plays = new ArrayList<Button>();
							final List<Boolean> checks = new ArrayList<Boolean>();
							final List<Boolean> downloads = new ArrayList<Boolean>();
							// Each index is filled with null or false so getView can call get and
							// set on every position before a row is bound.
							for (int i = 0; i < slist.size(); i++) {
								plays.add(null);
								checks.add(false);
								downloads.add(false);
							}
							
							Log.d("songlist is NOT null", "OK");
							mHandler.post(new Runnable() {

								@Override
								public void run() {
									// All lists are swapped together on the UI thread, which is
									// the thread getView runs on, so a redraw never sees lists of
									// different lengths.
									songList = slist;
									previousPlay = plays;
									songsChecked = checks;
									downloadChecked = downloads;
									songimgUrls = new ArrayList<String>();
									for (int i = 0; i < songList.size(); i++)
										songimgUrls.add(songList.get(i)
												.getDisplayimage());

									sadapter = new SongAdapter(SearchActivity.this);
									searchListvw.setAdapter(sadapter);
									sadapter.notifyDataSetChanged();
									sadapter.hasStableIds();
									
									if (dialog != null && dialog.isShowing())
										dialog.dismiss();

								}
							});

						} else {
							// toast at this point
							Log.d("songlist is null", "-111");

							mHandler.post(new Runnable() {

								@Override
								public void run() {
									Toast.makeText(SearchActivity.this,
											"Problem in connection",
											Toast.LENGTH_LONG).show();
									if (dialog != null && dialog.isShowing())
										dialog.dismiss();

								}
							});

						}

					} catch (Exception e) {
						Log.d("e.getmessage()", "msg " + e.getMessage());
						// showMessage posts its work to mHandler, so calling it from this worker
						// thread is allowed.
						showMessage("Error", "No results found for "
								+ Utils.SEARCH_WORD + ".");
					}

				}
			}).start();

		} catch (Exception e) {
			showMessage("Error", e.getLocalizedMessage());
		}
	}// End setSongsSearchList()

	/**
	 * Posts to the UI thread, so it can be called from any thread. It dismisses the progress
	 * dialog and then shows an alert whose Ok button only closes it.
	 */
	protected void showMessage(final String title, final String message) {
		mHandler.post(new Runnable() {

			@Override
			public void run() {
				try {
					Log.d("msg ", "" + message);
					if (dialog != null && dialog.isShowing())
						dialog.dismiss();
					AlertDialog.Builder b = new AlertDialog.Builder(
							SearchActivity.this);
					AlertDialog a = b.create();
					a.setTitle(title);
					a.setMessage(message);
					a.setButton("Ok", new DialogInterface.OnClickListener() {

						@Override
						public void onClick(DialogInterface dialogInterface,
								int which) {
						}
					});
					a.show();

				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		});

	}// End showMessage(...)

	protected void onDestroy() {
		super.onDestroy();
		try {
			// The player is released last, after everything else the activity tears down.
			killMediaPlayer();
		} catch (Exception ex) {
			showMessage("Error", "" + ex.getLocalizedMessage());
		}

	}// End onDestroy()

	/**
	 * Releases the player but keeps the reference; onDestroy is the only caller, so the field
	 * isn't used after this.
	 */
	private void killMediaPlayer() throws Exception {
		if (mediaPlayer != null)
			mediaPlayer.release();

	}// End killMediaPlayer()

	/**
	 * Loads the next page of results: it moves Utils.SEARCH_START_INDEX forward by 10 and fetches
	 * only while the index stays within Utils.SEARCH_MAX. For example, with a start of 20 and a
	 * max of 30 one more page loads at 30, and the next run reaches 40 and fetches nothing. Each
	 * song it gets is appended to all five row lists in one loop, which keeps their lengths equal.
	 */
	Runnable getDataOnListEnd = new Runnable() {

		@Override
		public void run() {
			loadingMore = true;
			JSONData data = new JSONData();
			try {
				Utils.SEARCH_START_INDEX += 10;
				if (Utils.SEARCH_START_INDEX <= Utils.SEARCH_MAX) {
					List<Song> slist = data.getSearchList(Utils.SEARCH_WORD);

					if (slist != null && slist.size() > 0) {
						for (int i = 0; i < slist.size(); i++) {
							songimgUrls.add(slist.get(i).getDisplayimage());
							songList.add(slist.get(i));
							songsChecked.add(false);
							downloadChecked.add(false);
							previousPlay.add(null);
						}

					}
					// Runs even when the page came back empty, so the progress dialog is still
					// dismissed and loadingMore is reset.
					SearchActivity.this.runOnUiThread(updateList);
				}
			} catch (Exception e) {
				e.printStackTrace();
			}

		}// End run()
	};// End getDataOnListEnd

	/**
	 * Runs on the UI thread once a page is appended, so the adapter redraws from the grown lists.
	 */
	Runnable updateList = new Runnable() {

		@Override
		public void run() {

			if (dialog != null && dialog.isShowing())
				dialog.dismiss();
			sadapter.notifyDataSetChanged();
			loadingMore = false;
		}
	};// End updateList...

	/**
	 * Builds one row per entry in songList and wires each row's buttons to that row's position.
	 * Row state comes from the activity's parallel lists and not from the recycled views, so a
	 * reused view shows the right icons.
	 */
	class SongAdapter extends BaseAdapter {

		Activity context;
		public ImageLoader imageLoader;

		public SongAdapter(Activity context) {
			this.context = context;

			// The inflater is an activity field created once and then shared by every adapter
			// built after a new search.
			if (inflater == null)
				inflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			// Every new search builds a new adapter, and with it a new ImageLoader.
			imageLoader = new ImageLoader(getApplicationContext());

		}// End constructor

		@Override
		public int getCount() {
			// The adapter is only created after songList is set, so this is never called while the
			// list is unset.
			return songList.size();
		}

		@Override
		public Object getItem(int position) {
			// Rows carry no item objects or ids; getView reads songList by position directly.
			return null;
		}

		@Override
		public long getItemId(int position) {
			return 0;
		}

		/**
		 * Reuses convertView through the tag holder, but sets every listener again on each call,
		 * because a recycled view may now stand for another position and the listeners capture
		 * position.
		 */
		@Override
		public View getView(final int position, View convertView,
				ViewGroup parent) {
			final ViewHolderSongList songHolder;
			
			// A new row is inflated once, and its child views are looked up and cached in the
			// holder stored as the view's tag.
			if (convertView == null) {
				songHolder = new ViewHolderSongList();
				convertView = inflater.inflate(R.layout.rows_song, null);
				songHolder.songImg = (ImageView) convertView
						.findViewById(R.id.songImg);
				songHolder.songName = (TextView) convertView
						.findViewById(R.id.songText01);
				songHolder.albumName = (TextView) convertView
						.findViewById(R.id.songText02);
				songHolder.artist = (TextView) convertView
						.findViewById(R.id.songText03);
				songHolder.songPlay = (Button) convertView
						.findViewById(R.id.songPlayBtn);
				songHolder.favSongbtn = (Button)convertView.findViewById(R.id.song_fav_btn);
				songHolder.share_btn = (Button)convertView.findViewById(R.id.song_share_btn);
				songHolder.songDownload=(Button)convertView.findViewById(R.id.song_download);
				convertView.setTag(songHolder);

			} else {
				songHolder = (ViewHolderSongList) convertView.getTag();
			}

			// Opening the helper opens the database, so every way out of the confirm dialog closes
			// it: Ok closes db directly, while Cancel and back both call sh.close().
			songHolder.favSongbtn.setOnClickListener(new OnClickListener() {
				
			

				@Override
				public void onClick(View v) {
					
					final FavSongDataHelper sh = new FavSongDataHelper(
							SearchActivity.this);
				
					// The check matches song_id in any category, so a song saved under another
					// category also counts as a favourite here.
					if (sh.check(songList.get(position).getId())) {
						AlertDialog.Builder alertbox = new AlertDialog.Builder(
								SearchActivity.this);
						alertbox.setMessage("Remove song from favourites?");
						alertbox.setPositiveButton("Ok",
								new DialogInterface.OnClickListener() {
									public void onClick(
											DialogInterface dialogInterface,
											int which) {
										// Deletes by song_id alone, which removes the song from
										// every category; num counts the rows removed, and 0 shows
										// no toast.
										int num = sh.delete(songList.get(
												position).getId());
										if (num > 0) {
											mHandler.post(new Runnable() {
												@Override
												public void run() {
													Toast.makeText(
															SearchActivity.this,
															"Song deleted",
															Toast.LENGTH_LONG)
															.show();
													songHolder.favSongbtn
													.setBackgroundResource(R.drawable.star);
												}
											});
										}
										// Same effect as sh.close(): this closes the database the
										// helper opened and clears the shared field.
										if (db != null && db.isOpen()) {
											Log.d("before close ", "2");
											db.close();
											db = null;
										}
									}
								});
						alertbox.setNegativeButton("Cancel",
								new DialogInterface.OnClickListener() {

									@Override
									public void onClick(
											DialogInterface dialogInterface,
											int which) {
										sh.close();
									}
								});
						alertbox.setOnCancelListener(new DialogInterface.OnCancelListener() {
							public void onCancel(DialogInterface dialogInterface) {
								sh.close();
							}
						});
						alertbox.show();
					} else {
						AlertDialog.Builder alertbox = new AlertDialog.Builder(
								SearchActivity.this);
						alertbox.setMessage("Add song to favourite?");
						alertbox.setPositiveButton("Ok",
								new DialogInterface.OnClickListener() {

									@Override
									public void onClick(
											DialogInterface dialogInterface,
											int which) {
										// insert takes the row position and returns the new row
										// id, or -999 on failure. Because of UNIQUE(song_category,
										// song_id) ON CONFLICT REPLACE, adding the same song again
										// in the same category replaces the old row and doesn't
										// fail.
										if (sh.insert(position) >= 0) {
											mHandler.post(new Runnable() {
												@Override
												public void run() {
													Toast.makeText(
															SearchActivity.this,
															"Song added to My Favorites under Songs tab.",
															Toast.LENGTH_LONG)
															.show();
													songHolder.favSongbtn.setBackgroundResource(R.drawable.star_on);
												}
											});

										}
										if (db != null && db.isOpen()) {
											Log.d("before close ", "3");
											db.close();
											db = null;
										}

									}
								});
						alertbox.setNegativeButton("Cancel",
								new DialogInterface.OnClickListener() {

									@Override
									public void onClick(
											DialogInterface dialogInterface,
											int which) {
										sh.close();
									}
								});
						alertbox.setOnCancelListener(new DialogInterface.OnCancelListener() {
							public void onCancel(DialogInterface dialogInterface) {
								sh.close();
							}
						});
						alertbox.show();
					}
				}
			
			});
		
			// A final copy of the row view lets the listeners below reach this row's lower action
			// bar.
			final View view = convertView;
			songHolder.songDownload.setOnClickListener(new OnClickListener() {
				
				@Override
				public void onClick(View v) {
			
					

					Toast.makeText(SearchActivity.this, "Download clicked...", Toast.LENGTH_SHORT).show();
					// The download flag only changes the icon when this row is next bound, because
					// notifyDataSetChanged is not called here.
					view.findViewById(R.id.song_row_lower).setVisibility(View.GONE);
					downloadChecked.set(position, true);
					// Track details need a network call, so they are fetched on a thread; the
					// download URL is then opened by whatever app handles ACTION_VIEW for it.
					new Thread(new Runnable(){

						@Override
						public void run() {
							JSONData obj = new JSONData();
							try {
								TrackDetails td = obj.getTrackDetail(
										songList.get(position).getContent_partner(),
										songList.get(position).getId());
								Intent myIntent = new Intent(
										Intent.ACTION_VIEW, Uri.parse(td
												.getDownloadURL()));
								startActivity(myIntent);
	
							
							} catch (Exception e) {
								showMessage("Error", "In getting Tracks");
							}
							
							
						}
						
					}).start();
					}
			});
			
			songHolder.share_btn.setOnClickListener(new OnClickListener() {
				
				@Override
				public void onClick(View v) {
					// Stored in a field so the nested button listeners can cancel it; the
					// translucent theme with no title bar draws the popup over the list.
					shareDialog = new Dialog(SearchActivity.this, android.R.style.Theme_Translucent_NoTitleBar);
					shareDialog.setContentView(R.layout.share_popup);
					ImageView btn=(ImageView)shareDialog.findViewById(R.id.btn_popup_cancel);
					btn.setOnClickListener(new OnClickListener() {
						
						@Override
						public void onClick(View v) {
							shareDialog.cancel();
						}
					});
					
					ImageView tw=(ImageView)shareDialog.findViewById(R.id.btn_share_twitter);
					tw.setOnClickListener(new OnClickListener() {
						
						@Override
						public void onClick(View v) {
							view.findViewById(R.id.song_row_lower).setVisibility(View.GONE);
							Toast.makeText(SearchActivity.this,
									"Twitter clicked...", Toast.LENGTH_SHORT)
									.show();

							// Runs on the UI thread; launchtwitter either posts at once or starts
							// authorization, depending on the stored token.
							launchtwitter(position); // post on twitter.
							if (shareDialog != null && shareDialog.isShowing())
								shareDialog.cancel();
						}
					});

					ImageView fbbtn = (ImageView) shareDialog.findViewById(R.id.btn_share_fb);
					fbbtn.setOnClickListener(new OnClickListener() {
						
						@Override
						public void onClick(View v) {
							view.findViewById(R.id.song_row_lower).setVisibility(View.GONE);
							Toast.makeText(SearchActivity.this,
									"Facebook clicked...", Toast.LENGTH_SHORT)
									.show();
							// Built before login so LoginDialogListener can post the same text
							// after authorization finishes.
							wallMsg = "listening to song '"
									+ songList.get(position).getTitle()
									+ "' on My Music.";
							// A valid session posts right away; otherwise authorize is called with
							// a forced login dialog, and LoginDialogListener.onComplete posts
							// wallMsg.
							if (fb.isSessionValid()) { // facebook.
								postOnWall(wallMsg);
							} else {
								fb.authorize(SearchActivity.this, PERMISSIONS,
										Facebook.FORCE_DIALOG_AUTH,
										new LoginDialogListener());
							}

							if (shareDialog != null && shareDialog.isShowing())
								shareDialog.cancel();
						}
					});
					
					shareDialog.show();	
				}
			});

			// The play or pause icon follows the playing flag kept for this position, not the
			// recycled view's previous state.
			if (songsChecked.get(position))
				songHolder.songPlay.setBackgroundResource(R.drawable.pause);
			else
				songHolder.songPlay.setBackgroundResource(R.drawable.play);

			songHolder.songImg = (ImageView) convertView
					.findViewById(R.id.songImg);
			songHolder.songName.setText(songList.get(position).getTitle());
			songHolder.albumName.setText(songList.get(position).getAlbum()
					.getTitle());

			// Joins the performers of all roles with commas: roles [A, B] and [C] give "A, B, C",
			// and no roles or performers give an empty string.
			Role[] roles = songList.get(position).getRoles();
			String artists = "";
			if (roles != null && roles.length > 0) {
				for (int i = 0; i < roles.length; i++) {
					PerformedBy[] array = roles[i].getPerfomedBy();
					for (int j = 0; array != null && j < array.length; j++) {

						artists += (artists.length() > 0 ? ", " : "")
								+ array[j].getTitle();

					}
				}
			}
			songHolder.artist.setText(artists);
			
			if(downloadChecked.get(position))
				songHolder.songDownload.setBackgroundResource(R.drawable.download_focus);
			else
				songHolder.songDownload.setBackgroundResource(R.drawable.download);
			
			// The URL comes from songimgUrls, which is filled at the same index as songList in
			// both setSongsSearchList and getDataOnListEnd.
			songHolder.songImg.setTag(songimgUrls.get(position));
			imageLoader.DisplayImage(songimgUrls.get(position),
					SearchActivity.this, songHolder.songImg);

			if (songsChecked.get(position))
				songHolder.songPlay.setBackgroundResource(R.drawable.pause);
			else
				songHolder.songPlay.setBackgroundResource(R.drawable.play);

			songHolder.songPlay.setOnClickListener(new OnClickListener() {

				@Override
				public void onClick(View v) {

						view.findViewById(R.id.song_row_lower).setVisibility(View.GONE);

					// The loading toast is shown only when the tap will start a preview, not when
					// it will stop one.
					if (!songsChecked.get(position))
						Toast.makeText(SearchActivity.this,
								"loading preview please wait...",
								Toast.LENGTH_LONG).show();
					Log.d("play clicked ", "media @@@@@");
					// Preparing a stream blocks on the network, so start and stop run on their own
					// thread.
					Thread thr = new Thread() {
						@Override
						public void run() {
							try {
								// A tap on the row that is flagged and playing stops playback. The
								// flag and icon reset is posted to the UI thread, which is where
								// the adapter reads the flags.
								if (songsChecked.get(position)
										&& mediaPlayer != null
										&& mediaPlayer.isPlaying()) {

									mediaPlayer.stop();
									mHandler.post(new Runnable() {

										@Override
										public void run() {
											songsChecked.set(position, false);								
											songHolder.songPlay
													.setBackgroundResource(R.drawable.play);

										}
									});

								} else {
									// The lock keeps another row's thread from releasing or replacing
									// this player until it is prepared and started.
									MediaPlayer player = new MediaPlayer();
									synchronized (SearchActivity.this) {
										// Any earlier player is released here, whichever row
										// started it, so only one preview plays at a time.
										if (mediaPlayer != null)
											mediaPlayer.release();

										mediaPlayer = player;
										mediaPlayer
												.setDataSource(songList.get(
														position).getPreviewURL());
										mediaPlayer
												.setOnPreparedListener(new OnPreparedListener() {

													@Override
													public void onPrepared(
															MediaPlayer mp) {
														// The prepared callback posts its UI work: it
														// dismisses the loading dialog, clears every playing
														// flag and then flags only this row, so exactly one
														// row shows pause.
														mHandler.post(new Runnable() {

															@Override
															public void run() {
																if (dialog != null && dialog.isShowing())
																	dialog.dismiss();
															
																for (int i = 0; i < songsChecked
																		.size(); i++) {
															
																		previousPlay.get(position)
																			.setBackgroundResource(R.drawable.play);

																
																	songsChecked
																			.set(i,
																					false);
																}

																songHolder.songPlay
																		.setBackgroundResource(R.drawable.pause);
																SongAdapter.this.notifyDataSetChanged();
																songsChecked.set(
																		position,
																		true);
															
															}
														});
													}
												});
										// When a preview ends, the row goes back to the play icon
										// and its flag clears, so the next tap starts it again.
										mediaPlayer
												.setOnCompletionListener(new OnCompletionListener() {

													@Override
													public void onCompletion(
															MediaPlayer mp) {
														mHandler.post(new Runnable() {

															@Override
															public void run() {

																if (dialog != null && dialog.isShowing())
																	dialog.dismiss();
																songHolder.songPlay
																		.setBackgroundResource(R.drawable.play);
																songsChecked.set(
																		position,
																		false);
																SongAdapter.this.notifyDataSetChanged();

															}
														});
													}
												});
										mediaPlayer.prepare();
										// A screen left meanwhile plays no preview.
										if (isFinishing())
											mediaPlayer.release();
										else
											mediaPlayer.start();

									}
								}

							} catch (Exception e) {
								e.printStackTrace();
							}
						}
					};
					// The thread runs on its own while the UI thread continues below; the loading
					// dialog opened next is dismissed by the prepared or completion callback.
					thr.start();
					
					// Reads the flag before the thread's posted update can run, so a tap that
					// starts a preview still shows the loading dialog; setCancelable lets back
					// close it.
					if (!songsChecked.get(position)){
						Toast.makeText(SearchActivity.this,
								"Use wifi or 3G for better experience",
								Toast.LENGTH_LONG).show();
						if (dialog != null && dialog.isShowing())
							dialog.dismiss();

						dialog = ProgressDialog.show(SearchActivity.this, "",
								"Loading Preview...", true);
						dialog.setCancelable(true);
					}
				}
			});
			// Stores this row's play button at its position, so the prepared callback can reach a
			// row's button through previousPlay.
			previousPlay.set(position, songHolder.songPlay); 

			// Toggles the row's lower action bar
			convertView.setOnClickListener(new OnClickListener() {

				@Override
				public void onClick(View v) {
				if (view.findViewById(R.id.song_row_lower).getVisibility() == View.GONE) {
						view.findViewById(R.id.song_row_lower).setVisibility(View.VISIBLE);

						
					} else {
						view.findViewById(R.id.song_row_lower).setVisibility(View.GONE);
						
					}
				}
			});

			return convertView;
		}

	}// End SongAdapter class

	/**
	 * Holds a row's child views after the first lookup, stored as the row view's tag, so recycled
	 * rows skip findViewById.
	 */
	private static class ViewHolderSongList {
		private ImageView songImg;
		private TextView songName;
		private TextView albumName;
		private TextView artist;
		Button songPlay, favSongbtn;
		Button share_btn;
		Button songDownload;
	}

	/**
	 * Reads and writes the favourites table through the shared static db, which the constructor
	 * opens. Callers must construct it, use it and then close it, because close() sets db to null
	 * for every helper.
	 */
	public class FavSongDataHelper {

		/**
		 * Rows are unique per (song_category, song_id), and a conflicting insert replaces the old
		 * row.
		 */
		private static final String FAV_SONG_TABLE = "fav_song_01";
		private static final String DATABASE_NAME = "mydb10";
		private static final int DATABASE_VERSION = 1;
		private Context context;
		private SQLiteStatement insertStmt;

		public FavSongDataHelper(Context context) {
			this.context = context;

			 OpenHelper openHelper = new OpenHelper(this.context);
			 // Replaces the activity-wide db reference, so the newest helper's connection is the
			 // one all helpers use.
			 db = openHelper.getWritableDatabase();
			 // Runs on every construction, so the table exists even when OpenHelper.onCreate is
			 // skipped because the database file already exists.
			 db.execSQL("CREATE TABLE IF NOT EXISTS "
			 + FAV_SONG_TABLE
			 +
			 " (song_id TEXT , song_name TEXT, song_category TEXT, artist_name TEXT, song_img_name TEXT, preview_url TEXT, download_url TEXT, album_name TEXT, UNIQUE(song_category, song_id) ON CONFLICT REPLACE);");

		}// End constructor

		/**
		 * After this, insert, delete and check cannot be used until a new helper is constructed,
		 * because db is null.
		 */
		public void close() {
			if (db != null && db.isOpen()) {
				Log.d("before close ", "1");
				db.close();
				db = null;

			}
		}

		/**
		 * id is a position in songList, not a song id. The artist column takes the first performer
		 * of the first role, or is empty when the song has no such performer.
		 */
		public long insert(int id) {
			Log.d("before ", "inserting");
			ContentValues fav_song = new ContentValues();
			fav_song.put("song_id", songList.get(id).getId());
			fav_song.put("song_name", songList.get(id).getTitle());
			// The current Utils.categoryID is saved with the song and is part of the uniqueness
			// key.
			fav_song.put("song_category",
					Utils.categoryID);
			Role[] roles = songList.get(id).getRoles();
			PerformedBy[] performers = roles != null && roles.length > 0 ? roles[0]
					.getPerfomedBy() : null;
			fav_song.put("artist_name", performers != null && performers.length > 0
					? performers[0].getTitle() : "");
			fav_song.put("song_img_name", songList.get(id).getDisplayimage());
			fav_song.put("preview_url", songList.get(id).getPreviewURL());
			fav_song.put("download_url", songList.get(id).getDownloadURL());
			fav_song.put("album_name", songList.get(id).getAlbum().getTitle());

			// -999 marks failure; callers treat any value below 0 as not inserted, since
			// insertOrThrow's exception is caught here.
			long rowId = -999;
			try {
				rowId = db.insertOrThrow(FAV_SONG_TABLE, null, fav_song);
			} catch (Exception e) {
				e.printStackTrace();
			}
			return rowId;
		}// End insert

		public int delete(String song_id) {
			// Matches on song_id alone, so the song is removed from every category; returns the
			// number of rows deleted.
			return db.delete(FAV_SONG_TABLE, "song_id=?", new String[] { song_id });
		}

		boolean check(String song_id) {
			boolean isPresent = false;
			Cursor cursor = db.query(FAV_SONG_TABLE, null, "song_id=?",
					new String[] { song_id }, null, null, null);
			// The cursor is closed on both branches before the result is returned.
			if (cursor.getCount() != 0) {
				isPresent = true;
				cursor.close();
			} else {
				cursor.close();
				isPresent = false;
			}
			return isPresent;
		}

		/**
		 * Creates the database file on first use; the schema is the same as the one the helper's
		 * constructor creates.
		 */
		private class OpenHelper extends SQLiteOpenHelper {

			OpenHelper(Context context) {
				super(context, DATABASE_NAME, null, DATABASE_VERSION);
			}

			@Override
			public void onCreate(SQLiteDatabase db) {
				db.execSQL("CREATE TABLE IF NOT EXISTS "
						+ FAV_SONG_TABLE
						+ " (song_id TEXT , song_name TEXT, song_category TEXT, artist_name TEXT, song_img_name TEXT, preview_url TEXT, download_url TEXT, album_name TEXT, UNIQUE(song_category, song_id) ON CONFLICT REPLACE);");
			}// End onCreate(...)

			@Override
			public void onUpgrade(SQLiteDatabase db, int oldVersion,
					int newVersion) {
				// Reruns onCreate, whose IF NOT EXISTS leaves an existing table and its rows as
				// they are.
				Log.w("Example",
						"Upgrading database, this will drop tables and recreate.");
				onCreate(db);

			}// End onUpgrade(...)
		}// End OpenHelper class
	}// End FavSongDataHelper

	/**
	 * Turns a message code into a toast on the UI thread: what 0 reads as posted, and any other
	 * value as already posted; launchtwitter sends 1 when updateStatus throws.
	 */
	private Handler tHandler = new Handler() {

		public void handleMessage(Message msg) {

			String str;
			if (msg.what == 0) {
				str = "Posted to Twitter";
			} else {
				str = "This has already been posted on twitter.";
			}
			Toast.makeText(SearchActivity.this, str, Toast.LENGTH_SHORT).show();
		}
	};
	Dialog shareDialog;
	
	int what;
	/**
	 * Builds a TwitterApp and stores the tweet text in a field. With a saved access token it posts
	 * at once; otherwise it calls authorize(), and mTwLoginDialogListener posts the same text once
	 * login completes.
	 */
	void launchtwitter(int pos) {

		mTwitter = new TwitterApp(this,
				"YOUR_TWITTER_CONSUMER_KEY",
				"YOUR_TWITTER_CONSUMER_SECRET");

		mTwitter.setListener(mTwLoginDialogListener);

		tweet = "Listening to " + songList.get(pos).getTitle() + " on My Music.";

		if (mTwitter.hasAccessToken()) {

			try {
				mTwitter.updateStatus(tweet);
				Toast.makeText(SearchActivity.this,
						"Tweet posted successfully", Toast.LENGTH_SHORT).show();
			} catch (Exception e) {
				// Any failure of updateStatus is reported to the user as a duplicate post, through
				// tHandler.
				what = 1;
				tHandler.sendMessage(tHandler.obtainMessage(what));
			}
		} else {
			mTwitter.authorize();
		}
	}

	/**
	 * Completes the deferred tweet after Twitter authorization, using the tweet text that
	 * launchtwitter stored; errors from the login dialog are ignored.
	 */
	private final TwDialogListener mTwLoginDialogListener = new TwDialogListener() {

		@Override
		public void onError(String value) {

		}

		@Override
		public void onComplete(String value) {

			try {
				mTwitter.updateStatus(tweet);
				Toast.makeText(SearchActivity.this,
						"Tweet posted successfully", Toast.LENGTH_SHORT).show();
			} catch (Exception e) {
				what = 1;

			}
		}
	};

	private TwitterApp mTwitter;
	String tweet = "Listening to songs on My Music";

	/**
	 * Receives the Facebook authorize result: on success it posts the pending wallMsg, and errors
	 * or cancel do nothing.
	 */
	class LoginDialogListener implements DialogListener {
		public void onComplete(Bundle values) {
			Log.d("succed", "test");
			SearchActivity.this.postOnWall(wallMsg);
		}

		public void onFacebookError(FacebookError e) {
		}

		public void onError(DialogError e) {
		}

		public void onCancel() {
		}
	}

	// Wall Post (Facebook).
	public void postOnWall(String msg) {
		Log.d("Tests", "Testing graph API wall post");
		try {
			// Sends an asynchronous Graph API POST to me/feed with the text as "message";
			// ReqListner reports the result.
			Bundle parameters = new Bundle();
			parameters.putString("message", msg);

			AsyncFacebookRunner mAsyncRunner = new AsyncFacebookRunner(fb);
			mAsyncRunner.request("me/feed", parameters, "POST", new ReqListner(),
					null);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Reports the wall post result on the UI thread: a non-null response shows the posted toast
	 * and a null one shows the cancelled toast, while the error callbacks do nothing.
	 */
	class ReqListner implements RequestListener {

		@Override
		public void onComplete(final String response, Object state) {
			if (response != null) {
				mHandler.post(new Runnable() {

					@Override
					public void run() {
						showToast("Message posted to your facebook wall!");
					}
				});

			} else {
				mHandler.post(new Runnable() {

					@Override
					public void run() {
						showToast("Wall post cancelled!");
					}
				});
			}

		}

		@Override
		public void onIOException(IOException e, Object state) {
		}

		@Override
		public void onFileNotFoundException(FileNotFoundException e, Object state) {
		}

		@Override
		public void onMalformedURLException(MalformedURLException e, Object state) {
		}

		@Override
		public void onFacebookError(FacebookError e, Object state) {
		}

	}

	/**
	 * Uses the application context, so the toast doesn't depend on this activity's window.
	 */
	private void showToast(String message) {
		Toast.makeText(getApplicationContext(), message, Toast.LENGTH_SHORT)
				.show();
	}

}
