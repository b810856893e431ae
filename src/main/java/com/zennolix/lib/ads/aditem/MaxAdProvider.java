/*
 * Loads, caches and shows AppLovin MAX interstitial, banner and native ads, one ad type per
 * instance, and the AdItem load and show overrides check adType first. A load marks loading,
 * stores the caller's LoadCallback, starts the SDK load and posts a 90 second timeout Runnable.
 * The SDK listener moves to the main thread, cancels the timeout and wraps the result in a holder
 * that stays fresh for 55 minutes, while the loaded flag decides whether the timeout or the SDK
 * result answers the callback. Showing consumes the holder: interstitials go to the SDK, while
 * banners and natives are attached to a container and kept in sceneCache until destroyScene or
 * initialize destroys them.
 */
package com.zennolix.lib.ads.aditem;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;

import callback.AdShowCallback;
import callback.LoadCallback;

import config.AdConstants;

import com.zennolix.lib.ads.R;
import com.zennolix.lib.ads.manager.AdManager;
import com.zennolix.libs.utils.AppContext;
import com.zennolix.libs.utils.BitmapUtils;
import com.zennolix.libs.utils.ThreadUtil;
import com.zennolix.libs.utils.ViewUtils;
import com.zennolix.libs.utils.log.Logger;
import com.applovin.mediation.MaxAd;
import com.applovin.mediation.MaxAdListener;
import com.applovin.mediation.MaxAdViewAdListener;
import com.applovin.mediation.MaxError;
import com.applovin.mediation.ads.MaxAdView;
import com.applovin.mediation.ads.MaxInterstitialAd;
import com.applovin.mediation.nativeAds.MaxNativeAdListener;
import com.applovin.mediation.nativeAds.MaxNativeAdLoader;
import com.applovin.mediation.nativeAds.MaxNativeAdView;
import com.applovin.mediation.nativeAds.MaxNativeAdViewBinder;
import com.applovin.sdk.AppLovinSdkUtils;

import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.TimeUnit;

/**
 * AppLovin MAX 插屏、横幅和原生广告的加载与展示
 */
public class MaxAdProvider extends AdItem {
    private static final String TAG = "AdManager";

    /**
     * Maps the key from describeContext(context, scene) to the banner and native holders shown
     * under it. showBanner and showNative append to the list, and destroyScene destroys every
     * entry and removes the key.
     */
    private final HashMap<String, List<TimedAdHolder>> sceneCache = new HashMap<>(2);
    /**
     * Holds banner views that finished loading and have not been dropped by a stale reload or
     * destroyScene. onLoadDone checks it so the same view is not wrapped twice.
     */
    private final CopyOnWriteArrayList<MaxAdView> bannerViews = new CopyOnWriteArrayList<>();
    /**
     * True from the start of a load until its result or timeout. While it is set, every load
     * method fails its callback at once, because loadCallback and the timeout Runnables hold only
     * one pending request.
     */
    private boolean loading = false;
    /**
     * Incremented for each interstitial load. Listeners capture their own value and drop their
     * results once a newer load has begun. Banner and native loads do not use it.
     */
    private int loadRequestId = 0;

    /**
     * Loaded ads that have not been shown yet, one per type. Each show method sets its field back
     * to null, so an ad is shown only once.
     */
    private InterstitialAdHolder interstitialAd;
    private BannerAdHolder bannerAd;
    private NativeAdHolder nativeAd;

    /**
     * Callback of the load in flight. The timeout Runnables fail this one, so each load method
     * stores it before posting its timeout.
     */
    private LoadCallback loadCallback;
    /**
     * Set by showInsert. The interstitial listener calls it when the ad is hidden or fails to
     * display.
     */
    private AdShowCallback showCallback;

    /**
     * Scene of the last interstitial shown. onAdHidden reads it to record the show time against
     * that scene.
     */
    private String showScene;

    public MaxAdProvider(AdConstants.AdType adType, String adPosition, String scene) {
        super(adType, adPosition, scene, "1002");
    }

