/*
 * Builds the app's settings screen: a full-screen preference activity hosts one fragment, which
 * loads the settings XML and then adds two categories at runtime. The first holds links supplied
 * by FSManager, and the second holds paid entries that check for a purchase on each click. The
 * background toggle writes its state to SharedPreference and enables or disables the image entry.
 * A gallery pick comes back through onActivityResult, which stores the picked file's path. Click
 * listeners that return true stop further handling, so an entry's attached intent only launches
 * when its listener returns false.
 */
package com.lordedex.weather.drawer.settings;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
import android.preference.CheckBoxPreference;
import android.preference.Preference;
import android.preference.PreferenceActivity;
import android.preference.PreferenceCategory;
import android.preference.PreferenceFragment;
import android.preference.PreferenceScreen;
import android.provider.MediaStore;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;

import com.karumi.dexter.Dexter;
import com.karumi.dexter.PermissionToken;
import com.karumi.dexter.listener.DexterError;
import com.karumi.dexter.listener.PermissionDeniedResponse;
import com.karumi.dexter.listener.PermissionGrantedResponse;
import com.karumi.dexter.listener.PermissionRequest;
import com.karumi.dexter.listener.PermissionRequestErrorListener;
import com.karumi.dexter.listener.single.PermissionListener;
import com.lordedex.weather.IAP.IAPHelper;
import com.lordedex.weather.MainActivity;
import com.lordedex.weather.R;
import com.lordedex.weather.client.server.FSManager;
import com.lordedex.weather.client.server.models.FS;
import com.lordedex.weather.drawer.edit.DrawerClassEdit;
import com.lordedex.weather.drawer.settings.preferences.textcolor.TextColorSettings;
import com.lordedex.weather.drawer.settings.preferences.voice.VoiceSettingsActivity;
import com.lordedex.weather.drawer.settings.settingsEnum.UserBackgroundEnum;
import com.lordedex.weather.helpers.Analytics;
import com.lordedex.weather.persist.SharedPreference;
import com.lordedex.weather.widget.WidgetSetting;
import com.thefinestartist.finestwebview.FinestWebView;

import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * The activity only hosts MyPreferenceFragment; its onClick body is empty and onBackPressed only
 * defers to the default behaviour.
 */
public class DrawerClassSettings extends PreferenceActivity implements View.OnClickListener {
    protected static final String TAG = "Settings";

    public static class MyPreferenceFragment extends PreferenceFragment
    {
        /**
         * Request code passed to startActivityForResult so that onActivityResult can tell the
         * gallery result apart from other results.
         */
        private static final int PICK_BACKGROUND = 1;

        /**
         * These three are looked up in onCreate. The listeners below use background_img, so it
         * must be assigned before the user can toggle the checkbox, which onCreate ensures.
         */
        CheckBoxPreference background_pref;
        Preference quote_pref;
        Preference background_img;

        /**
         * Casts the new checkbox value to boolean, persists it as ON or OFF, and enables the image
         * entry only while the background is on. Returning true lets the checkbox keep its new
         * state; returning false would reject the change.
         */
        private Preference.OnPreferenceChangeListener backgroundListener = new Preference.OnPreferenceChangeListener() {
            @Override
            public boolean onPreferenceChange(Preference preference, Object o) {
                boolean value = (boolean) o;
                if (value) {
                    SharedPreference.setBackground(UserBackgroundEnum.ON);
                    background_img.setEnabled(true);
                } else {
                    SharedPreference.setBackground(UserBackgroundEnum.OFF);
                    background_img.setEnabled(false);
                }
                return true;
            }
        };

        /**
         * Opens the device's image picker. The picked image is stored in onActivityResult.
         */
        private Preference.OnPreferenceClickListener backgroundImageListener = new Preference.OnPreferenceClickListener() {
            @Override
            public boolean onPreferenceClick(Preference preference) {
                // The PICK_BACKGROUND code set here is the one onActivityResult checks before
                // reading the result.
                startActivityForResult(new Intent(Intent.ACTION_PICK, MediaStore.Images.Media.EXTERNAL_CONTENT_URI), PICK_BACKGROUND);
                return true;
            }
        };

