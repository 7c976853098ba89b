// Stand-in for the YouTube Android Player API (not served here): a view whose player streams
// nothing; it logs each call and reports it to the listeners as the real player's events.
package com.google.android.youtube.player;

import android.content.Context;
import android.util.AttributeSet;
import android.util.Log;
import android.widget.FrameLayout;

public class YouTubePlayerView extends FrameLayout implements YouTubePlayer.Provider {
    public YouTubePlayerView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public void initialize(String developerKey, YouTubePlayer.OnInitializedListener listener) {
        listener.onInitializationSuccess(this, new StandInPlayer(), false);
    }

    private static class StandInPlayer implements YouTubePlayer {
        private PlaybackEventListener playback;
        private PlayerStateChangeListener state;
        private int positionMillis;

        private void report(String call) {
            Log.i("YouTubePlayer", call);
        }

        @Override
        public void cueVideo(String videoId, int timeMillis) {
            report("cueVideo " + videoId + " " + timeMillis);
            positionMillis = timeMillis;
            if (state != null) {
                state.onLoaded(videoId);
            }
        }

        @Override
        public void loadVideo(String videoId, int timeMillis) {
            report("loadVideo " + videoId + " " + timeMillis);
            positionMillis = timeMillis;
            if (state != null) {
                state.onLoaded(videoId);
                state.onVideoStarted();
            }
            if (playback != null) {
                playback.onPlaying();
            }
        }

        @Override
        public void pause() {
            report("pause");
            if (playback != null) {
                playback.onPaused();
            }
        }

        @Override
        public void release() {
            report("release");
        }

        @Override
        public int getCurrentTimeMillis() {
            return positionMillis;
        }

        @Override
        public void setPlaybackEventListener(PlaybackEventListener listener) {
            playback = listener;
        }

        @Override
        public void setPlayerStateChangeListener(PlayerStateChangeListener listener) {
            state = listener;
        }
    }
}
