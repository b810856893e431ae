/*
 * Loads, caches and shows AdMob interstitial, banner and native ads for one ad position whose type
 * is fixed at construction. Each load method rejects a wrong type or a busy provider and reports a
 * cached fresh ad as success. Otherwise it stores the caller's LoadCallback, starts an SDK request
 * and posts a 90-second timeout Runnable. Whichever of the SDK callback or the timeout runs first
 * settles the callback, and the inherited loaded flag makes the other one return early. A loaded
 * ad sits in one wrapper field until a show method hands it to a view and nulls the field, so
 * every show needs a new load. Shown banner and native holders are kept per context-and-scene key
 * so destroyScene, also reached through initialize, can destroy them.
 */
package com.zennolix.lib.ads.aditem;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;

import callback.AdShowCallback;
import callback.LoadCallback;
import callback.NativeAdListener;

import config.AdConstants;

import com.zennolix.lib.ads.R;
import com.zennolix.lib.ads.manager.AdManager;
import com.zennolix.libs.utils.BitmapUtils;
import com.zennolix.libs.utils.ThreadUtil;
import com.zennolix.libs.utils.ViewUtils;
import com.zennolix.libs.utils.log.Logger;
import com.google.android.gms.ads.AdError;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdLoader;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdValue;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.FullScreenContentCallback;
import com.google.android.gms.ads.LoadAdError;
import com.google.android.gms.ads.MediaContent;
import com.google.android.gms.ads.VideoController;
import com.google.android.gms.ads.VideoOptions;
import com.google.android.gms.ads.interstitial.InterstitialAd;
import com.google.android.gms.ads.interstitial.InterstitialAdLoadCallback;
import com.google.android.gms.ads.nativead.MediaView;
import com.google.android.gms.ads.nativead.NativeAd;
import com.google.android.gms.ads.nativead.NativeAdOptions;
import com.google.android.gms.ads.nativead.NativeAdView;

import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.TimeUnit;

public class AdmobProvider extends AdItem {
    /**
     * AdViews whose first onAdLoaded has been handled; a later callback from a view in this list
     * comes from a refresh of an already delivered banner and is kept apart from the current load.
     */
    private final CopyOnWriteArrayList<AdView> bannerViews = new CopyOnWriteArrayList<>();
    /**
     * Shown banner and native holders grouped by the key describeContext builds from a context and
     * a scene name; the 2 is only the initial HashMap capacity.
     */
    private final HashMap<String, List<TimedAdHolder>> scenes = new HashMap<>(2);
    private InterstitialAdWrapper interstitialAd;
    private BannerAdWrapper bannerAd;
    private NativeAdWrapper nativeAd;

    /**
     * True while a request of this provider is in flight; every load method refuses to start a
     * second one and reports failure to the new caller instead.
     */
    private boolean loading = false;
    /**
     * Incremented for each interstitial request; its callbacks compare their captured id with the
     * current value so results of an older request are dropped.
     */
    private int loadRequestId = 0;
    /**
     * Callback of the load in progress; the timeout Runnables report failure to it, and each
     * settled path sets it back to null.
     */
    private LoadCallback loadCallback;
    /**
     * Scene of the latest showInsert call, read when the interstitial is dismissed rather than
     * captured per show.
     */
    private String sceneName;


    public AdmobProvider(AdConstants.AdType adType, String posId, String scene) {
        super(adType, posId, scene, "1001");
    }