        /**
         * Ignores the new value and only posts a settings event on the default EventBus. With
         * android.preference this listener runs before the new value is saved, so a subscriber
         * that reads the stored quote straight away may still see the old one.
         */
        private Preference.OnPreferenceChangeListener quoteListener = new Preference.OnPreferenceChangeListener() {
            @Override
            public boolean onPreferenceChange(Preference preference, Object o) {
                EventBus.getDefault().post(new MainActivity.EVT_SETTINGS_QUOTE_CHANGE());
                return true;
            }
        };

        @Override
        public void onCreate(final Bundle savedInstanceState)
        {
            super.onCreate(savedInstanceState);
            // The XML must define the keys looked up below. findPreference returns null for a
            // missing key, and the setter calls after it would then throw.
            addPreferencesFromResource(R.xml.settings);

            // Both runtime categories are added after the XML is loaded and are placed by their
            // setOrder values of 1 and 2.
            addFeatureSwitch();
            addPaidFeatures();

            // background
            background_pref = (CheckBoxPreference) findPreference(SharedPreference.BACKGROUND_TOGGLE);
            background_pref.setOnPreferenceChangeListener(backgroundListener);
            background_img = findPreference(SharedPreference.BACKGROUND_IMAGE);
            background_img.setOnPreferenceClickListener(backgroundImageListener);

            // quote
            quote_pref = findPreference(SharedPreference.QUOTE);
            quote_pref.setOnPreferenceChangeListener(quoteListener);

            // The image entry's starting state comes from the stored background setting, so it
            // matches what backgroundListener last persisted.
            boolean bool_background = SharedPreference.getBackground() == UserBackgroundEnum.ON;
            if (bool_background) {
                background_img.setEnabled(true);
            } else {
                background_img.setEnabled(false);
            }
        }

        /**
         * Stores the file path of the picked image, which the gallery hands back as a media store
         * URI, as the user's background. A cancelled pick stores nothing.
         */
        @Override
        public void onActivityResult(int requestCode, int resultCode, Intent data) {
            super.onActivityResult(requestCode, resultCode, data);
            // Ignores other request codes and cancelled picks (RESULT_CANCELED), so data is only
            // dereferenced for a successful pick.
            if (requestCode != PICK_BACKGROUND || resultCode != Activity.RESULT_OK) {
                return;
            }
            // Asks the media provider for the DATA column of the returned URI and reads only the
            // first row. A null cursor or an empty result leaves the stored background unchanged.
            Cursor cursor = getActivity().getContentResolver().query(data.getData(),
                    new String[]{MediaStore.Images.Media.DATA}, null, null, null);
            if (cursor != null) {
                if (cursor.moveToFirst()) {
                    SharedPreference.setUserBackgroundImg(cursor.getString(0));
                }
                cursor.close();
            }
        }

