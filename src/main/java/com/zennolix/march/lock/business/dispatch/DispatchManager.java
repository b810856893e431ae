package com.zennolix.march.lock.business.dispatch;

import android.content.ComponentName;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * Main-process side of the dispatch: hands each monitor event (a Bundle with "key_action") to the
 * listeners on the main thread.
 */
public class DispatchManager {

    public static final String ACTION_SWITCH_APP = "android.action.service.switch.app";
    public static final String ACTION_PACKAGE_CHANGED = "android.action.service.package.changed";
    public static final String ACTION_SCREEN_CHANGED = "android.action.service.screen.changed";
    public static final String ACTION_START_MONITOR = "android.action.service.start.monitor";
    public static final String ACTION_PAUSE_MONITOR = "android.action.service.pause.monitor";
    public static final String ACTION_RESUME_MONITOR = "android.action.service.resume.monitor";
    public static final String ACTION_DESTROY_MONITOR = "android.action.service.destroy.monitor";

    private final List<MonitorListener> listeners = new CopyOnWriteArrayList<>();
    private final Handler mainHandler = new Handler(Looper.getMainLooper());

    private static class DispatchManagerHolder {
        static final DispatchManager instance = new DispatchManager();
    }

    public static DispatchManager getInstance() {
        return DispatchManagerHolder.instance;
    }

    public void addListener(MonitorListener listener) {
        if (listener != null && !listeners.contains(listener)) {
            listeners.add(listener);
        }
    }

    /**
     * Lock pages are views and activities, so events go to the main thread.
     */
    public void dispatch(final Bundle bundle) {
        if (bundle == null) {
            return;
        }
        if (Looper.myLooper() == Looper.getMainLooper()) {
            deliver(bundle);
        } else {
            mainHandler.post(new Runnable() {
                @Override
                public void run() {
                    deliver(bundle);
                }
            });
        }
    }

    private void deliver(Bundle bundle) {
        String action = bundle.getString("key_action");
        if (action == null) {
            return;
        }
        for (MonitorListener listener : listeners) {
            switch (action) {
                case ACTION_SWITCH_APP:
                    ComponentName pre = bundle.getParcelable("key_pre_component_name");
                    ComponentName current = bundle.getParcelable("key_current_component_name");
                    if (pre != null && current != null) {
                        listener.onSwitchApp(pre, current);
                    }
                    break;
                case ACTION_PACKAGE_CHANGED:
                    String packageAction = bundle.getString("key_package_action");
                    if (packageAction != null) {
                        listener.onPackageChanged(packageAction, bundle.getString("key_package_name"));
                    }
                    break;
                case ACTION_SCREEN_CHANGED:
                    String status = bundle.getString("key_screen_status");
                    if (status != null) {
                        listener.onScreenChanged(status);
                    }
                    break;
                case ACTION_START_MONITOR:
                    listener.onStartMonitor();
                    break;
                case ACTION_PAUSE_MONITOR:
                    listener.onPauseMonitor();
                    break;
                case ACTION_RESUME_MONITOR:
                    listener.onResumeMonitor();
                    break;
                case ACTION_DESTROY_MONITOR:
                    listener.onDestroyMonitor();
                    break;
                default:
                    break;
            }
        }
    }

    private DispatchManager() {}
}
