/*
 * Base for one ad unit of one network: holds the ad type, unit id, scene and factory id, while
 * subclasses do the loading, showing and readiness checks. The shared code reports paid-impression
 * revenue from AdMob or AppLovin MAX to the internal analytics, Adjust and Tenjin. It also records
 * show times in AdConfigProvider and logs events tagged with a network name derived from the
 * factory id.
 */
package com.zennolix.lib.ads.aditem;

import android.app.Activity;
import android.content.Context;
import android.content.ContextWrapper;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.annotation.Nullable;

import attribution.Analytics;
import callback.AdShowCallback;
import callback.LoadCallback;
import config.AdConfigProvider;
import config.AdConstants.AdPlacement;
import config.AdConstants.AdType;
import com.adjust.sdk.Adjust;
import com.adjust.sdk.AdjustAdRevenue;
import com.applovin.mediation.MaxAd;
import com.zennolix.libs.utils.log.Logger;
import com.google.android.gms.ads.AdValue;
import com.tenjin.android.TenjinSDK;

import java.util.HashMap;
import java.util.Map;

import tracking.AdAnalytics;
import tracking.AdRevenueData;
import tracking.AdTracker;

public abstract class AdItem {

	/**
	 * 默认权重
	 */
	public static final int DEFAULT_WEIGHT = 90;

	/**
	 * 是否已加载
	 */
	public boolean loaded = false;

	/**
	 * 广告类型
	 */
	protected AdType adType;

	/**
	 * 广告位
	 */
	protected String posId;

	/**
	 * 场景
	 */
	protected String scene;

	/**
	 * 广告平台Id
	 */
	protected String factoryId;

	/**
	 * factoryId must match one of the ids getNetworkName knows, or events carry an empty source.
	 */
	public AdItem(AdType adType, String posId, String scene, String factoryId) {
		this.posId = posId;
		this.adType = adType;
		this.scene = scene;
		this.factoryId = factoryId;
	}


	public abstract void initialize(Context context, String posId);

	public abstract void loadBanner(Context context, LoadCallback callback);

	/**
	 * Depth-first search for the first visible ImageView whose drawable's height/width ratio
	 * differs from its measured one. For example, a 100x50 drawable gives 0.5 and a 300x200 view
	 * gives about 0.667, so that view is returned. An unmeasured 0x0 view gives NaN, which never
	 * compares equal, so it also counts as stretched.
	 */
	@Nullable
	protected ImageView findStretchedImage(ViewGroup bigCard) {
		int childCount = bigCard.getChildCount();
		for (int i = 0; i < childCount; i++) {
			View v = bigCard.getChildAt(i);

			if (v instanceof ImageView && v.getVisibility() == View.VISIBLE) {
				ImageView imageView = (ImageView) v;
				Drawable d = imageView.getDrawable();
				if (d == null) {
					continue;
				}

				float dWHRatio = d.getIntrinsicHeight() * 1.0f / d.getIntrinsicWidth();
				float vWHRatio = v.getMeasuredHeight() * 1.0f / v.getMeasuredWidth();

				// Exact float comparison: any rounding difference counts as stretched.
				if (dWHRatio != vWHRatio) {
					return imageView;
				}
			}

			if (v instanceof ViewGroup) {
				ImageView found = findStretchedImage((ViewGroup) v);
				if (found != null) {
					return found;
				}
			}
		}
		return null;

	}

	protected String describeContext(Context context, String additionLogMsg) {
		// An Activity is itself a ContextWrapper, so it is excluded to log the activity rather
		// than its base context.
		if (context instanceof ContextWrapper && !(context instanceof Activity)) {
			return ((ContextWrapper) context).getBaseContext() + additionLogMsg;
		} else {
			return context + additionLogMsg;
		}
	}

	public String getFactoryId() {
		return factoryId;
	}

	public String getNetworkName() {
		String name = "";
		// An unknown id leaves the name empty; a null factoryId throws NullPointerException, as
		// switch on a null String does.
		switch (factoryId){
			case "1001":
				name = "admob";
				break;
			case "1001_open":
				name = "admob_open";
				break;
			case "1002":
				name = "max";
				break;
		}
		return name;
	}

	public abstract boolean isReady();

	public abstract boolean isInsertReady();

	public abstract boolean isNativeReady();

	public abstract void loadInsert(Context context, LoadCallback callback);

	public abstract void loadNative(Context context, LoadCallback callback);

	/**
	 * 展示广告
	 *
	 * @param context
	 */
	public abstract boolean showInsert(Context context, String placement, AdShowCallback showCallback);

	/**
	 * 展示Native广告
	 *
	 * @param context
	 */
	public abstract boolean showNative(Context context, ViewGroup parent, String placement, AdShowCallback showCallback);

	/**
	 * 展示Banner广告
	 *
	 * @param context
	 */
	public abstract boolean showBanner(Context context, View adView, AdShowCallback showCallback);

	/**
	 * 获取广告类型
	 *
	 * @return
	 */
	public AdType getAdType() {
		return adType;
	}

	protected abstract String getLogTag();

	/**
	 * 不同的场景，虽然用一套posId，但是是不同的ad
	 * @param scene
	 * @return
	 */
	public String buildKey(String scene) {
		// For example, buildKey("click") on an item with scene "main" gives "click___main".
		return scene + "___" + this.scene;
	}
	/**
	 * 更新广告时间和广告次数
	 *
	 * @param placement
	 */
	protected void updateLastShowTime(String placement) {
		// An empty placement records nothing; OPEN_SCENE updates only its own scene time, not the
		// global last-show time.
		if (TextUtils.isEmpty(placement)) return;
		if (!TextUtils.equals(placement, AdPlacement.OPEN_SCENE)){
			// 除了开屏，其他都展示标记广告展示时间
			AdConfigProvider.setLastAdShowTime(System.currentTimeMillis());
		}
		AdConfigProvider.setSceneShowTime(placement, System.currentTimeMillis());
	}

