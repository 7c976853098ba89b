/*
 * Shows one page described by a PageModel passed in the launching intent: a zoomable full-size
 * image loaded by Glide, the page's HTML in a WebView (inline or in a fullscreen dialog), and
 * footer controls for audio played by Media_Player_Service_HubApp. The page type picks the layout.
 * Image-text-audio pages show the image plus a button that opens the text. Text-audio pages show
 * the text inline. Any other type hides the footer. The activity and the service talk only through
 * broadcasts. Button, play and seek actions are sent out. Progress, prepared, completion and
 * notify actions come back to one receiver, registered in onCreate and unregistered in onDestroy.
 * Play state is read from the service's static methods and mirrored into SharedPreferences under
 * Cache.CLICK_PLAY.
 */
package calrivo.hungkimminhcorp.MediaPlayer;

import android.app.Dialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Handler;
import android.support.v7.app.AppCompatActivity;
import android.text.TextUtils;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.request.animation.GlideAnimation;
import com.bumptech.glide.request.target.SimpleTarget;
import com.davemorrissey.labs.subscaleview.ImageSource;
import com.davemorrissey.labs.subscaleview.SubsamplingScaleImageView;

import calrivo.hungkimminhcorp.MainActivity;
import calrivo.hungkimminhcorp.Model.PageModel;
import calrivo.hungkimminhcorp.ProgressBar.ProgressWheel;
import calrivo.hungkimminhcorp.R;
import calrivo.hungkimminhcorp.Utils.Cache;
import calrivo.hungkimminhcorp.Utils.Utilities;

/**
 * Implements the seek bar listener itself, so the drag start and drag end on songProgressBar
 * arrive as the tracking callbacks at the bottom of this class.
 */
