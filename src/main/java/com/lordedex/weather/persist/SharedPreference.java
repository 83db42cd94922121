/*
 * Static access to the app's key-value preferences through the Prefs helper. Each setting keeps
 * its key next to its getter and, for some settings, its setter and an accessor that returns the
 * key itself. Enum settings are saved by ordinal, either as a numeric string parsed back with
 * Integer.parseInt or as an int, and are read by indexing the enum's values(). The FS list is
 * saved as Gson JSON, and each per-version launch flag defaults to false and sits beside its
 * upgrade method.
 */
package com.lordedex.weather.persist;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.pixplicity.easyprefs.library.Prefs;
import com.lordedex.weather.client.server.models.FS;
import com.lordedex.weather.drawer.settings.preferences.textcolor.TextColorSettings;
import com.lordedex.weather.drawer.settings.settingsEnum.QuoteEnum;
import com.lordedex.weather.drawer.settings.settingsEnum.SplashEnum;
import com.lordedex.weather.drawer.settings.settingsEnum.TempProfileEnum;
import com.lordedex.weather.drawer.settings.settingsEnum.TimeEnum;
import com.lordedex.weather.drawer.settings.settingsEnum.UnitEnum;
import com.lordedex.weather.drawer.settings.settingsEnum.UppercaseEnum;
import com.lordedex.weather.drawer.settings.settingsEnum.UserBackgroundEnum;
import com.lordedex.weather.drawer.settings.settingsEnum.WidgetBackgroundColorEnum;
import com.lordedex.weather.drawer.settings.settingsEnum.WidgetTextColorEnum;
import com.lordedex.weather.drawer.settings.settingsEnum.WidgetUpdateIntervalEnum;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Date;
import java.util.List;

public class SharedPreference {
    /**
     * Data that is set for one and only one upgrade.
     */
    // Version 3.0.0
    public static String FIRST_LAUNCH_4 = "v3.0.0";
    /**
     * The default is false, so a device that has never written this key reads as not yet flagged.
     */
    public static boolean getFirstLaunchV4() { return Prefs.getBoolean(FIRST_LAUNCH_4, false); }
    public static void setFirstLaunchV4(boolean firstLaunch) { Prefs.putBoolean(FIRST_LAUNCH_4, firstLaunch); }
    public static void upgradeV4() {}

    public static String FIRST_LAUNCH_5 = "launch_5";
    public static boolean getFirstLaunchV5() { return Prefs.getBoolean(FIRST_LAUNCH_5, false); }
    public static void setFirstLaunchV5(boolean firstLaunch) { Prefs.putBoolean(FIRST_LAUNCH_5, firstLaunch);}
    public static void upgradeV5() {
        Prefs.putString("test1", "test");
        Prefs.putString("testing", "test");

        // This writes the same "counter" key that getQuoteSyncCount reads.
        setQuoteSyncCount(6);
    }

    public static String FIRST_LAUNCH_6 = "launch_6";
    public static boolean getFirstLaunchV6() { return Prefs.getBoolean(FIRST_LAUNCH_6, false); }
    public static void setFirstLaunchV6(boolean firstLaunch) { Prefs.putBoolean(FIRST_LAUNCH_6, firstLaunch);}
    public static void upgradeV6() {}

    public static String FIRST_LAUNCH_7 = "launch3_7";
    public static boolean getFirstLaunchV7() { return Prefs.getBoolean(FIRST_LAUNCH_7, false); }
    public static void setFirstLaunchV7(boolean firstLaunch) { Prefs.putBoolean(FIRST_LAUNCH_7, firstLaunch);}
    public static void upgradeV7() {

    }

    /**
     * Server configured settings.
     */
    // Has intro been seen last date
    public static String INTRO_DATE = "intro_date";

    /**
     * Returns 0 when nothing is stored, so any saved timestamp compares as later than the default.
     */
    public static Long getIntroLastUpdatedDate() {
        return Prefs.getLong(INTRO_DATE, 0L);
    }

    public static void setIntroLastUpdatedDate(long introDate) {
        Prefs.putLong(INTRO_DATE, introDate);
    }

    // Intro document id
    public static String INTRO_DOC_ID = "intro_doc_id";

    public static String getIntroDocumentId() {
        // The built-in id is returned until setIntroDocumentId saves one.
        return Prefs.getString(INTRO_DOC_ID, "59691d4d785637d9eb1db2d2");
    }

