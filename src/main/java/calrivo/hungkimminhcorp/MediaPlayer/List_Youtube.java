/*
 * Shows a book's pages as a vertical list, with a mini player footer and a banner ad. onCreate
 * reads the BookModel from the intent and asks the web service for its pages. When they arrive,
 * the toolbar is animated down to the action bar height, and only then are the pages handed to the
 * adapter. The footer reflects playback state kept in SharedPreferences, Cache statics and
 * Media_Player_Service_HubApp, and its controls drive the player by broadcast. The banner comes
 * from an ad config saved in a file; local ads rotate on a Timer whose ticks are forwarded to a
 * Handler. onDestroy stops the player service and clears the stored media URL.
 */
package calrivo.hungkimminhcorp.MediaPlayer;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ValueAnimator;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.provider.Settings;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.facebook.ads.Ad;
import com.facebook.ads.AdError;
import com.facebook.ads.AdView;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.analytics.HitBuilders;
import com.google.android.gms.analytics.Tracker;
import com.loopj.android.image.SmartImageView;

import java.util.ArrayList;
import java.util.Timer;
import java.util.TimerTask;

import org.geometerplus.android.fbreader.ReaderApplication;

import retrofit.Call;
import retrofit.Response;
import retrofit.Retrofit;

import calrivo.hungkimminhcorp.Adapter.LayoutItemYoutubeAdapter;
import calrivo.hungkimminhcorp.Config.Config;
import calrivo.hungkimminhcorp.LibRetrofit.ReturnResult;
import calrivo.hungkimminhcorp.LibRetrofit.WebServicesRetrofit;
import calrivo.hungkimminhcorp.MainActivity;
import calrivo.hungkimminhcorp.Model.AdV2.AdConfigModel;
import calrivo.hungkimminhcorp.Model.AdV2.AdsAppModel;
import calrivo.hungkimminhcorp.Model.AdV2.LocalAdModel;
import calrivo.hungkimminhcorp.Model.BookModel;
import calrivo.hungkimminhcorp.Model.PageModel;
import calrivo.hungkimminhcorp.R;
import calrivo.hungkimminhcorp.Utils.Cache;
import calrivo.hungkimminhcorp.Utils.Utilities;

