/*
 * Opens each player screen from MainActivity's grid and checks playback. The checks go through
 * Media_Player_Service_HubApp's static getMp() player and isCheckMediaPlay flag, the media url
 * saved under Cache.MEDIA_URL in the "MyFileRef" preferences, and the service's foreground
 * notification. They also cover what the screens do when the server cannot be reached. setUp
 * starts the server and waits for the main grid. stopServices destroys the services the driver
 * holds, so playback started in one test is not left running into the next. After a click the
 * tests call driver.step() before checking the player, and they use driver.follow with a predicate
 * where the change comes later, such as the next page starting.
 */
package calrivo.hungkimminhcorp;

import android.app.Activity;
import android.app.Notification;
import android.content.Context;
import android.content.Intent;
import android.media.MediaPlayer;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import com.davemorrissey.labs.subscaleview.SubsamplingScaleImageView;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowToast;

import java.util.function.Predicate;

import calrivo.hungkimminhcorp.MediaPlayer.Audio_Book;
import calrivo.hungkimminhcorp.MediaPlayer.FormatsViewPage;
import calrivo.hungkimminhcorp.MediaPlayer.List_Youtube;
import calrivo.hungkimminhcorp.MediaPlayer.MediaPlayer_MP4;
import calrivo.hungkimminhcorp.MediaPlayer.Media_Player_HubApp;
import calrivo.hungkimminhcorp.MediaPlayer.Media_Player_Service_HubApp;
import calrivo.hungkimminhcorp.Model.PageModel;
import calrivo.hungkimminhcorp.Config.Config;
import calrivo.hungkimminhcorp.Utils.Cache;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

/** The player screens and the playback service, opened from MainActivity's grid. */
@RunWith(RobolectricTestRunner.class)
public class PlaybackTest {
    private AppDriver driver;
    private Activity main;

    @Before
    public void setUp() throws Exception {
        AppDriver.startServer();
        driver = new AppDriver();
        main = driver.launch("HUBAPP", shown -> AppDriver.texts(shown).contains("First picture book"));
    }

    @After
    public void stopServices() {
        // Each service controller the driver collected is destroyed, so no service started here
        // outlives the test.
        driver.services.values().forEach(service -> service.destroy());
    }

    /**
     * Clicks the book by title in the grid, then follows the started screens for up to 20000 ms
     * until done holds, and returns the activity shown at that point.
     */
    private Activity openBook(String title, Predicate<Activity> done) throws Exception {
        AppDriver.clickItem((RecyclerView) main.findViewById(R.id.mRecyclerviewGridView), R.id.txtTileBook, title, R.id.imageItem);
        return driver.follow(20000, done);
    }

    /**
     * The url the player last saved under Cache.MEDIA_URL; it is "" when nothing is saved, so the
     * endsWith checks fail then.
     */
    private static String playing() {
        return RuntimeEnvironment.getApplication().getSharedPreferences("MyFileRef", Context.MODE_PRIVATE)
                .getString(Cache.MEDIA_URL, "");
    }

    @Test
    public void audioBookPlaysPausesSeeksAndGoesOnToTheNextPage() throws Exception {
        // Waiting on isCheckMediaPlay as well as on Audio_Book means the service has started the
        // first page before getMp() is read.
        Activity book = openBook("Fairy tales read aloud",
                shown -> shown instanceof Audio_Book && Media_Player_Service_HubApp.isCheckMediaPlay());
        MediaPlayer player = Media_Player_Service_HubApp.getMp();
        assertTrue(player.isPlaying());
        assertTrue(playing().endsWith("tale1.wav"));

        // btnPlay toggles playback: the first click must pause the playing tale and the second
        // must resume it, each checked after a step().
        book.findViewById(R.id.btnPlay).performClick();
        driver.step();
        assertFalse(player.isPlaying());
        book.findViewById(R.id.btnPlay).performClick();
        driver.step();
        assertTrue(player.isPlaying());

        SeekBar bar = (SeekBar) book.findViewById(R.id.songProgressBar);
        // The seek is driven by calling onStopTrackingTouch directly, as a release of the bar
        // would; afterwards the position must be at least 1500 ms.
        bar.setProgress(50);
        ((Audio_Book) book).onStopTrackingTouch(bar);
        driver.step();
        assertTrue(player.getCurrentPosition() >= 1500);

        // Reaching tale2.wav means the first page played to its end and the service moved on by
        // itself, while the same Audio_Book screen stays current.
        driver.follow(20000, shown -> playing().endsWith("tale2.wav"));
        assertTrue(Media_Player_Service_HubApp.isCheckMediaPlay());
        assertEquals(book, driver.current());
        // The next page plays, so the button pauses it.
        book.findViewById(R.id.btnPlay).performClick();
        driver.step();
        // getMp() is read again because the next page may play on a different MediaPlayer than
        // player.
        assertFalse(Media_Player_Service_HubApp.getMp().isPlaying());
    }

    @Test
    public void audioBookGoesOnFromTheMainScreenFooter() throws Exception {
        Activity book = openBook("Fairy tales read aloud", shown -> Media_Player_Service_HubApp.isCheckMediaPlay());
        // Leaving the book while it plays must bring back MainActivity with the now-playing footer
        // visible.
        book.findViewById(R.id.imgBack).performClick();
        driver.step();
        assertEquals(main, driver.current());
        TextView title = (TextView) main.findViewById(R.id.txtTitleDangPhat);
        View footer = main.findViewById(R.id.player_footer_bg);
        assertEquals(View.VISIBLE, footer.getVisibility());

        // The footer follows the service: once tale2 plays its title reads "The second tale", and
        // once playback ends the footer goes GONE while CLICK_PLAY is left true.
        driver.follow(20000, shown -> playing().endsWith("tale2.wav") && Media_Player_Service_HubApp.isCheckMediaPlay());
        assertEquals("The second tale", title.getText().toString());

        driver.follow(20000, shown -> footer.getVisibility() == View.GONE);
        assertEquals(View.GONE, footer.getVisibility());
        assertTrue(main.getSharedPreferences("MyFileRef", Context.MODE_PRIVATE).getBoolean(Cache.CLICK_PLAY, false));
    }

