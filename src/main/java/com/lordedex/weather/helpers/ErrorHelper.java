/*
 * Logs an error under the caller's tag; a null message is logged as the text "null".
 */
package com.lordedex.weather.helpers;

import android.util.Log;

public class ErrorHelper {
    public static void error(String tag, String message) {
        Log.e(tag, String.valueOf(message));
    }
}
