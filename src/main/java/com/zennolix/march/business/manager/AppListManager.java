package com.zennolix.march.business.manager;

/**
 * The app catalogue under the name the server code uses: it is AppEventManager2.
 */
public final class AppListManager {

    private AppListManager() {
    }

    public static AppEventManager2 getInstance() {
        return AppEventManager2.getInstance();
    }
}
