/*
 * Runs one-time data and purchase migrations, each guarded by a marker key in the "version"
 * preferences. upgrade is the only public entry and calls upgrade4. upgrade4 resets both purchase
 * flags, starts billing setup on a new thread, seeds a default location row at ordinal 0 if none
 * exists, and schedules the background job. After setup succeeds, the inventory query reports
 * owned products to mGotInventoryListener, which rewrites their flags through UtilIAP and
 * refreshes the home-screen widget. context, data and mHelper are shared between the setup
 * callback and that listener.
 */
package com.lordedex.weather;

import android.appwidget.AppWidgetManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.Handler;
import android.widget.RemoteViews;

import com.lordedex.weather.IAP.IAPModel;
import com.lordedex.weather.IAP.UtilIAP;
import com.lordedex.weather.dataLayer.model.v2_0_0.BackgroundDao;
import com.lordedex.weather.dataLayer.model.v2_0_0.DaoMaster;
import com.lordedex.weather.dataLayer.model.v2_0_0.DaoSession;
import com.lordedex.weather.dataLayer.model.v2_0_0.Frag;
import com.lordedex.weather.dataLayer.model.v2_0_0.FragDao;
import com.lordedex.weather.dataLayer.model.v2_0_0.QuoteDao;
import com.lordedex.weather.drawer.buy.util.IabHelper;
import com.lordedex.weather.drawer.buy.util.IabResult;
import com.lordedex.weather.drawer.buy.util.Inventory;
import com.lordedex.weather.drawer.buy.util.Purchase;
import com.lordedex.weather.helpers.BackgroundHelper;
import com.lordedex.weather.lib.DAO;
import com.lordedex.weather.widget.WidgetDefaultProvider;

import java.util.ArrayList;
import java.util.List;

public class VersionManager {
    private Context context;

    /**
     * preferenceDefault and preferencesCustom both open the "version" file, the same file UtilIAP
     * uses for the upgrade_a flag. The "test1" key reset here is therefore that flag.
     */
    private SharedPreferences preferenceDefault;
    private SharedPreferences.Editor editorDefault;
    private DaoSession daoSession;
    private SharedPreferences preferencesCustom;
    /**
     * Filled in the billing setup callback before the inventory query starts, and read by
     * mGotInventoryListener when the query returns.
     */
    private List<IAPModel> data;

    public VersionManager(Context context) {
        this.context = context;

        preferenceDefault = context.getSharedPreferences("version", 0);
        editorDefault = preferenceDefault.edit();

        daoSession = DAO.getDAOSession(context);
        // Opens the "ew-db2" database through its own helper, separate from the DAO session;
        // upgrade2 uses it to drop tables.
        helper = new DaoMaster.DevOpenHelper(context, "ew-db2", null);

        preferencesCustom = context.getSharedPreferences("version", 0);
    }

    public void upgrade() {
        upgrade4();
    }

    /**
     * Handler's no-argument constructor binds to the current thread's Looper, so VersionManager
     * must be constructed on a thread that has one.
     */
    private Handler mHandler = new Handler();
    /**
     * Assigned on the worker thread in upgrade3 and upgrade4; both callbacks return early while it
     * is null.
     */
    private IabHelper mHelper;

    /**
     * On failure, no flags change. For each product in data that the inventory owns, the flag is
     * set to the payload check result, so an owned product with a mismatched payload is explicitly
     * stored as not purchased. Products absent from the inventory keep their current flag, which
     * upgrade4 has just reset to "test".
     */
    IabHelper.QueryInventoryFinishedListener mGotInventoryListener
            = new IabHelper.QueryInventoryFinishedListener() {
        public void onQueryInventoryFinished(IabResult result,
                                             Inventory inventory) {

            List<String> purchasedList = new ArrayList<String>();

            if (mHelper == null) return;

            // Is it a failure?
            if (result.isFailure()) {
                return;
            } else {
                for (int i = 0; i < data.size(); i++) {
                    // Do we have this upgrade?
                    IAPModel v = data.get(i);
                    Purchase p = inventory.getPurchase(v.getSKU());
                    if (p != null) {
                        boolean status = UtilIAP.VERIFY_DEV_PAYLOAD(context, v, p.getDeveloperPayload());
                        UtilIAP.setPurchased(context, v.getSKU(), status);
                        // The title is added even when verification fails, so any owned product
                        // triggers the widget update below.
                        purchasedList.add(v.getTitle());
                    }
                }

                // Replaces the views of every WidgetDefaultProvider instance with a new
                // widget_default layout.
                if (purchasedList.size() != 0) {
                    AppWidgetManager appWidgetManager = AppWidgetManager.getInstance(context);
                    RemoteViews views = new RemoteViews(context.getPackageName(),
                            R.layout.widget_default);
                    ComponentName thisWidget = new ComponentName(context, WidgetDefaultProvider.class);
                    appWidgetManager.updateAppWidget(thisWidget, views);
                }
            }
        }
    };




