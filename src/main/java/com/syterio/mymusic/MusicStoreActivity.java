/*
 * Drives a music store screen where a category strip, four filter buttons and three tabs (albums,
 * songs, artists) all feed one ListView. Clicks store the choice in static Utils fields, and
 * setList picks one of three loaders. Each loader fetches on a worker thread through JSONData when
 * online or from a SQLite cache through CacheDataHelper when offline, rewrites the cache with
 * network results, then posts to mHandler to install a fresh adapter. Reaching the footer row
 * starts a runnable that appends the next page through lhandler. Song rows add preview playback on
 * one shared MediaPlayer, favourites, downloads and sharing.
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
import android.content.res.Configuration;
import android.content.res.Resources;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.database.sqlite.SQLiteStatement;
import android.graphics.Color;
import android.media.MediaPlayer;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.DisplayMetrics;
import android.util.Log;
import android.util.TypedValue;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.Window;
import android.view.inputmethod.EditorInfo;
import android.widget.AbsListView;
import android.widget.AbsListView.OnScrollListener;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.HorizontalScrollView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.adwhirl.AdWhirlLayout;
import com.facebook.android.AsyncFacebookRunner;
import com.facebook.android.AsyncFacebookRunner.RequestListener;
import com.facebook.android.DialogError;
import com.facebook.android.Facebook;
import com.facebook.android.FacebookError;
import com.google.android.apps.analytics.GoogleAnalyticsTracker;
import com.syterio.mymusic.TwitterApp.TwDialogListener;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.net.MalformedURLException;
import java.util.ArrayList;
import java.util.List;

/**
 * Implements AdWhirlLayout.AdWhirlInterface only through the empty adWhirlGeneric below. Every
 * list, and each list of URLs or flags kept parallel to it, is replaced only inside runnables
 * posted to the UI thread and grown only by the pagination runnables' lhandler posts, so the
 * adapters always read them on the UI thread.
 */
public class MusicStoreActivity extends Activity implements AdWhirlLayout.AdWhirlInterface {

    /**
     * The four horizontal filter buttons. Exactly one shows its "_on" drawable at a time: each
     * listener first calls setbuttonbackground to turn all four off, then turns its own on,
     * matching the value it stores in Utils.HORIZONTAL.
     */
    private Button arrivalBtn;
    private Button featuredBtn;
    private Button hotBtn;
    private Button allBtn;

    /**
     * The three tab images; setTabButtonBackground turns all of them off before the chosen tab is
     * switched on, mirroring Utils.VERTICAL.
     */
    private ImageView albumBtn;
    private ImageView songsBtn;
    private ImageView artistBtn;

    /**
     * One ListView serves all three tabs. Each loader swaps in its own adapter, scroll listener
     * and item click listener and re-adds the shared footer, so whichever loader finishes last
     * decides what the list shows.
     */
    private ListView mainList;
    /**
     * Rebuilt by each load of its tab; onDestroy stops only this adapter's image loader thread.
     */
    private NewRelAdapter mainListAdapter;
    private SongAdapter sadapter;
    private ArtistAdapter artistadapter;

    /**
     * Created on the UI thread with the activity; only the MediaPlayer prepared callback posts
     * through it, so the dialog and play icon changes that follow preparation run on the UI
     * thread.
     */
    private Handler handler = new Handler();
    /**
     * The single preview player shared by every song row. The play thread releases and replaces it
     * while holding the activity's monitor; onPause stops and releases it only while it is
     * playing, and onDestroy releases it through killMediaPlayer.
     */
    private MediaPlayer mediaPlayer;
    /**
     * One entry per song position. SongAdapter fills it with placeholder buttons, getView
     * overwrites the entry at each bound position with that row's real play button, and the
     * prepared callback walks all entries to show the play icon again. Song pagination adds a
     * placeholder per new song so getView's set(position) stays in range.
     */
    private ArrayList<Button> pplay;
    /**
     * Per-song flags parallel to songList: true means that row's preview is playing and it shows
     * the pause icon. Its size must track songList, which is why the loader, the SongAdapter
     * constructor and song pagination all add one entry per song.
     */
    private ArrayList<Boolean> schkd;
    /**
     * Per-song flags parallel to songList: true once the row's download button was tapped, so
     * later rebinds keep the highlighted download icon.
     */
    private ArrayList<Boolean> dwchkd;

    private Button myFavBtn;
    private ImageView homeButton;

    /* EditText, Button for search */
    private EditText edittext;
    /**
     * Only toggles the search field's visibility; the search itself starts from the field's editor
     * action.
     */
    private ImageView searchBtn;

    private LayoutInflater inflater;
    /**
     * Created with the activity on the UI thread, so loaders started in onCreate can post before
     * onResume; background threads post all UI updates through it.
     */
    private Handler mHandler = new Handler();
    /**
     * Starts empty rather than null, so the first setCategoriesGallery call while online fetches
     * from the network; once filled, later calls reuse it and only rewrite the cache.
     */
    private List<Category> categoryList = new ArrayList<Category>();
    /**
     * Albums shown in the album tab, replaced by setAlbumList and extended by getDataOnListEnd;
     * index i always matches urls index i.
     */
    private List<Albums> albumList;
    private List<String> urls;
    /**
     * Image URLs parallel to artistList, read by ArtistAdapter.getView at the same position.
     */
    private List<String> artistimgUrls;
    /**
     * Image URLs parallel to songList; SongAdapter.getView reads it without a bounds check, so
     * every song added must add its URL too.
     */
    private List<String> surls;
    private List<Song> songList;
    private List<Artist> artistList;

    private Dialog addialog;
    /**
     * Shared by both data helpers. Each helper constructor replaces it with a newly opened
     * database, and loaders close it after use, holding CacheDataHelper's class lock from the
     * helper's construction to the close.
     */
    private SQLiteDatabase db;
    /**
     * The one progress dialog the screen shows. Every caller dismisses a showing dialog before
     * storing a new one here, because once the field is overwritten the old dialog could no longer
     * be dismissed through it.
     */
    private ProgressDialog dialog = null;
    /* variables for SDK use */
    private static final String[] PERMISSIONS = new String[] { "publish_stream" };
    private Facebook fb;
    /**
     * Set by the Facebook share button before it checks the session, so LoginDialogListener can
     * post the same text once a login finishes.
     */
    private String wallMsg;
    /**
     * Opened in onCreate and onResume and closed in onPause and onDestroy; song rows also open and
     * close it around each favourite lookup, so any code that uses it must open it first.
     */
    FavouriteDBAdapter favDBAdapter;
    /**
     * Recreated on each share tap; its buttons cancel it after acting.
     */
    Dialog shareDialog;
    /**
     * Scroll hint arrows shown or hidden by the strip's touch listener.
     */
    private ImageView leftArrow;
    private ImageView rightArrow;

    /**
     * Labels of the latest selection, read only to build analytics event strings. Being static,
     * they outlive the activity and carry their values into the next instance.
     */
    public static String category;
    public static String subcategory;
    public static String type;
    public static String group;
    /**
     * Each is set just before tracking a click on an album or artist row.
     */
    public static String AlbumName;
    public static String SongName;
    public static String ArtistName;
    /**
     * Width in pixels of all category labels together, recomputed on each touch of the strip and
     * compared with the scroll offset to hide the right arrow.
     */
    public static int maxScrollX;

    /**
     * Holds the category strip; the post-load highlight reads the labels through its first child.
     */
    HorizontalScrollView scroll;

    /**
     * Container that setCategoriesGallery empties and refills with one label per category.
     */
    LinearLayout lin;
    /**
     * One label per category, index matching categoryList. Rebuilt on each strip build; the click
     * listeners and the post-load highlight loop over categoryList.size() entries of it, so it
     * must be rebuilt whenever categoryList changes.
     */
    TextView[] txtArray;
    /**
     * Rechecks connectivity on any message, ignoring its contents, and rebuilds the category strip
     * either way; offline it also dismisses a showing progress dialog and tells the user the
     * screen works offline. Created at field init, so it handles messages on the UI thread.
     */
    public Handler nHandler = new Handler()
    {
        @Override
        public void handleMessage(Message msg)
        {
            super.handleMessage(msg);
            if (isOnline())
            {
                Utils.isConnected = true;
                setCategoriesGallery();
            }
            else
            {
                Utils.isConnected  = false;
                if(dialog != null && dialog.isShowing())
                {
                    dialog.dismiss();
                }
                setCategoriesGallery();

                Toast.makeText(MusicStoreActivity.this, "Working in offline mode", Toast.LENGTH_LONG).show();
            }
        }

    };

    /**
     * getActiveNetworkInfo returns null when no network is active, for example in airplane mode,
     * which counts as offline; a network that is still connecting already counts as online.
     */
    public boolean isOnline()
    {
        ConnectivityManager cm = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo netInfo = cm.getActiveNetworkInfo();
        if (netInfo != null && netInfo.isConnectedOrConnecting())
        {
            return true;
        }
        return false;
    }

