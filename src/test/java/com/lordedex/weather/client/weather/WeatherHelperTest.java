/*
 * Checks temperature and wind text under each unit setting stored in the default preferences under
 * SharedPreference.UNIT. With no setting, 71.6 rounds to 72° and speeds stay in mph. With "1",
 * (71.6 − 32) × 5/9 = 22.0 gives 22°, and 12 mph × 1.609 ≈ 19.3 gives 19 km/h. With "2", 22.0 +
 * 273.15 = 295.15 gives 295K. Headings are named by compass point: 220° is SW and 359° is N.
 */
package com.lordedex.weather.client.weather;

import static org.junit.Assert.assertEquals;

import android.preference.PreferenceManager;

import com.lordedex.weather.WeatherApplication;
import com.lordedex.weather.persist.SharedPreference;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class WeatherHelperTest {

    private static void unit(String ordinal) {
        // commit() writes synchronously, so the next WeatherHelper call already reads the new
        // unit.
        PreferenceManager.getDefaultSharedPreferences(WeatherApplication.context).edit()
                .putString(SharedPreference.UNIT, ordinal).commit();
    }

    @Test
    public void temperaturesAndWindFollowTheChosenUnit() {
        assertEquals("72\u00B0", WeatherHelper.tempString(71.6));
        assertEquals("12 mph SW", WeatherHelper.wind(12, 220));
        unit("1");
        assertEquals("22\u00B0", WeatherHelper.tempString(71.6));
        assertEquals("-40\u00B0", WeatherHelper.tempString(-40));
        assertEquals("19 km/h N", WeatherHelper.wind(12, 359));
        unit("2");
        assertEquals("295K", WeatherHelper.tempString(71.6));
    }
}
