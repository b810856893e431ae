/*
 * Holds the lock settings in memory; remindNewApp defaults to false here, while LockSpUtil reads
 * it with a default of true.
 */
package com.zennolix.march.lock.business.data;

public class AppLockSetting {
    public int lockType = 1;
    public String patternPwd = "";
    public String numberPwd = "";
    public boolean fingerprintOpen = false;
    public boolean fingerprintOtherApp;
    public boolean fingerprintVault;
    public boolean vibrationOn = true;
    public boolean remindNewApp = false;
    public boolean invisiblePatterns = false;
}
