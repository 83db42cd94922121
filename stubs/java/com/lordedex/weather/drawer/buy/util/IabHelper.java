// Stand-in for the in-app billing service client (Google Play billing), not to be had here. It
// answers unpaid: setup succeeds, the inventory lists each queried SKU from its own small catalogue
// and holds no purchase, and a purchase flow ends in a failure result.
package com.lordedex.weather.drawer.buy.util;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class IabHelper {
    public static final int BILLING_RESPONSE_RESULT_OK = 0;
    public static final int BILLING_RESPONSE_RESULT_BILLING_UNAVAILABLE = 3;

    /** The store's price list. */
    static final Map<String, String> CATALOGUE = new HashMap<>();
    static {
        CATALOGUE.put("upgrade_a", "$0.99");
        CATALOGUE.put("upgrade_b", "$1.99");
        CATALOGUE.put("upgrade_c", "$2.99");
    }

    /** Purchases the account owns: none here. */
    static final Map<String, Purchase> OWNED = new HashMap<>();

    public interface OnIabSetupFinishedListener {
        void onIabSetupFinished(IabResult result);
    }

    public interface QueryInventoryFinishedListener {
        void onQueryInventoryFinished(IabResult result, Inventory inv);
    }

    public interface OnIabPurchaseFinishedListener {
        void onIabPurchaseFinished(IabResult result, Purchase info);
    }

    private final Handler main = new Handler(Looper.getMainLooper());

    public IabHelper(Context context, String base64PublicKey) { }

    public void startSetup(final OnIabSetupFinishedListener listener) {
        main.post(new Runnable() {
            @Override public void run() {
                listener.onIabSetupFinished(new IabResult(BILLING_RESPONSE_RESULT_OK, "Setup successful."));
            }
        });
    }

    public void queryInventoryAsync(boolean querySkuDetails, List<String> moreSkus, final QueryInventoryFinishedListener listener) {
        final Inventory inventory = new Inventory();
        for (String sku : moreSkus) {
            if (querySkuDetails && CATALOGUE.containsKey(sku)) inventory.skuMap.put(sku, new SkuDetails(sku, CATALOGUE.get(sku)));
            if (OWNED.containsKey(sku)) inventory.purchaseMap.put(sku, OWNED.get(sku));
        }
        main.post(new Runnable() {
            @Override public void run() {
                listener.onQueryInventoryFinished(new IabResult(BILLING_RESPONSE_RESULT_OK, "Inventory refresh successful."), inventory);
            }
        });
    }

    public void launchPurchaseFlow(Activity act, String sku, int requestCode, final OnIabPurchaseFinishedListener listener, String extraData) {
        main.post(new Runnable() {
            @Override public void run() {
                listener.onIabPurchaseFinished(new IabResult(BILLING_RESPONSE_RESULT_BILLING_UNAVAILABLE, "Billing service unavailable on device."), null);
            }
        });
    }

    /** No purchase activity is ever started, so no result is this helper's. */
    public boolean handleActivityResult(int requestCode, int resultCode, Intent data) { return false; }

    public void dispose() { }
}
