package com.zennolix.march.push;

import android.content.Intent;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import com.zennolix.libs.data.PushStore;
import com.zennolix.march.interaction.activities.LoadSplashAdActivity;
import com.zennolix.march.push.info.BatteryNotifyInfo;

import prefs.PreferenceStore;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * Feature pushes: the quiet time after install, the global and per-push intervals and the
 * remote switches decide; a push is posted under its id and a tap opens its screen.
 */
@RunWith(RobolectricTestRunner.class)
public class PushUtilsTest {
    private static final long DAY = 24 * 3600 * 1000L;

    @Before
    public void setUp() {
        PushTestSupport.freshCleaner();
        PreferenceStore.putLong("sp_app_install_time", System.currentTimeMillis() - 2 * DAY, "sp_app_file");
        PushStore.savePushConfig("{\"show_interval\":60,\"new_user_avoid_time\":180,"
                + "\"battery_info\":{\"is_open\":true,\"function_interval\":1,\"push_interval\":1}}");
    }

    @Test
    public void noPushInTheQuietTimeAfterInstall() {
        PreferenceStore.putLong("sp_app_install_time", System.currentTimeMillis() - 60 * 1000L, "sp_app_file");
        PushUtils.showPush(PushConfig.TYPE_BATTERY, PushConfig.PushType.PUSH_TYPE_SCENE);
        assertNull(PushTestSupport.posted(PushConfig.TYPE_BATTERY));
    }

    @Test
    public void scenePushIsPostedOnceThenHeldByItsInterval() {
        PushUtils.showPush(PushConfig.TYPE_BATTERY, PushConfig.PushType.PUSH_TYPE_SCENE);
        assertNotNull(PushTestSupport.posted(PushConfig.TYPE_BATTERY));
        assertTrue(PushStore.getLastPushTimeWithId(PushConfig.TYPE_BATTERY) > 0);
        assertEquals(0, PushStore.getLastPushTime());

        PushUtils.showPush(PushConfig.TYPE_BATTERY, PushConfig.PushType.PUSH_TYPE_SCENE);
        assertFalse(new BatteryNotifyInfo().shouldNotify());
    }

    @Test
    public void fallbackTakesTheNextConditionAndTheGlobalIntervalHoldsTheRest() {
        PushUtils.showFallbackPush(RuntimeEnvironment.getApplication());
        assertNotNull(PushTestSupport.posted(PushConfig.TYPE_NETWORK));
        assertEquals(0, PushStore.getLastPushIndex());

        PushUtils.showFallbackPush(RuntimeEnvironment.getApplication());
        assertNull(PushTestSupport.posted(PushConfig.TYPE_NETWORK_SECONDARY));

        PushStore.saveLastPushTime(System.currentTimeMillis() - 61 * 60 * 1000L);
        PushUtils.showFallbackPush(RuntimeEnvironment.getApplication());
        assertNotNull(PushTestSupport.posted(PushConfig.TYPE_NETWORK_SECONDARY));
    }

    @Test
    public void tapOpensThePushScreenThroughTheSplashAd() {
        Intent tap = new Intent(PushUtils.CLICK_ACTION);
        tap.putExtra("condition", new BatteryNotifyInfo());
        new PushUtils.PushReceiver().onReceive(RuntimeEnvironment.getApplication(), tap);

        Intent started = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(LoadSplashAdActivity.class.getName(), started.getComponent().getClassName());
        assertNotNull(started.getParcelableExtra(LoadSplashAdActivity.EXTRA_TARGET_INTENT));
    }
}
