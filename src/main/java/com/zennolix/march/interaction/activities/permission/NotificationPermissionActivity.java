/*
 * Walks the user through notification permission and then notification listener access, with
 * onResume driving a small state machine held in state. On the first resume it opens the app
 * notification settings if notifications are not permitted, otherwise the listener settings if the
 * listener is off, otherwise it finishes. Each request opens a settings screen, posts a guide
 * screen 600 ms later, and starts a monitor whose success callback starts this activity again, so
 * the next onResume moves the state on. After state 2 is reached, the following resume finishes.
 */
package com.zennolix.march.interaction.activities.permission;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;

import androidx.annotation.Nullable;

import com.zennolix.libs.data.LocalSettings;
import com.zennolix.march.business.helper.NotificationPermissionMonitor;
import com.zennolix.march.business.helper.NotificationPostMonitor;
import com.zennolix.march.business.manager.NotificationServiceConfigManager;
import com.zennolix.march.push.util.NotificationHelper;
import com.zennolix.march.utils.statics.StatisticsManager;

import callback.MonitorListener;

public class NotificationPermissionActivity extends Activity {

    public static final String TAG = "NotificationPermissionActivity";

    /**
     * state values: 0 is the first pass, STATE_SETTINGS follows the app notification settings
     * request, and STATE_OTHER follows the listener access request.
     */
    private static final int STATE_SETTINGS = 1;
    private static final int STATE_OTHER = 2;

    /**
     * Set before each settings screen opens and read in onResume to pick the next step.
     */
    private int state;
    private NotificationPermissionMonitor notificationWatcher;
    private NotificationPostMonitor otherWatcher;
    private Handler handler;

    public NotificationPermissionActivity() {
        this.state = 0;
        // A Handler built without a Looper binds to the current thread's Looper, and activities
        // are constructed on the main thread, so the delayed guide runnables run there.
        this.handler = new Handler();
    }

    private void checkInitialPermission() {
        if (!NotificationHelper.isNotificationPermitted(this)) {
            this.state = STATE_SETTINGS;
            requestOtherPermission();
        } else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR2 && !NotificationHelper.isListenerEnabled()) {
            this.state = STATE_OTHER;
            requestNotificationAccess();
        } else {
            closeActivity();
        }
    }

    /**
     * Runs on the resume after the app notification settings step and checks only the listener
     * state, not whether notifications were actually permitted.
     */
    private void checkNotificationPermission() {
        if (!NotificationHelper.isListenerEnabled()) {
            this.state = STATE_OTHER;
            requestNotificationAccess();
        } else {
            closeActivity();
        }
    }

    private void requestNotificationAccess() {
        NotificationHelper.openNotificationSettings(this);
        // The guide is started 600 ms after the settings screen so that it opens on top of that
        // screen.
        this.handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                PermissionSettingGuideActivity.start(NotificationPermissionActivity.this, PermissionSettingGuideActivity.TYPE_NOTIFICATION);
                StatisticsManager.getInstance().sendSimple("first_guide", "notification_permission_show", false);
            }
        }, 600);
        // The monitor is reused across calls, and a running one is stopped before start so only
        // one listener is active.
        if (this.notificationWatcher == null) {
            this.notificationWatcher = new NotificationPermissionMonitor();
        } else {
            this.notificationWatcher.stop();
        }
        // fail is empty, so if access is never granted nothing happens until the user comes back
        // and onResume runs.
        this.notificationWatcher.start(new MonitorListener() {
            @Override
            public void fail() {
            }

            @Override
            public void success() {
                // When private message tips are on, granting listener access also calls
                // setCleanEnabledManually(true).
                if (LocalSettings.isPrivateMsgTipsOpen()) {
                    NotificationServiceConfigManager.setCleanEnabledManually(true);
                }
                Intent intent = new Intent();
                intent.setClass(NotificationPermissionActivity.this, NotificationPermissionActivity.class);
                intent.setFlags(606076928);
                // Starting this activity again brings it back from the settings screen so that
                // onResume runs the next step.
                NotificationPermissionActivity.this.startActivity(intent);
                StatisticsManager.getInstance().sendSimple("first_guide", "notification_permission_done", false);
            }
        });
    }

    private void requestOtherPermission() {
        NotificationHelper.openAppNotificationSettings(this);
        this.handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                PermissionSettingGuideActivity.start(NotificationPermissionActivity.this, PermissionSettingGuideActivity.TYPE_ACCESSIBILITY);
            }
        }, 600);
        if (this.otherWatcher == null) {
            this.otherWatcher = new NotificationPostMonitor();
        } else {
            this.otherWatcher.stop();
        }
        this.otherWatcher.start(new MonitorListener() {
            @Override
            public void fail() {
            }

            @Override
            public void success() {
                Intent intent = new Intent();
                intent.setClass(NotificationPermissionActivity.this, NotificationPermissionActivity.class);
                intent.setFlags(606076928);
                NotificationPermissionActivity.this.startActivity(intent);
            }
        });
    }

    private void completeState() {
        closeActivity();
    }

    private void closeActivity() {
        finish();
    }

    /**
     * Same as start.
     */
    public static void launch(Context context) {
        start(context);
    }

    public static void start(Context context) {
        Intent intent = new Intent(context, NotificationPermissionActivity.class);
        // FLAG_ACTIVITY_NEW_TASK is required when the context is not an Activity.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(@Nullable Bundle icicle) {
        super.onCreate(icicle);
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.O) {
            setRequestedOrientation(1);
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Example: notifications denied. The first resume sets 1 and opens app settings. On
        // return, state 1 checks the listener, sets 2 and opens listener settings if needed. The
        // next resume then finishes.
        switch (this.state) {
            case 0:
                checkInitialPermission();
                return;
            case 1:
                checkNotificationPermission();
                return;
            case 2:
                completeState();
                return;
            default:
                return;
        }
    }
}
