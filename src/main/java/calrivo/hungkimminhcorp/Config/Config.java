package calrivo.hungkimminhcorp.Config;

/**
 * The build's settings: which app it opens, the page sizes, the keys that the screens share and the
 * addresses of the web services. The addresses point at this machine, where the stand-in server
 * runs; set them before the first request to use another server.
 */
public class Config {
    /** The app code that SplassScreen asks the server for; replaced by the code the server returns. */
    public static String APP_CODE = "HUBAPP";
    /** A portal build opens the hub (RandomCode) instead of a single app. */
    public static boolean IS_APP_PORTAL = false;
    public static int APP_ID = 1;
    public static final int HUB_APP_ID = 1;
    public static int PROJECT_ID = 0;

    public static int SIZE_REQUEST = 13;
    public static int SIZE_MORE = 12;

    public static boolean IS_SHOW_FULL_LOGO = false;
    public static boolean IS_TEXT_COLOR_WHITE = true;
    public static boolean isNhapCode = true;
    public static boolean isShowAppViewed = true;

    /** Address of the app's DataService, ending with '/'. */
    public static String SERVER_URL = "http://localhost:8765/";
    public static String DATA_SERVICE_URL = SERVER_URL + "DataService.svc/json/";
    public static String CUSTOMER_SERVICE_URL = SERVER_URL + "CustomerService.svc/json/";
    public static String AD_SERVER_URL = SERVER_URL + "api/Ads/GetAdConfig";
    public static String PORTAL_URL = SERVER_URL + "portal/";
    public static String MYXTEAM_URL = SERVER_URL + "MyXTeam/DataService.svc/json/";
    /** Address of the chat's socket.io server. */
    public static String CHAT_URL = "http://localhost:8766/";
    public static String YOUTUBE_INFO_URL = SERVER_URL + "get_video_info";
    public static String ACCESS_KEY_ADS = "";

    /** Points every address at the given server, e.g. "http://localhost:8765/". */
    public static void setServerUrl(String serverUrl) {
        SERVER_URL = serverUrl;
        DATA_SERVICE_URL = serverUrl + "DataService.svc/json/";
        CUSTOMER_SERVICE_URL = serverUrl + "CustomerService.svc/json/";
        AD_SERVER_URL = serverUrl + "api/Ads/GetAdConfig";
        PORTAL_URL = serverUrl + "portal/";
        MYXTEAM_URL = serverUrl + "MyXTeam/DataService.svc/json/";
        YOUTUBE_INFO_URL = serverUrl + "get_video_info";
    }

    /** The social types of a menu. */
    public static final String ARTICLE = "Article";
    public static final String FACEBOOK = "Facebook";
    public static final String YOUTUBE = "Youtube";
    public static final String MAP = "Map";
    public static final String MY_X_TEAM_CHAT = "MyXTeamChat";
    public static final String MY_X_TEAM_CONTACT = "MyXTeamContact";

    public static final String ACTION_FINISH_MEDIA_PLAYER_HKM = "ACTION_FINISH_MEDIA_PLAYER_HKM";
    public static final String HEIGHT_TIEM_MENU = "HEIGHT_TIEM_MENU";
    public static final String ITEM_POSITION = "ITEM_POSITION";
    public static final String POSITION_CLICK_ITEM_MENU = "POSITION_CLICK_ITEM_MENU";
}
