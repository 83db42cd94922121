/*
 * Keeps a local greenDAO table of quotes in step with a server list and picks a weather-matched
 * quote for each Frag slot. sync swaps the whole stored set for the new list and keeps each
 * quote's liked flag. getQuote reads the Frag row for an index and, when an update is due, has
 * getQuoteFromDB turn the current weather, purchase state and quote setting into LIKE filters.
 * That pick skips ids already in QuoteHistory, and getQuote then saves the chosen id on the Frag
 * and adds a history row. Every method uses the shared static Facade.daoSession, which must be set
 * up before any call.
 */
package com.lordedex.weather.persist.db;

import com.lordedex.weather.IAP.IAPHelper;
import com.lordedex.weather.client.server.models.Quote;
import com.lordedex.weather.client.weather.models.WeatherModel;
import com.lordedex.weather.drawer.settings.settingsEnum.QuoteEnum;
import com.lordedex.weather.helpers.Facade;
import com.lordedex.weather.persist.SharedPreference;
import com.lordedex.weather.persist.db.model.Frag;
import com.lordedex.weather.persist.db.model.FragDao;
import com.lordedex.weather.persist.db.model.QuoteDao;
import com.lordedex.weather.persist.db.model.QuoteHistory;
import com.lordedex.weather.persist.db.model.QuoteHistoryDao;

import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Random;

import org.greenrobot.greendao.query.DeleteQuery;
import org.greenrobot.greendao.query.QueryBuilder;

public class DBManagerQuote {

    /**
     * Works in three steps: all stored rows are marked dirty, the new list is inserted as clean
     * rows, and then every dirty row is deleted. The new list therefore replaces the old rows. The
     * method always returns true.
     */
    public static boolean sync(List<Quote> latest) {
        QuoteDao quoteDao = Facade.daoSession.getQuoteDao();
        List<com.lordedex.weather.persist.db.model.Quote> storedQuotes = quoteDao.queryBuilder().list();
        // Maps documentId to liked, holding only the quotes that have a non-null liked value.
        HashMap<String, Boolean> liked = new HashMap<>();
        for (com.lordedex.weather.persist.db.model.Quote quote : storedQuotes
                ) {
            quote.setDirty(true);
            if (quote.getLiked() != null)
                liked.put(quote.getDocumentId(), quote.getLiked());
        }


        // The dirty flag has to be written to the database before the insert, so that the delete
        // at the end can tell old rows from the new ones, which carry dirty=false.
        quoteDao.updateInTx(storedQuotes);
        ArrayList<com.lordedex.weather.persist.db.model.Quote> newQuotes = new ArrayList<>();
        for (int i = 0; i < latest.size(); i++) {
            Quote newQuote = latest.get(i);
            com.lordedex.weather.persist.db.model.Quote quote = new com.lordedex.weather.persist.db.model.Quote();
            quote.setDocumentId(newQuote.getDocumentId());
            quote.setIcon(newQuote.getIcon());
            quote.setLevel(newQuote.getLevel());
            quote.setIntensity(newQuote.getIntensity());
            quote.setQuote(newQuote.getQuote());
            quote.setAge(newQuote.getAge());
            quote.setType(newQuote.getType());
            quote.setEmoji(newQuote.isEmoji());
            quote.setDirty(false);
            // Liked state (a yes or a no) is carried over only for ids that are still in the new
            // list; other quotes start unrated (null).
            quote.setLiked(liked.get(newQuote.getDocumentId()));
            newQuotes.add(quote);
        }
        Facade.daoSession.getQuoteDao().insertInTx(newQuotes);

        // remove the old quotes that were marked dirty above
        DeleteQuery<com.lordedex.weather.persist.db.model.Quote> bd = quoteDao.queryBuilder().where(QuoteDao.Properties.Dirty.eq(true)).buildDelete();
        bd.executeDeleteWithoutDetachingEntities();
        // The delete above bypassed the session's identity scope, so cached entities for the
        // removed rows are dropped here to keep later reads from returning them.
        Facade.daoSession.clear();

        return true;
    }

