/*
 * Syncs quotes from the Parse class "asset_quotes" into a local table, using the same mark, insert
 * and sweep steps as the background job. It also picks a random local quote for the current
 * weather. The quote is filtered by icon or temperature level, by the age setting, by the purchase
 * state and by the emoji preference. quoteJob uses Parse's blocking find. The lookups read only
 * the rows that quoteJob wrote.
 */
package com.lordedex.weather.helpers;

import android.content.Context;

import bolts.Task;
import bolts.TaskCompletionSource;

import com.parse.ParseObject;
import com.parse.ParseQuery;
import com.lordedex.weather.IAP.UtilIAP;
import com.lordedex.weather.client.weather.WeatherHelper;
import com.lordedex.weather.client.weather.models.WeatherModel;
import com.lordedex.weather.dataLayer.model.v2_0_0.Quote;
import com.lordedex.weather.dataLayer.model.v2_0_0.QuoteDao;
import com.lordedex.weather.drawer.settings.settingsEnum.SettingsQuoteEnum;
import com.lordedex.weather.lib.DAO;

import java.util.List;
import java.util.Random;

import org.greenrobot.greendao.query.DeleteQuery;
import org.greenrobot.greendao.query.QueryBuilder;

public class QuoteHelper {

    /**
     * All work runs synchronously before returning, so the returned task is already complete. It
     * carries an error if no active quotes come back, and true after a sync. Fetching before
     * marking rows dirty means an empty remote result leaves the local table untouched. Exceptions
     * thrown by find propagate to the caller.
     */
    public static Task<Boolean> quoteJob(Context context) throws Throwable{
        final TaskCompletionSource<Boolean> tcs = new TaskCompletionSource<>();

        ParseQuery<ParseObject> parseQuery = new ParseQuery<ParseObject>("asset_quotes");
        // Only the first 1000 active rows are fetched. Any beyond that are not reinserted, so the
        // sweep removes their local copies.
        parseQuery.setLimit(1000);
        parseQuery.whereEqualTo("active", true);
        List<ParseObject> objects = parseQuery.find();
        if(objects.size() == 0){
            tcs.setError(new Exception("Could not fetch quotes"));
            return tcs.getTask();
        }

        // Mark all elements for garbage collection
        QuoteDao dataQuoteDao = DAO.quote(context);
        List<Quote> localGarbage = dataQuoteDao.queryBuilder().list();
        for(Quote garbage : localGarbage){
            garbage.setDirty(true);
            dataQuoteDao.update(garbage);
        }

        for(int i = 0; i < objects.size(); i++){
            ParseObject object = objects.get(i);

            String p_quote = object.getString("quote");
            String p_icon = object.getString("icon");
            String p_level = object.getString("level");
            String p_age = object.getString("age");
            String p_type = object.getString("type");
            Boolean p_emoji = object.getBoolean("emoji");
            String p_objectId = object.getObjectId();

            Quote quote = new Quote();
            quote.setObjectId(p_objectId);
            quote.setIcon(p_icon);
            quote.setLevel(p_level);
            quote.setQuote(p_quote);
            quote.setAge(p_age);
            quote.setType(p_type);
            quote.setEmoji(p_emoji);

            // Set all liked quotes to false
            quote.setLiked(false);

            // Set all quotes to be viable
            quote.setDirty(false);

            dataQuoteDao.insert(quote);
        }

        // Queue elements for deletion based on their dirty status
        DeleteQuery<Quote> quoteQuery = dataQuoteDao.queryBuilder().where(QuoteDao.Properties.Dirty.eq(true)).buildDelete();
        // The session is cleared afterwards for the same reason as in the background job: this
        // delete leaves cached entities attached.
        quoteQuery.executeDeleteWithoutDetachingEntities();
        DAO.getDAOSession(context).clear();

        tcs.setResult(true);
        return tcs.getTask();
    }

    //******************************** Helper: Quote ********************************//

    private static String icon2IconQuote(String icon){
        // These are the same severe icons as for backgrounds, except "fog", which here falls
        // through to level-based matching.
        if (icon.equals("thunderstorm") || icon.equals("tornado") || icon.equals("rain") || icon.equals("snow")){
            return icon;
        } else{
            return null;
        }
    }

    /**
     * Maps a temperature to one of eleven bands, 0 to 10. Example: 66 lies in the range above 64
     * up to 68, so it gives 6. The final return 0 is reached only by values that fail every
     * comparison, such as NaN.
     */
    private static int temp2LevelQuote(double temp){
        if(temp <= 5){
            return 0;
        } else if(5 < temp && temp <= 20){
            return 1;
        } else if(20 < temp && temp <= 40){
            return 2;
        } else if(40 < temp && temp <= 55){
            return 3;
        } else if(55 < temp && temp <= 60){
            return 4;
        } else if(60 < temp && temp <= 64){
            return 5;
        } else if(64 < temp && temp <= 68){
            return 6;
        } else if(68 < temp && temp <= 76){
            return 7;
        } else if(76 < temp && temp <= 80){
            return 8;
        } else if(80 < temp && temp <= 90){
            return 9;
        } else if(90 < temp){
            return 10;
        }
        return 0;
    }

