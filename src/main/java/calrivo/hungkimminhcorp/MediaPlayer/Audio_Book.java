/*
 * Runs the player screen for one book's pages. It loads the pages that carry audio or video, shows
 * them in a swiping pager with a page indicator, and controls a separate media player service only
 * through broadcasts. Play, pause, skip and seek go out as intents. The service's progress,
 * preparation, error and completion reports come back through one receiver that listens on
 * package-suffixed action names. State is shared through the "MyFileRef" preferences and static
 * Cache fields: CLICK_PLAY false means playing (pause icon shown), true means paused (play icon
 * shown). Cache.PosClickListPageAudioBook is the index of the current page in arrPageFilter.
 */
package calrivo.hungkimminhcorp.MediaPlayer;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.provider.Settings;
import android.support.design.widget.Snackbar;
import android.support.v7.widget.CardView;
import android.text.TextUtils;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.Toast;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.facebook.ads.Ad;
import com.facebook.ads.AdError;
import com.facebook.ads.AdView;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import com.google.android.youtube.player.YouTubeBaseActivity;
import com.loopj.android.image.SmartImageView;

import java.util.ArrayList;
import java.util.Timer;
import java.util.TimerTask;

import retrofit.Call;
import retrofit.Response;
import retrofit.Retrofit;

import calrivo.hungkimminhcorp.Adapter.ViewPagerAdapter_AudioBook;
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
import calrivo.hungkimminhcorp.Widget.AutoScrollViewPager;
import calrivo.hungkimminhcorp.Widget.InkPageIndicator;
import calrivo.hungkimminhcorp.database.Database;

/**
 * Extends YouTubeBaseActivity, the base activity the YouTube player library needs for its player
 * views; the adapter exposes such a player through getYoutube(). The activity also acts as its own
 * seek bar listener.
 */
