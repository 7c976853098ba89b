/*
 * Runs the home screen where a user types or scans a code, sends it to the web service and opens
 * the returned app through SplassScreen. onCreate binds the views, stores screen metrics in the
 * "MyFileRef" preferences, registers one broadcast receiver and fills lineAppPublish with two
 * sections: apps saved in the local database (CallAppDatabase, slot 0) and public apps from the
 * server (addAppPublish, slot 0 or 1). A code follows the path actionRequestServer, then
 * checkAbout, then showDialog or goToSplassScreen, which saves the app and starts SplassScreen.
 * The QR scanner is stopped in onPause and onQRCodeRead and restarted in onResume only while its
 * overlay is visible.
 */
package calrivo.hungkimminhcorp.RandomCode;

import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.PointF;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.design.widget.Snackbar;
import android.support.v4.content.ContextCompat;
import android.support.v4.view.ViewCompat;
import android.support.v4.widget.NestedScrollView;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.app.AlertDialog;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.Editable;
import android.text.InputFilter;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.DecelerateInterpolator;
import android.view.animation.LinearInterpolator;
import android.view.animation.TranslateAnimation;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.dlazaro66.qrcodereaderview.QRCodeReaderView;
import com.google.gson.reflect.TypeToken;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;

import retrofit.Call;
import retrofit.Response;
import retrofit.Retrofit;

import calrivo.hungkimminhcorp.Adapter.ItemAppPublishAdapter;
import calrivo.hungkimminhcorp.Adapter.ItemAppPublishAdapter_Linear;
import calrivo.hungkimminhcorp.BuyCode.WebViewByCode;
import calrivo.hungkimminhcorp.Config.Config;
import calrivo.hungkimminhcorp.LibRetrofit.ReturnResult;
import calrivo.hungkimminhcorp.LibRetrofit.WebServicesRetrofit;
import calrivo.hungkimminhcorp.Model.AppModel;
import calrivo.hungkimminhcorp.Model.CustomerModel;
import calrivo.hungkimminhcorp.ProgressBar.ProgressWheel;
import calrivo.hungkimminhcorp.R;
import calrivo.hungkimminhcorp.SplassScreen;
import calrivo.hungkimminhcorp.User.LoginAccount;
import calrivo.hungkimminhcorp.User.ProfileUser;
import calrivo.hungkimminhcorp.Utils.Cache;
import calrivo.hungkimminhcorp.Utils.Utilities;
import calrivo.hungkimminhcorp.Widget.CircleTransform;
import calrivo.hungkimminhcorp.chat_function.amazon.NotifyClass;
import calrivo.hungkimminhcorp.chat_function.utils.MyUtils;
import calrivo.hungkimminhcorp.database.Database;
import calrivo.hungkimminhcorp.search.SearchActivity;

/**
 * Implementing OnQRCodeReadListener lets the scanner view hand decoded text straight to
 * onQRCodeRead, which feeds it into the same request path as typed codes.
 */
public class RandomCode extends AppCompatActivity implements QRCodeReaderView.OnQRCodeReadListener {
    /**
     * Broadcast actions this screen reacts to in registerReceiver. The two non-final ones get the
     * package name appended at runtime, so a sender must use the field's current value, not the
     * bare literal.
     */
    public static final String ACTION_FINISH_MAIN = "ACTION_FINISH_MAIN";
    public static final String ACTION_CLICK_APP_MODEL = "ACTION_CLICK_APP_MODEL";
    public static final String ACTION_INPUT_CODE = "ACTION_INPUT_CODE";
    public static String ACTION_FINISH_ACTIVITY = "ACTION_FINISH_ACTIVITY";
    public static String ACTION_REFRESH_ACTIVITY = "ACTION_REFRESH_ACTIVITY";
    /**
     * Start delay and duration in milliseconds for sliding relaLayout back to translationY 0
     * whenever the scanner overlay is closed.
     */
    public static final int STARTUP_DELAY = 300;
    public static final int ANIM_ITEM_DURATION = 1000;
    public static final int ITEM_DELAY = 300;
    /**
     * Request code matched in onRequestPermissionsResult.
     */
    private final static int MY_REQUEST_CODE_CAMERA = 10;
    private Context context = this;
    private View line_image;

    /**
     * wsRef builds Retrofit calls and parses their JSON payloads; sp is the "MyFileRef"
     * preferences file that TypeScreen fills with screen size and diagonal before anything reads
     * it.
     */
    WebServicesRetrofit wsRef;
    SharedPreferences.Editor editor;
    SharedPreferences sp;
    Database db;
    /**
     * Mirrors the torch state so imgLightLed can flip it; it is changed only by that button's
     * click handler.
     */
    boolean isLightOn = false;
    ImageView imgDeleteQRCode;
    ImageView imgLightLed;

    RelativeLayout relaQRcode;
    RelativeLayout viewQrCode;
    RelativeLayout relaLayout_Random;
    NestedScrollView relaRandom;
    SwipeRefreshLayout swipeRefreshLayout;
    RelativeLayout relaLayout;
    RelativeLayout relaNhapCode;
    ImageView imgDoneCode;
    EditText edCode;
    ImageView imgUser;
    ImageView imgInfo;
    WebView wvReAssignSession;
    View viewSpace;
    ViewGroup container;
    private QRCodeReaderView mydecoderview;
    LinearLayout lineAppPublish;

    private String packageName = "";
    /**
     * Scroll state for the arrow buttons of the saved-apps row: first and last are the visible
     * positions, nextApp is the target of the next arrow tap. The scroll listener and both arrow
     * clicks in CallAppDatabase read and rewrite them.
     */
    int nextApp = 3;
    int first = 0, last = 3;
    /**
     * Last public app list received or passed in by intent; actionRequestServer redraws from it
     * instead of fetching again when it is non-empty.
     */
    public ArrayList<AppModel> arrayListAppPublishModel = new ArrayList<>();
    private BroadcastReceiver receiver;
    /**
     * Notification payload from the launching intent; when set it is forwarded to every
     * SplassScreen start so the opened app receives it too.
     */
    private NotifyClass notify;

    CustomerModel customerModel;
    Utilities utilities;
    /**
     * Adapter of the public-apps grid; stays null until addAppPublish draws a non-empty list, and
     * the ACTION_CLICK_APP_MODEL broadcast is ignored until then.
     */
    ItemAppPublishAdapter mAdapter;
    ImageView img1, img2, img3;

