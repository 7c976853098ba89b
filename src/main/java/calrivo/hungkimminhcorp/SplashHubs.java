/*
 * Serves as the launch screen. In portal mode it measures the screen to pick page sizes and caches
 * a 25-item app list for a widget. One second later it fetches a featured list sized by that
 * measurement and opens RandomCode with the result. Otherwise it measures the screen and forwards
 * straight to SplassScreen. In both modes it starts the message service, registers a push token
 * once, applies the stored language (defaulting to "vi"), and, when Play services are present,
 * builds a location client whose connection fills the shared Cache with coordinates, country and
 * city.
 */
package calrivo.hungkimminhcorp;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.location.Address;
import android.location.Geocoder;
import android.location.Location;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.preference.PreferenceManager;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.support.v7.app.AppCompatActivity;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.facebook.FacebookSdk;
import com.facebook.appevents.AppEventsLogger;
import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.GooglePlayServicesUtil;
import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.gcm.GoogleCloudMessaging;
import com.google.android.gms.location.LocationServices;
import com.google.gson.reflect.TypeToken;

import java.io.IOException;
import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

import retrofit.Call;
import retrofit.Response;
import retrofit.Retrofit;

import calrivo.hungkimminhcorp.Config.Config;
import calrivo.hungkimminhcorp.LibRetrofit.ReturnResult;
import calrivo.hungkimminhcorp.LibRetrofit.WebServicesRetrofit;
import calrivo.hungkimminhcorp.Model.AppModel;
import calrivo.hungkimminhcorp.RandomCode.RandomCode;
import calrivo.hungkimminhcorp.Setting.Language;
import calrivo.hungkimminhcorp.Utils.Cache;
import calrivo.hungkimminhcorp.Utils.Utilities;
import calrivo.hungkimminhcorp.chat_function.amazon.MessageReceivingService;
import calrivo.hungkimminhcorp.chat_function.utils.MyUtils;

