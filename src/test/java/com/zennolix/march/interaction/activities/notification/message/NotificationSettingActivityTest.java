package com.zennolix.march.interaction.activities.notification.message;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.provider.Settings;

import androidx.recyclerview.widget.RecyclerView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import com.zennolix.march.R;
import com.zennolix.march.business.manager.NotificationServiceConfigManager;
import com.zennolix.march.business.model.AppLockAppInfo;
import com.zennolix.march.interaction.activities.notification.guide.NotificationPrivateMsgGuideActivity;
import com.zennolix.march.push.PushTestSupport;

import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * The private-message settings: without notification access the guide opens instead; the master
 * switch turns interception on and tells the listener; a per-app switch edits the chosen apps.
 */
@RunWith(RobolectricTestRunner.class)
public class NotificationSettingActivityTest {

    @Before
    public void setUp() {
        PushTestSupport.freshCleaner();
    }

    @Test
    public void opensGuideUntilAccessIsOnThenSwitchesStoreTheChoice() throws Exception {
        Activity main = Robolectric.buildActivity(Activity.class).setup().get();
        NotificationSettingActivity.start(main, "from_main");
        Intent next = shadowOf(main).getNextStartedActivity();
        assertEquals(NotificationPrivateMsgGuideActivity.class.getName(), next.getComponent().getClassName());

        Settings.Secure.putString(RuntimeEnvironment.getApplication().getContentResolver(),
                "enabled_notification_listeners",
                PushTestSupport.APP + "/com.zennolix.march.push.NotificationListener");
        NotificationServiceConfigManager.setNotificationEnabled(true);
        NotificationSettingActivity.start(main, "from_main");
        next = shadowOf(main).getNextStartedActivity();
        assertEquals(NotificationSettingActivity.class.getName(), next.getComponent().getClassName());

        NotificationSettingActivity activity = Robolectric.buildActivity(NotificationSettingActivity.class, next)
                .setup().get();
        RecyclerView apps = activity.findViewById(R.id.Wa);
        for (int i = 0; i < 50 && apps.getAdapter() == null; i++) {
            Thread.sleep(100);
            shadowOf(Looper.getMainLooper()).idle();
        }
        activity.onHeaderCheckChanged(true);
        assertTrue(NotificationServiceConfigManager.isEnabled());
        List<Intent> sent = shadowOf(RuntimeEnvironment.getApplication()).getBroadcastIntents();
        assertTrue(sent.get(sent.size() - 1).getBooleanExtra("key_enable_notification", false));

        AppLockAppInfo chat = new AppLockAppInfo();
        chat.packageName = "com.chat.app";
        activity.onAppCheckedChanged(chat, 1, true);
        assertTrue(NotificationServiceConfigManager.getWhiteList().contains("#com.chat.app"));
        activity.onAppCheckedChanged(chat, 1, false);
        assertFalse(NotificationServiceConfigManager.getWhiteList().contains("com.chat.app"));
    }
}
