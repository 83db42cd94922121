/*
 * Drives MainActivity through Host and checks the main weather page end to end. It covers one
 * pager page per stored location, the forecast fetched from Host's HTTP server and cached on the
 * location row, fetch errors on refresh and at first launch, and the expanding panels. It also
 * covers copying and rating the quote, the alerts button, the voice upgrade gate and camera mode.
 * setUp marks onboarding as done so no tour covers the page, and tearDown closes the activity
 * after every test. The helpers read location rows (Frag) by ordinal straight from the DAO session
 * and find sections by their index in the scroll view. That ties the tests to the order in which
 * the page adds its sections.
 */
package com.lordedex.weather;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.ClipboardManager;
import android.content.Context;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.google.gson.Gson;
import com.lordedex.weather.IAP.IAPHelper;
import com.lordedex.weather.client.weather.WeatherHelper;
import com.lordedex.weather.drawer.buy.util.Store;
import com.lordedex.weather.helpers.TTSHelper;
import com.lordedex.weather.persist.db.DBManagerQuote;
import com.lordedex.weather.client.weather.models.WeatherModel;
import com.lordedex.weather.fragmentController.MainFragmentBroker;
import com.lordedex.weather.fragmentController.expands.ExpandCurrently;
import com.lordedex.weather.fragmentController.expands.ExpandDaily;
import com.lordedex.weather.fragmentController.expands.ExpandHourly;
import com.lordedex.weather.helpers.Facade;
import com.lordedex.weather.persist.SharedPreference;
import com.lordedex.weather.persist.db.model.Frag;
import com.lordedex.weather.persist.db.model.FragDao;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.Date;

import com.sun.net.httpserver.HttpServer;

import in.srain.cube.views.ptr.PtrFrameLayout;
import in.srain.cube.views.ptr.PtrHandler;

import java.lang.reflect.Field;

@RunWith(RobolectricTestRunner.class)
public class MainScreenTest {

    @Before
    public void setUp() {
        SharedPreference.setDidOnboarding(true);
    }

    @After
    public void tearDown() {
        Host.close();
    }

    static Frag frag(int ordinal) {
        // Clearing the session's cached entities forces a fresh read, so rows the app wrote since
        // the last query are seen. Without it, a stale Frag could be returned. unique() yields
        // null when no row has the ordinal.
        Facade.daoSession.clear();
        return Facade.daoSession.getFragDao().queryBuilder().where(FragDao.Properties.Ordinal.eq(ordinal)).unique();
    }

    static WeatherModel model(int ordinal) {
        // Decodes the forecast JSON stored on the location row. Gson returns null when nothing has
        // been cached yet.
        return new Gson().fromJson(frag(ordinal).getModel(), WeatherModel.class);
    }

    /** The page's sections, top to bottom, as MainFragmentBroker adds them. */
    static View section(MainActivity activity, int index) {
        // Indexes used below are as follows. 0 holds the warning and voice buttons and 1 the
        // quote. 3 is the current-conditions row, with its panel at 5. 6 is the hourly strip, with
        // its panel at 7. 8 is the daily list.
        return ((ViewGroup) activity.findViewById(R.id.scrollView)).getChildAt(index);
    }

    @Test
    public void launchShowsOnePagePerLocationStartingWithNewYork() throws Exception {
        // Adds a second location at ordinal 1 next to the one at ordinal 0, so the pager is
        // expected to hold two pages. Its dates are all set to the epoch.
        Facade.daoSession.getFragDao().insert(new Frag(null, 1, "London", null, 51.5074, -0.1278, null, null, null,
                new Date(0), new Date(0), new Date(0)));
        MainActivity activity = Host.launch();

        assertEquals(2, ((ViewPager) activity.findViewById(R.id.main_pager)).getAdapter().getCount());
        assertEquals("New York", ((TextView) activity.findViewById(R.id.txt_city)).getText().toString());

        // closing the screen stops the page's clock and lets go of the location client
        MainFragmentBroker page = Host.page(activity);
        // Read before Host.close so the check below looks at the location client this activity was
        // using.
        Object location = Facade.stLocationMain;
        Host.close();
        // Reflection reads the page's private handler and runnable. After closing, no run of the
        // clock runnable may still be queued.
        assertFalse(((android.os.Handler) Host.field(page, "timeHandler")).hasCallbacks((Runnable) Host.field(page, "timeRunnable")));
        assertFalse(((com.google.android.gms.common.api.GoogleApiClient) Host.field(location, "googleApiClient")).isConnected());
    }

