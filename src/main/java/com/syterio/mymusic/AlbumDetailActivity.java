/*
 * Shows one album's details and tracks, and lets the user mark the album or single tracks as
 * favourites, stream track previews, open download links and share to Facebook or Twitter. Network
 * and blocking work (JSONData lookups, cover download, MediaPlayer.prepare) runs on worker
 * threads, and the results come back to the UI thread through mHandler, or through imageHandler
 * for the cover bitmap. State shared across these paths includes albumDetails, albumTrackList,
 * favTrackIds, the per-row flag arrays and the single `dialog` progress box that every loading
 * step reuses. onCreate reads the "cp" and "albumID" extras, opens the favourites adapter and
 * starts the load. The track adapter is created only after albumTrackList is set, because its
 * constructor sizes the per-row arrays from that list.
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
import android.media.MediaPlayer.OnCompletionListener;
import android.media.MediaPlayer.OnPreparedListener;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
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

import com.facebook.android.AsyncFacebookRunner;
import com.facebook.android.DialogError;
import com.facebook.android.Facebook;
import com.facebook.android.FacebookError;
import com.google.android.apps.analytics.GoogleAnalyticsTracker;
import com.syterio.mymusic.TwitterApp.TwDialogListener;

import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.net.MalformedURLException;
import java.net.URL;
import java.util.ArrayList;
import java.util.List;

/**
 * Lifecycle: onCreate starts the load, onPause stops a playing preview and closes the favourites
 * store, onResume reopens it, and onDestroy releases the player and ends the analytics session.
 */
public class AlbumDetailActivity extends Activity{
	TextView albumName, artistName, producerName, otherTxt;
	ImageView albumImage;
	ImageView searchBtn, homeBtn;
	ListView trackList;
	TrackListAdapter tadapter;
	AlbumDetails albumDetails;
	/**
	 * Both come from the launching intent; loading runs only when both are non-null. cp is also
	 * stored along with an album favourite.
	 */
	String albumID, cp;
	List<Track> albumTrackList;
	/**
	 * Allocated by TrackListAdapter's constructor with one slot per track.
	 */
	Button[] previousPlay;
	/**
	 * Indexed by list position and sized in TrackListAdapter's constructor. songsChecked[i] is
	 * true while row i's preview plays, which selects the pause icon; downloadChecked[i] keeps row
	 * i's download icon highlighted when its view is recycled.
	 */
	boolean[] songsChecked, downloadChecked;
	Button musicShop, myfav;
	EditText edittext;
	
	/**
	 * Snapshot of this album's favourite track ids, read once after the details load. getView uses
	 * it to pick each row's star icon.
	 */
	List<String> favTrackIds; 
	/**
	 * The field initialiser runs while the activity is built on the main thread, so posts to this
	 * handler run on the UI thread.
	 */
	Handler mHandler = new Handler();
	MediaPlayer mediaPlayer;
	/**
	 * One progress dialog shared by every loading step. Each step dismisses any showing one before
	 * it shows its own, so at most one is on screen.
	 */
	private ProgressDialog dialog = null;
	/**
	 * Set after the details load. favListner queries the database again rather than reading this
	 * flag.
	 */
	boolean isAlbumFav;
	
	Button favBtn, btn_share;
	Dialog shareDialog;
	String wallMsg;
	
	/**
	 * Receives the cover bitmap from the image thread. A null obj, as when decodeStream cannot
	 * decode the data, leaves the current background in place.
	 */
	Handler imageHandler = new Handler()
	{
		public void handleMessage(Message msg)
		{
			if(msg.obj!=null && msg.obj instanceof Bitmap){
			albumImage.setBackgroundDrawable(new BitmapDrawable((Bitmap) msg.obj));}
		}
	};
    
    /**
     * Opened in onCreate and onResume and closed in onPause and onDestroy. Each favourite action
     * also opens it before its query and closes it when the confirm dialog is answered.
     */
    FavouriteDBAdapter favDBAdapter;
    
    /**
     * The session starts in onCreate. Queued events are sent by dispatch() in onPause and on
     * download, and the session stops in onDestroy.
     */
    public GoogleAnalyticsTracker tracker;
    /**
     * Static, so every FavAlbumDataHelper instance writes into whichever connection was opened
     * last.
     */
    public static SQLiteDatabase db;
    
