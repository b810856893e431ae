/*
 * Handles events from the floating lock popup menu. An outside touch closes the menu, and each
 * option logs its event, opens password settings or password retrieval, and then closes both the
 * menu and the floating view; dismissal only logs an event.
 */
package com.zennolix.march.interaction.activities.lock;

import android.content.Context;

import com.zennolix.march.interaction.activities.PasswordSettingActivity;
import com.zennolix.march.interaction.activities.RetrievePwdActivity;
import com.zennolix.march.lock.business.LockFloatingManager;
import com.zennolix.march.lock.business.ui.view.floating.PopupMenuView;
import com.zennolix.march.utils.statics.StatisticsManager;

public class FloatingMenuClickListener implements PopupMenuView.PopupMenuListener {
    /**
     * Kept for the listener's lifetime and passed to every launch and dismiss call.
     */
    private Context context;

    public FloatingMenuClickListener(Context context){
        this.context = context;
    }
    @Override
    public void onOutsideTouch() {
        LockFloatingManager.getInstance().dismissMenu(context);
    }

    @Override
    public void onOptionOneClick() {
        StatisticsManager.getInstance().sendSimple("app_lock", "lock_click_setting", false);
        // The activity is started before the menu and the floating view are dismissed.
        PasswordSettingActivity.start(context, true,"from_float_view");
        LockFloatingManager.getInstance().dismissMenu(context);
        LockFloatingManager.getInstance().dismissFloatingView(context);
    }

    @Override
    public void onOptionTwoClick() {
        StatisticsManager.getInstance().sendSimple("app_lock", "lock_click_forget_password", false);
        RetrievePwdActivity.start(context, true);
        LockFloatingManager.getInstance().dismissMenu(context);
        LockFloatingManager.getInstance().dismissFloatingView(context);
    }

    @Override
    public void onDismiss() {
        // Dismissal is reported under the theme-click event name, while onOutsideTouch logs
        // nothing.
        StatisticsManager.getInstance().sendSimple("app_lock", "lock_click_theme", false);
    }
}
