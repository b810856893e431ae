// Stand-in for the AppLovin MAX SDK, which no registry serves: only the members the app calls.
package com.applovin.sdk;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.widget.TextView;

import com.applovin.mediation.MaxAd;
import com.applovin.mediation.MaxError;
import com.google.android.gms.ads.StubAdEngine;

/**
 * Settings and plumbing of the stand-in: answers come on the main thread after a short delay.
 * A run makes MAX fail to fill with -Dstub.applovin.nofill=true or {@link #noFill} = true.
 */
public final class StubMax {
    public static volatile boolean noFill = Boolean.getBoolean("stub.applovin.nofill");
    public static volatile long loadDelayMs = Long.getLong("stub.ads.loadDelayMs", 300L);
    public static volatile long showMs = Long.getLong("stub.ads.showMs", 1000L);
    /** Revenue of one impression, in USD. */
    public static volatile double revenue = Double.parseDouble(System.getProperty("stub.applovin.revenue", "0.02"));
    public static final int NO_FILL = 204;

    private StubMax() {
    }

    public static void later(Runnable r, long delay) {
        new Handler(Looper.getMainLooper()).postDelayed(r, delay);
    }

    public static MaxError noFillError() {
        return new MaxError() {
            @Override
            public int getCode() {
                return NO_FILL;
            }

            @Override
            public String getMessage() {
                return "No Fill";
            }

            @Override
            public Object getWaterfall() {
                return "[stand-in waterfall: no fill]";
            }
        };
    }

    public static MaxAd ad(final String adUnitId, final String format, final String[] placement) {
        return new MaxAd() {
            @Override
            public double getRevenue() {
                return revenue;
            }

            @Override
            public String getNetworkName() {
                return "AppLovin";
            }

            @Override
            public String getAdUnitId() {
                return adUnitId;
            }

            @Override
            public String getPlacement() {
                return placement[0];
            }

            @Override
            public String getFormat() {
                return format;
            }
        };
    }

    public static TextView word(Context context, String text) {
        return StubAdEngine.word(context, text, 0xFF90CAF9);
    }

    /**
     * Puts a full-screen view with the word "Ad" over the activity; onClose runs once, when its
     * "Close" word is clicked or after showMs.
     */
    public static void showFullScreen(Activity activity, String label, final Runnable onClose) {
        StubAdEngine.showFullScreen(activity, label, 0xFF90CAF9, showMs, onClose);
    }

    private static Application tracked;
    private static Activity front;

    /** Follows the app's screens, as the SDK does, so that a full-screen ad shows over the one in front. */
    public static void track(Activity activity) {
        Application app = activity.getApplication();
        if (app == tracked) {
            return;
        }
        tracked = app;
        front = activity;
        app.registerActivityLifecycleCallbacks(new Application.ActivityLifecycleCallbacks() {
            @Override
            public void onActivityResumed(Activity a) {
                front = a;
            }

            @Override
            public void onActivityCreated(Activity a, Bundle state) {
            }

            @Override
            public void onActivityStarted(Activity a) {
            }

            @Override
            public void onActivityPaused(Activity a) {
            }

            @Override
            public void onActivityStopped(Activity a) {
            }

            @Override
            public void onActivitySaveInstanceState(Activity a, Bundle state) {
            }

            @Override
            public void onActivityDestroyed(Activity a) {
                if (front == a) {
                    front = null;
                }
            }
        });
    }

    /** The app's screen in front, or the given one while none in front is open. */
    public static Activity front(Activity made) {
        return front != null && !front.isFinishing() ? front : made;
    }
}
