/*
 * Lets the user turn fingerprint unlock on or off through two checkboxes and a master switcher,
 * keeping the vault, other-app and open flags in AppLockDataManager. Each control logs a click,
 * then does one of two things. It stores its flag, or, when it is being turned on with no
 * fingerprint enrolled, it shows a prompt that leads to system settings and stores nothing. A
 * checkbox write recomputes the switcher and the open flag from both boxes, while the switcher
 * writes all three flags at once. Controls are reloaded from storage on each resume and when the
 * prompt is cancelled.
 */
package com.zennolix.march.interaction.activities;

import android.app.Activity;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;

import com.zennolix.march.R;
import com.zennolix.march.business.manager.LauncherIconManager;
import com.zennolix.march.common.base.BaseActivity;
import com.zennolix.march.common.base.BasePresenter;
import com.zennolix.march.interaction.dialogs.CommonPromptDialog;
import com.zennolix.march.interaction.views.ItemSettingCheckbox;
import com.zennolix.march.interaction.views.ItemSettingSwitcher;
import com.zennolix.march.lock.business.data.AppLockDataManager;
import com.zennolix.march.lock.business.fingerprint.FingerprintManager;
import com.zennolix.march.utils.statics.StatisticsManager;

public class FingerprintSettingActivity extends BaseActivity implements ItemSettingSwitcher.OnSwitchListener {
    private ItemSettingSwitcher switcher;
    private ItemSettingCheckbox mainCheckbox;
    private ItemSettingCheckbox otherAppsCheckbox;
    /**
     * Built on the first showFingerprintPrompt call and reused afterwards; it stays null until
     * then.
     */
    CommonPromptDialog promptDialog;

    /**
     * Looks up the three controls and wires both checkboxes; syncSwitcherState, loadCheckboxStates
     * and onSwitch dereference these fields, so this must run before them.
     */
    private void bindListeners() {
        switcher = findViewById(R.id.a8);
        switcher.setOnSwitchListener(this);
        mainCheckbox = findViewById(R.id.Uc);
        mainCheckbox.setOnCheckListener(new ItemSettingCheckbox.CheckListener() {
            @Override
            public void onCheckChanged(boolean checked) {
                StatisticsManager manager = StatisticsManager.getInstance();
                // The extras name the control, then its new state: checking this box sends
                // {"check_main", "check_on"}.
                String[] names = new String[]{"check_main", checked ? "check_on" : "check_off"};
                manager.sendWithExtras("advanced", "passwordt_fingerprint_click", names, false);
                // Only turning a box on without an enrolled fingerprint goes to the prompt, and
                // then no flag is written; unchecking is stored even with nothing enrolled.
                if (!FingerprintManager.getInstance().hasEnrolled() && checked) {
                    FingerprintSettingActivity.this.showFingerprintPrompt();
                } else {
                    AppLockDataManager.getInstance().setFingerprintVault(checked);
                    // The switcher follows the boxes, so it is recomputed after every stored
                    // change.
                    FingerprintSettingActivity.this.syncSwitcherState();
                }
            }
        });
        otherAppsCheckbox = findViewById(R.id.Tc);
        otherAppsCheckbox.setOnCheckListener(new ItemSettingCheckbox.CheckListener() {
            @Override
            public void onCheckChanged(boolean checked) {
                StatisticsManager manager = StatisticsManager.getInstance();
                String[] names = new String[]{"check_otherapps", checked ? "check_on" : "check_off"};
                manager.sendWithExtras("advanced", "passwordt_fingerprint_click", names, false);
                // Same rule as the first box, but for the other-app flag: only enabling without an
                // enrolled fingerprint skips the write.
                if (!FingerprintManager.getInstance().hasEnrolled() && checked) {
                    FingerprintSettingActivity.this.showFingerprintPrompt();
                } else {
                    AppLockDataManager.getInstance().setFingerprintOtherApp(checked);
                    FingerprintSettingActivity.this.syncSwitcherState();
                }
            }
        });
    }

    /**
     * The two conditions are exact opposites, so exactly one branch runs. With the first box on
     * and the second off, the switcher and open flag become true; they become false only when both
     * boxes are off.
     */
    private void syncSwitcherState() {
        if (mainCheckbox.isChecked() || otherAppsCheckbox.isChecked()) {
            switcher.setChecked(true);
            AppLockDataManager.getInstance().setFingerprintOpen(true);
        }
        if (!mainCheckbox.isChecked() && !otherAppsCheckbox.isChecked()) {
            switcher.setChecked(false);
            AppLockDataManager.getInstance().setFingerprintOpen(false);
        }
    }

    private void dismissDialog(Dialog dialog) {
        if (dialog != null && dialog.isShowing()) {
            dialog.dismiss();
        }
    }