    /** Called when the activity is first created. */
    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);

        // requestFeature must run before setContentView, otherwise the platform throws; removing
        // the title bar leaves the layout's own header on top.
        getWindow().requestFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.firsttab);

        lin = (LinearLayout)findViewById(R.id.layout_linear);
        inflater = this.getLayoutInflater();

        scroll = (HorizontalScrollView)findViewById(R.id.scroll_view);

        arrivalBtn =(Button) findViewById(R.id.arrival);
        featuredBtn=(Button)findViewById(R.id.featured);
        hotBtn=(Button)findViewById(R.id.hot);
        allBtn=(Button)findViewById(R.id.all);

        albumBtn = (ImageView)findViewById(R.id.albums);
        songsBtn = (ImageView)findViewById(R.id.songs);
        artistBtn = (ImageView)findViewById(R.id.artists);
        myFavBtn = (Button)findViewById(R.id.myFavBtn);
        homeButton = (ImageView)findViewById(R.id.myMusicHome);
        leftArrow = (ImageView)findViewById(R.id.leftBTN);
        rightArrow = (ImageView)findViewById(R.id.rightBTN);
        edittext = (EditText)findViewById(R.id.musicStoreEditText);
        searchBtn= (ImageView)findViewById(R.id.search);



        // Shows New Arrivals as selected to match the default filter stored in Utils.HORIZONTAL
        // below.
        arrivalBtn.setBackgroundDrawable(getResources().getDrawable(R.drawable.newarrivals_on));

        arrivalBtn.setOnClickListener(arrivalbtnListner);
        featuredBtn.setOnClickListener(featuredbtnListner);
        hotBtn.setOnClickListener(hotbtnListner);
        allBtn.setOnClickListener(allbtnListner);

        albumBtn.setOnClickListener(albumBtnListner);
        songsBtn.setOnClickListener(songBtnListner);
        artistBtn.setOnClickListener(artistBtnListner);
        edittext.setOnEditorActionListener(searchEditTextActionListner);
        searchBtn.setOnClickListener(searchBtnListner);
        homeButton.setOnClickListener(homeBtnListner);
        myFavBtn.setOnClickListener(myfavBtnListner);


        // First open of the favourites store; onResume opens it again after every pause.
        favDBAdapter = new FavouriteDBAdapter(this);
        favDBAdapter.open();

        /* default settings for categories */
        Utils.HORIZONTAL = H_Menu.NEW_ARRIVALS;
        Utils.VERTICAL = V_Menu.ALBUMS;

        // Facebook client used by the share button; its session decides between posting at once
        // and showing the login dialog.
        fb = new Facebook("YOUR_FACEBOOK_APP_ID");

        // Analytics session started here; hits are sent on pause and on back, and the session ends
        // in onDestroy.
        tracker=GoogleAnalyticsTracker.getInstance();
        tracker.startNewSession("YOUR_GA_PROPERTY_ID",this);

        // The single loading row reused by every tab. Loaders remove it once per attached copy
        // before adding it back, so the list never carries it twice, and removing it stops the
        // footer-reach test from firing.
        footer = inflater.inflate(R.layout.footer, null);
        mainList = (ListView) findViewById(R.id.newReleaseList);
        // Both branches build the category strip, which then loads the current tab. Online, the
        // default analytics labels are set and one event sent; category may still hold null or a
        // previous instance's value here, because it is assigned only when the posted
        // strip-building runnable runs.
        if (isOnline())
        {
            Utils.isConnected = true;
            setCategoriesGallery();
            group="Music Shop";
            subcategory="New Arriaval";
            type="Album";
            tracker.trackEvent("MusicDefaultValue","onCreateActivity", "category Clicked is:"+category+ "subcategory is:"+subcategory+ "type is:"+type,1);
        }
        else
        {
            Utils.isConnected  = false;
            // On a first launch dialog is still null, so this only matters if one is already
            // showing; offline, the strip is filled from the cache.
            if(dialog != null && dialog.isShowing())
            {
                dialog.dismiss();
            }
            setCategoriesGallery();

            Toast.makeText(MusicStoreActivity.this, "Working in offline mode", Toast.LENGTH_LONG).show();
        }

        scroll.setHorizontalFadingEdgeEnabled(true);
        // Runs on every touch of the strip. The per-label width is chosen by exact density bucket
        // (65, 55, 68 or 70 dp for low, medium, high and extra-high) and converted to pixels; on
        // any other density nothing here changes and the arrows keep their state.
        scroll.setOnTouchListener(new View.OnTouchListener()
        {
            // shows or hides the scroll arrows depending on the scroll position and screen density
            @Override
            public boolean onTouch(View v, MotionEvent event)
            {
                Resources r = MusicStoreActivity.this.getResources();
                DisplayMetrics metrics = new DisplayMetrics();
                MusicStoreActivity.this.getWindowManager().getDefaultDisplay().getMetrics(metrics);
                if (metrics.densityDpi==DisplayMetrics.DENSITY_LOW)
                {
                    // applyDimension multiplies dp by the density scale; at low density (0.75) a
                    // label is 48.75 px, and 12 categories give maxScrollX = (int) 585.0 = 585.
                    float px = TypedValue.applyDimension(
                            TypedValue.COMPLEX_UNIT_DIP, 65, r.getDisplayMetrics()
                    );
                    maxScrollX = (int) (MusicStoreActivity.this.categoryList.size() * px);
                    // Example: with maxScrollX at 585, a scroll offset of 600 hides the right
                    // arrow and an offset of 300 shows it.
                    if (Math.abs(scroll.getScrollX()) >= maxScrollX)
                        rightArrow.setVisibility(View.GONE);
                    else if (scroll.getScrollX() <=maxScrollX)
                        rightArrow.setVisibility(View.VISIBLE);

                    if (scroll.getScrollX() == 0)
                        leftArrow.setVisibility(View.GONE);
                    else
                        leftArrow.setVisibility(View.VISIBLE);
                }
                else if (metrics.densityDpi==DisplayMetrics.DENSITY_MEDIUM)
                {
                    // At medium density the scale is 1.0, so each label is 55 px and 10 categories
                    // give maxScrollX 550.
                    float pxMEDIUM = TypedValue.applyDimension(
                            TypedValue.COMPLEX_UNIT_DIP, 55, r.getDisplayMetrics()
                    );
                    maxScrollX = (int) (MusicStoreActivity.this.categoryList.size() * pxMEDIUM);
                    if (Math.abs(scroll.getScrollX()) >= maxScrollX)
                        rightArrow.setVisibility(View.GONE);
                    else if (scroll.getScrollX() < maxScrollX)
                        rightArrow.setVisibility(View.VISIBLE);

                    if (scroll.getScrollX() == 0)
                        leftArrow.setVisibility(View.GONE);
                    else
                        leftArrow.setVisibility(View.VISIBLE);
                }
                else if (metrics.densityDpi==DisplayMetrics.DENSITY_HIGH)
                {
                    // At high density the scale is 1.5, so each label is 102 px and 8 categories
                    // give maxScrollX 816; here the left arrow stays hidden until the offset
                    // passes 100 px rather than 0.
                    float pxhigh = TypedValue.applyDimension(
                            TypedValue.COMPLEX_UNIT_DIP, 68, r.getDisplayMetrics()
                    );
                    maxScrollX = (int) (MusicStoreActivity.this.categoryList.size() * pxhigh);
                    if (Math.abs(scroll.getScrollX()) >= maxScrollX)
                        rightArrow.setVisibility(View.GONE);
                    else if (scroll.getScrollX() < maxScrollX)
                        rightArrow.setVisibility(View.VISIBLE);

                    if (scroll.getScrollX() <= 100)
                        leftArrow.setVisibility(View.GONE);
                    else
                        leftArrow.setVisibility(View.VISIBLE);
                }
                else if (metrics.densityDpi==DisplayMetrics.DENSITY_XHIGH)
                {
                    // At extra-high density the scale is 2.0, giving 140 px per label; the left
                    // arrow stays hidden below a 10 px offset.
                    float pxXhigh = TypedValue.applyDimension(
                            TypedValue.COMPLEX_UNIT_DIP, 70, r.getDisplayMetrics()
                    );
                    maxScrollX = (int) (MusicStoreActivity.this.categoryList.size() * pxXhigh);
                    if (Math.abs(scroll.getScrollX()) >= maxScrollX)
                        rightArrow.setVisibility(View.GONE);
                    else if (scroll.getScrollX() < maxScrollX)
                        rightArrow.setVisibility(View.VISIBLE);



                if (scroll.getScrollX() < 10)
                    leftArrow.setVisibility(View.GONE);
                else
                    leftArrow.setVisibility(View.VISIBLE);
                }

                // Returning false leaves the touch unconsumed, so the strip keeps scrolling
                // normally.
                return false;
            }
        });

    }

    @Override
    protected void onRestart()
    {
        super.onRestart();
    }

    @Override
    protected void onResume()
    {
        // Reopens the favourites store that onPause closed and restores the last search word,
        // which the search action saves and onDestroy clears.
        super.onResume();
        favDBAdapter.open();
        edittext.setText(Utils.SEARCH_WORD);

        // Loader threads post their UI work through mHandler.
        mHandler = new Handler();
    }

    /**
     * Created on the UI thread; the three pagination runnables post their list changes through it
     * instead of mHandler.
     */
    Handler lhandler = new Handler();

    /* load the categories and build the category strip */
    void setCategoriesGallery() {
        try
        {
            // Dismissing before replacing keeps an earlier dialog from staying on screen with no
            // reference left to close it. The new one stays up until the loader started by setList
            // replaces or dismisses it, or an error path dismisses it.
            if(dialog != null && dialog.isShowing())
            {
                dialog.dismiss();
            }
            dialog = ProgressDialog.show(MusicStoreActivity.this, "","Loading content please wait...");
            // Network and database work runs on this thread; every view change below goes through
            // mHandler.post so it runs on the UI thread.
            Thread t = new Thread(new Runnable()
            {

                @Override
                public void run()
                {
                    try
                    {
                        if(Utils.isConnected)
                        {
                            // Fetches only when no categories are held yet; a filled list is kept
                            // as it is and just written back to the cache below.
                            if(categoryList == null || (categoryList != null && categoryList.size() == 0))
                            {
                                JSONData data = new JSONData();
                                try
                                {
                                    // Any exception from the network fetch falls back to the
                                    // cached categories instead of failing the screen.
                                    categoryList = data.getCategoryList();
                                }
                                catch (Exception ex)
                                {
                                    // The class lock is held from the helper's construction, which
                                    // replaces db, to the close, so another loader cannot swap or
                                    // close db in between.
                                    synchronized (CacheDataHelper.class)
                                    {
                                        CacheDataHelper helper = new CacheDataHelper(MusicStoreActivity.this);
                                        categoryList = helper.getCatListFromCache();
                                        if(db != null && db.isOpen())
                                        {
                                            db.close();
                                        }
                                    }
                                }
                            }
                        }
                        else
                        {
                            synchronized (CacheDataHelper.class)
                            {
                                CacheDataHelper helper = new CacheDataHelper(MusicStoreActivity.this);
                                categoryList = helper.getCatListFromCache();
                                if(db != null && db.isOpen())
                                {
                                    db.close();
                                }
                            }
                        }

                        // A non-null list, even an empty one from an empty cache, builds the
                        // strip; only a null from getCategoryList takes the error branch below,
                        // because the cache reader always returns a list.
                        if (categoryList != null)
                        {
                            mHandler.post(new Runnable()
                            {
                                @Override
                                public void run()
                                {

                                    // Chooses the starting category by name, comparing
                                    // case-insensitively with "bollywood"; if none matches, the
                                    // fixed ID "5" is used. Every rebuild resets Utils.categoryID
                                    // this way, so tab switches and the home button start from
                                    // this category rather than the last one clicked.
                                    String id = null;
                                    Utils.categoryList = categoryList;
                                    int i = 0;
                                    for (i = 0; i < categoryList.size(); i++)
                                    {
                                        if (categoryList.get(i).getName().equalsIgnoreCase("bollywood"))
                                        {
                                            id = categoryList.get(i).getId();
                                            break;
                                        }
                                    }
                                    if (id != null)
                                    {
                                        Utils.categoryID = id;
                                        Log.d("cat id is ", "not null");
                                    }
                                    else
                                    {
                                        Utils.categoryID = "5";
                                        Log.d("cat id is ", "null");
                                    }

                                    // Sized to the new list so each index matches categoryList.
                                    txtArray = new TextView[categoryList.size()];

                                    // Clears the previous labels so a rebuild does not append a
                                    // second set.
                                    lin.removeAllViews();
                                    for (i = 0; i < categoryList.size(); i++)
                                    {
                                        txtArray[i] = (TextView) inflater.inflate(R.layout.gallery_item, null);
                                        txtArray[i].setText(categoryList.get(i).getName());

                                        // One analytics event is sent per label while building,
                                        // and category ends up holding the last category's name.
                                        category=categoryList.get(i).getName();
                                        // Captures the loop index so each label's listener reads
                                        // its own category.
                                        final int index=i;
                                        tracker.trackEvent("Music Category",category+ "Cilcked", " category Clicked is:"+category+ " subcategory is:"+subcategory+ " type is:"+type,1);
                                        txtArray[i].setOnClickListener(new OnClickListener()
                                        {
                                            @Override
                                            public void onClick(View v)
                                            {
                                                // Records the chosen index; catSel is written only
                                                // here.
                                                catSel = index;
                                                category=categoryList.get(index).getName();
                                                tracker.trackEvent("Music Category",category+ "Cilcked", " category Clicked is:"+category+ " subcategory is:"+subcategory+ " type is:"+type,1);

                                                // reset all labels, then highlight the clicked one
                                                for(int j=0 ; j < categoryList.size(); j++)
                                                {
                                                    txtArray[j].setTextColor(Color.LTGRAY);
                                                    txtArray[j].setShadowLayer(0, 0, 0, Color.LTGRAY);
                                                }
                                                ((TextView)v).setTextColor(Color.WHITE);
                                                ((TextView)v).setShadowLayer(4, 0, 0, Color.WHITE);

                                                // Loaders read Utils.categoryID on their own thread,
                                                // so it is switched before setList starts them; the
                                                // reload keeps the current tab and filter.
                                                Utils.categoryID = categoryList.get(index).getId();
                                                setList();
                                            }
                                        });
                                        // Adds at index i so label order matches list order.
                                        lin.addView(txtArray[i], i);
                                    }

                                }
                            });
                        }
                        // Reached only when the network returned null; the user sees a toast and
                        // no list loads.
                        if (categoryList == null)
                        {
                            Log.d("cat list in gallery is null", "-111");
                            mHandler.post(new Runnable()
                            {
                                @Override
                                public void run()
                                {
                                    if(dialog != null && dialog.isShowing())
                                    {
                                        dialog.dismiss();
                                    }
                                    Toast.makeText(MusicStoreActivity.this, "Problem in connection", Toast.LENGTH_LONG).show();
                                }
                            });
                        }
                        else
                        {
                            // Only network results refresh the cache; offline, the list just read
                            // from it is kept as it is.
                            if (Utils.isConnected)
                            {
                                synchronized (CacheDataHelper.class)
                                {
                                    CacheDataHelper chelper = new CacheDataHelper(MusicStoreActivity.this);
                                    // CacheDataHelper.insert also clears the table before
                                    // inserting, so afterwards cache_categories holds exactly this
                                    // list; db is set to null only here, after the close.
                                    db.delete("cache_categories", null, null);
                                    chelper.insert(categoryList);
                                    if(db != null && db.isOpen())
                                    {
                                        db.close();
                                        db = null;
                                    }
                                }
                            }
                            // mHandler runs posts in order, so this runs after the strip-building
                            // post above and txtArray already holds the new labels. It greys every
                            // label, highlights the first child and then calls setList: an empty
                            // strip makes getChildAt(0) null, the resulting exception is
                            // swallowed, and loading still goes on.
                            mHandler.post(new Runnable()
                            {

                                @Override
                                public void run()
                                {
                                    LinearLayout lin=(LinearLayout)scroll.getChildAt(0);
                                    try
                                    {
                                        for(int i=0 ; i < categoryList.size(); i++)
                                        {
                                            txtArray[i].setTextColor(Color.LTGRAY);
                                        }
                                        ((TextView)lin.getChildAt(0)).setTextColor(Color.WHITE);
                                        ((TextView)lin.getChildAt(0)).setShadowLayer(4, 0, 0, Color.WHITE);
                                    }
                                    catch(Exception ex)
                                    {

                                    }
                                    // Starts the loader for the current tab, which shows its own
                                    // progress dialog.
                                    setList();
                                }
                            });


                        }

                    }
                    catch (Exception ex)
                    {

                        // Any failure on this thread ends in showMessage, which posts an alert to
                        // the UI thread and dismisses the progress dialog.
                        showMessage("Error", ex.getLocalizedMessage());
                    }


                }
            });
            t.start();
        }
        catch (Exception e)
        {

            showMessage("Error", e.getLocalizedMessage());
        }
    }

    void setAlbumList()
    {
        try
        {
            Log.d("inside", " setalbum");
            if(dialog != null && dialog.isShowing())
            {
                dialog.dismiss();
            }
            // setList's album branch has just shown a dialog; it is dismissed here and replaced
            // with this indeterminate one, which the posted install step dismisses.
            dialog = ProgressDialog.show(this, "", "Loading...", true);
            Thread t = new Thread(new Runnable()

            {
                @Override
                public void run()
                {
                    try
                    {
                        List<Albums> albums;
                        if(Utils.isConnected)
                        {
                            JSONData data = new JSONData();
                            // Resets the page start to 1 so getDataOnListEnd's increments start
                            // over from the first page of the new list.
                            Utils.ALBUM_START_INDEX = 1;
                            // Unlike the song loader, a network failure here has no cache fallback
                            // and ends in the outer catch's error alert.
                            albums = data.getAlbumList(Utils.HORIZONTAL, Utils.categoryID);
                        }
                        else
                        {
                            // Offline, albums come from the cache rows matching the current filter
                            // and category.
                            synchronized (CacheDataHelper.class)
                            {
                                CacheDataHelper helper = new CacheDataHelper(MusicStoreActivity.this);
                                albums = helper.getAlbumListFromCache();
                                if(db != null && db.isOpen())
                                {
                                    db.close();
                                }
                            }
                        }
                        if (albums == null)
                        {
                            Log.d("albumlist is null", "-111");
                            mHandler.post(new Runnable()
                            {
                                @Override
                                public void run()
                                {
                                    Toast.makeText(MusicStoreActivity.this, "Problem in connection", Toast.LENGTH_LONG).show();
                                    if(dialog != null && dialog.isShowing())
                                    {
                                        dialog.dismiss();
                                    }
                                }
                            });
                        }
                        else
                        {
                            // Clears every cached album of this filter type, whatever its
                            // category, then stores the new rows tagged with the current category.
                            // Example: loading category A and then category B under the same
                            // filter leaves only B's albums cached for that filter.
                            if (Utils.isConnected)
                            {
                                synchronized (CacheDataHelper.class)
                                {
                                    CacheDataHelper helper = new CacheDataHelper(MusicStoreActivity.this);
                                    db.delete("cache_albums", "album_type=?", new String[]
                                            {
                                                    "" + Utils.HORIZONTAL
                                            });
                                    helper.insertAlbums(albums);
                                    if(db != null && db.isOpen())
                                    {
                                        db.close();
                                    }
                                }
                            }

                            mHandler.post(new Runnable()
                            {

                                @Override
                                public void run()
                                {
                                    // The list is replaced here on the UI thread, together with
                                    // its image URLs and adapter.
                                    albumList = albums;
                                    // Built in the same order as albumList so position i in
                                    // getView gets image i.
                                    urls = new ArrayList<String>();
                                    for (int i = 0; i < albumList.size(); i++)
                                    {
                                        urls.add(albumList.get(i).getDisplayImage());
                                    }
                                    // Clears the pagination flag so the new list's footer can
                                    // trigger the first extra page.
                                    loadingMore = false;
                                    mainListAdapter = new NewRelAdapter(MusicStoreActivity.this);
                                    int fvcount = mainList.getFooterViewsCount();
                                    for(int f=0 ; f < fvcount; f++)
                                    {
                                        mainList.removeFooterView(footer);
                                    }
                                    // The footer is added before setAdapter because older ListView
                                    // versions reject addFooterView once an adapter is set.
                                    mainList.addFooterView(footer);
                                    mainList.setAdapter(mainListAdapter);
                                    // Replaces the previous tab's scroll listener, so only this
                                    // tab's pagination runs.
                                    mainList.setOnScrollListener(new OnScrollListener()
                                    {
                                        int num = -1;
                                        @Override
                                        public void onScrollStateChanged(AbsListView view, int scrollState)
                                        {
                                        }

                                        @Override
                                        public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount)
                                        {
                                            int lastInScreen = firstVisibleItem + visibleItemCount;
                                            // totalItemCount includes the footer row, so this
                                            // fires once the footer comes into view. Example:
                                            // first 10, visible 6, total 16 means the last row is
                                            // on screen. onScroll fires many times, so loadingMore
                                            // turns true here, before the fetch thread starts.
                                            if ((lastInScreen == totalItemCount) && !(loadingMore))
                                            {
                                                // Reaching the footer also dismisses any showing
                                                // progress dialog.
                                                if(dialog != null && dialog.isShowing())
                                                {
                                                    dialog.dismiss();
                                                }
                                                if (Utils.isConnected)
                                                {
                                                    /*
                                                     * fire data source for more
                                                     * content
                                                     */
                                                    loadingMore = true;
                                                    // The page fetch runs off the UI thread;
                                                    // getDataOnListEnd posts the appended rows back
                                                    // through lhandler.
                                                    Thread thread =  new Thread(getDataOnListEnd);
                                                    thread.start();
                                                }

                                            }
                                            // Offline there is no paging, so the footer is removed
                                            // on every scroll callback and the loading row
                                            // disappears.
                                            if (!Utils.isConnected)
                                            {
                                                int fvcount = mainList.getFooterViewsCount();
                                                for(int f=0 ; f < fvcount; f++)
                                                {
                                                    mainList.removeFooterView(footer);
                                                }
                                            }

                                        }
                                    });

                                    // Positions at or past albumList.size() belong to the footer
                                    // and are ignored.
                                    mainList.setOnItemClickListener(new OnItemClickListener() {
                                        @Override
                                        public void onItemClick(AdapterView<?> arg0,
                                                                View arg1, int position, long arg3) {
                                            if (position < albumList.size())
                                            {
                                                AlbumName=albumList.get(position).title;
                                                tracker.trackEvent("Album", " Album Cilcked" , " Category: "+category+" Subcategory:"+subcategory+" Type is:"+type+" Album: "+AlbumName, 1);
                                                Log.v("Analytics", " Album name: "+AlbumName);
                                                Intent i = new Intent( MusicStoreActivity.this,
                                                        AlbumDetailActivity.class);
                                                // The album ID goes both to Utils.ALBUM_ID and to
                                                // the extras, with the content partner under "cp".
                                                Utils.ALBUM_ID = albumList.get(position).getId();
                                                Bundle bu = new Bundle();
                                                bu.putString("albumID", albumList.get(position).getId());
                                                bu.putString("cp", albumList.get(position).getContent_partner());
                                                i.putExtras(bu);
                                                startActivity(i);
                                            }
                                        }
                                    });

                                    // The progress dialog is dismissed only after the new adapter
                                    // is in place.
                                    if(dialog != null && dialog.isShowing())
                                    {
                                        dialog.dismiss();
                                    }
                                }
                            });
                        }
                    }
                    catch (Exception ex)
                    {
                        showMessage("Error", ex.getLocalizedMessage());
                    }
                }
            });
            t.start();
        }
        catch (Exception e)
        {
            showMessage("Error", e.getLocalizedMessage());
        }
    }

    void setSongsList()
    {
        try
        {
            Log.d("inside", " setsongs");
            if(dialog != null && dialog.isShowing())
            {
                dialog.dismiss();
            }
            // Unlike the album branch of setList, the song tab gets its only dialog here.
            dialog = ProgressDialog.show(MusicStoreActivity.this, "", "Loading content, please wait...", true);
            Log.d("inside", "after dialog");
            Thread t = new Thread(new Runnable() {
                @Override
                public void run()
                {
                    try
                    {
                        List<Song> songs;
                        if(Utils.isConnected)
                        {
                            // Resets the page start so getDataOnSongListEnd's increments begin
                            // again at the first page.
                            Utils.SONG_START_INDEX = 1;
                            JSONData data = new JSONData();
                            try
                            {
                                // A failed fetch leaves no list, so the null branch below reports
                                // it and the cached songs stay.
                                songs = data.getSongList(Utils.HORIZONTAL, Utils.categoryID);
                            }
                            catch (Exception ex)
                            {
                                songs = null;
                            }
                        }
                        else
                        {
                            synchronized (CacheDataHelper.class)
                            {
                                CacheDataHelper helper = new CacheDataHelper(MusicStoreActivity.this);
                                // Offline, songs come from cache rows of the current filter and
                                // category; cached songs carry only id, title and image.
                                songs = helper.getSongListFromCache();
                                if(db != null && db.isOpen())
                                {
                                    db.close();
                                }
                            }
                        }

                        if (songs != null)
                        {

                            // Only a list fetched from the network replaces the cached songs.
                            if (Utils.isConnected)
                            {
                                synchronized (CacheDataHelper.class)
                                {
                                    //delete previous cache
                                    CacheDataHelper helper = new CacheDataHelper(MusicStoreActivity.this);
                                    // Clears cached songs of this filter type in every category
                                    // before inserting the new list tagged with the current
                                    // category.
                                    db.delete("cache_songs", "song_type=?", new String[]
                                            {
                                                    "" + Utils.HORIZONTAL
                                            });
                                    helper.insertSongs(songs);
                                    if(db != null && db.isOpen())
                                    {
                                        db.close();
                                    }
                                }
                            }
                            // A final copy lets the posted runnable capture the list, since songs
                            // is assigned in more than one place and is not effectively final.
                            final List<Song> loaded = songs;
                            Log.d("songlist is NOT null", "OK");
                            mHandler.post(new Runnable() {
                                @Override
                                public void run() {
                                    // The list and its flags are replaced here on the UI thread,
                                    // together with the image URLs and adapter.
                                    songList = loaded;
                                    // These flags are built here and again in the SongAdapter
                                    // constructor below; either way they end with one false entry
                                    // per song.
                                    schkd = new ArrayList<Boolean>();
                                    dwchkd = new ArrayList<Boolean>();
                                    for (int i = 0; i < songList.size(); i++)
                                    {
                                        schkd.add(false);
                                        dwchkd.add(false);
                                    }
                                    surls = new ArrayList<String>();
                                    for (int i = 0; i < songList.size(); i++) {
                                        surls.add(songList.get(i).getDisplayimage());
                                    }
                                    sadapter = new SongAdapter(MusicStoreActivity.this);

                                    int fvcount = mainList.getFooterViewsCount();
                                    for(int f=0 ; f < fvcount; f++)
                                    {
                                        mainList.removeFooterView(footer);
                                    }


                                    // Cleared before the new adapter and footer go in, so the
                                    // first footer view can trigger the next page.
                                    loadingMoreSongs = false;
                                    mainList.addFooterView(footer);
                                    mainList.setAdapter(sadapter);
                                    sadapter.notifyDataSetChanged();
                                    sadapter.hasStableIds();

                                    // An empty listener replaces the album or artist one, so a tap
                                    // on a song row no longer opens the previous tab's detail
                                    // screen; song rows handle taps with their own listeners.
                                    mainList.setOnItemClickListener(new OnItemClickListener() {

                                        @Override
                                        public void onItemClick(AdapterView<?> arg0, View arg1, int arg2, long arg3) {
                                        }
                                    });

                                    // Same paging rule as the album list, guarded by
                                    // loadingMoreSongs.
                                    mainList.setOnScrollListener(new OnScrollListener() {

                                        @Override
                                        public void onScrollStateChanged(AbsListView view, int scrollState) {
                                        }

                                        @Override
                                        public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount)
                                        {
                                            int lastInScreen = firstVisibleItem + visibleItemCount;
                                            if ((lastInScreen == totalItemCount)
                                                    && !(loadingMoreSongs))
                                            {
                                                if(dialog != null && dialog.isShowing())
                                                {
                                                    dialog.dismiss();
                                                }
                                                if (Utils.isConnected)
                                                {
                                                    loadingMoreSongs = true;
                                                    // getDataOnSongListEnd appends the page and its
                                                    // matching flags through lhandler.
                                                    Thread thread =  new Thread(getDataOnSongListEnd);
                                                    thread.start();
                                                }

                                            }
                                            if (!Utils.isConnected)
                                            {
                                                int fvcount = mainList.getFooterViewsCount();
                                                for(int f=0 ; f < fvcount; f++)
                                                {
                                                    mainList.removeFooterView(footer);
                                                }
                                            }

                                        }
                                    });

                                }
                            });

                            if(dialog != null && dialog.isShowing())
                            {
                                dialog.dismiss();
                            }
                }
                else
                {
                    // A null list, from a failed fetch or a null result, only shows a toast; the
                    // cache and the current list stay as they are.
                    Log.d("songlist is null", "-111");
                    mHandler.post(new Runnable()
                    {
                        @Override
                        public void run()
                        {
                            Toast.makeText(MusicStoreActivity.this, "Problem in connection", Toast.LENGTH_LONG).show();
                            if(dialog != null && dialog.isShowing())
                            {
                                dialog.dismiss();
                            }
                        }
                    });

                }
            }
            catch (Exception ex)
            {
                // Logs the raw message before the generic error alert.
                Log.d("e.getmessage()", "msg " + ex.getMessage());
                showMessage("Error", ex.getLocalizedMessage());
            }
        }
    });
            t.start();
        } catch (Exception e) {
        showMessage("Error", e.getLocalizedMessage());
    }
    }

    void setArtistsList()
    {
        try
        {
            Log.d("inside", " setartists");
            if(dialog != null && dialog.isShowing())
            {
                dialog.dismiss();
            }
            dialog = ProgressDialog.show(MusicStoreActivity.this, "", "Loading content, please wait...", true);
            Log.d("inside", "after dialog");
            Thread t = new Thread(new Runnable() {
                @Override
                public void run() {
                    try
                    {
                        List<Artist> artists;
                        if(Utils.isConnected)
                        {
                            JSONData data = new JSONData();
                            // Resets the artist page start so getDataOnListEndArtist begins at the
                            // first page again.
                            Utils.ARTIST_START_INDEX = 1;
                            // A network failure has no cache fallback and reaches the outer catch.
                            artists = data.getArtistList(Utils.HORIZONTAL, Utils.categoryID);
                        }
                        else
                        {
                            synchronized (CacheDataHelper.class)
                            {
                                CacheDataHelper helper = new CacheDataHelper(MusicStoreActivity.this);
                                // Offline, artists come from the cache for the current filter and
                                // category.
                                artists = helper.getArtistListFromCache();
                                if(db != null && db.isOpen())
                                {
                                    db.close();
                                }
                            }
                        }
                        if (artists == null)
                        {
                            Log.d("artistList is null", "-111");
                            mHandler.post(new Runnable() {
                                public void run() {
                                    Toast.makeText(MusicStoreActivity.this, "Problem in connection", Toast.LENGTH_LONG).show();
                                    if(dialog != null && dialog.isShowing())
                                    {
                                        dialog.dismiss();
                                    }
                                }
                            });
                        }
                        else
                        {
                            Log.d("artistlist is NOT null", "OK");
                            // Runs for network results only, and clears every cached artist of
                            // this type before inserting.
                            if (Utils.isConnected)
                            {
                                synchronized (CacheDataHelper.class)
                                {
                                    CacheDataHelper helper = new CacheDataHelper(MusicStoreActivity.this);
                                    db.delete("cache_artist", "artist_type=?", new String[]
                                            {
                                                    "" + Utils.HORIZONTAL
                                            });
                                    helper.insertArtists(artists);
                                    if(db != null && db.isOpen())
                                    {
                                        db.close();
                                    }
                                }
                            }

                            mHandler.post(new Runnable() {

                                @Override
                                public void run() {
                                    // The list is replaced here on the UI thread, together with
                                    // its image URLs and adapter.
                                    artistList = artists;
                                    // Built in the same order as artistList for
                                    // ArtistAdapter.getView.
                                    artistimgUrls = new ArrayList<String>();
                                    for (int i = 0; i < artistList.size(); i++)
                                    {
                                        artistimgUrls.add(artistList.get(i).getDisplayImage());
                                    }
                                    // Cleared so the new list's footer can start paging.
                                    loadingMoreArtist = false;
                                    artistadapter = new ArtistAdapter(MusicStoreActivity.this);
                                     int fvcount = mainList.getFooterViewsCount();
                                    for(int f=0 ; f < fvcount; f++)
                                    {
                                        mainList.removeFooterView(footer);
                                    }
                                    // Added before setAdapter, as older ListView versions require.
                                    mainList.addFooterView(footer);
                                    mainList.setAdapter(artistadapter);
                                    mainList.setOnScrollListener(new OnScrollListener()
                                    {
                                        int num = -1;
                                        @Override
                                        public void onScrollStateChanged(AbsListView view, int scrollState)
                                        {
                                        }

                                        @Override
                                        public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount)
                                        {
                                            int lastInScreen = firstVisibleItem + visibleItemCount;
                                            if ((lastInScreen == totalItemCount) && !(loadingMoreArtist))
                                            {
                                                if(dialog != null && dialog.isShowing())
                                                {
                                                    dialog.dismiss();
                                                }
                                                if (Utils.isConnected)
                                                {
                                                    /*
                                                     * fire data source for more
                                                     * content
                                                     */
                                                    loadingMoreArtist = true;
                                                    // getDataOnListEndArtist appends the page through
                                                    // lhandler.
                                                    Thread thread =  new Thread(getDataOnListEndArtist);
                                                    thread.start();
                                                }
                                            }
                                            if (!Utils.isConnected)
                                            {
                                                int fvcount = mainList.getFooterViewsCount();
                                                for(int f=0 ; f < fvcount; f++)
                                                {
                                                    mainList.removeFooterView(footer);
                                                }
                                            }

                                        }
                                    });

                                    mainList.setOnItemClickListener(new OnItemClickListener() {
                                        @Override
                                        public void onItemClick(AdapterView<?> arg0, View arg1, int position, long arg3) {
                                            // Footer taps fall outside artistList and are ignored.
                                            if (position < artistList.size()) {
                                                ArtistName=artistList.get(position).getName();
                                                tracker.trackEvent("Artist Name", " ArtistCilcked ", "category: "+category+" Subcategory: "+subcategory +" Type : "+type +" Artist: "+ArtistName, 1);
                                                Intent intent = new Intent(MusicStoreActivity.this,ArtistDetailActivity.class);
                                                // The detail screen gets the artist's fields as
                                                // extras; for cached artists the cache reader does
                                                // not fill the content partner passed under "cp".
                                                Utils.ARTIST_ID = artistList.get(position).getId();

                                                Bundle bu = new Bundle();
                                                bu.putString("cp", artistList.get(position)
                                                        .getContent_partner());
                                                bu.putString("artistId", artistList.get(position)
                                                        .getId());
                                                bu.putString("artistName", artistList.get(position)
                                                        .getName());
                                                bu.putString("artistImage", artistList.get(position)
                                                        .getDisplayImage());
                                                bu.putString("artistAlbums", artistList.get(position)
                                                        .getArtistalbum());
                                                bu.putString("artistTracks", artistList.get(position)
                                                        .getTrack());
                                                intent.putExtras(bu);
                                                startActivity(intent);
                                            }
                                        }
                                    });

                                    if(dialog != null && dialog.isShowing())
                                    {
                                        dialog.dismiss();
                                    }
                                }
                            });
                        }
                    }
                    catch (Exception ex)
                    {
                        Log.d("e.getmessage()", "msg " + ex.getMessage());
                        showMessage("Error", ex.getLocalizedMessage());
                    }
                }
            });
            t.start();
        } catch (Exception e) {
           showMessage("Error", e.getLocalizedMessage());
        }
    }

    /**
     * Callable from any thread because it only posts to mHandler. It dismisses the progress dialog
     * first so the alert is not left behind it; the title is shown, while the message is only
     * logged and the alert body is a fixed text.
     */
    protected void showMessage(final String title, final String message)
    {
        mHandler.post(new Runnable()
        {
            @Override
            public void run()
            {
                try
                {
                    Log.d("msg ", "" + message);
                    if(dialog != null && dialog.isShowing())
                    {
                        dialog.dismiss();
                    }
                    AlertDialog.Builder msg = new AlertDialog.Builder(
                            MusicStoreActivity.this);
                    AlertDialog ad = msg.create();
                    ad.setTitle(title);
                    ad.setMessage("There was some problem. Try again later.");
                    ad.setButton("Ok", new DialogInterface.OnClickListener()
                    {

                        @Override
                        public void onClick(DialogInterface dialog,int which)
                        {
                        }
                    });
                    ad.show();
                }
                catch (Exception e)
                {
                    e.printStackTrace();
                }
            }
        });
    }

    // default setting of buttons
    void setbuttonbackground()
    {
        // All four go off here; each caller then switches exactly one on.
        arrivalBtn.setBackgroundDrawable(getResources().getDrawable(R.drawable.newarrivals_off));
        featuredBtn.setBackgroundDrawable(getResources().getDrawable(R.drawable.featured_off));
        hotBtn.setBackgroundDrawable(getResources().getDrawable(R.drawable.hotpicks_off));
        allBtn.setBackgroundDrawable(getResources().getDrawable(R.drawable.all_off));

    }

    void setTabButtonBackground()
    {
        // Turns all three tabs off before the caller switches one on.
        albumBtn.setBackgroundDrawable(getResources().getDrawable(R.drawable.albums_off));
        songsBtn.setBackgroundDrawable(getResources().getDrawable(R.drawable.songs_off));
        artistBtn.setBackgroundDrawable(getResources().getDrawable(R.drawable.artists_off));
    }

    /*
     * Click listener for button of horizontal
     * menu
     */

    private View.OnClickListener arrivalbtnListner = new View.OnClickListener()
    {
        @Override
        public void onClick(View v)
        {
            subcategory="New Arriaval";
            // Utils.HORIZONTAL is set before setList because the loaders read it on their own
            // thread; the current category and tab stay as they are.
            Utils.HORIZONTAL = H_Menu.NEW_ARRIVALS;
            setbuttonbackground();
            arrivalBtn.setBackgroundDrawable(getResources().getDrawable(R.drawable.newarrivals_on));
            setList();
            tracker.trackEvent("New Arriaval",subcategory+ " Cilcked", " category :"+category+ " subcategory :"+subcategory+ " Type :"+type,1);
        }
    };

    private View.OnClickListener featuredbtnListner = new View.OnClickListener() {
        //this event Listner is Featured
        @Override
        public void onClick(View v) {
            subcategory="Featured";
            // Same sequence as the new-arrivals listener, with the Featured filter.
            Utils.HORIZONTAL = H_Menu.FEATURED;
            setbuttonbackground();
            featuredBtn
                    .setBackgroundDrawable(getResources().getDrawable(R.drawable.featured_on));
            setList();
            tracker.trackEvent(subcategory,subcategory+"Cilcked", " Category : "+category+" Subcategory : "+subcategory+ " Type :"+type,1);
        }
    };

    private View.OnClickListener hotbtnListner = new View.OnClickListener() {
        //this event Listner is HotPicks
        @Override
        public void onClick(View v) {
            subcategory="HotPick";
            // Same sequence, with the Hot Picks filter.
            Utils.HORIZONTAL = H_Menu.HOT_PICKS;
            setbuttonbackground();
            hotBtn.setBackgroundDrawable(getResources().getDrawable(R.drawable.hotpicks_on));
            setList();
            tracker.trackEvent(subcategory,subcategory+"Cilcked", "Category : "+category+" Subcategory:"+subcategory+" Type is:"+type,1);
        }
    };

    private View.OnClickListener allbtnListner = new View.OnClickListener() {
        //this event Listner is ALL
        @Override
        public void onClick(View v) {
            subcategory="All";
            // Same sequence, with the All filter.
            Utils.HORIZONTAL = H_Menu.ALL;
            setbuttonbackground();
            allBtn.setBackgroundDrawable(getResources().getDrawable(R.drawable.all_on));
            setList();
            tracker.trackEvent(subcategory,subcategory+"Cilcked", "Category : "+category+" Subcategory:"+subcategory+" Type is:"+type,1);
        }
    };

    /**
     * Starts the loader for Utils.VERTICAL and marks its tab. Only the album case shows a dialog
     * here, which setAlbumList at once dismisses and replaces with its own; any other value loads
     * albums without changing the tabs.
     */
    void setList()
    {
       switch (Utils.VERTICAL)
        {
            case ALBUMS:
                if(dialog != null && dialog.isShowing())
                {
                    dialog.dismiss();
                }
                dialog = ProgressDialog.show(this, "", "Loading content, please wait...", true);
                setTabButtonBackground();
                albumBtn.setBackgroundDrawable(getResources().getDrawable(
                        R.drawable.albums_on));
                setAlbumList();
                break;

            case SONGS:
                setTabButtonBackground();
                songsBtn.setBackgroundDrawable(getResources().getDrawable(R.drawable.songs_on));
                setSongsList();
                break;

            case ARTISTS:
                setTabButtonBackground();
                artistBtn.setBackgroundDrawable(getResources().getDrawable(R.drawable.artists_on));
                setArtistsList();
                break;
            default:
                setAlbumList();
                break;
        }
    }

    /*Click listener for button of vertical menu */

    View.OnClickListener albumBtnListner = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            // Goes through setCategoriesGallery rather than setList, so the strip is rebuilt and
            // reset to its starting category before albums load.
            type="Album";
            Utils.VERTICAL = V_Menu.ALBUMS;
            loadingMore = false;
            setTabButtonBackground();
            albumBtn.setBackgroundDrawable(getResources().getDrawable(
                    R.drawable.albums_on));
            setCategoriesGallery();

            tracker.trackEvent("Album Button",type+"Cilcked", "Category : "+category+" Subcategory:"+subcategory +" Type is:"+type,1);


        }
    };

    View.OnClickListener songBtnListner = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            type="Song";
            Utils.VERTICAL = V_Menu.SONGS;
            loadingMoreSongs = false;
            // A null category ID falls back to "5" before the strip rebuild, which sets the ID
            // again once categories are available.
            if(Utils.categoryID == null)
            {
                Utils.categoryID = "5";
            }
            setCategoriesGallery();
            setTabButtonBackground();
            songsBtn.setBackgroundDrawable(getResources().getDrawable(R.drawable.songs_on));
            tracker.trackEvent("Song Button",type+" Cilcked", "Category : "+category+" Subcategory :"+subcategory +" Type :"+type,1);
        }
    };

    View.OnClickListener artistBtnListner = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            type="Artist";
            // Same flow as the song tab: clear the paging flag, default the category, rebuild the
            // strip, then mark the tab.
            Utils.VERTICAL = V_Menu.ARTISTS;
            loadingMoreArtist = false;
            if(Utils.categoryID == null)
            {
                Utils.categoryID = "5";
            }

            setCategoriesGallery();

            setTabButtonBackground();
            artistBtn.setBackgroundDrawable(getResources().getDrawable(R.drawable.artists_on));
            tracker.trackEvent("ArtistButton",type+" Cilcked", "Category : "+category+" Subcategory : "+subcategory +" Type :"+type,1);
        }
    };

    View footer;
    /**
     * Each is true while a page request for its tab is in flight or after paging ended; onScroll
     * starts a fetch only while the flag is false.
     */
    boolean loadingMore;
    boolean loadingMoreArtist;
    boolean loadingMoreSongs;

    // ******************** Private Thread method for list pagination
    Runnable getDataOnListEnd = new Runnable()
    {
        @Override
        public void run()
        {
            // Set by onScroll before the thread starts, and again here. It is cleared only when a
            // page arrives.
            // Past the maximum, or after an exception, it stays set, so no further fetch starts
            // until setAlbumList or the album button clears it.
            loadingMore = true;
            JSONData data = new JSONData();
            List<Albums> alist;
            try
            {
                // Moves the start forward one page before comparing with the maximum. With an
                // offset of 10 and a maximum of 50, successive calls use 11, 21, 31 and 41; the
                // fifth makes it 51, so no request is sent and the footer is removed instead.
                Utils.ALBUM_START_INDEX += Utils.ALBUM_OFFSET;
                if(Utils.ALBUM_START_INDEX <= Utils.ALBUM_MAX)
                {
                    // Runs on the pagination thread; the result is applied on the UI thread
                    // through lhandler.
                    alist = data.getAlbumList(Utils.HORIZONTAL, Utils.categoryID);
                    lhandler.post( new Runnable()
                    {
                        @Override
                        public void run()
                        {
                            // Cleared before appending, so the next time the footer shows another
                            // page is requested; an empty or null page appends nothing but still
                            // clears it.
                            loadingMore = false;
                            if(alist != null && alist.size() > 0)
                            {
                                for(int i=0 ; i < alist.size(); i++)
                                {
                                    // urls and albumList grow together so getView's index stays
                                    // aligned.
                                    urls.add(alist.get(i).getDisplayImage());
                                    albumList.add(alist.get(i));
                                }
                            }
                            mainListAdapter.notifyDataSetChanged();
                        }
                    });
                }
                else
                {
                    // Past the maximum only the footer and dialog go; loadingMore stays true so
                    // reaching the end again starts nothing.
                    lhandler.post( new Runnable()
                    {
                        @Override
                        public void run()
                        {
                            int fvcount = mainList.getFooterViewsCount();
                            for(int f=0 ; f < fvcount; f++)
                            {
                                mainList.removeFooterView(footer);
                            }

                            if(dialog != null && dialog.isShowing())
                            {
                                dialog.dismiss();
                            }
                        }
                    });
                }
            }
            catch(Exception ex)
            {
                ex.printStackTrace();
            }
        }
    };



    Runnable getDataOnSongListEnd = new Runnable()
    {
        @Override
        public void run()
        {
            // Same rule as the album runnable: set now, cleared only when a page arrives.
            loadingMoreSongs = true;
            JSONData data = new JSONData();
            List<Song> alist;
            try
            {
                // Songs step forward by ALBUM_OFFSET, the same step as albums, and stop at
                // SONG_MAX.
                Utils.SONG_START_INDEX += Utils.ALBUM_OFFSET;
                if(Utils.SONG_START_INDEX <= Utils.SONG_MAX)
                {
                    alist = data.getSongList(Utils.HORIZONTAL, Utils.categoryID);
                    lhandler.post( new Runnable()
                    {
                        @Override
                        public void run()
                        {
                            loadingMoreSongs = false;
                            if(alist != null && alist.size() > 0)
                            {
                                for(int i=0 ; i < alist.size(); i++)
                                {
                                    // Each new song adds an image URL, a play flag, a download
                                    // flag and a placeholder play button, keeping all five lists
                                    // the same size so getView's reads and pplay.set(position)
                                    // stay in range.
                                    surls.add(alist.get(i).getDisplayimage());
                                    songList.add(alist.get(i));
                                    schkd.add(false);
                                    dwchkd.add(false);
                                    pplay.add(new Button(MusicStoreActivity.this));
                                }
                            }
                            if(dialog != null && dialog.isShowing())
                            {
                                dialog.dismiss();
                            }
                            // Rebinds the rows so the appended songs appear.
                            sadapter.notifyDataSetChanged();
                        }
                    });
                }
                else
                {
                    // Past SONG_MAX the footer goes away and loadingMoreSongs stays set, ending
                    // paging for this list.
                    lhandler.post( new Runnable()
                    {
                        @Override
                        public void run()
                        {
                            int fvcount = mainList.getFooterViewsCount();
                            for(int f=0 ; f < fvcount; f++)
                            {
                                mainList.removeFooterView(footer);
                            }

                            if(dialog != null && dialog.isShowing())
                            {
                                dialog.dismiss();
                            }
                        }
                    });
                }
            }
            catch(Exception ex)
            {
                ex.printStackTrace();
            }
        }
    };

    Runnable getDataOnListEndArtist = new Runnable()
    {
        @Override
        public void run()
        {
            loadingMoreArtist = true;
            JSONData data = new JSONData();
            List<Artist> alist;
            try
            {
                // Artists also step by ALBUM_OFFSET, bounded by ARTIST_MAX.
                Utils.ARTIST_START_INDEX += Utils.ALBUM_OFFSET;
                if(Utils.ARTIST_START_INDEX <= Utils.ARTIST_MAX)
                {
                    alist = data.getArtistList(Utils.HORIZONTAL, Utils.categoryID);
                    lhandler.post( new Runnable() {

                        @Override
                        public void run()
                        {
                            // Cleared before appending so the next footer view can fetch again.
                            loadingMoreArtist = false;
                            if(alist != null && alist.size() > 0)
                            {
                                for(int i=0 ; i < alist.size(); i++)
                                {
                                    // Both lists grow together, which ArtistAdapter.getView needs
                                    // at the same index.
                                    artistimgUrls.add(alist.get(i).getDisplayImage());
                                    artistList.add(alist.get(i));
                                }
                            }
                            if(dialog != null && dialog.isShowing())
                            {
                                dialog.dismiss();
                            }
                            artistadapter.notifyDataSetChanged();
                        }
                    });
                }
                else
                {
                    // Past ARTIST_MAX the footer is removed and the flag left set, so no further
                    // page is requested.
                    lhandler.post( new Runnable() {

                        @Override
                        public void run()
                        {
                            int fvcount = mainList.getFooterViewsCount();
                            for(int f=0 ; f < fvcount; f++)
                            {
                                mainList.removeFooterView(footer);
                            }

                            if(dialog != null && dialog.isShowing())
                            {
                                dialog.dismiss();
                            }
                        }
                    });
                }
            }
            catch(Exception ex)
            {
                ex.printStackTrace();
            }
        }
    };

    /*
     * ADAPTER CLASS FOR NEW RELEASE
     * LIST VIEW
     */

    class NewRelAdapter extends BaseAdapter{
        // Declare Variables
        Activity _context;
        /**
         * Image loader for album rows; onDestroy stops its thread.
         */
        public ImageLoader imageLoader;

        /**
         * Reassigns the activity's shared inflater from the given activity; the song and artist
         * adapters set it only when it is null.
         */
        public NewRelAdapter(Activity context) {
            this._context = context;
            imageLoader=new ImageLoader(getApplicationContext());
            inflater = _context.getLayoutInflater();
        }

        @Override
        public int getCount() {

            // Counts albums only; the ListView adds the footer row itself, which is why click
            // handlers compare position with the list size.
            return albumList.size();
        }

        @Override
        public Object getItem(int position) {

            // Returns null here and 0 for IDs because click handlers index albumList by position
            // directly.
            return null;
        }

        @Override
        public long getItemId(int position) {

            return 0;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            ViewHolder _holder;
            // Rows are inflated once and their child views cached in the tag, so recycled rows
            // skip findViewById.
            if (convertView == null){
                _holder = new ViewHolder();
                convertView = inflater.inflate(R.layout.row_album, null);
                _holder._albumImg = (ImageView) convertView
                        .findViewById(R.id.albumImage);

                _holder._albumText = (TextView) convertView
                        .findViewById(R.id.album_txt_01);

                _holder.releaseDate = (TextView) convertView.findViewById(R.id.album_txt_02);
                convertView.setTag(_holder);

            }else{
                _holder = (ViewHolder) convertView.getTag();
            }

            _holder._albumText.setText(albumList.get(position).getTitle());
            _holder.releaseDate.setText(albumList.get(position).getReleaseDate());

            // The image is set only when a URL exists for the position; otherwise the view keeps
            // its current image. The tag records which URL the view should show.
            if(position < urls.size()){
            _holder._albumImg.setTag(urls.get(position));
            imageLoader.DisplayImage(urls.get(position),
                    MusicStoreActivity.this, _holder._albumImg);
            }

            return convertView;
        }
    }

    /**
     * Static so holders keep no reference to the activity.
     */
    private static class ViewHolder { //viewholder class

        private ImageView _albumImg;
        private TextView _albumText;
        private TextView releaseDate;

    }

    //*****************************************SONGS ADAPTER*********************************//

    class SongAdapter extends BaseAdapter {

        Activity context;
        public ImageLoader imageLoader;

        public SongAdapter(Activity context) {
            super();
            this.context = context;
            // Takes the inflater from the system service only if no adapter has set the shared
            // field yet.
            if (inflater == null)
            {
                inflater = (LayoutInflater) MusicStoreActivity.this
                        .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            }
            imageLoader = new ImageLoader(getApplicationContext());

            // Replaces the three per-song lists, dropping any earlier play or download marks, and
            // gives each song a placeholder button so pplay.set(position) in getView has a slot.
            pplay = new ArrayList<Button>();
            schkd = new ArrayList<Boolean>();
            dwchkd = new ArrayList<Boolean>();
            for (int i = 0; i < songList.size(); i++) {
                pplay.add(new Button(context));
                schkd.add(false);
                dwchkd.add(false);
            }

        }

        @Override
        public int getCount() {

            // The footer is not counted here.
            return songList.size();
        }

        @Override
        public Object getItem(int position) {

            return null;
        }

        @Override
        public long getItemId(int position) {
            return 0;
        }

        @Override
        public View getView(final int position, View convertView, ViewGroup parent)
        {

            final ViewHolderSongList holder;
            // The holder caches child views, but listeners are set on every bind so each captures
            // the row's current position.
            if (convertView == null)
            {
                holder = new ViewHolderSongList();
                convertView = inflater.inflate(R.layout.rows_song, null);

                holder.songImg = (ImageView) convertView.findViewById(R.id.songImg);

                holder.songName = (TextView) convertView.findViewById(R.id.songText01);

                holder.albumName = (TextView) convertView.findViewById(R.id.songText02);

                holder.artist = (TextView) convertView.findViewById(R.id.songText03);

                holder.songPlay = (Button) convertView.findViewById(R.id.songPlayBtn);

                holder.favSongbtn = (Button) convertView.findViewById(R.id.song_fav_btn);

                holder.share_btn = (Button) convertView.findViewById(R.id.song_share_btn);

                holder.songDownload = (Button) convertView.findViewById(R.id.song_download);

                convertView.setTag(holder);

            } else {
                holder = (ViewHolderSongList) convertView.getTag();
            }

            // Final reference captured by the listeners to reach this row's lower panel.
            final View view = convertView;


            // Hides the row's lower panel, marks the row as downloaded so rebinds keep the
            // highlighted icon, then fetches the track details on a worker thread and opens the
            // download URL with ACTION_VIEW.
            holder.songDownload.setOnClickListener(new OnClickListener(){
                @Override
                public void onClick(View v)
                {
                    Toast.makeText(MusicStoreActivity.this, "Download clicked...", Toast.LENGTH_SHORT).show();
                    view.findViewById(R.id.song_row_lower).setVisibility(View.GONE);
                    dwchkd.set(position, true);
                    tracker.trackEvent("Song download", " Download clicked", " Song Name: "+songList.get(position).getTitle() , 1);
                    Log.v("Analytics", " Song name: "+songList.get(position).getTitle());
                    Thread t = new Thread(new Runnable()
                    {
                        @Override
                        public void run()
                        {
                            JSONData obj = new JSONData();
                            try
                            {
                                // The icon is highlighted through mHandler before the network
                                // call, since views may only change on the UI thread.
                                mHandler.post(new Runnable()
                                {
                                    @Override
                                    public void run()
                                    {
                                        holder.songDownload.setBackgroundResource(R.drawable.download_focus);
                                    }
                                });

                                // The download URL comes from a fresh track-detail request keyed
                                // by content partner and song ID, not from the list entry.
                                TrackDetails td = obj.getTrackDetail(songList.get(position).getContent_partner(), songList.get(position).getId());
                                Intent myIntent = new Intent(android.content.Intent.ACTION_VIEW,Uri.parse(td.getDownloadURL()));
                                startActivity(myIntent);
                            }
                            catch (Exception e) {
                                // Any failure in the request or in starting the viewer ends in the
                                // generic error alert.
                                showMessage("Error", "In getting Tracks");
                            }
                        }
                    });
                    t.start();

                }

            });



            holder.share_btn.setOnClickListener(new OnClickListener(){

                @Override
                public void onClick(View v) {
                    // A new share dialog is built on every tap; its three buttons close it after
                    // acting.
                    shareDialog = new Dialog(MusicStoreActivity.this,android.R.style.Theme_Translucent_NoTitleBar);
                    shareDialog.setContentView(R.layout.share_popup);
                    ImageView btn = (ImageView) shareDialog.findViewById(R.id.btn_popup_cancel);
                    btn.setOnClickListener(new OnClickListener() {
                        @Override
                        public void onClick(View v)
                        {
                            shareDialog.cancel();
                        }
                    });
                    ImageView tw = (ImageView) shareDialog.findViewById(R.id.btn_share_twitter);
                    tw.setOnClickListener(new OnClickListener() {
                        @Override
                        public void onClick(View v)
                        {
                            view.findViewById(R.id.song_row_lower).setVisibility(View.GONE);
                            Toast.makeText(MusicStoreActivity.this, "Twitter clicked...", Toast.LENGTH_SHORT).show();
                            // Twitter sharing builds the tweet from the song at this row's
                            // position.
                            launchtwitter(position);
                            tracker.trackEvent("Twitter Share", "Twitter clicked", "Shared Song: "+songList.get(position).getContent_partner(), 1);

                            if (shareDialog != null && shareDialog.isShowing())
                            {
                                shareDialog.cancel();
                            }
                        }
                    });
                    ImageView fbbtn = (ImageView) shareDialog.findViewById(R.id.btn_share_fb);
                    fbbtn.setOnClickListener(new OnClickListener() {
                        @Override
                        public void onClick(View v)
                        {
                            tracker.trackEvent("Facebook Share", "Facebook clicked", "Shared Song: "+songList.get(position).getContent_partner(), 1);
                            view.findViewById(R.id.song_row_lower).setVisibility(View.GONE);
                            Toast.makeText(MusicStoreActivity.this, "Facebook clicked...", Toast.LENGTH_SHORT).show();
                            // The message is stored before the session check so a login started
                            // below can post it once it completes.
                            wallMsg = "listening to song '"+ songList.get(position).getTitle()+"' on My Music.";
                            if (fb.isSessionValid())
                            {
                                postOnWall(wallMsg);
                            }
                            else
                            {
                                // FORCE_DIALOG_AUTH requests the dialog-based login, so no activity
                                // result has to be handled.
                                fb.authorize(MusicStoreActivity.this,
                                        PERMISSIONS, Facebook.FORCE_DIALOG_AUTH,
                                        new LoginDialogListener());
                            }
                            if (shareDialog != null && shareDialog.isShowing())
                            {
                                shareDialog.cancel();
                            }
                        }
                    });
                    shareDialog.show();
                }
            });

            holder.songImg = (ImageView) convertView
                    .findViewById(R.id.songImg);

            holder.songName.setText(songList.get(position).getTitle());

            holder.albumName.setText(songList.get(position).getAlbum().getTitle());

            // The favourites store is opened and closed around each row's lookup, so it is closed
            // after every bind; the favourite tap reopens it.
            favDBAdapter.open();
            if(favDBAdapter.isSongFavourite(songList.get(position).getId()))
            {
                holder.favSongbtn.setBackgroundResource(R.drawable.star_on);
            }
            else
            {
                holder.favSongbtn.setBackgroundResource(R.drawable.star);
            }
            favDBAdapter.close();

            Role[] roles = songList.get(position).getRoles();
            if (roles != null && roles.length > 0)
            {
                PerformedBy[] array;
                for (int i = 0; i < roles.length; i++)
                {
                    array = roles[i].getPerfomedBy();
                    for (int j = 0; array != null && j < array.length; j++)
                    {

                    }
                }
            }
            holder.artist.setText(songList.get(position).getArtistString());

            // surls must have an entry for every position, which the loaders and song pagination
            // keep true.
            holder.songImg.setTag(surls.get(position));

            imageLoader.DisplayImage(surls.get(position),
                    MusicStoreActivity.this, holder.songImg);

            // Icons are set from the flags on every bind, so a recycled row shows this song's
            // state and not the previous song's.
            if (schkd.get(position))
            {
                holder.songPlay.setBackgroundResource(R.drawable.pause);

            } else
            {
                holder.songPlay.setBackgroundResource(R.drawable.play);
            }

            if(dwchkd.get(position))
            {
                holder.songDownload.setBackgroundResource(R.drawable.download_focus);
            }
            else
            {
                holder.songDownload.setBackgroundResource(R.drawable.download);
            }

            // Toggles the preview. The worker thread stops the player if this row is marked as
            // playing and the player is running; otherwise it swaps in a new player for this row's
            // preview URL. The UI thread then shows a loading dialog unless the row was already
            // playing.
            holder.songPlay.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v)
                {
                    view.findViewById(R.id.song_row_lower).setVisibility(View.GONE);
                    Log.d("play clicked ", "media @@@@@");
                    tracker.trackEvent("Song Preview", "Preview clicked", "Preview song: "+songList.get(position).getTitle(), 1);

                    Thread t = new Thread() {
                        public void run() {

                            try {

                                // The stop path leaves the player in place; the flag and icon
                                // reset happen on the UI thread.
                                if (schkd.get(position) && mediaPlayer!=null && mediaPlayer.isPlaying()) {

                                    mediaPlayer.stop();

                                    mHandler.post(new Runnable() {
                                        public void run() {
                                            tracker.trackEvent("Song Preview", "Preview clicked", "Preview song: "+songList.get(position).getTitle(), 1);
                                            schkd.set(position, false);
                                            holder.songPlay.setBackgroundResource(R.drawable.play);
                                        }
                                    });
                                }
                                else
                                {
                                    // The lock keeps another row's thread from releasing or replacing
                                    // this player until it is prepared and started.
                                    MediaPlayer player = new MediaPlayer();
                                    // Releasing the previous player here also stops any other
                                    // row's preview, since only one player exists.
                                    synchronized (MusicStoreActivity.this)
                                    {
                                        if(mediaPlayer != null)
                                            mediaPlayer.release();
                                        mediaPlayer = player;
                                        mediaPlayer.setDataSource(songList.get(position).getPreviewURL());

                                        mediaPlayer.setOnPreparedListener(new MediaPlayer.OnPreparedListener()
                                        {
                                            @Override
                                            public void onPrepared(MediaPlayer mp) {
                                                // Posted so the dialog and icons change on the UI
                                                // thread.
                                                handler.post(new Runnable() {
                                                    @Override
                                                    public void run() {

                                                        if(dialog != null && dialog.isShowing())
                                                        {
                                                            dialog.dismiss();
                                                        }

                                                        // reset every play button before marking this one as playing
                                                        for (int i = 0; i < schkd.size(); i++) {
                                                            pplay.get(i).setBackgroundResource(R.drawable.play);
                                                            schkd.set(i, false);
                                                        }

                                                        tracker.trackEvent("Song Preview", "Preview clicked", "Preview song: "+songList.get(position).getTitle(), 1);

                                                        holder.songPlay.setBackgroundResource(R.drawable.pause);
                                                        // notifyDataSetChanged only schedules a rebind,
                                                        // which runs after this runnable returns and so
                                                        // already sees this row's flag as true.
                                                        SongAdapter.this.notifyDataSetChanged();

                                                        schkd.set(position, true);
                                                    }
                                                });
                                            }
                                        });

                                        // When a preview ends, the row's icon and flag go back to
                                        // play.
                                        mediaPlayer.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
                                            @Override
                                            public void onCompletion(MediaPlayer mp)
                                            {
                                                mHandler.post(new Runnable() {

                                                    @Override
                                                    public void run()
                                                    {
                                                        if(dialog != null && dialog.isShowing())
                                                        {
                                                            dialog.dismiss();
                                                        }
                                                        holder.songPlay.setBackgroundResource(R.drawable.play);
                                                        schkd.set(position, false);
                                                        SongAdapter.this.notifyDataSetChanged();
                                                    }
                                                });

                                            }
                                        });
                                        mediaPlayer.prepare(); // might take long!
                                        // A screen left meanwhile plays no preview.
                                        if (isFinishing())
                                            mediaPlayer.release();
                                        else
                                            mediaPlayer.start();
                                    }
                                }
                            } catch (Exception e) {
                                // Failures, such as an unreachable preview URL, are only printed.
                                e.printStackTrace();
                            }
                        }
                    };
                    t.start();
                    // Reads the flag as it was before the tap, since the worker may not have run
                    // yet: a row not playing gets a toast and a loading dialog, which onPrepared
                    // dismisses; a playing row gets neither.
                    if(!schkd.get(position))
                    {
                        Toast.makeText(MusicStoreActivity.this, "Use wifi or 3G for better experience", Toast.LENGTH_LONG).show();
                        if(dialog != null && dialog.isShowing())
                        {
                            dialog.dismiss();
                        }
                        dialog = ProgressDialog.show(MusicStoreActivity.this, "", "Loading Preview...", true);
                    }
                }
            });
            // Records this row's play button at its position so the prepared callback can reset
            // every button; position is always below pplay.size().
            pplay.set(position, holder.songPlay);

            // Tapping a row toggles its lower panel; opening it also wires the favourite button
            // found inside that panel.
            convertView.setOnClickListener(new OnClickListener()
            {
                @Override
                public void onClick(View arg0)
                {
                    if(view.findViewById(R.id.song_row_lower).getVisibility() == View.GONE)
                    {
                        view.findViewById(R.id.song_row_lower).setVisibility(View.VISIBLE);
                        final Button favSongBtn = (Button)view.findViewById(R.id.song_row_lower).findViewById(R.id.song_fav_btn);
                        favSongBtn.setOnClickListener(new View.OnClickListener()
                        {
                            @Override
                            public void onClick(View v)
                            {
                                favDBAdapter.open();
                                tracker.trackEvent("Favorites", "add clicked" , " add favroite song:"+favDBAdapter.isSongFavourite(songList.get(position).getContent_partner()), 7);
                                // The song ID decides between a remove and an add confirmation;
                                // both buttons of either dialog close the favourites store.
                                if(favDBAdapter.isSongFavourite(songList.get(position).getId()))
                                {

                                    AlertDialog.Builder alertbox = new AlertDialog.Builder(MusicStoreActivity.this);
                                    alertbox.setMessage("Remove song from favourites?");
                                    alertbox.setPositiveButton("Ok", new DialogInterface.OnClickListener()
                                    {
                                        @Override
                                        public void onClick(DialogInterface arg0, int arg1)
                                        {
                                            // deleteSongs returns the number of rows removed; only
                                            // a positive count updates the star.
                                            int num = favDBAdapter.deleteSongs(songList.get(position).getId());
                                            if(num > 0)
                                            {
                                                mHandler.post(new Runnable()
                                                {
                                                    @Override
                                                    public void run()
                                                    {
                                                        Toast.makeText(MusicStoreActivity.this, "Song deleted", Toast.LENGTH_LONG).show();
                                                        favSongBtn.setBackgroundResource(R.drawable.star);
                                                    }
                                                });
                                            }
                                            favDBAdapter.close();
                                        }
                                    });
                                    alertbox.setNegativeButton("Cancel", new DialogInterface.OnClickListener()
                                    {
                                        @Override
                                        public void onClick(DialogInterface arg0, int arg1)
                                        {
                                            favDBAdapter.close();
                                        }
                                    });
                                    alertbox.show();

                                }
                                else
                                {
                                    AlertDialog.Builder alertbox = new AlertDialog.Builder(MusicStoreActivity.this);
                                    alertbox.setMessage("Add song to favourite?");
                                    alertbox.setPositiveButton("Ok", new DialogInterface.OnClickListener()
                                    {
                                        @Override
                                        public void onClick(DialogInterface arg0, int arg1)
                                        {
                                            // Reopened because the dialog button may run after a
                                            // bind has closed the store.
                                            favDBAdapter.open();
                                            // A non-negative result counts as stored and turns the
                                            // star on.
                                            long id = favDBAdapter.insertSongs(position, songList);
                                            if(id >= 0)
                                            {
                                                mHandler.post(new Runnable()
                                                {
                                                    @Override
                                                    public void run()
                                                    {
                                                        Toast.makeText(MusicStoreActivity.this, "Song added to My Favorites under Songs tab.", Toast.LENGTH_LONG).show();
                                                        favSongBtn.setBackgroundResource(R.drawable.star_on);
                                                    }
                                                });
                                            }
                                            favDBAdapter.close();
                                        }
                                    });
                                    alertbox.setNegativeButton("Cancel", new DialogInterface.OnClickListener()
                                    {
                                        @Override
                                        public void onClick(DialogInterface arg0, int arg1)
                                        {
                                            favDBAdapter.close();
                                        }
                                    });
                                    alertbox.show();
                                }
                            }
                        });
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
     * Static holder for song row views, so it keeps no reference to the activity.
     */
    private static class ViewHolderSongList
    {

        private ImageView songImg;
        private TextView songName;
        private TextView albumName;
        private TextView artist;
        Button songPlay;
        Button favSongbtn;
        Button share_btn;
        Button songDownload;

    }


    // ******************************** Artist List Adapter *********************************\\

    class ArtistAdapter extends BaseAdapter {
        Activity context;
        public ImageLoader imageLoader;

        /**
         * Falls back to the system inflater only when no adapter has set the shared field.
         */
        public ArtistAdapter(Activity context)
        {
            this.context = context;

            if (inflater == null)
            {
                inflater = (LayoutInflater) MusicStoreActivity.this.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            }

            imageLoader = new ImageLoader(getApplicationContext());
        }

        @Override
        public int getCount() {
            return artistList.size();
        }

        @Override
        public Object getItem(int position) {
            return null;
        }

        @Override
        public long getItemId(int position) {
            return 0;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent)
        {

            ViewHolderArtistList holder;

            if (convertView == null)
            {
                holder = new ViewHolderArtistList();
                convertView = inflater.inflate(R.layout.row_artists, null);

                holder.artistImg = (ImageView) convertView.findViewById(R.id.artistImage);

                holder.artistName = (TextView) convertView.findViewById(R.id.artist_txt_01);

                holder.trackNum = (TextView) convertView.findViewById(R.id.artist_txt_02);

                holder.albumNum = (TextView) convertView.findViewById(R.id.artist_txt_03);

                convertView.setTag(holder);
            } else {
                holder = (ViewHolderArtistList) convertView.getTag();
            }

            Log.d("inside", " getview" + position);
            // Reads the URL at the same index as the artist, relying on artistimgUrls growing
            // together with artistList.
            holder.artistImg.setTag(artistimgUrls.get(position));

            imageLoader.DisplayImage(artistimgUrls.get(position),
                    MusicStoreActivity.this, holder.artistImg);

            holder.artistName.setText(artistList.get(position).getName());

            // Track and album counts are shown as stored, without formatting.
            holder.trackNum.setText("Tracks: "+ artistList.get(position).getTrack());

            holder.albumNum.setText("Albums: "+ artistList.get(position).getArtistalbum());

            return convertView;
        }
    }

    private static class ViewHolderArtistList {

        private ImageView artistImg;
        private TextView artistName;
        private TextView trackNum;
        private TextView albumNum;

    }

    // ***************************************** Database **************************************\\
    public class CacheDataHelper {
        /**
         * Both helpers open the same database file under this name and version.
         */
        private static final int DATABASE_VERSION = 1;
        private static final String DATABASE_NAME = "mydb10";
        private Context context;
        /**
         * Opens the file and stores the handle in the activity's db field, so callers must hold
         * CacheDataHelper's class lock until they close it. The four tables are created here with
         * IF NOT EXISTS every time, because the file may already exist, for example created by
         * FavSongDataHelper with only its own table, in which case onCreate would not run.
         */
        public CacheDataHelper(Context context) {
            this.context = context;
            OpenHelper openHelper = new OpenHelper(this.context);
            db = openHelper.getWritableDatabase();
            // ON CONFLICT REPLACE makes an insert with an existing key pair overwrite the old row
            // instead of failing.
            db.execSQL("CREATE TABLE IF NOT EXISTS cache_categories (cat_id TEXT , cat_name TEXT, UNIQUE(cat_id, cat_name) ON CONFLICT REPLACE);");
            db.execSQL("CREATE TABLE IF NOT EXISTS cache_albums (album_type TEXT, album_id TEXT, cat_id TEXT , album_name TEXT, album_release TEXT, album_img TEXT, UNIQUE(album_type, album_id) ON CONFLICT REPLACE);");
            db.execSQL("CREATE TABLE IF NOT EXISTS cache_songs (song_type TEXT, song_id TEXT, cat_id TEXT,song_title TEXT, song_img TEXT, UNIQUE(song_type, song_id) ON CONFLICT REPLACE);");
            db.execSQL("CREATE TABLE IF NOT EXISTS cache_artist (artist_type TEXT, artist_id TEXT, cat_id TEXT ,artist_name TEXT, artist_img TEXT, artist_albums TEXT, artist_tracks TEXT, UNIQUE(artist_type, artist_id) ON CONFLICT REPLACE);");
        }

        /**
         * Closes the shared handle only if it is still open.
         */
        public void close()
        {
            if(db != null && db.isOpen())
            {
                Log.d("before close ", "1");
                db.close();
            }
        }

        private class OpenHelper extends SQLiteOpenHelper {
            OpenHelper(Context context) {
                super(context, DATABASE_NAME, null, DATABASE_VERSION);
            }

            @Override
            public void onCreate(SQLiteDatabase db)
            {
                db.execSQL("CREATE TABLE IF NOT EXISTS cache_categories (cat_id TEXT , cat_name TEXT, UNIQUE(cat_id, cat_name) ON CONFLICT REPLACE);");
                db.execSQL("CREATE TABLE IF NOT EXISTS cache_albums (album_type TEXT, album_id TEXT, cat_id TEXT , album_name TEXT, album_release TEXT, album_img TEXT, UNIQUE(album_type, album_id) ON CONFLICT REPLACE);");
                db.execSQL("CREATE TABLE IF NOT EXISTS cache_songs (song_type TEXT, song_id TEXT, cat_id TEXT,song_title TEXT, song_img TEXT, UNIQUE(song_type, song_id) ON CONFLICT REPLACE);");
                db.execSQL("CREATE TABLE IF NOT EXISTS cache_artist (artist_type TEXT, artist_id TEXT, cat_id TEXT ,artist_name TEXT, artist_img TEXT, artist_albums TEXT, artist_tracks TEXT, UNIQUE(artist_type, artist_id) ON CONFLICT REPLACE);");
            }

            @Override
            public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion)
            {

                // Re-runs onCreate, whose IF NOT EXISTS statements leave existing tables and rows
                // in place.
                Log.w("Example",
                        "Upgrading database, this will drop tables and recreate.");
                onCreate(db);
            }
        }

        /**
         * Clears the table and inserts each category; a row that fails is printed and skipped so
         * the rest still go in.
         */
        public void insert(List<Category> list) {
            db.delete("cache_categories", null, null);
            Log.d("before ", "inserting");

            for (int i = 0; i < list.size(); i++)
            {
                ContentValues cat_list = new ContentValues();
                cat_list.put("cat_id", list.get(i).getId());
                cat_list.put("cat_name", list.get(i).getName());
                try {
                    // insertOrThrow raises on a failed insert instead of returning -1, so every
                    // failure reaches the catch.
                    db.insertOrThrow("cache_categories", null, cat_list);
                }
                catch(Exception ex)
                {
                    ex.printStackTrace();
                }
            }

        }

        /**
         * Tags each row with the current filter and category ID as read at insert time; with the
         * unique (album_type, album_id) key, an album listed again under that filter replaces its
         * earlier row.
         */
        public void insertAlbums(List<Albums> list) {
            Log.d("before ", "inserting");

            for (int i = 0; i < list.size(); i++)
            {
                ContentValues album_list = new ContentValues();
                album_list.put("album_type", ""+Utils.HORIZONTAL);
                album_list.put("album_id", list.get(i).getId());
                album_list.put("cat_id",Utils.categoryID);
                album_list.put("album_name", list.get(i).getTitle());
                album_list.put("album_release", list.get(i).getReleaseDate());
                album_list.put("album_img", list.get(i).getDisplayImage());
                try {
                    db.insertOrThrow("cache_albums", null, album_list);
                }
                catch(Exception ex)
                {
                    ex.printStackTrace();
                }
            }

        }

        /**
         * Stores only id, title and image per song, tagged with the current filter and category.
         */
        public void insertSongs(List<Song> list) {
            Log.d("before ", "inserting");

            for (int i = 0; i < list.size(); i++)
            {
                ContentValues song_list = new ContentValues();
                song_list.put("song_type", ""+Utils.HORIZONTAL);
                song_list.put("song_id", list.get(i).getId());
                song_list.put("cat_id", Utils.categoryID);
                song_list.put("song_title", list.get(i).getTitle());
                song_list.put("song_img", list.get(i).getDisplayimage());
                try {
                    db.insertOrThrow("cache_songs", null, song_list);
                }
                catch(Exception ex)
                {
                    ex.printStackTrace();
                }
            }

        }

        /**
         * Stores the fields ArtistAdapter displays, tagged with the current filter and category.
         */
        public void insertArtists(List<Artist> list) {
            Log.d("before ", "inserting");

            for (int i = 0; i < list.size(); i++)
            {
                ContentValues artist_list = new ContentValues();
                artist_list.put("artist_type", ""+Utils.HORIZONTAL);
                artist_list.put("artist_id", list.get(i).getId());
                artist_list.put("cat_id", Utils.categoryID);
                artist_list.put("artist_name", list.get(i).getName());
                artist_list.put("artist_img", list.get(i).getDisplayImage());
                artist_list.put("artist_albums", list.get(i).getArtistalbum());
                artist_list.put("artist_tracks", list.get(i).getTrack());
                try {
                    db.insertOrThrow("cache_artist", null, artist_list);
                }
                catch(Exception ex)
                {
                    ex.printStackTrace();
                }
            }

        }

        /**
         * Column indices follow the CREATE order, 0 for cat_id and 1 for cat_name. An empty table
         * yields an empty list, never null.
         */
        List<Category> getCatListFromCache() {
            List<Category> list = new ArrayList<Category>();
            Cursor cursor = db.query("cache_categories", null, null, null, null,
                    null, null);
            if (cursor.moveToFirst())
            {
                do
                {
                    Category cat = new Category();
                    cat.setId(cursor.getString(0));
                    cat.setName(cursor.getString(1));
                    list.add(cat);
                }
                while (cursor.moveToNext());
            }
            cursor.close();

            return list;
        }

        /**
         * Reads the rows for the current filter and category; index 2 (cat_id) is skipped. The
         * content partner, which the album click passes on, is not stored.
         */
        List<Albums> getAlbumListFromCache() {
            List<Albums> list = new ArrayList<Albums>();
            Cursor cursor = db.query("cache_albums", null, "album_type=? AND cat_id=?", new String[]
                    {
                            "" + Utils.HORIZONTAL, Utils.categoryID
                    }, null, null, null);
            if (cursor.moveToFirst())
            {
                do
                {
                    Albums albums = new Albums();
                    albums.setId(cursor.getString(1));
                    albums.setTitle(cursor.getString(3));
                    albums.setReleaseDate(cursor.getString(4));
                    albums.setDisplayImage(cursor.getString(5));
                    list.add(albums);
                }
                while (cursor.moveToNext());
            }
            cursor.close();

            return list;
        }

        /**
         * Indices 1, 3, 4, 5 and 6 are id, name, image, album count and track count.
         */
        List<Artist> getArtistListFromCache() {
            List<Artist> list = new ArrayList<Artist>();
            Cursor cursor = db.query("cache_artist", null, "artist_type=? AND cat_id=?", new String[]
                    {
                            "" + Utils.HORIZONTAL, Utils.categoryID
                    }, null, null, null);
            if (cursor.moveToFirst())
            {
                do
                {
                    Artist artist = new Artist();
                    artist.setId(cursor.getString(1));
                    artist.setName(cursor.getString(3));
                    artist.setDisplayImage(cursor.getString(4));
                    artist.setArtistalbum(cursor.getString(5));
                    artist.setTrack(cursor.getString(6));
                    list.add(artist);
                }
                while (cursor.moveToNext());
            }
            cursor.close();

            return list;
        }

        /**
         * Only id, title and image are restored; preview URL, album and roles stay unset.
         */
        List<Song> getSongListFromCache() {
            List<Song> list = new ArrayList<Song>();
            Cursor cursor = db.query("cache_songs", null, "song_type=? AND cat_id=?", new String[]
                    {
                            "" + Utils.HORIZONTAL, Utils.categoryID
                    }, null, null, null);
            if (cursor.moveToFirst())
            {
                do
                {
                    Song song = new Song();
                    song.setId(cursor.getString(1));
                    song.setTitle(cursor.getString(3));
                    song.setDisplayimage(cursor.getString(4));
                    list.add(song);
                }
                while (cursor.moveToNext());
            }
            cursor.close();

            return list;
        }

    }


    /**
     * Keeps favourite songs in table fav_song_01 of the same database file, unique per
     * (song_category, song_id); its constructor also writes the activity's db field.
     */
    public class FavSongDataHelper {
        private static final int DATABASE_VERSION = 1;
        private static final String DATABASE_NAME = "mydb10";
        private static final String FAV_SONG_TABLE = "fav_song_01";
        private Context context;
        private SQLiteStatement insertStmt;

        public FavSongDataHelper(Context context) {
            this.context = context;
            OpenHelper openHelper = new OpenHelper(this.context);

            db = openHelper.getWritableDatabase();
            db.execSQL("CREATE TABLE IF NOT EXISTS " + FAV_SONG_TABLE + " (song_id TEXT , song_name TEXT, song_category TEXT, artist_name TEXT, song_img_name TEXT, preview_url TEXT, download_url TEXT, UNIQUE(song_category, song_id) ON CONFLICT REPLACE);");
        }

        public void close() {
            if(db != null && db.isOpen())
            {
                Log.d("before close ", "1");
                db.close();
            }
        }
        private class OpenHelper extends SQLiteOpenHelper {
            OpenHelper(Context context) {
                super(context, DATABASE_NAME, null, DATABASE_VERSION);
            }

            @Override
            public void onCreate(SQLiteDatabase db) {
                db.execSQL("CREATE TABLE IF NOT EXISTS " + FAV_SONG_TABLE + " (song_id TEXT , song_name TEXT, song_category TEXT, artist_name TEXT, song_img_name TEXT, preview_url TEXT, download_url TEXT, UNIQUE(song_category, song_id) ON CONFLICT REPLACE);");
            }

            @Override
            public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {

                Log.w("Example",
                        "Upgrading database, this will drop tables and recreate.");
                onCreate(db);
            }
        }

        /**
         * id is an index into songList, not a song ID. The artist name is taken from the first
         * performer of the first role. Returns the new row ID, or -999 when insertOrThrow fails.
         */
        public long insert(int id)
        {
            Log.d("before ", "inserting");
            ContentValues fav_song = new ContentValues();
            fav_song.put("song_id", songList.get(id).getId());
            fav_song.put("song_name", songList.get(id).getTitle());
            fav_song.put("song_category", Utils.categoryID);
            fav_song.put("artist_name", songList.get(id).getRoles()[0].getPerfomedBy()[0].getTitle());
            fav_song.put("song_img_name", songList.get(id).getDisplayimage());
            fav_song.put("preview_url", songList.get(id).getPreviewURL());
            fav_song.put("download_url", songList.get(id).getDownloadURL());
            long returnVal = -999;
            try
            {
                returnVal = db.insertOrThrow(FAV_SONG_TABLE, null, fav_song);
            }
            catch(Exception ex)
            {
                ex.printStackTrace();
            }
            return returnVal;

        }

        /**
         * Returns the number of rows removed for that song ID across all categories.
         */
        public int delete(String song_id)
        {
            return db.delete(FAV_SONG_TABLE, "song_id=?", new String[]
                    {
                            song_id
                    });
        }

        /**
         * True when any row has that song ID, in any category.
         */
        boolean check(String song_id)
        {
            Cursor cursor = db.query(FAV_SONG_TABLE, null, "song_id=?", new String[]
                    {
                            song_id
                    }, null, null, null);
            boolean val = false;
            if (cursor.getCount() != 0)
            {
                val = true;
            }
            cursor.close();

            return val;

        }
    }
    //************************************** FaceBook SDK ****************************//

    class LoginDialogListener implements Facebook.DialogListener
    {// inner class = LoginDialogListener,using for sharing song info in facebook
        /**
         * Only a completed login posts the stored message; errors and cancels do nothing.
         */
        @Override
        public void onComplete(Bundle values)
        {
            Log.d("succed", "test");
            postOnWall(wallMsg);
        }

        @Override
        public void onFacebookError(FacebookError e) {
        }

        @Override
        public void onError(DialogError e) {
        }

        @Override
        public void onCancel() {
        }
    }

    // posts the message to the facebook wall
    public void postOnWall(String msg)
    {

        try
        {
            Bundle parameters = new Bundle();
            parameters.putString("message", msg);

            // AsyncFacebookRunner sends the POST to "me/feed" on its own thread and reports to
            // ReqListner there, which is why that listener posts its toasts through mHandler.
            AsyncFacebookRunner mAsyncRunner = new AsyncFacebookRunner(fb);
            mAsyncRunner.request("me/feed", parameters, "POST",new ReqListner(), null);
        }
        catch (Exception ex)
        {
            ex.printStackTrace();
        }
    }

    // shows the result of the wall post
    class ReqListner implements RequestListener
    {
        @Override
        public void onComplete(String response, Object state)
        {
            // A non-null response counts as posted and null as cancelled; the error callbacks
            // below show nothing.
            if (response != null)
            {
                mHandler.post(new Runnable()
                {
                    @Override
                    public void run()
                    {
                        Toast.makeText(MusicStoreActivity.this,
                                "Message posted to your facebook wall!",
                                Toast.LENGTH_LONG).show();
                    }
                });
            }
            else
            {
                mHandler.post(new Runnable()
                {
                    @Override
                    public void run()
                    {
                        Toast.makeText(MusicStoreActivity.this,
                                "Wall post cancelled!", Toast.LENGTH_LONG).show();
                    }
                });
            }
        }

        @Override
        public void onIOException(IOException e, Object state)
        {
        }

        @Override
        public void onFileNotFoundException(FileNotFoundException e, Object state)
        {
        }

        @Override
        public void onMalformedURLException(MalformedURLException e, Object state)
        {
        }

        @Override
        public void onFacebookError(FacebookError e, Object state)
        {
        }
    }

        /**
         * Releases without clearing the field, so it must be followed by a replacement or by the
         * activity ending, as in playAudio and onDestroy.
         */
        private void killMediaPlayer() throws Exception {
            if (mediaPlayer != null) {
                mediaPlayer.release();
            }
        }
        /**
         * Prepares synchronously, so it blocks the calling thread until the stream is ready.
         */
        private void playAudio(String url) throws Exception {
            killMediaPlayer();
            mediaPlayer = new MediaPlayer();

            mediaPlayer.setDataSource(url);
            mediaPlayer.prepare();
            mediaPlayer.start();
        }
    //***********************************Twitter SDK**************************************\\

        String tweet = "Listening to songs on My Music";


        /**
         * Runs after Twitter authorization completes and posts the current tweet text; a failure
         * sends what = 1, which tHandler shows as already posted.
         */
        private final TwDialogListener mTwLoginDialogListener = new TwDialogListener()
        {
            public void onComplete(String value) {
                try
                {
                    mTwitter.updateStatus(tweet);
                    Toast.makeText(MusicStoreActivity.this, "Tweet posted successfully", Toast.LENGTH_LONG).show();
                }
                catch (Exception e)
                {
                    what = 1;
                    tHandler.sendMessage(tHandler.obtainMessage(what));
                }
            }
            public void onError(String value) {
            }
        };

        /**
         * Recreated by each launchtwitter call.
         */
        private TwitterApp mTwitter;
        int what;
        /**
         * Created on the UI thread, so the result toast shows there whatever thread sends the
         * message.
         */
        private Handler tHandler = new Handler() {
            public void handleMessage(Message msg) {
                String text = null;
                if (msg.what == 0) // SUCCESS
                    text = "Posted to Twitter";
                else // *msg.what* will be *1* if the exception occured.
                    text = "This has already been posted on twitter.";
                Toast.makeText(MusicStoreActivity.this, text, Toast.LENGTH_SHORT).show();
            }
        };

        /**
         * Builds a new client each time and sets the tweet from the song title. With a saved
         * access token it posts at once on the calling thread; otherwise authorize runs and
         * mTwLoginDialogListener posts after login.
         */
        void launchtwitter(int pos)
        {
            mTwitter = new TwitterApp(this, "YOUR_TWITTER_CONSUMER_KEY",
                    "YOUR_TWITTER_CONSUMER_SECRET");
            mTwitter.setListener(mTwLoginDialogListener);
            tweet = "Listening to "+ songList.get(pos).getTitle()+" on My Music.";
            if (mTwitter.hasAccessToken()) {
                try {
                    mTwitter.updateStatus(tweet);
                    Toast.makeText(this, "Tweet posted successfully", Toast.LENGTH_SHORT).show();
                } catch (Exception e) {
                    what = 1;
                    tHandler.sendMessage(tHandler.obtainMessage(what));
                }
            } else {
                mTwitter.authorize();
            }
        }

        //********************************************************************************************************//
        int catSel = 0;
    TextView.OnEditorActionListener searchEditTextActionListner = new TextView.OnEditorActionListener()
    {
        @Override
        public boolean onEditorAction(TextView v, int actionId, KeyEvent event)
        {
            // Fires only for a key-down event with IME_NULL, as sent by the Enter key; editor
            // actions with other IDs or no key event return false and keep the field's default
            // handling.
            if ((event != null) && (event.getAction() == KeyEvent.ACTION_DOWN) && (actionId == EditorInfo.IME_NULL))
            {
                Log.d("EditorInfo.IME_ACTION_GO", "EditorInfo.IME_ACTION_GO");
                String txt = edittext.getText().toString();
                // Saved in Utils.SEARCH_WORD so onResume puts it back into the field.
                Utils.SEARCH_WORD = txt;
                Intent intent = new Intent(MusicStoreActivity.this, SearchActivity.class);
                Bundle b = new Bundle();
                b.putString("value", txt + "");
                intent.putExtras(b);
                startActivity(intent);
                return true;
            }
                return false;
            }
    };

    View.OnClickListener searchBtnListner = new View.OnClickListener()
    {

        @Override
        public void onClick(View v) {
            // Only GONE and VISIBLE alternate; an INVISIBLE field is left as it is.
            if(edittext.getVisibility() == View.GONE)
            {
                edittext.setVisibility(View.VISIBLE);
            }
            else if(edittext.getVisibility() == View.VISIBLE)
            {
                edittext.setVisibility(View.GONE);
            }
        }
    };

    View.OnClickListener homeBtnListner = new View.OnClickListener(){
        @Override
        public void onClick(View v) {
            group="Music Shop";
            // Resets filter and tab to their defaults and rebuilds the strip, which then loads
            // albums in the starting category.
            Utils.HORIZONTAL = H_Menu.NEW_ARRIVALS;
            Utils.VERTICAL = V_Menu.ALBUMS;
            setTabButtonBackground();
            albumBtn.setBackgroundDrawable(getResources().getDrawable(
                    R.drawable.albums_on));
            setCategoriesGallery();

            tracker.trackEvent("GroupButton",group+" Cilcked", "Category: "+category+"Subcategory : "+subcategory+"Type : "+type,1);

        }
    };

    View.OnClickListener myfavBtnListner = new View.OnClickListener()
    {
        @Override
        public void onClick(View v)
        {
            group="My Faviorate";
            // Sets Utils.FAV_CLICKED before opening the favourites screen.
            Utils.FAV_CLICKED = true;
            Intent intent = new Intent(MusicStoreActivity.this, MyFavActivity.class);
            startActivity(intent);
            tracker.trackEvent(group+"Button",group+"Button Cilcked","Category:"+category+"Subcategory : "+subcategory+"Type is: "+type,1);
        }
    };

    /**
     * Set in onCreate; every listener, onPause and onDestroy use it.
     */
    public GoogleAnalyticsTracker tracker;

        /**
         * Required by AdWhirlInterface; no custom ad event is handled.
         */
        @Override
        public void adWhirlGeneric()
        {

        }
        @Override
        public void onBackPressed()
        {
            // The back key's finish happens in onKeyDown; this only sends queued analytics hits.
            tracker.dispatch();
        }
        @Override
        protected void onPause() {
            super.onPause();
            // Closes the favourites store that onResume reopens. A playing preview is stopped and
            // released, every play flag cleared and the rows rebound so no row shows pause; a
            // player that exists but is not playing is kept.
            favDBAdapter.close();
            try
            {
                if (mediaPlayer != null && mediaPlayer.isPlaying())
                {
                    mediaPlayer.stop();
                    mediaPlayer.release();
                    mediaPlayer = null;

                    for(int i=0 ; i < schkd.size(); i++)
                    {
                        schkd.set(i, false);
                    }
                    sadapter.notifyDataSetChanged();
                }
            }
            catch(Exception ex)
            {
                ex.printStackTrace();
            }
            tracker.dispatch();
        }

    //***********************************************

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event)
    {
        // Back finishes the activity and then still reaches the default key handling.
        if(keyCode == KeyEvent.KEYCODE_BACK)
        {
            finish();
        }
        return super.onKeyDown(keyCode, event);

    }
        @Override
        public void onDestroy() {
            super.onDestroy();
            Log.d("onDestroy", "onDestroy");
            // Clears the saved search word so a new instance starts with an empty field.
            Utils.SEARCH_WORD = "";
            if (mainListAdapter != null && mainListAdapter.imageLoader != null) {
                mainListAdapter.imageLoader.stopThread();
            }

            mainList.setAdapter(null);
            favDBAdapter.close();
            try
            {
                killMediaPlayer();

                File cacheDir;
                // Image files live in MyMusic on external storage when it is mounted, otherwise in
                // the app cache directory; the directory is created when it does not exist so
                // listFiles returns an array.
                if (android.os.Environment.getExternalStorageState().equals(
                        android.os.Environment.MEDIA_MOUNTED))
                {
                    cacheDir = new File(android.os.Environment.getExternalStorageDirectory(),"MyMusic");
                }
                else {
                    cacheDir = getCacheDir();
                }
                if (cacheDir != null && !cacheDir.exists())
                {
                    cacheDir.mkdirs();
                }

                // Deletes every file directly inside the directory; failures end in the catch,
                // which prints them and shows the error alert.
                File[] files = cacheDir.listFiles();
                for (File f : files)
                {
                    f.delete();
                }

            } catch (Exception ie) {
                ie.printStackTrace();
                showMessage("Error", ie.getLocalizedMessage());
            }
            // Ends the analytics session started in onCreate.
            tracker.stopSession();
        }


    /**
     * Builds one label per category and enlarges the one whose ID equals Utils.categoryID: 25 sp
     * on extra-large screens, 18 sp otherwise. The ID is read from the activity's categoryList at
     * the same position, while the text comes from the list given to the constructor.
     */
    public class ImageAdapter extends BaseAdapter {
        LayoutInflater inflater = (LayoutInflater) getSystemService(
                Context.LAYOUT_INFLATER_SERVICE);
        List<Category> _items;
        Context _context;
        int last = 0;
        public ImageAdapter(Context context,List<Category> catList) {
            _items = catList;
            _context = context;
            last = 0;
        }

        public int getCount() {
            return _items.size();
        }

        public Object getItem(int position) {
            return null;
        }

        public long getItemId(int position) {
            return 0;
        }

        // create a new TextView for each item referenced by the Adapter
        public View getView(int position, View convertView, ViewGroup parent)
        {
            TextView txtView= (TextView)inflater.inflate(R.layout.gallery_item, null);

            txtView.setText(_items.get(position).getName());
            if(categoryList.get(position).getId().equals(Utils.categoryID))
            {
                Log.d("position", "position "+position);
                // set the font size now
                if((getResources().getConfiguration().screenLayout & Configuration.SCREENLAYOUT_SIZE_MASK) == Configuration.SCREENLAYOUT_SIZE_XLARGE)
                {
                    txtView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 25);
                }
                else {
                    txtView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 18);
                }
            }
            return txtView;
        }
    }
}
