/*
 * Holds the shared state and source-walking logic that AdManager builds on: the SDK start-up
 * flags, the provider-factory map and the scene event listeners. Each recursive method takes a
 * scene's priority list and an index. It looks up the factory for that entry's providerId and
 * moves to index + 1 when the factory is missing, not ready, or, for loads, reports failure. Loads
 * are asynchronous, so the next attempt starts from inside the provider's failure callback. Shows
 * are synchronous and return true at the first ready source. The SDK completion callbacks set the
 * static flags and call the onSdkInitialized hook, which AdManager overrides.
 */
package com.zennolix.lib.ads.manager;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

import callback.AdEventListener;
import callback.AdShowCallback;
import callback.LoadCallback;
import config.AdConfig;
import config.AdConfigProvider;
import config.AdConstants;
import config.AdSourceConfig;

import com.zennolix.lib.ads.adfactory.AdFactory;
import com.zennolix.lib.ads.aditem.AdItem;
import com.zennolix.libs.utils.GsonUtils;
import com.zennolix.libs.utils.ThreadUtil;
import com.zennolix.libs.utils.log.Logger;
import com.applovin.sdk.AppLovinSdk;
import com.applovin.sdk.AppLovinSdkConfiguration;
import com.google.android.gms.ads.MobileAds;
import com.google.android.gms.ads.initialization.AdapterStatus;
import com.google.android.gms.ads.initialization.InitializationStatus;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.atomic.AtomicBoolean;

public class BaseAdManager {
    static final String TAG = "AdManager";
    /**
     * Set by the first initSdks call and never reset, so the SDKs are started at most once per
     * process.
     */
    protected static boolean sInitStarted = false;
    /**
     * Static and public so readiness can be read without the instance; both flags are set from the
     * SDK completion callbacks, which is why they are atomic.
     */
    public static AtomicBoolean applovinInitialized = new AtomicBoolean(false);
    public static AtomicBoolean admobInitialized = new AtomicBoolean(false);
    /**
     * addListener keeps out duplicates, and notifyListeners walks this list in insertion order.
     */
    private List<AdEventListener> eventListeners = new ArrayList<>();
    /**
     * Keyed by providerId strings from AdSourceConfig and filled by AdManager.init; a lookup that
     * returns null makes every walker skip that source.
     */
    protected Map<String, AdFactory> adProviders = new HashMap<>();


    private static void notifyListener(AdEventListener listener, String scene) {
        listener.onSceneReady(scene);
    }

    private void onAdMobInitialized(InitializationStatus initializationStatus) {
        // The flag is set before the hook runs, so isSdkReady already sees AdMob as ready inside
        // onSdkInitialized.
        admobInitialized.set(true);
        Map<String, AdapterStatus> statusMap = initializationStatus.getAdapterStatusMap();
        for (String adapterClass : statusMap.keySet()) {
            AdapterStatus status = statusMap.get(adapterClass);
            // Logs each mediation adapter's status and latency, which is useful when an adapter
            // fails to start.
            Logger.w(TAG, String.format("Adapter name: %s, Description: %s, Latency: %d", adapterClass,
                    status.getDescription(), status.getLatency()));
        }
        Logger.i(TAG, "--------ADMOB SDK initialized--------");
        onSdkInitialized();
    }

    private void onAppLovinInitialized(AppLovinSdkConfiguration appLovinSdkConfiguration) {
        Logger.i(TAG, "----------Applovin SDK initialized----------");
        applovinInitialized.set(true);
        onSdkInitialized();
    }

    /**
     * Empty hook, called once after each SDK finishes, so twice in all.
     */
    public void onSdkInitialized() {

    }


    /**
     * Duplicates are detected with contains, that is by equals, so adding the same listener twice
     * has no effect.
     */
    public void addListener(AdEventListener listener) {
        if (listener == null) {
            return;
        }
        if (!eventListeners.contains(listener))
            eventListeners.add(listener);
    }

    public boolean isAdAvailable(String scene) {
        // Combines the show rules with readiness. The walk uses isInsertReady, so this answers
        // only for insert-style placements such as the open ad, not for banners or natives.
        if (!AdPolicy.isShowAllowed(scene)) {
            return false;
        }

        List<AdSourceConfig> priorityList = getPriorityList(scene);
        return hasAvailableSource(priorityList, scene, 0);
    }


    public void notifyListeners(String scene) {
        if (eventListeners == null || eventListeners.size() <= 0) {
            return;
        }

        for (AdEventListener l : eventListeners) {
            if (l == null) {
                continue;
            }
            // Each listener is posted separately to the main thread, so the calls run after this
            // loop returns, in the order they were posted.
            ThreadUtil.runOnMainThread(() -> notifyListener(l, scene));
        }
    }