    /**
     * Runs when an interstitial request has not answered within 90 seconds; it settles that
     * request as a failure and drops any cached interstitial.
     */
    private Runnable insertTimeout = new Runnable() {
        @Override
        public void run() {
            // marks the load as finished so that late SDK callbacks are ignored
            loaded = true;
            loading = false;
            interstitialAd = null;
            ThreadUtil.removeCallbacks(this);
            AdManager.notifyFailure(loadCallback);
            loadCallback = null;
            logEvent("insert_failed", "Error code: 999 internet timeout! " + posId);
        }
    };
    /**
     * Same timeout handling for banner loads; the AdView of the abandoned request is not destroyed
     * here but in its own callback, which sees loaded set and calls destroy.
     */
    private Runnable bannerTimeout = new Runnable() {
        @Override
        public void run() {
            loaded = true;
            loading = false;
            bannerAd = null;
            ThreadUtil.removeCallbacks(this);
            AdManager.notifyFailure(loadCallback);
            loadCallback = null;
            logEvent("banner_failed", "Error code: 999 internet timeout! " + posId);
        }
    };
    /**
     * Same timeout handling for native loads started by loadNative.
     */
    private Runnable nativeTimeout = new Runnable() {
        @Override
        public void run() {
            loaded = true;
            loading = false;
            nativeAd = null;
            ThreadUtil.removeCallbacks(this);
            AdManager.notifyFailure(loadCallback);
            loadCallback = null;
            logEvent("native_failed", "Error code: 999 internet timeout! " + posId);
        }
    };

    /**
     * inflate native view
     */
    private NativeAdView inflateNativeView(Context context, String scene) {
        // Picks the layout by placement; any scene other than the three named ones gets the last
        // layout.
        if (TextUtils.equals(scene, AdConstants.AdPlacement.CHAT_BACKGROUND)) {
            // With a null root the returned view is the layout's own root, attached nowhere, so
            // showNativeAd must add it to its container.
            return (NativeAdView) LayoutInflater.from(context).inflate(R.layout.E, null);

        } else if (TextUtils.equals(scene, AdConstants.AdPlacement.THEME_STORE)) {
            return (NativeAdView) LayoutInflater.from(context).inflate(R.layout.F, null);

        } else if (TextUtils.equals(scene, AdConstants.AdPlacement.CHAT_RINGTONE)) {
            return (NativeAdView) LayoutInflater.from(context).inflate(R.layout.D, null);

        } else {
            return (NativeAdView) LayoutInflater.from(context).inflate(R.layout.C, null);
        }
    }

    /**
     * Destroys the cached banner wrapper's AdView and forgets it; does nothing when no banner is
     * cached.
     */
    private void destroyBanner() {
        if (bannerAd != null) {
            bannerAd.clear();
            bannerAd = null;
        }
    }

    /**
     * Destroys the cached native ad and forgets it; does nothing when none is cached.
     */
    private void destroyNative() {
        if (nativeAd != null) {
            nativeAd.clear();
            nativeAd = null;
        }
    }

