package com.zennolix.march.broadcast;

import android.app.Notification;
import android.content.Intent;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import com.zennolix.march.interaction.activities.LoadSplashAdActivity;
import com.zennolix.march.interaction.activities.appusage.BatteryInfoActivity;
import com.zennolix.march.push.PushTestSupport;

import locknotification.LockNotificationFactory;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * The toolbar notification: an ongoing notification of four shortcuts; a shortcut's broadcast (a
 * long menu_id) opens its screen through the splash-ad screen.
 */
@RunWith(RobolectricTestRunner.class)
public class NotificationToolBarReceiverTest {

    @Before
    public void setUp() {
        PushTestSupport.freshCleaner();
    }

    @Test
    public void toolbarNotificationIsOngoingAndItsBatteryShortcutOpensBatteryInfo() {
        Notification toolbar = new LockNotificationFactory().create();
        assertTrue((toolbar.flags & Notification.FLAG_ONGOING_EVENT) != 0);
        assertNotNull(toolbar.contentView != null ? toolbar.contentView : toolbar.bigContentView);

        Intent click = new Intent(NotificationToolBarReceiver.ACTION_TOOLBAR_CLICK);
        click.putExtra(NotificationToolBarReceiver.EXTRA_MENU_ID, 1004L);
        new NotificationToolBarReceiver().onReceive(RuntimeEnvironment.getApplication(), click);

        Intent started = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(LoadSplashAdActivity.class.getName(), started.getComponent().getClassName());
        Intent target = started.getParcelableExtra(LoadSplashAdActivity.EXTRA_TARGET_INTENT);
        assertEquals(BatteryInfoActivity.class.getName(), target.getComponent().getClassName());
    }

    @Test
    public void anIntMenuIdOrUnknownIdOpensNothing() {
        Intent click = new Intent(NotificationToolBarReceiver.ACTION_TOOLBAR_CLICK);
        click.putExtra(NotificationToolBarReceiver.EXTRA_MENU_ID, 1004);
        new NotificationToolBarReceiver().onReceive(RuntimeEnvironment.getApplication(), click);
        click.putExtra(NotificationToolBarReceiver.EXTRA_MENU_ID, 42L);
        new NotificationToolBarReceiver().onReceive(RuntimeEnvironment.getApplication(), click);

        assertNull(shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity());
    }
}
