/*
 * Exercises the default home-screen widget under Robolectric, with the widget manager and geocoder
 * shadowed through @Config and forecasts and quotes served by Host's local server. setUp starts
 * the server and takes the widget-manager shadow, which creates widgets and hands back their
 * current views. Helpers make the account paid by syncing quotes and owning SKU B, add a widget
 * and wait until it shows the first stored location, and draw the expected icon for a slot through
 * the provider's own private drawing method. The tests cover an unpaid widget's placeholders, the
 * paid widget's text and icons, quotes turned off from the first launch, per-widget flipping and
 * refresh including a refresh that fails, and the settings screen with its alarm interval.
 */
package com.lordedex.weather.widget;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlarmManager;
import android.app.AlertDialog;
import android.appwidget.AppWidgetManager;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.ViewFlipper;

import com.google.android.gms.common.api.GoogleApiClient;
import com.google.gson.Gson;
import com.lordedex.weather.Host;
import com.lordedex.weather.HostAppWidgetManager;
import com.lordedex.weather.HostGeocoder;
import com.lordedex.weather.IAP.IAPHelper;
import com.lordedex.weather.R;
import com.lordedex.weather.WeatherApplication;
import com.lordedex.weather.client.weather.WeatherHelper;
import com.lordedex.weather.client.weather.models.WeatherModel;
import com.lordedex.weather.client.server.models.Quote;
import com.lordedex.weather.drawer.buy.util.Store;
import com.lordedex.weather.drawer.settings.settingsEnum.QuoteEnum;
import com.lordedex.weather.persist.SharedPreference;
import com.pixplicity.easyprefs.library.Prefs;
import com.lordedex.weather.persist.db.DBManagerQuote;
import com.google.gson.reflect.TypeToken;
import java.util.List;
import com.lordedex.weather.helpers.Facade;
import com.lordedex.weather.persist.db.model.Frag;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;

import java.lang.reflect.Method;
import java.util.Date;

