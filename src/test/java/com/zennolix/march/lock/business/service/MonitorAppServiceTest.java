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

import com.zennolix.march.lock.LockTestSupport;
import com.zennolix.march.lock.RecordingMonitorListener;
import com.zennolix.march.lock.business.dispatch.DispatchHub;
import com.zennolix.march.lock.business.dispatch.DispatchManager;
import com.zennolix.march.push.util.ForegroundNotifier;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowUsageStatsManager;

@RunWith(RobolectricTestRunner.class)
public class MonitorAppServiceTest {

    @Test
    public void pollsTheTopAppDispatchesSwitchesPausesAndRestarts() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        LockTestSupport.initLockModule();
        // The service's process is given the keep-alive notification, as LockApplication does there.
        DispatchHub.getInstance().addNotifier(ForegroundNotifier.getInstance());
        RecordingMonitorListener listener = new RecordingMonitorListener();
        DispatchManager.getInstance().addListener(listener);
        UsageStatsManager usage = (UsageStatsManager) app.getSystemService(Context.USAGE_STATS_SERVICE);
        shadowOf(usage).addEvent(ShadowUsageStatsManager.EventBuilder.buildEvent().setPackage("com.example.chat")
                .setClass("com.example.chat.Main").setTimeStamp(System.currentTimeMillis())
                .setEventType(UsageEvents.Event.MOVE_TO_FOREGROUND).build());

        ServiceController<MonitorAppService> service = Robolectric.buildService(MonitorAppService.class).create();
        for (int i = 0; i < 30 && !listener.events.contains("switch:com.superlock.applock>com.example.chat"); i++) {
            Thread.sleep(100);
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertTrue(listener.events.toString(), listener.events.contains("start"));
        assertTrue(listener.events.toString(), listener.events.contains("switch:com.superlock.applock>com.example.chat"));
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
}
