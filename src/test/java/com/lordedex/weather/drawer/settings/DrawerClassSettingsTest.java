/*
 * Robolectric tests for the settings screen, driven through its preference list the way a user
 * taps it. `open` and `fromDrawer` bring the screen up. `tap` finds the list row whose item is the
 * preference with a given key and clicks it. `started` and `lastMessage` read what the tap caused.
 * The tests check that every setting is listed, that paid rows ask for an upgrade while unpaid,
 * and that unit, background, text colour, camera and voice changes are stored and, where checked,
 * reach the main page. They also check that owned upgrades open their screens and that restore
 * reports them.
 */
package com.lordedex.weather.drawer.settings;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.Application;
import android.content.ContentValues;
import android.content.Intent;
import android.net.Uri;
import android.preference.Preference;
import android.preference.PreferenceFragment;
import android.provider.MediaStore;
import android.speech.tts.TextToSpeech;
import android.speech.tts.Voice;
import android.view.ViewGroup;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.SeekBar;
import android.widget.Spinner;
import android.widget.TextView;

import com.facebook.drawee.view.SimpleDraweeView;
import com.google.gson.Gson;
import com.lordedex.weather.Host;
import com.lordedex.weather.IAP.IAPHelper;
import com.lordedex.weather.MainActivity;
import com.lordedex.weather.R;
import com.lordedex.weather.WeatherApplication;
import com.lordedex.weather.client.weather.WeatherHelper;
import com.lordedex.weather.client.weather.models.WeatherModel;
import com.lordedex.weather.drawer.buy.util.Store;
import com.lordedex.weather.drawer.edit.DrawerClassEdit;
import com.lordedex.weather.drawer.settings.preferences.textcolor.TextColorSettings;
import com.lordedex.weather.drawer.settings.preferences.voice.VoiceSettingsActivity;
import com.lordedex.weather.drawer.settings.settingsEnum.UnitEnum;
import com.lordedex.weather.helpers.Facade;
import com.lordedex.weather.helpers.TTSHelper;
import com.lordedex.weather.persist.SharedPreference;
import com.lordedex.weather.widget.WidgetSetting;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowTextToSpeech;

import java.io.File;

@RunWith(RobolectricTestRunner.class)
public class DrawerClassSettingsTest {

    @Before
    public void setUp() {
        SharedPreference.setDidOnboarding(true);
    }

    @After
    public void tearDown() {
        Host.close();
    }

    /**
     * The short run lets the preference fragment build its list, because `tap` reads rows from it.
     */
    private static DrawerClassSettings open() throws Exception {
        DrawerClassSettings settings = Host.open(Robolectric.buildActivity(DrawerClassSettings.class));
        Host.run(200);
        return settings;
    }

    private static PreferenceFragment fragment(DrawerClassSettings settings) {
        // The preference fragment is looked up in the activity's content container; `fragment`
        // fails with a cast error if something else is there.
        return (PreferenceFragment) settings.getFragmentManager().findFragmentById(android.R.id.content);
    }

    /** Taps the row of the preference with this key, as a user does. */
    private static void tap(DrawerClassSettings settings, String key) throws Exception {
        // Rows are matched by identity with the Preference object, so each list position maps to
        // the preference that row shows.
        Preference preference = fragment(settings).findPreference(key);
        ListView list = fragment(settings).getView().findViewById(android.R.id.list);
        ListAdapter adapter = list.getAdapter();
        for (int i = 0; i < adapter.getCount(); i++) {
            if (adapter.getItem(i) == preference) {
                // The click goes through the list with that row's view, position and id, so the
                // fragment's own row handler runs.
                list.performItemClick(adapter.getView(i, null, list), i, adapter.getItemId(i));
                Host.run(200);
                return;
            }
        }
        // Any key with no row fails the test here, whether the preference is missing or not shown
        // in the list.
        throw new AssertionError("no row for " + key);
    }

    /** The screen a tap started, whichever context the preference started it from. */
    private static Intent started(DrawerClassSettings settings) {
        // Each call takes out the start it finds, so checking the activity first and then the
        // application returns each start only once. It returns null when neither started anything.
        Intent intent = shadowOf(settings).getNextStartedActivity();
        return intent != null ? intent : shadowOf((Application) WeatherApplication.context).getNextStartedActivity();
    }

    private static String lastMessage() {
        // This works only if the latest dialog is an AlertDialog with a message; otherwise the
        // cast or `toString` throws.
        return shadowOf((AlertDialog) ShadowDialog.getLatestDialog()).getMessage().toString();
    }