    /**
     * Fills a NativeAdView from a loaded NativeAd: asset views are registered, each present asset
     * is written and made visible, each missing one hidden, and setNativeAd runs last, after every
     * asset view is set.
     */
    private void bindNativeAd(NativeAdView nativeAdView, NativeAd nativeAd, Context context) {
        MediaContent mediaContent = nativeAd.getMediaContent();
        if (mediaContent != null) {
            VideoController videoController = mediaContent.getVideoController();
            if (videoController != null) {
                videoController.setVideoLifecycleCallbacks(new VideoController.VideoLifecycleCallbacks() {
                    @Override
                    public void onVideoEnd() {
                        super.onVideoEnd();
                    }
                });
            }
        }
        nativeAdView.setIconView(nativeAdView.findViewById(R.id.m0));
        nativeAdView.setHeadlineView(nativeAdView.findViewById(R.id.s0));
        nativeAdView.setBodyView(nativeAdView.findViewById(R.id.n0));
        nativeAdView.setCallToActionView(nativeAdView.findViewById(R.id.o0));

        // The media view is registered only when the layout also contains the image view, which is
        // then hidden.
        MediaView mediaView = nativeAdView.findViewById(R.id.u0);
        ImageView imageView = nativeAdView.findViewById(R.id.t0);
        if (imageView != null) {
            imageView.setVisibility(View.GONE);
            nativeAdView.setMediaView(mediaView);
        }
        // Any text asset may be null for a given ad; its view is hidden then and made visible
        // otherwise, because showNativeAd can reuse a NativeAdView that still holds the visibility
        // set for a previous ad.
        if (nativeAd.getHeadline() == null) {
            nativeAdView.getHeadlineView().setVisibility(View.GONE);
        } else {
            ((TextView) nativeAdView.getHeadlineView()).setText(nativeAd.getHeadline());
            nativeAdView.getHeadlineView().setVisibility(View.VISIBLE);
        }
        if (nativeAd.getBody() == null) {
            nativeAdView.getBodyView().setVisibility(View.GONE);
        } else {
            ((TextView) nativeAdView.getBodyView()).setText(nativeAd.getBody());
            nativeAdView.getBodyView().setVisibility(View.VISIBLE);
        }
        if (nativeAd.getCallToAction() == null) {
            nativeAdView.getCallToActionView().setVisibility(View.GONE);
        } else {
            ((Button) nativeAdView.getCallToActionView()).setText(nativeAd.getCallToAction());
            nativeAdView.getCallToActionView().setVisibility(View.VISIBLE);
        }
        // The icon is the SDK's image wrapper; its drawable is placed straight into the ImageView.
        if (nativeAd.getIcon() == null) {
            nativeAdView.getIconView().setVisibility(View.GONE);
        } else {
            ((ImageView) nativeAdView.getIconView()).setImageDrawable(nativeAd.getIcon().getDrawable());
            nativeAdView.getIconView().setVisibility(View.VISIBLE);
        }

        // Posted so the blur runs on a later main-thread pass, after this binding has finished.
        nativeAdView.post(() -> blurIcon(nativeAdView, context));
        nativeAdView.setNativeAd(nativeAd);
    }

    /**
     * Destroys every banner and native ad that was shown under this context and scene, then drops
     * the entry.
     */
    public void destroyScene(Context context, String scene) {
        // The key must be built the same way as in showBanner and showNativeAd, or the lookup
        // finds nothing and the ads stay alive.
        String sceneKey = describeContext(context, scene);
        List<TimedAdHolder> sceneAds = scenes.get(sceneKey);
        if (sceneAds != null) {
            for (TimedAdHolder animatedDelayAd : sceneAds) {
                if (animatedDelayAd == null) {
                    continue;
                }
                // Removal from bannerViews must come before clear(), which destroys the AdView and
                // nulls item; afterwards the view could no longer be found in the list.
                if (animatedDelayAd instanceof BannerAdWrapper) {
                    bannerViews.remove(animatedDelayAd.item);
                }
                Logger.info("AdManager", "destroy ad scene:" + scene);
                animatedDelayAd.clear();
            }
        }
        // Removing an absent key changes nothing, so calling this for a scene that showed nothing
        // has no effect.
        scenes.remove(sceneKey);
    }

    /**
     * Starts one AdLoader native request for posId and routes its results to the listener: a
     * loaded ad to onNativeAdLoaded, clicks to onAdClicked, a failure to onAdFailed with the SDK
     * error code.
     */
    public void loadNativeAd(Context context, boolean mainMediation, boolean assistMediation,
                             NativeAdListener listener) {
        // When both flags are false nothing is requested and the listener is never called.
        if (!mainMediation && !assistMediation) {
            return;
        }
        AdLoader.Builder builder = new AdLoader.Builder(context.getApplicationContext(), posId);
        builder.forNativeAd(listener::onNativeAdLoaded);
        // Video creatives start muted.
        VideoOptions videoOptions = new VideoOptions.Builder().setStartMuted(true).build();
        NativeAdOptions nativeAdOptions = new NativeAdOptions.Builder().setVideoOptions(videoOptions).build();
        builder.withNativeAdOptions(nativeAdOptions);
        builder.withAdListener(new AdListener() {
            @Override
            public void onAdClicked() {
                listener.onAdClicked();
            }

            @Override
            public void onAdFailedToLoad(@NonNull @org.jetbrains.annotations.NotNull LoadAdError loadAdError) {
                Logger.error("AdManager", "load native fail:" + loadAdError.getMessage() + " errCode:" + loadAdError.getCode());
                listener.onAdFailed(loadAdError.getCode());
            }
        }).build().loadAd(new AdRequest.Builder().build());
    }

