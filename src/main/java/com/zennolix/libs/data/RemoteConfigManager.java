/*
 * Lazily created singleton around FirebaseRemoteConfig that throttles fetches with a locally
 * stored timestamp and exposes typed getters on the active values. fetchConfig skips work inside
 * the cache window. Otherwise it fetches and activates, then records the time and notifies the
 * callback, but only on success.
 */
package com.zennolix.libs.data;

import androidx.annotation.NonNull;

import com.zennolix.libs.utils.AppContext;
import com.zennolix.libs.utils.log.Logger;
import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.Task;
import com.google.firebase.FirebaseApp;
import com.google.firebase.remoteconfig.FirebaseRemoteConfig;
import com.google.firebase.remoteconfig.FirebaseRemoteConfigSettings;

import java.util.Set;
import java.util.concurrent.TimeUnit;

public class RemoteConfigManager {
    private static volatile RemoteConfigManager instance;
    private final FirebaseRemoteConfig remoteConfig;
    private static final String logTag = "FirebaseConfig";

    private RemoteConfigManager() {
        // 初始化 Firebase
        FirebaseApp.initializeApp(AppContext.getContext());
        // Read once when the singleton is built, so later changes to the cache minutes reach only
        // fetchConfig's own gate; e.g. 5 minutes gives 300 seconds.
        final long interval = TimeUnit.MINUTES.toSeconds(LocalSettings.getHttpReqCacheTime());
        Logger.log(logTag, "FirebaseRemoteConfig setMinimumFetchIntervalInSeconds: " + interval);
        // 更改设置
        remoteConfig = FirebaseRemoteConfig.getInstance();
        remoteConfig.setConfigSettingsAsync(new FirebaseRemoteConfigSettings.Builder().setMinimumFetchIntervalInSeconds(interval).build());
    }

    /**
     * Runs the empty onConfigActivated hook before the time is saved and the callback runs.
     */
    static void onFetchDone() {
        onConfigActivated();
    }

    public static void fetchConfig(final RemoteConfigCallback callback) {
        final long lastUpdated = LocalSettings.getLastHttpReqTime();

        // E.g. with 5 minutes, i.e. 300,000 ms, a call 2 minutes after the last success returns
        // without any callback; with 0 minutes every call fetches.
        long interval = TimeUnit.MINUTES.toMillis(LocalSettings.getHttpReqCacheTime());
        if (System.currentTimeMillis() - lastUpdated < interval) {
            Logger.log(logTag, "间隔时间内，不拉取服务器数据");
            return;
        }

        // 从 Firebase 拉取数据
        getInstance().remoteConfig.fetchAndActivate()
                .addOnCompleteListener(new OnCompleteListener<Boolean>() {
                    @Override
                    public void onComplete(@NonNull  Task<Boolean> task) {
                        // 异步检索参数，激活获取的数据，提供激活的标识
                        if (task.isSuccessful()) {
                            // The Boolean from fetchAndActivate, passed on as the callback's
                            // updated flag.
                            boolean updated = task.getResult();
                            Logger.log(logTag, "Firebase Config params updated: " + updated);
                            onFetchDone();
                            // Saved only after success, so a failed fetch leaves the old time and
                            // the next call tries again.
                            LocalSettings.setLastHttpReqTime(System.currentTimeMillis());
                            // callback is used here without a null check, so callers must pass
                            // one.
                            callback.onConfigUpdated(updated);
                        } else {
                            Logger.log(logTag, "Firebase Config params updated failed");
                        }
                    }
                });
    }
    /**
     * Each getter builds the singleton on first use and reads the active values, which may be
     * Firebase's static defaults before any activation.
     */
    public static Boolean getBoolean(String key) {
        return getInstance().remoteConfig.getBoolean(key);
    }

    public static Double getDouble(String key) {
        return getInstance().remoteConfig.getDouble(key);
    }

    public static Set<String> getAllKeys() {
        return getInstance().remoteConfig.getAll().keySet();
    }

    /**
     * Double-checked locking; the volatile field makes the fully constructed instance visible to
     * other threads.
     */
    public static RemoteConfigManager getInstance() {
        if (instance == null) {
            synchronized (RemoteConfigManager.class) {
                if (instance == null) {
                    instance = new RemoteConfigManager();
                }
            }
        }
        return instance;
    }

    public static String getString(String key) {
        return getInstance().remoteConfig.getString(key);
    }

    private static void onConfigActivated() {
    }
}
