package com.zennolix.march.lock.business;

import android.content.Context;

import model.PendingLockInfo;

/**
 * Shows and closes the lock page (activity or overlay) for the app switch policy.
 */
public class LockPageManager {

    private static class LockPageManagerHolder {
        static final LockPageManager instance = new LockPageManager();
    }

    public static LockPageManager getInstance() {
        return LockPageManagerHolder.instance;
    }

    public void showLock(Context context, PendingLockInfo info) {
        AppLockManager.getInstance().lock(context, info);
    }

    /**
     * Closes the lock overlay, if one is shown.
     */
    public void dismissLock(Context context) {
        AppLockManager.getInstance().dismissFloatingView(context);
    }

    private LockPageManager() {}
}
