package com.zennolix.march.interaction.activities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.ComponentName;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Looper;
import android.widget.TextView;

import com.zennolix.libs.data.LocalSettings;
import com.zennolix.march.R;
import com.zennolix.march.business.manager.RecommendAppManager;
import com.zennolix.march.common.MonitorAppReceiver;
import com.zennolix.march.interaction.activities.lock.LockCreateActivity;
import com.zennolix.march.lock.LockTestSupport;
import com.zennolix.march.lock.business.data.AppLockDataManager;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowPackageManager;

import java.util.List;

/** First run's recommended apps, and the "lock this new app?" prompt on install. */
@RunWith(RobolectricTestRunner.class)
public class FirstRunAndNewAppTest {

    private Application app;

    @Before
    public void setUp() {
        app = RuntimeEnvironment.getApplication();
        LockTestSupport.initLockModule();
    }

    private Intent nextStarted(Class<?> cls) {
        Intent next;
        while ((next = shadowOf(app).getNextStartedActivity()) != null) {
            if (next.getComponent() != null && cls.getName().equals(next.getComponent().getClassName())) {
                return next;
            }
        }
        return null;
    }

    private void installLauncherApp(String pkg) {
        ShadowPackageManager spm = shadowOf(app.getPackageManager());
        ComponentName main = new ComponentName(pkg, pkg + ".Main");
        spm.addActivityIfNotPresent(main);
        IntentFilter filter = new IntentFilter(Intent.ACTION_MAIN);
        filter.addCategory(Intent.CATEGORY_LAUNCHER);
        spm.addIntentFilterForActivity(main, filter);
    }

    @Test
    public void protectFinishesSetupAndOpensCreatePattern() {
        LockInitActivity screen = Robolectric.buildActivity(LockInitActivity.class).setup().get();
        assertFalse(((TextView) screen.findViewById(R.id.uf)).getText().toString().isEmpty());

        screen.findViewById(R.id.S2).performClick();

        assertTrue(LocalSettings.isInitAppLockFinish());
        Intent create = nextStarted(LockCreateActivity.class);
        assertEquals(1, create.getIntExtra("key_operation_type", -1));
        assertTrue(screen.isFinishing());
    }

    @Test
    public void dismissedAppsLeaveTheListButNotTheDefaults() {
        RecommendAppManager manager = RecommendAppManager.getInstance();
        List<String> before = manager.loadAppList();
        String first = before.get(0);
        manager.addDismissedApp(first);
        assertFalse(manager.loadAppList().contains(first));
        manager.addDismissedApp(before.get(1));
        // the first dismissal still holds on the next read: the built-in list was not shortened
        List<String> after = manager.loadAppList();
        assertEquals(before.size() - 2, after.size());
        assertFalse(after.contains(before.get(1)));
    }

    @Test
    public void newAppPromptFollowsTheRemindSetting() {
        installLauncherApp("com.example.chat");
        MonitorAppReceiver receiver = new MonitorAppReceiver();

        AppLockDataManager.getInstance().setRemindNewApp(false);
        receiver.onPackageChanged(Intent.ACTION_PACKAGE_ADDED, "com.example.chat");
        assertNull(nextStarted(LockAppTipsActivity.class));

        AppLockDataManager.getInstance().setRemindNewApp(true);
        receiver.onPackageChanged(Intent.ACTION_PACKAGE_ADDED, "com.example.chat");
        Intent prompt = nextStarted(LockAppTipsActivity.class);
        assertEquals("com.example.chat", prompt.getPackage());

        LockAppTipsActivity screen = Robolectric.buildActivity(LockAppTipsActivity.class, prompt).setup().get();
        assertTrue(ShadowDialog.getLatestDialog().isShowing());
        ShadowDialog.getLatestDialog().findViewById(R.id.Z2).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(screen.isFinishing());
    }
}