	/**
	 * 广告的收益数据打点
	 *
	 * @param adValue
	 */
	public void onAdMobPaid(AdValue adValue, String network, String adFormat, Object adObj) {
		if (adValue == null)
			return;
		// AdMob reports micros, so 2500000 becomes 2.5.
		double ltvRevenue = adValue.getValueMicros() / 1000000d;
		AdRevenueData revenueData = new AdRevenueData();
		revenueData.revenue = ltvRevenue;
		revenueData.network = TextUtils.isEmpty(network) ? "" : network;
		revenueData.adFormat = TextUtils.isEmpty(adFormat) ? "" : adFormat;
		revenueData.adUnitId = posId;
		revenueData.mediation = "AdMob";
		// Revenue goes to internal analytics first, then Adjust, then Tenjin only when its SDK
		// instance exists.
		trackRevenue(revenueData);
		trackAdjustAdMob(adValue);
		//Tenjin 的admob impression收益投递
		TenjinSDK sdk = Analytics.getInstance().getSdk();
		if (sdk != null)
			sdk.eventAdImpressionAdMob(adValue, adObj);
	}

	private void trackRevenue(AdRevenueData data) {
		Logger.info("AdManager", "ACSTAT revenue=" + data.revenue + " network=" + data.network + " adFormat=" + data.adFormat + " mediation=" + data.mediation);
		AdAnalytics.getInstance().logRevenue(data);
		AdAnalytics.getInstance().reportRevenueEvent(data);
		AdAnalytics.getInstance().addRevenue(data.revenue);
		AdTracker.getInstance().onRevenue(data);
	}

	//投放 SDK 收益投递
	public void trackAdjustAdMob(AdValue adValue) {
		if (adValue == null) return;
		// The currency comes from the AdValue itself.
		AdjustAdRevenue adRevenue = new AdjustAdRevenue("admob_sdk");
		adRevenue.setRevenue(adValue.getValueMicros() / 1000000d, adValue.getCurrencyCode());
		Adjust.trackAdRevenue(adRevenue);
	}

	/**
	 * Applovin 广告的收益数据打点
	 */
	public void onMaxPaid(MaxAd adViewAd, String adFormat) {
		if (adViewAd == null)
			return;
		AdRevenueData data = new AdRevenueData();
		// MAX revenue is already in currency units, so there is no micros division here.
		data.revenue = adViewAd.getRevenue();
		data.network = TextUtils.isEmpty(adViewAd.getNetworkName()) ? "" : adViewAd.getNetworkName();
		data.adFormat = TextUtils.isEmpty(adFormat) ? "" : adFormat;
		data.adUnitId = posId;
		data.mediation = "appLovin";
		Logger.info("AdManager", "ACSTAT revenue=" + data.revenue + " network=" + data.network + " adFormat=" + data.adFormat);
		trackRevenue(data);
		trackAdjustMax(adViewAd);
		//Tenjin 的max impression收益投递
		TenjinSDK sdk = Analytics.getInstance().getSdk();
		if (sdk != null)
			sdk.eventAdImpressionAppLovin(adViewAd);
	}

	/**
	 * There is no null check here; onMaxPaid checks before calling. The currency is fixed to
	 * "USD".
	 */
	public void trackAdjustMax(MaxAd adViewAd) {
		AdjustAdRevenue adRevenue = new AdjustAdRevenue("applovin_max_sdk");
		adRevenue.setRevenue(adViewAd.getRevenue(), "USD");
		String nwName = TextUtils.isEmpty(adViewAd.getNetworkName()) ? "" : adViewAd.getNetworkName();
		adRevenue.setAdRevenueNetwork(nwName);
		adRevenue.setAdRevenueUnit(adViewAd.getAdUnitId());
		String placement = !TextUtils.isEmpty(adViewAd.getPlacement()) ? adViewAd.getPlacement() : "";
		adRevenue.setAdRevenuePlacement(placement);
		com.adjust.sdk.Adjust.trackAdRevenue(adRevenue);

	}

	/**
	 * 上报广告事件
	 * @param event        事件名
	 * @param posId	       posId
	 * @param fromActivity fromActivity
	 * @param theSingleId  获取广告时候的参数
	 */
	public void reportAdEvent(String event, String posId, String fromActivity, String theSingleId) {
		Map<String, String> params = new HashMap<>();
		// The "scene" parameter carries the posId argument, not this item's scene field.
		params.put("scene", posId);
		params.put("source", getNetworkName());
		AdAnalytics.getInstance().logEvent(event, params);
		Logger.info("AdManager", getLogTag() + "_" + event + "___" + posId + ", source  " + getNetworkName(), fromActivity, theSingleId);
	}

	/**
	 * log时候build key
	 *
	 * @param actName activity name
	 */
	public void logEvent(String event, String actName) {
		// The event name is joined to this item's scene through buildKey.
		Logger.info("AdManager", getLogTag() + "_" + buildKey(event), actName);
	}


	/**
	 * Changes the scene that buildKey appends to every later key.
	 */
	public void setScene(String scene) {
		this.scene = scene;
	}
}
