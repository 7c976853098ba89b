/*
 * Runs the main screen of a publication app: it takes an AppModel and an optional book list from
 * the launching Intent, builds the navigation drawer from the app's menu entries, shows the books
 * of the chosen category in a paged staggered grid, and hosts a footer mini player for audio
 * played by Media_Player_Service_HubApp. Book pages come from Retrofit calls through
 * WebServicesRetrofit, with the local Database as the fallback when offline, and the static
 * LAST_INDEX cursor ties openCategoryId, showBook and the load-more listener together. Playback
 * state lives in the "MyFileRef" SharedPreferences under Cache keys such as CLICK_PLAY, MEDIA_URL
 * and VITRI_BAI, and in static Cache fields; a single BroadcastReceiver reacts to actions sent by
 * the player service and by other screens. The activity also sets up a banner ad from a cached
 * config, hooks chat socket events when a user is logged in, and acts on a notification payload at
 * the end of onCreate.
 */
package calrivo.hungkimminhcorp;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ValueAnimator;
import android.app.Activity;
import android.app.ActivityManager;
import android.app.Dialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.support.design.widget.Snackbar;
import android.support.v4.graphics.drawable.DrawableCompat;
import android.support.v4.view.MenuItemCompat;
import android.support.v4.widget.DrawerLayout;
import android.support.v4.widget.NestedScrollView;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.app.ActionBarDrawerToggle;
import android.support.v7.app.AlertDialog;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.CardView;
import android.support.v7.widget.OrientationHelper;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.SearchView;
import android.support.v7.widget.StaggeredGridLayoutManager;
import android.support.v7.widget.Toolbar;
import android.text.TextUtils;
import android.util.Log;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.view.Window;
import android.view.WindowManager;
import android.view.animation.TranslateAnimation;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.animation.GlideAnimation;
import com.bumptech.glide.request.target.SimpleTarget;
import com.facebook.ads.Ad;
import com.facebook.ads.AdError;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.analytics.HitBuilders;
import com.google.android.gms.analytics.Tracker;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.google.gson.JsonSyntaxException;
import com.loopj.android.image.SmartImageView;

import io.socket.client.Socket;
import io.socket.emitter.Emitter;

import java.io.ByteArrayOutputStream;
import java.io.Serializable;
import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.Timer;
import java.util.TimerTask;

import org.geometerplus.android.fbreader.ReaderApplication;

import retrofit.Call;
import retrofit.Response;
import retrofit.Retrofit;

import calrivo.hungkimminhcorp.Adapter.BannerAdapter;
import calrivo.hungkimminhcorp.Adapter.LayoutItemCategoryMenuAdapter;
import calrivo.hungkimminhcorp.Adapter.MainGridViewAdapter;
import calrivo.hungkimminhcorp.Adapter.OnLoadMoreListener;
import calrivo.hungkimminhcorp.Blog.BlogActivity;
import calrivo.hungkimminhcorp.BuyCode.WebViewByCode;
import calrivo.hungkimminhcorp.Config.Config;
import calrivo.hungkimminhcorp.Gioi_thieu.Gioi_thieu;
import calrivo.hungkimminhcorp.LibRetrofit.ReturnResult;
import calrivo.hungkimminhcorp.LibRetrofit.WebServicesRetrofit;
import calrivo.hungkimminhcorp.MediaPlayer.Audio_Book;
import calrivo.hungkimminhcorp.MediaPlayer.List_Youtube;
import calrivo.hungkimminhcorp.MediaPlayer.Media_Player_HubApp;
import calrivo.hungkimminhcorp.MediaPlayer.Media_Player_Service_HubApp;
import calrivo.hungkimminhcorp.Model.AdV2.AdConfigModel;
import calrivo.hungkimminhcorp.Model.AdV2.AdsAppModel;
import calrivo.hungkimminhcorp.Model.AdV2.LocalAdModel;
import calrivo.hungkimminhcorp.Model.AppMenuModel;
import calrivo.hungkimminhcorp.Model.AppModel;
import calrivo.hungkimminhcorp.Model.BookModel;
import calrivo.hungkimminhcorp.Model.CustomerModel;
import calrivo.hungkimminhcorp.Model.ObjectPosition;
import calrivo.hungkimminhcorp.Model.PageModel;
import calrivo.hungkimminhcorp.ProgressBar.ProgressWheel;
import calrivo.hungkimminhcorp.Setting.Setting;
import calrivo.hungkimminhcorp.Social.SocialWebView;
import calrivo.hungkimminhcorp.User.LoginAccount;
import calrivo.hungkimminhcorp.User.ProfileUser;
import calrivo.hungkimminhcorp.Utils.Cache;
import calrivo.hungkimminhcorp.Utils.Utilities;
import calrivo.hungkimminhcorp.Widget.AutoScrollViewPager;
import calrivo.hungkimminhcorp.Widget.InkPageIndicator;
import calrivo.hungkimminhcorp.chat_function.amazon.NotifyClass;
import calrivo.hungkimminhcorp.chat_function.chat.DanhbaActivity;
import calrivo.hungkimminhcorp.chat_function.chat.MH21_Chat_Group_And_User_Activity;
import calrivo.hungkimminhcorp.chat_function.chat.MH25_Fragment_1;
import calrivo.hungkimminhcorp.chat_function.chat.RecentActivity;
import calrivo.hungkimminhcorp.chat_function.chat.SocketManager;
import calrivo.hungkimminhcorp.chat_function.chat.objects.Message;
import calrivo.hungkimminhcorp.chat_function.chat.objects.UserModel;
import calrivo.hungkimminhcorp.chat_function.login.MH02_Login_Activity;
import calrivo.hungkimminhcorp.chat_function.utils.GlideCircleTransform;
import calrivo.hungkimminhcorp.chat_function.utils.MyUtils;
import calrivo.hungkimminhcorp.database.Database;
import calrivo.hungkimminhcorp.epub.EpubViewerActivity;
import calrivo.hungkimminhcorp.itemanimator.ItemAnimatorFactory;
import calrivo.hungkimminhcorp.lien_he.LienHeActivity;

/**
 * Implements SearchView.OnQueryTextListener so that typing in the toolbar search field filters the
 * books already loaded in arrBook, through onQueryTextChange and filter, without any server
 * request.
 */
public class MainActivity extends AppCompatActivity implements SearchView.OnQueryTextListener {
    /**
     * Held as a field so anonymous listeners and Retrofit callbacks can reach the activity without
     * writing MainActivity.this each time.
     */
    private Activity context = this;
    Database db;
    SharedPreferences sp;
    /**
     * Intent extra keys read in onCreate: APP_MODEL carries the Serializable AppModel and ARR_BOOK
     * an ArrayList of BookModel; launching screens must use the same names.
     */
    public static String APP_MODEL = "APP_MODEL";
    public static String ARR_BOOK = "ARR_BOOK";
    /**
     * Static so the public getColorToolbar can read it from any screen; onCreate replaces it with
     * the app's menu colour, and the final back press sets it to empty, after which
     * getColorToolbar falls back to R.color.color_toolbar.
     */
    private static String COLOR_TOOLBAR = "#16406A";
    /**
     * Shared Gson and JsonParser instances used by the socket listeners to turn each event payload
     * into a chat Message.
     */
    private static Gson gson = new Gson();
    private static GsonBuilder gsonb;
    private static JsonParser parser = new JsonParser();
    /**
     * Reassigned by sp.edit() before every batch of writes, so it never carries edits from one
     * handler into another.
     */
    SharedPreferences.Editor editor;
    ProgressBar progressBar;
    WebServicesRetrofit wsRef;
    Utilities utilities;
    Call<ReturnResult> call;
    /**
     * Last parsed answer of getAppInfo; requestGetAppInfor reads its error code to choose between
     * showing books, sending the user to login or purchase, or showing an error dialog.
     */
    private ReturnResult resultGetAppInfor;
    ProgressWheel pwFooter;
    /**
     * Pages of the book being played; the completion branch of the receiver refills it from the
     * Database or from the CACHE_HINH file to find the next page to play.
     */
    ArrayList<PageModel> arr_pageModel = new ArrayList<>();
    /**
     * Pixel size of the footer cover image; onCreate replaces this default of 50 with the
     * cover_bottom_size_width dimension before any image is loaded.
     */
    int imageHinhPhatMP3Size = 50;
    LinearLayout relaBtnPlay;
    LinearLayout relaBanner1;
    RelativeLayout relaPlayerFooter;
    RelativeLayout relaMain, relaDrawer,
            relaItemMucLuc, relaItem5, relaItem6, relaItem8, relaItemNhapMa,
            relaItemDangPhat,
            relaItemLienHe, relaItemShortcut, relaHuongDan, relaHuongItemBook, relaItemCaiDat,
            relaItemTraoDoi, relaItemChat, relaItemDanhBa;
    /**
     * Title, cover image path and media path of what the footer player shows, refreshed from
     * preferences or from Cache fields when the player reports back.
     */
    String titlePhat = "", fileHinh = "", pathFileMP3 = "";
    SwipeRefreshLayout swipeRefreshLayout;
    NestedScrollView nestScrollView;
    AppModel appModel;
    /**
     * arrBook is the list the grid adapter shows and grows page by page; listBookTemp holds only
     * the latest page from the server and is what the adapter shows while a search is open.
     */
    ArrayList<BookModel> arrBook, listBookTemp;
    LinearLayout relaItemCategory;
    ImageView btnPlay, btnNext, btnPrevious, imageHinhPhatMP3, imgMenuLogo, imgLogoEpapersmartBlack, image5, imgUser;
    RelativeLayout relaAdsMob;
    /**
     * Index into arrBook of the book whose audio is playing, mirrored from the VITRI_BAI
     * preference.
     */
    int posBaiHat = 0;
    AutoScrollViewPager autoScrollViewPager;
    InkPageIndicator inkPageIndicator;
    BannerAdapter bannerAdapter;
    TextView txtTitlePhatMP3, txtTitle, txtUser, txtCaiDat;
    RecyclerView mRecyclerViewGridView, mRecyclerViewViewItemMenu;
    RecyclerView.LayoutManager mLayoutManagerItemMenu;
    LayoutItemCategoryMenuAdapter mAdapterItemMenu;
    MainGridViewAdapter mAdapter;
    StaggeredGridLayoutManager mLayoutManager;
    /**
     * Filled from ACTION_BUTTON_PLAY and ACTION_BUFFERING_UPDATE broadcasts; this class only
     * stores them.
     */
    int currentPosition, timeCurrent;
    String mediaUrl;
    DrawerLayout drawerLayout;
    /**
     * Start x offset for the next drawer slide animation; each onDrawerSlide moves the content
     * from this value to the new offset and then stores the new offset here.
     */
    float lastTranslate = 1.0f;
    Toolbar toolbar;
    ActionBarDrawerToggle actionBarDrawerToggle;
    MenuItem menuItemSearch;
    SearchView searchView;

    /**
     * positionItemMenu is the menu whose category the grid currently shows (used by refresh, load
     * more and back); posMenu is the menu most recently clicked or targeted, and showBook takes
     * its banners from it.
     */
    int positionItemMenu = 0;
    int posMenu = 0;
    /**
     * Page index inside arr_pageModel that the auto-advance logic moves to next;
     * checkUrl_Mp3Mp4Youtube reads this field rather than its own pos argument.
     */
    int iArr_pageModel = 1;
    /**
     * Screen width cached by other screens under Cache.WIDTH_HINH; it is re-read whenever a menu
     * item is chosen.
     */
    int widthScreen = 0;
    /**
     * Set while a pull-to-refresh or menu reload is running so the back handler knows whether to
     * show the progress bar.
     */
    boolean isSwipeRefreshLayout = false;
    boolean isRefreshServer = false;
    boolean isErrorMediaPlayer = false;
    /**
     * Formatter with up to six decimals, kept ready for coordinate-like values.
     */
    DecimalFormat decimalFormat = new DecimalFormat("#.######");
    /**
     * mCurrentScroll accumulates vertical scroll deltas of the grid so pull-to-refresh is allowed
     * only at the very top; mContentViewHeight is the measured toolbar height that collapseToolbar
     * animates from.
     */
    int mCurrentScroll = 0;
    int mContentViewHeight;
    // ADMOB
    AdView admobAdView;
    /**
     * Kept as a field so onDestroy can destroy the ad view it created.
     */
    private com.facebook.ads.AdView facebookAdView;
    SmartImageView imageAdsMob;
    /**
     * Logo bitmap loaded in onCreate; the MAP menu branch compresses it to PNG bytes for the
     * contact screen, and it stays null until Glide finishes loading.
     */
    Bitmap mBitmap;
    /**
     * Becomes true after the first onPause so onResume can tell a return to the screen from the
     * first start.
     */
    boolean onPause = false;
    LinearLayout linearUser;
    /**
     * Chat user read from file; when non-null the chat socket service is started and the avatar
     * row is shown.
     */
    private UserModel user;
    // GA
    Tracker mTracker;

    // SHORTCUT
    private Bitmap shortcutBitmap;

