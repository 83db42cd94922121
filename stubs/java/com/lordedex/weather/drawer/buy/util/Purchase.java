// Stand-in for the in-app billing service client (Google Play billing), not to be had here. It
// answers unpaid: setup succeeds, the inventory lists each queried SKU from its own small catalogue
// and holds no purchase, and a purchase flow ends in a failure result.
package com.lordedex.weather.drawer.buy.util;

public class Purchase {
    private final String sku;
    private final String developerPayload;
    private final int purchaseState;

    Purchase(String sku, String developerPayload, int purchaseState) {
        this.sku = sku;
        this.developerPayload = developerPayload;
        this.purchaseState = purchaseState;
    }

    public String getSku() { return sku; }
    public String getDeveloperPayload() { return developerPayload; }
    /** 0 purchased, 1 cancelled, 2 refunded. */
    public int getPurchaseState() { return purchaseState; }

    /** The store signs nothing here. */
    public String getSignature() { return ""; }
}