public class SplashHubs extends AppCompatActivity implements GoogleApiClient.ConnectionCallbacks,
        GoogleApiClient.OnConnectionFailedListener {

    /**
     * Shared by all instances and assigned only in the portal branch of onCreate;
     * CallGetPublicAppList relies on that assignment having happened first.
     */
    static WebServicesRetrofit wsRef;
    ImageView imgBackground;
    /**
     * Fallback country and city names written to Cache when location is off, geocoding fails or a
     * returned field is blank.
     */
    public String NATION_DEFAULT = "Việt Nam";
    public String CITY_DEFAULT = "Hồ Chí Minh";
    GoogleApiClient mGoogleApiClient;
    private Context context = this;
    private GoogleCloudMessaging gcm;
    /**
     * Filled either by the background registration task or from the saved preference, so it may
     * still be empty while registration is running.
     */
    private String token = "";
    /**
     * Preferences named by R.string.preferences, holding the registration flag and the saved token
     * under "SNS_TOKEN_DEVICE".
     */
    SharedPreferences savedValues;

    TextView txtPowerBy;

    /**
     * Handle to the "MyFileRef" preferences that TypeScreen writes the screen metrics into.
     */
    SharedPreferences sp;
    SharedPreferences.Editor editor;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // The Facebook SDK is initialised before app events are activated, since event logging
        // needs an initialised SDK.
        FacebookSdk.sdkInitialize(getApplicationContext());
        AppEventsLogger.activateApp(this);

        // Runs before the mode check, so the messaging service and token registration start in
        // both portal and non-portal launches.
        initTokenAmazon();

        if (Config.IS_APP_PORTAL) {
            setContentView(R.layout.activity_splash_hubs);

            //Remove notification bar
            this.getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                    WindowManager.LayoutParams.FLAG_FULLSCREEN);

            wsRef = new WebServicesRetrofit(this);
            imgBackground = (ImageView) findViewById(R.id.imgBackground);

            txtPowerBy = (TextView) findViewById(R.id.txtPowerBy);

            // These locals are what the branch below uses; this imgBackground finds the same view
            // as the field assigned above.
            ImageView imgBackground = (ImageView) findViewById(R.id.imgBackground);
            ImageView imgLogo = (ImageView) findViewById(R.id.imgLogo);


            // Sets Config.SIZE_REQUEST, which the delayed featured-list call below reads.
            TypeScreen();

            // Non-hub apps turn the footer text white and show a full-screen background image
            // loaded at exactly the screen's pixel size; the hub app hides the background and
            // shows only the logo.
            if (Config.APP_ID != Config.HUB_APP_ID) {
                if (txtPowerBy != null) {
                    txtPowerBy.setTextColor(ContextCompat.getColor(SplashHubs.this, R.color.white));
                }

                int widthScreen = MyUtils.getScreenWidth(context);
                int heightScreen = MyUtils.getScreenHeight(context);
                Glide.with(context).load(R.drawable.bg_1)
                        .diskCacheStrategy(DiskCacheStrategy.ALL)
                        .override(widthScreen, heightScreen)
                        .into(imgBackground);
            } else {
                imgLogo.setVisibility(View.VISIBLE);
                imgBackground.setVisibility(View.GONE);
            }

            // Starts the 25-item widget cache request, which runs independently; nothing orders
            // its completion against the featured-list call.
            GetPublicAppListWidget(this);

            // The featured list is requested after a one-second delay. Its response, whether
            // success or failure, then opens RandomCode.
            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    CallGetPublicAppList();
                }
            }, 1000);

        } else {

            TypeScreen();
            // Non-portal builds skip the network calls and hand off to SplassScreen. finish() does
            // not end onCreate, so the language and Play services steps below still run.
            Intent intent = new Intent(this, SplassScreen.class);
            startActivity(intent);
            finish();
        }

        // Applies the "LANG" code stored in default preferences to the base context's resources;
        // this runs in both branches.
        Language langRef = new Language(this);
        SharedPreferences settings = PreferenceManager.getDefaultSharedPreferences(this);
        Configuration config = getBaseContext().getResources().getConfiguration();

        String lang = settings.getString("LANG", "");
        if (!TextUtils.isEmpty(lang)) {
            Locale locale = new Locale(lang);
            Locale.setDefault(locale);
            config.locale = locale;
            getBaseContext().getResources().updateConfiguration(config, getBaseContext().getResources().getDisplayMetrics());
        } else {

            // With no stored language, "vi" is saved with a synchronous commit so the read just
            // below returns it, and is then applied the same way as a stored code.
            PreferenceManager.getDefaultSharedPreferences(getApplicationContext()).edit().putString("LANG", "vi").commit();
            langRef.setLangRecreate("vi");

            String lang1 = settings.getString("LANG", "");
            Locale locale = new Locale(lang1);
            Locale.setDefault(locale);
            config.locale = locale;
            getBaseContext().getResources().updateConfiguration(config, getBaseContext().getResources().getDisplayMetrics());

        }

        // The location client is built only when Play services are available; otherwise
        // mGoogleApiClient stays null and onStart and onStop skip it.
        if (checkPlayServices()) {
            //init location latlong local
            buildGoogleApiClient();
        }

    }

    /**
     * Starts the message receiving service and registers the device token once.
     */
    private void initTokenAmazon() {
        // Any exception during setup is only printed, so launch continues without a token.
        try {
            // Initialize receiving message service
            Intent service = new Intent(this, MessageReceivingService.class);
            startService(service);

            gcm = GoogleCloudMessaging.getInstance(getBaseContext());


            String preferences = getString(R.string.preferences);
            savedValues = getSharedPreferences(preferences, Context.MODE_PRIVATE);
            // Above Gingerbread the handle is replaced by one opened with MODE_MULTI_PROCESS, and
            // the flag and token are then read and written through that handle.
            if (Build.VERSION.SDK_INT > Build.VERSION_CODES.GINGERBREAD) {
                savedValues = getSharedPreferences(preferences, Context.MODE_MULTI_PROCESS);
            }

            // Registration runs only while the flag is false, and the blocking register call is
            // moved onto a background AsyncTask.
            if (!savedValues.getBoolean(getString(R.string.is_register_amazon), false)) {
                new AsyncTask<Void, Void, Void>() {
                    @Override
                    protected Void doInBackground(Void... params) {
                        try {
                            token = gcm.register(SplashHubs.this.getString(R.string.google_plus_project_number));
                            // The flag is set only for a non-empty token, so an empty result or an
                            // exception leaves it false and registration is tried again on the
                            // next launch.
                            if (!TextUtils.isEmpty(token)) {
                                // Save register state
                                SharedPreferences.Editor editor = savedValues.edit();
                                editor.putBoolean(
                                        getString(R.string.is_register_amazon), true);
                                editor.putString("SNS_TOKEN_DEVICE", token);
                                editor.commit();

                                Log.d("test", "amazon token registered");

                            }
                        } catch (Exception e) {

                            e.printStackTrace();
                        }
                        return null;
                    }

                }.execute();
            } else {
                // Already registered: reuse the saved token, or an empty string if none was
                // stored.
                token = savedValues.getString("SNS_TOKEN_DEVICE", "");
                Log.e("test", "amazon token loaded");
            }

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Load Screen Type
     */
    public void TypeScreen() {
        // Estimates the diagonal in inches from pixel size and density, stores it with the pixel
        // size, and picks page sizes from it.
        sp = getSharedPreferences("MyFileRef", Context.MODE_PRIVATE);
        int width, height, dens;
        double wi, hi;

        DisplayMetrics dm = new DisplayMetrics();

        SplashHubs.this.getWindowManager()
                .getDefaultDisplay().getMetrics(dm);
        width = dm.widthPixels;
        height = dm.heightPixels;
        dens = dm.densityDpi;
        // For example, 1080x1920 pixels at 480 dpi gives 2.25 by 4.0 inches and a diagonal of
        // sqrt(5.0625 + 16) ≈ 4.59. That is under 6, so it selects sizes 9 and 10.
        wi = (double) width / (double) dens;
        hi = (double) height / (double) dens;
        double x = Math.pow(wi, 2);
        double y = Math.pow(hi, 2);
        double screenInches = Math.sqrt(x + y);

        editor = sp.edit();
        editor.putFloat(Cache.INCH, (float) screenInches);
        editor.putInt(Cache.WIDTH_HINH, width);
        editor.putInt(Cache.HEIGHT_HINH, height);
        // The saved menu position is reset to 0 on every launch.
        editor.putInt(Config.POSITION_CLICK_ITEM_MENU, 0);
        editor.apply();

        Log.e("width","" + width);
        Log.e("height","" + height);
        Log.e("inch","" + screenInches);

        // Screens under 6 inches get 9 and 10, and 6 inches or more get 12 and 13. SIZE_REQUEST is
        // the item count CallGetPublicAppList asks for.
        if(screenInches < 6){
            Config.SIZE_MORE = 9;
            Config.SIZE_REQUEST = 10;
        }else{
            Config.SIZE_MORE = 12;
            Config.SIZE_REQUEST = 13;
        }

    }


    /**
     * Requests Config.SIZE_REQUEST featured apps from offset 0 and always ends by leaving this
     * screen. Every response or failure path calls moveClassRandom, and with no connection
     * RandomCode opens after one more second.
     */
    private void CallGetPublicAppList() {


        if (Utilities.checkInternetConnection(this)) {

            final Call<ReturnResult> call = wsRef.initializeRes().getAppFeatureList(Config.SIZE_REQUEST, 0);

            call.enqueue(new retrofit.Callback<ReturnResult>() {


                @Override
                public void onResponse(Response<ReturnResult> response, Retrofit retrofit) {

                    // Unlike the widget request, the error code is not checked here. A non-empty
                    // data list is passed on, and an absent or empty one becomes null.
                    if (response.body() != null) {
                        if (!TextUtils.isEmpty(response.body().getGetAppFeatureListResult())) {

                            Type collectionType = new TypeToken<List<AppModel>>() {
                            }.getType();
                            ReturnResult returnResultGetPublicAppList = wsRef.parse(response.body().getGetAppFeatureListResult(), collectionType);

                            if (returnResultGetPublicAppList.getData() != null) {
                                ArrayList<AppModel> arrayListAppModel = (ArrayList<AppModel>) returnResultGetPublicAppList.getData();
                                if (arrayListAppModel.size() > 0) {

                                    moveClassRandom(arrayListAppModel);

                                } else {
                                    moveClassRandom(null);
                                }
                            } else {
                                moveClassRandom(null);
                            }

                            call.cancel();
                        } else {
                            moveClassRandom(null);
                        }
                    } else {
                        moveClassRandom(null);
                    }
                }

                @Override
                public void onFailure(Throwable t) {
                    Log.e("t", t + "");
                    moveClassRandom(null);
                }


            });

        } else {
            // Offline launches open RandomCode with no APP_INFO extra at all, rather than with a
            // null value.
            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    Intent i = new Intent(SplashHubs.this, RandomCode.class);
                    startActivity(i);
                    finish();
                }
            }, 1000);
        }
    }

    /**
     * Passes the list, or null, under SplassScreen.APP_INFO. An ArrayList binds to the
     * Serializable overload of putExtra, and finish() removes the splash from the back stack.
     */
    private void moveClassRandom(ArrayList<AppModel> arrayListAppModel) {
        Intent intent = new Intent(this, RandomCode.class);
        intent.putExtra(SplassScreen.APP_INFO, arrayListAppModel);
        startActivity(intent);
        finish();
    }


    @Override
    public void onConnected(Bundle bundle) {
        // Any exception is printed and leaves Cache as it was.
        try {

            // With location services off, Cache falls back to the default names and coordinates
            // 0,0.
            if (Utilities.isLocationEnabled(this)) {
                Location location = currentLocation();
                // A null last location, such as when permission is missing or no fix is known,
                // leaves every Cache field unchanged.
                if (location != null) {

                    Cache.LatitudeCurrent = location.getLatitude();
                    Cache.LongitudeCurrent = location.getLongitude();


                    Geocoder gcd = new Geocoder(this, Locale.getDefault());
                    List<Address> addresses = null;
                    try {
                        // Asks for at most one address; an IOException leaves the list null, so
                        // the defaults are used.
                        addresses = gcd.getFromLocation(Cache.LatitudeCurrent, Cache.LongitudeCurrent, 1);
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                    if (addresses != null && addresses.size() > 0) {

                        // Each field falls back separately, so a known country can pair with the
                        // default city.
                        if (!TextUtils.isEmpty(addresses.get(0).getCountryName()))
                            Cache.NationCurrent = addresses.get(0).getCountryName();
                        else
                            Cache.NationCurrent = NATION_DEFAULT;

                        if (!TextUtils.isEmpty(addresses.get(0).getLocality()))
                            Cache.CityCurrent = addresses.get(0).getLocality();
                        else
                            Cache.CityCurrent = CITY_DEFAULT;

                    } else {

                        Cache.NationCurrent = NATION_DEFAULT;
                        Cache.CityCurrent = CITY_DEFAULT;

                    }
                }

            } else {
                Cache.NationCurrent = NATION_DEFAULT;
                Cache.CityCurrent = CITY_DEFAULT;
                Cache.LatitudeCurrent = 0;
                Cache.LongitudeCurrent = 0;

            }


        } catch (Exception e) {
            e.printStackTrace();

        }
    }

    @Override
    public void onConnectionSuspended(int i) {
        // Reconnects straight away after a suspension.
        mGoogleApiClient.connect();
    }

    @Override
    public void onConnectionFailed(ConnectionResult connectionResult) {

    }

    @Override
    protected void onStart() {
        super.onStart();
        // Null when Play services were unavailable at creation.
        if (mGoogleApiClient != null) {
            mGoogleApiClient.connect();
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Checks again on each resume and ignores the result, so an unavailable device may see the
        // error dialog again or the activity may finish.
        checkPlayServices();
    }

    @Override
    protected void onStop() {
        super.onStop();
        if (mGoogleApiClient != null && mGoogleApiClient.isConnected()) {
            mGoogleApiClient.disconnect();
        }
    }


    private Location currentLocation() {
        // Returns null unless fine or coarse location has been granted; no permission is requested
        // here.
        if (ActivityCompat.checkSelfPermission(this, android.Manifest.permission.ACCESS_FINE_LOCATION) != PackageManager.PERMISSION_GRANTED &&
                ActivityCompat.checkSelfPermission(this, android.Manifest.permission.ACCESS_COARSE_LOCATION) != PackageManager.PERMISSION_GRANTED) {
            return null;
        }
        return LocationServices.FusedLocationApi.getLastLocation(mGoogleApiClient);
    }


    /**
     * Registers this activity for both connection callbacks and adds only the location API;
     * connecting happens in onStart.
     */
    protected synchronized void buildGoogleApiClient() {
        mGoogleApiClient = new GoogleApiClient.Builder(this)
                .addConnectionCallbacks(this)
                .addOnConnectionFailedListener(this)
                .addApi(LocationServices.API)
                .build();

    }

    private boolean checkPlayServices() {
        final int SECOND_ACTIVITY_REQUEST_CODE = 1000;
        // A recoverable error shows the Play services dialog with request code 1000, and any other
        // error shows a toast and finishes the activity. Both return false, so the location client
        // is not built.
        int resultCode = GooglePlayServicesUtil.isGooglePlayServicesAvailable(this);
        if (resultCode != ConnectionResult.SUCCESS) {
            if (GooglePlayServicesUtil.isUserRecoverableError(resultCode)) {
                Dialog googlePlayServicesDialog = GooglePlayServicesUtil.getErrorDialog(resultCode, this, SECOND_ACTIVITY_REQUEST_CODE);
                googlePlayServicesDialog.show();
            } else {
                Toast.makeText(getApplicationContext(), "This device is not supported.", Toast.LENGTH_LONG).show();
                finish();
            }
            return false;
        }
        return true;
    }


    /**
     * Caches the first 25 public apps under OBJECT_HUB_APP_PUBLISH. On a failed, empty, error or
     * unparsable response, null is written so the previous list does not stay in the cache.
     */
    public void GetPublicAppListWidget(final Context c) {

        // A local client is made from the given context instead of the static wsRef, so this
        // request does not depend on that field.
        final WebServicesRetrofit wsRef = new WebServicesRetrofit(c);

        // With no connection nothing is written, and the previous cache stays.
        if (Utilities.checkInternetConnection(c)) {

            final Call<ReturnResult> call = wsRef.initializeRes().getAppFeatureList(25, 0);

            call.enqueue(new retrofit.Callback<ReturnResult>() {

                @Override
                public void onResponse(Response<ReturnResult> response, Retrofit retrofit) {

                    if (response != null && response.body() != null) {

                        if (!TextUtils.isEmpty(response.body().getGetAppFeatureListResult())) {
                            String JSONData = response.body().getGetAppFeatureListResult();

                            Type collectionType = new TypeToken<List<AppModel>>() {
                            }.getType();
                            ReturnResult returnResultGetPublicAppList = wsRef.parse(JSONData, collectionType);

                            // Requires error code 0 as well as data, a stricter test than the
                            // featured-list request applies.
                            if (returnResultGetPublicAppList != null && returnResultGetPublicAppList.getErrorCode() == 0 && returnResultGetPublicAppList.getData() != null) {

                                ArrayList<AppModel> arrayListAppModel = (ArrayList<AppModel>) returnResultGetPublicAppList.getData();
                                Utilities.writeListToFile(c, arrayListAppModel, Cache.OBJECT_HUB_APP_PUBLISH);
                                Log.e("arrayListAppModel wg", arrayListAppModel.size() + "");

                            } else {
                                Utilities.writeListToFile(c, null, Cache.OBJECT_HUB_APP_PUBLISH);
                            }

                            call.cancel();

                        } else {
                            Utilities.writeListToFile(c, null, Cache.OBJECT_HUB_APP_PUBLISH);
                        }

                    } else {
                        Utilities.writeListToFile(c, null, Cache.OBJECT_HUB_APP_PUBLISH);
                    }
                }

                @Override
                public void onFailure(Throwable t) {
                    Log.e("t", t + "");
                    Utilities.writeListToFile(c, null, Cache.OBJECT_HUB_APP_PUBLISH);
                }

            });
        }
    }
}
