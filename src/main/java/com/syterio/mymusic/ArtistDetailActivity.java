/*
 * Shows one artist's profile, album list and song list, fetched through JSONData on worker threads
 * and pushed to the views through Handler posts. onCreate wires the views and reads the intent
 * extras, then setArtist loads the profile and chains into setArtistAlbums. The album and song tab
 * buttons reload the shared ListView with one of two adapters. The song adapter keeps per-row play
 * and download flags in lists parallel to artistSongList and drives one shared MediaPlayer for
 * previews. Favourite state for the artist and each song goes through favDBAdapter, opened and
 * closed around each use, and sharing goes to Facebook or Twitter with a message built from the
 * artist title.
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
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.inputmethod.EditorInfo;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.facebook.android.AsyncFacebookRunner;
import com.facebook.android.DialogError;
import com.facebook.android.Facebook;
import com.facebook.android.FacebookError;

import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.net.MalformedURLException;
import java.net.URL;
import java.util.ArrayList;
import java.util.List;

/**
 * One ProgressDialog field is shared by every loader and by the preview player, so each place that
 * shows it first dismisses any dialog still up, and each completion path dismisses whatever dialog
 * is current.
 */
public class ArtistDetailActivity extends Activity 
{
	private ProgressDialog dialog=null;
	
	
	/**
	 * Set on the UI thread by setArtistSongs; onPause reads it to redraw the rows after stopping a
	 * preview.
	 */
	private ArtistSongAdapter sadapter;
	
	
	/**
	 * Built anew each time the albums load; it reads artistAlbumList and urls when rows are drawn,
	 * not when it is created.
	 */
	private ArtistAlbumAdapter adapter;

	
	/**
	 * Shared by both adapters: the album adapter sets it from the activity, and the song adapter
	 * fetches the system service only when it is still null.
	 */
	private LayoutInflater inflater;
	
	/**
	 * The one preview player. The song adapter replaces it under a lock on the activity, onPause
	 * releases it only while it is playing, and onDestroy releases whatever is left.
	 */
	private MediaPlayer mediaPlayer;
	
	// detail elements
		ImageView artistImage;
		TextView artistName,artistDOB,artistAlbums,artistTracks;
		
		ListView albumList;
		
		// buttons
		Button musicShop;
		
		// title buttons
		ImageView albumBtn,songsBtn;
		
		/**
		 * Created while the activity is constructed on the main thread, so runnables posted here
		 * run on the UI thread; worker threads use it for every view update.
		 */
		Handler mHandler=new Handler();
		
		
		/**
		 * Used only by the preview player's prepared callback; it posts to the same UI thread as
		 * mHandler.
		 */
		Handler handler=new Handler();
		
		
		/**
		 * searchBtn shows or hides it, and its Enter key starts SearchActivity.
		 */
		EditText edittext;
		ImageView searchBtn;
		Button myfav,shareBtn,favBtn;
		
		//data members
		Artist artist=new Artist();
		/**
		 * Written by the loader thread in setArtist and read on the UI thread and in the share
		 * listeners, which skip sharing while it is null.
		 */
		ArtistDetails artistDetails;
		/**
		 * urls is rebuilt from this list at each album load, so the image for album row i is
		 * urls.get(i).
		 */
		List<Albums> artistAlbumList;
		List<ArtistSongs> artistSongList;
		/**
		 * songImgUrls plays the same role for artistSongList: entry i is the image URL of song row
		 * i.
		 */
		List<String> urls,songImgUrls;
		/**
		 * artistID starts as the intent extra, but setArtist overwrites it with Utils.ARTIST_ID;
		 * cp goes into every JSONData request and into the album screen's extras.
		 */
		String artistID,cp;
		
	
		/**
		 * All three lists are sized to artistSongList in setArtistSongs, filled with null or
		 * false, before the song adapter exists, so getView can index them by row position.
		 * previousPlay holds the play button last bound to each position.
		 */
		List<Button> previousPlay;
		/**
		 * True for the row whose preview has been prepared and is playing; getView shows the pause
		 * icon for it and the play icon for every other row.
		 */
		List<Boolean> songsChecked;
		/**
		 * Becomes true for a row once its download is tapped and is only reset when setArtistSongs
		 * rebuilds the lists.
		 */
		List<Boolean> downloadChecked;
		
		
		
		/**
		 * Opened in onCreate and onResume and closed in onPause and onDestroy; the favourite
		 * handlers also open it before each lookup and close it from a dialog button.
		 */
		FavouriteDBAdapter favDBAdapter;
		
		/**
		 * Stores favourite artists in its own SQLite table, keyed by category and artist id. The
		 * constructor opens the database and stores it in the static db field that every method
		 * here uses. insert reads its values from the activity's artist and from Utils.categoryID,
		 * so artist must be filled from the intent first.
		 */
		public class FavArtistDataHelper {
			private static final String DATABASE_NAME = "mydb10";
			private static final String FAV_ARTIST_TABLE = "fav_artist_01";
			/**
			 * onUpgrade runs only when this number is raised above the version stored in the
			 * database file.
			 */
			private static final int DATABASE_VERSION = 1;
			private Context context;
			
			private SQLiteStatement insertStmt;
			
			/**
			 * getWritableDatabase creates the file and calls onCreate on first use; the table is
			 * also created here with IF NOT EXISTS, so an existing database at this version that
			 * lacks the table still gets it.
			 */
			public FavArtistDataHelper(Context context){
				this.context = context;
				OpenHelper openHelper = new OpenHelper(this.context);
				db = openHelper.getWritableDatabase();
				// UNIQUE(artist_category, artist_id) ON CONFLICT REPLACE makes a second insert of
				// the same pair replace the old row instead of failing; the same artist id under
				// two categories gives two rows.
				String strCreateTable="CREATE TABLE IF NOT EXISTS "+FAV_ARTIST_TABLE+" (artist_id TEXT , artist_category TEXT ,artist_name TEXT, artist_img_name TEXT, artist_tracks TEXT, artist_albums TEXT, UNIQUE(artist_category, artist_id) ON CONFLICT REPLACE);";
				db.execSQL(strCreateTable);
			}
			
			/**
			 * Skips the close when db is null or already closed, so repeated calls do nothing.
			 */
			public void close()
			{
				if(db!=null&&db.isOpen()){
				db.close();
				}
			}
			
			private class OpenHelper extends SQLiteOpenHelper{
				OpenHelper(Context context) {
					super(context, DATABASE_NAME, null, DATABASE_VERSION);
				}

				@Override
				public void onCreate(SQLiteDatabase db) {
					String strCreateTable="CREATE TABLE IF NOT EXISTS "+FAV_ARTIST_TABLE+" (artist_id TEXT , artist_category TEXT ,artist_name TEXT, artist_img_name TEXT, artist_tracks TEXT, artist_albums TEXT, UNIQUE(artist_category, artist_id) ON CONFLICT REPLACE);";
					db.execSQL(strCreateTable);
				}

				@Override
				public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
					Log.w("Example", "Upgrading database, this will drop tables and recreate.");
					onCreate(db);
				}
			}
			
