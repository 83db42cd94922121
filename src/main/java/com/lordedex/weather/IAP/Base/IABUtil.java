/*
 * Builds and checks developer payloads for purchases, each one a SHA-256 hex digest over the SKU,
 * a model's arbitrary string and fixed text. GET_HASH_PAYLOAD creates a payload, and
 * VERIFY_DEV_PAYLOAD recomputes the digest and compares it with a given one.
 */
package com.lordedex.weather.IAP.Base;

import android.content.Context;

import com.lordedex.weather.IAP.IAPModel;
import com.lordedex.weather.R;

import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

public class IABUtil {
    private static String hash = "390fujidslj93";

    public static String getKey() {
        // Base64-encoded Play licensing public key
        String keyStae = "YOUR_BASE64_ENCODED_PUBLIC_KEY";
        return keyStae;
    }

    /**
     * Returns the lowercase hex of the SHA-256 digest, which is 64 characters for its 32 bytes, or
     * null if hashing throws.
     */
    private static String SHA_GEN(String payload) {
        String hash = null;
        try {
            MessageDigest digest = MessageDigest.getInstance("SHA-256");
            digest.update(payload.getBytes());
            byte messageDigest[] = digest.digest();

            StringBuffer MD5Hash = new StringBuffer();
            for (int i = 0; i < messageDigest.length; i++) {
                // Masking with 0xFF turns a negative byte into 0..255, so byte -1 gives "ff"; a
                // single digit such as "a" for 10 gets a leading zero below.
                String h = Integer.toHexString(0xFF & messageDigest[i]);
                if (h.length() == 1) {
                    MD5Hash.append('0');
                }
                MD5Hash.append(h);
            }
            hash = MD5Hash.toString();
        } catch (NoSuchAlgorithmException e) {

        } catch (Exception e) {

        }
        return hash;
    }

    public static String GET_HASH_PAYLOAD(Context context, String sku, IAPModel iap) {
        String mHash;
        String a;
        String b;

        a = iap.getArbitrary(); //arbitrary characters (a)
        b = context.getString(R.string.hash); //hash string (b)
        // The layout is a, b, a, SKU, fixed text, SKU, fixed text.
        mHash = a + b + a + sku + "390j!@1$94" + sku + "3803!!3";

        mHash = SHA_GEN(mHash);

        if (mHash == null) {
            mHash = null;
        }

        return mHash;
    }

    private static String VERIFY_HASH_PAYLOAD(String sku, IAPModel iap, String hash2) {
        String mHash;
        String a;

        a = iap.getArbitrary(); //arbitrary characters (a)
        // Rebuilds the same layout, but takes the middle part from the class field hash.
        mHash = a + hash + a + sku + "390j!@1$94" + sku + "3803!!3";

        mHash = SHA_GEN(mHash);

        // hash2 must not be null, since equals is called on it.
        if (hash2.equals(mHash)) {
            mHash = "true";
        } else {
            mHash = "false";
        }
        return mHash;
    }

    public static boolean VERIFY_DEV_PAYLOAD(String sku, IAPModel iap, String payload) {
        return IABUtil.VERIFY_HASH_PAYLOAD(sku, iap, payload).equals("true");
    }

}
