package com.zennolix.march.utils;

import android.content.Context;

/**
 * The one dp to px conversion of the app.
 */
public class DensityUtils {

    /**
     * Rounds to the nearest pixel: 38dp at density 2.75 gives 105px.
     */
    public static int dp2px(Context context, float dp) {
        return Math.round(dp * context.getResources().getDisplayMetrics().density);
    }

    public static int dpToPx(Context context, float dp) {
        return dp2px(context, dp);
    }
}