    /**
     * Show full-screen ads
     */
    public boolean showInterstitial(Activity activity, String scene, AdShowCallback callback) {
        // With no fresh interstitial cached it returns false without touching the callback.
        if (isInsertReady()) {
            // The content callback is attached just before show, so it covers this display only.
            interstitialAd.getItem().setFullScreenContentCallback(new FullScreenContentCallback() {

                @Override
                public void onAdClicked() {
                }

                @Override
                public void onAdDismissedFullScreenContent() {
                    Logger.info("AdManager", "admob callback->onAdDismissedFullScreenContent " + sceneName);
                    // Reads the sceneName field as it is at dismissal time, not the scene argument
                    // of this call.
                    updateLastShowTime(sceneName);

                    if (callback != null) {
                        callback.onAdClose();
                    }
                }

                @Override
                public void onAdFailedToShowFullScreenContent(@NonNull AdError adError) {
                    super.onAdFailedToShowFullScreenContent(adError);
                    if (callback != null) {
                        callback.onAdClose();
                    }
                }

                @Override
                public void onAdShowedFullScreenContent() {
                    Logger.info("AdManager", "admob callback->onAdShowedFullScreenContent " + sceneName);
                }
            });
            interstitialAd.getItem().show(activity);
            // The ad object is single-use: the field is cleared right after show, so isInsertReady
            // stays false until loadInsert succeeds again.
            interstitialAd = null;
            // The show event is reported right after show is called, before the SDK confirms the
            // display.
            reportAdEvent("ad_show", scene, posId, "");
            return true;
        }
        return false;
    }


    public boolean showNativeAd(Context context,
                                ViewGroup nativeAdLayout,
                                String scene) {
        boolean ready = isNativeReady();
        if (!ready) {
            return false;
        }
        // Overwrites the inherited scene field; the show event, the scene key and a later
        // showBanner all read this field.
        this.scene = scene;
        NativeAdView adView = null;
        // Every NativeAdView child is made visible and the last one found is reused; every other
        // child is hidden. For children [ProgressBar, NativeAdView], the ProgressBar goes GONE and
        // the NativeAdView is bound again.
        for (int i = 0; i < nativeAdLayout.getChildCount(); i++) {
            View view = nativeAdLayout.getChildAt(i);
            if (view instanceof NativeAdView) {
                view.setVisibility(View.VISIBLE);
                adView = (NativeAdView) view;
            } else {
                view.setVisibility(View.GONE);
            }
        }
        // With no NativeAdView child, a layout chosen by scene is inflated and appended.
        if (adView == null) {
            adView = inflateNativeView(context, scene);
            nativeAdLayout.addView(adView);
        }
        nativeAd.shown = true;
        bindNativeAd(adView, nativeAd.getItem(), context);
        reportAdEvent("ad_show", this.scene, posId, "");
        // The shown holder is kept under the context-and-scene key so destroyScene or initialize
        // can destroy it later.
        String sceneKey = describeContext(context, this.scene);
        List<TimedAdHolder> sceneAds = scenes.get(sceneKey);
        if (sceneAds == null) {
            sceneAds = new LinkedList<>();
            scenes.put(sceneKey, sceneAds);
        }
        sceneAds.add(nativeAd);
        // Clearing the field hands ownership to the scene list; the next show needs a new load.
        nativeAd = null;
        return true;
    }


