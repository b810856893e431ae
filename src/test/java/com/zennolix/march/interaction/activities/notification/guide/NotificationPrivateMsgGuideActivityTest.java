package com.zennolix.march.interaction.activities.notification.guide;

import android.content.Intent;
import android.os.Looper;
import android.provider.Settings;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;

import com.zennolix.march.R;
import com.zennolix.march.business.manager.NotificationServiceConfigManager;
import com.zennolix.march.interaction.activities.notification.message.NotificationSettingActivity;
import com.zennolix.march.push.PushTestSupport;

import java.util.concurrent.TimeUnit;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * The permission guide: its button opens the system's notification-access settings with the hint
 * laid over them; once access is on it turns the feature on and hands over to the settings screen.
 */
@RunWith(RobolectricTestRunner.class)
public class NotificationPrivateMsgGuideActivityTest {

    @Before
    public void setUp() {
        PushTestSupport.freshCleaner();
    }

    @Test
    public void opensAccessSettingsWithHintThenHandsOverOnceGranted() {
        NotificationPrivateMsgGuideActivity guide =
                Robolectric.buildActivity(NotificationPrivateMsgGuideActivity.class).setup().get();
        ShadowActivity screen = shadowOf(guide);

        guide.findViewById(R.id.d3).performClick();
        assertEquals("android.settings.ACTION_NOTIFICATION_LISTENER_SETTINGS", screen.getNextStartedActivity().getAction());
        shadowOf(Looper.getMainLooper()).idleFor(1, TimeUnit.SECONDS);
        assertEquals(NotificationSettingGuideActivity.class.getName(),
                screen.getNextStartedActivity().getComponent().getClassName());

        Settings.Secure.putString(RuntimeEnvironment.getApplication().getContentResolver(),
                "enabled_notification_listeners",
                PushTestSupport.APP + "/com.zennolix.march.push.NotificationListener");
        guide.findViewById(R.id.d3).performClick();
        Intent next = screen.getNextStartedActivity();
        assertEquals(NotificationSettingActivity.class.getName(), next.getComponent().getClassName());
        assertTrue(NotificationServiceConfigManager.isServiceConfigured());
        assertTrue(guide.isFinishing());
    }
}
