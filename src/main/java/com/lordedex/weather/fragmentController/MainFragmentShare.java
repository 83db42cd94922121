/*
 * Takes a screenshot of the current activity, lets the user pick a share target, and hands the
 * image and a quote to Facebook, Twitter, Instagram or the system chooser. shareIntent waits 500
 * ms behind a spinner, then captures and crops the root view and shows a four-item dialog. The
 * chosen index goes to startShare, which requests WRITE_EXTERNAL_STORAGE through Dexter. Once the
 * permission is granted, startShare writes the JPEG, stores its Uri in the Share and dispatches on
 * that same index. Each target first copies its text to the clipboard. One shared instance holds
 * the callback manager and ShareDialog, and both are replaced on every shareIntent call.
 */
package com.lordedex.weather.fragmentController;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Build;
import android.os.Environment;
import android.os.Handler;
import android.support.v4.content.FileProvider;
import android.util.Log;
import android.view.View;
import android.widget.Toast;

import com.facebook.CallbackManager;
import com.facebook.share.widget.ShareDialog;
import com.google.android.gms.ads.AdSize;
import com.kaopiz.kprogresshud.KProgressHUD;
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
import com.lordedex.weather.helpers.Analytics;
import com.lordedex.weather.lib.Device;
import com.lordedex.weather.lib.STRater;
import com.lordedex.weather.persist.db.model.Frag;
import com.lordedex.weather.struct.Share;
import com.thefinestartist.finestwebview.FinestWebView;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.List;

import org.greenrobot.eventbus.EventBus;

public class MainFragmentShare {

    private static MainFragmentShare instance;
    CallbackManager callbackManager;
    protected static final String TAG = "Share";
    ShareDialog shareDialog;

    /**
     * Lazily creates the single instance on the first call and returns that same object
     * afterwards, so the fields set in shareIntent carry over from one share to the next.
     */
    public static MainFragmentShare getInstance() {
        if (instance == null) {
            instance = new MainFragmentShare();
        }
        return instance;
    }

    public void shareIntent(final Activity activity, final Context context, final Frag frag, final String quote) {
        this.callbackManager = CallbackManager.Factory.create();
        // The cast means context must be an Activity, and the cast to MainActivity inside the
        // runnable narrows that to MainActivity; any other context throws ClassCastException.
        this.shareDialog = new ShareDialog((Activity) context);

        /** TAKE SCREENSHOT **/
        int SHOW_FULL_VIEW = 500; // delay to show full modal view before screenshot (ms)
        // The spinner covers the 500 ms wait and is dismissed inside the runnable just before the
        // drawing cache is read.
        final KProgressHUD hud = KProgressHUD.create(context)
                .setStyle(KProgressHUD.Style.SPIN_INDETERMINATE)
                .show();
        // A Handler built without a Looper binds to the calling thread's looper, so shareIntent
        // must be called on a thread that has one, normally the UI thread; the runnable later runs
        // on that same thread.
        Handler handler = new Handler();
        handler.postDelayed(new Runnable() {
            public void run() {
                // The true and false events bracket the capture, so subscribers can tell when the
                // view is being captured.
                EventBus.getDefault().post(new MainActivity.EVT_SHARE(true));
                final View rootView = ((MainActivity)context).findViewById(android.R.id.content).getRootView();
                // Destroying the cache before re-enabling it makes getDrawingCache render the view
                // as it is now rather than return an earlier bitmap.
                rootView.destroyDrawingCache();
                rootView.setDrawingCacheEnabled(true);
                hud.dismiss();
                Bitmap bmpTemp = rootView.getDrawingCache();
                int softBtnHeight = Device.getSoftButtonsBarHeight((Activity) context);
                // The crop height drops the soft-button bar, and also the banner for users who
                // have not bought ad removal. For example, a 1920 px root view with a 144 px bar
                // and a 150 px banner gives 1920 - 144 - 150 = 1626 px.
                int height = rootView.getHeight() - softBtnHeight;

                // no ads for purchased users
                if (!IAPHelper.didPurchase(IAPHelper.IAPType.ADS)) {
                    height -= AdSize.SMART_BANNER.getHeightInPixels(context);
                }
                // Copies the top-left region of the cached bitmap; a height of zero or less would
                // make createBitmap throw IllegalArgumentException.
                final Bitmap bmp = Bitmap.createBitmap(bmpTemp, 0, 0,
                        rootView.getWidth(), height);
                EventBus.getDefault().post(new MainActivity.EVT_SHARE(false));
                // The position of each label is the index that startShare switches on (0 Facebook,
                // 1 Twitter, 2 Instagram, 3 generic), so reordering here means reordering the
                // cases there and in checkIfAppInstalled.
                final String[] items = new String[] { "Facebook", "Twitter", "Instagram", "More..." };

                AlertDialog.Builder builder = new AlertDialog.Builder(context);
                builder.setTitle("Share to:");

                builder.setItems(items, new DialogInterface.OnClickListener() {
                    // Each tap builds a new Share from the same cropped bitmap, with the quote and
                    // city taken from this call's arguments.
                    public void onClick(DialogInterface dialog, int item) {
                        Share share = new Share();
                        share.setQuote(quote);
                        share.setCity(frag.getName());
                        share.setImageData(bmp);
                        startShare(activity, context, share, item);
                    }
                });
                AlertDialog alert = builder.create();
                alert.show();

            }
        }, SHOW_FULL_VIEW);
    }

