/*
 * Acts as the single app-wide entry point that starts both ad SDKs, registers the provider
 * factories and loads or shows banner, insert and native ads for a scene. Each public load or show
 * call first asks AdPolicy whether the scene may load or show. It then passes the scene's priority
 * list from getPriorityList to one of the inherited recursive walkers, which try sources from
 * index 0 until one provider factory succeeds. init must run before any load or show, because
 * adProviders stays empty until then and every source would be skipped. SDK readiness comes back
 * through onSdkInitialized, which calls the one AdSdkReadyListener once both SDKs report ready.
 */
package com.zennolix.lib.ads.manager;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;

import callback.AdSdkReadyListener;
import callback.AdShowCallback;
import callback.LoadCallback;
import config.AdConfigProvider;
import config.AdConstants;
import config.AdSourceConfig;

import com.zennolix.lib.ads.adfactory.AbstractAdFactory;
import com.zennolix.lib.ads.adfactory.AdFactory;
import com.zennolix.lib.ads.adfactory.AdmobAdFactory;
import com.zennolix.lib.ads.adfactory.AdmobOpenAdFactory;
import com.zennolix.lib.ads.adfactory.MaxAdFactory;
import com.zennolix.lib.ads.aditem.AdItem;
import com.zennolix.libs.utils.log.Logger;

import java.util.List;

public class AdManager extends BaseAdManager {
    public static final String TAG2 = "AdManager";
    private static volatile AdManager instance;
    /**
     * Static, so it is shared by every caller; AdPolicy.showPendingOpenAd clears it after it shows
     * the open ad.
     */
    private static boolean openAdPending;
    /**
     * Only one ready listener is kept: setListener replaces it and clearListener drops it.
     */
    private AdSdkReadyListener listener;
    public boolean adsEnabled = false;


    private AdManager() {
    }

    /**
     * Double-checked locking; the volatile field makes sure another thread never sees a partly
     * built instance.
     */
    public static AdManager getInstance() {
        if (instance == null) {
            synchronized (AdManager.class) {
                if (instance == null) {
                    instance = new AdManager();
                }
            }
        }
        return instance;
    }

    /**
     * Null-tolerant, so the recursive loaders can pass through the null callback that loadInsert
     * supplies.
     */
    public static void notifyFailure(LoadCallback callback) {
        if (callback != null) {
            callback.onFailure();
        }
    }

    public static void notifySuccess(LoadCallback callback) {
        if (callback != null) {
            callback.onSuccess();
        }
    }

    /**
     * initSdks starts the SDKs only once per process, but the put calls run on every init and
     * replace each factory with a fresh instance. The keys must equal the providerId values in
     * each scene's priority list, or those sources are skipped.
     */
    public synchronized void init(Context context) {
        initSdks(context);
        adProviders.put("1002", new MaxAdFactory());
        adProviders.put("1001", new AdmobAdFactory());
        adProviders.put("1001_open", new AdmobOpenAdFactory());
    }


    public void initSdks(Context context) {
        // The flag is set before either SDK finishes, so a second call returns at once even while
        // the first start-up is still pending.
        if (sInitStarted) {
            return;
        }
        sInitStarted = true;
        initAppLovin(context);
        initAdMob(context);
    }

    public boolean isSdkReady() {
        return applovinInitialized.get() && admobInitialized.get();
    }

    /**
     * Maps a provider key to the SDK flag it depends on: both AdMob keys read admobInitialized,
     * and any other id, including null, gives false.
     */
    public boolean isSceneReady(String sceneId) {
        if (TextUtils.equals(sceneId, "1001")
            || TextUtils.equals(sceneId, "1001_open")) {
            return admobInitialized.get();
        } else if (TextUtils.equals(sceneId, "1002")) {
            return applovinInitialized.get();
        }
        return false;
    }


    public void preloadBanner(Context context, String scene) {
        // Preloads use the load rules only. A successful load posts onSceneReady to every
        // AdEventListener; a failure after all sources are tried is dropped silently.
        if (!AdPolicy.isLoadAllowed(scene)) {
            return;
        }

        loadBannerRecursive(context, getPriorityList(scene), scene, 0, new LoadCallback() {
            @Override
            public void onSuccess() {
                notifyListeners(scene);
            }

            @Override
            public void onFailure() {

            }
        });
    }

    public void loadInsert(Context context, String scene) {
        loadInsertWithCallback(context, scene, null);
    }