public class FormatsViewPage extends AppCompatActivity implements SeekBar.OnSeekBarChangeListener {
    SubsamplingScaleImageView imgMedia;
    ImageView imgText;
    RelativeLayout relaContenMediaItem;
    WebView webViewText;
    /**
     * Target image size read from preferences in onCreate; both stay 0 when nothing was stored
     * under Cache.WIDTH_HINH or Cache.HEIGHT_HINH.
     */
    int width = 0;
    int height = 0;
    /**
     * Intent extra key under which callers put the serialized PageModel for this page.
     */
    public static String PAGER_MODEL = "PAGER_MODEL";
    SharedPreferences sp;
    TextView txtTitlePage;
    RelativeLayout relaFooter, relaFooter1;
    TextView songCurrentDurationLabel;
    TextView songTotalDurationLabel;
    // Media Player
    ImageView btnPlay;
    ImageView btnForward;
    ImageView btnBackward;
    SeekBar songProgressBar;
    RelativeLayout relaBack;
    ImageView imgBack;
    Handler handler;
    /**
     * These action names are not final: registerReceiver appends packageName to each before
     * registering, so the broadcasts this activity listens for carry the suffixed names.
     */
    public static String ACTION_UPDATE_UI = "ACTION_UPDATE_UI";
    public static String ACTION_PREPARED = "ACTION_PREPARED";
    public static String ACTION_COMPLETE_AUDIO = "ACTION_COMPLETE_AUDIO";
    public static String ACTION_NOTIFY_RECEIVER = "ACTION_NOTIFY_RECEIVER";
    SharedPreferences.Editor editor;
    PageModel pageModel;
    ProgressWheel pwFooter;
    /**
     * Filled in onCreate before registerReceiver runs, because registerReceiver uses it to build
     * the suffixed action names.
     */
    String packageName = "";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.layout_media_player_item);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        sp = this.getSharedPreferences("MyFileRef", Context.MODE_PRIVATE);
        // Must run before registerReceiver() below, otherwise the actions would be suffixed with
        // the empty initial value.
        packageName = this.getApplicationContext().getPackageName();
        width = sp.getInt(Cache.WIDTH_HINH, 0);
        height = sp.getInt(Cache.HEIGHT_HINH, 0);
        handler = new Handler();
        registerReceiver();
        imgMedia = findViewById(R.id.imageMediaItem);
        imgText = findViewById(R.id.imgText);
        relaContenMediaItem = findViewById(R.id.relaContenMediaItem);
        relaContenMediaItem.setBackgroundResource(R.color.black);
        webViewText = findViewById(R.id.wvTextPage);
        webViewText.setBackgroundResource(R.color.grey_300);
        relaBack = findViewById(R.id.relaBack);
        relaBack.setVisibility(View.VISIBLE);
        imgBack = findViewById(R.id.imgBack);
        imgBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });
        txtTitlePage = findViewById(R.id.txtTitlePage);
        songProgressBar = findViewById(R.id.songProgressBar);
        songCurrentDurationLabel = findViewById(R.id.songCurrentDurationLabel);
        songTotalDurationLabel = findViewById(R.id.songTotalDurationLabel);
        btnPlay = findViewById(R.id.btnPlay);
        btnForward = findViewById(R.id.btnForward);
        btnBackward = findViewById(R.id.btnBackward);
        pwFooter = findViewById(R.id.progressBarFooter);
        relaFooter = findViewById(R.id.player_footer_bg);
        relaFooter1 = findViewById(R.id.rela_footer);
        // onClickListener is a field initializer, so it already exists here even though it is
        // declared further down the class.
        btnPlay.setOnClickListener(onClickListener);
        btnForward.setOnClickListener(onClickListener);
        btnBackward.setOnClickListener(onClickListener);
        songProgressBar.setOnSeekBarChangeListener(this);
        int color = MainActivity.getColorToolbar(getApplicationContext());
        relaFooter.setBackgroundColor(color);
        // When the extra is missing, pageModel stays null and none of the page setup below runs,
        // leaving every view as the layout declares it.
        pageModel = (PageModel) getIntent().getSerializableExtra(PAGER_MODEL);
        if (pageModel != null) {
            // Runs before the page type is checked, so the image is requested for every type,
            // including text-audio pages where imgMedia is hidden just after.
            setImage(pageModel, this, imgMedia, height, width);
            imgMedia.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {

                }
            });
            if (!TextUtils.isEmpty(pageModel.getPageName())) {
                txtTitlePage.setText(pageModel.getPageName());
            }
            if (pageModel.getPageType().equals(PageModel.PAGE_TYPE_HINH_TEXT_AUDIO)) {
                webViewText.setVisibility(View.GONE);
                if (!TextUtils.isEmpty(pageModel.getHTML())) {
                    // imgText acts as the button that opens the HTML dialog, so it is shown only
                    // when there is HTML to open.
                    imgText.setVisibility(View.VISIBLE);
                } else {
                    imgText.setVisibility(View.GONE);
                }

                if (!TextUtils.isEmpty(pageModel.getAudioUrl())) {
                    relaFooter1.setVisibility(View.VISIBLE);
                    // Starts the service unless its player already plays this page's audio, so
                    // that track is not restarted. The footer controls appear once the service
                    // broadcasts ACTION_PREPARED.
                    if (!Media_Player_Service_HubApp.isMediaPlayerCreate() || !pageModel.getAudioUrl().equals(sp.getString(Cache.MEDIA_URL, ""))) {
                        Intent intentService = new Intent(this, Media_Player_Service_HubApp.class);
                        intentService.putExtra("MEDIA_URL", pageModel.getAudioUrl());
                        intentService.putExtra("bookId", pageModel.getBooId());
                        this.startService(intentService);
                    }
                } else {
                    // INVISIBLE rather than GONE, so the footer keeps its space in the layout
                    // while hidden.
                    relaFooter.setVisibility(View.INVISIBLE);
                }
                imgText.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        // A new fullscreen dialog is built on each tap; its own back button
                        // dismisses it.
                        final Dialog dialog = new Dialog(FormatsViewPage.this, R.style.Dialog_Fullscreen);
                        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
                        dialog.setContentView(R.layout.layout_text_page_item);
                        WebView webViewDialog = dialog.findViewById(R.id.wvTextPage);
                        ImageView imgBack = dialog.findViewById(R.id.imgBack);
                        imgBack.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View view) {
                                dialog.dismiss();
                            }
                        });
                        setWebView(pageModel.getHTML(), webViewDialog);
                        dialog.show();
                    }
                });
            } else if (pageModel.getPageType().equals(PageModel.PAGE_TYPE_TEXT_AUDIO)) {
                webViewText.setVisibility(View.VISIBLE);
                imgText.setVisibility(View.GONE);
                imgMedia.setVisibility(View.GONE);
                txtTitlePage.setVisibility(View.GONE);

                if (!TextUtils.isEmpty(pageModel.getAudioUrl())) {
                    relaFooter.setVisibility(View.VISIBLE);
                    // This branch checks only that a player exists, not which URL the player
                    // holds, and then shows the controls at once without waiting for
                    // ACTION_PREPARED.
                    if (Media_Player_Service_HubApp.isMediaPlayerCreate()) {
                        pwFooter.setVisibility(View.GONE);
                        relaFooter1.setVisibility(View.VISIBLE);
                    } else {
                        // With no player yet, the service is started for this page's audio; the
                        // progress wheel stays up until the receiver gets ACTION_PREPARED.
                        Intent intentService = new Intent(this, Media_Player_Service_HubApp.class);
                        intentService.putExtra("MEDIA_URL", pageModel.getAudioUrl());
                        intentService.putExtra("bookId", pageModel.getBooId());
                        this.startService(intentService);
                    }
                } else {
                    relaFooter.setVisibility(View.GONE);
                }

                // Returning false leaves the event unconsumed, so the WebView still scrolls and
                // zooms normally.
                webViewText.setOnTouchListener(new View.OnTouchListener() {
                    @Override
                    public boolean onTouch(View view, MotionEvent motionEvent) {
                        motionEvent.getAction();
                        return false;
                    }
                });
                setWebView(pageModel.getHTML(), webViewText);
            } else {
                // Page types other than the two handled above get no text setup here and no audio
                // footer.
                relaFooter.setVisibility(View.GONE);
            }
        }
    }

    /**
     * The Glide target is sized width by ratio times width; for example ratio 1.5 and width 1080
     * give 1080 by 1620. The height argument plays no part in that size. The decoded bitmap is
     * then handed to the subsampling view as an ImageSource.
     */
    private void setImage(PageModel page, Context context, final SubsamplingScaleImageView img, int height, int width) {
        if (page != null) {
            int scaledHeight = (int) (page.getRatio() * width);
            // DiskCacheStrategy.ALL keeps both the downloaded source and the resized result on
            // disk, so reopening the page can skip the network.
            Glide.with(context)
                    .load(page.getPageFullSizeUrl())
                    .asBitmap()
                    .diskCacheStrategy(DiskCacheStrategy.ALL)
                    .error(R.drawable.ic_warning_white)
                    .placeholder(R.drawable.ic_image_holder_grey)
                    .into(new SimpleTarget<Bitmap>(width, scaledHeight) {
                        @Override
                        public void onResourceReady(Bitmap resource, GlideAnimation<? super Bitmap> glideAnimation) {
                            img.setImage(ImageSource.bitmap(resource));
                        }

                        @Override
                        public void onLoadFailed(Exception e, Drawable errorDrawable) {
                        }
                    });
        }
    }

    /**
     * Wraps an HTML fragment in html and body tags and prepends the head styles. Images then scale
     * down to the view width, and the result is loaded as UTF-8 text. A null strHtml is
     * concatenated as the literal text null.
     */
    private void setWebView(String strHtml, WebView webView) {
        String htmlContent = "<html><body>";
        htmlContent = htmlContent + strHtml + "</body></html>";
        // Returning false lets tapped links load inside this same WebView instead of being handed
        // to another app.
        webView.setWebViewClient(new WebViewClient() {
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                return false;
            }
        });
        WebSettings webSettings = webView.getSettings();
        webSettings.setJavaScriptEnabled(true);
        // 124 is a percentage, so text renders at 1.24 times its normal size.
        webSettings.setTextZoom(124);
        webSettings.setSupportZoom(true);
        webSettings.setLayoutAlgorithm(WebSettings.LayoutAlgorithm.SINGLE_COLUMN);

        // The base URL is null, so the page has no origin to resolve relative links or images
        // against.
        webView.loadDataWithBaseURL(null, head + htmlContent, "text/html", "UTF-8", null);
    }

    /**
     * An instance field initializer, so it is set when the activity object is constructed, before
     * any setWebView call.
     */
    String head = "<head>"
            + " <style>img{display: inline;height: auto;max-width:   100%;}"
            + "</style> <style>body {font-family: 'Roboto';"
            + "  }"
            + "</style></head>";

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // receiver is null only if registerReceiver never ran; one unregister call covers this
        // single receiver object and all four of its filters.
        if (receiver != null) {
            unregisterReceiver(receiver);
        }
    }

    private void registerReceiver() {
        ACTION_UPDATE_UI = ACTION_UPDATE_UI + packageName;
        ACTION_PREPARED = ACTION_PREPARED + packageName;
        ACTION_COMPLETE_AUDIO = ACTION_COMPLETE_AUDIO + packageName;
        ACTION_NOTIFY_RECEIVER = ACTION_NOTIFY_RECEIVER + packageName;
        // One receiver handles all four actions by comparing the incoming action string against
        // the suffixed names.
        receiver = new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                if (intent.getAction().equals(ACTION_UPDATE_UI)) {
                    String strSongTotalDurationLabel = intent.getStringExtra("songTotalDurationLabel");
                    String strSongCurrentDurationLabel = intent.getStringExtra("songCurrentDurationLabel");
                    // The progress defaults to 0 when the sender omits the extra.
                    int progress = intent.getIntExtra("progress", 0);
                    songTotalDurationLabel.setText(strSongTotalDurationLabel);
                    songCurrentDurationLabel.setText(strSongCurrentDurationLabel);
                    songProgressBar.setProgress(progress);
                } else if (intent.getAction().equals(ACTION_PREPARED)) {
                    // The player is ready. The wheel is hidden, both footer layers are shown, the
                    // pause icon is set and the bar is reset to the start.
                    pwFooter.setVisibility(View.GONE);
                    relaFooter.setVisibility(View.VISIBLE);
                    relaFooter1.setVisibility(View.VISIBLE);
                    btnPlay.setImageResource(R.drawable.btn_pause);
                    songProgressBar.setProgress(0);
                    songProgressBar.requestLayout();
                } else if (intent.getAction().equals(ACTION_COMPLETE_AUDIO)) {
                    // When the audio ends, the service is stopped. The icon goes back to play, and
                    // CLICK_PLAY is set true to record that.
                    Intent intentService = new Intent(FormatsViewPage.this, Media_Player_Service_HubApp.class);
                    stopService(intentService);
                    btnPlay.setImageResource(R.drawable.btn_play);
                    editor = sp.edit();
                    editor.putBoolean(Cache.CLICK_PLAY, true);
                    editor.apply();
                } else if (intent.getAction().equals(ACTION_NOTIFY_RECEIVER)) {
                    // Syncs the icon and CLICK_PLAY with the live player. CLICK_PLAY is false
                    // while the player is playing and true otherwise. Nothing changes when no
                    // player exists.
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
                    }
                }
            }
        };
        // One filter per action, all routed to the same receiver object.
        Utilities.registerOwnReceiver(this, receiver, new IntentFilter(ACTION_UPDATE_UI));
        Utilities.registerOwnReceiver(this, receiver, new IntentFilter(ACTION_PREPARED));
        Utilities.registerOwnReceiver(this, receiver, new IntentFilter(ACTION_COMPLETE_AUDIO));
        Utilities.registerOwnReceiver(this, receiver, new IntentFilter(ACTION_NOTIFY_RECEIVER));
    }

    private BroadcastReceiver receiver;
    private View.OnClickListener onClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            // Skip and back buttons only broadcast an action with no extras; the receiving side
            // decides how far to move.
            switch (view.getId()) {
                case R.id.btnBackward:
                    Intent intentBackward = new Intent();
                    intentBackward.setAction(Media_Player_Service_HubApp.ACTION_BACK_FORWARD);
                    sendBroadcast(intentBackward);
                    break;
                case R.id.btnPlay:
                    playAudio();
                    break;
                case R.id.btnForward:
                    Intent intentForward = new Intent();
                    intentForward.setAction(Media_Player_Service_HubApp.ACTION_FORWARD);
                    sendBroadcast(intentForward);
                    break;
                default:
                    break;
            }
        }
    };

    /**
     * First broadcasts the play-button action below. After that, an existing player is paused or
     * resumed depending on isCheckMediaPlay. Otherwise the service is started with this page's
     * audio URL and book id.
     */
    private void playAudio() {
        Intent intentNotifyReceiver = new Intent();
        intentNotifyReceiver.setAction("hubapp.notifycation.congdongmarketervietnam.action.button.play");
        sendBroadcast(intentNotifyReceiver);
        if (Media_Player_Service_HubApp.isMediaPlayerCreate()) {
            if (Media_Player_Service_HubApp.isCheckMediaPlay()) {
                Intent intent = new Intent();
                intent.setAction(Media_Player_Service_HubApp.ACTION_PAUSE_MP3);
                sendBroadcast(intent);
                // The icon changes right away rather than waiting for a reply broadcast.
                btnPlay.setImageResource(R.drawable.btn_play);
            } else {
                Intent intent = new Intent();
                intent.setAction(Media_Player_Service_HubApp.ACTION_PLAY_MP3);
                sendBroadcast(intent);
                btnPlay.setImageResource(R.drawable.btn_pause);
            }
        } else {
            Intent intentService = new Intent(this, Media_Player_Service_HubApp.class);
            intentService.putExtra("MEDIA_URL", pageModel.getAudioUrl());
            intentService.putExtra("bookId", pageModel.getBooId());
            this.startService(intentService);
        }
    }

    @Override
    protected void onStop() {
        super.onStop();
        Log.e("onStop", "onStop");
    }

    @Override
    protected void onResume() {
        super.onResume();
        Log.e("onResume", "onResume");
        // Re-syncs the play icon after returning to the activity; with no player, the icon keeps
        // whatever it showed before.
        if (Media_Player_Service_HubApp.isMediaPlayerCreate()) {
            if (Media_Player_Service_HubApp.isCheckMediaPlay()) {
                btnPlay.setImageResource(R.drawable.btn_pause);
            } else {
                btnPlay.setImageResource(R.drawable.btn_play);
            }
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent motionEvent) {
        // The activity never consumes touches that no view handled.
        return false;
    }

    /**
     * Nothing is sent while the thumb moves; the position is reported only when the drag ends.
     */
    @Override
    public void onProgressChanged(SeekBar seekBar, int i, boolean b) {

    }

    @Override
    public void onStartTrackingTouch(SeekBar seekBar) {
        // Tells the service a drag on the seek bar has begun.
        Intent intent = new Intent();
        intent.setAction(Media_Player_Service_HubApp.ACTION_START_PROGRESSBAR);
        sendBroadcast(intent);
    }

    @Override
    public void onStopTrackingTouch(SeekBar seekBar) {
        Intent intent = new Intent();
        intent.setAction(Media_Player_Service_HubApp.ACTION_STOP_PROGRESSBAR);
        // The final thumb position goes under the extra key getProgress, in the seek bar's own
        // range.
        intent.putExtra("getProgress", seekBar.getProgress());
        sendBroadcast(intent);
    }
}