    @Test
    public void notificationButtonsReachThePlayer() throws Exception {
        openBook("Fairy tales read aloud", shown -> Media_Player_Service_HubApp.isCheckMediaPlay());
        Media_Player_Service_HubApp service = (Media_Player_Service_HubApp)
                driver.services.get(Media_Player_Service_HubApp.class.getName()).get();
        // The foreground notification's RemoteViews are inflated into a FrameLayout so that its
        // buttons can be clicked like ordinary views.
        Notification notification = Shadows.shadowOf(service).getLastForegroundNotification();
        FrameLayout shown = new FrameLayout(RuntimeEnvironment.getApplication());
        shown.addView(notification.contentView.apply(RuntimeEnvironment.getApplication(), shown));

        shown.findViewById(R.id.imgPlayNoti).performClick();
        driver.step();
        assertFalse(Media_Player_Service_HubApp.getMp().isPlaying());
        // The delete button must stop the service, after which the driver no longer holds it.
        shown.findViewById(R.id.imgDeleteNotify).performClick();
        driver.step();
        assertFalse(driver.services.containsKey(Media_Player_Service_HubApp.class.getName()));
    }

    @Test
    public void videoBookListsItsPagesAndOpensEachKind() throws Exception {
        // The wait covers the adapter being set and holding the three served pages, since the list
        // fills in after the screen opens.
        Activity list = openBook("Video lessons", shown -> shown instanceof List_Youtube
                && ((RecyclerView) shown.findViewById(R.id.mRecyclerviewYoutube)).getAdapter() != null
                && ((RecyclerView) shown.findViewById(R.id.mRecyclerviewYoutube)).getAdapter().getItemCount() == 3);
        RecyclerView pages = (RecyclerView) list.findViewById(R.id.mRecyclerviewYoutube);

        // A video page ("Lesson 2") must start MediaPlayer_MP4 with its PageModel under
        // FormatsViewPage.PAGER_MODEL, while an image page ("Lesson notes") opens FormatsViewPage
        // and loads the picture into its SubsamplingScaleImageView.
        AppDriver.clickItem(pages, 0, "Lesson 2", 0);
        Intent mp4 = Shadows.shadowOf(list).getNextStartedActivity();
        assertEquals(MediaPlayer_MP4.class.getName(), mp4.getComponent().getClassName());
        assertEquals("Lesson 2", ((PageModel) mp4.getSerializableExtra(FormatsViewPage.PAGER_MODEL)).getPageName());

        AppDriver.clickItem(pages, 0, "Lesson notes", 0);
        Activity notes = driver.follow(20000, shown -> shown instanceof FormatsViewPage
                && ((SubsamplingScaleImageView) shown.findViewById(R.id.imageMediaItem)).hasImage());
        assertTrue(((SubsamplingScaleImageView) notes.findViewById(R.id.imageMediaItem)).hasImage());

        // Opened with no page, the MP4 player shows none.
        Activity empty = driver.open(new Intent(RuntimeEnvironment.getApplication(), MediaPlayer_MP4.class));
        // Without a PAGER_MODEL extra, the MP4 player must stay open rather than finish.
        assertFalse(empty.isFinishing());
    }

    /** Opens the book with the server down, once its screen shows the notice. */
    private Activity openOffline(String title, Class<? extends Activity> screen) throws Exception {
        // Clearing earlier toasts means only a notice raised by this open can end the wait.
        ShadowToast.reset();
        String notice = main.getString(R.string.internet_not_connected);
        Activity shown = openBook(title, activity -> screen.isInstance(activity) && notice.equals(ShadowToast.getTextOfLatestToast()));
        assertEquals(notice, ShadowToast.getTextOfLatestToast());
        return shown;
    }

    @Test
    public void withTheServerDownThePlayersShowTheNoticeAndPlayNothing() throws Exception {
        // Nothing listens on port 1 of localhost, so requests to the server fail at once.
        Config.setServerUrl("http://localhost:1/");
        // A saved play state (CLICK_PLAY true, position 0) is put in place first, so the
        // now-playing bar on List_Youtube is clicked with state present; with the server down that
        // click must start no activity.
        main.getSharedPreferences("MyFileRef", Context.MODE_PRIVATE).edit()
                .putBoolean(Cache.CLICK_PLAY, true).putInt(Cache.CURRENT_DURATION, 0).commit();
        Activity list = openBook("Video lessons", shown -> shown instanceof List_Youtube);
        list.findViewById(R.id.relaDangPhat).performClick();
        assertEquals(null, Shadows.shadowOf(list).getNextStartedActivity());
        // Each offline screen is finished before the next book is opened from main.
        list.finish();
        Activity audio = openOffline("Fairy tales read aloud", Audio_Book.class);
        audio.findViewById(R.id.btnPlay).performClick();
        audio.finish();
        Activity pictures = openOffline("First picture book", Media_Player_HubApp.class);
        pictures.findViewById(R.id.btnPlay).performClick();
        driver.step();
        // No click on the offline screens may leave the playback service running.
        assertFalse(driver.services.containsKey(Media_Player_Service_HubApp.class.getName()));
    }
}
