package com.zennolix.march.interaction.activities;

import static com.zennolix.lib.ads.manager.AdTestSupport.idle;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;

import com.adjust.sdk.Adjust;
import com.zennolix.lib.ads.manager.AdManager;
import com.zennolix.lib.ads.manager.AdTestSupport;
import com.zennolix.march.interaction.dialogs.LoadingAdDialog;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;

import config.AdConstants.AdPlacement;

/**
 * The main screen's interstitial: started only once an ad is ready, shown after the loading
 * dialog over the page (not the finished screen it was made on), and the page closes with the ad.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class InsertAdLoadingActivityTest {

    @Test
    public void readyAd_isShownAfterTheLoadingDialog_andClosesThePage() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        AdTestSupport.reset(app);
        AdManager manager = AdTestSupport.startAds(app);
        Activity main = Robolectric.buildActivity(Activity.class).setup().get();

        InsertAdLoadingActivity.start(main, AdPlacement.MAIN_SCREEN);
        assertEquals(null, shadowOf(main).getNextStartedActivity());
        // the ad is made on a screen that is gone by the time it shows (the pattern creation)
        Activity creator = Robolectric.buildActivity(Activity.class).setup().get();
        manager.loadInsert(creator, AdPlacement.MAIN_SCREEN);
        idle(1);
        creator.finish();
        InsertAdLoadingActivity.start(main, AdPlacement.MAIN_SCREEN);
        Intent started = shadowOf(main).getNextStartedActivity();
        assertNotNull(started);

        InsertAdLoadingActivity page = Robolectric.buildActivity(InsertAdLoadingActivity.class, started).setup().get();
        assertTrue(ShadowDialog.getLatestDialog() instanceof LoadingAdDialog);
        idle(4);
        assertEquals("applovin_max_sdk", Adjust.SENT_REVENUE.get(0).source);
        assertTrue(page.isFinishing());
    }
}
