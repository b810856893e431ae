package com.zennolix.libs.data;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * Values one part of the app stores and another reads back: the locked-app set of the app
 * catalogue, and the install attribution Tenjin writes and the ad policy reads as user source.
 */
@RunWith(RobolectricTestRunner.class)
public class LocalSettingsTest {

    @Test
    public void lockedAppsAndAttributionSurviveAsStored() {
        java.util.HashMap<String, String> locked = new java.util.HashMap<>();
        locked.put("com.whatsapp", "1");
        locked.put("com.android.chrome", "1");
        LocalSettings.setLocalLockedApps(locked);
        assertEquals(locked, LocalSettings.getLocalLockedApps());
        assertTrue(LocalSettings.getLocalDelRecommendApps().isEmpty());

        // Tenjin's attribution and AppUtil's user source are one value
        LocalSettings.setInstallAttribution("facebook");
        assertEquals("facebook", LocalSettings.getUserSource());
    }
}
