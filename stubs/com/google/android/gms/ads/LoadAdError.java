// Stand-in for the Google Mobile Ads SDK (AdMob), which no registry serves: only the members the app calls.
package com.google.android.gms.ads;

public final class LoadAdError extends AdError {
    public LoadAdError(int code, String message, String domain) {
        super(code, message, domain);
    }
}