    @Override
    public void initialize(Context context, String scene) {
        // Only banner and native ads keep shown holders in scenes, so only those types destroy the
        // earlier ones for this context and scene.
        if (adType == AdConstants.AdType.BANNER || adType == AdConstants.AdType.NATIVE) {
            destroyScene(context, scene);
        }
    }

    @Override
    public boolean isReady() {
        // Readiness of the banner only; interstitials and natives have their own checks below.
        return bannerAd != null && bannerAd.isFresh();
    }

    @Override
    public boolean isInsertReady() {
        return interstitialAd != null && interstitialAd.isFresh();
    }

    @Override
    public boolean isNativeReady() {
        return nativeAd != null && nativeAd.isFresh();
    }

    @Override
    public synchronized void loadInsert(Context context, LoadCallback callback) {
        // A wrong ad type or a request already in flight fails the new caller at once; the running
        // request keeps its own callback.
        if (adType != AdConstants.AdType.INSERT || loading) {
            AdManager.notifyFailure(callback);
            return;
        }
        // A cached fresh interstitial counts as success without a new request.
        if (interstitialAd != null && interstitialAd.isFresh()) {
            AdManager.notifySuccess(callback);
            return;
        }
        loading = true;
        loadCallback = callback;
        // The captured id lets the callbacks tell this request from any later one.
        final int requestId = ++loadRequestId;
        logEvent("insert_loading", posId);
        InterstitialAd.load(context, posId, new AdRequest.Builder().build(), new InterstitialAdLoadCallback() {
            @Override
            public void onAdLoaded(@NonNull InterstitialAd interstitialAd) {
                ThreadUtil.runOnMainThread(() -> {
                    // A result for an older request is ignored, leaving loading as the newer
                    // request set it.
                    if (requestId != loadRequestId) return;
                    loading = false;
                    // loaded set means the timeout already reported failure, so this result is
                    // discarded.
                    if (loaded) {
                        return;
                    }
                    ThreadUtil.removeCallbacks(insertTimeout);
                    // AdmobProvider.this is needed because the callback parameter shadows the
                    // field name.
                    AdmobProvider.this.interstitialAd = new InterstitialAdWrapper(interstitialAd);
                    logEvent("insert_done", posId);
                    // Revenue events of this ad are forwarded to onAdMobPaid together with the
                    // mediation adapter class name.
                    interstitialAd.setOnPaidEventListener(e ->
                    {
                        Logger.warn("AdManager", "AdMob Insert OnPaidEventListener CurrencyCode:" + e.getCurrencyCode() + " adValue:" + e.getValueMicros());
                        onAdMobPaid(e, interstitialAd.getResponseInfo().getMediationAdapterClassName(), adType.toString(), interstitialAd);
                    });
                    // Success goes to the callback captured by this call, then the shared field is
                    // cleared.
                    AdManager.notifySuccess(callback);
                    loadCallback = null;
                });
            }

            @Override
            public void onAdFailedToLoad(@NonNull LoadAdError loadAdError) {
                ThreadUtil.runOnMainThread(() -> {
                    if (requestId != loadRequestId) return;
                    loading = false;
                    if (loaded) {
                        return;
                    }
                    ThreadUtil.removeCallbacks(insertTimeout);
                    logEvent("insert_failed", "ErrorCode=" + loadAdError.toString());

                    AdManager.notifyFailure(callback);
                    loadCallback = null;
                });

            }
        });
        ThreadUtil.postDelayed(insertTimeout, TimeUnit.SECONDS.toMillis(90));
        // Clears the flag left by an earlier timeout, so callbacks of this request are not treated
        // as late.
        loaded = false;
    }

