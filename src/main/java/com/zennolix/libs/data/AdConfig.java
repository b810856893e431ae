/*
 * Holds ad display settings parsed from JSON by Gson, with the no-argument constructor supplying
 * defaults for any key the JSON omits. The four RemoteConfig sections carry per-feature function
 * and push intervals, and isShowAllowed hands the raw is_show value to AppUtil.
 */
package com.zennolix.libs.data;

import com.zennolix.libs.utils.AppUtil;
import com.google.gson.annotations.SerializedName;

public class AdConfig {
    /**
     * The constructor overwrites this initial value with 180, so getShowInterval returns -1 only
     * when the parsed JSON itself holds -1.
     */
    public static final int NOT_SET = -1;

    @SerializedName("show_interval")
    private int showInterval = NOT_SET;

    @SerializedName("new_user_avoid_time")
    private int newUserAvoidTime = 0;

    /**
     * Passed unchanged to AppUtil.hasAttributionFlag; it is 3 when is_show is absent.
     */
    @SerializedName("is_show")
    private int showStatus = 0x3;

    @SerializedName("pop_home")
    private boolean popHome;

    @SerializedName("pop_user_present")
    private boolean popUserPresent;

    @SerializedName("battery_info")
    private RemoteConfig batteryInfo;

    @SerializedName("app_usage")
    private RemoteConfig appUsage;

    @SerializedName("network_data")
    private RemoteConfig networkData;

    @SerializedName("app_manager")
    private RemoteConfig appManager;

    /**
     * Gson runs this no-argument constructor and then overwrites only the fields present in the
     * JSON, so a missing show_interval stays 180 and a missing battery_info keeps a closed section
     * with both intervals 1.
     */
    public AdConfig() {
        showInterval = 3 * 60;
        newUserAvoidTime = 3*60;
        popHome = false;
        popUserPresent = true;

        batteryInfo = new RemoteConfig();
        batteryInfo.setOpen(false);
        batteryInfo.setFunctionInterval(1);
        batteryInfo.setPushInterval(1);

        appUsage = new RemoteConfig();
        appUsage.setFunctionInterval(12);
        appUsage.setPushInterval(12);

        networkData = new RemoteConfig();
        networkData.setFunctionInterval(12);
        networkData.setPushInterval(12);

        appManager = new RemoteConfig();
        // App manager is the only section whose two intervals differ: 3 * 24 = 72 for the function
        // and 24 for the push.
        appManager.setFunctionInterval(3 * 24);
        appManager.setPushInterval(24);
    }

    public int getNewUserAvoidTime() {
        return newUserAvoidTime;
    }

    public boolean isPopHome() {
        return popHome;
    }

    public boolean isPopUserPresent() {
        return popUserPresent;
    }

    public RemoteConfig getAppManager() {
        return appManager;
    }

    public RemoteConfig getAppUsage() {
        return appUsage;
    }

    public RemoteConfig getBatteryInfo() {
        return batteryInfo;
    }

    public RemoteConfig getNetworkData() {
        return networkData;
    }

    public int getShowInterval() {
        return showInterval;
    }


    public boolean isShowAllowed() {
        return AppUtil.hasAttributionFlag(showStatus);
    }

    public boolean isHomePopOn() {
        return isPopHome();
    }

    public boolean isUserPresentPopOn() {
        return isPopUserPresent();
    }
}
