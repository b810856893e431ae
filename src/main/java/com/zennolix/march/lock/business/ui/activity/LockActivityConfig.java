/*
 * Holds the concrete verify screen, create screen and floating verify view classes, so an app can
 * plug in its own subclasses; the verify and create start helpers read their target class from
 * here through the lock manager's config.
 */
package com.zennolix.march.lock.business.ui.activity;

import com.zennolix.march.lock.business.ui.view.floating.BaseLockVerifyFloatingView;

public class LockActivityConfig {
    public Class<? extends BaseLockVerifyActivity> verifyActivityClass;
    public Class<? extends BaseLockCreateActivity> createActivityClass;
    public Class<? extends BaseLockVerifyFloatingView> floatingViewClass;

    /**
     * Leaves all three classes null until they are assigned.
     */
    public LockActivityConfig() {
    }

    public LockActivityConfig(
            Class<? extends BaseLockVerifyActivity> verifyActivityClass,
            Class<? extends BaseLockCreateActivity> createActivityClass,
            Class<? extends BaseLockVerifyFloatingView> floatingViewClass) {
        this.verifyActivityClass = verifyActivityClass;
        this.createActivityClass = createActivityClass;
        this.floatingViewClass = floatingViewClass;
    }
}
