/*
 * Holds the show-or-skip rule shared by the push types. A subclass supplies its remote config,
 * type key and notification id. shouldNotify rejects the push when the config is missing or
 * closed, or when too few hours have passed since the last function use or since the last push of
 * that id.
 */
package com.zennolix.march.push.info;

import android.os.Parcel;

import com.zennolix.libs.data.LocalSettings;
import com.zennolix.libs.data.PushStore;
import com.zennolix.libs.data.RemoteConfig;
import com.zennolix.libs.utils.log.Logger;

import java.util.concurrent.TimeUnit;

public abstract class BaseNotifyInfo implements IPushCondition {
    public static final String SOURCE_PUSH = "from_push";
    float scaleFactor = 1.6f;

    @Override
    public boolean shouldNotify() {
        RemoteConfig pushCfg = getPushModel();

        if (pushCfg == null) {
            Logger.warn("PushNotify", getTypeKey() + " model is null!");
            return false;
        }

        if (!pushCfg.isOpen()) {
            Logger.info("PushNotify", getTypeKey() + " push is off!");
            return false;
        }

        int funIntervalCfg = pushCfg.getFunctionInterval();
        long pastFunTime = LocalSettings.getFunctionTime(getTypeKey());
        long currentTime = System.currentTimeMillis();
        // Intervals are in hours. With 24 configured and the function last used 10 hours ago, 10h
        // < 24h and the push is skipped; an interval of 0 never blocks a past time.
        if (currentTime - pastFunTime < TimeUnit.HOURS.toMillis(funIntervalCfg)) {
            Logger.log(getTypeKey() + " function interval, not show push");
            return false;
        }

        int pushIntervalCfg = pushCfg.getPushInterval();
        long pastPushTime = PushStore.getLastPushTimeWithId(getNotifyId());
        if (System.currentTimeMillis() - pastPushTime < TimeUnit.HOURS.toMillis(pushIntervalCfg)) {
            Logger.log(getTypeKey() + " push interval, not show push");
            return false;
        }

        return true;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * Writes nothing, matching the Parcel constructor that reads nothing, so only the concrete
     * type survives a round trip through its CREATOR.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {

    }

    protected BaseNotifyInfo() {
    }

    abstract RemoteConfig getPushModel();

    protected BaseNotifyInfo(Parcel in) {
    }

}
