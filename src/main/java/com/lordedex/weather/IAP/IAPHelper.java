/*
 * Tracks which upgrades the user owns and which features they unlock. startFlow runs billing setup
 * through IABHelper, copies store prices into the model map held by Facade, verifies each SKU's
 * purchase payload and saves the outcome as marker strings in preferences. Feature checks later
 * read only those preferences through didPurchase, and the C SKU unlocks everything. When any
 * upgrade is owned, widgets are refreshed, and outside app launch an upgrade event is also posted
 * on the EventBus.
 */
package com.lordedex.weather.IAP;

import android.appwidget.AppWidgetManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.util.Pair;

import bolts.Continuation;
import bolts.Task;

import com.pixplicity.easyprefs.library.Prefs;
import com.lordedex.weather.Constants;
import com.lordedex.weather.IAP.Base.IABHelper;
import com.lordedex.weather.IAP.Base.IABUtil;
import com.lordedex.weather.MainActivity;
import com.lordedex.weather.R;
import com.lordedex.weather.drawer.buy.util.IabHelper;
import com.lordedex.weather.drawer.buy.util.Inventory;
import com.lordedex.weather.drawer.buy.util.Purchase;
import com.lordedex.weather.helpers.Facade;
import com.lordedex.weather.lib.STAlert;
import com.lordedex.weather.widget.WidgetDefaultProvider;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.Map;

import org.greenrobot.eventbus.EventBus;

public class IAPHelper {

    /**
     * These store product ids are also the keys of the model map and the switch cases that pick
     * preference keys.
     */
    public interface SKU {
        String A = "upgrade_a";
        String B = "upgrade_b";
        String C = "upgrade_c";
    }

    /**
     * Titles are fixed text, details come from string arrays, and prices start empty.
     */
    public static Map<String, IAPModel> getDefaultData(Context context) {
        Map<String, IAPModel> data = new HashMap<>();
        IAPModel a = new IAPModel();
        a.setSKU(SKU.A);
        a.setTitle("Fun");
        a.setDetails(Arrays.asList(context.getResources().getStringArray(R.array.iap_fun)));
        a.setImages(new ArrayList<>(Arrays.asList(
                R.drawable.iap_a_1,
                R.drawable.iap_a_2,
                R.drawable.iap_a_3,
                R.drawable.iap_a_4
        )));
        a.setPrice("");
        data.put(SKU.A, a);
        IAPModel b = new IAPModel();
        b.setSKU(SKU.B);
        b.setTitle("Super User");
        b.setDetails(Arrays.asList(context.getResources().getStringArray(R.array.iap_superuser)));
        b.setImages(new ArrayList<>(Arrays.asList(
                R.drawable.iap_b_1,
                R.drawable.iap_b_2,
                R.drawable.iap_b_3,
                R.drawable.iap_b_4,
                R.drawable.iap_b_5
        )));
        b.setPrice("");
        data.put(SKU.B, b);
        IAPModel c = new IAPModel();
        c.setSKU(SKU.C);
        c.setTitle("Ultimate");
        c.setDetails(Arrays.asList(context.getResources().getStringArray(R.array.iap_ultimate)));
        // The Ultimate gallery reuses three A images and four B images, and adds one of its own.
        c.setImages(new ArrayList<>(Arrays.asList(
                R.drawable.iap_a_1,
                R.drawable.iap_a_2,
                R.drawable.iap_a_3,
                R.drawable.iap_b_1,
                R.drawable.iap_b_2,
                R.drawable.iap_b_3,
                R.drawable.iap_b_4,
                R.drawable.iap_c_1
        )));
        c.setPrice("");
        data.put(SKU.C, c);
        return data;
    }

    /**
     * Any other SKU returns without writing anything; false is stored as the NOT_PURCHASED marker
     * rather than as a removed key.
     */
    public static void setPurchasedPreference(String sku, boolean isPurchased) {
        String key;
        String value;
        switch (sku) {
            case SKU.A:
                key = ConstantIAP.SHARED_PREFERENCES_NAMESPACE_SKU_UPGRADE_A_KEY;
                break;
            case SKU.B:
                key = ConstantIAP.SHARED_PREFERENCES_NAMESPACE_SKU_UPGRADE_B_KEY;
                break;
            case SKU.C:
                key = ConstantIAP.SHARED_PREFERENCES_NAMESPACE_SKU_UPGRADE_C_KEY;
                break;
            default:
                return;
        }
        if (isPurchased) {
            value = ConstantIAP.PURCHASED;
        } else {
            value = ConstantIAP.NOT_PURCHASED;
        }
        Prefs.putString(key, value);
    }

    /**
     * A missing key falls back to NOT_PURCHASED, so only a stored value exactly equal to PURCHASED
     * gives true; an unknown SKU returns false.
     */
    public static boolean getPurchasedPreference(String sku) {
        boolean isPurchased = false;
        String key;
        String value;
        switch (sku) {
            case SKU.A:
                key = ConstantIAP.SHARED_PREFERENCES_NAMESPACE_SKU_UPGRADE_A_KEY;
                value = Prefs.getString(key, ConstantIAP.NOT_PURCHASED);
                break;
            case SKU.B:
                key = ConstantIAP.SHARED_PREFERENCES_NAMESPACE_SKU_UPGRADE_B_KEY;
                value = Prefs.getString(key, ConstantIAP.NOT_PURCHASED);
                break;
            case SKU.C:
                key = ConstantIAP.SHARED_PREFERENCES_NAMESPACE_SKU_UPGRADE_C_KEY;
                value = Prefs.getString(key, ConstantIAP.NOT_PURCHASED);
                break;
            default:
                return isPurchased;
        }
        if (value.equals(ConstantIAP.PURCHASED)) {
            isPurchased = true;
        } else {
            isPurchased = false;
        }
        return isPurchased;
    }

