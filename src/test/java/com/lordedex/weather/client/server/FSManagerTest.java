/*
 * Constructing FSManager starts a fetch of feature switches from Host's server, with the stored
 * list empty at the start. The test waits until preferences hold a non-empty list. It then expects
 * the first entry to be the same in both the saved copy and the in-memory FSManager.Data.
 */
package com.lordedex.weather.client.server;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.lordedex.weather.Host;
import com.lordedex.weather.persist.SharedPreference;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class FSManagerTest {

    @Test
    public void fetchedFeatureSwitchesAreStoredForTheNextStart() throws Exception {
        Host.startServer();
        assertTrue(SharedPreference.getFS().isEmpty());
        new FSManager();
        assertTrue(Host.await(() -> !SharedPreference.getFS().isEmpty(), 10000));
        assertEquals("Weather Quiz", SharedPreference.getFS().get(0).getTitle());
        assertEquals("Weather Quiz", FSManager.Data.get(0).getTitle());
    }
}
