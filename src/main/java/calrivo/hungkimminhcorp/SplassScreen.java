/*
 * Runs the launch screen: it finds the app's configuration, shows a splash image, waits, loads the
 * first page of books, reads the ad setup, may show one full-screen ad, and then opens
 * MainActivity. The AppModel comes from a serialized extra, from an APP_CODE extra fetched by
 * requestGetAppInfor, or from Config.APP_CODE when there are no extras. Control then passes
 * through a chain of callbacks: declareVar, requestBookByBookSet, requestData, getAdAppModel,
 * setUpQuangCao, an ad listener, and last goToKQ. Each step reads the fields appModel,
 * arrBookModel and resultGetAppInfor that earlier steps filled in. Almost every failure path
 * either finishes the activity or jumps to goToKQ.
 */
package calrivo.hungkimminhcorp;

import android.app.ActivityManager;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.provider.Settings;
import android.support.v7.app.AlertDialog;
import android.support.v7.app.AppCompatActivity;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.androidnetworking.AndroidNetworking;
import com.androidnetworking.common.Priority;
import com.androidnetworking.error.ANError;
import com.androidnetworking.interfaces.JSONObjectRequestListener;
import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.facebook.ads.Ad;
import com.facebook.ads.AdError;
import com.facebook.ads.InterstitialAdListener;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.InterstitialAd;
import com.google.android.gms.appindexing.Action;
import com.google.android.gms.appindexing.AppIndex;
import com.google.android.gms.common.api.GoogleApiClient;
import com.google.firebase.iid.FirebaseInstanceId;
import com.google.gson.Gson;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

import retrofit.Call;
import retrofit.Response;
import retrofit.Retrofit;

import calrivo.hungkimminhcorp.BuyCode.WebViewByCode;
import calrivo.hungkimminhcorp.Config.Config;
import calrivo.hungkimminhcorp.LibRetrofit.ReturnResult;
import calrivo.hungkimminhcorp.LibRetrofit.WebServicesRetrofit;
import calrivo.hungkimminhcorp.Model.AdV2.AdConfigModel;
import calrivo.hungkimminhcorp.Model.AdV2.AdsAppModel;
import calrivo.hungkimminhcorp.Model.AdV2.ExternalAdModel;
import calrivo.hungkimminhcorp.Model.AdV2.LocalAdModel;
import calrivo.hungkimminhcorp.Model.AppMenuModel;
import calrivo.hungkimminhcorp.Model.AppModel;
import calrivo.hungkimminhcorp.Model.AppVersionModel;
import calrivo.hungkimminhcorp.Model.BookModel;
import calrivo.hungkimminhcorp.Model.CustomerModel;
import calrivo.hungkimminhcorp.RandomCode.RandomCode;
import calrivo.hungkimminhcorp.User.LoginAccount;
import calrivo.hungkimminhcorp.Utils.Cache;
import calrivo.hungkimminhcorp.Utils.Utilities;
import calrivo.hungkimminhcorp.chat_function.amazon.NotifyClass;
import calrivo.hungkimminhcorp.chat_function.utils.MyUtils;
import calrivo.hungkimminhcorp.database.Database;
import calrivo.hungkimminhcorp.epapersmartAds.EpapersmartAdsActivity;

public class SplassScreen extends AppCompatActivity {
    ImageView imgSplassScreen;
    Database db;
    ProgressBar progressBar;
    TextView txtPercent;
    ImageView imgLogo;
    RelativeLayout relaLoading;
    SharedPreferences sp;
    RelativeLayout relaSplassScreen;
    SharedPreferences.Editor editor;
    WebServicesRetrofit wsRef;
    Utilities utilities;
    SharedPreferences savedValues;

    /**
     * Static, so it outlives this instance and the static requestNewInterstitial can reach it.
     * onStop sets it back to null, so a load that finishes after the screen stops is not shown.
     */
    public static InterstitialAd admobInterstitialAd = null;
    private com.facebook.ads.InterstitialAd facebookInterstitialAd;

    private GoogleApiClient client;
    AppModel appModel;
    ArrayList<BookModel> arrBookModel;

