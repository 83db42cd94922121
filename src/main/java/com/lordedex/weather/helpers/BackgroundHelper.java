/*
 * Rebuilds a local table of background image entries from the app's bundled "bg" asset folder, and
 * picks one for the current weather. backgroundJob flags every stored row dirty, inserts a fresh
 * row for each asset whose name splits into six dash-separated parts, then deletes the flagged
 * rows and clears the DAO session. getBackground(Context, WeatherModel) returns one of three
 * things: a fallback asset, the user's own image, or a random stored row. The random row must
 * match the weather icon, the time of day relative to sunrise and sunset, and an
 * apparent-temperature band. If the table is empty, the lookup falls back to bg/default.jpeg.
 */
package com.lordedex.weather.helpers;

import android.content.Context;
import android.net.Uri;
import android.util.Log;

import com.lordedex.weather.IAP.UtilIAP;
import com.lordedex.weather.client.weather.models.WeatherModel;
import com.lordedex.weather.dataLayer.model.v2_0_0.Background;
import com.lordedex.weather.dataLayer.model.v2_0_0.BackgroundDao;
import com.lordedex.weather.drawer.settings.settingsEnum.SettingsUserBackgroundEnum;
import com.lordedex.weather.lib.DAO;

import java.io.IOException;
import java.util.List;
import java.util.Random;

import org.greenrobot.greendao.query.DeleteQuery;

public class BackgroundHelper {
    /**
     * Used when there is no weather model, or when building a URI throws a NullPointerException.
     */
    private static Uri defaultBG = Uri.parse("asset:///bg/default.jpeg");

    /**
     * Runs in three steps: mark, insert, sweep. Old rows are deleted only after the new ones are
     * inserted. If listing the assets throws, the exception is logged and the delete step is
     * skipped, so the old rows stay in the table, still flagged dirty.
     */
    public static void backgroundJob(Context context){
        try {
            BackgroundDao dataBackgroundDao = DAO.background(context);

            // Mark all elements for garbage collection
            List<Background> localGarbage = dataBackgroundDao.queryBuilder().list();
            for(Background garbage : localGarbage){
                garbage.setDirty(true);
                dataBackgroundDao.update(garbage);
            }

            BackgroundDao backgroundDao = DAO.background(context);

            String[] names = context.getAssets().list("bg");
            for(int i = 0; i < names.length; i++) {
                String name = names[i];
                // Example: "p-rain-1-2-a-b.jpeg" splits into six parts, giving type "p", icon
                // "rain", period "1" and level "2". The last two parts are not stored, and names
                // with any other part count are skipped.
                String[] split = name.split("-");
                if (split.length == 6) {
                    String type = split[0];
                    String icon = split[1];
                    String period = split[2];
                    String level = split[3];

                    Background model = new Background();
                    model.setImage_dir("bg/" + name);
                    model.setType(type);
                    model.setIcon(icon);
                    model.setPeriod(period);
                    model.setLevel(level);
                    // New rows are clean, so the dirty-row delete below leaves them in place.
                    model.setDirty(false);
                    backgroundDao.insert(model);
                }
            }

            // Queue elements for deletion based on their dirty status
            DeleteQuery<Background> bgQuery = dataBackgroundDao.queryBuilder().where(BackgroundDao.Properties.Dirty.eq(true)).buildDelete();
            // This delete leaves the session's cached entities attached, so the session is cleared
            // next; otherwise later queries could hand back deleted rows.
            bgQuery.executeDeleteWithoutDetachingEntities();
            DAO.getDAOSession(context).clear();
        } catch (IOException e) {
            Log.d("Background", "IOException: " + e.toString());
        } catch (Exception e) {
            Log.d("Background", "Exception:" + e.toString());
        }
    }

    /**
     * The three branches are checked in order: no weather, then the user-background toggle, then a
     * weather-driven pick. The sunrise and sunset come from the first daily entry. The apparent
     * temperature is passed unconverted to the level banding.
     */
    public static Uri getBackground(Context context, WeatherModel weather) {
        Uri bg;
        if(weather == null){
            bg = defaultBG;
        } else if(SharedPreference.getBackground(context) == SettingsUserBackgroundEnum.ON){
            String userBgImg = "file:///" + SharedPreference.getUserBackgroundImg(context);
            try {
                bg = Uri.parse(userBgImg);
            } catch (NullPointerException e){
                bg = defaultBG;
            }
        } else {
            String icon = weather.getCurrent().getIcon();
            double temp = weather.getCurrent().getTemperatureApparent();
            String timezone = weather.getTimezone();
            long sunrise_time = weather.getDaily().getDailyArr()[0].getSunrise();
            long sunset_time = weather.getDaily().getDailyArr()[0].getSunset();
            boolean iap_bought = UtilIAP.didPurchaseQuoteBG(context);
            // The toggle was just read as not ON, and SharedPreference.getBackground returns only
            // ON or OFF. So unless the setting changes between the two reads, this overload
            // reaches the SQL lookup, which always returns a non-null Background.
            Background b = BackgroundHelper.getBackground(context, iap_bought, icon, timezone, sunrise_time, sunset_time, temp);
            String bg_img = "asset:///" + b.getImage_dir();
            try {
                bg = Uri.parse(bg_img);
            } catch (NullPointerException e){
                bg = defaultBG;
            }
        }

        return bg;
    }

