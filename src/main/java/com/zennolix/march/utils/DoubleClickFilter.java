/*
 * Flags a click as a repeat when it lands on the same view id as the previous click within 800 ms,
 * using static state shared by every caller. The stored time and id are updated on every call,
 * repeats included, so steady taps under 800 ms apart stay flagged. Example: taps on one view at
 * 0, 500 and 1200 ms return false, true and true, since 1200 − 500 = 700.
 */
package com.zennolix.march.utils;

import android.view.View;

import androidx.annotation.IdRes;

import com.zennolix.libs.utils.log.Logger;

/**
 * 双击过滤
 */

public class DoubleClickFilter {

    /** 快速连续点击的最小间隔时长 */
    private static final int DOUBLE_CLICK_INTERVAL_MS = 800;

    private static long lastClickTime = 0;
    @IdRes
    private static int lastViewId;

    /**
     * 提供给外部调用方法
     *
     * @param view 发生点击事件的 View 实例
     * @return 是否为双击事件
     */
    public static boolean isDoubleClick(View view) {
        long time = System.currentTimeMillis();
        boolean doubleClick;
        if (view.getId() == lastViewId && time - lastClickTime
                <= DOUBLE_CLICK_INTERVAL_MS) {
            doubleClick = true;
        } else {
            doubleClick = false;
        }
        lastClickTime = time;
        lastViewId = view.getId();
        if (doubleClick) {
            Logger.info("DoubleClick",
                    "Abort double click action for view: " + view);
        }
        return doubleClick;
    }
}
