/*
 * Decides whether work can start before ads consent is gathered, using AdMobConsentManager. It
 * returns true at once when local judging is enabled for an install that is not new, or when ads
 * can already be requested. Otherwise it starts the consent flow and returns gatherConsent's
 * immediate result. The callback only logs and never reports back to the caller.
 */
package com.zennolix.march.utils;

import android.app.Activity;

import com.zennolix.lib.ads.manager.AdMobConsentManager;
import com.zennolix.libs.data.InstallData;
import com.zennolix.libs.data.LocalSettings;
import com.zennolix.libs.utils.log.Logger;

/**
 * @Description CA 法规封装
 */
public class UmpConsentHelper {
    /**
     * 检查 UMP 同意流程，返回 true 表示可以直接开始业务
     */
    public static boolean checkUmpConsent(Activity context) {
        if (LocalSettings.isUmpJudgeByLocal() && !InstallData.isNewInstall()) {
            return true;
        }
        if (AdMobConsentManager.getInstance(context).canRequestAds()) {
            // 早期已执行
            return true;
        }
        Logger.info("TAG_AdMobConsentManager", "开始UMP流程");
        // A one-element array lets the lambda read the value assigned after gatherConsent returns;
        // if the callback runs before that assignment, it sees false.
        final boolean[] ump = new boolean[1];
        ump[0] = AdMobConsentManager.getInstance(context).gatherConsent(context, error -> {
            Logger.info(
                    "TAG_AdMobConsentManager",
                    "init: error = "
                            + error
                            + "  "
                            + AdMobConsentManager.getInstance(
                            context).canRequestAds());
            if (error != null) {
                Logger.error(
                        "TAG_AdMobConsentManager",
                        error.getErrorCode()
                                + error.getMessage());
                // Error code 3 returns early and skips the completion log below.
                if (error.getErrorCode() == 3) {
                    // ignore
                    return;
                }
            }
            // This log is written only when gatherConsent returned false, meaning the flow
            // finished after the call returned.
            if (!ump[0]) {
                Logger.info(
                        "TAG_AdMobConsentManager",
                        "UMP地区，checkUMP 完毕， 开始业务");
            }
        });
        if (ump[0]) {
            Logger.info(
                    "TAG_AdMobConsentManager",
                    "UMP地区，之前 checkUMP 完毕， 开始业务");
        }
        return ump[0];
    }
}