			/**
			 * Returns the new row id, or -999 if insertOrThrow throws, so callers can treat any
			 * negative value as a failed insert.
			 */
			public long insert() 
			{
				Log.d("before ", "inserting");
		    	 
				ContentValues fav_artist = new ContentValues();
				fav_artist.put("artist_id", artist.getId());
				// The category comes from the global Utils.categoryID, so one artist saved under
				// two categories keeps two separate rows.
				fav_artist.put("artist_category", Utils.categoryID);
				fav_artist.put("artist_name", artist.getName());
				fav_artist.put("artist_img_name", artist.getDisplayImage());
				fav_artist.put("artist_tracks", artist.getTrack());
				fav_artist.put("artist_albums", artist.getArtistalbum());
				
				
				long rowId=-999;
				try
				{
					rowId=db.insertOrThrow(FAV_ARTIST_TABLE, null, fav_artist);
				}
				catch(Exception ex){
					Log.e("error db",ex.getMessage().toString());
				}
				return rowId;
				
				
			}
			/**
			 * Only artist_id is matched, so the artist is removed under every category; returns
			 * the number of rows deleted.
			 */
			public int delete(String artist_id) {
				
				return db.delete(FAV_ARTIST_TABLE,"artist_id=?", new String[]{artist_id});
			}
			
