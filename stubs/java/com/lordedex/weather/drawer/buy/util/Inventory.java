// Stand-in for the in-app billing service client (Google Play billing), not to be had here. It
// answers unpaid: setup succeeds, the inventory lists each queried SKU from its own small catalogue
// and holds no purchase, and a purchase flow ends in a failure result.
package com.lordedex.weather.drawer.buy.util;

import java.util.HashMap;
import java.util.Map;

public class Inventory {
    final Map<String, SkuDetails> skuMap = new HashMap<>();
    final Map<String, Purchase> purchaseMap = new HashMap<>();

    public SkuDetails getSkuDetails(String sku) { return skuMap.get(sku); }

    public Purchase getPurchase(String sku) { return purchaseMap.get(sku); }
}
