/*
 * Handles the install-referrer broadcast. It records the raw referrer and its utm_source channel
 * as statistics events. Then, if the channel is a known theme or skin channel and the matching
 * theme package is installed, it starts SkinExchangeService with that channel, package name and
 * APK path. Any missing piece along the way ends processing quietly.
 */
package com.zennolix.march.broadcast;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.text.TextUtils;
import android.util.Log;

import com.zennolix.libs.utils.AppUtil;
import com.zennolix.march.service.SkinExchangeService;
import com.zennolix.march.utils.statics.StatisticsManager;

import utils.ChannelUtils;

public class InstallReferrerReceiver extends BroadcastReceiver {

    private static final String UTM_SOURCE_PARAM = "utm_source%3D";

    public static final String LOG_TAG = "InstallReferrerReceiver";

    @Override
    public void onReceive(Context context, Intent intent) {
        if (intent == null) {
            return;
        }

        String referrer = intent.getStringExtra("referrer");

        Log.i(LOG_TAG, "onReceive referrer " + referrer);
        if (TextUtils.isEmpty(referrer)) {
            return;
        }
        StatisticsManager.getInstance().trackEvent("app_env",
                "app_new_install_referrer", referrer, false);

        // Prefixing "?" makes the referrer parse as a query string, so
        // "utm_source=abc&utm_medium=x" yields "abc" for utm_source.
        Uri uri = Uri.parse("?" + referrer);
        String utmChannel = uri.getQueryParameter("utm_source");
        Log.i(LOG_TAG, "onReceive channel " + utmChannel);

        if (TextUtils.isEmpty(utmChannel)) {
            return;
        }
        StatisticsManager.getInstance().trackEvent("app_env",
                "app_new_install_channel", utmChannel, true);

        boolean valid = false;
        if (ChannelUtils.isThemeChannel(utmChannel)) {
            valid = true;
        } else if (ChannelUtils.isSkinChannel(utmChannel)) {
            valid = true;
        }
        if (TextUtils.isEmpty(utmChannel) || !valid) {
            return;
        }

        // The channel becomes the last segment of the theme package name; for example, channel
        // "abc" gives com.superlock.applock.theme.abc.
        String packageName = String.format(
                "com.superlock.applock.theme.%s", utmChannel);
        String apkPath = AppUtil.getApkPath(packageName);
        // An empty path is taken to mean the package is not installed.
        if (TextUtils.isEmpty(apkPath)) {
            Log.e(LOG_TAG, packageName + "not install");
            return;
        }
        SkinExchangeService.startExchange(context, utmChannel, packageName, apkPath);
    }

}
