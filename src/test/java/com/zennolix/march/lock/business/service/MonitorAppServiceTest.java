package com.zennolix.march.lock.business.service;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlarmManager;
import android.app.Application;
import android.app.usage.UsageEvents;
import android.app.usage.UsageStatsManager;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;

import com.zennolix.libs.data.LocalSettings;
import com.zennolix.march.business.manager.AppEventManager2;
import com.zennolix.march.business.manager.AppLockManager;
import com.zennolix.march.business.model.AppLockAppInfo;
import com.zennolix.march.interaction.activities.lock.LockVerifyActivity;
import com.zennolix.march.lock.LockTestSupport;
import com.zennolix.march.lock.RecordingMonitorListener;
import com.zennolix.march.lock.business.dispatch.DispatchHub;
import com.zennolix.march.lock.business.data.AppLockDataManager;
import com.zennolix.march.lock.business.dispatch.DispatchManager;
import com.zennolix.march.lock.business.receiver.ScreenStatusReceiver;
import com.zennolix.march.push.util.ForegroundNotifier;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowSettings;
import org.robolectric.shadows.ShadowUsageStatsManager;

import java.util.Set;
import java.util.function.BooleanSupplier;

@RunWith(RobolectricTestRunner.class)
public class MonitorAppServiceTest {

    private final Application app = RuntimeEnvironment.getApplication();
    private final RecordingMonitorListener listener = new RecordingMonitorListener();

    /** The monitor started, with the app given in front, until it dispatched the switch to it. */
    private ServiceController<MonitorAppService> monitorWithInFront(String pkg) throws InterruptedException {
        LockTestSupport.initLockModule();
        // The service's process is given the keep-alive notification, as LockApplication does there.
        DispatchHub.getInstance().addNotifier(ForegroundNotifier.getInstance());
        DispatchManager.getInstance().addListener(listener);
        UsageStatsManager usage = (UsageStatsManager) app.getSystemService(Context.USAGE_STATS_SERVICE);
        shadowOf(usage).addEvent(ShadowUsageStatsManager.EventBuilder.buildEvent().setPackage(pkg)
                .setClass(pkg + ".Main").setTimeStamp(System.currentTimeMillis())
                .setEventType(UsageEvents.Event.MOVE_TO_FOREGROUND).build());

        ServiceController<MonitorAppService> service = Robolectric.buildService(MonitorAppService.class).create();
        await(() -> listener.events.contains("switch:com.superlock.applock>" + pkg));
        return service;
    }

    private static void await(BooleanSupplier done) throws InterruptedException {
        for (int i = 0; i < 30 && !done.getAsBoolean(); i++) {
            Thread.sleep(100);
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertTrue(done.getAsBoolean());
    }

    @Test
    public void pollsTheTopAppDispatchesSwitchesPausesAndRestarts() throws Exception {
        ServiceController<MonitorAppService> service = monitorWithInFront("com.example.chat");
        assertTrue(listener.events.toString(), listener.events.contains("start"));
        assertNotNull(shadowOf(service.get()).getLastForegroundNotification());

        service.withIntent(new Intent().putExtra(MonitorAppService.EXTRA_SWITCH_MONITOR_STATUS, MonitorAppService.MONITOR_STATUS_OFF)).startCommand(0, 1);
        service.withIntent(new Intent().putExtra(MonitorAppService.EXTRA_SWITCH_MONITOR_STATUS, MonitorAppService.MONITOR_STATUS_ON)).startCommand(0, 2);
        service.destroy();
        shadowOf(Looper.getMainLooper()).idle();
        int pause = listener.events.indexOf("pause");
        assertTrue(listener.events.toString(), pause >= 0 && listener.events.indexOf("resume") > pause);
        assertTrue(listener.events.contains("destroy"));
        AlarmManager alarms = (AlarmManager) app.getSystemService(Context.ALARM_SERVICE);
        assertNotNull(shadowOf(alarms).getNextScheduledAlarm());
        assertEquals(MonitorAppService.class.getName(), shadowOf(app).getNextStartedService().getComponent().getClassName());
    }

    @Test
    public void screenOffThenOnLocksTheLockedAppLeftInFront() throws Exception {
        ServiceController<MonitorAppService> service = monitorWithInFront("com.example.bank");
        // the bank, locked, was unlocked and stays in front; the lock mode locks again after the screen goes off
        AppLockDataManager.getInstance().setPatternPwd("0125");
        ShadowSettings.setCanDrawOverlays(true);
        LocalSettings.setLockTimeType(1);
        AppLockAppInfo bank = new AppLockAppInfo();
        bank.packageName = "com.example.bank";
        AppEventManager2.getInstance().lockApp(bank);
        AppLockManager.getInstance().markUnlocked("com.example.bank");
        while (shadowOf(app).getNextStartedService() != null) {
            // the start-up's own service start
        }

        shadowOf(app).clearNextStartedActivities();
        for (String screen : new String[]{Intent.ACTION_SCREEN_OFF, Intent.ACTION_SCREEN_ON}) {
            new ScreenStatusReceiver().onReceive(app, new Intent(screen));
            service.withIntent(shadowOf(app).getNextStartedService()).startCommand(0, 1);
        }
        await(() -> {
            Intent started = shadowOf(app).peekNextStartedActivity();
            return started != null && LockVerifyActivity.class.getName().equals(started.getComponent().getClassName())
                    && "com.example.bank".equals(started.getStringExtra("key_app_pkg_name"));
        });
        service.destroy();
    }

    @Test
    public void destroyAfterScreenOffEndsThePausedMonitorThread() throws Exception {
        Set<Thread> earlier = Thread.getAllStackTraces().keySet();
        ServiceController<MonitorAppService> service = monitorWithInFront("com.example.chat");
        Thread monitor = Thread.getAllStackTraces().keySet().stream()
                .filter(t -> "MonitorAppThread".equals(t.getName()) && !earlier.contains(t)).findFirst().get();

        service.withIntent(new Intent().putExtra(MonitorAppService.EXTRA_SWITCH_MONITOR_STATUS, MonitorAppService.MONITOR_STATUS_OFF)).startCommand(0, 1);
        await(() -> monitor.getState() == Thread.State.WAITING); // paused, waiting to be woken
        service.destroy();
        await(() -> !monitor.isAlive());
    }
}