    public static void setIntroDocumentId(String docId) {
        Prefs.putString(INTRO_DOC_ID, docId);
    }

    // FS data model
    public static String FS_LAST_UPDATED = "fs_last_updated";

    /**
     * Returns 0 when nothing is stored, the same rule as the intro date.
     */
    public static Long getFSLastUpdatedDate() { return Prefs.getLong(FS_LAST_UPDATED, 0L); }

    public static void setFSLastUpdatedDate(long lastUpdated) { Prefs.putLong(FS_LAST_UPDATED, lastUpdated);}

    public static String FS = "fs";

    /**
     * Reads the JSON written by setFS. With no stored value it returns a new empty list instead of
     * null, so callers can iterate over the result without a check.
     */
    public static List<FS> getFS() {
        List<FS> model;
        String json = Prefs.getString(FS, null);

        if (json != null) {
            // The TypeToken keeps the element type at runtime, so Gson builds FS objects rather
            // than maps. For a Collection type Gson creates an ArrayList, which fits the List
            // variable.
            Type type = new TypeToken<Collection<FS>>() {}.getType();
            model = new Gson().fromJson(json, type);
        } else {
            model = new ArrayList<>();
        }
        return model;
    }

    /**
     * Saving a null list stores the JSON text null, and getFS then reads it back as null, not as
     * an empty list.
     */
    public static void setFS(List<FS> model) {
        Prefs.putString(FS, new Gson().toJson(model));
    }

    /**
     * UI Settings below.
     */
    // Has user completed onboarding?
    public static String ONBOARDING = "onboarding";

    public static boolean getDidOnboarding() {
        return Prefs.getBoolean(ONBOARDING, false);
    }

    public static void setDidOnboarding(boolean isOnboarding) {
        Prefs.putBoolean(ONBOARDING, isOnboarding);
    }

    // Enable location services when getting weather?
    public static String LOCATION = "location";

    /**
     * Returns the preference key, not the stored flag. getIsUsingGPS reads the value.
     */
    public static String isUsingGPS() {
        return LOCATION;
    }

    public static boolean getIsUsingGPS() {
        return Prefs.getBoolean(LOCATION, false);
    }

    public static void setIsUsingGPS(boolean gps) {
        Prefs.putBoolean(LOCATION, gps);
    }

    // Location prompt key
    public static String LOCATION_PROMPT = "location_prompt";

    // Splash preference
    public static String SPLASH = "splash";

    /**
     * Returns the key, for code that needs to refer to this setting by name.
     */
    public static String splash() {
        return SPLASH;
    }

    /**
     * The value is a string holding the enum ordinal. For example, a stored "0" gives
     * SplashEnum.values()[0]. The default is AUTO's ordinal written as text. A non-numeric string
     * throws NumberFormatException, and a number outside the enum's range throws
     * ArrayIndexOutOfBoundsException.
     */
    public static SplashEnum getSplash() {
        return SplashEnum.values()[Integer.parseInt(Prefs.getString(SPLASH, String.valueOf(SplashEnum.AUTO.ordinal())))];
    }

    // Date & Time preference
    public static String TIME = "time";

    public static String time() {
        return TIME;
    }

    public static TimeEnum getTime() {
        // Uses the same string-ordinal scheme as getSplash, with TWELVE as the default.
        return TimeEnum.values()[Integer.parseInt(Prefs.getString(TIME, String.valueOf(TimeEnum.TWELVE.ordinal())))];
    }

    // Quote sync count.
    public static int getQuoteSyncCount() {
        // The key is a literal with no constant, and upgradeV5 also writes it through
        // setQuoteSyncCount.
        return Prefs.getInt("counter", 0);
    }

    public static void setQuoteSyncCount(int count) {
        Prefs.putInt("counter", count);
    }

    // Camera mode.
    public static String CAMERA = "settings_camera";

    public static String cameraMode() {
        return CAMERA;
    }

    /**
     * Defaults to false when the key was never written.
     */
    public static boolean getCameraMode() {
        return Prefs.getBoolean(CAMERA, false);
    }

    public static void setCameraMode(boolean camera) {
        Prefs.putBoolean(CAMERA, camera);
    }

    // Temperature profile preference
    public static String TEMP_PROFILE = "settings_temp_profile";

    public static String tempProfile() {
        return TEMP_PROFILE;
    }