			/**
			 * True when at least one row has this artist id in any category; the cursor is closed
			 * on both paths.
			 */
			boolean check(String artist_id)
			{
				Log.d("artist_id", "="+artist_id);
				Cursor cursor=db.query(FAV_ARTIST_TABLE, null, "artist_id=?", new String[]{artist_id}, null, null, null);

				if(cursor.getCount()!=0){
					cursor.close();
					 return true;
				}
				else{
					cursor.close();
				 return false;
				}
			}
		}
		
		
		/**
		 * Caches row_album's views on the row's tag so a recycled row skips findViewById.
		 */
		private static class ViewHolder 
		{
		    private ImageView albumImg;
		    private TextView albumText,releaseDate;
		}
		
		/**
		 * Same caching for rows_song, including its play, download and share buttons.
		 */
		private static class ViewHolderSongList 
		{
		    private ImageView songImg;
		    private TextView songName,albumName,artist;
		    Button songPlay,songDownload,shareBtn;
		}
		
		/**
		 * Static: every FavArtistDataHelper constructor assigns it, so the connection used is the
		 * one from the most recent instance.
		 */
		public static SQLiteDatabase db;

		// for twitter
		  private TwitterApp mTwitter;
		  /**
		   * Message code sent to tHandler; any non-zero value shows the already-posted text.
		   */
		  int what;
		  
		  //for facebook
		  String wallMsg;
		  /**
		   * Session holder for the Facebook share; fbListner checks its session before posting.
		   */
		  Facebook fb;
		  
		/**
		 * Reopens the favourites store that onPause closed.
		 */
		@Override
		protected void onResume() {
			super.onResume();
			favDBAdapter.open();
		}
		
		/**
		 * Views and listeners are wired before setArtist runs, because its UI runnable writes into
		 * these views and binds favBtn.
		 */
		@Override
		protected void onCreate(Bundle savedInstanceState) {
			
			
			super.onCreate(savedInstanceState);		
			requestWindowFeature(Window.FEATURE_NO_TITLE);
			setContentView(R.layout.artist_layout);
			artistName=(TextView) findViewById(R.id.artist_detail_txt_01);
			artistDOB=(TextView) findViewById(R.id.artist_detail_txt_02);
			artistAlbums=(TextView) findViewById(R.id.artist_detail_txt_03);
			artistTracks=(TextView) findViewById(R.id.artist_detail_txt_04);
			artistImage=(ImageView) findViewById(R.id.artistDetailImage);
			
			albumList=(ListView) findViewById(R.id.artistTracksList);
		
			albumBtn=(ImageView) findViewById(R.id.artistAlbums);
			songsBtn=(ImageView) findViewById(R.id.artistTrack);
			
			albumBtn.setOnClickListener(albumBtnListner);
			songsBtn.setOnClickListener(songBtnListner);
			
			favBtn=(Button) findViewById(R.id.artist_fav_btn);
			favDBAdapter=new FavouriteDBAdapter(this);
			favDBAdapter.open();
			
			shareBtn=(Button) findViewById(R.id.artist_share_btn);
			
			// Builds a fresh translucent dialog on each tap and keeps it in shareDialog, which the
			// Twitter, Facebook and cancel buttons then close.
			shareBtn.setOnClickListener(new View.OnClickListener() {
				
				public void onClick(View v) {
					
					shareDialog=new Dialog(ArtistDetailActivity.this, android.R.style.Theme_Translucent_NoTitleBar);
					shareDialog.setContentView(R.layout.share_popup);
					
					ImageView btn=(ImageView) shareDialog.findViewById(R.id.btn_popup_cancel);
					btn.setOnClickListener(new View.OnClickListener() {
						
						@Override
						public void onClick(View v) {
							shareDialog.cancel();	
						}
					});
					
					ImageView tw=(ImageView) shareDialog.findViewById(R.id.btn_share_twitter);
					tw.setOnClickListener(new View.OnClickListener() {
						
						public void onClick(View arg0) {
							Toast.makeText(ArtistDetailActivity.this, "Twitter clicked...", Toast.LENGTH_SHORT).show();
							// Nothing is tweeted while the artist details are missing.
							if(artistDetails!=null)
								launchtwitter(artistDetails.getTitle());
							if(shareDialog!=null&&shareDialog.isShowing()){
								shareDialog.cancel();
							}
						}
					});
					
					ImageView fbBtn=(ImageView) shareDialog.findViewById(R.id.btn_share_fb);
					fbBtn.setOnClickListener(fbListner);
					shareDialog.show();
					 
				}
			});
			
			
			 // Created once per activity; LoginDialogListener and postOnWall both use this
			 // instance.
			 fb = new Facebook("YOUR_FACEBOOK_APP_ID");
			
			// Fills artist from the extras; favourite inserts later read its id, name, image,
			// albums and tracks. Without extras artist keeps its defaults.
			Bundle bundle=getIntent().getExtras();
			if(bundle!=null)
			{
				cp=bundle.getString("cp");
				artistID=bundle.getString("artistId");
				artist.setId(artistID);
				artist.setName(bundle.getString("artistName"));
				artist.setDisplayImage(bundle.getString("artistImage"));
				artist.setArtistalbum(bundle.getString("artistAlbums"));
				artist.setTrack(bundle.getString("artistTracks"));
				
			}	
			
			edittext=(EditText) findViewById(R.id.artistDetailEditText);
			// Only a key-down event with IME_NULL counts, as a hardware Enter sends; other editor
			// actions return false and the field handles them itself.
			edittext.setOnEditorActionListener(new TextView.OnEditorActionListener() {
				
				@Override
				public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
					if (event != null && event.getAction() == KeyEvent.ACTION_DOWN
							&& actionId == EditorInfo.IME_NULL) 
					{
						Log.d("EditorInfo.IME_ACTION_GO", "EditorInfo.IME_ACTION_GO");
						
						String txt=edittext.getText().toString();
						// The word goes both into Utils.SEARCH_WORD and into the "value" extra, so
						// SearchActivity can read either one.
						Utils.SEARCH_WORD=txt;
						Intent intent=new Intent(ArtistDetailActivity.this,SearchActivity.class);
						Bundle bundle=new Bundle();
						bundle.putString("value", ""+txt);
						intent.putExtras(bundle);
						startActivity(intent);
						return true;
					}
					else
					{
						return false;
					}
				}
			});
			
			
			searchBtn=(ImageView) findViewById(R.id.artistDetailSearch);
			searchBtn.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					// Toggles between GONE and VISIBLE; a field that is INVISIBLE is left as it
					// is.
					if(edittext.getVisibility()==View.GONE)
					{
						edittext.setVisibility(View.VISIBLE);
					}
					else if(edittext.getVisibility()==View.VISIBLE)
					{
						edittext.setVisibility(View.GONE);
					}
				}
			});
			
			myfav=(Button) findViewById(R.id.artistDetailMyFavBtn);
			musicShop=(Button) findViewById(R.id.artistDetailMusicStoreBtn);
			
			myfav.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					// The flag decides which bottom button is highlighted in the next screen's
					// onCreate; finish removes this screen from the back stack.
					Utils.FAV_CLICKED=true;
					Intent intent=new Intent(ArtistDetailActivity.this,MyFavActivity.class);
					startActivity(intent);
					finish();
				}
			});

			musicShop.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					Utils.FAV_CLICKED=false;
					Intent intent=new Intent(ArtistDetailActivity.this,MusicStoreActivity.class);
					startActivity(intent);
					finish();
				}
			});
			
			// Highlights the section the user came from, as set by the last myfav or musicShop
			// tap.
			if(Utils.FAV_CLICKED)
			{
				musicShop.setBackgroundResource(R.drawable.musicshop);
				myfav.setBackgroundResource(R.drawable.myfavorites_on);
			}
			else
			{
				musicShop.setBackgroundResource(R.drawable.musicshop_on);
				myfav.setBackgroundResource(R.drawable.myfavorites);
			}
			
			// The async load starts last, once every view it touches has been found.
			setArtist();
			
		}
		
		/**
		 * Closes the store and, only when a preview is playing, stops and releases the player and
		 * clears every play flag so the rows show play again. A failure here is printed and does
		 * not stop the pause.
		 */
		@Override
			protected void onPause() {
				super.onPause();
				favDBAdapter.close();
				
				try
				{
					if(mediaPlayer!=null&&mediaPlayer.isPlaying())
					{
						mediaPlayer.stop();
						mediaPlayer.release();
						mediaPlayer=null;
						
						for (int i = 0; i < songsChecked.size(); i++) {
							songsChecked.set(i, false);
						}
						sadapter.notifyDataSetChanged();
					}
				}
				catch(Exception ex){
					ex.printStackTrace();
				}
				
				
				
			}
			
			@Override
			protected void onDestroy() {
				super.onDestroy();
				favDBAdapter.close();
				// onPause releases only a playing player, so a stopped or preparing one goes here.
				if(mediaPlayer!=null)
					mediaPlayer.release();
			}
			
			
		/**
		 * Shows the progress dialog, then on one worker thread fetches the artist details and
		 * afterwards the album list through setArtistAlbums. Each view change is posted to
		 * mHandler. Any exception on the thread is caught and given no further handling.
		 */
		void setArtist()
		{
			if(dialog!=null&&dialog.isShowing()){
				dialog.dismiss();
			}
			dialog=ProgressDialog.show(this, "","Loading content, please wait...", true);
			
			Thread thread = new Thread(new Runnable(){
				public void run() {
					try {
						JSONData data=new JSONData();
						
						// Utils.ARTIST_ID takes precedence over the intent's artistId; if it is
						// null nothing is fetched and artistDetails keeps any earlier value.
						artistID=Utils.ARTIST_ID;
						
						if(artistID!=null)
						{
							artistDetails=data.getArtistDetails(cp,artistID);
						}
						else
						{
							Log.d("@@@album id ", "@@@@@is null");
						}
						
						
						// A failed fetch shows a toast and clears the dialog but still falls
						// through to the album load below.
						if(artistDetails==null)
						{
							Log.d("albumDetails is null", "-111");
							mHandler.post(new Runnable() {
								
								@Override
								public void run() {
									Toast.makeText(ArtistDetailActivity.this, "Problem in connection", Toast.LENGTH_LONG).show();
									if(dialog!=null&&dialog.isShowing()){
										dialog.dismiss();
									}
								}
							});	
						}
						else
						{
							Log.d("artistDetails is NOT null", "OK");
							mHandler.post(new Runnable() {
								
								@Override
								public void run() {
								
									Bitmap bitmap = null;
									
									// The picture is downloaded on a further thread because this
									// runnable runs on the UI thread; the decoded bitmap comes
									// back through imageHandler.
									new Thread(){
										public void run()
										{
											try
											{
												InputStream in = (InputStream)new URL(artistDetails.getProfileImage()).getContent();
												Bitmap bitmap1 = BitmapFactory.decodeStream(in);
												in.close();
												Message msg = new Message();
												msg.obj = bitmap1;
												imageHandler.sendMessage(msg);
												
												
											} 
											catch (Exception e)
											{					
												e.printStackTrace();
											}
										}
									}.start();
									
									artistName.setText(artistDetails.getTitle());
									String dob=artistDetails.getDateOfBirth();
									// A null date, or the text "null" from the feed, shows as
									// "D.O.B. " with nothing after it.
									artistDOB.setText("D.O.B. "+(dob!=null && !dob.equals("null")?dob:""));
									artistAlbums.setText("Albums "+artistDetails.getAlbums());
									artistTracks.setText("Tracks "+artistDetails.getTracks());
									// bitmap is still null here, so the image source is cleared;
									// the downloaded picture appears as the view's background once
									// imageHandler receives it.
									artistImage.setImageBitmap(bitmap);
									
									
									//handling for star button i.e. for fav click
									favBtn.setOnClickListener(favListner);
									
									// Only turns the star on; for an artist that is not a
									// favourite the button keeps the layout's default background.
									favDBAdapter.open();
									boolean ret=favDBAdapter.isArtistFavourite(artist.getId());
									if(ret)
									{
										favBtn.setBackgroundResource(R.drawable.star_on);
									}
									favDBAdapter.close();
									
									
									if(dialog!=null&&dialog.isShowing()){
										dialog.dismiss();
										}
									}
								});	
						}
						
						// Runs on this worker thread right after the posts above, so the albums
						// request starts without waiting for the UI updates.
						setArtistAlbums();
					} 
					catch (Exception e) {
					}
				}
			});
			thread.start();
	
		}	
		
		/**
		 * Created on the main thread during construction, so handleMessage runs on the UI thread;
		 * anything other than a Bitmap in msg.obj is ignored.
		 */
		Handler imageHandler = new Handler() 
		{
	        public void handleMessage(Message msg) 
	        {     	
	        	if(msg.obj!=null&&msg.obj instanceof Bitmap)
	        	{
	        		 Bitmap bitmap = (Bitmap)msg.obj;
	        		 artistImage.setBackgroundDrawable(new BitmapDrawable(bitmap));
	        	}
	        }       	       
	   };
		
		/**
		 * Called on a worker thread: fetches the albums, then posts either a "No Album found."
		 * toast or a new adapter to the UI. With artistID null the previous artistAlbumList,
		 * possibly null, is used as it is. Exceptions from JSONData reach the caller.
		 */
		void setArtistAlbums() throws Exception
		{
			if(artistID!=null)
			{
				JSONData data=new JSONData();
				artistAlbumList=data.getArtistAlbumList(cp,artistID);
			}
			else
			{
				Log.d("@@@album id ", "@@@@@is null");
			}
			
			if(artistAlbumList==null)
			{
				Log.d("artistAlbumList is null", "-111");
				mHandler.post(new Runnable() {
					
					@Override
					public void run() {
						Toast.makeText(ArtistDetailActivity.this, "No Album found.", Toast.LENGTH_LONG).show();
						if(dialog!=null&&dialog.isShowing()){
							dialog.dismiss();
							}
						}
					});	
			}
			else
			{
				mHandler.post(new Runnable() {
					
					@Override
					public void run() {
						
						
						// urls is rebuilt before the adapter is set, so getView finds one URL per
						// album; a null image URL is stored as it is.
						urls=new ArrayList<String>();
						for(int i=0;i<artistAlbumList.size();i++)
						{
							urls.add(artistAlbumList.get(i).getDisplayImage());
						}
						
						adapter = new ArtistAlbumAdapter(ArtistDetailActivity.this);
		                albumList.setAdapter(adapter);
		                
		                albumList.setOnScrollListener(new AbsListView.OnScrollListener() {
		                	
		                	int num=-1;

		                  	@Override
		                    public void onScrollStateChanged(AbsListView view, int scrollState) {
		              }

		              @Override
		              public void onScroll(AbsListView view, int firstVisibleItem,
		                      int visibleItemCount, int totalItemCount) {
		            	
		              }
		                });
		                
		                // arg2 is the row position in artistAlbumList; its album id goes into
		                // Utils.ARTIST_ALBUM_ID and, with cp, into the extras for
		                // AlbumDetailActivity.
		                albumList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
		                	
		                	
		                    @Override
		                    public void onItemClick(AdapterView<?> arg0, View arg1, int arg2, long arg3) 
		                    {
		                    	Intent intent = new Intent(ArtistDetailActivity.this, AlbumDetailActivity.class);
		                    	Utils.ARTIST_ALBUM_ID=artistAlbumList.get(arg2).getId();
		                    	
		                    	Bundle bundle=new Bundle();
		                    	
		                    	bundle.putString("cp",cp);
		                    	bundle.putString("albumID",artistAlbumList.get(arg2).getId());

		                    	Log.d("@@@cp is "+artist.getContent_partner(), "@@@@@albumID is "+artistAlbumList.get(arg2).getId());
		                    
		                    	
		                    	intent.putExtras(bundle);
		                    	startActivity(intent);
		                    }
		                });
		                
						
		                if(dialog!=null&&dialog.isShowing()){
							dialog.dismiss();
							}
						}
					});	
			}
		}
		
		/**
		 * Worker-thread counterpart of setArtistAlbums for the song tab. The flag lists are
		 * rebuilt here, before the adapter is posted, so their sizes match artistSongList when
		 * getView runs. A null list posts "No songs found." and leaves the current adapter in
		 * place.
		 */
		void setArtistSongs() throws Exception
		{
			if(artistID!=null)
			{
				JSONData data=new JSONData();
				artistSongList=data.getArtistSongList(cp,artistID);
			}
			else
			{
				Log.d("@@@album id ", "@@@@@is null");
			}
			
			if(artistSongList!=null)
			{
				
				
				previousPlay=new ArrayList<Button>();
				songsChecked=new ArrayList<Boolean>();
				
				downloadChecked=new ArrayList<Boolean>();
				
				// For 3 songs this gives previousPlay = [null, null, null] and songsChecked =
				// downloadChecked = [false, false, false].
				for(int i=0;i<artistSongList.size();i++)
				{
					previousPlay.add(null);
					songsChecked.add(false);
					downloadChecked.add(false);
				}
				
				mHandler.post(new Runnable() {
					
					@Override
					public void run() {
						
						
						songImgUrls=new ArrayList<String>();
						for(int i=0;i<artistSongList.size();i++)
						{
							songImgUrls.add(artistSongList.get(i).getDisplayimage());
						}
						
						
						sadapter = new ArtistSongAdapter(ArtistDetailActivity.this);
		                albumList.setAdapter(sadapter);
		                
		                albumList.setOnScrollListener(new AbsListView.OnScrollListener() {
		                	
		                	int num=-1;

		                  	@Override
		                    public void onScrollStateChanged(AbsListView view, int scrollState) {
		              }

		              @Override
		              public void onScroll(AbsListView view, int firstVisibleItem,
		                      int visibleItemCount, int totalItemCount) {
		            	
		              }
		                });
		                
		                // Row taps reach the click listener that getView puts on each row view,
		                // which toggles its lower panel.
		                albumList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
		                	
		                	
		                    @Override
		                    public void onItemClick(AdapterView<?> arg0, View arg1, int arg2, long arg3) 
		                    {
		                    	
		                    }
		                });
		                
						
		                if(dialog!=null&&dialog.isShowing()){
							dialog.dismiss();
							}
						}
					});	
			}
			else
			{
				Log.d("artistSongList is null", "-111");
				mHandler.post(new Runnable() {
					
					@Override
					public void run() {
						Toast.makeText(ArtistDetailActivity.this, "No songs found.", Toast.LENGTH_LONG).show();
						if(dialog!=null&&dialog.isShowing()){
							dialog.dismiss();
							}
						}
					});	
			}
		}
		
		void setArtistAlbumSongs()
		{
			
		}
		
		/**
		 * Callable from any thread, since the alert is built on the UI thread through mHandler. It
		 * dismisses the progress dialog first and shows a fixed title with the given message; the
		 * Ok button only closes the alert.
		 */
		protected void showMessage(final String title,final String message) {
			mHandler.post(new Runnable() {
				
				@Override
				public void run() {
					try 
					{
						Log.d("msg ", ""+message);
						if(dialog!=null&&dialog.isShowing()){
							dialog.dismiss();
						}
						AlertDialog.Builder builder = new AlertDialog.Builder(ArtistDetailActivity.this);
						AlertDialog alert = builder.create();
						alert.setTitle("There was some problem. Try again later.");
						alert.setMessage(message);
						alert.setButton("Ok",new DialogInterface.OnClickListener() {

						public void onClick(DialogInterface arg0, int arg1) {
							
						}});
						alert.show();
					} 
					catch (Exception e) 
					{
						e.printStackTrace();
					}
				}
			});
			
		}
		
		
		/**
		 * Reads artistAlbumList and urls from the activity when rows are drawn, so both must be
		 * set before it is attached. getItem and getItemId return null and 0; the item click
		 * listener works from positions instead.
		 */
		class ArtistAlbumAdapter extends BaseAdapter {
			Activity context;
			public ImageLoader imageLoader;
			public ArtistAlbumAdapter(Activity context) {

				super();
				
				this.context=context;
				imageLoader=new ImageLoader(getApplicationContext());
				// Sets the activity-wide inflater that the song adapter then reuses.
				inflater = context.getLayoutInflater();
				
			}

			public int getCount() {
				return artistAlbumList.size();
			}
			public Object getItem(int arg0) {
				return null;
			}
			public long getItemId(int arg0) {
				return 0;
			}
			
			public View getView(final int position, View convertView, ViewGroup parent) {
				ViewHolder holder;
				
				
				if (convertView == null)
				{
					holder = new ViewHolder();
					convertView = inflater.inflate(R.layout.row_album, null);
		            holder.albumImg = (ImageView) convertView.findViewById(R.id.albumImage);
		            holder.albumText = (TextView) convertView.findViewById(R.id.album_txt_01);
		            holder.releaseDate=(TextView) convertView.findViewById(R.id.album_txt_02);
		            
		            convertView.setTag(holder);
		        }
				else
				{
		            holder = (ViewHolder) convertView.getTag();
		        }
				
				holder.albumText.setText(artistAlbumList.get(position).getTitle());
				holder.releaseDate.setText(artistAlbumList.get(position).getReleaseDate());
				// A row with no matching URL skips the image load and keeps whatever image its
				// recycled view last showed.
				if(position<urls.size())
				{
					Log.d("url len "+urls.size(), "pos "+position);
					holder.albumImg.setTag(urls.get(position));
					imageLoader.DisplayImage(urls.get(position), ArtistDetailActivity.this, holder.albumImg);
				}
			return convertView;
			}
						
		}
		
		/**
		 * Binds each song row and attaches its play, download, share and favourite handlers. It
		 * needs artistSongList, songImgUrls and the three flag lists, all filled by
		 * setArtistSongs, and keeps row state in those lists rather than in the views so that
		 * recycled rows redraw correctly.
		 */
		class ArtistSongAdapter extends BaseAdapter {
			Activity context;
			public ImageLoader imageLoader;
			public ArtistSongAdapter(Activity context) 
			{

				this.context=context;
				
				// Fetches the system inflater only when the album adapter has not already set one.
				if(inflater==null){
					inflater = (LayoutInflater)ArtistDetailActivity.this.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
				}
				imageLoader=new ImageLoader(getApplicationContext());
			}
			
			public int getCount() {
				return artistSongList.size();
			}
			public Object getItem(int arg0) {
				return null;
			}
			public long getItemId(int arg0) {
				return 0;
			}
			
			
			public View getView(final int position, View convertView, ViewGroup parent) 
			{
				final ViewHolderSongList songHolder;
				
				if (convertView == null)
				{
					// fill data
					songHolder = new ViewHolderSongList();
					convertView = inflater.inflate(R.layout.rows_song, null);
					songHolder.songImg = (ImageView) convertView.findViewById(R.id.songImg);
					songHolder.songName = (TextView) convertView.findViewById(R.id.songText01);
					songHolder.albumName=(TextView) convertView.findViewById(R.id.songText02);
					songHolder.artist=(TextView)convertView.findViewById(R.id.songText03);
					
					songHolder.songPlay=(Button) convertView.findViewById(R.id.songPlayBtn);
					songHolder.songDownload=(Button) convertView.findViewById(R.id.song_download);
					songHolder.shareBtn=(Button) convertView.findViewById(R.id.song_share_btn);
					
		            convertView.setTag(songHolder);
		                		            
		        }
				else
				{
		            songHolder = (ViewHolderSongList) convertView.getTag();
		        }
				
				
				Log.d("inside"," getview"+position);
				// Icons are chosen from the flag lists, not from the recycled view, so a row
				// scrolled back into view shows the right play and download state.
				if(songsChecked.get(position))
				{
					songHolder.songPlay.setBackgroundResource(R.drawable.pause);
				}
				else
				{
					songHolder.songPlay.setBackgroundResource(R.drawable.play);
				}
				
				if(downloadChecked.get(position))
				{
					songHolder.songDownload.setBackgroundResource(R.drawable.download_focus);
				}
				else
				{
					songHolder.songDownload.setBackgroundResource(R.drawable.download);
				}
				
				
				// Captured so the click handlers below can reach this row's lower panel.
				final View view=convertView;
				songHolder.shareBtn.setOnClickListener(new View.OnClickListener() {
					
					@Override
					public void onClick(View v) {
						
						shareDialog=new Dialog(ArtistDetailActivity.this, android.R.style.Theme_Translucent_NoTitleBar);
						shareDialog.setContentView(R.layout.share_popup);
						
						ImageView btn=(ImageView) shareDialog.findViewById(R.id.btn_popup_cancel);
						btn.setOnClickListener(new View.OnClickListener() {
							
							@Override
							public void onClick(View v) {
								shareDialog.cancel();	
							}
						});
						
						ImageView tw=(ImageView) shareDialog.findViewById(R.id.btn_share_twitter);
						tw.setOnClickListener(new View.OnClickListener() {
							
							public void onClick(View arg0) {
								Toast.makeText(ArtistDetailActivity.this, "Twitter clicked...", Toast.LENGTH_SHORT).show();
								if(artistDetails!=null)
									launchtwitter(artistDetails.getTitle());
								if(shareDialog!=null&&shareDialog.isShowing()){
									shareDialog.cancel();
								}
							}
						});
						
						ImageView fbBtn=(ImageView) shareDialog.findViewById(R.id.btn_share_fb);
						fbBtn.setOnClickListener(fbListner);
						shareDialog.show();
						 
					}
				});
				
				
				// Hides the lower panel, marks the row as downloaded, then opens the song's
				// download URL with ACTION_VIEW from a worker thread; the icon change is posted
				// back to the UI thread. Any failure shows "In getting Tracks".
				songHolder.songDownload.setOnClickListener(new View.OnClickListener() {
					
					@Override
					public void onClick(View v) {
						Toast.makeText(ArtistDetailActivity.this, "Download clicked...", Toast.LENGTH_SHORT).show();
						
						view.findViewById(R.id.song_row_lower).setVisibility(View.GONE);
						
						downloadChecked.set(position, true);
						
						
						Thread thread = new Thread(new Runnable(){
							public void run() {
								try
								{
									mHandler.post(new Runnable() {
										
										@Override
										public void run() 
										{
											songHolder.songDownload.setBackgroundResource(R.drawable.download_focus);
										}
									});
									
								 
									Intent myIntent = new Intent(Intent.ACTION_VIEW,Uri.parse(artistSongList.get(position).getDownloadURL()));
									
									startActivity(myIntent);
									
								} 
								catch(Exception ex) 
								{
									showMessage("Error", "In getting Tracks");
								}
							}
						});
						thread.start();
					}
				});
				
				
				
				
				// A tap on the playing row stops it; any other tap loads that row's preview into a
				// new player. The loading toast and progress dialog appear only when this row is
				// not already flagged as playing.
				songHolder.songPlay.setOnClickListener(new View.OnClickListener() {
					
					@Override
					public void onClick(View v) {
						
						view.findViewById(R.id.song_row_lower).setVisibility(View.GONE);
						
						if(!songsChecked.get(position))
						{
							Toast.makeText(ArtistDetailActivity.this, "loading preview please wait...", Toast.LENGTH_LONG).show();
						}
						Log.d("play clicked ", "media @@@@@");
						Thread thread = new Thread(){
							public void run() 
							{
								try
								{
									// Stops only when this row's flag is set and the player is
									// actually playing; a set flag with a stopped player falls
									// through and starts this preview again.
									if(songsChecked.get(position)==true&&mediaPlayer!=null&&mediaPlayer.isPlaying())
									{
										mediaPlayer.stop();
										
										
										mHandler.post(new Runnable() {
											
											@Override
											public void run() {
												songsChecked.set(position, false);
												
												songHolder.songPlay.setBackgroundResource(R.drawable.play);
											}
										});
									}
									else
									{
										// The old player is released before a new one is created,
										// so only one preview plays at a time and its resources
										// are given back. The lock keeps another row's thread from
										// releasing or replacing this player until it is prepared
										// and started.
										MediaPlayer player=new MediaPlayer();
										synchronized(ArtistDetailActivity.this){
										if(mediaPlayer!=null)
										{
											mediaPlayer.release();
										}
										mediaPlayer=player;
										   // The source is the row's preview URL; setDataSource
										   // and prepare throw on a bad or unreachable URL, which
										   // lands in the catch below.
										   mediaPlayer.setDataSource(artistSongList.get(position).getPreviewURL());
				                		
				                		// onPrepared clears every flag, shows pause on this row,
				                		// requests a redraw and then flags this row, so after it
				                		// runs only this row is flagged.
				                		mediaPlayer.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
											
											public void onPrepared(MediaPlayer mp) 
											{
												handler.post(new Runnable() {
													
													@Override
													public void run()
													{
														if(dialog!=null&&dialog.isShowing()){
															dialog.dismiss();
															}
														
														for (int i = 0; i < songsChecked.size(); i++)
														{
															previousPlay.get(position).setBackgroundResource(R.drawable.play);
															songsChecked.set(i, false);
														}
														
														songHolder.songPlay.setBackgroundResource(R.drawable.pause);
														
														notifyDataSetChanged();
														
														songsChecked.set(position, true);
													}
												});
											}
										});
				                		
				                		
				                		// On completion the row goes back to the play icon and its
				                		// flag is cleared, so the next tap starts the preview
				                		// again.
				                		mediaPlayer.setOnCompletionListener(new MediaPlayer.OnCompletionListener() 
				                		{
											
											public void onCompletion(MediaPlayer mp) {
												
												mHandler.post(new Runnable() {
													
													@Override
													public void run() {
														
														if(dialog!=null&&dialog.isShowing()){
															dialog.dismiss();
															}
														
														songHolder.songPlay.setBackgroundResource(R.drawable.play);
														songsChecked.set(position, false);
													
														notifyDataSetChanged();
													}
												});
											}
										});
				                		
				                		
				                		// prepare() blocks until the stream is ready, which is why
				                		// the whole player setup runs on this worker thread and
				                		// not on the UI thread. A screen left meanwhile plays no
				                		// preview.
				                		mediaPlayer.prepare();
				                		if(isFinishing())
				                			mediaPlayer.release();
				                		else
				                			mediaPlayer.start();
										}
									}
		                		} catch (Exception e)
		                		{
		                			e.printStackTrace();
		                			showMessage("Error", "In getting preview");
		                		}
									
								}
							};
							
							// Shown before the thread starts so the dialog is up while prepare
							// blocks; it can be cancelled, and onPrepared or showMessage dismisses
							// it.
							if(!songsChecked.get(position))
							{
								Toast.makeText(ArtistDetailActivity.this, "Use wifi or 3G for better experience", Toast.LENGTH_LONG).show();
								if(dialog!=null&&dialog.isShowing()){
									dialog.dismiss();
								}
								dialog = ProgressDialog.show(ArtistDetailActivity.this, "", "Loading Preview...", true);
								dialog.setCancelable(true);
							}
							
								thread.start();
														
						}
					});
				
				
				// Records the play button now bound to this position.
				previousPlay.set(position, songHolder.songPlay);
				
						
		songHolder.songImg = (ImageView) convertView.findViewById(R.id.songImg);
		songHolder.songName.setText(artistSongList.get(position).getTitle());
		songHolder.albumName.setText(artistSongList.get(position).getAlbumName());
		// For roles [A with X, Y] and [B with Z] the text becomes "X, Y, Z"; a role with a null
		// performer array adds nothing, and with no roles the view keeps whatever its recycled row
		// showed.
		Role[] roles=artistSongList.get(position).getRoles();
		if(roles!=null&&roles.length>0)
		{
			// All performers of all roles, joined with ", ".
			String performers="";
			for (int i = 0; i < roles.length; i++) 
			{
				PerformedBy[] array=roles[i].getPerfomedBy();
				for (int j = 0; array!=null && j < array.length; j++) 
				{
					performers+=(performers.length()==0?"":", ")+array[j].getTitle();
				}
			}
			songHolder.artist.setText(performers);
		}
		
		// Indexed by position with no bounds check, so songImgUrls must hold one entry per song.
		songHolder.songImg.setTag(songImgUrls.get(position));
		imageLoader.DisplayImage(songImgUrls.get(position), ArtistDetailActivity.this, songHolder.songImg);
		
		//for fav song
		final Button favSongBtn=(Button) convertView.findViewById(R.id.song_row_lower).findViewById(R.id.song_fav_btn);
		
		
		// The star's state is looked up in the store on each tap, not cached in the row; the store
		// is opened here and closed by whichever dialog button is pressed.
		favSongBtn.setOnClickListener(new View.OnClickListener() {
			
					
			@Override
			public void onClick(View v) {
				
				favDBAdapter.open();
				if(favDBAdapter.isSongFavourite(artistSongList.get(position).getId()))
				{
					AlertDialog.Builder alertbox = new AlertDialog.Builder(ArtistDetailActivity.this);
					alertbox.setMessage("Remove song from favourites?");
					alertbox.setPositiveButton("Ok", new DialogInterface.OnClickListener() {
				    	
						@Override
						public void onClick(DialogInterface arg0, int arg1) {
							
							// Deletes by song id; a zero count shows no toast and leaves the star
							// unchanged.
							int num=favDBAdapter.deleteSongs(artistSongList.get(position).getId());
							if(num>0)
							{
								mHandler.post(new Runnable() {
									
									@Override
									public void run() {
										Toast.makeText(ArtistDetailActivity.this, "Song deleted", Toast.LENGTH_LONG).show();
										favSongBtn.setBackgroundResource(R.drawable.star);
									}
								});
							}
							
							
							favDBAdapter.close();
							
						}
				    });
				    // Cancel only closes the store opened by the tap.
				    alertbox.setNegativeButton("Cancel", new DialogInterface.OnClickListener() {
				        @Override
				        public void onClick(DialogInterface arg0, int arg1) {
				        	
				        	favDBAdapter.close();
				        }
				    });
					alertbox.show();
				}
				else
				{
					AlertDialog.Builder alertbox = new AlertDialog.Builder(ArtistDetailActivity.this);
					alertbox.setMessage("Add song to favourite?");
					alertbox.setPositiveButton("Ok", new DialogInterface.OnClickListener() {
				    	
						@Override
						public void onClick(DialogInterface arg0, int arg1) {
							
							// A non-negative id counts as added; otherwise the toast and star
							// change are skipped.
							long id=favDBAdapter.insertArtistSongs(artistSongList.get(position));
							
							if(id>=0)
							{
								mHandler.post(new Runnable() {
									
									@Override
									public void run() {
										Toast.makeText(ArtistDetailActivity.this, "Song added to My Favorites under Songs tab.", Toast.LENGTH_LONG).show();
										favSongBtn.setBackgroundResource(R.drawable.star_on);
									}
								});
							}
							
							favDBAdapter.close();
							
						}
				    });
				    alertbox.setNegativeButton("Cancel", new DialogInterface.OnClickListener() {
				        @Override
				        public void onClick(DialogInterface arg0, int arg1) {
				        	
				        	favDBAdapter.close();
				        }
				    });
					alertbox.show();
				}
				
				
			}
		});
		
		
		
		
		// Tapping the row toggles its lower panel between GONE and VISIBLE; the play and download
		// buttons hide it.
		convertView.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View arg0) 
			{
				if(view.findViewById(R.id.song_row_lower).getVisibility()==View.GONE)
				{
					view.findViewById(R.id.song_row_lower).setVisibility(View.VISIBLE);
				}
				else
				{
					view.findViewById(R.id.song_row_lower).setVisibility(View.GONE);
				}
			}
		});
		
		
		return convertView;
		}

		}
	
		/**
		 * Resets both tab icons, lights the album tab and reloads the albums on a worker thread;
		 * an exception only dismisses the dialog and prints its trace.
		 */
		View.OnClickListener albumBtnListner=new View.OnClickListener() {
			
			@Override
			public void onClick(View arg0) 
			{
				setTabButtonBackground();
				albumBtn.setBackgroundDrawable(getResources().getDrawable(R.drawable.albums_on));
				
				if(dialog!=null&&dialog.isShowing()){
					dialog.dismiss();
				}
				dialog=ProgressDialog.show(ArtistDetailActivity.this, "","Loading content, please wait...", true);
				
				Thread thread = new Thread(new Runnable(){
					public void run() {
						try {
							
							setArtistAlbums();
						
						}
						catch (Exception e) 
						{
							mHandler.post(new Runnable() {
								
								@Override
								public void run() {
									if(dialog!=null&&dialog.isShowing()){
										dialog.dismiss();
									}
								}
							});
							e.printStackTrace();
						}
					}
				});
				thread.start();
				
				
			}
		};
		
		/**
		 * Same flow for the song tab through setArtistSongs; an exception dismisses the dialog
		 * without a trace or message.
		 */
		View.OnClickListener songBtnListner=new View.OnClickListener() {
			
			@Override
			public void onClick(View v) 
			{
				setTabButtonBackground();
				songsBtn.setBackgroundDrawable(getResources().getDrawable(R.drawable.songs_on));
				
				if(dialog!=null&&dialog.isShowing()){
					dialog.dismiss();
				}
				dialog=ProgressDialog.show(ArtistDetailActivity.this, "","Loading content, please wait...", true);
				
				Thread thread = new Thread(new Runnable(){
					public void run() {
						try {
							setArtistSongs();
						} catch (Exception e) {
							mHandler.post(new Runnable() {
								
								@Override
								public void run() {
									if(dialog!=null&&dialog.isShowing()){
										dialog.dismiss();
									}
								}
							});
						}
					}
				});
				thread.start();
			}
		};
		
		
		/**
		 * Each caller sets its own tab to the on image right after this, so only one tab shows as
		 * selected.
		 */
		void setTabButtonBackground()
		{
			albumBtn.setBackgroundDrawable(getResources().getDrawable(R.drawable.albums_off));
			
			songsBtn.setBackgroundDrawable(getResources().getDrawable(R.drawable.songs_off));
			
		}
		//for sharing details starts 
		
		//share details
					Dialog shareDialog;
					View.OnClickListener fbListner=new View.OnClickListener() {
						
						@Override
						public void onClick(View arg0) {
							Toast.makeText(ArtistDetailActivity.this, "Facebook clicked...", Toast.LENGTH_SHORT).show();
						
							// wallMsg is set before login so LoginDialogListener can post it once
							// authorization completes. Nothing is posted while the artist details
							// are missing.
							if(artistDetails!=null)
							{
							// For a title X the post reads "listening to Artist X on My Music."
							wallMsg="listening to Artist "+artistDetails.getTitle()+" on My Music.";
							
							if(!fb.isSessionValid()){
							loginAndPostToWall();
							}
							else
							{
							    postOnWall(wallMsg);
							}
							}
							
							if(shareDialog!=null&&shareDialog.isShowing()){
								shareDialog.cancel();
							}
						    
						}
					};
					/**
					 * Looks the artist up in the store on each tap and offers removal or addition;
					 * the store stays open until a dialog button closes it. The insert goes
					 * through insertArtist with cp, and a non-negative id turns the star on.
					 */
					View.OnClickListener favListner=new View.OnClickListener() {
						
						@Override
						public void onClick(View v) {
							
							
							
							favDBAdapter.open();
							boolean ret=favDBAdapter.isArtistFavourite(artist.getId());
							if(ret)
							{
								AlertDialog.Builder alertbox = new AlertDialog.Builder(ArtistDetailActivity.this);
								alertbox.setMessage("Remove artist from favourites?");
								alertbox.setPositiveButton("Ok", new DialogInterface.OnClickListener() {
							    	
									@Override
									public void onClick(DialogInterface arg0, int arg1) {
										// A zero count means nothing matched, so the star stays on
										// and no toast appears.
										int num=favDBAdapter.deleteArtist(artist.getId());
										if(num>0)
										{
											mHandler.post(new Runnable() {
												
												@Override
												public void run() {
													Toast.makeText(ArtistDetailActivity.this, "Artist deleted", Toast.LENGTH_LONG).show();
													favBtn.setBackgroundResource(R.drawable.star);
												}
											});
										}
										
										
										favDBAdapter.close();
										
									}
							    });
							    alertbox.setNegativeButton("Cancel", new DialogInterface.OnClickListener() {
							        @Override
							        public void onClick(DialogInterface arg0, int arg1) {
							        	
							        	favDBAdapter.close();
							        }
							    });
								alertbox.show();
							}
							else
							{
							AlertDialog.Builder alertbox = new AlertDialog.Builder(ArtistDetailActivity.this);
							alertbox.setMessage("Add artist to favourite?");
							alertbox.setPositiveButton("Ok", new DialogInterface.OnClickListener() {
						    	
								@Override
								public void onClick(DialogInterface arg0, int arg1) {
									
									long ret=favDBAdapter.insertArtist(artist,cp);
									
									if(ret>=0)
									{
										mHandler.post(new Runnable() {
											
											@Override
											public void run() {
												Toast.makeText(ArtistDetailActivity.this, "Artist added to My Favorites under Artists tab.", Toast.LENGTH_LONG).show();
												favBtn.setBackgroundResource(R.drawable.star_on);
											}
										});
									}
									
									favDBAdapter.close();
									
								}
						    });
						    alertbox.setNegativeButton("Cancel", new DialogInterface.OnClickListener() {
						        @Override
						        public void onClick(DialogInterface arg0, int arg1) {
						        	
						        	favDBAdapter.close();
						        }
						    });
							alertbox.show();
							}
							
						}

						
					};
					
					
					/**
					 * Only a completed login does anything: it posts the wallMsg that fbListner
					 * set. Facebook errors, dialog errors and cancel are ignored.
					 */
					class LoginDialogListener implements Facebook.DialogListener {
						public void onComplete(Bundle values) {
							Log.d("succed", "test");
						    postOnWall(wallMsg);
						}
						
						public void onFacebookError(FacebookError error) {}
						
						public void onError(DialogError e) {}
						
						public void onCancel() {}
						}
					
					/**
					 * Hands every key to the default handling.
					 */
					@Override
					public boolean onKeyDown(int keyCode, KeyEvent event) 
					{
						return super.onKeyDown(keyCode, event);
					}
					
	
					
					private void loginAndPostToWall() {
						// With FORCE_DIALOG_AUTH the login uses the dialog flow, so the
						// result arrives in LoginDialogListener and not in onActivityResult.
						fb.authorize(ArtistDetailActivity.this, new String[] { "publish_stream" }, Facebook.FORCE_DIALOG_AUTH,new LoginDialogListener());
					}
					
					/**
					 * Sends msg as the "message" parameter in a POST to the Graph path me/feed
					 * through AsyncFacebookRunner; the answer arrives in ReqListner.
					 */
					private void postOnWall(String msg) 
					{
						
						Bundle parameters = new Bundle();
						parameters.putString("message", msg);
						AsyncFacebookRunner mAsyncRunner = new AsyncFacebookRunner(fb);
				        mAsyncRunner.request("me/feed", parameters, "POST", new ReqListner(), null);
					}
					
					/**
					 * Any non-null response is reported as posted and a null one as cancelled; the
					 * toasts go through mHandler so they run on the UI thread whichever thread the
					 * runner calls back on. The exception callbacks do nothing.
					 */
					class ReqListner implements AsyncFacebookRunner.RequestListener {

				          @Override
				          public void onComplete(String response, Object state) {
				            if(response != null) {
				                    	 mHandler.post(new Runnable() {
											
											@Override
											public void run() {
												showToast("Message posted to your facebook wall!");
											}
										});
				            	 }
				            	 else
				            	 {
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
						        public void onFileNotFoundException(
						        		FileNotFoundException e,
						        		Object state) {
						        }

						        @Override
						        public void onMalformedURLException(
						        		MalformedURLException e,
						        		Object state) {
						        }

						        @Override
						        public void onFacebookError(FacebookError e,
						        		Object state) {
						        }
				      
				    }
					
					private void showToast(String message) {
						Toast.makeText(getApplicationContext(), message, Toast.LENGTH_SHORT).show();
					}
					
					/**
					 * Maps a dialog result to a toast: a post_id means posted, no post_id or a
					 * cancel means cancelled, and errors also print their trace.
					 */
					class WallPostDialogListener implements Facebook.DialogListener {

				       @Override
				      public void onComplete(Bundle values) {
				                  final String postId = values.getString("post_id");
				                  if (postId != null) {
				                      showToast("Message posted to your facebook wall!");
				                  } else {                
				                      showToast("Wall post cancelled!");
				                  }
				      }

				      @Override
				      public void onFacebookError(FacebookError error) {
				            showToast("Failed to post to wall!");
				            error.printStackTrace();
				      }

				      @Override
				      public void onError(DialogError e) {
				                  showToast("Failed to post to wall!");
				                  e.printStackTrace();
				      }

				      @Override
				       public void onCancel() {
				                  showToast("Wall post cancelled!");
				                   }
				      }
					
		//twitter library work
					private final TwitterApp.TwDialogListener mTwLoginDialogListener = new TwitterApp.TwDialogListener() {
					    // Runs once a Twitter authorization completes and posts the tweet text
					    // last built by launchtwitter; a failure sends code 1 to tHandler.
					    public void onComplete(String value) {
					    	try
							{
								mTwitter.updateStatus(tweet);
								Toast.makeText(ArtistDetailActivity.this, "Tweet posted successfully",Toast.LENGTH_LONG).show();
							}
					    	 catch (Exception e) {
							   what=1;
							   tHandler.sendMessage(tHandler.obtainMessage(what));
							}
					    }
					
					    public void onError(String value) {
					    }
					};
					/**
					 * Default text; launchtwitter overwrites it before each post or login.
					 */
					String tweet="Listening to songs on My Music";
					
					


					  /**
					   * Builds a new TwitterApp for each share and sets the tweet, so a title X
					   * gives "Listening to X on My Music." With a stored token it posts at once;
					   * otherwise authorize runs and mTwLoginDialogListener posts after the login.
					   */
					  void launchtwitter(String msg)
					   {
						   mTwitter = new TwitterApp(ArtistDetailActivity.this, "YOUR_TWITTER_CONSUMER_KEY","YOUR_TWITTER_CONSUMER_SECRET");
						   mTwitter.setListener(mTwLoginDialogListener);
						   tweet="Listening to "+msg+" on My Music.";
						   
						   
						   if (mTwitter.hasAccessToken()) 
					    	{
								try
								{
									mTwitter.updateStatus(tweet);
									Toast.makeText(ArtistDetailActivity.this, "Tweet posted successfully",Toast.LENGTH_SHORT).show();
								}
						    	 catch (Exception e) {
								   what=1;
								   tHandler.sendMessage(tHandler.obtainMessage(what));
								}
					    	} 
						   else 
						   {
						      mTwitter.authorize();
						   }

					}
					  
					  /**
					   * what 0 shows "Posted to Twitter"; any other value shows the already-posted
					   * text, which is what both failure paths get by sending what=1.
					   */
					  private Handler tHandler = new Handler() {
					        @Override
					        public void handleMessage(Message msg) {
					            boolean error = msg.what != 0;
					            String text = error ? "This has already been posted on twitter." : "Posted to Twitter";
					            Toast.makeText(ArtistDetailActivity.this, text, Toast.LENGTH_SHORT).show();
					       }
					  };
					  
					  
		
}
