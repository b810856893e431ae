/*
 * Owns at most one verification overlay and one popup menu, and adds them as system windows
 * through WindowManager. showFloatingView first removes any existing overlay and then attaches a
 * new one built from the pending info. closeFloatingView runs the view's unlock steps, removes it,
 * and then starts the saved next-page intent. showMenu throttles itself using the time of the last
 * menu it showed. The view fields are cleared on removal, and every method that touches them
 * checks for null first.
 */
package com.zennolix.march.lock.business;

import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.graphics.PixelFormat;
import android.os.Build;
import android.text.TextUtils;
import android.util.Log;
import android.view.ContextThemeWrapper;
import android.view.Gravity;
import android.view.WindowManager;

import com.zennolix.march.business.manager.UnlockedAppManager;
import com.zennolix.march.lock.R;
import com.zennolix.march.lock.business.ui.view.floating.BaseLockVerifyFloatingView;
import com.zennolix.march.lock.business.ui.view.floating.PopupMenuView;

import model.PendingLockInfo;

public class LockFloatingManager {
    public static final String TAG = "LockFloatingManager";
    /**
     * Wall-clock millis of the last menu actually added; it starts at 0, so the first showMenu
     * passes the interval check.
     */
    private long lastMenuShowTime;
    /**
     * The single overlay currently attached, or null when none is showing.
     */
    private BaseLockVerifyFloatingView floatingView;
    /**
     * Saved by showFloatingView and consumed, then cleared, by closeFloatingView.
     */
    private Intent nextPageIntent;
    private PopupMenuView menuView;

    // 两次弹框间隔的下限时间
    public static final int SHOW_INTERVAL_MS = 2000;

    private boolean checkFloatingView() {
        if (null == floatingView) {
            Log.d(TAG, "mFloatingView is null return");
            return false;
        }
        return true;
    }

    private static class LockFloatingManagerHolder {
        static final LockFloatingManager instance = new LockFloatingManager();
    }

    public static LockFloatingManager getInstance() {
        return LockFloatingManagerHolder.instance;
    }

    /**
     * 关闭密码悬浮层
     */
    public void dismissFloatingView(Context context) {
        WindowManager windowManager = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
        // Nothing happens when no overlay exists, so this can be called repeatedly.
        if (!checkFloatingView() || windowManager == null) {
            Log.e(TAG, "dismissMenu windowManager is null or mFloatingView is null");
            return;
        }

        try {
            // A failure in removeView is only printed, and the field below is still cleared.
            windowManager.removeView(floatingView);
        } catch (Exception ex) {
            ex.printStackTrace();
        }
        // Clearing the field even when removal failed stops later calls from trying to remove the
        // same view again.
        floatingView = null;
    }

    public void refreshFloatingView(Context context) {
        WindowManager windowManager = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
        if (!checkFloatingView() || windowManager == null) {
            return;
        }

        // Resets the shatter state only while an overlay is attached.
        floatingView.resetShatter();
    }

    /**
     * 关闭悬浮菜单
     */
    public void dismissMenu(Context context) {
        WindowManager windowManager = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
        if (windowManager == null || null == menuView) {
            Log.d(TAG, "dismissMenu windowManager is null or mMenuView is null");
            return;
        }

        try {
            // As with the overlay, a removal failure is printed and the reference is still
            // dropped.
            windowManager.removeView(menuView);
        } catch (Exception ex) {
            ex.printStackTrace();
        }
        menuView = null;
    }

    public void setFloatingText(String text) {
        if (floatingView != null) {
            floatingView.showErrorFeedback(text);
        }
    }

    /**
     * 重置Floating
     */
    public void resetFloatingView() {
        if (null != floatingView) {
            // Has an effect only while an overlay is showing.
            floatingView.onStateChanged(3, 3);
        }
    }