    public static TempProfileEnum getTempProfile() {
        // String-ordinal value, the same as getSplash, with NEUTRAL as the default. No setter
        // exists in this class.
        return TempProfileEnum.values()[Integer.parseInt(Prefs.getString(TEMP_PROFILE, String.valueOf(TempProfileEnum.NEUTRAL.ordinal())))];
    }

    // Unit type preference
    public static String UNIT = "settings_unit";

    public static String unit() {
        return UNIT;
    }

    public static UnitEnum getUnit() {
        // String-ordinal value with FAHRENHEIT as the default. An unparsable or out-of-range
        // stored value throws, as in getSplash.
        return UnitEnum.values()[Integer.parseInt(Prefs.getString(UNIT, String.valueOf(UnitEnum.FAHRENHEIT.ordinal())))];
    }

    // Quote type preference
    public static String QUOTE = "settings_quote";

    public static String quote() {
        return QUOTE;
    }

    public static QuoteEnum getQuote() {
        // String-ordinal value with THIRTEEN as the default.
        return QuoteEnum.values()[Integer.parseInt(Prefs.getString(QUOTE, String.valueOf(QuoteEnum.THIRTEEN.ordinal())))];
    }

    // Uppercase quote (On, Off) preference
    public static String UPPERCASE = "settings_uppercase";

    public static String uppercase() {
        return UPPERCASE;
    }

    public static UppercaseEnum getUppercase() {
        // Stored as a plain boolean: true maps to ON, and a missing or false value maps to OFF.
        return (Prefs.getBoolean(UPPERCASE, false)) ? UppercaseEnum.ON : UppercaseEnum.OFF;
    }

    public static void setUppercase(UppercaseEnum userBackgroundEnum) {
        // Any argument other than ON, null included, stores false.
        if (userBackgroundEnum == UppercaseEnum.ON) {
            Prefs.putBoolean(UPPERCASE, true);
        } else {
            Prefs.putBoolean(UPPERCASE, false);
        }
    }

    // User background (On, Off) preference
    public static String BACKGROUND_TOGGLE = "settings_background_toggle";

    public static String background() {
        return BACKGROUND_TOGGLE;
    }

    public static UserBackgroundEnum getBackground() {
        // Same boolean mapping as getUppercase: a missing key reads as OFF.
        return (Prefs.getBoolean(BACKGROUND_TOGGLE, false)) ? UserBackgroundEnum.ON : UserBackgroundEnum.OFF;
    }

    public static void setBackground(UserBackgroundEnum userBackgroundEnum) {
        // Any argument other than ON, null included, stores false.
        if (userBackgroundEnum == UserBackgroundEnum.ON) {
            Prefs.putBoolean(BACKGROUND_TOGGLE, true);
        } else {
            Prefs.putBoolean(BACKGROUND_TOGGLE, false);
        }
    }

    // User background selected image
    public static String BACKGROUND_IMAGE = "settings_background_image";

    public static String getUserBackgroundImg() {
        // Returns null when no image has been saved.
        return Prefs.getString(BACKGROUND_IMAGE, null);
    }

    public static void setUserBackgroundImg(String img) {
        Prefs.putString(BACKGROUND_IMAGE, img);
    }

    // Text color preference
    public static String TEXT_COLOR = "Text Color";

    public static String textColor() { return TEXT_COLOR; }

    public static TextColorSettings.TextColorEnum getTextColor() {
        // Unlike the string-coded settings, this one stores the ordinal as an int, which
        // setTextColor writes. Reordering the enum's constants would change which color an
        // existing stored number maps to.
        return TextColorSettings.TextColorEnum.values()[Prefs.getInt(TEXT_COLOR, TextColorSettings.TextColorEnum.WHITE.ordinal())];
    }

    public static void setTextColor(TextColorSettings.TextColorEnum textColor) {
        Prefs.putInt(TEXT_COLOR, textColor.ordinal());
    }

    /**
     * Homescreen widget settings
     */
    // Last widget update
    public static String WIDGET_LAST_UPDATED = "settings_widget_last_updated";

    public static long getWidgetLastUpdated() {
        return Prefs.getLong(WIDGET_LAST_UPDATED, 0L);
    }

    public static void setWidgetLastUpdated() {
        // Stores the current wall-clock time in milliseconds since the epoch, so the caller passes
        // no argument.
        Prefs.putLong(WIDGET_LAST_UPDATED, new Date().getTime());
    }

    // View Flipper Count
    public static String WIDGET_VIEW_FLIPPER_COUNT = "settings_widget_view_flipper_count";

