/*
 * Static helpers for padding text shown in auto-resizing text views and for narrowing a long to an
 * int with a range check.
 */
package com.lordedex.weather.helpers;

public class Util {
    public static String fixAutoResizeTextView(String txt) {
        String fixString = "";
        // From HONEYCOMB_MR1 through ICE_CREAM_SANDWICH_MR1 inclusive, the text gets an
        // ideographic space (U+3000) on each side. On all other API levels it is returned
        // unchanged.
        if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.HONEYCOMB_MR1 && android.os.Build.VERSION.SDK_INT <= android.os.Build.VERSION_CODES.ICE_CREAM_SANDWICH_MR1) {
            fixString = "\u3000";
        }
        return (fixString + txt + fixString);
    }

    public static int safeLongToInt(long l) throws IllegalArgumentException {
        // For example, 3000000000L throws, while -5L returns -5.
        if (l < Integer.MIN_VALUE || l > Integer.MAX_VALUE) {
            throw new IllegalArgumentException
                    (l + " cannot be cast to int without changing its value.");
        }
        return (int) l;
    }
}
