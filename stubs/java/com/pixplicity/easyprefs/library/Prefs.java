// Stand-in for the EasyPrefs library (com.pixplicity.easyprefs), which no registry here serves:
// static accessors over one SharedPreferences file, the app's default one once built with
// setUseDefaultSharedPreference(true), so the settings screen and the app read the same values.
package com.pixplicity.easyprefs.library;

import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;

public final class Prefs {
    private static SharedPreferences prefs;

    /**
     * Before Builder.build() runs, prefs is null and each accessor fails with a
     * NullPointerException, where EasyPrefs throws its own RuntimeException asking for the builder
     * to be called first.
     */
    public static boolean getBoolean(String key, boolean defValue) { return prefs.getBoolean(key, defValue); }
    public static void putBoolean(String key, boolean value) { prefs.edit().putBoolean(key, value).apply(); }
    public static String getString(String key, String defValue) { return prefs.getString(key, defValue); }
    public static void putString(String key, String value) { prefs.edit().putString(key, value).apply(); }
    public static int getInt(String key, int defValue) { return prefs.getInt(key, defValue); }
    public static void putInt(String key, int value) { prefs.edit().putInt(key, value).apply(); }
    public static long getLong(String key, long defValue) { return prefs.getLong(key, defValue); }
    public static void putLong(String key, long value) { prefs.edit().putLong(key, value).apply(); }
    public static float getFloat(String key, float defValue) { return prefs.getFloat(key, defValue); }
    public static void putFloat(String key, float value) { prefs.edit().putFloat(key, value).apply(); }

    public static class Builder {
        private Context context;
        private boolean useDefault;

        public Builder setContext(Context context) { this.context = context; return this; }
        public Builder setUseDefaultSharedPreference(boolean useDefault) { this.useDefault = useDefault; return this; }

        public void build() {
            prefs = useDefault ? PreferenceManager.getDefaultSharedPreferences(context)
                    : context.getSharedPreferences(context.getPackageName(), Context.MODE_PRIVATE);
        }
    }
}