    public static int getWidgetViewFlipperCount() {
        // Defaults to 0 when nothing has been saved.
        return Prefs.getInt(WIDGET_VIEW_FLIPPER_COUNT, 0);
    }

    public static void setWidgetViewFlipperCount(int flippercount) {
        Prefs.putInt(WIDGET_VIEW_FLIPPER_COUNT, flippercount);
    }

    // Widget update interval
    public static String WIDGET_UPDATE_INTERVAL = "settings_widget_update_interval";

    public static String widgetInterval() { return WIDGET_UPDATE_INTERVAL; }

    public static WidgetUpdateIntervalEnum getWidgetInterval() {
        // Int ordinal with TWO as the default, and the same ordering rule as getTextColor.
        return WidgetUpdateIntervalEnum.values()[Prefs.getInt(WIDGET_UPDATE_INTERVAL, WidgetUpdateIntervalEnum.TWO.ordinal())];
    }

    public static void setWidgetInterval(WidgetUpdateIntervalEnum widgetInterval) {
        Prefs.putInt(WIDGET_UPDATE_INTERVAL, widgetInterval.ordinal());
    }

    // Widget text color
    public static String WIDGET_TEXT_COLOR = "settings_widget_text_color";

    public static String widgetTextColor() { return WIDGET_TEXT_COLOR; }

    public static WidgetTextColorEnum getWidgetTextColor() {
        // Int ordinal with WHITE as the default, written by setWidgetTextColor.
        return WidgetTextColorEnum.values()[Prefs.getInt(WIDGET_TEXT_COLOR, WidgetTextColorEnum.WHITE.ordinal())];
    }

    public static void setWidgetTextColor(WidgetTextColorEnum widgetTextColorEnum) {
        Prefs.putInt(WIDGET_TEXT_COLOR, widgetTextColorEnum.ordinal());
    }

    // Widget background
    public static String WIDGET_BACKGROUND_COLOR = "settings_widget_background_color";

    public static String widgetBackgroundColor() { return WIDGET_BACKGROUND_COLOR; }

    public static WidgetBackgroundColorEnum getWidgetBackgroundColor() {
        // Int ordinal with BELIZEHOLE as the default.
        return WidgetBackgroundColorEnum.values()[Prefs.getInt(WIDGET_BACKGROUND_COLOR, WidgetBackgroundColorEnum.BELIZEHOLE.ordinal())];
    }

    public static void setWidgetBackgroundColor(WidgetBackgroundColorEnum widgetBackgroundColorEnum) {
        Prefs.putInt(WIDGET_BACKGROUND_COLOR, widgetBackgroundColorEnum.ordinal());
    }

    /**
     * Popup keys.
     */
    public static String POPUP_ALERT = "popup_alert";
    /**
     * These keys are declared alongside POPUP_ALERT, but this class has no getters or setters for
     * them.
     */
    public static String POPUP_CURRENTLY = "popup_currently";
    public static String POPUP_HOURLY = "popup_hourly";
    public static String POPUP_DAILY = "popup_daily";

    /**
     * Text to speech
     */
    private static String PREFERENCE_VOICE_NAME = "PREFERENCE_VOICE_NAME";

    public static String getVoiceName() {
        // Returns null when no voice name has been saved.
        return Prefs.getString(PREFERENCE_VOICE_NAME, null);
    }

    public static void setVoiceName(String voiceName) {
        Prefs.putString(PREFERENCE_VOICE_NAME, voiceName);
    }

    private static String PREFERENCE_VOICE_PITCH = "PREFERENCE_VOICE_PITCH";

    public static float getVoicePitch() {
        // Defaults to 1.0f when nothing has been saved.
        return Prefs.getFloat(PREFERENCE_VOICE_PITCH, 1.0f);
    }

    public static void setVoicePitch(float voicePitch) {
        Prefs.putFloat(PREFERENCE_VOICE_PITCH, voicePitch);
    }

    private static String PREFERENCE_VOICE_RATE = "PREFERENCE_VOICE_RATE";

    public static float getVoiceRate() {
        // Defaults to 1.0f, the same as the pitch.
        return Prefs.getFloat(PREFERENCE_VOICE_RATE, 1.0f);
    }

    public static void setVoiceRate(float voiceRate) {
        Prefs.putFloat(PREFERENCE_VOICE_RATE, voiceRate);
    }
}