    public void loadInsertWithCallback(Context context, String scene, LoadCallback callback) {
        // Uses isAllowedToLoad, which runs the same three checks as isLoadAllowed; callback may be
        // null.
        if (!AdPolicy.isAllowedToLoad(scene)) {
            return;
        }
        loadInsertRecursive(context, getPriorityList(scene), scene, 0, callback);
    }

    public void preloadNative(Context context, String scene) {
        if (!AdPolicy.isLoadAllowed(scene)) {
            return;
        }
        loadNativeRecursive(context,getPriorityList(scene),scene,0, new LoadCallback() {
            @Override
            public void onSuccess() {
                notifyListeners(scene);
            }

            @Override
            public void onFailure() {

            }
        });
    }

    /**
     * Clear the listener
     */
    public void clearListener() {
        listener = null;
    }

    public void setOpenAdPending(boolean pending) {
        openAdPending = pending;
    }

    /**
     * Show banner ad
     */
    public boolean showBanner(Context activity, final String scene, View adContainer, AdShowCallback callback) {
        // Banners are gated by the load rules alone, with no display interval. The method returns
        // true as soon as a ready source's showBanner is invoked, and false if no source is ready.
        if (!AdPolicy.isLoadAllowed(scene)) {
            return false;
        }

        return showBannerRecursive(activity, getPriorityList(scene), scene, 0, adContainer, callback);
    }


    /**
     * Show insert ad
     */
    public boolean showInsert(Context activity, final String scene) {
        return showInsertWithCallback(activity, scene, null);
    }

    /**
     * Show insert ad with callback
     */
    public boolean showInsertWithCallback(Context activity, final String scene, AdShowCallback callback) {
        // Inserts must pass isShowAllowed, which adds the global and per-scene display intervals
        // to the load rules.
        if (!AdPolicy.isShowAllowed(scene)) {
            return false;
        }
        return showInsertRecursive(activity, getPriorityList(scene), scene, 0, callback);
    }

    /**
     * Show native ad
     */
    public boolean showNative(Context activity, final String scene, ViewGroup adContainer, AdShowCallback callback) {
        if (!AdPolicy.isLoadAllowed(scene)) {
            return false;
        }
        return showNativeRecursive(activity, getPriorityList(scene), scene, 0, adContainer, callback);
    }

    @Override
    public void onSdkInitialized() {
        // Runs after each SDK callback, so the listener fires only on the callback that finds both
        // flags true. A listener set after both SDKs have finished is not called back here;
        // isSdkReady reports that state instead.
        if (isSdkReady() && listener != null) {
            listener.onSdkReady();
        }
    }

    public void setListener(AdSdkReadyListener listener) {
        // A null argument is ignored, so setListener cannot clear the listener; clearListener does
        // that.
        if (listener == null) {
            return;
        }
        this.listener = listener;
    }

    public boolean isSceneEnabled(String scene) {
        return AdConfigProvider.getConfig(scene).enabled;
    }

    public void loadAds(Context applicationContext, String scene, AdConstants.AdType adType) {
        // Unlike the recursive loaders, this loop does not stop at the first success: it creates
        // an AdItem for every source that has a registered factory and a non-empty resolved id.
        List<AdSourceConfig> priorityList = getPriorityList(scene);

        for (AdSourceConfig adSource : priorityList) {
            // The cast needs the registered factory to extend AbstractAdFactory, otherwise it
            // throws ClassCastException.
            AbstractAdFactory tempFactory = (AbstractAdFactory) adProviders.get(adSource.providerId);
            if (tempFactory == null) {
                continue;
            }

            String sourceAdId = tempFactory.resolveAdId(scene, adSource.sourceId);
            if (TextUtils.isEmpty(sourceAdId)) {
                Logger.e(TAG, scene + " Ad Id is null or empty, Please check it!");
                continue;
            }
            AdItem adItem = tempFactory.createAdItem(adType, scene, sourceAdId);
            // Only banner and native items are initialized here; items of other types are created
            // but left uninitialized.
            if (adType == AdConstants.AdType.BANNER || adType == AdConstants.AdType.NATIVE) {
                adItem.initialize(applicationContext, scene);
            }
        }

    }

    public AdFactory getAdProvider(String tag) {
        return adProviders.get(tag);
    }


    public boolean isOpenAdPending() {
        return openAdPending;
    }
}
