/*
 * Decides when to show a push notification in response to three system broadcasts: the device
 * being unlocked, power being connected, and system dialogs closing. The unlock and dialog-close
 * paths first check their switch in the stored push config and debounce repeats within one second.
 * They use static timestamps shared by every instance. The unlock and power paths skip the push
 * while the app is in the foreground. showPushNotification picks a timed push when allowed and a
 * fallback push otherwise, while power connection requests the scene push.
 */
package com.zennolix.march.broadcast;

import android.app.KeyguardManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;

import com.zennolix.libs.data.PushStore;
import com.zennolix.libs.utils.log.Logger;
import com.zennolix.march.business.manager.ActivityLifeManager;
import com.zennolix.march.push.PushConfig;
import com.zennolix.march.push.PushUtils;

/**
 * 开屏关屏广播
 */
public class ScreenStateReceiver extends BroadcastReceiver {
    public static final String SCREEN_ON_LOG_TAG = "ScreenOnReceiver";

    /**
     * Minimum gap between two handled unlock events, or between two handled dialog-close events.
     */
    private static final long DEBOUNCE_MS = 1000L;

    /**
     * These are static and volatile so the debounce spans receiver instances and threads. A value
     * of 0 means no event yet, so the first event always passes.
     */
    private static volatile long lastUserPresentMillis = 0;
    private static volatile long lastHomeKeyMillis = 0;

    private String homeKeyReason = "homekey";
    private String reasonExtraKey = "reason";
    private String fsGestureReason = "fs_gesture";

    private void showPushNotification(Context context) {
        // Shows timed push id 2001 when PushUtils allows it, and the fallback push otherwise.
        if (PushUtils.canShowTimePush()) {
            PushUtils.showPush(2001, PushConfig.PushType.PUSH_TYPE_TIME);
        } else {
            PushUtils.showFallbackPush(context);
        }
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        if (TextUtils.equals(Intent.ACTION_USER_PRESENT, intent.getAction())) {
            if (PushStore.loadPushConfig().isUserPresentPopOn()) {
                Logger.w("PushNotify", Intent.ACTION_USER_PRESENT);
                // The timestamp is updated before the check, so each event restarts the window.
                // With events at 0, 600 and 1300 ms, only the first is handled, because the 600
                // and 700 ms gaps are both under 1000.
                long lastTime = lastUserPresentMillis;
                lastUserPresentMillis = System.currentTimeMillis();
                if (lastUserPresentMillis - lastTime < DEBOUNCE_MS) {
                    Logger.w(SCREEN_ON_LOG_TAG, "在1s内连续触发，防抖");
                    return;
                }
                if (ActivityLifeManager.isAppInForeground()) {
                    Logger.w("PushNotify", "app运行在前台，不弹push");
                } else {
                    showPushNotification(context);
                }
            } else {
                Logger.info("PushNotify", "Push Pop User Present Is Off");
            }
        } else if (TextUtils.equals(Intent.ACTION_POWER_CONNECTED, intent.getAction())) {
            Logger.info("PushNotify", "onReceive: ACTION_POWER_CONNECTED   ");
            KeyguardManager km = (KeyguardManager) context.getSystemService(Context.KEYGUARD_SERVICE);
            // No scene push is shown while the keyguard is up.
            if (km.inKeyguardRestrictedInputMode()) {
                Logger.info("PushNotify", "锁屏状态，不弹push");
            } else {
                if (ActivityLifeManager.isAppInForeground()) {
                    Logger.w("PushNotify", "app运行在前台，不弹push");
                } else {
                    PushUtils.showPush(5001, PushConfig.PushType.PUSH_TYPE_SCENE);
                }
            }
        } else if (Intent.ACTION_CLOSE_SYSTEM_DIALOGS.equals(intent.getAction())) {
            if (PushStore.loadPushConfig().isHomePopOn()) {
                long lastTime = lastHomeKeyMillis;
                lastHomeKeyMillis = System.currentTimeMillis();
                if (lastHomeKeyMillis - lastTime < DEBOUNCE_MS) {
                    Logger.w(SCREEN_ON_LOG_TAG, "在1s内连续触发，防抖");
                    return;
                }
                // Both the home-key and the full-screen-gesture reasons count as going home. Other
                // reasons, even after passing the debounce, show nothing.
                String fromWhat = intent.getStringExtra(reasonExtraKey);
                if (TextUtils.equals(fromWhat, homeKeyReason)
                        || TextUtils.equals(fromWhat, fsGestureReason)) {
                    showPushNotification(context);
                }
            } else {
                Logger.info("PushNotify", "Push Pop Home Is Off");
            }
        }
    }
}
