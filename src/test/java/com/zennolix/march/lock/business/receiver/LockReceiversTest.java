package com.zennolix.march.lock.business.receiver;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.ComponentName;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Looper;

import com.zennolix.march.lock.RecordingMonitorListener;
import com.zennolix.march.lock.business.dispatch.DispatchContentProvider;
import com.zennolix.march.lock.business.dispatch.DispatchManager;
import com.zennolix.march.lock.business.service.MonitorAppService;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.Arrays;

@RunWith(RobolectricTestRunner.class)
public class LockReceiversTest {

    private Application app;
    private RecordingMonitorListener listener;

    @Before
    public void setUp() {
        app = RuntimeEnvironment.getApplication();
        listener = new RecordingMonitorListener();
        DispatchManager.getInstance().addListener(listener);
    }

    private void dispatch(String action, Bundle extras) {
        extras.putString("key_action", "android.action.service." + action);
        DispatchContentProvider.dispatch(app, extras);
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void eachDispatchedActionReachesItsListenerMethod() {
        Bundle switchApp = new Bundle();
        switchApp.putParcelable("key_pre_component_name", new ComponentName("a.pre", "a.pre.A"));
        switchApp.putParcelable("key_current_component_name", new ComponentName("b.top", "b.top.B"));
        dispatch("switch.app", switchApp);
        Bundle pkg = new Bundle();
        pkg.putString("key_package_action", Intent.ACTION_PACKAGE_ADDED);
        pkg.putString("key_package_name", "c.added");
        dispatch("package.changed", pkg);
        Bundle screen = new Bundle();
        screen.putString("key_screen_status", Intent.ACTION_SCREEN_ON);
        dispatch("screen.changed", screen);
        for (String a : new String[]{"start", "pause", "resume", "destroy"}) {
            dispatch(a + ".monitor", new Bundle());
        }
        assertEquals(Arrays.asList("switch:a.pre>b.top", "package:" + Intent.ACTION_PACKAGE_ADDED + ":c.added",
                "screen:" + Intent.ACTION_SCREEN_ON, "start", "pause", "resume", "destroy"), listener.events);
    }

    @Test
    public void screenAndPackageReceiversDispatchAndSteerTheService() {
        while (shadowOf(app).getNextStartedService() != null) {
            // the start-up's own service start
        }
        new ScreenStatusReceiver().onReceive(app, new Intent(Intent.ACTION_SCREEN_OFF));
        shadowOf(Looper.getMainLooper()).idle();
        Intent service = shadowOf(app).getNextStartedService();
        assertEquals(MonitorAppService.MONITOR_STATUS_OFF, service.getIntExtra(MonitorAppService.EXTRA_SWITCH_MONITOR_STATUS, 0));
        Intent added = new Intent(Intent.ACTION_PACKAGE_ADDED, Uri.parse("package:c.added"));
        new PackageChangedReceiver().onReceive(app, added);
        new PackageChangedReceiver().onReceive(app, new Intent(added).putExtra(Intent.EXTRA_REPLACING, true));
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(Arrays.asList("screen:" + Intent.ACTION_SCREEN_OFF, "package:" + Intent.ACTION_PACKAGE_ADDED + ":c.added"),
                listener.events);
    }

    @Test
    public void bootAndRestartBroadcastsStartTheMonitor() {
        app.sendBroadcast(new Intent(Intent.ACTION_BOOT_COMPLETED).setPackage(app.getPackageName()));
        shadowOf(Looper.getMainLooper()).idle();
        Intent started = shadowOf(app).getNextStartedService();
        assertTrue(started != null && MonitorAppService.class.getName().equals(started.getComponent().getClassName()));
        new RestartServiceReceiver().onReceive(app, new Intent(RestartServiceReceiver.ACTION_RESTART_SERVICE));
        assertEquals(MonitorAppService.class.getName(), shadowOf(app).getNextStartedService().getComponent().getClassName());
    }
}
