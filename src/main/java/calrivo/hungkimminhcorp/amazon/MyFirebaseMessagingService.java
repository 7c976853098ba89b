/*
 * Receives Firebase Cloud Messaging data messages and turns each new text message into a system
 * notification. The data map is read as JSON into a NotifyClass, and a message equal, ignoring
 * case, to the previous one is dropped. Tapping the notification opens RandomCode with that
 * NotifyClass as an extra. The static counter MessageReceivingService.notifyNumber supplies both
 * the notification id and the PendingIntent request code, and notification payloads are only
 * logged.
 */
package calrivo.hungkimminhcorp.amazon;

import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.media.RingtoneManager;
import android.net.Uri;
import android.support.v4.app.NotificationCompat;
import android.text.TextUtils;
import android.util.Log;

import com.google.firebase.messaging.FirebaseMessagingService;
import com.google.firebase.messaging.RemoteMessage;

import org.json.JSONException;
import org.json.JSONObject;

import calrivo.hungkimminhcorp.R;
import calrivo.hungkimminhcorp.RandomCode.RandomCode;
import calrivo.hungkimminhcorp.chat_function.amazon.MessageReceivingService;
import calrivo.hungkimminhcorp.chat_function.amazon.NotifyClass;

public class MyFirebaseMessagingService extends FirebaseMessagingService {

    private static final String TAG = "MyFirebaseMsgService";
    /**
     * Static, so it keeps the last accepted message for the life of the process; only that one
     * message is compared.
     */
    private static String oldMessage = "";

    /**
     * Called when message is received.
     *
     * @param remoteMessage Object representing the message received from Firebase Cloud Messaging.
     */
    @Override
    public void onMessageReceived(RemoteMessage remoteMessage) {
        Log.d(TAG, "From: " + remoteMessage.getFrom());

        // Check if message contains a data payload.
        if (remoteMessage.getData().size() > 0) {
            Log.d(TAG, "Message data payload: " + remoteMessage.getData());

            // The data map holds string values, so each present key can be read with getString;
            // absent keys keep their empty strings.
            JSONObject obj = new JSONObject(remoteMessage.getData());

            try {
                String newMessage = "", hubCode = "", target = "", date = "";
                String targetType = "";
                if(obj.has("message")) newMessage = obj.getString("message");
                if(obj.has("HubCode")) hubCode = obj.getString("HubCode");
                if(obj.has("target")) target = obj.getString("target");
                if(obj.has("date")) date = obj.getString("date");
                if(obj.has("imageUrl")) obj.getString("imageUrl");

                // A missing targetType defaults to "0"; an unparsable value such as "abc" leaves
                // type at 0 after the caught exception.
                if(obj.has("targetType")) targetType = obj.getString("targetType");
                else targetType = "0";

                int type = 0;
                try
                {
                    type = Integer.parseInt(targetType);
                }
                catch (NumberFormatException nfe)
                {
                    nfe.printStackTrace();
                }

                // Incremented before the empty and duplicate checks, so dropped messages still use
                // up a number.
                ++MessageReceivingService.notifyNumber;

                NotifyClass notify = null;
                if(!TextUtils.isEmpty(newMessage)) {

                    // Skip a repeat of the last message
                    if(newMessage.equalsIgnoreCase(oldMessage)){
                        return;
                    }

                    oldMessage = newMessage;

                    notify = new NotifyClass();
                    notify.setHubCode(hubCode);
                    notify.setTarget(target);
                    notify.setDate(date);
                    notify.setTargetType(type);
                    notify.setMessage(newMessage);
                }

                int notify_id = MessageReceivingService.notifyNumber;

                if(notify != null){
                    Intent intent = new Intent(getApplicationContext(), RandomCode.class);
                    intent.putExtra("NOTIFY_CLASS", notify);
                    // NEW_TASK is needed to start an activity from the application context;
                    // CLEAR_TOP brings an existing RandomCode forward and removes the activities
                    // above it.
                    intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);

                    postNotification(intent, getApplicationContext(), newMessage, notify_id);
                }

            } catch (JSONException e) {
                e.printStackTrace();
            }

        }

        // Check if message contains a notification payload.
        if (remoteMessage.getNotification() != null) {
            Log.d(TAG, "Message Notification Body: " + remoteMessage.getNotification().getBody());
        }
    }

    private void handleNow() {
        Log.d(TAG, "Short lived task is done.");
    }

    private void sendNotification(String messageBody) {
    }

    protected static void postNotification(Intent intentAction, Context context, String message, int notify_id) {

        if(!TextUtils.isEmpty(message)){
            // A distinct request code per notification keeps a separate PendingIntent with its own
            // NOTIFY_CLASS extra; FLAG_ONE_SHOT lets each one fire once.
            PendingIntent pendingIntent = PendingIntent.getActivity(context, notify_id, intentAction, PendingIntent.FLAG_ONE_SHOT);

            Uri defaultSoundUri= RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION);
            NotificationCompat.Builder notificationBuilder = new NotificationCompat.Builder(context)
                    .setSmallIcon(R.mipmap.ic_launcher)
                    .setContentTitle(context.getString(R.string.app_name))
                    .setContentText(message)
                    .setStyle(new NotificationCompat.BigTextStyle().bigText(message))
                    .setAutoCancel(true)
                    .setSound(defaultSoundUri)
                    .setContentIntent(pendingIntent);

            NotificationManager notificationManager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);

            // Reusing an id replaces the earlier notification; the rising counter gives each
            // message its own entry.
            notificationManager.notify(notify_id /* ID of notification */, notificationBuilder.build());
        }
    }
}
