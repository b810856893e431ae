// Stand-in for the Google Mobile Ads SDK (AdMob), which no registry serves: only the members the app calls.
package com.google.android.gms.ads.nativead;

import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.MediaContent;
import com.google.android.gms.ads.OnPaidEventListener;
import com.google.android.gms.ads.ResponseInfo;
import com.google.android.gms.ads.StubAdEngine;

/**
 * A native ad with plain texts; bound to a NativeAdView it counts an impression and pays.
 */
public abstract class NativeAd {
    private final String adUnitId;
    private final AdListener adListener;
    private final MediaContent mediaContent = new MediaContent();
    private OnPaidEventListener paidListener;
    private boolean impressed;
    private boolean destroyed;

    NativeAd(String adUnitId, AdListener adListener) {
        this.adUnitId = adUnitId;
        this.adListener = adListener;
    }

    public static NativeAd stub(String adUnitId, AdListener adListener) {
        return new NativeAd(adUnitId, adListener) {
        };
    }

    public interface OnNativeAdLoadedListener {
        void onNativeAdLoaded(NativeAd nativeAd);
    }

    public abstract static class Image {
        public abstract Drawable getDrawable();
    }

    public MediaContent getMediaContent() {
        return mediaContent;
    }

    public String getHeadline() {
        return "Ad: sample headline";
    }

    public String getBody() {
        return "Sample native ad (" + adUnitId + ")";
    }

    public String getCallToAction() {
        return "Open";
    }

    public Image getIcon() {
        return new Image() {
            @Override
            public Drawable getDrawable() {
                return new ColorDrawable(0xFF4CAF50);
            }
        };
    }

    public ResponseInfo getResponseInfo() {
        return destroyed ? null : StubAdEngine.responseInfo();
    }

    public void setOnPaidEventListener(OnPaidEventListener listener) {
        this.paidListener = listener;
    }

    void recordImpression() {
        if (impressed || destroyed) {
            return;
        }
        impressed = true;
        if (adListener != null) {
            adListener.onAdImpression();
        }
        if (paidListener != null) {
            paidListener.onPaidEvent(StubAdEngine.paidValue());
        }
    }

    public void destroy() {
        destroyed = true;
    }
}
