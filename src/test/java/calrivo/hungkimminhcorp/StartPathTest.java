/*
 * Checks where the launch ends for each kind of app code the server answers. HUBAPP reaches
 * MainActivity with its books and drawer menus, LOCKED ends on LoginAccount, and an unknown code
 * shows the server's message in a dialog. A server that cannot be reached ends SplassScreen with
 * the not-connected toast. Each test launches through start() with a fresh AppDriver.
 */
package calrivo.hungkimminhcorp;

import android.app.Activity;
import android.os.Looper;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import android.widget.TextView;

import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import calrivo.hungkimminhcorp.Config.Config;

import calrivo.hungkimminhcorp.User.LoginAccount;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

/** The launcher flow against the stand-in server: served, locked and unknown app codes. */
@RunWith(RobolectricTestRunner.class)
public class StartPathTest {

    @Before
    public void setUp() throws Exception {
        AppDriver.startServer();
    }

    private Activity start(String appCode, java.util.function.Predicate<Activity> done) throws Exception {
        return new AppDriver().launch(appCode, done);
    }

    @Test
    public void servedAppOpensMainActivityWithItsMenusAndBooks() throws Exception {
        Activity shown = start("HUBAPP", activity -> AppDriver.texts(activity).contains("First picture book"));
        assertEquals(MainActivity.class, shown.getClass());
        assertTrue(AppDriver.texts(shown).contains("First picture book"));
        ((android.support.v4.widget.DrawerLayout) shown.findViewById(R.id.drawerLayout)).openDrawer(android.view.Gravity.START, false);
        assertTrue(AppDriver.texts(shown).contains("Audio books"));
    }

    @Test
    public void lockedAppWithNoCustomerEndsOnLoginAccount() throws Exception {
        assertEquals(LoginAccount.class, start("LOCKED", shown -> shown instanceof LoginAccount).getClass());
    }

    @Test
    public void unknownCodeShowsTheServersMessageUntilItIsClosed() throws Exception {
        // The wait covers a dialog whose message view exists, not just any dialog.
        Activity splash = start("NOPE", shown -> ShadowDialog.getLatestDialog() != null
                && ShadowDialog.getLatestDialog().findViewById(android.R.id.message) != null);
        TextView message = (TextView) ShadowDialog.getLatestDialog().findViewById(android.R.id.message);
        assertEquals("The code NOPE is not a hub.", message.getText().toString());
        assertFalse(splash.isFinishing());
        // button1 is the dialog's positive button; the splash must finish only after it is clicked
        // and the main looper has run the queued work.
        ShadowDialog.getLatestDialog().findViewById(android.R.id.button1).performClick();
        Shadows.shadowOf(Looper.getMainLooper()).idle();
        assertTrue(splash.isFinishing());
    }

    @Test
    public void serverDownEndsTheSplashWithTheNotice() throws Exception {
        // Nothing listens on port 1 of localhost, so the launch gets no answer and must end on the
        // notice.
        Config.setServerUrl("http://localhost:1/");
        Activity shown = start("HUBAPP", activity -> ShadowToast.getTextOfLatestToast() != null);
        assertEquals(shown.getString(R.string.internet_not_connected), ShadowToast.getTextOfLatestToast());
        assertEquals(SplassScreen.class, shown.getClass());
        assertTrue(shown.isFinishing());
    }
}
