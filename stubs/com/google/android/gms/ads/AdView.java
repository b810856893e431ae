// Stand-in for the Google Mobile Ads SDK (AdMob), which no registry serves: only the members the app calls.
package com.google.android.gms.ads;

import android.content.Context;
import android.util.AttributeSet;
import android.view.ViewGroup;
import android.widget.FrameLayout;

/**
 * A banner: after loading it holds a view with the word "Ad"; the first time it is attached it
 * counts an impression and reports the paid value.
 */
public class AdView extends FrameLayout {
    private AdSize adSize;
    private String adUnitId;
    private AdListener adListener;
    private OnPaidEventListener paidListener;
    private boolean loaded;
    private boolean impressed;
    private boolean destroyed;

    public AdView(Context context) {
        super(context);
    }

    public AdView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setAdSize(AdSize adSize) {
        this.adSize = adSize;
    }

    public void setAdUnitId(String adUnitId) {
        this.adUnitId = adUnitId;
    }

    public void setAdListener(AdListener adListener) {
        this.adListener = adListener;
    }

    public void setOnPaidEventListener(OnPaidEventListener listener) {
        this.paidListener = listener;
    }

    public ResponseInfo getResponseInfo() {
        return loaded ? ResponseInfo.admob() : null;
    }

    public void loadAd(AdRequest request) {
        StubAdEngine.later(() -> {
            if (destroyed || adListener == null) {
                return;
            }
            if (StubAdEngine.noFill) {
                adListener.onAdFailedToLoad(StubAdEngine.noFillError());
                return;
            }
            loaded = true;
            removeAllViews();
            addView(StubAdEngine.word(getContext(), "Ad (AdMob banner " + adUnitId + ")"),
                    new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
            adListener.onAdLoaded();
            if (isAttachedToWindow()) {
                impress();
            }
        }, StubAdEngine.loadDelayMs);
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        impress();
    }

    private void impress() {
        if (!loaded || impressed || destroyed) {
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
        removeAllViews();
    }
}