    @Override
    protected String getLogTag() {
        return "max";
    }

    /**
     * Runs 90 seconds after an interstitial load starts, unless onLoadDone or onLoadFailed removes
     * it first. Setting loaded to true makes the listener ignore a later result, and loadCallback
     * is failed and cleared so it is answered only once.
     */
    private Runnable interstitialTimeout = new Runnable() {
        @Override
        public void run() {
            loaded = true;
            loading = false;
            interstitialAd = null;
            // The Runnable is already running, so this only drops another pending post of it, if
            // there is one.
            ThreadUtil.removeCallbacks(this);//移除上个任务
            AdManager.notifyFailure(loadCallback);
            loadCallback = null;
            logEvent("insert_failed", "Error code: " + 999 + " internet timeout! " + posId);
        }
    };
    /**
     * Banner counterpart of interstitialTimeout. Because loaded is then true, a late onLoadDone or
     * onLoadFailed only destroys its own view.
     */
    private Runnable bannerTimeout = new Runnable() {
        @Override
        public void run() {
            loaded = true;
            loading = false;
            bannerAd = null;
            ThreadUtil.removeCallbacks(this);//移除上个任务
            AdManager.notifyFailure(loadCallback);
            loadCallback = null;
            logEvent("banner_failed", "Max Error code: " + 999 + " internet timeout! " + posId);
        }
    };
    /**
     * Native version of the 90 second timeout; it destroys nativeAd and fails the pending
     * loadCallback.
     */
    private Runnable nativeTimeout = new Runnable() {
        @Override
        public void run() {
            loaded = true;
            loading = false;
            destroyNativeAd();
            ThreadUtil.removeCallbacks(this);//移除上个任务
            AdManager.notifyFailure(loadCallback);
            loadCallback = null;
            logEvent("native_failed", "Max Error code: " + 999 + " internet timeout! " + posId);
        }
    };


    /**
     * 创建MAX广告内容View
     *
     * @param context   context
     * @param adPlacement adPlacement
     * @return nativeAdView
     */
    private MaxNativeAdView createNativeAdView(Context context, String adPlacement) {
        // Picks the layout from the placement: TERTIARY uses I, SECONDARY uses H, and anything
        // else, null included, keeps G. showNative passes its scene string here.
        int layout = R.layout.G;
        if (TextUtils.equals(adPlacement, AdConstants.AdPlacement.TERTIARY)) {
            layout = R.layout.I;
        } else if (TextUtils.equals(adPlacement, AdConstants.AdPlacement.SECONDARY)) {
            layout = R.layout.H;
        }
        // Each bound id must exist in the chosen layout for the SDK to fill that slot. E5, the
        // media group, is also the container that blurNativeIcon searches.
        MaxNativeAdViewBinder binder = new MaxNativeAdViewBinder.Builder(layout)
                .setTitleTextViewId(R.id.C5)
                .setBodyTextViewId(R.id.y5)
                .setAdvertiserTextViewId(R.id.x5)
                .setIconImageViewId(R.id.A5)
                .setMediaContentViewGroupId(R.id.E5)
                .setOptionsContentViewGroupId(R.id.B5)
                .setCallToActionButtonId(R.id.z5)
                .build();
        return new MaxNativeAdView(binder, context.getApplicationContext());
    }
    /**
     * Destroys the native loader through its holder and forgets it. With no holder it does
     * nothing.
     */
    private void destroyNativeAd() {
        if (nativeAd != null) {
            nativeAd.clear();
            nativeAd = null;
        }
    }
    /**
     * Both revenue hooks forward the paid ad with this provider's ad type to onMaxPaid.
     */
    private void onBannerRevenue(MaxAd ad) {
        onMaxPaid(ad, adType.toString());
    }

    private void onNativeRevenue(MaxAd ad) {
        onMaxPaid(ad, adType.toString());
    }

