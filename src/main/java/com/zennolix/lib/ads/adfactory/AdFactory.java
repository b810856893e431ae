package com.zennolix.lib.ads.adfactory;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

import callback.AdShowCallback;
import callback.LoadCallback;
import config.AdConstants.AdType;
import com.zennolix.lib.ads.aditem.AdItem;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * 不同广告平台的adItem生产工厂类
 */
public abstract class AdFactory {

	/**
	 * Items are cached by ad unit id only. The first item created for a unit is returned for every
	 * later ad type and scene that resolves to that unit. Subclasses look here before creating an
	 * item, so the load, readiness and show steps all act on one instance.
	 */
	protected Map<String, AdItem> adItemCache = new ConcurrentHashMap<>();


	/**
	 * 创建AdItem
	 *
	 * @param adType
	 * @param scene
	 * @param posId
	 * @return
	 */
	public abstract AdItem createAdItem(AdType adType, String scene, String posId);

	/**
	 * 拿到AdItem
	 *
	 * @param adType
	 * @param scene
	 * @return
	 */
	public abstract AdItem getAdItem(AdType adType, String scene, String posId);

	/**
	 * banner是否可显示
	 *
	 * @param scene
	 * @return
	 */
	public abstract boolean isBannerReady(String scene, String posId);

	/**
	 * Insert是否可显示
	 *
	 * @param scene
	 * @return
	 */
	public abstract boolean isInsertReady(String scene, String posId);

	/**
	 * Native是否可显示
	 *
	 * @param scene
	 * @return
	 */
	public abstract boolean isNativeReady(String scene, String posId);

	/**
	 * 加载Insert广告
	 *
	 * @param context
	 * @param scene
	 * @param callback
	 */
	public abstract void preloadInsert(Context context, String scene, String posId, LoadCallback callback);

	/**
	 * 加载Banner广告
	 *
	 * @param context
	 * @param scene
	 * @param callback
	 */
	public abstract void preloadBanner(Context context, String scene, String posId, LoadCallback callback);

	/**
	 * 加载Native广告
	 *
	 * @param context
	 * @param scene
	 * @param callback
	 */
	public abstract void preloadNative(Context context, String scene, String posId, LoadCallback callback);

	/**
	 * 显示Banner广告
	 *
	 * @param context
	 * @param scene
	 * @param showCallback
	 */
	public abstract void showBanner(Context context, String scene, String posId, View adView, AdShowCallback showCallback);

	/**
	 * 显示Insert广告
	 *
	 * @param context
	 * @param scene
	 * @param showCallback
	 */
	public abstract void showInsert(Context context, String scene, String posId, AdShowCallback showCallback);

	/**
	 * 显示Native广告
	 *
	 * @param context
	 * @param scene
	 * @param parent
	 * @param showCallback
	 */
	public abstract void showNative(Context context, String scene, String posId, ViewGroup parent, AdShowCallback showCallback);

}
