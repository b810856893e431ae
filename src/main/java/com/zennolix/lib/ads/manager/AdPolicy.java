/*
 * Provides stateless static checks that AdManager and BaseAdManager run before loading or showing
 * a scene. The load checks apply, in order, a global new-user window measured from install time,
 * the scene's remote enabled switch and the scene's own new-user window. The show checks add a
 * global minimum gap since the last shown ad, which the open-ad placement skips, and then the
 * scene's own interval. Each rejection is logged with its reason and scene.
 */
package com.zennolix.lib.ads.manager;

import android.content.Context;
import android.text.TextUtils;

import config.AdConfig;
import config.AdConfigProvider;
import config.AdConstants;

import com.zennolix.libs.data.InstallData;
import com.zennolix.libs.data.LocalSettings;
import com.zennolix.libs.utils.AppUtil;
import com.zennolix.libs.utils.log.Logger;

import java.util.concurrent.TimeUnit;

public class AdPolicy {

    /**
     * Runs the same checks, in the same order, as isAllowedToLoad; AdManager uses this one for
     * banners, natives and preloads.
     */
    public static boolean isLoadAllowed(String scene) {
        if (isNewUserBlocked()) {
            logBlocked(scene, "全局新用户屏蔽");
            return false;
        }

        AdConfig config = AdConfigProvider.getConfig(scene);
        if (!config.enabled) {
            logBlocked(scene, "云控配置为关");
            return false;
        }

        if (config.isNewUserWindowActive()) {
            logBlocked(scene, "自身广告屏蔽新用户时间内");
            return false;
        }
        return true;
    }

    public static boolean isShowAllowed(String scene) {
        if (!isAllowedToLoad(scene)) {
            return false;
        }

        // The open ad is exempt only from the global gap, so it can appear soon after another ad;
        // its own scene interval below still applies.
        if (!TextUtils.equals(scene, AdConstants.AdPlacement.OPEN_AD)) {
            if (isGlobalIntervalActive()) {
                logBlocked(scene, "在全局时间展示间隔内");
                return false;
            }
        }
        if (AdConfigProvider.getConfig(scene).isIntervalActive(scene)) {
            logBlocked(scene, "自身广告显示间隔内");
            return false;
        }

        return true;
    }


    /**
     * 是否仍在全局展示间隔内,不只是单个广告的间隔
     */
    public static boolean isGlobalIntervalActive() {
        long lastShow = AdConfigProvider.getLastAdShowTime();
        // The default gap is 30 s for attributed users and 60 s otherwise. For example, with the
        // 30 s gap, a last show at 100000 ms and a current time of 125000 ms, the difference is
        // 25000 < 30000, so the gap is still active.
        long durationSec = AppUtil.isUserAttributed()
                ? LocalSettings.getBuyInsertAdIntervalTime(30) : LocalSettings.getInsertAdIntervalTime(60);
        long durationMs = TimeUnit.SECONDS.toMillis(durationSec);
        return System.currentTimeMillis() - lastShow < durationMs;
    }

    public static boolean isNewUserBlocked() {
        long installMs = InstallData.getInstallTime();
        // The default avoid time of 0 gives avoidMs 0, so the check is false whenever the install
        // time is not in the future. With 3600 s configured, an install 1800 s ago is still
        // blocked.
        long avoidSec = LocalSettings.getAdNewUserAvoidTime(0);
        long avoidMs = TimeUnit.SECONDS.toMillis(avoidSec);
        return System.currentTimeMillis() - installMs < avoidMs;
    }

    /**
     * 当前广告是否可以加载
     *
     * @return true 可以加载，false不可以
     */
    public static boolean isAllowedToLoad(String scene) {
        if (isNewUserBlocked()) {
            logBlocked(scene, "全局新用户屏蔽");
            return false;
        }

        AdConfig config = AdConfigProvider.getConfig(scene);
        if (!config.enabled) {
            logBlocked(scene, "云控配置为关");
            return false;
        }

        if (config.isNewUserWindowActive()) {
            logBlocked(scene, "自身广告屏蔽新用户时间内");
            return false;
        }
        return true;
    }

    public static void showPendingOpenAd(Context applicationContext) {
        // isAdAvailable applies the show rules and insert readiness; showInsert then checks the
        // show rules again before showing.
        boolean adAvailable = AdManager.getInstance().isAdAvailable(AdConstants.AdPlacement.OPEN_AD);
        if (!adAvailable) {
            // The pending flag is cleared only after a show attempt, so when nothing is cached it
            // stays set for a later retry.
            Logger.i(BaseAdManager.TAG, "open ad not cache");
            return;
        }
        AdManager.getInstance().showInsert(applicationContext, AdConstants.AdPlacement.OPEN_AD);
        AdManager.getInstance().setOpenAdPending(false);
    }

    /**
     * The remote on/off switch of a placement.
     */
    public static boolean isPlacementEnabled(String scene) {
        // Reads the same switch as AdManager.isSceneEnabled, without the new-user or interval
        // checks.
        return AdConfigProvider.getConfig(scene).enabled;
    }

    public static void logBlocked(String scene, String reason) {
        Logger.i(BaseAdManager.TAG, reason + "(scene=" + scene + ")");
    }


}