    public List<AdSourceConfig> getPriorityList(String scene) {
        // A copy is returned, so changes to config.priorityList during a walk do not affect the
        // walk; when the config or its list is null, the list is empty and every walker ends at
        // once.
        List<AdSourceConfig> resultList = new ArrayList<>();
        AdConfig config = AdConfigProvider.getConfig(scene);
        if (config != null && config.priorityList != null) {
            List<AdSourceConfig> list = config.priorityList;
            resultList.addAll(list);
            Logger.i(BaseAdManager.TAG + " getPriorityList()", GsonUtils.toJson(resultList));
        }
        return resultList;
    }

    public boolean hasAvailableSource(List<AdSourceConfig> list, String scene, int index) {
        // Trace: with [A with no factory, B not ready, C ready], index 0 skips to 1 and index 1
        // skips to 2, which returns true; past the end the result is false.
        if (list == null || index >= list.size()) {
            return false;
        }
        AdSourceConfig adSourceConfig = list.get(index);
        // A null entry ends the search with false instead of skipping to the next source.
        if (adSourceConfig == null) {
            return false;
        }
        AdFactory provider = adProviders.get(adSourceConfig.providerId);
        if (provider == null) {
            return hasAvailableSource(list, scene, index + 1);
        }
        if (!provider.isInsertReady(scene, adSourceConfig.sourceId)) {
            Logger.i(TAG, scene + " " + provider.getClass().getName() + " unavailable, try next");
            return hasAvailableSource(list, scene, index + 1);
        }


        return true;
    }

    protected void initAdMob(Context applicationContext) {
        // Initialize the Google Mobile Ads SDK
        Logger.i(TAG, "--------ADMOB SDK init-------");
        MobileAds.initialize(applicationContext, this::onAdMobInitialized);
    }

    protected void initAppLovin(Context applicationContext) {
        // Initialize the AppLovin SDK
        Logger.i(TAG, "----------Applovin SDK init----------");
        // The mediation provider is set on the shared SDK instance before initializeSdk starts, so
        // it is in place when start-up begins.
        AppLovinSdk.getInstance(applicationContext).setMediationProvider("max");
        AppLovinSdk.initializeSdk(applicationContext, this::onAppLovinInitialized);
    }


    /**
     * Trace: with [A, B], A's failure callback calls this with index 1; if B also fails, index 2
     * is past the end and callback gets onFailure once. Recursion depth never exceeds the list
     * length.
     */
    public void loadBannerRecursive(Context activity, List<AdSourceConfig> priorityList, String scene, int index, LoadCallback callback) {

        if (priorityList == null || index >= priorityList.size()) {
            Logger.i(TAG, scene + " Advertising priorities are not configured, or all priorities have been polled");
            AdManager.notifyFailure(callback);
            return;
        }

        AdSourceConfig adBean = priorityList.get(index);
        // A null entry stops the walk with a failure rather than trying later sources.
        if (adBean == null) {
            Logger.e(TAG, "recuLoadBanner get sourceAdId is null");
            AdManager.notifyFailure(callback);
            return;
        }

        AdFactory provider = adProviders.get(adBean.providerId);

        // An unregistered provider is skipped synchronously, without waiting on any callback.
        if (provider == null) {
            loadBannerRecursive(activity, priorityList, scene, index + 1, callback);
            return;
        }


        // The next source is tried only from the failure callback, so sources never load in
        // parallel and the first success ends the walk.
        provider.preloadBanner(activity, scene, adBean.sourceId, new LoadCallback() {
            @Override
            public void onSuccess() {
                AdManager.notifySuccess(callback);
            }

            @Override
            public void onFailure() {
                loadBannerRecursive(activity, priorityList, scene, index + 1, callback);
            }
        });

    }

    /**
     * Same walk as loadBannerRecursive, but each provider is asked to preload an insert ad.
     */
    public void loadInsertRecursive(Context activity, List<AdSourceConfig> priorityList, String scene, int index, LoadCallback callback) {

        if (priorityList == null || index >= priorityList.size()) {
            Logger.i(TAG, scene + " Advertising priorities are not configured, or all priorities have been polled");
            AdManager.notifyFailure(callback);
            return;
        }

        AdSourceConfig adBean = priorityList.get(index);
        if (adBean == null) {
            Logger.e(TAG, "recuLoadInsert get sourceAdId is null");
            AdManager.notifyFailure(callback);
            return;
        }

        AdFactory provider = adProviders.get(adBean.providerId);

        if (provider == null) {
            loadInsertRecursive(activity, priorityList, scene, index + 1, callback);
            return;
        }


        // A success at any index reports success straight away; later sources are not loaded.
        provider.preloadInsert(activity, scene, adBean.sourceId, new LoadCallback() {
            @Override
            public void onSuccess() {
                AdManager.notifySuccess(callback);
            }

            @Override
            public void onFailure() {
                loadInsertRecursive(activity, priorityList, scene, index + 1, callback);
            }
        });

    }