    @Override
    public void loadBanner(Context context, LoadCallback loadCallback) {
        if (adType != AdConstants.AdType.BANNER || loading) {
            AdManager.notifyFailure(loadCallback);
            return;
        }
        // Only an unshown cached banner is considered: a fresh one satisfies the caller, a stale
        // one is removed from bannerViews and destroyed. The stale wrapper stays in bannerAd until
        // this request settles; its clear() already nulled item, so a later destroyBanner on
        // failure does nothing more to it.
        if (bannerAd != null && !bannerAd.shown) {
            if (bannerAd.isFresh()) {
                AdManager.notifySuccess(loadCallback);
                return;
            } else {
                bannerViews.remove(bannerAd.getItem());
                bannerAd.clear();
                Logger.info("AdManager", "destroy last timeout admob banner ad before start load");
            }
        }

        loading = true;
        loaded = false;
        this.loadCallback = loadCallback;
        // A new AdView per request; its identity is what the callbacks use to tell a first load
        // from a refresh.
        AdView adView = new AdView(context.getApplicationContext());
        adView.setAdSize(AdSize.BANNER);
        adView.setAdUnitId(posId);
        Logger.info("AdManager", "admob banner loading posId=" + posId + scene);
        adView.setAdListener(new AdListener() {

            @Override
            public void onAdClicked() {
                Logger.info("AdManager", "admob banner click AdId=" + posId + scene);
            }

            @Override
            public void onAdFailedToLoad(@NonNull @org.jetbrains.annotations.NotNull LoadAdError loadAdError) {
                ThreadUtil.runOnMainThread(() -> {
                    // A failure reported by a view already in bannerViews comes from a refresh of
                    // a delivered banner and leaves the current load alone.
                    if (bannerViews.contains(adView)) {
                        return;
                    }
                    loading = false;
                    // After a timeout the failed view is only destroyed; the caller has already
                    // been told.
                    if (loaded) {
                        adView.destroy();
                        return;
                    }
                    ThreadUtil.removeCallbacks(bannerTimeout);
                    // Drops any stale wrapper kept from before this request, then destroys the new
                    // view.
                    destroyBanner();
                    adView.destroy();
                    Logger.info("AdManager", "admob banner load failed  +  errorCode：" + loadAdError.getCode());
                    AdManager.notifyFailure(loadCallback);
                    AdmobProvider.this.loadCallback = null;
                });
            }

            @Override
            public void onAdLoaded() {
                ThreadUtil.runOnMainThread(() -> {
                    if (bannerViews.contains(adView)) {
                        // A banner AdView can report onAdLoaded again on its own refresh; that
                        // call does not belong to the current load and is ignored here.
                        return;
                    }
                    loading = false;
                    if (loaded) {
                        // A load that completes after the timeout is dropped and its view destroyed.
                        adView.destroy();
                        return;
                    }
                    ThreadUtil.removeCallbacks(bannerTimeout);
                    Logger.info("AdManager", "admob banner done posId=" + posId + scene);
                    Logger.info("AdManager", adView + "  首次加载成功");
                    // Refreshes of a view already in `bannerViews` returned above, so this view
                    // is new: it gets a wrapper and becomes the current `bannerAd`.
                    bannerAd = new BannerAdWrapper(adView);
                    // Recording the view here makes its later refresh callbacks return at the
                    // check above.
                    bannerViews.add(adView);

                    adView.setOnPaidEventListener(e ->
                    {
                        Logger.warn("AdManager", "admob banner OnPaidEventListener CurrencyCode:" + e.getCurrencyCode() + " adValue:" + e.getValueMicros());
                        onAdMobPaid(e, adView.getResponseInfo().getMediationAdapterClassName(), adType.toString(), adView);
                    });
                    // Reports through the parameter, which shadows the field; the field is then
                    // cleared through AdmobProvider.this.
                    AdManager.notifySuccess(loadCallback);
                    AdmobProvider.this.loadCallback = null;
                });
            }

            @Override
            public void onAdOpened() {
                Logger.info("AdManager", "admob banner click AdId=" + posId + scene);
            }
        });
        adView.loadAd(new AdRequest.Builder().build());
        ThreadUtil.postDelayed(bannerTimeout, TimeUnit.SECONDS.toMillis(90));
    }

