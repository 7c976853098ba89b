/*
 * Bundles two kinds of helpers. An instance reads and writes an error code, a customer id and a
 * version name in one private SharedPreferences file. Static methods cover the device id,
 * Java-serialized cache files, network and location checks, URL and YouTube id parsing, Vietnamese
 * text folding, dialogs, and share or rate intents. The static methods keep no state of their own,
 * and every instance opens the same preferences file, so values written through one instance are
 * read by all.
 */
package calrivo.hungkimminhcorp.Utils;

import android.app.Activity;
import android.app.ActivityManager;
import android.app.AlertDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.location.LocationManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Build;
import android.provider.Settings;
import android.view.View;
import android.view.inputmethod.InputMethodManager;

import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.text.Normalizer;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Locale;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Helpers that the screens share: the device id, objects cached to files, connectivity, text and
 * link handling, and the error code and customer id that persist across instances.
 */
public class Utilities {
    /**
     * This is the preference file name; changing it starts every user with defaults, since the old
     * values stay in the old file.
     */
    private static final String PREFS = "MyFileRef";
    private static final String ERROR_CODE = "ERROR_CODE";
    private static final String CUSTOMER_ID = "CUSTOMER_ID";
    private static final String VERSION_NAME = "VERSION_NAME";
    private static final Pattern URL = Pattern.compile("(https?://|www\\.)[^\\s\"'<>]+", Pattern.CASE_INSENSITIVE);
    private static final Pattern YOUTUBE_ID = Pattern.compile(
            "(?:youtu\\.be/|youtube\\.com/(?:watch\\?(?:.*&)?v=|embed/|v/))([A-Za-z0-9_-]{11})");

    private final SharedPreferences sp;

    public Utilities(Context context) {
        sp = context.getSharedPreferences(PREFS, Context.MODE_PRIVATE);
    }

    public int getErrorCode() {
        // Returns 0 when no code has been stored.
        return sp.getInt(ERROR_CODE, 0);
    }

    public void setErrorCode(int errorCode) {
        // apply updates the in-memory value at once, so a following getErrorCode sees it, and
        // writes to disk in the background.
        sp.edit().putInt(ERROR_CODE, errorCode).apply();
    }

    public String getCustomerID() {
        // Returns an empty string when no id has been stored.
        return sp.getString(CUSTOMER_ID, "");
    }

    public void setCustomerID(String customerId) {
        sp.edit().putString(CUSTOMER_ID, customerId).apply();
    }

