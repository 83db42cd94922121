/*
 * Wraps the EasyPrefs Prefs store in static getters and setters, one pair per app setting. Most
 * keys come from string resources through the Context; the two voice keys are literal constants.
 * Enum settings are stored by ordinal: the unit and quote settings as strings parsed into ints,
 * the widget settings as ints. Boolean toggles are mapped to ON/OFF enums, and reordering any
 * enum's constants changes what the stored values mean.
 */
package com.lordedex.weather.helpers;

import android.content.Context;

import com.pixplicity.easyprefs.library.Prefs;
import com.lordedex.weather.R;
import com.lordedex.weather.drawer.settings.settingsEnum.SettingsQuoteEnum;
import com.lordedex.weather.drawer.settings.settingsEnum.SettingsUnitEnum;
import com.lordedex.weather.drawer.settings.settingsEnum.SettingsUppercaseEnum;
import com.lordedex.weather.drawer.settings.settingsEnum.SettingsUserBackgroundEnum;
import com.lordedex.weather.drawer.settings.settingsEnum.SettingsWidgetBackgroundColorEnum;
import com.lordedex.weather.drawer.settings.settingsEnum.SettingsWidgetTextColorEnum;
import com.lordedex.weather.drawer.settings.settingsEnum.SettingsWidgetUpdateIntervalEnum;
import com.lordedex.weather.struct.Popup;

import java.util.Date;

public class SharedPreference {
    /**
     * Returns false until something has been stored.
     */
    public static boolean getCameraMode(Context context){
        String key = context.getString(R.string.internal_settings_camera_mode);
        return Prefs.getBoolean(key, false);
    }

    /**
     * Stores the given value as the current setting, despite the parameter name.
     */
    public static void setCameraMode(Context context, boolean defaultValue){
        String key = context.getString(R.string.internal_settings_camera_mode);
        Prefs.putBoolean(key, defaultValue);
    }

    public static SettingsUnitEnum getUnit(Context context){
        String key = context.getString(R.string.internal_settings_unit);
        // The setting is stored as the ordinal in string form; the default is FAHRENHEIT's
        // ordinal. A non-numeric string throws NumberFormatException, and an out-of-range ordinal
        // throws ArrayIndexOutOfBoundsException.
        int value = Integer.parseInt(Prefs.getString(key, String.valueOf(SettingsUnitEnum.FAHRENHEIT.ordinal())));
        return SettingsUnitEnum.values()[value];
    }

    public static SettingsQuoteEnum getQuote(Context context){
        String key = context.getString(R.string.internal_settings_quote);
        // Uses the same string-ordinal storage as the unit setting, with THIRTEEN as the default.
        // QuoteHelper treats SEVENTEEN as age 1 and NONE as no quote.
        int value = Integer.parseInt(Prefs.getString(key, String.valueOf(SettingsQuoteEnum.THIRTEEN.ordinal())));
        return SettingsQuoteEnum.values()[value];
    }

    public static SettingsUppercaseEnum getUppercase(Context context){
        String key = context.getString(R.string.internal_settings_uppercase_toggle);
        if(Prefs.getBoolean(key, false)){
            return SettingsUppercaseEnum.ON;
        } else {
            return SettingsUppercaseEnum.OFF;
        }
    }

    public static SettingsUserBackgroundEnum getBackground(Context context){
        String key = context.getString(R.string.internal_settings_background_toggle);
        // BackgroundHelper checks this toggle before choosing the user's image over a
        // weather-based one.
        if(Prefs.getBoolean(key, false)){
            return SettingsUserBackgroundEnum.ON;
        } else {
            return SettingsUserBackgroundEnum.OFF;
        }
    }

    public static String getUserBackgroundImg(Context context){
        String key = context.getString(R.string.internal_settings_background_image);
        String r = Prefs.getString(key, null);
        return r;
    }

    public static void setUserBackgroundImg(Context context, String img_path){
        String key = context.getString(R.string.internal_settings_background_image);
        Prefs.putString(key, img_path);
    }

    /**
     * Gives each Popup its resource key, so getPopupDone and setPopupDone always share a key for
     * the same popup.
     */
    private static String popupEnum(Context context, Popup p){
        String key = "";
        switch (p){
            case ALERT:
                key = context.getString(R.string.internal_popup_alert);
                break;
            case CURRENTLY:
                key = context.getString(R.string.internal_popup_currently);
                break;
            case HOURLY:
                key = context.getString(R.string.internal_popup_hourly);
                break;
            case DAILY:
                key = context.getString(R.string.internal_popup_daily);
                break;
        }
        return key;
    }

