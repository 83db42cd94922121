/*
 * Runs the first launch with location permissions granted, a GPS fix set as the last known
 * location, and HostGeocoder resolving that point to Paris. Onboarding is not marked done here, so
 * the tour is expected to appear on top of the window's decor view. After eight taps on the tour,
 * the preference must record onboarding as done. The page must then follow the device: it shows
 * the geocoded city with a marker, and GPS use is switched on.
 */
package com.lordedex.weather;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.Context;
import android.location.Location;
import android.location.LocationManager;
import android.view.ViewGroup;
import android.widget.TextView;

import com.lordedex.weather.persist.SharedPreference;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

@RunWith(RobolectricTestRunner.class)
@Config(shadows = HostGeocoder.class)
public class OnboardingTest {

    @After
    public void tearDown() {
        Host.close();
    }

    @Test
    public void walkThruRunsOnceOnFirstLaunchThenAsksForLocationAndFollowsTheDevice() throws Exception {
        android.app.Application app = (android.app.Application) WeatherApplication.context;
        shadowOf(app).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION);
        Location fix = new Location(LocationManager.GPS_PROVIDER);
        fix.setLatitude(48.8566);
        fix.setLongitude(2.3522);
        fix.setTime(System.currentTimeMillis());
        shadowOf((LocationManager) app.getSystemService(Context.LOCATION_SERVICE)).setLastKnownLocation(LocationManager.GPS_PROVIDER, fix);
        HostGeocoder.place("Paris", "Paris, France", 48.8566, 2.3522);

        MainActivity activity = Host.launch();
        ViewGroup decor = (ViewGroup) activity.getWindow().getDecorView();
        // The tour is added to the decor view, so a second child signals that it has started. The
        // last child is the tour itself.
        assertTrue("the tour starts", Host.await(() -> decor.getChildCount() > 1, 5000));
        ViewGroup tour = (ViewGroup) decor.getChildAt(decor.getChildCount() - 1);
        // Eight taps must walk through every step. Once the tour ends, its view is removed, which
        // the final child count of 1 checks.
        for (int step = 0; step < 8; step++) {
            tour.performClick();
        }
        assertTrue(SharedPreference.getDidOnboarding());

        TextView city = activity.findViewById(R.id.txt_city);
        // The city text carries a leading space, and a left compound drawable, marking the place
        // taken from the device. Both are awaited because the fix is geocoded after launch.
        assertTrue(Host.await(() -> city.getText().toString().equals(" Paris") && city.getCompoundDrawables()[0] != null, 10000));
        assertTrue(SharedPreference.getIsUsingGPS());
        assertEquals(1, decor.getChildCount());
    }
}
