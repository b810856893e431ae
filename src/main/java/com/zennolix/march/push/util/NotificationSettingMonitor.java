/*
 * Polls once per second, on its own HandlerThread, whether notification-listener access has been
 * granted, for up to 60 seconds after startMonitor. The listener receives success when access
 * appears or onTimeout when time runs out, and either outcome calls stop, which ends the thread
 * and drops the listener. Callbacks therefore run on the monitor thread, not on the thread that
 * started the monitor.
 */
package com.zennolix.march.push.util;

import android.os.Build;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.Message;

/**
 * 通知栏权限监听
 */
public class NotificationSettingMonitor {
    private static final int POLL_INTERVAL_MS = 1000;
    private static final int TIMEOUT_MS = 60000;
    private static final int MSG_CHECK = 1;
    private boolean running;
    private long startTime = 0;

    private callback.MonitorListener listener;
    private HandlerThread handlerThread;
    private Handler handler;
    private class MonitorCallback implements Handler.Callback {
        @Override
        public boolean handleMessage(Message msg) {
            if(!running) {
                return false;
            }
            // The timeout is tested before access, so once more than 60000 ms have passed
            // onTimeout wins even if access was just granted; with 1 s polls that happens at about
            // the 60th check.
            if(startTime + TIMEOUT_MS < System.currentTimeMillis()) {
                callback.MonitorListener l = listener;
                if(l != null) {
                    l.onTimeout();
                }
                stop();
            }
            // stop above clears running, so this second test ends handling after a timeout without
            // posting another check.
            if(!running) {
                return false;
            }

            switch (msg.what) {
                case MSG_CHECK:
                    if(NotificationHelper.isListenerEnabled()) {
                        callback.MonitorListener l = listener;
                        if(l != null) {
                            l.success();
                        }
                        stop();
                    } else {
                        // Posting again on the same handler is the whole loop; it ends once no
                        // further message is sent.
                        msg.getTarget().sendEmptyMessageDelayed(MSG_CHECK, POLL_INTERVAL_MS);
                    }
                    break;
            }
            return false;
        }
    }

    public void startMonitor(callback.MonitorListener stateListener) {
        // Restarting ends the previous thread and listener first, so each monitor runs at most one
        // poll loop.
        if (running) {
            stop();
        }
        listener = stateListener;
        startTime = System.currentTimeMillis();

        running = true;
        handlerThread = new HandlerThread("NotificationSettingMonitor");
        handlerThread.start();
        handler = new Handler(handlerThread.getLooper(), new MonitorCallback());
        // The first check happens one interval after start, not immediately.
        handler.sendEmptyMessageDelayed(MSG_CHECK, POLL_INTERVAL_MS);
    }

    public void stop() {
        running = false;
        if (handler != null) {
            handler.removeMessages(MSG_CHECK);
            handler = null;
        }
        if (handlerThread != null) {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR2) {
                // quitSafely lets messages already due finish but drops delayed ones; it exists
                // from API 18, and older releases quit at once.
                handlerThread.quitSafely();
            } else {
                handlerThread.quit();
            }
            handlerThread = null;
        }
        // Clearing the listener keeps a message already being handled from calling it after stop.
        listener = null;
    }
}
