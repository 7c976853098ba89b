/*
 * Plays one PageModel's video in a YouTubePlayerView and, at the same time, asks a
 * YouTubeUriExtractor for that video's stream files, keeping the URL of the first 3gp file in
 * strLinkMp3Youtube. onCreate reads the intent, wires the back image and the optional HTML text
 * dialog, and starts extraction. onResume initializes the player only while yPlayer is null; on
 * later resumes it reloads the video at Media_Player_Service_HubApp's current position if the
 * "MyFileRef" preferences still hold a media URL. Buffering, the back key and the back image each
 * stop that service and blank Cache.MEDIA_URL. The static Cache.playNotifycation is shared state:
 * when true, buffering pauses the player, and the back image and onDestroy reset it.
 */
package calrivo.hungkimminhcorp.MediaPlayer;

import android.app.Dialog;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.support.v7.app.AlertDialog;
import android.text.TextUtils;
import android.util.Log;
import android.util.SparseArray;
import android.view.KeyEvent;
import android.view.View;
import android.view.WindowManager;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageView;

import com.google.android.youtube.player.YouTubeBaseActivity;
import com.google.android.youtube.player.YouTubeInitializationResult;
import com.google.android.youtube.player.YouTubePlayer;
import com.google.android.youtube.player.YouTubePlayerView;

import calrivo.hungkimminhcorp.Model.PageModel;
import calrivo.hungkimminhcorp.R;
import calrivo.hungkimminhcorp.Utils.Cache;
import calrivo.hungkimminhcorp.Utils.Utilities;
import calrivo.hungkimminhcorp.youtube.YouTubeUriExtractor;
import calrivo.hungkimminhcorp.youtube.YtFile;

/**
 * Activity that plays the PageModel's video in a YouTubePlayerView. It also looks up a 3gp stream
 * URL for the same video. Leaving through the back image or the back key stops
 * Media_Player_Service_HubApp and clears the saved media URL.
 */