    /**
     * Blurs the bitmap of the image that findStretchedImage returns from the media container,
     * radius 20, and sets the result as that image's background. If the container, the image or a
     * bitmap drawable is missing, it returns without change.
     */
    private void blurNativeIcon(MaxNativeAdView nativeView, Context context) {
        FrameLayout frameLayout = (FrameLayout) nativeView.findViewById(R.id.E5);
        if (frameLayout == null) return;

        ImageView imageView = findStretchedImage(frameLayout);
        if (imageView == null) return;

        Drawable drawable = imageView.getDrawable();
        if (!(drawable instanceof BitmapDrawable)) return;

        Bitmap bitmap = BitmapUtils.blur(context, ((BitmapDrawable) drawable).getBitmap(), 20.0F);
        imageView.setBackground(new BitmapDrawable(context.getResources(), bitmap));
    }

    /**
     * 关闭自动刷新
     * @param maxAdView maxAdView
     */
    private void configureBanner(MaxAdView maxAdView) {
        if (maxAdView == null) return;

        //立即暂停自动刷新的参数。
        maxAdView.setExtraParameter("allow_pause_auto_refresh_immediately", "true");
        // Called before loadAd in loadBanner, so the banner keeps the ad from that single load
        // instead of refreshing it.
        maxAdView.stopAutoRefresh();
    }

    /**
     * Destroys every banner and native holder shown under this context and scene, then removes the
     * key. Banner views also leave bannerViews. A key with no list only leads to a remove that
     * changes nothing.
     */
    public void destroyScene(Context context, String scene) {
        String key = describeContext(context, scene);
        List<TimedAdHolder> adHolders = sceneCache.get(key);
        if (adHolders != null) {
            for (TimedAdHolder adHolder : adHolders) {
                if (adHolder != null) {
                    if (adHolder instanceof BannerAdHolder) {
                        bannerViews.remove(adHolder.item);
                    }
                    Logger.info(TAG, "destroy ad scene:" + scene);
                    adHolder.clear();
                }
            }
        }
        sceneCache.remove(key);
    }

    @Override
    public void initialize(Context context, String scene) {
        // Only banner and native ads are stored in sceneCache, so only they have shown ads to
        // destroy when a scene starts again.
        if (adType == AdConstants.AdType.BANNER || adType == AdConstants.AdType.NATIVE) {
            destroyScene(context, scene);
        }
    }

