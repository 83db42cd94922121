/*
 * Robolectric tests for choosing the place each page shows. They cover the main screen's location
 * button with search, a search that matches nothing, the GPS button, adding and removing places
 * from the edit list, and the GPS page falling back when the location client fails. The shadowed
 * geocoder knows only the two places `setUp` seeds. Every check on stored places goes through
 * `frags()`, which re-reads the Frag table in page order. `tearDown` closes the host after each
 * test, so tests share no running activities.
 */
package com.lordedex.weather.drawer.edit;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.content.Intent;
import android.view.View;
import android.widget.ListView;
import android.widget.SearchView;
import android.widget.TextView;

import com.lordedex.weather.Host;
import com.lordedex.weather.HostGeocoder;
import com.lordedex.weather.IAP.IAPHelper;
import com.lordedex.weather.MainActivity;
import com.lordedex.weather.R;
import com.lordedex.weather.WeatherApplication;
import com.lordedex.weather.drawer.buy.util.Store;
import com.lordedex.weather.drawer.edit.add.ActivityAdd;
import com.lordedex.weather.helpers.Facade;
import com.lordedex.weather.lib.STLocation;
import com.lordedex.weather.persist.SharedPreference;
import com.lordedex.weather.persist.db.model.Frag;
import com.lordedex.weather.persist.db.model.FragDao;
import com.lordedex.weather.struct.LocationEvt;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.util.List;

/**
 * Geocoding in the app goes to `HostGeocoder`, so a search can only ever find what `setUp` places
 * there.
 */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = HostGeocoder.class)
public class LocationsTest {

    @Before
    public void setUp() {
        SharedPreference.setDidOnboarding(true);
        // The reset comes first so places from an earlier test cannot match; after it, "Atlantis"
        // finds nothing and "Lon" finds only London.
        HostGeocoder.reset();
        HostGeocoder.place("New York", "New York, NY, USA", 40.7128, -74.0060);
        HostGeocoder.place("London", "London, UK", 51.5074, -0.1278);
    }

    @After
    public void tearDown() {
        Host.close();
    }

    /**
     * Clearing the greenDAO session drops its cached entities, so the rows come from the database
     * as it is now rather than as a test last saw them. Ordering by Ordinal makes list index equal
     * page index, so `get(0)` is page zero.
     */
    static List<Frag> frags() {
        Facade.daoSession.clear();
        return Facade.daoSession.getFragDao().queryBuilder().orderAsc(FragDao.Properties.Ordinal).list();
    }

    /**
     * Submitting the query (second argument true) starts the search, and the short run gives the
     * results time to reach the list before it is returned.
     */
    private static ListView search(ActivityAdd add, String name) throws Exception {
        ((SearchView) add.findViewById(R.id.locationSearchView)).setQuery(name, true);
        Host.run(200);
        return add.findViewById(R.id.locationSearchListView);
    }

    @Test
    public void locationButtonSearchesAPlaceAndMovesPageZeroThere() throws Exception {
        MainActivity activity = Host.launch();
        activity.findViewById(R.id.btn_location).performClick();
        // The main activity is paused before the next screen is taken, so that later `refocus`
        // calls bring it back the way returning from that screen would.
        Host.leave(activity);
        ActivityAdd add = Host.startNext(activity);

        ListView results = search(add, "Lon");
        // Of the two seeded places only "London" starts with "Lon", so exactly one row is
        // expected.
        assertEquals(1, results.getAdapter().getCount());
        View row = results.getAdapter().getView(0, null, results);
        assertEquals("London", ((TextView) row.findViewById(android.R.id.text1)).getText().toString());
        // Picking the row must both finish the search screen and write the place into page zero,
        // replacing what was there rather than adding a page.
        results.performItemClick(row, 0, 0);
        assertTrue(add.isFinishing());
        assertEquals("London", frags().get(0).getName());

        Host.refocus(activity);
        TextView city = activity.findViewById(R.id.txt_city);
        // The stored timezone is filled only by a forecast fetch for the new place, so waiting for
        // "Etc/GMT" proves the fetch happened and was saved.
        assertTrue("forecast fetched for the new place", Host.await(() -> "Etc/GMT".equals(frags().get(0).getTimezone()), 10000));
        assertTrue("the page shows it", Host.await(() -> city.getText().toString().equals("London"), 5000));
    }

