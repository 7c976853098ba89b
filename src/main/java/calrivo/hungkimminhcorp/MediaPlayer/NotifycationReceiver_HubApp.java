/*
 * Handles broadcasts from the player notification's buttons. Each call rebuilds the custom
 * RemoteViews notification with id 102 and points its tap intent at the screen chosen by
 * Cache.ViewType, using the book list and the page loaded from files through Utilities. The play
 * action toggles the service's shared MediaPlayer and shows the matching icon. The delete action
 * cancels the notification, pauses and stops the service, and stores AUDIO as true with an empty
 * MEDIA_URL. Both actions then broadcast ACTION_NOTIFY_RECEIVER so the player screens can refresh,
 * and delete also tells the service to stop running in the foreground.
 */
package calrivo.hungkimminhcorp.MediaPlayer;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.os.Build;
import android.support.v4.app.NotificationCompat;
import android.util.Log;
import android.widget.RemoteViews;

import java.util.ArrayList;

import calrivo.hungkimminhcorp.Model.BookModel;
import calrivo.hungkimminhcorp.Model.PageModel;
import calrivo.hungkimminhcorp.R;
import calrivo.hungkimminhcorp.Utils.Cache;
import calrivo.hungkimminhcorp.Utils.Utilities;

public class NotifycationReceiver_HubApp extends BroadcastReceiver {
    /**
     * Both fields are reassigned on every onReceive, so nothing is carried over between
     * broadcasts.
     */
    SharedPreferences sp;
    SharedPreferences.Editor editor;