    private void upgrade1() {
        if (!preferencesCustom.contains("firstStart2")) {
            // Reset the stored purchase flags
            editorDefault.putString("test1", "test");
            editorDefault.putString("testing", "test");
            editorDefault.commit();

            // Ordinal 0 marks the default location; inserting only when the query is empty keeps a
            // second ordinal-0 row from being added.
            List<Frag> address = DAO.frag(context).queryBuilder().where(FragDao.Properties.Ordinal.eq(0)).list();
            if (address.size() == 0) {
                Frag dataModelFrag = new Frag();
                dataModelFrag.setOrdinal(0);
                dataModelFrag.setName("New York City");
                dataModelFrag.setAddress("Time Square");
                dataModelFrag.setLatitude(40.758896);
                dataModelFrag.setLongitude(-73.985130);
                FragDao dataModelFragDao = daoSession.getFragDao();
                dataModelFragDao.insert(dataModelFrag);
            }

            SharedPreferences.Editor editorSetting = preferencesCustom.edit();
            editorSetting.putBoolean("firstStart2", true);
            editorSetting.commit();
        }
    }

    /**
     * The "v2.0.0" marker is committed before the tables are dropped, so if a drop throws, this
     * step is not retried on a later run.
     */
    private void upgrade2() {
        if (!preferencesCustom.contains("v2.0.0")) {
            BackgroundHelper.backgroundJob(context);
            editorDefault.putInt("counter", 4);
            editorDefault.commit();

            // mark this upgrade as done
            SharedPreferences.Editor editorSetting = preferencesCustom.edit();
            editorSetting.putBoolean("v2.0.0", true);
            editorSetting.commit();

            // drop table
            BackgroundDao.dropTable(helper.getWritableDb(), true);
            QuoteDao.dropTable(helper.getWritableDb(), true);

            List<Frag> address = DAO.frag(context).queryBuilder().where(FragDao.Properties.Ordinal.eq(0)).list();
            if (address.size() == 0) {
                Frag dataModelFrag = new Frag();
                dataModelFrag.setOrdinal(0);
                dataModelFrag.setName("New York City");
                dataModelFrag.setAddress("Time Square");
                dataModelFrag.setLatitude(40.758896);
                dataModelFrag.setLongitude(-73.985130);
                FragDao dataModelFragDao = daoSession.getFragDao();
                dataModelFragDao.insert(dataModelFrag);
            }
        }
    }

    /**
     * Uses the same billing flow as upgrade4, guarded by "v2.0.1", without the flag reset or the
     * location seeding.
     */
    private void upgrade3() {
        if (!preferencesCustom.contains("v2.0.1")) {
            Thread thread = new Thread(new Runnable() {
                public void run() {
                    mHelper = new IabHelper(context, UtilIAP.getKey());
                    mHelper.startSetup(new IabHelper.OnIabSetupFinishedListener() {
                        @Override
                        public void onIabSetupFinished(IabResult result) {
                            if (!result.isSuccess()) {
                                return;
                            }
                            if (mHelper == null) return;
                            data = UtilIAP.getDataSet();
                            List<String> SKUList = new ArrayList<>();
                            for (int i = 0; i < data.size(); i++) {
                                SKUList.add(data.get(i).getSKU());
                            }
                            mHelper.queryInventoryAsync(true, SKUList,
                                    mGotInventoryListener);

                            SharedPreferences.Editor editorSetting = preferencesCustom.edit();
                            editorSetting.putBoolean("v2.0.1", true);
                            editorSetting.commit();
                        }
                    });
                }
            });

            thread.start();
        }
    }


    private DaoMaster.DevOpenHelper helper;

    /**
     * Both flags are reset to "test" first, so nothing counts as purchased until the inventory
     * query restores owned products whose payload matches.
     */
    private void upgrade4() {
        if (!preferencesCustom.contains("v3.0.0")) {
            // Reset the stored purchase flags
            editorDefault.putString("test1", "test");
            editorDefault.putString("testing", "test");
            editorDefault.commit();

            // Setup runs on a separate thread and reports back through callbacks. The location
            // seeding and background job below therefore run without waiting for it.
            Thread thread = new Thread(new Runnable() {
                public void run() {
                    mHelper = new IabHelper(context, UtilIAP.getKey());
                    mHelper.startSetup(new IabHelper.OnIabSetupFinishedListener() {
                        @Override
                        public void onIabSetupFinished(IabResult result) {
                            if (!result.isSuccess()) {
                                return;
                            }
                            if (mHelper == null) return;
                            data = UtilIAP.getDataSet();
                            List<String> SKUList = new ArrayList<>();
                            for (int i = 0; i < data.size(); i++) {
                                SKUList.add(data.get(i).getSKU());
                            }
                            mHelper.queryInventoryAsync(true, SKUList,
                                    mGotInventoryListener);

                            // The "v3.0.0" marker is written only after setup succeeds and the
                            // query has started. If setup fails, the next upgrade call resets the
                            // flags again and retries the whole step.
                            SharedPreferences.Editor editorSetting = preferencesCustom.edit();
                            editorSetting.putBoolean("v3.0.0", true);
                            editorSetting.commit();
                        }
                    });
                }
            });

            thread.start();


            // If no ordinal-0 location exists yet, this seeds one named New York with coordinates
            // only and no address.
            List<Frag> address = DAO.frag(context).queryBuilder().where(FragDao.Properties.Ordinal.eq(0)).list();
            if (address.size() == 0) {
                Frag dataModelFrag = new Frag();
                dataModelFrag.setOrdinal(0);
                dataModelFrag.setName("New York");
                dataModelFrag.setLatitude(40.7127);
                dataModelFrag.setLongitude(-74.0059);
                FragDao dataModelFragDao = daoSession.getFragDao();
                dataModelFragDao.insert(dataModelFrag);
            }

            BackgroundHelper.backgroundJob(context);
            editorDefault.putInt("counter", 4);
            editorDefault.commit();
        }
    }
}