    private void setupToolbar() {
        Toolbar bar = findViewById(R.id.Td);
        bar.setNavigationIcon(R.drawable.m8);
        TextView title = bar.findViewById(R.id.uf);
        title.setText(getString(R.string.G7));
        setSupportActionBar(bar);
        if (getSupportActionBar() != null) {
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
            getSupportActionBar().setHomeButtonEnabled(true);
        }
        bar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                FingerprintSettingActivity.this.onBackPressed();
            }
        });
    }

    /**
     * Overwrites the controls with the stored flags, which undoes a box the user checked on the
     * prompt path, since that state was never saved. The switcher is loaded from its own flag
     * rather than derived from the boxes.
     */
    private void loadCheckboxStates() {
        switcher.setChecked(AppLockDataManager.getInstance().isFingerprintOpen());
        mainCheckbox.setChecked(AppLockDataManager.getInstance().isFingerprintVault());
        otherAppsCheckbox.setChecked(AppLockDataManager.getInstance().isFingerprintOtherApp());
    }

    /**
     * The result comes back as RESULT_OK through onBackPressed, under the caller's requestCode.
     */
    public static void start(Activity activity, int requestCode) {
        Intent intent = new Intent(activity, FingerprintSettingActivity.class);
        activity.startActivityForResult(intent, requestCode);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.J;
    }

    @Override
    protected void initViews() {
        setupToolbar();
        bindListeners();
        LauncherIconManager.getInstance();
    }

    @Override
    protected BasePresenter createPresenter() {
        return null;
    }

    @Override
    public void onSwitch(ItemSettingSwitcher switcher, boolean checked) {
        StatisticsManager manager = StatisticsManager.getInstance();
        // The second extra describes the transition: turning the switch on sends "off-on", turning
        // it off sends "on-off".
        String[] names = new String[]{"click_switch", checked ? "off-on" : "on-off"};
        manager.sendWithExtras("advanced", "passwordt_fingerprint_click", names, false);
        // Enabling without an enrolled fingerprint shows the prompt, the same as the checkboxes.
        // Otherwise all three flags and both boxes are written together. Enabling also needs
        // canAuthenticate() to pass; if it fails, nothing is stored. Disabling is always stored.
        if (!FingerprintManager.getInstance().hasEnrolled() && checked) {
            showFingerprintPrompt();
        } else if (!checked || FingerprintManager.getInstance().canAuthenticate()) {
            AppLockDataManager.getInstance().setFingerprintOpen(checked);
            mainCheckbox.setChecked(checked);
            AppLockDataManager.getInstance().setFingerprintVault(checked);
            otherAppsCheckbox.setChecked(checked);
            AppLockDataManager.getInstance().setFingerprintOtherApp(checked);
        }
    }

    /**
     * Because the dialog is built only once, its button listeners are fixed at first use; every
     * call shows it again and logs a show event.
     */
    public void showFingerprintPrompt() {
        if (promptDialog == null) {
            promptDialog = new CommonPromptDialog.Builder(this).setTitleText(getString(R.string.X6))
                    .setMessage(getString(R.string.b8))
                    .setPositiveButton(getString(R.string.D7), new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            // Opens the general system settings screen without storing any flag;
                            // when the user returns, onResume reloads the controls from storage.
                            Intent settings = new Intent("android.settings.SETTINGS");
                            FingerprintSettingActivity.this.startActivity(settings);
                            StatisticsManager.getInstance().sendSimple("dlg_action", "advance_finger_ok", false);
                            FingerprintSettingActivity.this.promptDialog.dismiss();
                        }
                    }).setNegativeButton(getString(R.string.C1), new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            // Reloading from storage reverts the control the user had just turned
                            // on, since nothing was stored for it.
                            FingerprintSettingActivity.this.loadCheckboxStates();
                            StatisticsManager.getInstance().sendSimple("dlg_action", "advance_finger_close", false);
                        }
                    }).create();
        }
        promptDialog.show();
        StatisticsManager.getInstance().sendSimple("dlg_action", "advance_finger_show", false);
    }

    @Override
    public void onBackPressed() {
        // -1 is the value of Activity.RESULT_OK; set before super finishes, so it is delivered.
        setResult(-1);
        super.onBackPressed();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Logs whether fingerprint unlock is currently open, read from storage before any control
        // is shown.
        String action = AppLockDataManager.getInstance().isFingerprintOpen() ? "enable_on" : "enable_off";
        StatisticsManager.getInstance().sendWithExtra("advanced", "passwordt_fingerprint_show", action, false);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Dismissing here keeps the prompt's window from outliving the activity.
        dismissDialog(promptDialog);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Runs on first display and again after returning from system settings, so the controls
        // match the stored flags each time the screen comes back.
        loadCheckboxStates();
    }

}
