/*
 * Polls once a second on a dedicated background thread until usage access is reported granted,
 * then calls the listener's success and stops; if 60 seconds pass first, it calls failure and
 * stops. start() creates the thread and handler and queues the first check one interval later,
 * each check queues the next, and stop() removes pending checks, quits the thread and clears the
 * listener. Below API 21 the first check succeeds without asking.
 */
package com.zennolix.march.business.helper;

import android.os.Build;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.Message;

import com.zennolix.libs.utils.AppContext;

import callback.MonitorListener;
import launcher.HomeLauncher;

public class UsageSettingMonitor {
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
            // polling loop runs.
            stop();
        }
        this.listener = listener;
        startTime = System.currentTimeMillis();
        running = true;
        thread = new HandlerThread("UsageSettingMonitor");
        thread.start();
        handler = new Handler(thread.getLooper(), new UsageMonitorCallback());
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
     * 使用情况访问权限监听回调
     */
    private class UsageMonitorCallback implements Handler.Callback {
        @Override
        public boolean handleMessage(Message msg) {
            // A check still queued after stop() ends here.
            if (!running) {
                return false;
            }

            // 超时。说明检测失败，回调并停止
            if (startTime + TIMEOUT_MS < System.currentTimeMillis()) {
                // Copied into a local so the null check and the call use one read of the field.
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
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                    // The query uses the application context, not a caller's context.
                    boolean hasUsageStatAccess = HomeLauncher.hasUsageAccess(AppContext.get());
                    if (hasUsageStatAccess) {
                        MonitorListener currentListener = listener;
                        if (currentListener != null) {
                            currentListener.success();
                        }
                        stop();
                    } else {
                        // Reposting through the message's own handler continues the loop until
                        // success, timeout or stop().
                        msg.getTarget().sendEmptyMessageDelayed(MSG_CHECK, CHECK_INTERVAL_MS);
                    }
                } else {
                    // Below API 21 the check reports success at once, with no query.
                    MonitorListener currentListener = listener;
                    if (currentListener != null) {
                        currentListener.success();
                    }
                    stop();
                }
            }
            return false;
        }
    }
}
