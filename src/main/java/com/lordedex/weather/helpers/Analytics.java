/*
 * Singleton that writes usage events and purchases to the log at info level under the "Analytics"
 * tag. Nothing leaves the device.
 */
package com.lordedex.weather.helpers;

import android.util.Log;

import org.json.JSONObject;

/**
 * Usage events, written to the log.
 */
public class Analytics {
    private static final Analytics instance = new Analytics();

    public static Analytics getInstance() {
        return instance;
    }

    public void event(String tag, String name) {
        Log.i("Analytics", tag + ": " + name);
    }

    public void event(String tag, String name, JSONObject props) {
        // props is appended through its toString, so a JSON object prints as its JSON text and
        // null prints "null".
        Log.i("Analytics", tag + ": " + name + " " + props);
    }

    public void revenue(String sku) {
        Log.i("Analytics", "Revenue: " + sku);
    }
}
