/*
 * Plays one media URL at a time in a single static MediaPlayer, which the screens reach through
 * getMp, isMediaPlayerCreate and isCheckMediaPlay. onStartCommand resets the player and prepares
 * the URL asynchronously. onPrepared seeks to the requested time, starts playback, records the URL
 * in preferences, announces it and begins broadcasting progress every second. Controls arrive as
 * broadcasts registered in onCreate and are ignored until a URL is prepared. Completion and errors
 * stop the progress loop and are announced. onDestroy releases the player, so the next getMp
 * builds a new one.
 */
package calrivo.hungkimminhcorp.MediaPlayer;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.media.MediaPlayer;
import android.os.Build;
import android.os.Handler;
import android.os.IBinder;
import android.os.Looper;
import android.support.v4.app.NotificationCompat;
import android.text.TextUtils;
import android.util.Log;
import android.widget.RemoteViews;

import java.util.LinkedHashSet;
import java.util.Locale;
import java.util.Set;

import calrivo.hungkimminhcorp.MainActivity;
import calrivo.hungkimminhcorp.R;
import calrivo.hungkimminhcorp.Utils.Cache;
import calrivo.hungkimminhcorp.Utils.Utilities;

/**
 * Plays a page's audio in the background. It is started with the "MEDIA_URL" to play (and
 * "bookId", "positionPlay", "IS_YOUTUBE_LINK"), takes the ACTION_* broadcasts of the player
 * screens and their notification, and tells the screens back when the media is prepared, how far
 * it has played, when it completes and when it fails. While the main screen shows, MainActivity's
 * footer is told too when the media is prepared and when it completes. While it plays it keeps an
 * ongoing notification whose buttons reach NotifycationReceiver_HubApp.
 */