    /**
     * Order matters here: preferences are opened before TypeScreen writes to them, packageName is
     * read before registerReceiver appends it to the action names, and the saved-apps section is
     * drawn before the public section so addAppPublish can choose its slot.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.layout_random_code);

        this.getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);

        edCode = (EditText) findViewById(R.id.edCode);
        container = (ViewGroup) findViewById(R.id.container);
        relaRandom = (NestedScrollView) findViewById(R.id.relaRandom);
        relaLayout_Random = (RelativeLayout) findViewById(R.id.relaLayout_Random);
        img1 = (ImageView) findViewById(R.id.img1);
        img2 = (ImageView) findViewById(R.id.img2);
        img3 = (ImageView) findViewById(R.id.img3);
        lineAppPublish = (LinearLayout) findViewById(R.id.lineAppPublish);
        imgDeleteQRCode = (ImageView) findViewById(R.id.imgDeleteQRCode);
        imgLightLed = (ImageView) findViewById(R.id.imgLightLed);
        relaQRcode = (RelativeLayout) findViewById(R.id.qrcode);
        viewQrCode = (RelativeLayout) findViewById(R.id.viewQrCode);
        swipeRefreshLayout = (SwipeRefreshLayout) findViewById(R.id.swRefLayHubs);
        relaLayout = (RelativeLayout) findViewById(R.id.relaLayout);
        imgDoneCode = (ImageView) findViewById(R.id.imageDoneCode);
        relaNhapCode = (RelativeLayout) findViewById(R.id.relaNhapCode);
        imgUser = (ImageView) findViewById(R.id.imgUser);
        imgInfo = (ImageView) findViewById(R.id.imgInfo);
        viewSpace = (View) findViewById(R.id.viewSpace);

        // The spacer view is shown only when Config.IS_SHOW_FULL_LOGO is false.
        if (!Config.IS_SHOW_FULL_LOGO) {
            viewSpace.setVisibility(View.VISIBLE);
        } else {
            viewSpace.setVisibility(View.GONE);
        }

        wvReAssignSession = (WebView) findViewById(R.id.wvReAssignSession);
        wsRef = new WebServicesRetrofit(this);
        db = Database.getInstance(this);
        utilities = new Utilities(this);

        // TypeScreen commits synchronously, so HEIGHT_HINH is already stored when the scanner area
        // height is read from it further down.
        sp = getSharedPreferences("MyFileRef", MODE_PRIVATE);
        TypeScreen();
        packageName = getApplicationContext().getPackageName();
        registerReceiver();
        int widthScreen = MyUtils.getScreenWidth(context);
        int heightScreen = MyUtils.getScreenHeight(context);
        // The hub app gets no full-screen background; other builds load bg_2 scaled to the screen
        // size plus 4 px and pin img1 to exactly the screen width and height.
        if (Config.APP_ID == Config.HUB_APP_ID) {
            img1.setImageDrawable(null);
        } else {
            Glide.with(context).load(R.drawable.bg_2)
                    .diskCacheStrategy(DiskCacheStrategy.ALL).override(widthScreen + 4, heightScreen + 4).into(img1);
            RelativeLayout.LayoutParams p = (RelativeLayout.LayoutParams) img1.getLayoutParams();
            p.width = widthScreen;
            p.height = heightScreen;
            img1.setLayoutParams(p);
        }

        // A null customer means nobody is logged in; the avatar click and the codes 100, 102 and
        // 103 in actionRequestServer branch on this.
        customerModel = (CustomerModel) Utilities.loadListFromFile(this, Cache.CUSTOMER);

        // The code entry bar is shown or hidden once, from the build-wide Config.isNhapCode flag.
        if (Config.isNhapCode) {
            relaNhapCode.setVisibility(View.VISIBLE);
        } else {
            relaNhapCode.setVisibility(View.GONE);
        }

        mydecoderview = (QRCodeReaderView) findViewById(R.id.qrdecoderview);
        mydecoderview.setOnQRCodeReadListener(this);

        // Use this function to enable/disable decoding
        mydecoderview.setQRDecodingEnabled(true);

        // Use this function to change the autofocus interval
        mydecoderview.setAutofocusInterval(2000L);

        // Use this function to enable/disable Torch
        mydecoderview.setTorchEnabled(true);

        // Use this function to set front camera preview
        mydecoderview.setFrontCamera();

        // Use this function to set back camera preview
        mydecoderview.setBackCamera();

        // The red line slides from the top of its parent down to half the parent's height in 1000
        // ms, reverses and repeats without end, giving the sweeping scan effect.
        line_image = (View) findViewById(R.id.red_line_image);
        TranslateAnimation mAnimation = new TranslateAnimation(TranslateAnimation.ABSOLUTE, 0f,
                TranslateAnimation.ABSOLUTE, 0f, TranslateAnimation.RELATIVE_TO_PARENT, 0f, TranslateAnimation.RELATIVE_TO_PARENT,
                0.5f);
        mAnimation.setDuration(1000);
        mAnimation.setRepeatCount(-1);
        mAnimation.setRepeatMode(Animation.REVERSE);
        mAnimation.setInterpolator(new LinearInterpolator());
        line_image.setAnimation(mAnimation);

        // AllCaps uppercases every typed character, so codes reach the server in upper case
        // whatever the keyboard sends.
        edCode.setFilters(new InputFilter[]{new InputFilter.AllCaps()});
        final Drawable dl = getResources().getDrawable(R.drawable.ic_search_grey_500_24dp);

        // On finger-up, a tap within the right drawable's width from the field's right edge clears
        // the text, and a tap over the left icon is consumed so no click follows. Every other
        // touch returns false, which lets the click listener open SearchActivity.
        edCode.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                if (event.getAction() == MotionEvent.ACTION_UP) {
                    Drawable d = edCode.getCompoundDrawables()[2];
                    if (d != null) {
                        if (event.getRawX() >= (edCode.getRight() - d.getBounds().width())) {
                            //clear the text when the right icon is tapped
                            edCode.setText("");
                        }
                    }
                    Drawable left = edCode.getCompoundDrawables()[0];
                    if (left != null) {
                        if (event.getRawX() <= (edCode.getLeft() + left.getBounds().width())) {
                            //consume taps on the left icon
                            return true;
                        }
                    }
                }
                return false;
            }
        });

        // Both beforeTextChanged and afterTextChanged set the outer search drawable, so the
        // ic_code icon set in onTextChanged is replaced within the same edit; the lasting effect
        // of each edit is that imgDoneCode is visible only while the field holds text.
        edCode.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
                edCode.setCompoundDrawablesWithIntrinsicBounds(dl, null, null, null);
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // This local dl shadows the final search drawable captured from onCreate; only
                // onTextChanged uses ic_code.
                final Drawable dl = getResources().getDrawable(R.drawable.ic_code);
                if (edCode.getText().toString().length() > 0) {
                    edCode.setCompoundDrawablesWithIntrinsicBounds(dl, null, null, null);
                    imgDoneCode.setVisibility(View.VISIBLE);
                } else {
                    edCode.setCompoundDrawablesWithIntrinsicBounds(dl, null, null, null);
                    imgDoneCode.setVisibility(View.GONE);
                }
            }

            @Override
            public void afterTextChanged(Editable s) {
                if (edCode.getText().toString().length() > 0) {
                    edCode.setCompoundDrawablesWithIntrinsicBounds(dl, null, null, null);
                } else {
                    edCode.setCompoundDrawablesWithIntrinsicBounds(dl, null, null, null);
                }
            }
        });
        // Only the keyboard's Done action submits the code and returns true; any other action
        // returns false and keeps its default handling.
        edCode.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                boolean handled = false;
                if (actionId == EditorInfo.IME_ACTION_DONE) {
                    InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
                    imm.hideSoftInputFromWindow(edCode.getWindowToken(), 0);
                    actionRequestServer(edCode.getText().toString());
                    handled = true;
                }
                return handled;
            }
        });

        // Same submit path as the Done key: hide the keyboard, then send the current field text,
        // which actionRequestServer ignores if empty.
        imgDoneCode.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
                imm.hideSoftInputFromWindow(edCode.getWindowToken(), 0);
                actionRequestServer(edCode.getText().toString());
            }
        });

        edCode.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(getApplicationContext(), SearchActivity.class);
                startActivity(intent);
            }
        });

        // The scanner area spans the full stored screen height in pixels; if HEIGHT_HINH were
        // missing it would collapse to 0.
        RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, sp.getInt(Cache.HEIGHT_HINH, 0));
        viewQrCode.setLayoutParams(params);

        // Closing the scanner also refetches the public list, stops the camera and decoding, and
        // slides relaLayout back up after STARTUP_DELAY over ANIM_ITEM_DURATION with a
        // decelerating curve.
        imgDeleteQRCode.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                CallGetPublicAppList();
                imgDeleteQRCode.setVisibility(View.GONE);
                relaQRcode.setVisibility(View.GONE);
                viewQrCode.setVisibility(View.GONE);
                imgInfo.setVisibility(View.GONE);
                mydecoderview.stopCamera();
                mydecoderview.setQRDecodingEnabled(false);
                ViewCompat.animate(relaLayout).translationY(0).setStartDelay(STARTUP_DELAY).setDuration(ANIM_ITEM_DURATION).setInterpolator(new DecelerateInterpolator(1.6f)).start();

            }
        });

        // When the torch turns on the icon switches to ic_icon_light_off, and back to
        // ic_icon_light when it turns off, so the icon always tracks isLightOn.
        imgLightLed.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (isLightOn == false) {
                    Log.e("info", "torch is turn on!");
                    isLightOn = true;
                    mydecoderview.setTorchEnabled(isLightOn);
                    imgLightLed.setImageResource(R.drawable.ic_icon_light_off);
                } else {
                    Log.e("info", "torch is turn off!");
                    isLightOn = false;
                    mydecoderview.setTorchEnabled(isLightOn);
                    imgLightLed.setImageResource(R.drawable.ic_icon_light);
                }

            }
        });

        // A tap on the scanner area closes it like imgDeleteQRCode does, but also hides the torch
        // button and does not refetch the public list.
        viewQrCode.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                imgDeleteQRCode.setVisibility(View.GONE);
                imgLightLed.setVisibility(View.GONE);
                relaQRcode.setVisibility(View.GONE);
                viewQrCode.setVisibility(View.GONE);
                imgInfo.setVisibility(View.GONE);
                mydecoderview.stopCamera();
                mydecoderview.setQRDecodingEnabled(false);
                ViewCompat.animate(relaLayout).translationY(0).setStartDelay(STARTUP_DELAY).setDuration(ANIM_ITEM_DURATION).setInterpolator(new DecelerateInterpolator(1.6f)).start();

            }
        });
        // The 72 is a raw pixel offset in the scroll view's own coordinates: a touch at or below
        // it while the view has focus clears focus and hides the keyboard. Returning false keeps
        // scrolling and child clicks working, since the touch is never consumed here.
        relaRandom.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View view, MotionEvent motionEvent) {
                //hide the keyboard when touching below the top area
                if (relaRandom.isFocused() && motionEvent.getY() >= 72) {
                    relaRandom.clearFocus();
                    InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
                    imm.hideSoftInputFromWindow(relaRandom.getWindowToken(), 0);
                }

                return false;  //this needs to be false
            }
        });

        relaRandom.setSmoothScrollingEnabled(true);
        relaRandom.setHorizontalScrollBarEnabled(false);
        relaRandom.setVerticalScrollBarEnabled(false);

        // Drawn first so the saved-apps section, if any, sits at slot 0 before the public section
        // is placed.
        CallAppDatabase();

        // SplassScreen can pass the public list in APP_INFO; a shallow clone is kept for later
        // redraws and the list is drawn with no network call. Without that extra the list is
        // fetched; an empty passed list draws nothing and triggers no fetch.
        if (getIntent().getSerializableExtra(SplassScreen.APP_INFO) != null) {
            ArrayList<AppModel> arrayListAppModel = (ArrayList<AppModel>) (getIntent().getSerializableExtra(SplassScreen.APP_INFO));

            if (arrayListAppModel != null && arrayListAppModel.size() > 0) {
                arrayListAppPublishModel = (ArrayList) arrayListAppModel.clone();
                addAppPublish(arrayListAppModel);
            }

        } else {
            CallGetPublicAppList();
        }

        InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
        imm.hideSoftInputFromWindow(edCode.getWindowToken(), 0);
        // Set the colour scheme
        swipeRefreshLayout.setColorSchemeResources(R.color.toolBar,
                R.color.mantis,
                R.color.deep_orange);
        // Offline, the spinner is stopped here; online, it is stopped by CallGetPublicAppList's
        // callbacks, since CallAppDatabase works synchronously on the local database.
        swipeRefreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                if (Utilities.checkInternetConnection(RandomCode.this)) {
                    CallAppDatabase();
                    CallGetPublicAppList();
                } else {
                    swipeRefreshLayout.setRefreshing(false);
                    showSnackbar(relaRandom);
                }

            }
        });

        // A notification launch submits its hub code straight away, as if typed, and keeps the
        // payload in notify so the SplassScreen start forwards it.
        Bundle b = getIntent().getExtras();
        if (b != null) {
            notify = (NotifyClass) b.getSerializable("NOTIFY_CLASS");
            if (notify != null) {
                actionRequestServer(notify.getHubCode());
                CallGetPublicAppList();
            }
        }
        imgUser.setOnClickListener(onClickListener);

        // Non-hub builds size the header from bg_3's aspect ratio: inJustDecodeBounds reads only
        // the dimensions without allocating pixels. For a 1080×540 image on a 720 px wide screen
        // the ratio is 2.0, so imgHeight is 360 and the container becomes 720×360.
        if (Config.APP_ID == Config.HUB_APP_ID) {
            relaLayout_Random.setBackground(null);
            container.setBackgroundResource(R.color.bg_blue2);
            img3.setImageResource(R.drawable.ic_logo_epapersmart);
            img2.setVisibility(View.GONE);
        } else {
            container.setBackgroundResource(R.color.transparent);

            BitmapFactory.Options opts = new BitmapFactory.Options();
            opts.inJustDecodeBounds = true;
            BitmapFactory.decodeResource(getResources(), R.drawable.bg_3, opts);
            int width = opts.outWidth;
            int height = opts.outHeight;
            double ratio = (double) width / height;
            int imgHeight = (int) (widthScreen / ratio);

            img2.setVisibility(View.VISIBLE);
            Glide.with(context).load(R.drawable.bg_3)
                    .diskCacheStrategy(DiskCacheStrategy.ALL).override(widthScreen + 4, imgHeight + 4).into(img2);

            RelativeLayout.LayoutParams pr = (RelativeLayout.LayoutParams) container.getLayoutParams();
            pr.width = widthScreen;
            pr.height = imgHeight;
            container.setLayoutParams(pr);
        }
    }

    /**
     * Builds the "viewed apps" row from the local database and puts it at child slot 0 of
     * lineAppPublish, replacing whatever is there. When the database holds no app, whatever view
     * occupies slot 0 is removed instead.
     */
    private void CallAppDatabase() {
        if (db.isExistsAppInfo()) {
            final ArrayList<AppModel> arrayListAppModel = db.getArrayAppInfo();
            View v = ((LayoutInflater) (RandomCode.this).getSystemService(Context.LAYOUT_INFLATER_SERVICE))
                    .inflate(R.layout.blog_layout_content_section, null);
            // The section is still inserted when hidden, so it keeps occupying slot 0 and
            // addAppPublish still places the public section at slot 1.
            if (Config.isShowAppViewed) {
                v.setVisibility(View.VISIBLE);
            } else {
                v.setVisibility(View.GONE);
            }

            if (arrayListAppModel != null && arrayListAppModel.size() > 0) {
                TextView txtTitleTask = (TextView) v.findViewById(R.id.txtSectionTitle);
                if (Config.IS_TEXT_COLOR_WHITE) {
                    txtTitleTask.setTextColor(ContextCompat.getColor(context, R.color.white));
                } else {
                    txtTitleTask.setTextColor(ContextCompat.getColor(context, R.color.black));
                }
                final ImageView imgPreAppSave = (ImageView) v.findViewById(R.id.imgPreAppSave);
                final ImageView imgNextAppSave = (ImageView) v.findViewById(R.id.imgNextAppSave);

                // At the start the row shows its first items, so the back arrow is hidden and the
                // forward arrow appears only when there are more than 4 items.
                if (arrayListAppModel.size() > 4) {
                    if (imgPreAppSave != null) {
                        imgPreAppSave.setVisibility(View.GONE);
                    }
                    if (imgNextAppSave != null) {
                        imgNextAppSave.setVisibility(View.VISIBLE);
                    }

                } else {
                    if (imgPreAppSave != null) {
                        imgPreAppSave.setVisibility(View.GONE);
                    }
                    if (imgNextAppSave != null) {
                        imgNextAppSave.setVisibility(View.GONE);
                    }
                }

                RecyclerView relaRecyclerView = (RecyclerView) v.findViewById(R.id.recyclerContentSection);
                txtTitleTask.setText(getText(R.string.hub_da_xem));
                // The row scrolls horizontally; nested scrolling is disabled so the outer
                // NestedScrollView handles vertical scrolling alone.
                LinearLayoutManager mLayoutManager = new LinearLayoutManager(RandomCode.this, LinearLayoutManager.HORIZONTAL, false);
                relaRecyclerView.setHasFixedSize(true);
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                    relaRecyclerView.setNestedScrollingEnabled(false);
                }
                relaRecyclerView.setLayoutManager(mLayoutManager);
                final ItemAppPublishAdapter_Linear mAdapter = new ItemAppPublishAdapter_Linear(arrayListAppModel, v.getContext(), relaRecyclerView);
                relaRecyclerView.setAdapter(mAdapter);
                if (lineAppPublish.getChildAt(0) != null) {
                    lineAppPublish.removeViewAt(0);
                }
                lineAppPublish.addView(v, 0);
                relaRecyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
                    @Override
                    public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                        super.onScrollStateChanged(recyclerView, newState);

                    }

                    // Recomputes both arrows from the visible range on every scroll. With 10 items
                    // and positions 2 to 5 visible, both show; with 0 to 5 only the forward arrow
                    // shows and nextApp resets to 3; with 4 to 9 only the back arrow shows and
                    // nextApp becomes 9. When all items fit, both hide, except that exactly 4
                    // items keep the forward arrow.
                    @Override
                    public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                        super.onScrolled(recyclerView, dx, dy);
                        nextApp = mAdapter.getmPosition();
                        first = mLayoutManager.findFirstVisibleItemPosition();
                        last = mLayoutManager.findLastVisibleItemPosition();

                        if (arrayListAppModel != null && imgPreAppSave != null && imgNextAppSave != null) {
                            if (first == 0 && last == arrayListAppModel.size() - 1) {
                                if (arrayListAppModel.size() == 4) {
                                    if (last < arrayListAppModel.size()) {
                                        imgPreAppSave.setVisibility(View.GONE);
                                        imgNextAppSave.setVisibility(View.VISIBLE);
                                    }
                                } else {
                                    imgPreAppSave.setVisibility(View.GONE);
                                    imgNextAppSave.setVisibility(View.GONE);

                                }

                            } else if (first > 0 && last < arrayListAppModel.size() - 1) {
                                imgPreAppSave.setVisibility(View.VISIBLE);
                                imgNextAppSave.setVisibility(View.VISIBLE);

                            } else if (first == 0 && last < arrayListAppModel.size() - 1) {
                                imgPreAppSave.setVisibility(View.GONE);
                                imgNextAppSave.setVisibility(View.VISIBLE);
                                nextApp = 3;
                            } else if (first > 0 && last == arrayListAppModel.size() - 1) {
                                imgPreAppSave.setVisibility(View.VISIBLE);
                                imgNextAppSave.setVisibility(View.GONE);
                                nextApp = arrayListAppModel.size() - 1;

                            }
                        }
                    }
                });
                // With both arrows visible the jump target is one past the last visible item;
                // otherwise nextApp just steps forward. The target is clamped to the last index.
                // For example, with 10 items and position 5 last visible, it scrolls to 6;
                // scrollToPosition brings that item into view with the least scrolling.
                imgNextAppSave.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (imgPreAppSave.getVisibility() == View.VISIBLE && imgNextAppSave.getVisibility() == View.VISIBLE) {
                            nextApp = last;
                            nextApp += 1;
                        } else {
                            nextApp += 1;
                        }

                        if (nextApp > arrayListAppModel.size() - 1) {
                            nextApp = arrayListAppModel.size() - 1;
                        }
                        mLayoutManager.scrollToPosition(nextApp);

                    }
                });

                // Mirror of the forward arrow: one before the first visible item when both arrows
                // show, else one step back, clamped at 0. With position 4 first visible, it
                // scrolls to 3.
                imgPreAppSave.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (imgPreAppSave.getVisibility() == View.VISIBLE && imgNextAppSave.getVisibility() == View.VISIBLE) {
                            nextApp = first;
                            nextApp -= 1;
                        } else {
                            nextApp -= 1;
                        }

                        if (nextApp < 0) {
                            nextApp = 0;
                        }
                        mLayoutManager.scrollToPosition(nextApp);

                    }
                });
            }
        } else {
            if (lineAppPublish.getChildAt(0) != null) {
                lineAppPublish.removeViewAt(0);
            }
        }
    }

    /**
     * The customer is reloaded on every resume so a login or logout done in another activity shows
     * here. When logged in, the hidden WebView opens the portal's ReAssignSession page with the
     * customer id; when logged out, the stored customer id is set to "0".
     */
    @Override
    protected void onResume() {
        super.onResume();
        customerModel = (CustomerModel) Utilities.loadListFromFile(this, Cache.CUSTOMER);
        if (customerModel != null) {
            if (!TextUtils.isEmpty(customerModel.getAvatar())) {
                Glide.with(this)
                        .load(customerModel.getAvatar())
                        .transform(new CircleTransform(this))
                        .into(imgUser);
            } else {
                imgUser.setImageResource(R.drawable.ic_user_login);
            }
            wvReAssignSession.loadUrl(Config.PORTAL_URL + "User/ReAssignSession?CustomerId=" + customerModel.getCustomerId());
            wvReAssignSession.getSettings().setJavaScriptEnabled(true);
            wvReAssignSession.setWebChromeClient(new WebChromeClient());
            wvReAssignSession.getSettings().setSupportMultipleWindows(true);
            wvReAssignSession.getSettings().setJavaScriptCanOpenWindowsAutomatically(true);
            wvReAssignSession.setWebViewClient(new WebViewClient());
            Log.e("Config.APP_CODE", "" + Config.APP_CODE);
        } else {
            utilities.setCustomerID("0");
            imgUser.setImageResource(R.drawable.ic_user);
        }
        // The scanner that onPause stopped starts again while its overlay is still shown.
        if (relaQRcode.getVisibility() == View.VISIBLE) {
            mydecoderview.setVisibility(View.VISIBLE);
            mydecoderview.setQRDecodingEnabled(true);
        }
    }

    /**
     * Only imgUser is wired to this listener: without a customer it opens LoginAccount with
     * isAccount 0 and isImageUser true, otherwise ProfileUser with the customer model.
     */
    private View.OnClickListener onClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            switch (v.getId()) {
                case R.id.imgUser:
                    if (customerModel == null) {
                        Intent intent = new Intent(RandomCode.this, LoginAccount.class);
                        intent.putExtra("isAccount", 0);
                        intent.putExtra("isImageUser", true);
                        startActivity(intent);
                    } else {
                        Intent intent = new Intent(RandomCode.this, ProfileUser.class);
                        intent.putExtra("profileUser", customerModel);
                        startActivity(intent);
                    }

                    break;

                default:
                    break;
            }
        }
    };

    /**
     * Fetches up to Config.SIZE_REQUEST public apps starting at offset 0 and redraws the public
     * section. Every response or failure branch stops the swipe spinner; when offline it only
     * shows the snackbar, and the spinner is left as is.
     */
    private void CallGetPublicAppList() {
        if (Utilities.checkInternetConnection(RandomCode.this)) {

            Call<ReturnResult> call = wsRef.initializeRes().getAppFeatureList(Config.SIZE_REQUEST, 0);
            call.enqueue(new retrofit.Callback<ReturnResult>() {

                @Override
                public void onResponse(Response<ReturnResult> response, Retrofit retrofit) {
                    if (response.body() != null) {

                        if (!TextUtils.isEmpty(response.body().getGetAppFeatureListResult())) {

                            // The anonymous TypeToken subclass keeps the List<AppModel> element
                            // type that erasure would drop, so the parser builds AppModel objects
                            // instead of generic maps.
                            Type collectionType = new TypeToken<List<AppModel>>() {
                            }.getType();
                            ReturnResult returnResultGetPublicAppList = wsRef.parse(response.body().getGetAppFeatureListResult(), collectionType);

                            // A parsed list with null data reaches addAppPublish(null), which
                            // returns at once, so the section drawn before stays on screen.
                            if (returnResultGetPublicAppList.getData() != null) {
                                arrayListAppPublishModel = (ArrayList) returnResultGetPublicAppList.getData();
                                if (arrayListAppPublishModel.size() > 0) {
                                    addAppPublish(arrayListAppPublishModel);
                                }
                            } else {
                                addAppPublish(null);
                            }
                            call.cancel();
                            swipeRefreshLayout.setRefreshing(false);
                        } else {
                            swipeRefreshLayout.setRefreshing(false);
                        }
                    } else {
                        swipeRefreshLayout.setRefreshing(false);
                    }
                }

                @Override
                public void onFailure(Throwable t) {
                    swipeRefreshLayout.setRefreshing(false);
                    showSnackbar(relaRandom);
                }
            });
        } else {
            showSnackbar(relaRandom);
        }
    }

    /**
     * The snackbar stays until acted on. Its action retries only the public list; if still
     * offline, it shows a fresh snackbar on the same view, so the prompt repeats until the
     * connection returns.
     */
    private void showSnackbar(final View v) {
        Snackbar snackbar = Snackbar
                .make(v, getText(R.string.internet_not_connected), Snackbar.LENGTH_INDEFINITE)
                .setAction(getText(R.string.reconnect), new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        if (Utilities.checkInternetConnection(RandomCode.this)) {
                            CallGetPublicAppList();
                        } else {
                            showSnackbar(v);
                        }
                    }
                });

        snackbar.setActionTextColor(Color.BLUE);
        View sbView = snackbar.getView();
        TextView textView = (TextView) sbView.findViewById(android.support.design.R.id.snackbar_text);
        textView.setTextColor(Color.WHITE);
        textView.setTextSize(14);
        snackbar.show();
    }

    /**
     * Stores the screen diagonal in inches as sqrt((width/dpi)² + (height/dpi)²). For 1080×1920 px
     * at 480 dpi that is sqrt(2.25² + 4.0²) ≈ 4.59. Also saves the pixel size and resets
     * POSITION_CLICK_ITEM_MENU to 0. commit() is synchronous, so later reads in onCreate see the
     * values.
     */
    public void TypeScreen() {
        DisplayMetrics dm = new DisplayMetrics();
        getWindowManager().getDefaultDisplay().getMetrics(dm);
        int width = dm.widthPixels;
        int height = dm.heightPixels;
        int dens = dm.densityDpi;
        double wi = (double) width / (double) dens;
        double hi = (double) height / (double) dens;
        double x = Math.pow(wi, 2);
        double y = Math.pow(hi, 2);
        double screenInches = Math.sqrt(x + y);

        // addAppPublish reads INCH to pick 3 or 4 grid columns and the row height; onCreate reads
        // HEIGHT_HINH for the scanner area.
        editor = sp.edit();
        editor.putFloat(Cache.INCH, (float) screenInches);
        editor.putInt(Cache.WIDTH_HINH, width);
        editor.putInt(Cache.HEIGHT_HINH, height);
        editor.putInt(Config.POSITION_CLICK_ITEM_MENU, 0);
        editor.commit();
    }

    /**
     * Sends a code to getAppInfo with the device id and routes on the server's error code. An
     * empty code is dropped silently; offline shows the snackbar. A progress dialog stays up until
     * either callback dismisses it. A response with an empty result string shows nothing.
     */
    private void actionRequestServer(final String appCode) {
        if (Utilities.checkInternetConnection(RandomCode.this)) {
            if (!TextUtils.isEmpty(appCode)) {
                if (Utilities.checkInternetConnection(RandomCode.this)) {
                    final ProgressDialog pro1 = ProgressDialog.show(RandomCode.this, "", getText(R.string.checking));
                    Call<ReturnResult> call = wsRef.initializeRes().getAppInfo(appCode, Utilities.getUserDeviceID(this));
                    call.enqueue(new retrofit.Callback<ReturnResult>() {

                        @Override
                        public void onResponse(Response<ReturnResult> response, Retrofit retrofit) {
                            pro1.dismiss();

                            if (response.body() != null) {
                                if (!TextUtils.isEmpty(response.body().getGetAppInfoResult())) {


                                    // The field is cleared before parsing, so goToSplassScreen
                                    // later finds it empty and falls back to the appCode argument;
                                    // Config.APP_CODE holds the code for the rest of the app.
                                    Cache.isAutoMain = false;
                                    Config.APP_CODE = appCode;
                                    edCode.setText("");
                                    ReturnResult returnResultBookByBookSet = wsRef.parse(response.body().getGetAppInfoResult(), AppModel.class);
                                    // Error code 0 with data opens the app: a new app goes through
                                    // checkAbout, while one already saved restarts SplassScreen
                                    // with CLEAR_TOP and SINGLE_TOP, reusing an existing instance
                                    // on the back stack. Both sections are then redrawn, the
                                    // public one from the kept list when it has items.
                                    if (returnResultBookByBookSet.getErrorCode() == 0 && returnResultBookByBookSet.getData() != null) {
                                        AppModel appModel = (AppModel) returnResultBookByBookSet.getData();
                                        if (appModel != null) {
                                            if (!db.isExistsAppInfo(appModel.getAppId())) {
                                                checkAbout(appModel, appCode);
                                            } else {
                                                Intent intent = new Intent(RandomCode.this, SplassScreen.class);
                                                intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
                                                intent.putExtra(SplassScreen.APP_INFO, appModel);
                                                if (notify != null) {
                                                    intent.putExtra("NOTIFY_CLASS", notify);
                                                }
                                                startActivity(intent);
                                            }
                                            edCode.setText("");
                                            CallAppDatabase();
                                            if(arrayListAppPublishModel.size() > 0){
                                                addAppPublish(arrayListAppPublishModel);
                                            } else {
                                                CallGetPublicAppList();
                                            }

                                        }
                                    } else if (returnResultBookByBookSet.getErrorCode() == 100 || returnResultBookByBookSet.getErrorCode() == 102 || returnResultBookByBookSet.getErrorCode() == 103) {
                                        AppModel appModel = (AppModel) returnResultBookByBookSet.getData();
                                        if (customerModel == null) {
                                            Intent intent = new Intent(RandomCode.this, LoginAccount.class);
                                            intent.putExtra("isAccount", 0);
                                            startActivity(intent);
                                        } else {
                                            Intent intent = new Intent(RandomCode.this, WebViewByCode.class);
                                            intent.putExtra("appID", appModel.getAppId());
                                            startActivity(intent);
                                        }
                                    } else if (returnResultBookByBookSet.getErrorCode() == 101) {
                                        showDialogError(returnResultBookByBookSet.getErrorMessage());
                                    } else {
                                        showDialogError(returnResultBookByBookSet.getErrorMessage());

                                    }
                                }
                            }
                            call.cancel();
                        }

                        @Override
                        public void onFailure(Throwable t) {
                            pro1.dismiss();
                            showSnackbar(relaRandom);
                        }
                    });
                } else {
                    showSnackbar(relaRandom);
                }
            }

        } else {
            showSnackbar(relaRandom);
        }
    }

    /**
     * The close button's listener does nothing itself; AlertDialog dismisses on any button press.
     */
    private void showDialogError(String strError) {
        AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(RandomCode.this);
        alertDialogBuilder.setMessage(strError);
        alertDialogBuilder.setPositiveButton(getText(R.string.close),
                new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface arg0, int arg1) {
                    }
                });
        AlertDialog alertDialog = alertDialogBuilder.create();
        alertDialog.show();
    }

    /**
     * Copies the layout's logo and splash URLs into the local image fields, records the first
     * menu's reference item id or "" when there are no menus, and saves the app before starting
     * SplassScreen. Callers redraw the saved-apps section after this, so the new app appears
     * there.
     */
    private void goToSplassScreen(AppModel appModel, String appCode) {
        appModel.setLocalImageLogo(appModel.getLayout().getLogoUrl());
        appModel.setLocalImageStringSplass(appModel.getLayout().getSplashingImageUrl());


        if (appModel.getMenus().size() > 0) {
            appModel.setReferenceItemIdFirst(String.valueOf(appModel.getMenus().get(0).getReferenceItemId()));
        } else {
            appModel.setReferenceItemIdFirst("");
        }

        // The typed field wins over appCode only when it is non-empty; on the actionRequestServer
        // path it has already been cleared.
        if (!TextUtils.isEmpty(edCode.getText().toString()))
            appModel.setAppCode(edCode.getText().toString());
        else {
            appModel.setAppCode(appCode);
        }
        db.insertAppInfo(appModel);
        Intent intent = new Intent(RandomCode.this, SplassScreen.class);
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
        intent.putExtra(SplassScreen.APP_INFO, appModel);
        if (notify != null) {
            intent.putExtra("NOTIFY_CLASS", notify);
        }
        startActivity(intent);
        Cache.isAutoMain = false;
    }

    /**
     * A non-empty About text shows the about dialog first, and its button continues to
     * goToSplassScreen; otherwise the app opens directly.
     */
    private void checkAbout(AppModel appModel, String appCode) {
        if (!TextUtils.isEmpty(appModel.getAbout())) {
            showDialog(appModel, RandomCode.this, appCode);
        } else {
            goToSplassScreen(appModel, appCode);
        }
    }

    /**
     * Shows the section of public apps, limited to Config.SIZE_MORE items.
     */
    private void addAppPublish(ArrayList<AppModel> listAppPublish) {
        // A null or empty list returns without touching the layout. The full list is written to
        // file before it is cut down, so other screens get every item, not just the displayed
        // ones.
        if (listAppPublish != null && listAppPublish.size() > 0) {
            MyUtils.writeListAppModelToFile(listAppPublish, context);

            final ArrayList<AppModel> arrayListAppModel = new ArrayList<>();

            View v = ((LayoutInflater) (RandomCode.this).getSystemService(Context.LAYOUT_INFLATER_SERVICE))
                    .inflate(R.layout.blog_layout_content_section, null);

            TextView txtTitleTask = (TextView) v.findViewById(R.id.txtSectionTitle);
            if (Config.IS_TEXT_COLOR_WHITE) {
                txtTitleTask.setTextColor(ContextCompat.getColor(context, R.color.white));
            } else {
                txtTitleTask.setTextColor(ContextCompat.getColor(context, R.color.black));
            }
            TextView txtThem = (TextView) v.findViewById(R.id.txtThem);
            RecyclerView relaRecyclerView = (RecyclerView) v.findViewById(R.id.recyclerContentSection);
            txtTitleTask.setText(getText(R.string.hub_khac));
            int sizeTemp = listAppPublish.size();
            // With SIZE_MORE + 1 apps, the first SIZE_MORE are shown and the "more" link appears;
            // with SIZE_MORE or fewer, all are shown and the link is hidden.
            if (listAppPublish.size() > Config.SIZE_MORE) {
                txtThem.setVisibility(View.VISIBLE);
                for (int i = 0; i < Config.SIZE_MORE; i++) {
                    arrayListAppModel.add(listAppPublish.get(i));
                }
            } else {
                txtThem.setVisibility(View.GONE);

                for (int i = 0; i < sizeTemp; i++) {
                    arrayListAppModel.add(listAppPublish.get(i));
                }
            }
            // Screens of 6 inches or more by the stored diagonal get 4 columns, smaller ones 3.
            int cItem = 3;
            if (sp.getFloat(Cache.INCH, 0f) >= 6) {
                cItem = 4;
            }

            GridLayoutManager mLayoutManager = new GridLayoutManager(RandomCode.this, cItem);
            relaRecyclerView.setHasFixedSize(true);
            relaRecyclerView.setNestedScrollingEnabled(false);
            Log.e("VERSION.SDK_INT", "" + android.os.Build.VERSION.SDK_INT);
            Log.e("VERSION.SDK_INT", "" + Build.VERSION_CODES.LOLLIPOP);
            if (android.os.Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                relaRecyclerView.setNestedScrollingEnabled(false);
            }

            relaRecyclerView.setLayoutManager(mLayoutManager);
            mAdapter = new ItemAppPublishAdapter(arrayListAppModel, v.getContext(), relaRecyclerView);
            relaRecyclerView.setAdapter(mAdapter);

            // When the items fit in one row the height comes from the stored screen height:
            // divided by 3.5 on screens of 6 inches or more and on those of 4 inches or less, by 4
            // in between. On a 1920 px, 4.6-inch screen with 3 items that is 480 px. Fuller grids
            // use the fixed dimension resources.
            if (sp.getFloat(Cache.INCH, 0f) >= 6) {

                if (arrayListAppModel.size() <= 4) {
                    relaRecyclerView.getLayoutParams().height = (int) (sp.getInt(Cache.HEIGHT_HINH, 0) / 3.5f);
                } else {
                    relaRecyclerView.getLayoutParams().height = (int) (getResources().getDimension(R.dimen.height_recycleview_app_publish_6inch));

                }
            } else {
                if (arrayListAppModel.size() <= 3) {

                    if (sp.getFloat(Cache.INCH, 0f) <= 4) {
                        relaRecyclerView.getLayoutParams().height = (int) (sp.getInt(Cache.HEIGHT_HINH, 0) / 3.5f);
                    } else {
                        relaRecyclerView.getLayoutParams().height = (int) (sp.getInt(Cache.HEIGHT_HINH, 0) / 4f);
                    }

                } else {
                    relaRecyclerView.getLayoutParams().height = (int) (getResources().getDimension(R.dimen.height_recycleview_app_publish));
                }

            }


            // When saved apps exist, the public section goes to slot 1 after the saved-apps row at
            // slot 0, replacing any old one; otherwise it replaces slot 0. This must stay in step
            // with CallAppDatabase, which always writes slot 0.
            if (lineAppPublish.getChildAt(0) == null && lineAppPublish.getChildCount() == 1) {
                lineAppPublish.addView(v, 0);
            } else if (db.isExistsAppInfo()) {
                if (lineAppPublish.getChildAt(1) != null) {
                    lineAppPublish.removeViewAt(1);
                }
                lineAppPublish.addView(v, 1);
            } else {
                if (lineAppPublish.getChildAt(0) != null) {
                    lineAppPublish.removeViewAt(0);
                }
                lineAppPublish.addView(v, 0);
            }

            // The "more" link opens MoreAppPublishActivity and stops the scanner.
            txtThem.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent intent = new Intent(RandomCode.this, MoreAppPublishActivity.class);
                    startActivity(intent);
                    mydecoderview.stopCamera();
                    mydecoderview.setQRDecodingEnabled(false);
                }
            });
        }
    }

    /**
     * One receiver instance is registered for all five actions; the two package-suffixed names
     * scope those broadcasts to this app's package. onDestroy unregisters it.
     */
    private void registerReceiver() {
        ACTION_FINISH_ACTIVITY = ACTION_FINISH_ACTIVITY + packageName;
        ACTION_REFRESH_ACTIVITY = ACTION_REFRESH_ACTIVITY + packageName;
        receiver = new BroadcastReceiver() {

            @Override
            public void onReceive(Context context, Intent intent) {
                // ACTION_FINISH_MAIN redraws both sections and then calls recreate(), which runs
                // onCreate again. ACTION_CLICK_APP_MODEL forwards the app to the public adapter's
                // clickItem. ACTION_INPUT_CODE submits a non-empty APP_CODE extra exactly like a
                // typed code.
                if (intent.getAction().equals(ACTION_FINISH_ACTIVITY)) {
                    finish();
                } else if (intent.getAction().equals(ACTION_REFRESH_ACTIVITY)) {
                    CallAppDatabase();
                    CallGetPublicAppList();
                } else if (intent.getAction().equals(ACTION_FINISH_MAIN)) {
                    CallAppDatabase();
                    CallGetPublicAppList();
                    recreate();
                } else if (intent.getAction().equals(ACTION_CLICK_APP_MODEL)) {
                    Bundle b = intent.getExtras();
                    if (b != null) {
                        AppModel app = (AppModel) b.getSerializable("APP_MODEL");
                        if (app != null && mAdapter != null) {
                            mAdapter.clickItem(app);
                        }
                    }
                } else if (intent.getAction().equals(ACTION_INPUT_CODE)) {
                    Bundle b = intent.getExtras();
                    if (b != null) {
                        String code =  b.getString("APP_CODE", "");
                        if (!TextUtils.isEmpty(code)) {
                            actionRequestServer(code);
                        }
                    }
                }
            }
        };
        Utilities.registerOwnReceiver(this, receiver, new IntentFilter(ACTION_FINISH_ACTIVITY));
        Utilities.registerOwnReceiver(this, receiver, new IntentFilter(ACTION_REFRESH_ACTIVITY));
        Utilities.registerOwnReceiver(this, receiver, new IntentFilter(ACTION_FINISH_MAIN));
        Utilities.registerOwnReceiver(this, receiver, new IntentFilter(ACTION_CLICK_APP_MODEL));
        Utilities.registerOwnReceiver(this, receiver, new IntentFilter(ACTION_INPUT_CODE));
    }

    /**
     * Unregisters the receiver registered in onCreate; Runtime.gc() is only a request to the VM.
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (receiver != null) {
            unregisterReceiver(receiver);
        }
        Runtime.getRuntime().gc();
    }

    /**
     * The camera and decoding stop first so the same code is not read again. Empty text leaves the
     * overlay up with the camera stopped. Otherwise the overlay closes, the text is placed in the
     * field, relaLayout slides back and the code is submitted; clearing the field first makes the
     * watcher see the change even when the text is the same.
     */
    @Override
    public void onQRCodeRead(String text, PointF[] points) {
        mydecoderview.stopCamera();
        mydecoderview.setVisibility(View.GONE);
        mydecoderview.setQRDecodingEnabled(false);
        if (!TextUtils.isEmpty(text)) {
            imgDeleteQRCode.setVisibility(View.GONE);
            imgLightLed.setVisibility(View.GONE);
            relaQRcode.setVisibility(View.GONE);
            viewQrCode.setVisibility(View.GONE);
            if (!TextUtils.isEmpty(edCode.getText())) {
                edCode.setText("");
                edCode.setText(text);
            } else {
                edCode.setText(text);
            }

            ViewCompat.animate(relaLayout).translationY(0).setStartDelay(STARTUP_DELAY).setDuration(ANIM_ITEM_DURATION).setInterpolator(new DecelerateInterpolator(1.6f)).start();
            actionRequestServer(edCode.getText().toString());
        }
    }

    /**
     * Releases the camera whenever the screen leaves the foreground; onResume restarts it only if
     * the scanner overlay is still visible.
     */
    @Override
    protected void onPause() {
        super.onPause();
        // Stop camera on pause
        mydecoderview.stopCamera();
        mydecoderview.setVisibility(View.GONE);
        mydecoderview.setQRDecodingEnabled(false);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode,
                                           @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        if (requestCode == MY_REQUEST_CODE_CAMERA) {
            // Note: If request is cancelled, the result arrays are empty.
            if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
            }
        }
    }

    /**
     * Any key other than Back falls through to the default handling.
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(RandomCode.this);
            alertDialogBuilder.setMessage(getText(R.string.exit_application));
            alertDialogBuilder.setPositiveButton(getText(R.string.yes),
                    new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface arg0, int arg1) {
                            arg0.dismiss();
                            finish();
                        }
                    });
            alertDialogBuilder.setNegativeButton(getText(R.string.no_exit),
                    new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface arg0, int arg1) {
                            arg0.dismiss();
                        }
                    });
            AlertDialog alertDialog = alertDialogBuilder.create();
            alertDialog.show();
            // the dialog decides whether to exit
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    /**
     * Shows the app's About content in a full-screen dialog before opening it. If the trimmed
     * About text, with "<br" removed, yields a first URL equal to the whole text, that page is
     * loaded. Otherwise the text is wrapped in HTML whose head caps images at full width and sets
     * the Roboto font. The WebView stays hidden behind the progress wheel until a page finishes.
     */
    public void showDialog(AppModel appModel, AppCompatActivity c, final String appCode) {
        final Dialog dialog = new Dialog(c, android.R.style.Theme_Material_NoActionBar_Fullscreen);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.parseColor("#E6424242")));
        dialog.setCancelable(true);
        dialog.setContentView(R.layout.layout_about);
        ImageView imageClose = (ImageView) dialog.findViewById(R.id.imageDelete);
        ImageView imgApp = (ImageView) dialog.findViewById(R.id.imgApp);
        TextView txtAppName = (TextView) dialog.findViewById(R.id.txtAppName);
        final WebView webView = (WebView) dialog.findViewById(R.id.webView);
        webView.setVisibility(View.GONE);

        final TextView txtNextApp = (TextView) dialog.findViewById(R.id.txtNextApp);
        final NestedScrollView nestScrollView = (NestedScrollView) dialog.findViewById(R.id.nestScrollView);
        final ProgressWheel progressWheel = (ProgressWheel) dialog.findViewById(R.id.progressBar);
        progressWheel.setVisibility(View.VISIBLE);
        webView.reload();
        webView.requestLayout();

        // Close steps the WebView back one page, then dismisses the dialog, which also triggers
        // the dismiss listener below.
        imageClose.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                webView.goBack();
                dialog.dismiss();
                dialog.onBackPressed();
            }
        });
        Glide.with(c).load(appModel.getLayout().getLogoUrl()).into(imgApp);
        txtAppName.setText(appModel.getAppName());

        webView.setWebViewClient(new WebViewClient() {

            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                if (!TextUtils.isEmpty(url)) {
                    return false;
                }
                return false;
            }

        });

        final WebSettings webSettings = webView.getSettings();
        webSettings.setJavaScriptEnabled(true);
        webSettings.setTextZoom(100);
        webSettings.setSupportZoom(true);
        webSettings.setLayoutAlgorithm(WebSettings.LayoutAlgorithm.SINGLE_COLUMN);
        List<String> arrLink = Utilities.extractUrls(appModel.getAbout().trim().replace("<br", ""));
        String link = "";
        if (arrLink.size() > 0) {
            link = arrLink.get(0);
        }
        // This client replaces the one set above, so only it takes effect: every navigated URL
        // loads inside the same WebView, and the first finished page reveals the view and hides
        // the wheel.
        webView.setWebViewClient(new WebViewClient() {
            public void onPageFinished(WebView view, String url) {
                nestScrollView.scrollTo(20, 20);
                Log.e("url onPageFinished", "" + url);

                webView.setVisibility(View.VISIBLE);
                progressWheel.setVisibility(View.GONE);
            }

            public boolean shouldOverrideUrlLoading(WebView view, final String url) {
                view.loadUrl(url);
                Log.e("url UrlLoading", "" + url);
                return true;
            }
        });
        if (!TextUtils.isEmpty(link) && link.equals(appModel.getAbout().trim())) {
            webView.loadUrl(link);
        } else {
            String head = "<head> <style>img{display: inline;height: auto;max-width:   100%;}</style> <style>body {font-family: 'Roboto';  }</style></head>";
            webView.loadDataWithBaseURL(null, head + "<html><body>" + appModel.getAbout() + "</body></html>",
                    "text/html", "UTF-8", null);
        }

        // Continuing opens and saves the app, closes the dialog and redraws the saved-apps row so
        // the new entry appears.
        txtNextApp.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                goToSplassScreen(appModel, appCode);
                dialog.dismiss();
                CallAppDatabase();
            }
        });

        // Any dismissal, by close button, back key or the continue button, calls onResume
        // directly, which reloads the customer, refreshes the avatar and session page and restarts
        // scanning if the overlay is up.
        dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialog) {
                dialog.cancel();
                onResume();
            }
        });
        dialog.show();
    }
}