    /**
     * Sends an explicit update broadcast to WidgetDefaultProvider carrying all its current widget
     * ids, so that each instance redraws.
     */
    public static void updatePurchaseWidget(Context context) {
        Intent intent = new Intent(context, WidgetDefaultProvider.class);
        intent.setAction(AppWidgetManager.ACTION_APPWIDGET_UPDATE);
        AppWidgetManager appWidgetManager = AppWidgetManager.getInstance(context);
        int[] ids = appWidgetManager.getAppWidgetIds(new ComponentName(context, WidgetDefaultProvider.class));
        intent.putExtra(AppWidgetManager.EXTRA_APPWIDGET_IDS, ids);
        context.sendBroadcast(intent);
    }

    /**
     * On app launch only the widgets refresh; otherwise an EVT_UPGRADE event is posted as well.
     */
    public static void updatePurchaseFeatures(Context context,  boolean isAppLaunch) {
        updatePurchaseWidget(context);
        if (!isAppLaunch) {
            EventBus.getDefault().post(new MainActivity.EVT_UPGRADE());
        }
    }

    public enum IAPType {
        TextColor,
        Camera,
        Location,
        Widget,
        Voice,
        QuoteBG,
        ADS
    }

    /**
     * Owning C unlocks every type. Otherwise A covers TextColor, Camera and QuoteBG, B covers
     * Location, Widget and Voice, and ADS needs A or B. For example, with only B owned, Camera
     * gives false and ADS gives true. When Constants.DEV_TESTING is true, every type returns
     * false.
     */
    public static boolean didPurchase(IAPType type) {
        boolean canUse = false;
        if (!Constants.DEV_TESTING) {
            if (getPurchasedPreference(SKU.C)) {
                canUse = true;
            } else {
                switch (type) {
                    case TextColor:
                        canUse = getPurchasedPreference(SKU.A);
                        break;
                    case Camera:
                        canUse = getPurchasedPreference(SKU.A);
                        break;
                    case Location:
                        canUse = getPurchasedPreference(SKU.B);
                        break;
                    case Widget:
                        canUse = getPurchasedPreference(SKU.B);
                        break;
                    case Voice:
                        canUse = getPurchasedPreference(SKU.B);
                        break;
                    case QuoteBG:
                        canUse = getPurchasedPreference(SKU.A);
                        break;
                    case ADS:
                        canUse = getPurchasedPreference(SKU.A) || getPurchasedPreference(SKU.B);
                        break;
                }
            }
        }
        return canUse;
    }

    public static void alertNeedUpgrade(Context context) {
        STAlert.dialog(context, "Please upgrade to use this feature.");
    }

    public enum Source {
        PURCHASE
    }

    /**
     * A null purchase gives false; otherwise the developer payload must match the hash that
     * IABUtil derives from the SKU and the model's arbitrary string.
     */
    private static boolean checkPurchase(Purchase purchase, IAPModel iap, Source source) {
        boolean isPurchased = false;
        if (purchase != null) {
            if (purchase.getPurchaseState() == 1 || purchase.getPurchaseState() == 2) { //refunded or cancelled
                isPurchased = false;
            } else {
                isPurchased = IABUtil.VERIFY_DEV_PAYLOAD(purchase.getSku(), iap, purchase.getDeveloperPayload());
            }
        }
        return isPurchased;
    }

    /**
     * Runs billing setup and, once its task finishes, syncs prices and ownership into app state.
     * The same helper and inventory pair is passed on, so the caller can keep using the helper.
     */
    public static Task<Pair<IabHelper, Inventory>> startFlow(Context context, final Source source, final boolean isAppLaunch) {
        IABHelper iab = new IABHelper(context);
        return iab.start().continueWith(new Continuation<Pair<IabHelper, Inventory>, Pair<IabHelper, Inventory>>() {
            @Override
            public Pair<IabHelper, Inventory> then(Task<Pair<IabHelper, Inventory>> task) throws Exception {
                Inventory inventory = task.getResult().second;

                Map<String, IAPModel> data = Facade.getIAPData();

                // Each SKU needs details in the inventory and a model in Facade's map, or these
                // lines throw.
                data.get(SKU.A).setPrice(inventory.getSkuDetails(SKU.A).getPrice());
                data.get(SKU.B).setPrice(inventory.getSkuDetails(SKU.B).getPrice());
                data.get(SKU.C).setPrice(inventory.getSkuDetails(SKU.C).getPrice());

                boolean purchaseA = checkPurchase(inventory.getPurchase(SKU.A), data.get(SKU.A), source);
                boolean purchaseB = checkPurchase(inventory.getPurchase(SKU.B), data.get(SKU.B), source);
                boolean purchaseC = checkPurchase(inventory.getPurchase(SKU.C), data.get(SKU.C), source);

                // Every SKU is written on each run, so one that is no longer found or verified is
                // reset to not purchased.
                setPurchasedPreference(SKU.A, purchaseA);
                setPurchasedPreference(SKU.B, purchaseB);
                setPurchasedPreference(SKU.C, purchaseC);

                Facade.setIAPData(data);

                // Nothing is refreshed when all three are unowned, even if one was owned before
                // this run.
                if (purchaseA || purchaseB || purchaseC) {
                    updatePurchaseFeatures(context, isAppLaunch);
                }

                return task.getResult();
            }
        });
    }

}
