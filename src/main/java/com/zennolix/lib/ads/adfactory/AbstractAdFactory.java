/*
 * Builds the AdFactory operations on one id lookup and the subclass's createAdItem. Each call
 * first resolves the ad unit id: an explicit posId wins, otherwise posIdMap maps the scene.
 * Preloads fail through AdManager.notifyFailure when AdManager does not report this factory id
 * ready or no id resolves; otherwise they forward to the item. Shows check the matching readiness
 * first and quietly return if it fails. An open-scene insert requested from a non-Activity context
 * goes through AdHandlerActivity instead of the item.
 */
package com.zennolix.lib.ads.adfactory;

import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;

import callback.AdShowCallback;
import callback.LoadCallback;
import config.AdConstants.AdPlacement;
import config.AdConstants.AdType;
import com.zennolix.lib.ads.AdHandlerActivity;
import com.zennolix.lib.ads.aditem.AdItem;
import com.zennolix.lib.ads.manager.AdManager;
import com.zennolix.lib.ads.manager.AdPolicy;
import com.zennolix.libs.utils.log.Logger;

import java.util.HashMap;
import java.util.Map;

/**
 * 抽象AdFactory
 */
public abstract class AbstractAdFactory extends AdFactory {

	/**
	 * 占位id
	 */
	protected final Map<String, String> posIdMap = new HashMap<>();

	/**
	 * 获取对应场景的AdItem
	 *
	 * @param type
	 * @param scene
	 * @return
	 */
	@Override
	public AdItem getAdItem(AdType type, String scene, String posId) {
		// Returns null when neither posId nor posIdMap gives an id; unlike the preloads, it skips
		// the initialization check.
		String adId = resolveAdId(scene, posId);
		Logger.info("AdManager", "getRealAdItem(" + type.name() + "," + scene + "," + adId);
		if (!TextUtils.isEmpty(adId)) {
			return createAdItem(type, scene, adId);
		}
		return null;
	}


	/**
	 * banner是否可显示
	 *
	 * @param scene
	 * @return
	 */
	@Override
	public boolean isBannerReady(String scene, String posId) {
		String adId = resolveAdId(scene, posId);
		if (TextUtils.isEmpty(adId)) return false;
		// Even a readiness check goes through createAdItem; the subclasses shown here return the
		// item cached under that id, so this queries the same object that was loaded.
		return createAdItem(AdType.BANNER, scene, adId).isReady();
	}

	/**
	 * Insert是否可显示
	 *
	 * @param scene
	 * @return
	 */
	@Override
	public boolean isInsertReady(String scene, String posId) {
		String adId = resolveAdId(scene, posId);
		if (TextUtils.isEmpty(adId)) return false;
		return createAdItem(AdType.INSERT, scene, adId).isInsertReady();
	}

	/**
	 * Native是否可显示
	 *
	 * @param scene
	 * @return
	 */
	@Override
	public boolean isNativeReady(String scene, String posId) {
		String adId = resolveAdId(scene, posId);
		if (TextUtils.isEmpty(adId)) return false;
		return createAdItem(AdType.NATIVE, scene, adId).isNativeReady();
	}

	/**
	 * 加载Insert广告
	 *
	 * @param context
	 * @param scene
	 * @param callback
	 */
	@Override
	public void preloadInsert(Context context, String scene, String posId, LoadCallback callback) {
		// Initialization is checked before the id, and both failures hand the callback to
		// notifyFailure rather than throwing.
		if (!isInitialized()) {
			AdManager.notifyFailure(callback);
			Logger.info("AdManager", "sdk not init");
			return;
		}
		String adId = resolveAdId(scene, posId);
		if (TextUtils.isEmpty(adId)) {
			AdManager.notifyFailure(callback);
			Logger.info("AdManager", "ad id is empty，not load ad：" + scene);
			return;
		}
		createAdItem(AdType.INSERT, scene, adId).loadInsert(context, callback);
	}

