/*
 * Listens for the broadcast that closes system dialogs. When the reason is the home key or the
 * recent-apps switcher, it re-enables ads and notifies the activity stack after a short delay on
 * the main thread. A screen-lock reason is only logged.
 */
package com.zennolix.march.broadcast;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;

import com.zennolix.lib.ads.manager.AdManager;
import com.zennolix.libs.utils.log.Logger;
import com.zennolix.march.common.base.ActivityStack;

/**
 * 广播监听 home 键接收者
 */
public class HomeKeyReceiver extends BroadcastReceiver {

    private static final String LOG_TAG = "HomeWatcherReceiver";

    private static final String EXTRA_REASON = "reason";

    private static final String REASON_RECENT_APPS = "recentapps";
    private static final String REASON_HOME_KEY = "homekey";
    private static final String REASON_LOCK = "lock";
    
    /**
     * Delay in milliseconds before the home-key work runs.
     */
    public static final int HOME_KEY_DELAY_MS = 200;

    /**
     * A new Handler bound to the main looper is created on each press, so the work runs on the UI
     * thread 200 ms later, whichever thread delivered the broadcast.
     */
    private void handleHomeKeyPress() {
        Handler handler = new Handler(Looper.getMainLooper());
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                AdManager.getInstance().adsEnabled = true;
                ActivityStack.onHomeKeyPressed();
            }
        }, HOME_KEY_DELAY_MS);
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        String action = intent.getAction();
        Logger.w(LOG_TAG, "onReceive: action: " + action);
        if (Intent.ACTION_CLOSE_SYSTEM_DIALOGS.equals(action)) {
            String reason = intent.getStringExtra(EXTRA_REASON);
            Logger.w(LOG_TAG, "from: " + reason);
            // Reasons are compared case-insensitively. A missing reason extra matches none of the
            // branches and does nothing.
            if (REASON_HOME_KEY.equalsIgnoreCase(reason)) {
                handleHomeKeyPress();
            } else if (REASON_RECENT_APPS.equalsIgnoreCase(reason)) {
                Logger.w(LOG_TAG, "long press home key or activity switch");
                handleHomeKeyPress();
            } else if (REASON_LOCK.equalsIgnoreCase(reason)) {
                Logger.w(LOG_TAG, "lock");
            }
        }
    }
}
