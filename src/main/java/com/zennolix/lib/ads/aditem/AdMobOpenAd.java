/*
 * Loads and shows a single AdMob app-open ad for interstitial-type slots. loadInsert starts at
 * most one AdMob load at a time and arms a 15-second timeout through ThreadUtil. Results are
 * handled on the main thread, where a request id and a timed-out flag drop stale callbacks. A
 * loaded ad is kept in an AppOpenAdHolder that expires after 235 minutes. showInsert requires an
 * Activity and passes the ad to showOpenAd, which shows the held ad once and then discards it, so
 * each display needs a new load.
 */
package com.zennolix.lib.ads.aditem;

import android.app.Activity;
import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;

import callback.AdShowCallback;
import callback.LoadCallback;
import config.AdConstants;

import com.zennolix.lib.ads.manager.AdManager;
import com.zennolix.libs.utils.ThreadUtil;
import com.zennolix.libs.utils.log.Logger;
import com.google.android.gms.ads.AdError;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.FullScreenContentCallback;
import com.google.android.gms.ads.LoadAdError;
import com.google.android.gms.ads.appopen.AppOpenAd;

import java.util.concurrent.TimeUnit;

public class AdMobOpenAd extends AdItem {

    /**
     * Holds the ad between load and show; null means there is nothing to show, and it is cleared
     * right after a show.
     */
    private AppOpenAdHolder openAd;
    private String placement;

    /**
     * Only the latest caller's callback is kept: every supported loadInsert call overwrites it,
     * even while a load is pending. It is set to null once success or failure has been reported.
     */
    private LoadCallback loadListener;
    private boolean loading = false;
    /**
     * Set by the timeout task, so a late AdMob result for the same request is discarded instead of
     * being reported a second time.
     */
    private boolean loadTimedOut = false;
    /**
     * Incremented for each started load; each AdMob callback captures its value and returns early
     * if a newer load has begun since.
     */
    private int loadRequestId = 0;
    // Gives up on the pending load when no AdMob callback arrives in time.
    private Runnable loadTimeoutTask = new Runnable() {
        @Override
        public void run() {
            loadTimedOut = true;
            loading = false;
            ThreadUtil.removeCallbacks(this);
            // Reports failure to whichever listener is current, then drops it.
            AdManager.notifyFailure(loadListener);
            loadListener = null;
            Logger.log("AdManager", buildKey("AdMob_AD_Open load_failed") + " Error code: 999 internet timeout!");
        }
    };

    public AdMobOpenAd(AdConstants.AdType adType, String posId, String scene) {
        super(adType, posId, scene, "1001_open");
    }

    private AdRequest buildAdRequest() {
        return new AdRequest.Builder().build();
    }

    /**
     * Returns true only when a fresh ad is held. The full-screen callback is attached before show
     * so the ad's events reach b. openAd is then nulled, so the same ad is never shown twice and
     * isInsertReady stays false until the next load.
     */
    public boolean showOpenAd(Activity activity, String placement, AdShowCallback b) {
        boolean result = false;
        if (isInsertReady()) {
            FullScreenContentCallback fullScreenContentCallback =
                    new FullScreenContentCallback() {
                        @Override
                        public void onAdClicked() {
                            Logger.log("AdManager","admob open clicked");
                        }

                        @Override
                        public void onAdDismissedFullScreenContent() {
                            // Called when fullscreen content is dismissed.
                            Logger.log("AdManager", buildKey("ADMOB_OPEN_DISMISS"));
                            // On dismissal, the close callback runs only when the manager's
                            // adsEnabled flag is false.
                            if(b != null && !AdManager.getInstance().adsEnabled){
                                b.onAdClose();
                            }
                        }

                        @Override
                        public void onAdFailedToShowFullScreenContent(@NonNull AdError adError) {
                            // Called when fullscreen content failed to show.
                            Logger.log("AdManager", buildKey("Admob_Ad_Open_Show_Fail") + " " + AdMobOpenAd.this.placement + adError.getMessage());
                            if (b != null) {
                                b.onAdClose();
                            }
                        }

                        @Override
                        public void onAdShowedFullScreenContent() {
                            // Called when fullscreen content is shown.
                            Logger.log("AdManager", buildKey("Admob_Ad_Open_Show_Suc") + " " + AdMobOpenAd.this.placement);
                        }
                    };
            Logger.log("AdManager","admob ad open ready to show open ad");
            reportAdEvent("ad_show", placement, this.posId, "");
            openAd.getItem().setFullScreenContentCallback(fullScreenContentCallback);
            openAd.getItem().show(activity);
            openAd.shown = true;
            openAd = null;
            result = true;
        }
        return result;
    }



    @Override
    public boolean isInsertReady() {
        // Example: an ad loaded 240 minutes ago fails the holder's 235-minute check, so this
        // returns false and loadInsert starts a new load.
        return openAd != null && openAd.isFresh();
    }

    @Override
    public boolean isReady() {
        return false;
    }

    @Override
    public boolean isNativeReady() {
        return false;
    }

    @Override
    public void loadBanner(Context context, LoadCallback b) {

    }