    /**
     * Writes the bitmap as a JPEG under Pictures/HumorCast and returns a Uri other apps can read,
     * or null if writing fails. The name has minute resolution, so two saves within the same
     * minute share a file name and the second overwrites the first.
     */
    private Uri saveToDirectory(Context context, Bitmap bmp) {
        // Create an image in a publicly displayed folder on the phone.
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MMdd-HHmm");
        Calendar calendar = Calendar.getInstance();
        String currentDateandTime = sdf.format(calendar.getTime());

        String fileName = currentDateandTime + ".jpg";

        File path = new File(Environment.getExternalStoragePublicDirectory(
                Environment.DIRECTORY_PICTURES), "HumorCast");
        // The result of mkdirs is not checked; if the folder cannot be created, the
        // FileOutputStream constructor throws and the method returns null.
        path.mkdirs();
        File output = new File(path, fileName);

        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        // The whole image is compressed into memory at quality 100 before anything is written to
        // disk.
        bmp.compress(Bitmap.CompressFormat.JPEG, 100, bytes);

        // The stream is closed, and the file complete, before the Uri is handed on.
        try (FileOutputStream fo = new FileOutputStream(output)) {
            fo.write(bytes.toByteArray());
            Uri uri = null;
            // From API 24 (N) on, a file Uri handed to another app throws, so the provider's is used.
            if (Build.VERSION.SDK_INT < Build.VERSION_CODES.N) {
                 uri = Uri.fromFile(output);
            } else {
                // The authority must match a provider declared for this package with the
                // ".provider" suffix, or getUriForFile throws IllegalArgumentException, which the
                // IOException catch does not handle.
                uri = FileProvider.getUriForFile(
                        context,
                        context.getApplicationContext().getPackageName() + ".provider",
                        output);
            }
            return uri;

        } catch (IOException e) {
            e.printStackTrace();
        }

        return null;
    }

    /**
     * Replaces the primary clip with the text under the label "humorcast" and tells the user with
     * a long toast; each share method calls this before opening its target.
     */
    private void clipboard(Context context, String text) {
        ClipboardManager clipboard = (ClipboardManager)
                context.getSystemService(context.CLIPBOARD_SERVICE);
        ClipData clip = ClipData.newPlainText("humorcast", text);
        clipboard.setPrimaryClip(clip);
        Toast.makeText(context, "Quote copied to clipboard.",
                Toast.LENGTH_LONG).show();
    }

