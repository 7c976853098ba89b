/*
 * Builds a media control bar for a VideoView that streams a given URL, shows a spinner until the
 * video is prepared, and then starts looping playback. Once the video is prepared, a delayed
 * runnable hides the spinner. It then either starts playback from the beginning or, when a stored
 * .mp4 URL is present, resumes from the audio player service's position and stops that service. A
 * buffering listener keeps the shared Cache.playNotifycation flag in step with playback, stops the
 * audio service early in playback and broadcasts a completion action near the end. A top-right
 * button switches the activity between portrait and landscape and hides or shows the ad layout.
 */
package calrivo.hungkimminhcorp.Widget;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.ActivityInfo;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Handler;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.MediaController;
import android.widget.RelativeLayout;
import android.widget.VideoView;

import calrivo.hungkimminhcorp.MediaPlayer.Audio_Book;
import calrivo.hungkimminhcorp.MediaPlayer.Media_Player_Service_HubApp;
import calrivo.hungkimminhcorp.ProgressBar.ProgressWheel;
import calrivo.hungkimminhcorp.R;
import calrivo.hungkimminhcorp.Utils.Cache;

public class VideoController extends MediaController {

    /**
     * Self reference so the anonymous listeners below can reach this controller; it is assigned
     * during field initialisation, which runs before the constructor body and its setAnchorView
     * call.
     */
    MediaController mediaController = this;
    Activity activity;
    Context mContext;
    MediaPlayer mediaPlayer;
    RelativeLayout relaAdsMob;
    VideoView mVideoView;
    String mUrlVideo;
    ProgressWheel mProWhe;
    FrameLayout.LayoutParams frameParams;
    private ImageView fullScreenBtn;
    /**
     * Static, so the full-screen state outlives any one controller and decides which icon a new
     * controller's button starts with.
     */
    public static boolean full = false;
    SharedPreferences sp;
    SharedPreferences.Editor editor;

    /**
     * True makes the prepared video start from its own beginning; false lets it resume from the
     * audio service position. The delayed runnable reads it when it runs, so setIsItemFirst still
     * counts until then.
     */
    boolean mIsItemFirst;

    public VideoController(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public VideoController(Context context, boolean useFastForward) {
        super(context, useFastForward);
    }

    public VideoController(final Context context, Activity activity, final VideoView videoView, RelativeLayout mrelaAdsMob, final ProgressWheel proWhe, String urlVideo, boolean isItemFirst) {
        super(context);
        this.activity = activity;

        // mContext must be set before the setAnchorView call below, because the overridden
        // setAnchorView builds the full-screen ImageView from it.
        mContext = context;
        relaAdsMob = mrelaAdsMob;
        mVideoView = videoView;
        mUrlVideo = urlVideo;

        mProWhe = proWhe;
        mProWhe.setVisibility(View.VISIBLE);
        mProWhe.spin();
        // Preferences file holding Cache.MEDIA_URL, which is read once the video is prepared and
        // cleared once the audio service is stopped.
        sp = mContext.getSharedPreferences("MyFileRef", Context.MODE_PRIVATE);

        mIsItemFirst = isItemFirst;

        // Calls the override further down, which also adds the full-screen button; each call adds
        // another button.
        setAnchorView(videoView);
        setMediaPlayer(videoView);
        setSystemUiVisibility(SYSTEM_UI_FLAG_VISIBLE);
        setPadding(0, 0, 0, 0);

        Uri video = Uri.parse(mUrlVideo);
        videoView.setMediaController(this);
        videoView.setVideoURI(video);
        videoView.requestFocus();
        // VideoView records this start request and plays once prepared; the OnPreparedListener
        // then turns on looping and schedules its own start.
        videoView.start();


        videoView
                .setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
                    @Override
                    public void onPrepared(MediaPlayer mp) {
                        mp.setLooping(true);
                        // The Handler is bound to the looper of the thread running onPrepared, and
                        // the runnable runs 300 ms later on that thread.
                        final Handler handler = new Handler();
                        final MediaPlayer finalMp = mp;
                        Runnable r = new Runnable() {
                            public void run() {
                                proWhe.stopSpinning();
                                proWhe.setVisibility(View.GONE);
                                videoView.setVisibility(View.VISIBLE);

                                // Keeps the prepared player in the field; getCurrentPosition reads
                                // from the VideoView instead.
                                mediaPlayer = finalMp;
                                if (finalMp != null) {
                                    Log.e("mIsItemFirst", mIsItemFirst + "");
                                    if (mIsItemFirst) {
                                        try {
                                            finalMp.start();
                                        } catch (IllegalStateException e1) {
                                            e1.printStackTrace();
                                        }
                                    } else {
                                        if (!TextUtils.isEmpty(sp.getString(Cache.MEDIA_URL, ""))
                                                && sp.getString(Cache.MEDIA_URL, "").indexOf(".mp4") > 0) {
                                            // Reads the position of the player held by the audio
                                            // service, so this seek must come before the
                                            // stopService call below.
                                            finalMp.seekTo(Media_Player_Service_HubApp.getMp().getCurrentPosition());
                                            finalMp.start();

                                            // Clearing the URL makes a later prepare take the
                                            // seekTo(1) branch.
                                            editor = sp.edit();
                                            editor.putString(Cache.MEDIA_URL, "");
                                            editor.apply();

                                            final Intent intentServiceStop = new Intent(mContext, Media_Player_Service_HubApp.class);
                                            mContext.stopService(intentServiceStop);
                                        } else {
                                            finalMp.seekTo(1);
                                            finalMp.start();
                                        }

                                        // The buffering listener below writes this flag; true
                                        // means the last buffering update saw the player not
                                        // playing, so the video is started and then paused
                                        // straight away.
                                        if (Cache.playNotifycation) {
                                            finalMp.pause();
                                        }
                                    }
                                    // MediaController timeouts are in milliseconds, so 2000000
                                    // keeps the bar up for about 33 minutes unless it is hidden.
                                    mediaController.show(2000000);
                                }
                            }
                        };
                        handler.postDelayed(r, 300);

                        // Each buffering update recomputes the shared flag and checks two position
                        // windows, in milliseconds.
                        mp.setOnBufferingUpdateListener(new MediaPlayer.OnBufferingUpdateListener() {
                            @Override
                            public void onBufferingUpdate(MediaPlayer mp, int percent) {
                                if (mp.isPlaying()) {
                                    Cache.playNotifycation = false;
                                } else {
                                    Cache.playNotifycation = true;
                                }
                                // Matches updates that arrive between 1.6 s and 2.4 s of playback,
                                // for example at 2000 ms. It stops the audio service and clears
                                // the stored URL, possibly more than once inside that window.
                                if (mp.getCurrentPosition() < 2400 && mp.getCurrentPosition() > 1600) {

                                    Intent intentServiceStop = new Intent(mContext, Media_Player_Service_HubApp.class);
                                    mContext.stopService(intentServiceStop);

                                    editor = sp.edit();
                                    editor.putString(Cache.MEDIA_URL, "");
                                    editor.apply();

                                }

                                // Any update in the last 900 ms, for example at 9200 of a 10000 ms
                                // video, broadcasts ACTION_COMPLETE_AUDIO; because the player
                                // loops, this can repeat on later passes.
                                if (mp.getCurrentPosition() >= mp.getDuration() - 900) {
                                    Log.e("videoController", "setOnCompletionListener");
                                    Intent intent = new Intent();
                                    intent.setAction(Audio_Book.ACTION_COMPLETE_AUDIO);
                                    mContext.sendBroadcast(intent);
                                }
                            }
                        });
                    }
                });

