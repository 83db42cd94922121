/*
 * Shows a modal message dialog whose only button, a neutral OK, dismisses it. The context must be
 * able to host a dialog, such as an activity.
 */
package com.lordedex.weather.lib;

import android.app.AlertDialog;
import android.content.Context;

import com.lordedex.weather.R;

public class STAlert {
    public static void dialog(Context context, String message) {
        new AlertDialog.Builder(context)
                .setMessage(message)
                .setNeutralButton(R.string.okay, null)
                .create()
                .show();
    }
}
