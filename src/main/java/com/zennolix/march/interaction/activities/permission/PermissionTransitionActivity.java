/*
 * Guides the user through usage access and then float-window permission, and afterwards either
 * finishes or opens MainActivity, depending on isFirstRequest. onResume drives a state machine:
 * state 0 checks both permissions in order. Each request opens a settings screen, shows a guide
 * 600 ms later, and starts a monitor whose success starts this activity again so the next onResume
 * moves on. Requesting the float window sets STATE_NOTIFICATION, and a resume in that state ends
 * the flow. onDestroy stops whichever monitors were created.
 */
package com.zennolix.march.interaction.activities.permission;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;

import androidx.annotation.Nullable;

import com.zennolix.libs.data.LocalSettings;
import com.zennolix.march.business.helper.NotificationPermissionMonitor;
import com.zennolix.march.business.helper.UsageSettingMonitor;
import com.zennolix.march.business.helper.OverlayPermissionMonitor;
import com.zennolix.march.business.manager.NotificationServiceConfigManager;
import com.zennolix.march.interaction.activities.MainActivity;
import com.zennolix.march.push.util.NotificationHelper;
import com.zennolix.march.utils.statics.StatisticsManager;

import callback.MonitorListener;
import launcher.HomeLauncher;
import permission.OverlayPermissionUtils;

public class PermissionTransitionActivity extends Activity {

    public static final String TAG = "PermissionActivity";

    /**
     * Values of state set before each settings screen opens; onResume handles 0, 1 and 3, and does
     * nothing for any other value.
     */
    private static final int STATE_USAGE_ACCESS = 1;
    private static final int STATE_FLOAT_WINDOW = 2;
    private static final int STATE_NOTIFICATION = 3;

    public static final String EXTRA_IS_FIRST_REQUEST = "key_is_first_request";

    /**
     * Read from EXTRA_IS_FIRST_REQUEST in onCreate and false when absent; only when true does
     * finishOrOpenMain open MainActivity.
     */
    private boolean isFirstRequest;
    private Handler handler;
    private OverlayPermissionMonitor floatWatcher;
    private UsageSettingMonitor usageWatcher;
    private NotificationPermissionMonitor notificationWatcher;
    private int state;

    public PermissionTransitionActivity() {
        this.handler = new Handler();
        this.state = 0;
    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.O) {
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        }
        this.isFirstRequest = getIntent().getBooleanExtra(EXTRA_IS_FIRST_REQUEST, false);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Each monitor is stopped and cleared only if its request path ran and created it.
        if (this.usageWatcher != null) {
            this.usageWatcher.stop();
            this.usageWatcher = null;
        }
        if (this.floatWatcher != null) {
            this.floatWatcher.stop();
            this.floatWatcher = null;
        }
        if (this.notificationWatcher != null) {
            this.notificationWatcher.stop();
            this.notificationWatcher = null;
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Example with neither permission granted and isFirstRequest true: resume in 0 sets 1 and
        // opens usage settings. On return, resume in 1 sets 3 and opens overlay settings. The next
        // resume in 3 opens MainActivity and finishes. Neither later step re-checks the permission
        // asked for just before.
        switch (this.state) {
            case 0:
                checkStartupPermissions();
                return;
            case 1:
                checkFloatWindowAfterUsage();
                return;
            case 3:
                completeFlow();
                return;
            default:
                return;
        }
    }

    private void checkStartupPermissions() {
        boolean hasUsageAccess = OverlayPermissionUtils.hasUsageAccess(this);
        // If usage stats are unsupported, the flow ends with finish and does not open
        // MainActivity, even on a first request.
        if (!hasUsageAccess) {
            this.state = STATE_USAGE_ACCESS;
            if (OverlayPermissionUtils.isUsageStatsSupported(this)) {
                requestUsageAccess();
            } else {
                Log.e(TAG, "device not support UsageStats");
                finish();
            }
        } else if (!HomeLauncher.hasFloatWindowPermission(this)) {
            // Because state is set before settings open, the resume after returning goes to
            // completeFlow whether or not the float-window permission was granted.
            this.state = STATE_NOTIFICATION;
            requestFloatWindow();
        } else {
            finishOrOpenMain();
        }
    }

    private void checkFloatWindowPermission() {
        if (!HomeLauncher.hasFloatWindowPermission(this)) {
            this.state = STATE_NOTIFICATION;
            requestFloatWindow();
        } else {
            finishOrOpenMain();
        }
    }

