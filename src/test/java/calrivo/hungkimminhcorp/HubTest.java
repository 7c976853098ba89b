/*
 * Runs the portal build end to end under Robolectric through AppDriver, against the local server
 * that AppDriver.startServer points Config at. Each test starts at SplashHubs and waits for the
 * RandomCode hub screen. From there it types, scans or searches a code, signs in through the login
 * web view, follows a locked hub to its buy page, or checks push notifications and the other-hubs
 * section. Config's static fields outlive a test, so setUp turns the portal flag on and tearDown
 * turns it off. Waits go through AppDriver.follow, which steps the main looper until a condition
 * holds or its time runs out.
 */
package calrivo.hungkimminhcorp;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.graphics.PixelFormat;
import android.graphics.SurfaceTexture;
import android.support.v7.widget.RecyclerView;
import android.view.Surface;
import android.view.SurfaceHolder;
import android.view.View;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.TextView;

import com.dlazaro66.qrcodereaderview.QRCodeReaderView;
import com.google.zxing.BarcodeFormat;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.qrcode.QRCodeWriter;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Robolectric;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowSurfaceView;

import com.google.firebase.messaging.RemoteMessage;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.Map;

import calrivo.hungkimminhcorp.Config.Config;
import calrivo.hungkimminhcorp.BuyCode.WebViewByCode;
import calrivo.hungkimminhcorp.RandomCode.MoreAppPublishActivity;
import calrivo.hungkimminhcorp.RandomCode.RandomCode;
import calrivo.hungkimminhcorp.User.LoginAccount;
import calrivo.hungkimminhcorp.User.ProfileUser;
import calrivo.hungkimminhcorp.Utils.Utilities;
import calrivo.hungkimminhcorp.amazon.MyFirebaseMessagingService;
import calrivo.hungkimminhcorp.search.SearchActivity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

/** The portal build: the hub RandomCode, its account screens and push messages. */
@RunWith(RobolectricTestRunner.class)
public class HubTest {
    /**
     * A fresh driver per test, so its screen stack, history and services start empty.
     */
    private AppDriver driver;
    /**
     * The screen reached in setUp; most tests act on its views directly.
     */
    private Activity hub;

    @Before
    public void setUp() throws Exception {
        // The server starts only once; later calls just point Config at it again.
        AppDriver.startServer();
        // Set before the splash screen opens, so the whole run sees the portal build.
        Config.IS_APP_PORTAL = true;
        driver = new AppDriver();
        driver.open(new Intent(RuntimeEnvironment.getApplication(), SplashHubs.class));
        // follow returns the current screen even when the wait times out, so a missing hub shows
        // up as failed lookups on it.
        hub = driver.follow(20000, shown -> shown instanceof RandomCode);
    }

    @After
    public void tearDown() {
        // Puts the flag back so later tests start from the non-portal setting.
        Config.IS_APP_PORTAL = false;
    }

    /** Goes on, through the about dialog of a hub not viewed before, to the hub's main screen. */
    private Activity enterTheHub() throws Exception {
        // Either condition ends the wait; the dialog is checked on every step, whatever screen is
        // current.
        driver.follow(20000, shown -> aboutDialog() != null || shown instanceof MainActivity);
        if (aboutDialog() != null) {
            // The dialog's next button moves on to the hub.
            aboutDialog().findViewById(R.id.txtNextApp).performClick();
        }
        // Returns the screen showing the text, or the current one after 20 seconds.
        return driver.follow(20000, shown -> AppDriver.texts(shown).contains("First picture book"));
    }

    private static Dialog aboutDialog() {
        Dialog dialog = ShadowDialog.getLatestDialog();
        // Only a dialog holding txtNextApp counts; any other latest dialog, such as a message box,
        // gives null.
        return dialog != null && dialog.findViewById(R.id.txtNextApp) != null ? dialog : null;
    }

    @Test
    public void typedCodeOpensTheServedHub() throws Exception {
        ((EditText) hub.findViewById(R.id.edCode)).setText("HUBAPP");
        hub.findViewById(R.id.imageDoneCode).performClick();
        Activity shown = enterTheHub();
        // The served code HUBAPP leads to MainActivity.
        assertEquals(MainActivity.class, shown.getClass());
    }

