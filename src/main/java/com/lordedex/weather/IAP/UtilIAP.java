/*
 * Holds the in-app purchase catalog and the stored purchase flags that gate premium features.
 * getDataSet lists the two products and their SKUs. GET_HASH_PAYLOAD and VERIFY_DEV_PAYLOAD build
 * and check a SHA-256 hex digest over a product's arbitrary value, a string resource and its SKU.
 * setPurchased writes a marker string under a per-SKU preference key, and getPurchased compares
 * against that marker for the didPurchase checks, which also return true whenever
 * Constants.DEV_TESTING is set. The remaining methods show one-button dialogs.
 */
package com.lordedex.weather.IAP;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;

import com.lordedex.weather.Constants;
import com.lordedex.weather.R;
import com.lordedex.weather.drawer.buy.util.Purchase;

import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.ArrayList;
import java.util.List;

public class UtilIAP {


    /**
     * Builds a new list on each call, with two entries in display order. The SKUs "upgrade_a" and
     * "upgrade_b" must match the switch cases in setPurchased and getPurchased, or flags for those
     * products are never written or read.
     */
    public static List<IAPModel> getDataSet() {
        List result = new ArrayList<IAPModel>();
        IAPModel dataView = new IAPModel();

        dataView.setTitle("Fun");
        dataView.setSubtitle("VIP Access to more than 600+ Premium Quotes and 100+ Premium Backgrounds!");
        dataView.setSKU("upgrade_a");
        result.add(dataView);

        dataView = new IAPModel();
        dataView.setTitle("Super User");
        dataView.setSubtitle("Access to the super handy widget!");
        dataView.setSKU("upgrade_b");
        result.add(dataView);

        return result;
    }

    /**
     * Passed to the IabHelper constructor by VersionManager when billing setup starts.
     */
    public static String getKey() {
        return "YOUR_BASE64_ENCODED_PUBLIC_KEY";
    }

    /**
     * Returns the lowercase hex of the SHA-256 digest of val's bytes in the platform default
     * charset, always 64 characters. A null val throws inside the try before the buffer exists,
     * and that exception is caught, so the method returns null.
     */
    private static String SHA_GEN(String val) {
        StringBuffer sb = null;
        try {
            MessageDigest md = MessageDigest.getInstance("SHA-256");
            md.update(val.getBytes());
            byte byteData[] = md.digest();

            sb = new StringBuffer();
            for (int i = 0; i < byteData.length; i++) {
                // Masking with 0xff turns a negative byte such as -1 into "ff" instead of a
                // sign-extended "ffffffff". A value such as 0x0a gives "a" and gets a leading
                // zero, so every byte adds exactly two characters.
                String hex = Integer.toHexString(0xff & byteData[i]);
                if (hex.length() == 1) sb.append('0');
                sb.append(hex);
            }
        } catch (NoSuchAlgorithmException ex) {
        } catch (Exception er) {
        }
        return sb != null ? sb.toString() : null;
    }

    /**
     * Digests the concatenation of arb, the hash string resource, arb again, then the SKU, the
     * first literal, the SKU again and the second literal. A null arbitrary value is concatenated
     * as the text "null". VERIFY_HASH_PAYLOAD rebuilds the same string in the same order, so both
     * must change together. Returns null only when SHA_GEN does.
     */
    public static String GET_HASH_PAYLOAD(Context context, IAPModel IAPModel) {
        String SKU = IAPModel.getSKU();
        String pay = "";
        String arb = IAPModel.getArbitrary();

        pay = arb + context.getString(R.string.hash) + arb +
                SKU + "390j!@1$94" + SKU + "3803!!3";

        String hash = SHA_GEN(pay);

        if (hash != null) {
            return hash;
        } else {
            return null;
        }
    }

    /**
     * Returns the strings "true" or "false" rather than a boolean. A null hashPayload throws
     * NullPointerException because equals is called on it.
     */
    private static String VERIFY_HASH_PAYLOAD(Context context, IAPModel IAPModel, String
            hashPayload) {
        String SKU = IAPModel.getSKU();
        String arb = IAPModel.getArbitrary();

        String pay = "";
        // rebuild the payload the same way GET_HASH_PAYLOAD does
        pay = arb + context.getString(R.string.hash) + arb +
                SKU + "390j!@1$94" + SKU + "3803!!3";

        String hash = SHA_GEN(pay);

        if (hashPayload.equals(hash)) {
            return "true";
        } else {
            return "false";
        }
    }

    /**
     * Checks the developer payload carried by a purchase against the digest rebuilt for that
     * product. VersionManager stores the result as the product's purchase flag.
     */
    public static boolean VERIFY_DEV_PAYLOAD(Context context, IAPModel IAPModel, String devPayload) {
        return VERIFY_HASH_PAYLOAD(context, IAPModel, devPayload).equals("true");
    }

