package com.zennolix.libs.data;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.res.Resources;
import android.os.Build;
import android.telephony.TelephonyManager;
import android.text.TextUtils;

import com.zennolix.libs.utils.AppContext;

import java.util.Locale;

import app.config.BuildConfig;
import prefs.PreferenceStore;

/**
 * Facts about this install: the languages and countries sent with server requests and mails,
 * the debug flag, and when the app was installed.
 */
public class InstallData {

    /** One flag under the two names the callers use. */
    public static final boolean DEBUG = BuildConfig.DEBUG;
    public static final boolean isDebug = DEBUG;

    /** Language of the app's locale, e.g. "en"; never null. */
    public static String language;
    /** Language and country of the system locale, e.g. "en_US"; never null. */
    public static String systemLanguage;
    /** Country of the app's locale, e.g. "US"; never null. */
    public static String country;
    /** Country of the SIM or network, lower case, falling back to the locale's; never null. */
    public static String userCountry;

    /** The prefs file and key LockApplication writes on the first run of an install. */
    private static final String APP_PREFS_FILE = "sp_app_file";
    private static final String INSTALL_TIME_KEY = "sp_app_install_time";
    private static final long NEW_INSTALL_WINDOW_MS = 24 * 60 * 60 * 1000L;

    static {
        Locale locale = Locale.getDefault();
        language = locale.getLanguage();
        country = locale.getCountry();
        Locale system = Build.VERSION.SDK_INT >= Build.VERSION_CODES.N
                ? Resources.getSystem().getConfiguration().getLocales().get(0)
                : Resources.getSystem().getConfiguration().locale;
        systemLanguage = system == null ? language : system.toString();
        userCountry = readUserCountry(country);
    }

    private static String readUserCountry(String fallback) {
        String iso = null;
        try {
            Context context = AppContext.getContext();
            TelephonyManager tm = context == null ? null
                    : (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
            if (tm != null) {
                iso = tm.getSimCountryIso();
                if (TextUtils.isEmpty(iso)) {
                    iso = tm.getNetworkCountryIso();
                }
            }
        } catch (Exception e) {
            iso = null;
        }
        if (TextUtils.isEmpty(iso)) {
            iso = fallback;
        }
        return iso == null ? "" : iso.toLowerCase(Locale.ROOT);
    }

    /**
     * Install time in epoch ms: the time LockApplication recorded on the first run, else the
     * package's first install time.
     */
    public static long getInstallTime() {
        long time = PreferenceStore.getLong(INSTALL_TIME_KEY, 0L, APP_PREFS_FILE);
        if (time > 0) {
            return time;
        }
        try {
            Context context = AppContext.getContext();
            PackageInfo info = context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
            if (info.firstInstallTime > 0) {
                return info.firstInstallTime;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return System.currentTimeMillis();
    }

    /**
     * True during the first day after install.
     */
    public static boolean isNewInstall() {
        return System.currentTimeMillis() - getInstallTime() < NEW_INSTALL_WINDOW_MS;
    }
}
