// Stand-in for the Google Mobile Ads SDK (AdMob), which no registry serves: only the members the app calls.
package com.google.android.gms.ads;

import android.content.Context;

import com.google.android.gms.ads.initialization.AdapterStatus;
import com.google.android.gms.ads.initialization.InitializationStatus;
import com.google.android.gms.ads.initialization.OnInitializationCompleteListener;

import java.util.Collections;

public class MobileAds {
    public static void initialize(Context context, final OnInitializationCompleteListener listener) {
        StubAdEngine.later(() -> listener.onInitializationComplete(new InitializationStatus(
                Collections.singletonMap("com.google.android.gms.ads.MobileAds",
                        new AdapterStatus(AdapterStatus.State.READY, "stand-in", 0)))), StubAdEngine.loadDelayMs);
    }
}
