// Stand-in for FBReader's application class (not served here): the app's Application, holding the
// analytics Tracker stand-in.
package org.geometerplus.android.fbreader;

import android.app.Application;

import com.google.android.gms.analytics.Tracker;

public class ReaderApplication extends Application {
    private Tracker tracker;

    public synchronized Tracker getDefaultTracker() {
        if (tracker == null) {
            tracker = new Tracker();
        }
        return tracker;
    }
}