    @Test
    public void pageShowsTheFetchedForecastInTheChosenUnitAndCachesIt() throws Exception {
        Host.startServer();
        // Unit "1" is a converted unit, as WeatherHelperTest shows: 71.6 becomes 22°. commit()
        // writes synchronously, so the activity reads the setting at launch.
        android.preference.PreferenceManager.getDefaultSharedPreferences(activityContext()).edit()
                .putString(SharedPreference.UNIT, "1").commit();
        MainActivity activity = Host.launch();

        WeatherModel cached = model(0);
        assertNotNull("forecast cached on the location", cached);
        // Section 6's first child's first child is the row of hour cells, and 12 hours are
        // expected.
        ViewGroup hourly = (ViewGroup) ((ViewGroup) ((ViewGroup) section(activity, 6)).getChildAt(0)).getChildAt(0);
        assertEquals(12, hourly.getChildCount());
        TextView firstHourTemp = (TextView) ((ViewGroup) hourly.getChildAt(0)).getChildAt(2);
        // The expected text comes from tempString under the same unit setting, so the check holds
        // whatever the fetched temperature is.
        assertEquals(WeatherHelper.tempString(cached.getHourly().getHourlyArr()[0].getTemperature()), firstHourTemp.getText().toString());
        assertTrue(firstHourTemp.getText().toString().endsWith("\u00B0"));
        // Daily rows carry Integer tags 0 to 4. findViewWithTag compares with equals, so the boxed
        // int finds them.
        for (int day = 0; day < 5; day++) {
            assertNotNull(section(activity, 8).findViewWithTag(day));
        }
    }

    @Test
    public void pullToRefreshFetchesAgainAndAFailedFetchSaysSo() throws Exception {
        MainActivity activity = Host.launch();
        Frag frag = frag(0);
        // An epoch timestamp marks the forecast as due for a fetch. The check after the error
        // confirms that the failed fetch leaves it at 0.
        frag.setLastUpdatedForecast(new Date(0));
        Facade.daoSession.getFragDao().update(frag);
        // the pull gesture ends in the frame handing the refresh to the page's handler
        PtrFrameLayout frame = activity.findViewById(R.id.store_house_ptr_frame);
        // PtrFrameLayout keeps its handler in the private mPtrHandler field. Calling
        // onRefreshBegin on it directly replaces a drag the host cannot perform.
        Field handler = PtrFrameLayout.class.getDeclaredField("mPtrHandler");
        handler.setAccessible(true);

        // the forecast service answers with an error status
        HttpServer server = Host.server();
        // Every /forecast/ request now gets a 503 with no body (length -1). The context is removed
        // in finally so that later requests are answered normally again.
        server.createContext("/forecast/", exchange -> {
            exchange.sendResponseHeaders(503, -1);
            exchange.close();
        });
        try {
            ((PtrHandler) handler.get(frame)).onRefreshBegin(frame);
            // Toast counts add up over the whole test, so the first failure must bring the count
            // to exactly one.
            assertTrue(Host.await(() -> ShadowToast.shownToastCount() == 1, 10000));
            assertEquals("Something went wrong fetching the weather.", ShadowToast.getTextOfLatestToast());
        } finally {
            server.removeContext("/forecast/");
        }
        assertEquals("a failed fetch leaves the forecast due", 0, frag(0).getLastUpdatedForecast().getTime());

        // Second case: with the server stopped, the connection itself fails. The same message is
        // expected, and the count rises to 2. The finally block restarts the server for the tests
        // that follow.
        Host.stopServer();
        try {
            ((PtrHandler) handler.get(frame)).onRefreshBegin(frame);
            assertTrue(Host.await(() -> ShadowToast.shownToastCount() == 2, 10000));
            assertEquals("Something went wrong fetching the weather.", ShadowToast.getTextOfLatestToast());
        } finally {
            Host.startServer();
        }
    }

    @Test
    public void firstLaunchWithTheServerDownSaysSoAndShowsThePage() throws Exception {
        // With no server at first launch, the error toast must appear and the page must still show
        // the stored city.
        Host.stopServer();
        try {
            MainActivity activity = Host.launch();
            assertTrue(Host.await(() -> ShadowToast.getTextOfLatestToast() != null, 10000));
            assertEquals("Something went wrong fetching the weather.", ShadowToast.getTextOfLatestToast());
            assertEquals("New York", ((TextView) activity.findViewById(R.id.txt_city)).getText().toString());
        } finally {
            Host.startServer();
        }
    }