    /**
     * cache Native
     */
    @Override
    public void loadNative(Context context, LoadCallback callback) {
        if (adType != AdConstants.AdType.NATIVE || loading) {
            Logger.info("AdManager", "Admob native is loading");
            AdManager.notifyFailure(callback);
            return;
        }
        this.loadCallback = callback;
        // A fresh cached ad is reused; a stale one is destroyed before a new request.
        if (nativeAd != null) {
            if (nativeAd.isFresh()) {
                Logger.info("AdManager", "Admob Native has cached scene:" + scene);
                AdManager.notifySuccess(callback);
                return;
            } else {
                destroyNative();
                Logger.info("AdManager", "destroy last timeout admob native ad before start load");
            }
        }

        loading = true;
        loaded = false;
        Logger.info("AdManager", "start load admob Native" + scene);

        // Here the timeout is armed before the request starts.
        ThreadUtil.postDelayed(nativeTimeout, TimeUnit.SECONDS.toMillis(90));

        // Both flags are true, so loadNativeAd always issues the request.
        loadNativeAd(context, true, true, new NativeAdListener() {
            @Override
            public void onNativeAdLoaded(NativeAd nativeAd) {
                // Native callbacks carry no request id; only the loaded flag separates a late
                // result from the current one.
                ThreadUtil.runOnMainThread(() -> {
                    loading = false;
                    // After the timeout the loaded ad is ignored and not stored.
                    if (loaded) {
                        return;
                    }
                    ThreadUtil.removeCallbacks(nativeTimeout);
                    logEvent("native_done", posId);
                    AdmobProvider.this.nativeAd = new NativeAdWrapper(nativeAd);
                    // Response info can be null, in which case adapterName keeps its empty
                    // default.
                    if (nativeAd.getResponseInfo() != null) {
                        AdmobProvider.this.nativeAd.adapterName = nativeAd.getResponseInfo().getMediationAdapterClassName();
                    }
                    nativeAd.setOnPaidEventListener(e -> {
                        Logger.warn("AdManager", "AdMob native OnPaidEventListener CurrencyCode:" + e.getCurrencyCode() + " adValue:" + e.getValueMicros());
                        onAdMobPaid(e, nativeAd.getResponseInfo().getMediationAdapterClassName(), adType.toString(), nativeAd);
                    });
                    AdManager.notifySuccess(callback);
                    AdmobProvider.this.loadCallback = null;
                });
            }

            @Override
            public void onAdClicked() {
                Logger.info("AdManager", "admob native clicked");
            }

            @Override
            public void onAdFailed(int errorCode) {
                ThreadUtil.runOnMainThread(() -> {
                    loading = false;
                    if (loaded) {
                        return;
                    }
                    ThreadUtil.removeCallbacks(nativeTimeout);
                    destroyNative();
                    logEvent("native_failed", "ErrorCode=" + errorCode);
                    AdManager.notifyFailure(callback);
                    AdmobProvider.this.loadCallback = null;
                });
            }
        });
    }


    @Override
    public boolean showBanner(Context context, View container, AdShowCallback callback) {
        boolean ready = isReady();
        // A banner is shown once: a missing, stale or already shown one returns false without
        // calling the callback.
        if (!ready || bannerAd.shown) {
            return false;
        }
        bannerAd.shown = true;
        // The container must be a ViewGroup; its existing children are removed so the banner
        // becomes its only child.
        ViewGroup frameLayout = (ViewGroup) container;
        frameLayout.removeAllViews();
        // 重要 如果之前父布局不为空，移除后，再填充
        ViewUtils.detachFromParent(bannerAd.getItem());
        frameLayout.addView(bannerAd.getItem());
        if (callback != null) {
            callback.onSuccess();
        }
        // The show event is reported whether or not a callback is given.
        reportAdEvent("ad_show", scene, posId, "");
        Logger.info("AdManager", "admob banner show AdId=" + posId);
        // The scene key comes from the inherited scene field, not a parameter, so it holds
        // whatever value was last set there, for example by showNativeAd.
        String sceneKey = describeContext(context, scene);
        List<TimedAdHolder> sceneAds = scenes.get(sceneKey);
        // A new list is stored by the put below; an existing list is put back as the same object.
        if (sceneAds == null) {
            sceneAds = new LinkedList<>();
        }
        sceneAds.add(bannerAd);
        scenes.put(sceneKey, sceneAds);
        // The holder now lives only in scenes, so isReady is false until the next successful
        // loadBanner.
        bannerAd = null;
        return true;
    }

