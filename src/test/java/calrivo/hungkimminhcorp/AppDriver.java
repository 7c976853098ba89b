package calrivo.hungkimminhcorp;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import org.robolectric.Robolectric;
import org.robolectric.Shadows;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.RuntimeEnvironment;

import java.io.FileOutputStream;
import java.io.IOException;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import calrivo.hungkimminhcorp.Config.Config;
import standin.StandInServer;

/**
 * Drives the app as its users do under Robolectric: starts the stand-in server, opens an activity
 * and follows each activity that the shown one starts, running the main looper while the
 * background calls finish.
 */
public class AppDriver {
    private static StandInServer server;
    public final List<ActivityController<? extends Activity>> opened = new ArrayList<>();

    /** Starts the stand-in server once and points the app's settings at it. */
    public static synchronized void startServer() throws IOException {
        if (server == null) {
            server = new StandInServer("stubs/standin/data.json", 0).start();
        }
        Config.setServerUrl(server.url());
    }

    public Activity current() {
        return opened.get(opened.size() - 1).get();
    }

    public Activity open(Intent intent) throws ClassNotFoundException {
        @SuppressWarnings("unchecked")
        Class<? extends Activity> type = (Class<? extends Activity>) Class.forName(intent.getComponent().getClassName());
        opened.add(Robolectric.buildActivity(type, intent).setup());
        return current();
    }

    /** Runs the main looper for the given time, following started activities; returns the last one. */
    public Activity follow(long millis) throws Exception {
        return follow(millis, activity -> false);
    }

    /** Like {@link #follow(long)}, but stops as soon as the shown activity meets the condition. */
    public Activity follow(long millis, java.util.function.Predicate<Activity> done) throws Exception {
        long end = System.currentTimeMillis() + millis;
        while (System.currentTimeMillis() < end && !done.test(current())) {
            Shadows.shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(200));
            Intent next = Shadows.shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
            if (next != null && next.getComponent() != null) {
                open(next);
                continue;
            }
            Thread.sleep(20);
        }
        return current();
    }

    /** The texts of the shown, visible text views. */
    public static List<String> texts(Activity activity) {
        List<String> texts = new ArrayList<>();
        collect(activity.getWindow().getDecorView(), texts);
        return texts;
    }

    private static void collect(View view, List<String> texts) {
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            texts.add(((TextView) view).getText().toString());
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                collect(((ViewGroup) view).getChildAt(i), texts);
            }
        }
    }

    /** Draws the activity's window into a PNG file. */
    public static void screenshot(Activity activity, String file) throws IOException {
        View root = activity.getWindow().getDecorView();
        int width = Math.max(root.getWidth(), 1);
        int height = Math.max(root.getHeight(), 1);
        Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(bitmap));
        try (FileOutputStream out = new FileOutputStream(file)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
    }
}
