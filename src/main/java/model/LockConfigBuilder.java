package model;

import com.zennolix.march.lock.business.ui.activity.LockActivityConfig;

/**
 * Configuration handed to the lock module's init. appPkgName must be set by the host app.
 */
public class LockConfigBuilder {
    public String appPkgName;
    public LockActivityConfig activityConfig;
    /**
     * Wrong pattern or PIN stays shown this long before the input clears (ms).
     */
    public long errorResetDelay = 1000L;
    /**
     * Digits of a PIN.
     */
    public int pwdLength = 4;
    /**
     * Failed tries on the lock activity after which its count starts over.
     */
    public int maxFailCount = 5;
    /**
     * Failed tries on the overlay after which its menu opens and the count starts over.
     */
    public int maxVerifyAttempts = 5;

    public LockConfigBuilder() {
    }
}
