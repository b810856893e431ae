package config;

import android.text.TextUtils;

import com.google.gson.reflect.TypeToken;
import com.zennolix.libs.data.LocalSettings;
import com.zennolix.libs.data.RemoteConfigManager;
import com.zennolix.libs.utils.GsonUtils;
import com.zennolix.libs.utils.log.Logger;

import java.util.Arrays;
import java.util.Map;

import config.AdConstants.AdNetwork;
import config.AdConstants.AdNetworkId;
import config.AdConstants.AdPlacement;
import prefs.PreferenceStore;

/**
 * Placement configs and show times. A config comes from the remote-config key "getAdConfig"
 * (a JSON object keyed by placement, each value an AdConfig), else from the built-in default of
 * the placement. Never returns null.
 */
public class AdConfigProvider {
    public static final String REMOTE_KEY = "getAdConfig";
    private static final String SCENE_TIME_PREFIX = "key_ad_scene_show_time_";
    static final String MAX = "1002";
    static final String ADMOB = "1001";
    static final String ADMOB_OPEN = "1001_open";

    public static AdConfig getConfig(String scene) {
        AdConfig remote = getRemoteConfig(scene);
        return remote != null ? remote : getDefaultConfig(scene);
    }

    private static AdConfig getRemoteConfig(String scene) {
        String json;
        try {
            json = RemoteConfigManager.getString(REMOTE_KEY);
        } catch (RuntimeException e) {
            Logger.w("AdManager", "remote ad config unavailable", e);
            return null;
        }
        if (TextUtils.isEmpty(json)) {
            return null;
        }
        Map<String, AdConfig> all = GsonUtils.fromJson(json, new TypeToken<Map<String, AdConfig>>() {
        });
        if (all == null || all.get(scene) == null) {
            return null;
        }
        AdConfig config = all.get(scene);
        if (config.priorityList == null) {
            config.priorityList = getDefaultConfig(scene).priorityList;
        }
        return config;
    }

    /**
     * Interstitial placements try MAX then AdMob on the interstitial units, native placements the
     * native units; the app-open placement uses the AdMob app-open factory.
     */
    static AdConfig getDefaultConfig(String scene) {
        AdConfig config = new AdConfig();
        if (TextUtils.equals(scene, AdPlacement.OPEN_SCENE)) {
            config.priorityList.add(new AdSourceConfig(ADMOB_OPEN, ""));
        } else if (TextUtils.equals(scene, AdPlacement.ADMOB_ONLY_SCENE)) {
            config.priorityList.add(new AdSourceConfig(ADMOB, ""));
        } else if (TextUtils.equals(scene, AdPlacement.MAIN_SCENE)
                || TextUtils.equals(scene, AdPlacement.SECONDARY_SCENE)
                || TextUtils.equals(scene, AdPlacement.EXTRA_SCENE)) {
            config.priorityList.addAll(Arrays.asList(new AdSourceConfig(MAX, ""), new AdSourceConfig(ADMOB, "")));
        } else if (isNative(scene)) {
            config.priorityList.addAll(Arrays.asList(new AdSourceConfig(MAX, AdNetwork.EXTRA_UNIT),
                    new AdSourceConfig(ADMOB, AdNetworkId.EXTRA_UNIT)));
        } else {
            config.priorityList.addAll(Arrays.asList(new AdSourceConfig(MAX, AdNetwork.MAIN_UNIT),
                    new AdSourceConfig(ADMOB, AdNetworkId.MAIN_UNIT)));
        }
        return config;
    }

    private static boolean isNative(String scene) {
        return Arrays.asList(AdPlacement.DEFAULT, AdPlacement.BATTERY_INFO, AdPlacement.APP_USAGE,
                AdPlacement.APP_SWITCH, AdPlacement.RESULT_NATIVE, AdPlacement.SECONDARY,
                AdPlacement.TERTIARY, AdPlacement.CHAT_BACKGROUND, AdPlacement.THEME_STORE,
                AdPlacement.CHAT_RINGTONE).contains(scene);
    }

    /**
     * Time of the last full-screen ad of any placement (the global interval counts from it).
     */
    public static long getLastAdShowTime() {
        return LocalSettings.getLastInsertAdTime();
    }

    public static void setLastAdShowTime(long time) {
        LocalSettings.setLastInsertAdTime(time);
    }

    public static long getSceneShowTime(String scene) {
        return PreferenceStore.getLong(SCENE_TIME_PREFIX + scene, 0L);
    }

    public static void setSceneShowTime(String scene, long time) {
        PreferenceStore.putLong(SCENE_TIME_PREFIX + scene, time);
    }
}
