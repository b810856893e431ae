package model;

import android.content.Intent;

/**
 * A lock to show: for which package, how (lockType 0 chosen by the lock module, 1 activity,
 * 2 overlay), with which password type, and the page to open after this app's own unlock.
 */
public class PendingLockInfo {
    public int lockType;
    public int pwdType;
    public String appPkgName;
    public String pkgName;
    public Intent nextPageIntent;

    public static PendingLockInfo create(String pkgName) {
        return create(null, pkgName);
    }

    public static PendingLockInfo create(Intent nextPageIntent, String pkgName) {
        PendingLockInfo info = new PendingLockInfo();
        info.nextPageIntent = nextPageIntent;
        info.appPkgName = pkgName;
        info.pkgName = pkgName;
        return info;
    }

    public void setType(int lockType) {
        this.lockType = lockType;
    }

    @Override
    public String toString() {
        return "PendingLockInfo{lockType=" + lockType + ", pwdType=" + pwdType + ", pkgName=" + pkgName
                + ", nextPageIntent=" + nextPageIntent + "}";
    }
}
