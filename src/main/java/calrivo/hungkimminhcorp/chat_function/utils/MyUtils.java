/*
 * Gathers small static helpers for the hub and the chat. They cover screen size, toasts and files
 * in the app's private storage. Serialized objects go through Utilities under USER_MODEL and
 * LIST_APP_MODEL. The socket's JSON text for online users and recent rooms goes through writeText
 * and readText under USER_ONLINE and RECENT_CHAT_ROOM, which the chat lists read back.
 */
package calrivo.hungkimminhcorp.chat_function.utils;

import android.content.Context;
import android.util.Log;
import android.widget.Toast;

import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.util.ArrayList;

import calrivo.hungkimminhcorp.Model.AppModel;
import calrivo.hungkimminhcorp.R;
import calrivo.hungkimminhcorp.Utils.Utilities;
import calrivo.hungkimminhcorp.chat_function.chat.objects.UserModel;

/**
 * Helpers of the hub and the chat: screen size, toasts, and the lists and chat state kept in files.
 */
public class MyUtils {
    /**
     * These four values are used as file names in the app's private files directory.
     */
    public static final String USER_MODEL = "USER_MODEL";
    public static final String LIST_APP_MODEL = "LIST_APP_MODEL";
    public static final String USER_ONLINE = "USER_ONLINE";
    public static final String RECENT_CHAT_ROOM = "RECENT_CHAT_ROOM";

    public static boolean checkInternetConnection(Context context) {
        return Utilities.checkInternetConnection(context);
    }

    /**
     * In pixels, for the current orientation, so the width and height swap when the device
     * rotates.
     */
    public static int getScreenWidth(Context context) {
        return context.getResources().getDisplayMetrics().widthPixels;
    }

    public static int getScreenHeight(Context context) {
        return context.getResources().getDisplayMetrics().heightPixels;
    }

    /**
     * Throws ClassCastException if that file holds anything other than a UserModel.
     */
    public static UserModel getUserModelFromFile(Context context) {
        return (UserModel) Utilities.loadListFromFile(context, USER_MODEL);
    }

    @SuppressWarnings("unchecked")
    public static ArrayList<AppModel> getListAppModelFromFile(Context context) {
        return (ArrayList<AppModel>) Utilities.loadListFromFile(context, LIST_APP_MODEL);
    }

    public static void writeListAppModelToFile(ArrayList<AppModel> list, Context context) {
        Utilities.writeListToFile(context, list, LIST_APP_MODEL);
    }

    public static void writeJsonUserOnlineToFile(String json, Context context) {
        writeText(context, USER_ONLINE, json);
    }

    public static void writeJsonRecentChatRoomFirstToFile(String json, Context context) {
        writeText(context, RECENT_CHAT_ROOM, json);
    }

    /**
     * MODE_PRIVATE replaces any earlier content of the file. A failed write is only printed, so
     * the caller cannot tell it failed.
     */
    public static void writeText(Context context, String fileName, String text) {
        try (FileOutputStream out = context.openFileOutput(fileName, Context.MODE_PRIVATE)) {
            out.write(text.getBytes("UTF-8"));
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /** The text kept in the file, or "" when there is none. */
    public static String readText(Context context, String fileName) {
        try (FileInputStream in = context.openFileInput(fileName)) {
            // For a local file, available() gives its whole remaining size, so one read fills the
            // buffer.
            byte[] bytes = new byte[in.available()];
            int read = in.read(bytes);
            // An empty file makes read return -1, and the max turns that into 0, giving ""; a
            // missing file throws and also gives "".
            return new String(bytes, 0, Math.max(read, 0), "UTF-8");
        } catch (Exception e) {
            return "";
        }
    }

    public static void showThongBao(Context context) {
        Toast.makeText(context, R.string.internet_not_connected, Toast.LENGTH_LONG).show();
    }

    public static void showToast(Context context, int resId) {
        Toast.makeText(context, resId, Toast.LENGTH_SHORT).show();
    }

    public static void showToast(Context context, String text) {
        Toast.makeText(context, text, Toast.LENGTH_SHORT).show();
    }

    /**
     * Despite its name it writes only to the debug log and shows nothing on screen.
     */
    public static void showToastDebug(Context context, String text) {
        Log.d("MyUtils", text);
    }
}
