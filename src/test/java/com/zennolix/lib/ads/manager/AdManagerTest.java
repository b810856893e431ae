package com.zennolix.lib.ads.manager;

import static com.zennolix.lib.ads.manager.AdTestSupport.idle;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.adjust.sdk.Adjust;
import com.applovin.sdk.StubMax;
import com.google.android.gms.ads.StubAdEngine;
import com.tenjin.android.TenjinSDK;
import com.zennolix.lib.ads.AdHandlerActivity;
import com.zennolix.lib.ads.R;
import com.zennolix.lib.ads.aditem.AdMobOpenAd;
import com.zennolix.libs.data.LocalSettings;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.RuntimeEnvironment;

import callback.AdEventListener;
import callback.AdSdkReadyListener;
import callback.AdShowCallback;
import callback.LoadCallback;
import config.AdConstants.AdPlacement;
import config.AdConstants.AdType;

/**
 * The ad jobs as the app's screens drive them: placement -> provider -> stand-in SDK -> callback.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class AdManagerTest {
    private Application app;
    private Activity activity;

    @Before
    public void setUp() throws Exception {
        app = RuntimeEnvironment.getApplication();
        AdTestSupport.reset(app);
        activity = Robolectric.buildActivity(Activity.class).setup().get();
    }

    @Test
    public void init_startsBothSdks_registersProviders_andCallsPreload() {
        boolean[] preloaded = {false};
        AdManager.getInstance().setListener(new AdSdkReadyListener() {
            @Override
            public void preload() {
                preloaded[0] = true;
            }
        });
        AdManager manager = AdTestSupport.startAds(app);
        assertTrue(manager.isSdkReady());
        assertNotNull(manager.getAdProvider("1001"));
        assertNotNull(manager.getAdProvider("1001_open"));
        assertNotNull(manager.getAdProvider("1002"));
        assertTrue(preloaded[0]);
    }

    @Test
    public void insert_fallsBackToAdmobWhenMaxHasNoFill_showsClosesAndPays() {
        AdManager manager = AdTestSupport.startAds(app);
        StubMax.noFill = true;
        boolean[] loaded = {false};
        manager.loadInsertWithCallback(activity, AdPlacement.MAIN_SCREEN, () -> loaded[0] = true);
        idle(1);
        assertTrue(loaded[0]);
        assertTrue(manager.isAdAvailable(AdPlacement.MAIN_SCREEN));

        boolean[] closed = {false};
        assertTrue(manager.showInsertWithCallback(activity, AdPlacement.MAIN_SCREEN, new AdShowCallback() {
            @Override
            public void onAdClose() {
                closed[0] = true;
            }
        }));
        idle(2);
        assertTrue(closed[0]);
        assertEquals("admob_sdk", Adjust.SENT_REVENUE.get(0).source);
        assertTrue(TenjinSDK.SENT_IMPRESSIONS.get(0).startsWith("admob:"));
        assertTrue(LocalSettings.getTotalAdsRevenue(0f) > 0f);
        // the shown ad is used up and the global interval now runs
        assertFalse(manager.isAdAvailable(AdPlacement.MAIN_SCREEN));
    }

    @Test
    public void native_preloadTellsListener_showsIntoContainer_thenRecycles() {
        AdManager manager = AdTestSupport.startAds(app);
        String[] told = {null};
        AdEventListener listener = new AdEventListener() {
            @Override
            public void onAdEvent(String scene) {
                told[0] = scene;
            }
        };
        manager.addListener(listener);
        manager.preloadNative(activity, AdPlacement.DEFAULT);
        idle(1);
        assertEquals(AdPlacement.DEFAULT, told[0]);

        FrameLayout container = new FrameLayout(activity);
        activity.setContentView(container);
        boolean[] shown = {false};
        assertTrue(manager.showNative(activity, AdPlacement.DEFAULT, container, new AdShowCallback() {
            @Override
            public void onSuccess() {
                shown[0] = true;
            }
        }));
        assertTrue(shown[0]);
        TextView title = container.findViewById(R.id.C5);
        assertEquals("Ad: sample title", title.getText().toString());
        assertEquals("applovin_max_sdk", Adjust.SENT_REVENUE.get(0).source);

        manager.loadAds(activity, AdPlacement.DEFAULT, AdType.NATIVE);
        manager.removeListener(listener);
        assertFalse(manager.showNative(activity, AdPlacement.DEFAULT, container, null));
    }

    @Test
    public void openAd_shownWithoutActivity_goesThroughAdHandlerActivity() {
        AdManager manager = AdTestSupport.startAds(app);
        boolean[] loaded = {false};
        manager.loadInsertWithCallback(activity, AdPlacement.OPEN_AD, () -> loaded[0] = true);
        idle(1);
        assertTrue(loaded[0]);

        boolean[] closed = {false};
        assertTrue(manager.showInsertWithCallback(app, AdPlacement.OPEN_AD, new AdShowCallback() {
            @Override
            public void onAdClose() {
                closed[0] = true;
            }
        }));
        Intent started = shadowOf(app).getNextStartedActivity();
        assertEquals(AdHandlerActivity.class.getName(), started.getComponent().getClassName());
        AdHandlerActivity handler = Robolectric.buildActivity(AdHandlerActivity.class, started).setup().get();
        idle(3);
        assertTrue(closed[0]);
        assertTrue(handler.isFinishing());
        assertEquals("admob_sdk", Adjust.SENT_REVENUE.get(0).source);
    }

    @Test
    public void openAd_lateAnswerOfATimedOutLoadIsNotTakenForTheNextLoad() {
        long delay = StubAdEngine.loadDelayMs;
        StubAdEngine.loadDelayMs = 20000; // AdMob answers after the 15 s load timeout
        try {
            AdMobOpenAd ad = new AdMobOpenAd(AdType.INSERT, "open-unit", "open");
            List<String> told = new ArrayList<>();
            ad.loadInsert(activity, new LoadCallback() {
                public void onSuccess() { told.add("first loaded"); }
                public void onLoadFailed() { told.add("first failed"); }
            });
            idle(16);
            assertEquals(Arrays.asList("first failed"), told);

            ad.loadInsert(activity, new LoadCallback() {
                public void onSuccess() { told.add("second loaded"); }
                public void onLoadFailed() { told.add("second failed"); }
            });
            idle(5); // the first request's late answer comes in
            assertEquals(Arrays.asList("first failed"), told);
        } finally {
            StubAdEngine.loadDelayMs = delay;
        }
    }
}