    //******************************** Helper: Background ********************************//

    private static String icon2IconBackground(String icon){
        // The five severe icons map to themselves. Any other icon yields null, which makes
        // getBackgroundSQL query the "reg" rows by temperature level instead.
        if (icon.equals("thunderstorm") || icon.equals("tornado") || icon.equals("rain") || icon.equals("snow") || icon.equals("fog")){
            return icon;
        } else {
            return null;
        }
    }

    /**
     * Compares the current time, in Unix seconds, with sunrise and sunset. It returns 0 from one
     * hour before to two hours after sunrise, 1 until one hour before sunset, 2 within an hour
     * either side of sunset, and 3 otherwise. Shared boundaries go to the earlier branch. Example:
     * sunrise 21600, sunset 64800, now 30000 gives 30000 ≥ 28800 and ≤ 61200, so 1.
     */
    private static int timezone2PeriodBackground(long sunrise_time, long sunset_time){
        long time = System.currentTimeMillis()/1000;
        if(time >= (sunrise_time - (60*60)) && time <= (sunrise_time + (60*60*2))){
            return 0;        }
        else if(time >= (sunrise_time + (60*60*2)) && time <= (sunset_time - (60*60))){
            return 1;        }
        else if(time >= (sunset_time - (60*60)) && time <= (sunset_time + (60*60))){
            return 2;        }
        else{
            return 3;        }
    }

    /**
     * Bands: 45 or below is 0, above 45 up to 70 is 1, above 70 is 2. For example, 60 gives 1.
     */
    private static int temp2LevelBackground(double temp){
        if(temp <= 45){
            return 0;
        } else if(45 < temp && temp <= 70){
            return 1;
        } else {
            return 2;
        }
    }

    /**
     * Returns null when the user-background toggle is ON; otherwise it delegates to the SQL
     * lookup.
     */
    private static Background getBackground(Context context, boolean purchase, String icon, String timezone, long sunrise_time, long sunset_time, double temp){
        SettingsUserBackgroundEnum SettingBackground = SharedPreference.getBackground(context);

        icon = BackgroundHelper.icon2IconBackground(icon);
        String period = String.valueOf(BackgroundHelper.timezone2PeriodBackground(sunrise_time, sunset_time));
        String level = String.valueOf(BackgroundHelper.temp2LevelBackground(temp));

        Background localBackground;

        if(SettingBackground == SettingsUserBackgroundEnum.ON) {
            localBackground = null;
        } else if(SettingBackground == SettingsUserBackgroundEnum.OFF){
            localBackground = getBackgroundSQL(context, purchase, icon, period, level);
        } else {
            localBackground = null;
        }

        return localBackground;
    }

    private static Background getBackgroundSQL(Context context, boolean purchase, String icon, String period, String level){
        String type;
        if (purchase){
            type = "p";
        } else {
            type = "f";
        }

        // The % wildcards make LIKE match any stored type containing the letter, not only an exact
        // "p" or "f".
        type = "%" + type + "%";

        List<Background> backgrounds;
        // A severe icon is matched exactly, along with the period, and the level is ignored.
        // Otherwise only "reg" rows are searched, by both period and level. Because of the
        // wildcards, "%1%" also matches a stored period such as "13".
        if(icon != null) {
            String wPeriod = "%" + period + "%";
            backgrounds = DAO.background(context).queryBuilder().where(
                    BackgroundDao.Properties.Type.like(type),
                    BackgroundDao.Properties.Icon.eq(icon),
                    BackgroundDao.Properties.Period.like(wPeriod),
                    BackgroundDao.Properties.Image_dir.isNotNull())
                    .list();
        } else {
            String wPeriod = "%" + period + "%";
            String wLevel = "%" + level + "%";
            backgrounds = DAO.background(context).queryBuilder().where(
                    BackgroundDao.Properties.Type.like(type),
                    BackgroundDao.Properties.Icon.eq("reg"),
                    BackgroundDao.Properties.Period.like(wPeriod),
                    BackgroundDao.Properties.Level.like(wLevel),
                    BackgroundDao.Properties.Image_dir.isNotNull())
                    .list();
        }

        Background b;
        // With no match, an unsaved Background is built that carries only the image path, which is
        // the same image as defaultBG.
        if(backgrounds.size() == 0){
            String bg = "default";
            b = new Background();
            b.setImage_dir("bg/" + bg + ".jpeg");
        } else {
            Random random = new Random();
            // Chosen uniformly among all matching rows, so repeated calls can return different
            // images.
            int index = random.nextInt(backgrounds.size());
            b = backgrounds.get(index);
        }

        return b;
    }
}
