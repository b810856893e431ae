/*
 * Produces AdmobProvider items for factory id "1001" and maps four scenes to ad units. MAIN_SCENE
 * and SECONDARY_SCENE share MAIN_UNIT, and items are cached by id alone, so both scenes get the
 * same item, keeping the type and scene it was first created with.
 */
package com.zennolix.lib.ads.adfactory;

import config.AdConstants.AdNetworkId;
import config.AdConstants.AdPlacement;
import config.AdConstants.AdType;
import com.zennolix.lib.ads.aditem.AdItem;
import com.zennolix.lib.ads.aditem.AdmobProvider;

public class AdmobAdFactory extends AbstractAdFactory {

	public AdmobAdFactory() {
		posIdMap.put(AdPlacement.MAIN_SCENE, AdNetworkId.MAIN_UNIT);
		posIdMap.put(AdPlacement.SECONDARY_SCENE, AdNetworkId.MAIN_UNIT);
		posIdMap.put(AdPlacement.ADMOB_ONLY_SCENE, AdNetworkId.ADMOB_ONLY_UNIT);
		posIdMap.put(AdPlacement.EXTRA_SCENE, AdNetworkId.EXTRA_UNIT);
	}

	@Override
	public AdItem createAdItem(AdType adType, String scene, String posId) {
		AdItem adItem = adItemCache.get(posId);
		if (adItem == null) {
			adItem = new AdmobProvider(adType, posId, scene);
			adItemCache.put(posId, adItem);
		}
		return adItem;
	}

	@Override
	protected String getFactoryId() {
		return "1001";
	}

}
