package com.lordedex.weather.drawer.buy.util;

import android.content.Context;

import com.lordedex.weather.IAP.Base.IABUtil;
import com.lordedex.weather.helpers.Facade;

/**
 * Test code only: makes the billing stand-in's account own upgrades, each with the payload the
 * app itself would have sent when buying it.
 */
public final class Store {
    public static void own(Context context, String... skus) {
        for (String sku : skus) {
            IabHelper.OWNED.put(sku, new Purchase(sku, IABUtil.GET_HASH_PAYLOAD(context, sku, Facade.getIAPData().get(sku)), 0));
        }
    }

    public static void clear() {
        IabHelper.OWNED.clear();
    }

    private Store() {
    }
}
