/*
 * Collects string constants used as preference keys and private file names, plus public static
 * fields that screens read and write to pass state to each other. The static state lives only as
 * long as the process: once the system kills the app, every field returns to its default of 0,
 * false or null.
 */
package calrivo.hungkimminhcorp.Utils;

import android.graphics.Bitmap;

/**
 * Preference keys, cache file names and the state that the screens share while the app runs.
 */
public class Cache {
    // Preference keys.
    public static final String APP_DESTROY = "APP_DESTROY";
    /**
     * Each value is its constant's own name, so the keys stay distinct as long as the names do.
     */
    public static final String AUDIO = "AUDIO";
    public static final String CLICK_PLAY = "CLICK_PLAY";
    public static final String CURRENT_DURATION = "CURRENT_DURATION";
    public static final String DOWNLOAD_FINISH = "DOWNLOAD_FINISH";
    public static final String WIDTH_HINH = "WIDTH_HINH";
    public static final String HEIGHT_HINH = "HEIGHT_HINH";
    public static final String HINH_PLAYING_BOTTOM_BAR = "HINH_PLAYING_BOTTOM_BAR";
    public static final String INCH = "INCH";
    public static final String MEDIA_URL = "MEDIA_URL";
    public static final String MEDIA_URL_YOUTUBE = "MEDIA_URL_YOUTUBE";
    public static final String POSITION_SCROLL_VIEW = "POSITION_SCROLL_VIEW";
    public static final String STATUS_CHECKBOX = "STATUS_CHECKBOX";
    public static final String TITLE_MP3 = "TITLE_MP3";
    public static final String VITRI_BAI = "VITRI_BAI";

    // Cache file names.
    public static final String CACHE_HINH = "CACHE_HINH";
    /**
     * These name files in the app's private storage and serve as the fileName argument of
     * Utilities.writeListToFile and loadListFromFile. openFileOutput rejects a name that contains
     * a path separator.
     */
    public static final String CUSTOMER = "CUSTOMER";
    public static final String OBJECT_ADS = "OBJECT_ADS";
    public static final String OBJECT_CACHE = "OBJECT_CACHE";
    public static final String OBJECT_HUB_APP_PUBLISH = "OBJECT_HUB_APP_PUBLISH";
    public static final String OBJECT_PAGE = "OBJECT_PAGE";

    public static final String KEY_YOUTUBE = "";
    public static final int NUMBER_CLICK_SHOW_ADS = 5;
    /**
     * Not final, unlike the constants above, so any code may change it at run time.
     */
    public static boolean APP_VERSION = false;

    // State shared while the app runs.
    public static int ViewType;
    public static int mCountClickItem;
    public static boolean playNotifycation;
    public static boolean isAutoMain;
    public static int PosClickListPageAudioBook;
    public static int PosMenuEpaperSmart;
    public static int SizePageMediaPlayer;
    public static String STATUS_CONNECT;
    public static String TimeCurrentStart;
    /**
     * A static Bitmap stays referenced, pixels included, until another value or null is assigned.
     */
    public static Bitmap bitmapCoverBook;
    public static String bookName;
    public static String byPeriod;
    public static String imageCoverAudioBook;
    public static String strNamePage;
    public static String titleBookAudioBook;
    public static String titlePageAudioBook;
    /**
     * The default 0.0 is also a valid coordinate, so 0.0 alone does not show whether a location
     * was stored.
     */
    public static double LatitudeCurrent;
    public static double LongitudeCurrent;
    public static String CityCurrent;
    public static String NationCurrent;
}
