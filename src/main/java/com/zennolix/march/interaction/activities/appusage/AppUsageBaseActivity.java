/*
 * Shared base for the app usage screens. onInit finds the subclass's views, settles where the
 * screen was opened from, and registers for AdManager events. It then loads an insert ad and
 * preloads a native ad for this screen's placement. onAdEvent places one native ad in adContainer.
 * onDestroy unregisters and requests native ads again for the placement chosen in onInit.
 */
package com.zennolix.march.interaction.activities.appusage;

import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;

import callback.AdEventListener;
import callback.AdShowCallback;

import config.AdConstants;

import com.zennolix.lib.ads.manager.AdManager;
import com.zennolix.march.common.base.BaseActivity;
import com.zennolix.march.common.base.BasePresenter;

/**
 * @Action APP思维通用的Activity，主要用户广告展示和销毁
 */
public abstract class AppUsageBaseActivity<P extends BasePresenter> extends BaseActivity<P> implements AdEventListener {


    protected View adContainer;
    protected String adPlacement = "";

    /**
     * Set after a native ad has shown, so later events leave the container alone.
     */
    protected boolean adShown = false;

    @Override
    protected String getInsertAdPlacement() {
        String reffer = "";
        if (TextUtils.equals(fromPage, "from_main")) {
            reffer = AdConstants.AdPlacement.FROM_MAIN;
        }
        return reffer;
    }

    @Override
    protected void onInit() {
        // Runs first, so fromPage is not yet set while subclasses build their views.
        initViews();
        // An empty or missing key_from becomes "from_main". A null intent leaves fromPage
        // untouched.
        if (getIntent() != null && TextUtils.isEmpty(fromPage = getIntent().getStringExtra("key_from"))) {
            fromPage = "from_main";
        }
        AdManager.getInstance().addListener(this);
        AdManager.getInstance().loadInsert(this, AdConstants.AdPlacement.FROM_MAIN);
        // BatteryInfoActivity gets its own placement for the preload here and the reload in
        // onDestroy. Every other screen uses DEFAULT.
        if (this instanceof BatteryInfoActivity) {
            adPlacement = AdConstants.AdPlacement.BATTERY_INFO;
        } else {
            adPlacement = AdConstants.AdPlacement.DEFAULT;
        }
        AdManager.getInstance().preloadNative(this, adPlacement);
    }

    /**
     * 初始化View
     */
    protected abstract void initViews();


    @Override
    public void onAdEvent(String s) {


        // Skips the ad once one has shown, when there is no container, or while the activity is
        // finishing or destroyed.
        if (!adShown && adContainer != null && !isActivityDestroyed() && !isFinishing()) {
            adContainer.setVisibility(View.VISIBLE);
            AdManager.getInstance().showNative(this, AdConstants.AdPlacement.DEFAULT, (ViewGroup) adContainer, new AdShowCallback() {
                @Override
                public void onAdFailed() {
                    adContainer.setVisibility(View.GONE);
                }

                @Override
                public void onSuccess() {
                    adShown = true;
                }

                @Override
                public void onAdClose() {

                }
            });
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        AdManager.getInstance().removeListener(this);
        // Requests native ads for the same placement that onInit preloaded, after this screen has
        // stopped listening.
        AdManager.getInstance().loadAds(this, adPlacement, AdConstants.AdType.NATIVE);
    }

}
