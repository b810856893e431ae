package com.zennolix.libs.utils;

import android.content.Context;
import android.util.DisplayMetrics;

public class DisplayUtils {

    /**
     * Whether highlighted icons get their fixed pixel padding: only on high-density screens and
     * up, where those few pixels do not shrink the icon noticeably.
     */
    public static boolean shouldPadIcon() {
        Context context = AppContext.getContext();
        if (context == null) {
            return false;
        }
        return context.getResources().getDisplayMetrics().densityDpi >= DisplayMetrics.DENSITY_HIGH;
    }
}