    AppVersionModel av;
    boolean isAds = false;
    private ReturnResult resultGetAppInfor;
    private int widthScreen = 0;
    ImageView imageRefresh;
    /**
     * Page size for getBookByBookSet, which is always called with offset "0", so only the first 20
     * books are fetched here.
     */
    public static int ITEM_PAGE_BOOK = 20;
    private NotifyClass notify;
    private int heightScreen = 0;
    /**
     * Stays "" if the Firebase call throws, but getToken's own return value, possibly null,
     * replaces it otherwise.
     */
    private String token = "";
    /**
     * The activity is its own Context, so this field is valid as soon as the instance exists.
     */
    private Context context = this;
    /**
     * Filled by setUpQuangCao from Settings.Secure.ANDROID_ID and left static for other screens to
     * read.
     */
    public static String android_id = "";

    /**
     * Extra key for a serialized AppModel; when it is set, the APP_CODE extra is not looked at.
     */
    public static String APP_INFO = "APP_INFO";

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_splass_screen);
        this.getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);
        db = Database.getInstance(this);

        utilities = new Utilities(this);
        progressBar = (ProgressBar) findViewById(R.id.progressBarFirst);
        progressBar.setVisibility(View.VISIBLE);

        db = Database.getInstance(this);
        // declareVar uses this file to clear Cache.MEDIA_URL and to set the Cache.APP_DESTROY
        // marker.
        sp = getSharedPreferences("MyFileRef", MODE_PRIVATE);

        widthScreen = MyUtils.getScreenWidth(context);
        heightScreen = MyUtils.getScreenHeight(context);
        utilities.updateVersion(this);
        // Stores the push token before any network request is made.
        initTokenAmazon();
        wsRef = new WebServicesRetrofit(this);
        Bundle bundle = getIntent().getExtras();
        // A NotifyClass passed in the extras is kept so goToKQ can forward it to MainActivity
        // under the same key.
        if (bundle != null) {
            notify = (NotifyClass) bundle.getSerializable("NOTIFY_CLASS");
            if (notify != null) {
            }
        }
        imgSplassScreen = (ImageView) findViewById(R.id.imgSplassScreen);
        // A non-portal build shows the bundled background at full screen size at once; a portal
        // build waits until declareVar can style the screen from the fetched layout.
        if (!Config.IS_APP_PORTAL) {
            Glide.with(context).load(R.drawable.bg_1).diskCacheStrategy(DiskCacheStrategy.ALL).override(widthScreen, heightScreen).into(imgSplassScreen);
        }
        if (getIntent().getSerializableExtra(APP_INFO) != null) {
            // A model whose menus are null is treated as partial and fetched again by its app
            // code; one with menus goes straight to declareVar without a network call.
            appModel = (AppModel) getIntent().getSerializableExtra(APP_INFO);
            if (appModel != null) {
                if (appModel.getMenus() == null) {
                    requestGetAppInfor(appModel.getAppCode());
                } else {
                    declareVar(appModel.getSolomoadsId());
                }
            }
        } else {
            Bundle b = getIntent().getExtras();
            if (b != null) {
                // Extras present but with a missing or empty APP_CODE, for example "", show a
                // toast and close the screen.
                String appCode = b.getString("APP_CODE", "");
                if (!TextUtils.isEmpty(appCode)) {
                    requestGetAppInfor(appCode);
                } else {
                    Toast.makeText(this, R.string.app_code_not_found, Toast.LENGTH_LONG).show();
                    finish();
                }
            } else {
                requestGetAppInfor(Config.APP_CODE);

            }
        }
        // Built here, connected in onStart and disconnected in onStop, so onStart relies on
        // onCreate having run.
        client = new GoogleApiClient.Builder(this).addApi(AppIndex.API).build();
    }

    private void initTokenAmazon() {
        // The preferences file name comes from a string resource. On any SDK above Gingerbread the
        // handle is opened a second time with MODE_MULTI_PROCESS, which replaces the private one.
        String preferences = getString(R.string.preferences);
        savedValues = getSharedPreferences(preferences, Context.MODE_PRIVATE);
        if (Build.VERSION.SDK_INT > Build.VERSION_CODES.GINGERBREAD) {
            savedValues = getSharedPreferences(preferences, Context.MODE_MULTI_PROCESS);
        }
        try {
            token = FirebaseInstanceId.getInstance().getToken();
            // TextUtils.isEmpty is true for null, so a null token writes nothing, and the flag and
            // token are saved together or not at all.
            if (!TextUtils.isEmpty(token)) {
                SharedPreferences.Editor editor = savedValues.edit();
                editor.putBoolean(getString(R.string.is_register_amazon), true);
                editor.putString("SNS_TOKEN_DEVICE", token);
                editor.apply();

            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Offline, this only shows a notice and the screen stays on its progress bar with no retry.
     * Online, the body's GetAppInfoResult string goes through wsRef.parse into a ReturnResult that
     * carries an error code, a message and the AppModel data.
     */
    private void requestGetAppInfor(String appCode) {
        if (MyUtils.checkInternetConnection(context)) {
            final Call<ReturnResult> call = wsRef.initializeRes().getAppInfo(appCode, Utilities.getUserDeviceID(this));
            call.enqueue(new retrofit.Callback<ReturnResult>() {
                @Override
                public void onResponse(Response<ReturnResult> response, Retrofit retrofit) {

                    // An empty body ends this screen with a notice, as a failed request does.
                    if (wsRef == null || response.body() == null || TextUtils.isEmpty(response.body().getGetAppInfoResult())) {
                        // onFailure ignores its Throwable, so passing null reuses its
                        // toast-and-finish path.
                        call.cancel();
                        onFailure(null);
                    } else {
                        resultGetAppInfor = wsRef.parse(response.body().getGetAppInfoResult(), AppModel.class);
                        // Only code 0 together with non-null data counts as success. Code 0 with
                        // null data drops into the else branch, reaches the default case, shows
                        // the server message and finishes.
                        if (resultGetAppInfor.getErrorCode() == 0 && resultGetAppInfor.getData() != null) {
                            appModel = (AppModel) resultGetAppInfor.getData();
                            // Overwrites the global code with the server's value, so later
                            // requests use the code the server resolved.
                            Config.APP_CODE = appModel.getAppCode();
                            if (appModel != null) {
                                declareVar(appModel.getSolomoadsId());
                                call.cancel();
                            }
                            if (Config.IS_APP_PORTAL) {
                                // In a portal build each app id is written to the database once,
                                // with its layout logo URL stored as the local logo. The refresh
                                // broadcast is sent on every success so that listeners reload.
                                if (!db.isExistsAppInfo(appModel.getAppId())) {
                                    if (appModel.getLayout() != null) {
                                        appModel.setLocalImageLogo(appModel.getLayout().getLogoUrl());
                                    }
                                    db.insertAppInfo(appModel);
                                }
                                Intent intent = new Intent();
                                intent.setAction(RandomCode.ACTION_REFRESH_ACTIVITY);
                                sendBroadcast(intent);
                            }
                        } else {
                            // Every non-zero error code but 101 ends with finish() below, after
                            // routing the user.
                            switch (resultGetAppInfor.getErrorCode()) {
                                // For 100, 102 and 103: with no cached customer, the login screen
                                // opens with isAccount 0. Otherwise WebViewByCode opens with the
                                // returned app's id, but only if data came back. If neither
                                // applies, nothing is opened before finish.
                                case 100:
                                case 102:
                                case 103:
                                    AppModel expiredAppModel = (AppModel) resultGetAppInfor.getData();
                                    CustomerModel customerModel = (CustomerModel) Utilities.loadListFromFile(SplassScreen.this, Cache.CUSTOMER);
                                    if (customerModel == null) {
                                        Intent intent = new Intent(SplassScreen.this, LoginAccount.class);
                                        intent.putExtra("isAccount", 0);
                                        startActivity(intent);
                                    } else {
                                        if (expiredAppModel != null) {
                                            Intent intent = new Intent(SplassScreen.this, WebViewByCode.class);
                                            intent.putExtra("appID", expiredAppModel.getAppId());
                                            startActivity(intent);
                                        }
                                    }
                                    break;
                                // Code 101 leaves the activity open behind a dialog; its Close
                                // button calls finish.
                                case 101:
                                    showDialogError(resultGetAppInfor.getErrorMessage(), SplassScreen.this);
                                    break;
                                default:
                                    MyUtils.showToast(SplassScreen.this.context, resultGetAppInfor.getErrorMessage());
                                    break;
                            }
                            // Checked after the switch so that every branch except the 101 dialog
                            // closes this screen.
                            if (resultGetAppInfor.getErrorCode() != 101) {
                                finish();
                            }
                        }
                    }
                    // Runs on every response path, after the call has already been handled.
                    call.cancel();
                }

                @Override
                public void onFailure(Throwable t) {
                    call.cancel();
                    MyUtils.showToast(context, R.string.internet_not_connected);
                    finish();
                }
            });
        } else {
            MyUtils.showThongBao(context);
        }
    }

    /**
     * Builds the dialog with the given context. Its only button finishes this activity, whatever
     * context is passed.
     */
    private void showDialogError(String strError, Context c) {
        AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(c);
        alertDialogBuilder.setMessage(strError);
        alertDialogBuilder.setPositiveButton(c.getText(R.string.close), new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface arg0, int arg1) {
                finish();
            }
        });
        AlertDialog alertDialog = alertDialogBuilder.create();
        alertDialog.show();
    }

    /**
     * Sorts the menus in place by ascending sortId, so the menu list keeps that order for
     * MainActivity. It then requests the first page of books for the lowest-sorted menu's
     * reference item. Success and failure both continue to requestData, with arrBookModel set only
     * when parsed data arrived. With no menus it goes straight to goToKQ, so arrBookModel stays
     * null and no ad is fetched.
     */
    private void requestBookByBookSet(final int solomoadsId) {
        if (Utilities.checkInternetConnection(context)) {
            if (appModel.getMenus().size() > 0) {
                Collections.sort(appModel.getMenus(), new Comparator<AppMenuModel>() {
                    @Override
                    public int compare(AppMenuModel lhs, AppMenuModel rhs) {
                        // Subtraction gives the ascending order: sortIds 3 and 1 give 3 - 1 = 2,
                        // which is above 0, so the menu with sortId 1 comes first.
                        return lhs.getSortId() - rhs.getSortId();
                    }
                });
                final Call<ReturnResult> call = wsRef.initializeRes().getBookByBookSet(appModel.getMenus().get(0).getReferenceItemId(), ITEM_PAGE_BOOK, "0");
                call.enqueue(new retrofit.Callback<ReturnResult>() {
                    @Override
                    public void onResponse(Response<ReturnResult> response, Retrofit retrofit) {
                        // A null body leaves the result null, so the screen still moves on with no
                        // book list.
                        ReturnResult returnResultBookByBookSet = response.body() == null ? null : wsRef.parse(response.body().getGetBookByBookSetResult(), BookModel.class);
                        if (returnResultBookByBookSet != null && returnResultBookByBookSet.getData() != null) {
                            arrBookModel = (ArrayList<BookModel>) returnResultBookByBookSet.getData();
                            Log.e("requestBookByBookSet", arrBookModel.size() + "");
                        }
                        requestData();
                        call.cancel();
                    }

                    @Override
                    public void onFailure(Throwable t) {
                        // A failed book request is not fatal; the ad lookup still runs.
                        requestData();
                    }
                });
            } else {
                progressBar.setVisibility(View.INVISIBLE);
                goToKQ();
            }
        } else {
            // setCancelable(false) leaves only two ways out of this offline dialog: retry, which
            // runs this whole method again with the same id, or the negative button, which
            // finishes.
            AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(this);
            alertDialogBuilder.setTitle(getText(R.string.notify));
            alertDialogBuilder.setCancelable(false);
            alertDialogBuilder.setMessage(getText(R.string.internet_not_connected));
            alertDialogBuilder.setIcon(R.drawable.fail);
            alertDialogBuilder.setPositiveButton(getText(R.string.reconnect), new DialogInterface.OnClickListener() {

                public void onClick(DialogInterface arg0, int arg1) {
                    requestBookByBookSet(solomoadsId);
                }
            });
            alertDialogBuilder.setNegativeButton("Thoát", new DialogInterface.OnClickListener() {

                public void onClick(DialogInterface dialog, int which) {
                    finish();
                }
            });
            AlertDialog alertDialog = alertDialogBuilder.create();
            alertDialog.show();
        }
    }

    /**
     * Compares every running service's class name with one fully qualified name. Integer.MAX_VALUE
     * asks for the whole list, and the loop stops at the first match. It returns false when the
     * list has no match.
     */
    public boolean checkService() {
        boolean serviceRunning = false;
        ActivityManager manager = (ActivityManager) this.getSystemService(Context.ACTIVITY_SERVICE);
        List<ActivityManager.RunningServiceInfo> serviceList = manager.getRunningServices(Integer.MAX_VALUE);
        for (ActivityManager.RunningServiceInfo service : serviceList) {
            if ("calrivo.hungkimminhcorp.MediaPlayer.Media_Player_Service_HubApp".equals(service.service.getClassName())) {
                serviceRunning = true;
                break;
            }
        }
        return serviceRunning;
    }

    /**
     * Needs appModel with a non-null menu list. It binds the views, clears the stored media URL,
     * records the connection type, sets the destroy marker when the player service is not running,
     * and picks the splash image. After the delay it either opens MainActivity directly or starts
     * the book request. The solomoadsId argument is only handed on to requestBookByBookSet.
     */
    public void declareVar(final int solomoadsId) {
        relaSplassScreen = (RelativeLayout) findViewById(R.id.relaSplassScreen);

        progressBar.setVisibility(View.VISIBLE);

        relaLoading = (RelativeLayout) findViewById(R.id.relaLoading);
        imageRefresh = (ImageView) findViewById(R.id.image1);
        txtPercent = (TextView) findViewById(R.id.txtPercent);
        imgLogo = (ImageView) findViewById(R.id.imgLogo);
        ImageView imgEpaperSmartB = (ImageView) findViewById(R.id.imgEpaperSmartB);
        imgEpaperSmartB.setVisibility(View.GONE);
        editor = sp.edit();
        // Written on every launch, so each session starts with an empty Cache.MEDIA_URL.
        editor.putString(Cache.MEDIA_URL, "");
        editor.apply();

        // Anything other than the exact string "WIFI", including no connection, is recorded as
        // "3G".
        if (Utilities.haveNetworkConnection(this).equals("WIFI")) {
            Cache.STATUS_CONNECT = "Wifi";
        } else {
            Cache.STATUS_CONNECT = "3G";
        }

        boolean isServiceRunning = checkService();
        // The key is stored as its own value. When the player service is running, any earlier
        // value is left unchanged.
        if (!isServiceRunning) {
            editor = sp.edit();
            editor.putString(Cache.APP_DESTROY, Cache.APP_DESTROY);
            editor.apply();
        }

        // Image priority is: a local splash string first, then the layout's splash URL, then, in
        // portal builds only, the layout's background colour or white. override(widthScreen,
        // widthScreen) sizes the image to a square of screen width.
        if (!TextUtils.isEmpty(appModel.getLocalImageStringSplass())) {
            Glide.with(context).load(appModel.getLocalImageStringSplass()).diskCacheStrategy(DiskCacheStrategy.ALL).override(widthScreen, widthScreen).into(imgSplassScreen);
        } else if (appModel != null && appModel.getLayout() != null && !TextUtils.isEmpty(appModel.getLayout().getSplashingImageUrl())) {
            Glide.with(context).load(appModel.getLayout().getSplashingImageUrl()).diskCacheStrategy(DiskCacheStrategy.ALL).override(widthScreen, widthScreen).into(imgSplassScreen);
        } else if (Config.IS_APP_PORTAL) {
            if (appModel != null && appModel.getLayout() != null && !TextUtils.isEmpty(appModel.getLayout().getBackgroundColor())) {
                // The colour string must be in a format Color.parseColor accepts, such as #RRGGBB.
                relaSplassScreen.setBackgroundColor(Color.parseColor(appModel.getLayout().getBackgroundColor()));
            } else {
                relaSplassScreen.setBackgroundResource(R.color.white);
            }
        }
        // Waits 2000 ms, without blocking the UI thread, before moving on.
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                // Looks at menu 0 in the order the model arrived in, since sorting happens later
                // in requestBookByBookSet. Item type 4 skips both the book request and the ad
                // lookup and passes an empty list instead of null.
                if (appModel.getMenus().size() > 0) {
                    if (appModel.getMenus().get(0).getItemType() == 4) {
                        ArrayList<BookModel> arrBook = new ArrayList<>();
                        Intent intent = new Intent(SplassScreen.this, MainActivity.class);
                        intent.putExtra(MainActivity.APP_MODEL, appModel);
                        intent.putExtra(MainActivity.ARR_BOOK, arrBook);
                        startActivity(intent);
                        // Finishing here stops this screen from staying on the back stack behind
                        // MainActivity.
                        finish();
                    } else {
                        requestBookByBookSet(solomoadsId);
                    }
                } else {
                    requestBookByBookSet(solomoadsId);
                }
            }
        }, 2000);
    }


    /**
     * A solomoadsId above 0 turns on the ad path. Otherwise null is written to Cache.OBJECT_ADS,
     * so readers of that cache see no ad config from an earlier run, and the flow goes on to
     * MainActivity. Offline, it shows a toast and finishes.
     */
    private void requestData() {
        if (Utilities.checkInternetConnection(context)) {
            if (appModel != null && appModel.getSolomoadsId() > 0) {
                isAds = true;
                getAdAppModel(appModel.getSolomoadsId());
            } else {
                isAds = false;
                Utilities.writeListToFile(this, null, Cache.OBJECT_ADS);
                goToKQ();
            }
        } else {
            Toast.makeText(this, R.string.internet_not_connected, Toast.LENGTH_LONG).show();
            finish();
        }

    }


    @Override
    public void onStart() {
        super.onStart();
        client.connect();
    }

    /**
     * Sends a form-encoded POST with the UserName and Password headers and the AppId and DeviceId
     * fields; the caller's solomoadsId arrives here as appId. Only ErrorCode 0 with a Data object
     * leads on to setUpQuangCao. A non-zero code, a missing Data, a JSONException (also thrown
     * when ErrorCode itself is missing) or a network error all go straight to goToKQ.
     */
    private void getAdAppModel(int appId) {
        if (Utilities.checkInternetConnection(context)) {
            AndroidNetworking.post(Config.AD_SERVER_URL)
                    .addHeaders("UserName", "Android")
                    .addHeaders("Password", Config.ACCESS_KEY_ADS)
                    .addHeaders("Content-Type", "application/x-www-form-urlencoded")
                    .addBodyParameter("AppId", String.valueOf(appId))
                    .addBodyParameter("DeviceId", Utilities.getUserDeviceID(context))
                    .setPriority(Priority.MEDIUM)
                    .build()
                    .getAsJSONObject(new JSONObjectRequestListener() {
                        @Override
                        public void onResponse(JSONObject response) {
                            Log.i("test", response.toString());
                            try {
                                if (response.getInt("ErrorCode") == 0) {
                                    if (response.has("Data")) {
                                        JSONObject data = response.getJSONObject("Data");
                                        Gson gson = new Gson();
                                        // Gson maps the Data object onto AdsAppModel. The result
                                        // is handed over through the cache file and not passed
                                        // directly, because setUpQuangCao reads it back from
                                        // Cache.OBJECT_ADS.
                                        AdsAppModel adsAppModel = gson.fromJson(data.toString(), AdsAppModel.class);
                                        if (adsAppModel != null) {
                                            Utilities.writeListToFile(SplassScreen.this, adsAppModel, Cache.OBJECT_ADS);
                                        } else {
                                            Utilities.writeListToFile(SplassScreen.this, null, Cache.OBJECT_ADS);
                                        }
                                        // Called whether the parsed model was stored or null was
                                        // written; setUpQuangCao then goes to goToKQ when it reads
                                        // null.
                                        setUpQuangCao();
                                    } else {
                                        goToKQ();
                                    }
                                } else {
                                    goToKQ();
                                }

                            } catch (JSONException e) {
                                e.printStackTrace();
                                goToKQ();
                            }

                        }

                        @Override
                        public void onError(ANError error) {
                            goToKQ();
                        }
                    });
        } else {
            Toast.makeText(this, R.string.internet_not_connected, Toast.LENGTH_LONG).show();
            finish();
        }

    }

    private AdsAppModel generateAdsAppModel() {
        AdsAppModel adsAppModel = new AdsAppModel();
        adsAppModel.setAppId(1);
        adsAppModel.setAppName("HubAppName");

        AdConfigModel banner = new AdConfigModel();
        banner.setAdNetworkId(3);
        ExternalAdModel bannerExternal;
        bannerExternal = new ExternalAdModel();
        bannerExternal.setAdUnitId("FACEBOOK_BANNER_PLACEMENT_ID");
        banner.setExternalAd(bannerExternal);
        adsAppModel.setBanner(banner);

        AdConfigModel full = new AdConfigModel();
        full.setAdNetworkId(3);
        ExternalAdModel fullExternal;
        fullExternal = new ExternalAdModel();
        fullExternal.setAdUnitId("FACEBOOK_INTERSTITIAL_PLACEMENT_ID");
        full.setExternalAd(fullExternal);
        adsAppModel.setInterstitial(full);

        AdConfigModel nati = new AdConfigModel();
        nati.setAdNetworkId(3);
        ExternalAdModel nativeExternal;
        nativeExternal = new ExternalAdModel();
        nativeExternal.setAdUnitId("FACEBOOK_NATIVE_PLACEMENT_ID");
        nati.setExternalAd(nativeExternal);
        adsAppModel.setNative(nati);

        return adsAppModel;

    }

    /**
     * Reads the ad config back from the cache file and branches on the interstitial's network id:
     * 1 opens the local ad screen, 2 loads an AdMob ad and 3 loads a Facebook ad. A missing
     * config, a missing interstitial or network id 0 goes straight to goToKQ. For 2 and 3, an
     * empty ad unit id does the same.
     */
    private void setUpQuangCao() {
        // Stored before the ad branch, so the id is set whenever any ad config came back.
        android_id = Settings.Secure.getString(this.getContentResolver(), Settings.Secure.ANDROID_ID);
        AdsAppModel adsProviderModel = (AdsAppModel) Utilities.loadListFromFile(SplassScreen.this, Cache.OBJECT_ADS);
        if (adsProviderModel != null) {
            AdConfigModel interstitialModel = adsProviderModel.getInterstitial();
            if (interstitialModel != null && interstitialModel.getAdNetworkId() != 0) {
                int type = interstitialModel.getAdNetworkId();
                String ad_unit_id;
                switch (type) {
                    case 0:
                        goToKQ();
                        break;
                    case 1: // local
                        setupEpapersmartFullscreen(interstitialModel);
                        break;
                    case 2: // admob
                        ad_unit_id = interstitialModel.getExternalAd().getAdUnitId();
                        if (!TextUtils.isEmpty(ad_unit_id)) {
                            setupAdmobFullscreen(ad_unit_id);
                        } else {
                            goToKQ();
                        }
                        break;
                    case 3: // Facebook
                        ad_unit_id = interstitialModel.getExternalAd().getAdUnitId();
                        if (!TextUtils.isEmpty(ad_unit_id)) {
                            setupFacebookFullscreen(ad_unit_id);
                        } else {
                            goToKQ();
                        }
                        break;
                }

            } else {
                goToKQ();
            }
        } else {
            goToKQ();
        }

    }

    /**
     * Creates the interstitial in the static field and attaches a listener before
     * requestNewInterstitial starts the load. The ad is shown as soon as it loads. Closing it or a
     * failed load both continue to goToKQ, so the flow only moves on after the user dismisses a
     * shown ad.
     */
    private void setupAdmobFullscreen(String ad_unit_id) {
        if (!TextUtils.isEmpty(ad_unit_id)) {
            admobInterstitialAd = new InterstitialAd(this);
            admobInterstitialAd.setAdUnitId(ad_unit_id);
            admobInterstitialAd.setAdListener(new AdListener() {
                @Override
                public void onAdLoaded() {
                    super.onAdLoaded();
                    // Re-reads the static field, which onStop may already have set to null.
                    if (admobInterstitialAd != null && admobInterstitialAd.isLoaded()) {
                        admobInterstitialAd.show();
                    }
                }

                @Override
                public void onAdClosed() {
                    super.onAdClosed();
                    goToKQ();
                }

                @Override
                public void onAdFailedToLoad(int errorCode) {
                    super.onAdFailedToLoad(errorCode);
                    goToKQ();
                }
            });
            requestNewInterstitial();
        } else {
            goToKQ();
        }

    }

    /**
     * Does nothing when no interstitial has been created. Any exception from building or loading
     * the request is caught and printed, so a failed load request does not crash the caller.
     */
    public static void requestNewInterstitial() {
        try {
            if (admobInterstitialAd != null) {
                AdRequest adRequest = new AdRequest.Builder()
                        .build();
                admobInterstitialAd.loadAd(adRequest);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    protected void onStop() {
        // Nulls the shared interstitial and drops the splash drawable. It then disconnects the
        // indexing client and ends its view action. Any exception in this block is printed and
        // swallowed.
        super.onStop();
        try {
            admobInterstitialAd = null;
            if (imgSplassScreen != null) {
                imgSplassScreen.setImageDrawable(null);
            }
            Action viewAction = Action.newAction(Action.TYPE_VIEW, "SplassScreen Page", Uri.parse("http://host/path"),
                    Uri.parse("android-app://calrivo.hungkimminhcorp/http/host/path"));
            client.disconnect();
            AppIndex.AppIndexApi.end(client, viewAction);
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    /**
     * The common last step for nearly every path: it passes the app-info error code to utilities
     * when a result exists, then opens MainActivity with appModel, the book list (which may be
     * null) and any notify object. CLEAR_TOP with SINGLE_TOP makes an existing MainActivity at the
     * top receive the intent instead of a new instance being stacked. finish then removes this
     * screen.
     */
    private void goToKQ() {
        if (resultGetAppInfor != null) {
            utilities.setErrorCode(resultGetAppInfor.getErrorCode());
        }
        Intent intent = new Intent(this, MainActivity.class);
        intent.putExtra(MainActivity.APP_MODEL, appModel);
        intent.putExtra(MainActivity.ARR_BOOK, arrBookModel);
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
        if (notify != null) {
            intent.putExtra("NOTIFY_CLASS", notify);
        }
        startActivity(intent);
        // Hiding the progress bar after startActivity keeps it visible until the hand-off is made.
        progressBar.setVisibility(View.INVISIBLE);
        finish();
    }

    /**
     * The ad is shown as soon as it loads. Dismissing it or any load or show error continues to
     * goToKQ. The display, click and impression callbacks do nothing, so only those two events
     * move the flow on.
     */
    private void setupFacebookFullscreen(String unitId) {
        facebookInterstitialAd = new com.facebook.ads.InterstitialAd(this, unitId);
        facebookInterstitialAd.setAdListener(new InterstitialAdListener() {
            @Override
            public void onInterstitialDisplayed(Ad ad) {

            }

            @Override
            public void onInterstitialDismissed(Ad ad) {
                goToKQ();
            }

            @Override
            public void onError(Ad ad, AdError adError) {
                goToKQ();
            }

            @Override
            public void onAdLoaded(Ad ad) {
                facebookInterstitialAd.show();
            }

            @Override
            public void onAdClicked(Ad ad) {

            }

            @Override
            public void onLoggingImpression(Ad ad) {

            }
        });
        facebookInterstitialAd.loadAd();
    }

    private void showFacebookAd() {
        if (facebookInterstitialAd != null) {
            facebookInterstitialAd.loadAd();
        }
    }

    @Override
    protected void onDestroy() {
        if (facebookInterstitialAd != null) {
            facebookInterstitialAd.destroy();
        }
        super.onDestroy();
    }

    /**
     * Only the first local ad is used. The app model and book list go with it, so
     * EpapersmartAdsActivity has what it needs for the screen that follows. IS_ONLY_CLOSE is sent
     * as false.
     */
    private void setupEpapersmartFullscreen(AdConfigModel adConfigModel) {
        if (adConfigModel != null) {
            ArrayList<LocalAdModel> localAds = adConfigModel.getLocalAds();
            if (localAds != null && localAds.size() > 0) {
                Intent intent = new Intent(context, EpapersmartAdsActivity.class);
                intent.putExtra("LOCAL_MODEL", localAds.get(0));
                intent.putExtra(MainActivity.APP_MODEL, appModel);
                intent.putExtra(MainActivity.ARR_BOOK, arrBookModel);
                intent.putExtra("IS_ONLY_CLOSE", false);
                startActivity(intent);
                finish();
                // Returning here stops the fall-through to goToKQ, which would otherwise start
                // MainActivity as well as the ad screen.
                return;
            }
        }
        // no local ad to show, continue to the main screen
        goToKQ();
    }

}
