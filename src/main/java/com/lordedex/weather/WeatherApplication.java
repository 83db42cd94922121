/*
 * Order matters here. The static context and preferences are set first because later code, such as
 * the server and forecast clients, reads them. The database session in Facade.daoSession must
 * exist before the seed check and before any screen queries it.
 */
package com.lordedex.weather;

import android.app.Application;
import android.content.Context;

import com.facebook.FacebookSdk;
import com.facebook.drawee.backends.pipeline.Fresco;
import com.lordedex.weather.IAP.IAPHelper;
import com.lordedex.weather.helpers.Facade;
import com.lordedex.weather.persist.db.model.DaoMaster;
import com.lordedex.weather.persist.db.model.Frag;
import com.lordedex.weather.persist.db.model.FragDao;
import com.pixplicity.easyprefs.library.Prefs;

import java.util.Date;

/**
 * Sets up what every entry point needs, the widget's included: settings, images, the database
 * (with New York as the first location on first launch) and the upgrades on sale.
 */
public class WeatherApplication extends Application {
    /**
     * Read by ServerClient and WeatherClient for their base URLs; it is null until onCreate runs.
     */
    public static Context context;

    @Override
    public void onCreate() {
        super.onCreate();
        context = this;
        new Prefs.Builder().setContext(this).setUseDefaultSharedPreference(true).build();
        Fresco.initialize(this);
        FacebookSdk.sdkInitialize(this);

        DaoMaster.DevOpenHelper helper = new DaoMaster.DevOpenHelper(this, "weather-db");
        Facade.daoSession = new DaoMaster(helper.getWritableDb()).newSession();
        FragDao fragDao = Facade.daoSession.getFragDao();
        // Seeds only when no row has ordinal 0, which is a different check from whether the table
        // is empty.
        if (fragDao.queryBuilder().where(FragDao.Properties.Ordinal.eq(0)).count() == 0) {
            // New York's latitude, longitude and time zone.
            fragDao.insert(new Frag(null, 0, "New York", "New York, NY, USA", 40.7128, -74.0060, "America/New_York",
                    null, null, new Date(0), new Date(0), new Date(0)));
        }

        // Default upgrade data from IAPHelper, stored in Facade.
        Facade.setIAPData(IAPHelper.getDefaultData(this));
    }
}
