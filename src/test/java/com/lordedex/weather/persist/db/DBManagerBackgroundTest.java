/*
 * Checks `DBManagerBackground.getBackground` against forecasts built by
 * `DBManagerQuoteTest.weather`. The bundled asset chosen depends on the sky icon and the apparent
 * temperature. A missing forecast gives `DEFAULT`. A stored user image, with the background
 * setting on, wins over any forecast and is returned as a file URI.
 */
package com.lordedex.weather.persist.db;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.lordedex.weather.persist.SharedPreference;
import com.lordedex.weather.drawer.settings.settingsEnum.UserBackgroundEnum;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class DBManagerBackgroundTest {

    @Test
    public void backgroundMatchesTheSkyAndTheTemperatureFromTheBundledImages() {
        // For rain only the asset prefix is checked, so the exact image chosen may vary.
        assertTrue(DBManagerBackground.getBackground(true, 0, DBManagerQuoteTest.weather("rain", 50, 3)).toString()
                .startsWith("asset:///bg/fp-rain-"));
        // the sun rose at 0 and set at 1 (epoch seconds): it is night now
        assertEquals("asset:///bg/fp-reg-23-0-a-1.png",
                DBManagerBackground.getBackground(false, 0, DBManagerQuoteTest.weather("clear-day", 30, 0)).toString());
        // A night sky icon at 85 picks a different asset than the clear sky at 30, with the same
        // sunrise and sunset.
        assertEquals("asset:///bg/fp-reg-23-2-a-1.png",
                DBManagerBackground.getBackground(false, 0, DBManagerQuoteTest.weather("partly-cloudy-night", 85, 0)).toString());
    }

    @Test
    public void noForecastGivesTheDefaultAndTheUserBackgroundWinsWhenOn() {
        // With a null forecast the result is `DEFAULT` itself, not a looked-up asset.
        assertEquals(DBManagerBackground.DEFAULT, DBManagerBackground.getBackground(true, 0, null));
        SharedPreference.setBackground(UserBackgroundEnum.ON);
        SharedPreference.setUserBackgroundImg("sdcard/Pictures/me.jpg");
        assertEquals("file:///sdcard/Pictures/me.jpg",
                DBManagerBackground.getBackground(false, 0, DBManagerQuoteTest.weather("rain", 50, 3)).toString());
    }
}
