package com.zennolix.march.lock.business.dispatch;

/**
 * Told, in the monitor service's process, when monitoring starts over and when another app comes
 * to the front.
 */
public interface SwitchListener {
    void onReset();

    void onStateChanged(String newPkg);
}