        // This bottom padding of 250 stays until the first full-screen toggle, which sets it back
        // to 0 in both directions.
        setPadding(0, 0, 0, 250);
    }

    /**
     * Reads the VideoView rather than the stored mediaPlayer, so it works before the prepared
     * runnable has run.
     */
    public int getCurrentPosition(){
        return mVideoView.getCurrentPosition();
    }

    public void setIsItemFirst(boolean isItemFirst){
        mIsItemFirst = isItemFirst;
    }

    @Override
    public void setAnchorView(View view) {
        super.setAnchorView(view);
        // Margins are in pixels; the button sits at the top right of the controller frame.
        frameParams = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.WRAP_CONTENT, FrameLayout.LayoutParams.WRAP_CONTENT);
        frameParams.gravity = Gravity.TOP | Gravity.RIGHT;
        frameParams.setMargins(12, 14, 20, 12);
        View v = AddFullScreenBtn(mediaController);// full-screen toggle button
        addView(v, frameParams);
    }

    @Override
    public void hide() {
        super.hide();
    }

    @Override
    public void show() {
        // Any show() without a timeout uses the same 2000000 ms timeout as after preparation.
        super.show(2000000);
    }

    /**
     * Builds the button with the icon that matches the static full flag. The click handler changes
     * that flag, the icon, the requested orientation and the ad layout visibility together.
     */
    private View AddFullScreenBtn(final MediaController mc) {
        fullScreenBtn = new ImageView(mContext);
        if (full) {
            fullScreenBtn.setImageResource(R.drawable.ic_exit_full_screen);
        } else {
            fullScreenBtn.setImageResource(R.drawable.ic_full_screen);
        }

        fullScreenBtn.setOnClickListener(new View.OnClickListener() {

            public void onClick(View v) {

                if (full) {
                    fullScreenBtn.setImageResource(R.drawable.ic_full_screen);
                    // relaAdsMob may be null, so both visibility changes are guarded.
                    activity.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
                    full = false;
                    if (relaAdsMob != null) {
                        relaAdsMob.setVisibility(View.VISIBLE);
                    }

                    mediaController.setPadding(0, 0, 0, 0);

                } else {
                    fullScreenBtn.setImageResource(R.drawable.ic_exit_full_screen);
                    activity.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
                    full = true;

                    mediaController.setPadding(0, 0, 0, 0);
                    // Shows the controller with a 2 ms timeout, then asks it to lay out and take
                    // focus again after the orientation request.
                    mc.show(2);
                    mc.requestLayout();
                    mc.refreshDrawableState();
                    mc.requestFocus();

                    if (!mVideoView.isPlaying()) {
                        mVideoView.pause();
                    }
                    if (relaAdsMob != null) {
                        relaAdsMob.setVisibility(View.GONE);

                    }


                }


            }


        });
        return fullScreenBtn;
    }


}
