/*
 * Drives MainActivity, launched with the app code HUBAPP, and checks what its book grid, drawer
 * items, search, settings, notifications and shortcut start. setUp starts the server and waits
 * until the grid shows "First picture book", so the served book list has loaded before any click.
 * After each click the tests read the started intent from Robolectric's shadow with
 * getNextStartedActivity, which also takes it off the queue, so each click is checked against its
 * own intent. The checks compare the target class and the extras those screens read, such as
 * "bookModel", "BOOK_MODEL", PROJECT_ID and WEB_VIEW.
 */
package calrivo.hungkimminhcorp;

import android.app.Activity;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowDialog;

import android.preference.PreferenceManager;
import android.support.v7.app.AlertDialog;

import java.util.Locale;

import calrivo.hungkimminhcorp.Blog.BlogActivity;
import calrivo.hungkimminhcorp.Gioi_thieu.Gioi_thieu;
import calrivo.hungkimminhcorp.MediaPlayer.Audio_Book;
import calrivo.hungkimminhcorp.MediaPlayer.List_Youtube;
import calrivo.hungkimminhcorp.MediaPlayer.Media_Player_HubApp;
import calrivo.hungkimminhcorp.Model.BookModel;
import calrivo.hungkimminhcorp.chat_function.amazon.NotifyClass;
import calrivo.hungkimminhcorp.Setting.Setting;
import calrivo.hungkimminhcorp.epub.EpubViewerActivity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

/** MainActivity with the served app: each book type opens its screen with the extras it reads. */
@RunWith(RobolectricTestRunner.class)
public class MainScreenTest {
    /**
     * The MainActivity that setUp leaves shown; the tests click on it and compare later activities
     * against it.
     */
    private Activity main;
    /**
     * One driver per test, so open and follow in a test act on the launch made in setUp.
     */
    private AppDriver driver;

    @Before
    public void setUp() throws Exception {
        AppDriver.startServer();
        driver = new AppDriver();
        main = driver.launch("HUBAPP", shown -> AppDriver.texts(shown).contains("First picture book"));
    }

    /**
     * Clicks the R.id.imageItem view of the grid row whose R.id.txtTileBook text is title, then
     * returns the intent that click started, or null if it started none.
     */
    private Intent clickBook(String title) {
        AppDriver.clickItem((RecyclerView) main.findViewById(R.id.mRecyclerviewGridView), R.id.txtTileBook, title, R.id.imageItem);
        return Shadows.shadowOf(main).getNextStartedActivity();
    }

    @Test
    public void eachBookTypeOpensItsScreen() {
        Intent picture = clickBook("First picture book");
        assertEquals(Media_Player_HubApp.class.getName(), picture.getComponent().getClassName());
        // The picture book must arrive as a whole serialized BookModel under "bookModel", carrying
        // the served id 100.
        assertEquals(100, ((BookModel) picture.getSerializableExtra("bookModel")).getBookId());
        Intent video = clickBook("Video lessons");
        assertEquals(List_Youtube.class.getName(), video.getComponent().getClassName());
        assertNotNull(video.getSerializableExtra("bookModel"));
        Intent audio = clickBook("Fairy tales read aloud");
        assertEquals(Audio_Book.class.getName(), audio.getComponent().getClassName());
        assertNotNull(audio.getSerializableExtra("bookModel"));
        // The e-book screen reads its model under "BOOK_MODEL", not under "bookModel" as the three
        // player screens do.
        Intent ebook = clickBook("An e-book");
        assertEquals(EpubViewerActivity.class.getName(), ebook.getComponent().getClassName());
        assertNotNull(ebook.getSerializableExtra("BOOK_MODEL"));
    }

    /**
     * Clicks the view showing name, such as a drawer entry, and returns the intent that click
     * started.
     */
    private Intent clickMenu(String name) {
        AppDriver.clickText(main, name);
        return Shadows.shadowOf(main).getNextStartedActivity();
    }

    /**
     * Counts adapter items rather than visible rows, so the banner header and the footer are
     * counted along with the books.
     */
    private int gridCount() {
        return ((RecyclerView) main.findViewById(R.id.mRecyclerviewGridView)).getAdapter().getItemCount();
    }