    /**
     * 显示密码悬浮层
     *
     * 每次显示密码悬浮层，都需要重新添加场景视图
     */
    public void showFloatingView(Context context, PendingLockInfo pendingInfo) {
        // Removing first keeps at most one overlay attached, even when the method is called twice
        // in a row.
        dismissFloatingView(context);
        WindowManager windowManager = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
        if (windowManager == null) {
            return;
        }
        WindowManager.LayoutParams params = new WindowManager.LayoutParams();
        // Full-screen, translucent and portrait; FLAG_NOT_TOUCH_MODAL lets touches outside the
        // view reach the windows behind it.
        params.screenOrientation = Configuration.ORIENTATION_PORTRAIT;
        params.format = PixelFormat.TRANSLUCENT;
        params.width = WindowManager.LayoutParams.MATCH_PARENT;
        params.height = WindowManager.LayoutParams.MATCH_PARENT;
        params.flags = WindowManager.LayoutParams.FLAG_HARDWARE_ACCELERATED
                | WindowManager.LayoutParams.FLAG_WATCH_OUTSIDE_TOUCH
                | WindowManager.LayoutParams.FLAG_NOT_TOUCH_MODAL;
        // From API 21 up, full-screen and layout-in-screen are added so the overlay also covers
        // the status bar area.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            params.flags = WindowManager.LayoutParams.FLAG_HARDWARE_ACCELERATED
                    | WindowManager.LayoutParams.FLAG_WATCH_OUTSIDE_TOUCH
                    | WindowManager.LayoutParams.FLAG_NOT_TOUCH_MODAL
                    | WindowManager.LayoutParams.FLAG_FULLSCREEN
                    | WindowManager.LayoutParams.FLAG_LAYOUT_IN_SCREEN;
        }
        // The window type depends on the API level: 26 and up use the application-overlay type, 19
        // to 22 use the toast type, and all other levels, below 19 and 23 to 25, use the
        // system-alert type.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            params.type = WindowManager.LayoutParams.TYPE_APPLICATION_OVERLAY;
        } else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT
                && Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
            params.type = WindowManager.LayoutParams.TYPE_TOAST;
        } else {
            params.type = WindowManager.LayoutParams.TYPE_SYSTEM_ALERT;
        }
        // The next-page intent is replaced before the view is built, so it changes even when
        // createView returns null.
        nextPageIntent = pendingInfo.nextPageIntent;
        floatingView = BaseLockVerifyFloatingView.createView(new ContextThemeWrapper(context, R.style.LockOverlayTheme), pendingInfo.pwdType, pendingInfo.appPkgName);
        // createView may return null; in that case no window is added and floatingView stays null.
        if (floatingView != null) {
            windowManager.addView(floatingView, params);
        }
    }

    /**
     * 显示密码悬浮菜单
     */
    public void showMenu(Context context, PopupMenuView.PopupMenuListener menuListener) {
        // The old menu is removed before the interval check. So a call made 1,500 ms after the
        // last show (1,500 < 2,000) closes the menu and shows no new one.
        dismissMenu(context);

        if ((System.currentTimeMillis() - lastMenuShowTime) < SHOW_INTERVAL_MS) {
            Log.e(TAG, "showMenu return, duration time too short");
            return;
        }

        WindowManager windowManager = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
        if (windowManager == null) {
            return;
        }
        WindowManager.LayoutParams params = new WindowManager.LayoutParams();
        // The menu is anchored at the top end corner and shifted down by the dimension below.
        params.gravity = Gravity.END | Gravity.TOP;
        params.screenOrientation = Configuration.ORIENTATION_PORTRAIT;
        params.windowAnimations = android.R.style.Animation_Translucent;
        params.format = PixelFormat.RGBA_8888;
        params.width = WindowManager.LayoutParams.WRAP_CONTENT;
        params.height = WindowManager.LayoutParams.WRAP_CONTENT;
        params.flags = WindowManager.LayoutParams.FLAG_WATCH_OUTSIDE_TOUCH
                | WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS
                | WindowManager.LayoutParams.FLAG_NOT_TOUCH_MODAL;
        params.y = context.getResources().getDimensionPixelSize(R.dimen.menu_offset_y);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            params.type = WindowManager.LayoutParams.TYPE_APPLICATION_OVERLAY;
        } else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT
                && Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
            params.type = WindowManager.LayoutParams.TYPE_TOAST;
        } else {
            params.type = WindowManager.LayoutParams.TYPE_SYSTEM_ALERT;
        }
        menuView = new PopupMenuView(context, true);
        menuView.setListener(menuListener);
        windowManager.addView(menuView, params);
        // The timestamp is updated only after a menu is really added, so calls that are throttled
        // or fail early do not restart the interval.
        lastMenuShowTime = System.currentTimeMillis();
    }

    /**
     * Lets the app under the overlay through: it is marked unlocked for the re-lock policy.
     */
    public void unlockCurrentApp(Context context) {
        if (!checkFloatingView()) {
            return;
        }
        String pkgName = floatingView.getAppPkgName();
        // Empty names and the one package literal here are never added to the unlocked set.
        if (!TextUtils.isEmpty(pkgName) && !TextUtils.equals(pkgName, "com.superlock.applock")) {
            UnlockedAppManager.getInstance().addUnlockedApp(pkgName);
        }
    }

    /**
     * Closes the overlay after a successful verification: the unlock steps of the view run (its
     * shatter listener) and the overlay is removed.
     */
    public void closeFloatingView(Context context) {
        if (!checkFloatingView()) {
            return;
        }
        // A local reference is kept because dismissFloatingView below sets the field to null.
        BaseLockVerifyFloatingView view = floatingView;
        // The view's unlock callbacks run while it is still attached; removal comes after them.
        view.onResumeLock();
        view.onUnlockRequested();
        dismissFloatingView(context);
        // This app's own lock goes on to its next page, as the verify activity does.
        if (nextPageIntent != null) {
            // FLAG_ACTIVITY_NEW_TASK is needed because the context passed in may not be an
            // Activity, and Android requires this flag to start an activity from such a context.
            context.startActivity(nextPageIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK));
            // Cleared so the same intent cannot be launched by a later close.
            nextPageIntent = null;
        }
    }

    public void releaseFloatingView() {
        if (null != floatingView) {
            // Resets the view's verification only while an overlay exists.
            floatingView.resetVerify();
        }
    }

    private LockFloatingManager() {}
}