public class List_Youtube extends AppCompatActivity {
    //Khai báo các variable
    Toolbar toolbar;
    RecyclerView.LayoutManager mLayoutManager;
    RecyclerView mRecyclerViewYoutube;
    WebServicesRetrofit wsRef;
    BookModel bookModel;
    /**
     * Local ads cycled by the handler; starts empty and is replaced by the list passed to
     * setupEpapersmart.
     */
    ArrayList<LocalAdModel> Ads = new ArrayList<LocalAdModel>();
    /**
     * itemNumber is the index of the local ad on screen, -1 before the first tick;
     * mContentViewHeight is the toolbar height the collapse animation starts from.
     */
    int itemNumber, mContentViewHeight;
    RelativeLayout relaAdsMob, relaPlayerFooter, relaDangPhat;
    ImageView btnPlay, imageDangPhat;
    TextView txtTitlePhatMP3;
    SharedPreferences sp;
    SharedPreferences.Editor editor;
    Tracker mTracker;
    com.google.android.gms.ads.AdView mAdView;
    private AdView facebookAdView;
    Timer timer;
    ProgressDialog progressDialog;
    /**
     * Static and public, so it stays readable from other classes after setUpQuangCao fills it with
     * the device's Settings.Secure.ANDROID_ID.
     */
    public static String android_id = "";
    LayoutItemYoutubeAdapter mAdapter;
    /**
     * Holds the fetched pages until the collapse animation ends; kept as an empty list before
     * that, so the size check in onResume never sees null.
     */
    ArrayList<PageModel> pageModelArrayList;
    SmartImageView imageAdsMob;
    //Xủ lý event click
    private View.OnClickListener onClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            switch (v.getId()) {

                // Does nothing unless the player service reports a created player; the icon is
                // switched at once to the opposite state rather than waiting for the service to
                // confirm.
                case R.id.btnPlay:
                    if (Media_Player_Service_HubApp.isMediaPlayerCreate()) {
                        if (Media_Player_Service_HubApp.isCheckMediaPlay()) {
                            Intent intent1 = new Intent();
                            intent1.setAction(Media_Player_Service_HubApp.ACTION_PAUSE_MP3);
                            sendBroadcast(intent1);
                            btnPlay.setImageResource(R.drawable.btn_play);
                        } else {
                            Intent intent1 = new Intent();
                            intent1.setAction(Media_Player_Service_HubApp.ACTION_PLAY_MP3);
                            sendBroadcast(intent1);
                            btnPlay.setImageResource(R.drawable.btn_pause);
                        }
                    }
                    break;
                // Opens FormatsViewPage with the page model the adapter recorded as clicked,
                // flagged with isMain true.
                case R.id.relaDangPhat:
                    // Before the pages load there is no clicked page to open.
                    if (mAdapter == null) break;
                    Intent intent = new Intent(List_Youtube.this, FormatsViewPage.class);
                    intent.putExtra(FormatsViewPage.PAGER_MODEL, mAdapter.getPageModelClick());
                    intent.putExtra("isMain", true);
                    startActivity(intent);
                    break;
                default:
                    break;
            }
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_youtube);
        // Full screen is requested after setContentView, so the layout is inflated before the
        // status bar is hidden.
        this.getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);

        // The same "MyFileRef" preferences hold MEDIA_URL, HEIGHT_HINH and the flags written in
        // onDestroy.
        sp = this.getSharedPreferences("MyFileRef", Context.MODE_PRIVATE);
        pageModelArrayList = new ArrayList<>();

        //Khởi tạo webservices
        wsRef = new WebServicesRetrofit(this);

        //Khởi tạo các view
        toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        toolbar.setNavigationIcon(R.drawable.ic_back_white);
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        int color = MainActivity.getColorToolbar(getApplicationContext());
        toolbar.setBackgroundColor(color);
        TextView txtTitle = (TextView) findViewById(R.id.toolbar_title);
        txtTitle.setVisibility(View.VISIBLE);

        relaPlayerFooter = (RelativeLayout) findViewById(R.id.player_footer_bg);
        relaPlayerFooter.setBackgroundColor(color);

        relaDangPhat = (RelativeLayout) findViewById(R.id.relaDangPhat);
        btnPlay = (ImageView) findViewById(R.id.btnPlay);
        imageDangPhat = (ImageView) findViewById(R.id.imageDangPhat);
        txtTitlePhatMP3 = (TextView) findViewById(R.id.txtTitleDangPhat);

        ReaderApplication application = (ReaderApplication) getApplication();
        mTracker = application.getDefaultTracker();

        // The caller must pass a BookModel under "bookModel"; its title and id are used right
        // away, so a missing extra fails here.
        bookModel = (BookModel) getIntent().getSerializableExtra("bookModel");
        mRecyclerViewYoutube = (RecyclerView) findViewById(R.id.mRecyclerviewYoutube);
        txtTitle.setText(bookModel.getBookTitle());

        relaDangPhat.setOnClickListener(onClickListener);
        btnPlay.setOnClickListener(onClickListener);

        //Get data
        if (Utilities.checkInternetConnection(List_Youtube.this)) {
            // The dialog is dismissed in each callback branch that receives a result or failure.
            progressDialog = ProgressDialog.show(this, "", getText(R.string.loading));
            final Call<ReturnResult> call = wsRef.initializeRes().getBookPage(bookModel.getBookId());
            call.enqueue(new retrofit.Callback<ReturnResult>() {
                @Override
                public void onResponse(Response<ReturnResult> response, Retrofit retrofit) {
                    // A null body leaves the list unset and the adapter never created, and only
                    // closes the dialog.
                    if (response.body() != null) {
                        ReturnResult returnResultBookPage = wsRef.parse(
                                response.body().getGetBookPageResult(), PageModel.class);
                        if (returnResultBookPage.getData() != null) {
                            progressDialog.dismiss();
                            // The pages are only stored here; the adapter is attached empty and
                            // filled once collapseToolbar's animation finishes.
                            pageModelArrayList = (ArrayList<PageModel>) returnResultBookPage.getData();
                            mLayoutManager = new LinearLayoutManager(List_Youtube.this, LinearLayoutManager.VERTICAL, false);
                            mRecyclerViewYoutube.setLayoutManager(mLayoutManager);
                            mAdapter = new LayoutItemYoutubeAdapter(List_Youtube.this);
                            mRecyclerViewYoutube.setAdapter(mAdapter);
                            call.cancel();
                            // Waits for the next pre-draw pass so the toolbar has a laid-out
                            // height; the listener removes itself first, so it runs once.
                            toolbar.getViewTreeObserver().addOnPreDrawListener(new ViewTreeObserver.OnPreDrawListener() {
                                @Override
                                public boolean onPreDraw() {
                                    toolbar.getViewTreeObserver().removeOnPreDrawListener(this);
                                    int widthSpec = View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED);
                                    int heightSpec = View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED);
                                    toolbar.measure(widthSpec, heightSpec);
                                    // getHeight returns the height from the last layout, not the
                                    // measured one, and becomes the starting point of the collapse
                                    // animation.
                                    mContentViewHeight = toolbar.getHeight();
                                    collapseToolbar();
                                    return true;
                                }
                            });
                        } else {
                            progressDialog.dismiss();
                        }
                    } else {
                        progressDialog.dismiss();
                    }
                }

                @Override
                public void onFailure(Throwable t) {
                    progressDialog.dismiss();
                }
            });
        } else {
            Utilities.showAlertDialog(this, getText(R.string.notify).toString(), getText(R.string.internet_not_connected).toString());
        }
        // Connectivity is checked again, separately from the data request, to decide whether to
        // set up a banner or hide the ad container.
        if (Utilities.checkInternetConnection(List_Youtube.this)) {
            setUpQuangCao();
        } else {
            hideLinearQuangCao();
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Key code 4 is KeyEvent.KEYCODE_BACK.
        if (keyCode == 4)
            finish();
        return super.onKeyDown(keyCode, event);
    }

    /**
     * Animates the toolbar from mContentViewHeight to the theme's actionBarSize, in pixels. For
     * example, from 240 px down to 168 px (56 dp at density 3), each frame writing the value into
     * the toolbar's layout height. If both are equal, the animation runs without a visible change.
     */
    private void collapseToolbar() {

        TypedValue tv = new TypedValue();
        getTheme().resolveAttribute(android.R.attr.actionBarSize, tv, true);
        int toolBarHeight = TypedValue.complexToDimensionPixelSize(tv.data, getResources().getDisplayMetrics());

        // The animator produces the in-between heights.
        ValueAnimator valueHeightAnimator = ValueAnimator.ofInt(mContentViewHeight, toolBarHeight);
        valueHeightAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            public void onAnimationUpdate(ValueAnimator animation) {
                ViewGroup.LayoutParams lp = toolbar.getLayoutParams();
                lp.height = (int) animation.getAnimatedValue();
                toolbar.setLayoutParams(lp);
            }
        });
        valueHeightAnimator.start();
        // The end listener is added after start(), but the end callback fires on a later frame, so
        // it is still delivered. This is where the pages reach the adapter, so the list fills only
        // after the toolbar settles.
        valueHeightAnimator.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                super.onAnimationEnd(animation);
                mAdapter.addAll(pageModelArrayList);

            }
        });
    }

    @Override
    protected void onResume() {
        super.onResume();
        this.mTracker.setScreenName(this.getClass().getName());
        this.mTracker.send(new HitBuilders.ScreenViewBuilder().build());
        // Refreshes the rows on return to this screen, but only once the adapter exists and pages
        // were fetched.
        if (mAdapter != null && pageModelArrayList.size() > 0) {
            mAdapter.notifyDataSetChanged();
            mRecyclerViewYoutube.requestLayout();
        }
        // A non-empty MEDIA_URL in preferences means something is loaded for playback; onDestroy
        // writes "" so the footer hides after this screen is destroyed.
        if (!TextUtils.isEmpty(sp.getString(Cache.MEDIA_URL, ""))) {
            relaPlayerFooter.setVisibility(View.VISIBLE);
            if (Cache.bitmapCoverBook != null)
                imageDangPhat.setImageBitmap(Cache.bitmapCoverBook);
            if (!TextUtils.isEmpty(Cache.strNamePage))
                txtTitlePhatMP3.setText(Cache.strNamePage);
            // The icon shows pause while playing and play otherwise; without a created player it
            // keeps its current image.
            if (Media_Player_Service_HubApp.isMediaPlayerCreate()) {
                if (Media_Player_Service_HubApp.isCheckMediaPlay()) {
                    btnPlay.setImageResource(R.drawable.btn_pause);
                } else {
                    btnPlay.setImageResource(R.drawable.btn_play);
                }
            }
        } else
            relaPlayerFooter.setVisibility(View.GONE);
    }

    /**
     * Picks the banner source from the saved ad config by network id: 0 none, 1 local image ads, 2
     * Google Mobile Ads, 3 Facebook Audience Network. A missing config or banner hides the
     * container. Any other id leaves the container as the layout defines it.
     */
    private void setUpQuangCao() {

        android_id = Settings.Secure.getString(getContentResolver(),
                Settings.Secure.ANDROID_ID);
        //Lấy cấu hình quảng cáo đã lưu trong file
        AdsAppModel adsProviderModel = (AdsAppModel) Utilities.loadListFromFile(this, Cache.OBJECT_ADS);
        if (adsProviderModel != null) {
            AdConfigModel adBannerModel = adsProviderModel.getBanner();
            if (adBannerModel != null) {
                switch (adBannerModel.getAdNetworkId()) {
                    case 0:
                        hideLinearQuangCao();
                        break;

                    case 1:
                        ArrayList<LocalAdModel> adLocalsAppModel = adBannerModel.getLocalAds();
                        if (adLocalsAppModel != null && adLocalsAppModel.size() > 0)
                            setupEpapersmart(adLocalsAppModel);
                        else
                            hideLinearQuangCao();
                        break;
                    case 2:
                        // Both external networks read the unit id from getExternalAd; an empty id
                        // falls back to hiding the container.
                        String banner_ad_unit_id = adBannerModel.getExternalAd().getAdUnitId();
                        if (!TextUtils.isEmpty(banner_ad_unit_id))
                            setupAdmob(banner_ad_unit_id);
                        else
                            hideLinearQuangCao();
                        break;
                    case 3:
                        String banner_facebook_unit_id = adBannerModel.getExternalAd().getAdUnitId();
                        if (!TextUtils.isEmpty(banner_facebook_unit_id))
                            setupFacebookAd(banner_facebook_unit_id);
                        else
                            hideLinearQuangCao();
                        break;

                }
            } else
                hideLinearQuangCao();
        } else
            hideLinearQuangCao();
    }

    /**
     * INVISIBLE rather than GONE, so the container still takes its space in the layout.
     */
    private void hideLinearQuangCao() {
        relaAdsMob = (RelativeLayout) findViewById(R.id.relaAdmod);
        relaAdsMob.setVisibility(View.INVISIBLE);
    }

    /**
     * Adds a standard banner view to the container and starts loading. The container is made
     * visible before loading and again when an ad loads.
     */
    private void setupAdmob(String banner_ad_unit_id) {
        relaAdsMob = (RelativeLayout) findViewById(R.id.relaAdmod);
        relaAdsMob.setVisibility(View.VISIBLE);
        // Create an ad.
        mAdView = new com.google.android.gms.ads.AdView(this);
        mAdView.setAdUnitId(banner_ad_unit_id);
        mAdView.setAdSize(AdSize.BANNER);
        relaAdsMob.addView(mAdView);
        // Create an ad request.
        AdRequest adRequest = new AdRequest.Builder().build();
        // Start loading the ad in the background.
        mAdView.loadAd(adRequest);
        mAdView.setAdListener(new AdListener() {
            @Override
            public void onAdLoaded() {
                relaAdsMob.setVisibility(View.VISIBLE);
                super.onAdLoaded();
            }
        });
    }

    /**
     * Adds a 50 dp high Facebook banner to the container and requests an ad. The listener
     * callbacks are empty, so load errors leave the empty container visible.
     */
    private void setupFacebookAd(String banner_ad_unit_id) {
        relaAdsMob = (RelativeLayout) findViewById(R.id.relaAdmod);
        relaAdsMob.setVisibility(View.VISIBLE);
        // Create an ad.
        facebookAdView = new AdView(this, banner_ad_unit_id, com.facebook.ads.AdSize.BANNER_HEIGHT_50);
        // Add the ad view to your activity layout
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
        // Request an ad
        facebookAdView.loadAd();

    }

    /**
     * The Facebook view is destroyed before super.onDestroy. The player service is then stopped
     * and preferences updated.
     */
    @Override
    protected void onDestroy() {
        if (facebookAdView != null)
            facebookAdView.destroy();
        if (mAdView != null)
            mAdView.destroy();
        if (timer != null)
            timer.cancel();
        super.onDestroy();
        Intent intentService = new Intent(List_Youtube.this, Media_Player_Service_HubApp.class);
        stopService(intentService);
        // APP_DESTROY is written with its own key as the value. Clearing MEDIA_URL and CLICK_PLAY
        // resets the playback state that onResume reads.
        editor = sp.edit();
        editor.putString(Cache.APP_DESTROY, Cache.APP_DESTROY);
        editor.putString(Cache.MEDIA_URL, "");
        editor.putBoolean(Cache.CLICK_PLAY, false);
        editor.apply();
        // Broadcasts ACTION_FINISH_MEDIA_PLAYER_HKM after the service has been stopped.
        Intent intent = new Intent();
        intent.setAction(Config.ACTION_FINISH_MEDIA_PLAYER_HKM);
        sendBroadcast(intent);
    }

    /**
     * Sets up rotation of local image ads in one SmartImageView that fills the container's width.
     * Resetting itemNumber to -1 makes the first tick show index 0.
     */
    private void setupEpapersmart(ArrayList<LocalAdModel> list) {
        itemNumber = -1;
        Ads = list;
        relaAdsMob = (RelativeLayout) findViewById(R.id.relaAdmod);
        imageAdsMob = null;
        relaAdsMob.setVisibility(View.VISIBLE);
        relaAdsMob.setBackgroundColor(getResources().getColor(R.color.black));
        imageAdsMob = new SmartImageView(this);
        // The height is the stored HEIGHT_HINH divided by 14 with integer division, for example
        // 1920 / 14 = 137 px. If the value was never stored, the height is 0 and the image takes
        // no space.
        RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT,
                sp.getInt(Cache.HEIGHT_HINH, 0) / 14);
        imageAdsMob.setLayoutParams(params);
        relaAdsMob.addView((View) imageAdsMob);
        timer = new Timer();
        // The first tick comes after 2 seconds, then one every 5 seconds.
        timer.schedule(new ScheduledTaskWithHandler(), 2000, 5000);

    }

    /**
     * Runs on the Timer's background thread, so it only posts a message; all view work happens in
     * handler.
     */
    class ScheduledTaskWithHandler extends TimerTask {
        @Override
        public void run() {
            handler.sendEmptyMessage(0);
        }
    }

    /**
     * Created with the looper of the thread that constructs the activity, the main thread, so
     * handleMessage may touch views.
     */
    final Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            // Each tick rechecks connectivity: offline hides the container without moving the
            // index, and online advances to the next ad.
            if (Utilities.checkInternetConnection(List_Youtube.this)) {
                relaAdsMob.setVisibility(View.VISIBLE);
                // Advances the index and wraps to 0 at the end. For example, with 3 ads the ticks
                // show 0, 1, 2, 0, 1, …
                if (itemNumber + 1 < Ads.size())
                    itemNumber++;
                else
                    itemNumber = 0;
                final LocalAdModel model = Ads.get(itemNumber);
                if (model != null) {
                    // Only ads of type 1 change the image and click target; for other types the
                    // previous image and link stay on screen.
                    if (model.getAdTypeId() == 1) {
                        imageAdsMob.setImageUrl(model.getImageUrl());
                        imageAdsMob.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                // The link is opened with ACTION_VIEW, so any installed browser
                                // can handle it.
                                Intent browserIntent = new Intent(Intent.ACTION_VIEW, Uri.parse(model.getLinkUrl()));
                                startActivity(browserIntent);
                            }
                        });
                    }
                }
            } else
                relaAdsMob.setVisibility(View.INVISIBLE);
        }
    };

}
