// Stand-in for the Facebook SDK (not served here): logs no app events.
package com.facebook.appevents;

import android.content.Context;

public class AppEventsLogger {
    public static void activateApp(Context context) {
    }
}
