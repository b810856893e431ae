package prefs;

import android.content.Context;
import android.content.SharedPreferences;

import com.zennolix.libs.utils.AppContext;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.HashMap;
import java.util.Iterator;

/**
 * Static key/value store over SharedPreferences. Without a file name the app's default file is
 * used; a file name selects another preferences file (e.g. "sp_app_file", "local_push_file.cfg").
 */
public class PreferenceStore {

    private static final String DEFAULT_FILE_SUFFIX = "_preferences";

    public static SharedPreferences getPreferences(String fileName) {
        Context context = AppContext.getContext();
        return context.getSharedPreferences(fileName, Context.MODE_PRIVATE);
    }

    private static SharedPreferences defaultPreferences() {
        Context context = AppContext.getContext();
        return context.getSharedPreferences(context.getPackageName() + DEFAULT_FILE_SUFFIX, Context.MODE_PRIVATE);
    }

    private static SharedPreferences prefs(String fileName) {
        return fileName == null ? defaultPreferences() : getPreferences(fileName);
    }

    public static boolean getBoolean(String key, boolean defValue) {
        return getBoolean(key, defValue, null);
    }

    public static boolean getBoolean(String key, boolean defValue, String fileName) {
        return prefs(fileName).getBoolean(key, defValue);
    }

    public static void putBoolean(String key, boolean value) {
        putBoolean(key, value, null);
    }

    public static void putBoolean(String key, boolean value, String fileName) {
        prefs(fileName).edit().putBoolean(key, value).apply();
    }

    public static int getInt(String key, int defValue) {
        return getInt(key, defValue, null);
    }

    public static int getInt(String key, int defValue, String fileName) {
        return prefs(fileName).getInt(key, defValue);
    }

    public static void putInt(String key, int value) {
        putInt(key, value, null);
    }

    public static void putInt(String key, int value, String fileName) {
        prefs(fileName).edit().putInt(key, value).apply();
    }

    public static long getLong(String key, long defValue) {
        return getLong(key, defValue, null);
    }

    public static long getLong(String key, long defValue, String fileName) {
        return prefs(fileName).getLong(key, defValue);
    }

    public static void putLong(String key, long value) {
        putLong(key, value, null);
    }

    public static void putLong(String key, long value, String fileName) {
        prefs(fileName).edit().putLong(key, value).apply();
    }

    public static String getString(String key, String defValue) {
        return getString(key, defValue, null);
    }

    public static String getString(String key, String defValue, String fileName) {
        return prefs(fileName).getString(key, defValue);
    }

    public static void putString(String key, String value) {
        putString(key, value, null);
    }

    public static void putString(String key, String value, String fileName) {
        prefs(fileName).edit().putString(key, value).apply();
    }

    public static float getFloat(String key, float defValue) {
        return prefs(null).getFloat(key, defValue);
    }

    public static void putFloat(String key, float value) {
        prefs(null).edit().putFloat(key, value).apply();
    }

    /**
     * The map is kept as one JSON object string. Never null: an unset key or bad JSON gives an
     * empty map.
     */
    public static HashMap<String, String> getMap(String key) {
        HashMap<String, String> map = new HashMap<>();
        String json = getString(key, null);
        if (json == null || json.isEmpty()) {
            return map;
        }
        try {
            JSONObject object = new JSONObject(json);
            Iterator<String> keys = object.keys();
            while (keys.hasNext()) {
                String k = keys.next();
                map.put(k, object.optString(k));
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return map;
    }

    /**
     * A null map removes the key.
     */
    public static void putMap(String key, HashMap<String, String> map) {
        if (map == null) {
            prefs(null).edit().remove(key).apply();
            return;
        }
        putString(key, new JSONObject(map).toString());
    }
}
