package com.lordedex.weather.persist.db;

import android.net.Uri;

import com.lordedex.weather.IAP.IAPHelper;
import com.lordedex.weather.WeatherApplication;
import com.lordedex.weather.client.weather.models.WeatherModel;
import com.lordedex.weather.drawer.settings.settingsEnum.UserBackgroundEnum;
import com.lordedex.weather.helpers.ErrorHelper;
import com.lordedex.weather.helpers.Facade;
import com.lordedex.weather.persist.SharedPreference;
import com.lordedex.weather.persist.db.model.Background;
import com.lordedex.weather.persist.db.model.BackgroundDao;
import com.lordedex.weather.persist.db.model.BackgroundHistory;
import com.lordedex.weather.persist.db.model.BackgroundHistoryDao;
import com.lordedex.weather.persist.db.model.Frag;
import com.lordedex.weather.persist.db.model.FragDao;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Random;

import org.greenrobot.greendao.query.QueryBuilder;

/**
 * Picks the page background from the images bundled under assets/bg, matched to the weather.
 * Asset names read "type-icon-period-level-x-y": type holds "f" (free) and/or "p" (paid); icon is
 * one of thunderstorm, tornado, rain, snow, fog, or reg for every other sky; period and level hold
 * the digits they fit (period 0 sunrise, 1 day, 2 sunset, 3 night; level 0 cold, 1 mild, 2 warm).
 */
public class DBManagerBackground {
    public static final Uri DEFAULT = Uri.parse("asset:///bg/default.jpeg");

    /**
     * Fills the table again from the bundled images, so renamed or removed images disappear.
     */
    public static void sync() {
        BackgroundDao dao = Facade.daoSession.getBackgroundDao();
        try {
            String[] names = WeatherApplication.context.getAssets().list("bg");
            List<Background> rows = new ArrayList<>();
            for (String name : names) {
                String[] split = name.split("-");
                if (split.length == 6) {
                    rows.add(new Background(null, "bg/" + name, split[0], split[1], split[2], split[3]));
                }
            }
            dao.deleteAll();
            dao.insertInTx(rows);
        } catch (IOException e) {
            ErrorHelper.error("Background", e.toString());
        }
    }

    /**
     * sync reads the bundled images again first (the table is read anyway when it is empty). A
     * null weather gives the default image; with the user background on, the user's image.
     * Otherwise an image of the weather's category that was not shown yet is picked, and once all
     * were shown the category's history starts over.
     */
    public static Uri getBackground(boolean sync, Integer ordinal, WeatherModel weather) {
        if (sync || Facade.daoSession.getBackgroundDao().count() == 0) {
            sync();
        }
        if (weather == null) {
            return DEFAULT;
        }
        if (SharedPreference.getBackground() == UserBackgroundEnum.ON && SharedPreference.getUserBackgroundImg() != null) {
            return Uri.parse("file:///" + SharedPreference.getUserBackgroundImg());
        }
        String type = IAPHelper.didPurchase(IAPHelper.IAPType.QuoteBG) ? "%p%" : "%f%";
        String icon = icon(weather.getCurrent().getIcon());
        String period = "%" + period(weather.getDaily().getDailyArr()[0].getSunrise(), weather.getDaily().getDailyArr()[0].getSunset()) + "%";
        String level = "%" + level(weather.getCurrent().getTemperatureApparent()) + "%";

        QueryBuilder<Background> query = Facade.daoSession.getBackgroundDao().queryBuilder()
                .where(BackgroundDao.Properties.Type.like(type), BackgroundDao.Properties.Icon.eq(icon),
                        BackgroundDao.Properties.Period.like(period));
        QueryBuilder<BackgroundHistory> queryHistory = Facade.daoSession.getBackgroundHistoryDao().queryBuilder()
                .where(BackgroundHistoryDao.Properties.Type.like(type), BackgroundHistoryDao.Properties.Icon.eq(icon),
                        BackgroundHistoryDao.Properties.Period.like(period));
        // only the regular sky is told apart by temperature
        if (icon.equals("reg")) {
            query.where(BackgroundDao.Properties.Level.like(level));
            queryHistory.where(BackgroundHistoryDao.Properties.Level.like(level));
        }
        List<Background> all = query.list();
        if (all.isEmpty()) {
            return DEFAULT;
        }
        List<BackgroundHistory> history = queryHistory.list();
        List<String> shown = new ArrayList<>();
        for (BackgroundHistory h : history) {
            shown.add(h.getImageDir());
        }
        List<Background> fresh = new ArrayList<>();
        for (Background b : all) {
            if (!shown.contains(b.getImageDir())) {
                fresh.add(b);
            }
        }
        if (fresh.isEmpty()) {
            Facade.daoSession.getBackgroundHistoryDao().deleteInTx(history);
            fresh = all;
        }
        Background pick = fresh.get(new Random().nextInt(fresh.size()));
        Facade.daoSession.getBackgroundHistoryDao().insert(new BackgroundHistory(null, pick.getImageDir(),
                pick.getType(), pick.getIcon(), pick.getPeriod(), pick.getLevel()));

        FragDao fragDao = Facade.daoSession.getFragDao();
        Frag frag = fragDao.queryBuilder().where(FragDao.Properties.Ordinal.eq(ordinal)).limit(1).unique();
        if (frag != null) {
            frag.setLastUpdatedBackground(new Date());
            fragDao.update(frag);
        }
        return Uri.parse("asset:///" + pick.getImageDir());
    }

    /** Icons with images of their own keep their name; every other sky is "reg". */
    static String icon(String icon) {
        switch (icon) {
            case "thunderstorm":
            case "tornado":
            case "rain":
            case "snow":
            case "fog":
                return icon;
            default:
                return "reg";
        }
    }

    /**
     * 0 from 1 h before sunrise to 2 h after, 1 from then to 1 h before sunset, 2 within 1 h of
     * sunset, 3 otherwise. Times are epoch seconds.
     */
    static int period(long sunrise, long sunset) {
        long now = System.currentTimeMillis() / 1000;
        if (now >= sunrise - 3600 && now <= sunrise + 7200) {
            return 0;
        } else if (now >= sunrise + 7200 && now <= sunset - 3600) {
            return 1;
        } else if (now >= sunset - 3600 && now <= sunset + 3600) {
            return 2;
        }
        return 3;
    }

    /** Apparent temperature (Fahrenheit): up to 45 gives 0, up to 70 gives 1, warmer gives 2. */
    static int level(double temp) {
        if (temp <= 45) {
            return 0;
        } else if (temp <= 70) {
            return 1;
        }
        return 2;
    }
}
