/*
 * Polls once a second on its own HandlerThread until the overlay permission is granted or a minute
 * has passed, then tells the MonitorListener and shuts itself down. start() records the listener
 * and start time, sets running and queues the first check. Each check reports success or timeout
 * and calls stop(), or else queues the next one. stop() clears running, drops queued checks, quits
 * the thread and forgets the listener.
 */
package com.zennolix.march.business.helper;

import android.os.Build;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.Message;

import com.zennolix.libs.utils.AppContext;
import callback.MonitorListener;
import permission.OverlayPermissionUtils;

public class OverlayPermissionMonitor {
    MonitorListener listener;
    private HandlerThread handlerThread;
    private Handler handler;
    private boolean running;
    private final static int CHECK_INTERVAL_MS = 1000;
    private final static int TIMEOUT_MS = 60000;
    private final static int MSG_CHECK_USAGE = 1;
    /**
     * With a check each second, a permission that never arrives is reported by onTimeout on about
     * the sixty-first check, the first one more than TIMEOUT_MS after this time.
     */
    private long startTime = 0;

    private class UsageCheckCallback implements Handler.Callback {
        @Override
        public boolean handleMessage(Message msg) {
            if (!running) {
                return false;
            }
            if (startTime + TIMEOUT_MS < System.currentTimeMillis()) {
                MonitorListener l = listener;
                if (l != null) {
                    l.onTimeout();
                }
                stop();
            }
            // Checked again because the timeout branch above has just called stop().
            if (!running) {
                return false;
            }
            if (msg.what == MSG_CHECK_USAGE) {
                // Below Lollipop nothing is queried and the first check reports success.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                    if (OverlayPermissionUtils.isPermissionGranted(
                        AppContext.getContext())) {
                        MonitorListener l = listener;
                        if (l != null) {
                            l.success();
                        }
                        stop();
                    } else {
                        // The check is queued on the handler that delivered this one, which a
                        // stop() or a restart on another thread does not change under it.
                        msg.getTarget().sendEmptyMessageDelayed(MSG_CHECK_USAGE,
                            CHECK_INTERVAL_MS);
                    }
                } else {
                    MonitorListener l = listener;
                    if (l != null) {
                        l.success();
                    }
                    stop();
                }
            }
            return false;
        }

    }

    /**
     * Stopping an earlier run first leaves one thread and one pending check, and the first check
     * runs one interval after this call, not at once.
     */
    public void start(MonitorListener l) {
        if (running) {
            stop();
        }
        listener = l;
        startTime = System.currentTimeMillis();
        running = true;

        handlerThread = new HandlerThread("UsageSettingMonitor");
        handlerThread.start();
        handler = new Handler(handlerThread.getLooper(), new UsageCheckCallback());
        handler.sendEmptyMessageDelayed(MSG_CHECK_USAGE, CHECK_INTERVAL_MS);
    }

    public void stop() {
        running = false;
        if (handler != null) {
            handler.removeMessages(MSG_CHECK_USAGE);
            handler = null;
        }
        if (handlerThread != null) {
            // quitSafely lets messages already due run before the looper ends.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR2) {
                handlerThread.quitSafely();
            } else {
                handlerThread.quit();
            }
            handlerThread = null;
        }
        listener = null;
    }

}
