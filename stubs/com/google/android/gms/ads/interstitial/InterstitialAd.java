// Stand-in for the Google Mobile Ads SDK (AdMob), which no registry serves: only the members the app calls.
package com.google.android.gms.ads.interstitial;

import android.content.Context;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.StubAdEngine;
import com.google.android.gms.ads.StubFullScreenAd;

public abstract class InterstitialAd extends StubFullScreenAd {
    private final String adUnitId;

    InterstitialAd(String adUnitId) {
        super("Ad (AdMob interstitial)");
        this.adUnitId = adUnitId;
    }

    public String getAdUnitId() {
        return adUnitId;
    }

    public static void load(Context context, final String adUnitId, AdRequest request, final InterstitialAdLoadCallback callback) {
        StubAdEngine.later(() -> {
            if (StubAdEngine.noFill) {
                callback.onAdFailedToLoad(StubAdEngine.noFillError());
            } else {
                callback.onAdLoaded(new InterstitialAd(adUnitId) {
                });
            }
        }, StubAdEngine.loadDelayMs);
    }
}
