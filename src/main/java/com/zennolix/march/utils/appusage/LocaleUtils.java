/*
 * Forces the app's language through the static forcedLocale. applyLocale rewrites a context's
 * resources in place when its primary locale differs, and wrapContext returns a context built from
 * a configuration set to that locale. With forcedLocale null, neither method changes anything and
 * getLocale falls back to the system default.
 */
package com.zennolix.march.utils.appusage;

import android.content.Context;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.os.LocaleList;
import android.util.DisplayMetrics;

import java.util.Locale;

/**
 * Can be used to enforce a particular locale.
 * Set forcedLocale, and use wrapContext() to produce a context that
 * will use the correct lang/locale.
 */
public final class LocaleUtils {

    public static Locale forcedLocale = null;
    public static Locale originalLocale = null;

    public static void applyLocale(Context context) {
        if (forcedLocale == null) return;

        Locale currentLocale = context.getResources().getConfiguration().getLocales().get(0);
        String currentLang = currentLocale.getLanguage();
        String currentCountry = currentLocale.getCountry();
        // Only language and country are compared, so locales that differ only in script or variant
        // count as already applied.
        if (currentLang.equals(forcedLocale.getLanguage()) && currentCountry.equals(forcedLocale.getCountry())) {
            return;
        }

        Resources resources = context.getResources();
        Configuration configuration = resources.getConfiguration();
        DisplayMetrics displayMetrics = resources.getDisplayMetrics();

        // Force the new locale on the current configuration
        configuration.setLocale(forcedLocale);
        configuration.setLocales(new LocaleList(forcedLocale));
        context.createConfigurationContext(configuration);
        // Pushing the configuration back into the existing Resources is what changes the strings
        // this context resolves.
        resources.updateConfiguration(configuration, displayMetrics);
    }

    public static Context wrapContext(Context baseContext) {
        if (forcedLocale == null) {
            return baseContext;
        }

        Resources resources = baseContext.getResources();
        Configuration configuration = resources.getConfiguration();
        configuration.setLocale(forcedLocale);
        configuration.setLocales(new LocaleList(forcedLocale));
        resources.updateConfiguration(configuration, resources.getDisplayMetrics());  // deprecated
        return baseContext.createConfigurationContext(configuration);
    }

    public static Locale getLocale() {
        return forcedLocale == null ? Locale.getDefault() : forcedLocale;
    }
}
