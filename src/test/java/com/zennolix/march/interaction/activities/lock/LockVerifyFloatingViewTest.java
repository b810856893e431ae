package com.zennolix.march.interaction.activities.lock;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.WindowManager;

import com.zennolix.libs.data.LocalSettings;
import com.zennolix.march.LaunchApp;
import com.zennolix.march.business.manager.AppEventManager2;
import com.zennolix.march.business.model.AppLockAppInfo;
import com.zennolix.march.common.MonitorAppReceiver;
import com.zennolix.march.interaction.activities.GoodStarActivity;
import com.zennolix.march.interaction.activities.RetrievePwdActivity;
import com.zennolix.march.lock.LockTestSupport;
import com.zennolix.march.lock.R;
import com.zennolix.march.lock.business.AppLockManager;
import com.zennolix.march.lock.business.data.AppLockDataManager;
import com.zennolix.march.lock.business.ui.activity.FingerprintActivity;
import com.zennolix.march.lock.business.ui.view.floating.PopupMenuView;
import com.zennolix.march.lock.business.ui.view.numpad.LockNumberView;
import com.zennolix.march.lock.business.ui.view.pattern.LockPatternView;
import com.zennolix.march.utils.FiveStarRules;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowFingerprintManager;
import org.robolectric.shadows.ShadowSettings;
import org.robolectric.shadows.ShadowWindowManagerImpl;

import java.time.Duration;
import java.util.List;

import model.PendingLockInfo;

@RunWith(RobolectricTestRunner.class)
public class LockVerifyFloatingViewTest {

    private Application app;

    @Before
    public void setUp() {
        app = RuntimeEnvironment.getApplication();
        LockTestSupport.initLockModule();
        AppLockDataManager.getInstance().setPatternPwd("0125");
        AppLockDataManager.getInstance().setLockType(1);
    }

    private List<View> windows() {
        WindowManager wm = (WindowManager) app.getSystemService(Context.WINDOW_SERVICE);
        return ((ShadowWindowManagerImpl) org.robolectric.shadow.api.Shadow.extract(wm)).getViews();
    }

    private LockVerifyFloatingView showOverlay() {
        PendingLockInfo info = PendingLockInfo.create("com.example.bank");
        info.setType(2);
        AppLockManager.getInstance().lock(app, info);
        // The window attaches the overlay on the next frame.
        shadowOf(Looper.getMainLooper()).idle();
        for (View v : windows()) {
            if (v instanceof LockVerifyFloatingView) {
                return (LockVerifyFloatingView) v;
            }
        }
        throw new AssertionError("no overlay");
    }

    @Test
    public void rightPatternClosesTheOverlay() {
        LockVerifyFloatingView overlay = showOverlay();
        LockPatternView pad = LaunchApp.find(overlay, LockPatternView.class);
        LockTestSupport.drawPattern(pad, 0, 1, 2, 4);
        assertEquals(LockPatternView.DisplayMode.Wrong, pad.getDisplayMode());
        assertTrue(windows().contains(overlay));
        LockTestSupport.drawPattern(pad, 0, 1, 2, 5);
        assertTrue(!windows().contains(overlay));
    }

    @Test
    public void withADefaultHomeAppALockedAppOpensThePinPadOverlay() {
        LaunchApp.install(app, "com.example.launcher", "Launcher", Intent.CATEGORY_HOME, 0);
        ShadowSettings.setCanDrawOverlays(true);
        AppLockDataManager.getInstance().setNumberPwd("1234");
        AppLockDataManager.getInstance().setLockType(2);
        AppLockAppInfo bank = new AppLockAppInfo();
        bank.packageName = "com.example.bank";
        AppEventManager2.getInstance().lockApp(bank);
        com.zennolix.march.business.manager.AppLockManager locks = com.zennolix.march.business.manager.AppLockManager.getInstance();
        locks.clearCache();
        ComponentName home = new ComponentName("com.example.launcher", "com.example.launcher.Main");
        locks.onActivityChanged(home, new ComponentName(app.getPackageName(), "Main")); // a lock shown earlier is done

        new MonitorAppReceiver().onSwitchApp(home, new ComponentName("com.example.bank", "com.example.bank.Main"));
        shadowOf(Looper.getMainLooper()).idle();
        LockVerifyFloatingView overlay = find(windows(), LockVerifyFloatingView.class);
        LockNumberView pad = LaunchApp.find(overlay, LockNumberView.class);
        LockTestSupport.typePin(pad, "1234");
        assertTrue(!windows().contains(overlay));
    }

    @Test
    public void failedTriesUpToTheLimitOpenTheMenu() {
        LockVerifyFloatingView overlay = showOverlay();
        LockPatternView pad = LaunchApp.find(overlay, LockPatternView.class);
        int limit = AppLockManager.getInstance().getLockConfig().maxVerifyAttempts;
        for (int i = 0; i < limit; i++) {
            assertTrue(find(windows(), PopupMenuView.class) == null);
            LockTestSupport.drawPattern(pad, 8, 7, 6, 3);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        }
        PopupMenuView menu = find(windows(), PopupMenuView.class);
        assertTrue(menu != null);
        // The menu's second entry opens password recovery and closes the overlay.
        shadowOf(app).clearNextStartedActivities();
        menu.findViewById(R.id.p3).performClick();
        assertEquals(RetrievePwdActivity.class.getName(), shadowOf(app).getNextStartedActivity().getComponent().getClassName());
        assertTrue(!windows().contains(overlay) && find(windows(), PopupMenuView.class) == null);
    }

    private static <T extends View> T find(List<View> views, Class<T> type) {
        for (View v : views) {
            if (type.isInstance(v)) {
                return type.cast(v);
            }
        }
        return null;
    }

    @Test
    public void fingerprintScreenUnlocksTheOverlay() {
        ShadowFingerprintManager fingerprints = LockTestSupport.fingerprintSensor();
        AppLockDataManager.getInstance().setFingerprintOpen(true);
        AppLockDataManager.getInstance().setFingerprintOtherApp(true);
        LockVerifyFloatingView overlay = showOverlay();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
        assertEquals(FingerprintActivity.class.getName(),
                shadowOf(app).getNextStartedActivity().getComponent().getClassName());
        FingerprintActivity screen = Robolectric.buildActivity(FingerprintActivity.class).setup().get();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
        fingerprints.authenticationSucceeds();
        assertTrue(screen.isFinishing());
        assertTrue(!windows().contains(overlay));
    }

    @Test
    public void unlockWhenTheRatingIsDueOpensTheRatingPrompt() {
        LocalSettings.setCurrentDayUnlockSucCount(FiveStarRules.DEFAULT_UNLOCK_COUNT);
        LockVerifyFloatingView overlay = showOverlay();
        shadowOf(app).clearNextStartedActivities();
        LockTestSupport.drawPattern(LaunchApp.find(overlay, LockPatternView.class), 0, 1, 2, 5);
        assertEquals(GoodStarActivity.class.getName(), shadowOf(app).getNextStartedActivity().getComponent().getClassName());
    }
}
