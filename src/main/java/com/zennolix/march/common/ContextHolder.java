/*
 * Keeps one Context in a static field shared by all callers: setContext stores it, getContext
 * returns it and clear resets it to null.
 */
package com.zennolix.march.common;

import android.content.Context;

public class ContextHolder {
    private static Context appContext;

    public static Context getContext() {
        return appContext;
    }

    public static void clear() {
        appContext = null;
    }

    public static void setContext(Context context) {
        appContext = context;
    }

}
