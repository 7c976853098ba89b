package calrivo.hungkimminhcorp.chat_function.amazon;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

/**
 * The service that keeps push messages arriving; notifyNumber numbers the notifications posted.
 */
public class MessageReceivingService extends Service {
    public static int notifyNumber = 0;

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        return START_STICKY;
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }
}
