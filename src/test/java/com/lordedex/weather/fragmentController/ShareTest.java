/*
 * Robolectric tests of the main screen's share button and its "Share to:" list. `share` taps the
 * button and picks a list entry by position. Entry 3 saves a cropped screenshot to the public
 * pictures folder, passes it through the file provider in a chooser, copies text to the clipboard
 * and, at most once in 48 hours, asks for a rating. Entry 1 asks for an app that is not installed,
 * and entry 0 starts its app's activity once that package is installed. A denied storage
 * permission ends in a permission dialog. Native graphics mode gives the screenshot real pixel
 * sizes.
 */
package com.lordedex.weather.fragmentController;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.AlertDialog;
import android.app.Application;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Environment;
import android.view.View;

import com.google.android.gms.ads.AdSize;
import com.lordedex.weather.Host;
import com.lordedex.weather.MainActivity;
import com.lordedex.weather.R;
import com.lordedex.weather.WeatherApplication;
import com.lordedex.weather.persist.SharedPreference;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;

import android.support.v4.content.FileProvider;

import java.lang.reflect.Field;

import java.io.File;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class ShareTest {
    /**
     * Permissions, installed packages and starts made from the application context are all set or
     * read through this one application.
     */
    private final Application app = (Application) WeatherApplication.context;
    private MainActivity activity;

    @Before
    public void setUp() throws Exception {
        // the host's storage as a device lays it out: public folders inside external storage,
        // and a file provider that reads its paths afresh in each run of the app
        ShadowEnvironment.setExternalStoragePublicDirectory(Environment.getExternalStorageDirectory().toPath());
        Field cache = FileProvider.class.getDeclaredField("sCache");
        cache.setAccessible(true);
        ((java.util.Map<?, ?>) cache.get(null)).clear();
        SharedPreference.setDidOnboarding(true);
        // Write access is granted for each test; the denial test revokes it itself.
        shadowOf(app).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        activity = Host.launch();
    }

    @After
    public void tearDown() {
        Host.close();
    }

    /** Taps share and picks a target from the "Share to:" list. */
    private void share(int target) throws Exception {
        // The dialog showing before the tap is recorded so that `nextDialog` waits for a newer
        // one, the share list.
        android.app.Dialog shown = ShadowDialog.getLatestDialog();
        activity.findViewById(R.id.btn_share).performClick();
        AlertDialog targets = Host.nextDialog(shown);
        assertEquals("Share to:", shadowOf(targets).getTitle().toString());
        // The menu button stays visible while the share list is open.
        assertEquals(View.VISIBLE, activity.findViewById(R.id.btn_menu).getVisibility());
        shadowOf(targets).clickOnItem(target);
        // The short run lets the chosen entry finish its work before the test reads starts, files
        // or dialogs.
        Host.run(300);
    }

    private String clipboard() {
        // The text is read from the primary clip's first item; with nothing copied,
        // `getPrimaryClip` gives nothing to read and the call throws.
        return ((ClipboardManager) activity.getSystemService(Context.CLIPBOARD_SERVICE)).getPrimaryClip().getItemAt(0).getText().toString();
    }

    private static android.graphics.Bitmap decode(File file) throws Exception {
        byte[] bytes = java.nio.file.Files.readAllBytes(file.toPath());
        // The saved file is decoded from its bytes so its real pixel height can be checked.
        return BitmapFactory.decodeByteArray(bytes, 0, bytes.length);
    }

    private static String lastMessage() {
        return shadowOf((AlertDialog) ShadowDialog.getLatestDialog()).getMessage().toString();
    }

    @Test
    public void moreSavesTheCroppedScreenshotHandsItOnAndAsksForARatingOnlyEvery48Hours() throws Exception {
        share(3);
        Intent chooser = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        Uri image = send.getParcelableExtra(Intent.EXTRA_STREAM);
        // The shared stream is a content URI from the app's file provider authority, not a raw
        // file path.
        assertEquals("com.lordedex.weather.provider", image.getAuthority());
        File[] saved = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES), "HumorCast").listFiles();
        // Exactly one screenshot is saved for a single share.
        assertEquals(1, saved.length);
        View root = activity.findViewById(android.R.id.content).getRootView();
        // The saved height is the root view's height minus one smart banner's height for this
        // activity, so the ad strip is cropped off.
        assertEquals(root.getHeight() - AdSize.SMART_BANNER.getHeightInPixels(activity),
                decode(saved[0]).getHeight());
        assertTrue(clipboard().length() > 0);

        // The rating question comes as a new dialog after the share finishes.
        Host.nextDialog(ShadowDialog.getLatestDialog());
        assertEquals("Are you enjoying HumorCast?", lastMessage());

        share(3);
        // After a second share and a long wait, the latest dialog is still the share list, so no
        // new rating prompt appeared.
        Host.run(5500);
        AlertDialog last = (AlertDialog) ShadowDialog.getLatestDialog();
        assertEquals("no second prompt within 48 hours", "Share to:", shadowOf(last).getTitle().toString());
    }

    @Test
    public void uninstalledAppIsAskedForAndAnInstalledOneGetsTheShare() throws Exception {
        share(1);
        // Entry 1's app is not installed, so the share stops at this message.
        assertEquals("Please install and/or login to Twitter to share to Twitter.", lastMessage());

        PackageInfo facebook = new PackageInfo();
        facebook.packageName = "com.facebook.katana";
        // Installing the package the first entry needs turns that share into an activity start in
        // that package.
        shadowOf(app.getPackageManager()).installPackage(facebook);
        share(0);
        Intent started = shadowOf(activity).getNextStartedActivity();
        assertEquals("com.facebook.FacebookActivity", started.getComponent().getClassName());
        assertTrue(clipboard().length() > 0);
    }

    @Test
    public void deniedStoragePermissionShowsItsDialog() throws Exception {
        shadowOf(app).denyPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        share(3);
        // The permission request shows up as an activity started from the application, and the
        // test reads it as Dexter's request screen.
        com.karumi.dexter.DexterActivity prompt = Host.startNext(app);
        // The denial is delivered by hand; request code 42 is only passed through by the test.
        prompt.onRequestPermissionsResult(42, new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE},
                new int[]{android.content.pm.PackageManager.PERMISSION_DENIED});
        Host.run(300);
        String title = shadowOf((AlertDialog) ShadowDialog.getLatestDialog()).getTitle().toString();
        // Either title is accepted, because the dialog may treat the denial as permanent or not.
        assertTrue(title, title.equals(activity.getString(R.string.permission_permanently_denied_share_title))
                || title.equals(activity.getString(R.string.permission_denied_share_title)));
    }
}
