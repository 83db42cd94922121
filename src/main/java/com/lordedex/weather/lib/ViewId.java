/*
 * Returns a fresh view id that is unique within the process.
 */
package com.lordedex.weather.lib;

import android.view.View;

public class ViewId {
    public static int generateViewId() {
        return View.generateViewId();
    }
}