    /**
     * Returns false when there is no active network, in which case getActiveNetworkInfo gives
     * null, and true while the active one is connected or still connecting.
     */
    public boolean isOnline() {
        ConnectivityManager cm =
            (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo netInfo = cm.getActiveNetworkInfo();
        return (netInfo != null && netInfo.isConnectedOrConnecting());
}
    
    /**
     * Handles the Facebook button of the album share popup. With a valid session it posts at once;
     * otherwise it logs in first, and LoginDialogListener then posts wallMsg. The popup is closed
     * in every case.
     */
    OnClickListener fbListner=new OnClickListener()
	{
		@Override
		public void onClick(View arg0) {
			
			Toast.makeText(AlbumDetailActivity.this, "Facebook clicked...", Toast.LENGTH_SHORT).show();
			// Until the album details have loaded, and after they failed to, there is no album to
			// post.
			if(albumDetails != null)
			{
				// Kept in a field because, after a login, the post happens later in
				// LoginDialogListener.onComplete.
				wallMsg = "listening to Album "+albumDetails.getTitle()+"  on My Music.";
				if(fb.isSessionValid())
					postOnWall(wallMsg);
				else
					loginAndPostToWall();
			}
			
			if(shareDialog!=null && shareDialog.isShowing()){
				shareDialog.cancel();
			}
			
			
		}
	};
	
	/**
	 * Attached to favBtn only after the album details load, so albumDetails is set whenever this
	 * runs. It checks the database, then asks to confirm a removal or an addition. Every Ok and
	 * Cancel handler closes the adapter opened here.
	 */
	OnClickListener favListner=new OnClickListener()
	{
		@Override
		public void onClick(View v) {
			favDBAdapter.open();
			
			if(favDBAdapter.isAlbumFavourite(albumDetails.getId()))
			{
				AlertDialog.Builder alertbox = new AlertDialog.Builder(AlbumDetailActivity.this);
				
				// set the message to display
		        alertbox.setMessage("Remove album from favourites?");

		        // set a positive/yes button and create a listener
		        alertbox.setPositiveButton("Ok", new DialogInterface.OnClickListener() {

		            // do something when the button is clicked
		            public void onClick(DialogInterface arg0, int arg1) {
		            	// deleteAlbum returns the number of rows removed. The star is reset only
		            	// when at least one row went.
		            	int num = favDBAdapter.deleteAlbum(albumDetails.getId());
		            	if(num>0)
		            	{
		            		mHandler.post(new Runnable()
		            		{
		            			public void run()
		            			{
		            				Toast.makeText(AlbumDetailActivity.this, "Album deleted", Toast.LENGTH_LONG).show();
		            				favBtn.setBackgroundResource(R.drawable.star);
		            			}
		            		});
		            		
		            	}
		            	favDBAdapter.close();
		            }
		        });

		        // set a negative/no button and create a listener
		        alertbox.setNegativeButton("Cancel", new DialogInterface.OnClickListener() {

		            // do something when the button is clicked
		            public void onClick(DialogInterface arg0, int arg1) {
		            	favDBAdapter.close();
		            }
		        });

		        // display box
		        alertbox.show();
				
				
			}
			else
			{
				AlertDialog.Builder alertbox = new AlertDialog.Builder(AlbumDetailActivity.this);
				
				// set the message to display
		        alertbox.setMessage("Add album to favourite?");

		        // set a positive/yes button and create a listener
		        alertbox.setPositiveButton("Ok", new DialogInterface.OnClickListener() {

		            // do something when the button is clicked
		            public void onClick(DialogInterface arg0, int arg1) {
		            	
		            	// A result of zero or more counts as success. A negative result changes
		            	// nothing and shows no message.
		            	long num = favDBAdapter.insertAlbum(albumDetails, cp);
		            	if(num >= 0)
		            	{
		            		mHandler.post(new Runnable()
		            		{
		            			public void run()
		            			{
		            				Toast.makeText(AlbumDetailActivity.this, "Album added to My Favorites under Albums tab.", Toast.LENGTH_LONG).show();
		            				favBtn.setBackgroundResource(R.drawable.star_on);
		            			}
		            		});
		            		
		            	}
		            	favDBAdapter.close();
		            }
		        });

		        // set a negative/no button and create a listener
		        alertbox.setNegativeButton("Cancel", new DialogInterface.OnClickListener() {

		            // do something when the button is clicked
		            public void onClick(DialogInterface arg0, int arg1) {
		            	favDBAdapter.close();
		            }
		        });

		        // display box
		        alertbox.show();
				
			}
			
		}
	};
	
	/**
	 * Same flow as fbListner, for Twitter: it tweets the album title and then closes the popup.
	 */
	private OnClickListener twitterListner=new OnClickListener()
	{
		@Override
		public void onClick(View arg0) {
			
			Toast.makeText(AlbumDetailActivity.this, "Twitter clicked...", Toast.LENGTH_SHORT).show();
			// As for Facebook, nothing is tweeted without the album details.
			if(albumDetails != null)
				launchtwitter(albumDetails.getTitle());
			if(shareDialog!=null && shareDialog.isShowing()){
				shareDialog.cancel();
			}
			
			
		}
	};
	/**
	 * Builds a new TwitterApp on each call and stores the text in `tweet`. With a saved token it
	 * posts right away on the calling thread. Without one it starts authorization, and
	 * mTwLoginDialogListener posts the stored text once that completes. A failed post sends code 1
	 * to tHandler.
	 */
	void launchtwitter(String msg)
	{	
		mTwitter = new TwitterApp(this, "YOUR_TWITTER_CONSUMER_KEY", "YOUR_TWITTER_CONSUMER_SECRET");
		    
		mTwitter.setListener(mTwLoginDialogListener);
		tweet="Listening to "+ msg +" on My Music."; 
		 if (mTwitter.hasAccessToken()) {
				try
				{
				mTwitter.updateStatus(tweet);
				
				Toast.makeText(AlbumDetailActivity.this, "Tweet posted successfully", Toast.LENGTH_SHORT).show();
				
				}
				catch (Exception e) 
				{
					// Any non-zero code makes tHandler show the "already been posted" text.
					what=1;
					tHandler.sendMessage(tHandler.obtainMessage(what));
				}
			}
			else{		
				mTwitter.authorize();
			}
	}
	private TwitterApp mTwitter;
	/**
	 * Only logs the messages it receives.
	 */
	public Handler nHandler = new Handler() {
		public void handleMessage(Message m) {
			super.handleMessage(m);
			Log.d("inside", "handler");
	    
		}
	};
	/**
	 * Called after Twitter authorization. onComplete posts the text that launchtwitter stored in
	 * `tweet`; errors are ignored.
	 */
	private final TwDialogListener mTwLoginDialogListener = new TwDialogListener() {

		public void onError(String value) {
			}

		public void onComplete(String value) 
		{
			try
			{
			mTwitter.updateStatus(tweet);
			Toast.makeText(AlbumDetailActivity.this, "Tweet posted successfully", Toast.LENGTH_SHORT).show();
			}
			catch (Exception e) 
			{
				what=1;
				tHandler.sendMessage(tHandler.obtainMessage(what));
			}

		}
	};
	
	/**
	 * Message code for tHandler; the code shown only ever sets it to 1.
	 */
	int what;
    
	/**
	 * Default text, which launchtwitter overwrites before any post.
	 */
	String tweet="Listening to songs on My Music";
	/**
	 * Turns a post result into a toast: code 0 shows "Posted to Twitter", any other code shows the
	 * duplicate-post text.
	 */
	private Handler tHandler = new Handler() {
		public void handleMessage(Message msg) {
			String text;
			if (msg.what == 0) {
				text = "Posted to Twitter";
			} else {
				text = "This has already been posted on twitter.";
			}
			Toast.makeText(AlbumDetailActivity.this, text, Toast.LENGTH_SHORT)
					.show();
		}

	};
	
	/**
	 * Builds a new full-screen translucent popup on each click and keeps it in shareDialog so the
	 * Facebook and Twitter listeners can close it. Inside this method the local ImageView named fb
	 * hides the Facebook field of the same name.
	 */
	void shareButtonClicked()
	{
		 shareDialog= new Dialog(this,android.R.style.Theme_Translucent_NoTitleBar);
		    shareDialog.setContentView(R.layout.share_popup);
			ImageView btn=(ImageView) shareDialog.findViewById(R.id.btn_popup_cancel);
			btn.setOnClickListener(new OnClickListener()
			{
				@Override
				public void onClick(View v) {
					shareDialog.cancel();
				}
			});
			ImageView tw=(ImageView) shareDialog.findViewById(R.id.btn_share_twitter);
			tw.setOnClickListener(twitterListner);
			
			ImageView fb=(ImageView) shareDialog.findViewById(R.id.btn_share_fb);
			fb.setOnClickListener(fbListner);
		
		    shareDialog.show();
		    
	}
	
	/**
	 * Facebook client created in onCreate. It is used by the album and track share buttons,
	 * loginAndPostToWall and postOnWall.
	 */
	Facebook fb;
	
	/**
	 * Order matters: views are found first, then listeners are attached, the Facebook client is
	 * created, the extras are read and the favourites store is opened. The load starts last,
	 * because it needs cp, albumID and the views.
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		getWindow().requestFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.album_details);
		albumName = (TextView) findViewById(R.id.album_detail_txt_01);
		artistName = (TextView) findViewById(R.id.album_detail_txt_02);
		producerName = (TextView) findViewById(R.id.album_detail_txt_03);
		otherTxt = (TextView) findViewById(R.id.album_detail_txt_04);
		favBtn = (Button) findViewById(R.id.album_fav_btn);
		btn_share=(Button) findViewById(R.id.album_share_btn);
		musicShop = (Button) findViewById(R.id.albumDetailMusicStoreBtn);
		myfav = (Button) findViewById(R.id.albumDetailMyFavBtn);
		edittext = (EditText) findViewById(R.id.albumDetailEditText);
		
		
		tracker = GoogleAnalyticsTracker.getInstance();
		tracker.startNewSession("YOUR_ANALYTICS_TRACKING_ID", this);
		
		// The shared flag decides which tab button looks selected: true highlights My Favorites,
		// false highlights the music shop.
		if(Utils.FAV_CLICKED){
			musicShop.setBackgroundResource(R.drawable.musicshop);
			myfav.setBackgroundResource(R.drawable.myfavorites_on);
		}
		else
		{
			musicShop.setBackgroundResource(R.drawable.musicshop_on);
			myfav.setBackgroundResource(R.drawable.myfavorites);
		}	
		
		edittext.setOnEditorActionListener(new OnEditorActionListener() {
		    @Override
		    public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
		        boolean handled = false;
		        // Only a key event with IME_NULL triggers a search, as from an Enter key. Checking
		        // ACTION_DOWN stops the matching key-up from starting a second search.
		        // Soft-keyboard actions that arrive with a null event are ignored.
		        if ((event != null) && (event.getAction() == KeyEvent.ACTION_DOWN) && (actionId == EditorInfo.IME_NULL)) {
		        	Log.d("EditorInfo.IME_ACTION_GO", "EditorInfo.IME_ACTION_GO");
					handled = true;
		        	String txt = edittext.getText().toString();
					// onResume copies this shared word back into the box, so the text survives a
					// return to this screen.
					Utils.SEARCH_WORD = txt;	//Search word for Search Activity
					Intent i = new Intent(AlbumDetailActivity.this,SearchActivity.class);
					Bundle b = new Bundle();
					b.putString("value", "" + txt);
					i.putExtras(b);
					startActivity(i);
		        }
		        return handled;
		    }
		});
		searchBtn = (ImageView) findViewById(R.id.albumDetailSearch);
		searchBtn.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				
				// Toggles the search box between GONE and VISIBLE. A box in the INVISIBLE state is
				// left as it is.
				if(edittext.getVisibility() == v.GONE)
					edittext.setVisibility(v.VISIBLE);
				else if(edittext.getVisibility() == v.VISIBLE)
					edittext.setVisibility(v.GONE);
			}
		});
		
		homeBtn = (ImageView) findViewById(R.id.albumDetailHome);
		homeBtn.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// Home and the music shop button do the same thing: clear the favourites flag,
				// open MusicStoreActivity and finish this screen.
				Utils.FAV_CLICKED = false;
				Intent intent = new Intent(AlbumDetailActivity.this,MusicStoreActivity.class);
				startActivity(intent);
				finish();
			}
		});
		
		musicShop.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				Utils.FAV_CLICKED = false;
				Intent intent = new Intent(AlbumDetailActivity.this,MusicStoreActivity.class);
				startActivity(intent);
				finish();
			}
		});
		
		myfav.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// Setting the flag first makes the next screen highlight the My Favorites tab.
				Utils.FAV_CLICKED = true;
				Intent intent = new Intent(AlbumDetailActivity.this,MyFavActivity.class);
				startActivity(intent);
				finish();
			}
		});
		btn_share.setOnClickListener(new OnClickListener()
		{
			@Override
			public void onClick(View arg0) {
				shareButtonClicked();
			}	
		});
		fb = new Facebook("YOUR_FACEBOOK_APP_ID");
		
		// With no extras, cp and albumID stay null. The loader then skips the fetch and reports a
		// connection problem.
		Bundle bundle=getIntent().getExtras();
		if(bundle!=null){
		cp=bundle.getString("cp");
		albumID=bundle.getString("albumID");
		}
				
		favDBAdapter = new FavouriteDBAdapter(this);	
		
		favDBAdapter.open();
		
		albumImage = (ImageView) findViewById(R.id.albumDetailImage);
		trackList = (ListView) findViewById(R.id.albumTracksList);
		
		// Both branches load; only Utils.isConnected differs. With no network the fetch still
		// runs, and its failure shows up as the "Problem in connection" toast.
		if(isOnline())
		{
			Utils.isConnected=true;
			Log.d("inside", "handler connected");
			setAlbumDetailsAndTrackList();
		}
		else
		{
			Utils.isConnected=false;
			Log.d("inside", "handler notconnected");
			setAlbumDetailsAndTrackList();
		}
	}
	
	/**
	 * Shows the progress dialog, then starts a worker that fetches the details and the track list.
	 * It then posts two separate UI runnables, one for the header and one for the list. Each
	 * runnable dismisses the dialog, so whichever runs second finds nothing left to close.
	 */
	void setAlbumDetailsAndTrackList()
	{
		try
			{	
				Log.d("inside", " setAlbumDetailsAndTrackList");
				if(dialog != null && dialog.isShowing()){
					dialog.dismiss();}
				dialog = ProgressDialog.show(AlbumDetailActivity.this, "", "Loading content, please wait...", true);

				Log.d("inside", "after dialog");

				
			new Thread(new Runnable() {
				public void run() {					

					try
		            {		  
						JSONData data = new JSONData();
						// If either id is missing, both fields keep their earlier values, which
						// are null on the first load, and both failure branches below run.
						if(albumID != null && cp != null)
						{
							albumDetails = data.getAlbumDetails(cp, albumID);
							albumTrackList = data.getAlbumTrackList(cp, albumID);
						}
						else
							Log.d("@@@album id or cp", "@@@@@is null");
			    
						
					    if(albumDetails == null)
					    {
					    	Log.d("albumDetails is null", "-111");
					    	mHandler.post(new Runnable() {
					    		public void run() {
					    	Toast.makeText(AlbumDetailActivity.this, "Problem in connection", Toast.LENGTH_LONG).show();
					        if(dialog != null && dialog.isShowing()){
								dialog.dismiss();}
					    		}
					    	});
					    }
					    else
					    {
					    	Log.d("albumDetails is NOT null", "OK");
					    	mHandler.post(new Runnable() {
					    		public void run() {
					    				            
					            // The cover is fetched on yet another thread because this runnable
					            // runs on the UI thread, where blocking network calls are not
					            // allowed. A bad URL or an I/O error is only printed, and the
					            // cover keeps its layout background.
					            new Thread()
					            {
					            	public void run()
					            	{
					            		 try {
								               		InputStream in = (InputStream)new URL(albumDetails.getDisplayImage()).getContent();
								               		Bitmap bitmap = BitmapFactory.decodeStream(in);
								               		in.close();
								               		
								               		Message msg = new Message();
								               		msg.obj = bitmap;
								               		imageHandler.sendMessage(msg);
								               		
							               	} catch (MalformedURLException e) {
							               		e.printStackTrace();
							               	} catch (IOException e) {
							               		e.printStackTrace();
							          }
					            	}
					            }.start();
					            
					            albumName.setText(albumDetails.getTitle());
					            // Role 0 fills the artist line, role 1 the producer line and role
					            // 2 the other line. A role that is missing or null leaves its line
					            // unchanged.
					            Role[] roles = albumDetails.getRoles();
					            if(roles != null && roles.length > 0)
					            {
					            	if(roles[0] != null)
					            	{
					            		PerformedBy [] p = roles[0].getPerfomedBy();
					            		if(p != null && p.length > 0)
					            		{
					            			// Joins the titles with commas, so "A", "B", "C"
					            			// becomes "A, B, C". setText runs on every pass, so
					            			// the final pass shows the whole string.
					            			String str = "";
					            			for(int y = 0;y < p.length;y ++)
					            			{
					            				if(y != p.length -1)
							            			str += p[y].getTitle() + ", ";
					            				else
					            					str += p[y].getTitle();
					            				artistName.setText(str);
					            			}
					            		}
					            	}
					            	
					            	// roles.length - 1 >= 1 means there are at least two roles;
					            	// the check at 571 means at least three.
					            	if(roles.length - 1 >= 1)
					            	if(roles[1] != null)
					            	{
					            		PerformedBy [] p = roles[1].getPerfomedBy();
					            		if(p != null && p.length > 0)
					            		{
					            			String str = "";
					            			for(int y = 0;y < p.length;y ++)
					            			{
					            				if(y != p.length -1)
							            			str += p[y].getTitle() + ", ";
					            				else
					            					str += p[y].getTitle();
					            				producerName.setText(str);
					            			}
					            		}
					            	}
					            	
					            	if(roles.length - 1 >= 2)
					            	if(roles[2] != null)
					            	{
					            		PerformedBy [] p = roles[2].getPerfomedBy();
					            		if(p != null && p.length > 0)
					            		{
					            			String str = "";
					            			for(int y = 0;y < p.length;y ++)
					            			{
					            				if(y != p.length -1)
							            			str += p[y].getTitle() + ", ";
					            				else
					            					str += p[y].getTitle();
					            				otherTxt.setText(str);
					            			}
					            		}
					            	}
					            }
					            					           
					            
					            favBtn.setOnClickListener(favListner);
					            
					            // Opened for the two queries below and closed right after them.
					            favDBAdapter.open();
					            Log.d("albumDetails.getId() ", "albumDetails.getId() "+albumDetails.getId());
					            // Non-favourites keep the layout's default background.
					            if(favDBAdapter.isAlbumFavourite(albumDetails.getId()))
					            {
					            	favBtn.setBackgroundResource(R.drawable.star_on);
					            	isAlbumFav = true;
					            }
					            else
					            		isAlbumFav = false;
					            	
				            	// This runnable was posted before the list runnable on the same
				            	// handler, so it runs first, and favTrackIds is set before the
				            	// adapter is created.
				            	favTrackIds = favDBAdapter.getTracksIds(albumDetails.getId());
				            	favDBAdapter.close();
				            	
				            	if(dialog != null && dialog.isShowing()){
									dialog.dismiss();}
								
					      
					    		}
					    	});
					    }
					    
					    
					    	
					    if(albumTrackList == null)
					    {
					    	Log.d("albumTrackList is null", "-111");
					    	mHandler.post(new Runnable() {
					    		public void run() {
					    	Toast.makeText(AlbumDetailActivity.this, "Album list is null", Toast.LENGTH_LONG).show();
					    	if(dialog != null && dialog.isShowing()){
								dialog.dismiss();}
					    		}
					    	});
					    }
					    else
					    {
					    	Log.d("albumTrackList is NOT null", "OK");
					    	mHandler.post(new Runnable() {
					    		public void run() {
					    	// The adapter is built here, on the UI thread, after albumTrackList is
					    	// set; its constructor sizes the per-row arrays.
					    	tadapter = new TrackListAdapter();
					    	trackList.setAdapter(tadapter);
					    	// Row taps are handled by each row's own click listener in getView, so
					    	// this item listener does nothing.
					    	trackList.setOnItemClickListener(new OnItemClickListener() {

								public void onItemClick(AdapterView<?> arg0,View arg1, int position, long arg3) 
								{
								}
							});
					    	
					    	if(dialog != null && dialog.isShowing()){
								dialog.dismiss();}
					    		}
					    	});
					    }   
					    
						
						
		            }
		            catch(Exception e)
		            {
		            	Log.d("e.getmessage()","msg " + e.getMessage());
		            	mHandler.post(new Runnable() {
		            		public void run()
				    		{
				    		if(dialog != null && dialog.isShowing()){
								dialog.dismiss();}
				    		}
				    	});
		            }
				}
			}).start();
			}
			catch (Exception e) {
				e.printStackTrace();
				mHandler.post(new Runnable() {
            		public void run()
		    		{
		    		if(dialog != null && dialog.isShowing()){
						dialog.dismiss();}
		    		}
		    	});
			}
	}
	
	/**
	 * Posts to mHandler, so worker threads may call it. It closes any progress dialog and shows an
	 * alert with the given title. The message argument is only logged; the alert body is always
	 * the fixed text.
	 */
	protected void showMessage(final String title, final String message) {
	
		mHandler.post(new Runnable() {
			public void run() {
				try {
					Log.d("msg ", ""+message);
					if(dialog != null && dialog.isShowing()){
						dialog.dismiss();}
					
					AlertDialog.Builder b = new AlertDialog.Builder(AlbumDetailActivity.this);
					AlertDialog a = b.create();
					a.setTitle(title);
					
						a.setMessage("There was some problem. Try again later.");
					
					a.setButton("Ok", new DialogInterface.OnClickListener() {

						public void onClick(DialogInterface arg0, int arg1) {
						}
					});
					a.show();
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		});
	}
	
	/**
	 * Releases the player without clearing the field. It is called from playAudio and onDestroy.
	 */
	private void killMediaPlayer() throws Exception{
		if(mediaPlayer!=null)
			mediaPlayer.release();
	}

	/**
	 * prepare() blocks the calling thread until the source is ready, and any earlier player is
	 * released first.
	 */
	private void playAudio(String url) throws Exception
	{
	    killMediaPlayer();
	    mediaPlayer = new MediaPlayer();
	    mediaPlayer.setDataSource(url);
	    mediaPlayer.prepare();
	    mediaPlayer.start();
	}
	
	/**
	 * One row per entry of albumTrackList. A row's position indexes albumTrackList, songsChecked
	 * and downloadChecked alike. getItem and getItemId return fixed values because rows look up
	 * their data by position.
	 */
	class TrackListAdapter extends BaseAdapter
	{
		class ViewHolder 
		{
			TextView songName, albumName, artistName;
			Button playBtn, downloadBtn, favBtn, share_btn;
		}

		LayoutInflater inflater;
			
		public TrackListAdapter() {
			
		inflater=(LayoutInflater)getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			
		// The arrays are allocated only for a non-empty list. With an empty list getCount is 0, so
		// getView never reads them.
		if(albumTrackList!=null && albumTrackList.size()>0){
			previousPlay = new Button[albumTrackList.size()];
			songsChecked= new boolean[albumTrackList.size()];
			downloadChecked= new boolean[albumTrackList.size()];
			for(int i=0; i<albumTrackList.size(); i++){
				songsChecked[i] = false;
				downloadChecked[i]= false;				
				}
		}
		
		}
		
		@Override
		public int getCount() {
			return albumTrackList.size();
		}

		@Override
		public Object getItem(int position) {
			return null;
		}

		@Override
		public long getItemId(int position) {
			return 0;
		}

		/**
		 * Reuses recycled rows through the ViewHolder tag. Every call rebinds all listeners,
		 * because a recycled view may have served another position. Each listener captures this
		 * call's final position, holder and view.
		 */
		@Override
		public View getView(final int position, View v, ViewGroup parent) {
			final View view;
			final ViewHolder holder;
			if(v == null)
			{
				holder = new ViewHolder();
				
				view = inflater.inflate(R.layout.row_album_tracks, null);
				holder.songName = (TextView) view.findViewById(R.id.album_detail_track_txt_01);
				holder.albumName = (TextView) view.findViewById(R.id.album_detail_track_txt_02);
				holder.artistName = (TextView) view.findViewById(R.id.album_detail_track_txt_03);
				holder.playBtn = (Button) view.findViewById(R.id.btn_play_albumDetail);
			
				holder.share_btn=(Button) view.findViewById(R.id.album_share_btn_track);	
				holder.favBtn = (Button) view.findViewById(R.id.album_fav_btn_track);
				holder.downloadBtn = (Button) view.findViewById(R.id.album_download_btn_track);
				
				view.setTag(holder);
			}
			else
			{
				view = v;
				holder = (ViewHolder) view.getTag();
			}
			
			// Even positions such as 0, 2 and 4 use row_even; odd positions use row_odd.
			if (position % 2 == 0)
				view.setBackgroundColor(getResources().getColor(R.color.row_even));
			else
				view.setBackgroundColor(getResources().getColor(R.color.row_odd));
			
			// The star comes from the snapshot taken at load time. Adding or removing a favourite
			// below updates only this row's button.
			if(favTrackIds != null && favTrackIds.size() > 0 && favTrackIds.contains(albumTrackList.get(position).getId()))
				holder.favBtn.setBackgroundResource(R.drawable.star_on);
			else
				holder.favBtn.setBackgroundResource(R.drawable.star);
			
			holder.albumName.setText(albumDetails.getTitle());
			
			
			// Same confirm flow as favListner, but per track. Adding first fetches the track's
			// details over the network on a worker thread.
			holder.favBtn.setOnClickListener(new OnClickListener() 
			{
				
				@Override
				public void onClick(View v) {
					favDBAdapter.open();
					
					if(favDBAdapter.isAlbumTrackFavourite(albumDetails.getId(), albumTrackList.get(position).getId()))
					{
						AlertDialog.Builder alertbox = new AlertDialog.Builder(AlbumDetailActivity.this);
						
						// set the message to display
				        alertbox.setMessage("Remove song from favourites?");

				        // set a positive/yes button and create a listener
				        alertbox.setPositiveButton("Ok", new DialogInterface.OnClickListener() {

				            // do something when the button is clicked
				            public void onClick(DialogInterface arg0, int arg1) {
				            	// Returns the number of rows removed. The star resets only when a
				            	// row was actually deleted.
				            	int num = favDBAdapter.deleteAlbumTrack(albumDetails.getId(), albumTrackList.get(position).getId());
				            	if(num > 0)
				            	{
				            		mHandler.post(new Runnable()
				            		{
				            			public void run()
				            			{
				            				Toast.makeText(AlbumDetailActivity.this, "Song deleted", Toast.LENGTH_LONG).show();
				            				holder.favBtn.setBackgroundResource(R.drawable.star);
				            			}
				            		});
				            	}
				            	favDBAdapter.close();
				            }
				        });

				        // set a negative/no button and create a listener
				        alertbox.setNegativeButton("Cancel", new DialogInterface.OnClickListener() {

				            // do something when the button is clicked
				            public void onClick(DialogInterface arg0, int arg1) {
				            	favDBAdapter.close();
				            }
				        });

				        // display box
				        alertbox.show();
						
						
					}
					else
					{
						AlertDialog.Builder alertbox = new AlertDialog.Builder(AlbumDetailActivity.this);
						
						// set the message to display
				        alertbox.setMessage("Add song to favourite?");

				        // set a positive/yes button and create a listener
				        alertbox.setPositiveButton("Ok", new DialogInterface.OnClickListener() {

				            // do something when the button is clicked
				            public void onClick(DialogInterface arg0, int arg1) {
				            	
				            
				            	// The track details come from the network, so the insert runs off
				            	// the UI thread. The progress dialog is posted to the UI thread,
				            	// and this dialog can be cancelled.
				            	new Thread(new Runnable() {
									public void run() {
										JSONData obj = new JSONData();
										try
										{
											mHandler.post(new Runnable() 
											{
												public void run()
												{
													if (dialog != null && dialog.isShowing())
													{
														dialog.dismiss();
													}
													dialog=ProgressDialog.show(AlbumDetailActivity.this, "", "Adding song to favorite...",true);
													dialog.setCancelable(true);
												}
											});
											TrackDetails td = obj.getTrackDetail(albumDetails.getContent_partner(), albumTrackList.get(position).getId());
											
											// Receives the row position along with the fetched
											// details and the album.
											long num = favDBAdapter.insertAlbumTrack(position,td, albumDetails);
											
											// A negative result goes to showMessage, which also
											// closes the progress dialog.
											if(num >= 0)
							            	{
							            		mHandler.post(new Runnable()
							            		{
							            			public void run()
							            			{
							            				if (dialog != null && dialog.isShowing())
														{
														dialog.dismiss();
														}
							            				Toast.makeText(AlbumDetailActivity.this, "Song added to My Favorites under Songs tab.", Toast.LENGTH_LONG).show();
							            				holder.favBtn.setBackgroundResource(R.drawable.star_on);
							            			}
							            		});
							            	}
											else
												showMessage("Error", "In adding song");
											// The adapter is closed on the success path and in the
											// catch block alike.
											favDBAdapter.close();
										}
										catch(Exception e)
										{
											e.printStackTrace();
											favDBAdapter.close();
											showMessage("Error", "In adding song");
										}
									}
				            	}).start();
				            }
				        });

				        // set a negative/no button and create a listener
				        alertbox.setNegativeButton("Cancel", new DialogInterface.OnClickListener() {

				            // do something when the button is clicked
				            public void onClick(DialogInterface arg0, int arg1) {
				            	favDBAdapter.close();
				            }
				        });

				        // display box
				        alertbox.show();
						
					}
					
					
				}
			});
			// Taken from downloadChecked so that a recycled view shows this position's state.
			if(downloadChecked[position]==true){
				holder.downloadBtn.setBackgroundResource(R.drawable.download_focus);
			}
			else{
				holder.downloadBtn.setBackgroundResource(R.drawable.download);
			}
			holder.downloadBtn.setOnClickListener(new OnClickListener() 
			{
				public void onClick(View v) {
					
					
					Toast.makeText(AlbumDetailActivity.this, "Download clicked...", Toast.LENGTH_SHORT).show();
					// Collapses the row's expanded lower area.
					view.findViewById(R.id.album_detail_row_lower).setVisibility(v.GONE);
					// Set before the fetch, so the icon stays highlighted even when the fetch
					// fails.
					downloadChecked[position]=true;
					
					// The label carries the album title, not the track title.
					tracker.trackEvent(
							"Song Download", // Category
							" Download clicked", // Action
							" Song: " + albumDetails.getTitle(), // Label
							1); // Value
					// Fetches the track details for the download URL, sends the queued analytics
					// events, then hands the URL to whichever app handles ACTION_VIEW. Failures
					// are only printed.
					new Thread(new Runnable() {
						public void run() {
							JSONData obj = new JSONData();
							mHandler.post(new Runnable() 
							{
								public void run()
								{
									holder.downloadBtn.setBackgroundResource(R.drawable.download_focus);
								}
							});
							try
							{
								TrackDetails td = obj.getTrackDetail(albumDetails.getContent_partner(), albumTrackList.get(position).getId());
								Intent myIntent = new Intent(Intent.ACTION_VIEW, Uri.parse(td.getDownloadURL()));
								tracker.dispatch();
							    startActivity(myIntent);
								
							}
							catch(Exception ex)
							{
								ex.printStackTrace();
							}
						}
					}).start();
				}
			});
			
			// Builds the same popup layout as the album share, but its buttons share this track's
			// title. The Twitter button tweets the title, and the Facebook button posts it in
			// quotes.
			holder.share_btn.setOnClickListener(new OnClickListener() 
			{
				@Override
				public void onClick(View v) {
					shareDialog= new Dialog(AlbumDetailActivity.this,android.R.style.Theme_Translucent_NoTitleBar);
				    shareDialog.setContentView(R.layout.share_popup);
					ImageView btn=(ImageView) shareDialog.findViewById(R.id.btn_popup_cancel);
					btn.setOnClickListener(new OnClickListener()
					{
						@Override
						public void onClick(View v) {
							shareDialog.cancel();
						}
					});
					ImageView tw=(ImageView) shareDialog.findViewById(R.id.btn_share_twitter);
					tw.setOnClickListener(new OnClickListener()
					{
						@Override
						public void onClick(View v) {
							view.findViewById(R.id.album_detail_row_lower).setVisibility(v.GONE);
							Toast.makeText(AlbumDetailActivity.this, "Twitter clicked...", Toast.LENGTH_SHORT).show();
							launchtwitter(albumTrackList.get(position).getTitle());
							if(shareDialog!=null && shareDialog.isShowing()){
								shareDialog.cancel();
							}
						}
					});
					
					ImageView fbbtn=(ImageView) shareDialog.findViewById(R.id.btn_share_fb);
					fbbtn.setOnClickListener(new OnClickListener()
					{
						@Override
						public void onClick(View arg0) {
							view.findViewById(R.id.album_detail_row_lower).setVisibility(View.GONE);
							Toast.makeText(AlbumDetailActivity.this, "Please wait...", Toast.LENGTH_SHORT).show();
														
							wallMsg = "listening to song '"+albumTrackList.get(position).getTitle() +"' on My Music.";
							// Without a session, it logs in with three permissions, and
							// LoginDialogListener posts wallMsg afterwards.
							if(fb.isSessionValid())
								postOnWall(wallMsg);
							else
								fb.authorize(AlbumDetailActivity.this, new String[] {"publish_stream", "read_stream", "offline_access" }, Facebook.FORCE_DIALOG_AUTH, new LoginDialogListener());
							if(shareDialog!=null && shareDialog.isShowing()){
								shareDialog.cancel();
							}
						}
					});
					
				    shareDialog.show();
					
				}
			});
						
			
			
			// A true flag shows pause, meaning this row's preview is playing.
			if(songsChecked!=null && songsChecked[position]==true){
				holder.playBtn.setBackgroundResource(R.drawable.pause);
			}
			else{
				  holder.playBtn.setBackgroundResource(R.drawable.play);
	    	}
			
			// A tap on the row toggles its lower area, which holds the extra buttons.
			view.setOnClickListener(new OnClickListener()
			{
				@Override
				public void onClick(View v) {
				     // The lower area toggles between VISIBLE and GONE, and an INVISIBLE area
				     // becomes GONE.
				     if(view.findViewById(R.id.album_detail_row_lower).getVisibility()==View.GONE){
				    	 view.findViewById(R.id.album_detail_row_lower).setVisibility(v.VISIBLE);
				     }
				     else{
				    	 view.findViewById(R.id.album_detail_row_lower).setVisibility(v.GONE);
				     }
				}
			});
			
			holder.songName.setText(albumTrackList.get(position).getTitle());
			// The worker either stops this row's playing preview or starts a new one on the shared
			// player. Straight after starting it, the UI thread shows the loading dialog when this
			// row is not marked as playing, and onPrepared later closes that dialog.
			holder.playBtn.setOnClickListener(new OnClickListener() {
				public void onClick(View v) {
					view.findViewById(R.id.album_detail_row_lower).setVisibility(v.GONE);
					
					if(songsChecked!=null && songsChecked[position]==false){
						Toast.makeText(AlbumDetailActivity.this, "loading preview please wait...", Toast.LENGTH_LONG).show();
					}
					
					Log.d("play clicked ", "media @@@@@");
					new Thread(new Runnable() {
						public void run() {
							JSONData obj = new JSONData();
							try
							{
								// Stops only when this row is marked and the player is actually
								// playing. Otherwise a fresh preview starts, even when the row is
								// still marked but playback has ended.
								if(songsChecked[position] && mediaPlayer!=null && mediaPlayer.isPlaying()){
									mediaPlayer.stop();
									
									mHandler.post(new Runnable()
									{
										public void run() {
											// The flag is cleared on the UI thread, together with
											// the icon change.
											songsChecked[position]=false;
								    		
											holder.playBtn.setBackgroundResource(R.drawable.play);
										}
									});
								}
								
								else{										
									
									// Fetched before taking the lock, so the network wait does not
									// hold other rows back.
									TrackDetails td = obj.getTrackDetail(albumDetails.getContent_partner(), albumTrackList.get(position).getId());
									
									// One player serves all rows, so starting a preview on any row
									// releases whatever was playing before. The lock keeps another
									// row's thread from releasing or replacing this player until it
									// is prepared and started.
									MediaPlayer player=new MediaPlayer();
									synchronized(AlbumDetailActivity.this){
									if(mediaPlayer!=null)
										mediaPlayer.release();
									mediaPlayer=player;
									
									mediaPlayer.setDataSource(td.getPreviewURL());
									// Clears every row's flag, marks this row and refreshes the
									// list so other rows go back to the play icon. The redraw from
									// notifyDataSetChanged runs after this runnable returns, so it
									// already sees this row's flag set.
									mediaPlayer.setOnPreparedListener(new OnPreparedListener() {
										
										@Override
										public void onPrepared(MediaPlayer mp) {
											mHandler.post(new Runnable() {
												public void run() {
													if(dialog != null && dialog.isShowing()){
														dialog.dismiss();}
													
													for(int i=0; i< songsChecked.length; i++){
														songsChecked[i]=false;
													}
													holder.playBtn.setBackgroundResource(R.drawable.pause);
													TrackListAdapter.this.notifyDataSetChanged();
													songsChecked[position]=true;
												}
										});
										}
									});
									// When the preview ends, the row is reset to play and the list
									// is redrawn.
									mediaPlayer.setOnCompletionListener(new OnCompletionListener() 
									{
										@Override
										public void onCompletion(MediaPlayer mp) {
											mHandler.post(new Runnable() 
											{
												public void run() {
													if(dialog != null && dialog.isShowing()){
														dialog.dismiss();}
													holder.playBtn.setBackgroundResource(R.drawable.play);
													songsChecked[position]=false;
													TrackListAdapter.this.notifyDataSetChanged();
											
										}
									});
										}
									});
									// The pause icon appears early, before prepare finishes, to
									// show that the preview is loading.
									mHandler.post(new Runnable() 
									{
										public void run(){
										holder.playBtn.setBackgroundResource(R.drawable.pause);
										}
									});
									// prepare() blocks until the stream is ready, which is why
									// this whole branch runs on a worker thread and not on the UI
									// thread. A screen left meanwhile plays no preview.
									mediaPlayer.prepare();
									if(isFinishing())
										mediaPlayer.release();
									else
										mediaPlayer.start();
									}
								}
							}
							catch(Exception e)
							{
								e.printStackTrace();
								// Any failure, whether lookup, data source or prepare, ends in the
								// generic alert, which also closes the loading dialog.
								showMessage("Error", "In getting preview");
							}
						}
					}).start();
					
					// Runs on the UI thread right after the worker starts. The flag is false here
					// for a new preview, which shows the loading dialog.
					if(songsChecked[position]==false){
						Toast.makeText(AlbumDetailActivity.this, "Use wifi or 3G for better experience", Toast.LENGTH_LONG).show();
						
						if(dialog != null && dialog.isShowing()){
							dialog.dismiss();}
						dialog=ProgressDialog.show(AlbumDetailActivity.this, "", "Loading Preview...",true);
						dialog.setCancelable(true);
					}
									
				}
			});
			return view;
		}
		
	}

	/**
	 * Closes the favourites store and sends queued analytics events. The player is stopped and
	 * released only if it is playing, and then every row is reset to play. A player that is not
	 * playing is left for onDestroy to release.
	 */
	@Override
	protected void onPause() 
	{
		
		super.onPause();
		favDBAdapter.close();
		
		tracker.dispatch();
		try {
			if (mediaPlayer!=null && mediaPlayer.isPlaying()){
				mediaPlayer.stop();
				mediaPlayer.release();
				mediaPlayer=null;
				for(int i=0; i<songsChecked.length; i++){
					songsChecked[i]=false;
				}
				tadapter.notifyDataSetChanged();
			}
		} catch (Exception ex) {
			ex.printStackTrace();
		}
		
	}

	/**
	 * Restores the shared search word and reopens the store that onPause closed.
	 */
	@Override
	protected void onResume() 
	{	
		super.onResume();	
		edittext.setText(Utils.SEARCH_WORD);
		favDBAdapter.open();
	}
	
	/**
	 * Clears the shared search word so the next screen starts with an empty box, releases the
	 * player, closes the store and ends the analytics session started in onCreate.
	 */
	@Override
	public void onDestroy() {
		try {
			Utils.SEARCH_WORD = "";
			killMediaPlayer();
			favDBAdapter.close();
		} catch (Exception e) {
			e.printStackTrace();
		}
		
		tracker.stopSession();
		super.onDestroy();
		
	}
	
	/**
	 * After a successful Facebook login it posts the stored wallMsg. Errors and cancellation are
	 * ignored without any message.
	 */
	class LoginDialogListener implements com.facebook.android.Facebook.DialogListener {
	       
		public void onComplete(Bundle values) {
	         Log.d("succed","test");
	         postOnWall(wallMsg);
	    }
	   public void onFacebookError(FacebookError e) {}
	   public void onError(DialogError e) {}
	   public void onCancel() {}
	}
	
	/**
	 * Result of postOnWall's asynchronous request. A non-null response counts as posted and a null
	 * one as cancelled. The error callbacks do nothing.
	 */
	class ReqListner implements AsyncFacebookRunner.RequestListener {

	    public void onComplete(final String response, final Object state) {

	    	if (response != null) {
	            //post on wall was success
	            //update ui from any thread only via the mHandler
	            mHandler.post(new Runnable() {
	                public void run() {
	                    showToast("Message posted to your facebook wall!");
	                }
	            });
	        }
	        else {
	            mHandler.post(new Runnable() {
	                public void run() {
	                    showToast("Wall post cancelled!");
	                }
	            });
	        }
	    }

	    public void onIOException(IOException e, Object state) {}

	    public void onFileNotFoundException(FileNotFoundException e, Object state) {}

	    public void onMalformedURLException(MalformedURLException e, Object state) {}

	    public void onFacebookError(FacebookError error, Object state) {}

	}
	/**
	 * Treats a result that carries a post_id as posted and one without it as cancelled. Errors
	 * print their stack trace after a toast.
	 */
	class WallPostDialogListener implements com.facebook.android.Facebook.DialogListener {

	    public void onComplete(Bundle values) {
	        final String postId = values.getString("post_id");
	        if (postId != null) {
	            showToast("Message posted to your facebook wall!");
	        }
	        else {
	            showToast("Wall post cancelled!");
	        }
	    }

	    public void onCancel() {
	        showToast("Wall post cancelled!");
	    }

	    public void onError(DialogError e) {
	        showToast("Failed to post to wall!");
	        e.printStackTrace();
	    }

	    public void onFacebookError(FacebookError e) {
	        showToast("Failed to post to wall!");
	        e.printStackTrace();
	    }
	}	
	
	
	/**
	 * Forces the login dialog with the publish_stream permission; LoginDialogListener posts
	 * wallMsg once it completes.
	 */
	private void loginAndPostToWall() {
	    		    fb.authorize(this, new String[] {"publish_stream"}, Facebook.FORCE_DIALOG_AUTH, new LoginDialogListener());
	}
	
	
	/**
	 * Sends a POST to "me/feed" with a "message" parameter. The request runs asynchronously, and
	 * ReqListner reports the result.
	 */
	private void postOnWall(String message) {
	    
		Bundle parameters = new Bundle();
	    parameters.putString("message", message);
		
	    AsyncFacebookRunner mAsyncRunner = new AsyncFacebookRunner(fb);
	    mAsyncRunner.request("me/feed", parameters, "POST",new ReqListner(), null);
	}
	/**
     * This function is used to show short toast messages. 
     * @param message The message to be shown in the toast.
     */
   
    private void showToast(String message){
    	// Uses the application context and has to run on the UI thread; ReqListner reaches it
    	// through mHandler.
    	Toast.makeText(getApplicationContext(), message, Toast.LENGTH_SHORT).show();
    }
    /**
     * Passes every key to the default handling, so Back behaves as usual.
     */
    @Override
    public boolean onKeyDown(int keyCode,KeyEvent event) {
        return super.onKeyDown(keyCode, event);
    }
    
    /**
     * SQLite helper over the "mydb10" database with an album table and an album-song table. The
     * constructor opens the writable database into the static db and creates both tables if
     * missing. The insert methods read the enclosing activity's albumDetails and albumTrackList.
     */
    public class FavAlbumDataHelper
	{
		private static final String DATABASE_NAME = "mydb10";
		private static final String FAV_ALBUM_SONG_TABLE = "fav_album_song_01";
		private static final String FAV_ALBUM_TABLE = "fav_album_03";
		private static final int DATABASE_VERSION = 1;
		private SQLiteStatement insertStmt;
		private Context context;
		
		public FavAlbumDataHelper(Context context) 
		{
			this.context = context;
			OpenHelper openHelper = new OpenHelper(this.context);
			db = openHelper.getWritableDatabase();
			// UNIQUE ... ON CONFLICT REPLACE means adding the same album in the same category
			// again replaces the old row. So insertOrThrow does not throw on such a duplicate; for
			// example, two inserts of album 7 in category 3 leave one row.
			db.execSQL("CREATE TABLE IF NOT EXISTS "+FAV_ALBUM_TABLE+" (album_id TEXT , album_name TEXT, album_category TEXT,album_release TEXT, album_img_name TEXT, UNIQUE(album_category, album_id) ON CONFLICT REPLACE);");
			// A pair (album_id, song_id) appears at most once; a repeated insert replaces the old
			// row.
			db.execSQL("CREATE TABLE IF NOT EXISTS "+FAV_ALBUM_SONG_TABLE+" (album_id TEXT , song_id TEXT, UNIQUE(album_id, song_id) ON CONFLICT REPLACE);");
		}
		
		/**
		 * Closes only an open connection. Since db is static, this closes the connection every
		 * helper instance shares.
		 */
		public void close()
		{
			if(db!=null && db.isOpen())
				db.close();
		}
		
		private class OpenHelper extends SQLiteOpenHelper 
		{
			OpenHelper(Context context) {
				super(context, DATABASE_NAME, null, DATABASE_VERSION);
			}

			@Override
			public void onCreate(SQLiteDatabase db) 
			{
				db.execSQL("CREATE TABLE IF NOT EXISTS "+FAV_ALBUM_TABLE+" (album_id TEXT , album_name TEXT, album_category TEXT,album_release TEXT, album_img_name TEXT, UNIQUE(album_category, album_id) ON CONFLICT REPLACE);");
				db.execSQL("CREATE TABLE IF NOT EXISTS "+FAV_ALBUM_SONG_TABLE+" (album_id TEXT , song_id TEXT, UNIQUE(album_id, song_id) ON CONFLICT REPLACE);");
			}

			/**
			 * Calls onCreate, whose IF NOT EXISTS statements leave existing tables and their rows
			 * in place.
			 */
			@Override
			public void onUpgrade(SQLiteDatabase db, int oldVer, int newVer) 
			{
				Log.w("Example", "Upgrading database, this will drop tables and recreate.");
				onCreate(db);
			}
		}
		
		/**
		 * Builds one album row from albumDetails and the shared Utils.categoryID. It returns the
		 * new row id, or -999 when the insert throws.
		 */
		public long insert()
		{
			Log.d("before ", "inserting");
			ContentValues fav_album = new ContentValues();
				fav_album.put("album_id", albumDetails.getId());
				fav_album.put("album_name", albumDetails.getTitle());
				fav_album.put("album_category",Utils.categoryID);
				fav_album.put("album_release", albumDetails.getReleaseDate());
				fav_album.put("album_img_name", albumDetails.getDisplayImage());
				
				long num;
			try
			{
				num = db.insertOrThrow(FAV_ALBUM_TABLE ,null , fav_album);
			} 
			catch (Exception e) {
				Log.e("error db", e.getMessage().toString());
				// A negative value, so callers that test for >= 0 see a failure.
				num = -999;
			}
			
			return num;
		}
		
		/**
		 * no indexes albumTrackList, so it must be a valid row position.
		 */
		public long insertTrack(int no)
		{
			Log.d("before ", "inserting track");
			ContentValues fav_album_track = new ContentValues();
				fav_album_track.put("album_id", albumDetails.getId());
				fav_album_track.put("song_id", albumTrackList.get(no).getId());
				
				
				long num;
			try
			{
				num = db.insertOrThrow(FAV_ALBUM_SONG_TABLE ,null , fav_album_track);
			} 
			catch (Exception e) {
				Log.e("error db", e.getMessage().toString());
				num = -999;
			}
			
			return num;
		}
		
		/**
		 * Deletes the album's rows in every category and returns how many were removed.
		 */
		public int delete(String album_id)
		{
			return db.delete(FAV_ALBUM_TABLE, "album_id=?" , new String[]{album_id});
		}
		
		public int deleteTrack(String album_id, String song_id)
		{
			return db.delete(FAV_ALBUM_SONG_TABLE, "album_id=? AND song_id=?" , new String[]{album_id, song_id});
		}
		
		/**
		 * True if the album has a row in any category. The cursor is closed on both branches.
		 */
		boolean check(String album_id)
		{
				
				Cursor cursor =db.query(FAV_ALBUM_TABLE, null, "album_id=?", new String[]{album_id}, null, null, null);
				boolean b = false;
				if(cursor.getCount()!=0){
					b = true;
					cursor.close();
				}
				else{
						cursor.close();
						b=false;	
					}
				return b;
		}
		
		/**
		 * True only if this exact album and song pair is stored.
		 */
		boolean checkTrack(String album_id, String song_id)
		{
				
				Cursor cursor =db.query(FAV_ALBUM_SONG_TABLE, null,"album_id=? AND song_id=?", new String[]{album_id, song_id}, null, null, null);
				boolean b = false;
				if(cursor.getCount()!=0){
					b = true;
					cursor.close();
				}
				else{
						cursor.close();
						b=false;	
					}
				return b;
		}
		
		/**
		 * Returns the album's favourite song ids in query order, or an empty list when it has
		 * none.
		 */
		public List<String> selectTracksIds(String album_id)
		{
			List<String> list = new ArrayList<String>();			
			Cursor cursor = db.query(FAV_ALBUM_SONG_TABLE, new String[]{"song_id"},"album_id=?" , new String[]{album_id}, null, null, null);
			if(cursor.moveToFirst())
			{
				do
				{
					list.add(cursor.getString(0));
				} while(cursor.moveToNext());
			}
			cursor.close();
			return list;
		}
	}
 }