	/**
	 * 加载Banner广告
	 *
	 * @param context
	 * @param scene
	 * @param callback
	 */
	@Override
	public void preloadBanner(Context context, String scene, String posId, LoadCallback callback) {
		if (!isInitialized()) {
			AdManager.notifyFailure(callback);
			return;
		}
		String adId = resolveAdId(scene, posId);
		if (TextUtils.isEmpty(adId)) {
			AdManager.notifyFailure(callback);
			Logger.info("AdManager", "ad id is empty，not load：" + scene);
			return;
		}
		createAdItem(AdType.BANNER, scene, adId).loadBanner(context, callback);
	}

	/**
	 * 加载Native广告
	 *
	 * @param context
	 * @param scene
	 * @param callback
	 */
	@Override
	public void preloadNative(Context context, String scene, String posId, LoadCallback callback) {
		if (!isInitialized()) {
			AdManager.notifyFailure(callback);
			return;
		}
		String adId = resolveAdId(scene, posId);
		if (TextUtils.isEmpty(adId)) {
			AdManager.notifyFailure(callback);
			Logger.info("AdManager", "ad id is empty，not load：" + scene);
			return;
		}
		createAdItem(AdType.NATIVE, scene, adId).loadNative(context, callback);
	}

	/**
	 * 显示Banner广告
	 *
	 * @param context
	 * @param scene
	 * @param showCallback
	 */
	@Override
	public void showBanner(Context context, String scene, String posId, View adView, AdShowCallback showCallback) {
		// When the item is not ready, the callback is never called, so the caller gets no failure
		// notice from this path.
		if (!isBannerReady(scene, posId)) {
			Logger.info("AdManager", "Banner不可用，不去显示：" + scene);
			return;
		}
		String adId = resolveAdId(scene, posId);
		createAdItem(AdType.BANNER, scene, adId).showBanner(context, adView, showCallback);
	}

	/**
	 * 显示Insert广告
	 *
	 * @param context
	 * @param scene
	 * @param showCallback
	 */
	@Override
	public void showInsert(Context context, String scene, String posId, AdShowCallback showCallback) {
		if (!isInsertReady(scene, posId)) {
			Logger.info("AdManager", "insert unEnable，not show：" + scene);
			return;
		}
		String adId = resolveAdId(scene, posId);
		// For example, OPEN_SCENE with a Service context starts AdHandlerActivity with the
		// resolved id and getFactoryId as its source; the activity later finds this factory in
		// AdManager by that string. An Activity context shows directly.
		if (TextUtils.equals(scene, AdPlacement.OPEN_SCENE) && !(context instanceof Activity)) {
			AdHandlerActivity.start(scene, adId, getFactoryId(), showCallback);
		} else {
			createAdItem(AdType.INSERT, scene, adId)
					.showInsert(context, scene, showCallback);
		}
	}

	/**
	 * 显示Native广告
	 *
	 * @param context
	 * @param scene
	 * @param parent
	 * @param showCallback
	 */
	@Override
	public void showNative(Context context, String scene, String posId, ViewGroup parent, AdShowCallback showCallback) {
		if (!isNativeReady(scene, posId)) {
			Logger.info("AdManager", "Native not Enable，not show：" + scene);
			return;
		}
		String adId = resolveAdId(scene, posId);
		createAdItem(AdType.NATIVE, scene, adId).showNative(context, parent, scene, showCallback);
	}

	/**
	 * 解析最终使用的广告位
	 *
	 * @param scene
	 * @param posId
	 * @return
	 */
	public String resolveAdId(String scene, String posId) {
		// With AdmobAdFactory, posId "" and MAIN_SCENE give MAIN_UNIT; posId "x" gives "x" for any
		// scene; an unmapped scene with an empty posId gives null, which callers test with
		// TextUtils.isEmpty.
		return TextUtils.isEmpty(posId) ? posIdMap.get(scene) : posId;
	}

	/**
	 * 检测由指定sceneName发起的广告是否允许加载、展示
	 *
	 * @param sceneName 场景名
	 */
	protected boolean isAdAllowed(String sceneName) {
		return !AdPolicy.isGlobalIntervalActive();
	}

	protected boolean isInitialized() {
		// Readiness is keyed by the factory id string, e.g. "1001" for AdMob.
		return AdManager.getInstance().isSceneReady(getFactoryId());
	}

	protected abstract String getFactoryId();
}
