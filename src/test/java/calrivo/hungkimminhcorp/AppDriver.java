package calrivo.hungkimminhcorp;

import android.app.Activity;
import android.app.Service;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.hardware.Camera;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import android.support.v7.widget.RecyclerView;

import org.robolectric.Robolectric;
import org.robolectric.Shadows;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowApplication;
import org.robolectric.shadows.ShadowCamera;
import org.robolectric.shadows.ShadowMediaPlayer;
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
    /** Every activity class that was opened, in order. */
    public final List<Class<? extends Activity>> history = new ArrayList<>();
    /** The running services by class name, created and started as the app asks. */
    public final java.util.Map<String, ServiceController<? extends Service>> services = new java.util.HashMap<>();

    /** Starts the stand-in server once, points the app's settings at it and sets up the device. */
    public static synchronized void startServer() throws IOException {
        if (server == null) {
            server = new StandInServer("stubs/standin/data.json", 0).start();
        }
        Config.setServerUrl(server.url());
        Config.CHAT_URL = server.chatUrl();
        // The device's media player: every source prepares at once and plays for three seconds.
        ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(3000, 0));
        // The device's camera, declared as a phone declares it: the feature and one back camera.
        Shadows.shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).setSystemFeature(PackageManager.FEATURE_CAMERA, true);
        Camera.CameraInfo back = new Camera.CameraInfo();
        back.facing = Camera.CameraInfo.CAMERA_FACING_BACK;
        ShadowCamera.addCameraInfo(0, back);
    }

    /**
     * Starts the app with the given code from its launcher SplashHubs and follows it until the
     * shown screen meets the condition, for at most 20 seconds.
     */
    public Activity launch(String appCode, java.util.function.Predicate<Activity> done) throws Exception {
        Config.APP_CODE = appCode;
        open(new Intent(RuntimeEnvironment.getApplication(), SplashHubs.class));
        return follow(20000, done);
    }

    public Activity current() {
        return opened.get(opened.size() - 1).get();
    }

    public Activity open(Intent intent) throws ClassNotFoundException {
        @SuppressWarnings("unchecked")
        Class<? extends Activity> type = (Class<? extends Activity>) Class.forName(intent.getComponent().getClassName());
        history.add(type);
        // The shown screen goes under the new one, as Android pauses and stops it.
        if (!opened.isEmpty()) {
            opened.get(opened.size() - 1).pause().stop();
        }
        opened.add(Robolectric.buildActivity(type, intent).setup());
        return current();
    }

    /**
     * Runs the main looper for 200 ms of the app's time, then stops, starts and opens the services
     * and activities that the app asked for.
     */
    public void step() throws ClassNotFoundException {
        Shadows.shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(200));
        ShadowApplication app = Shadows.shadowOf(RuntimeEnvironment.getApplication());
        for (Intent intent; (intent = app.getNextStoppedService()) != null; ) {
            ServiceController<? extends Service> service = services.remove(intent.getComponent().getClassName());
            if (service != null) {
                service.destroy();
            }
        }
        for (Intent intent; (intent = app.getNextStartedService()) != null; ) {
            startService(intent);
        }
        // A finished screen goes, and the one under it shows again.
        while (opened.size() > 1 && current().isFinishing()) {
            opened.remove(opened.size() - 1).pause().stop().destroy();
            opened.get(opened.size() - 1).restart().resume();
        }
        for (Intent intent; (intent = app.getNextStartedActivity()) != null; ) {
            if (intent.getComponent() != null) {
                open(intent);
            }
        }
    }

    /** Creates the intent's service if it isn't running, and hands it the intent. */
    public Service startService(Intent intent) throws ClassNotFoundException {
        String name = intent.getComponent().getClassName();
        if (!services.containsKey(name)) {
            @SuppressWarnings("unchecked")
            Class<? extends Service> type = (Class<? extends Service>) Class.forName(name);
            services.put(name, Robolectric.buildService(type, intent).create());
        }
        return services.get(name).withIntent(intent).startCommand(0, 1).get();
    }

    /** Runs the main looper for the given time, following started activities; returns the last one. */
    public Activity follow(long millis) throws Exception {
        return follow(millis, activity -> false);
    }

    /** Like {@link #follow(long)}, but stops as soon as the shown activity meets the condition. */
    public Activity follow(long millis, java.util.function.Predicate<Activity> done) throws Exception {
        long end = System.currentTimeMillis() + millis;
        while (System.currentTimeMillis() < end && !done.test(current())) {
            step();
            Thread.sleep(20);
        }
        return current();
    }

    /**
     * Scrolls the list to the item whose view textId shows the text and clicks its view clickId
     * (the item itself when it is 0).
     */
    public static void clickItem(RecyclerView list, int textId, String text, int clickId) {
        for (int i = 0; i < list.getAdapter().getItemCount(); i++) {
            list.scrollToPosition(i);
            list.measure(View.MeasureSpec.makeMeasureSpec(list.getWidth(), View.MeasureSpec.EXACTLY),
                    View.MeasureSpec.makeMeasureSpec(list.getHeight(), View.MeasureSpec.EXACTLY));
            list.layout(list.getLeft(), list.getTop(), list.getRight(), list.getBottom());
            RecyclerView.ViewHolder holder = list.findViewHolderForAdapterPosition(i);
            if (holder == null) {
                continue;
            }
            View item = holder.itemView;
            View textView = textId == 0 ? item : item.findViewById(textId);
            if (textView instanceof TextView && text.equals(((TextView) textView).getText().toString())) {
                (clickId == 0 ? item : item.findViewById(clickId)).performClick();
                return;
            }
        }
        throw new AssertionError("no item " + text);
    }

    /** Clicks the text view that shows the text, or its nearest parent that takes clicks. */
    public static void clickText(Activity activity, String text) {
        View view = find(activity.getWindow().getDecorView(), text);
        if (view == null) {
            throw new AssertionError("no text " + text);
        }
        while (!view.hasOnClickListeners() && view.getParent() instanceof View) {
            view = (View) view.getParent();
        }
        view.performClick();
    }

    private static View find(View view, String text) {
        if (view instanceof TextView && text.equals(((TextView) view).getText().toString())) {
            return view;
        }
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            View found = find(((ViewGroup) view).getChildAt(i), text);
            if (found != null) {
                return found;
            }
        }
        return null;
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
