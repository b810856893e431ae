package com.zennolix.march.business.manager;

/**
 * Records apps the user just unlocked, so switching back to them does not lock them again until
 * the re-lock mode clears the cache (AppLockManager).
 */
public class UnlockedAppManager {

    private static class UnlockedAppManagerHolder {
        static final UnlockedAppManager instance = new UnlockedAppManager();
    }

    public static UnlockedAppManager getInstance() {
        return UnlockedAppManagerHolder.instance;
    }

    public void addUnlockedApp(String pkgName) {
        AppLockManager.getInstance().markUnlocked(pkgName);
    }

    private UnlockedAppManager() {}
}
