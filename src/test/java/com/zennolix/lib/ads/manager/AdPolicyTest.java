package com.zennolix.lib.ads.manager;

import static com.zennolix.lib.ads.manager.AdTestSupport.idle;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.Application;

import com.applovin.sdk.StubMax;
import com.google.android.gms.ads.StubAdEngine;
import com.google.firebase.remoteconfig.FirebaseRemoteConfig;
import com.zennolix.libs.data.LocalSettings;
import com.zennolix.libs.data.RemoteConfigApplier;
import com.zennolix.libs.data.RemoteConfigManager;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.RuntimeEnvironment;

import callback.LoadCallback;
import config.AdConfigProvider;
import config.AdConstants.AdPlacement;
import prefs.PreferenceStore;

/**
 * The pacing rules every load and show passes (AdPolicy) and the end of the priority walk.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class AdPolicyTest {
    private Application app;

    @Before
    public void setUp() throws Exception {
        app = RuntimeEnvironment.getApplication();
        AdTestSupport.reset(app);
    }

    @Test
    public void newUserWindow_blocksLoadsUntilItEnds() {
        PreferenceStore.putLong("sp_app_install_time", System.currentTimeMillis(), "sp_app_file");
        LocalSettings.setAdNewUserAvoidTime(3600);
        assertFalse(AdPolicy.isAllowedToLoad(AdPlacement.MAIN_SCREEN));
        LocalSettings.setAdNewUserAvoidTime(0);
        assertTrue(AdPolicy.isAllowedToLoad(AdPlacement.MAIN_SCREEN));
    }

    @Test
    public void globalInterval_blocksFullScreenShows_butNotTheOpenAd() {
        AdConfigProvider.setLastAdShowTime(System.currentTimeMillis());
        assertFalse(AdPolicy.isShowAllowed(AdPlacement.MAIN_SCREEN));
        assertTrue(AdPolicy.isShowAllowed(AdPlacement.OPEN_AD));
        LocalSettings.setInsertAdIntervalTime(0);
        LocalSettings.setBuyInsertAdIntervalTime(0);
        assertTrue(AdPolicy.isShowAllowed(AdPlacement.MAIN_SCREEN));
    }

    @Test
    public void remoteConfig_disablesAPlacement_andSetsItsOwnInterval() {
        FirebaseRemoteConfig.SERVER_VALUES.put("getAdConfig",
                "{\"main_screen\":{\"enabled\":false},\"lock_insert\":{\"showIntervalSeconds\":600}}");
        FirebaseRemoteConfig.SERVER_VALUES.put("getGlobalConfig", "{\"insert_interval_seconds\":0}");
        RemoteConfigManager.fetchConfig(new RemoteConfigApplier());
        idle(1);
        assertEquals(0, LocalSettings.getInsertAdIntervalTime(60));
        assertFalse(AdPolicy.isPlacementEnabled(AdPlacement.MAIN_SCREEN));
        assertFalse(AdPolicy.isShowAllowed(AdPlacement.MAIN_SCREEN));

        assertTrue(AdPolicy.isShowAllowed(AdPlacement.LOCK_INSERT));
        AdConfigProvider.setSceneShowTime(AdPlacement.LOCK_INSERT, System.currentTimeMillis());
        assertFalse(AdPolicy.isShowAllowed(AdPlacement.LOCK_INSERT));
        assertTrue(AdPolicy.isShowAllowed(AdPlacement.SETTING));
    }

    @Test
    public void priorityWalk_reportsFailureWhenEverySourceFails() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        AdManager manager = AdTestSupport.startAds(app);
        StubMax.noFill = true;
        StubAdEngine.noFill = true;
        boolean[] result = {false, false};
        manager.loadInsertWithCallback(activity, AdPlacement.LOCK_INSERT, new LoadCallback() {
            @Override
            public void onSuccess() {
                result[0] = true;
            }

            @Override
            public void onLoadFailed() {
                result[1] = true;
            }
        });
        idle(1);
        assertFalse(result[0]);
        assertTrue(result[1]);
    }
}
