/*
 * Plays a page's video in a VideoView, or shows the page's full-size image when it has no video
 * URL, and passes playback to and from Media_Player_Service_HubApp. onCreate reads the PageModel
 * extra and wires up the back, text and full-screen buttons. onResume starts streaming and, once
 * prepared, continues from the service player's position if a MEDIA_URL is stored in shared
 * preferences. onPause either stops the service and clears MEDIA_URL, or starts the service with
 * the page URL and current position so playback goes on in the background. The static Cache fields
 * ViewType and playNotifycation are shared with the notification receiver.
 */
package calrivo.hungkimminhcorp.MediaPlayer;

import android.app.Dialog;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.ActivityInfo;
import android.graphics.drawable.ColorDrawable;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.text.TextUtils;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.view.WindowManager;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageView;
import android.widget.MediaController;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.VideoView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;

import calrivo.hungkimminhcorp.Model.PageModel;
import calrivo.hungkimminhcorp.ProgressBar.ProgressWheel;
import calrivo.hungkimminhcorp.R;
import calrivo.hungkimminhcorp.Utils.Cache;

public class MediaPlayer_MP4 extends AppCompatActivity {

    VideoView videoView;
    ProgressWheel progressBarMp4;
    PageModel pageModel;
    ImageView imgFullScreen;
    /**
     * Both exit paths set this before finish(), so the onPause that follows skips the service
     * hand-off.
     */
    boolean isFinish = false;
    ImageView imgText;
    SharedPreferences sp;
    SharedPreferences.Editor editor;
    ImageView imageView;
    private int defaultScreenOrientationMode;
    private RelativeLayout.LayoutParams defaultVideoViewParams;
    /**
     * Records which orientation the full-screen button last requested; it starts false, meaning
     * portrait.
     */
    boolean isFullScreen = false;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.media_player_mp4);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);
        // The notification receiver opens the same preference file, so the MEDIA_URL and
        // MEDIA_URL_YOUTUBE keys are shared with it and with the service.
        sp = getSharedPreferences("MyFileRef", MODE_PRIVATE);
        // The receiver picks a return screen only for ViewType 1 to 3, so with 4 none of its
        // branches match.
        Cache.ViewType = 4;
        imageView = (ImageView) findViewById(R.id.imgNen);
        ImageView imgBack = (ImageView) findViewById(R.id.imgBack);

        imgBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                isFinish = true;
                Cache.playNotifycation = false;
                Intent intentServiceStop = new Intent(MediaPlayer_MP4.this, Media_Player_Service_HubApp.class);
                stopService(intentServiceStop);
                // Clears both stored URLs with commit(), which writes synchronously before the
                // activity finishes.
                editor = sp.edit();
                editor.putString(Cache.MEDIA_URL_YOUTUBE, "");
                editor.putString(Cache.MEDIA_URL, "");
                editor.commit();
                finish();
            }
        });

        imgText = (ImageView) findViewById(R.id.imgText);
        videoView = (VideoView) findViewById(R.id.videoViewPlayer);
        progressBarMp4 = (ProgressWheel) findViewById(R.id.progressBarMp4);
        TextView txtTitlePage = (TextView) findViewById(R.id.txtTitlePage);
        imgFullScreen = (ImageView) findViewById(R.id.imgFullScreen);
        // Stays hidden until onPrepared, so the toggle appears only once the video is ready.
        imgFullScreen.setVisibility(View.GONE);

        // When the extra is absent, the title, the text button and the full-screen listener are
        // all left unset.
        pageModel = (PageModel) getIntent().getSerializableExtra(FormatsViewPage.PAGER_MODEL);

        if (pageModel != null) {
            txtTitlePage.setText(pageModel.getPageName());

            // The text button is made visible only when the page carries HTML; otherwise it keeps
            // the visibility set in the layout.
            if (!TextUtils.isEmpty(pageModel.getHTML())) {
                imgText.setVisibility(View.VISIBLE);
                imgText.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Each click builds a new full-screen dialog with a transparent background
                        // around a WebView; its own back button only dismisses the dialog and
                        // leaves the video running.
                        final Dialog dialog = new Dialog(MediaPlayer_MP4.this, R.style.Dialog_Fullscreen);
                        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(android.graphics.Color.TRANSPARENT));
                        dialog.setContentView(R.layout.layout_text_page_item);
                        WebView webViewDialog = (WebView) dialog.findViewById(R.id.wvTextPage);
                        ImageView imgBack = (ImageView) dialog.findViewById(R.id.imgBack);
                        imgBack.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                dialog.dismiss();
                            }
                        });
                        setWebView(pageModel.getHTML(), webViewDialog);
                        dialog.show();
                    }
                });
            }

            imgFullScreen.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The toggle only changes the requested orientation; the icon and the flag are
                    // updated after the request is made.
                    if (!isFullScreen) {
                        makeVideoFullScreen();
                        imgFullScreen.setImageResource(R.drawable.ic_exit_full_screen);
                        isFullScreen = true;
                    } else {
                        Log.e("Full screen", "-----------small screen------------");
                        exitVideoFullScreen();
                        imgFullScreen.setImageResource(R.drawable.ic_full_screen);
                        isFullScreen = false;
                    }
                }
            });
        }
    }

    private void setWebView(String strHtml, WebView webView) {
        // The head block comes before the html tag, and it makes images scale down to the view
        // width. For example, "<p>A</p>" becomes
        // "<head>…</head><html><body><p>A</p></body></html>".
        String head = "<head>"
                + " <style>img{display: inline;height: auto;max-width:   100%;}</style> "
                + "<style>body {font-family: 'Roboto'; "
                + "  }</style>"
                + "</head>";
        String htmlContent = "<html><body>";
        htmlContent = htmlContent + strHtml + "</body></html>";

        // Returning false lets this WebView load clicked links itself instead of handing them to
        // another app.
        webView.setWebViewClient(new WebViewClient() {
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                return false;
            }
        });
        WebSettings webSettings = webView.getSettings();
        webSettings.setJavaScriptEnabled(true);
        // Text is drawn at 124 percent, and SINGLE_COLUMN reflows content to the screen width.
        webSettings.setTextZoom(124);
        webSettings.setSupportZoom(true);
        webSettings.setLayoutAlgorithm(WebSettings.LayoutAlgorithm.SINGLE_COLUMN);
        // No base URL is given, so relative paths in the HTML have no site to resolve against.
        webView.loadDataWithBaseURL(null, head + htmlContent, "text/html", "UTF-8", null);
    }

    private void makeVideoFullScreen() {
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
    }

    private void exitVideoFullScreen() {
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // The hardware back key does the same cleanup as the back button, except that it clears
        // only MEDIA_URL_YOUTUBE, uses apply(), and leaves MEDIA_URL as it is; super still handles
        // the key afterwards.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            isFinish = true;
            Cache.playNotifycation = false;
            Intent intentServiceStop = new Intent(MediaPlayer_MP4.this, Media_Player_Service_HubApp.class);
            stopService(intentServiceStop);
            editor = sp.edit();
            editor.putString(Cache.MEDIA_URL_YOUTUBE, "");
            editor.apply();
            finish();
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    protected void onPause() {
        super.onPause();
        // This branch runs only when the activity is left without finishing. playNotifycation
        // becomes true when the video is not playing.
        if (!isFinish) {
            if (videoView.isPlaying()) {
                Cache.playNotifycation = false;
            } else {
                Cache.playNotifycation = true;
            }
            Log.e("MEDIA_URL", ": " + sp.getString(Cache.MEDIA_URL, ""));
            Log.e("playNotifycation", ": " + Cache.playNotifycation);
            // If a MEDIA_URL is already stored or the video was paused, the service is stopped and
            // the URL cleared. Otherwise the service is started with the page URL and the current
            // position in milliseconds; for example, playback at 42000 ms with an empty MEDIA_URL
            // starts the service with positionPlay 42000.
            if (!TextUtils.isEmpty(sp.getString(Cache.MEDIA_URL, ""))
                    || Cache.playNotifycation) {
                Intent intentServiceStop = new Intent(MediaPlayer_MP4.this, Media_Player_Service_HubApp.class);
                stopService(intentServiceStop);
                editor = sp.edit();
                editor.putString(Cache.MEDIA_URL, "");
                editor.apply();
            } else {
                if (pageModel != null) {
                    Intent intentService = new Intent(MediaPlayer_MP4.this, Media_Player_Service_HubApp.class);
                    intentService.putExtra("MEDIA_URL", pageModel.getVideoUrl());
                    intentService.putExtra("IS_YOUTUBE_LINK", true);
                    intentService.putExtra("positionPlay", videoView.getCurrentPosition());
                    startService(intentService);
                }
            }
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // This runs on every resume, so the URI is set again and loading restarts each time; the
        // spinner shows until onPrepared hides it.
        if (pageModel != null && !TextUtils.isEmpty(pageModel.getVideoUrl())) {
            progressBarMp4.setVisibility(View.VISIBLE);
            progressBarMp4.spin();
            videoView.setVisibility(View.VISIBLE);
            imageView.setVisibility(View.GONE);
            MediaController mc = new MediaController(MediaPlayer_MP4.this);
            mc.setAnchorView(videoView);
            mc.setMediaPlayer(videoView);
            mc.setSystemUiVisibility(View.SYSTEM_UI_FLAG_VISIBLE);
            // The controller stays hidden until the video is prepared, then it is shown for 20000
            // ms.
            mc.setVisibility(View.GONE);
            Uri video = Uri.parse(pageModel.getVideoUrl());
            videoView.setMediaController(mc);
            videoView.setVideoURI(video);
            videoView.setKeepScreenOn(true);
            videoView.requestFocus();
            // Calling start() before preparation completes makes VideoView begin playback as soon
            // as it is prepared.
            videoView.start();
            videoView.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
                @Override
                public void onPrepared(MediaPlayer mp) {
                    imgFullScreen.setVisibility(View.VISIBLE);
                    progressBarMp4.setVisibility(View.GONE);
                    mp.setAudioStreamType(AudioManager.STREAM_MUSIC);
                    // An empty MEDIA_URL means there is no service playback to take over.
                    // Otherwise the service player is paused and this player seeks to its
                    // position; for example, a service at 65000 ms makes this player seek to 65000
                    // before starting.
                    if (TextUtils.isEmpty(sp.getString(Cache.MEDIA_URL, ""))) {
                        mp.start();
                    } else {
                        Media_Player_Service_HubApp.getMp().pause();
                        mp.seekTo(Media_Player_Service_HubApp.getMp().getCurrentPosition());
                        mp.start();
                    }
                    // On every buffering update, the local player pauses if the notification flag
                    // is set and MEDIA_URL is non-empty. The service is then stopped and MEDIA_URL
                    // cleared in every case, so after the first update the pause condition fails
                    // until something stores a URL again.
                    mp.setOnBufferingUpdateListener(new MediaPlayer.OnBufferingUpdateListener() {
                        @Override
                        public void onBufferingUpdate(MediaPlayer mediaPlayer, int percent) {
                            if (Cache.playNotifycation &&
                                    !TextUtils.isEmpty(sp.getString(Cache.MEDIA_URL, ""))) {
                                mp.pause();
                            }
                            Intent intentServiceStop = new Intent(MediaPlayer_MP4.this, Media_Player_Service_HubApp.class);
                            stopService(intentServiceStop);
                            editor = sp.edit();
                            editor.putString(Cache.MEDIA_URL, "");
                            editor.apply();
                        }
                    });
                    progressBarMp4.setVisibility(View.GONE);
                    mc.setVisibility(View.VISIBLE);
                    mc.show(20000);
                    Log.e("s load media mp4", videoView.getCurrentPosition() + "");
                }
            });
        } else if (pageModel != null) {
            // With no video URL, the page's full-size image is shown through Glide, with all disk
            // cache variants kept.
            videoView.setVisibility(View.GONE);
            imageView.setVisibility(View.VISIBLE);
            progressBarMp4.setVisibility(View.GONE);
            Glide.with(this).load(pageModel.getPageFullSizeUrl()).diskCacheStrategy(DiskCacheStrategy.ALL).into(imageView);
        }
    }
}