    public static boolean getPopupDone(Context context, Popup p){
        String key = SharedPreference.popupEnum(context, p);
        return Prefs.getBoolean(key, false);
    }

    public static void setPopupDone(Context context, Popup p){
        String key = SharedPreference.popupEnum(context, p);
        // A one-way flag: once it is set, getPopupDone returns true for that popup, and nothing in
        // this class resets it.
        Prefs.putBoolean(key, true);
    }

    /**
     * These two keys are literal strings, so the voice methods need no Context.
     */
    private static String PREFERENCE_VOICE_PITCH = "PREFERENCE_VOICE_PITCH";
    private static String PREFERENCE_VOICE_RATE = "PREFERENCE_VOICE_RATE";


    //*******************************************************************
    //*******************************************************************
    //******************************** WIDGETS ********************************
    //*******************************************************************
    //*******************************************************************
    public static long getWidgetLastUpdated(Context context){
        String key = context.getString(R.string.internal_settings_widget_last_updated);
        // Stored as epoch milliseconds; the default 0 means no update has been recorded.
        return Prefs.getLong(key, 0);
    }

    public static void setWidgetLastUpdated(Context context){
        String key = context.getString(R.string.internal_settings_widget_last_updated);
        Prefs.putLong(key, new Date().getTime());
    }

    public static int getWidgetViewFlipperCount(Context context){
        String key = context.getString(R.string.internal_settings_widget_view_flipper_count);
        // Holds the count last passed to setWidgetViewFlipperCount, or 0 if none has been stored.
        return Prefs.getInt(key, 0);
    }

    public static void setWidgetViewFlipperCount(Context context, int defaultValue){
        String key = context.getString(R.string.internal_settings_widget_view_flipper_count);
        Prefs.putInt(key, defaultValue);
    }

    public static SettingsWidgetUpdateIntervalEnum getWidgetInterval(Context context){
        String key = context.getString(R.string.internal_settings_widget_update_interval);
        // Stored as an int ordinal, with TWO as the default. An ordinal outside the enum's range
        // throws.
        return SettingsWidgetUpdateIntervalEnum.values()[Prefs.getInt(key, SettingsWidgetUpdateIntervalEnum.TWO.ordinal())];
    }

    public static void setWidgetInterval(Context context, SettingsWidgetUpdateIntervalEnum newInterval){
        String key = context.getString(R.string.internal_settings_widget_update_interval);
        Prefs.putInt(key, newInterval.ordinal());
    }

    public static SettingsWidgetTextColorEnum getWidgetTextColor(Context context){
        String key = context.getString(R.string.internal_settings_widget_text_color);
        // Uses the same int-ordinal storage as the interval setting, defaulting to WHITE.
        return SettingsWidgetTextColorEnum.values()[Prefs.getInt(key, SettingsWidgetTextColorEnum.WHITE.ordinal())];
    }

    public static void setWidgetTextColor(Context context, SettingsWidgetTextColorEnum newColor){
        String key = context.getString(R.string.internal_settings_widget_text_color);
        Prefs.putInt(key, newColor.ordinal());
    }

    public static SettingsWidgetBackgroundColorEnum getWidgetBackgroundColor(Context context){
        String key = context.getString(R.string.internal_settings_widget_background_color);
        // Defaults to BELIZEHOLE when nothing has been stored.
        return SettingsWidgetBackgroundColorEnum.values()[Prefs.getInt(key, SettingsWidgetBackgroundColorEnum.BELIZEHOLE.ordinal())];
    }

    public static void setWidgetBackgroundColor(Context context, SettingsWidgetBackgroundColorEnum newColor){
        String key = context.getString(R.string.internal_settings_widget_background_color);
        Prefs.putInt(key, newColor.ordinal());
    }


    //*******************************************************************
    //*******************************************************************
    //******************************** VOICE ********************************
    //*******************************************************************
    //*******************************************************************
    public static float getVoicePitch(){
        // 1.0f is the default pitch until setVoicePitch stores another value.
        return Prefs.getFloat(PREFERENCE_VOICE_PITCH, 1.0f);
    }

    public static void setVoicePitch(float pitch){
        Prefs.putFloat(PREFERENCE_VOICE_PITCH, pitch);
    }

    public static float getVoiceRate(){
        // 1.0f is the default rate until setVoiceRate stores another value.
        return Prefs.getFloat(PREFERENCE_VOICE_RATE, 1.0f);
    }

    public static void setVoiceRate(float rate){
        Prefs.putFloat(PREFERENCE_VOICE_RATE, rate);
    }


}
