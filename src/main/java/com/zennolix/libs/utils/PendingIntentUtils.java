package com.zennolix.libs.utils;

import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.os.Build;

/**
 * PendingIntents that carry FLAG_IMMUTABLE on Android 12 and later, as the system requires.
 * Activities and broadcasts go through com.zennolix.march.utils.PendingIntentUtils.
 */
public class PendingIntentUtils {

    public static PendingIntent getActivity(Context context, int requestCode, Intent intent, int flags) {
        return com.zennolix.march.utils.PendingIntentUtils.getActivityPendingIntent(context, requestCode, intent, flags);
    }

    public static PendingIntent getBroadcast(Context context, int requestCode, Intent intent, int flags) {
        return com.zennolix.march.utils.PendingIntentUtils.getBroadcastPendingIntent(context, requestCode, intent, flags);
    }

    public static PendingIntent getService(Context context, int requestCode, Intent intent, int flags) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S) {
            return PendingIntent.getService(context, requestCode, intent, flags | PendingIntent.FLAG_IMMUTABLE);
        }
        return PendingIntent.getService(context, requestCode, intent, flags);
    }
}