        private void addFeatureSwitch() {
            // Reads the static list held by FSManager at build time. An empty list adds no
            // "Surprises" category at all, and changes to the list after onCreate are not shown
            // until the fragment is rebuilt.
            final List<FS> list = FSManager.Data;
            if (list.isEmpty()) {
                return;
            }
            PreferenceScreen prefScreen = getPreferenceScreen();
            PreferenceCategory feature_category = new PreferenceCategory(prefScreen.getContext());
            feature_category.setOrder(1);
            feature_category.setTitle("Surprises");
            prefScreen.addPreference(feature_category);

            // Each entry becomes a plain preference keyed by its id, with a click listener that
            // logs analytics and an intent that opens its URL.
            for (final FS each : list) {
                Preference pref = new Preference(prefScreen.getContext());
                pref.setKey(each.getId());
                pref.setTitle(each.getTitle());
                pref.setSummary(each.getDescription());
                pref.setOnPreferenceClickListener(new Preference.OnPreferenceClickListener() {
                    @Override
                    public boolean onPreferenceClick(Preference preference) {
                        // Builds the analytics payload from the entry's fields. A JSONException is
                        // swallowed, so the event still fires with whichever fields were added
                        // before the failure.
                        JSONObject obj = new JSONObject();
                        try {
                            obj.put("id", each.getId());
                            obj.put("url", each.getUrl());
                            obj.put("title", each.getTitle());
                            obj.put("description", each.getDescription());
                            obj.put("image", each.getImageUrl());
                        } catch (JSONException e) {
                        }
                        // The event name is the prefix plus the id, for example an id of 42 gives
                        // "FS-42".
                        Analytics.getInstance().event(TAG, "FS-" + each.getId(), obj);
                        // continue dispatch
                        return false;
                    }
                });
                // Launched by the framework after the click listener returns false, so the URL
                // opens only after the analytics event has been sent.
                pref.setIntent(new Intent(Intent.ACTION_VIEW, Uri.parse(each.getUrl())));
                feature_category.addPreference(pref);
            }
        }