    @Test
    public void scannedQrCodeOpensTheServedHub() throws Exception {
        QRCodeReaderView reader = (QRCodeReaderView) hub.findViewById(R.id.qrdecoderview);
        // The surface comes up (Robolectric's fake holder, given a surface), and the camera opens.
        final Surface surface = new Surface(new SurfaceTexture(0));
        ShadowSurfaceView.FakeSurfaceHolder holder = new ShadowSurfaceView.FakeSurfaceHolder() {
            @Override
            public Surface getSurface() {
                return surface;
            }
        };
        // Every callback the reader registered gets created, then changed, in the order a real
        // surface reports them, at the reader's own size.
        for (SurfaceHolder.Callback callback : Shadows.shadowOf(reader).getFakeSurfaceHolder().getCallbacks()) {
            callback.surfaceCreated(holder);
            callback.surfaceChanged(holder, PixelFormat.RGBA_8888, reader.getWidth(), reader.getHeight());
        }
        // One NV21 frame at the camera's preview size (640x480, the camera shadow's default): its
        // first plane is the luminance, dark where the code is.
        int width = 640, height = 480;
        // The code is drawn across the whole frame, so each true cell of the matrix is a dark
        // pixel.
        BitMatrix matrix = new QRCodeWriter().encode("HUBAPP", BarcodeFormat.QR_CODE, width, height);
        // NV21 holds width*height luminance bytes followed by half as many chroma bytes:
        // 640*480*3/2 = 460800 in all, the first 307200 luminance.
        byte[] frame = new byte[width * height * 3 / 2];
        // 128 is the neutral chroma value, so the picture has no colour; the luminance bytes are
        // all overwritten below.
        java.util.Arrays.fill(frame, (byte) 128);
        for (int y = 0; y < height; y++) {
            for (int x = 0; x < width; x++) {
                // Luminance is row by row, so pixel (x, y) sits at y*width + x; dark cells become
                // 0, light ones 255.
                frame[y * width + x] = (byte) (matrix.get(x, y) ? 0 : 255);
            }
        }
        // Hands the frame to the reader as a camera preview frame would arrive.
        reader.onPreviewFrame(frame, null);
        assertEquals(MainActivity.class, enterTheHub().getClass());
    }

    @Test
    public void emptyCodeAsksNothingAndUnknownCodeShowsTheServersMessage() throws Exception {
        // The field is still empty, so this click should reach no server check.
        hub.findViewById(R.id.imageDoneCode).performClick();
        driver.follow(1000);
        // No dialog at all after a second: no check ran and no message box came up.
        assertEquals(null, ShadowDialog.getLatestDialog());
        ((EditText) hub.findViewById(R.id.edCode)).setText("NOPE");
        hub.findViewById(R.id.imageDoneCode).performClick();
        // Waits for the server's message to show in a dialog.
        driver.follow(20000, shown -> message() != null);
        assertEquals("The code NOPE is not a hub.", message());
        // An unknown code leaves the hub screen in place.
        assertEquals(RandomCode.class, driver.current().getClass());
    }

    @Test
    public void aCodeCheckWithTheServerDownEndsWithTheReconnectNotice() throws Exception {
        // Port 1 on the local host, where the code check cannot connect.
        Config.setServerUrl("http://localhost:1/");
        ((EditText) hub.findViewById(R.id.edCode)).setText("HUBAPP");
        hub.findViewById(R.id.imageDoneCode).performClick();
        String notice = hub.getString(R.string.internet_not_connected);
        // The assertion below then checks the hub screen itself, not just whatever screen is
        // current.
        driver.follow(5000, shown -> AppDriver.texts(shown).contains(notice));
        assertTrue(AppDriver.texts(hub).contains(notice));
    }

    private static String message() {
        Dialog dialog = ShadowDialog.getLatestDialog();
        // android.R.id.message is the message view of the platform's alert dialogs.
        TextView text = dialog == null ? null : (TextView) dialog.findViewById(android.R.id.message);
        // Null for no dialog, no message view or an empty text, so waits can test it against null.
        return text == null || text.getText().length() == 0 ? null : text.getText().toString();
    }

    /** Opens the sign-in page from the hub's avatar, as LoginAccount's web view shows it. */
    private WebView signInPage() throws Exception {
        hub.findViewById(R.id.imgUser).performClick();
        Activity login = driver.follow(5000, shown -> shown instanceof LoginAccount);
        // Fails early when the avatar led to any other screen.
        assertEquals(LoginAccount.class, login.getClass());
        return (WebView) login.findViewById(R.id.webView);
    }

