/*
 * Polls once a second on a dedicated background thread until notification permission is reported
 * granted, then calls the listener's success and shuts itself down; if 60 seconds pass first, it
 * calls failure instead. start() creates the thread and handler and queues the first check, each
 * check queues the next, and stop() removes pending checks, quits the thread and drops the
 * listener. The running flag makes a check that is already queued after stop() return without
 * doing anything.
 */
package com.zennolix.march.business.helper;

import android.os.Build;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.Message;

import com.zennolix.march.push.util.NotificationHelper;

import callback.MonitorListener;

public class NotificationPermissionMonitor {
    private static final int CHECK_INTERVAL_MS = 1000;
    private static final int MSG_CHECK = 1;
    MonitorListener listener;
    private boolean running;
    private HandlerThread thread;
    private Handler handler;
    private long startTime = 0;

    /**
     * 最大有效时长，超过该时长则认为失败(单位：毫秒)
     */
    private static final int TIMEOUT_MS = 60*1000;

    /**
     * 开始监听，如果已经在监听中，会先停止再开始
     */
    public void start(MonitorListener listener) {
        if (running) {
            // Stopping first quits the earlier thread before its fields are replaced, so only one
            // polling loop stays alive.
            stop();
        }
        this.listener = listener;
        startTime = System.currentTimeMillis();
        running = true;
        // A new thread for every start; stop() quits it and drops the reference, so it is never
        // reused.
        thread = new HandlerThread("NotificationPermissionMonitor");
        thread.start();
        handler = new Handler(thread.getLooper(), new NotificationPermissionCallback());
        // The first check runs one interval after start, not immediately.
        handler.sendEmptyMessageDelayed(MSG_CHECK, CHECK_INTERVAL_MS);
    }

    /**
     * 停止监听
     */
    public void stop() {
        running = false;
        if (handler != null) {
            handler.removeMessages(MSG_CHECK);
            handler = null;
        }
        if (thread != null) {
            // quitSafely, available from API 18, still delivers messages that are already due;
            // older versions can only quit, which drops everything pending.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR2) {
                thread.quitSafely();
            }else{
                thread.quit();
            }
            thread = null;
        }
        listener = null;
    }

    /**
     * 通知权限监听回调
     */
    private class NotificationPermissionCallback implements Handler.Callback {
        @Override
        public boolean handleMessage(Message msg) {
            if (!running) {
                return false;
            }

            // 超时。说明检测失败，回调并停止
            if (startTime + TIMEOUT_MS < System.currentTimeMillis()) {
                // Copied into a local so the null check and the call use the same read of the
                // field.
                MonitorListener currentListener = listener;
                if (currentListener != null) {
                    currentListener.failure();
                }
                stop();
            }

            // stop() above cleared running, so a timed-out check ends here instead of also
            // polling.
            if (!running) {
                return false;
            }

            if (msg.what == MSG_CHECK) {
                boolean hasEnable = NotificationHelper.hasNotificationPermission();
                if (hasEnable) {
                    MonitorListener currentListener = listener;
                    if (currentListener != null) {
                        currentListener.success();
                    }
                    stop();
                } else {
                    // Reposting through the message's own handler keeps the loop going until
                    // success, timeout or stop().
                    msg.getTarget().sendEmptyMessageDelayed(MSG_CHECK, CHECK_INTERVAL_MS);
                }
            }
            return false;
        }
    }
}
