/*
 * Reads the Play install referrer and turns it into statistics and, for some channels, a
 * theme-plugin exchange. fetchReferrer connects an InstallReferrerClient asynchronously. The
 * listener callback fetches the referrer string, reports it and extracts utm_source as the
 * channel. It then starts SkinExchangeService when the matching theme package is installed, and
 * reports the channel.
 */
package com.zennolix.march.common;

import android.net.Uri;
import android.os.RemoteException;
import android.text.TextUtils;
import android.util.Log;

import com.android.installreferrer.api.InstallReferrerClient;
import com.android.installreferrer.api.InstallReferrerStateListener;
import com.android.installreferrer.api.ReferrerDetails;
import com.zennolix.libs.utils.AppContext;
import com.zennolix.libs.utils.AppUtil;
import com.zennolix.libs.utils.log.Logger;
import com.zennolix.march.service.SkinExchangeService;
import com.zennolix.march.utils.statics.StatisticsManager;

import utils.ChannelUtils;

public class InstallReferrerHelper {

    private static final String TAG = "InstallReferrer";

    /**
     * Returns right after starting the connection, and all results arrive later in
     * onInstallReferrerSetupFinished, so callers get nothing back and cannot wait for it.
     */
    public static void fetchReferrer() {
        try {
            final InstallReferrerClient referrerClient = InstallReferrerClient.newBuilder(AppContext.getAppContext()).build();
            referrerClient.startConnection(new InstallReferrerStateListener() {
                @Override
                public void onInstallReferrerSetupFinished(int responseCode) {
                    switch (responseCode) {
                        case InstallReferrerClient.InstallReferrerResponse.OK:
                            ReferrerDetails response = null;
                            try {
                                // On RemoteException the response stays null, so the OK branch
                                // sends nothing and falls through to endConnection.
                                response = referrerClient.getInstallReferrer();
                            } catch (RemoteException e) {
                                e.printStackTrace();
                            }

                            if (response != null) {
                                String referrerUrl = response.getInstallReferrer();
                                Logger.i(TAG, "installReferrer =" + referrerUrl);
                                StatisticsManager.getInstance().sendWithExtra("app_env",
                                        "app_new_install_referrer",
                                        referrerUrl, false);

                                // The referrer arrives as a bare query string such as
                                // "utm_source=abc&utm_medium=x". Prefixing "?" lets Uri.parse read
                                // it as a query, so getQueryParameter("utm_source") yields "abc".
                                String prefix = "?";
                                String uriString = prefix + referrerUrl;
                                String channel = Uri.parse(uriString).getQueryParameter("utm_source");

                                Logger.w(TAG, "onReceive channel " + channel);
                                if (TextUtils.isEmpty(channel)) {
                                    // Without utm_source nothing more is sent, so the connection
                                    // is closed before this early return.
                                    referrerClient.endConnection();
                                    return;
                                }
                                // Only channels that ChannelUtils accepts as known or skin
                                // channels look for a plugin; any other non-empty channel goes
                                // straight to the channel statistic.
                                boolean needPluginSkin = ChannelUtils.isKnownChannel(channel) ||
                                        ChannelUtils.isSkinChannel(channel);
                                if (!TextUtils.isEmpty(channel) && needPluginSkin) {
                                    // For channel "abc" the plugin package is
                                    // "com.superlock.applock.theme.abc". The exchange starts only
                                    // if AppUtil finds an APK path for it; otherwise an error is
                                    // logged and the channel is still reported.
                                    final String pluginPkg = String.format("com.superlock.applock.theme.%s", channel);
                                    String pluginPath = AppUtil.getApkPath(pluginPkg);
                                    if (!TextUtils.isEmpty(pluginPath)) {
                                        SkinExchangeService.startExchange(AppContext.getAppContext(), channel, pluginPkg, pluginPath);
                                    } else {
                                        Log.e(TAG, pluginPkg + "not install");
                                    }
                                }
                                // Sent for every non-empty channel, whether or not a plugin was
                                // found, with the last flag true where the referrer event above
                                // passes false.
                                StatisticsManager.getInstance().sendWithExtra("app_env",
                                        "app_new_install_channel",
                                        channel, true);
                            }
                            break;
                        case InstallReferrerClient.InstallReferrerResponse.FEATURE_NOT_SUPPORTED:
                            // API not available on the current Play Store app.
                            Logger.d(TAG,"API not available on the current Play Store app");
                            break;
                        case InstallReferrerClient.InstallReferrerResponse.SERVICE_UNAVAILABLE:
                            // Connection couldn't be established.
                            Logger.d(TAG,"Connection could not be established");
                            break;
                    }
                    // Reached on every response code; the empty-channel return above closes the connection itself.
                    referrerClient.endConnection();
                }

                @Override
                public void onInstallReferrerServiceDisconnected() {
                }
            });
        } catch (Exception e) {
            // Only catches failures while building the client or starting the connection;
            // exceptions inside the callback happen later and are not caught here.
            e.printStackTrace();
        }
    }
}
