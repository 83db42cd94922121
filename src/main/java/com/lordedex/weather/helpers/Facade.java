/*
 * Holds app-wide static state: the database session, in-app purchase data, a camera helper,
 * version strings, rating dialog text, and separate location resolvers for the main screen and the
 * widget.
 */
package com.lordedex.weather.helpers;

import com.lordedex.weather.IAP.IAPModel;
import com.lordedex.weather.lib.STLocation;
import com.lordedex.weather.lib.STRater;
import com.lordedex.weather.persist.db.model.DaoSession;

import java.util.Map;

public class Facade {
    public static DaoSession daoSession;
    private static Map <String, IAPModel> iapData;
    public static CameraHelper cameraHelper = null;
    public static String versionName;
    public static String versionCode;
    public static STRater.RateCopy RateData;
    public static STLocation stLocationMain = null;
    public static STLocation stLocationWidget = null;
    public static Map<String, IAPModel> getIAPData() {
        return iapData;
    }
    /**
     * The setter is synchronized on the class and replaces the whole map reference at once.
     */
    public static synchronized void setIAPData(Map<String, IAPModel> data) {
        iapData = data;
    }
}
