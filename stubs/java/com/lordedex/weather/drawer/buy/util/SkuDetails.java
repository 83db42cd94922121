// Stand-in for the in-app billing service client (Google Play billing), not to be had here. It
// answers unpaid: setup succeeds, the inventory lists each queried SKU from its own small catalogue
// and holds no purchase, and a purchase flow ends in a failure result.
package com.lordedex.weather.drawer.buy.util;

public class SkuDetails {
    private final String sku;
    private final String price;

    SkuDetails(String sku, String price) {
        this.sku = sku;
        this.price = price;
    }

    public String getSku() { return sku; }
    public String getPrice() { return price; }
}
