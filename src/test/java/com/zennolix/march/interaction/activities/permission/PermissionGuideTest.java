package com.zennolix.march.interaction.activities.permission;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.content.Intent;
import android.os.Looper;
import android.provider.Settings;
import android.view.MotionEvent;
import android.widget.TextView;

import androidx.activity.ComponentActivity;

import com.zennolix.march.R;
import com.zennolix.march.push.util.NotificationHelper;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.time.Duration;

/** Permission guides: the walk opens the system screen, then its hint on top; a touch closes the hint. */
@RunWith(RobolectricTestRunner.class)
public class PermissionGuideTest {

    private final Application app = RuntimeEnvironment.getApplication();

    @Test
    public void walkOpensTheOverlaySettingsThenItsHint() {
        // usage access is granted on this host, the overlay permission is not
        Intent launch = new Intent(app, PermissionTransitionActivity.class).putExtra(PermissionTransitionActivity.EXTRA_IS_FIRST_REQUEST, true);
        Robolectric.buildActivity(PermissionTransitionActivity.class, launch).setup();
        assertEquals(Settings.ACTION_MANAGE_OVERLAY_PERMISSION, shadowOf(app).getNextStartedActivity().getAction());

        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(600));
        Intent hint = shadowOf(app).getNextStartedActivity();
        assertEquals(PermissionSettingGuideActivity.class.getName(), hint.getComponent().getClassName());
        assertEquals(PermissionSettingGuideActivity.TYPE_FLOAT_WINDOW, hint.getIntExtra(PermissionSettingGuideActivity.EXTRA_TYPE, 0));

        PermissionSettingGuideActivity guide = Robolectric.buildActivity(PermissionSettingGuideActivity.class, hint).setup().get();
        assertEquals(app.getString(R.string.d4), ((TextView) guide.findViewById(R.id.Ke)).getText().toString());
        guide.onTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 1, 1, 0));
        assertTrue(guide.isFinishing());
    }

    @Test
    public void withPostingAllowedButNoListenerAccessTheRequestOpensTheListenerPermissionPage() {
        shadowOf(app).grantPermissions(Manifest.permission.POST_NOTIFICATIONS);
        Settings.Secure.putString(app.getContentResolver(), "enabled_notification_listeners", ""); // listener off
        ActivityController<ComponentActivity> host = Robolectric.buildActivity(ComponentActivity.class).create();
        NotificationHelper.requestNotificationPermission(host.get());
        host.start().resume();
        shadowOf(Looper.getMainLooper()).idle();
        Intent next = shadowOf(app).getNextStartedActivity();
        assertEquals(NotificationPermissionActivity.class.getName(), next == null ? null : next.getComponent().getClassName());
    }
}