    @Override
    public boolean isReady() {
        // Banner readiness: a holder exists, has an ad, is under 55 minutes old and has not been
        // shown.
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
    public void loadInsert(Context context, LoadCallback callback) {
        // A wrong type, a load in flight or a null context fails the new callback at once. The
        // pending loadCallback is left in place.
        if (adType != AdConstants.AdType.INSERT || loading || context == null) {
            AdManager.notifyFailure(callback);
            Logger.info(TAG, scene + " max is loading return");
            return;
        }
        // A fresh cached interstitial answers success without starting a new load.
        if (interstitialAd != null && interstitialAd.isFresh()) {
            Logger.info(TAG, scene + " max load done. return");
            AdManager.notifySuccess(callback);
            return;
        }
        if (isInsertReady()) return;
        // The interstitial is built with an Activity, so any other context fails, and so does a
        // finishing Activity.
        if (context instanceof Activity) {
            final Activity activity = (Activity) context;
            if (activity.isFinishing()) {
                AdManager.notifyFailure(callback);
                return;
            }
            loading = true;
            loaded = false;
            loadCallback = callback;
            // Example: load 3 times out and a new load takes id 4. When load 3's SDK result then
            // arrives, 3 differs from loadRequestId 4, so it returns before touching loading,
            // loaded or the new callback.
            final int requestId = ++loadRequestId;

            Logger.info(TAG, buildKey("max_insert_loading"), posId);
            final MaxInterstitialAd insertAd = new MaxInterstitialAd(posId, activity);
            insertAd.setListener(new MaxAdListener() {
                // Runs on the main thread through onAdLoadFailed. It destroys the failed ad object
                // and fails the callback captured for this request.
                private void onLoadFailed(MaxInterstitialAd insertAd, MaxError error, LoadCallback callback) {
                    if (requestId != loadRequestId) return;
                    loading = false;
                    // loaded is true only after interstitialTimeout ran; in that case the callback
                    // was already failed, so this late result is ignored. loading is reset first
                    // for a result of the current request either way.
                    if (loaded) return;
                    // The timeout is cancelled before the callback is answered, so it cannot fail
                    // the same request a second time.
                    ThreadUtil.removeCallbacks(interstitialTimeout);
                    insertAd.destroy();
                    Logger.warn(TAG, buildKey("max_insert_failed") + " errMsg=" + error.getMessage(), scene);
                    Logger.warn(TAG, "onAdLoadFailed:" + error.getWaterfall() + "  code:" + error.getCode());
                    AdManager.notifyFailure(callback);
                    loadCallback = null;
                }

                private void onPaid(MaxAd maxAd) {
                    onMaxPaid(maxAd, adType.toString());
                }

                /**
                 * 广告加载完成
                 * @param maxAd maxAd
                 * @param insertAd insertAd
                 * @param callback callback
                 */
                private void onLoadDone(MaxAd maxAd, MaxInterstitialAd insertAd, LoadCallback callback) {
                    // The log line comes before the request check, so results of superseded
                    // requests are still logged.
                    Logger.info(TAG,  buildKey("max_insert_done")+ " network=" + maxAd.getNetworkName(), posId);
                    if (requestId != loadRequestId) return;
                    loading = false;
                    if (loaded) return;
                    ThreadUtil.removeCallbacks(interstitialTimeout);
                    // The holder is created only here. The revenue listener is attached to the
                    // loaded ad so paid events reach onMaxPaid.
                    interstitialAd = new InterstitialAdHolder(insertAd);
                    insertAd.setRevenueListener(maXad -> onPaid(maXad));
                    AdManager.notifySuccess(callback);
                    loadCallback = null;
                }

                @Override
                public void onAdClicked(MaxAd maxAd) {
                }

                @Override
                public void onAdDisplayed(MaxAd maxAd) {
                    Logger.info(TAG,  "onAdDisplayed", posId);
                }

                @Override
                public void onAdHidden(MaxAd maxAd) {
                    // Records the show time against showScene, the scene passed to the last
                    // showInterstitial, and then tells the caller the ad closed.
                    Logger.info(TAG,  scene + " onAdHidden  mShowScene:" + showScene);
                    updateLastShowTime(showScene);
                    if (showCallback != null) showCallback.onAdClose();
                }

                @Override
                public void onAdLoadFailed(String adUnitId, MaxError error) {
                    // SDK results move to the main thread before they touch loading, loaded or the
                    // holders.
                    ThreadUtil.runOnMainThread(() -> onLoadFailed(insertAd, error, callback));
                }

                @Override
                public void onAdLoaded(MaxAd maxAd) {
                    ThreadUtil.runOnMainThread(() -> onLoadDone(maxAd, insertAd, callback));
                }

                @Override
                public void onAdDisplayFailed(MaxAd ad, MaxError error) {
                    // A display failure also ends in onAdClose, so a caller waiting for the close
                    // continues either way.
                    Logger.warn(TAG, "onAdDisplayFailed:" + error.getMessage() + " network=" + ad.getNetworkName(), posId);
                    if (showCallback != null) showCallback.onAdClose();
                }
            });
            insertAd.loadAd();
            // Posted after loadAd. onLoadDone or onLoadFailed removes it; otherwise it fails the
            // load after 90 seconds.
            ThreadUtil.postDelayed(interstitialTimeout, TimeUnit.SECONDS.toMillis(90));
        } else {
            AdManager.notifyFailure(callback);
        }
    }

    @Override
    public void loadBanner(Context context, LoadCallback callback) {
        // Like loadInsert, a busy or wrong-type banner load fails at once.
        if (adType != AdConstants.AdType.BANNER || loading) {
            Logger.info(TAG, scene + " max_banner is loading, return", posId);
            AdManager.notifyFailure(callback);
            return;
        }
        // A fresh cached banner answers success without loading. A stale one is removed from
        // bannerViews and destroyed before a new view is built.
        if (bannerAd != null) {
            if (bannerAd.isFresh()) {
                AdManager.notifySuccess(callback);
                Logger.info(TAG, "max_banner has cache, return");
                return;
            } else {
                bannerViews.remove(bannerAd.getItem());
                bannerAd.clear();
                Logger.info(TAG, "destroy last timeout max banner ad before start load");
            }
        }
        // The view is built from AppContext.currentContext(), not from the context argument, which
        // this method does not read.
        final MaxAdView bannerView = new MaxAdView(posId, AppContext.currentContext());

        loading = true;
        loaded = false;
        loadCallback = callback;
        Logger.info(TAG, "max banner loading..." + scene, posId);
        int height = AppLovinSdkUtils.dpToPx(AppContext.currentContext(), 50);
        bannerView.setLayoutParams(new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, height));
        bannerView.setListener(new MaxAdViewAdListener() {
            /**
             * 广告加载失败
             * @param error error
             * @param callback callback
             */
            private void onLoadFailed(MaxError error, LoadCallback callback) {
                // A failed load always destroys its view. When loaded is already true, the timeout
                // has already answered the callback, so cleanup is all that is left.
                loading = false;
                if (loaded) {
                    bannerView.destroy();
                    return;
                }
                ThreadUtil.removeCallbacks(bannerTimeout);
                bannerView.destroy();
                Logger.info(TAG, "max_banner_load_failed" + "  ErrorCode = " + error.getCode() + " message:" + error.getMessage(), scene, posId);
                AdManager.notifyFailure(callback);
                loadCallback = null;
            }

            /**
             * 广告加载成功
             * @param ad ad
             * @param bannerView bannerView
             * @param callback callback
             */
            private void onLoadDone(MaxAd ad, MaxAdView bannerView, LoadCallback callback) {
                loading = false;
                // After bannerTimeout has fired, a late load result is dropped so the callback is
                // not notified twice, and its view is destroyed.
                if (loaded) {
                    bannerView.destroy();
                    return;
                }
                ThreadUtil.removeCallbacks(bannerTimeout);
                Logger.info(TAG, "max banner load done", ad.getNetworkName(), scene, posId);
                // The contains check keeps one holder per view if a load is reported for a view
                // that is already tracked.
                if (!bannerViews.contains(bannerView)) {
                    bannerAd = new BannerAdHolder(bannerView, ad);
                    bannerViews.add(bannerView);
                }
                AdManager.notifySuccess(callback);
                loadCallback = null;
            }

            @Override
            public void onAdClicked(MaxAd ad) {
                Logger.info(TAG, scene + " max_banner_clicked");
            }

            @Override
            public void onAdCollapsed(MaxAd ad) {
                Logger.info(TAG, "onAdCollapsed", posId);
            }

            @Override
            public void onAdDisplayFailed(MaxAd ad, MaxError error) {
                Logger.info(TAG, "max_banner_display_failed" + "  ErrorCode = " + error.getCode() + " message: " + error.getMessage(), scene, posId);
            }

            @Override
            public void onAdDisplayed(MaxAd ad) {
                Logger.info(TAG, "max_banner_onAdDisplayed " + scene, posId);
            }

            @Override
            public void onAdExpanded(MaxAd ad) {
                Logger.info(TAG, "onAdExpanded", posId);
            }

            @Override
            public void onAdHidden(MaxAd ad) {
                Logger.info(TAG, scene + " max_banner_hidden", ad.getNetworkName(), posId);
            }

            @Override
            public void onAdLoaded(MaxAd ad) {
                ThreadUtil.runOnMainThread(() -> onLoadDone(ad, bannerView, callback));
            }

            @Override
            public void onAdLoadFailed(String adUnitId, MaxError error) {
                ThreadUtil.runOnMainThread(() -> onLoadFailed(error, callback));
            }
        });
        bannerView.setRevenueListener(this::onBannerRevenue);
        // The timeout is posted and auto refresh is stopped before loadAd is called.
        ThreadUtil.postDelayed(bannerTimeout, TimeUnit.SECONDS.toMillis(90));
        //关闭自动刷新
        configureBanner(bannerView);
        bannerView.loadAd();
    }