        /**
         * Adds five purchase-gated entries. Each checks IAPHelper.didPurchase at click time rather
         * than at build time, so a purchase made while the screen is open counts on the next tap.
         */
        private void addPaidFeatures() {
            PreferenceScreen prefScreen = getPreferenceScreen();
            final Context context = prefScreen.getContext();
            PreferenceCategory paid_category = new PreferenceCategory(prefScreen.getContext());
            paid_category.setOrder(2);
            paid_category.setTitle("Upgrades");
            prefScreen.addPreference(paid_category);

            // camera
            final Preference pref_camera = new Preference(prefScreen.getContext());
            pref_camera.setKey("camera");
            pref_camera.setTitle("Toggle Background as Camera");
            // The summary is set once from the stored mode. After that, only the
            // permission-granted branch updates it.
            final boolean isCamera = SharedPreference.getCameraMode();
            pref_camera.setSummary("Currently: " + (isCamera ? "On" : "Off"));
            pref_camera.setOnPreferenceClickListener(new Preference.OnPreferenceClickListener() {
                @Override
                public boolean onPreferenceClick(Preference preference) {
                    // Not purchased: shows the upgrade alert, returns true and requests no
                    // permission.
                    if (!IAPHelper.didPurchase(IAPHelper.IAPType.Camera)) {
                        IAPHelper.alertNeedUpgrade(context);
                        return true;
                    } else {
                        final Activity activity = getActivity();
                        // Requests the camera permission through Dexter, and the mode is toggled
                        // only in the granted callback. The result arrives asynchronously, so the
                        // "Toggle-Camera" event logged after check() is recorded before the
                        // outcome is known.
                        Dexter.withActivity(activity)
                                .withPermission(Manifest.permission.CAMERA)
                                .withListener(new PermissionListener() {
                                    @Override
                                    public void onPermissionGranted(PermissionGrantedResponse response) {
                                        // Re-reads the stored mode instead of using the isCamera
                                        // captured at build time, so repeated taps keep flipping
                                        // correctly. For example, stored Off becomes On with the
                                        // summary "Currently: On", and the next granted tap reads
                                        // On and sets Off.
                                        boolean isCamera = SharedPreference.getCameraMode();
                                        SharedPreference.setCameraMode(!isCamera);
                                        pref_camera.setSummary("Currently: " + (!isCamera ? "On" : "Off"));
                                        Analytics.getInstance().event(TAG, "Toggle-Camera-Success");
                                    }

                                    @Override
                                    public void onPermissionDenied(PermissionDeniedResponse response) {
                                        // A permanent denial means the system dialog will not
                                        // appear again. The user is therefore offered the app's
                                        // details screen or a help page, and the dialog cannot be
                                        // dismissed without choosing one of them.
                                        if (response.isPermanentlyDenied()) {
                                            new AlertDialog.Builder(activity,R.style.Theme_AppCompat_Light_Dialog_Alert)
                                                    .setTitle(R.string.permission_permanently_denied_camera_title)
                                                    .setMessage(R.string.permission_permanently_denied_camera_message)
                                                    .setPositiveButton(R.string.permission_permanently_denied_positive_btn, new DialogInterface.OnClickListener() {
                                                        @Override
                                                        public void onClick(DialogInterface dialog, int which) {
                                                            // The "package:" URI points the settings screen at
                                                            // this app. FLAG_ACTIVITY_NEW_TASK starts it as a
                                                            // separate task.
                                                            Intent myAppSettings = new Intent(android.provider.Settings.ACTION_APPLICATION_DETAILS_SETTINGS,
                                                                    Uri.parse("package:" + activity.getPackageName()));
                                                            myAppSettings.addCategory(Intent.CATEGORY_DEFAULT);
                                                            myAppSettings.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                                                            activity.startActivity(myAppSettings);
                                                        }
                                                    })
                                                    .setNegativeButton(R.string.permission_permanently_denied_negative_btn, new DialogInterface.OnClickListener() {
                                                        @Override
                                                        public void onClick(DialogInterface dialog, int which) {
                                                            new FinestWebView.Builder(activity).show(R.string.website_help_permission);
                                                        }
                                                    })
                                                    .setCancelable(false)
                                                    .create()
                                                    .show();

                                            Analytics.getInstance().event(TAG, "Toggle-Camera-Denied-Perm");
                                        } else {
                                            // Ordinary denial: an informational dialog whose only
                                            // button just dismisses it, leaving camera mode
                                            // unchanged.
                                            new AlertDialog.Builder(activity,R.style.Theme_AppCompat_Light_Dialog_Alert)
                                                    .setTitle(R.string.permission_denied_camera_title)
                                                    .setMessage(R.string.permission_denied_camera_message)
                                                    .setPositiveButton(R.string.permission_denied_positive_btn, new DialogInterface.OnClickListener() {
                                                        @Override
                                                        public void onClick(DialogInterface dialog, int which) {
                                                        }
                                                    })
                                                    .setCancelable(false)
                                                    .create()
                                                    .show();

                                            Analytics.getInstance().event(TAG, "Toggle-Camera-Denied");
                                        }
                                    }

                                    @Override
                                    public void onPermissionRationaleShouldBeShown(PermissionRequest permission, PermissionToken token) {
                                        // Continues without showing a rationale, so the system
                                        // permission prompt is shown again.
                                        token.continuePermissionRequest();
                                    }
                                }).withErrorListener(new PermissionRequestErrorListener() {
                            @Override
                            public void onError(DexterError error) {
                                // Dexter errors are only logged. Camera mode and the summary stay
                                // as they were.
                                Log.e("Dexter", "There was an error: " + error.toString());
                            }
                        }).check();

                        Analytics.getInstance().event(TAG, "Toggle-Camera");
                        // The camera entry has no intent, so returning false here leads to no
                        // further action.
                        return false;
                    }
                }
            });
            paid_category.addPreference(pref_camera);

            // text color
            final Preference pref_textColor = new Preference(prefScreen.getContext());
            pref_textColor.setKey("textColor");
            pref_textColor.setTitle("Text Settings");
            pref_textColor.setOnPreferenceClickListener(new Preference.OnPreferenceClickListener() {
                @Override
                public boolean onPreferenceClick(Preference preference) {
                    // Logs the lowercased title, for example "Text Settings" becomes "text
                    // settings". It does this before the purchase check, so both paid and unpaid
                    // taps are counted.
                    String title = preference.getTitle().toString();
                    Analytics.getInstance().event(TAG, title.toLowerCase());
                    if (!IAPHelper.didPurchase(IAPHelper.IAPType.TextColor)) {
                        IAPHelper.alertNeedUpgrade(context);
                        return true;
                    } else {
                        // The text settings are opened by a direct call rather than an intent.
                        // Returning false is harmless because no intent is attached.
                        TextColorSettings.show(context);
                        return false;
                    }
                }
            });
            paid_category.addPreference(pref_textColor);

            // locations
            final Preference pref_location = new Preference(prefScreen.getContext());
            pref_location.setKey("location");
            pref_location.setTitle("Edit Locations");
            pref_location.setOnPreferenceClickListener(new Preference.OnPreferenceClickListener() {
                @Override
                public boolean onPreferenceClick(Preference preference) {
                    String title = preference.getTitle().toString();
                    Analytics.getInstance().event(TAG, title.toLowerCase());
                    // Returning true when unpaid stops the framework before it reaches the intent
                    // set below; returning false for a purchaser lets DrawerClassEdit open.
                    if (!IAPHelper.didPurchase(IAPHelper.IAPType.Location)) {
                        IAPHelper.alertNeedUpgrade(context);
                        return true;
                    } else {
                        return false;
                    }
                }
            });
            // This intent launches only through the framework's default handling, which the
            // listener above allows only after a purchase.
            pref_location.setIntent(new Intent(context, DrawerClassEdit.class));
            paid_category.addPreference(pref_location);

            // add voice settings
            final Preference pref_voice = new Preference(prefScreen.getContext());
            pref_voice.setKey("voice");
            pref_voice.setTitle("Voice Settings");
            pref_voice.setOnPreferenceClickListener(new Preference.OnPreferenceClickListener() {
                @Override
                public boolean onPreferenceClick(Preference preference) {
                    String title = preference.getTitle().toString();
                    Analytics.getInstance().event(TAG, title.toLowerCase());
                    // Same gating as the locations entry. VoiceSettingsActivity opens only when
                    // this returns false.
                    if (!IAPHelper.didPurchase(IAPHelper.IAPType.Voice)) {
                        IAPHelper.alertNeedUpgrade(context);
                        return true;
                    } else {
                        return false;
                    }
                }
            });
            pref_voice.setIntent(new Intent(context, VoiceSettingsActivity.class));
            paid_category.addPreference(pref_voice);

            // widget
            final Preference pref_widget = new Preference(prefScreen.getContext());
            pref_widget.setKey("widget");
            pref_widget.setTitle("Widget");
            pref_widget.setOnPreferenceClickListener(new Preference.OnPreferenceClickListener() {
                @Override
                public boolean onPreferenceClick(Preference preference) {
                    String title = preference.getTitle().toString();
                    Analytics.getInstance().event(TAG, title.toLowerCase());
                    // Same gating again. WidgetSetting opens only for a purchaser, and the title
                    // event is logged either way.
                    if (!IAPHelper.didPurchase(IAPHelper.IAPType.Widget)) {
                        IAPHelper.alertNeedUpgrade(context);
                        return true;
                    } else {
                        return false;
                    }
                }
            });
            pref_widget.setIntent(new Intent(context, WidgetSetting.class));
            paid_category.addPreference(pref_widget);
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // requestWindowFeature must be called before any content is set, so it runs before
        // super.onCreate and the fragment transaction.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN); // full screen
        super.onCreate(savedInstanceState);

        // replace rather than add ensures a recreated activity ends up with one settings fragment
        // in the content view instead of stacked copies.
        getFragmentManager().beginTransaction().replace(android.R.id.content, new MyPreferenceFragment()).commit();
    }

    /**
     * Required by View.OnClickListener; the body does nothing.
     */
    @Override
    public void onClick(View view) {

    }

    /**
     * Only calls the default handling, which closes the settings screen.
     */
    @Override
    public void onBackPressed() {
        super.onBackPressed();
    }
}
