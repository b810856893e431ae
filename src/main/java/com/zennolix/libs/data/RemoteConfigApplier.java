/*
 * Copies Firebase remote config values into LocalSettings and PushStore whenever a fetch succeeds.
 * The global config JSON is spread into individual settings, and the push config JSON is stored
 * whole.
 */
package com.zennolix.libs.data;

import android.text.TextUtils;

import org.json.JSONException;
import org.json.JSONObject;

public class RemoteConfigApplier implements RemoteConfigCallback {

    private void applyGlobalConfig() {
        String json = RemoteConfigManager.getString("getGlobalConfig");
        // An empty value leaves every stored setting as it was, while malformed JSON throws and is
        // only printed.
        if (TextUtils.isEmpty(json)) {
            return;
        }
        try {
            JSONObject object = new JSONObject(json);

            // Each optX writes its fallback when the key is missing, so an omitted key resets the
            // stored value; e.g. no data_cache_minute stores 5.
            LocalSettings.setHttpReqCacheTime(object.optInt("data_cache_minute", 5));
            LocalSettings.setInsertAdIntervalTime(object.optInt("insert_interval_seconds", 60));
            LocalSettings.setBuyInsertAdIntervalTime(object.optInt("buy_insert_interval_seconds", 30));
            LocalSettings.setHomeAppManagerShow(object.optBoolean("home_app_manager_show", true));
            LocalSettings.setAdNewUserAvoidTime(object.optInt("new_user_ad_avoid_seconds",0));
            LocalSettings.setUmpJudgeByLocal(object.optBoolean("ump_use_local_country",true));
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    private void applyPushConfig() {
        String json = RemoteConfigManager.getString("getPushConfig");
        try {
            if (TextUtils.isEmpty(json)) {
                return;
            }
            JSONObject object = new JSONObject(json);
            // Parsing first means only text that forms a valid JSON object reaches PushStore.
            PushStore.savePushConfig(object.toString());
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onConfigUpdated(boolean updated) {
        // Both steps run whether or not updated is true.
        applyGlobalConfig();
        applyPushConfig();
    }
}
