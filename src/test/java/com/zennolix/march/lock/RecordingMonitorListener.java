package com.zennolix.march.lock;

import android.content.ComponentName;

import com.zennolix.march.lock.business.dispatch.MonitorListener;

import java.util.ArrayList;
import java.util.List;

/**
 * Writes down each monitor event as "name:args".
 */
public class RecordingMonitorListener implements MonitorListener {
    public final List<String> events = new ArrayList<>();

    @Override public void onStartMonitor() { events.add("start"); }
    @Override public void onPackageChanged(String action, String packageName) { events.add("package:" + action + ":" + packageName); }
    @Override public void onSwitchApp(ComponentName pre, ComponentName top) { events.add("switch:" + pre.getPackageName() + ">" + top.getPackageName()); }
    @Override public void onResumeMonitor() { events.add("resume"); }
    @Override public void onPauseMonitor() { events.add("pause"); }
    @Override public void onUsageStatsPermissionDenied() { events.add("denied"); }
    @Override public void onScreenChanged(String screenState) { events.add("screen:" + screenState); }
    @Override public void onDestroyMonitor() { events.add("destroy"); }
}