    @Test
    public void tappingCurrentAnHourAndADayOpensAndClosesTheirPanels() throws Exception {
        MainActivity activity = Host.launch();
        WeatherModel model = model(0);

        // The current-conditions panel sits at index 5 but is toggled by clicks on section 3. Each
        // click flips it.
        ExpandCurrently current = (ExpandCurrently) section(activity, 5);
        section(activity, 3).performClick();
        assertTrue(current.isExpanded());
        section(activity, 3).performClick();
        assertFalse(current.isExpanded());

        ExpandHourly hourPanel = (ExpandHourly) section(activity, 7);
        // Hour cells are tagged by index, so the cell tagged 3 must open the panel with hourly
        // entry 3's summary.
        section(activity, 6).findViewWithTag(3).performClick();
        assertTrue(hourPanel.isExpanded());
        assertEquals(model.getHourly().getHourlyArr()[3].getSummary(),
                ((TextView) hourPanel.findViewById(R.id.hourly_expand_summary)).getText().toString());
        // a refresh keeps the panel on the tapped hour
        TextView hourSummary = hourPanel.findViewById(R.id.hourly_expand_summary);
        // Emptying the summary first lets the wait detect the refresh's own write instead of the
        // old text.
        hourSummary.setText("");
        Host.page(activity).updater();
        assertTrue("the refresh fills the panel", Host.await(() -> hourSummary.getText().length() > 0, 10000));
        assertEquals(model.getHourly().getHourlyArr()[3].getSummary(), hourSummary.getText().toString());
        // A second tap on the same hour closes the panel again.
        section(activity, 6).findViewWithTag(3).performClick();
        assertFalse(hourPanel.isExpanded());

        // The row tagged 2 is expected to show daily entry 3's summary, so rows and daily entries
        // are offset by one.
        ExpandDaily dayPanel = dailyPanel(section(activity, 8), 2);
        section(activity, 8).findViewWithTag(2).performClick();
        assertTrue(dayPanel.isExpanded());
        assertEquals(model.getDaily().getDailyArr()[3].getSummary(),
                ((TextView) dayPanel.findViewById(R.id.daily_expand_summary)).getText().toString());
        section(activity, 8).findViewWithTag(2).performClick();
        assertFalse(dayPanel.isExpanded());
    }

    /** The panel under the given daily row. */
    private static ExpandDaily dailyPanel(View daily, int row) {
        // Panels are gathered in depth-first order, which assumes they appear in the same order as
        // the rows. get throws when there are fewer panels than row + 1.
        java.util.List<ExpandDaily> panels = new java.util.ArrayList<>();
        collect(daily, panels);
        return panels.get(row);
    }

