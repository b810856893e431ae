/*
 * Runs a background thread that polls the top component every 200 ms. When the foreground package
 * changes, it dispatches a switch-app bundle with the previous and current components through
 * DispatchContentProvider. Screen and package receivers are registered on creation; screen events
 * come back as start intents that pause or resume the thread, and each lifecycle change is
 * dispatched as an action as well. lastComponent is reset by the main thread on create and resume
 * and replaced by the polling thread after each switch. On destroy the thread is stopped, an alarm
 * is set for three seconds later, and an immediate restart is requested.
 */
package com.zennolix.march.lock.business.service;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Build;
import android.os.Bundle;
import android.os.IBinder;
import android.text.TextUtils;
import android.util.Log;

import androidx.annotation.Nullable;
import androidx.annotation.RequiresApi;
import androidx.core.content.ContextCompat;

import com.zennolix.libs.utils.AppContext;
import com.zennolix.libs.utils.PendingIntentUtils;
import com.zennolix.libs.utils.log.Logger;
import com.zennolix.march.lock.business.data.ActivityWhitelist;
import com.zennolix.march.lock.business.dispatch.DispatchContentProvider;
import com.zennolix.march.lock.business.dispatch.DispatchHub;
import com.zennolix.march.lock.business.dispatch.SwitchListener;
import com.zennolix.march.lock.business.receiver.PackageChangedReceiver;
import com.zennolix.march.lock.business.receiver.ScreenStatusReceiver;
import com.zennolix.march.lock.business.ui.activity.BaseLockVerifyActivity;

import java.util.concurrent.atomic.AtomicBoolean;

import compat.TopComponentHelper;

public class MonitorAppService extends Service {

    public static final String TAG = "MonitorAppService";
    private static final String THREAD_NAME = "MonitorAppThread";

    // 前台服务重绑定的key
    public static final String EXTRA_RESTART_FOREGROUND = "restart_foreground";

    // 请求码
    private static final int REQUEST_CODE_DEFAULT = 1000;
    /**
     * Request code passed to buildAlarmIntent by scheduleRestartAlarm for the restart
     * PendingIntent.
     */
    private static final int REQUEST_CODE_ALARM = 1001;
    // 切换状态
    private static final int DEFAULT_STATUS_ON = 1;

    /**
     * Delay between polls. Each iteration also spends time in getTopComponent, so the real period
     * is at least 200 ms.
     */
    private static final int POLL_INTERVAL_MS = 200; // core loop delay

    public static final String EXTRA_SWITCH_MONITOR_STATUS = "key_switch_monitor_status";
    /**
     * Values read from EXTRA_SWITCH_MONITOR_STATUS; a missing extra reads as 0, which matches
     * neither value and changes nothing.
     */
    public static final int MONITOR_STATUS_OFF = -1;
    public static final int MONITOR_STATUS_ON = DEFAULT_STATUS_ON;
    // 服务唤醒的方式
    public static final String WAKE_BY_HEART_BEAT = "waked_by_heart_beat";
    /**
     * Origin tags passed as from; only WAKE_BY_SPLASH_ACTIVITY changes the intent that
     * startMonitorService sends.
     */
    public static final String WAKE_BY_DESTROY_RESTART = "waked_by_destroy_restart_service";
    private static final String WAKE_BY_SPLASH_ACTIVITY = "waked_by_splash_activity_start_service";
    /**
     * The single polling thread of this instance, created lazily by startMonitor and never
     * replaced or cleared.
     */
    private MonitorThread monitorThread;

    private ScreenStatusReceiver screenReceiver;
    private PackageChangedReceiver packageReceiver;

    /**
     * Previous foreground component. onCreate and resumeMonitor reset it on the main thread, and
     * the polling thread replaces it after each reported switch.
     */
    public ComponentName lastComponent;
    private boolean monitorPaused = false;
    private long lastSwitchTime = 0;