    @Override
    public void loadNative(Context context, LoadCallback callback) {
        if (adType != AdConstants.AdType.NATIVE || loading || context == null) {
            Logger.info(TAG,"Max_A Native is loading.. return");
            AdManager.notifyFailure(callback);
            return;
        }
        // loadCallback is stored before the cache check, so even a cache hit replaces the previous
        // callback.
        loadCallback = callback;
        if (nativeAd != null) {
            if (nativeAd.isFresh()) {
                Logger.info(TAG, "Max_A Native has cache " + scene);
                AdManager.notifySuccess(callback);
                return;
            } else {
                destroyNativeAd();
                Logger.info(TAG, "destroy last timeout max_a native ad before start load");
            }
        }
        Logger.info(TAG, buildKey("max_a_native_loading"), posId);
        // The holder exists with no ad while loading, so isNativeReady stays false until
        // onLoadDone calls setAd.
        MaxNativeAdLoader mNativeAdLoader = new MaxNativeAdLoader(posId, AppContext.appContext());
        nativeAd = new NativeAdHolder(mNativeAdLoader);
        loading = true;
        loaded = false;
        nativeAd.getItem().setRevenueListener(this::onNativeRevenue);
        nativeAd.getItem().setNativeAdListener(new MaxNativeAdListener() {

            @Override
            public void onNativeAdClicked(MaxAd ad) {
                Logger.info(TAG, scene + " max native click", posId);
            }

            /**
             * 广告加载完毕
             * @param ad ad
             * @param callback callback
             */
            private void onLoadDone(MaxAd ad, LoadCallback callback) {
                // loaded is true only after nativeTimeout has run, and that Runnable already
                // failed the callback and destroyed the holder.
                if (loaded) return;
                ThreadUtil.removeCallbacks(nativeTimeout);
                Logger.info(TAG, buildKey("max_a_native_loading_done"), ad.getNetworkName(), posId);
                loading = false;
                // If the holder was destroyed meanwhile, no success is reported. updateTimestamp
                // starts the 55 minute window when the load completes, not when the loader was
                // created.
                if (nativeAd != null) {
                    nativeAd.setAd(ad);
                    nativeAd.updateTimestamp();
                    AdManager.notifySuccess(callback);
                }
            }

            /**
             * 广告加载失败
             * @param error error
             * @param callback callback
             */
            private void onLoadFailed(MaxError error, LoadCallback callback) {
                if (loaded) return;
                ThreadUtil.removeCallbacks(nativeTimeout);
                loading = false;
                // The failed loader is destroyed, so the next loadNative creates a new one.
                destroyNativeAd();
                Logger.info(TAG, "max_a_native_loading_failed" + " ErrorCode = " + error.getCode() + " message:" + error.getMessage(), scene, posId);
                AdManager.notifyFailure(callback);
            }

            @Override
            public void onNativeAdLoadFailed(String adUnitId, MaxError error) {
                ThreadUtil.runOnMainThread(() -> onLoadFailed(error, callback));
            }

            @Override
            public void onNativeAdLoaded(MaxNativeAdView fcNativeAdView, MaxAd ad) {
                ThreadUtil.runOnMainThread(() -> onLoadDone(ad, callback));
            }
        });
        // Here the timeout is posted before loadAd, while loadInsert posts it after.
        ThreadUtil.postDelayed(nativeTimeout, TimeUnit.SECONDS.toMillis(90));
        nativeAd.getItem().loadAd();
    }

