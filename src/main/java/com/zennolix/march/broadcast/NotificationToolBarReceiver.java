/*
 * Handles taps on the notification toolbar. onReceive maps the click broadcast's menu id to a
 * ToolbarMenu entry. handleMenuItem then collapses the status bar, builds the intent for the
 * matching screen and hands it to LoadSplashAdActivity as the target to open. For the app manager,
 * network and usage entries, the overlay permission decides between opening the screen directly
 * and going through AppUsageLaunchActivity with a key naming the screen. The battery entry always
 * opens directly.
 */
package com.zennolix.march.broadcast;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.text.TextUtils;

import com.zennolix.libs.utils.AppContext;
import com.zennolix.march.interaction.activities.LoadSplashAdActivity;
import com.zennolix.march.interaction.activities.appusage.AppManagerActivity;
import com.zennolix.march.interaction.activities.appusage.AppNetworkManagerActivity;
import com.zennolix.march.interaction.activities.appusage.AppUsageLaunchActivity;
import com.zennolix.march.interaction.activities.appusage.AppUsageTimeActivity;
import com.zennolix.march.interaction.activities.appusage.BatteryInfoActivity;
import com.zennolix.march.push.ToolbarMenu;
import com.zennolix.march.push.util.StatusBarHelper;

import permission.OverlayPermissionUtils;

public class NotificationToolBarReceiver extends BroadcastReceiver {
    public static final String EXTRA_MENU_ID = "menu_id";
    /**
     * Sentinel returned when the menu id extra is missing; broadcasts carrying it are ignored.
     */
    public static final long INVALID_MENU_ID = -2;

    public static final String ACTION_TOOLBAR_CLICK = "com.superlock.applock.notification.ToolbarClick";

    /**
     * Filter for registering this receiver at runtime for toolbar clicks only.
     */
    public static IntentFilter createIntentFilter() {
        IntentFilter filter = new IntentFilter();
        filter.addAction(ACTION_TOOLBAR_CLICK);
        return filter;
    }

    /**
     * Each handled case collapses the status bar before choosing a target. Any menu not listed
     * leaves jumpInfo null, so nothing is launched.
     */
    private void handleMenuItem(Context context, ToolbarMenu menu) {
        Intent jumpInfo = null;
        switch (menu) {
            case APP_MANAGER:
                com.zennolix.march.push.util.StatusBarHelper.collapseStatusBar(context);

                // With the overlay permission the manager screen opens directly. Otherwise
                // AppUsageLaunchActivity receives the "app_manager_activity" key and the same
                // source tag; the network and usage cases follow the same pattern with their own
                // keys.
                if (OverlayPermissionUtils.isGranted(AppContext.getContext())) {
                    jumpInfo = AppManagerActivity.createIntentFrom(AppContext.getContext(), "from_toolbar");
                } else {
                    jumpInfo = AppUsageLaunchActivity.createLaunchIntent(context, "app_manager_activity", "from_toolbar");
                }
                break;

            case NETWORK_DATA:
                com.zennolix.march.push.util.StatusBarHelper.collapseStatusBar(context);
                if (OverlayPermissionUtils.isGranted(AppContext.getContext())) {
                    jumpInfo = AppNetworkManagerActivity.createIntent(AppContext.getContext(), "from_toolbar");
                } else {
                    jumpInfo = AppUsageLaunchActivity.createLaunchIntent(context, "app_network_activity", "from_toolbar");
                }
                break;
            case APP_USAGE:
                com.zennolix.march.push.util.StatusBarHelper.collapseStatusBar(context);
                if (OverlayPermissionUtils.isGranted(AppContext.getContext())) {
                    jumpInfo = AppUsageTimeActivity.createIntent(AppContext.getContext(), "from_toolbar");
                } else {
                    jumpInfo = AppUsageLaunchActivity.createLaunchIntent(context, "app_usage_activity", "from_toolbar");
                }
                break;
            case BATTERY:
                com.zennolix.march.push.util.StatusBarHelper.collapseStatusBar(context);
                // The battery screen has no permission check here.
                jumpInfo = BatteryInfoActivity.createIntent(context, "from_toolbar");
                break;
            default:
                break;
        }
        if (jumpInfo != null) {
            // NEW_TASK is needed because a receiver's context is not an activity. SINGLE_TOP
            // reuses the target if it is already on top.
            jumpInfo.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            jumpInfo.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);

            LoadSplashAdActivity.launch(context, "from_toolbar", jumpInfo);
        }

        String eventLabel = "";
        TextUtils.isEmpty(eventLabel);
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        if (intent == null) {
            return;
        }
        String intentAction = intent.getAction();
        if (ACTION_TOOLBAR_CLICK.equals(intentAction)) {
            // Ids are read as long. A null menu from getMenuById is dropped without any action.
            long menuId = intent.getLongExtra(EXTRA_MENU_ID, INVALID_MENU_ID);
            if (menuId == INVALID_MENU_ID) {
                return;
            }
            ToolbarMenu menu = ToolbarMenu.getMenuById(menuId);
            if (menu != null) {
                handleMenuItem(context, menu);
            }
        }
    }
}
