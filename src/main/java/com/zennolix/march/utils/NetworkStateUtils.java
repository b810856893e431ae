package com.zennolix.march.utils;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import com.zennolix.libs.utils.AppContext;

/**
 * Conditions of the feature pushes: usage access (app-usage push) and a live connection (network
 * push).
 */
public class NetworkStateUtils {

    public static boolean hasUsageAccess() {
        return PermissionUtils.hasUsageStatsPermission(AppContext.getContext());
    }

    public static boolean isNetworkConnected() {
        ConnectivityManager cm = (ConnectivityManager) AppContext.getContext()
                .getSystemService(Context.CONNECTIVITY_SERVICE);
        if (cm == null) {
            return false;
        }
        try {
            NetworkInfo info = cm.getActiveNetworkInfo();
            return info != null && info.isConnected();
        } catch (SecurityException e) {
            return false;
        }
    }

    private NetworkStateUtils() {}
}
