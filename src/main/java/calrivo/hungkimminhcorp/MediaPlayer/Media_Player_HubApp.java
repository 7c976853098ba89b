/*
 * Shows the pages of one book in a ViewPager and plays each page's audio, YouTube video or MP4
 * video. Audio runs in Media_Player_Service_HubApp, which this activity starts and stops directly
 * and otherwise drives with broadcasts; the service reports back through package-suffixed actions
 * handled by one receiver. onCreate wires the views and receiver, then starts YouTube
 * initialization; its success callback either restores a cached page list or fetches the pages
 * from the web service. State is shared through the "MyFileRef" preferences (Cache keys such as
 * CLICK_PLAY, MEDIA_URL, POSITION_SCROLL_VIEW), the Database saved-position table and the
 * CACHE_HINH list file. A banner area shows local rotating, AdMob or Facebook ads.
 */
package calrivo.hungkimminhcorp.MediaPlayer;

import android.app.Activity;
import android.app.Dialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.provider.Settings;
import android.support.design.widget.Snackbar;
import android.support.v4.view.ViewPager;
import android.support.v7.app.AlertDialog;
import android.text.TextUtils;
import android.util.Log;
import android.util.SparseArray;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.MediaController;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.Toast;
import android.widget.VideoView;

import com.facebook.ads.Ad;
import com.facebook.ads.AdError;
import com.facebook.ads.AdListener;
import com.facebook.ads.AdSize;
import com.facebook.ads.AdView;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.analytics.HitBuilders;
import com.google.android.gms.analytics.Tracker;
import com.google.android.youtube.player.YouTubeBaseActivity;
import com.google.android.youtube.player.YouTubeInitializationResult;
import com.google.android.youtube.player.YouTubePlayer;
import com.google.android.youtube.player.YouTubePlayerView;
import com.loopj.android.image.SmartImageView;

import java.io.File;
import java.util.ArrayList;
import java.util.Timer;
import java.util.TimerTask;

import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;
import org.geometerplus.android.fbreader.ReaderApplication;

import retrofit.Call;
import retrofit.Callback;
import retrofit.Response;
import retrofit.Retrofit;

import calrivo.hungkimminhcorp.Adapter.ViewPagerAdapter;
import calrivo.hungkimminhcorp.Config.Config;
import calrivo.hungkimminhcorp.LibRetrofit.ReturnResult;
import calrivo.hungkimminhcorp.LibRetrofit.WebServicesRetrofit;
import calrivo.hungkimminhcorp.MainActivity;
import calrivo.hungkimminhcorp.Model.AdV2.AdConfigModel;
import calrivo.hungkimminhcorp.Model.AdV2.AdsAppModel;
import calrivo.hungkimminhcorp.Model.AdV2.LocalAdModel;
import calrivo.hungkimminhcorp.Model.BookModel;
import calrivo.hungkimminhcorp.Model.ObjectPosition;
import calrivo.hungkimminhcorp.Model.PageModel;
import calrivo.hungkimminhcorp.ProgressBar.ProgressWheel;
import calrivo.hungkimminhcorp.R;
import calrivo.hungkimminhcorp.Utils.Cache;
import calrivo.hungkimminhcorp.Utils.Utilities;
import calrivo.hungkimminhcorp.Widget.VideoController;
import calrivo.hungkimminhcorp.database.Database;
import calrivo.hungkimminhcorp.youtube.YouTubeUriExtractor;
import calrivo.hungkimminhcorp.youtube.YtFile;

/**
 * The activity is its own SeekBar listener and YouTube OnInitializedListener. The player view in
 * the layout is initialized with this instance, so onInitializationSuccess is where page loading
 * actually begins. HasViews and OnViewChangedListener let it take part in the
 * OnViewChangedNotifier it swaps in around super.onCreate.
 */
public class Media_Player_HubApp extends YouTubeBaseActivity implements MediaPlayer.OnCompletionListener, SeekBar.OnSeekBarChangeListener, YouTubePlayer.OnInitializedListener, HasViews, OnViewChangedListener {

    /**
     * Image view for local ("epapersmart") ads. setupEpapersmart creates it and adds it to
     * relaAdsMob, and the timer-driven handler changes its picture and click target on each tick.
     */
    SmartImageView imageAdsMob;

    /**
     * Facebook banner created by setupFacebookAd; onDestroy destroys it when it is non-null.
     */
    private AdView facebookAdView;

    /**
     * Preferences file "MyFileRef". CLICK_PLAY true means playback is treated as paused and the
     * play icon is shown; false means playing, with the pause icon. MEDIA_URL holds the audio URL
     * handed to the service, and POSITION_SCROLL_VIEW holds the saved page index.
     */
    SharedPreferences sp;
    /**
     * Index into Ads of the ad now shown. setupEpapersmart sets it to -1, so the first handler
     * tick moves it to 0.
     */
    int itemNumber;
    SharedPreferences.Editor editor;
    /**
     * True when the launching intent carries a "main" extra. onInitializationSuccess then restores
     * the cached page list instead of fetching pages, and the fetch callbacks show the player
     * controls instead of the thumbnail screen.
     */
    boolean isMain = false;
    /**
     * Pages of the current book. A fetch, a cache-file load or a database read replaces it. Code
     * that indexes it with posScrollView or iArr_pageModel expects those indexes to be inside its
     * current size.
     */
    ArrayList<PageModel> arr_pageModel = new ArrayList<>();
    BookModel bookModel;
    Utilities utilities;
    YouTubePlayerView youTubePlayerView;
    YouTubePlayer mYouTubePlayer;
    Database dbase;
    String strTitle = "", pathFileMP3, fileHinh;
    ProgressWheel proWhe, pwFooter;
    /**
     * Handler and runnable of the pending auto-hide of the overlay controls. They are kept in
     * fields so the ACTION_IMAGE_ADAPTER branch can cancel the previous hide before it schedules a
     * new one.
     */
    Handler handlerTuDong;
    Runnable runnableTuDong;
    /**
     * Task started from the "new content" dialog. It is kept so a second press does not start
     * another task while this one has not finished.
     */
    private GetBookPage getBookPage;
    WebServicesRetrofit wsRef;
    ImageView btnNext, btnPrevious;
    RelativeLayout songThumbnailScreen;
    RelativeLayout relaAdsMob;
    VideoView videoView;
    TextView txtPageName, txtPosPageCurrent, txtPosPageTotal;
    /**
     * iArr_pageModel is the page whose audio is playing or about to play, and audio completion
     * advances it. posScrollView is the page the pager shows. youtubeTime is the start offset in
     * milliseconds passed to cueVideo and loadVideo; it is saved from the player just before some
     * releases.
     */
    int iArr_pageModel = 0, posScrollView = 0, youtubeTime = 0;
    /**
     * linkMediaUrls is the video link of the current video page; getExtractorYoutube and onFinish
     * read it. linkExtractorYoutube receives the stream URL found by the extractor, and urlShare
     * is the full-size page URL that the share button sends.
     */
    String linkMediaUrls = "", linkExtractorYoutube = "", urlShare = "";
    ImageView imgMediaPlay, btnBackward, btnForward, btnPlay, imgBack, imgShare;
    ObjectPosition objectPosition;
    ViewPager viewPager;
    RelativeLayout relaFooter, relaFooter1, relaPageNumber, relaMainMediaPlayer;
    TextView songCurrentDurationLabel;
    TextView songTotalDurationLabel;
    /**
     * isCompletionAudio is true only while checkNumberPage_book_completionAudio runs.
     * viewPageScrollView does nothing while it is set, so moving the pager during an automatic
     * advance does not set up the page's media a second time.
     */
    boolean isFinish = false, isCompletionAudio = false;
    com.google.android.gms.ads.AdView mAdView;
    Tracker mTracker;
    ViewPagerAdapter adapterViewPageImage;
    SeekBar songProgressBar;
    /**
     * Timer that drives the local ad rotation; onDestroy cancels it.
     */
    Timer timer;

    /**
     * Create handler to run code on timer.
     */
    final Handler handler = new Handler() {

        @Override
        public void handleMessage(Message msg) {

            // Each tick checks connectivity again, so the ad area is hidden while offline and
            // comes back on the next tick once a connection returns.
            if (Utilities.checkInternetConnection(Media_Player_HubApp.this)) {
                relaAdsMob.setVisibility(View.VISIBLE);

                // Advances the index with wrap-around. With three ads and itemNumber at 2, 2 + 1
                // is not below 3, so it returns to 0; from the initial -1 it goes to 0.
                if (itemNumber + 1 < Ads.size())
                    itemNumber++;
                else
                    itemNumber = 0;

                final LocalAdModel model = Ads.get(itemNumber);

                if (model != null) {
                    // Only ads of type 1 are drawn. For any other type the image and click target
                    // from the previous tick stay in place, while the index still moves on.
                    if (model.getAdTypeId() == 1) {
                        imageAdsMob.setImageUrl(model.getImageUrl());
                        // The listener is replaced on every tick so that a click opens the link of
                        // the ad now shown (model is captured per tick) in a browser via
                        // ACTION_VIEW.
                        imageAdsMob.setOnClickListener(new View.OnClickListener() {

                            @Override
                            public void onClick(View v) {
                                Intent browserIntent = new Intent(Intent.ACTION_VIEW, Uri.parse(model.getLinkUrl()));
                                startActivity(browserIntent);
                            }
                        });
                    }
                }
            } else {
                relaAdsMob.setVisibility(View.INVISIBLE);
            }
        }

    };

    public static final String URL_ARG = "url";
    public static final String CACHE_PATH_ARG = "cachePath";

    /**
     * Base action names. registerReceiver appends the package name to each one before it registers
     * the filters, so a sender must broadcast the suffixed string to reach this activity's
     * receiver.
     */
    public static String ACTION_UPDATE_UI = "ACTION_UPDATE_UI";

    public static String ACTION_PREPARED = "ACTION_PREPARED";

    public static String ACTION_COMPLETION_LISTENER = "ACTION_COMPLETION_LISTENER";

    public static String ACTION_BOOK_VERSION = "ACTION_BOOK_VERSION";

    public static String ACTION_IMAGE_ADAPTER = "ACTION_IMAGE_ADAPTER";
    public static String ACTION_ERROR_PREPARE = "ACTION_ERROR_PREPARE";
    public static String ACTION_ERROR_PREPARE_LISTENER = "ACTION_ERROR_PREPARE_LISTENER";
    public static String ACTION_NOTIFY_RECEIVER = "ACTION_NOTIFY_RECEIVER";
    public static String ACTION_OFF_PAGE = "ACTION_OFF_PAGE";
    /**
     * Device ANDROID_ID, read in setUpQuangCao.
     */
    public static String android_id = "";
    String mFullscreen_ad_unit_id = "";
    /**
     * Local ads that the handler rotates through; setupEpapersmart replaces this list with the
     * configured one.
     */
    ArrayList<LocalAdModel> Ads = new ArrayList<LocalAdModel>();
    private Dialog dialog;
    private BroadcastReceiver receiver;
    private String packageName = "";
    private Activity context = this;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // This activity's OnViewChangedNotifier is made current only for the duration of
        // super.onCreate, and the previous one is put back afterwards. View-change notifications
        // raised inside that call therefore reach this instance's notifier.
        OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
        super.onCreate(savedInstanceState);
        OnViewChangedNotifier.replaceNotifier(previousNotifier);

        // The layout must be set before any findViewById below, or they would all return null.
        setContentView(R.layout.layout_media_player);

        this.getWindow().setFlags(
                WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);

        // Preferences are opened here, before any listener or the receiver can read sp.
        sp = getSharedPreferences("MyFileRef", Context.MODE_PRIVATE);

        dbase = Database.getInstance(this);

        wsRef = new WebServicesRetrofit(this);

        utilities = new Utilities(this);
        objectPosition = new ObjectPosition();