    /**
     * The list must not be empty, because Random.nextInt(0) throws IllegalArgumentException. Under
     * the SEVENTEEN setting the pick is weighted towards quotes whose age is "2"; under any other
     * setting every quote is equally likely.
     */
    private static com.lordedex.weather.persist.db.model.Quote getQuoteRandom(List<com.lordedex.weather.persist.db.model.Quote> local) {
        com.lordedex.weather.persist.db.model.Quote toShow;
        if (SharedPreference.getQuote() == QuoteEnum.SEVENTEEN) {

            List<com.lordedex.weather.persist.db.model.Quote> output = new ArrayList<>();
            List<com.lordedex.weather.persist.db.model.Quote> clean = new ArrayList<>();
            List<com.lordedex.weather.persist.db.model.Quote> profane = new ArrayList<>();
            for (com.lordedex.weather.persist.db.model.Quote quote : local
                    ) {
                if (quote.getAge().equals("2")) {
                    profane.add(quote);
                } else clean.add(quote);
            }

            // A 75/25 split between the two lists. An empty list falls back to the other one.
            // Example: with 3 profane and 9 clean quotes, each profane quote has a 0.75/3 = 0.25
            // chance and each clean quote 0.25/9 ≈ 0.028.
            if (Math.random() <= 0.75) {
                output = profane;
                if (output.size() <= 0) output = clean;
            } else {
                output = clean;
                if (output.size() <= 0) output = profane;
            }
            toShow = output.get(new Random().nextInt(output.size()));
        } else
            toShow = local.get(new Random().nextInt(local.size()));
        return toShow;
    }

    /**
     * Returns true when no update time is stored or when more than 60000 ms have passed. A gap of
     * exactly 60000 ms still counts as too soon, because the test is <=.
     */
    static private boolean shouldUpdate(Date lastUpdated) {
        boolean out = true;
        if (lastUpdated != null) {
            Date now = new Date();
            if (now.getTime() - lastUpdated.getTime() <= 60000 * 1) {
                // hasn't been a full minute
                out = false;
            }
        }
        return out;
    }

    /**
     * Without the QuoteBG purchase this always returns "f". With it, "p" and "f" are equally
     * likely.
     */
    private static String hType() {
        if (IAPHelper.didPurchase(IAPHelper.IAPType.QuoteBG)) {
            if (new Random().nextBoolean()) return "p";
        }
        return "f";
    }

    /**
     * Turns the weather icon string into the numeric code that quotes are filtered on. Strings not
     * listed, including "rain", "sleet", "snow" and "wind", reach default. There, humidity above
     * 0.9 gives 5, otherwise cloud cover above 0.9 gives 6, otherwise 1. A null icon string makes
     * the switch throw NullPointerException.
     */
    private static int hIcon(WeatherModel weather) {
        int icon;
        switch (weather.getCurrent().getIcon()) {
            default:
                if (weather.getCurrent().getHumidity() > 0.9)
                    icon = 5;
                else if (weather.getCurrent().getCloudCover() > 0.9)
                    icon = 6;
                else icon = 1;
                break;
            case "partly-cloudy-day":
            case "partly-cloudy-night":
                icon = 7;
                break;
            case "rain":
                icon = 8;
                break;
            case "sleet":
                icon = 9;
                break;
            case "snow":
                icon = 10;
                break;
            case "thunderstorm":
                icon = 11;
                break;
            case "tornado":
                icon = 12;
                break;
            case "wind":
                icon = 13;
                break;
            case "fog":
                icon = 3;
                break;
            case "cloudy":
                icon = 2;
                break;
            case "hail":
                icon = 4;
                break;
            case "clear-night":
            case "clear-day":
                icon = 1;
                break;

        }
        return icon;
    }

    /**
     * A result of -2 tells getQuoteFromDB to filter by temperature level, -1 means no level or
     * intensity filter, and 1 to 4 filters by intensity.
     */
    private static int hIntensity(WeatherModel weather) {
        int intensity;
        String icon = weather.getCurrent().getIcon();
        switch (icon) {
            default:
                // For icons that hIcon lists by name, such as "rain" (8), this is never 5 or 6.
                // Only unlisted icons on humid or overcast days give -1 here.
                int icon5or6 = hIcon(weather);
                //  5 humid, 6 cloudy
                if (icon5or6 == 5 || icon5or6 == 6) {
                    //ignore intensity
                    intensity = -1;
                } else if (icon.equals("wind")) {
                    // Upper bounds are inclusive: 12 gives 1, 20 gives 2, 56 gives 3, and anything
                    // above 56 gives 4.
                    double windSpeed = weather.getCurrent().getWindSpeed();
                    if (windSpeed <= 12) {
                        intensity = 1;
                    } else if (windSpeed <= 30.5) {
                        intensity = 2;
                    } else if (windSpeed <= 56) {
                        intensity = 3;
                    } else
                        intensity = 4;
                } else {
                    // Example: 2.4 gives 1, 5.0 gives 2, 12.7 gives 3 and 13 gives 4. The first
                    // bound is strict, so exactly 2.5 gives 2.
                    double precipIntensity = weather.getCurrent().getPrecipIntensity();
                    if (precipIntensity < 2.5)
                        intensity = 1;
                    else if (precipIntensity <= 8.9)
                        intensity = 2;
                    else if (precipIntensity <= 12.7)
                        intensity = 3;
                    else
                        intensity = 4;
                }
                break;
            case "tornado":
            case "thunderstorm":
            case "hail":
            case "fog":
                intensity = -1;
                break;
            case "clear-night":
            case "clear-day":
            case "partly-cloudy-day":
            case "partly-cloudy-night":
            case "cloudy":
                intensity = -2;
                break;
        }
        return intensity;
    }

