package com.zennolix.libs.utils;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Application;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowApplication;

/**
 * LockApplication splits its start-up by process: the main process is named after the package,
 * the push/provider process after the package plus ":server".
 */
@RunWith(RobolectricTestRunner.class)
public class BuildUtilsTest {

    @Test
    public void processIsToldByItsName() {
        Application app = RuntimeEnvironment.getApplication();
        BuildUtils.init(app);
        String pkg = app.getPackageName();

        ShadowApplication.setProcessName(pkg);
        assertTrue(BuildUtils.isMainProcess());
        assertFalse(BuildUtils.isPushProcess());
        assertTrue(BuildUtils.isProviderProcess());

        ShadowApplication.setProcessName(pkg + ":server");
        assertFalse(BuildUtils.isMainProcess());
        assertTrue(BuildUtils.isPushProcess());
        assertFalse(BuildUtils.isProviderProcess());

        ShadowApplication.setProcessName(pkg + ":other");
        assertFalse(BuildUtils.isMainProcess());
        assertFalse(BuildUtils.isPushProcess());
    }
}