public class View_Youtube extends YouTubeBaseActivity  {
    /**
     * Initialized in onResume, not in onCreate; the player object arrives later through the
     * initialization callback.
     */
    YouTubePlayerView youTubePlayerView;
    /**
     * URL of the first 3gp stream the extractor reports; empty until the callback runs, reset to
     * empty when the callback gets a null map, and left unchanged when no 3gp file is found.
     */
    String strLinkMp3Youtube = "";
    /**
     * Stays null until initialization succeeds without restore; onResume uses the null check to
     * choose between initializing and reloading.
     */
    YouTubePlayer yPlayer = null;
    PageModel pageModel;
    ImageView imgText, imgBack;
    /**
     * Set to true right before finish() on both exit paths.
     */
    boolean isFinish = false;
    SharedPreferences sp;
    /**
     * Re-obtained from sp before each write instead of being kept open.
     */
    SharedPreferences.Editor editor;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.layout_view_youtube);
        // Fullscreen is requested on the window after the content view is set.
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);
        // The same preference file is read in onResume to decide whether to resume from the
        // service's position.
        sp = getSharedPreferences("MyFileRef", MODE_PRIVATE);
        Cache.ViewType = 3;
        // The intent must carry a PageModel under FormatsViewPage.PAGER_MODEL; without it
        // pageModel is null and the getVideoUrl call below throws.
        pageModel = (PageModel) getIntent().getSerializableExtra(FormatsViewPage.PAGER_MODEL);
        youTubePlayerView = (YouTubePlayerView) findViewById(R.id.youtubeplayerview);
        imgText = (ImageView)findViewById(R.id.imgText);
        imgBack = (ImageView)findViewById(R.id.imgBack);
        // Exit path: clears the notification flag, stops the background media service and blanks
        // the saved media URL before closing, so a later onResume elsewhere sees no URL to resume
        // from.
        imgBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Cache.playNotifycation = false;
                isFinish = true;
                Intent intentServiceStop = new Intent(View_Youtube.this, Media_Player_Service_HubApp.class);
                stopService(intentServiceStop);
                editor = sp.edit();
                editor.putString(Cache.MEDIA_URL, "");
                // commit writes synchronously, so the blank URL is stored before finish() runs.
                editor.commit();

                finish();
            }
        });
        // The anonymous subclass receives the extracted files as a SparseArray keyed by itag.
        YouTubeUriExtractor ytEx = new YouTubeUriExtractor(getApplicationContext()) {
            @Override
            public void onUrisAvailable(String videoId, String videoTitle, SparseArray<YtFile> ytFiles) {
                if (ytFiles != null) {

                    YtFile ytFileFound = null;

                    // SparseArray keeps keys in ascending order, so the lowest-keyed 3gp file
                    // wins: with 3gp entries under keys 5 and 9, the loop stops at 5.
                    for(int i = 0, itag; i < ytFiles.size(); i++) {
                        itag = ytFiles.keyAt(i);
                        // ytFile represents one file with its url and meta data
                        YtFile ytFile = ytFiles.get(itag);
                        if (ytFile.getMeta().getExt().equals("3gp")) {
                            ytFileFound = ytFile;
                            break;
                        }
                    }

                    // With no 3gp entry the field keeps its earlier value, which is empty on first
                    // extraction.
                    if (ytFileFound != null) {
                        strLinkMp3Youtube = ytFileFound.getUrl();
                    }

                }else {
                    strLinkMp3Youtube = "";
                }
            }
        };

        // Both options must be set before execute; WebM files are left out and the DASH manifest
        // is parsed.
        ytEx.setIncludeWebM(false);
        ytEx.setParseDashManifest(true);
        // Results come back through onUrisAvailable above, independently of player initialization
        // in onResume.
        ytEx.execute(pageModel.getVideoUrl());

        // The text icon is made visible and clickable only when the page has HTML; otherwise it
        // keeps its layout visibility and gets no listener.
        if (!TextUtils.isEmpty(pageModel.getHTML())){
            imgText.setVisibility(View.VISIBLE);
            imgText.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // A new fullscreen dialog with a transparent background is built on every tap.
                    final Dialog dialog = new Dialog(View_Youtube.this, R.style.Dialog_Fullscreen );
                    dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
                    dialog.setContentView(R.layout.layout_text_page_item);
                    WebView webViewDialog = (WebView) dialog.findViewById(R.id.wvTextPage);
                    // This local imgBack belongs to the dialog and shadows the field; it only
                    // dismisses the dialog, leaving the activity and playback alone.
                    ImageView imgBack = (ImageView)dialog.findViewById(R.id.imgBack);
                    imgBack.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            dialog.dismiss();
                        }
                    });
                    setWebView(pageModel.getHTML(),webViewDialog);

                    dialog.show();
                }
            });
        }
    }

    /**
     * Wraps the HTML fragment in html and body tags and prepends a head whose CSS scales images
     * down to the view width and sets the Roboto font, then loads the result as UTF-8 text/html.
     */
    private void setWebView(String strHtml, WebView webView){

        String head = "<head> <style>img{display: inline;height: auto;max-width:   100%;}</style> "
                + "<style>body {font-family: 'Roboto';  }</style></head>";

        String htmlContent = "<html><body>";
        htmlContent = htmlContent + strHtml + "</body></html>";
        webView.setWebViewClient(new WebViewClient() {
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                // Returning false keeps every link navigation inside this WebView instead of
                // handing it to another app.
                return false;
            }
        });

        WebSettings webSettings = webView.getSettings();
        webSettings.setJavaScriptEnabled(true);
        // Text is drawn at 124 percent of normal size.
        webSettings.setTextZoom(124);
        webSettings.setSupportZoom(true);
        webSettings.setLayoutAlgorithm(WebSettings.LayoutAlgorithm.SINGLE_COLUMN);
        // A null base URL leaves relative links and images in the HTML with nothing to resolve
        // against.
        webView.loadDataWithBaseURL(null,head +  htmlContent, "text/html","UTF-8",null);
    }
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Only the first back press (repeat count 0) runs the teardown; held-key repeats do not.
        // Unlike the back image, this path leaves Cache.playNotifycation as it is, and onDestroy
        // resets it.
        if ((keyCode == KeyEvent.KEYCODE_BACK)
                && event.getRepeatCount() == 0) {
            isFinish = true;
            Intent intentServiceStop = new Intent(View_Youtube.this,
                    Media_Player_Service_HubApp.class);
            stopService(intentServiceStop);
            editor = sp.edit();
            editor.putString(Cache.MEDIA_URL, "");
            editor.commit();
            finish();

        }
        // Every key, back included, is still passed to the superclass after the teardown.
        return super.onKeyDown(keyCode, event);
    }

    @Override
    protected void onPause() {
        super.onPause();
    }

    @Override
    protected void onResume() {
        super.onResume();
        Log.e("onResume", "onResume view_Youtube");
        // A null yPlayer means initialization has not yet succeeded, so it is requested again with
        // Cache.KEY_YOUTUBE on each resume until it does.
        if (yPlayer == null) {
            youTubePlayerView.initialize(Cache.KEY_YOUTUBE, new YouTubePlayer.OnInitializedListener() {
                @Override
                public void onInitializationSuccess(YouTubePlayer.Provider provider, final YouTubePlayer youTubePlayer, boolean b) {
                    // b is the API's wasRestored flag; the video is loaded from position 0 only on
                    // a fresh, non-restored player, and a restored player is not stored in
                    // yPlayer.
                    if (!b) {
                        Log.e("khoi tao youtube", "khoi tao youtube");
                        yPlayer =  youTubePlayer;
                        // loadVideo needs the bare video id, which Utilities.getVideoId derives
                        // from the page's URL.
                        yPlayer.loadVideo(Utilities.getVideoId(pageModel.getVideoUrl()), 0);
                        yPlayer.setPlaybackEventListener(new YouTubePlayer.PlaybackEventListener() {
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

                                // Each buffering event pauses the player when the shared
                                // notification flag is set, then stops the background service and
                                // blanks the saved URL.
                                if (Cache.playNotifycation) {
                                    yPlayer.pause();
                                }

                                Intent intentServiceStop = new Intent(View_Youtube.this,
                                        Media_Player_Service_HubApp.class);
                                stopService(intentServiceStop);

                                editor = sp.edit();
                                editor.putString(Cache.MEDIA_URL, "");
                                // apply writes asynchronously, unlike the commit used on the exit
                                // paths.
                                editor.apply();
                            }

                            @Override
                            public void onSeekTo(int i) {

                            }
                        });
                    }
                }

                @Override
                public void onInitializationFailure(YouTubePlayer.Provider provider, YouTubeInitializationResult youTubeInitializationResult) {
                    // Three outcomes: SERVICE_INVALID and SERVICE_DISABLED show an update or
                    // install message and then open the YouTube app's Play Store page; any other
                    // result shows a generic error and only closes the screen.
                    if (youTubeInitializationResult == YouTubeInitializationResult.SERVICE_INVALID) {
                        AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(View_Youtube.this);
                        alertDialogBuilder.setMessage(getText(R.string.update_youtube));
                        alertDialogBuilder.setCancelable(true);

                        // chờ 3s rồi mở app you tube
                        new Handler().postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                Uri uri = Uri.parse("market://details?id=com.google.android.youtube");
                                Intent intent = new Intent(Intent.ACTION_VIEW, uri);
                                startActivity(intent);
                                finish();
                            }
                        }, 3000);

                        AlertDialog alertDialog = alertDialogBuilder.create();
                        alertDialog.show();
                    } else if (youTubeInitializationResult == YouTubeInitializationResult.SERVICE_DISABLED) {
                        AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(View_Youtube.this);
                        alertDialogBuilder.setMessage(getText(R.string.install_youtube));
                        alertDialogBuilder.setCancelable(true);

                        // chờ 3s rồi mở app you tube
                        new Handler().postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                Uri uri = Uri.parse("market://details?id=com.google.android.youtube");
                                Intent intent = new Intent(Intent.ACTION_VIEW, uri);
                                startActivity(intent);
                                finish();
                            }
                        }, 3000);

                        AlertDialog alertDialog = alertDialogBuilder.create();
                        alertDialog.show();
                    } else {
                        AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(View_Youtube.this);
                        alertDialogBuilder.setMessage(getText(R.string.error_youtube));
                        alertDialogBuilder.setCancelable(true);

                        // chờ 3s rồi đóng màn hình
                        new Handler().postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                finish();
                            }
                        }, 3000);

                        AlertDialog alertDialog = alertDialogBuilder.create();
                        alertDialog.show();
                    }

                }
            });
        } else {
            // On a resume with an existing player, the video is reloaded only while a saved media
            // URL is present, starting at the service player's current position in milliseconds;
            // an empty URL leaves the player untouched.
            if (!TextUtils.isEmpty(sp.getString(Cache.MEDIA_URL, ""))) {
                yPlayer.loadVideo(Utilities.getVideoId(pageModel.getVideoUrl()), Media_Player_Service_HubApp.getMp().getCurrentPosition());
                // The listener is replaced with one identical to the first-load listener, so
                // buffering again stops the service and clears the URL.
                yPlayer.setPlaybackEventListener(new YouTubePlayer.PlaybackEventListener() {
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
                            yPlayer.pause();
                        }

                        Intent intentServiceStop = new Intent(View_Youtube.this,
                                Media_Player_Service_HubApp.class);
                        stopService(intentServiceStop);

                        editor = sp.edit();
                        editor.putString(Cache.MEDIA_URL, "");
                        editor.apply();
                    }

                    @Override
                    public void onSeekTo(int i) {

                    }
                });
            }
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Resets the shared flag so later buffering elsewhere does not pause on its account.
        Cache.playNotifycation = false;
    }
}
