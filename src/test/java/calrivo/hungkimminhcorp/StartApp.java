/*
 * Runs this test class from main through JUnitCore. start() opens one activity, SplashHubs unless
 * -Dactivity names another, and adds the string extras given in -Dextras. It then lets the driver
 * follow the screens that start, prints each class opened, the final screen's class and its texts,
 * and saves that screen as an image. main prints every failure's trace and exits with 1 on any
 * failure, 0 otherwise.
 */
package calrivo.hungkimminhcorp;

import android.app.Activity;
import android.content.Intent;

import org.junit.Test;
import org.junit.runner.JUnitCore;
import org.junit.runner.Result;
import org.junit.runner.RunWith;
import org.junit.runner.notification.Failure;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

/**
 * The start command: opens the launcher SplashHubs (or -Dactivity=<class> with -Dextras=k=v,...)
 * under Robolectric with the stand-in server, follows the activities it starts, and prints the
 * shown screen's activity and visible texts; the screen is written to target/screen.png.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class StartApp {

    public static void main(String[] args) {
        Result result = JUnitCore.runClasses(StartApp.class);
        for (Failure failure : result.getFailures()) {
            System.out.println(failure.getTrace());
        }
        System.exit(result.wasSuccessful() ? 0 : 1);
    }

    @Test
    public void start() throws Exception {
        AppDriver.startServer();
        Intent intent = new Intent();
        intent.setClassName(RuntimeEnvironment.getApplication(), System.getProperty("activity", SplashHubs.class.getName()));
        // Each comma-separated piece is split at its first "=", so "a=b=c" puts "b=c" under a;
        // pieces without "=", including the empty default, are skipped.
        for (String extra : System.getProperty("extras", "").split(",")) {
            if (extra.contains("=")) {
                intent.putExtra(extra.substring(0, extra.indexOf('=')), extra.substring(extra.indexOf('=') + 1));
            }
        }
        AppDriver driver = new AppDriver();
        driver.open(intent);
        // The system property millis, 8000 by default, bounds how long the driver follows the
        // start.
        Activity shown = driver.follow(Long.getLong("millis", 8000));
        for (int i = 0; i < driver.history.size(); i++) {
            System.out.println("opened: " + driver.history.get(i).getName());
        }
        System.out.println("screen: " + shown.getClass().getName());
        for (String text : AppDriver.texts(shown)) {
            System.out.println("  " + text);
        }
        AppDriver.screenshot(shown, "target/screen.png");
        android.view.View drawer = shown.findViewById(R.id.drawerLayout);
        // Only screens with a DrawerLayout get a second listing, with the drawer opened without
        // animation and 500 ms allowed for it to settle.
        if (drawer instanceof android.support.v4.widget.DrawerLayout) {
            ((android.support.v4.widget.DrawerLayout) drawer).openDrawer(android.view.Gravity.START, false);
            driver.follow(500);
            System.out.println("with the menu open:");
            for (String text : AppDriver.texts(shown)) {
                System.out.println("  " + text);
            }
        }
    }
}
