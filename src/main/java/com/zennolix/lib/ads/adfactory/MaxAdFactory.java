/*
 * Produces MaxAdProvider items for factory id "1002", caching them by ad unit id. Only MAIN,
 * SECONDARY and EXTRA scenes are mapped, so any other scene resolves to no id unless a posId is
 * passed. Insert preloads also need a live Activity.
 */
package com.zennolix.lib.ads.adfactory;

import android.app.Activity;
import android.content.Context;

import callback.LoadCallback;
import config.AdConstants.AdNetwork;
import config.AdConstants.AdPlacement;
import config.AdConstants.AdType;
import com.zennolix.lib.ads.aditem.AdItem;
import com.zennolix.lib.ads.aditem.MaxAdProvider;
import com.zennolix.lib.ads.manager.AdManager;
import com.zennolix.libs.utils.log.Logger;

/**
 * Max AdFactory
 */
public class MaxAdFactory extends AbstractAdFactory {

	public MaxAdFactory() {
		posIdMap.put(AdPlacement.MAIN_SCENE, AdNetwork.MAIN_UNIT);
		posIdMap.put(AdPlacement.SECONDARY_SCENE, AdNetwork.MAIN_UNIT);
		posIdMap.put(AdPlacement.EXTRA_SCENE, AdNetwork.EXTRA_UNIT);
	}

	@Override
	public AdItem createAdItem(AdType adType, String scene, String posId) {
		AdItem adItem = adItemCache.get(posId);
		if (adItem == null) {
			adItem = new MaxAdProvider(adType, posId, scene);
			adItemCache.put(posId, adItem);
		}
		return adItem;
	}

	@Override
	public void preloadInsert(Context context, String scene, String posId, LoadCallback callback) {
		// These Activity checks run before the inherited initialization and id checks, so a
		// non-Activity context fails even when the SDK reports ready.
		if (!(context instanceof Activity)) {
			Logger.warn("AdManager", "Max preload Insert ad context is not activity" + scene);
			AdManager.notifyFailure(callback);
			return;
		}
		if (((Activity) context).isFinishing() || ((Activity) context).isDestroyed()) {
			Logger.warn("AdManager", "Max preload Insert ad activity is destroyed");
			AdManager.notifyFailure(callback);
			return;
		}
		super.preloadInsert(context, scene, posId, callback);

	}

	@Override
	protected String getFactoryId() {
		return "1002";
	}
}