    @Override
    public void onCreate() {
        super.onCreate();
        Log.i(TAG, "onCreate");
        // Resets the switch listener before any polling starts, so listener state begins fresh
        // each time the service is created.
        initDispatcher();
        // 记录上一个前台应用
        lastComponent = new ComponentName("com.superlock.applock", BaseLockVerifyActivity.class.getName());
        // Must run early in onCreate, because a service started with startForegroundService has to
        // call startForeground within the system's time limit; startKeepAlive does so only when
        // notification info exists.
        MonitorAppHiddenService.startKeepAlive(this);
        // 注册系统屏幕通知
        registerScreenReceiver();
        // Package broadcasts are registered at runtime only from Android 8.0, where implicit
        // broadcasts no longer reach manifest-declared receivers.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            // Android 8.0之后注册应用安装应用卸载的广播
            registerPackageReceiver();
        }
        // Runs last so lastComponent is already seeded with this app's verify activity. As a
        // result, the first package from another app that the thread sees is reported as a switch
        // from it.
        startMonitor();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        Log.e(TAG, "onDestroy");
        // 注销系统屏幕的广播
        unregisterScreenReceiver();
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            // 注销包名安装卸载广播
            unregisterPackageReceiver();
        }
        // Stops the polling thread and dispatches a destroy action; the loop returns at its next
        // pause check, after at most one more poll.
        destroyMonitor();
        // 启动被销毁唤醒服务
        scheduleRestartAlarm();
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        Log.i(TAG, "onStartCommand intent " + intent);
        // A null intent comes from the system recreating this START_STICKY service; startMonitor
        // creates a thread only if none exists.
        if (intent == null) {
            startMonitor();
        } else {
            // Restart-foreground requests drop the current notification and enter the foreground
            // again, then return without reading the monitor status extra.
            if (intent.getBooleanExtra(EXTRA_RESTART_FOREGROUND, false)) {
                // 取消当前的前台服务通知
                stopForeground(true);
                // 重新启动前台服务通知
                MonitorAppHiddenService.startKeepAlive(this);
                return START_STICKY;
            }

            // The status defaults to 0, which matches neither value. Plain start intents, such as
            // the alarm's or those from non-splash origins, therefore leave the thread as it is.
            int status = intent.getIntExtra(EXTRA_SWITCH_MONITOR_STATUS, 0);
            if (MONITOR_STATUS_OFF == status) {
                pauseMonitor();
            } else if (MONITOR_STATUS_ON == status) {
                resumeMonitor();
            }
        }
        return START_STICKY;
    }

    @RequiresApi(26)
    private void registerPackageReceiver() {
        // 注册应用安装和应用卸载
        IntentFilter filter = new IntentFilter(Intent.ACTION_PACKAGE_ADDED);
        filter.addAction(Intent.ACTION_PACKAGE_REMOVED);
        filter.addAction(Intent.ACTION_PACKAGE_REPLACED);
        filter.addAction(Intent.ACTION_PACKAGE_RESTARTED);
        // Package broadcasts carry a package: data URI, so without this scheme the filter would
        // match none of them.
        filter.addDataScheme("package");
        // An existing receiver instance is reused; unregisterPackageReceiver clears the field, so
        // a later registration creates a new one.
        if (packageReceiver == null) {
            packageReceiver = new PackageChangedReceiver();
        }
        registerReceiver(packageReceiver, filter);
    }

    @Nullable
    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    private void registerScreenReceiver() {
        // 注册系统屏幕变化广播
        IntentFilter filter = new IntentFilter(Intent.ACTION_SCREEN_ON);
        filter.addAction(Intent.ACTION_SCREEN_OFF);
        // 解锁屏幕
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            // ACTION_USER_PRESENT is added only from Android 8.0; below that, only screen on and
            // screen off reach this receiver.
            filter.addAction(Intent.ACTION_USER_PRESENT);
        }
        if (screenReceiver == null) {
            screenReceiver = new ScreenStatusReceiver();
        }
        registerReceiver(screenReceiver, filter);
    }

    /**
     * 停止监听app
     */
    private void destroyMonitor() {
        if (monitorThread != null) {
            // requestStop clears the running flag and wakes a paused loop, which exits at its
            // pause check.
            monitorThread.requestStop();
            // Dispatched only when a thread existed, so listeners see destroy only after a
            // matching start.
            dispatchAction("android.action.service.destroy.monitor", null);
        }
    }

    @RequiresApi(26)
    private void unregisterPackageReceiver() {
        if (null != packageReceiver) {
            unregisterReceiver(packageReceiver);
            packageReceiver = null;
        }
    }

    private void unregisterScreenReceiver() {
        // 注销广播
        if (screenReceiver != null) {
            unregisterReceiver(screenReceiver);
            screenReceiver = null;
        }
    }

    /**
     * 暂停监听APP
     */
    private void pauseMonitor() {
        if (monitorThread != null) {
            // Clearing the running flag takes effect at the loop's next check, so a poll already
            // under way may still dispatch a switch after the pause action.
            monitorThread.pause();
            dispatchAction("android.action.service.pause.monitor", null);
        }
    }

    private void resumeMonitor() {
        // The app in front when the screen went off counts as a switch again, as after onCreate.
        lastComponent = new ComponentName("com.superlock.applock", BaseLockVerifyActivity.class.getName());
        // wakeUp sets running before notifying, so the wait loop's condition fails and polling
        // resumes. A thread that has already returned from run is not restarted.
        if (monitorThread != null) {
            monitorThread.wakeUp();
            dispatchAction("android.action.service.resume.monitor", null);
        } else {
            startMonitor();
        }
    }

    /**
     * 开始监听app
     */
    private void startMonitor() {
        // At most one MonitorThread is created per service instance. Because the field is never
        // cleared, every later call here does nothing.
        if (monitorThread == null) {
            monitorThread = new MonitorThread();
            monitorThread.start();
            dispatchAction("android.action.service.start.monitor", null);
        }
    }

    private void dispatchAction(String action, Bundle bundle) {
        if (bundle == null) {
            bundle = new Bundle();
        }
        // The action overwrites any key_action already present in a passed-in bundle.
        bundle.putString("key_action", action);
        DispatchContentProvider.dispatch(getApplicationContext(), bundle);
    }

    /**
     * Polling loop with pause and stop. A pause parks the loop on monitorLock until wakeUp or
     * requestStop notifies it, and a stop request ends run at the next pause check.
     */
    private class MonitorThread extends Thread {
        /**
         * running is cleared by pause and requestStop and set by wakeUp; stopRequested is set only
         * by requestStop and is never cleared.
         */
        private AtomicBoolean running = new AtomicBoolean(false);
        private AtomicBoolean stopRequested = new AtomicBoolean(false);
        /**
         * Lock and condition object for the paused wait; wakeUp and requestStop change the flags
         * before notifying on it.
         */
        private final Object monitorLock = new Object();

        public MonitorThread() {
            setName(THREAD_NAME);
            // The thread starts in the running state, so it polls as soon as start is called.
            running.set(true);
        }

        public void wakeUp() {
            running.set(true);
            try {
                synchronized (monitorLock) {
                    monitorLock.notifyAll();
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        public void requestStop() {
            stopRequested.set(true);
            pause();
            // Clearing running alone would leave a waiting thread asleep. notifyAll lets the wait
            // loop see stopRequested, fall through to the top check and return.
            synchronized (monitorLock) {
                monitorLock.notifyAll();
            }
        }

        public void pause() {
            running.set(false);
        }

        @Override
        public void run() {
            while (true) {
                if (!running.get()) {
                    try {
                        // 如果线程暂停或停止，则本线程需要wait直到被唤醒
                        if (stopRequested.get()) {
                            // 如果是请求停止，则直接返回，什么都无需再做
                            return;
                        } else {
                            // 如果是暂停，则进行等待
                            synchronized (monitorLock) {
                                // Both flags are rechecked in a loop to tolerate spurious wakeups.
                                // After it exits, continue goes back to the top, where a stop
                                // request makes run return.
                                while (!running.get() && !stopRequested.get()) {
                                    monitorLock.wait();
                                }
                            }
                            continue;
                        }
                    } catch (InterruptedException e) {
                        e.printStackTrace();
                        return;
                    }
                }

                // 切换了APP
                ComponentName component = TopComponentHelper.getTopComponent(getApplicationContext());
                // A null result skips the check, and the thread only sleeps until the next poll.
                if (null != component) {
                    // Splash activities never update lastComponent, so a switch through a splash
                    // screen is compared with the app before it. Changes within the same package
                    // are ignored. Ad activities update lastComponent without dispatching: with
                    // last A and top B's ad activity, nothing is sent and last becomes B, so B's
                    // next activity is also not reported.
                    if (!ActivityWhitelist.splashActivities.contains(component.getClassName())
                            && !component.getPackageName().equals(lastComponent.getPackageName())) {
                        if (!ActivityWhitelist.adActivities.contains(component.getClassName())) {
                            dispatchSwitchApp(lastComponent, component);
                        }
                        lastComponent = new ComponentName(component.getPackageName(), component.getClassName());
                    }
                }

                try {
                    // An interrupt here is only printed and polling continues; an interrupt during
                    // the paused wait ends the thread instead.
                    Thread.sleep(POLL_INTERVAL_MS);
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }
            }
        }
    }

    /**
     * Called from the polling thread, so switch dispatches run off the main thread.
     */
    private void dispatchSwitchApp(ComponentName last, ComponentName current) {
        Bundle bundle = new Bundle();
        bundle.putParcelable("key_pre_component_name", last);
        bundle.putParcelable("key_current_component_name", current);
        bundle.putString("key_action", "android.action.service.switch.app");
        DispatchContentProvider.dispatch(getApplicationContext(), bundle);
    }


    private void initDispatcher() {
        SwitchListener listener = DispatchHub.getInstance().getSwitchListener();
        if (listener != null) {
            listener.onReset();
        }
    }

    /**
     * 服务销毁的时候启动定时任务，已到达结束服务之后重新启动服务的功能
     */
    private void scheduleRestartAlarm() {
        // 获取AlarmManager系统服务
        AlarmManager manager = (AlarmManager) getSystemService(Context.ALARM_SERVICE);
        if (manager != null) {
            PendingIntent pendingIntent = buildAlarmIntent(REQUEST_CODE_ALARM);
            // 设置延时3000ms
            long triggerAtTime = System.currentTimeMillis() + 3000L;
            try {
                // Uses the most precise alarm each API level offers: exact and allowed while idle
                // from 6.0, exact from 4.4, otherwise set, which the system may deliver late.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                    manager.setExactAndAllowWhileIdle(AlarmManager.RTC_WAKEUP, triggerAtTime, pendingIntent);
                } else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
                    // 表示闹钟在手机睡眠状态下可唤醒设备运行
                    manager.setExact(AlarmManager.RTC_WAKEUP, triggerAtTime, pendingIntent);
                } else {
                    manager.set(AlarmManager.RTC_WAKEUP, triggerAtTime, pendingIntent);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        // Requests an immediate restart tagged WAKE_BY_DESTROY_RESTART, whether or not the alarm
        // was set.
        startMonitorService(this, MonitorAppService.WAKE_BY_DESTROY_RESTART);
    }

    private PendingIntent buildAlarmIntent(int intentRequestCode) {
        Intent intent = new Intent(this, MonitorAppService.class);
        // The intent carries no status extra, so when it reaches a live instance, onStartCommand
        // leaves the thread as it is.
        return PendingIntentUtils.getService(this, intentRequestCode, intent, PendingIntent.FLAG_UPDATE_CURRENT);
    }

    /**
     * Forwards to startMonitorService unchanged.
     */
    public static void start(Context context, String from) {
        startMonitorService(context, from);
    }

    /**
     * 按系统版本启动监听服务
     */
    public static void startMonitorService(Context context, String from) {
        Intent intent = new Intent(context, MonitorAppService.class);

        // 从启动页唤起时恢复监听
        if (TextUtils.equals(from, WAKE_BY_SPLASH_ACTIVITY)) {
            // Only the splash origin adds the on status, so a start from there also resumes a
            // paused thread.
            intent.putExtra(EXTRA_SWITCH_MONITOR_STATUS, DEFAULT_STATUS_ON);
        }

        int sdk = Build.VERSION.SDK_INT;
        // Three API ranges: below 8.0 a plain start, 8.0 to 11 a foreground start, and from 12 a
        // foreground start that may throw when the app is in the background, with a fallback.
        if (sdk < Build.VERSION_CODES.O) {
            // Android 8 以下直接启动服务
            context.startService(intent);
            Logger.log(TAG, "Android8以下系统， 直接启动服务");
        } else if (sdk < Build.VERSION_CODES.S) {
            // Android 8.0-11，8.0以上需要使用startForegroundService
            ContextCompat.startForegroundService(context, intent);
            Logger.log("ForegroundWorker", "Android 8-12版本 startForegroundService success");
        } else {
            try {
                ContextCompat.startForegroundService(context, intent);
                Logger.log("ForegroundWorker", "Android 12以上 startForegroundService success");
            } catch (Exception e) {
                Logger.log("ForegroundWorker", "服务启动失败");
                // 前台启动失败时退回到startService
                try {
                    // The fallback uses the application context from AppContext rather than the
                    // given one. It can also fail with IllegalStateException for background
                    // starts, which is only logged and printed.
                    AppContext.getContext().startService(intent);
                } catch (IllegalStateException ex) {
                    Logger.log("ForegroundWorker", "服务启动失败2");
                    ex.printStackTrace();
                }
            }
        }
    }
}
