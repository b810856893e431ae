/*
 * Asks whether to lock a newly installed app, shown as a dialog over a transition-less activity.
 * remindIfEnabled checks the remind-new-app setting and starts this activity through
 * newIntentForPackage, which carries the package name in the intent's package field. onCreate
 * resolves that package's launcher label and shows the dialog, or finishes silently when no label
 * is found. The positive button locks the app and shows a toast. Every exit, whether a button,
 * back, outside touch or dismissal, goes through onBackPressed, which dismisses the dialog and
 * finishes without animation.
 */
package com.zennolix.march.interaction.activities;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Gravity;

import com.zennolix.libs.utils.AppContext;
import com.zennolix.march.R;
import com.zennolix.march.business.manager.AppEventManager2;
import com.zennolix.march.business.model.AppLockAppInfo;
import com.zennolix.march.interaction.dialogs.CommonPromptDialog;
import com.zennolix.march.lock.business.data.AppLockDataManager;
import com.zennolix.march.utils.statics.StatisticsManager;
import com.zennolix.march.utils.ToastUtils;

public class LockAppTipsActivity extends Activity {

    /**
     * Launcher label of packageName. It stays null when resolution throws, and onCreate then
     * finishes without a prompt.
     */
    String appLabel;

    String packageName;

    CommonPromptDialog dialog;


    /**
     * The package name travels through setPackage instead of an extra, and onCreate reads it with
     * getPackage. NEW_TASK is needed because the start uses the application context.
     */
    public static Intent newIntentForPackage(String packageName) {
        Intent activity = new Intent(AppContext.getContext(), LockAppTipsActivity.class);
        activity.setPackage(packageName);
        activity.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        return activity;
    }

    /**
     * The "remind on new apps" setting: a newly installed app brings up this prompt while the
     * setting is on. Returns whether the prompt was started.
     */
    public static boolean remindIfEnabled(Context context, String packageName) {
        // An empty or null package, or the setting turned off, starts nothing and returns false.
        if (TextUtils.isEmpty(packageName) || !AppLockDataManager.getInstance().isRemindNewApp()) {
            return false;
        }
        context.startActivity(newIntentForPackage(packageName));
        return true;
    }

    private void showDialog() {
        // The dialog is built once and reused by later showDialog calls.
        if (dialog == null) {
            dialog = new CommonPromptDialog.Builder(this)
                    .setTitleText(getString(R.string.W0))
                    .setMessage(String.format(getString(R.string.U6), appLabel))
                    .setNegativeButton(getString(R.string.C1), new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            // Closing sends the install_monitor_close event after onBackPressed
                            // has already finished the activity.
                            onBackPressed();
                            StatisticsManager.getInstance().sendSimple("dlg_action", "install_monitor_close", false);
                        }
                    }).setPositiveButton(getString(R.string.B7), new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            // Locks the package with notify set to true. The toast formats
                            // R.string.T6 with the label, and the activity then closes.
                            AppLockAppInfo appLockAppInfo=new AppLockAppInfo();
                            appLockAppInfo.appName=appLabel;
                            appLockAppInfo.packageName=packageName;
                            appLockAppInfo.viewType= 1;
                            AppEventManager2.getInstance().lockAppWithNotify(appLockAppInfo,true);
                            ToastUtils.show(String.format(getString(R.string.T6),appLabel));
                            StatisticsManager.getInstance().sendSimple("dlg_action", "install_monitor_ok", false);
                            onBackPressed();
                        }
                    }).create();
            dialog.setIconBackground(getResources().getDrawable(R.mipmap.a));

            dialog.setContentGravity(Gravity.START | Gravity.CENTER_VERTICAL);
            // Any dismissal, including an outside touch, ends the activity, so no empty activity
            // is left behind the prompt.
            dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
                @Override
                public void onDismiss(DialogInterface dialog) {
                    onBackPressed();
                }
            });

        }
        dialog.show();

        StatisticsManager.getInstance().sendSimple("dlg_action", "install_monitor_show", false);

    }

    @Override
    public void onBackPressed() {
        // Dismissing first keeps the dialog window from outliving the finished activity.
        if (dialog != null && dialog.isShowing()) {
            dialog.dismiss();
        }
        finish();
        overridePendingTransition(0, 0);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Called before super.onCreate so the activity appears without an enter animation.
        overridePendingTransition(0, 0);
        super.onCreate(savedInstanceState);

        try {
            packageName = getIntent().getPackage();
            // Looks up the launcher activity within packageName. If resolveActivity finds none and
            // returns null, loadLabel throws, the catch swallows it, and appLabel stays null.
            Intent intent = new Intent(Intent.ACTION_MAIN, null);
            intent.addCategory(Intent.CATEGORY_LAUNCHER);
            intent.setPackage(packageName);
            ResolveInfo resolveInfo = getPackageManager().resolveActivity(intent, 0);
            appLabel = resolveInfo.loadLabel(getPackageManager()).toString();
        } catch (Throwable e) {
            e.printStackTrace();
        }

        // A null or empty label means nothing can be named in the message, so the activity closes
        // without showing anything.
        if (!TextUtils.isEmpty(appLabel)) {
            showDialog();
        } else {
            finish();
        }
        setFinishOnTouchOutside(true);
    }
}
