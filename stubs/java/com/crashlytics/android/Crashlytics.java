// Stand-in for Crashlytics (com.crashlytics.android), a crash-reporting service not served here:
// log lines go to the device log.
package com.crashlytics.android;

import android.util.Log;

public class Crashlytics {
    private static final Crashlytics instance = new Crashlytics();

    public static Crashlytics getInstance() { return instance; }

    public static void log(String msg) { Log.i("Crashlytics", msg); }
}
