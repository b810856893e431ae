// Stand-in for the Google Mobile Ads SDK (AdMob), which no registry serves: only the members the app calls.
package com.google.android.gms.ads.appopen;

import android.content.Context;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.LoadAdError;
import com.google.android.gms.ads.StubAdEngine;
import com.google.android.gms.ads.StubFullScreenAd;

public abstract class AppOpenAd extends StubFullScreenAd {
    public static final int APP_OPEN_AD_ORIENTATION_PORTRAIT = 1;
    public static final int APP_OPEN_AD_ORIENTATION_LANDSCAPE = 2;

    AppOpenAd() {
        super("Ad (AdMob app open)");
    }

    /** The older overload with an orientation, as the app calls it. */
    public static void load(Context context, String adUnitId, AdRequest request, int orientation, final AppOpenAdLoadCallback callback) {
        StubAdEngine.later(() -> {
            if (StubAdEngine.noFill) {
                callback.onAdFailedToLoad(StubAdEngine.noFillError());
            } else {
                callback.onAdLoaded(new AppOpenAd() {
                });
            }
        }, StubAdEngine.loadDelayMs);
    }

    public abstract static class AppOpenAdLoadCallback {
        public void onAdLoaded(AppOpenAd ad) {
        }

        public void onAdFailedToLoad(LoadAdError loadAdError) {
        }
    }
}
