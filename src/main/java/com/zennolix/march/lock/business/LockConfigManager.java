package com.zennolix.march.lock.business;

import model.LockConfigBuilder;

/**
 * Read access to the lock module's configuration given to AppLockManager.init.
 */
public class LockConfigManager {

    private static class LockConfigManagerHolder {
        static final LockConfigManager instance = new LockConfigManager();
    }

    public static LockConfigManager getInstance() {
        return LockConfigManagerHolder.instance;
    }

    public LockConfigBuilder getConfig() {
        return AppLockManager.getInstance().getConfig();
    }

    private LockConfigManager() {}
}
