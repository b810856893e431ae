package com.zennolix.march.lock.business;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;

import com.zennolix.march.interaction.activities.lock.LockVerifyActivity;
import com.zennolix.march.lock.LockTestSupport;
import com.zennolix.march.lock.business.data.AppLockDataManager;
import com.zennolix.march.lock.business.data.LockSpUtil;
import com.zennolix.march.lock.business.ui.activity.LockActivityConfig;
import com.zennolix.march.lock.business.ui.view.pattern.LockPatternView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.Arrays;

import model.LockConfigBuilder;
import model.PendingLockInfo;
import util.PatternUtils;

@RunWith(RobolectricTestRunner.class)
public class AppLockManagerTest {

    @Test
    public void initNeedsThePackageNameThenKeepsConfigAndSettings() {
        Application app = RuntimeEnvironment.getApplication();
        LockConfigBuilder withoutPkg = new LockConfigBuilder();
        withoutPkg.activityConfig = new LockActivityConfig();
        try {
            AppLockManager.getInstance().init(app, withoutPkg);
            fail("init without appPkgName must throw");
        } catch (IllegalArgumentException expected) {
        }
        LockConfigBuilder config = LockTestSupport.initLockModule();
        assertSame(config, LockConfigManager.getInstance().getConfig());
        AppLockDataManager.getInstance().setNumberPwd("1234");
        AppLockDataManager.getInstance().setLockType(2);
        assertEquals("1234", LockSpUtil.getNumberPwd());
        assertEquals(2, LockSpUtil.getLockType());
    }

    @Test
    public void lockOpensTheVerifyActivityWithTheStoredType() {
        LockTestSupport.initLockModule();
        AppLockDataManager.getInstance().setLockType(2);
        Application app = RuntimeEnvironment.getApplication();
        LockPageManager.getInstance().showLock(app, PendingLockInfo.create("com.example.bank"));
        Intent started = shadowOf(app).getNextStartedActivity();
        assertEquals(LockVerifyActivity.class.getName(), started.getComponent().getClassName());
        assertEquals(2, started.getIntExtra("key_lock_pwd_type", -1));
        assertEquals("com.example.bank", started.getStringExtra("key_app_pkg_name"));
    }

    @Test
    public void patternAndDigitsBecomeTheStoredStrings() {
        assertEquals("0125", PatternUtils.patternToString(Arrays.asList(LockPatternView.PatternCell.of(0, 0),
                LockPatternView.PatternCell.of(0, 1), LockPatternView.PatternCell.of(0, 2), LockPatternView.PatternCell.of(1, 2))));
        assertEquals("0907", PatternUtils.digitsToString(Arrays.asList(0, 9, 0, 7)));
        // A straight stroke over a dot between two chosen ones picks it up.
        LockPatternView view = new LockPatternView(RuntimeEnvironment.getApplication(), false);
        LockTestSupport.drawPattern(view, 0, 2, 8, 6);
        assertEquals("0125876", PatternUtils.patternToString(view.getPattern()));
    }
}