    @Override
    public boolean showBanner(Context context, View bannerContainer, AdShowCallback callback) {
        // bannerContainer must be a ViewGroup, because it is cast without a check.
        if (adType == AdConstants.AdType.BANNER && isReady()) {
            ViewGroup vg = (ViewGroup) bannerContainer;
            // The banner is detached from any earlier parent. A MaxAdView left as the container's
            // first child is destroyed before all children are removed, so the container ends up
            // holding only the new banner.
            ViewUtils.removeFromParent(bannerAd.getItem());
            if (vg.getChildCount() != 0) {
                View last = vg.getChildAt(0);
                if (last instanceof MaxAdView) {
                    ((MaxAdView) last).destroy();
                }
            }
            vg.removeAllViews();
            FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams(
                    FrameLayout.LayoutParams.MATCH_PARENT, AppLovinSdkUtils.dpToPx(context, 50));
            layoutParams.gravity = Gravity.CENTER;
            bannerAd.getItem().setPlacement(scene);
            bannerAd.getItem().setLayoutParams(layoutParams);
            vg.addView(bannerAd.getItem());
            Logger.info(TAG, "max_banner_show", scene, posId);
            // The holder passes to sceneCache, so destroyScene with the same context and scene
            // destroys this view later. bannerAd is cleared, so the next show needs a new load.
            String key = describeContext(context, scene);
            List<TimedAdHolder> adHolders = sceneCache.get(key);
            if (adHolders == null) adHolders = new LinkedList<>();
            adHolders.add(bannerAd);
            sceneCache.put(key, adHolders);
            bannerAd = null;
            if (callback != null) {
                callback.onSuccess();
            }
            // The show event is reported whether or not a callback is given.
            reportAdEvent("ad_show", scene, posId, "");
            return true;
        } else {
            // When the provider is not a banner provider or has no fresh banner, the callback gets
            // onFailure and false is returned.
            if (callback != null) callback.onFailure();
        }
        return false;
    }