    /**
     * Runs on the resume after the usage access step and checks only the float window, not whether
     * usage access was granted.
     */
    private void checkFloatWindowAfterUsage() {
        if (!HomeLauncher.hasFloatWindowPermission(this)) {
            this.state = STATE_NOTIFICATION;
            requestFloatWindow();
        } else {
            finishOrOpenMain();
        }
    }

    private void requestFloatWindow() {
        HomeLauncher.openFloatWindowSettings(this);
        // The 600 ms delay puts the float-window guide above the settings screen
        // opened just before.
        this.handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                PermissionSettingGuideActivity.start(PermissionTransitionActivity.this, PermissionSettingGuideActivity.TYPE_FLOAT_WINDOW);
                StatisticsManager.getInstance().sendSimple("first_guide", "floatwindow_permission_show", false);
            }
        }, 600);
        // The monitor is reused across calls; a running one is stopped first so only one listener
        // is active.
        if (this.floatWatcher == null) {
            this.floatWatcher = new OverlayPermissionMonitor();
        } else {
            this.floatWatcher.stop();
        }
        this.floatWatcher.start(new MonitorListener() {
            @Override
            public void fail() {
            }

            @Override
            public void success() {
                StatisticsManager.getInstance().sendSimple("first_guide", "floatwindow_permission_done", false);
                Intent intent = new Intent();
                intent.setClass(PermissionTransitionActivity.this, PermissionTransitionActivity.class);
                intent.setFlags(606076928);
                PermissionTransitionActivity.this.startActivity(intent);
            }
        });
    }

    /**
     * Follows the same pattern for notification listener access. On success it also calls
     * setCleanEnabledManually(true) when private message tips are on.
     */
    private void requestNotification() {
        NotificationHelper.openNotificationSettings(this);
        this.handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                PermissionSettingGuideActivity.start(PermissionTransitionActivity.this, PermissionSettingGuideActivity.TYPE_NOTIFICATION);
                StatisticsManager.getInstance().sendSimple("first_guide", "notification_permission_show", false);
            }
        }, 600);
        if (this.notificationWatcher == null) {
            this.notificationWatcher = new NotificationPermissionMonitor();
        } else {
            this.notificationWatcher.stop();
        }
        this.notificationWatcher.start(new MonitorListener() {
            @Override
            public void fail() {
            }

            @Override
            public void success() {
                if (LocalSettings.isPrivateMsgTipsOpen()) {
                    NotificationServiceConfigManager.setCleanEnabledManually(true);
                }
                Intent intent = new Intent();
                intent.setClass(PermissionTransitionActivity.this, PermissionTransitionActivity.class);
                intent.setFlags(606076928);
                PermissionTransitionActivity.this.startActivity(intent);
                StatisticsManager.getInstance().sendSimple("first_guide", "notification_permission_done", false);
            }
        });
    }

    private void completeFlow() {
        finishOrOpenMain();
    }

    private void finishOrOpenMain() {
        // MainActivity is opened only on a first request; in both cases this activity finishes.
        if (this.isFirstRequest) {
            startActivity(new Intent(this, MainActivity.class));
        }
        finish();
    }

    private void requestUsageAccess() {
        // Below API 21 nothing is opened and state stays STATE_USAGE_ACCESS, so the next resume
        // moves straight on to the float-window check.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP) {
            return;
        }
        OverlayPermissionUtils.openUsageAccessSettings(this);
        this.handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                PermissionSettingGuideActivity.start(PermissionTransitionActivity.this, PermissionSettingGuideActivity.TYPE_USAGE_ACCESS);
                StatisticsManager.getInstance().sendSimple("first_guide", "usage_access_show", false);
            }
        }, 600);
        if (this.usageWatcher == null) {
            this.usageWatcher = new UsageSettingMonitor();
        } else {
            this.usageWatcher.stop();
        }
        // fail is empty, so a denied request leaves the flow waiting for the user to return to
        // this activity.
        this.usageWatcher.start(new MonitorListener() {
            @Override
            public void fail() {
            }

            @Override
            public void success() {
                Intent intent = new Intent();
                intent.setClass(PermissionTransitionActivity.this, PermissionTransitionActivity.class);
                intent.setFlags(606076928);
                PermissionTransitionActivity.this.startActivity(intent);
                StatisticsManager.getInstance().sendSimple("first_guide", "usage_access_done", false);
            }
        });
    }

    public static void start(Context context, boolean isFirstRequest) {
        Intent intent = new Intent(context, PermissionTransitionActivity.class);
        intent.putExtra(EXTRA_IS_FIRST_REQUEST, isFirstRequest);
        // FLAG_ACTIVITY_NEW_TASK allows starting from a context that is not an Activity.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);
    }
}
