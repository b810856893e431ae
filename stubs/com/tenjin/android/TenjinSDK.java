// Stand-in for the Tenjin SDK, which no registry serves: only the members the app calls.
package com.tenjin.android;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import com.applovin.mediation.MaxAd;
import com.google.android.gms.ads.AdValue;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Attribution answers {"ad_network": -Dstub.tenjin.network} (or {@link #attributionNetwork}),
 * an empty map when unset (organic). Reported impressions are kept in {@link #SENT_IMPRESSIONS}.
 */
public class TenjinSDK {
    public static volatile String attributionNetwork = System.getProperty("stub.tenjin.network", "");
    public static final List<String> SENT_IMPRESSIONS = Collections.synchronizedList(new ArrayList<>());
    private static TenjinSDK instance;
    private final String apiKey;
    private AppStoreType appStore = AppStoreType.other;
    private boolean connected;

    public enum AppStoreType { googleplay, amazon, other }

    public interface GetAttributionInfoCallback {
        void onSuccess(Map<String, String> attributionInfo);
    }

    private TenjinSDK(String apiKey) {
        this.apiKey = apiKey;
    }

    public static synchronized TenjinSDK getInstance(Context context, String apiKey) {
        if (instance == null || !TextUtils.equals(instance.apiKey, apiKey)) {
            instance = new TenjinSDK(apiKey);
        }
        return instance;
    }

    public void setAppStore(AppStoreType type) {
        this.appStore = type;
    }

    public void connect() {
        connected = true;
    }

    public void getAttributionInfo(final GetAttributionInfoCallback callback) {
        new Handler(Looper.getMainLooper()).post(() -> {
            Map<String, String> info = new HashMap<>();
            if (connected && !TextUtils.isEmpty(attributionNetwork)) {
                info.put("ad_network", attributionNetwork);
            }
            callback.onSuccess(info);
        });
    }

    public void eventAdImpressionAdMob(AdValue adValue, Object ad) {
        if (adValue != null) {
            SENT_IMPRESSIONS.add("admob:" + adValue.getValueMicros() + ":" + adValue.getCurrencyCode());
        }
    }

    public void eventAdImpressionAppLovin(MaxAd ad) {
        if (ad != null) {
            SENT_IMPRESSIONS.add("applovin:" + ad.getRevenue() + ":" + ad.getAdUnitId());
        }
    }
}