public class Audio_Book extends YouTubeBaseActivity implements SeekBar.OnSeekBarChangeListener {
    RelativeLayout toolbar;
    ImageView imgBack;
    ImageView btnPlay;
    ImageView btnForward;
    ImageView btnBackward;
    ViewPagerAdapter_AudioBook viewPagerAdapter_audioBook;
    AutoScrollViewPager viewPager;
    InkPageIndicator mIndicator;
    SeekBar songProgressBar;
    TextView txtTitle;
    ImageView imgCover;
    CardView cvCover;
    TextView songCurrentDurationLabel;
    TextView songTotalDurationLabel;
    ProgressWheel pwFooter;
    RelativeLayout relaFooter1;
    RelativeLayout relaFooter;
    SharedPreferences sp;
    SharedPreferences.Editor editor;
    /**
     * Set to true only in finishActivity; onPause passes it on to the adapter's getOnPause.
     */
    boolean isFinish = false;
    /**
     * Read from the launching intent. When true, the page list is restored from the cache file
     * instead of being fetched from the server.
     */
    boolean isMain = false;
    /**
     * Raised by a prepare-error broadcast. The next ACTION_UPDATE_UI then flips the button back to
     * pause and CLICK_PLAY to false, once, and lowers the flag again.
     */
    boolean isUI = false;
    /**
     * True between onPause and onResume. The completion handler reads it to decide whether to move
     * on to the next page while the screen is hidden.
     */
    boolean onPause = false;
    WebServicesRetrofit wsRef;
    /**
     * Every page the server returned for the book, including pages with no media.
     */
    ArrayList<PageModel> arr_pageModel;
    /**
     * Only the pages with an audio or video URL. Cache.PosClickListPageAudioBook indexes this
     * list, and it is also the list written to and read from the cache file.
     */
    ArrayList<PageModel> arrPageFilter;
    RelativeLayout relaMainAudioBook;
    /**
     * Base action names. registerReceiver appends the package name to each one, and the receiver
     * then matches only the suffixed strings, so any sender must use those same suffixed values.
     */
    public static String ACTION_UPDATE_UI = "ACTION_UPDATE_UI";
    public static String ACTION_PREPARED = "ACTION_PREPARED";
    public static String ACTION_HIDE_TOOLBAR_AUDIO = "ACTION_HIDE_TOOLBAR_AUDIO";
    public static String ACTION_SHOW_TOOLBAR_AUDIO = "ACTION_SHOW_TOOLBAR_AUDIO";
    public static String ACTION_REFRESH_ACTIVITY = "ACTION_REFRESH_ACTIVITY";
    public static String ACTION_COMPLETE_AUDIO = "ACTION_COMPLETE_AUDIO";
    public static String ACTION_ERROR_PREPARE_AUDIO_BOOK = "ACTION_ERROR_PREPARE_AUDIO_BOOK";
    public static String ACTION_NOTIFY_RECEIVER = "ACTION_NOTIFY_RECEIVER";
    public static String ACTION_ERROR_PREPARE_LISTENER_AUDIO_BOOK = "ACTION_ERROR_PREPARE_LISTENER_AUDIO_BOOK";
    private BroadcastReceiver receiver;
    Database dbase;
    /**
     * Filled in setUpQuangCao from Settings.Secure.ANDROID_ID. Because it is static, its value
     * stays after this activity is gone.
     */
    public static String android_id = "";
    String packageName = "";
    /**
     * Set from the BookModel only when the pages are fetched from the server. On the isMain path
     * it is still empty when it is handed to the adapter.
     */
    String description = "";
    /**
     * Shared by the three player buttons. Only play is handled here. Forward and backward are
     * plain broadcasts to the service and carry no extras.
     */
    private View.OnClickListener onClick = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            switch (view.getId()) {
                case R.id.btnPlay:
                    playAudio();
                    break;
                case R.id.btnForward:
                    Intent intentForward = new Intent();
                    intentForward.setAction(Media_Player_Service_HubApp.ACTION_FORWARD);
                    sendBroadcast(intentForward);
                    break;
                case R.id.btnBackward:
                    Intent intentBackward = new Intent();
                    intentBackward.setAction(Media_Player_Service_HubApp.ACTION_BACK_FORWARD);
                    sendBroadcast(intentBackward);
                    break;
            }
        }
    };

    /**
     * Banner state: Ads and itemNumber drive the rotation of local images, the timer feeds the
     * handler, and only one of imageAdsMob, mAdView or facebookAdView is created for a given
     * config.
     */
    SmartImageView imageAdsMob;
    ArrayList<LocalAdModel> Ads = new ArrayList<>();
    com.google.android.gms.ads.AdView mAdView;
    Timer timer;
    RelativeLayout relaAdsMob;
    private com.facebook.ads.AdView  facebookAdView;
    int itemNumber;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_audio_book);
        // Full screen hides the status bar while the player is shown.
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        toolbar = (RelativeLayout) findViewById(R.id.toolbar);
        viewPager = (AutoScrollViewPager) findViewById(R.id.viewPagerAudioBook);
        mIndicator = (InkPageIndicator) findViewById(R.id.indicatorAudioBook);
        songProgressBar = (SeekBar) findViewById(R.id.songProgressBar);
        songCurrentDurationLabel = (TextView) findViewById(R.id.songCurrentDurationLabel);
        songTotalDurationLabel = (TextView) findViewById(R.id.songTotalDurationLabel);
        pwFooter = (ProgressWheel) findViewById(R.id.progressBarFooter);
        relaFooter1 = (RelativeLayout) findViewById(R.id.rela_footer);
        relaFooter = (RelativeLayout) findViewById(R.id.player_footer_bg);
        btnPlay = (ImageView) findViewById(R.id.btnPlay);
        btnForward = (ImageView) findViewById(R.id.btnForward);
        btnBackward = (ImageView) findViewById(R.id.btnBackward);
        imgBack = (ImageView) findViewById(R.id.imgBack);
        txtTitle = (TextView) findViewById(R.id.txtTitle);
        imgCover = (ImageView) findViewById(R.id.imgCover);
        cvCover = (CardView) findViewById(R.id.cvImagePage);
        relaMainAudioBook = (RelativeLayout) findViewById(R.id.relaMainAudioBook);
        wsRef = new WebServicesRetrofit(Audio_Book.this);
        arr_pageModel = new ArrayList<>();
        dbase = new Database(this);
        // These preferences hold CLICK_PLAY, the saved MEDIA_URL and CURRENT_DURATION, and the
        // image width and height that this class reads.
        sp = getSharedPreferences("MyFileRef", Context.MODE_PRIVATE);
        // packageName must be set before registerReceiver runs, because it becomes the suffix of
        // every action name. If it were still empty, the filters would use the bare base names.
        packageName = getApplicationContext().getPackageName();
        registerReceiver();
        songProgressBar.setOnSeekBarChangeListener(this);
        imgBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finishActivity();
            }
        });
        btnPlay.setOnClickListener(onClick);
        btnBackward.setOnClickListener(onClick);
        btnForward.setOnClickListener(onClick);
        // The footer and toolbar take the color that MainActivity supplies, so both bars match.
        relaFooter.setBackgroundColor(MainActivity.getColorToolbar(getApplicationContext()));
        toolbar.setBackgroundColor(MainActivity.getColorToolbar(getApplicationContext()));
        isMain = getIntent().getBooleanExtra("isMain", false);
        // ACTION_MAIN is broadcast on every creation, whichever path follows.
        Intent intent2 = new Intent();
        intent2.setAction(Media_Player_Service_HubApp.ACTION_MAIN);
        sendBroadcast(intent2);
        if (isMain) {
            // Restores the list that finishActivity wrote when the user left during audio
            // playback. The pager is built only when that list is non-null and non-empty;
            // otherwise it stays without an adapter.
            arrPageFilter = (ArrayList<PageModel>) Utilities.loadListFromFile(Audio_Book.this, Cache.OBJECT_CACHE);
            relaFooter1.setVisibility(View.VISIBLE);
            relaFooter.setVisibility(View.VISIBLE);
            pwFooter.setVisibility(View.GONE);
            if (null != arrPageFilter && arrPageFilter.size() > 0) {
                if (arrPageFilter.size() > 0) {
                    cvCover.setVisibility(View.GONE);
                    // Keeps up to three pages on each side of the current one alive, so
                    // neighbouring pages are not rebuilt while swiping.
                    viewPager.setOffscreenPageLimit(3);
                    viewPagerAdapter_audioBook = new ViewPagerAdapter_AudioBook(Audio_Book.this, arrPageFilter, description);
                    viewPager.setAdapter(viewPagerAdapter_audioBook);
                    mIndicator.setViewPager(viewPager);
                } else {
                    cvCover.setVisibility(View.VISIBLE);
                    relaFooter.setVisibility(View.GONE);
                    Glide.with(Audio_Book.this).load(arr_pageModel.get(0).getPageFullSizeUrl()).
                            diskCacheStrategy(DiskCacheStrategy.RESULT)
                            .override(sp.getInt(Cache.WIDTH_HINH, 0), sp.getInt(Cache.HEIGHT_HINH, 0))
                            .into(imgCover);
                }
            }
        } else {

            // On this path the "bookModel" extra is required. The title and small cover go into
            // static Cache fields, so they stay available after this activity ends.
            BookModel bookModel = (BookModel) getIntent().getSerializableExtra("bookModel");
            int bookID = bookModel.getBookId();
            Cache.titleBookAudioBook = bookModel.getBookTitle();
            description = bookModel.getDescription();
            Cache.imageCoverAudioBook = bookModel.getCoverSmall();
            // A book id of 0 skips the request, which leaves the pager empty.
            if (bookID != 0) {
                requestBookPage(bookID);
            }
        }

        // The title comes from Cache, so it is shown on either path, including after a restore.
        if (!TextUtils.isEmpty(Cache.titleBookAudioBook)) {
            txtTitle.setText(Cache.titleBookAudioBook);
        }

        // CLICK_PLAY false (also the default when the key is missing) means playing, so the pause
        // icon is shown.
        if (sp.getBoolean(Cache.CLICK_PLAY, false) == false) {
            btnPlay.setImageResource(R.drawable.btn_pause);
        } else {
            btnPlay.setImageResource(R.drawable.btn_play);
        }

        // Ads are set up only when a connection exists. Otherwise the banner area is hidden for
        // this session.
        if (Utilities.checkInternetConnection(Audio_Book.this)) {
            setUpQuangCao();
        } else {
            hideLinearQuangCao();
        }
    }

    private void requestBookPage(final int bookId) {
        // The request runs asynchronously. Retrofit delivers these callbacks on the Android main
        // thread, and the view changes below depend on that.
        final Call<ReturnResult> call = wsRef.initializeRes().getBookPage(bookId);
        call.enqueue(new retrofit.Callback<ReturnResult>() {
            @Override
            public void onResponse(Response<ReturnResult> response, Retrofit retrofitClient) {
                // Unwraps the server's GetBookPage result into PageModel objects. Only a non-null
                // data list is handled; a null list or body leaves the screen unchanged.
                ReturnResult returnResultBookPage = response.body() == null ? null : wsRef.parse(response.body().getGetBookPageResult(), PageModel.class);
                if (returnResultBookPage != null && returnResultBookPage.getData() != null) {
                    arr_pageModel = (ArrayList<PageModel>) returnResultBookPage.getData();
                    if (arr_pageModel.size() > 0) {
                        arrPageFilter = new ArrayList<>();
                        if (arr_pageModel.size() > 0) {
                            for (int i = 0; i < arr_pageModel.size(); i++) {
                                // A page is kept when either URL is non-empty. For example, 6
                                // pages of which 2 have no media give 4 pages, so pager positions
                                // count only the media pages.
                                if (!TextUtils.isEmpty(arr_pageModel.get(i).getAudioUrl()) ||
                                        !TextUtils.isEmpty(arr_pageModel.get(i).getVideoUrl())) {
                                    // Stamps the book id on each kept page. Pause and completion
                                    // handling later read it back through getBooId.
                                    arr_pageModel.get(i).setBooId(bookId);
                                    arrPageFilter.add(arr_pageModel.get(i));
                                }
                            }
                        }
                        if (arrPageFilter.size() > 0) {
                            cvCover.setVisibility(View.GONE);
                            viewPager.setOffscreenPageLimit(3);
                            viewPagerAdapter_audioBook = new ViewPagerAdapter_AudioBook(Audio_Book.this, arrPageFilter, description);
                            viewPager.setAdapter(viewPagerAdapter_audioBook);
                            mIndicator.setViewPager(viewPager);
                            // A freshly loaded book starts in the playing state, so the play
                            // button shows pause.
                            editor = sp.edit();
                            editor.putBoolean(Cache.CLICK_PLAY, false);
                            editor.apply();
                        } else {
                            // No page has media: the first page's full image is shown at the saved
                            // width and height, and the player footer is hidden.
                            cvCover.setVisibility(View.VISIBLE);
                            relaFooter.setVisibility(View.GONE);
                            Glide.with(Audio_Book.this).load(arr_pageModel.get(0).getPageFullSizeUrl()).
                                    diskCacheStrategy(DiskCacheStrategy.RESULT)
                                    .override(sp.getInt(Cache.WIDTH_HINH, 0), sp.getInt(Cache.HEIGHT_HINH, 0))
                                    .into(imgCover);
                        }
                    } else
                        relaFooter.setVisibility(View.GONE);
                    // Cancels the call once its response has been handled.
                    call.cancel();
                }

            }

            @Override
            public void onFailure(Throwable t) {
                Toast.makeText(Audio_Book.this, R.string.internet_not_connected, Toast.LENGTH_LONG).show();
            }
        });
    }

    private void playAudio() {
        // Nothing plays before the pages with media have loaded.
        if (arrPageFilter == null || arrPageFilter.size() == 0) return;
        Intent intentNotifyReceiver = new Intent();
        // Sent on every press, before the local play/pause decision is made.
        intentNotifyReceiver.setAction("hubapp.notifycation.congdongmarketervietnam.action.button.play");
        sendBroadcast(intentNotifyReceiver);
        // Currently playing: switch to the paused state. The pause broadcast names the book of the
        // current page, so the stored index must be in range.
        if (sp.getBoolean(Cache.CLICK_PLAY, false) == false) {
            btnPlay.setImageResource(R.drawable.btn_play);
            Intent intent = new Intent();
            intent.setAction(Media_Player_Service_HubApp.ACTION_PAUSE_MP3);
            intent.putExtra("bookId", arrPageFilter.get(Cache.PosClickListPageAudioBook).getBooId());
            sendBroadcast(intent);
            editor = sp.edit();
            editor.putBoolean(Cache.CLICK_PLAY, true);
            editor.apply();
        } else {
            // The service's static prepare-error flag wins over everything else: instead of
            // resuming, a reconnect snackbar is shown.
            if (Media_Player_Service_HubApp.IS_PREPARE_ERROR) {
                showSnackbar(relaMainAudioBook);
            } else {
                // An existing player is resumed by broadcast. Without a player, refreshLayout
                // rebuilds the pager and shows the loading wheel until ACTION_PREPARED arrives.
                if (Media_Player_Service_HubApp.isMediaPlayerCreate()) {
                    Intent intent = new Intent();
                    intent.setAction(Media_Player_Service_HubApp.ACTION_PLAY_MP3);
                    sendBroadcast(intent);
                    btnPlay.setImageResource(R.drawable.btn_pause);
                    editor = sp.edit();
                    editor.putBoolean(Cache.CLICK_PLAY, false);
                    editor.apply();
                } else {

                    refreshLayout();
                }
            }
        }
    }

    private void showSnackbar(final View v) {
        // The snackbar is indefinite, so it stays until its action is tapped.
        Snackbar snackbar = Snackbar
                .make(v, getText(R.string.internet_not_connected), Snackbar.LENGTH_INDEFINITE)
                .setAction(getText(R.string.reconnect), new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        // With a connection back, the footer switches to the loading wheel, the
                        // state is set to playing, and the service is started again with the last
                        // saved MEDIA_URL (an empty string if none was saved).
                        if (Utilities.checkInternetConnection(Audio_Book.this)) {
                            pwFooter.setVisibility(View.VISIBLE);
                            relaFooter1.setVisibility(View.GONE);
                            relaFooter.setVisibility(View.VISIBLE);
                            editor = sp.edit();
                            editor.putBoolean(Cache.CLICK_PLAY, false);
                            editor.apply();
                            Intent intentService = new Intent(Audio_Book.this, Media_Player_Service_HubApp.class);
                            intentService.putExtra("MEDIA_URL", sp.getString(Cache.MEDIA_URL, ""));
                            startService(intentService);
                        } else {
                            // Still offline: a new snackbar is shown on the same view, so the
                            // prompt repeats until a connection exists.
                            showSnackbar(v);
                        }
                    }
                });

        snackbar.setActionTextColor(Color.WHITE);
        View sbView = snackbar.getView();
        // snackbar_text is the design library's id for the message view inside the snackbar
        // layout.
        TextView textView = (TextView) sbView.findViewById(R.id.snackbar_text);
        textView.setTextColor(Color.WHITE);
        textView.setTextSize(14);
        snackbar.show();
    }

    private void finishActivity() {
        // Clears the flag that onResume checks, so the next visit is not treated as a launch from
        // the notification.
        if (Cache.playNotifycation == true) {
            Cache.playNotifycation = false;
        }
        isFinish = true;
        // A YouTube page stops the service, clears the saved URL and duration, and resets the page
        // index to 0.
        if (null != arrPageFilter && arrPageFilter.size() > 0 && !TextUtils.isEmpty(arrPageFilter.get(Cache.PosClickListPageAudioBook).getMediaType()) &&
                arrPageFilter.get(Cache.PosClickListPageAudioBook).getMediaType().equals(PageModel.MEDIA_TYPE_YOUTUBE)) {
            editor = sp.edit();
            editor.putString(Cache.MEDIA_URL, "");
            editor.putInt(Cache.CURRENT_DURATION, 0);
            editor.apply();
            Intent intentServiceStop = new Intent(this, Media_Player_Service_HubApp.class);
            stopService(intentServiceStop);
            Cache.PosClickListPageAudioBook = 0;
        } else if (null != arrPageFilter && arrPageFilter.size() > 0 && !TextUtils.isEmpty(arrPageFilter.get(Cache.PosClickListPageAudioBook).getMediaType()) &&
                arrPageFilter.get(Cache.PosClickListPageAudioBook).getMediaType().equals(PageModel.MEDIA_TYPE_MP4)) {
            // An MP4 page gets the same teardown. For any other type, the service keeps running,
            // ACTION_MEDIA_PLAYER is broadcast, and the filtered list is written to OBJECT_CACHE so
            // an isMain launch can restore it.
            editor = sp.edit();
            editor.putString(Cache.MEDIA_URL, "");
            editor.putInt(Cache.CURRENT_DURATION, 0);
            editor.apply();
            Intent intentServiceStop = new Intent(this, Media_Player_Service_HubApp.class);
            stopService(intentServiceStop);
            Cache.PosClickListPageAudioBook = 0;
        } else {
            Intent intent2 = new Intent();
            intent2.setAction(Media_Player_Service_HubApp.ACTION_MEDIA_PLAYER);
            sendBroadcast(intent2);
            Utilities.writeListToFile(Audio_Book.this, arrPageFilter, Cache.OBJECT_CACHE);
        }
        Intent intent = new Intent();
        // This finish action is a bare string, not one of the package-suffixed names.
        intent.setAction("ACTION_FINISH_AUDIO_BOOK");
        sendBroadcast(intent);
        finish();
    }


    /**
     * Rebuilds the pager from arrPageFilter with a new adapter, then shows the loading wheel in
     * place of the controls. The ACTION_PREPARED broadcast swaps them back.
     */
    private void refreshLayout() {
        Log.e("PosPageAudioBook ", "complete audio book: " + Cache.PosClickListPageAudioBook);

        viewPager.setOffscreenPageLimit(3);
        viewPagerAdapter_audioBook = new ViewPagerAdapter_AudioBook(Audio_Book.this, arrPageFilter, description);
        viewPager.setAdapter(viewPagerAdapter_audioBook);
        mIndicator.setViewPager(viewPager);
        pwFooter.setVisibility(View.VISIBLE);
        relaFooter1.setVisibility(View.GONE);
        relaFooter.setVisibility(View.VISIBLE);
        editor = sp.edit();
        editor.putBoolean(Cache.CLICK_PLAY, false);
        editor.apply();
        btnPlay.setImageResource(R.drawable.btn_pause);
    }

    private void registerReceiver() {
        // The static names are changed in place. After this call, the public constants hold the
        // suffixed strings that other code reading them will see.
        ACTION_UPDATE_UI = ACTION_UPDATE_UI + packageName;
        ACTION_PREPARED = ACTION_PREPARED + packageName;
        ACTION_HIDE_TOOLBAR_AUDIO = ACTION_HIDE_TOOLBAR_AUDIO + packageName;
        ACTION_REFRESH_ACTIVITY = ACTION_REFRESH_ACTIVITY + packageName;
        ACTION_SHOW_TOOLBAR_AUDIO = ACTION_SHOW_TOOLBAR_AUDIO + packageName;
        ACTION_COMPLETE_AUDIO = ACTION_COMPLETE_AUDIO + packageName;
        ACTION_ERROR_PREPARE_AUDIO_BOOK = ACTION_ERROR_PREPARE_AUDIO_BOOK + packageName;
        ACTION_NOTIFY_RECEIVER = ACTION_NOTIFY_RECEIVER + packageName;
        ACTION_ERROR_PREPARE_LISTENER_AUDIO_BOOK = ACTION_ERROR_PREPARE_LISTENER_AUDIO_BOOK + packageName;
        // A single receiver handles every action and dispatches on the exact action string.
        receiver = new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                if (intent.getAction().equals(ACTION_UPDATE_UI)) {
                    if (isUI == true) {
                        btnPlay.setImageResource(R.drawable.btn_pause);
                        editor = sp.edit();
                        editor.putBoolean(Cache.CLICK_PLAY, false);
                        editor.apply();
                        isUI = false;
                    }
                    // Both labels are shown exactly as the sender formatted them. A missing
                    // "progress" extra moves the bar to 0.
                    String strSongTotalDurationLabel = intent.getStringExtra("songTotalDurationLabel");
                    String strSongCurrentDurationLabel = intent.getStringExtra("songCurrentDurationLabel");
                    int progress = intent.getIntExtra("progress", 0);
                    songTotalDurationLabel.setText(strSongTotalDurationLabel);
                    songCurrentDurationLabel.setText(strSongCurrentDurationLabel);
                    songProgressBar.setProgress(progress);
                } else if (intent.getAction().equals(ACTION_PREPARED)) {
                    // The media is ready: the loading wheel is hidden and the controls row is
                    // shown again.
                    pwFooter.setVisibility(View.GONE);
                    relaFooter1.setVisibility(View.VISIBLE);
                } else if (intent.getAction().equals(ACTION_HIDE_TOOLBAR_AUDIO)) {
                    relaFooter.setVisibility(View.GONE);
                } else if (intent.getAction().equals(ACTION_REFRESH_ACTIVITY)) {
                    // Any YouTube player the adapter holds is paused before the pager is rebuilt.
                    if (viewPagerAdapter_audioBook.getYoutube() != null) {
                        viewPagerAdapter_audioBook.getYoutube().pause();
                    }
                    refreshLayout();

                } else if (intent.getAction().equals(ACTION_SHOW_TOOLBAR_AUDIO)) {
                    relaFooter.setVisibility(View.VISIBLE);
                } else if (intent.getAction().equals(ACTION_COMPLETE_AUDIO)) {
                    // The service is stopped first. A position saved in the database for this book
                    // then replaces the in-memory page index.
                    Intent intentServiceStop = new Intent(Audio_Book.this, Media_Player_Service_HubApp.class);
                    stopService(intentServiceStop);
                    int bookId = arrPageFilter.get(Cache.PosClickListPageAudioBook).getBooId();
                    if (dbase.isExistsBookPlay(bookId)) {
                        Cache.PosClickListPageAudioBook = dbase.getPositionPage(bookId);
                    }
                    // The index moves forward only when a next page exists. For example, with 5
                    // pages, index 3 becomes 4, but index 4 fails 4 + 1 < 5 and goes to the
                    // end-of-book branch.
                    if ((Cache.PosClickListPageAudioBook + 1) < arrPageFilter.size()) {
                        editor = sp.edit();
                        editor.putString(Cache.MEDIA_URL, "");
                        editor.putInt(Cache.CURRENT_DURATION, 0);
                        editor.apply();
                        Cache.PosClickListPageAudioBook = Cache.PosClickListPageAudioBook + 1;
                        Log.e("posPage complete", "" + Cache.PosClickListPageAudioBook);
                        // While visible, the saved position is moved to the new page with time 0,
                        // and the pager is rebuilt so the next page starts.
                        if (onPause != true) {
                            if (dbase.isExistsBookPlay(bookId)) {
                                ObjectPosition objectPosition = new ObjectPosition();
                                objectPosition.setIdBook(bookId);
                                objectPosition.setPosPage(Cache.PosClickListPageAudioBook);
                                objectPosition.setTimePlay(0);
                                dbase.updatePositionBookPage(objectPosition);
                            }
                            refreshLayout();
                        } else {
                            // While paused, the index still advances, but the pager is rebuilt
                            // only when the next page has a non-empty media type that is neither
                            // YouTube nor MP4.
                            if (!TextUtils.isEmpty(arrPageFilter.get(Cache.PosClickListPageAudioBook).getMediaType()) && !arrPageFilter.get(Cache.PosClickListPageAudioBook).getMediaType().equals(PageModel.MEDIA_TYPE_YOUTUBE)
                                    && !arrPageFilter.get(Cache.PosClickListPageAudioBook).getMediaType().equals(PageModel.MEDIA_TYPE_MP4)) {
                                if (dbase.isExistsBookPlay(bookId)) {
                                    ObjectPosition objectPosition = new ObjectPosition();
                                    objectPosition.setIdBook(bookId);
                                    objectPosition.setPosPage(Cache.PosClickListPageAudioBook);
                                    objectPosition.setTimePlay(0);
                                    dbase.updatePositionBookPage(objectPosition);
                                }
                                refreshLayout();
                            }

                        }
                    } else {
                        // End of book: the paused state is shown, and the saved position goes back
                        // to page 0 at time 0.
                        btnPlay.setImageResource(R.drawable.btn_play);
                        editor = sp.edit();
                        editor.putBoolean(Cache.CLICK_PLAY, true);
                        editor.apply();
                        if (dbase.isExistsBookPlay(bookId)) {
                            ObjectPosition objectPosition = new ObjectPosition();
                            objectPosition.setIdBook(bookId);
                            objectPosition.setPosPage(0);
                            objectPosition.setTimePlay(0);
                            dbase.updatePositionBookPage(objectPosition);
                        }
                    }
                } else if (intent.getAction().equals(ACTION_ERROR_PREPARE_AUDIO_BOOK)) {
                    // The next ACTION_UPDATE_UI resets the button through the isUI flag.
                    isUI = true;
                    btnPlay.setImageResource(R.drawable.btn_play);
                    editor = sp.edit();
                    editor.putBoolean(Cache.CLICK_PLAY, true);
                    editor.apply();
                } else if (intent.getAction().equals(ACTION_NOTIFY_RECEIVER)) {
                    // The button is synced to the service's actual player state. If no player
                    // exists, the screen closes.
                    if (Media_Player_Service_HubApp.isMediaPlayerCreate()) {
                        if (Media_Player_Service_HubApp.getMp().isPlaying()) {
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

                } else if (intent.getAction().equals(ACTION_ERROR_PREPARE_LISTENER_AUDIO_BOOK)) {
                    // The saved URL is cleared, so onResume takes the refresh path, and the footer
                    // is hidden.
                    Toast.makeText(Audio_Book.this, getText(R.string.error_prepare_listener), Toast.LENGTH_LONG).show();
                    editor = sp.edit();
                    editor.putString(Cache.MEDIA_URL, "");
                    editor.apply();
                    relaFooter.setVisibility(View.GONE);
                }

            }
        };
        // The receiver is registered once for each suffixed action, all before any broadcast from
        // the service can arrive.
        Utilities.registerOwnReceiver(this, receiver, new IntentFilter(ACTION_UPDATE_UI));
        Utilities.registerOwnReceiver(this, receiver, new IntentFilter(ACTION_PREPARED));
        Utilities.registerOwnReceiver(this, receiver, new IntentFilter(ACTION_HIDE_TOOLBAR_AUDIO));
        Utilities.registerOwnReceiver(this, receiver, new IntentFilter(ACTION_SHOW_TOOLBAR_AUDIO));
        Utilities.registerOwnReceiver(this, receiver, new IntentFilter(ACTION_REFRESH_ACTIVITY));
        Utilities.registerOwnReceiver(this, receiver, new IntentFilter(ACTION_COMPLETE_AUDIO));
        Utilities.registerOwnReceiver(this, receiver, new IntentFilter(ACTION_ERROR_PREPARE_AUDIO_BOOK));
        Utilities.registerOwnReceiver(this, receiver, new IntentFilter(ACTION_NOTIFY_RECEIVER));
        Utilities.registerOwnReceiver(this, receiver, new IntentFilter(ACTION_ERROR_PREPARE_LISTENER_AUDIO_BOOK));
    }

    @Override
    protected void onPause() {
        // The flag is set before the adapter is told, so a completion that arrives during the
        // adapter call already counts as paused.
        onPause = true;

        if (viewPagerAdapter_audioBook != null) viewPagerAdapter_audioBook.getOnPause(Audio_Book.this, isFinish);
        super.onPause();

    }

    @Override
    protected void onResume() {
        onPause = false;
        if (viewPagerAdapter_audioBook != null) {
            // With no saved URL and no launch from the notification, the pager is rebuilt.
            // Otherwise the adapter is asked to resume its current page.
            if (TextUtils.isEmpty(sp.getString(Cache.MEDIA_URL, "")) && Cache.playNotifycation == false) {
                refreshLayout();
            } else {
                viewPagerAdapter_audioBook.getOnResumes(Audio_Book.this);
            }

        }
        // The icon is re-read from CLICK_PLAY, because broadcasts may have changed it while the
        // screen was away.
        if (sp.getBoolean(Cache.CLICK_PLAY, false) == false) {
            btnPlay.setImageResource(R.drawable.btn_pause);
        } else {
            btnPlay.setImageResource(R.drawable.btn_play);
        }
        super.onResume();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Only the first event of a held Back key runs the teardown. Repeats skip it, and super
        // still gets every event.
        if (keyCode == KeyEvent.KEYCODE_BACK && event.getRepeatCount() == 0) {
            finishActivity();
        }

        return super.onKeyDown(keyCode, event);

    }

    /**
     * Progress changes are not forwarded; the new position is sent only when the drag ends.
     */
    @Override
    public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {

    }

    @Override
    public void onStartTrackingTouch(SeekBar seekBar) {
        // Tells the service that a drag has started on the seek bar.
        Intent intent = new Intent();
        intent.setAction(Media_Player_Service_HubApp.ACTION_START_PROGRESSBAR);
        sendBroadcast(intent);
    }

    @Override
    public void onStopTrackingTouch(SeekBar seekBar) {
        Intent intent = new Intent();
        intent.setAction(Media_Player_Service_HubApp.ACTION_STOP_PROGRESSBAR);
        // The final bar value is sent as the "getProgress" extra.
        intent.putExtra("getProgress", seekBar.getProgress());
        sendBroadcast(intent);
    }

    private void setUpQuangCao() {
        android_id = Settings.Secure.getString(getContentResolver(), Settings.Secure.ANDROID_ID);
        // The ad config comes from the OBJECT_ADS cache file. A missing file or a missing banner
        // config hides the area.
        AdsAppModel adsProviderModel = (AdsAppModel) Utilities.loadListFromFile(Audio_Book.this, Cache.OBJECT_ADS);
        if (adsProviderModel != null) {
            AdConfigModel config = adsProviderModel.getBanner();
            if (config != null) {
                // 0: none, 1: local ads, 2: AdMob, 3: Facebook
                switch (config.getAdNetworkId()) {
                    case 0:
                        hideLinearQuangCao();
                        break;
                    case 1:
                        ArrayList<LocalAdModel> list = config.getLocalAds();
                        if (list != null && list.size() > 0) {
                            setupEpapersmart(list);
                        } else {
                            hideLinearQuangCao();
                        }

                        break;
                    case 2:
                        // getExternalAd() is dereferenced directly, so a config with id 2 or 3
                        // must include an external ad.
                        String banner_ad_unit_id = config.getExternalAd().getAdUnitId();
                        if (!TextUtils.isEmpty(banner_ad_unit_id)) {
                            setupAdmob(banner_ad_unit_id);
                        } else {
                            hideLinearQuangCao();
                        }
                        break;
                    case 3:
                        String facebook_ad_Id = config.getExternalAd().getAdUnitId();
                        if (!TextUtils.isEmpty(facebook_ad_Id)) {
                            setupFacebookAd(facebook_ad_Id);
                        } else {
                            hideLinearQuangCao();
                        }
                        break;
                }
            } else {
                hideLinearQuangCao();
            }
        } else {
            hideLinearQuangCao();
        }
    }

    /**
     * INVISIBLE keeps the area's space in the layout, so the player layout does not shift.
     */
    private void hideLinearQuangCao() {
        relaAdsMob = (RelativeLayout) findViewById(R.id.relaAdmod);
        relaAdsMob.setVisibility(View.INVISIBLE);
    }

    private void setupAdmob(String banner_ad_unit_id) {
        relaAdsMob = (RelativeLayout) findViewById(R.id.relaAdmod);
        relaAdsMob.setVisibility(View.VISIBLE);
        // The AdMob banner view is created in code and added to the ad container before the load
        // request is made.
        mAdView = new com.google.android.gms.ads.AdView(Audio_Book.this);
        mAdView.setAdUnitId(banner_ad_unit_id);
        mAdView.setAdSize(AdSize.BANNER);
        relaAdsMob.addView(mAdView);
        AdRequest adRequest = new AdRequest.Builder().build();
        mAdView.loadAd(adRequest);
        // The listener is attached after loadAd is called. When the ad finishes loading, it only
        // makes the container visible again.
        mAdView.setAdListener(new AdListener() {

            @Override
            public void onAdLoaded() {
                relaAdsMob.setVisibility(View.VISIBLE);
                super.onAdLoaded();
            }
        });
    }

    private void setupFacebookAd(String banner_ad_unit_id) {
        relaAdsMob = (RelativeLayout) findViewById(R.id.relaAdmod);
        relaAdsMob.setVisibility(View.VISIBLE);
        // The Facebook banner is 50dp high. Its listener callbacks are empty, so load errors leave
        // the container visible.
        facebookAdView = new AdView(this, banner_ad_unit_id, com.facebook.ads.AdSize.BANNER_HEIGHT_50);
        relaAdsMob.addView(facebookAdView);
        facebookAdView.setAdListener(new com.facebook.ads.AdListener() {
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
        facebookAdView.loadAd();
    }

    @Override
    protected void onDestroy() {
        // The Facebook banner is destroyed before super.onDestroy. The receiver is unregistered
        // only if registerReceiver created it.
        if (facebookAdView != null) {
            facebookAdView.destroy();
        }
        if (timer != null) {
            timer.cancel();
        }
        super.onDestroy();
        if (receiver != null) {
            unregisterReceiver(receiver);
        }

    }

    private void setupEpapersmart(ArrayList<LocalAdModel> list) {
        // The index starts at -1, so the first tick shows the ad at index 0.
        itemNumber = -1;
        Ads = list;
        relaAdsMob = (RelativeLayout) findViewById(R.id.relaAdmod);
        imageAdsMob = null;
        relaAdsMob.setVisibility(View.VISIBLE);
        relaAdsMob.setBackgroundColor(getResources().getColor(R.color.black));
        imageAdsMob = new SmartImageView(this);
        // The image height is one fourteenth of the saved image height; for example, 1400 gives
        // 100 pixels, and a missing key gives 0.
        RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, sp.getInt(Cache.HEIGHT_HINH, 0) / 14);
        imageAdsMob.setLayoutParams(params);
        relaAdsMob.addView(imageAdsMob);
        timer = new Timer();
        // The first tick comes after 2 seconds, then one tick every 5 seconds.
        timer.schedule(new ScheduledTaskWithHandler(), 2 * 1000, 5 * 1000);
    }

    // Rotates through the local ads on each timer tick
    final Handler handler = new Handler() {
        // The no-argument Handler is bound to the thread that creates this activity, so each
        // message runs on the UI thread and can touch views.
        @Override
        public void handleMessage(Message msg) {
            if (Utilities.checkInternetConnection(Audio_Book.this)) {
                relaAdsMob.setVisibility(View.VISIBLE);
                // The index wraps around: with 3 ads it goes -1, 0, 1, 2, 0.
                if (itemNumber + 1 < Ads.size()) {
                    itemNumber += 1;
                } else {
                    itemNumber = 0;
                }
                final LocalAdModel model = Ads.get(itemNumber);
                if (model != null) {
                    // Only ads of type 1 change the image. Their click opens the ad's link with
                    // ACTION_VIEW. Other types leave the previous image and its click action in
                    // place.
                    if (model.getAdTypeId() == 1) {
                        imageAdsMob.setImageUrl(model.getImageUrl());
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
                // Offline ticks hide the area but keep the timer running, so the rotation carries
                // on once the connection is back.
                relaAdsMob.setVisibility(View.INVISIBLE);
            }

        }
    };

    /**
     * Runs on the Timer's background thread and only posts an empty message, so all view work
     * stays in the handler.
     */
    class ScheduledTaskWithHandler extends TimerTask {
        public void run() {
            handler.sendEmptyMessage(0);
        }
    }

}
