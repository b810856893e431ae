package com.zennolix.march.interaction.activities.lock;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.widget.PopupWindow;

import com.zennolix.march.business.manager.AppEventManager2;
import com.zennolix.march.business.manager.AppLockManager;
import com.zennolix.march.business.model.AppLockAppInfo;
import com.zennolix.march.interaction.activities.PasswordSettingActivity;
import com.zennolix.march.lock.LockTestSupport;
import com.zennolix.march.lock.R;
import com.zennolix.march.lock.business.data.AppLockDataManager;
import com.zennolix.march.lock.business.ui.fragment.LockNumberFragment;
import com.zennolix.march.lock.business.ui.fragment.LockPatternFragment;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowFingerprintManager;

import java.time.Duration;

@RunWith(RobolectricTestRunner.class)
public class LockVerifyActivityTest {

    private static final String BANK = "com.example.bank";

    @Before
    public void setUp() {
        LockTestSupport.initLockModule();
        AppLockDataManager.getInstance().setNumberPwd("1234");
        AppLockDataManager.getInstance().setPatternPwd("0125");
        AppLockManager.getInstance().clearCache();
        AppLockAppInfo info = new AppLockAppInfo();
        info.packageName = BANK;
        AppEventManager2.getInstance().lockApp(info);
        AppLockManager.getInstance().onActivityChanged(new ComponentName("com.example.launcher", "L"),
                new ComponentName("com.superlock.applock", "com.zennolix.march.interaction.activities.MainActivity"));
    }

    private LockVerifyActivity open(int pwdType, String pkg, Intent next) {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), LockVerifyActivity.class);
        intent.putExtra("key_lock_pwd_type", pwdType);
        intent.putExtra("key_app_pkg_name", pkg);
        intent.putExtra("key_next_page_intent", next);
        LockVerifyActivity activity = Robolectric.buildActivity(LockVerifyActivity.class, intent).setup().get();
        activity.getFragmentManager().executePendingTransactions();
        return activity;
    }

    @Test
    public void wrongPinIsRejectedAndTheRightOneUnlocksThePackage() {
        LockVerifyActivity activity = open(2, BANK, null);
        LockNumberFragment fragment = (LockNumberFragment) activity.getFragmentManager().findFragmentById(R.id.p1);
        for (int i = 0; i < 3; i++) {
            LockTestSupport.typePin(fragment.getNumberView(), "9999");
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        }
        assertFalse(activity.isFinishing());
        LockTestSupport.typePin(fragment.getNumberView(), "1234");
        assertTrue(activity.isFinishing());
        // The unlocked app is in the cache: a switch to it from its own lock screen does not lock again.
        shadowOf(RuntimeEnvironment.getApplication()).clearNextStartedActivities();
        AppLockManager.getInstance().onActivityChanged(new ComponentName("com.superlock.applock",
                LockVerifyActivity.class.getName()), new ComponentName(BANK, BANK + ".Main"));
        assertEquals(null, shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity());
    }

    @Test
    public void ownAppUnlockOpensTheNextPage() {
        Intent next = new Intent().setClassName("com.superlock.applock", "com.zennolix.march.interaction.activities.MainActivity");
        LockVerifyActivity activity = open(1, "com.superlock.applock", next);
        LockPatternFragment fragment = (LockPatternFragment) activity.getFragmentManager().findFragmentById(R.id.p1);
        shadowOf(activity).clearNextStartedActivities();
        LockTestSupport.drawPattern(fragment.getPatternView(), 0, 1, 2, 5);
        assertEquals(next.getComponent(), shadowOf(activity).getNextStartedActivity().getComponent());
        assertTrue(activity.isFinishing());
    }

    @Test
    public void menuOpensPasswordSettings() {
        LockVerifyActivity activity = open(2, BANK, null);
        activity.findViewById(com.zennolix.march.R.id.o7).performClick();
        PopupWindow menu = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        shadowOf(activity).clearNextStartedActivities();
        menu.getContentView().findViewById(R.id.q3).performClick();
        assertEquals(PasswordSettingActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
        assertTrue(activity.isFinishing());
    }

    @Test
    public void fingerprintUnlocksTheActivity() {
        ShadowFingerprintManager fingerprints = LockTestSupport.fingerprintSensor();
        AppLockDataManager.getInstance().setFingerprintOpen(true);
        AppLockDataManager.getInstance().setFingerprintOtherApp(true);
        LockVerifyActivity activity = open(2, BANK, null);
        fingerprints.authenticationFails();
        assertFalse(activity.isFinishing());
        fingerprints.authenticationSucceeds();
        assertTrue(activity.isFinishing());
    }
}