    @Override
    public void onReceive(Context context, Intent intent) {
        Log.e("onReceive", "onReceive");
        RemoteViews notificationView = new RemoteViews(context.getPackageName(), R.layout.player_big_notification);
        sp = context.getSharedPreferences("MyFileRef", Context.MODE_PRIVATE);
        ArrayList<BookModel> arrBook = (ArrayList<BookModel>) Utilities.loadListFromFile(context, "OBJECT_BOOK");
        PageModel pageModel = (PageModel) Utilities.loadListFromFile(context, Cache.OBJECT_PAGE);
        Intent sendActivityIntent = null;
        // ViewType 1 opens Media_Player_HubApp with the book at the saved VITRI_BAI index, 2 opens
        // Audio_Book, and 3 opens FormatsViewPage with the saved page; any other value leaves the
        // intent null.
        if (Cache.ViewType == 1) {
            sendActivityIntent = new Intent(context, Media_Player_HubApp.class);
            sendActivityIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
            sendActivityIntent.putExtra("main", "main");
            int pos = sp.getInt(Cache.VITRI_BAI, 0);
            // The bounds check skips the extra when the index is out of range; for example, 3
            // books with pos 3 adds no bookModel.
            if (arrBook != null && arrBook.size() > pos ) {
                sendActivityIntent.putExtra("bookModel", arrBook.get(pos));
            }
        } else if (Cache.ViewType == 2) {
            sendActivityIntent = new Intent(context, Audio_Book.class);
            sendActivityIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
            sendActivityIntent.putExtra("isMain", true);
        } else if (Cache.ViewType == 3) {
            sendActivityIntent = new Intent(context, FormatsViewPage.class);
            sendActivityIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
            sendActivityIntent.putExtra("isMainFor", true);
            sendActivityIntent.putExtra(FormatsViewPage.PAGER_MODEL, pageModel);

        }
        // Request code 0 with FLAG_UPDATE_CURRENT means each rebuild replaces the extras of the
        // same pending intent instead of creating a new one.
        PendingIntent pendingActivityIntent = PendingIntent.getActivity(context, 0, sendActivityIntent, PendingIntent.FLAG_UPDATE_CURRENT);
        Notification notification = new NotificationCompat.Builder(context)
                .setSmallIcon(R.drawable.ic_logo_epapersmart)
                .setOngoing(true).setAutoCancel(false)
                .setColor(Color.parseColor("#429fd8"))
                .setContentIntent(pendingActivityIntent)
                .build();
        // bigContentView is set only from API 16 on. The same RemoteViews backs both layouts, so
        // the image and text calls below change both before notify.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
            notification.bigContentView = notificationView;
        }
        notification.contentView = notificationView;
        NotificationManager notificationmanager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        notificationView.setImageViewResource(R.id.imgDeleteNotify, R.drawable.ic_delete_while);
        notificationView.setImageViewResource(R.id.imgCover, R.drawable.ic_logo_epapersamart_notify);
        notificationView.setImageViewBitmap(R.id.player_album_art, Cache.bitmapCoverBook);
        notificationView.setTextViewText(R.id.txtBookName, Cache.bookName);
        // playNotifycation set to true records a pause made from the notification; for example, a
        // running player is paused, the play icon is shown, and the flag becomes true.
        if (intent.getAction().equals("hubapp.notifycation.congdongmarketervietnam.action.button.play")) {
            Log.e("receiver play", "receiver play");
            if (Media_Player_Service_HubApp.getMp().isPlaying()) {
                Cache.playNotifycation = true;
                Media_Player_Service_HubApp.getMp().pause();
                notificationView.setImageViewResource(R.id.imgPlayNoti, R.drawable.ic_action_play);
                // notify comes after the icon change so the posted layout includes the new icon.
                notificationmanager.notify(Media_Player_Service_HubApp.NOTIFICATION_ID, notification);
            } else {
                Cache.playNotifycation = false;
                Media_Player_Service_HubApp.getMp().start();
                notificationView.setImageViewResource(R.id.imgPlayNoti, R.drawable.ic_action_pause);
                notificationmanager.notify(Media_Player_Service_HubApp.NOTIFICATION_ID, notification);
            }
            // The same broadcast goes to each player screen's action and to a plain
            // ACTION_NOTIFY_RECEIVER, whether playback was paused or resumed.
            Intent intentMediaPlayer = new Intent();
            intentMediaPlayer.setAction(Media_Player_HubApp.ACTION_NOTIFY_RECEIVER);
            context.sendBroadcast(intentMediaPlayer);

            Intent intentAudioBook = new Intent();
            intentAudioBook.setAction(Audio_Book.ACTION_NOTIFY_RECEIVER);
            context.sendBroadcast(intentAudioBook);

            Intent intentForm = new Intent();
            intentForm.setAction(FormatsViewPage.ACTION_NOTIFY_RECEIVER);
            context.sendBroadcast(intentForm);

            Intent intentMainActivity = new Intent();
            intentMainActivity.setAction("ACTION_NOTIFY_RECEIVER");
            context.sendBroadcast(intentMainActivity);

        } else if (intent.getAction().equals("hubapp.notifycation.congdongmarketervietnam.action.delete")) {
            Log.e("receiver delete", "receiver delete");
            // The notification is removed before the player is paused and the service stopped.
            notificationmanager.cancel(Media_Player_Service_HubApp.NOTIFICATION_ID);
            Media_Player_Service_HubApp.getMp().pause();
            context.stopService(new Intent(context,
                    Media_Player_Service_HubApp.class));
            editor = sp.edit();
            editor.putBoolean(Cache.AUDIO, true);
            // With MEDIA_URL empty, MediaPlayer_MP4's onPrepared starts from the beginning instead
            // of seeking to the service position.
            editor.putString(Cache.MEDIA_URL, "");
            editor.apply();

            Intent intentMediaPlayer = new Intent();
            intentMediaPlayer.setAction(Media_Player_HubApp.ACTION_NOTIFY_RECEIVER);
            context.sendBroadcast(intentMediaPlayer);

            Intent intentAudioBook = new Intent();
            intentAudioBook.setAction(Audio_Book.ACTION_NOTIFY_RECEIVER);
            context.sendBroadcast(intentAudioBook);

            Intent intentForm = new Intent();
            intentForm.setAction(FormatsViewPage.ACTION_NOTIFY_RECEIVER);
            context.sendBroadcast(intentForm);

            Intent intentMainActivity = new Intent();
            intentMainActivity.setAction("ACTION_NOTIFY_RECEIVER");
            context.sendBroadcast(intentMainActivity);

            // Sent last, after the screens have been notified, to ask the service to leave the
            // foreground.
            Intent intentStopForeground = new Intent();
            intentStopForeground.setAction(Media_Player_Service_HubApp.ACTION_STOP_FOREGROUND);
            context.sendBroadcast(intentStopForeground);
        }
    }
}
