/*
 * Registers the push-click and screen-state receivers with the context from AppContext, which must
 * be initialized first. Each receiver is created once and reused, but every registerAll call
 * registers both again.
 */
package com.zennolix.march.common;

import android.content.Intent;
import android.content.IntentFilter;

import com.zennolix.libs.utils.AppContext;
import com.zennolix.march.broadcast.ScreenStateReceiver;
import com.zennolix.march.push.PushUtils;

public class ReceiverRegistry {
    private static PushUtils.PushReceiver pushReceiver;
    private static ScreenStateReceiver screenReceiver;

    private static void registerPushReceiver() {
        if (pushReceiver == null) {
            pushReceiver = new PushUtils.PushReceiver();
        }
        IntentFilter filter = new IntentFilter();
        // Only this one notification-click action reaches PushReceiver.
        filter.addAction("com.superlock.applock.notification.NotificationClick");
        AppContext.getContext().registerReceiver(pushReceiver, filter);
    }

    public static void registerAll() {
        registerPushReceiver();
        registerScreenReceiver();
    }

    private static void registerScreenReceiver() {
        if (screenReceiver == null) {
            screenReceiver = new ScreenStateReceiver();
        }
        // One filter delivers user-present, power-connected and close-system-dialogs broadcasts to
        // ScreenStateReceiver.
        IntentFilter filter2 = new IntentFilter(Intent.ACTION_USER_PRESENT);
        filter2.addAction(Intent.ACTION_POWER_CONNECTED);
        filter2.addAction(Intent.ACTION_CLOSE_SYSTEM_DIALOGS);
        AppContext.getContext().registerReceiver(screenReceiver, filter2);
    }
}
