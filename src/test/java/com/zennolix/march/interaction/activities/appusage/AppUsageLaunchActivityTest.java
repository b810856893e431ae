package com.zennolix.march.interaction.activities.appusage;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

@RunWith(RobolectricTestRunner.class)
public class AppUsageLaunchActivityTest {

    private static ActivityController<AppUsageLaunchActivity> route(String target) {
        Intent intent = AppUsageLaunchActivity.createIntent(RuntimeEnvironment.getApplication(), target, "from_toolbar");
        return Robolectric.buildActivity(AppUsageLaunchActivity.class, intent).setup();
    }

    @Test
    public void opensTheChosenScreenOnceAndFinishes() {
        ActivityController<AppUsageLaunchActivity> c = route(AppUsageLaunchActivity.APP_SCREEN_ACTIVITY);
        Intent next = shadowOf(c.get()).getNextStartedActivity();
        assertEquals(AppScreenTimeActivity.class.getName(), next.getComponent().getClassName());
        assertEquals("from_toolbar", next.getStringExtra("key_from"));
        c.pause().resume();
        assertNull(shadowOf(c.get()).getNextStartedActivity());
        assertTrue(c.get().isFinishing());

        Intent launches = shadowOf(route(AppUsageLaunchActivity.APP_LAUNCH_ACTIVITY).get()).getNextStartedActivity();
        assertEquals(AppLaunchTimesActivity.class.getName(), launches.getComponent().getClassName());
    }

    @Test
    public void unknownOrMissingTargetOpensNothing() {
        for (String target : new String[]{"nowhere", null}) {
            AppUsageLaunchActivity a = route(target).get();
            assertNull(shadowOf(a).getNextStartedActivity());
            assertTrue(a.isFinishing());
        }
    }
}