    /**
     * Runs the share for one dialog index. Saving the image and dispatching happen only in
     * onPermissionGranted, so nothing is written to disk unless the storage permission is held.
     */
    private void startShare(
            final Activity activity,
            final Context context,
            final Share share,
            final int item) {

        PermissionListener listenerMain = new PermissionListener() {
            @Override
            public void onPermissionGranted(PermissionGrantedResponse response) {
                // The image is saved before the install check, so a file is written even when the
                // chosen app turns out to be missing.
                Uri uri = saveToDirectory(context, share.getImageData());
                share.setImageUri(uri);
                // Cases 0 to 2 show an install prompt and log a Fail event when the app is absent;
                // indices outside 0 to 3 fall to the default and do nothing.
                switch(item) {
                    case 0:
                        if (checkIfAppInstalled(context, 0)) {
                            shareFacebook(context, share);
                            Analytics.getInstance().event("Share", "FB-Success");
                        } else {
                            Analytics.getInstance().event("Share", "FB-Fail");
                        }
                        break;
                    case 1:
                        if (checkIfAppInstalled(context, 1)) {
                            shareTwitter(context, share);
                            Analytics.getInstance().event("Share", "Twitter-Success");
                        } else {
                            Analytics.getInstance().event("Share", "Twitter-Fail");
                        }
                        break;
                    case 2:
                        if (checkIfAppInstalled(context, 2)) {
                            shareInstagram(context, share);
                            Analytics.getInstance().event("Share", "Insta-Success");
                        } else {
                            Analytics.getInstance().event("Share", "Insta-Fail");
                        }
                        break;
                    case 3:
                        // The generic option skips the install check, because the system chooser
                        // lists whatever apps can accept the image.
                        shareGeneric(context, share);
                        Analytics.getInstance().event("Share", "Generic-Success");
                        break;
                    default:
                }
            }

            @Override
            public void onPermissionDenied(PermissionDeniedResponse response) {
                // After a permanent denial the system will no longer ask, so the dialog offers
                // only the app's settings page or a help page. Because it cannot be cancelled, the
                // user must press one of its two buttons.
                if (response.isPermanentlyDenied()) {
                    // permission is denied permanently, we will show user a dialog message.
                    new AlertDialog.Builder(context, R.style.Theme_AppCompat_Light_Dialog_Alert)
                            .setTitle(R.string.permission_permanently_denied_share_title)
                            .setMessage(R.string.permission_permanently_denied_share_message)
                            .setPositiveButton(R.string.permission_permanently_denied_positive_btn,
                                    new DialogInterface.OnClickListener() {
                                        @Override
                                        public void onClick(DialogInterface dialog, int which) {
                                            // The "package:" Uri opens this app's details screen
                                            // in Settings; FLAG_ACTIVITY_NEW_TASK lets the intent
                                            // start even when context is not an Activity.
                                            Intent myAppSettings = new Intent(android.provider.Settings.ACTION_APPLICATION_DETAILS_SETTINGS, Uri.parse("package:" +context.getPackageName()));
                                            myAppSettings.addCategory(Intent.CATEGORY_DEFAULT);
                                            myAppSettings.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                                            context.startActivity(myAppSettings);
                                        }
                                    })
                            .setNegativeButton(R.string.permission_permanently_denied_negative_btn,
                                    new DialogInterface.OnClickListener() {
                                        @Override
                                        public void onClick(DialogInterface dialog, int which) {
                                            new FinestWebView.Builder(context)
                                                    .show(R.string.website_help_permission);
                                        }
                                    })
                            .setCancelable(false)
                            .create()
                            .show();
                } else {
                    // permission denied, but not permanently.
                    new AlertDialog.Builder(context, R.style.Theme_AppCompat_Light_Dialog_Alert)
                            .setTitle(R.string.permission_denied_share_title)
                            .setMessage(R.string.permission_denied_share_message)
                            .setPositiveButton(R.string.permission_denied_positive_btn,
                                    new DialogInterface.OnClickListener() {
                                        @Override
                                        public void onClick(DialogInterface dialog, int which) {

                                        }
                                    })
                            .setCancelable(false)
                            .create()
                            .show();
                }
            }

            @Override
            public void onPermissionRationaleShouldBeShown(PermissionRequest permission, PermissionToken token) {
                // Continues the request without showing a rationale of its own, so the system
                // permission prompt appears straight away.
                token.continuePermissionRequest();
            }
        };

        // Dexter reports its own failures to the error listener, which only logs them; no share
        // takes place in that case.
        Dexter.withActivity(activity)
                .withPermission(Manifest.permission.WRITE_EXTERNAL_STORAGE)
                .withListener(listenerMain).withErrorListener(new PermissionRequestErrorListener() {
            @Override
            public void onError(DexterError error) {
                Log.e("Dexter", "There was an error: " + error.toString());
            }
        }).check();

    }

    /**
     * Copies the Facebook text to the clipboard and leaves the actual posting to whichever
     * subscriber handles EVT_SHARE_FB; unlike the other targets, no rating prompt follows.
     */
    private void shareFacebook(
            Context context,
            Share share) {

        String text = share.getFacebookText();

        clipboard(context, text);

        EventBus.getDefault().post(new MainActivity.EVT_SHARE_FB(share));
    }