    /**
     * Returns 2 only for the SEVENTEEN setting, which lets getQuoteFromDB include quotes of every
     * age.
     */
    private static int hAge() {
        QuoteEnum quote = SharedPreference.getQuote();
        int age = 1;
        switch (quote) {
            case SEVENTEEN:
                age = 2;
                break;
            default:
                age = 1;
                break;
        }
        return age;
    }

    /**
     * Buckets apparent temperature into levels 0 to 10, with inclusive upper bounds. Example: 64
     * gives 5, 64.1 gives 6 and 70 gives 7. The final else is reached only for NaN, where every
     * comparison is false, and returns 0.
     */
    private static int hLevel(WeatherModel weather) {
        double temp = weather.getCurrent().getTemperatureApparent();
        if (temp <= 5)
            return 0;
        else if (temp > 5 && temp <= 20)
            return 1;
        else if (temp > 20 && temp <= 40)
            return 2;
        else if (temp > 40 && temp <= 55)
            return 3;
        else if (temp > 55 && temp <= 60)
            return 4;
        else if (temp > 60 && temp <= 64)
            return 5;
        else if (temp > 64 && temp <= 68)
            return 6;
        else if (temp > 68 && temp <= 76)
            return 7;
        else if (temp > 76 && temp <= 80)
            return 8;
        else if (temp > 80 && temp <= 90)
            return 9;
        else if (temp > 90)
            return 10;
        else return 0;

    }

    /**
     * Three builders get identical filters. query holds every match, queryRandom holds matches not
     * yet shown, and queryHistory holds the history rows for this same filter set, so only that
     * set's history is excluded or reset.
     */
    private static com.lordedex.weather.persist.db.model.Quote getQuoteFromDB(WeatherModel weather, boolean fromWidget) {
        int age = hAge();
        String type = hType();
        // Wrapping a number as "%,n,%" matches it as a comma-delimited token. "%,1,%" matches
        // ",1,7," but not ",11,", so a stored value needs commas on both sides to match.
        String icon = "%," + hIcon(weather) + ",%";
        int hIntensity = hIntensity(weather);
        String intensity = "%," + hIntensity + ",%";
        String level = "%," + hLevel(weather) + ",%";
        QueryBuilder<com.lordedex.weather.persist.db.model.Quote> query = Facade.daoSession.getQuoteDao().queryBuilder();
        QueryBuilder<com.lordedex.weather.persist.db.model.Quote> queryRandom = Facade.daoSession.getQuoteDao().queryBuilder();
        QueryBuilder<QuoteHistory> queryHistory = Facade.daoSession.getQuoteHistoryDao().queryBuilder();

        // The age filter is applied only when age is not 2. Age 2 adds no age filter, so quotes of
        // every age stay eligible.
        if (age != 2) {
            query.where(QuoteDao.Properties.Age.notEq("2"));
            queryRandom.where(QuoteDao.Properties.Age.notEq("2"));
            queryHistory.where(QuoteHistoryDao.Properties.Age.notEq("2"));
        }
        query.where(QuoteDao.Properties.Type.eq(type));
        queryRandom.where(QuoteDao.Properties.Type.eq(type));
        queryHistory.where(QuoteHistoryDao.Properties.Type.eq(type));

        query.where(QuoteDao.Properties.Icon.like(icon));
        queryRandom.where(QuoteDao.Properties.Icon.like(icon));
        queryHistory.where(QuoteHistoryDao.Properties.Icon.like(icon));

        if (hIntensity == -2) {
            query.where(QuoteDao.Properties.Level.like(level));
            queryRandom.where(QuoteDao.Properties.Level.like(level));
            queryHistory.where(QuoteHistoryDao.Properties.Level.like(level));
        } else if (hIntensity == -1) {
            // no level or intensity filter
        } else {
            query.where(QuoteDao.Properties.Intensity.like(intensity));
            queryRandom.where(QuoteDao.Properties.Intensity.like(intensity));
            queryHistory.where(QuoteHistoryDao.Properties.Intensity.like(intensity));
        }

        if (fromWidget) {
            query.where(QuoteDao.Properties.Emoji.eq(false));
            queryRandom.where(QuoteDao.Properties.Emoji.eq(false));
            queryHistory.where(QuoteHistoryDao.Properties.Emoji.eq(false));
        }


        // These are the ids of quotes already shown under the current filters. queryRandom
        // excludes them.
        List<QuoteHistory> history = queryHistory.list();
        List<String> shownIds = new ArrayList<>();
        for (QuoteHistory quoteHistory : history
                ) {
            shownIds.add(quoteHistory.getDocumentId());
        }

        queryRandom.where(QuoteDao.Properties.DocumentId.notIn(shownIds));

        com.lordedex.weather.persist.db.model.Quote quoteOut;
        // If query.list() is also empty here, getQuoteRandom receives an empty list and nextInt
        // throws.
        if (queryRandom.count() > 0)
            quoteOut = getQuoteRandom(queryRandom.list());
        else {
            // every matching quote has been shown; reset the history
            Facade.daoSession.getQuoteHistoryDao().deleteInTx(history);
            // Drops cached entities before the unfiltered list is read again.
            Facade.daoSession.clear();
            quoteOut = getQuoteRandom(query.list());
        }

        return quoteOut;
    }

