package com.zennolix.march.lock.business.dispatch;

import android.content.ComponentName;

/**
 * Monitor service events, delivered in the app's main process by DispatchManager.
 */
public interface MonitorListener {
    void onStartMonitor();

    void onPackageChanged(String action, String packageName);

    void onSwitchApp(ComponentName preComponent, ComponentName topComponent);

    void onResumeMonitor();

    void onPauseMonitor();

    void onUsageStatsPermissionDenied();

    void onScreenChanged(String screenState);

    void onDestroyMonitor();
}