    @Test
    public void menuItemsOpenTheirScreensAndABookSetLoadsMore() throws Exception {
        Intent blog = clickMenu("Blog");
        assertEquals(BlogActivity.class.getName(), blog.getComponent().getClassName());
        // BlogActivity gets the project id as a string, "7" for the served Blog menu.
        assertEquals("7", blog.getStringExtra(BlogActivity.PROJECT_ID));
        Intent about = clickMenu("About");
        assertEquals(Gioi_thieu.class.getName(), about.getComponent().getClassName());
        // The About screen gets a url in WEB_VIEW, and the served one ends in "portal/About".
        assertTrue(about.getStringExtra(Gioi_thieu.WEB_VIEW).endsWith("portal/About"));

        // The served set has 21 books: the first request gets ITEM_COUNT of them, and the grid's
        // load-more gets the rest once its end shows. The footer takes one more row.
        AppDriver.clickText(main, "Audio books");
        driver.follow(20000, shown -> gridCount() == 21 + 1);
        assertEquals(21 + 1, gridCount());
    }

    @Test
    public void searchFiltersTheBooks() {
        // The grid holds the banner header and the footer beside the books.
        ((MainActivity) main).onQueryTextChange("fairy");
        // Searching "fairy" leaves one book, "Fairy tales read aloud", so 1 book plus header and
        // footer gives 3.
        assertEquals(1 + 2, gridCount());
        ((MainActivity) main).onQueryTextChange("zzz");
        // No title matches "zzz", so only the header and the footer remain: 2.
        assertEquals(2, gridCount());
    }

    @Test
    public void settingSwitchesTheLanguage() throws Exception {
        // As on a first launch, no language is saved yet.
        PreferenceManager.getDefaultSharedPreferences(main).edit().remove("LANG").commit();
        main.findViewById(R.id.relaItemCaiDat).performClick();
        Activity setting = driver.open(Shadows.shadowOf(main).getNextStartedActivity());
        assertEquals(Setting.class, setting.getClass());
        setting.findViewById(R.id.relaNgonNgu).performClick();
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        // Position 1 is the second entry of the language dialog; choosing it must both save "en"
        // under LANG and switch the default Locale of the running app.
        dialog.getListView().performItemClick(null, 1, 1);
        assertEquals("en", PreferenceManager.getDefaultSharedPreferences(setting).getString("LANG", ""));
        assertEquals("en", Locale.getDefault().getLanguage());
    }

    @Test
    public void aNotificationOpensTheMenuThatItNames() throws Exception {
        // A notification with target type 3 and target "2", passed to SplassScreen with HUBAPP,
        // must end on a new MainActivity showing the menu it names, here Audio books, whose grid
        // holds "Second picture book".
        NotifyClass notify = new NotifyClass();
        notify.setTargetType(3);
        notify.setTarget("2");
        driver.open(new Intent(RuntimeEnvironment.getApplication(), SplassScreen.class)
                .putExtra("APP_CODE", "HUBAPP").putExtra("NOTIFY_CLASS", notify));
        // activity != main makes sure the check is on the MainActivity opened from the
        // notification, not the one setUp opened.
        Activity shown = driver.follow(20000, activity -> activity instanceof MainActivity && activity != main
                && AppDriver.texts(activity).contains("Second picture book"));
        assertEquals("Audio books", ((TextView) shown.findViewById(R.id.toolbar_title)).getText().toString());
    }

    @Test
    public void shortcutCarriesTheAppCodeToSplassScreen() {
        main.findViewById(R.id.relaItemShortcut).performClick();
        // The shortcut is sent as the launcher's INSTALL_SHORTCUT broadcast; findFirst().get()
        // throws NoSuchElementException and fails the test if no such broadcast was recorded.
        Intent install = Shadows.shadowOf(RuntimeEnvironment.getApplication()).getBroadcastIntents().stream()
                .filter(sent -> "com.android.launcher.action.INSTALL_SHORTCUT".equals(sent.getAction())).findFirst().get();
        Intent shortcut = install.getParcelableExtra(Intent.EXTRA_SHORTCUT_INTENT);
        assertEquals(SplassScreen.class.getName(), shortcut.getComponent().getClassName());
        assertEquals("HUBAPP", shortcut.getStringExtra("APP_CODE"));
    }
}