    /** Records the installed version name. */
    public void updateVersion(Context context) {
        try {
            PackageInfo info = context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
            sp.edit().putString(VERSION_NAME, info.versionName).apply();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public static String getUserDeviceID(Context context) {
        String id = Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
        // ANDROID_ID can be null; it is turned into an empty string so that callers need no null
        // check.
        return id == null ? "" : id;
    }

    /** Serializes the object to a private file of that name; null empties the file. */
    public static void writeListToFile(Context context, Object object, String fileName) {
        // MODE_PRIVATE replaces any earlier content of the file. try-with-resources closes the
        // stream even when writeObject throws, and on failure only a stack trace is printed.
        try (ObjectOutputStream out = new ObjectOutputStream(context.openFileOutput(fileName, Context.MODE_PRIVATE))) {
            out.writeObject(object);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /** Reads back what writeListToFile stored, or null when there is nothing. */
    public static Object loadListFromFile(Context context, String fileName) {
        // Every failure, from a missing file to a stored class that no longer matches, ends in
        // null, so callers cannot tell a missing cache from a broken one.
        try (FileInputStream file = context.openFileInput(fileName);
             ObjectInputStream in = new ObjectInputStream(file)) {
            return in.readObject();
        } catch (Exception e) {
            return null;
        }
    }

    public static boolean checkInternetConnection(Context context) {
        ConnectivityManager manager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        // A null service and no active network both count as offline.
        NetworkInfo info = manager == null ? null : manager.getActiveNetworkInfo();
        return info != null && info.isConnected();
    }

    /** "WIFI", "MOBILE" or "" for the active network. */
    public static String haveNetworkConnection(Context context) {
        ConnectivityManager manager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo info = manager == null ? null : manager.getActiveNetworkInfo();
        if (info == null || !info.isConnected()) {
            return "";
        }
        // Any connected type other than Wi-Fi, such as Ethernet, is reported as "MOBILE".
        return info.getType() == ConnectivityManager.TYPE_WIFI ? "WIFI" : "MOBILE";
    }

    public static boolean isLocationEnabled(Context context) {
        LocationManager manager = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
        // Returns true when either the GPS provider or the network provider is on.
        return manager != null && (manager.isProviderEnabled(LocationManager.GPS_PROVIDER)
                || manager.isProviderEnabled(LocationManager.NETWORK_PROVIDER));
    }

    public static boolean isMyServiceRunning(Class<?> serviceClass, Context context) {
        ActivityManager manager = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        // Matches by the service's fully qualified class name. On Android 8 and later this list
        // holds only the caller's own services.
        for (ActivityManager.RunningServiceInfo service : manager.getRunningServices(Integer.MAX_VALUE)) {
            if (serviceClass.getName().equals(service.service.getClassName())) {
                return true;
            }
        }
        return false;
    }

    public static List<String> extractUrls(String text) {
        List<String> urls = new ArrayList<>();
        // text must not be null, since Pattern.matcher throws on null; text with no URL gives an
        // empty list.
        Matcher matcher = URL.matcher(text);
        while (matcher.find()) {
            urls.add(matcher.group());
        }
        return urls;
    }

    /** The 11-character video id of a YouTube link, or null. */
    public static String extractYoutubeId(String url) {
        if (url == null) {
            return null;
        }
        Matcher matcher = YOUTUBE_ID.matcher(url);
        // find searches anywhere in the string, and a run longer than 11 id characters still
        // yields its first 11.
        return matcher.find() ? matcher.group(1) : null;
    }

    /** The video id of a YouTube link, or "" when the link is none. */
    public static String getVideoId(String url) {
        String id = extractYoutubeId(url);
        return id == null ? "" : id;
    }

    /** The text without Vietnamese marks, for searching. */
    public static String getUnsignedString(String text) {
        String decomposed = Normalizer.normalize(text, Normalizer.Form.NFD);
        // NFD splits letters such as "ế" into a base letter plus combining marks, which \p{M}
        // removes. đ and Đ have no decomposition, so they are replaced by hand: "Đường" becomes
        // "Duong".
        return decomposed.replaceAll("\\p{M}", "").replace('đ', 'd').replace('Đ', 'D');
    }

    public static String getTimeCurrent() {
        // A new formatter is made per call because SimpleDateFormat is not thread-safe. Locale.US
        // keeps Western digits, and the time is in the device's time zone.
        return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.US).format(new Date());
    }

    public static void showAlertDialog(Context context, String title, String message) {
        // A null listener on OK means the button only dismisses the dialog.
        new AlertDialog.Builder(context).setTitle(title).setMessage(message)
                .setPositiveButton(android.R.string.ok, null).show();
    }

    public static void hideSoftKeyboard(View view, Activity activity) {
        InputMethodManager manager = (InputMethodManager) activity.getSystemService(Context.INPUT_METHOD_SERVICE);
        manager.hideSoftInputFromWindow(view.getWindowToken(), 0);
    }

    public static void share(Context context) {
        // Shares the store page of this app's own package.
        shareLink(context, "https://play.google.com/store/apps/details?id=" + context.getPackageName());
    }

    public static void shareLink(Context context, String link) {
        Intent intent = new Intent(Intent.ACTION_SEND);
        intent.setType("text/plain");
        intent.putExtra(Intent.EXTRA_TEXT, link);
        // A null title leaves the chooser with its default heading.
        context.startActivity(Intent.createChooser(intent, null));
    }

    public static void openRate(Context context) {
        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + context.getPackageName()));
        // NEW_TASK lets a non-Activity context, such as the application, start the store screen.
        // An app that handles market: links must be installed.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);
    }

    /**
     * Registers a receiver of this app's own broadcasts, kept from other apps where the system
     * can do so (API 33 on).
     */
    public static void registerOwnReceiver(Context context, BroadcastReceiver receiver, IntentFilter filter) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            context.registerReceiver(receiver, filter, Context.RECEIVER_NOT_EXPORTED);
        } else {
            context.registerReceiver(receiver, filter);
        }
    }
}
