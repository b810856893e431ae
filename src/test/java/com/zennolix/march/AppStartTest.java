package com.zennolix.march;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import com.zennolix.march.broadcast.NotificationToolBarReceiver;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowApplication;

import java.util.Arrays;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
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

        List<String> second = harness.run(LaunchApp.launcher());
        assertEquals("LockVerifyActivity", second.get(second.size() - 1));
    }
}