    @Override
    public boolean showInsert(Context context, String scene, AdShowCallback callback) {
        if (adType != AdConstants.AdType.INSERT) return false;
        // showCallback is set before showing, so the listener's onAdHidden or onAdDisplayFailed
        // reaches this caller.
        showCallback = callback;
        boolean bRet = showInterstitial(scene);
        if (bRet) {
            // The show time is recorded here on success and again by onAdHidden when the ad
            // closes.
            updateLastShowTime(scene);
        }
        return bRet;
    }

    /**
     * 显示插屏广告
     *
     * @param scene scene
     * @return 是否显示
     */
    public boolean showInterstitial(String scene) {
        boolean success = false;

        // Shows only a fresh ad. Marking it shown and clearing interstitialAd makes the next call
        // return false until a new load. Unlike showInsert, this does not check adType or set
        // showCallback.
        if (interstitialAd != null && interstitialAd.isFresh()) {
            interstitialAd.getItem().showAd(scene);
            interstitialAd.shown = true;
            showScene = scene;
            interstitialAd = null;
            success = true;
            reportAdEvent("ad_show", scene, posId, "");
        }

        return success;
    }

    @Override
    public boolean showNative(Context context, ViewGroup nativeContainer, String scene, AdShowCallback callback) {
        // A null container, a wrong type or no fresh native ad calls onFailure and returns false.
        if (adType == AdConstants.AdType.NATIVE && isNativeReady() && nativeContainer != null) {
            // The scene field is overwritten with the show scene, which then selects the layout
            // and the sceneCache key.
            this.scene = scene;
            nativeAd.getItem().setPlacement(this.scene);
            reportAdEvent("ad_show", scene, posId, "");
            MaxNativeAdView adView = null;
            // An existing MaxNativeAdView child is reused and made visible, and every other child
            // is hidden. With several such children, all stay visible and the last one is used.
            for (int i = 0; i < nativeContainer.getChildCount(); i++) {
                View view = nativeContainer.getChildAt(i);
                if (view instanceof MaxNativeAdView) {
                    view.setVisibility(View.VISIBLE);
                    adView = (MaxNativeAdView) view;
                } else {
                    view.setVisibility(View.GONE);
                }
            }

            if (adView == null) {
                adView = createNativeAdView(context, this.scene);
                nativeContainer.addView(adView);
            }

            // render binds the loaded ad to the view's bound slots, and that fills the media image
            // the blur reads.
            nativeAd.getItem().render(adView, nativeAd.getAd());//MUST
            FrameLayout.LayoutParams fl = new FrameLayout.LayoutParams(
                    FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.WRAP_CONTENT);
            fl.gravity = Gravity.CENTER;
            adView.setLayoutParams(fl);
            MaxNativeAdView finalAdView = adView;
            // Posted so the blur runs later on the view's thread, after render has returned.
            adView.post(() -> blurNativeIcon(finalAdView, context));

            // Unlike showBanner, the list is put into the map only when it is first created, and
            // later shows extend the same list in place.
            String key = describeContext(context, this.scene);
            List<TimedAdHolder> adHolders = sceneCache.get(key);
            if (adHolders == null) {
                adHolders = new LinkedList<>();
                sceneCache.put(key, adHolders);
            }
            adHolders.add(nativeAd);
            nativeAd = null;
            if (callback != null) {
                callback.onSuccess();
            }
            return true;
        } else {
            if (callback != null) {
                callback.onFailure();
            }
        }
        return false;
    }


