// Stand-in for the AppLovin MAX SDK, which no registry serves: only the members the app calls.
package com.applovin.mediation.ads;

import android.content.Context;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.applovin.mediation.MaxAd;
import com.applovin.mediation.MaxAdRevenueListener;
import com.applovin.mediation.MaxAdViewAdListener;
import com.applovin.sdk.StubMax;

import java.util.HashMap;
import java.util.Map;

/**
 * A banner: after loading it holds a view with the word "Ad"; the first time it is attached it
 * is displayed and pays.
 */
public class MaxAdView extends FrameLayout {
    private final String adUnitId;
    private final String[] placement = {null};
    private final Map<String, String> extras = new HashMap<>();
    private MaxAdViewAdListener listener;
    private MaxAdRevenueListener revenueListener;
    private MaxAd ad;
    private boolean displayed;
    private boolean destroyed;

    public MaxAdView(String adUnitId, Context context) {
        super(context);
        this.adUnitId = adUnitId;
    }

    public void setListener(MaxAdViewAdListener listener) {
        this.listener = listener;
    }

    public void setRevenueListener(MaxAdRevenueListener listener) {
        this.revenueListener = listener;
    }

    public void setExtraParameter(String key, String value) {
        extras.put(key, value);
    }

    public void stopAutoRefresh() {
        extras.put("auto_refresh", "false");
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
                listener.onAdLoadFailed(adUnitId, StubMax.noFillError());
                return;
            }
            ad = StubMax.ad(adUnitId, "BANNER", placement);
            removeAllViews();
            addView(StubMax.word(getContext(), "Ad (MAX banner)"), new LayoutParams(
                    ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
            listener.onAdLoaded(ad);
            if (isAttachedToWindow()) {
                display();
            }
        }, StubMax.loadDelayMs);
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        display();
    }

    private void display() {
        if (ad == null || displayed || destroyed) {
            return;
        }
        displayed = true;
        if (listener != null) {
            listener.onAdDisplayed(ad);
        }
        if (revenueListener != null) {
            revenueListener.onAdRevenuePaid(ad);
        }
    }

    public void destroy() {
        destroyed = true;
        removeAllViews();
    }
}
