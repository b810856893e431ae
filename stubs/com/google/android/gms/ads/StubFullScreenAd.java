// Stand-in for the Google Mobile Ads SDK (AdMob), which no registry serves: only the members the app calls.
package com.google.android.gms.ads;

import android.app.Activity;

/**
 * Common body of the full-screen formats: shown once, reports shown, impression, paid, dismissed.
 */
public abstract class StubFullScreenAd {
    private FullScreenContentCallback callback;
    private OnPaidEventListener paidListener;
    private boolean used;
    private final String label;

    protected StubFullScreenAd(String label) {
        this.label = label;
    }

    public void setFullScreenContentCallback(FullScreenContentCallback callback) {
        this.callback = callback;
    }

    public void setOnPaidEventListener(OnPaidEventListener listener) {
        this.paidListener = listener;
    }

    public ResponseInfo getResponseInfo() {
        return ResponseInfo.admob();
    }

    public void show(Activity activity) {
        if (used || activity == null || activity.isFinishing()) {
            if (callback != null) {
                callback.onAdFailedToShowFullScreenContent(new AdError(1, "The ad has already been shown or the activity is gone.", "com.google.android.gms.ads"));
            }
            return;
        }
        used = true;
        StubAdEngine.showFullScreen(activity, label, () -> {
            if (callback != null) {
                callback.onAdDismissedFullScreenContent();
            }
        });
        if (callback != null) {
            callback.onAdShowedFullScreenContent();
            callback.onAdImpression();
        }
        if (paidListener != null) {
            paidListener.onPaidEvent(StubAdEngine.paidValue());
        }
    }
}
