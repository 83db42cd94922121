/*
 * Tests `DBManagerQuote`: picking a quote for the weather, keeping repeats away through the
 * history table, and syncing quotes from the server. Each test loads quotes with `sync`, built
 * from `q` strings that wrap their code lists in commas. Forecasts come from `weather`, which
 * `DBManagerBackgroundTest` also uses. `pick` calls `getQuote` with fixed arguments and returns
 * the document id.
 */
package com.lordedex.weather.persist.db;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.lordedex.weather.client.server.models.Quote;
import com.lordedex.weather.client.weather.models.WeatherModel;
import com.lordedex.weather.helpers.Facade;
import com.lordedex.weather.persist.SharedPreference;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.HashSet;
import java.util.List;
import java.util.Set;

@RunWith(RobolectricTestRunner.class)
public class DBManagerQuoteTest {

    /**
     * The forecast is built from JSON with only the fields the pickers read. Sunrise is at 0 and
     * sunset at 1, so the time is always after sunset.
     */
    static WeatherModel weather(String icon, double apparent, double precipIntensity) {
        return new Gson().fromJson("{\"timezone\":\"Etc/GMT+5\",\"currently\":{\"icon\":\"" + icon + "\",\"apparentTemperature\":"
                + apparent + ",\"precipIntensity\":" + precipIntensity + ",\"humidity\":0.5,\"cloudCover\":0.2,\"windSpeed\":5},"
                + "\"daily\":{\"data\":[{\"sunriseTime\":0,\"sunsetTime\":1}]}}", WeatherModel.class);
    }

    static void sync(String json) {
        // Gson needs the TypeToken to read a JSON array into a typed List of server quotes.
        List<Quote> quotes = new Gson().fromJson(json, new TypeToken<List<Quote>>() {}.getType());
        DBManagerQuote.sync(quotes);
    }

    static String q(String id, String icon, String intensity, String level, String age) {
        // The quote text is set to the id, so each quote can be told apart by its document id
        // alone.
        return "{\"documentId\":\"" + id + "\",\"quote\":\"" + id + "\",\"icon\":\"" + icon + "\",\"intensity\":\"" + intensity
                + "\",\"level\":\"" + level + "\",\"type\":\"f\",\"age\":\"" + age + "\",\"emoji\":false}";
    }

    static String pick(WeatherModel weather) {
        // `pick` works only where some quote matches; if `getQuote` finds none it returns null and
        // `getDocumentId` throws.
        return DBManagerQuote.getQuote(0, weather, true, false).getDocumentId();
    }

    @Test
    public void pickMatchesTheWeatherCategoryAndTheAgeSetting() {
        sync("[" + q("cold-clear", ",1,", ",1,", ",0,", "1") + "," + q("hot-clear", ",1,", ",1,", ",10,", "1") + ","
                + q("light-rain", ",8,", ",1,", ",0,10,", "1") + "," + q("heavy-rain", ",8,", ",4,", ",0,10,", "1") + ","
                + q("fog", ",3,", ",9,", ",9,", "1") + "," + q("rude-fog", ",3,", ",9,", ",9,", "2") + "]");

        // The two clear quotes differ only in level, so apparent temperature 0 against 95 decides
        // between them.
        assertEquals("cold-clear", pick(weather("clear-day", 0, 0)));
        assertEquals("hot-clear", pick(weather("clear-night", 95, 0)));
        assertEquals("light-rain", pick(weather("rain", 50, 1)));
        // The two rain quotes differ only in intensity, so precipIntensity 1 against 13 decides
        // between them.
        assertEquals("heavy-rain", pick(weather("rain", 50, 13)));
        // fog ignores level and intensity; the default 13+ setting never shows age-2 quotes
        for (int i = 0; i < 5; i++) {
            assertEquals("fog", pick(weather("fog", 50, 0)));
        }
        // Changing the stored quote setting to "0" leaves fog with no quote it may show, so
        // `getQuote` returns null.
        android.preference.PreferenceManager.getDefaultSharedPreferences(com.lordedex.weather.WeatherApplication.context)
                .edit().putString(SharedPreference.QUOTE, "0").commit();
        assertNull(DBManagerQuote.getQuote(0, weather("fog", 50, 0), true, false));
    }

    @Test
    public void historyAvoidsRepeatsUntilTheCategoryIsExhausted() {
        // The three quotes are identical apart from their ids, so all three fall in the same
        // category.
        sync("[" + q("a", ",2,", ",1,", ",5,", "1") + "," + q("b", ",2,", ",1,", ",5,", "1") + ","
                + q("c", ",2,", ",1,", ",5,", "1") + "]");
        WeatherModel cloudy = weather("cloudy", 62, 0);
        Set<String> shown = new HashSet<>();
        for (int i = 0; i < 3; i++) {
            shown.add(pick(cloudy));
        }
        // Three picks give three different quotes, so no quote repeats while unseen ones remain.
        assertEquals(3, shown.size());
        String fourth = pick(cloudy);
        assertTrue(shown.contains(fourth));
        // Once the category is exhausted, the fourth pick clears the history and leaves only
        // itself in it, so the count is 1.
        assertEquals("history starts over with the fourth pick", 1, Facade.daoSession.getQuoteHistoryDao().count());
        // The restarted history still holds the fourth pick, so the fifth must differ from it.
        assertNotEquals(fourth, pick(cloudy));
    }

    @Test
    public void syncReplacesTheQuotesButKeepsWhatWasLiked() {
        sync("[" + q("kept", ",2,", ",1,", ",5,", "1") + "," + q("dropped", ",2,", ",1,", ",5,", "1") + ","
                + q("disliked", ",2,", ",1,", ",5,", "1") + "]");
        com.lordedex.weather.persist.db.model.Quote liked = DBManagerQuote.getQuoteDB("kept");
        liked.setLiked(true);
        // Liked is set true on one quote and false on another, so sync must keep both values, not
        // just true.
        Facade.daoSession.getQuoteDao().update(liked);
        com.lordedex.weather.persist.db.model.Quote disliked = DBManagerQuote.getQuoteDB("disliked");
        disliked.setLiked(false);
        Facade.daoSession.getQuoteDao().update(disliked);

        sync("[" + q("kept", ",2,", ",1,", ",5,", "1") + "," + q("new", ",2,", ",1,", ",5,", "1") + ","
                + q("disliked", ",2,", ",1,", ",5,", "1") + "]");

        // Sync replaces the set: three came in, so three remain. "dropped" is deleted, and "new"
        // arrives with liked unset (null).
        assertEquals(3, Facade.daoSession.getQuoteDao().count());
        assertEquals(Boolean.TRUE, DBManagerQuote.getQuoteDB("kept").getLiked());
        assertEquals(Boolean.FALSE, DBManagerQuote.getQuoteDB("disliked").getLiked());
        assertNull(DBManagerQuote.getQuoteDB("new").getLiked());
        assertNull(DBManagerQuote.getQuoteDB("dropped"));
    }
}