    /**
     * Submits the page's form as the web view would: returns the page that the server redirects
     * to, after handing it to the app's web view client, or else the page that it shows.
     */
    private static String submit(WebView web, String page, String form) throws Exception {
        HttpURLConnection post = (HttpURLConnection) new URL(page).openConnection();
        // Redirects are not followed, so the Location header can be read and handed to the web
        // view client instead.
        post.setInstanceFollowRedirects(false);
        post.setDoOutput(true);
        try (OutputStream out = post.getOutputStream()) {
            out.write(form.getBytes(StandardCharsets.UTF_8));
        }
        // Reading a header sends the request.
        String location = post.getHeaderField("Location");
        if (location != null) {
            // The app sees the redirect as a real web view's navigation would show it.
            Shadows.shadowOf(web).getWebViewClient().shouldOverrideUrlLoading(web, location);
            return location;
        }
        ByteArrayOutputStream body = new ByteArrayOutputStream();
        try (InputStream in = post.getInputStream()) {
            // Copies the body byte by byte until read returns -1.
            for (int b; (b = in.read()) >= 0; ) {
                body.write(b);
            }
        }
        return body.toString("UTF-8");
    }

    /** After the sign-in page closes, the avatar opens the signed-in customer's profile. */
    private Activity profile() throws Exception {
        // Waits until the login screen has closed and the hub is current again.
        driver.follow(20000, shown -> shown == hub);
        hub.findViewById(R.id.imgUser).performClick();
        return driver.follow(5000, shown -> shown instanceof ProfileUser);
    }

    @Test
    public void loginWithAServedCustomerShowsTheProfileAndAWrongPasswordTheError() throws Exception {
        WebView web = signInPage();
        String page = Shadows.shadowOf(web).getLastLoadedUrl();
        assertTrue(page.endsWith("portal/User/SignIn"));
        // A link back to the sign-in page carries no customer id, so none is taken from it.
        Shadows.shadowOf(web).getWebViewClient().shouldOverrideUrlLoading(web, page);
        // "0" is the id read when none has been saved.
        assertEquals("0", new Utilities(hub).getCustomerID());
        // Fields are URL-encoded, %40 being @; a wrong password brings the page back with its
        // error and no redirect.
        assertTrue(submit(web, page, "Email=reader%40localhost&Password=wrong").contains("Wrong email or password."));
        // The login screen stays open after the failed try.
        assertFalse(driver.current().isFinishing());
        // The right password redirects, and the redirect reaches the app's client.
        submit(web, page, "Email=reader%40localhost&Password=secret");
        Activity profile = profile();
        assertEquals(ProfileUser.class, profile.getClass());
        // The profile shows the signed-in customer's name as served.
        assertTrue(AppDriver.texts(profile).contains("Demo Reader"));
    }

    @Test
    public void registerPostsToTheStandInAndSignsTheNewCustomerIn() throws Exception {
        WebView web = signInPage();
        // The sign-up page's address is the sign-in one with SignUp in place of SignIn.
        String signUp = Shadows.shadowOf(web).getLastLoadedUrl().replace("SignIn", "SignUp");
        // The result is the redirect address, which carries the new customer's id; + in the form
        // is a space.
        assertTrue(submit(web, signUp, "CustomerName=New+Reader&Email=new%40localhost&Password=pw").contains("SignInSuccess?id="));
        assertTrue(AppDriver.texts(profile()).contains("New Reader"));
    }

    @Test
    public void aLockedHubOpensBuyCodeAndAfterPaymentTheServerIsAskedAgain() throws Exception {
        WebView signIn = signInPage();
        // Signs in first, so the code check runs for a signed-in customer.
        submit(signIn, Shadows.shadowOf(signIn).getLastLoadedUrl(), "Email=reader%40localhost&Password=secret");
        driver.follow(20000, shown -> shown == hub);
        ((EditText) hub.findViewById(R.id.edCode)).setText("LOCKED");
        hub.findViewById(R.id.imageDoneCode).performClick();
        Activity buy = driver.follow(20000, shown -> shown instanceof WebViewByCode);
        WebView page = (WebView) buy.findViewById(R.id.wvSocial);
        assertTrue(Shadows.shadowOf(page).getLastLoadedUrl().endsWith("portal/User/BuyCode?id=3"));
        // A link with no host, such as a mail link, is only loaded.
        Shadows.shadowOf(page).getWebViewClient().shouldOverrideUrlLoading(page, "mailto:help@localhost");
        assertEquals("mailto:help@localhost", Shadows.shadowOf(page).getLastLoadedUrl());
        // The portal reports the payment; the stand-in took none, so the hub stays locked.
        Shadows.shadowOf(page).getWebViewClient().shouldOverrideUrlLoading(page, Config.PORTAL_URL + "User/PaySuccess");
        // After the payment report the app goes back through the splash screen, which the history
        // check below shows, and the still-locked code opens a second buy screen.
        driver.follow(20000, shown -> shown instanceof WebViewByCode && shown != buy);
        assertTrue(driver.history.contains(SplassScreen.class));
        assertTrue(driver.current() instanceof WebViewByCode && driver.current() != buy);
    }

