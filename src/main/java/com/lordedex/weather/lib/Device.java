/*
 * Measures screen areas in pixels: the status bar, read from the platform's dimension resource,
 * and the soft navigation bar.
 */
package com.lordedex.weather.lib;

import android.app.Activity;
import android.content.Context;
import android.util.DisplayMetrics;

public class Device {
    public static int statusBarHeight(Context context) {
        int id = context.getResources().getIdentifier("status_bar_height", "dimen", "android");
        // getIdentifier returns 0 when no such resource exists, so the height falls back to 0.
        return id > 0 ? context.getResources().getDimensionPixelSize(id) : 0;
    }

    /**
     * The height of the on-screen navigation buttons: the real display height less the height
     * apps may use.
     */
    public static int getSoftButtonsBarHeight(Activity activity) {
        DisplayMetrics metrics = new DisplayMetrics();
        activity.getWindowManager().getDefaultDisplay().getMetrics(metrics);
        // The same metrics object is filled twice, so this value must be read before
        // getRealMetrics overwrites it.
        int usableHeight = metrics.heightPixels;
        activity.getWindowManager().getDefaultDisplay().getRealMetrics(metrics);
        int realHeight = metrics.heightPixels;
        // For example, a real height of 1920 and a usable height of 1794 give 126. An equal or
        // smaller real height gives 0.
        return realHeight > usableHeight ? realHeight - usableHeight : 0;
    }
}
