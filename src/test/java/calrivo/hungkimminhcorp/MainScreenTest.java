package calrivo.hungkimminhcorp;

import android.app.Activity;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;

import calrivo.hungkimminhcorp.Config.Config;
import calrivo.hungkimminhcorp.MediaPlayer.Audio_Book;
import calrivo.hungkimminhcorp.MediaPlayer.List_Youtube;
import calrivo.hungkimminhcorp.MediaPlayer.Media_Player_HubApp;
import calrivo.hungkimminhcorp.Model.BookModel;
import calrivo.hungkimminhcorp.epub.EpubViewerActivity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;

/** MainActivity with the served app: each book type opens its screen with the extras it reads. */
@RunWith(RobolectricTestRunner.class)
public class MainScreenTest {
    private Activity main;

    @Before
    public void setUp() throws Exception {
        AppDriver.startServer();
        Config.APP_CODE = "HUBAPP";
        AppDriver driver = new AppDriver();
        driver.open(new Intent(RuntimeEnvironment.getApplication(), SplashHubs.class));
        main = driver.follow(20000, shown -> AppDriver.texts(shown).contains("First picture book"));
    }

    private Intent clickBook(String title) {
        AppDriver.clickItem((RecyclerView) main.findViewById(R.id.mRecyclerviewGridView), R.id.txtTileBook, title, R.id.imageItem);
        return Shadows.shadowOf(main).getNextStartedActivity();
    }

    @Test
    public void eachBookTypeOpensItsScreen() {
        Intent picture = clickBook("First picture book");
        assertEquals(Media_Player_HubApp.class.getName(), picture.getComponent().getClassName());
        assertEquals(100, ((BookModel) picture.getSerializableExtra("bookModel")).getBookId());
        Intent video = clickBook("Video lessons");
        assertEquals(List_Youtube.class.getName(), video.getComponent().getClassName());
        assertNotNull(video.getSerializableExtra("bookModel"));
        Intent audio = clickBook("Fairy tales read aloud");
        assertEquals(Audio_Book.class.getName(), audio.getComponent().getClassName());
        assertNotNull(audio.getSerializableExtra("bookModel"));
        Intent ebook = clickBook("An e-book");
        assertEquals(EpubViewerActivity.class.getName(), ebook.getComponent().getClassName());
        assertNotNull(ebook.getSerializableExtra("BOOK_MODEL"));
    }
}
