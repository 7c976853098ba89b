/*
 * Opens the screens that MainActivity and SplassScreen start (blog, about, contact, e-book, the
 * in-house ad and the chat) and checks what they show from the served data. content() returns the
 * root of each screen's own layout, and the tests cast it to the view they expect (ListView,
 * WebView or LinearLayout) and reach fields by child index. tearDown disconnects and clears
 * MainActivity's static mSocket, so a socket opened in one test does not outlive it.
 */
package calrivo.hungkimminhcorp;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.Shadows;

import calrivo.hungkimminhcorp.Blog.BlogActivity;
import calrivo.hungkimminhcorp.Gioi_thieu.Gioi_thieu;
import calrivo.hungkimminhcorp.chat_function.chat.DanhbaActivity;
import calrivo.hungkimminhcorp.chat_function.chat.MH21_Chat_Group_And_User_Activity;
import calrivo.hungkimminhcorp.chat_function.chat.RecentActivity;
import calrivo.hungkimminhcorp.chat_function.login.MH02_Login_Activity;
import calrivo.hungkimminhcorp.chat_function.utils.MyUtils;
import calrivo.hungkimminhcorp.epapersmartAds.EpapersmartAdsActivity;
import calrivo.hungkimminhcorp.epub.EpubViewerActivity;
import calrivo.hungkimminhcorp.lien_he.LienHeActivity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

/** The screens that MainActivity and SplassScreen start by intent, with the served data. */
@RunWith(RobolectricTestRunner.class)
public class ScreensTest {
    private AppDriver driver;

    @Before
    public void setUp() throws Exception {
        AppDriver.startServer();
        driver = new AppDriver();
    }

    @After
    public void tearDown() {
        if (MainActivity.mSocket != null) {
            MainActivity.mSocket.disconnect();
            MainActivity.mSocket = null;
        }
    }

    /**
     * Launches with HUBAPP and waits for the grid; only the tests that need MainActivity call it,
     * and the ad test launches its own code instead.
     */
    private Activity main() throws Exception {
        return driver.launch("HUBAPP", shown -> AppDriver.texts(shown).contains("First picture book"));
    }

    /**
     * The first child of android.R.id.content is the root view the activity set as its content.
     */
    private static View content(Activity activity) {
        return ((ViewGroup) activity.findViewById(android.R.id.content)).getChildAt(0);
    }

    @Test
    public void blogShowsTheProjectsSectionsAndAProjectWithNoneAnEmptyList() throws Exception {
        AppDriver.clickText(main(), "Blog");
        // The wait covers rows loading, not just the activity opening; served project 7 then gives
        // 2 rows, one of them "Stories".
        Activity blog = driver.follow(20000, shown -> shown instanceof BlogActivity && ((ListView) content(shown)).getCount() > 0);
        assertEquals(2, ((ListView) content(blog)).getCount());
        assertTrue(AppDriver.texts(blog).contains("Stories"));
        // Project "8" has nothing served, so after 2000 ms of following with no condition the list
        // must still be empty.
        Activity none = driver.open(new Intent(blog, BlogActivity.class).putExtra(BlogActivity.PROJECT_ID, "8"));
        driver.follow(2000);
        assertEquals(0, ((ListView) content(none)).getCount());
    }

    @Test
    public void introContactAndEBookShowWhatTheyAreGiven() throws Exception {
        Activity main = main();
        AppDriver.clickText(main, "About");
        Activity about = driver.follow(5000, shown -> shown instanceof Gioi_thieu);
        // The about WebView must load the url that MainActivity passed in WEB_VIEW, ending in
        // "portal/About".
        assertTrue(Shadows.shadowOf((WebView) content(about)).getLastLoadedUrl().endsWith("portal/About"));
        main.findViewById(R.id.relaItemLienHe).performClick();
        // The drawer's Contact is the open app's: its name and its Map menu's address.
        Activity contact = driver.follow(5000, shown -> AppDriver.texts(shown).contains("12 Demo Street, Hanoi"));
        assertTrue(contact instanceof LienHeActivity && AppDriver.texts(contact).contains("Demo Hub"));
        AppDriver.clickItem((android.support.v7.widget.RecyclerView) main.findViewById(R.id.mRecyclerviewGridView),
                R.id.txtTileBook, "An e-book", R.id.imageItem);
        Activity ebook = driver.follow(5000, shown -> shown instanceof EpubViewerActivity);
        assertTrue(Shadows.shadowOf((WebView) content(ebook)).getLastLoadedUrl().endsWith("portal/Ebook"));
    }

    @Test
    public void anInHouseAdShowsBeforeTheMainScreenAndCloseGoesOn() throws Exception {
        // ADHUB shows EpapersmartAdsActivity before the main screen; the first child of its root
        // acts as close, and after that click MainActivity with the books must follow.
        Activity ad = driver.launch("ADHUB", shown -> shown instanceof EpapersmartAdsActivity);
        assertEquals(EpapersmartAdsActivity.class, ad.getClass());
        ((LinearLayout) content(ad)).getChildAt(0).performClick();
        Activity main = driver.follow(20000, shown -> AppDriver.texts(shown).contains("First picture book"));
        assertEquals(MainActivity.class, main.getClass());
    }

    @Test
    public void chatSignsInListsTheUsersOnlineAndSendsAMessage() throws Exception {
        Activity main = main();
        main.findViewById(R.id.relaItemChat).performClick();
        Activity login = driver.follow(5000, shown -> shown instanceof MH02_Login_Activity);
        LinearLayout form = (LinearLayout) content(login);
        ((EditText) form.getChildAt(0)).setText("Ann");
        ((Button) form.getChildAt(1)).performClick();
        Activity recent = driver.follow(5000, shown -> shown instanceof RecentActivity);
        assertEquals(RecentActivity.class, recent.getClass());
        // The socket.io stand-in tells MainActivity who is online.
        driver.follow(20000, shown -> MyUtils.readText(main, MyUtils.USER_ONLINE).contains("Ann"));
        // recent is finished so that the next follow lands on DanhbaActivity, opened from main.
        recent.finish();
        main.findViewById(R.id.relaItemDanhBa).performClick();
        Activity contacts = driver.follow(5000, shown -> shown instanceof DanhbaActivity);
        ListView users = (ListView) content(contacts);
        // Ann is the only user online, so the contacts list has one row, and clicking row 0 opens
        // the chat room.
        assertEquals(1, users.getCount());
        users.performItemClick(null, 0, 0);
        Activity chat = driver.follow(5000, shown -> shown instanceof MH21_Chat_Group_And_User_Activity);
        LinearLayout room = (LinearLayout) content(chat);
        ((EditText) room.getChildAt(0)).setText("Hello");
        room.getChildAt(1).performClick();
        // The sent message must come back into the room as "Ann: Hello", name and text joined.
        driver.follow(20000, shown -> AppDriver.texts(chat).contains("Ann: Hello"));
        assertTrue(AppDriver.texts(chat).contains("Ann: Hello"));
    }
}
