package com.zennolix.march.business.manager;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlarmManager;
import android.app.Application;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.provider.Settings;

import com.zennolix.libs.data.LocalSettings;
import com.zennolix.march.business.model.AppLockAppInfo;
import com.zennolix.march.common.MonitorAppReceiver;
import com.zennolix.march.interaction.activities.lock.LockVerifyActivity;
import com.zennolix.march.lock.LockTestSupport;
import com.zennolix.march.lock.business.data.AppLockDataManager;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowSettings;

@RunWith(RobolectricTestRunner.class)
public class AppLockManagerTest {

    private static final String BANK = "com.example.bank";
    private final ComponentName launcher = new ComponentName("com.example.launcher", "com.example.launcher.Home");
    private final ComponentName other = new ComponentName("com.example.news", "com.example.news.Main");
    private final ComponentName bank = new ComponentName(BANK, BANK + ".Main");
    private final ComponentName own = new ComponentName("com.superlock.applock", "com.zennolix.march.interaction.activities.MainActivity");
    private Application app;
    private AppLockManager manager;

    @Before
    public void setUp() {
        app = RuntimeEnvironment.getApplication();
        LockTestSupport.initLockModule();
        AppLockDataManager.getInstance().setPatternPwd("0125");
        ShadowSettings.setCanDrawOverlays(true);
        AppLockAppInfo info = new AppLockAppInfo();
        info.packageName = BANK;
        AppEventManager2.getInstance().lockApp(info);
        manager = AppLockManager.getInstance();
        manager.clearCache();
        // Coming into this app resets the one-event absorption left by an earlier lock.
        manager.onActivityChanged(launcher, own);
    }

    /**
     * The bank was locked by this switch (a verify activity for it started).
     */
    private boolean lockedOn(ComponentName pre) {
        shadowOf(app).clearNextStartedActivities();
        manager.onActivityChanged(pre, bank);
        shadowOf(Looper.getMainLooper()).idle();
        Intent started = shadowOf(app).getNextStartedActivity();
        boolean locked = started != null && LockVerifyActivity.class.getName().equals(started.getComponent().getClassName())
                && BANK.equals(started.getStringExtra("key_app_pkg_name"));
        // Let the next switch be judged on its own.
        manager.onActivityChanged(bank, own);
        return locked;
    }

    @Test
    public void lockedAppFromTheMonitorShowsTheLockUnlessJustUnlocked() {
        LocalSettings.setLockTimeType(1);
        shadowOf(app).clearNextStartedActivities();
        new MonitorAppReceiver().onSwitchApp(launcher, bank);
        Intent started = shadowOf(app).getNextStartedActivity();
        assertEquals(LockVerifyActivity.class.getName(), started.getComponent().getClassName());
        manager.onActivityChanged(bank, own);
        manager.markUnlocked(BANK);
        assertEquals(false, lockedOn(launcher));
    }

    @Test
    public void screenOffModeClearsTheCacheAtScreenOff() {
        LocalSettings.setLockTimeType(1);
        manager.markUnlocked(BANK);
        assertEquals(false, lockedOn(launcher));
        manager.onScreenChanged(Intent.ACTION_SCREEN_OFF);
        assertEquals(true, lockedOn(launcher));
    }

    @Test
    public void threeMinutesModeClearsOnlyAfterThreeMinutesOff() {
        LocalSettings.setLockTimeType(2);
        AlarmManager alarms = (AlarmManager) app.getSystemService(Context.ALARM_SERVICE);
        manager.markUnlocked(BANK);
        manager.onScreenChanged(Intent.ACTION_SCREEN_OFF);
        assertNotNull(shadowOf(alarms).getNextScheduledAlarm());
        manager.onScreenChanged(Intent.ACTION_USER_PRESENT);
        assertNull(shadowOf(alarms).getNextScheduledAlarm());
        assertEquals(false, lockedOn(launcher));
        manager.onScreenChanged(Intent.ACTION_SCREEN_OFF);
        LocalSettings.setScreenOffTime(System.currentTimeMillis() - 4 * 60 * 1000L);
        manager.onScreenChanged(Intent.ACTION_USER_PRESENT);
        assertEquals(true, lockedOn(launcher));
    }

    @Test
    public void leaveAppModeLocksAgainWhenComingFromAnotherApp() {
        LocalSettings.setLockTimeType(3);
        manager.markUnlocked(BANK);
        assertEquals(false, lockedOn(own));
        manager.markUnlocked(BANK);
        assertEquals(true, lockedOn(other));
    }
}
