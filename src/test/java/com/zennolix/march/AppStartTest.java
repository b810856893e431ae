package com.zennolix.march;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import com.zennolix.march.broadcast.NotificationToolBarReceiver;
import com.zennolix.march.business.manager.AppEventManager2;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowApplication;

import java.util.Arrays;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
@Config(application = LaunchApp.Phone.class)
public class AppStartTest {

    @Test
    public void firstStartReachesTheMainScreenThroughConsentAndPatternThenTheLockGuardsIt() throws Exception {
        LaunchApp harness = new LaunchApp();
        harness.shots = false;
        LaunchApp.startServerProcess();
        boolean toolbar = false;
        for (ShadowApplication.Wrapper w : shadowOf(RuntimeEnvironment.getApplication()).getRegisteredReceivers()) {
            toolbar |= w.getBroadcastReceiver() instanceof NotificationToolBarReceiver;
        }
        assertTrue(toolbar);

        List<String> first = harness.run(LaunchApp.launcher());
        assertTrue(first.toString(), first.containsAll(Arrays.asList("SplashActivity", "LockInitActivity", "LockCreateActivity")));
        assertEquals("MainActivity", first.get(first.size() - 1));
        assertTrue(harness.dialogs.toString(), harness.dialogs.isEmpty());
        // the recommended apps on the phone were listed and protected, the other one was not
        assertTrue(AppEventManager2.getInstance().isLocked(LaunchApp.APPS[0]) && AppEventManager2.getInstance().isLocked(LaunchApp.APPS[1]));
        assertTrue(!AppEventManager2.getInstance().isLocked(LaunchApp.APPS[2]));

        List<String> second = harness.run(LaunchApp.launcher());
        // a default home app is chosen on this phone: the lock is the overlay, and the pattern opens the main screen
        assertTrue(second.toString(), second.contains("LockVerifyFloatingView"));
        assertEquals("MainActivity", second.get(second.size() - 1));
    }
}