    @Test
    public void screenListsEverySettingAndEachUpgradeAsksToUpgradeUnpaid() throws Exception {
        DrawerClassSettings settings = open();
        for (String key : new String[]{"settings_unit", "time", "settings_quote", "settings_uppercase",
                "settings_background_toggle", "settings_background_image", "restore_purchase"}) {
            assertNotNull(key, fragment(settings).findPreference(key));
        }
        // The background image row starts disabled. The background test turns the toggle on before
        // tapping this row.
        assertFalse(fragment(settings).findPreference("settings_background_image").isEnabled());
        for (String key : new String[]{"camera", "textColor", "location", "voice", "widget"}) {
            // Resetting the dialog record makes `lastMessage` read this key's dialog, not the one
            // the previous key left.
            ShadowDialog.reset();
            tap(settings, key);
            assertEquals(key, "Please upgrade to use this feature.", lastMessage());
            // An unpaid tap must show the upgrade message and open no screen from either context.
            assertTrue(key, started(settings) == null);
        }
    }

    /** Opens the settings from the main screen's drawer, as a user does. */
    private static DrawerClassSettings fromDrawer(MainActivity main) throws Exception {
        main.findViewById(R.id.btn_menu).performClick();
        ((ListView) main.findViewById(R.id.left_drawer)).performItemClick(null, 5, 5);
        Host.leave(main);
        return Host.startNext(main);
    }

    @Test
    public void changedUnitShowsOnTheMainPageWhenItIsBack() throws Exception {
        MainActivity main = Host.launch();
        DrawerClassSettings settings = fromDrawer(main);

        tap(settings, "settings_unit");
        AlertDialog units = (AlertDialog) ShadowDialog.getLatestDialog();
        // Item 1 of the unit dialog is chosen and then confirmed with the positive button. The
        // stored unit is read only after that confirmation.
        units.getListView().performItemClick(null, 1, 1);
        units.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        Host.run(100);
        assertEquals(UnitEnum.CELSIUS, SharedPreference.getUnit());

        settings.finish();
        Host.refocus(main);
        // The expected value comes from the first stored page's saved forecast JSON, the same data
        // the page draws from.
        WeatherModel model = new Gson().fromJson(Facade.daoSession.getFragDao().queryBuilder().list().get(0).getModel(), WeatherModel.class);
        // The index chain, child 6 of the scroll view and then two first children, reaches the
        // hourly row. Changing the main page layout breaks this path.
        ViewGroup hourly = (ViewGroup) ((ViewGroup) ((ViewGroup) ((ViewGroup) main.findViewById(R.id.scrollView)).getChildAt(6)).getChildAt(0)).getChildAt(0);
        TextView firstHour = (TextView) ((ViewGroup) hourly.getChildAt(0)).getChildAt(2);
        // Fahrenheit becomes Celsius as round((T - 32) * 5 / 9) plus a degree sign. For example,
        // 68 gives 36 * 5 / 9 = 20, shown as "20°".
        String celsius = Math.round((model.getHourly().getHourlyArr()[0].getTemperature() - 32) * 5 / 9) + "\u00B0";
        assertTrue(firstHour.getText() + " becomes " + celsius,
                Host.await(() -> firstHour.getText().toString().equals(celsius), 10000));
    }

    /** What the page's background view was asked to show. */
    private static String background(MainActivity main) {
        // The controller's `toString` includes the URI the background view was asked to load, and
        // the tests match parts of that text.
        return String.valueOf(((SimpleDraweeView) Host.page(main).getView().findViewById(R.id.image_normal)).getController());
    }

    @Test
    public void backgroundImageRowPicksTheUsersOwnBackgroundForTheMainPage() throws Exception {
        MainActivity main = Host.launch();
        DrawerClassSettings settings = fromDrawer(main);
        tap(settings, "settings_background_toggle");
        tap(settings, "settings_background_image");
        // With the toggle on, the image row asks for an ACTION_PICK result. Cancelling that
        // request must leave no stored image.
        Intent cancelled = shadowOf(settings).getNextStartedActivityForResult().intent;
        assertEquals(Intent.ACTION_PICK, cancelled.getAction());
        shadowOf(settings).receiveResult(cancelled, Activity.RESULT_CANCELED, null);
        assertNull(SharedPreference.getUserBackgroundImg());

        // the host plays the gallery: a picture in the media store, and the user picks it
        ContentValues picture = new ContentValues();
        picture.put(MediaStore.Images.Media.DISPLAY_NAME, "beach.jpg");
        // The picture is inserted so the later pick returns a real content URI whose display name
        // the app can read.
        Uri image = settings.getContentResolver().insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, picture);
        tap(settings, "settings_background_image");
        shadowOf(settings).receiveResult(shadowOf(settings).getNextStartedActivityForResult().intent,
                Activity.RESULT_OK, new Intent().setData(image));
        // The stored path is a file whose name starts with the picked picture's display name,
        // "beach".
        String path = SharedPreference.getUserBackgroundImg();
        assertTrue(path, new File(path).getName().startsWith("beach"));
        settings.finish();
        Host.refocus(main);
        // The main page loads the stored file as a file URI. The trailing comma keeps a longer
        // path from matching.
        assertTrue(background(main), Host.await(() -> background(main).contains("uri=file:///" + path + ","), 10000));

