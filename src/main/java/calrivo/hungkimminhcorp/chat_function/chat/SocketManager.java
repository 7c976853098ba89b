/*
 * Opens one socket.io connection on start and keeps it in MainActivity.mSocket, which the chat
 * screens use to send. onDestroy disconnects the socket and clears that field, so the next start
 * can open a fresh one. The user name comes from the USER_MODEL file that the login screen writes
 * just before it starts this service.
 */
package calrivo.hungkimminhcorp.chat_function.chat;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;
import android.util.Log;

import io.socket.client.IO;
import io.socket.client.Socket;

import calrivo.hungkimminhcorp.Config.Config;
import calrivo.hungkimminhcorp.MainActivity;
import calrivo.hungkimminhcorp.chat_function.chat.objects.UserModel;
import calrivo.hungkimminhcorp.chat_function.utils.MyUtils;

/**
 * Opens the chat's socket.io connection for the signed-in user and hands it to MainActivity,
 * which listens on it.
 */
public class SocketManager extends Service {

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        // Guards against repeated startService calls: while a socket exists, no second one is
        // opened, even if a different user has signed in since.
        if (MainActivity.mSocket == null) {
            try {
                IO.Options options = new IO.Options();
                UserModel user = MyUtils.getUserModelFromFile(this);
                if (user != null) {
                    // For a user named "bob" the server gets the query "userName=bob"; with no
                    // saved user the socket connects with no query.
                    options.query = "userName=" + user.getUserName();
                }
                MainActivity.mSocket = IO.socket(Config.CHAT_URL, options);
                MainActivity.mSocket.connect();
                // connect() returns without waiting for the connection, so this broadcast may be
                // sent before the socket is actually connected.
                sendBroadcast(new Intent(MainActivity.ACTION_REFRESH_AVATAR_VISIBLE));
            } catch (Exception e) {
                // If IO.socket throws, mSocket stays null and the next start tries again.
                Log.e("SocketManager", "" + e);
            }
        }
        return START_STICKY;
    }

    @Override
    public void onDestroy() {
        Socket socket = MainActivity.mSocket;
        if (socket != null) {
            socket.disconnect();
            MainActivity.mSocket = null;
        }
        super.onDestroy();
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }
}