        imgBack = (ImageView) findViewById(R.id.imgBack);
        imgBack.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                onFinish();
            }
        });
        // packageName has to be read before registerReceiver runs, because that method appends it
        // to every action name.
        packageName = getApplicationContext().getPackageName();

        imgShare = (ImageView) findViewById(R.id.imageShare);
        viewPager = (ViewPager) findViewById(R.id.imgPage);
        songProgressBar = (SeekBar) findViewById(R.id.songProgressBar);
        songCurrentDurationLabel = (TextView) findViewById(R.id.songCurrentDurationLabel);
        songTotalDurationLabel = (TextView) findViewById(R.id.songTotalDurationLabel);

        proWhe = (ProgressWheel) findViewById(R.id.progressBarSplassScreen);
        pwFooter = (ProgressWheel) findViewById(R.id.progressBarFooter);
        songThumbnailScreen = (RelativeLayout) findViewById(R.id.songThumbnail);
        imgMediaPlay = (ImageView) findViewById(R.id.imageMediaPlayItem);

        btnPlay = (ImageView) findViewById(R.id.btnPlay);
        btnForward = (ImageView) findViewById(R.id.btnForward);
        btnBackward = (ImageView) findViewById(R.id.btnBackward);
        btnNext = (ImageButton) findViewById(R.id.btnNext);
        btnPrevious = (ImageButton) findViewById(R.id.btnPrevious);

        relaFooter = (RelativeLayout) findViewById(R.id.player_footer_bg);
        relaFooter1 = (RelativeLayout) findViewById(R.id.rela_footer);

        youTubePlayerView = (YouTubePlayerView) findViewById(R.id.youtube_view);
        videoView = (VideoView) findViewById(R.id.videoView);
        txtPageName = (TextView) findViewById(R.id.txtPageName);
        txtPosPageCurrent = (TextView) findViewById(R.id.txtPosCurrent);
        txtPosPageTotal = (TextView) findViewById(R.id.txtPosTotal);
        txtPosPageCurrent.setText("1");
        relaPageNumber = (RelativeLayout) findViewById(R.id.relaPageNumber);
        // The page counter stays hidden until a page list is loaded and its total is known.
        relaPageNumber.setVisibility(View.INVISIBLE);
        relaMainMediaPlayer = (RelativeLayout) findViewById(R.id.relaMainMediaPlayer);

        // Registered after every view lookup, because the receiver writes to those views as soon
        // as broadcasts arrive.
        registerReceiver();

        songProgressBar.setOnSeekBarChangeListener(this);

        // The book comes from the "bookModel" extra. Failing that, it is taken from the "arrBook"
        // list at index "position", which defaults to 0.
        bookModel = (BookModel) getIntent().getSerializableExtra("bookModel");
        if (bookModel == null && getIntent().hasExtra("arrBook")) {
            bookModel = ((ArrayList<BookModel>) getIntent().getSerializableExtra("arrBook")).get(getIntent().getIntExtra("position", 0));
        }
        // A non-empty small cover is stored under HINH_PLAYING_BOTTOM_BAR straight away, so
        // anything reading that key sees the cover of this book.
        if (!TextUtils.isEmpty(bookModel.getCoverSmall())) {
            editor = sp.edit();
            editor.putString(Cache.HINH_PLAYING_BOTTOM_BAR, bookModel.getCoverSmall());
            editor.apply();
        }
        if (getIntent().getStringExtra("main") != null) {
            isMain = true;
        }
        imgBack.setVisibility(View.VISIBLE);
        imgShare.setVisibility(View.VISIBLE);

        // Broadcasts the service's ACTION_MAIN as soon as the player screen opens.
        Intent intent2 = new Intent();
        intent2.setAction(Media_Player_Service_HubApp.ACTION_MAIN);
        sendBroadcast(intent2);

        // The first icon follows the stored CLICK_PLAY flag: true shows play (paused), false shows
        // pause (playing).
        if (sp.getBoolean(Cache.CLICK_PLAY, false)) {
            btnPlay.setImageResource(R.drawable.btn_play);
        } else {
            btnPlay.setImageResource(R.drawable.btn_pause);
        }
        youTubePlayerView.setVisibility(View.GONE);

        // Applies MainActivity's toolbar colour to the footer; any exception is only printed and
        // the layout's colour stays.
        try {
            relaFooter.setBackgroundColor(MainActivity.getColorToolbar(getApplicationContext()));
        } catch (Exception e) {
            e.printStackTrace();
        }

        // Toggles playback. When CLICK_PLAY is false (playing) it pauses. Otherwise it resumes:
        // through the running service, by restarting the service with the saved MEDIA_URL, or from
        // page 0 after the book has ended.
        btnPlay.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View arg0) {
                // This notification action is broadcast on every press, before either branch runs.
                Intent intentNotifyReceiver = new Intent();
                intentNotifyReceiver.setAction("hubapp.notifycation.congdongmarketervietnam.action.button.play");
                sendBroadcast(intentNotifyReceiver);

                // Pausing sends ACTION_PAUSE_MP3, sets CLICK_PLAY to true and clears APP_DESTROY,
                // so the icon and preferences both record the paused state.
                if (!sp.getBoolean(Cache.CLICK_PLAY, false)) {
                    relaFooter.setVisibility(View.VISIBLE);
                    relaFooter1.setVisibility(View.VISIBLE);
                    pwFooter.setVisibility(View.GONE);
                    btnPlay.setImageResource(R.drawable.btn_play);
                    Intent intent1 = new Intent();
                    intent1.setAction(Media_Player_Service_HubApp.ACTION_PAUSE_MP3);
                    sendBroadcast(intent1);
                    editor = sp.edit();
                    editor.putBoolean(Cache.CLICK_PLAY, true);
                    editor.putString(Cache.APP_DESTROY, "");
                    editor.apply();

                } else {
                    // A stored CURRENT_DURATION above 0 means a track has already played. A
                    // running service is told to play, unless its last prepare failed, in which
                    // case a reconnect snackbar appears. With no service, it is restarted with the
                    // saved MEDIA_URL and MEDIA_URL_YOUTUBE is cleared.
                    if (sp.getInt(Cache.CURRENT_DURATION, 0) > 0) {
                        btnPlay.setImageResource(R.drawable.btn_pause);
                        if (Utilities.isMyServiceRunning(Media_Player_Service_HubApp.class, Media_Player_HubApp.this)) {
                            if (Media_Player_Service_HubApp.IS_PREPARE_ERROR == true) {
                                showSnackbar(relaMainMediaPlayer);
                            } else {
                                Intent intent1 = new Intent();
                                intent1.setAction(Media_Player_Service_HubApp.ACTION_PLAY_MP3);
                                sendBroadcast(intent1);
                            }

                        } else {
                            Log.e("Cache.MEDIA_URL", "" + sp.getString(Cache.MEDIA_URL, ""));
                            Intent intentService = new Intent(Media_Player_HubApp.this, Media_Player_Service_HubApp.class);
                            intentService.putExtra("MEDIA_URL", sp.getString(Cache.MEDIA_URL, ""));
                            startService(intentService);
                            editor = sp.edit();
                            editor.putString(Cache.MEDIA_URL_YOUTUBE, "");
                            editor.apply();
                        }
                    } else if (arr_pageModel.size() > 0) {
                        relaFooter.setVisibility(View.VISIBLE);
                        relaFooter1.setVisibility(View.INVISIBLE);
                        pwFooter.setVisibility(View.VISIBLE);
                        btnPlay.setImageResource(R.drawable.btn_pause);
                        imgMediaPlay.setVisibility(View.GONE);
                        // The book id comes from the first page. requestBookPage stamps it on
                        // every page it loads; GetBookPage does not.
                        int bookId = arr_pageModel.get(0).getBooId();
                        if (dbase.isExistsBookPlay(bookId) && (iArr_pageModel >= arr_pageModel.size())) {
                            iArr_pageModel = 0;
                            Intent intentService = new Intent(Media_Player_HubApp.this, Media_Player_Service_HubApp.class);
                            intentService.putExtra("MEDIA_URL", arr_pageModel.get(iArr_pageModel).getMediaUrl());
                            intentService.putExtra("bookId", bookId);
                            startService(intentService);
                            viewPager.setCurrentItem(0);
                        }
                    }
                    // Every resume path leaves CLICK_PLAY false, so the pause icon set above
                    // matches the preferences.
                    editor = sp.edit();
                    editor.putBoolean(Cache.CLICK_PLAY, false);
                    editor.apply();
                }
            }
        });

        // Forward and backward only broadcast a request to the service; seeking happens there, and
        // the new position comes back through ACTION_UPDATE_UI.
        btnForward.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View arg0) {
                Intent intent = new Intent();
                intent.setAction(Media_Player_Service_HubApp.ACTION_FORWARD);
                sendBroadcast(intent);
            }
        });

        btnBackward.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View arg0) {
                Intent intent = new Intent();
                intent.setAction(Media_Player_Service_HubApp.ACTION_BACK_FORWARD);
                sendBroadcast(intent);
            }
        });


        viewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {

            @Override
            public void onPageSelected(int page) {

                // Notifies with a HasViews whose findViewById treats the id as a child index of
                // the pager and returns that child.
                onViewChangedNotifier_.notifyViewChanged(new HasViews() {

                    @Override
                    public View findViewById(int id) {
                        return viewPager.getChildAt(id);
                    }
                });
                // Records the shown page, sets its full-size URL for sharing, shows the 1-based
                // page number and name, then lets viewPageScrollView set up the page's audio or
                // video.
                posScrollView = page;
                urlShare = arr_pageModel.get(page).getPageFullSizeUrl();
                txtPosPageCurrent.setVisibility(View.VISIBLE);
                txtPosPageCurrent.setText(String.valueOf(page + 1));
                setPageName(page);
                viewPageScrollView(arr_pageModel, page);
            }

            @Override
            public void onPageScrolled(int arg0, float arg1, int arg2) {

            }

            @Override
            public void onPageScrollStateChanged(int arg0) {

            }

        });


        // Plays the audio of the page being shown. The service is stopped first so the new start
        // begins from scratch. The page index, a cleared APP_DESTROY and MEDIA_URL_YOUTUBE, and
        // CLICK_PLAY false are saved before the service is started.
        imgMediaPlay.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                Intent intentServiceStop = new Intent(v.getContext(), Media_Player_Service_HubApp.class);
                v.getContext().stopService(intentServiceStop);

                iArr_pageModel = posScrollView;
                editor = sp.edit();
                editor.putInt(Cache.POSITION_SCROLL_VIEW, posScrollView);
                editor.putString(Cache.APP_DESTROY, "");
                editor.putBoolean(Cache.CLICK_PLAY, false);
                editor.putString(Cache.MEDIA_URL_YOUTUBE, "");
                editor.apply();
                // A non-null local full-size image marks a page whose files exist locally; the
                // local media URL is then used instead of the remote audio URL.
                if ((arr_pageModel.get(posScrollView).getLocalPageFullSizeUrl()) != null) {
                    Intent intentService1 = new Intent(v.getContext(), Media_Player_Service_HubApp.class);
                    intentService1.putExtra("MEDIA_URL", arr_pageModel.get(posScrollView).getLocalMediaUrl());
                    intentService1.putExtra("bookId", bookModel.getBookId());
                    v.getContext().startService(intentService1);
                } else {
                    Intent intentService = new Intent(v.getContext(), Media_Player_Service_HubApp.class);
                    intentService.putExtra("MEDIA_URL", arr_pageModel.get(posScrollView).getAudioUrl());
                    intentService.putExtra("bookId", bookModel.getBookId());
                    v.getContext().startService(intentService);
                }

                // When the book already has a saved-position row, it is moved to this page with
                // time 0, using the same local-or-remote URL choice as the service start above.
                if (dbase.isExistsBookPlay(bookModel.getBookId())) {
                    objectPosition = new ObjectPosition();
                    objectPosition.setIdBook(bookModel.getBookId());
                    objectPosition.setPosPage(posScrollView);
                    objectPosition.setTimePlay(0);
                    if ((arr_pageModel.get(posScrollView).getLocalPageFullSizeUrl()) != null) {
                        objectPosition.setMediaUrl(arr_pageModel.get(posScrollView).getLocalMediaUrl());
                    } else {
                        objectPosition.setMediaUrl(arr_pageModel.get(posScrollView).getAudioUrl());
                    }
                    Log.e("updatePositionBookPage", "updatePositionBookPage");
                    dbase.updatePositionBookPage(objectPosition);
                }
                // Shows the footer spinner until the service's ACTION_PREPARED broadcast swaps it
                // for the controls.
                btnPlay.setImageResource(R.drawable.btn_pause);
                imgMediaPlay.setVisibility(View.GONE);
                relaFooter.setVisibility(View.VISIBLE);
                relaFooter1.setVisibility(View.INVISIBLE);
                pwFooter.setVisibility(View.VISIBLE);
                imgBack.setVisibility(View.VISIBLE);
                imgShare.setVisibility(View.VISIBLE);
            }
        });
        imgShare.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // If no page has been selected yet, urlShare is empty and the first page's
                // full-size URL is shared instead. With no pages loaded the empty string is passed
                // on.
                if (arr_pageModel.size() > 0) {
                    if (TextUtils.isEmpty(urlShare))
                        urlShare = arr_pageModel.get(0).getPageFullSizeUrl();
                }
                Utilities.shareLink(Media_Player_HubApp.this, urlShare);
            }
        });

        // init tracker
        ReaderApplication application = (ReaderApplication) getApplication();
        mTracker = application.getDefaultTracker();

        //Xet quang cao
        setUpQuangCao();


        // Initializing with this as listener leads to onInitializationSuccess, which loads the
        // pages. An exception here is only printed, and then nothing gets loaded.
        try {
            if (youTubePlayerView != null)
                youTubePlayerView.initialize(Cache.KEY_YOUTUBE, this);
        } catch (Exception e) {
            e.printStackTrace();
        }
        txtPosPageCurrent.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // A new jump-to-page dialog is built only when none is showing, so repeated taps
                // do not stack dialogs.
                if (dialog == null || dialog.isShowing() == false) {
                    dialog = new Dialog(Media_Player_HubApp.this);

                    dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
                    dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
                    dialog.setCancelable(true);
                    dialog.setContentView(R.layout.layout_dialog_edit_number_page);
                    ImageView imgThoat = (ImageView) dialog.findViewById(R.id.imgThoat);
                    final TextView txtPosTotalDialog = (TextView) dialog.findViewById(R.id.txtPosTotal);
                    final EditText edPosCurrentDialog = (EditText) dialog.findViewById(R.id.edPosCurrentDialog);
                    Button btnXong = (Button) dialog.findViewById(R.id.btnXong);
                    edPosCurrentDialog.setText("");
                    // The dialog shows the same total as the screen counter, and the input field
                    // starts empty.
                    txtPosTotalDialog.setText(txtPosPageTotal.getText());
                    // Asks for the soft keyboard to appear with the dialog so the number can be
                    // typed at once.
                    dialog.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_VISIBLE);

                    dialog.show();
                    imgThoat.setOnClickListener(new View.OnClickListener() {

                        @Override
                        public void onClick(View v) {

                            dialog.dismiss();
                        }
                    });

                    btnXong.setOnClickListener(new View.OnClickListener() {

                        @Override
                        public void onClick(View v) {
                            // Accepts numbers from 1 to the page count and turns them into a
                            // 0-based pager index. With 12 pages, "5" selects item 4; "0", "13" or
                            // an empty field only closes the dialog.
                            if (!TextUtils.isEmpty(edPosCurrentDialog.getText())) {
                                if (Integer.parseInt(edPosCurrentDialog.getText().toString()) >= 1 && Integer.parseInt(edPosCurrentDialog.getText().toString()) <= arr_pageModel.size()) {
                                    txtPosPageCurrent.setText(String.valueOf(Integer.parseInt(edPosCurrentDialog.getText().toString())));
                                    viewPager.setCurrentItem(Integer.parseInt(edPosCurrentDialog.getText().toString()) - 1, true);
                                }
                            }
                            // The keyboard is hidden and the dialog dismissed whether or not the
                            // number was accepted.
                            InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
                            imm.hideSoftInputFromWindow(edPosCurrentDialog.getWindowToken(), 0);
                            dialog.dismiss();
                        }
                    });
                    edPosCurrentDialog.setOnEditorActionListener(new TextView.OnEditorActionListener() {

                        @Override
                        public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                            // The keyboard Done key jumps to number minus 1 when the value does
                            // not exceed the page count. "0" gives -1 and is ignored. Empty or
                            // larger values send the pager back to posScrollView.
                            if (actionId == EditorInfo.IME_ACTION_DONE) {
                                if (!TextUtils.isEmpty(edPosCurrentDialog.getText().toString())
                                        && Integer.parseInt(edPosCurrentDialog.getText().toString()) <= arr_pageModel.size()) {

                                    int number = Integer.parseInt(edPosCurrentDialog.getText().toString()) - 1;
                                    if (number >= 0) {
                                        viewPager.setCurrentItem(number);
                                    }
                                } else {
                                    viewPager.setCurrentItem(posScrollView, true);
                                }
                                Utilities.hideSoftKeyboard(edPosCurrentDialog, Media_Player_HubApp.this);
                                dialog.dismiss();
                                // Returning true consumes the Done action; other editor actions
                                // return false and keep their default handling.
                                return true;
                            }
                            return false;
                        }
                    });
                }
            }
        });
    }

    /**
     * Left empty; the activity advances pages on the service's ACTION_COMPLETION_LISTENER
     * broadcast instead.
     */
    @Override
    public void onCompletion(MediaPlayer mp) {

    }

    @Override
    public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {

    }

    /**
     * The activity does not seek itself. Touching the bar broadcasts ACTION_START_PROGRESSBAR, and
     * releasing it (onStopTrackingTouch) broadcasts ACTION_STOP_PROGRESSBAR with the bar's final
     * value under "getProgress".
     */
    @Override
    public void onStartTrackingTouch(SeekBar seekBar) {
        Intent intent = new Intent();
        intent.setAction(Media_Player_Service_HubApp.ACTION_START_PROGRESSBAR);
        sendBroadcast(intent);
    }

    @Override
    public void onStopTrackingTouch(SeekBar seekBar) {
        Intent intent = new Intent();
        intent.setAction(Media_Player_Service_HubApp.ACTION_STOP_PROGRESSBAR);
        intent.putExtra("getProgress", seekBar.getProgress());
        sendBroadcast(intent);
    }

    /**
     * Add actions for filter.
     */
    private void registerReceiver() {

        // The action names are static, so the suffixed values are visible to every class reading
        // these fields after this call. The filters below use the suffixed form.
        ACTION_UPDATE_UI = ACTION_UPDATE_UI + packageName;

        // ACTION PREPARE RECEIVER
        ACTION_PREPARED = ACTION_PREPARED + packageName;

        // ACTION ON COMPLETION
        ACTION_COMPLETION_LISTENER = ACTION_COMPLETION_LISTENER + packageName;

        // ACTION CHECK VERSION
        ACTION_BOOK_VERSION = ACTION_BOOK_VERSION + packageName;

        // ACTION IMAGE ADAPTER  VIEW
        ACTION_IMAGE_ADAPTER = ACTION_IMAGE_ADAPTER + packageName;

        //CHECK ERROR PREPARE
        ACTION_ERROR_PREPARE = ACTION_ERROR_PREPARE + packageName;

        //ACTION_NOTIFY_RECEIVER
        ACTION_NOTIFY_RECEIVER = ACTION_NOTIFY_RECEIVER + packageName;

        //ACTION_ERROR_PREPARE_LISTENER
        ACTION_ERROR_PREPARE_LISTENER = ACTION_ERROR_PREPARE_LISTENER + packageName;

        //ACTION_OFF_PAGE
        ACTION_OFF_PAGE = ACTION_OFF_PAGE + packageName;

        // Instancia a receiver local.
        receiver = new BroadcastReceiver() {

            @Override
            public void onReceive(Context context, Intent intent) {
                // Progress update: the total and current time labels come as ready-made strings,
                // and the seek bar position comes as "progress", 0 if absent.
                if (intent.getAction().equals(ACTION_UPDATE_UI)) {

                    String strSongTotalDurationLabel = intent.getStringExtra("songTotalDurationLabel");
                    String strSongCurrentDurationLabel = intent.getStringExtra("songCurrentDurationLabel");

                    int progress = intent.getIntExtra("progress", 0);

                    songTotalDurationLabel.setText("" + strSongTotalDurationLabel);

                    // Displaying time completed playing
                    songCurrentDurationLabel.setText("" + strSongCurrentDurationLabel);

                    // Updating progress bar
                    songProgressBar.setProgress(progress);

                }
                else if (intent.getAction().equals(ACTION_PREPARED)) {
                    Log.e("prepared", " start audio");
                    pwFooter.setVisibility(View.GONE);
                    relaFooter1.setVisibility(View.VISIBLE);
                }
                // ACTION ON COMPLETION
                else if (intent.getAction().equals(ACTION_COMPLETION_LISTENER)) {

                    Intent intentServiceStop = new Intent(Media_Player_HubApp.this, Media_Player_Service_HubApp.class);
                    stopService(intentServiceStop);

                    editor = sp.edit();
                    editor.putInt(Cache.CURRENT_DURATION, 0);
                    editor.apply();

                    // Database list: with 5 pages and iArr_pageModel at 3, it becomes 4 and page 4
                    // plays; at 4 it becomes 5, nothing plays, and the play icon is shown.
                    arr_pageModel = dbase.getListPageBookDB(String.valueOf(bookModel.getBookId()));
                    if (arr_pageModel.size() > 0) {
                        iArr_pageModel++;
                        if (iArr_pageModel < arr_pageModel.size()) {
                            checkNumberPage_book_completionAudio(arr_pageModel, false);
                        } else {
                            btnPlay.setImageResource(R.drawable.btn_play);
                        }
                    } else {
                        // Cached-list path: the book id is read from the page at the current
                        // index. The saved position replaces the index when the book has one and
                        // is then increased by 1. Past the end, the state is set to paused and the
                        // saved position goes back to page 0 with time 0.
                        arr_pageModel = (ArrayList<PageModel>) Utilities.loadListFromFile(Media_Player_HubApp.this, Cache.CACHE_HINH);
                        if (arr_pageModel.size() > 0) {

                            setPageName(0);
                            int bookId = arr_pageModel.get(iArr_pageModel).getBooId();
                            if (dbase.isExistsBookPlay(bookId)) {
                                iArr_pageModel = dbase.getPositionPage(bookId);
                            }
                            iArr_pageModel++;
                            if (iArr_pageModel < arr_pageModel.size()) {
                                checkNumberPage_book_completionAudio(arr_pageModel, true);
                            } else {
                                Log.e("media url", ":" + sp.getString(Cache.MEDIA_URL, ""));
                                btnPlay.setImageResource(R.drawable.btn_play);
                                editor = sp.edit();
                                editor.putBoolean(Cache.CLICK_PLAY, true);
                                editor.putInt(Cache.CURRENT_DURATION, 0);
                                editor.putString(Cache.APP_DESTROY, "");
                                editor.apply();

                                if (dbase.isExistsBookPlay(bookId)) {
                                    ObjectPosition objectPosition = new ObjectPosition();
                                    objectPosition.setIdBook(bookId);
                                    objectPosition.setPosPage(0);
                                    objectPosition.setTimePlay(0);
                                    dbase.updatePositionBookPage(objectPosition);
                                }
                            }
                        }
                    }
                }
                //  ACTION_BOOK_VERSION,
                else if (intent.getAction().equals(ACTION_BOOK_VERSION)) {
                    // Only the extra "book_version" equal to "co" opens the update dialog, with Có
                    // / Không buttons. A missing extra makes equals throw here.
                    if (intent.getStringExtra("book_version").equals("co")) {
                        final int bookId = intent.getIntExtra("bookId", 0);
                        AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(Media_Player_HubApp.this);
                        alertDialogBuilder.setMessage("Đã có nội dung mới. Bạn có muốn cập nhật!");
                        alertDialogBuilder.setPositiveButton("Có", new DialogInterface.OnClickListener() {

                            @Override
                            public void onClick(DialogInterface arg0, int arg1) {
                                // The positive button deletes the local image and audio files and
                                // the database pages of the book, then downloads the pages again
                                // through GetBookPage.
                                File fHinh = new File(dbase.getLocalPageFullSize(String.valueOf(bookId)));
                                fHinh.delete();
                                File fMp3 = new File(dbase.getLocalMediaUrlPage(String.valueOf(bookId)));
                                fMp3.delete();
                                dbase.deletePageBookID(String.valueOf(bookId));
                                if (sp.getBoolean(Cache.STATUS_CHECKBOX, true)) {
                                    if (!dbase.IsExistsPageBookImage(String.valueOf(bookModel.getBookId()))
                                            && !sp.getBoolean(Cache.DOWNLOAD_FINISH, false)) {

                                    }
                                } else {
                                    if (dbase.IsExistsPageBookImage(String.valueOf(bookModel.getBookId()))) {

                                    }
                                }
                                // A new GetBookPage is started only when none exists or the
                                // previous one has FINISHED. Its doInBackground merely enqueues
                                // the request, so FINISHED is reached right after enqueueing, not
                                // when the response arrives.
                                if (getBookPage == null) {
                                    getBookPage = new GetBookPage();
                                    getBookPage.execute(bookId);
                                } else {
                                    if (getBookPage.getStatus() == AsyncTask.Status.FINISHED) {
                                        getBookPage = new GetBookPage();
                                        getBookPage.execute(bookId);
                                    }
                                }
                            }
                        });
                        alertDialogBuilder.setNegativeButton("Không", new DialogInterface.OnClickListener() {

                            @Override
                            public void onClick(DialogInterface dialog, int which) {

                            }
                        });
                        AlertDialog alertDialog = alertDialogBuilder.create();
                        alertDialog.show();
                    }
                }

                //  ACTION_IMAGE_ADAPTER,
                else if (intent.getAction().equals(ACTION_IMAGE_ADAPTER)) {
                    // A tap on a page image toggles the overlay controls. If the back button is
                    // hidden, the controls are shown and an auto-hide is scheduled; otherwise
                    // back, share and footer are hidden.
                    adapterViewPageImage.getUrlMp3();
                    Log.e("fileMp3 sp media", ":" + sp.getString(Cache.MEDIA_URL, ""));
                    if (imgBack.getVisibility() == View.GONE) {
                        imgBack.setVisibility(View.VISIBLE);
                        imgShare.setVisibility(View.VISIBLE);
                        // Preferences are reopened before MEDIA_URL is read, and the field now
                        // points to that object.
                        sp = getSharedPreferences("MyFileRef", Context.MODE_PRIVATE);
                        // The footer appears only when some audio URL is stored, and never on a
                        // page that has a video URL.
                        if (TextUtils.isEmpty(sp.getString(Cache.MEDIA_URL, ""))) {
                            relaFooter.setVisibility(View.GONE);
                        } else {
                            if (TextUtils.isEmpty(arr_pageModel.get(posScrollView).getVideoUrl())) {
                                relaFooter.setVisibility(View.VISIBLE);
                                relaFooter1.setVisibility(View.VISIBLE);
                            } else {
                                relaFooter.setVisibility(View.GONE);
                                relaFooter1.setVisibility(View.GONE);
                            }
                        }

                        // Cancels the pending hide before TuDongHide schedules a new one, so only
                        // the newest 13-second timer hides the controls.
                        if (handlerTuDong != null)
                            handlerTuDong.removeCallbacks(runnableTuDong);
                        if (imgBack.getVisibility() == View.VISIBLE)
                            TuDongHide();
                    } else {
                        imgBack.setVisibility(View.GONE);
                        imgShare.setVisibility(View.GONE);
                        relaFooter.setVisibility(View.GONE);
                    }

                }
                //  ACTION_ERROR_PREPARE,
                else if (intent.getAction().equals(ACTION_ERROR_PREPARE)) {
                    btnPlay.setImageResource(R.drawable.btn_play);
                    editor = sp.edit();
                    editor.putBoolean(Cache.CLICK_PLAY, true);
                    editor.apply();

                } else if (intent.getAction().equals(ACTION_NOTIFY_RECEIVER)) {

                    if (Media_Player_Service_HubApp.isMediaPlayerCreate()) {
                        MediaPlayer mp = Media_Player_Service_HubApp.getMp();
                        if (mp.isPlaying()) {
                            editor = sp.edit();
                            editor.putBoolean(Cache.CLICK_PLAY, false);
                            editor.apply();
                            btnPlay.setImageResource(R.drawable.btn_pause);
                        } else {
                            editor = sp.edit();
                            editor.putBoolean(Cache.CLICK_PLAY, true);
                            editor.apply();
                            btnPlay.setImageResource(R.drawable.btn_play);
                        }
                    } else {
                        finish();
                    }
                } else if (intent.getAction().equals(ACTION_ERROR_PREPARE_LISTENER)) {
                    Toast.makeText(Media_Player_HubApp.this, getText(R.string.error_prepare_listener), Toast.LENGTH_LONG).show();
                    editor = sp.edit();
                    editor.putString(Cache.MEDIA_URL, "");
                    editor.apply();
                    relaFooter.setVisibility(View.GONE);
                } else if (intent.getAction().equals(ACTION_OFF_PAGE)) {
                    if (viewPager != null)
                        viewPager.setOffscreenPageLimit(2);
                }
            }

        };

        // The same receiver is registered once per action through the project's
        // registerOwnReceiver helper; onDestroy unregisters it with a single call.
        Utilities.registerOwnReceiver(this, receiver, new IntentFilter(ACTION_UPDATE_UI));
        Utilities.registerOwnReceiver(this, receiver, new IntentFilter(ACTION_PREPARED));
        Utilities.registerOwnReceiver(this, receiver, new IntentFilter(ACTION_COMPLETION_LISTENER));
        Utilities.registerOwnReceiver(this, receiver, new IntentFilter(ACTION_BOOK_VERSION));
        Utilities.registerOwnReceiver(this, receiver, new IntentFilter(ACTION_IMAGE_ADAPTER));
        Utilities.registerOwnReceiver(this, receiver, new IntentFilter(ACTION_ERROR_PREPARE));
        Utilities.registerOwnReceiver(this, receiver, new IntentFilter(ACTION_ERROR_PREPARE_LISTENER));
        Utilities.registerOwnReceiver(this, receiver, new IntentFilter(ACTION_NOTIFY_RECEIVER));
        Utilities.registerOwnReceiver(this, receiver, new IntentFilter(ACTION_OFF_PAGE));
    }

    /**
     * Schedules back, share and footer to be hidden after 13000 ms (13 s). Each call makes a new
     * Handler and Runnable and keeps them in fields so the next toggle can cancel this one.
     */
    public void TuDongHide() {
        handlerTuDong = new Handler();
        runnableTuDong = new Runnable() {

            @Override
            public void run() {


                relaFooter.setVisibility(View.GONE);
                imgBack.setVisibility(View.GONE);
                imgShare.setVisibility(View.GONE);
            }
        };
        handlerTuDong.postDelayed(runnableTuDong, 13000);
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Only the first back press, with repeat count 0, runs onFinish; super.onKeyDown is still
        // called afterwards for every key.
        if ((keyCode == KeyEvent.KEYCODE_BACK) && event.getRepeatCount() == 0) {
            onFinish();
        }
        return super.onKeyDown(keyCode, event);
    }

    private void onFinish() {
        // Leaving the player clears playNotifycation and broadcasts the finish action and the
        // service's ACTION_MEDIA_PLAYER before anything else.
        Cache.playNotifycation = false;
        try {
            isFinish = true;
            Intent intent = new Intent();
            intent.setAction(Config.ACTION_FINISH_MEDIA_PLAYER_HKM);
            sendBroadcast(intent);
            Intent intent2 = new Intent();
            intent2.setAction(Media_Player_Service_HubApp.ACTION_MEDIA_PLAYER);
            sendBroadcast(intent2);

            // Only when a YouTube URL was recorded and the current link contains ".mp4" after its
            // first character or yields a video id is the service's player stopped, the service
            // ended and MEDIA_URL cleared. Audio otherwise keeps playing after the activity
            // closes.
            if (!TextUtils.isEmpty(sp.getString(Cache.MEDIA_URL_YOUTUBE, "")) && (linkMediaUrls.indexOf(".mp4") > 0 || !TextUtils.isEmpty(Utilities.getVideoId(linkMediaUrls)))) {
                if (Media_Player_Service_HubApp.getMp() != null) {
                    MediaPlayer mp = Media_Player_Service_HubApp.getMp();
                    mp.stop();
                }
                Intent intentServiceStop = new Intent(this, Media_Player_Service_HubApp.class);
                stopService(intentServiceStop);

                editor = sp.edit();
                editor.putString(Cache.MEDIA_URL, "");
                editor.apply();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        // finish() runs even if a step above threw, because the catch only prints.
        finish();
    }

    /**
     * Chooses the banner from the cached AdsAppModel by network id: 0 hides the area, 1 rotates
     * local ads, 2 loads AdMob, and 3 loads Facebook. 1 to 3 fall back to hiding when their list
     * or unit id is empty, and any other id changes nothing.
     */
    private void setUpQuangCao() {
        android_id = Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
        AdsAppModel adsProviderModel = (AdsAppModel) Utilities.loadListFromFile(context, Cache.OBJECT_ADS);

        if (adsProviderModel != null) {
            AdConfigModel config = adsProviderModel.getBanner();
            if (config != null) {
                int type = config.getAdNetworkId();

                switch (type) {
                    case 0: {
                        hideLinearQuangCao();
                        break;
                    }
                    case 1: {
                        ArrayList<LocalAdModel> list = config.getLocalAds();
                        if (list != null && list.size() > 0) {
                            setupEpapersmart(list);
                        } else {
                            hideLinearQuangCao();
                        }
                        break;
                    }
                    case 2: {
                        // An empty unit id hides the area instead of requesting an ad.
                        String banner_ad_unit_id = config.getExternalAd().getAdUnitId();
                        if (!TextUtils.isEmpty(banner_ad_unit_id)) {
                            setupAdmob(banner_ad_unit_id);
                        } else {
                            hideLinearQuangCao();
                        }
                        break;
                    }
                    case 3: {
                        String banner_ad_unit_id = config.getExternalAd().getAdUnitId();
                        if (!TextUtils.isEmpty(banner_ad_unit_id)) {
                            setupFacebookAd(banner_ad_unit_id);
                        } else {
                            hideLinearQuangCao();
                        }
                        break;
                    }

                }
            } else {
                hideLinearQuangCao();
            }
        } else {
            hideLinearQuangCao();
        }


    }

    /**
     * Each helper looks up relaAdsMob itself; the handler and VideoController use the field later,
     * so one of these helpers must have run first.
     */
    private void hideLinearQuangCao() {
        relaAdsMob = (RelativeLayout) findViewById(R.id.relaAdmod);
        relaAdsMob.setVisibility(View.INVISIBLE);
    }

    /**
     * Places a standard AdMob banner, full width and wrap-content height, at the bottom centre of
     * the ad area and starts loading it. The listener shows the area again once an ad has loaded.
     */
    private void setupAdmob(String banner_ad_unit_id) {
        relaAdsMob = (RelativeLayout) findViewById(R.id.relaAdmod);
        relaAdsMob.setVisibility(View.VISIBLE);
        RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
        params.addRule(RelativeLayout.CENTER_HORIZONTAL, RelativeLayout.TRUE);
        params.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM, RelativeLayout.TRUE);
        params.addRule(RelativeLayout.CENTER_IN_PARENT, RelativeLayout.TRUE);
        relaAdsMob.setLayoutParams(params);
        mAdView = new com.google.android.gms.ads.AdView(this);
        mAdView.setAdUnitId(banner_ad_unit_id);
        mAdView.setAdSize(com.google.android.gms.ads.AdSize.BANNER);
        relaAdsMob.addView(mAdView);

        AdRequest adRequest = new AdRequest.Builder().build();
        mAdView.loadAd(adRequest);

        mAdView.setAdListener(new com.google.android.gms.ads.AdListener() {
            @Override
            public void onAdLoaded() {
                relaAdsMob.setVisibility(View.VISIBLE);
                super.onAdLoaded();
            }
        });
    }

    /**
     * Adds a 50-dp Facebook banner to the ad area and starts loading it; every listener callback
     * is empty, so errors leave the area visible and blank.
     */
    private void setupFacebookAd(String banner_ad_unit_id) {
        relaAdsMob = (RelativeLayout) findViewById(R.id.relaAdmod);
        relaAdsMob.setVisibility(View.VISIBLE);

        facebookAdView = new AdView(this, banner_ad_unit_id, AdSize.BANNER_HEIGHT_50);
        relaAdsMob.addView(facebookAdView);

        // Set the listener for the ad
        facebookAdView.setAdListener(new AdListener() {
            @Override
            public void onError(Ad ad, AdError adError) {

            }

            @Override
            public void onAdLoaded(Ad ad) {


            }

            @Override
            public void onAdClicked(Ad ad) {

            }

            @Override
            public void onLoggingImpression(Ad ad) {

            }
        });
        // Initiate a request to load an ad.
        facebookAdView.loadAd();
    }

    @Override
    protected void onDestroy() {
        // The Facebook view is destroyed before super.onDestroy. The receiver, YouTube player and
        // ad timer are released after it, each only when it exists.
        if (facebookAdView != null) {
            facebookAdView.destroy();
        }
        super.onDestroy();
        if (receiver != null)
            unregisterReceiver(receiver);
        if (mYouTubePlayer != null)
            mYouTubePlayer.release();
        if (timer != null)
            timer.cancel();
    }


    /**
     * Sets up the epapersmart advertisement
     *
     * @param list local advertisements to rotate
     */
    private void setupEpapersmart(ArrayList<LocalAdModel> list) {
        itemNumber = -1;
        Ads = list;
        relaAdsMob = (RelativeLayout) findViewById(R.id.relaAdmod);
        imageAdsMob = null;
        relaAdsMob.setVisibility(View.VISIBLE);
        imageAdsMob = new SmartImageView(Media_Player_HubApp.this);
        RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, sp.getInt(Cache.HEIGHT_HINH, 0) / 14);
        params.addRule(RelativeLayout.CENTER_IN_PARENT, RelativeLayout.TRUE);
        imageAdsMob.setLayoutParams(params);
        relaAdsMob.addView(imageAdsMob);
        timer = new Timer();
        timer.schedule(new ScheduledTaskWithHandler(), 2000, 5000);
    }

    /**
     * Runs on the Timer's background thread, so it only posts an empty message; all view work
     * happens in handler on the main thread.
     */
    class ScheduledTaskWithHandler extends TimerTask {

        @Override
        public void run() {
            handler.sendEmptyMessage(0);
        }
    }

    /**
     * Plain delegation to the activity's lookup; it satisfies HasViews.
     */
    @Override
    public View findViewById(int id) {
        return super.findViewById(id);
    }

    @Override
    public void onViewChanged(HasViews hasViews) {
    }

    /**
     * An instance field, so it already exists when onCreate first uses it even though it is
     * declared later.
     */
    private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();

    /**
     * Shows the name in brackets, for example "[Intro]". An empty name leaves the previous text,
     * and an empty list does nothing. The caller must pass an index inside the list.
     */
    private void setPageName(int position) {
        if (arr_pageModel.size() > 0) {
            String pageName = arr_pageModel.get(position).getPageName();
            if (!TextUtils.isEmpty(pageName)) {
                txtPageName.setText("[" + pageName + "]");
            }
        }
    }

    /**
     * Sets up media for a page the user moved to: YouTube pages are cued in the player view, MP4
     * pages go to a VideoController, and audio pages show the play overlay unless that audio is
     * already the stored MEDIA_URL. Nothing happens while isCompletionAudio is set.
     */
    public void viewPageScrollView(ArrayList<PageModel> arrPageBook, int pos) {
        if (isCompletionAudio == false) {

            if (arrPageBook.get(pos).getPageType().equals(PageModel.PAGE_TYPE_VIDEO_TEXT)) {
                if (!TextUtils.isEmpty(arr_pageModel.get(pos).getMediaType()) && arr_pageModel.get(pos).getMediaType().equals(PageModel.MEDIA_TYPE_YOUTUBE)) {
                    // When offline, a YouTube page changes nothing at all; the views keep the
                    // previous page's state.
                    if (Utilities.checkInternetConnection(Media_Player_HubApp.this)) {
                        if (!TextUtils.isEmpty(arr_pageModel.get(pos).getVideoUrl())) {


                            youTubePlayerView.setVisibility(View.VISIBLE);
                            // Any earlier player is released before initialize, so only the new
                            // player is kept in mYouTubePlayer.
                            if (mYouTubePlayer != null) {
                                mYouTubePlayer.release();
                                mYouTubePlayer = null;
                            }
                            imgMediaPlay.setVisibility(View.GONE);
                            videoView.stopPlayback();
                            videoView.setVisibility(View.GONE);
                            imgBack.setVisibility(View.GONE);
                            imgShare.setVisibility(View.GONE);
                            relaFooter.setVisibility(View.GONE);
                            relaFooter1.setVisibility(View.GONE);
                            imgMediaPlay.setVisibility(View.GONE);
                            viewPager.setBackgroundResource(R.color.Black);
                            proWhe.stopSpinning();
                            proWhe.setVisibility(View.GONE);

                            // Strips a fixed URL prefix before extracting the id. linkMediaUrls is
                            // assigned before getExtractorYoutube because the extractor reads that
                            // field.
                            linkMediaUrls = arr_pageModel.get(pos).getVideoUrl().replace("http://cdn.example/", "");
                            final String YOUTUBE_VIDEO_CODE = Utilities.getVideoId(linkMediaUrls);
                            getExtractorYoutube(this);
                            youTubePlayerView.initialize(Cache.KEY_YOUTUBE, new YouTubePlayer.OnInitializedListener() {
                                @Override
                                public void onInitializationSuccess(YouTubePlayer.Provider provider, YouTubePlayer youTubePlayer, boolean b) {
                                    mYouTubePlayer = youTubePlayer;
                                    // cueVideo loads the video at youtubeTime without starting it;
                                    // the user starts it from the player.
                                    mYouTubePlayer.cueVideo(YOUTUBE_VIDEO_CODE, youtubeTime);
                                    mYouTubePlayer.setPlaybackEventListener(new YouTubePlayer.PlaybackEventListener() {
                                        @Override
                                        public void onPlaying() {

                                        }

                                        @Override
                                        public void onPaused() {
                                            Log.e("onPaused", "onPaused");

                                        }

                                        @Override
                                        public void onStopped() {
                                            Log.e("onStopped", "onStopped");

                                        }

                                        // On first buffering the audio service is stopped,
                                        // MEDIA_URL cleared and the paused state stored, so audio
                                        // and video never play together.
                                        @Override
                                        public void onBuffering(boolean b) {
                                            Log.e("onBuffering", "onBuffering");
                                            Intent intentServiceStop = new Intent(Media_Player_HubApp.this, Media_Player_Service_HubApp.class);
                                            stopService(intentServiceStop);
                                            Log.e("stop service", "stop service");
                                            editor = sp.edit();
                                            editor.putString(Cache.MEDIA_URL, "");
                                            editor.putBoolean(Cache.CLICK_PLAY, true);
                                            editor.putString(Cache.APP_DESTROY, "");
                                            editor.apply();
                                            relaFooter.setVisibility(View.GONE);
                                            relaFooter1.setVisibility(View.GONE);
                                            btnPlay.setImageResource(R.drawable.btn_play);
                                        }

                                        @Override
                                        public void onSeekTo(int i) {

                                        }
                                    });
                                }

                                @Override
                                public void onInitializationFailure(YouTubePlayer.Provider provider, YouTubeInitializationResult youTubeInitializationResult) {
                                    Log.e("onInitializationFailure", "" + youTubeInitializationResult);
                                }
                            });
                        } else {
                            // A YouTube page with no URL hides every player view and the controls.
                            youTubePlayerView.setVisibility(View.GONE);
                            youTubePlayerView.setVisibility(View.GONE);
                            videoView.setVisibility(View.GONE);
                            relaFooter.setVisibility(View.GONE);
                            relaFooter1.setVisibility(View.GONE);
                            imgBack.setVisibility(View.GONE);
                            imgShare.setVisibility(View.GONE);
                        }
                    }
                } else if (!TextUtils.isEmpty(arr_pageModel.get(pos).getMediaType()) && arr_pageModel.get(pos).getMediaType().equals(PageModel.MEDIA_TYPE_MP4)) {
                    // An MP4 page is only set up when online: the YouTube player is released, a
                    // white spinner shows, the paused state is stored, and VideoController takes
                    // the URL with false as its last argument. An empty URL hides the video and
                    // spinner.
                    if (Utilities.checkInternetConnection(Media_Player_HubApp.this)) {
                        if (mYouTubePlayer != null) {
                            mYouTubePlayer.release();
                            mYouTubePlayer = null;
                        }
                        youTubePlayerView.setVisibility(View.GONE);
                        videoView.setVisibility(View.VISIBLE);
                        relaFooter.setVisibility(View.GONE);
                        relaFooter1.setVisibility(View.GONE);
                        imgBack.setVisibility(View.GONE);
                        imgShare.setVisibility(View.GONE);
                        imgMediaPlay.setVisibility(View.GONE);
                        viewPager.setBackgroundResource(R.color.Black);

                        proWhe.setVisibility(View.VISIBLE);
                        proWhe.setBarColor(R.color.white);
                        proWhe.spin();
                        editor = sp.edit();
                        editor.putBoolean(Cache.CLICK_PLAY, true);

                        editor.putString(Cache.APP_DESTROY, "");
                        editor.apply();
                        linkMediaUrls = arr_pageModel.get(pos).getVideoUrl();
                        if (!TextUtils.isEmpty(linkMediaUrls)) {
                            new VideoController(Media_Player_HubApp.this, this, videoView, relaAdsMob, proWhe, linkMediaUrls, false);
                        } else {
                            videoView.setVisibility(View.GONE);
                            proWhe.setVisibility(View.GONE);
                        }
                    }
                }


            } else {

                proWhe.stopSpinning();
                proWhe.setVisibility(View.GONE);

                if (mYouTubePlayer != null) {
                    mYouTubePlayer.release();
                    mYouTubePlayer = null;
                }
                // A page without audio hides every player view and both footers.
                if (TextUtils.isEmpty(arr_pageModel.get(pos).getAudioUrl())) {
                    imgMediaPlay.setVisibility(View.GONE);
                    youTubePlayerView.setVisibility(View.GONE);
                    videoView.setVisibility(View.GONE);
                    relaFooter.setVisibility(View.GONE);
                    relaFooter1.setVisibility(View.GONE);
                } else {
                    youTubePlayerView.setVisibility(View.GONE);
                    videoView.stopPlayback();
                    videoView.setVisibility(View.GONE);
                    Log.e("mediaUrl ism", "" + sp.getString(Cache.MEDIA_URL, ""));
                    Log.e("AudioUrl ism", "" + arr_pageModel.get(pos).getAudioUrl());
                    if (sp.getString(Cache.MEDIA_URL, "").equals(arr_pageModel.get(pos).getAudioUrl())) {
                        imgMediaPlay.setVisibility(View.GONE);
                        pwFooter.setVisibility(View.GONE);
                    } else {
                        imgMediaPlay.setVisibility(View.VISIBLE);
                        relaFooter.setVisibility(View.GONE);
                        pwFooter.setVisibility(View.GONE);
                        imgBack.setVisibility(View.GONE);
                        imgShare.setVisibility(View.GONE);
                    }
                }

            }
        }
    }

    /**
     * Decides from one URL. Online: a YouTube id cues the video and pauses audio, a ".mp4" URL
     * plays in the VideoView, and anything else only syncs the play icon with the service.
     * Offline: video URLs just pause audio, and any other URL starts the service with it.
     */
    public void checkUrl_isPlayFalse_CheckItem_OnLineOffline(String url) {
        if (TextUtils.isEmpty(url)) {
            relaFooter.setVisibility(View.GONE);
            relaFooter1.setVisibility(View.GONE);
        } else {
            if (Utilities.checkInternetConnection(Media_Player_HubApp.this)) {
                if (!TextUtils.isEmpty(Utilities.getVideoId(url))) {

                    youTubePlayerView.setVisibility(View.VISIBLE);
                    imgMediaPlay.setVisibility(View.GONE);
                    videoView.setVisibility(View.GONE);
                    relaFooter.setVisibility(View.GONE);
                    imgBack.setVisibility(View.GONE);
                    imgShare.setVisibility(View.GONE);
                    viewPager.setBackgroundResource(R.color.Black);
                    btnPlay.setImageResource(R.drawable.btn_play);
                    Intent intent1 = new Intent();
                    intent1.setAction(Media_Player_Service_HubApp.ACTION_PAUSE_MP3);
                    sendBroadcast(intent1);
                    editor = sp.edit();
                    editor.putBoolean(Cache.CLICK_PLAY, true);
                    editor.putString(Cache.APP_DESTROY, "");
                    editor.apply();

                    // The id for cueVideo comes from extractYoutubeId, while the branch test above
                    // used getVideoId.
                    final String YOUTUBE_VIDEO_CODE = Utilities.extractYoutubeId(url);
                    youTubePlayerView.initialize(Cache.KEY_YOUTUBE, new YouTubePlayer.OnInitializedListener() {
                        @Override
                        public void onInitializationSuccess(YouTubePlayer.Provider provider, YouTubePlayer youTubePlayer, boolean b) {
                            mYouTubePlayer = youTubePlayer;
                            youTubePlayer.cueVideo(YOUTUBE_VIDEO_CODE, youtubeTime);
                            youTubePlayer.setPlaybackEventListener(new YouTubePlayer.PlaybackEventListener() {
                                @Override
                                public void onPlaying() {
                                    Intent intent = new Intent();
                                    intent.setAction(Media_Player_Service_HubApp.ACTION_PAUSE_MP3);
                                    sendBroadcast(intent);
                                    editor = sp.edit();
                                    editor.putString(Cache.MEDIA_URL, "");
                                    editor.apply();
                                }

                                @Override
                                public void onPaused() {

                                }

                                @Override
                                public void onStopped() {
                                }

                                @Override
                                public void onBuffering(boolean b) {
                                }

                                @Override
                                public void onSeekTo(int i) {
                                }
                            });
                        }

                        @Override
                        public void onInitializationFailure(YouTubePlayer.Provider provider, YouTubeInitializationResult youTubeInitializationResult) {
                            Log.e("onInitializationFailure", "" + youTubeInitializationResult);
                        }
                    });
                } else {
                    if (url.indexOf(".mp4") > 0) {
                        if (mYouTubePlayer != null) {
                            // The YouTube position is saved in youtubeTime before the player is
                            // released, so a later cue or load can start from there.
                            youtubeTime = mYouTubePlayer.getCurrentTimeMillis();
                            mYouTubePlayer.release();
                            mYouTubePlayer = null;
                        }
                        youTubePlayerView.setVisibility(View.GONE);
                        videoView.setVisibility(View.VISIBLE);
                        relaFooter.setVisibility(View.GONE);
                        imgBack.setVisibility(View.GONE);
                        imgShare.setVisibility(View.GONE);
                        viewPager.setBackgroundResource(R.color.Black);

                        Intent intent = new Intent();
                        intent.setAction(Media_Player_Service_HubApp.ACTION_PAUSE_MP3);
                        sendBroadcast(intent);
                        editor = sp.edit();
                        editor.putBoolean(Cache.CLICK_PLAY, true);
                        editor.putString(Cache.APP_DESTROY, "");
                        editor.apply();

                        MediaController mc = new MediaController(Media_Player_HubApp.this);
                        mc.setAnchorView(videoView);
                        mc.setMediaPlayer(videoView);
                        mc.setSystemUiVisibility(0);

                        Uri video = Uri.parse(url);
                        videoView.setMediaController(mc);
                        videoView.setVideoURI(video);
                        videoView.requestFocus();
                        videoView.start();
                        // Playback starts at once and is paused 200 ms after the video is
                        // prepared, leaving a short opening shown with the controller attached.
                        videoView.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {

                            @Override
                            public void onPrepared(final MediaPlayer mp) {
                                Handler handler = new Handler();
                                Runnable r = new Runnable() {
                                    public void run() {
                                        mp.pause();
                                    }
                                };
                                handler.postDelayed(r, 200);
                            }
                        });
                    } else {
                        // A non-YouTube, non-MP4 URL: the icon shows play when the service reports
                        // no playback. Otherwise it shows pause, the spinner is hidden and
                        // CLICK_PLAY set to false.
                        if (Media_Player_Service_HubApp.isCheckMediaPlay() == false) {
                            btnPlay.setImageResource(R.drawable.btn_play);

                        } else {
                            btnPlay.setImageResource(R.drawable.btn_pause);
                            pwFooter.setVisibility(View.GONE);
                            editor = sp.edit();
                            editor.putBoolean(Cache.CLICK_PLAY, false);
                            editor.apply();
                        }
                    }
                }
            } else {
                if (!TextUtils.isEmpty(Utilities.getVideoId(url))) {
                    youTubePlayerView.setVisibility(View.GONE);
                    imgMediaPlay.setVisibility(View.GONE);
                    videoView.setVisibility(View.GONE);
                    relaFooter.setVisibility(View.GONE);
                    imgBack.setVisibility(View.GONE);
                    imgShare.setVisibility(View.GONE);
                    viewPager.setBackgroundResource(R.color.Black);
                    btnPlay.setImageResource(R.drawable.btn_play);
                    Intent intent1 = new Intent();
                    intent1.setAction(Media_Player_Service_HubApp.ACTION_PAUSE_MP3);
                    sendBroadcast(intent1);
                    editor = sp.edit();
                    editor.putBoolean(Cache.CLICK_PLAY, true);
                    editor.putString(Cache.APP_DESTROY, "");
                    editor.apply();
                } else {
                    // Offline the test is "mp4" without the dot; such pages hide the views and
                    // pause audio without starting anything.
                    if (url.indexOf("mp4") > 0) {
                        if (mYouTubePlayer != null) {
                            youtubeTime = mYouTubePlayer.getCurrentTimeMillis();
                            mYouTubePlayer.release();
                            mYouTubePlayer = null;
                        }
                        youTubePlayerView.setVisibility(View.GONE);
                        videoView.setVisibility(View.GONE);
                        relaFooter.setVisibility(View.GONE);
                        imgBack.setVisibility(View.GONE);
                        imgShare.setVisibility(View.GONE);
                        viewPager.setBackgroundResource(R.color.Black);
                        Intent intent = new Intent();
                        intent.setAction(Media_Player_Service_HubApp.ACTION_PAUSE_MP3);
                        sendBroadcast(intent);
                        editor = sp.edit();
                        editor.putBoolean(Cache.CLICK_PLAY, true);
                        editor.putString(Cache.APP_DESTROY, "");
                        editor.apply();

                    } else {
                        // Offline non-video URL: the service is started with it and the URL is
                        // stored as MEDIA_URL, which viewPageScrollView compares against later.
                        Intent intentService = new Intent(this, Media_Player_Service_HubApp.class);
                        intentService.putExtra("MEDIA_URL", url);
                        startService(intentService);

                        editor = sp.edit();
                        editor.putString(Cache.MEDIA_URL, url);
                        editor.apply();

                    }
                }
            }
        }
    }

    /**
     * Plays page iArr_pageModel after the previous page's audio ended, then moves the pager there.
     * YouTube uses loadVideo (autoplay), MP4 plays in the VideoView, and audio restarts the
     * service and saves the position. isCompletionAudio is set throughout; the pager reports the
     * selection during setCurrentItem, so viewPageScrollView runs while the flag is set and
     * returns.
     */
    public void checkNumberPage_book_completionAudio(final ArrayList<PageModel> arr_pageModel, boolean isOnline) {
        isCompletionAudio = true;

        if (arr_pageModel.get(iArr_pageModel).getPageType().equals(PageModel.PAGE_TYPE_VIDEO_TEXT)) {
            if (!TextUtils.isEmpty(arr_pageModel.get(iArr_pageModel).getMediaType()) && arr_pageModel.get(iArr_pageModel).getMediaType().equals(PageModel.MEDIA_TYPE_YOUTUBE)) {
                // Offline, a YouTube page skips all setup; the pager still moves to it at the end.
                if (Utilities.checkInternetConnection(Media_Player_HubApp.this)) {
                    if (!TextUtils.isEmpty(arr_pageModel.get(iArr_pageModel).getVideoUrl())) {
                        youTubePlayerView.setVisibility(View.VISIBLE);
                        if (mYouTubePlayer != null) {
                            mYouTubePlayer.release();
                            mYouTubePlayer = null;
                        }
                        imgMediaPlay.setVisibility(View.GONE);
                        videoView.stopPlayback();
                        videoView.setVisibility(View.GONE);
                        imgBack.setVisibility(View.GONE);
                        imgShare.setVisibility(View.GONE);
                        relaFooter.setVisibility(View.GONE);
                        relaFooter1.setVisibility(View.GONE);
                        viewPager.setBackgroundResource(R.color.Black);

                        proWhe.stopSpinning();
                        proWhe.setVisibility(View.GONE);
                        linkMediaUrls = arr_pageModel.get(iArr_pageModel).getVideoUrl();
                        final String YOUTUBE_VIDEO_CODE = Utilities.getVideoId(linkMediaUrls);
                        getExtractorYoutube(this);
                        youTubePlayerView.initialize(Cache.KEY_YOUTUBE, new YouTubePlayer.OnInitializedListener() {
                            @Override
                            public void onInitializationSuccess(YouTubePlayer.Provider provider, YouTubePlayer youTubePlayer, boolean b) {
                                mYouTubePlayer = youTubePlayer;
                                // Unlike the cue in viewPageScrollView, loadVideo starts playback
                                // at once, continuing the book automatically.
                                youTubePlayer.loadVideo(YOUTUBE_VIDEO_CODE, youtubeTime);
                                youTubePlayer.setPlaybackEventListener(new YouTubePlayer.PlaybackEventListener() {
                                    // Once the video plays, audio is paused and the service
                                    // stopped, and preferences record no audio and a paused state.
                                    @Override
                                    public void onPlaying() {
                                        Intent intent = new Intent();
                                        intent.setAction(Media_Player_Service_HubApp.ACTION_PAUSE_MP3);
                                        sendBroadcast(intent);
                                        Intent intentServiceStop = new Intent(Media_Player_HubApp.this, Media_Player_Service_HubApp.class);
                                        stopService(intentServiceStop);
                                        Log.e("stop service", "stop service");
                                        editor = sp.edit();
                                        editor.putString(Cache.MEDIA_URL, "");
                                        editor.putBoolean(Cache.CLICK_PLAY, true);
                                        editor.putString(Cache.APP_DESTROY, "");
                                        editor.apply();
                                        relaFooter.setVisibility(View.GONE);
                                        relaFooter1.setVisibility(View.GONE);
                                        btnPlay.setImageResource(R.drawable.btn_play);
                                    }

                                    @Override
                                    public void onPaused() {

                                    }

                                    @Override
                                    public void onStopped() {
                                    }

                                    @Override
                                    public void onBuffering(boolean b) {
                                    }

                                    @Override
                                    public void onSeekTo(int i) {
                                    }
                                });
                            }

                            @Override
                            public void onInitializationFailure(YouTubePlayer.Provider provider, YouTubeInitializationResult youTubeInitializationResult) {
                                Log.e("onInitializationFailure", "" + youTubeInitializationResult);
                            }
                        });
                    } else {
                        // A YouTube page without a URL clears MEDIA_URL and stores the paused
                        // state, so the play button takes its resume path.
                        youTubePlayerView.setVisibility(View.GONE);
                        videoView.setVisibility(View.GONE);
                        relaFooter.setVisibility(View.GONE);
                        relaFooter1.setVisibility(View.GONE);
                        imgBack.setVisibility(View.GONE);
                        imgShare.setVisibility(View.GONE);
                        editor = sp.edit();
                        editor.putString(Cache.MEDIA_URL, "");
                        editor.putBoolean(Cache.CLICK_PLAY, true);
                        editor.putString(Cache.APP_DESTROY, "");
                        editor.apply();
                    }
                }
            } else if (!TextUtils.isEmpty(arr_pageModel.get(iArr_pageModel).getMediaType()) && arr_pageModel.get(iArr_pageModel).getMediaType().equals(PageModel.MEDIA_TYPE_MP4)) {
                // MP4 page: the controller is lifted 250 px from the bottom and shown for 20000 ms
                // (20 s); audio is paused and cleared before the video starts.
                if (Utilities.checkInternetConnection(Media_Player_HubApp.this)) {
                    if (mYouTubePlayer != null) {
                        mYouTubePlayer.release();
                        mYouTubePlayer = null;
                    }
                    youTubePlayerView.setVisibility(View.GONE);
                    videoView.setVisibility(View.VISIBLE);
                    relaFooter.setVisibility(View.GONE);
                    relaFooter1.setVisibility(View.GONE);
                    imgBack.setVisibility(View.GONE);
                    imgShare.setVisibility(View.GONE);
                    viewPager.setBackgroundResource(R.color.Black);

                    proWhe.setVisibility(View.VISIBLE);
                    proWhe.setBarColor(R.color.white);
                    proWhe.spin();

                    Intent intent = new Intent();
                    intent.setAction(Media_Player_Service_HubApp.ACTION_PAUSE_MP3);
                    sendBroadcast(intent);
                    editor = sp.edit();
                    editor.putString(Cache.MEDIA_URL, "");
                    editor.putBoolean(Cache.CLICK_PLAY, true);
                    editor.putString(Cache.APP_DESTROY, "");
                    editor.apply();
                    linkMediaUrls = arr_pageModel.get(iArr_pageModel).getVideoUrl();
                    MediaController mc = new MediaController(Media_Player_HubApp.this);
                    mc.setAnchorView(videoView);
                    mc.setMediaPlayer(videoView);
                    mc.setSystemUiVisibility(0);
                    mc.setPadding(0, 0, 0, 250);
                    mc.show(20000);
                    Uri video = Uri.parse(linkMediaUrls);
                    videoView.setMediaController(mc);
                    videoView.setVideoURI(video);
                    videoView.requestFocus();
                    videoView.start();
                }
            }
        } else {
            proWhe.stopSpinning();
            proWhe.setVisibility(View.GONE);
            // A page with no audio clears MEDIA_URL and stores the paused state; the book does not
            // advance further from here.
            if (TextUtils.isEmpty(arr_pageModel.get(iArr_pageModel).getAudioUrl())) {
                youTubePlayerView.setVisibility(View.GONE);
                videoView.setVisibility(View.GONE);
                relaFooter.setVisibility(View.GONE);
                relaFooter1.setVisibility(View.GONE);
                imgBack.setVisibility(View.GONE);
                imgShare.setVisibility(View.GONE);
                editor = sp.edit();
                editor.putString(Cache.MEDIA_URL, "");
                editor.putBoolean(Cache.CLICK_PLAY, true);
                editor.putString(Cache.APP_DESTROY, "");
                editor.apply();

            } else {
                Log.e("AudioUrl", "" + arr_pageModel.get(iArr_pageModel).getAudioUrl());
                // IS_YOUTUBE_LINK false marks this as plain audio. The new page index is written
                // both to the Database row, if the book has one, and to POSITION_SCROLL_VIEW.
                Intent intentService = new Intent(this, Media_Player_Service_HubApp.class);
                intentService.putExtra("IS_YOUTUBE_LINK", false);
                intentService.putExtra("MEDIA_URL", arr_pageModel.get(iArr_pageModel).getAudioUrl());
                intentService.putExtra("bookId", bookModel.getBookId());
                startService(intentService);
                if (dbase.isExistsBookPlay(bookModel.getBookId())) {
                    objectPosition = new ObjectPosition();
                    objectPosition.setIdBook(bookModel.getBookId());
                    objectPosition.setPosPage(iArr_pageModel);
                    objectPosition.setTimePlay(0);
                    dbase.updatePositionBookPage(objectPosition);
                }
                editor = sp.edit();
                editor.putInt(Cache.POSITION_SCROLL_VIEW, iArr_pageModel);
                editor.apply();
                imgMediaPlay.setVisibility(View.GONE);
                relaFooter.setVisibility(View.VISIBLE);
                relaFooter1.setVisibility(View.VISIBLE);
                pwFooter.setVisibility(View.VISIBLE);
                imgBack.setVisibility(View.VISIBLE);
                // Back is shown but share stays hidden; the check below is always true here, so
                // the 13-second auto-hide is always scheduled.
                imgShare.setVisibility(View.GONE);


                if (imgBack.getVisibility() == View.VISIBLE)
                    TuDongHide();
            }
        }

        // The pager follows the audio to the new page. The spinner is stopped again and the flag
        // cleared only after the move.
        viewPager.setCurrentItem(iArr_pageModel, true);
        proWhe.stopSpinning();
        proWhe.setVisibility(View.GONE);
        isCompletionAudio = false;
    }

    @Override
    protected void onPause() {
        if ((linkMediaUrls.indexOf(".mp4") > 0 && videoView != null && videoView.isPlaying()) || TextUtils.isEmpty(Utilities.getVideoId(linkMediaUrls))) {

        } else if (mYouTubePlayer != null) {
        }
        super.onPause();
    }

    @Override
    public void onInitializationSuccess(YouTubePlayer.Provider provider, YouTubePlayer youTubePlayer, boolean b) {
        // The earlier player is released before the new one is kept, so only one is held at a
        // time.
        if (mYouTubePlayer != null) {
            mYouTubePlayer.release();
        }
        try {

            mYouTubePlayer = youTubePlayer;
            Log.e("Khoi tao Youtube", "Khoi tao Youtube");
            // Every successful initialization reports a view of the book to the web service.
            requestIncreaseBookViewCount();
            // b is the YouTube library's wasRestored flag; loading happens only on a fresh
            // initialization.
            if (!b) {
                // Restore path: the cached list, the total from Cache.SizePageMediaPlayer and the
                // page in POSITION_SCROLL_VIEW rebuild the pager. If the service is playing, only
                // the controls come back; otherwise checkUrl_isPlayFalse_CheckItem_OnLineOffline
                // works out that page's media. An empty cache makes get(0) throw, which the catch
                // below prints.
                if (isMain) {
                    strTitle = getIntent().getStringExtra("titleBook");

                    if (Media_Player_Service_HubApp.isCheckMediaPlay() == true) {
                        relaFooter.setVisibility(View.VISIBLE);
                        relaFooter1.setVisibility(View.VISIBLE);
                        pwFooter.setVisibility(View.GONE);
                        imgBack.setVisibility(View.VISIBLE);
                        txtPosPageTotal.setText(String.valueOf(Cache.SizePageMediaPlayer));
                        relaPageNumber.setVisibility(View.VISIBLE);
                        imgShare.setVisibility(View.VISIBLE);
                        arr_pageModel = (ArrayList<PageModel>) Utilities.loadListFromFile(Media_Player_HubApp.this, Cache.CACHE_HINH);
                        editor = sp.edit();
                        editor.putString(Cache.HINH_PLAYING_BOTTOM_BAR, arr_pageModel.get(0).getPageThumbnailUrl());
                        editor.apply();
                        adapterViewPageImage = new ViewPagerAdapter(Media_Player_HubApp.this, arr_pageModel);
                        viewPager.setAdapter(adapterViewPageImage);
                        viewPager.setCurrentItem(sp.getInt(Cache.POSITION_SCROLL_VIEW, 0), true);
                        setPageName(sp.getInt(Cache.POSITION_SCROLL_VIEW, 0));
                        iArr_pageModel = sp.getInt(Cache.POSITION_SCROLL_VIEW, 0);
                    } else {
                        relaFooter.setVisibility(View.VISIBLE);
                        relaFooter1.setVisibility(View.VISIBLE);
                        pwFooter.setVisibility(View.GONE);
                        txtPosPageTotal.setText(String.valueOf(Cache.SizePageMediaPlayer));
                        relaPageNumber.setVisibility(View.VISIBLE);

                        arr_pageModel = (ArrayList<PageModel>) Utilities.loadListFromFile(Media_Player_HubApp.this, Cache.CACHE_HINH);
                        editor = sp.edit();
                        editor.putString(Cache.HINH_PLAYING_BOTTOM_BAR, arr_pageModel.get(0).getPageThumbnailUrl());
                        editor.apply();
                        adapterViewPageImage = new ViewPagerAdapter(Media_Player_HubApp.this, arr_pageModel);
                        viewPager.setAdapter(adapterViewPageImage);
                        viewPager.setCurrentItem(sp.getInt(Cache.POSITION_SCROLL_VIEW, 0), true);
                        checkUrl_isPlayFalse_CheckItem_OnLineOffline(arr_pageModel.get(sp.getInt(Cache.POSITION_SCROLL_VIEW, 0)).getMediaUrl());
                    }
                } else {
                    // Fresh path: VITRI_BAI is reset to 0 and the pages are requested. Offline,
                    // only an alert is shown and nothing loads.
                    if (Utilities.checkInternetConnection(Media_Player_HubApp.this)) {
                        strTitle = bookModel.getBookTitle();
                        editor = sp.edit();
                        editor.putInt(Cache.VITRI_BAI, 0);
                        editor.apply();
                        proWhe.setVisibility(View.VISIBLE);
                        proWhe.spin();
                        requestBookPage();
                    } else {
                        Utilities.showAlertDialog(Media_Player_HubApp.this, getText(R.string.notify).toString(),
                                getText(R.string.internet_not_connected).toString());
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    @Override
    public void onInitializationFailure(YouTubePlayer.Provider provider, YouTubeInitializationResult result) {
        Log.e("error youtube", "" + result.toString());

        // Each failure shows a message. After 3000 ms, SERVICE_INVALID and SERVICE_DISABLED open
        // the store page of the YouTube app and finish; other results just finish. Dismissing the
        // dialog does not cancel these timers.
        if (result == YouTubeInitializationResult.SERVICE_INVALID) {

            AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(this);
            alertDialogBuilder.setMessage(getText(R.string.update_youtube));
            alertDialogBuilder.setCancelable(true);

            final Handler openMarketHandler = new Handler();
            openMarketHandler.postDelayed(new Runnable() {
                public void run() {
                    final Uri uri = Uri.parse("market://details?id=com.google.android.youtube");
                    final Intent intent = new Intent(Intent.ACTION_VIEW, uri);
                    startActivity(intent);
                    finish();
                }
            }, 3000);
            AlertDialog alertDialog = alertDialogBuilder.create();
            alertDialog.show();

        } else if (result == YouTubeInitializationResult.SERVICE_DISABLED) {

            AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(this);
            alertDialogBuilder.setMessage(getText(R.string.install_youtube));
            alertDialogBuilder.setCancelable(true);
            final Handler openMarketHandler1 = new Handler();
            openMarketHandler1.postDelayed(new Runnable() {
                public void run() {
                    final Uri uri = Uri.parse("market://details?id=com.google.android.youtube");
                    final Intent intent = new Intent(Intent.ACTION_VIEW, uri);
                    startActivity(intent);
                    finish();
                }
            }, 3000);
            AlertDialog alertDialog = alertDialogBuilder.create();
            alertDialog.show();

        } else if (result == YouTubeInitializationResult.SERVICE_MISSING) {

            AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(this);
            alertDialogBuilder.setMessage(getText(R.string.error_youtube_missing));
            alertDialogBuilder.setCancelable(true);
            final Handler openMarketHandler2 = new Handler();
            openMarketHandler2.postDelayed(new Runnable() {
                public void run() {
                    finish();
                }
            }, 3000);
            AlertDialog alertDialog = alertDialogBuilder.create();
            alertDialog.show();

        } else {
            AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(this);
            alertDialogBuilder.setMessage(getText(R.string.error_youtube));
            alertDialogBuilder.setCancelable(true);

            final Handler openMarketHandler3 = new Handler();
            openMarketHandler3.postDelayed(new Runnable() {
                public void run() {
                    finish();

                }
            }, 3000);
            AlertDialog alertDialog = alertDialogBuilder.create();
            alertDialog.show();
        }
    }

    /**
     * Fetches the book's pages asynchronously; Retrofit delivers the callbacks on the main thread
     * on Android. A missing body, result or data does nothing, so the spinner from
     * onInitializationSuccess keeps turning.
     */
    private void requestBookPage() {
        Call<ReturnResult> call = wsRef.initializeRes().getBookPage(bookModel.getBookId());
        call.enqueue(new Callback<ReturnResult>() {

            @Override
            public void onResponse(Response<ReturnResult> response, Retrofit retrofit) {
                if (response.body() != null && response.body().getGetBookPageResult() != null) {
                    ReturnResult returnResultBookPage = wsRef.parse(response.body().getGetBookPageResult(), PageModel.class);
                    if (returnResultBookPage.getData() != null) {
                        proWhe.stopSpinning();
                        proWhe.setVisibility(View.GONE);
                        // For a book opened outside the main path, the thumbnail screen replaces
                        // the controls; the main path shows controls with the spinner hidden.
                        if (isMain == false) {
                            songThumbnailScreen.setVisibility(View.VISIBLE);
                            relaFooter.setVisibility(View.GONE);
                            imgBack.setVisibility(View.GONE);
                            imgShare.setVisibility(View.GONE);
                        } else {
                            relaFooter.setVisibility(View.VISIBLE);
                            relaFooter1.setVisibility(View.VISIBLE);
                            pwFooter.setVisibility(View.GONE);
                            imgBack.setVisibility(View.VISIBLE);
                            imgShare.setVisibility(View.VISIBLE);
                        }
                        arr_pageModel = (ArrayList<PageModel>) returnResultBookPage.getData();

                        // The total is stored in Cache.SizePageMediaPlayer for the restore path,
                        // and each page gets the book id that the play button and completion
                        // handling read.
                        if (arr_pageModel.size() > 0) {
                            strTitle = bookModel.getBookTitle();
                            pathFileMP3 = arr_pageModel.get(0).getMediaUrl();
                            fileHinh = bookModel.getCoverSmall();
                            txtPosPageTotal.setText(String.valueOf(arr_pageModel.size()));
                            relaPageNumber.setVisibility(View.VISIBLE);
                            Cache.SizePageMediaPlayer = arr_pageModel.size();
                            setPageName(0);
                            for (int i = 0; i < arr_pageModel.size(); i++) {
                                arr_pageModel.get(i).setBooId(bookModel.getBookId());
                            }

                            adapterViewPageImage = new ViewPagerAdapter(Media_Player_HubApp.this, arr_pageModel);
                            viewPager.setAdapter(adapterViewPageImage);
                            viewPager.setOffscreenPageLimit(2);

                            editor = sp.edit();
                            editor.putString(Cache.HINH_PLAYING_BOTTOM_BAR, arr_pageModel.get(0).getPageThumbnailUrl());
                            editor.apply();

                            // The first page decides the start: a YouTube video, an MP4 video, a
                            // type that is neither of the two audio types, or an audio page.
                            if (arr_pageModel.get(0).getPageType().equals(PageModel.PAGE_TYPE_VIDEO_TEXT)) {
                                if (!TextUtils.isEmpty(arr_pageModel.get(0).getMediaType()) && arr_pageModel.get(0).getMediaType().equals(PageModel.MEDIA_TYPE_YOUTUBE)) {
                                    if (!TextUtils.isEmpty(arr_pageModel.get(0).getVideoUrl())) {
                                        linkMediaUrls = arr_pageModel.get(0).getVideoUrl();
                                        youTubePlayerView.setVisibility(View.VISIBLE);
                                        imgMediaPlay.setVisibility(View.GONE);
                                        videoView.setVisibility(View.GONE);
                                        relaFooter.setVisibility(View.GONE);
                                        imgBack.setVisibility(View.GONE);
                                        imgShare.setVisibility(View.GONE);
                                        viewPager.setBackgroundResource(R.color.Black);
                                        btnPlay.setImageResource(R.drawable.btn_play);
                                        Intent intent = new Intent();
                                        intent.setAction(Media_Player_Service_HubApp.ACTION_PAUSE_MP3);
                                        sendBroadcast(intent);
                                        editor = sp.edit();
                                        editor.putString(Cache.MEDIA_URL, "");
                                        editor.putBoolean(Cache.CLICK_PLAY, true);
                                        editor.putString(Cache.APP_DESTROY, "");
                                        editor.apply();
                                        linkMediaUrls = arr_pageModel.get(0).getVideoUrl();
                                        // The service is stopped only when this video is not the
                                        // one recorded as MEDIA_URL_YOUTUBE.
                                        if (!linkMediaUrls.equals(sp.getString(Cache.MEDIA_URL_YOUTUBE, ""))) {
                                            Intent intentServiceStop = new Intent(Media_Player_HubApp.this, Media_Player_Service_HubApp.class);
                                            stopService(intentServiceStop);
                                            Log.e("stop service", "stop service");
                                        }

                                        String YOUTUBE_VIDEO_CODE = Utilities.getVideoId(arr_pageModel.get(0).getVideoUrl());
                                        getExtractorYoutube(Media_Player_HubApp.this);
                                        // Uses the player set in onInitializationSuccess, which
                                        // runs before this request; if it is null, only a log line
                                        // is written.
                                        if (mYouTubePlayer != null) {
                                            initLoadYoutube(YOUTUBE_VIDEO_CODE, mYouTubePlayer);
                                        } else {
                                            Log.e("mYouTubePlayer", "mYouTubePlayer null");
                                        }
                                    } else {
                                        youTubePlayerView.setVisibility(View.GONE);
                                        videoView.setVisibility(View.GONE);
                                        relaFooter.setVisibility(View.GONE);
                                        relaFooter1.setVisibility(View.GONE);
                                        imgBack.setVisibility(View.GONE);
                                        imgShare.setVisibility(View.GONE);
                                        editor = sp.edit();
                                        editor.putString(Cache.MEDIA_URL, "");
                                        editor.putBoolean(Cache.CLICK_PLAY, true);
                                        editor.putString(Cache.APP_DESTROY, "");
                                        editor.apply();
                                    }
                                } else if (!TextUtils.isEmpty(arr_pageModel.get(0).getMediaType()) && arr_pageModel.get(0).getMediaType().equals(PageModel.MEDIA_TYPE_MP4)) {
                                    if (mYouTubePlayer != null) {
                                        youtubeTime = mYouTubePlayer.getCurrentTimeMillis();
                                        mYouTubePlayer.release();
                                        mYouTubePlayer = null;
                                    }
                                    youTubePlayerView.setVisibility(View.GONE);
                                    videoView.setVisibility(View.VISIBLE);
                                    relaFooter.setVisibility(View.GONE);
                                    imgBack.setVisibility(View.GONE);
                                    imgShare.setVisibility(View.GONE);
                                    viewPager.setBackgroundResource(R.color.Black);

                                    Intent intent = new Intent();
                                    intent.setAction(Media_Player_Service_HubApp.ACTION_PAUSE_MP3);
                                    sendBroadcast(intent);
                                    editor = sp.edit();
                                    editor.putString(Cache.MEDIA_URL, "");
                                    editor.putBoolean(Cache.CLICK_PLAY, true);
                                    editor.putString(Cache.APP_DESTROY, "");
                                    editor.apply();
                                    linkMediaUrls = arr_pageModel.get(0).getVideoUrl();

                                    if (!linkMediaUrls.equals(sp.getString(Cache.MEDIA_URL_YOUTUBE, ""))) {
                                        Intent intentServiceStop = new Intent(Media_Player_HubApp.this, Media_Player_Service_HubApp.class);
                                        stopService(intentServiceStop);
                                    }
                                    Activity activity = Media_Player_HubApp.this;
                                    if (!TextUtils.isEmpty(linkMediaUrls)) {
                                        // An MP4 first page goes to VideoController with true as
                                        // its last argument, while page changes pass false.
                                        new VideoController(Media_Player_HubApp.this, activity, videoView, relaAdsMob, proWhe, linkMediaUrls, true);
                                    } else {
                                        videoView.setVisibility(View.GONE);
                                    }
                                }
                            } else if (!arr_pageModel.get(0).getPageType().equals(PageModel.PAGE_TYPE_HINH_TEXT_AUDIO)
                                    && !arr_pageModel.get(0).getPageType().equals(PageModel.PAGE_TYPE_TEXT_AUDIO)) {
                                relaFooter.setVisibility(View.GONE);
                                imgBack.setVisibility(View.GONE);
                                imgShare.setVisibility(View.GONE);
                                pwFooter.setVisibility(View.GONE);
                                editor = sp.edit();
                                editor.putBoolean(Cache.AUDIO, false);
                                editor.putString(Cache.MEDIA_URL, "");
                                editor.apply();
                            } else {
                                youTubePlayerView.setVisibility(View.GONE);
                                videoView.setVisibility(View.GONE);
                                editor = sp.edit();
                                editor.putInt(Cache.POSITION_SCROLL_VIEW, 0);
                                editor.apply();
                                fileHinh = arr_pageModel.get(0).getPageThumbnailUrl();
                                if (!TextUtils.isEmpty(arr_pageModel.get(0).getAudioUrl())) {
                                    if (!dbase.isExistsBookPlay(bookModel.getBookId())) {
                                        objectPosition.setIdBook(bookModel.getBookId());
                                        objectPosition.setMediaUrl(arr_pageModel.get(0).getAudioUrl());
                                        objectPosition.setPosPage(0);
                                        objectPosition.setTimePlay(0);
                                        dbase.insertPositionPage(objectPosition);
                                        Intent intentService = new Intent(Media_Player_HubApp.this, Media_Player_Service_HubApp.class);
                                        intentService.putExtra("MEDIA_URL", arr_pageModel.get(0).getAudioUrl());
                                        intentService.putExtra("bookId", bookModel.getBookId());
                                        startService(intentService);
                                    } else {
                                        // Resume from the page saved for this book
                                        ObjectPosition savedPosition = dbase.getObjectPosition(String.valueOf(bookModel.getBookId()));
                                        viewPager.setCurrentItem(savedPosition.getPosPage());
                                        Intent intentService = new Intent(Media_Player_HubApp.this, Media_Player_Service_HubApp.class);
                                        intentService.putExtra("MEDIA_URL", arr_pageModel.get(savedPosition.getPosPage()).getAudioUrl());
                                        intentService.putExtra("bookId", bookModel.getBookId());
                                        startService(intentService);
                                    }
                                    relaFooter.setVisibility(View.VISIBLE);
                                    imgBack.setVisibility(View.VISIBLE);
                                    imgShare.setVisibility(View.VISIBLE);
                                    pwFooter.setVisibility(View.VISIBLE);
                                } else {
                                    relaFooter.setVisibility(View.GONE);
                                    imgBack.setVisibility(View.GONE);
                                    imgShare.setVisibility(View.GONE);
                                    pwFooter.setVisibility(View.GONE);
                                    editor = sp.edit();
                                    editor.putBoolean(Cache.AUDIO, false);
                                    editor.putString(Cache.MEDIA_URL, "");
                                    editor.apply();
                                }
                            }
                            // Title and cover go to preferences, and the whole list is written to
                            // CACHE_HINH, the file that the restore path and completion fallback
                            // read.
                            editor = sp.edit();
                            editor.putString(Cache.HINH_PLAYING_BOTTOM_BAR, bookModel.getCoverSmall().toString());
                            editor.putString(Cache.TITLE_MP3, bookModel.getBookTitle().toString());
                            editor.apply();
                            Utilities.writeListToFile(Media_Player_HubApp.this, arr_pageModel, Cache.CACHE_HINH);
                            imgMediaPlay.setVisibility(View.GONE);
                        }
                    }
                }
            }

            // On failure the spinner stops and a no-connection toast appears; the pager stays
            // empty.
            @Override
            public void onFailure(Throwable t) {
                proWhe.stopSpinning();
                proWhe.setVisibility(View.GONE);
                Toast.makeText(Media_Player_HubApp.this, R.string.internet_not_connected, Toast.LENGTH_LONG).show();
            }
        });
    }

    /**
     * Fetches the pages again after a content update. onPreExecute runs on the main thread,
     * doInBackground only enqueues the Retrofit call and returns null, and all UI work happens in
     * the callback.
     */
    public class GetBookPage extends AsyncTask<Integer, Void, ReturnResult> {


        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            proWhe.setVisibility(View.VISIBLE);
            proWhe.spin();
            relaFooter.setVisibility(View.VISIBLE);
            imgBack.setVisibility(View.VISIBLE);
            imgShare.setVisibility(View.VISIBLE);

        }

        @Override
        protected ReturnResult doInBackground(Integer... params) {
            Call<ReturnResult> call = wsRef.initializeRes().getBookPage(params[0]);
            call.enqueue(new Callback<ReturnResult>() {

                @Override
                public void onResponse(Response<ReturnResult> response, Retrofit retrofit) {
                    // A null body gives a null result, and the update is then skipped without
                    // changing the screen.
                    ReturnResult returnResultBookPage = response.body() == null ? null : wsRef.parse(response.body().getGetBookPageResult(), PageModel.class);
                    if (returnResultBookPage != null && returnResultBookPage.getData() != null) {
                        proWhe.stopSpinning();
                        proWhe.setVisibility(View.GONE);
                        if (isMain == false) {
                            songThumbnailScreen.setVisibility(View.VISIBLE);
                            relaFooter.setVisibility(View.GONE);
                            imgBack.setVisibility(View.GONE);
                            imgShare.setVisibility(View.GONE);
                        } else {
                            relaFooter.setVisibility(View.VISIBLE);
                            relaFooter1.setVisibility(View.VISIBLE);
                            pwFooter.setVisibility(View.GONE);
                            imgBack.setVisibility(View.VISIBLE);
                            imgShare.setVisibility(View.VISIBLE);
                        }
                        arr_pageModel = (ArrayList<PageModel>) returnResultBookPage.getData();

                        // Unlike requestBookPage, this path does not stamp bookId on the pages or
                        // update Cache.SizePageMediaPlayer.
                        if (arr_pageModel.size() > 0) {
                            strTitle = bookModel.getBookTitle();
                            pathFileMP3 = arr_pageModel.get(0).getMediaUrl();
                            fileHinh = bookModel.getCoverSmall();
                            txtPosPageTotal.setText(String.valueOf(arr_pageModel.size()));
                            relaPageNumber.setVisibility(View.VISIBLE);
                            setPageName(0);

                            adapterViewPageImage = new ViewPagerAdapter(Media_Player_HubApp.this, arr_pageModel);
                            viewPager.setAdapter(adapterViewPageImage);

                            editor = sp.edit();
                            editor.putString(Cache.HINH_PLAYING_BOTTOM_BAR, arr_pageModel.get(0).getPageThumbnailUrl());
                            editor.apply();

                            boolean isUrl = false;
                            if (isUrl) {
                                if (sp.getString(Cache.MEDIA_URL, "").equals(pathFileMP3)) {
                                    if (isMain == true) {
                                        imgMediaPlay.setVisibility(View.GONE);
                                        Intent intentService = new Intent(Media_Player_HubApp.this, Media_Player_Service_HubApp.class);
                                        intentService.putExtra("MEDIA_URL", pathFileMP3);
                                        startService(intentService);


                                        Intent intent2 = new Intent();
                                        intent2.setAction(Media_Player_Service_HubApp.ACTION_PAUSE_MP3);
                                        sendBroadcast(intent2);

                                    } else {
                                        if (Media_Player_Service_HubApp.isCheckMediaPlay() == true) {
                                            pwFooter.setVisibility(View.GONE);
                                            editor = sp.edit();
                                            editor.putBoolean(Cache.CLICK_PLAY, true);
                                            editor.putString(Cache.APP_DESTROY, "");
                                            editor.putInt(Cache.POSITION_SCROLL_VIEW, 0);
                                            editor.apply();

                                            arr_pageModel = (ArrayList<PageModel>) Utilities.loadListFromFile(Media_Player_HubApp.this, Cache.CACHE_HINH);
                                            adapterViewPageImage = new ViewPagerAdapter(Media_Player_HubApp.this, arr_pageModel);
                                            viewPager.setAdapter(adapterViewPageImage);
                                            viewPager.setCurrentItem(sp.getInt(Cache.POSITION_SCROLL_VIEW, 0), true);
                                        } else {
                                            pwFooter.setVisibility(View.GONE);
                                            editor = sp.edit();
                                            editor.putBoolean(Cache.CLICK_PLAY, true);
                                            editor.putString(Cache.APP_DESTROY, "");
                                            editor.putInt(Cache.POSITION_SCROLL_VIEW, 0);
                                            editor.apply();
                                            btnPlay.setImageResource(R.drawable.btn_play);

                                            arr_pageModel = (ArrayList<PageModel>) Utilities.loadListFromFile(Media_Player_HubApp.this, Cache.CACHE_HINH);
                                            adapterViewPageImage = new ViewPagerAdapter(Media_Player_HubApp.this, arr_pageModel);
                                            viewPager.setAdapter(adapterViewPageImage);
                                            viewPager.setCurrentItem(sp.getInt(Cache.POSITION_SCROLL_VIEW, 0), true);
                                            checkUrl_isPlayFalse_CheckItem_OnLineOffline(arr_pageModel.get(sp.getInt(Cache.POSITION_SCROLL_VIEW, 0)).getMediaUrl());

                                        }
                                    }
                                } else {
                                    viewPager.setCurrentItem(sp.getInt(Cache.POSITION_SCROLL_VIEW, 0), true);
                                    imgMediaPlay.setVisibility(View.GONE);
                                    if (!sp.getString(Cache.HINH_PLAYING_BOTTOM_BAR, "").equals("")) {
                                        Intent intentService = new Intent(Media_Player_HubApp.this, Media_Player_Service_HubApp.class);
                                        intentService.putExtra("MEDIA_URL", arr_pageModel.get(sp.getInt(Cache.POSITION_SCROLL_VIEW, 0)).getMediaUrl());
                                        startService(intentService);
                                    } else {
                                        editor = sp.edit();
                                        editor.putBoolean(Cache.CLICK_PLAY, true);

                                        editor.putString(Cache.APP_DESTROY, Cache.APP_DESTROY);
                                        editor.putString(Cache.MEDIA_URL, arr_pageModel.get(sp.getInt(Cache.POSITION_SCROLL_VIEW, 0)).getMediaUrl());
                                        editor.apply();
                                        btnPlay.setImageResource(R.drawable.btn_play);
                                    }
                                    editor = sp.edit();
                                    editor.putString(Cache.MEDIA_URL, arr_pageModel.get(sp.getInt(Cache.POSITION_SCROLL_VIEW, 0)).getMediaUrl());
                                    editor.apply();
                                }
                            } else {
                                // An empty media URL on the first page means there is no audio or
                                // video to start: the controls are hidden, AUDIO is set false and
                                // MEDIA_URL cleared.
                                if (!TextUtils.isEmpty(arr_pageModel.get(0).getMediaUrl())) {

                                    if (arr_pageModel.get(0).getPageType().equals(PageModel.PAGE_TYPE_VIDEO_TEXT)) {
                                        if (!TextUtils.isEmpty(arr_pageModel.get(0).getMediaType()) && arr_pageModel.get(0).getMediaType().equals(PageModel.MEDIA_TYPE_YOUTUBE)) {
                                            if (!TextUtils.isEmpty(arr_pageModel.get(0).getVideoUrl())) {
                                                linkMediaUrls = arr_pageModel.get(0).getVideoUrl();
                                                youTubePlayerView.setVisibility(View.VISIBLE);
                                                imgMediaPlay.setVisibility(View.GONE);
                                                videoView.setVisibility(View.GONE);
                                                relaFooter.setVisibility(View.GONE);
                                                imgBack.setVisibility(View.GONE);
                                                imgShare.setVisibility(View.GONE);
                                                viewPager.setBackgroundResource(R.color.Black);
                                                btnPlay.setImageResource(R.drawable.btn_play);
                                                Intent intent1 = new Intent();
                                                intent1.setAction(Media_Player_Service_HubApp.ACTION_PAUSE_MP3);
                                                sendBroadcast(intent1);
                                                editor = sp.edit();
                                                editor.putString(Cache.MEDIA_URL, "");
                                                editor.putBoolean(Cache.CLICK_PLAY, true);
                                                editor.putString(Cache.APP_DESTROY, "");
                                                editor.apply();
                                                linkMediaUrls = arr_pageModel.get(0).getVideoUrl();
                                                if (!linkMediaUrls.equals(sp.getString(Cache.MEDIA_URL_YOUTUBE, ""))) {
                                                    Intent intentServiceStop = new Intent(Media_Player_HubApp.this, Media_Player_Service_HubApp.class);
                                                    stopService(intentServiceStop);
                                                    Log.e("stop service", "stop service");
                                                }

                                                final String YOUTUBE_VIDEO_CODE = Utilities.getVideoId(arr_pageModel.get(0).getVideoUrl());
                                                getExtractorYoutube(Media_Player_HubApp.this);
                                                Log.e("mYouTubePlayer", "youtube: " + mYouTubePlayer);
                                                // Reuses the player from onInitializationSuccess and
                                                // loads the video from 0; any playback pauses the
                                                // audio service.
                                                if (mYouTubePlayer != null) {
                                                    mYouTubePlayer.loadVideo(YOUTUBE_VIDEO_CODE, 0);
                                                    mYouTubePlayer.setPlaybackEventListener(new YouTubePlayer.PlaybackEventListener() {
                                                        @Override
                                                        public void onPlaying() {
                                                            Intent intent = new Intent();
                                                            intent.setAction(Media_Player_Service_HubApp.ACTION_PAUSE_MP3);
                                                            sendBroadcast(intent);
                                                        }

                                                        @Override
                                                        public void onPaused() {

                                                        }

                                                        @Override
                                                        public void onStopped() {
                                                        }

                                                        @Override
                                                        public void onBuffering(boolean b) {
                                                        }

                                                        @Override
                                                        public void onSeekTo(int i) {
                                                        }
                                                    });
                                                } else {
                                                    Log.e("mYouTubePlayer", "mYouTubePlayer null");
                                                }
                                            } else {
                                                youTubePlayerView.setVisibility(View.GONE);
                                                videoView.setVisibility(View.GONE);
                                                relaFooter.setVisibility(View.GONE);
                                                relaFooter1.setVisibility(View.GONE);
                                                imgBack.setVisibility(View.GONE);
                                                imgShare.setVisibility(View.GONE);
                                                editor = sp.edit();
                                                editor.putString(Cache.MEDIA_URL, "");
                                                editor.putBoolean(Cache.CLICK_PLAY, true);
                                                editor.putString(Cache.APP_DESTROY, "");
                                                editor.apply();

                                            }
                                        } else if (!TextUtils.isEmpty(arr_pageModel.get(0).getMediaType()) && arr_pageModel.get(0).getMediaType().equals(PageModel.MEDIA_TYPE_MP4)) {
                                            if (mYouTubePlayer != null) {
                                                youtubeTime = mYouTubePlayer.getCurrentTimeMillis();
                                                mYouTubePlayer.release();
                                                mYouTubePlayer = null;
                                            }
                                            youTubePlayerView.setVisibility(View.GONE);
                                            videoView.setVisibility(View.VISIBLE);
                                            relaFooter.setVisibility(View.GONE);
                                            imgBack.setVisibility(View.GONE);
                                            imgShare.setVisibility(View.GONE);
                                            viewPager.setBackgroundResource(R.color.Black);

                                            Intent intent = new Intent();
                                            intent.setAction(Media_Player_Service_HubApp.ACTION_PAUSE_MP3);
                                            sendBroadcast(intent);
                                            editor = sp.edit();
                                            editor.putString(Cache.MEDIA_URL, "");
                                            editor.putBoolean(Cache.CLICK_PLAY, true);
                                            editor.putString(Cache.APP_DESTROY, "");
                                            editor.apply();
                                            linkMediaUrls = arr_pageModel.get(0).getVideoUrl();

                                            if (!linkMediaUrls.equals(sp.getString(Cache.MEDIA_URL_YOUTUBE, ""))) {
                                                Intent intentServiceStop = new Intent(Media_Player_HubApp.this, Media_Player_Service_HubApp.class);
                                                stopService(intentServiceStop);
                                                Log.e("stop service", "stop service");
                                            }
                                            // The controller gets a grey background and is shown
                                            // for 20 s once the video is prepared, when playback
                                            // starts.
                                            final MediaController mc = new MediaController(Media_Player_HubApp.this);
                                            mc.setAnchorView(videoView);
                                            mc.setMediaPlayer(videoView);
                                            mc.setSystemUiVisibility(0);
                                            mc.setBackgroundColor(getResources().getColor(R.color.grey_300));
                                            Uri video = Uri.parse(linkMediaUrls);
                                            videoView.setMediaController(mc);
                                            videoView.setVideoURI(video);
                                            videoView.requestFocus();
                                            videoView.start();
                                            videoView.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {

                                                @Override
                                                public void onPrepared(final MediaPlayer mp) {
                                                    mc.show(20000);
                                                    mp.start();
                                                    mc.refreshDrawableState();
                                                }
                                            });
                                        }
                                    } else {
                                        youTubePlayerView.setVisibility(View.GONE);
                                        videoView.setVisibility(View.GONE);
                                        editor = sp.edit();
                                        editor.putInt(Cache.POSITION_SCROLL_VIEW, 0);
                                        editor.apply();
                                        fileHinh = arr_pageModel.get(0).getPageThumbnailUrl();
                                        // An audio first page starts the service with its audio
                                        // URL; no bookId extra is sent here.
                                        if (!TextUtils.isEmpty(arr_pageModel.get(0).getAudioUrl())) {
                                            Intent intentService = new Intent(Media_Player_HubApp.this, Media_Player_Service_HubApp.class);
                                            intentService.putExtra("MEDIA_URL", arr_pageModel.get(0).getAudioUrl());
                                            startService(intentService);
                                        } else {
                                            relaFooter.setVisibility(View.GONE);
                                            imgBack.setVisibility(View.GONE);
                                            imgShare.setVisibility(View.GONE);
                                            pwFooter.setVisibility(View.GONE);
                                            editor = sp.edit();
                                            editor.putBoolean(Cache.AUDIO, false);

                                            editor.putString(Cache.MEDIA_URL, "");
                                            editor.apply();
                                        }
                                    }
                                } else {
                                    relaFooter.setVisibility(View.GONE);
                                    imgBack.setVisibility(View.GONE);
                                    imgShare.setVisibility(View.GONE);
                                    pwFooter.setVisibility(View.GONE);
                                    editor = sp.edit();
                                    editor.putBoolean(Cache.AUDIO, false);

                                    editor.putString(Cache.MEDIA_URL, "");
                                    editor.apply();
                                }
                                // As in requestBookPage, the list is cached to CACHE_HINH, and
                                // title and cover are stored for later restores.
                                editor = sp.edit();
                                editor.putString(Cache.HINH_PLAYING_BOTTOM_BAR, bookModel.getCoverSmall());
                                editor.putString(Cache.TITLE_MP3, bookModel.getBookTitle());
                                editor.apply();
                                Utilities.writeListToFile(Media_Player_HubApp.this, arr_pageModel, Cache.CACHE_HINH);
                                imgMediaPlay.setVisibility(View.GONE);
                            }
                        }
                    }
                }

                @Override
                public void onFailure(Throwable t) {
                    proWhe.stopSpinning();
                    proWhe.setVisibility(View.GONE);
                    Toast.makeText(Media_Player_HubApp.this, R.string.internet_not_connected, Toast.LENGTH_LONG).show();
                }

            });
            return null;
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // Each resume sends a screen-view hit named after this class.
        mTracker.setScreenName(this.getClass().getName());
        mTracker.send(new HitBuilders.ScreenViewBuilder().build());

        // Media is touched only when a MEDIA_URL is stored and pages are loaded; posScrollView
        // picks the page.
        if (!TextUtils.isEmpty(sp.getString(Cache.MEDIA_URL, ""))) {
            if (arr_pageModel.size() > 0) {
                if (arr_pageModel.get(posScrollView).getPageType().equals(PageModel.PAGE_TYPE_HINH_TEXT_AUDIO) || arr_pageModel.get(posScrollView).getPageType().equals(PageModel.PAGE_TYPE_TEXT_AUDIO)) {
                    // On an audio page outside the main path, start() is called only if the
                    // service player is already playing.
                    if (!isMain) {
                        if (Media_Player_Service_HubApp.getMp() != null)
                            if (Media_Player_Service_HubApp.getMp().isPlaying())
                                Media_Player_Service_HubApp.getMp().start();
                    }

                } else {
                    // A YouTube page is reloaded at youtubeTime; buffering pauses it when
                    // playNotifycation is set, stops the service and clears MEDIA_URL. Other video
                    // pages pause the service player and build a new VideoController with
                    // linkMediaUrls.
                    if (!TextUtils.isEmpty(arr_pageModel.get(posScrollView).getMediaType()) && arr_pageModel.get(posScrollView).getMediaType().equals(PageModel.MEDIA_TYPE_YOUTUBE)) {
                        if (mYouTubePlayer != null) {
                            mYouTubePlayer.loadVideo(Utilities.getVideoId(linkMediaUrls), youtubeTime);
                            mYouTubePlayer.setPlaybackEventListener(new YouTubePlayer.PlaybackEventListener() {
                                @Override
                                public void onPlaying() {
                                }

                                @Override
                                public void onPaused() {
                                }

                                @Override
                                public void onStopped() {
                                }

                                @Override
                                public void onBuffering(boolean b) {
                                    if (Cache.playNotifycation) {
                                        mYouTubePlayer.pause();
                                    }
                                    Intent intentServiceStop = new Intent(context, Media_Player_Service_HubApp.class);
                                    context.stopService(intentServiceStop);
                                    editor = sp.edit();
                                    editor.putString(Cache.MEDIA_URL, "");
                                    editor.apply();
                                }

                                @Override
                                public void onSeekTo(int i) {
                                }
                            });
                        }
                    } else {
                        if (Media_Player_Service_HubApp.getMp() != null)
                            Media_Player_Service_HubApp.getMp().pause();
                        new VideoController(this, this, videoView, relaAdsMob, proWhe, linkMediaUrls, false);
                    }
                }
            }
        }

        // The icon is synced with CLICK_PLAY at the end, whichever branch ran.
        if (sp.getBoolean(Cache.CLICK_PLAY, false)) {
            btnPlay.setImageResource(R.drawable.btn_play);
        } else {
            btnPlay.setImageResource(R.drawable.btn_pause);
        }
    }

    /**
     * Runs the extractor on the current linkMediaUrls, so that field must be set first. WebM is
     * left out and DASH manifests are parsed. The first entry in ascending itag order whose
     * extension is "3gp" sets linkExtractorYoutube; with none, the field keeps its old value.
     */
    public void getExtractorYoutube(Context c) {
        YouTubeUriExtractor ytEx = new YouTubeUriExtractor(c) {
            @Override
            public void onUrisAvailable(String videoId, String videoTitle, SparseArray<YtFile> ytFiles) {
                if (ytFiles != null) {
                    YtFile ytFileFound = null;
                    for (int i = 0, itag = 0; i < ytFiles.size(); i++) {
                        itag = ytFiles.keyAt(i);
                        YtFile ytFile = ytFiles.get(itag);
                        if (ytFile.getMeta().getExt().equals("3gp")) {
                            ytFileFound = ytFile;
                            break;
                        }
                    }
                    if (ytFileFound != null) {
                        linkExtractorYoutube = ytFileFound.getUrl();
                    }
                }

            }
        };
        ytEx.setIncludeWebM(false);
        ytEx.setParseDashManifest(true);
        ytEx.execute(linkMediaUrls);

    }

    /**
     * Loads and starts the video from 0. Buffering pauses the video when playNotifycation is set
     * and always sends ACTION_PAUSE_MP3. The other callbacks only log; the parameter hides the
     * field of the same name.
     */
    private void initLoadYoutube(final String YOUTUBE_VIDEO_CODE, final YouTubePlayer mYouTubePlayer) {
        mYouTubePlayer.loadVideo(YOUTUBE_VIDEO_CODE, 0);
        mYouTubePlayer.setPlaybackEventListener(new YouTubePlayer.PlaybackEventListener() {
            @Override
            public void onPlaying() {
            }

            @Override
            public void onPaused() {
            }

            @Override
            public void onStopped() {
                Log.e("onStopped PlaybackEvent", "onStopped PlaybackEvent");

            }

            @Override
            public void onBuffering(boolean b) {
                if (Cache.playNotifycation) {
                    mYouTubePlayer.pause();
                }
                Log.e("onBuffering Playb", "onBuffering Pla");
                Intent intent = new Intent();
                intent.setAction(Media_Player_Service_HubApp.ACTION_PAUSE_MP3);
                sendBroadcast(intent);
            }

            @Override
            public void onSeekTo(int i) {
            }
        });
        mYouTubePlayer.setPlayerStateChangeListener(new YouTubePlayer.PlayerStateChangeListener() {
            @Override
            public void onLoading() {
                Log.e("onLoading", "onLoading");
            }

            @Override
            public void onLoaded(String s) {
                Log.e("onLoaded", "onLoaded");
            }

            @Override
            public void onAdStarted() {
            }

            @Override
            public void onVideoStarted() {
                Log.e("onVideoStarted", "onVideoStarted");
            }

            @Override
            public void onVideoEnded() {
            }

            @Override
            public void onError(YouTubePlayer.ErrorReason errorReason) {
                Log.e("onError yo", "" + errorReason.toString());
            }
        });


    }


    /**
     * Sends a view-count increase for the book; the reply is only logged, and failures are
     * ignored.
     */
    private void requestIncreaseBookViewCount() {
        Call<ReturnResult> call = wsRef.initializeRes().increaseBookViewCount(bookModel.getBookId());
        call.enqueue(new Callback<ReturnResult>() {
            @Override
            public void onResponse(Response<ReturnResult> response, Retrofit retrofit) {
                Log.e("IncreaseBookViewCount", "" + String.valueOf(response.body()));
            }

            @Override
            public void onFailure(Throwable t) {

            }
        });
    }

    /**
     * Shows an indefinite no-connection snackbar with white text. Its reconnect action restarts
     * the service with the stored MEDIA_URL when online; otherwise it shows a new snackbar and
     * waits for another tap.
     */
    private void showSnackbar(final View v) {
        Snackbar snackbar = Snackbar.make(v, getText(R.string.internet_not_connected), Snackbar.LENGTH_INDEFINITE)

                .setAction(getText(R.string.reconnect), new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        if (Utilities.checkInternetConnection(Media_Player_HubApp.this)) {
                            Intent intentService = new Intent(Media_Player_HubApp.this, Media_Player_Service_HubApp.class);
                            intentService.putExtra("MEDIA_URL", sp.getString(Cache.MEDIA_URL, ""));
                            intentService.putExtra("bookId", bookModel.getBookId());
                            startService(intentService);

                        } else {
                            showSnackbar(v);
                        }
                    }
                });
        // Changing action button text color
        snackbar.setActionTextColor(Color.WHITE);

        // Changing message text color
        View sbView = snackbar.getView();
        TextView textView = (TextView) sbView.findViewById(R.id.snackbar_text);
        textView.setTextColor(Color.WHITE);
        textView.setTextSize(14);
        snackbar.show();
    }

    private void startServiceMediaPlayer() {
    }
}
