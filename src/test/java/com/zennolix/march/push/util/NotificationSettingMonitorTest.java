package com.zennolix.march.push.util;

import android.os.HandlerThread;
import android.provider.Settings;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.util.ReflectionHelpers;

import com.zennolix.march.interaction.activities.notification.guide.NotificationPermission;
import com.zennolix.march.push.PushTestSupport;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

/**
 * The notification-access watcher polls each second and reports success once access is on.
 */
@RunWith(RobolectricTestRunner.class)
public class NotificationSettingMonitorTest {
    private final List<String> results = new ArrayList<>();

    @Before
    public void setUp() {
        PushTestSupport.freshCleaner();
    }

    private NotificationPermission.PermissionCallback record() {
        return new NotificationPermission.PermissionCallback() {
            @Override
            public void failure() {
                results.add("failure");
            }

            @Override
            public void success() {
                results.add("success");
            }
        };
    }

    private static void pollFor(NotificationSettingMonitor monitor, long seconds) {
        HandlerThread thread = ReflectionHelpers.getField(monitor, "handlerThread");
        shadowOf(thread.getLooper()).idleFor(seconds, TimeUnit.SECONDS);
    }

    @Test
    public void successOnceAccessIsOn() throws Exception {
        NotificationSettingMonitor monitor = new NotificationSettingMonitor();
        monitor.startMonitor(record());
        pollFor(monitor, 2);
        assertEquals("[]", results.toString());
        Settings.Secure.putString(RuntimeEnvironment.getApplication().getContentResolver(),
                "enabled_notification_listeners",
                PushTestSupport.APP + "/com.zennolix.march.push.NotificationListener");
        pollFor(monitor, 2);
        assertEquals("[success]", results.toString());
    }
}