    @Override
    public void loadInsert(@NonNull Context context, LoadCallback b) {
        if (adType != AdConstants.AdType.INSERT) {
            Logger.log("AdManager","AdMob_Ad_Open 不支持："+adType);
            return;
        }
        // Stored before the loading check, so a caller arriving during a pending load still
        // receives that load's result.
        this.loadListener = b;
        if (loading) {
            Logger.log("AdManager","AdMob_Ad_Open is loading return...");
            return;
        }
        // A fresh held ad answers the caller at once without a new request.
        if (isInsertReady()) {
            Logger.log("AdManager", scene+" AdMob_Ad_Open load done, return", posId);
            AdManager.notifySuccess(loadListener);
            return;
        }
        Logger.log("AdManager",buildKey("AdMob_Ad_Open_loading"), posId);
        loading = true;
        loadTimedOut = false;
        // Example: if request 1 times out and a new load starts as request 2, request 1's late
        // onAdLoaded sees 1 != 2 and is ignored.
        final int requestId = ++loadRequestId;
        AppOpenAd.AppOpenAdLoadCallback loadCallback =
                new AppOpenAd.AppOpenAdLoadCallback() {
                    @Override
                    public void onAdLoaded(@NonNull AppOpenAd ad) {
                        // The result is posted to the main thread before it touches the shared
                        // fields.
                        ThreadUtil.runOnMainThread(()->{
                            if (requestId != loadRequestId) return;
                            loading = false;
                            // After a timeout the result is dropped, because the timeout task has
                            // already reported failure and cleared the listener.
                            if (loadTimedOut) return;
                            ThreadUtil.removeCallbacks(loadTimeoutTask);
                            openAd = null;
                            openAd = new AppOpenAdHolder(ad);
                            openAd.mediationAdapter = ad.getResponseInfo().getMediationAdapterClassName();
                            Logger.log("AdManager", buildKey("AdMob_Ad_Open_Done"), posId, openAd.mediationAdapter);
                            // Revenue events for this ad are forwarded with the mediation adapter
                            // class name and the ADMOB_OPEN label.
                            ad.setOnPaidEventListener(
                                    adValue -> {
                                        Logger.w("AdManager", "AdMob AdOpen OnPaidEventListener CurrencyCode:"+adValue.getCurrencyCode()+" adValue:"+adValue.getValueMicros());
                                        onAdMobPaid(adValue, ad.getResponseInfo().getMediationAdapterClassName(), "ADMOB_OPEN",ad);
                                    });
                            AdManager.notifySuccess(loadListener);
                            loadListener = null;
                        });

                    }

                    @Override
                    public void onAdFailedToLoad(@NonNull LoadAdError adError) {
                        ThreadUtil.runOnMainThread(()->{
                            if (requestId != loadRequestId) return;
                            loading = false;
                            if (loadTimedOut) return;
                            ThreadUtil.removeCallbacks(loadTimeoutTask);
                            Logger.log("AdManager", buildKey("Admob_Ad_Open_load_failed") + " errMsg=" + adError.getMessage());
                            AdManager.notifyFailure(loadListener);
                            loadListener = null;
                        });
                    }
                };
        // The 15,000 ms timeout is armed before the load call; any result that is neither stale
        // nor timed out cancels it.
        ThreadUtil.postDelayed(loadTimeoutTask, TimeUnit.SECONDS.toMillis(15));
        // The application context is passed, and the ad is requested in portrait orientation.
        AppOpenAd.load(
                context.getApplicationContext(), posId, buildAdRequest(), AppOpenAd.APP_OPEN_AD_ORIENTATION_PORTRAIT, loadCallback);
    }


    @Override
    protected String getLogTag() {
        return "admob_open";
    }

    @Override
    public boolean showBanner(Context context, View container, AdShowCallback b) {
        return false;
    }

    @Override
    public boolean showInsert(@NonNull Context context, String placement, AdShowCallback b) {
        if (adType != AdConstants.AdType.INSERT) {
            Logger.log("AdManager","AdMob_Ad_Open no support："+adType);
            return false;
        }

        // Showing needs an Activity, so any other context returns false here without calling b.
        if (!(context instanceof Activity)) {
            Logger.log("AdManager","context not is Activity");
            return false;
        }
        // On success the placement is recorded, the last-show time is updated and b.onSuccess is
        // called. Any other outcome, including having no fresh ad, calls b.onShowFailed.
        if (showOpenAd((Activity) context, placement, b)) {
            this.placement = placement;
            updateLastShowTime(placement);
            if (b != null) b.onSuccess();
            return true;
        }
        if (b != null) b.onShowFailed();
        return false;
    }



    @Override
    public boolean showNative(Context context, ViewGroup container, String placement, AdShowCallback b) {
        return false;
    }

    @Override
    public void loadNative(Context context, LoadCallback b) {

    }

    @Override
    public void initialize(Context context, String posId) {

    }

    /**
     * Keeps an app-open ad usable for 235 minutes (14,100,000 ms) instead of the base holder's 55,
     * and records the mediation adapter name for logging.
     */
    private static class AppOpenAdHolder extends TimedAdHolder<AppOpenAd> {
        String mediationAdapter = "";
        public AppOpenAdHolder(AppOpenAd ad) {
            super(ad);
        }

        @Override
        public boolean isFresh() {
            if (item == null) {
                return false;
            }
            // Example: an ad loaded at 1,000,000 ms and checked at 14,000,000 ms has 13,000,000 ms
            // elapsed, which is under 14,100,000, so it is still fresh.
            long effectiveMillis = System.currentTimeMillis() - loadTime;
            return effectiveMillis < TimeUnit.MINUTES.toMillis(235);
        }

        @Override
        public void clear() {
            if (item != null) {
                item = null;
            }
        }
    }
}