    /**
     * Returns null when no quote has this id, or the id is null (no quote was ever picked).
     */
    public static com.lordedex.weather.persist.db.model.Quote getQuoteDB(String id) {
        if (id == null) {
            return null;
        }
        return Facade.daoSession.getQuoteDao().queryBuilder().where(QuoteDao.Properties.DocumentId.eq(id)).limit(1).unique();
    }

    /**
     * Returns null when the quote setting is NONE, or when no update is due and the Frag has no
     * stored quote id. A Frag row must exist for the index, since frag is dereferenced without a
     * check.
     */
    public static com.lordedex.weather.persist.db.model.Quote getQuote(int index, WeatherModel weather, boolean forceUpdate, boolean fromWidget) {
        com.lordedex.weather.persist.db.model.Quote forecastQuote = null;
        if (SharedPreference.getQuote() != QuoteEnum.NONE) {
            FragDao fragDao = Facade.daoSession.getFragDao();
            Frag frag = fragDao.queryBuilder().where(FragDao.Properties.Ordinal.eq(index)).limit(1).unique();

            // A new quote is picked only when weather is available and either a minute has passed
            // or forceUpdate is set. With null weather, only the stored quote can be returned.
            if (weather != null && (shouldUpdate(frag.getLastUpdatedQuote()) || forceUpdate)) {

                forecastQuote = getQuoteFromDB(weather, fromWidget);
                frag.setQuoteId(forecastQuote.getDocumentId());
                frag.setLastUpdatedQuote(new Date());
                fragDao.update(frag);

                // The history row copies the filter fields of the chosen quote so that
                // queryHistory in getQuoteFromDB can match it under the same filters later.
                QuoteHistoryDao quoteHistoryDao = Facade.daoSession.getQuoteHistoryDao();
                QuoteHistory quoteHistory = new QuoteHistory();
                quoteHistory.setDocumentId(forecastQuote.getDocumentId());
                quoteHistory.setAge(forecastQuote.getAge());
                quoteHistory.setLevel(forecastQuote.getLevel());
                quoteHistory.setEmoji(forecastQuote.getEmoji());
                quoteHistory.setIcon(forecastQuote.getIcon());
                quoteHistory.setIntensity(forecastQuote.getIntensity());
                quoteHistory.setType(forecastQuote.getType());
                quoteHistoryDao.insert(quoteHistory);
            } else if (frag.getQuoteId() != null) {
                QuoteDao quoteDao = Facade.daoSession.getQuoteDao();
                forecastQuote = quoteDao.queryBuilder()
                        .where(QuoteDao.Properties.DocumentId.eq(frag.getQuoteId()))
                        .limit(1).unique();
            }
        }
        return forecastQuote;
    }
}
