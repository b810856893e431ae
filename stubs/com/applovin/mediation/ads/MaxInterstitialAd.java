// Stand-in for the AppLovin MAX SDK, which no registry serves: only the members the app calls.
package com.applovin.mediation.ads;

import android.app.Activity;

import com.applovin.mediation.MaxAd;
import com.applovin.mediation.MaxAdListener;
import com.applovin.mediation.MaxAdRevenueListener;
import com.applovin.sdk.StubMax;

public class MaxInterstitialAd {
    private final String adUnitId;
    private final Activity activity;
    private final String[] placement = {null};
    private MaxAdListener listener;
    private MaxAdRevenueListener revenueListener;
    private MaxAd ad;
    private boolean destroyed;

    public MaxInterstitialAd(String adUnitId, Activity activity) {
        this.adUnitId = adUnitId;
        this.activity = activity;
        StubMax.track(activity);
    }

    public void setListener(MaxAdListener listener) {
        this.listener = listener;
    }

    public void setRevenueListener(MaxAdRevenueListener listener) {
        this.revenueListener = listener;
    }

    public void loadAd() {
        StubMax.later(() -> {
            if (destroyed || listener == null) {
                return;
            }
            if (StubMax.noFill) {
                listener.onAdLoadFailed(adUnitId, StubMax.noFillError());
            } else {
                ad = StubMax.ad(adUnitId, "INTER", placement);
                listener.onAdLoaded(ad);
            }
        }, StubMax.loadDelayMs);
    }

    public boolean isReady() {
        return ad != null && !destroyed;
    }

    /** Shows the ad once, as the SDK's own screen, over the app's screen in front. */
    public void showAd(String placement) {
        final MaxAd shown = ad;
        final Activity host = StubMax.front(activity);
        if (shown == null || destroyed || host.isFinishing()) {
            if (listener != null) {
                listener.onAdDisplayFailed(shown != null ? shown : StubMax.ad(adUnitId, "INTER", this.placement), StubMax.noFillError());
            }
            return;
        }
        ad = null;
        this.placement[0] = placement;
        StubMax.showFullScreen(host, "Ad (MAX interstitial)", () -> {
            if (listener != null) {
                listener.onAdHidden(shown);
            }
        });
        if (listener != null) {
            listener.onAdDisplayed(shown);
        }
        if (revenueListener != null) {
            revenueListener.onAdRevenuePaid(shown);
        }
    }

    public void destroy() {
        destroyed = true;
        ad = null;
    }
}
