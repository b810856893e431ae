// Stand-in for the AppLovin MAX SDK, which no registry serves: only the members the app calls.
package com.applovin.mediation.nativeAds;

import android.content.Context;

import com.applovin.mediation.MaxAd;
import com.applovin.mediation.MaxAdRevenueListener;
import com.applovin.sdk.StubMax;

public class MaxNativeAdLoader {
    private final String adUnitId;
    private final String[] placement = {null};
    private MaxNativeAdListener listener;
    private MaxAdRevenueListener revenueListener;
    private boolean destroyed;

    public MaxNativeAdLoader(String adUnitId, Context context) {
        this.adUnitId = adUnitId;
    }

    public void setNativeAdListener(MaxNativeAdListener listener) {
        this.listener = listener;
    }

    public void setRevenueListener(MaxAdRevenueListener listener) {
        this.revenueListener = listener;
    }

    public void setPlacement(String placement) {
        this.placement[0] = placement;
    }

    public void loadAd() {
        StubMax.later(() -> {
            if (destroyed || listener == null) {
                return;
            }
            if (StubMax.noFill) {
                listener.onNativeAdLoadFailed(adUnitId, StubMax.noFillError());
            } else {
                listener.onNativeAdLoaded(null, StubMax.ad(adUnitId, "NATIVE", placement));
            }
        }, StubMax.loadDelayMs);
    }

    /** Fills the view with the ad; the impression pays. */
    public boolean render(MaxNativeAdView view, MaxAd ad) {
        if (destroyed || view == null || ad == null) {
            return false;
        }
        view.bind(ad);
        if (revenueListener != null) {
            revenueListener.onAdRevenuePaid(ad);
        }
        return true;
    }

    public void destroy() {
        destroyed = true;
    }
}
