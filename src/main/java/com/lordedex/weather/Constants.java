package com.lordedex.weather;

public class Constants {
    /**
     * Off in every build: IAPHelper.didPurchase grants no feature while it is on.
     */
    public static final boolean DEV_TESTING = false;

    /**
     * Asset path of the font the weather icons are drawn with.
     */
    public static final String weatherFontPath = "fonts/weathericons.ttf";
}
