/*
 * Decides whether the screen has stayed off long enough to trigger the app lock's screen-off
 * timeout. getPendingIntent builds the broadcast that targets this receiver. onReceive compares
 * the current time with the stored screen-off time and calls AppLockManager only when more than
 * three minutes have passed.
 */
package com.zennolix.march.broadcast;

import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.util.Log;

import com.zennolix.libs.data.LocalSettings;
import com.zennolix.libs.utils.PendingIntentUtils;
import com.zennolix.march.business.manager.AppLockManager;

import java.util.concurrent.TimeUnit;

public class AfterScreenOffThreeMinutesReceiver extends BroadcastReceiver {
    
    public static final String LOG_TAG = "ScreenOffThreeMinutes";
    
    /**
     * The fixed request code together with FLAG_UPDATE_CURRENT means each call yields the same
     * pending intent, updated in place rather than created anew.
     */
    private static final int REQUEST_CODE = 1000;

    public static PendingIntent getPendingIntent(Context context) {
        Intent intent = new Intent(context, AfterScreenOffThreeMinutesReceiver.class);
        return PendingIntentUtils.getBroadcast(context, REQUEST_CODE,
                intent, PendingIntent.FLAG_UPDATE_CURRENT);
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        Log.i(LOG_TAG, "AfterScreenOffThreeMinutesReceiver onReceive");

        long screenOffTime = LocalSettings.getScreenOffTime();
        long duration = System.currentTimeMillis() - screenOffTime;
        long threeMinutes = TimeUnit.MINUTES.toMillis(3);
        // The comparison is strictly greater: at exactly 180000 ms elapsed nothing happens, so a
        // delivery that arrives early is ignored.
        if (duration > threeMinutes) {
            AppLockManager.getInstance().onScreenOffTimeout();
        }
    }
    
}