@RunWith(RobolectricTestRunner.class)
@Config(shadows = {HostAppWidgetManager.class, HostGeocoder.class})
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class WidgetTest {
    private final Context context = WeatherApplication.context;
    private HostAppWidgetManager widgets;

    @Before
    public void setUp() throws Exception {
        Host.startServer();
        // Shadow.extract returns the HostAppWidgetManager registered in @Config for this manager,
        // which is what offers createWidget and getViewFor.
        widgets = (HostAppWidgetManager) org.robolectric.shadow.api.Shadow.extract(AppWidgetManager.getInstance(context));
    }

    @After
    public void tearDown() {
        Host.close();
    }

    /** The first location, as the session holds it (the widget updates that same object). */
    private static Frag frag() {
        // list().get(0) throws if no location is stored yet, so every caller depends on one
        // already existing.
        return Facade.daoSession.getFragDao().queryBuilder().list().get(0);
    }

    private static String text(View widget, int id) {
        return ((TextView) widget.findViewById(id)).getText().toString();
    }

    /** Moves the first location to a place whose next hours and days do not all share one sky. */
    private void moveToChangingWeather() throws Exception {
        // Tries 41 latitudes at longitude 10, from -60 to 60 in steps of 3, asking the server for
        // each forecast until one qualifies.
        for (int lat = -60; lat <= 60; lat += 3) {
            WeatherModel w = new Gson().fromJson(Host.get("/forecast/" + lat + ",10"), WeatherModel.class);
            String hour0 = w.getHourly().getHourlyArr()[0].getIcon();
            String day0 = w.getDaily().getDailyArr()[0].getIcon();
            boolean hours = false, days = false;
            // The place qualifies only if at least one of hourly entries 1 to 4 and at least one
            // of daily entries 1 to 5 has an icon different from entry 0. These are the entries
            // the widget's slots show.
            for (int i = 1; i <= 4; i++) hours |= !w.getHourly().getHourlyArr()[i].getIcon().equals(hour0);
            for (int i = 1; i <= 5; i++) days |= !w.getDaily().getDailyArr()[i].getIcon().equals(day0);
            if (hours && days) {
                Frag frag = frag();
                frag.setLatitude((double) lat);
                frag.setLongitude(10.0);
                Facade.daoSession.getFragDao().update(frag);
                // Makes the geocoder name this point Somewhere, which is the city the paid-widget
                // test expects to see.
                HostGeocoder.place("Somewhere", "Somewhere, Earth", lat, 10);
                return;
            }
        }
        // Reached only if none of the 41 latitudes gave changing weather in both the hours and the
        // days.
        throw new AssertionError("no place with changing weather");
    }

    private void pay() throws Exception {
        // the app ran once before the widget was added: its quotes are there
        DBManagerQuote.sync(new Gson().<List<Quote>>fromJson(Host.get("/api/quotes"), new TypeToken<List<Quote>>() {}.getType()));
        // Owning SKU B is what separates these paid tests from the unpaid one, which skips this
        // and sees placeholders.
        Store.own(context, IAPHelper.SKU.B);
        Host.readPurchases();
    }

    private View addPaidWidget() throws Exception {
        pay();
        int id = widgets.createWidget(WidgetDefaultProvider.class, R.layout.widget_default);
        // The widget counts as ready once its city text equals the stored location's name and a
        // forecast model has been saved. The view is read again after the wait.
        Host.await(() -> text(widgets.getViewFor(id), R.id.view_01_textview_main_city).equals(frag().getName())
                && frag().getModel() != null, 10000);
        return widgets.getViewFor(id);
    }

    private Bitmap icon(String glyph) throws Exception {
        WidgetDefaultProvider provider = new WidgetDefaultProvider();
        provider.onEnabled(context);
        // The expected icons come from the provider's own private vF1Icon, drawn in white, so a
        // pixel comparison with sameAs passes only when the widget drew the same glyph in the same
        // colour.
        Method draw = WidgetDefaultProvider.class.getDeclaredMethod("vF1Icon", String.class, int.class);
        draw.setAccessible(true);
        return (Bitmap) draw.invoke(provider, glyph, Color.WHITE);
    }

    private static Bitmap shown(View widget, int id) {
        // The ImageView must hold a BitmapDrawable; any other drawable makes the cast fail the
        // test.
        return ((BitmapDrawable) ((ImageView) widget.findViewById(id)).getDrawable()).getBitmap();
    }

    @Test
    public void unpaidWidgetShowsPlaceholdersAndFetchesNothing() throws Exception {
        int id = widgets.createWidget(WidgetDefaultProvider.class, R.layout.widget_default);
        // Gives the new widget's update time to run before its view is read.
        Host.run(500);
        View widget = widgets.getViewFor(id);
        assertEquals("City", text(widget, R.id.view_01_textview_main_city));
        assertEquals("--\u00B0", text(widget, R.id.view_01_textview_temp_00));
        // A null model shows that no forecast was fetched and stored for the location while
        // unpaid.
        assertNull(frag().getModel());
    }

    @Test
    public void paidWidgetShowsTheFirstLocationsForecastEachSlotWithItsOwnIcon() throws Exception {
        moveToChangingWeather();
        View widget = addPaidWidget();
        WeatherModel model = new Gson().fromJson(frag().getModel(), WeatherModel.class);

        assertEquals("Somewhere", text(widget, R.id.view_01_textview_main_city));
        assertEquals(model.getCurrent().getSummary(), text(widget, R.id.view_01_textview_main_summary));
        assertEquals(WeatherHelper.tempString(model.getCurrent().getTemperature()), text(widget, R.id.view_01_textview_main_temp));
        assertTrue(text(widget, R.id.view_00_textview_quote).length() > 0);
        int[] hours = {R.id.view_01_imageview_icon_00, R.id.view_01_imageview_icon_01, R.id.view_01_imageview_icon_02, R.id.view_01_imageview_icon_03};
        for (int i = 0; i < hours.length; i++) {
            // Slot i is compared with hourly entry i + 1, so the first hour slot shows entry 1,
            // not entry 0.
            assertTrue("hour " + i, shown(widget, hours[i]).sameAs(icon(WeatherHelper.icon(model.getHourly().getHourlyArr()[i + 1].getIcon()))));
        }
        int[] days = {R.id.view_02_imageview_icon_00, R.id.view_02_imageview_icon_01, R.id.view_02_imageview_icon_02, R.id.view_02_imageview_icon_03, R.id.view_02_imageview_icon_04};
        for (int i = 0; i < days.length; i++) {
            // Day slots are likewise offset by one, so day slot 0 shows daily entry 1.
            assertTrue("day " + i, shown(widget, days[i]).sameAs(icon(WeatherHelper.icon(model.getDaily().getDailyArr()[i + 1].getIcon()))));
        }
    }

    @Test
    public void paidWidgetShowsTheForecastWhenQuotesWereNoneSinceTheStart() throws Exception {
        // The quote setting is stored as the ordinal of QuoteEnum.NONE written as a string.
        // Marking onboarding as done, answering the geocoder with New York, and launching and
        // closing the app all happen before the widget is added.
        Prefs.putString(SharedPreference.QUOTE, String.valueOf(QuoteEnum.NONE.ordinal()));
        SharedPreference.setDidOnboarding(true);
        HostGeocoder.place("New York", "New York, NY, USA", 40.7128, -74.0060);
        Host.launch();
        Host.close();
        View widget = addPaidWidget();
        WeatherModel model = new Gson().fromJson(frag().getModel(), WeatherModel.class);
        assertEquals("New York", text(widget, R.id.view_01_textview_main_city));
        assertEquals(WeatherHelper.tempString(model.getCurrent().getTemperature()), text(widget, R.id.view_01_textview_main_temp));
    }

    @Test
    public void tappingFlipsToTheNextPageAndRefreshFetchesAgain() throws Exception {
        View widget = addPaidWidget();
        String temp = text(widget, R.id.view_01_textview_main_temp);
        // a second widget: both show the forecast, and a tap flips only the widget tapped
        int first = AppWidgetManager.getInstance(context).getAppWidgetIds(new android.content.ComponentName(context, WidgetDefaultProvider.class))[0];
        int second = widgets.createWidget(WidgetDefaultProvider.class, R.layout.widget_default);
        // Both the first and the new second widget must come to show the same temperature as the
        // first one read.
        assertTrue(temp.endsWith("\u00B0") && Host.await(() -> text(widgets.getViewFor(first), R.id.view_01_textview_main_temp).equals(temp)
                && text(widgets.getViewFor(second), R.id.view_01_textview_main_temp).equals(temp), 10000));
        // The tap goes on the first widget's quote view. The following checks show that only that
        // widget's flipper moves, to child 1, while the second stays on child 0 and the
        // temperature is kept.
        widgets.getViewFor(first).findViewById(R.id.view_00_textview_quote).performClick();
        Host.run(300);
        widget = widgets.getViewFor(first);
        assertEquals(1, ((ViewFlipper) widget.findViewById(R.id.ViewFlipper01)).getDisplayedChild());
        assertEquals(0, ((ViewFlipper) widgets.getViewFor(second).findViewById(R.id.ViewFlipper01)).getDisplayedChild());
        assertEquals(temp, text(widget, R.id.view_01_textview_main_temp));

        Frag frag = frag();
        // Setting the timezone to "stale" and the last update to epoch 0 makes the forecast due,
        // so a change to Etc/GMT+5 shows that the refresh ran.
        frag.setTimezone("stale");
        frag.setLastUpdatedForecast(new Date(0));
        Facade.daoSession.getFragDao().update(frag);
        // The widget's location helper is captured before the refresh, so that its client can be
        // checked afterwards.
        Object before = Facade.stLocationWidget;
        widget.findViewById(R.id.view_00_refresh).performClick();
        assertTrue(Host.await(() -> "Etc/GMT+5".equals(frag().getTimezone()), 10000));
        // the refresh let go of the previous update's location client
        assertFalse(((GoogleApiClient) Host.field(before, "googleApiClient")).isConnected());

        // a failed refresh keeps the forecast due
        frag = frag();
        // The same due state is set up again, but this time with the server stopped.
        frag.setTimezone("stale");
        frag.setLastUpdatedForecast(new Date(0));
        Facade.daoSession.getFragDao().update(frag);
        Host.stopServer();
        try {
            widgets.getViewFor(first).findViewById(R.id.view_00_refresh).performClick();
            assertTrue(Host.await(() -> "Etc/GMT+5".equals(frag().getTimezone()), 10000));
            // With the server down, the timezone still changes, but the last-update time stays 0,
            // so the forecast remains due.
            assertEquals(0, frag().getLastUpdatedForecast().getTime());
        } finally {
            // Restarts the server in finally so that it is running again whether or not the
            // assertions passed.
            Host.startServer();
        }
    }

    @Test
    public void widgetSettingsListTheirValuesAndChangesShowOnTheWidgetAndSetTheAlarm() throws Exception {
        View widget = addPaidWidget();
        // Only one widget exists here, so index 0 is the one just added.
        int id = AppWidgetManager.getInstance(context).getAppWidgetIds(new android.content.ComponentName(context, WidgetDefaultProvider.class))[0];
        WidgetSetting settings = Host.open(Robolectric.buildActivity(WidgetSetting.class));
        ListView rows = settings.getListView();
        // The three rows are the update interval, the text colour and a third setting, each item a
        // Pair whose second element is the label shown.
        assertEquals(3, rows.getAdapter().getCount());
        assertEquals("Every 2 hours", ((android.util.Pair<?, ?>) rows.getAdapter().getItem(0)).second);
        assertEquals("White", ((android.util.Pair<?, ?>) rows.getAdapter().getItem(1)).second);
        assertEquals("Belizehole", ((android.util.Pair<?, ?>) rows.getAdapter().getItem(2)).second);

        // Clicks row 1 (colour), then choice 1 in its dialog. The widget's city text turns black
        // and the row's label becomes Black.
        rows.performItemClick(null, 1, 1);
        shadowOf((AlertDialog) ShadowDialog.getLatestDialog()).clickOnItem(1);
        assertTrue(Host.await(() -> ((TextView) widgets.getViewFor(id).findViewById(R.id.view_01_textview_main_city))
                .getCurrentTextColor() == Color.BLACK, 10000));
        assertEquals("Black", ((android.util.Pair<?, ?>) rows.getAdapter().getItem(1)).second);

        rows.performItemClick(null, 0, 0);
        // Choice 2 in the interval dialog schedules a repeating alarm every 4 hours, so 4 ×
        // 3,600,000 ms = 14,400,000 ms.
        shadowOf((AlertDialog) ShadowDialog.getLatestDialog()).clickOnItem(2);
        AlarmManager alarms = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
        assertEquals(4 * 3600_000L, shadowOf(alarms).getNextScheduledAlarm().getIntervalMs());
    }
}