        settings = fromDrawer(main);
        // Turning the toggle off again makes the page go back to a bundled asset background.
        tap(settings, "settings_background_toggle");
        settings.finish();
        Host.refocus(main);
        assertTrue(background(main), Host.await(() -> background(main).contains("uri=asset:///bg/"), 10000));
    }

    @Test
    public void paidTextSettingsChangeTheTextColour() throws Exception {
        // The purchase flag is set directly in preferences, without going through the store.
        IAPHelper.setPurchasedPreference(IAPHelper.SKU.A, true);
        DrawerClassSettings settings = open();
        tap(settings, "textColor");
        AlertDialog colours = (AlertDialog) ShadowDialog.getLatestDialog();
        assertEquals("Text Color", shadowOf(colours).getTitle().toString());
        // Item 1 of the colour list, once confirmed, stores BLACK.
        colours.getListView().performItemClick(null, 1, 1);
        colours.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        Host.run(100);
        assertEquals(TextColorSettings.TextColorEnum.BLACK, SharedPreference.getTextColor());
    }

    @Test
    public void paidCameraEntryTogglesCameraMode() throws Exception {
        IAPHelper.setPurchasedPreference(IAPHelper.SKU.A, true);
        // The camera permission is granted first; otherwise the tap could stop at a prompt and
        // camera mode would not turn on.
        shadowOf((Application) WeatherApplication.context).grantPermissions(Manifest.permission.CAMERA);
        DrawerClassSettings settings = open();
        tap(settings, "camera");
        assertTrue(Host.await(SharedPreference::getCameraMode, 3000));
        // The summary is refreshed to show the new state after the tap.
        assertEquals("Currently: On", fragment(settings).findPreference("camera").getSummary().toString());
    }

    @Test
    public void paidLocationAndWidgetEntriesOpenTheirScreensAndRestoreListsTheUpgrades() throws Exception {
        Store.own(WeatherApplication.context, IAPHelper.SKU.B);
        // The owned purchase is read in before the screen opens, so the paid rows open their
        // screens instead of asking to upgrade.
        Host.readPurchases();
        DrawerClassSettings settings = open();
        tap(settings, "location");
        assertEquals(DrawerClassEdit.class.getName(), started(settings).getComponent().getClassName());
        tap(settings, "widget");
        assertEquals(WidgetSetting.class.getName(), started(settings).getComponent().getClassName());
        tap(settings, "voice");
        Intent voice = started(settings);
        assertEquals(VoiceSettingsActivity.class.getName(), voice.getComponent().getClassName());

        tap(settings, "restore_purchase");
        // Restoring finishes later, so this waits up to five seconds for an alert whose message
        // starts with "Restored" before checking the exact text.
        assertTrue(Host.await(() -> ShadowDialog.getLatestDialog() instanceof AlertDialog
                && shadowOf((AlertDialog) ShadowDialog.getLatestDialog()).getMessage() != null
                && lastMessage().startsWith("Restored"), 5000));
        assertEquals("Restored Super User. Enjoy!", lastMessage());
    }

    @Test
    public void voiceSettingsChangeVoicePitchAndRate() throws Exception {
        IAPHelper.setPurchasedPreference(IAPHelper.SKU.B, true);
        Voice german = new Voice("de-voice", java.util.Locale.GERMANY, Voice.QUALITY_NORMAL, Voice.LATENCY_NORMAL, false, null);
        // The added voice becomes one the spinner can list, and position 1 selects it.
        ShadowTextToSpeech.addVoice(german);
        // The helper's engine is created only after the voice is added, so the voice settings
        // screen can offer it.
        TTSHelper.TTS = new TextToSpeech(WeatherApplication.context, null);
        VoiceSettingsActivity voice = Host.open(Robolectric.buildActivity(VoiceSettingsActivity.class));
        ((Spinner) voice.findViewById(R.id.spinnerVoices)).setSelection(1);
        Host.run(100);
        assertEquals(german, shadowOf(TTSHelper.TTS).getCurrentVoice());
        assertEquals("de-voice", SharedPreference.getVoiceName());
        ((SeekBar) voice.findViewById(R.id.seekBarPitch)).setProgress(15);
        ((SeekBar) voice.findViewById(R.id.seekBarSpeechRate)).setProgress(4);
        // The asserts tie pitch progress 15 to pitch 1.5, and rate progress 4 to rate 2.0.
        assertEquals(1.5f, SharedPreference.getVoicePitch(), 0.01f);
        assertEquals(2.0f, SharedPreference.getVoiceRate(), 0.01f);

        // with no speech engine set up, Default still resets pitch and rate
        TTSHelper.TTS = null;
        VoiceSettingsActivity noEngine = Host.open(Robolectric.buildActivity(VoiceSettingsActivity.class));
        noEngine.findViewById(R.id.defaultBtn).performClick();
        assertEquals(1.0f, SharedPreference.getVoicePitch(), 0.01f);
        assertEquals(1.0f, SharedPreference.getVoiceRate(), 0.01f);
    }
}