    /**
     * Maps each SKU to its own file and key: upgrade_a uses "test1" in the "version" file, and
     * upgrade_b uses "testing" in the default preferences. Unknown SKUs return without writing.
     * False stores "test", which is also what getPurchased reads when the key is absent.
     */
    public static void setPurchased(Context context, String SKU, boolean value) {
        SharedPreferences preferenceDefaultSharedPreferences;
        String key;

        switch (SKU) {
            case "upgrade_a":
                preferenceDefaultSharedPreferences = context.getSharedPreferences("version", 0);
                key = "test1";
                break;
            case "upgrade_b":
                preferenceDefaultSharedPreferences = PreferenceManager.getDefaultSharedPreferences(context);
                key = "testing";
                break;
            default:
                return;
        }

        SharedPreferences.Editor preferencesEditor = preferenceDefaultSharedPreferences.edit();

        if (value) {
            preferencesEditor.putString(key, "jdlkfjl*(98dkjflsdjcjd");
        } else {
            preferencesEditor.putString(key, "test");
        }

        // commit writes synchronously, so a getPurchased call right after it sees the new value.
        preferencesEditor.commit();
    }

    /**
     * Reads the same file and key that setPurchased writes for the SKU. A missing key reads as
     * "test", so an unwritten flag counts as not purchased, and unknown SKUs return false.
     */
    private static boolean getPurchased(Context context, String SKU) {
        SharedPreferences preferenceDefaultSharedPreferences;
        String key;
        String result;

        switch (SKU) {
            case "upgrade_a":
                preferenceDefaultSharedPreferences = context.getSharedPreferences("version", 0);
                key = "test1";
                result = preferenceDefaultSharedPreferences.getString(key, "test");
                break;
            case "upgrade_b":
                preferenceDefaultSharedPreferences = PreferenceManager.getDefaultSharedPreferences(context);
                key = "testing";
                result = preferenceDefaultSharedPreferences.getString(key, "test");
                break;
            default:
                return false;
        }

        return result.equals("jdlkfjl*(98dkjflsdjcjd");
    }

    /**
     * The quote/background and camera checks depend on upgrade_a, while the location, widget and
     * voice checks below depend on upgrade_b.
     */
    public static boolean didPurchaseQuoteBG(Context context) {
        return getPurchased(context, "upgrade_a") || Constants.DEV_TESTING;
    }

    public static boolean didPurchaseCamera(Context context) {
        return getPurchased(context, "upgrade_a") || Constants.DEV_TESTING;
    }

    public static boolean didPurchaseLocation(Context context) {
        return getPurchased(context, "upgrade_b") || Constants.DEV_TESTING;
    }

    public static boolean didPurchaseWidget(Context context) {
        return getPurchased(context, "upgrade_b") || Constants.DEV_TESTING;
    }

    public static boolean didPurchaseVoice(Context context) {
        return getPurchased(context, "upgrade_b") || Constants.DEV_TESTING;
    }


    // returns the purchase signature
    private static String getString(Purchase p, String dataname) {
        return p.getSignature();
    }

    /**
     * Identifies the feature that needs an upgrade when alertNeedUpgrade is called.
     */
    public enum IAPType {
        Camera, Location, Widget, Voice
    }

    /**
     * Only Voice assigns a message; the other types leave it as the empty string before the dialog
     * is built.
     */
    public static void alertNeedUpgrade(Context context, IAPType type) {
        String message = "";

        switch (type) {
            case Camera:
                break;
            case Location:
                break;
            case Widget:
                break;
            case Voice:
                message = "Please upgrade to Super User to use this feature.";
                break;
        }

        AlertDialog.Builder bld = new AlertDialog.Builder(context);
        bld.setMessage(message);
        bld.setNeutralButton(context.getString(R.string.okay), new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
            }
        });
        AlertDialog fd = bld.create();
        fd.show();
    }

    /**
     * complain and praise differ only in using a positive versus a neutral button; both show the
     * message with one okay button that dismisses the dialog.
     */
    public static void complain(Context context, String message) {
        AlertDialog.Builder bld = new AlertDialog.Builder(context);
        bld.setMessage(message);
        bld.setPositiveButton(context.getString(R.string.okay), new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
            }
        });
        AlertDialog fd = bld.create();
        fd.show();
    }

    public static void praise(Context context, String message) {
        AlertDialog.Builder bld = new AlertDialog.Builder(context);
        bld.setMessage(message);
        bld.setNeutralButton(context.getString(R.string.okay), new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
            }
        });

        AlertDialog fd = bld.create();
        fd.show();
    }


}
