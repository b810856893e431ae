// Stand-in for Firebase Remote Config, which no registry serves as a plain jar here: only the members the app calls.
package com.google.firebase.remoteconfig;

import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * The "server" side is {@link #SERVER_VALUES} (tests) or a JSON object file named by
 * -Dstub.remoteconfig.file (runs); fetchAndActivate copies it into the active values, at most
 * once per minimum fetch interval. -Dstub.remoteconfig.fail=true (or {@link #fetchFails}) makes
 * fetches fail. Unset keys answer the static defaults ("", false, 0).
 */
public class FirebaseRemoteConfig {
    public static final Map<String, String> SERVER_VALUES = new HashMap<>();
    public static volatile boolean fetchFails = Boolean.getBoolean("stub.remoteconfig.fail");
    private static FirebaseRemoteConfig instance;
    private final Map<String, String> active = new HashMap<>();
    private FirebaseRemoteConfigSettings settings = new FirebaseRemoteConfigSettings.Builder().build();
    private long lastFetch;

    public static synchronized FirebaseRemoteConfig getInstance() {
        if (instance == null) {
            instance = new FirebaseRemoteConfig();
        }
        return instance;
    }

    public Task<Void> setConfigSettingsAsync(FirebaseRemoteConfigSettings settings) {
        this.settings = settings;
        return Tasks.forResult(null);
    }

    public synchronized Task<Boolean> fetchAndActivate() {
        if (fetchFails) {
            return Tasks.forException(new IOException("stand-in: fetch failed"));
        }
        long now = System.currentTimeMillis();
        if (lastFetch != 0 && now - lastFetch < settings.minimumFetchIntervalInSeconds * 1000) {
            return Tasks.forResult(false);
        }
        lastFetch = now;
        Map<String, String> fetched = serverValues();
        boolean changed = !fetched.equals(active);
        active.clear();
        active.putAll(fetched);
        return Tasks.forResult(changed);
    }

    private static Map<String, String> serverValues() {
        Map<String, String> values = new HashMap<>();
        String file = System.getProperty("stub.remoteconfig.file");
        if (file != null) {
            try (InputStream in = new FileInputStream(new File(file))) {
                JSONObject json = new JSONObject(new String(in.readAllBytes(), "UTF-8"));
                for (Iterator<String> it = json.keys(); it.hasNext(); ) {
                    String key = it.next();
                    values.put(key, String.valueOf(json.get(key)));
                }
            } catch (IOException | JSONException e) {
                e.printStackTrace();
            }
        }
        synchronized (SERVER_VALUES) {
            values.putAll(SERVER_VALUES);
        }
        return values;
    }

    public synchronized String getString(String key) {
        String v = active.get(key);
        return v == null ? "" : v;
    }

    public boolean getBoolean(String key) {
        return Boolean.parseBoolean(getString(key).trim());
    }

    public double getDouble(String key) {
        try {
            return Double.parseDouble(getString(key).trim());
        } catch (NumberFormatException e) {
            return 0d;
        }
    }

    public synchronized Map<String, String> getAll() {
        return new HashMap<>(active);
    }
}
