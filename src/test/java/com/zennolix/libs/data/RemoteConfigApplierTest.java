package com.zennolix.libs.data;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.google.firebase.remoteconfig.FirebaseRemoteConfig;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * Remote config fetch and apply: the global settings land in LocalSettings, where the ad policy,
 * the main screen and the consent check read them back, and the push config in PushStore, whose
 * JSON keys (is_open, push_interval, pop_home, ...) map onto its fields.
 */
@RunWith(RobolectricTestRunner.class)
public class RemoteConfigApplierTest {

    @After
    public void tearDown() {
        FirebaseRemoteConfig.SERVER_VALUES.clear();
    }

    @Test
    public void fetchedConfigIsReadBackByTheApp() {
        // defaults before any fetch
        assertEquals(60, LocalSettings.getInsertAdIntervalTime(60));
        assertTrue(LocalSettings.isHomeAppManagerShow());
        assertTrue(PushStore.loadPushConfig().isUserPresentPopOn());
        assertFalse(PushStore.getInstance().getBatteryModel().isOpen());

        FirebaseRemoteConfig.SERVER_VALUES.put("getGlobalConfig",
                "{\"data_cache_minute\":0,\"insert_interval_seconds\":45,\"home_app_manager_show\":false,"
                        + "\"new_user_ad_avoid_seconds\":600,\"ump_use_local_country\":false}");
        FirebaseRemoteConfig.SERVER_VALUES.put("getPushConfig",
                "{\"pop_home\":true,\"pop_user_present\":false,"
                        + "\"battery_info\":{\"is_open\":true,\"function_interval\":2,\"push_interval\":6}}");

        RemoteConfigManager.fetchConfig(new RemoteConfigApplier());
        shadowOf(Looper.getMainLooper()).idle();

        assertEquals(45, LocalSettings.getInsertAdIntervalTime(60));
        assertEquals(30, LocalSettings.getBuyInsertAdIntervalTime(99));
        assertFalse(LocalSettings.isHomeAppManagerShow());
        assertEquals(600, LocalSettings.getAdNewUserAvoidTime(0));
        assertFalse(LocalSettings.isUmpJudgeByLocal());

        AdConfig push = PushStore.loadPushConfig();
        assertTrue(push.isHomePopOn());
        assertFalse(push.isUserPresentPopOn());
        RemoteConfig battery = PushStore.getInstance().getBatteryModel();
        assertTrue(battery.isOpen());
        assertEquals(2, battery.getFunctionInterval());
        assertEquals(6, battery.getPushInterval());
        // a section the config leaves out keeps its defaults
        assertEquals(24, PushStore.getInstance().getAppManagerModel().getPushInterval());
    }
}