public class Media_Player_Service_HubApp extends Service implements MediaPlayer.OnPreparedListener,
        MediaPlayer.OnCompletionListener, MediaPlayer.OnErrorListener {
    public static final String ACTION_PLAY_MP3 = "Media_Player_Service_HubApp.ACTION_PLAY_MP3";
    public static final String ACTION_PAUSE_MP3 = "Media_Player_Service_HubApp.ACTION_PAUSE_MP3";
    public static final String ACTION_FORWARD = "Media_Player_Service_HubApp.ACTION_FORWARD";
    public static final String ACTION_BACK_FORWARD = "Media_Player_Service_HubApp.ACTION_BACK_FORWARD";
    public static final String ACTION_START_PROGRESSBAR = "Media_Player_Service_HubApp.ACTION_START_PROGRESSBAR";
    public static final String ACTION_STOP_PROGRESSBAR = "Media_Player_Service_HubApp.ACTION_STOP_PROGRESSBAR";
    public static final String ACTION_STOP_FOREGROUND = "Media_Player_Service_HubApp.ACTION_STOP_FOREGROUND";
    public static final String ACTION_MAIN = "Media_Player_Service_HubApp.ACTION_MAIN";
    public static final String ACTION_MEDIA_PLAYER = "Media_Player_Service_HubApp.ACTION_MEDIA_PLAYER";
    /**
     * Actions for the notification's buttons, delivered to NotifycationReceiver_HubApp rather than
     * to this service's receiver.
     */
    private static final String ACTION_NOTIFY_PLAY = "hubapp.notifycation.congdongmarketervietnam.action.button.play";
    private static final String ACTION_NOTIFY_DELETE = "hubapp.notifycation.congdongmarketervietnam.action.delete";
    static final int NOTIFICATION_ID = 102;
    private static final String CHANNEL_ID = "player";
    /**
     * Forward and back jump 10 seconds.
     */
    private static final int SKIP_MILLIS = 10000;

    /**
     * Set when preparing or playing fails and cleared when a new URL starts, so screens can tell a
     * failed load from a pending one.
     */
    public static boolean IS_PREPARE_ERROR = false;
    private static MediaPlayer mp;
    /**
     * True from onPrepared until the next play, an error or onDestroy.
     */
    private static boolean mediaPlayerCreate;

    private final Handler handler = new Handler(Looper.getMainLooper());
    /**
     * Reschedules itself every 1000 ms on the main looper until removeCallbacks stops it.
     */
    private final Runnable progress = new Runnable() {
        @Override
        public void run() {
            sendProgress();
            handler.postDelayed(this, 1000);
        }
    };
    private String mediaUrl;
    private int positionPlay;

    private final BroadcastReceiver receiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            // Controls that arrive before a URL is prepared are dropped, since the player is idle
            // or still preparing.
            if (!mediaPlayerCreate) {
                return;
            }
            if (ACTION_PLAY_MP3.equals(action)) {
                getMp().start();
                showNotification();
            } else if (ACTION_PAUSE_MP3.equals(action)) {
                getMp().pause();
                showNotification();
            } else if (ACTION_FORWARD.equals(action)) {
                // Clamps to the end; for example, at 55000 of 60000 ms, forward seeks to 60000
                // rather than 65000.
                getMp().seekTo(Math.min(getMp().getCurrentPosition() + SKIP_MILLIS, getMp().getDuration()));
            } else if (ACTION_BACK_FORWARD.equals(action)) {
                // Clamps to the start; for example, at 4000 ms, back seeks to 0.
                getMp().seekTo(Math.max(getMp().getCurrentPosition() - SKIP_MILLIS, 0));
            } else if (ACTION_START_PROGRESSBAR.equals(action)) {
                // Pauses the progress broadcasts; ACTION_STOP_PROGRESSBAR resumes them after
                // seeking.
                handler.removeCallbacks(progress);
            } else if (ACTION_STOP_PROGRESSBAR.equals(action)) {
                int percent = intent.getIntExtra("getProgress", 0);
                // Converts the percent to milliseconds in long arithmetic so the product cannot
                // overflow; for example, 25 percent of 200000 ms seeks to 50000.
                getMp().seekTo((int) ((long) getMp().getDuration() * percent / 100));
                handler.removeCallbacks(progress);
                // Removing any pending run before posting keeps a single loop running.
                handler.post(progress);
            } else if (ACTION_STOP_FOREGROUND.equals(action)) {
                // Leaves the foreground state and removes the notification without pausing the
                // player.
                stopForeground(true);
            } else if (ACTION_MEDIA_PLAYER.equals(action)) {
                showNotification();
            }
        }
    };

    /** The shared player; an idle one until a URL is played. */
    public static synchronized MediaPlayer getMp() {
        // Created lazily and kept static, so the screens and this service see the same instance;
        // synchronized so two callers cannot each create one.
        if (mp == null) {
            mp = new MediaPlayer();
        }
        return mp;
    }

    /** Whether a URL has been prepared and can be played. */
    public static boolean isMediaPlayerCreate() {
        return mediaPlayerCreate;
    }

    /** Whether the player is playing now. */
    public static boolean isCheckMediaPlay() {
        // Returns false until a URL is prepared, without asking the player.
        return mediaPlayerCreate && getMp().isPlaying();
    }

    @Override
    public void onCreate() {
        super.onCreate();
        IntentFilter filter = new IntentFilter();
        for (String action : new String[]{ACTION_PLAY_MP3, ACTION_PAUSE_MP3, ACTION_FORWARD, ACTION_BACK_FORWARD,
                ACTION_START_PROGRESSBAR, ACTION_STOP_PROGRESSBAR, ACTION_STOP_FOREGROUND, ACTION_MEDIA_PLAYER}) {
            filter.addAction(action);
        }
        // Registered once per service instance and unregistered in onDestroy.
        Utilities.registerOwnReceiver(this, receiver, filter);
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        // A null intent or a missing URL leaves the current playback untouched.
        String url = intent == null ? null : intent.getStringExtra("MEDIA_URL");
        if (!TextUtils.isEmpty(url)) {
            play(url, intent.getIntExtra("positionPlay", 0));
        }
        // The system does not recreate the service after killing it, so playback comes back only
        // with a new start.
        return START_NOT_STICKY;
    }

    private void play(String url, int position) {
        mediaUrl = url;
        positionPlay = position;
        // Cleared before preparing, so controls and callers treat the player as not ready until
        // onPrepared runs.
        mediaPlayerCreate = false;
        IS_PREPARE_ERROR = false;
        handler.removeCallbacks(progress);
        MediaPlayer player = getMp();
        try {
            // reset returns the player to the idle state that setDataSource needs, even if it was
            // playing another URL.
            player.reset();
            player.setOnPreparedListener(this);
            player.setOnCompletionListener(this);
            player.setOnErrorListener(this);
            player.setDataSource(url);
            player.prepareAsync();
        } catch (Exception e) {
            Log.e("Media_Player_Service", "" + e);
            // A failure to set the source is reported the same way as an asynchronous prepare
            // error.
            onError(player, MediaPlayer.MEDIA_ERROR_UNKNOWN, 0);
        }
    }

    @Override
    public void onPrepared(MediaPlayer player) {
        mediaPlayerCreate = true;
        // A time of zero starts at the beginning without seeking.
        if (positionPlay > 0) {
            player.seekTo(positionPlay);
        }
        player.start();
        // Recorded only after preparing succeeds, so ViewPagerAdapter_AudioBook's same-URL check
        // matches only a URL that loaded.
        getSharedPreferences("MyFileRef", MODE_PRIVATE).edit().putString(Cache.MEDIA_URL, mediaUrl).apply();
        // Audio_Book, FormatsViewPage and Media_Player_HubApp are each told; actions with equal
        // names are sent only once.
        broadcast(Audio_Book.ACTION_PREPARED, FormatsViewPage.ACTION_PREPARED, Media_Player_HubApp.ACTION_PREPARED);
        // The main screen is told only while MainActivity.isExits is set.
        if (MainActivity.isExits) {
            sendBroadcast(new Intent(MainActivity.ACTION_PREPARED_MAIN));
        }
        handler.post(progress);
        showNotification();
    }

    @Override
    public void onCompletion(MediaPlayer player) {
        handler.removeCallbacks(progress);
        // One last update after the loop stops, so the screens show the final position.
        sendProgress();
        broadcast(Audio_Book.ACTION_COMPLETE_AUDIO, FormatsViewPage.ACTION_COMPLETE_AUDIO,
                Media_Player_HubApp.ACTION_COMPLETION_LISTENER);
        if (MainActivity.isExits) {
            sendBroadcast(new Intent(MainActivity.ACTION_COMPLETION_LISTENER_MAIN));
        }
    }

    @Override
    public boolean onError(MediaPlayer player, int what, int extra) {
        mediaPlayerCreate = false;
        IS_PREPARE_ERROR = true;
        handler.removeCallbacks(progress);
        broadcast(Audio_Book.ACTION_ERROR_PREPARE_AUDIO_BOOK, Media_Player_HubApp.ACTION_ERROR_PREPARE,
                MainActivity.ACTION_ERROR_PREPARE_MAIN);
        // Returning true marks the error as handled, so MediaPlayer does not call onCompletion
        // afterwards.
        return true;
    }

    /** Sends each distinct action once: the screens that share a name get one broadcast. */
    private void broadcast(String... actions) {
        // LinkedHashSet drops duplicate actions and keeps the given order.
        Set<String> distinct = new LinkedHashSet<>();
        for (String action : actions) {
            distinct.add(action);
        }
        for (String action : distinct) {
            sendBroadcast(new Intent(action));
        }
    }

    private static String label(int millis) {
        int seconds = millis / 1000;
        // Minutes and zero-padded seconds; for example, 125400 ms gives "2:05".
        return String.format(Locale.US, "%d:%02d", seconds / 60, seconds % 60);
    }

    private void sendProgress() {
        MediaPlayer player = getMp();
        int duration = player.getDuration();
        int current = player.getCurrentPosition();
        Set<String> actions = new LinkedHashSet<>();
        actions.add(Audio_Book.ACTION_UPDATE_UI);
        actions.add(FormatsViewPage.ACTION_UPDATE_UI);
        actions.add(Media_Player_HubApp.ACTION_UPDATE_UI);
        for (String action : actions) {
            Intent intent = new Intent(action);
            intent.putExtra("songTotalDurationLabel", label(duration));
            intent.putExtra("songCurrentDurationLabel", label(current));
            // Percent of the duration in long arithmetic; for example, 30000 of 120000 ms gives
            // 25, and a zero or negative duration gives 0.
            intent.putExtra("progress", duration > 0 ? (int) ((long) current * 100 / duration) : 0);
            sendBroadcast(intent);
        }
    }

    private PendingIntent button(String action, int requestCode) {
        Intent intent = new Intent(this, NotifycationReceiver_HubApp.class).setAction(action);
        // A fixed request code per button keeps the two PendingIntents apart. FLAG_UPDATE_CURRENT
        // replaces an existing one's extras, and newer Android versions require a mutability flag
        // such as FLAG_IMMUTABLE.
        return PendingIntent.getBroadcast(this, requestCode, intent, PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);
    }

    private void showNotification() {
        NotificationManager manager = (NotificationManager) getSystemService(NOTIFICATION_SERVICE);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            // Creating a channel that already exists has no further effect, so this runs on every
            // update.
            manager.createNotificationChannel(new NotificationChannel(CHANNEL_ID, getString(R.string.app_name),
                    NotificationManager.IMPORTANCE_LOW));
        }
        RemoteViews view = new RemoteViews(getPackageName(), R.layout.player_big_notification);
        view.setTextViewText(R.id.txtBookName, Cache.bookName);
        view.setImageViewResource(R.id.imgCover, R.drawable.ic_logo_epapersamart_notify);
        view.setImageViewResource(R.id.imgDeleteNotify, R.drawable.ic_delete_while);
        if (Cache.bitmapCoverBook != null) {
            view.setImageViewBitmap(R.id.player_album_art, Cache.bitmapCoverBook);
        }
        // The button shows pause while playing and play otherwise, and it is redrawn on each call.
        view.setImageViewResource(R.id.imgPlayNoti, getMp().isPlaying() ? R.drawable.ic_action_pause : R.drawable.ic_action_play);
        view.setOnClickPendingIntent(R.id.imgPlayNoti, button(ACTION_NOTIFY_PLAY, 1));
        view.setOnClickPendingIntent(R.id.imgDeleteNotify, button(ACTION_NOTIFY_DELETE, 2));
        Notification notification = new NotificationCompat.Builder(this, CHANNEL_ID)
                .setSmallIcon(R.drawable.ic_logo_epapersmart)
                .setOngoing(true)
                .setContent(view)
                .setCustomBigContentView(view)
                .build();
        // Each call replaces the notification with the same id and keeps the service in the
        // foreground.
        startForeground(NOTIFICATION_ID, notification);
    }

    @Override
    public void onDestroy() {
        handler.removeCallbacks(progress);
        // Matches the registration made in onCreate.
        unregisterReceiver(receiver);
        mediaPlayerCreate = false;
        if (mp != null) {
            mp.release();
            // Setting it to null lets getMp build a new player for a later start.
            mp = null;
        }
        stopForeground(true);
        super.onDestroy();
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }
}