    @Test
    public void searchWithNoMatchListsNothingAndChangesNothing() throws Exception {
        ActivityAdd add = Host.open(Robolectric.buildActivity(ActivityAdd.class,
                new Intent().putExtra(ActivityAdd.KEY, ActivityAdd.KEY_TYPE.ADD.getValue())));
        // A query with no seeded place gives an empty list. The screen stays open and the single
        // default page is left untouched.
        assertEquals(0, search(add, "Atlantis").getAdapter().getCount());
        assertFalse(add.isFinishing());
        assertEquals(1, frags().size());
    }

    @Test
    public void gpsButtonSwitchesPageZeroToTheDevice() throws Exception {
        // Both location permissions are granted up front so the GPS button does not stop at a
        // permission prompt.
        shadowOf((Application) WeatherApplication.context).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION,
                Manifest.permission.ACCESS_COARSE_LOCATION);
        ActivityAdd add = Host.open(Robolectric.buildActivity(ActivityAdd.class,
                new Intent().putExtra(ActivityAdd.KEY, ActivityAdd.KEY_TYPE.MAIN.getValue())));
        add.findViewById(R.id.locationGPS).performClick();
        assertTrue(Host.await(add::isFinishing, 5000));
        assertTrue(SharedPreference.getIsUsingGPS());
    }

    @Test
    public void editLocationsAddsAPlaceWithItsOwnPageAndRemovesOne() throws Exception {
        // The upgrade is owned before launch, so the edit screen opens with its full list instead
        // of asking to upgrade.
        Store.own(WeatherApplication.context, IAPHelper.SKU.B);
        MainActivity main = Host.launch();
        Host.leave(main);
        DrawerClassEdit edit = Host.open(Robolectric.buildActivity(DrawerClassEdit.class));
        ListView rows = edit.getListView();
        // One stored page plus the trailing "Add location" row gives two rows.
        assertEquals(2, rows.getAdapter().getCount());
        assertEquals("Add location", rows.getAdapter().getItem(1));

        rows.getAdapter().getView(1, null, rows).performClick();
        ActivityAdd add = Host.startNext(edit);
        ListView results = search(add, "London");
        // A click with no view is enough for the list's listener. Added from the edit list, London
        // becomes a new page with ordinal 1 instead of replacing page zero.
        results.performItemClick(null, 0, 0);
        assertEquals(2, frags().size());
        assertEquals(Integer.valueOf(1), frags().get(1).getOrdinal());

        // This takes out the start record the add row left on the edit screen before the screen is
        // brought back.
        shadowOf(edit).getNextStartedActivity();
        Host.refocus(edit);
        // Refocusing reloads the list, so row 1 now shows London and the add row has moved down.
        assertEquals("London", rows.getAdapter().getItem(1));
        Host.refocus(main);
        assertEquals(2, ((android.support.v4.view.ViewPager) main.findViewById(R.id.main_pager)).getAdapter().getCount());

        // Paris is written straight to the table at ordinal 2, giving three pages: 0, London at 1,
        // Paris at 2.
        Facade.daoSession.getFragDao().insert(new Frag(null, 2, "Paris", null, 48.8566, 2.3522, null, null, null, null, null, null));
        Host.refocus(edit);
        // Tapping the icon on row 1 removes London. The ordinals then close up, so Paris moves
        // from 2 to 1 and no gap is left.
        rows.getAdapter().getView(1, null, rows).findViewById(R.id.icon).performClick();
        List<Frag> left = frags();
        assertEquals(2, left.size());
        assertEquals("Paris", left.get(1).getName());
        assertEquals(Integer.valueOf(1), left.get(1).getOrdinal());
    }

    @Test
    public void gpsPageFallsBackToItsStoredPlaceWhenTheLocationClientFails() throws Exception {
        SharedPreference.setIsUsingGPS(true);
        Frag frag = frags().get(0);
        STLocation location = new STLocation(WeatherApplication.context, false);
        // A failed connection is reported before asking, so `getLocation` cannot use the device
        // and must use what the page has stored.
        location.onConnectionFailed(null);
        bolts.Task<LocationEvt> task = location.getLocation(frag);
        Host.await(task::isCompleted, 2000);
        assertNotNull(task.getResult());
        // The result is the page's stored coordinates, here 40.7128, -74.0060, compared by value.
        assertEquals(new LocationEvt(40.7128, -74.0060), task.getResult());
    }
}