    /**
     * Shared click handler for the fixed drawer rows; each case closes the drawer after acting,
     * and rows without a case here do nothing.
     */
    public View.OnClickListener onClick = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            switch (v.getId()) {
                case R.id.relaItemLienHe:
                    Intent intentLH = new Intent(MainActivity.this, LienHeActivity.class);
                    startActivity(intentLH);
                    drawerLayout.closeDrawers();

                    break;
                case R.id.relaItem6:
                    // Share and rate both reset the settings row to its dark look through
                    // layoutCaiDat_Black after closing the drawer.
                    Utilities.share(MainActivity.this);
                    drawerLayout.closeDrawers();
                    layoutCaiDat_Black();
                    break;
                case R.id.relaItem8:
                    Utilities.openRate(MainActivity.this);
                    drawerLayout.closeDrawers();
                    layoutCaiDat_Black();

                    break;

                case R.id.relaItemNhapMa:

                    // Writes null over the cached ad config file so the next start does not reuse
                    // it, then stops the player and resets every playback preference before asking
                    // this screen to finish.
                    Utilities.writeListToFile(MainActivity.this, null, Cache.OBJECT_ADS);

                    Intent intentServiceStop = new Intent(MainActivity.this, Media_Player_Service_HubApp.class);
                    stopService(intentServiceStop);

                    editor = sp.edit();
                    editor.putInt(Cache.POSITION_SCROLL_VIEW, 0);
                    editor.putString(Cache.APP_DESTROY, "");
                    editor.putBoolean(Cache.CLICK_PLAY, false);
                    editor.putString(Cache.MEDIA_URL_YOUTUBE, "");
                    editor.putString(Cache.MEDIA_URL, "");
                    editor.putBoolean(Cache.AUDIO, false);
                    editor.apply();
                    Intent intentR = new Intent();
                    // ACTION_FINISH_MAIN is handled by this activity's own receiver, which
                    // finishes the activity and resets LAST_INDEX to "0".
                    intentR.setAction(ACTION_FINISH_MAIN);
                    sendBroadcast(intentR);
                    break;
                case R.id.relaItemShortcut:
                    createShortcut();
                    drawerLayout.closeDrawers();
                    break;
                case R.id.relaItemCaiDat:
                    Intent intent = new Intent(MainActivity.this, Setting.class);
                    startActivity(intent);
                    drawerLayout.closeDrawers();
                    break;
            }

        }
    };

    /**
     * Returns the toolbar colour for other screens: starts from the R.color.color_toolbar resource
     * and replaces it with the parsed COLOR_TOOLBAR when that string is not empty; a value
     * Color.parseColor rejects is caught, so the resource colour is kept.
     */
    public static int getColorToolbar(Context c) {

        int color = c.getResources().getColor(R.color.color_toolbar);
        try {
            if (!TextUtils.isEmpty(COLOR_TOOLBAR)) {

                color = Color.parseColor(COLOR_TOOLBAR);


            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        return color;
    }

    /**
     * Both progress helpers check for null because they can run from Retrofit callbacks and key
     * handling at any time after init.
     */
    private void showProgressBar() {
        if (progressBar != null) {
            progressBar.setVisibility(View.VISIBLE);
        }
    }

    private void hideProgressBar() {
        if (progressBar != null) {
            progressBar.setVisibility(View.GONE);
        }
    }

    /**
     * The order matters: init must bind the views and create wsRef, db and sp before setActionBar
     * uses drawerLayout and toolbar, and before the rest of onCreate reads appModel and
     * preferences.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);
        // Hides the status bar for the whole activity window.
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);
        imageHinhPhatMP3Size = getResources().getDimensionPixelSize(
                R.dimen.cover_bottom_size_width);
        utilities = new Utilities(this);

        // A saved chat user starts the SocketManager service straight away so chat events can
        // arrive while this screen is open.
        user = MyUtils.getUserModelFromFile(this);
        if (user != null) {
            startService(new Intent(this, SocketManager.class));
        }

        init();

        setActionBar();

        // Marks that the screen should load fresh data from the server on this first start.
        isRefreshServer = true;
        //Goi lan dau
        if (getIntent() != null) {

            // The AppModel passed by the launching screen drives the logo, colours, drawer menus
            // and the first screen shown.
            appModel = (AppModel) getIntent().getSerializableExtra(APP_MODEL);
            if (appModel.getLayout() != null && !TextUtils.isEmpty(appModel.getLayout().getLogoUrl())) {
                Glide.with(context).load(appModel.getLayout().getLogoUrl()).fitCenter().into(imgMenuLogo);
            } else {
                Glide.with(context).load(R.drawable.ic_logo_epapersmart).fitCenter().into(imgMenuLogo);
            }
            if (appModel.getLayout() != null) {

                // A non-empty menu colour tints the toolbar and the footer player and is saved in
                // COLOR_TOOLBAR for getColorToolbar; otherwise both use R.color.toolBar.
                if (!TextUtils.isEmpty(appModel.getLayout().getMenuColor())) {
                    toolbar.setBackgroundColor(Color.parseColor(appModel.getLayout().getMenuColor()));
                    COLOR_TOOLBAR = appModel.getLayout().getMenuColor();
                    relaPlayerFooter.setBackgroundColor(Color.parseColor(appModel.getLayout().getMenuColor()));
                } else {
                    toolbar.setBackgroundResource(R.color.toolBar);
                    relaPlayerFooter.setBackgroundResource(R.color.toolBar);
                }
                if (!TextUtils.isEmpty(appModel.getLayout().getBackgroundColor())) {
                    relaMain.setBackgroundColor(Color.parseColor(appModel.getLayout().getBackgroundColor()));
                } else {
                    relaMain.setBackgroundResource(R.color.background_nen);

                }

            }
            if (appModel != null) {
                if (appModel.getMenus().size() > 0) {

                    mRecyclerViewGridView.setVisibility(View.VISIBLE);
                    // The toolbar title comes from the first menu before sorting, so it reflects
                    // the order the server sent.
                    txtTitle.setText(appModel.getMenus().get(0).getItemName());
                    // Sorts menus by ascending sortId by subtracting the ids, e.g. sortIds 3 and 1
                    // give 2, so the entry with sortId 1 comes first; the drawer rows and their
                    // index tags follow this sorted order.
                    Collections.sort(appModel.getMenus(), new Comparator<AppMenuModel>() {
                        @Override
                        public int compare(AppMenuModel lhs, AppMenuModel rhs) {
                            return lhs.getSortId() - rhs.getSortId();
                        }
                    });
                    // Loads the logo once more as a 200 by 200 bitmap into mBitmap, which the MAP
                    // menu later sends as PNG bytes.
                    if (!TextUtils.isEmpty(appModel.getLayout().getLogoUrl())) {
                        Glide.with(this).load(appModel.getLayout().getLogoUrl()).asBitmap().error(R.drawable.ic_image_error).into(new SimpleTarget<Bitmap>(200, 200) {
                            @Override
                            public void onResourceReady(Bitmap bitmap, GlideAnimation<? super Bitmap> glideAnimation) {
                                mBitmap = bitmap;
                            }
                        });
                    }
                    // Builds one drawer row per menu entry; the row's look depends on the item
                    // type, and type 0 becomes a separator row with the clickable part hidden.
                    for (int i = 0; i < appModel.getMenus().size(); i++) {
                        LayoutInflater inflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
                        View v = inflater.inflate(R.layout.layout_item_category, null);
                        final RelativeLayout relaItem = (RelativeLayout) v.findViewById(R.id.relaItem5);
                        TextView txtCategory = (TextView) v.findViewById(R.id.txtCategory);
                        ImageView imaglogoItem = (ImageView) v.findViewById(R.id.imag5);
                        View vSeparator = (View) v.findViewById(R.id.vSeparator);
                        // The index is stored as the row's tag so the click listener can look up
                        // the same AppMenuModel in the sorted list.
                        txtCategory.setTag(i);
                        txtCategory.setText(appModel.getMenus().get(i).getItemName());
                        relaItem.setTag(i);
                        if (appModel.getMenus().get(i).getItemType() == 1) {
                            //ITEM_TYPE 1 = ePaperSmart
                            imaglogoItem.setImageResource(R.drawable.ic_logo_epapersmart);
                            imaglogoItem.setVisibility(View.VISIBLE);
                            vSeparator.setVisibility(View.GONE);
                            relaItem.setVisibility(View.VISIBLE);
                            relaItemCategory.addView(v);
                        } else if (appModel.getMenus().get(i).getItemType() == 2) {
                            //ITEM_TYPE 2 = MyXTeam blog
                            imaglogoItem.setImageResource(R.drawable.ic_logo_myxteam);
                            imaglogoItem.setVisibility(View.VISIBLE);
                            vSeparator.setVisibility(View.GONE);
                            relaItem.setVisibility(View.VISIBLE);
                            relaItemCategory.addView(v);
                        } else if (appModel.getMenus().get(i).getItemType() == 4) {
                            //ITEM_TYPE 4 = Book Open
                            imaglogoItem.setImageResource(R.drawable.ic_logo_epapersmart);
                            imaglogoItem.setVisibility(View.VISIBLE);
                            vSeparator.setVisibility(View.GONE);
                            relaItem.setVisibility(View.VISIBLE);
                            relaItemCategory.addView(v);
                        } else if (appModel.getMenus().get(i).getItemType() == 3) {
                            //ITEM_TYPE 3 = MXH, MyXTeam chat
                            vSeparator.setVisibility(View.GONE);
                            // For chat and contact entries the social link holds a number, which
                            // is parsed into Config.PROJECT_ID while the drawer is built.
                            if (appModel.getMenus().get(i).getSocialType().equals(Config.MY_X_TEAM_CHAT) ||
                                    appModel.getMenus().get(i).getSocialType().equals(Config.MY_X_TEAM_CONTACT)) {
                                if (appModel.getMenus().get(i).getSocialType().equals(Config.MY_X_TEAM_CHAT)) {
                                    imaglogoItem.setImageResource(R.drawable.ic_chat);
                                } else if (appModel.getMenus().get(i).getSocialType().equals(Config.MY_X_TEAM_CONTACT)) {
                                    imaglogoItem.setImageResource(R.drawable.ic_contact);
                                }
                                Config.PROJECT_ID = Integer.parseInt(appModel.getMenus().get(i).getSocialLink());
                            } else if (appModel.getMenus().get(i).getSocialType().equals(Config.FACEBOOK)) {
                                imaglogoItem.setImageResource(R.drawable.ic_facebook);
                            } else if (appModel.getMenus().get(i).getSocialType().equals(Config.YOUTUBE)) {
                                imaglogoItem.setImageResource(R.drawable.ic_youtube);
                            } else if (appModel.getMenus().get(i).getSocialType().equals(Config.ARTICLE)) {
                                imaglogoItem.setImageResource(R.drawable.ic_gioi_thieu);
                            } else if (appModel.getMenus().get(i).getSocialType().equals(Config.MAP)) {
                                imaglogoItem.setImageResource(R.drawable.ic_map);
                            }
                            // Social entries are always added; a social type matching none of the
                            // branches keeps the layout's default icon.
                            relaItemCategory.addView(v);
                        } else if (appModel.getMenus().get(i).getItemType() == 0) {
                            //ITEM_TYPE 0 = Category seperator
                            imaglogoItem.setVisibility(View.GONE);
                            vSeparator.setVisibility(View.VISIBLE);
                            relaItem.setVisibility(View.GONE);
                            relaItemCategory.addView(v);
                        }

                        // Clicking a row records its index as posMenu, stores it under
                        // POSITION_CLICK_ITEM_MENU, and resets the click counter, refresh flag and
                        // paging cursor before openMenuItem runs.
                        relaItem.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                sp = getSharedPreferences("MyFileRef", MODE_PRIVATE);
                                widthScreen = sp.getInt(Cache.WIDTH_HINH, 0);
                                posMenu = (int) relaItem.getTag();
                                editor = sp.edit();
                                editor.putInt(Config.POSITION_CLICK_ITEM_MENU, posMenu);
                                editor.apply();
                                Cache.mCountClickItem = 0;
                                isSwipeRefreshLayout = false;
                                // Resetting the cursor to "0" makes showBook and openCategoryId
                                // treat the next result as a fresh first page instead of appending
                                // to the old list.
                                LAST_INDEX = "0";
                                openMenuItem(appModel, appModel.getMenus()
                                        .get(posMenu));
                                drawerLayout.closeDrawers();
                            }
                        });

                    }
                } else {
                    // With no menus the drawer's category section and the grid are hidden.
                    relaItemMucLuc.setVisibility(View.GONE);
                    relaItemCategory.setVisibility(View.GONE);
                    mRecyclerViewGridView.setVisibility(View.GONE);
                }
            }
        }

        // Books passed in the Intent are shown at once, with no network request; without them the
        // screen shows the logo and opens the first menu instead.
        arrBook = (ArrayList<BookModel>) getIntent().getSerializableExtra(ARR_BOOK);
        if (arrBook != null && arrBook.size() > 0) {
            mRecyclerViewGridView.setVisibility(View.VISIBLE);
            swipeRefreshLayout.setVisibility(View.VISIBLE);
            imgLogoEpapersmartBlack.setVisibility(View.GONE);
            try {
                showBook();
            } catch (InterruptedException e) {
                e.printStackTrace();
            }
            // Records when viewing of the book list starts; onPause clears this value.
            Cache.TimeCurrentStart = Utilities.getTimeCurrent();

        } else {

            mRecyclerViewGridView.setVisibility(View.GONE);
            swipeRefreshLayout.setVisibility(View.GONE);
            txtTitle.setVisibility(View.GONE);

            imgLogoEpapersmartBlack.setVisibility(View.VISIBLE);
            // The first menu decides what opens at start: item type 4 fetches a single book, an
            // entry with a social link opens the article screen or the web view, and other entries
            // fall through to the blog and map checks.
            if (appModel.getMenus().size() > 0) {
                if(appModel.getMenus().get(0).getItemType()== 4){
                    GetBookInfo(appModel.getMenus().get(0).getReferenceItemId());
                }
                else {
                    if (!TextUtils.isEmpty(appModel.getMenus().get(0).getSocialLink())) {
                        if (appModel.getMenus().get(0).getSocialType().equals(Config.ARTICLE)) {
                            Intent intent = new Intent(this,Gioi_thieu.class);
                            intent.putExtra(Gioi_thieu.WEB_VIEW, appModel.getMenus().get(0).getSocialLink());
                            startActivity(intent);
                        } else {
                            Intent intent = new Intent(this, SocialWebView.class);
                            intent.putExtra(SocialWebView.URL_SOCIAL, appModel.getMenus().get(0).getSocialLink());
                            startActivity(intent);
                        }
                    } else if (appModel.getMenus().get(posMenu).getItemType() == 2) {
                        Intent intent = new Intent(this, BlogActivity.class);
                        intent.putExtra(BlogActivity.PROJECT_NAME, appModel.getMenus().get(posMenu).getItemName());
                        intent.putExtra(BlogActivity.PROJECT_ID, String.valueOf(appModel.getMenus().get(posMenu).getReferenceItemId()));
                        intent.putExtra(BlogActivity.COLOR_TOOLBAR, appModel.getLayout().getMenuColor());
                        startActivity(intent);
                    } else if (!TextUtils.isEmpty(appModel.getMenus().get(posMenu).getSocialType())) {
                        if (appModel.getMenus().get(posMenu).getSocialType().equals(Config.MAP)) {
                            Intent intent = new Intent(this, LienHeActivity.class);
                            intent.putExtra(LienHeActivity.IMG_LOGO, appModel.getLayout().getLogoUrl());
                            intent.putExtra(LienHeActivity.TITLE, appModel.getMenus().get(posMenu).getItemName());
                            intent.putExtra(LienHeActivity.APP_MENU, (Serializable) appModel.getMenus().get(posMenu));
                            startActivity(intent);
                        } else if (appModel.getMenus().get(posMenu).getSocialType().equals(Config.ARTICLE)) {
                            Intent intent = new Intent(this, Gioi_thieu.class);
                            intent.putExtra(Gioi_thieu.WEB_VIEW, appModel.getMenus().get(posMenu).getSocialLink());
                            startActivity(intent);
                        }
                    }
                }

            }


        }

        try {
            getPackageManager().getPackageInfo(
                    getPackageName(), 0);
        } catch (PackageManager.NameNotFoundException e) {

            e.printStackTrace();
        }


        // When Cache.APP_VERSION is set, a non-cancelable update dialog is shown; both of its
        // buttons finish this activity, so the user cannot continue without leaving.
        if (Cache.APP_VERSION) {
            final Dialog dialog = new Dialog(this);
            dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
            dialog.setCancelable(false);
            dialog.setContentView(R.layout.layout_cutom_dialog_update_version);
            final ImageView imgDelete = (ImageView) dialog.findViewById(R.id.imgDelete);
            CardView btnCapNhat = (CardView) dialog.findViewById(R.id.card_view_update);
            final TextView txtCapNhat = (TextView) dialog.findViewById(R.id.txtCapNhat);
            final RelativeLayout relaToolbarDialog = (RelativeLayout) dialog.findViewById(R.id.relaToolbarDialog);
            final TextView txtTitle = (TextView) dialog.findViewById(R.id.txtTitle);
            final RelativeLayout layout = (RelativeLayout) dialog.findViewById(R.id.relaContenDialog);
            final TextView txtTenApp = (TextView) dialog.findViewById(R.id.txtTenApp);

            // The dialog takes the app's menu colour for the button, header and app name, falling
            // back to R.color.toolBar; getColor with a theme is only used from Android M on.
            if (!TextUtils.isEmpty(appModel.getLayout().getMenuColor())) {

                btnCapNhat.setCardBackgroundColor(Color.parseColor(appModel.getLayout().getMenuColor()));
                relaToolbarDialog.setBackgroundColor(Color.parseColor(appModel.getLayout().getMenuColor()));
                txtTenApp.setTextColor(Color.parseColor(appModel.getLayout().getMenuColor()));
            } else {
                btnCapNhat.setBackgroundResource(R.color.toolBar);
                relaToolbarDialog.setBackgroundResource(R.color.toolBar);
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {

                    txtTenApp.setTextColor(getResources().getColor(R.color.toolBar, getTheme()));
                } else {
                    txtTenApp.setTextColor(getResources().getColor(R.color.toolBar));
                }
            }
            if (!TextUtils.isEmpty(appModel.getLayout().getMenuTextColor())) {
                txtCapNhat.setBackgroundColor(Color.parseColor(appModel.getLayout().getMenuTextColor()));
                txtTitle.setTextColor(Color.parseColor(appModel.getLayout().getMenuTextColor()));
            } else {
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                    txtCapNhat.setTextColor(getResources().getColor(R.color.white, getTheme()));
                    txtTitle.setTextColor(getResources().getColor(R.color.white, getTheme()));
                } else {
                    txtCapNhat.setTextColor(getResources().getColor(R.color.white));
                    txtTitle.setTextColor(getResources().getColor(R.color.white));
                }
            }
            // Portal builds show their own app name; otherwise the AppModel's name is used when it
            // is not empty.
            if (Config.IS_APP_PORTAL) {
                txtTenApp.setText(getString(R.string.app_name));
            } else {
                if (!TextUtils.isEmpty(appModel.AppName)) {
                    txtTenApp.setText(appModel.AppName);
                }
            }

            imgDelete.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    dialog.dismiss();
                    finish();
                }
            });

            btnCapNhat.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Opens the store page for this package through a market URI, then closes the
                    // dialog and the activity.
                    Uri marketUri = Uri.parse("market://details?id="
                            + getPackageName());
                    startActivity(new Intent(Intent.ACTION_VIEW, marketUri));
                    dialog.dismiss();
                    finish();
                }
            });
            dialog.show();
        }

        // The receiver has to be registered before any player or menu broadcast can arrive, so it
        // comes before the ad and player setup.
        registerReceiver();

        // Ads are only set up with a connection; offline the ad area is made invisible.
        if (Utilities.checkInternetConnection(this)) {
            setUpQuangCao();

        } else {
            hideLinearQuangCao();
        }
        // GA
        ReaderApplication app = (ReaderApplication) getApplication();
        // Analytics tracker from the application object; onResume sends a screen view with it.
        mTracker = app.getDefaultTracker();
        // A saved MEDIA_URL means audio was playing before, so the footer player is restored with
        // its title, book position and cover, and the app logo stands in when no cover path is
        // saved.
        if (!TextUtils.isEmpty(sp.getString(Cache.MEDIA_URL, ""))) {
            relaPlayerFooter.setVisibility(View.VISIBLE);
            titlePhat = sp.getString(Cache.TITLE_MP3, "");
            fileHinh = sp.getString(Cache.HINH_PLAYING_BOTTOM_BAR, "");
            posBaiHat = sp.getInt(Cache.VITRI_BAI, 0);
            txtTitlePhatMP3.setText(titlePhat);

            if (sp.getString(Cache.HINH_PLAYING_BOTTOM_BAR, "").equals("")) {
                Glide.with(this)
                        .load(R.drawable.ic_logo_epapersmart)
                        .override(imageHinhPhatMP3Size, imageHinhPhatMP3Size)
                        .crossFade().into(imageHinhPhatMP3);
            } else {
                Glide.with(this).load(sp.getString(Cache.HINH_PLAYING_BOTTOM_BAR, ""))
                        .override(imageHinhPhatMP3Size, imageHinhPhatMP3Size)
                        .crossFade().into(imageHinhPhatMP3);
            }


        } else {
            relaPlayerFooter.setVisibility(View.GONE);
        }

        // This row and the next and previous buttons are looked up here, after init, so they must
        // not be used before this point.
        relaItemDangPhat = (RelativeLayout) findViewById(R.id.relaDangPhat);

        btnNext = (ImageButton) findViewById(R.id.btnNext);
        btnPrevious = (ImageButton) findViewById(R.id.btnPrevious);
        swipeRefreshLayout.setColorSchemeResources(R.color.toolBar,
                R.color.mantis,
                R.color.deep_orange);
        // Pull-to-refresh reloads the current category from its first page; without a connection
        // it stops the spinner and shows the reconnect snackbar.
        swipeRefreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                if (Utilities.checkInternetConnection(MainActivity.this)) {
                    isSwipeRefreshLayout = true;
                    LAST_INDEX = "0";
                    openCategoryId(appModel.getMenus().get(positionItemMenu)
                            .getReferenceItemId());
                } else {
                    swipeRefreshLayout.setRefreshing(false);
                    isSwipeRefreshLayout = false;
                    showSnackbar(relaMain);
                }

            }
        });
        // Footer play button: a notification broadcast goes out first, then the branch depends on
        // Cache.ViewType; in both types CLICK_PLAY false means audio is playing, so a tap pauses
        // it and stores true, while true means paused, so a tap resumes and stores false.
        btnPlay.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                Intent intentNotifyReceiver = new Intent();
                intentNotifyReceiver
                        .setAction("hubapp.notifycation.congdongmarketervietnam.action.button.play");
                sendBroadcast(intentNotifyReceiver);
                if (Cache.ViewType == 1) {
                    if (!sp.getBoolean(Cache.CLICK_PLAY, false)) {

                        btnPlay.setImageResource(R.drawable.btn_play);
                        Intent intent = new Intent();
                        intent.setAction(Media_Player_Service_HubApp.ACTION_PAUSE_MP3);
                        sendBroadcast(intent);
                        editor = sp.edit();
                        editor.putBoolean(Cache.CLICK_PLAY, true);
                        editor.apply();
                    } else {
                        // APP_DESTROY is cleared just before the check below, so that check turns
                        // on whether a CURRENT_DURATION above 0 was saved.
                        editor = sp.edit();
                        editor.putString(Cache.APP_DESTROY, "");
                        editor.apply();
                        if (sp.getInt(Cache.CURRENT_DURATION, 0) > 0 && TextUtils.isEmpty(sp.getString(Cache.APP_DESTROY, ""))) {

                            // If the service's player still exists, a play broadcast resumes it;
                            // otherwise the service is restarted with the saved MEDIA_URL and the
                            // footer shows its spinner until ACTION_PREPARED_MAIN arrives.
                            if (Media_Player_Service_HubApp.isMediaPlayerCreate()) {
                                btnPlay.setImageResource(R.drawable.btn_pause);
                                Intent intent = new Intent();
                                intent.setAction(Media_Player_Service_HubApp.ACTION_PLAY_MP3);
                                sendBroadcast(intent);
                                editor = sp.edit();
                                editor.putBoolean(Cache.CLICK_PLAY, false);
                                editor.apply();
                            } else {
                                if (Utilities.checkInternetConnection(MainActivity.this)) {

                                    Intent intentService = new Intent(MainActivity.this, Media_Player_Service_HubApp.class);
                                    intentService.putExtra("MEDIA_URL", sp.getString(Cache.MEDIA_URL, ""));
                                    startService(intentService);
                                    editor = sp.edit();
                                    editor.putString(Cache.APP_DESTROY, "");
                                    editor.apply();
                                    pwFooter.setVisibility(View.VISIBLE);
                                    relaBtnPlay.setVisibility(View.GONE);
                                    editor = sp.edit();
                                    editor.putBoolean(Cache.CLICK_PLAY, false);
                                    editor.apply();
                                } else {

                                    Utilities.showAlertDialog(MainActivity.this,
                                            getText(R.string.notify).toString(), getText(R.string.internet_not_connected).toString());

                                }
                            }

                        } else {

                            // With no saved duration the media starts from scratch: online it
                            // streams the saved URL, offline it plays only when the Database has a
                            // local copy for that URL.
                            Log.e("MediaUrl", "" + sp.getString(Cache.MEDIA_URL, ""));
                            if (Utilities.checkInternetConnection(MainActivity.this)) {
                                Intent intentService = new Intent(MainActivity.this, Media_Player_Service_HubApp.class);

                                intentService.putExtra("MEDIA_URL", sp.getString(Cache.MEDIA_URL, ""));
                                startService(intentService);
                                editor = sp.edit();
                                editor.putString(Cache.APP_DESTROY, "");
                                editor.apply();
                                pwFooter.setVisibility(View.VISIBLE);
                                relaBtnPlay.setVisibility(View.GONE);
                                editor = sp.edit();
                                editor.putBoolean(Cache.CLICK_PLAY, false);
                                editor.apply();
                            } else {
                                String mediaUrl = db.getLocalMediaUrl(sp.getString(Cache.MEDIA_URL, ""));
                                // No local copy and no connection: the user is told, the button
                                // shows play and CLICK_PLAY is set to true so the next tap tries
                                // again.
                                if (mediaUrl.equals("")) {
                                    Utilities.showAlertDialog(MainActivity.this,
                                            getText(R.string.notify).toString(), getText(R.string.internet_not_connected).toString());

                                    btnPlay.setImageResource(R.drawable.btn_play);
                                    editor = sp.edit();
                                    editor.putBoolean(Cache.CLICK_PLAY, true);
                                    editor.apply();
                                } else {

                                    Intent intentService = new Intent(MainActivity.this, Media_Player_Service_HubApp.class);
                                    intentService.putExtra("MEDIA_URL", sp.getString(Cache.MEDIA_URL, ""));
                                    startService(intentService);
                                    editor = sp.edit();
                                    editor.putString(Cache.APP_DESTROY, "");
                                    editor.apply();
                                    pwFooter.setVisibility(View.VISIBLE);
                                    relaBtnPlay.setVisibility(View.GONE);
                                    editor = sp.edit();
                                    editor.putBoolean(Cache.CLICK_PLAY, false);
                                    editor.apply();
                                }
                            }

                        }
                    }

                } else if (Cache.ViewType == 2) {

                    if (!sp.getBoolean(Cache.CLICK_PLAY, false)) {

                        btnPlay.setImageResource(R.drawable.btn_play);
                        Intent intent = new Intent();
                        intent.setAction(Media_Player_Service_HubApp.ACTION_PAUSE_MP3);
                        sendBroadcast(intent);
                        editor = sp.edit();
                        editor.putBoolean(Cache.CLICK_PLAY, true);
                        editor.apply();


                    } else {
                        btnPlay.setImageResource(R.drawable.btn_pause);

                        // After a player error the service is started again with the saved URL
                        // instead of being sent a plain play broadcast.
                        if (isErrorMediaPlayer) {
                            Intent intentService = new Intent(MainActivity.this, Media_Player_Service_HubApp.class);
                            intentService.putExtra("MEDIA_URL", sp.getString(Cache.MEDIA_URL, ""));
                            startService(intentService);
                        } else {

                            Intent intent = new Intent();
                            intent.setAction(Media_Player_Service_HubApp.ACTION_PLAY_MP3);
                            sendBroadcast(intent);
                        }
                        editor = sp.edit();
                        editor.putBoolean(Cache.CLICK_PLAY, false);
                        editor.apply();
                    }


                }
            }
        });
        // Tapping the footer opens the full player: in view type 1 it opens Media_Player_HubApp
        // for the book at VITRI_BAI, and in view type 2 the audio book screen.
        relaItemDangPhat.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                if (Cache.ViewType == 1) {
                    if (Utilities.checkInternetConnection(MainActivity.this)) {
                        int pos = sp.getInt(Cache.VITRI_BAI, 0);


                        // Guards against a saved position outside the current list, e.g. VITRI_BAI
                        // 5 while arrBook holds 3 books opens nothing.
                        if (arrBook != null && arrBook.size() > pos) {
                            BookModel model = arrBook.get(pos);
                            Intent intent = new Intent(MainActivity.this, Media_Player_HubApp.class);
                            intent.putExtra("main", "main");
                            intent.putExtra("titleBook", titlePhat);
                            intent.putExtra("position", posBaiHat);
                            intent.putExtra("bookModel", model);

                            startActivity(intent);
                        }

                    } else {

                        // Offline, the full player is opened only when a local copy of the media
                        // exists; it then either tells the running service to attach to the main
                        // screen or, if APP_DESTROY is set, restarts the service with the saved
                        // URL.
                        String mediaUrl = db.getLocalMediaUrl(sp.getString(Cache.MEDIA_URL, ""));
                        if (mediaUrl.equals("")) {
                            Utilities.showAlertDialog(MainActivity.this,
                                    getText(R.string.notify).toString(), getText(R.string.internet_not_connected).toString());


                        } else {
                            Intent intent = new Intent(MainActivity.this, Media_Player_HubApp.class);
                            intent.putExtra("main", "main");
                            intent.putExtra("titleBook", titlePhat);
                            intent.putExtra("position", posBaiHat);
                            intent.putExtra("arrBook", arrBook);
                            startActivity(intent);
                            if (sp.getString(Cache.APP_DESTROY, "").equals("")) {
                                Intent intent2 = new Intent();
                                intent2.setAction(Media_Player_Service_HubApp.ACTION_MAIN);
                                sendBroadcast(intent2);
                            } else {
                                Intent intentService = new Intent(MainActivity.this, Media_Player_Service_HubApp.class);
                                intentService.putExtra("MEDIA_URL", sp.getString(Cache.MEDIA_URL, ""));
                                startService(intentService);
                                editor = sp.edit();
                                editor.putString(Cache.APP_DESTROY, "");
                                editor.apply();
                            }
                        }

                    }
                } else if (Cache.ViewType == 2) {
                    // View type 2 reads its page list from the OBJECT_CACHE file and opens
                    // Audio_Book only while the clicked page index lies inside that list.
                    ArrayList<PageModel> arrPage = (ArrayList<PageModel>) Utilities.loadListFromFile(MainActivity.this, Cache.OBJECT_CACHE);
                    if (Utilities.checkInternetConnection(MainActivity.this) && arrPage != null) {
                        if (Cache.PosClickListPageAudioBook <= arrPage.size() - 1) {
                            Intent intent = new Intent(MainActivity.this, Audio_Book.class);
                            intent.putExtra("isMain", true);
                            startActivity(intent);
                            // Video pages, YouTube or MP4, hide the footer because the audio
                            // footer does not control them.
                            if(arrPage!=null && !TextUtils.isEmpty(arrPage.get(Cache.PosClickListPageAudioBook).getMediaType())) {
                                if (arrPage.get(Cache.PosClickListPageAudioBook).getMediaType().equals(PageModel.MEDIA_TYPE_YOUTUBE) ||
                                        arrPage.get(Cache.PosClickListPageAudioBook).getMediaType().equals(PageModel.MEDIA_TYPE_MP4)) {
                                    relaPlayerFooter.setVisibility(View.GONE);
                                }
                            }
                        }


                    }

                }
            }
        });

        // These rows share the onClick handler above; rows with no case in its switch react to
        // nothing.
        relaDrawer.setOnClickListener(onClick);
        relaItem5.setOnClickListener(onClick);
        relaItem6.setOnClickListener(onClick);
        relaItem8.setOnClickListener(onClick);
        relaItemLienHe.setOnClickListener(onClick);
        relaItemNhapMa.setOnClickListener(onClick);
        relaItemShortcut.setOnClickListener(onClick);
        relaItemCaiDat.setOnClickListener(onClick);

        drawerLayout.closeDrawers();

        // Starts loading the launcher-size logo early so createShortcut has it when the user asks
        // for a shortcut.
        initBitmapForShortcut();

        // XỬ lý khi có thông báo
        try {
            // A notification payload under "NOTIFY_CLASS" can point at a menu (target type 3) or a
            // book (target type 4); its target is parsed as an int, and a non-numeric target is
            // caught so the screen still opens.
            Bundle b = getIntent().getExtras();
            if (b != null) {
                notify = (NotifyClass) b.getSerializable("NOTIFY_CLASS");
                if (notify != null) {
                    switch (notify.getTargetType()) {
                        case 3: {  //3-Menu

                            int menuId = Integer.parseInt(notify.getTarget());
                            if (appModel != null) {
                                // Looks up the menu whose item id equals the target, e.g. target
                                // "12" opens the entry with getItemId() 12; without a match
                                // nothing opens.
                                for (int i = 0; i < appModel.getMenus().size(); i++) {
                                    AppMenuModel menu = appModel.getMenus().get(i);
                                    if (menu.getItemId() == menuId) {
                                        LAST_INDEX = "0";
                                        posMenu = i;
                                        openMenuItem(appModel, menu);
                                        break;
                                    }
                                }
                            }
                        }
                        break;
                        case 4: { // 4- Book

                            int bookId = Integer.parseInt(notify.getTarget());
                            GetBookInfo(bookId);
                        }
                        break;
                    }
                }

            }
        } catch (NumberFormatException e) {
            e.printStackTrace();
        }
    }

    /**
     * Opens whatever a menu entry points at: type 4 fetches one book, type 2 opens the blog, type
     * 1 loads a book category into this grid, and type 3 opens chat, contacts, a web view, the
     * contact map or an article depending on its social type.
     */
    private void openMenuItem(AppModel appModel, AppMenuModel appMenuModel) {
        if(appMenuModel.getItemType()==4){
            GetBookInfo(appMenuModel.getReferenceItemId());
        }
        else {
            if (appMenuModel.getItemType() == 2) {
                Intent intent = new Intent(this, BlogActivity.class);
                intent.putExtra(BlogActivity.PROJECT_NAME, appMenuModel.getItemName());
                intent.putExtra(BlogActivity.PROJECT_ID, String.valueOf(appMenuModel.getReferenceItemId()));
                intent.putExtra(BlogActivity.COLOR_TOOLBAR, appModel.getLayout().getMenuColor());
                startActivity(intent);
            } else if (appMenuModel.getItemType() == 1) {

                // Relies on the caller having set posMenu to this entry's index first, because the
                // category and title are read from the list by that index and not from
                // appMenuModel.
                positionItemMenu = posMenu;
                txtTitle.setText(appModel.getMenus().get(positionItemMenu).getItemName());
                openCategoryId(appModel.getMenus().get(positionItemMenu)
                        .getReferenceItemId());
                // menuItemSearch stays null until onCreateOptionsMenu has run, so the search
                // controls are only shown once they exist.
                if(menuItemSearch!=null) {
                    menuItemSearch.setVisible(true);
                    searchView.setVisibility(View.VISIBLE);
                }

                // Remembers which category menu is open and when viewing began, in static Cache
                // fields other screens can read.
                Cache.PosMenuEpaperSmart = posMenu;
                Cache.TimeCurrentStart = Utilities.getTimeCurrent();
            } else if (appMenuModel.getItemType() == 3) {
                // Chat and contacts need a saved chat user; without one the login screen opens
                // with an extra saying where to go after login.
                if (appMenuModel.getSocialType().equals(Config.MY_X_TEAM_CHAT)) {
                    user = MyUtils.getUserModelFromFile(context);
                    if (user != null) {
                        startActivity(new Intent(this, RecentActivity.class));
                    } else {
                        Intent intent = new Intent(context, MH02_Login_Activity.class);
                        intent.putExtra("GO_TO_CHAT", true);
                        startActivity(intent);
                    }
                } else if (appMenuModel.getSocialType().equals(Config.MY_X_TEAM_CONTACT)) {
                    user = MyUtils.getUserModelFromFile(context);
                    if (user != null) {
                        startActivity(new Intent(this, DanhbaActivity.class));
                    } else {
                        Intent intent = new Intent(context, MH02_Login_Activity.class);
                        intent.putExtra("GO_TO_CONTACT", true);
                        startActivity(intent);
                    }
                } else if ((appMenuModel.getSocialType().equals(Config.FACEBOOK) ||
                        appMenuModel.getSocialType().equals(Config.YOUTUBE)) &&
                        !TextUtils.isEmpty(appMenuModel.getSocialLink())) {
                    Intent intent = new Intent(this, SocialWebView.class);
                    intent.putExtra(SocialWebView.URL_SOCIAL, appMenuModel.getSocialLink());
                    startActivity(intent);
                    if (searchView != null) {
                        if(menuItemSearch!=null) {
                            menuItemSearch.setVisible(false);
                            searchView.setVisibility(View.GONE);
                        }
                        searchView.setVisibility(View.GONE);
                    }
                } else if (appMenuModel.getSocialType().equals(Config.MAP)) {
                    // The logo is passed as PNG bytes; if mBitmap has not loaded yet, null is sent
                    // under IMG_LOGO.
                    ByteArrayOutputStream stream = new ByteArrayOutputStream();
                    byte[] byteArray = null;
                    if (mBitmap != null) {
                        mBitmap.compress(Bitmap.CompressFormat.PNG, 100, stream);
                        byteArray = stream.toByteArray();
                    }
                    Intent intent = new Intent(this, LienHeActivity.class);
                    intent.putExtra(LienHeActivity.IMG_LOGO, byteArray);
                    intent.putExtra(LienHeActivity.TITLE, appMenuModel.getItemName());
                    intent.putExtra(LienHeActivity.APP_MENU, appMenuModel);
                    startActivity(intent);

                } else if (appMenuModel.getSocialType().equals(Config.ARTICLE)) {
                    Intent intent = new Intent(this, Gioi_thieu.class);
                    intent.putExtra(Gioi_thieu.WEB_VIEW, appMenuModel.getSocialLink());
                    startActivity(intent);

                }
            }
        }

    }

    /**
     * Fetches one book by id and opens the screen for its view type: type 3 opens the video list,
     * type 1 the media player, type 4 the epub reader; any other type leaves the screen where it
     * is.
     */
    private void GetBookInfo(Integer bookId) {
        showProgressBar();
        Call<ReturnResult> call = wsRef.initializeRes().getBookInfo(bookId);
        call.enqueue(new retrofit.Callback<ReturnResult>() {
            @Override
            public void onResponse(Response<ReturnResult> response, Retrofit retrofit) {
                if (response.body() != null) {
                    // The service result is parsed into a ReturnResult holding a BookModel; a null
                    // body or null data leaves the progress bar visible.
                    ReturnResult resultBookInfo = wsRef.parse(response.body().getGetBookInfoResult(),
                            BookModel.class);
                    if (resultBookInfo.getData() != null) {
                        BookModel bookModel = (BookModel) resultBookInfo.getData();
                        hideProgressBar();
                        if (bookModel.getViewTypeId()==3) {
                            //ViewType == 3 is video list
                            Cache.ViewType = 1;
                            Intent intent = new Intent(MainActivity.this, List_Youtube.class);
                            intent.putExtra("bookModel", bookModel);
                            startActivity(intent);
                        } else if (bookModel.getViewTypeId()==1) {
                            //ViewType = 1 is View by plug in
                            Cache.ViewType = 1;
                            // The plug-in viewer stops the current audio and clears MEDIA_URL
                            // first, so the footer does not show the old track.
                            Intent intentServiceStop = new Intent(MainActivity.this, Media_Player_Service_HubApp.class);
                            stopService(intentServiceStop);
                            editor = sp.edit();
                            editor.putString(Cache.MEDIA_URL, "");
                            editor.apply();
                            Intent intent = new Intent(MainActivity.this, Media_Player_HubApp.class);
                            intent.putExtra("bookModel", bookModel);
                            startActivity(intent);

                        } else if (bookModel.getViewTypeId()==4) {
                            //ViewType == 4 is View epub
                            Cache.ViewType = 1;
                            Intent intentServiceStop = new Intent(MainActivity.this, Media_Player_Service_HubApp.class);
                            stopService(intentServiceStop);
                            // Before the epub reader opens, the player service is stopped;
                            // ACTION_TOOLBAR_MEDIA then reaches this activity's receiver, which
                            // hides the footer and clears MEDIA_URL.
                            Intent intent = new Intent(context, EpubViewerActivity.class);
                            intent.putExtra("BOOK_MODEL", bookModel);
                            context.startActivity(intent);
                            Intent intentMain = new Intent();
                            intentMain.setAction(ACTION_TOOLBAR_MEDIA);
                            context.sendBroadcast(intentMain);
                        }
                        // Cancels the finished call.
                        call.cancel();
                    }
                }
            }

            @Override
            public void onFailure(Throwable t) {
                t.printStackTrace();
                hideProgressBar();
                showSnackbar(relaMain);
            }
        });
    }

    /**
     * The toggle's hamburger state is synced after the activity restores its state and again on
     * configuration changes, so it matches whether the drawer is open.
     */
    @Override
    protected void onPostCreate(Bundle savedInstanceState) {
        super.onPostCreate(savedInstanceState);
        actionBarDrawerToggle.syncState();
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        actionBarDrawerToggle.onConfigurationChanged(newConfig);
    }

    /**
     * Creates the drawer toggle bound to the toolbar; while the drawer slides, the main content is
     * shifted right by the same amount so it moves with the drawer.
     */
    private void setActionBar() {
        actionBarDrawerToggle = new ActionBarDrawerToggle(this, drawerLayout, toolbar, R.string.drawer_open, R.string.drawer_close) {


            @Override
            public void onDrawerClosed(View view) {
                super.onDrawerClosed(view);

            }

            @Override
            public void onDrawerOpened(View drawerView) {
                super.onDrawerOpened(drawerView);
            }

            @Override
            public void onDrawerSlide(View drawerView, float slideOffset) {
                super.onDrawerSlide(drawerView, slideOffset);
                // The offset is the drawer width times the slide fraction, e.g. a 300 px drawer at
                // 0.5 gives 150; the animation runs from lastTranslate to 150 with zero duration
                // and keeps its end position.
                float moveFactor = (relaDrawer.getWidth() * slideOffset);
                TranslateAnimation anim = new TranslateAnimation(lastTranslate, moveFactor, 0.0f, 0.0f);
                anim.setDuration(0);
                anim.setFillAfter(true);
                relaMain.startAnimation(anim);

                lastTranslate = moveFactor;
            }
        };

        drawerLayout.addDrawerListener(actionBarDrawerToggle);
        // Posting the sync waits until the drawer layout is attached and laid out.
        drawerLayout.post(new Runnable() {
            @Override
            public void run() {
                actionBarDrawerToggle.syncState();
            }
        });
    }

    /**
     * This method converts dp unit to equivalent pixels, depending on device
     * density.
     *
     * @param context Context to get resources and device specific display metrics
     * @param dpValue A value in dp (density independent pixels) unit. Which we need to
     *                convert into pixels
     * @return the equivalent value in pixels, rounded to the nearest integer
     */
    public static int dip2px(Context context, float dpValue) {
        final float scale = context.getResources().getDisplayMetrics().density;
        // Adds 0.5 before truncating to round to nearest, e.g. 16 dp at density 2.75 gives 44 +
        // 0.5 = 44.5, which becomes 44.
        return (int) (dpValue * scale + 0.5f);
    }

    // Broadcast Receiver
    private BroadcastReceiver receiver;

    /**
     * Builds one receiver that dispatches on the Intent action and registers it for each action
     * through Utilities.registerOwnReceiver; onDestroy unregisters it.
     */
    private void registerReceiver() {
        receiver = new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                // The chat login state changed: the user is re-read from file, then the avatar row
                // and the socket listeners follow it.
                if (intent.getAction().equals(ACTION_REFRESH_AVATAR_VISIBLE)) {
                    user = MyUtils.getUserModelFromFile(context);
                    setAvatarVisible();
                } else if (intent.getAction().equals(ACTION_SET_IMAGE_PLAY)) {

                    btnPlay.setImageResource(R.drawable.btn_play);
                } else if (intent.getAction().equals(ACTION_FINISH_MAIN)) {
                    finish();
                    LAST_INDEX = "0";
                } else if (intent.getAction().equals(ACTION_HEIGHT_ITEM_MENU)) {
                    mRecyclerViewViewItemMenu.getLayoutParams().height = (intent.getExtras().getInt(Config.HEIGHT_TIEM_MENU)) * appModel.getMenus().size();
                    mRecyclerViewViewItemMenu.requestLayout();
                } else if (intent.getAction().equals(ACTION_ITEM_MENU)) {
                    sp = getSharedPreferences("MyFileRef", MODE_PRIVATE);
                    widthScreen = sp.getInt(Cache.WIDTH_HINH, 0);
                    mRecyclerViewViewItemMenu.getAdapter().notifyDataSetChanged();
                    positionItemMenu = intent.getExtras().getInt(Config.ITEM_POSITION);
                    editor = sp.edit();
                    editor.putInt(Config.POSITION_CLICK_ITEM_MENU, positionItemMenu);
                    editor.apply();
                    txtTitle.setText(appModel.getMenus().get(positionItemMenu).getItemName());
                    isSwipeRefreshLayout = false;
                    if (db.isExistsBook_CategoryID(String.valueOf(appModel.getMenus().get(positionItemMenu)
                            .getReferenceItemId()))) {
                        arrBook = db.getListBookDB_CategoryID(String.valueOf(appModel.getMenus().get(positionItemMenu)
                                .getReferenceItemId()));
                        try {
                            showBook();
                        } catch (InterruptedException e) {
                            e.printStackTrace();
                        }
                    } else {
                        openCategoryId(appModel.getMenus().get(positionItemMenu)
                                .getReferenceItemId());
                    }
                    drawerLayout.closeDrawers();

                } else if (intent.getAction().equals(Config.ACTION_FINISH_MEDIA_PLAYER_HKM)) {

                    // The full player closed: the adapter shows its full-screen ad and the footer
                    // is rebuilt from preferences and Cache.bookName, with its buttons shown only
                    // when a MEDIA_URL is saved.
                    if (mAdapter != null) {
                        mAdapter.showFullBanner();
                    }
                    sp = getSharedPreferences("MyFileRef", MODE_PRIVATE);
                    pwFooter.setVisibility(View.GONE);
                    Log.e("MEDIA_URL", ":" + sp.getString(Cache.MEDIA_URL, ""));
                    if (!TextUtils.isEmpty(sp.getString(Cache.MEDIA_URL, ""))) {
                        relaPlayerFooter.setVisibility(View.VISIBLE);
                    } else {
                        relaPlayerFooter.setVisibility(View.GONE);
                    }
                    if (sp.getBoolean(Cache.CLICK_PLAY, false)) {
                        btnPlay.setImageResource(R.drawable.btn_play);
                    } else {
                        btnPlay.setImageResource(R.drawable.btn_pause);
                    }

                    // Reads VITRI_BAI and writes the same value back, leaving the stored position
                    // unchanged.
                    posBaiHat = sp.getInt(Cache.VITRI_BAI, 0);

                    editor = sp.edit();
                    editor.putInt(Cache.VITRI_BAI, posBaiHat);
                    editor.apply();
                    titlePhat = Cache.bookName;
                    txtTitlePhatMP3.setText(titlePhat);
                    fileHinh = sp.getString(Cache.HINH_PLAYING_BOTTOM_BAR, "");

                    Log.e("fileHinh", ": " + fileHinh);
                    Glide.with(MainActivity.this).load(fileHinh).override(100, 100).crossFade().into(imageHinhPhatMP3);
                    if (TextUtils.isEmpty(sp.getString(Cache.MEDIA_URL, ""))) {
                        btnPlay.setVisibility(View.GONE);
                        btnNext.setVisibility(View.GONE);
                        btnPrevious.setVisibility(View.GONE);
                    } else {
                        btnPlay.setVisibility(View.VISIBLE);
                        btnNext.setVisibility(View.GONE);
                        btnPrevious.setVisibility(View.GONE);
                        // The icon follows the service's own playing flag instead of CLICK_PLAY.
                        if (Media_Player_Service_HubApp.isCheckMediaPlay())
                            btnPlay.setImageResource(R.drawable.btn_pause);
                        else
                            btnPlay.setImageResource(R.drawable.btn_play);
                    }


                } else if (intent.getAction().equals(ACTION_BUTTON_PLAY)) {

                    mediaUrl = intent.getStringExtra("MediaUrl");
                    currentPosition = intent.getIntExtra("currentPosition", 0);

                } else if (intent.getAction().equals(ACTION_BUFFERING_UPDATE)) {

                    timeCurrent = intent.getIntExtra("BufferingUpdate", 0);

                } else if (intent.getAction().equals(ACTION_REFRESH_UI)) {

                    // Collapses the search view; its collapse listener then restores the full book
                    // list.
                    MenuItemCompat.collapseActionView(menuItemSearch);

                } else if (intent.getAction().equals(ACTION_COMPLETION_LISTENER_MAIN)) {

                    // A track finished, so the service is stopped and the next page is looked for
                    // in the current book, with each view type keeping its own page list and
                    // position.
                    Intent intentServiceStop = new Intent(MainActivity.this, Media_Player_Service_HubApp.class);
                    stopService(intentServiceStop);
                    Log.e("ViewType", "" + Cache.ViewType);
                    if (Cache.ViewType == 1) {
                        posBaiHat = sp.getInt(Cache.VITRI_BAI, 0);

                        editor = sp.edit();
                        editor.putInt(Cache.CURRENT_DURATION, 0);
                        editor.apply();
                        // Pages come from the Database for the playing book; the saved page
                        // position plus one is the first page to try.
                        arr_pageModel = db.getListPageBookDB(String.valueOf(arrBook.get(posBaiHat).getBookId()));
                        Log.e("arr_pageModel", "" + arr_pageModel.size());
                        if (arr_pageModel.size() > 0) {

                            iArr_pageModel = db.getPositionPage(arr_pageModel.get(0).getBooId());

                            iArr_pageModel++;
                            if (iArr_pageModel < arr_pageModel.size()) {
                                // Skips forward to the first page with a local media file, e.g.
                                // saved position 2 of 6 pages starts at 3, and if page 3 has no
                                // local file but page 4 does, page 4 plays; if none has one the
                                // index stays at 3.
                                for (int i = iArr_pageModel; i < arr_pageModel.size(); i++) {
                                    if (!TextUtils.isEmpty(arr_pageModel.get(i).getLocalMediaUrl())) {
                                        iArr_pageModel = i;
                                        break;
                                    }
                                }
                                editor = sp.edit();
                                editor.putInt(Cache.POSITION_SCROLL_VIEW, iArr_pageModel);
                                editor.apply();
                                pwFooter.setVisibility(View.VISIBLE);
                                relaBtnPlay.setVisibility(View.GONE);
                                checkUrl_Mp3Mp4Youtube(arr_pageModel, iArr_pageModel);

                                titlePhat = arrBook.get(posBaiHat).getBookTitle();
                                txtTitlePhatMP3.setText(titlePhat);

                                Glide.with(MainActivity.this)
                                        .load(arrBook.get(posBaiHat).getCoverSmall())
                                        .override(imageHinhPhatMP3Size, imageHinhPhatMP3Size)
                                        .crossFade().into(imageHinhPhatMP3);
                            }
                        } else {
                            // Without pages in the Database the list cached in the CACHE_HINH file
                            // is used, and the next index is tried without the local-file check.
                            arr_pageModel = (ArrayList<PageModel>) Utilities.loadListFromFile(MainActivity.this, Cache.CACHE_HINH);
                            if (arr_pageModel != null && arr_pageModel.size() > 0) {
                                iArr_pageModel = db.getPositionPage(arr_pageModel.get(0).getBooId());
                                iArr_pageModel++;
                                if (iArr_pageModel < arr_pageModel.size()) {
                                    editor = sp.edit();
                                    editor.putInt(Cache.POSITION_SCROLL_VIEW, iArr_pageModel);
                                    editor.apply();
                                    checkUrl_Mp3Mp4Youtube(arr_pageModel, iArr_pageModel);
                                } else {

                                    // Past the last page: playback stops, the footer hides, and
                                    // the stored position of this book is reset to page 0 at time
                                    // 0 so it restarts from the beginning.
                                    Intent intentService = new Intent(MainActivity.this, Media_Player_Service_HubApp.class);
                                    stopService(intentService);
                                    btnPlay.setImageResource(R.drawable.btn_play);
                                    editor = sp.edit();
                                    editor.putBoolean(Cache.CLICK_PLAY, true);
                                    editor.putInt(Cache.CURRENT_DURATION, 0);
                                    editor.putString(Cache.APP_DESTROY, "");
                                    editor.apply();
                                    relaPlayerFooter.setVisibility(View.GONE);
                                    // Steps back to the last valid index so the book id can be
                                    // read from a page that exists.
                                    iArr_pageModel--;
                                    if (db.isExistsBookPlay(arr_pageModel.get(iArr_pageModel).getBooId())) {
                                        ObjectPosition objectPosition = new ObjectPosition();
                                        objectPosition.setIdBook(arr_pageModel.get(iArr_pageModel).getBooId());
                                        objectPosition.setPosPage(0);
                                        objectPosition.setTimePlay(0);
                                        db.updatePositionBookPage(objectPosition);
                                    }

                                }
                            }
                        }
                    } else if (Cache.ViewType == 2) {
                        // View type 2 advances Cache.PosClickListPageAudioBook from the stored
                        // page of the current book; a next page with no audio URL, or a player
                        // still playing, ends the run and hides the footer.
                        ArrayList<PageModel> arrPage = (ArrayList<PageModel>) Utilities.loadListFromFile(MainActivity.this, Cache.OBJECT_CACHE);

                        Cache.PosClickListPageAudioBook = db.getPositionPage(arrPage.get(Cache.PosClickListPageAudioBook).getBooId());
                        Cache.PosClickListPageAudioBook++;

                        if (Cache.PosClickListPageAudioBook <= arrPage.size() - 1) {
                            Log.e("PosPageAudioBook ", "complete main: " + Cache.PosClickListPageAudioBook);
                            if (TextUtils.isEmpty(arrPage.get(Cache.PosClickListPageAudioBook).getAudioUrl()) || Media_Player_Service_HubApp.getMp().isPlaying()) {
                                btnPlay.setImageResource(R.drawable.btn_play);
                                editor = sp.edit();
                                editor.putBoolean(Cache.CLICK_PLAY, true);
                                editor.putString(Cache.MEDIA_URL, "");
                                editor.apply();
                                relaPlayerFooter.setVisibility(View.GONE);
                            } else {
                                // Otherwise the next page's audio is started, its name becomes the
                                // footer title, and the stored position of the book moves to that
                                // page with time 0.
                                Intent intentService = new Intent(MainActivity.this, Media_Player_Service_HubApp.class);
                                intentService.putExtra("MEDIA_URL", arrPage.get(Cache.PosClickListPageAudioBook).getAudioUrl());
                                intentService.putExtra("bookId", arrPage.get(Cache.PosClickListPageAudioBook).getBooId());
                                startService(intentService);

                                Cache.titlePageAudioBook = arrPage.get(Cache.PosClickListPageAudioBook).getPageName();
                                titlePhat = Cache.titlePageAudioBook;
                                txtTitlePhatMP3.setText(titlePhat);


                                if (db.isExistsBookPlay(arrPage.get(Cache.PosClickListPageAudioBook).getBooId())) {
                                    ObjectPosition objectPosition = new ObjectPosition();
                                    objectPosition.setIdBook(arrPage.get(Cache.PosClickListPageAudioBook).getBooId());
                                    objectPosition.setPosPage(Cache.PosClickListPageAudioBook);
                                    objectPosition.setTimePlay(0);
                                    db.updatePositionBookPage(objectPosition);
                                }
                            }


                        } else {
                            // Past the end: the index goes back to the last page and the book's
                            // stored position is reset to page 0.
                            Cache.PosClickListPageAudioBook--;
                            if (db.isExistsBookPlay(arrPage.get(Cache.PosClickListPageAudioBook).getBooId())) {
                                ObjectPosition objectPosition = new ObjectPosition();
                                objectPosition.setIdBook(arrPage.get(Cache.PosClickListPageAudioBook).getBooId());
                                objectPosition.setPosPage(0);
                                objectPosition.setTimePlay(0);
                                db.updatePositionBookPage(objectPosition);
                            }

                            btnPlay.setImageResource(R.drawable.btn_play);
                            editor = sp.edit();
                            editor.putBoolean(Cache.CLICK_PLAY, true);
                            editor.apply();
                            relaPlayerFooter.setVisibility(View.GONE);
                        }
                    }
                } else if (intent.getAction().equals(ACTION_PREPARED_MAIN)) {
                    // The service prepared the media: the footer's spinner gives way to the play
                    // controls, the button shows pause and CLICK_PLAY is false.
                    pwFooter.setVisibility(View.GONE);
                    relaBtnPlay.setVisibility(View.VISIBLE);

                    btnPlay.setImageResource(R.drawable.btn_pause);
                    editor = sp.edit();
                    editor.putBoolean(Cache.CLICK_PLAY, false);
                    editor.apply();
                } else if (intent.getAction().equals(ACTION_FINISH_SETTING)) {
                    // Settings finished: the activity is recreated so changed settings apply to
                    // every view.
                    drawerLayout.closeDrawers();
                    recreate();
                } else if (intent.getAction().equals(ACTION_TOOLBAR_MEDIA)) {
                    Log.e("register", "ACTION_TOOLBAR_MEDIA");
                    relaPlayerFooter.setVisibility(View.GONE);
                    editor = sp.edit();
                    editor.putString(Cache.MEDIA_URL, "");
                    editor.apply();
                } else if (intent.getAction().equals(ACTION_FINISH_AUDIO_BOOK)) {
                    // The audio book screen closed: the footer comes back only when a MEDIA_URL is
                    // saved, and shows the title and cover left in the audio book Cache fields.
                    relaItemDangPhat.setVisibility(View.VISIBLE);

                    if (!TextUtils.isEmpty(sp.getString(Cache.MEDIA_URL, ""))) {
                        relaPlayerFooter.setVisibility(View.VISIBLE);
                    } else {
                        relaPlayerFooter.setVisibility(View.GONE);
                    }

                    btnPlay.setVisibility(View.VISIBLE);
                    if (sp.getBoolean(Cache.CLICK_PLAY, false)) {
                        btnPlay.setImageResource(R.drawable.btn_play);
                    } else {
                        btnPlay.setImageResource(R.drawable.btn_pause);
                    }
                    titlePhat = Cache.titleBookAudioBook;
                    txtTitlePhatMP3.setText(titlePhat);
                    String fileHinh = Cache.imageCoverAudioBook;

                    Log.e("fileHinh", ": " + fileHinh);
                    Glide.with(MainActivity.this).load(fileHinh).override(100, 100).crossFade()
                            .into(imageHinhPhatMP3);
                } else if (intent.getAction().equals(ACTION_ERROR_PREPARE_MAIN)) {
                    // Preparing the media failed, so the button goes back to play and CLICK_PLAY
                    // to true.
                    btnPlay.setImageResource(R.drawable.btn_play);
                    editor = sp.edit();
                    editor.putBoolean(Cache.CLICK_PLAY, true);
                    editor.apply();
                } else if (intent.getAction().equals(ACTION_NOTIFY_RECEIVER)) {

                    // Syncs the button and CLICK_PLAY with the real player after a notification
                    // action, and only while the service's player exists.
                    if (Media_Player_Service_HubApp.isMediaPlayerCreate()) {
                        if (Media_Player_Service_HubApp.getMp().isPlaying()) {
                            editor = sp.edit();
                            editor.putBoolean(Cache.CLICK_PLAY, false);
                            editor.apply();
                            btnPlay.setImageResource(R.drawable.btn_pause);
                        } else {
                            editor = sp.edit();
                            editor.putBoolean(Cache.CLICK_PLAY, true);
                            editor.apply();
                            btnPlay.setImageResource(R.drawable.btn_play);
                        }
                    }


                }

            }
        };
        // Each action gets its own IntentFilter; ACTION_FINISH_DOWNLOAD is registered but matches
        // none of the branches above.
        Utilities.registerOwnReceiver(this, receiver, new IntentFilter(
                Config.ACTION_FINISH_MEDIA_PLAYER_HKM));
        Utilities.registerOwnReceiver(this, receiver, new IntentFilter(
                ACTION_BUTTON_PLAY));
        Utilities.registerOwnReceiver(this, receiver, new IntentFilter(
                ACTION_BUFFERING_UPDATE));
        Utilities.registerOwnReceiver(this, receiver, new IntentFilter(
                ACTION_FINISH_DOWNLOAD));
        Utilities.registerOwnReceiver(this, receiver, new IntentFilter(
                ACTION_REFRESH_UI));
        Utilities.registerOwnReceiver(this, receiver, new IntentFilter(
                ACTION_COMPLETION_LISTENER_MAIN));
        Utilities.registerOwnReceiver(this, receiver, new IntentFilter(
                ACTION_PREPARED_MAIN));
        Utilities.registerOwnReceiver(this, receiver, new IntentFilter(
                ACTION_ITEM_MENU));
        Utilities.registerOwnReceiver(this, receiver, new IntentFilter(
                ACTION_HEIGHT_ITEM_MENU));
        Utilities.registerOwnReceiver(this, receiver, new IntentFilter(
                ACTION_SET_IMAGE_PLAY));
        Utilities.registerOwnReceiver(this, receiver, new IntentFilter(
                ACTION_REFRESH_AVATAR_VISIBLE));
        Utilities.registerOwnReceiver(this, receiver, new IntentFilter(
                ACTION_FINISH_MAIN));
        Utilities.registerOwnReceiver(this, receiver, new IntentFilter(
                ACTION_FINISH_SETTING));
        Utilities.registerOwnReceiver(this, receiver, new IntentFilter(
                ACTION_TOOLBAR_MEDIA));
        Utilities.registerOwnReceiver(this, receiver, new IntentFilter(
                ACTION_FINISH_AUDIO_BOOK));
        Utilities.registerOwnReceiver(this, receiver, new IntentFilter(
                ACTION_ERROR_PREPARE_MAIN));
        Utilities.registerOwnReceiver(this, receiver, new IntentFilter(
                ACTION_NOTIFY_RECEIVER));

    }

    /**
     * Switch the settings row between a light look (white background, black icon and text) and a
     * dark one (menu background, white icon and text).
     */
    private void layoutCaiDat_White() {
        relaItem5.setBackgroundResource(R.color.white);
        image5.setImageResource(R.drawable.ic_setting_black);
        txtCaiDat.setTextColor(getResources().getColor(R.color.black));
    }

    private void layoutCaiDat_Black() {
        relaItem5.setBackgroundResource(R.color.background_menu);
        image5.setImageResource(R.drawable.ic_setting);
        txtCaiDat.setTextColor(getResources().getColor(R.color.white));
    }


    /**
     * Scans the running services for the player service's class name, returning true on the first
     * match and false if none matches.
     */
    public boolean checkService() {
        ActivityManager manager = (ActivityManager) getSystemService(ACTIVITY_SERVICE);
        for (ActivityManager.RunningServiceInfo service : manager.getRunningServices(Integer.MAX_VALUE)) {
            if ("calrivo.hungkimminhcorp.MediaPlayer.Media_Player_Service_HubApp".equals(service.service.getClassName())) {
                return true;
            }
        }
        return false;

    }

    /**
     * On every return the grid is shown only when an adapter exists, a screen view is sent to
     * analytics, any pending call is cancelled, and the footer is hidden when the player no longer
     * exists.
     */
    @Override
    public void onResume() {
        super.onResume();
        if (mAdapter != null) {
            mRecyclerViewGridView.setVisibility(View.VISIBLE);
        } else {
            mRecyclerViewGridView.setVisibility(View.GONE);
        }

        // GA
        mTracker.setScreenName(this.getClass().getName());
        mTracker.send(new HitBuilders.ScreenViewBuilder().build());

        if (call != null) {
            call.cancel();
        }
        Cache.TimeCurrentStart = Utilities.getTimeCurrent();
        if (!Media_Player_Service_HubApp.isMediaPlayerCreate())
            this.relaPlayerFooter.setVisibility(View.GONE);

        // A saved customer fills the avatar row; without one the row is hidden, and when utilities
        // reports error code 100 after an earlier pause the activity finishes.
        Object obj = Utilities.loadListFromFile(this, Cache.CUSTOMER);

        if (obj == null) {
            linearUser.setVisibility(View.GONE);
            Log.e("ErrorCode", "" + utilities.getErrorCode());
            if (utilities.getErrorCode() == 100 && onPause) {
                finish();
            }
        } else {
            mRecyclerViewGridView.setVisibility(View.VISIBLE);
            linearUser.setVisibility(View.VISIBLE);
            Glide.with(context).load(R.drawable.ic_user_login).override(40, 40).fitCenter().crossFade().transform(new GlideCircleTransform(context)).into(imgUser);
            txtUser.setText(((CustomerModel) obj).getCustomerName());

        }
        // Non-portal builds hide the grid and request the app info again on each resume, and the
        // callback shows the books again.
        if (!Config.IS_APP_PORTAL) {
            mRecyclerViewGridView.setVisibility(View.GONE);
            requestGetAppInfor(appModel.AppCode);
        }
    }


    /**
     * Cancels any pending request and clears the viewing start time while the screen is in the
     * background.
     */
    @Override
    protected void onPause() {
        super.onPause();
        if (call != null) {
            call.cancel();
        }
        Cache.TimeCurrentStart = "";
        onPause = true;
    }

    /**
     * Asks the server for the app's info by app code and device id; error code 0 with data
     * replaces appModel and shows the books, codes 100, 102 and 103 lead to login or purchase and
     * finish this screen, and code 101 shows the server's message.
     */
    private void requestGetAppInfor(String appCode) {

        showProgressBar();
        if (MyUtils.checkInternetConnection(context)) {
            String userDeviceID = Utilities.getUserDeviceID(this);
            // A local final call, separate from the call field, so the callback can cancel the
            // exact request it belongs to.
            final Call<ReturnResult> call = wsRef.initializeRes().getAppInfo(appCode, userDeviceID);
            call.enqueue(new retrofit.Callback<ReturnResult>() {
                @Override
                public void onResponse(Response<ReturnResult> response, Retrofit retrofit) {
                    if (response.body() != null) {

                        resultGetAppInfor = wsRef.parse(response.body().getGetAppInfoResult(),
                                AppModel.class);
                        hideProgressBar();
                        if (resultGetAppInfor.getErrorCode() == 0 && resultGetAppInfor.getData() != null) {

                            appModel = (AppModel) resultGetAppInfor.getData();
                            Config.APP_CODE = appModel.getAppCode();
                            if (appModel != null) {
                                mRecyclerViewGridView.setVisibility(View.VISIBLE);
                                try {
                                    showBook();
                                } catch (InterruptedException e) {
                                    e.printStackTrace();
                                }
                                call.cancel();

                            }

                        } else if ((resultGetAppInfor.getErrorCode() == 100 || resultGetAppInfor.getErrorCode() == 102 || resultGetAppInfor.getErrorCode() == 103)) {
                            // With no saved customer the login screen opens; otherwise
                            // WebViewByCode opens with the app id from the returned data.
                            CustomerModel model = (CustomerModel) Utilities.loadListFromFile(MainActivity.this, Cache.CUSTOMER);
                            AppModel appModel = (AppModel) resultGetAppInfor.getData();
                            if (model == null) {
                                Intent intent = new Intent(MainActivity.this, LoginAccount.class);
                                intent.putExtra("isAccount", 0);
                                startActivity(intent);
                            } else {
                                Intent intent = new Intent(MainActivity.this, WebViewByCode.class);
                                intent.putExtra("appID", appModel.getAppId());
                                startActivity(intent);
                            }
                            finish();


                        } else if (resultGetAppInfor.getErrorCode() == 101) {
                            showDialogError(resultGetAppInfor.getErrorMessage(), MainActivity.this);

                        }
                        // This check uses the appModel field, since the local variable above
                        // exists only inside its branch; if it is still null the user is told and
                        // the screen closes.
                        if (appModel == null) {
                            MyUtils.showToast(context, R.string.not_found_app_model);
                            finish();
                        }

                    }
                }

                @Override
                public void onFailure(Throwable t) {

                    // Any network failure closes the screen with a not-found message.
                    call.cancel();
                    MyUtils.showToast(context, R.string.not_found_app_model);
                    finish();
                }
            });
        } else {
            // Offline, the request is skipped and MyUtils shows its notice; the progress bar shown
            // above stays visible.
            MyUtils.showThongBao(context);
        }

    }

    /**
     * Shows a message with a single close button that only dismisses the dialog.
     */
    private void showDialogError(String strError, Context c) {
        AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(
                c);
        alertDialogBuilder.setMessage(strError);
        alertDialogBuilder.setPositiveButton(c.getText(R.string.close), new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface arg0, int arg1) {
            }
        });

        AlertDialog alertDialog = alertDialogBuilder.create();
        alertDialog.show();
    }


    /**
     * Decides whether the page at index iArr_pageModel gets audio: video-text pages and pages with
     * no audio URL hide the footer and clear MEDIA_URL, any other page starts the service with its
     * audio URL and book id.
     */
    public void checkUrl_Mp3Mp4Youtube(ArrayList<PageModel> arr_pageModel, int pos) {
        if (arr_pageModel.get(iArr_pageModel).getPageType().equals(PageModel.PAGE_TYPE_VIDEO_TEXT)) {
            relaPlayerFooter.setVisibility(View.GONE);
            editor = sp.edit();
            editor.putString(Cache.MEDIA_URL, "");
            editor.putBoolean(Cache.CLICK_PLAY, true);
            editor.putString(Cache.APP_DESTROY, "");
            editor.apply();
        } else if (TextUtils.isEmpty(arr_pageModel.get(iArr_pageModel).getAudioUrl())) {
            relaPlayerFooter.setVisibility(View.GONE);
            editor = sp.edit();
            editor.putString(Cache.MEDIA_URL, "");
            editor.putBoolean(Cache.CLICK_PLAY, true);
            editor.putString(Cache.APP_DESTROY, "");
            editor.apply();
        } else {
            Log.e("AudioUrl", "" + arr_pageModel.get(iArr_pageModel).getAudioUrl());
            Intent intentService = new Intent(MainActivity.this,
                    Media_Player_Service_HubApp.class);
            // Marks the URL as direct audio rather than a YouTube link for the service.
            intentService.putExtra("IS_YOUTUBE_LINK", false);
            intentService.putExtra("MEDIA_URL", arr_pageModel.get(iArr_pageModel).getAudioUrl());
            intentService.putExtra("bookId", arr_pageModel.get(iArr_pageModel).getBooId());
            startService(intentService);
        }

    }

    /**
     * Paging cursor: "0" means the next result is a fresh first page; after each load it holds the
     * book index of the last book shown and is sent to getBookByBookSet to fetch the page after
     * it.
     */
    public static String LAST_INDEX = "0";
    /**
     * Page size asked from the server; a list smaller than this means there is nothing more to
     * load.
     */
    public static int ITEM_COUNT = 19; // luon luon le
    /**
     * True while the search view is expanded; showBook then gives the adapter listBookTemp instead
     * of refreshing the full list.
     */
    boolean isSearch = false;

    /**
     * When LAST_INDEX is "0" it builds a new grid layout and adapter for arrBook; otherwise it
     * tells the existing adapter about the added books. Either way it moves the cursor to the last
     * book and collapses the toolbar on the next draw.
     */
    private void showBook() throws InterruptedException {
        if (LAST_INDEX.equals("0")) {
            // Screens of 6 inches or more get three columns, smaller ones two, e.g. a stored 5.5
            // gives two.
            if (sp.getFloat(Cache.INCH, 0) >= 6.0f) {
                mLayoutManager = new StaggeredGridLayoutManager(3, OrientationHelper.VERTICAL);
                mRecyclerViewGridView.setLayoutManager(mLayoutManager);
            } else {
                mLayoutManager = new StaggeredGridLayoutManager(2, OrientationHelper.VERTICAL);
                mRecyclerViewGridView.setLayoutManager(mLayoutManager);
            }

            if (mAdapter != null) {
                if (mAdapter.getItemCount() > 0) {
                    mRecyclerViewGridView.removeAllViews();
                }
            }
            mRecyclerViewGridView.setVisibility(View.VISIBLE);
            swipeRefreshLayout.setVisibility(View.VISIBLE);
            imgLogoEpapersmartBlack.setVisibility(View.GONE);
            // The adapter gets arrBook itself, so books later appended by openCategoryId show once
            // the adapter is notified; banners come from the menu at posMenu.
            mAdapter = new MainGridViewAdapter(this, mRecyclerViewGridView,
                    arrBook, appModel.getMenus().get(posMenu).getBanners(), mLayoutManager);
            mRecyclerViewGridView.setAdapter(mAdapter);
            mRecyclerViewGridView.setItemAnimator(ItemAnimatorFactory.slidein());
            // Load more only asks for the next page when the list is already at least one page
            // long, e.g. 12 books stops loading while 19 requests the page after LAST_INDEX.
            mAdapter.setOnLoadMoreListener(new OnLoadMoreListener() {
                @Override
                public void onLoadMore() {

                    if (arrBook.size() < ITEM_COUNT) {
                        mAdapter.setDisLoaded();
                    } else
                    {
                        mAdapter.setLoaded();
                        openCategoryId(appModel.getMenus().get(positionItemMenu)
                                .getReferenceItemId());
                    }
                }
            });

        } else {
            if (mAdapter != null) {
                // During a search the adapter shows only the newest page of results; otherwise it
                // is told the shared list changed.
                if (isSearch) {
                    mAdapter.setDataChange(listBookTemp);
                } else {
                    mAdapter.setnotifyDataSetChanged();
                }
                if (arrBook.size() < ITEM_COUNT) {
                    mAdapter.setDisLoaded();
                } else {
                    mAdapter.setLoaded();
                }
            }
        }
        Log.e("arrBook size: ", arrBook.size() + " - " + LAST_INDEX);
        if (mAdapter != null) {
            if (mLayoutManager != null) {

                // The listener keeps a running sum of vertical deltas; pull-to-refresh is enabled
                // only when the first column's first visible item is position 0 and the sum is
                // back at 0.
                mRecyclerViewGridView.addOnScrollListener(new RecyclerView.OnScrollListener() {
                    @Override
                    public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                        mCurrentScroll = mCurrentScroll + dy;
                        if (mLayoutManager.findFirstVisibleItemPositions(null)[0] == 0 && mCurrentScroll == 0) {
                            swipeRefreshLayout.setEnabled(true);
                        } else {
                            swipeRefreshLayout.setEnabled(false);
                        }

                    }
                });
            }
        } else {


            // With no adapter yet the grid is built exactly as for a first page, whatever the
            // cursor says.
            if (sp.getFloat(Cache.INCH, 0) >= 6.0f) {
                mLayoutManager = new StaggeredGridLayoutManager(3, OrientationHelper.VERTICAL);
                mRecyclerViewGridView.setLayoutManager(mLayoutManager);
            } else {
                mLayoutManager = new StaggeredGridLayoutManager(2, OrientationHelper.VERTICAL);
                mRecyclerViewGridView.setLayoutManager(mLayoutManager);
            }

            if (mAdapter != null) {
                if (mAdapter.getItemCount() > 0) {
                    mRecyclerViewGridView.removeAllViews();
                }
            }
            mRecyclerViewGridView.setVisibility(View.VISIBLE);
            swipeRefreshLayout.setVisibility(View.VISIBLE);
            imgLogoEpapersmartBlack.setVisibility(View.GONE);
            mAdapter = new MainGridViewAdapter(this, mRecyclerViewGridView,
                    arrBook, appModel.getMenus().get(posMenu).getBanners(), mLayoutManager);
            mRecyclerViewGridView.setAdapter(mAdapter);
            mRecyclerViewGridView.setItemAnimator(ItemAnimatorFactory.slidein());
            mAdapter.setOnLoadMoreListener(new OnLoadMoreListener() {
                @Override
                public void onLoadMore() {

                    if (arrBook.size() < ITEM_COUNT) {
                        mAdapter.setDisLoaded();
                    } else
                    {
                        mAdapter.setLoaded();
                        openCategoryId(appModel.getMenus().get(positionItemMenu)
                                .getReferenceItemId());
                    }
                }
            });
        }
        // Moves the cursor to the last book shown, so the next openCategoryId continues after it.
        if (arrBook != null && arrBook.size() > 0) {
            LAST_INDEX = arrBook.get(arrBook.size() - 1).getBookIndex();
            Log.e("LAST_INDEX: ", "" + LAST_INDEX);
        }
        // Measuring waits until the toolbar is about to draw; the listener removes itself so this
        // happens once per showBook call.
        toolbar.getViewTreeObserver().addOnPreDrawListener(new ViewTreeObserver.OnPreDrawListener() {
            @Override
            public boolean onPreDraw() {
                toolbar.getViewTreeObserver().removeOnPreDrawListener(this);

                int widthSpec = View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED);
                int heightSpec = View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED);
                toolbar.measure(widthSpec, heightSpec);
                mContentViewHeight = toolbar.getHeight();
                collapseToolbar();
                return true;
            }
        });
    }

    /**
     * Animates the toolbar height from its measured height to the theme's actionBarSize, setting
     * the layout params on every frame.
     */
    private void collapseToolbar() {
        TypedValue tv = new TypedValue();
        getTheme().resolveAttribute(android.R.attr.actionBarSize, tv, true);
        int toolBarHeight = TypedValue.complexToDimensionPixelSize(tv.data, getResources().getDisplayMetrics());
        final ValueAnimator valueHeightAnimator = ValueAnimator.ofInt(mContentViewHeight, toolBarHeight);
        valueHeightAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                ViewGroup.LayoutParams lp = toolbar.getLayoutParams();
                lp.height = (Integer) animation.getAnimatedValue();
                toolbar.setLayoutParams(lp);
            }
        });
        valueHeightAnimator.start();
        valueHeightAnimator.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                super.onAnimationEnd(animation);
            }
        });
    }

    /**
     * Loads one page of books for a category: online it asks the server for ITEM_COUNT books after
     * LAST_INDEX, offline it shows the Database copy of the category, and with neither it shows
     * the reconnect snackbar.
     */
    private void openCategoryId(final int categoryId) {
        if (wsRef != null) {
            if (Utilities.checkInternetConnection(this)) {
                final Call<ReturnResult> call = wsRef.initializeRes().getBookByBookSet(categoryId, ITEM_COUNT, LAST_INDEX);
                call.enqueue(new retrofit.Callback<ReturnResult>() {
                    @Override
                    public void onResponse(Response<ReturnResult> response, Retrofit retrofit) {

                        if (response.body() != null) {

                            ReturnResult returnResultBookByBookSet = wsRef.parse(response.body().getGetBookByBookSetResult(),
                                    BookModel.class);

                            if (returnResultBookByBookSet.getData() != null) {
                                listBookTemp = new ArrayList<>();
                                listBookTemp.addAll((ArrayList<BookModel>) returnResultBookByBookSet.getData());
                                Log.e("list size: ", "" + listBookTemp.size());
                                if (arrBook != null) {
                                    // A first-page result replaces the current list, which is how
                                    // refresh and menu switches drop the old books; later pages
                                    // are appended.
                                    if (arrBook.size() > 0 && LAST_INDEX.equals("0")) {
                                        arrBook.clear();
                                    }

                                } else {
                                    arrBook = new ArrayList<>();
                                }
                                if (listBookTemp.size() > 0) {
                                    for (BookModel b : listBookTemp) {
                                        arrBook.add(b);
                                    }
                                    // Fewer than ITEM_COUNT books in total turns load-more off,
                                    // e.g. 7 books after the first page means the category is
                                    // complete.
                                    if (arrBook.size() < ITEM_COUNT) {
                                        if (mAdapter != null)
                                            mAdapter.setDisLoaded();
                                    } else {
                                        if (mAdapter != null)
                                            mAdapter.setLoaded();
                                    }
                                    if (arrBook != null && arrBook.size() > 0) {
                                        mRecyclerViewGridView.setVisibility(View.VISIBLE);
                                        try {
                                            showBook();
                                            call.cancel();
                                        } catch (InterruptedException e2) {
                                            e2.printStackTrace();
                                        }
                                        hideProgressBar();
                                        swipeRefreshLayout.setRefreshing(false);
                                        isSwipeRefreshLayout = false;
                                    } else {
                                        mRecyclerViewGridView.setVisibility(View.GONE);
                                        hideProgressBar();
                                        AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(
                                                MainActivity.this);
                                        alertDialogBuilder.setMessage(getText(R.string.no_publications_category));
                                        alertDialogBuilder.setPositiveButton(getText(R.string.close),
                                                new DialogInterface.OnClickListener() {
                                                    @Override
                                                    public void onClick(DialogInterface arg0, int arg1) {
                                                    }
                                                });

                                        AlertDialog alertDialog = alertDialogBuilder.create();
                                        alertDialog.show();
                                    }
                                } else {
                                    // An empty page turns load-more off; if the list is empty as
                                    // well, the grid, refresh area and title are hidden and the
                                    // logo is shown.
                                    if (mAdapter != null)
                                        mAdapter.setDisLoaded();
                                    if (arrBook != null && arrBook.size() == 0) {
                                        mRecyclerViewGridView.setVisibility(View.GONE);
                                        swipeRefreshLayout.setVisibility(View.GONE);
                                        txtTitle.setVisibility(View.GONE);
                                        imgLogoEpapersmartBlack.setVisibility(View.VISIBLE);
                                    }
                                }
                            }
                            // The progress bar is hidden after any response with a body, whatever
                            // the data held.
                            hideProgressBar();

                        }

                    }

                    @Override
                    public void onFailure(Throwable t) {
                        Log.e("t", "" + t);
                        hideProgressBar();
                        swipeRefreshLayout.setRefreshing(false);
                        showSnackbar(relaMain);
                    }
                });
            } else if (db.isExistsBook_CategoryID(String.valueOf(categoryId))) {
                // The offline copy replaces arrBook completely.
                arrBook = db.getListBookDB_CategoryID(String.valueOf(categoryId));
                try {
                    showBook();
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }

            } else {
                showSnackbar(relaMain);
            }
        }
    }

    /**
     * Binds views and helpers that the rest of the activity expects non-null: wsRef, db, sp, the
     * list fields and every layout view used later.
     */
    private void init() {
        drawerLayout = (DrawerLayout) findViewById(R.id.drawerLayout);
        wsRef = new WebServicesRetrofit(this);
        db = Database.getInstance(this);
        sp = getSharedPreferences("MyFileRef", MODE_PRIVATE);
        // Starting with an empty list lets later code add to arrBook without a null check, until
        // onCreate replaces it with the Intent's list.
        arrBook = new ArrayList<>();
        arr_pageModel = new ArrayList<>();
        Cache.mCountClickItem = 0;

        toolbar = (Toolbar) findViewById(R.id.toolbar);
        toolbar.setNavigationIcon(R.drawable.ic_menu_white_24dp);
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setHomeButtonEnabled(true);
        txtTitle = (TextView) findViewById(R.id.toolbar_title);
        txtTitle.setVisibility(View.VISIBLE);
        getSupportActionBar().setTitle(null);
        mRecyclerViewGridView = (RecyclerView) findViewById(R.id.mRecyclerviewGridView);
        mRecyclerViewGridView.setVisibility(View.VISIBLE);
        relaDrawer = (RelativeLayout) findViewById(R.id.relaDrawer);
        relaItemNhapMa = (RelativeLayout) findViewById(R.id.relaItemNhapMa);
        progressBar = (ProgressBar) findViewById(R.id.progressLoading);
        relaItemNhapMa.setVisibility(View.GONE);
        linearUser = (LinearLayout) findViewById(R.id.linearUser);
        imgUser = (ImageView) findViewById(R.id.imgUser);
        txtUser = (TextView) findViewById(R.id.txtUser);
        // A saved customer shows the avatar row with a round default image and the customer's
        // name.
        Object obj = Utilities.loadListFromFile(this, Cache.CUSTOMER);
        if (obj != null) {
            CustomerModel customerModel = (CustomerModel) obj;
            if (customerModel == null) {
                linearUser.setVisibility(View.GONE);
            } else {
                linearUser.setVisibility(View.VISIBLE);
                Glide.with(context).load(R.drawable.ic_user_login).override(40, 40).fitCenter().crossFade().transform(new GlideCircleTransform(context)).into(imgUser);
                txtUser.setText(customerModel.getCustomerName());
            }
        }

        // The avatar row opens the profile only while a customer is saved, and closes the drawer
        // either way.
        linearUser.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                CustomerModel customerModel = (CustomerModel) Utilities.loadListFromFile(MainActivity.this, Cache.CUSTOMER);
                if (customerModel != null) {
                    Intent intent = new Intent(MainActivity.this, ProfileUser.class);
                    intent.putExtra("profileUser", customerModel);
                    startActivity(intent);
                }
                drawerLayout.closeDrawers();
            }
        });
        imageHinhPhatMP3 = (ImageView) findViewById(R.id.imageDangPhat);
        txtTitlePhatMP3 = (TextView) findViewById(R.id.txtTitleDangPhat);
        btnPlay = (ImageView) findViewById(R.id.btnPlay);
        pwFooter = (ProgressWheel) findViewById(R.id.progressBarFooter);
        relaPlayerFooter = (RelativeLayout) findViewById(R.id.player_footer_bg);
        relaBtnPlay = (LinearLayout) findViewById(R.id.relaBtnPlay);
        relaMain = (RelativeLayout) findViewById(R.id.relaMain);
        nestScrollView = (NestedScrollView) findViewById(R.id.nestScrollView);
        mRecyclerViewViewItemMenu = (RecyclerView) findViewById(R.id.my_recycler_view);
        swipeRefreshLayout = (SwipeRefreshLayout) findViewById(R.id.swRefLay);
        relaHuongDan = (RelativeLayout) findViewById(R.id.relaHuongDanMenu);
        relaHuongItemBook = (RelativeLayout) findViewById(R.id.relaHuongItemBook);
        imgLogoEpapersmartBlack = (ImageView) findViewById(R.id.imgLogoEpapersmartBlack);
        relaItemCaiDat = (RelativeLayout) findViewById(R.id.relaItemCaiDat);
        relaItemShortcut = (RelativeLayout) findViewById(R.id.relaItemShortcut);
        // Only portal builds offer the create-shortcut row.
        if (!Config.IS_APP_PORTAL) {
            relaItemShortcut.setVisibility(View.GONE);
        }
        relaItem5 = (RelativeLayout) findViewById(R.id.relaItem5);
        relaItem6 = (RelativeLayout) findViewById(R.id.relaItem6);
        relaItem8 = (RelativeLayout) findViewById(R.id.relaItem8);
        image5 = (ImageView) findViewById(R.id.imag5);
        txtCaiDat = (TextView) findViewById(R.id.txtCaiDat);
        imgMenuLogo = (ImageView) findViewById(R.id.imgMenuLogo);
        relaItemMucLuc = (RelativeLayout) findViewById(R.id.relaItemMucLuc);
        relaItemCategory = (LinearLayout) findViewById(R.id.relaItemCategory);
        relaItemTraoDoi = (RelativeLayout) findViewById(R.id.relaItemTraoDoi);
        relaItemChat = (RelativeLayout) findViewById(R.id.relaItemChat);
        relaItemDanhBa = (RelativeLayout) findViewById(R.id.relaItemDanhBa);

        autoScrollViewPager = (AutoScrollViewPager) findViewById(R.id.pager);
        inkPageIndicator = (InkPageIndicator) findViewById(R.id.indicator);
        TextView txtCategory = (TextView) findViewById(R.id.txtCategory);
        TextView txtOther = (TextView) findViewById(R.id.txtOther);
        txtCategory.setText(getText(R.string.category));
        txtOther.setText(getText(R.string.other));
        // The fixed chat and contacts rows follow the same rule as the menu entries: a saved chat
        // user goes straight in, otherwise login opens with the target extra.
        relaItemChat.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                user = MyUtils.getUserModelFromFile(context);
                if (user != null) {
                    startActivity(new Intent(MainActivity.this, RecentActivity.class));
                } else {
                    Intent intent = new Intent(context, MH02_Login_Activity.class);
                    intent.putExtra("GO_TO_CHAT", true);
                    startActivity(intent);
                }
            }
        });
        relaItemDanhBa.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                user = MyUtils.getUserModelFromFile(context);
                if (user != null) {
                    startActivity(new Intent(MainActivity.this, DanhbaActivity.class));
                } else {
                    Intent intent = new Intent(context, MH02_Login_Activity.class);
                    intent.putExtra("GO_TO_CONTACT", true);
                    startActivity(intent);
                }
            }
        });
        relaItemLienHe = (RelativeLayout) findViewById(R.id.relaItemLienHe);
        widthScreen = sp.getInt(Cache.WIDTH_HINH, 0);
    }

    /**
     * Syncs the avatar row with the chat user: no user hides it and drops the socket listeners, a
     * user shows name and avatar and hooks the socket.
     */
    private void setAvatarVisible() {

        if (user == null) {
            linearUser.setVisibility(View.GONE);
            initOff();
        } else {
            int avatarSize = getResources().getDimensionPixelSize(R.dimen.avatar_size_medium);
            txtUser.setText(user.getUserName());
            linearUser.setVisibility(View.VISIBLE);
            if (!TextUtils.isEmpty(user.getAvatar())) {
                Glide.with(context).load(user.getAvatar())
                        .override(avatarSize, avatarSize).fitCenter()
                        .placeholder(R.drawable.ic_user_2).crossFade()
                        .transform(new GlideCircleTransform(context))
                        .into(imgUser);
            }
            initSocket();
        }

    }

    /**
     * isExits is true between onStart and onStop, so other classes can read whether this screen is
     * visible.
     */
    @Override
    protected void onStart() {
        isExits = true;
        super.onStart();
    }

    @Override
    protected void onStop() {
        isExits = false;
        super.onStop();
    }

    // CHAT FUNCTION
    private void initSocket() {
        // Without a socket yet, the SocketManager service is started; once mSocket exists the
        // listeners are attached.
        if (mSocket == null) {
            startService(new Intent(this, SocketManager.class));
        } else {
            initOn();
        }
    }

    /**
     * Attaches the event listeners before connecting, so no event that arrives right after connect
     * is missed.
     */
    private void initOn() {
        if (mSocket != null) {
            mSocket.on("online users", onlineUser);
            mSocket.on("recentChatRoomFirst", recentChatRoomFirst);
            mSocket.on("new message", newMessage);
            mSocket.on("new file", newFile);
            mSocket.on("beginSendFileNotify", beginSendFileNotify);
            mSocket.on("failSendFileNotify", failSendFileNotify);
            if (!mSocket.connected()) {
                mSocket.connect();
            }
        }
    }

    /**
     * Disconnects first and then removes the very listener objects initOn attached, since off
     * needs the same instances to remove them.
     */
    private void initOff() {
        if (mSocket != null) {
            mSocket.disconnect();
            mSocket.off("online users", onlineUser);
            mSocket.off("recentChatRoomFirst", recentChatRoomFirst);
            mSocket.off("new message", newMessage);
            mSocket.off("new file", newFile);
            mSocket.off("beginSendFileNotify", beginSendFileNotify);
            mSocket.off("failSendFileNotify", failSendFileNotify);

        }
    }

    /**
     * Static and only read in this class; initSocket decides by its null state whether to start
     * the socket service.
     */
    public static Socket mSocket;
    public static String lat = "", lon = "";

    /**
     * Payload of the notification that launched the screen, read at the end of onCreate.
     */
    private NotifyClass notify;

    /**
     * Broadcast actions this activity listens for; other screens and the player service send them
     * to drive the footer, the menu and this activity's lifecycle.
     */
    public static final String ACTION_HEIGHT_ITEM_MENU = "ACTION_HEIGHT_ITEM_MENU";
    public static final String ACTION_ITEM_MENU = "ACTION_ITEM_MENU";
    public static final String ACTION_SET_IMAGE_PLAY = "ACTION_SET_IMAGE_PLAY";
    public static final String ACTION_FINISH_MAIN = "ACTION_FINISH_MAIN";
    public static final String ACTION_BUTTON_PLAY = "ACTION_BUTTON_PLAY";
    public static final String ACTION_FINISH_DOWNLOAD = "ACTION_FINISH_DOWNLOAD";
    public static final String ACTION_REFRESH_UI = "ACTION_REFRESH_UI";
    public static final String ACTION_COMPLETION_LISTENER_MAIN = "ACTION_COMPLETION_LISTENER_MAIN";
    public static final String ACTION_PREPARED_MAIN = "ACTION_PREPARED_MAIN";
    public static final String ACTION_BUFFERING_UPDATE = "ACTION_BUFFERING_UPDATE";
    public static final String ACTION_FINISH_SETTING = "ACTION_FINISH_SETTING";
    public static final String ACTION_REFRESH_AVATAR_VISIBLE = "ACTION_REFRESH_AVATAR_VISIBLE";
    public static final String ACTION_TOOLBAR_MEDIA = "ACTION_TOOLBAR_MEDIA";
    public static final String ACTION_FINISH_AUDIO_BOOK = "ACTION_FINISH_AUDIO_BOOK";
    public static String ACTION_ERROR_PREPARE_MAIN = "ACTION_ERROR_PREPARE_MAIN";
    public static final String ACTION_NOTIFY_RECEIVER = "ACTION_NOTIFY_RECEIVER";
    /**
     * Public static visibility flag kept by onStart and onStop.
     */
    public static boolean isExits = false;

    /**
     * Stores the first argument's text as the online-user list through MyUtils, using the
     * application context.
     */
    private Emitter.Listener onlineUser = new Emitter.Listener() {
        @Override
        public void call(Object... args) {
            Log.d("TEST", "have onlineUser");
            final String s = args[0].toString();
            MyUtils.writeJsonUserOnlineToFile(s, getApplicationContext());
        }
    };

    /**
     * Stores the first argument's text as the first recent chat room data through MyUtils.
     */
    private Emitter.Listener recentChatRoomFirst = new Emitter.Listener() {
        @Override
        public void call(Object... args) {
            Log.d("TEST", "have recentChatRoomFirst");
            final String s = args[0].toString();
            MyUtils.writeJsonRecentChatRoomFirstToFile(s, getApplicationContext());
        }
    };

    //Receive message from another user
    private Emitter.Listener newMessage = new Emitter.Listener() {
        // Parses the first argument as a JSON object into a Message and sends it to the chat list
        // and to the open conversation under two separate actions; any parsing or cast error is
        // caught and printed.
        @Override
        public void call(Object... args) {
            try {
                JsonObject obj = (JsonObject) parser.parse(args[0].toString());
                Message m = gson.fromJson(obj, Message.class);
                Intent intent = new Intent(MH25_Fragment_1.ACTION_WHEN_HAVE_NEW_MESSAGE);
                intent.putExtra("MESSAGE", m);
                sendBroadcast(intent);

                Intent intent2 = new Intent(MH21_Chat_Group_And_User_Activity.ACTION_ADD_NEW_MESSAGE);
                intent2.putExtra("MESSAGE", m);

                if (context != null) {
                    context.sendBroadcast(intent2);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    };

    /**
     * Handles an incoming file exactly like a text message, as the same Message broadcast to both
     * chat screens.
     */
    private Emitter.Listener newFile = new Emitter.Listener() {
        @Override
        public void call(Object... args) {
            try {
                JsonObject obj = (JsonObject) parser.parse(args[0].toString());
                Message m = gson.fromJson(obj, Message.class);
                Intent intent = new Intent(MH25_Fragment_1.ACTION_WHEN_HAVE_NEW_MESSAGE);
                intent.putExtra("MESSAGE", m);
                sendBroadcast(intent);

                Intent intent2 = new Intent(MH21_Chat_Group_And_User_Activity.ACTION_ADD_NEW_MESSAGE);
                intent2.putExtra("MESSAGE", m);

                if (context != null) {
                    context.sendBroadcast(intent2);
                }
            } catch (JsonSyntaxException e) {
                e.printStackTrace();
            } catch (Exception e) {
                e.printStackTrace();
            }

        }
    };

    /**
     * Marks the message as an image still uploading before telling the conversation screen, so it
     * can show the upload in progress.
     */
    private Emitter.Listener beginSendFileNotify = new Emitter.Listener() {
        @Override
        public void call(Object... args) {
            try {
                JsonObject obj = (JsonObject) parser.parse(args[0].toString());
                Message m = gson.fromJson(obj, Message.class);
                m.setIsUploading(true);
                m.setIsImage(true);
                m.setIsFile(false);
                Intent intent = new Intent(MH21_Chat_Group_And_User_Activity.ACTION_BEGIN_SEND_FILE);
                intent.putExtra("MESSAGE", m);
                sendBroadcast(intent);
            } catch (JsonSyntaxException e) {
                e.printStackTrace();
            } catch (Exception e) {
                e.printStackTrace();
            }

        }
    };

    /**
     * Registered and removed with the others, but does nothing when the event arrives.
     */
    private Emitter.Listener failSendFileNotify = new Emitter.Listener() {
        @Override
        public void call(Object... args) {

        }
    };

    /**
     * Shows an indefinite no-connection snackbar whose action reloads the current category when
     * online, or shows the snackbar again when still offline.
     */
    private void showSnackbar(View v) {

        Snackbar snackbar = Snackbar
                .make(v, getText(R.string.internet_not_connected), Snackbar.LENGTH_INDEFINITE)
                .setAction(getText(R.string.reconnect), new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        if (Utilities.checkInternetConnection(MainActivity.this)) {
                            openCategoryId(appModel.getMenus().get(positionItemMenu)
                                    .getReferenceItemId());
                        } else {
                            showSnackbar(v);
                        }

                    }
                });

        snackbar.setActionTextColor(Color.BLUE);
        View sbView = snackbar.getView();
        TextView textView = (TextView) sbView.findViewById(R.id.snackbar_text);
        textView.setTextColor(Color.WHITE);
        textView.setTextSize(14);
        snackbar.show();
    }


    /**
     * Submitting changes nothing because filtering already happens on every text change.
     */
    @Override
    public boolean onQueryTextSubmit(String query) {
        Log.e("query", ":" + query);
        return true;
    }

    /**
     * Replaces the adapter's shown items with the books whose titles contain the text; arrBook
     * itself is left whole.
     */
    @Override
    public boolean onQueryTextChange(String newText) {
        final ArrayList<BookModel> filteredModelList = filter(arrBook, newText);
        mAdapter.setFilter(filteredModelList);
        Log.e("s arrBook TextChange", "" + arrBook.size());
        return true;

    }

    /**
     * Returns the back arrow drawable tinted white through a DrawableCompat wrapper; the arrow is
     * mutated first so other users of the same resource keep their colour.
     */
    public static Drawable getColoredArrow(Context context) {
        Drawable arrowDrawable = context.getResources().getDrawable(R.drawable.ic_arrow_back_black_24dp);
        Drawable wrapped = DrawableCompat.wrap(arrowDrawable);

        if (arrowDrawable != null && wrapped != null) {
            arrowDrawable.mutate();
            DrawableCompat.setTint(wrapped, Color.WHITE);
        }
        return wrapped;
    }

    /**
     * Sets up the search action: this activity receives its text changes, and opening or closing
     * it toggles isSearch and pull-to-refresh.
     */
    @Override
    public boolean onCreateOptionsMenu(Menu menu) {

        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.menu_main, menu);
        menuItemSearch = menu.findItem(R.id.action_search);
        searchView = (SearchView) MenuItemCompat.getActionView(menuItemSearch);
        searchView.setOnQueryTextListener(this);
        searchView.setIconified(true);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setHomeAsUpIndicator(R.drawable.ic_menu_white_24dp);
        MenuItemCompat.setOnActionExpandListener(menuItemSearch, new MenuItemCompat.OnActionExpandListener() {

            @Override
            public boolean onMenuItemActionCollapse(MenuItem item) {
                // On collapse the full arrBook list goes back into the adapter.
                isSearch = false;
                mAdapter.setFilter(arrBook);
                swipeRefreshLayout.setEnabled(true);
                return true;
            }

            @Override
            public boolean onMenuItemActionExpand(MenuItem item) {
                isSearch = true;
                Log.e("size book Expand", "" + arrBook.size());

                swipeRefreshLayout.setEnabled(false);
                return true;
            }
        });
        // The search action is shown only when books are loaded.
        if (arrBook != null && arrBook.size() > 0) {
            menuItemSearch.setVisible(true);
            searchView.setVisibility(View.VISIBLE);
        } else {
            menuItemSearch.setVisible(false);
            searchView.setVisibility(View.GONE);
        }

        return true;
    }

    /**
     * Lowercases query and title and runs both through Utilities.getUnsignedString, then keeps
     * books whose title contains the query, e.g. "NEWS" matches "Daily News"; books with an empty
     * title never match, and an empty query keeps every titled book.
     */
    private ArrayList<BookModel> filter(ArrayList<BookModel> models, String query) {
        query = Utilities.getUnsignedString(query.toLowerCase());

        final ArrayList<BookModel> filteredModelList = new ArrayList<>();
        for (BookModel model : models) {
            if (!TextUtils.isEmpty(model.getBookTitle())) {
                String text = Utilities.getUnsignedString(model.getBookTitle().toLowerCase());
                if (text.contains(query)) {
                    filteredModelList.add(model);
                }
            }
        }
        return filteredModelList;
    }

    /**
     * Looks up the stored app info for this app code and, when it has a local logo path and there
     * is a connection, loads it at the launcher's large icon size into shortcutBitmap in the
     * background.
     */
    private void initBitmapForShortcut() {
        if (appModel != null) {
            ActivityManager am = (ActivityManager) getSystemService(Context.ACTIVITY_SERVICE);
            int size = am.getLauncherLargeIconSize();

            final AppModel app = db.getAppInfo(appModel.getAppCode());
            if (app != null) {
                String url = app.getLocalImageLogo();
                if (!TextUtils.isEmpty(url) && MyUtils.checkInternetConnection(context)) {
                    Glide.with(context).load(url).asBitmap().centerCrop().into(new SimpleTarget<Bitmap>(size, size) {
                        @Override
                        public void onResourceReady(Bitmap bitmap, GlideAnimation anim) {
                            shortcutBitmap = bitmap;
                        }
                    });
                }
            }
        }
    }

    /**
     * Asks the launcher to add a home-screen shortcut that opens SplassScreen with this app's
     * code; the logo bitmap is used when loaded, else the app's launcher icon, and "duplicate"
     * false asks for only one.
     */
    private void createShortcut() {
        if (appModel != null) {
            Intent shortcutIntent = new Intent(getApplicationContext(), SplassScreen.class);
            shortcutIntent.putExtra("APP_CODE", appModel.getAppCode());
            shortcutIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            shortcutIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            shortcutIntent.setAction(Intent.ACTION_MAIN);

            Intent addIntent = new Intent();
            addIntent.putExtra(Intent.EXTRA_SHORTCUT_INTENT, shortcutIntent);
            addIntent.putExtra(Intent.EXTRA_SHORTCUT_NAME, appModel.AppName);
            addIntent.putExtra("duplicate", false);

            if (shortcutBitmap != null) {
                addIntent.putExtra(Intent.EXTRA_SHORTCUT_ICON, shortcutBitmap);
            } else {
                addIntent.putExtra(Intent.EXTRA_SHORTCUT_ICON_RESOURCE, Intent.ShortcutIconResource.fromContext(getApplicationContext(), R.mipmap.ic_launcher));
            }

            addIntent.setAction("com.android.launcher.action.INSTALL_SHORTCUT");
            getApplicationContext().sendBroadcast(addIntent);
            MyUtils.showToast(context, R.string.create_shortcut_success);
        }
    }

    /**
     * Back on a category other than the first goes back to the first menu; otherwise the cached
     * files and playback preferences are reset and the activity finishes, after a confirm dialog
     * in non-portal builds or straight away in portal builds, or just closes the drawer if it is
     * open.
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK) {

            // Returning to the first menu resets both menu indexes and the cursor so the first
            // category loads as a fresh page.
            if (positionItemMenu != 0 && arrBook.size() > 0) {
                isSwipeRefreshLayout = false;
                positionItemMenu = 0;
                posMenu = 0;

                Cache.TimeCurrentStart = Utilities.getTimeCurrent();
                Cache.PosMenuEpaperSmart = posMenu;
                if (!isSwipeRefreshLayout) {
                    showProgressBar();
                }
                LAST_INDEX = "0";
                // When the first menu is a single book (type 4) there is no category to return to,
                // so the activity finishes.
                if (appModel.getMenus().get(0).getItemType() == 4) {
                    finish();
                } else {
                    openCategoryId(appModel.getMenus().get(positionItemMenu)
                            .getReferenceItemId());
                }
                drawerLayout.closeDrawers();
            } else {
                // Clears the static toolbar colour and overwrites the cached ads, page, book and
                // image lists with null before leaving.
                COLOR_TOOLBAR = "";
                Utilities.writeListToFile(this, null, Cache.OBJECT_ADS);
                Utilities.writeListToFile(this, null, Cache.OBJECT_CACHE);
                Utilities.writeListToFile(this, null, "OBJECT_BOOK");
                Utilities.writeListToFile(this, null, Cache.CACHE_HINH);

                Intent intentServiceStop = new Intent(MainActivity.this, Media_Player_Service_HubApp.class);
                stopService(intentServiceStop);
                editor = sp.edit();
                editor.putInt(Cache.POSITION_SCROLL_VIEW, 0);
                editor.putString(Cache.APP_DESTROY, "");
                editor.putBoolean(Cache.CLICK_PLAY, false);
                editor.putString(Cache.MEDIA_URL_YOUTUBE, "");
                editor.putString(Cache.MEDIA_URL, "");
                editor.putBoolean(Cache.AUDIO, false);
                editor.apply();

                Cache.TimeCurrentStart = "";
                Cache.mCountClickItem = 0;
                if (!Config.IS_APP_PORTAL) {
                    if (drawerLayout.isDrawerOpen(Gravity.LEFT)) {
                        drawerLayout.closeDrawers();
                    } else {
                        AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(
                                this);
                        alertDialogBuilder.setMessage(getText(R.string.exit_application));
                        alertDialogBuilder.setPositiveButton(getText(R.string.yes),
                                new DialogInterface.OnClickListener() {
                                    @Override
                                    public void onClick(DialogInterface arg0, int arg1) {
                                        arg0.dismiss();
                                        finish();
                                        LAST_INDEX = "0";
                                    }
                                });

                        alertDialogBuilder.setNegativeButton(
                                getText(R.string.no_exit), new DialogInterface.OnClickListener() {
                                    @Override
                                    public void onClick(DialogInterface dialog, int which) {

                                        dialog.dismiss();
                                    }
                                });

                        AlertDialog alertDialog = alertDialogBuilder.create();
                        alertDialog.show();
                    }
                } else {
                    if (drawerLayout.isDrawerOpen(Gravity.LEFT)) {
                        drawerLayout.closeDrawers();
                    } else {
                        finish();
                        LAST_INDEX = "0";
                    }

                }


            }
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    /**
     * Ticks the local ad rotation; onDestroy cancels it.
     */
    Timer timer;
    /**
     * Local ads the rotation handler cycles through.
     */
    ArrayList<LocalAdModel> Ads = new ArrayList<>();
    /**
     * Reads the cached ad config: network id 2 shows a Google Mobile Ads banner, 3 a
     * com.facebook.ads banner, 1 rotates the local ads; a missing config, a network id of 0 or an
     * empty unit id or list hides the ad area.
     */
    private void setUpQuangCao() {
        AdsAppModel adsProviderModel = (AdsAppModel) Utilities.loadListFromFile(this, Cache.OBJECT_ADS);
        if (adsProviderModel != null) {

            AdConfigModel config = adsProviderModel.getBanner();
            if (config != null && config.getAdNetworkId()!=0) {
                int type = config.getAdNetworkId();
                switch (type) {
                    case 0:
                        hideLinearQuangCao();
                        break;
                    case 2: {
                        String banner_ad_unit_id = config.getExternalAd().getAdUnitId();
                        if (!TextUtils.isEmpty(banner_ad_unit_id)) {

                            setupAdmob(banner_ad_unit_id);
                        } else {
                            hideLinearQuangCao();
                        }
                    }
                    break;
                    case 3: {
                        String banner_ad_unit_id = config.getExternalAd().getAdUnitId();
                        if (!TextUtils.isEmpty(banner_ad_unit_id)) {

                            setupFacebookAd(banner_ad_unit_id);
                        } else {
                            hideLinearQuangCao();
                        }
                    }
                    break;
                    case 1:
                        ArrayList<LocalAdModel> list = config.getLocalAds();
                        if (list != null && list.size() > 0) {
                            setupEpapersmart(list);
                        } else {
                            hideLinearQuangCao();
                        }


                        break;

                }
            } else {
                hideLinearQuangCao();
            }

        } else {
            hideLinearQuangCao();
        }

    }

    /**
     * The area is made INVISIBLE, not GONE, so it keeps its space in the layout.
     */
    private void hideLinearQuangCao() {

        relaAdsMob = (RelativeLayout) findViewById(R.id.relaAdmod);
        relaAdsMob.setVisibility(View.INVISIBLE);
    }

    /**
     * Adds a standard BANNER size ad view for the given unit id and loads one request; the area is
     * made visible again when an ad loads.
     */
    private void setupAdmob(final String banner_ad_unit_id) {
        relaAdsMob = (RelativeLayout) findViewById(R.id.relaAdmod);
        relaAdsMob.setVisibility(View.VISIBLE);
        admobAdView = new AdView(this);
        admobAdView.setAdUnitId(banner_ad_unit_id);
        admobAdView.setAdSize(AdSize.BANNER);
        relaAdsMob.addView(admobAdView);

        AdRequest adRequest = new AdRequest.Builder().build();
        admobAdView.loadAd(adRequest);
        admobAdView.setAdListener(new AdListener() {
            @Override
            public void onAdLoaded() {
                relaAdsMob.setVisibility(View.VISIBLE);

                super.onAdLoaded();

            }
        });
    }

    /**
     * Adds a 50 dp high banner for the unit id; its listener leaves every event unhandled.
     */
    private void setupFacebookAd(String banner_ad_unit_id) {
        relaAdsMob = (RelativeLayout) findViewById(R.id.relaAdmod);
        relaAdsMob.setVisibility(View.VISIBLE);
        facebookAdView = new com.facebook.ads.AdView(this, banner_ad_unit_id, com.facebook.ads.AdSize.BANNER_HEIGHT_50);
        relaAdsMob.addView(facebookAdView);
        facebookAdView.setAdListener(new com.facebook.ads.AdListener() {
            @Override
            public void onError(Ad ad, AdError adError) {

            }

            @Override
            public void onAdLoaded(Ad ad) {
            }

            @Override
            public void onAdClicked(Ad ad) {

            }

            @Override
            public void onLoggingImpression(Ad ad) {

            }
        });
        facebookAdView.loadAd();

    }

    /**
     * Destroys the ad views and stops the rotation timer, then stops the socket service, drops
     * listeners and the receiver, marks playback as paused and asks the player service to leave
     * the foreground.
     */
    @Override
    public void onDestroy() {
        if (facebookAdView != null) {
            facebookAdView.destroy();
        }
        if (mAdapter != null) {
            mAdapter.destroyAds();
        }
        if (timer != null) {
            timer.cancel();
        }
        super.onDestroy();

        stopService(new Intent(this, SocketManager.class));
        initOff();

        // UNREGISTER RECEIVER
        if (receiver != null) {
            unregisterReceiver(receiver);
        }

        btnPlay.setImageResource(R.drawable.btn_play);
        editor = sp.edit();
        editor.putBoolean(Cache.CLICK_PLAY, true);
        editor.apply();

        Intent intent = new Intent();
        intent.setAction(Media_Player_Service_HubApp.ACTION_STOP_FOREGROUND);
        sendBroadcast(intent);
        Runtime.getRuntime().gc();

    }

    /**
     * Resets the rotation to start at the first ad and puts one image view on a black background
     * in the ad area.
     */
    private void setupEpapersmart(ArrayList<LocalAdModel> list) {
        itemNumber = -1;
        Ads = list;
        relaAdsMob = (RelativeLayout) findViewById(R.id.relaAdmod);
        imageAdsMob = null;
        relaAdsMob.setVisibility(View.VISIBLE);
        relaAdsMob.setBackgroundColor(getResources().getColor(R.color.black));
        imageAdsMob = new SmartImageView(this);


        // The image's height is a fourteenth of the stored screen height, e.g. 1920 px gives 137
        // px; with no stored height it is 0.
        RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, sp.getInt(Cache.HEIGHT_HINH, 0) / 14);
        imageAdsMob.setLayoutParams(params);
        relaAdsMob.addView(imageAdsMob);
        timer = new Timer();
        // First tick after 100 ms, then every 5 seconds.
        timer.schedule(new ScheduledTaskWithHandler(), 100, 5 * 1000);

    }

    /**
     * Runs on the timer's background thread, so it only posts a message; the handler, created on
     * the main thread with the activity, does the view work.
     */
    class ScheduledTaskWithHandler extends TimerTask {

        @Override
        public void run() {
            handler.sendEmptyMessage(0);
        }
    }

    /**
     * Index of the ad last shown; -1 makes the first tick show index 0.
     */
    int itemNumber = -1;
    // Rotates through the local banner ads on each timer tick
    final Handler handler = new Handler() {
        @Override
        public void handleMessage(android.os.Message msg) {
            if (Utilities.checkInternetConnection(MainActivity.this)) {
                relaAdsMob.setVisibility(View.VISIBLE);


                // Wraps around the list, e.g. with 3 ads the index runs 0, 1, 2, 0; offline the
                // area is hidden instead and the index stays put.
                if (itemNumber + 1 < Ads.size()) {
                    itemNumber++;
                } else {
                    itemNumber = 0;
                }
                final LocalAdModel model = Ads.get(itemNumber);
                // Only ads with type id 1 replace the image and its click target, a browser view
                // of the ad's link; other entries leave the previous ad showing.
                if (model != null && model.getAdTypeId() == 1) {

                    imageAdsMob.setImageUrl(model.getImageUrl());
                    imageAdsMob.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            Intent browserIntent = new Intent(Intent.ACTION_VIEW, Uri.parse(model.getLinkUrl()));
                            startActivity(browserIntent);
                        }
                    });
                }
            } else {
                relaAdsMob.setVisibility(View.INVISIBLE);
            }
        }
    };

}
