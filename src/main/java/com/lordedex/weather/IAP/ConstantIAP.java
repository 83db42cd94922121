/*
 * Holds the preference keys for the three upgrade SKUs and the marker values stored under them;
 * HASHER has the same text that IABUtil inlines in payloads.
 */
package com.lordedex.weather.IAP;

public final class ConstantIAP {
    public static final String SHARED_PREFERENCES_NAMESPACE_SKU_UPGRADE_A_KEY = "test1";
    public static final String SHARED_PREFERENCES_NAMESPACE_SKU_UPGRADE_B_KEY = "testing";
    public static final String SHARED_PREFERENCES_NAMESPACE_SKU_UPGRADE_C_KEY = "3ucdsIol";
    public static final String NOT_PURCHASED= "test";
    public static final String PURCHASED = "jdlkfjl*(98dkjflsdjcjd";
    public static final String HASHER = "390j!@1$94";
}