    @Override
    public boolean showInsert(Context context, String scene, AdShowCallback callback) {
        if (adType != AdConstants.AdType.INSERT) {
            return false;
        }
        // Interstitials need an Activity to show; any other context returns false without calling
        // the callback.
        if (!(context instanceof Activity)) {
            Logger.info("AdManager", "admob showInsertAd is must be called by activity");
            return false;
        }
        // Stored before showing so the dismissal callback can read it.
        this.sceneName = scene;

        if (showInterstitial((Activity) context, scene, callback)) {
            // The last show time is updated here at show and again by the content callback on
            // dismissal.
            updateLastShowTime(scene);
            return true;
        }
        return false;
    }

    @Override
    public boolean showNative(Context context, ViewGroup nativeAdLayout, String scene, AdShowCallback callback) {
        // Unlike showBanner, the callback also hears onFailed when nothing is shown.
        if (showNativeAd(context, nativeAdLayout, scene)) {
            if (callback != null) {
                callback.onSuccess();
            }
            return true;
        }
        if (callback != null) {
            callback.onFailed();
        }
        return false;
    }

    /**
     * Blurs the bitmap of an image found inside a FrameLayout of the ad view and sets the result
     * as that same ImageView's background, leaving the image itself in place.
     */
    private void blurIcon(NativeAdView adView, Context context) {
        FrameLayout view = adView.findViewById(R.id.i4);
        // Layouts without that container, or with no image found by findStretchedImage, are left
        // unchanged.
        if (view == null) {
            return;
        }
        ImageView imageView = findStretchedImage(view);
        if (imageView == null) {
            return;
        }
        Drawable drawable = imageView.getDrawable();
        // Only bitmap drawables are blurred; other drawable types are skipped.
        if (drawable instanceof BitmapDrawable) {
            BitmapDrawable drawable1 = (BitmapDrawable) drawable;
            Bitmap blur = BitmapUtils.blur(context, drawable1.getBitmap(), 20);
            imageView.setBackground(new BitmapDrawable(context.getResources(), blur));
        }
    }

    @Override
    protected String getLogTag() {
        return "admob";
    }


    /**
     * clear does nothing for interstitials; the ad is released by nulling interstitialAd after
     * show or on timeout.
     */
    private static class InterstitialAdWrapper extends TimedAdHolder<InterstitialAd> {

        public InterstitialAdWrapper(InterstitialAd item) {
            super(item);
        }

        @Override
        public void clear() {
        }
    }

    /**
     * clear destroys the AdView and nulls item, so a second clear does nothing.
     */
    private static class BannerAdWrapper extends TimedAdHolder<AdView> {

        public BannerAdWrapper(AdView item) {
            super(item);
        }

        @Override
        public void clear() {
            if (item != null) {
                item.destroy();
                item = null;
            }
        }
    }

    private static class NativeAdWrapper extends TimedAdHolder<NativeAd> {
        /**
         * Mediation adapter class name of the loaded ad; stays empty when the response info is
         * missing.
         */
        String adapterName = "";

        public NativeAdWrapper(NativeAd item) {
            super(item);
        }

        /**
         * Destroys the native ad and nulls item, so a second clear does nothing.
         */
        @Override
        public void clear() {
            if (item != null) {
                item.destroy();
                item = null;
            }
        }
    }

}