    /**
     * Same walk as loadBannerRecursive, but each provider is asked to preload a native ad.
     */
    public void loadNativeRecursive(Context activity, List<AdSourceConfig> priorityList, String scene, int index, LoadCallback callback) {

        if (priorityList == null || index >= priorityList.size()) {
            Logger.i(TAG, scene + " Advertising priorities are not configured, or all priorities have been polled");
            AdManager.notifyFailure(callback);
            return;
        }

        AdSourceConfig adBean = priorityList.get(index);
        if (adBean == null) {
            Logger.e(TAG, "recuLoadNative get sourceAdId is null");
            AdManager.notifyFailure(callback);
            return;
        }


        AdFactory provider = adProviders.get(adBean.providerId);

        if (provider == null) {
            loadNativeRecursive(activity, priorityList, scene, index + 1, callback);
            return;
        }


        provider.preloadNative(activity, scene, adBean.sourceId, new LoadCallback() {
            @Override
            public void onSuccess() {
                AdManager.notifySuccess(callback);
            }

            @Override
            public void onFailure() {
                loadNativeRecursive(activity, priorityList, scene, index + 1, callback);
            }
        });

    }

    /**
     * Readiness is checked synchronously, and the first ready source is shown. The method returns
     * true once showBanner is called, whatever happens to the display afterwards.
     */
    public boolean showBannerRecursive(Context activity, List<AdSourceConfig> priorityList, String scene, int index, View adContainer, AdShowCallback callback) {

        if (priorityList == null || index >= priorityList.size()) {
            return false;
        }

        AdSourceConfig adBean = priorityList.get(index);
        if (adBean == null) {
            Logger.e(TAG, "recuShowBanner get sourceAdId is null");
            return false;
        }

        AdFactory provider = adProviders.get(adBean.providerId);

        if (provider == null) {
            return showBannerRecursive(activity, priorityList, scene, index + 1, adContainer, callback);
        }

        boolean bannerReady = provider.isBannerReady(scene, adBean.sourceId);
        if (!bannerReady) {
            return showBannerRecursive(activity, priorityList, scene, index + 1, adContainer, callback);
        }

        provider.showBanner(activity, scene, adBean.sourceId, adContainer, callback);
        // The AdItem lookup feeds only the log lines below; the return value does not depend on
        // it.
        AdItem item = provider.getAdItem(AdConstants.AdType.BANNER, scene, adBean.sourceId);

        if (item != null) {
            Logger.i(TAG, "add shownAdList source = " + adBean.providerId, scene);
        } else {
            Logger.i(TAG, "add native ad to list item == null");
        }
        return true;

    }

    /**
     * Same walk as showBannerRecursive, using insert readiness and showInsert; isAdAvailable
     * checks the same readiness in the same order.
     */
    public boolean showInsertRecursive(Context activity, List<AdSourceConfig> priorityList, String scene, int index, AdShowCallback callback) {

        if (priorityList == null || index >= priorityList.size()) {
            return false;
        }

        AdSourceConfig adBean = priorityList.get(index);
        if (adBean == null) {
            Logger.e(TAG, "recuShowInsert get sourceAdId is null");
            return false;
        }

        AdFactory provider = adProviders.get(adBean.providerId);

        if (provider == null) {
            return showInsertRecursive(activity, priorityList, scene, index + 1, callback);
        }

        boolean bannerReady = provider.isInsertReady(scene, adBean.sourceId);
        if (!bannerReady) {
            return showInsertRecursive(activity, priorityList, scene, index + 1, callback);
        }
        // Ready means the provider already holds a loaded insert for this source, so showing needs
        // no load here.
        provider.showInsert(activity, scene, adBean.sourceId, callback);
        AdItem providerAdItem = provider.getAdItem(AdConstants.AdType.INSERT, scene, adBean.sourceId);

        if (providerAdItem != null) {
            Logger.i(TAG, "add shownAdList source = " + adBean.providerId, scene);

        } else {
            Logger.e(TAG, "item is null", scene);
        }
        return true;
    }

    /**
     * Same walk as showBannerRecursive, using native readiness and showNative, without any AdItem
     * lookup.
     */
    public boolean showNativeRecursive(Context activity, List<AdSourceConfig> priorityList, String scene, int index, ViewGroup adContainer, AdShowCallback callback) {

        if (priorityList == null || index >= priorityList.size()) {
            return false;
        }

        AdSourceConfig adSourceBean = priorityList.get(index);
        if (adSourceBean == null) {
            Logger.e(TAG, "recuShowNative get sourceAdId is null");
            return false;
        }

        AdFactory adFactory = adProviders.get(adSourceBean.providerId);

        if (adFactory == null) {
            return showNativeRecursive(activity, priorityList, scene, index + 1, adContainer, callback);
        }

        boolean nativeReady = adFactory.isNativeReady(scene, adSourceBean.sourceId);
        if (!nativeReady) {
            return showNativeRecursive(activity, priorityList, scene, index + 1, adContainer, callback);
        }

        adFactory.showNative(activity, scene, adSourceBean.sourceId, adContainer, callback);

        return true;
    }


    /**
     * Removal matches by equals; an unknown listener leaves the list unchanged.
     */
    public void removeListener(AdEventListener listener) {
        if (listener == null) {
            return;
        }
        eventListeners.remove(listener);
    }
}
