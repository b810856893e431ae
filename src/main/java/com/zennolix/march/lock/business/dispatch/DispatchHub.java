package com.zennolix.march.lock.business.dispatch;

import keepalive.LockDataProvider;

/**
 * What the monitor service's process is given by the app: the keep-alive notification source and
 * the listener of app switches.
 */
public class DispatchHub {

    private volatile LockDataProvider listener;
    private volatile SwitchListener switchListener;

    private static class DispatchHubHolder {
        static final DispatchHub instance = new DispatchHub();
    }

    public static DispatchHub getInstance() {
        return DispatchHubHolder.instance;
    }

    public void addNotifier(LockDataProvider notifier) {
        this.listener = notifier;
    }

    public LockDataProvider getListener() {
        return listener;
    }

    public void addDataProvider(SwitchListener listener) {
        this.switchListener = listener;
    }

    public SwitchListener getSwitchListener() {
        return switchListener;
    }

    private DispatchHub() {}
}
