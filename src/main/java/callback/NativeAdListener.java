package callback;

import com.google.android.gms.ads.nativead.NativeAd;

/**
 * Bridges the AdMob native loader to AdmobProvider.
 */
public interface NativeAdListener {

    void onNativeAdLoaded(NativeAd nativeAd);

    void onAdClicked();

    void onAdFailed(int errorCode);
}
