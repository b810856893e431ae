package com.zennolix.march.interaction.activities;

import static com.zennolix.lib.ads.manager.AdTestSupport.idle;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;

import com.adjust.sdk.Adjust;
import com.zennolix.lib.ads.manager.AdTestSupport;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;

/**
 * The splash gate: the splash interstitial loads while the ring turns, is shown, and its close
 * opens the target screen.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class LoadSplashAdActivityTest {

    @Test
    public void splashAd_isShown_andItsCloseOpensTheTarget() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        AdTestSupport.reset(app);
        AdTestSupport.startAds(app);
        Intent target = new Intent(app, Activity.class);

        ActivityController<LoadSplashAdActivity> splash = Robolectric.buildActivity(LoadSplashAdActivity.class,
                LoadSplashAdActivity.createIntent(app, "from_launcher", target)).setup();
        idle(3);
        assertEquals("applovin_max_sdk", Adjust.SENT_REVENUE.get(0).source);
        idle(2);
        Intent next = shadowOf(splash.get()).getNextStartedActivity();
        assertEquals(Activity.class.getName(), next.getComponent().getClassName());
        assertTrue(splash.get().isFinishing());
    }
}