    /**
     * The quote setting chooses the age filter: NONE gives no quote, SEVENTEEN uses age 1, and any
     * other value, including the default THIRTEEN, uses age 0.
     */
    private static Quote getQuote(Context context, boolean purchase, String icon, double temp, boolean emoji){
        SettingsQuoteEnum SettingQuote = SharedPreference.getQuote(context);

        icon = QuoteHelper.icon2IconQuote(icon);
        String level = String.valueOf(QuoteHelper.temp2LevelQuote(temp));
        Quote localQuote;

        if(SettingQuote == SettingsQuoteEnum.NONE){
            localQuote = null;
        } else if (SettingQuote == SettingsQuoteEnum.SEVENTEEN){
            localQuote = QuoteHelper.getQuoteHelper(context, purchase, 1, icon, level, emoji);
        } else {
            localQuote = QuoteHelper.getQuoteHelper(context, purchase, 0, icon, level, emoji);
        }

        return localQuote;
    }

    private static Quote getQuoteHelper(Context context, boolean purchase, int age, String icon, String level, boolean emoji){
        String type;
        // A purchaser gets a coin flip between paid and free quotes on each call, so both pools
        // appear over time.
        if (purchase){
            Random typeRandom = new Random();
            boolean isPurchased = typeRandom.nextBoolean();
            if(isPurchased) {
                type = "p";
            } else {
                type = "f";
            }
        } else {
            type = "f";
        }

        type = "%" + type + "%";

        // The pattern needs a comma after the age digit; for example, a stored age "0,1," matches
        // both age 0 and age 1.
        String wAge = "%" + age + ",%";

        List<Quote> quotes;
        if(icon != null){
            String wIcon = "%" + icon + "%";
            QueryBuilder<Quote> query = DAO.quote(context).queryBuilder().where(
                    QuoteDao.Properties.Type.like(type),
                    QuoteDao.Properties.Age.like(wAge),
                    QuoteDao.Properties.Icon.like(wIcon));
            // When emoji quotes are not wanted, rows flagged as emoji are excluded; when emoji is
            // true, both kinds can match.
            if(!emoji){
                query.where(QuoteDao.Properties.Emoji.eq(false));
            }

            quotes = query.list();
        } else {
            // The commas on both sides stop partial matches: "%,1,%" matches ",1,5," but not
            // ",10,".
            String wLevel = "%," + level + ",%";
            QueryBuilder<Quote> query = DAO.quote(context).queryBuilder().where(
                    QuoteDao.Properties.Type.like(type),
                    QuoteDao.Properties.Age.like(wAge),
                    QuoteDao.Properties.Level.like(wLevel));
            if(!emoji){
                query.where(QuoteDao.Properties.Emoji.eq(false));
            }

            quotes = query.list();
        }

        Quote q;
        // Returns null when nothing matches, so callers of getQuote must handle a null quote.
        if(quotes.size() == 0){
            q = null;
        } else {
            Random random = new Random();
            int i = random.nextInt(quotes.size());

            q = quotes.get(i);
        }

        return q;
    }

    public static Quote getQuote(Context context, WeatherModel weather, boolean emoji){
        Quote quote;
        // Without weather, an unsaved placeholder quote is returned that carries only its text.
        if(weather == null){
            SettingsQuoteEnum SettingQuote = SharedPreference.getQuote(context);

            quote = new Quote();
            quote.setQuote("Where are you?");
            if(SettingQuote == SettingsQuoteEnum.SEVENTEEN){
            }
        } else {
            String icon = weather.getCurrent().getIcon();
            // The apparent temperature is passed through WeatherHelper.temp before banding, unlike
            // in BackgroundHelper, which bands the raw value.
            double temp = WeatherHelper.temp(context, weather.getCurrent().getTemperatureApparent());
            boolean iap_bought = UtilIAP.didPurchaseQuoteBG(context);
            quote = QuoteHelper.getQuote(context, iap_bought, icon, temp, emoji);
        }

        return quote;
    }

    /**
     * Looks up a stored quote by its Parse objectId. The id is copied from Parse on every sync, so
     * a saved id keeps resolving as long as that quote is still active remotely. A null id or no
     * match gives null.
     */
    public static Quote getQuoteFromId(Context context, String quoteObjectId){
        if(quoteObjectId != null){
            List<Quote> quotes = DAO.quote(context).queryBuilder().where(QuoteDao.Properties.ObjectId.eq(quoteObjectId)).list();

            if(quotes != null && !quotes.isEmpty() && quotes.get(0) != null){
                return quotes.get(0);
            } else {
                return null;
            }
        } else {
            return null;
        }
    }
}