    private void shareTwitter(
            Context context,
            Share share) {

        String text = share.getTwitterText();
        clipboard(context, text);

        // Combines the image stream and the text in one ACTION_SEND intent; the read-permission
        // flag lets the receiving app open the provider Uri.
        Intent tweetIntent = new Intent(Intent.ACTION_SEND);
        tweetIntent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
        tweetIntent.putExtra(Intent.EXTRA_STREAM, share.getImageUri());
        tweetIntent.putExtra(Intent.EXTRA_TEXT, text);
        tweetIntent.setType("text/plain");

        PackageManager packManager = context.getPackageManager();
        // Searches all matching handlers and makes the intent explicit for the first one whose
        // package starts with "com.twitter.android". If none match, nothing is launched and no
        // rating prompt appears.
        List<ResolveInfo> resolvedInfoList = packManager.queryIntentActivities(tweetIntent, PackageManager.MATCH_DEFAULT_ONLY);

        boolean resolved = false;
        for(android.content.pm.ResolveInfo resolveInfo : resolvedInfoList){
            if(resolveInfo.activityInfo.packageName.startsWith("com.twitter.android")){
                tweetIntent.setClassName(
                        resolveInfo.activityInfo.packageName,
                        resolveInfo.activityInfo.name );
                resolved = true;
                break;
            }
        }
        if(resolved){
            // The rating prompt follows only a launch that actually happened, and only if STRater
            // reports it is due.
            context.startActivity(tweetIntent);

            // ask for rating
            STRater rater = new STRater(context);
            if (rater.shouldPrompt()) {
                rater.showPrompt();
            }
        }

    }

    private void shareInstagram(
            Context context,
            Share share) {

        String text = share.getInstagramText();
        clipboard(context, text);

        Intent shareIntent = new Intent(Intent.ACTION_SEND);
        shareIntent.setType("image/*");
        shareIntent.putExtra(Intent.EXTRA_STREAM, share.getImageUri());
        // setPackage limits the chooser to Instagram's activities, while createChooser still wraps
        // the intent in the system picker.
        shareIntent.setPackage("com.instagram.android");

        context.startActivity(Intent.createChooser(shareIntent, "Share Image"));

        // ask for rating
        STRater rater = new STRater(context);
        if (rater.shouldPrompt()) {
            rater.showPrompt();
        }
    }

    private void shareGeneric(
            Context context,
            Share share) {

        String text = share.getGenericText();
        clipboard(context, text);

        Intent shareIntent = new Intent();
        shareIntent.setAction(Intent.ACTION_SEND);
        shareIntent.setType("image/*");
        // Without this flag the receiving app could not read a FileProvider Uri returned by
        // saveToDirectory.
        shareIntent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
        shareIntent.putExtra(Intent.EXTRA_STREAM, share.getImageUri());

        context.startActivity(Intent.createChooser(shareIntent, "Share Image"));

        // ask for rating
        STRater rater = new STRater(context);
        if (rater.shouldPrompt()) {
            rater.showPrompt();
        }

    }

    /**
     * uri holds a package name. getPackageInfo throws NameNotFoundException when no package has
     * that name, and that exception is the only signal of absence used here.
     */
    private boolean appInstalledOrNot(Context context, String uri) {
        PackageManager packageManager = context.getPackageManager();
        boolean app_installed;
        try {
            packageManager.getPackageInfo(uri, PackageManager.GET_ACTIVITIES);
            app_installed = true;
        }
        catch (PackageManager.NameNotFoundException e) {
            app_installed = false;
        }
        return app_installed;
    }

    /**
     * Maps indices 0 to 2 to package names. Any other index returns true at once, so items[index]
     * is read only for 0 to 2 and cannot go out of range. For example, index 1 without Twitter
     * installed shows "Please install and/or login to Twitter to share to Twitter." and returns
     * false.
     */
    private boolean checkIfAppInstalled(Context context, int index) {
        boolean isInstalled = true;
        final String[] items = new String[] { "Facebook", "Twitter", "Instagram" };

        switch(index) {
            case 0:
                isInstalled = appInstalledOrNot(context, "com.facebook.katana");
                break;
            case 1:
                isInstalled = appInstalledOrNot(context, "com.twitter.android");
                break;
            case 2:
                isInstalled = appInstalledOrNot(context, "com.instagram.android");
                break;
            default:
                return true;
        }

        if (!isInstalled) {
            AlertDialog.Builder builder = new AlertDialog.Builder(context);
            builder.setTitle("HumorCast");
            builder.setMessage("Please install and/or login to " + items[index] + " to share to " + items[index] + ".");
            AlertDialog alert = builder.create();
            alert.show();
            return false;
        }

        return true;
    }



}
