package com.zennolix.lib.ads.manager;

import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.os.Looper;

import com.adjust.sdk.Adjust;
import com.applovin.sdk.StubMax;
import com.google.android.gms.ads.StubAdEngine;
import com.google.firebase.remoteconfig.FirebaseRemoteConfig;
import com.tenjin.android.TenjinSDK;
import com.zennolix.libs.utils.AppContext;

import java.lang.reflect.Field;
import java.time.Duration;

import attribution.Analytics;

/**
 * Puts the process-wide ad state (singletons, SDK flags, stand-in settings) back to a fresh start,
 * as a new app process would have it, and starts the SDKs the way LockApplication does.
 */
public final class AdTestSupport {
    private AdTestSupport() {
    }

    public static void reset(Application app) throws Exception {
        AppContext.init(app);
        for (Class<?> singleton : new Class<?>[]{AdManager.class, AdMobConsentManager.class}) {
            Field instance = singleton.getDeclaredField("instance");
            instance.setAccessible(true);
            instance.set(null, null);
        }
        BaseAdManager.sInitStarted = false;
        BaseAdManager.applovinInitialized.set(false);
        BaseAdManager.admobInitialized.set(false);
        StubMax.noFill = false;
        StubAdEngine.noFill = false;
        Adjust.SENT_REVENUE.clear();
        for (String name : new String[]{"config", "attribution"}) {
            Field f = Adjust.class.getDeclaredField(name);
            f.setAccessible(true);
            f.set(null, null);
        }
        TenjinSDK.SENT_IMPRESSIONS.clear();
        FirebaseRemoteConfig.SERVER_VALUES.clear();
        FirebaseRemoteConfig.getInstance().fetchAndActivate();
    }

    /** LockApplication.initTracking + initAds, then lets the SDKs answer. */
    public static AdManager startAds(Application app) {
        Analytics.getInstance().init(app);
        AdManager.getInstance().init(app);
        idle(1);
        return AdManager.getInstance();
    }

    public static void idle(long seconds) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(seconds));
    }
}
