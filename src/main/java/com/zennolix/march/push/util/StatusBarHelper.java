/*
 * Collapses the expanded notification shade by calling the hidden StatusBarManager, through
 * reflection, on the statusbar system service. It tries the method named collapse and, if that
 * does not exist, collapsePanels. Each of the caught reflection failures is logged at debug level
 * and swallowed, so the call then has no effect.
 */
package com.zennolix.march.push.util;

import android.content.Context;

import com.zennolix.libs.utils.log.Logger;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;

public class StatusBarHelper {
    /**
     * 收起通知栏
     * @param context
     */
    public static void collapseStatusBar( Context context)
    {
        try {
            Object statusBarService = context.getSystemService("statusbar");
            Class<?> statusbarManager = Class.forName("android.app.StatusBarManager");
            Method collapse;
            try {
                collapse = statusbarManager.getMethod("collapse");
            } catch (NoSuchMethodException e) {
                // If collapsePanels is missing too, the NoSuchMethodException from this lookup
                // reaches the outer catch.
                collapse = statusbarManager.getMethod("collapsePanels");
            }
            collapse.invoke(statusBarService);
        } catch (ClassNotFoundException e) {
            Logger.debug(e.getMessage());
        } catch (NoSuchMethodException e) {
            Logger.debug(e.getMessage());
        } catch (IllegalAccessException e) {
            Logger.debug(e.getMessage());
        } catch (IllegalArgumentException e) {
            Logger.debug(e.getMessage());
        } catch (InvocationTargetException e) {
            // Exceptions thrown inside the invoked method, such as a permission refusal, arrive
            // here wrapped.
            Logger.debug(e.getMessage());
        }

    }
}