    @Test
    public void pushMessageBuildsANotificationThatOpensRandomCode() throws Exception {
        Map<String, String> data = new HashMap<>();
        data.put("message", "A new book is here");
        data.put("HubCode", "HUBAPP");
        data.put("targetType", "1");
        // setupService creates the service and runs its creation as the system would.
        MyFirebaseMessagingService service = Robolectric.setupService(MyFirebaseMessagingService.class);
        service.onMessageReceived(new RemoteMessage(data));
        NotificationManager manager = (NotificationManager) RuntimeEnvironment.getApplication().getSystemService(Context.NOTIFICATION_SERVICE);
        // The first notification posted for the message.
        Notification notification = Shadows.shadowOf(manager).getAllNotifications().get(0);
        assertEquals("A new book is here", Shadows.shadowOf(notification).getContentText().toString());
        // The intent the notification starts when tapped.
        Intent tap = Shadows.shadowOf(notification.contentIntent).getSavedIntent();
        assertEquals(RandomCode.class.getName(), tap.getComponent().getClassName());
        // Opening it through the driver shows RandomCode can start from that intent.
        Activity opened = driver.open(tap);
        assertEquals(RandomCode.class, opened.getClass());
        assertNotNull(tap.getSerializableExtra("NOTIFY_CLASS"));
    }

    @Test
    public void otherHubsShowUpToSizeMoreAndMoreOpensThemAll() throws Exception {
        // Waits until the section's title text shows.
        driver.follow(20000, shown -> otherHubs() != null);
        View more = otherHubs().findViewById(R.id.txtThem);
        assertEquals(View.VISIBLE, more.getVisibility());
        RecyclerView others = (RecyclerView) otherHubs().findViewById(R.id.recyclerContentSection);
        // The section lists only Config.SIZE_MORE hubs, with the more link shown.
        assertEquals(Config.SIZE_MORE, others.getAdapter().getItemCount());
        more.performClick();
        Activity all = driver.follow(5000, shown -> shown instanceof MoreAppPublishActivity);
        // All 13 served hubs, in the grid that is the screen's content.
        RecyclerView grid = (RecyclerView) ((android.view.ViewGroup) all.findViewById(android.R.id.content)).getChildAt(0);
        assertEquals(13, grid.getAdapter().getItemCount());
    }

    @Test
    public void searchFiltersTheHubsAndThePickedOneOpens() throws Exception {
        // A click on the code field opens SearchActivity.
        hub.findViewById(R.id.edCode).performClick();
        Activity search = driver.follow(5000, shown -> shown instanceof SearchActivity);
        RecyclerView found = (RecyclerView) search.findViewById(R.id.recyclerView1);
        ((EditText) search.findViewById(R.id.edCode)).setText("demo");
        driver.follow(5000, shown -> found.getAdapter().getItemCount() == 1);
        assertEquals(1, found.getAdapter().getItemCount());
        // textId and clickId 0 mean the item view itself, which in SearchAdapter is the TextView;
        // the click broadcasts the code and closes the search.
        AppDriver.clickItem(found, 0, "Demo Hub", 0);
        assertEquals(MainActivity.class, enterTheHub().getClass());
    }

    /** The other hubs' section, once it shows. */
    private View otherHubs() {
        java.util.ArrayList<View> found = new java.util.ArrayList<>();
        // Collects views whose text contains the hub_khac string; the first one's parent is taken
        // as the section.
        hub.getWindow().getDecorView().findViewsWithText(found, hub.getText(R.string.hub_khac), View.FIND_VIEWS_WITH_TEXT);
        return found.isEmpty() ? null : (View) found.get(0).getParent();
    }
}
