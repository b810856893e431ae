/*
 * Polls once a second on its own background thread until the app can post notifications, then
 * reports success to the listener and stops; if 60 seconds pass first, it reports failure and
 * stops. start() builds the thread and handler and queues the first check, each check queues the
 * next, and stop() tears everything down. start, stop and the callback all lock the monitor
 * object, so a start or stop from another thread cannot interleave with a running check.
 */
package com.zennolix.march.business.helper;

import android.os.Build;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.Message;

import com.zennolix.libs.utils.AppContext;
import com.zennolix.march.push.util.NotificationHelper;

import callback.MonitorListener;

public class NotificationPostMonitor {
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
    public synchronized void start(MonitorListener listener) {
        if (running) {
            // Stopping first quits the earlier thread before its fields are replaced.
            stop();
        }
        this.listener = listener;
        startTime = System.currentTimeMillis();
        running = true;
        thread = new HandlerThread("NotificationPostMonitor");
        thread.start();
        handler = new Handler(thread.getLooper(), new NotificationPostCallback());
        handler.sendEmptyMessageDelayed(MSG_CHECK, CHECK_INTERVAL_MS);
    }

    /**
     * 停止监听
     */
    public synchronized void stop() {
        running = false;
        if (handler != null) {
            handler.removeMessages(MSG_CHECK);
            handler = null;
        }
        if (thread != null) {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR2) {
                // quitSafely, from API 18, still delivers messages already due; quit on older
                // versions drops them.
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
    private class NotificationPostCallback implements Handler.Callback {
        @Override
        public boolean handleMessage(Message msg) {
            synchronized (NotificationPostMonitor.this) {
                // A check queued by the handler of an earlier start() no longer matches the
                // current handler and is ignored, so a restart never leaves two polling loops
                // running.
                if (!running || msg.getTarget() != handler) {
                    return false;
                }

                // 超时。说明检测失败，回调并停止
                if (startTime + TIMEOUT_MS < System.currentTimeMillis()) {
                    // Listener calls run on the monitor thread while the monitor's lock is held.
                    if (listener != null) {
                        listener.failure();
                    }
                    stop();
                }

                // stop() above cleared running, so a timed-out check ends here without polling.
                if (!running) {
                    return false;
                }

                if (msg.what == MSG_CHECK) {
                    boolean hasEnable = NotificationHelper.canPostNotification(AppContext.get());
                    if (hasEnable) {
                        if (listener != null) {
                            listener.success();
                        }
                        stop();
                    } else {
                        // Rescheduling goes through the current handler field, which the identity
                        // check above has matched to this message.
                        if (handler != null) {
                            handler.sendEmptyMessageDelayed(MSG_CHECK, CHECK_INTERVAL_MS);
                        }
                    }
                }
                return false;
            }
        }
    }
}
