/*
 * Creates the first lock credential, a pattern or a PIN chosen by pwdType, and reports a
 * first-guide analytics event for each step. A persisted success flag, read into isFlagSet in
 * onCreate, stops the step events once a lock has been created, so the funnel is only reported
 * during first setup. On a successful result it shows a toast, stores the lock type unless
 * operationType is 3, routes onward according to operationType, and returns the type and operation
 * to the caller.
 */
package com.zennolix.march.interaction.activities.lock;

import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.view.View;

import androidx.annotation.Nullable;
import androidx.core.content.res.ResourcesCompat;

import com.zennolix.lib.ads.manager.AdManager;
import com.zennolix.march.R;
import com.zennolix.march.common.base.ActivityStack;
import com.zennolix.march.interaction.activities.MainActivity;
import com.zennolix.march.interaction.activities.permission.PermissionTransitionActivity;
import com.zennolix.march.lock.business.data.AppLockDataManager;
import com.zennolix.march.lock.business.ui.activity.BaseLockCreateActivity;
import com.zennolix.march.utils.ToastUtils;
import com.zennolix.march.utils.statics.StatisticsManager;

import config.AdConstants;

import prefs.PreferenceStore;

public class LockCreateActivity extends BaseLockCreateActivity{

    @Override
    protected int getFallbackBackgroundColor() {
        return ResourcesCompat.getColor(getResources(), R.color.z1, null);
    }

    @Override
    protected int getPwdType() {
        return pwdType;
    }

    @Override
    public void onBackStep() {
        // isFlagSet is true once a lock has been created, whether read from preferences in
        // onCreate or set in onLockCreated, so these guide events only fire before that.
        if(isFlagSet){
            return;
        }
        StatisticsManager.getInstance().sendWithExtra("first_guide", "newusers_setpwd1_show", pwdType == 1 ? "pattern" : "pin", false);
    }

    @Override
    public void onNextStep() {
        if(isFlagSet){
            return;
        }
        // Moving to the next step is logged as a reset click, then as a fresh show of the first
        // step.
        StatisticsManager.getInstance().sendWithExtra("first_guide", "newusers_setpwd2_click", "click_reset", false);

        StatisticsManager.getInstance().sendWithExtra("first_guide", "newusers_setpwd1_show", pwdType == 1 ? "pattern" : "pin", false);
    }

    @Override
    public void refreshUi() {
        if(isFlagSet){
            return;
        }
        // Logs the current type twice, first as a first-step click and then as a first-step show.
        boolean isPatternLock = pwdType == 1;
        StatisticsManager.getInstance().sendWithExtra("first_guide", "newusers_setpwd1_click", isPatternLock ? "click_pattern" :"click_pin", false);
        StatisticsManager.getInstance().sendWithExtra("first_guide", "newusers_setpwd1_show", isPatternLock ? "pattern" : "pin", false);
    }
    public void onLockCreated(){
        if(isFlagSet){
            return;
        }
        // The field is set before the preference is written, so the check in onLockResult sees it
        // at once; the stored value keeps later launches from logging again.
        isFlagSet=true;
        PreferenceStore.putBoolean("sp_app_create_lock_succed",true,"sp_app_file");
        StatisticsManager.getInstance().sendWithExtra("first_guide", "newusers_setpwd2_result", "suc", false);
    }
    @Override
    public void onLockResult(int result, int errorCode) {
        // Result 2 leads to the created-lock path and result 1 only logs the move to the second
        // step, which matches the events each one sends.
        if (result == 2) {
            if (1 == pwdType) {
                ToastUtils.show(getString(R.string.T7));
            } else if (2 == pwdType) {
                ToastUtils.show(getString(R.string.a8));
            }
            onLockCreated();
            // operationType 3 skips storing the type; any other value saves pwdType as the current
            // lock type.
            if(operationType != 3){
                AppLockDataManager.getInstance().setLockType(pwdType);
            }

            if (operationType == 1) {
                PermissionTransitionActivity.start(this, true);
            }
            // For operationType 4, when no other app is being locked, every stacked activity is
            // finished and the main screen is opened fresh; the finish below still runs.
            if(operationType == 4) {
                if(!lockOtherApp) {
                    ActivityStack.finishAllActivities();
                    Intent intent = new Intent(this, MainActivity.class);
                    startActivity(intent);
                }
            }

            // The result intent is set for every successful creation, including the routed cases
            // above, so a caller waiting for a result gets the type and the operation.
            Intent intent = new Intent();
            intent.putExtra("key_lock_pwd_type",pwdType);
            intent.putExtra("key_operation_type",operationType);
            setResult(RESULT_OK,intent);

            finish();

        }

        // After result 2, isFlagSet is already true here, so this block only logs result 1 during
        // first setup.
        if (result == 1 && !isFlagSet) {
            StatisticsManager.getInstance().sendWithExtra("first_guide", "newusers_setpwd1_result", "suc", false);       // 进入第二步(结果)
            StatisticsManager.getInstance().sendWithExtra("first_guide", "newusers_setpwd2_show", pwdType == 1 ? "pattern" : "pin", false);
        }
    }

    @Override
    protected boolean isCustomBackground() {
        return false;
    }

    @Nullable
    @Override
    protected Drawable getBackgroundDrawable() {
        return null;
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        int viewId = v.getId();
        if (viewId == R.id.l7) {
            StatisticsManager.getInstance().sendSimple("first_guide", "switch_lock_click", false);
        }
    }
    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // The flag is read before the show event, so a device that has already created a lock
        // sends no guide events from this screen.
        isFlagSet = PreferenceStore.getBoolean("sp_app_create_lock_succed",false,"sp_app_file");
        if(!isFlagSet) {
            StatisticsManager.getInstance().sendWithExtra("first_guide", "newusers_setpwd1_show", pwdType == 1 ? "pattern" : "pin", false);
        }
        AdManager.getInstance().loadInsert(this, AdConstants.AdPlacement.LOCK_INSERT);

    }
}
