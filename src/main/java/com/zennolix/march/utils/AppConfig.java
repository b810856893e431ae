package com.zennolix.march.utils;

import android.content.Context;
import android.text.format.DateFormat;
import android.text.format.DateUtils;

/**
 * Time labels of the private-message list.
 */
public class AppConfig {

    /**
     * Today's times as the clock shows them (e.g. 09:45), other days as a short date.
     */
    public static String formatTime(long millis, Context context) {
        if (DateUtils.isToday(millis)) {
            return DateFormat.getTimeFormat(context).format(millis);
        }
        return DateFormat.getDateFormat(context).format(millis);
    }

    private AppConfig() {}
}