    /**
     * Recursion stops at an ExpandDaily, so a panel nested inside another panel is not collected.
     */
    private static void collect(View view, java.util.List<ExpandDaily> out) {
        if (view instanceof ExpandDaily) {
            out.add((ExpandDaily) view);
        } else if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                collect(((ViewGroup) view).getChildAt(i), out);
            }
        }
    }

    @Test
    public void quoteLongPressCopiesItAndTapAsksForARatingThatReachesTheServer() throws Exception {
        MainActivity activity = Host.launch();
        View quote = section(activity, 1);
        // The quote text is the first child of section 1, trimmed so the clipboard comparison
        // ignores surrounding whitespace.
        String shown = ((TextView) ((ViewGroup) quote).getChildAt(0)).getText().toString().trim();
        assertFalse(shown.isEmpty());

        // A long press must copy the shown quote followed by a fixed " by …" attribution.
        quote.performLongClick();
        ClipboardManager clipboard = (ClipboardManager) activity.getSystemService(Context.CLIPBOARD_SERVICE);
        assertEquals(shown + " by weatherquotes.example", clipboard.getPrimaryClip().getItemAt(0).getText().toString());

        quote.performClick();
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        assertEquals("Did you enjoy this quote?", shadowOf(dialog).getTitle().toString());
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        String quoteId = frag(0).getQuoteId();
        // The rating counts as sent once the server's /api/rate answer contains this quote's id. A
        // failed request counts as not yet, so polling goes on until the limit.
        assertTrue(Host.await(() -> {
            try {
                return Host.get("/api/rate").contains("\"documentId\":\"" + quoteId + "\"");
            } catch (Exception e) {
                return false;
            }
        }, 10000));
        // Beside the server call, the local quote row must record the Yes as liked = TRUE.
        assertTrue(Host.await(() -> Boolean.TRUE.equals(DBManagerQuote.getQuoteDB(quoteId).getLiked()), 10000));

        // a No is kept as a No
        Host.close();
        com.lordedex.weather.persist.db.model.Quote rated = DBManagerQuote.getQuoteDB(quoteId);
        // Resetting the stored answer to null lets the later check tell the No apart from the
        // earlier Yes.
        rated.setLiked(null);
        Facade.daoSession.getQuoteDao().update(rated);
        section(Host.launch(), 1).performClick();
        Host.nextDialog(dialog).getButton(AlertDialog.BUTTON_NEGATIVE).performClick();
        // The id is read again after the relaunch, because the page may now show a different
        // quote.
        String shownId = frag(0).getQuoteId();
        assertTrue(Host.await(() -> DBManagerQuote.getQuoteDB(shownId).getLiked() != null, 10000));
        assertEquals(Boolean.FALSE, DBManagerQuote.getQuoteDB(shownId).getLiked());
    }

    @Test
    public void warningButtonOpensTheAlertsWhenTheForecastCarriesThem() throws Exception {
        Host.startServer();
        // Scans latitudes -80 to 80 in steps of 4 and longitudes -170 to 170 in steps of 20, which
        // is up to 41×18 = 738 requests. It stops at the first forecast whose JSON holds a "title"
        // key.
        double[] place = null;
        for (int lat = -80; lat <= 80 && place == null; lat += 4) {
            for (int lng = -170; lng <= 170 && place == null; lng += 20) {
                if (Host.get("/forecast/" + lat + "," + lng).contains("\"title\"")) {
                    place = new double[]{lat, lng};
                }
            }
        }
        assertNotNull("the stand-in issues alerts somewhere", place);
        // Moves location 0 to the found point so that the launch fetches a forecast that carries
        // alerts.
        Frag frag = frag(0);
        frag.setLatitude(place[0]);
        frag.setLongitude(place[1]);
        Facade.daoSession.getFragDao().update(frag);
        MainActivity activity = Host.launch();

        WeatherModel model = model(0);
        // The warning button is the first child of section 0's first child and must be visible
        // when the forecast has alerts.
        View warning = ((ViewGroup) ((ViewGroup) section(activity, 0)).getChildAt(0)).getChildAt(0);
        assertEquals(View.VISIBLE, warning.getVisibility());
        warning.performClick();
        // Lets the click's dialog fragment be added before it is looked up by the tag "alert".
        Host.run(300);
        android.app.DialogFragment alerts = (android.app.DialogFragment) activity.getFragmentManager().findFragmentByTag("alert");
        String text = ((TextView) alerts.getView().findViewById(R.id.text)).getText().toString();
        // Only the start is checked: the first alert's title, a newline, then its description.
        // More alerts may follow.
        assertTrue(text.startsWith(model.getAlert()[0].getTitle() + "\n" + model.getAlert()[0].getDescription()));
    }

    @Test
    public void voiceButtonAsksToUpgradeUnpaidAndReadsTheQuoteWhenPaid() throws Exception {
        MainActivity activity = Host.launch();
        // The voice button is the second child of the same row as the warning button.
        View voice = ((ViewGroup) ((ViewGroup) section(activity, 0)).getChildAt(0)).getChildAt(1);
        voice.performClick();
        assertEquals("Please upgrade to use this feature.",
                shadowOf((AlertDialog) ShadowDialog.getLatestDialog()).getMessage().toString());
        Host.close();

        // Store.own records the purchase on the account, and the next launch picks it up.
        // IAPHelperTest expects SKU.B to unlock Voice.
        Store.own(activityContext(), IAPHelper.SKU.B);
        activity = Host.launch();
        voice = ((ViewGroup) ((ViewGroup) section(activity, 0)).getChildAt(0)).getChildAt(1);
        voice.performClick();
        String quote = DBManagerQuote.getQuoteDB(frag(0).getQuoteId()).getQuote();
        // The text-to-speech engine must have been given the current quote exactly as stored.
        assertEquals(quote, shadowOf(TTSHelper.TTS).getLastSpokenText());
    }

    @Test
    public void cameraModeHidesTheBackground() throws Exception {
        SharedPreference.setCameraMode(true);
        MainActivity activity = Host.launch();
        // isShown also checks the view's ancestors, so a hidden parent fails this check as well.
        assertFalse(activity.findViewById(R.id.image_normal).isShown());
    }

    /**
     * Returns the application-wide context, which preferences and Store can use before any
     * activity is launched.
     */
    private static Context activityContext() {
        return WeatherApplication.context;
    }
}