    /**
     * 插屏广告容器
     */
    private static class InterstitialAdHolder extends TimedAdHolder<MaxInterstitialAd> {
        public InterstitialAdHolder(MaxInterstitialAd timedItem) {
            super(timedItem);
        }

        @Override
        public boolean isFresh() {
            // Fresh means loaded under 55 minutes ago, not yet shown and reported ready by the
            // SDK. For example, an unshown ad loaded 54 minutes ago is fresh, and at 55 minutes it
            // is not.
            return System.currentTimeMillis() - loadTime < TimeUnit.MINUTES.toMillis(55) && !shown && item.isReady();
        }

        @Override
        public void clear() {
            // Destroys the SDK object once. Later calls find null and do nothing.
            if (item != null) {
                item.destroy();
                item = null;
            }
        }
    }

    /**
     * Keeps the MaxAd from the banner load next to its view. Without it, isFresh is false.
     */
    private static class BannerAdHolder extends TimedAdHolder<MaxAdView> {
        MaxAd ad;

        public BannerAdHolder(MaxAdView item, MaxAd ad) {
            super(item);
            this.ad = ad;
        }

        public MaxAd getAd() {
            return ad;
        }

        @Override
        public boolean isFresh() {
            if (ad == null) return false;
            return System.currentTimeMillis() - loadTime < TimeUnit.MINUTES.toMillis(55) && !shown;
        }

        @Override
        public void clear() {
            if (item != null) {
                item.destroy();
                item = null;
            }
        }
    }

    /**
     * Wraps the loader before any ad exists. The ad arrives later through setAd, and isFresh stays
     * false until then.
     */
    private static class NativeAdHolder extends TimedAdHolder<MaxNativeAdLoader> {
        MaxAd ad;

        public NativeAdHolder(MaxNativeAdLoader timedItem) {
            super(timedItem);
        }

        @Override
        public boolean isFresh() {
            if (ad == null) return false;
            return System.currentTimeMillis() - loadTime < TimeUnit.MINUTES.toMillis(55) && !shown;
        }

        public MaxAd getAd() {
            return ad;
        }

        public void setAd(MaxAd ad) {
            this.ad = ad;
        }

        public void updateTimestamp() {
            this.loadTime = System.currentTimeMillis();
        }

        @Override
        public void clear() {
            // Destroying the loader and nulling it makes repeated clear calls harmless.
            if (item != null) {
                item.destroy();
                item = null;
            }
        }
    }
}
