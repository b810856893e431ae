/*
 * Produces AdMobOpenAd items for factory id "1001_open", with only OPEN_SCENE mapped to a unit.
 * Inserts use the inherited paths, including the AdHandlerActivity route for open-scene shows.
 * Banner and native are turned off: their preloads fail at once and their readiness is false, so
 * the inherited showBanner and showNative return without showing.
 */
package com.zennolix.lib.ads.adfactory;

import android.content.Context;

import callback.LoadCallback;
import config.AdConstants.AdOpenNetwork;
import config.AdConstants.AdPlacement;
import config.AdConstants.AdType;
import com.zennolix.lib.ads.aditem.AdItem;
import com.zennolix.lib.ads.aditem.AdMobOpenAd;
import com.zennolix.lib.ads.manager.AdManager;

/**
 * admob 开屏
 */
public class AdmobOpenAdFactory extends AbstractAdFactory {

	public AdmobOpenAdFactory() {
		posIdMap.put(AdPlacement.OPEN_SCENE, AdOpenNetwork.OPEN_UNIT);
	}

	@Override
	public AdItem createAdItem(AdType adType, String scene, String posId) {
		AdItem adItem = adItemCache.get(posId);
		if (adItem == null) {
			adItem = new AdMobOpenAd(adType, posId, scene);
			adItemCache.put(posId, adItem);
		}
		return adItem;
	}

	@Override
	protected String getFactoryId() {
		return "1001_open";
	}

	@Override
	public void preloadBanner(Context context, String scene, String posId, LoadCallback callback) {
		// Fails without the initialization or id checks the inherited preload would make.
		AdManager.notifyFailure(callback);
	}

	@Override
	public void preloadNative(Context context, String scene, String posId, LoadCallback callback) {
		AdManager.notifyFailure(callback);
	}

	@Override
	public boolean isBannerReady(String scene, String posId) {
		return false;
	}

	@Override
	public boolean isNativeReady(String scene, String posId) {
		return false;
	}
}
