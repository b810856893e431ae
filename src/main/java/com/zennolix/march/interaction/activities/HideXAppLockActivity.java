/*
 * Controls whether the launcher icon is hidden. A click on the detail switch flips its checkbox,
 * applies the alias state through LauncherIconManager, stores the choice in LocalSettings and
 * sends the HIDE_CHANGE_ACTION broadcast. A one-time tips view appears when hiding is turned on,
 * and turning hiding off re-arms the tips. A second item opens a web page in a browser. A granted
 * permission result with REQUEST_CODE_PERMISSION either opens the dialer or performs the toggle,
 * depending on pendingMode.
 */
package com.zennolix.march.interaction.activities;

import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.appcompat.widget.Toolbar;

import com.zennolix.libs.data.LocalSettings;
import com.zennolix.march.R;
import com.zennolix.march.business.manager.LauncherIconManager;
import com.zennolix.march.business.presenter.HideAppLockPresenter;
import com.zennolix.march.common.base.BaseActivity;
import com.zennolix.march.common.base.BasePresenter;
import com.zennolix.march.interaction.DetailSwitchItem;
import com.zennolix.march.interaction.HideAppIconTipsView;
import com.zennolix.march.interaction.HideAppLockItem;
import com.zennolix.march.utils.statics.StatisticsManager;

public class HideXAppLockActivity extends BaseActivity {
    private static final String TAG = "HideXAppLockActivity";
    static final int REQUEST_CODE_PERMISSION = 20001;
    /**
     * MODE_TOGGLE and MODE_DIAL are stored in pendingMode and decide what a granted permission
     * leads to.
     */
    static final int MODE_TOGGLE = 1;
    static final int MODE_DIAL = 2;
    /**
     * Action of the broadcast sent after every toggle of the hidden-icon switch.
     */
    public static final String HIDE_CHANGE_ACTION = "hide_applock_change_broadcast";

    HideAppLockItem hideAppLockItem;
    DetailSwitchItem detailSwitch;
    HideAppIconTipsView hideIconTips;
    /**
     * Cleared while a switch click is handled and set again before the handler returns.
     */
    boolean clickEnabled = true;
    /**
     * Zero until the first switch click, which sets it to MODE_TOGGLE.
     */
    int pendingMode = 0;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        StatisticsManager.getInstance().sendSimple("advance_page", "hidden_icon", false);
    }

    private void bindViews() {
        detailSwitch = findViewById(R.id.L6);
        hideAppLockItem = findViewById(R.id.J6);
        hideIconTips = findViewById(R.id.Ld);
        // The switch starts from the stored LocalSettings value.
        detailSwitch.getCheckBox().setChecked(LocalSettings.isHideAppLockSwitch());
        detailSwitch.setTexts(getString(R.string.t9), getString(R.string.U4));
        hideAppLockItem.bindData(getString(R.string.c9), getString(R.string.M2),
                getString(R.string.N2), getResources().getDrawable(R.drawable.t5));
    }

    private void setupToolbar() {
        Toolbar bar = findViewById(R.id.Td);
        bar.setNavigationIcon(R.drawable.m8);
        TextView title = bar.findViewById(R.id.uf);
        title.setText(getString(R.string.t9));
        setSupportActionBar(bar);
        if (getSupportActionBar() != null) {
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
            getSupportActionBar().setHomeButtonEnabled(true);
        }
        bar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });
    }

    @Override
    protected BasePresenter createPresenter() {
        return new HideAppLockPresenter(this);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.K;
    }

    @Override
    protected void initViews() {
        setupToolbar();
        bindViews();
        setupListeners();
    }

    /**
     * ACTION_DIAL with no number opens the dialer with an empty field.
     */
    private void openDialer() {
        Intent intent = new Intent("android.intent.action.DIAL");
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        startActivity(intent);
    }

    private boolean isAppHidden() {
        return true;
    }

    /**
     * The checkbox is flipped first, and every later step reads its new value, so the alias state,
     * the stored setting and the tips all follow the new state. Turning on with the tips flag
     * false shows the tips, sets the flag and logs hidden_icon_on. Turning off clears the flag and
     * logs hidden_icon_off, so the next turn-on shows the tips again.
     */
    private void toggleHiddenIcon() {
        detailSwitch.getCheckBox().setChecked(!detailSwitch.getCheckBox().isChecked());
        LauncherIconManager.getInstance().applyAliasState(detailSwitch.getCheckBox().isChecked());
        LocalSettings.setHideAppLockSwitch(detailSwitch.getCheckBox().isChecked());
        if (detailSwitch.getCheckBox().isChecked() && !LocalSettings.isShowHideAppIconTips()) {
            hideIconTips.setVisibility(View.VISIBLE);
            LocalSettings.setShowHideAppIconTips(true);
            StatisticsManager.getInstance().sendSimple("advance_page", "hidden_icon_on", false);
        }
        if (!detailSwitch.getCheckBox().isChecked()) {
            LocalSettings.setShowHideAppIconTips(false);
            StatisticsManager.getInstance().sendSimple("advance_page", "hidden_icon_off", false);
        }
        // Sent in both directions, after the stored setting is updated.
        sendHideChangeBroadcast();
    }

    private void sendHideChangeBroadcast() {
        Intent intent = new Intent();
        intent.setAction(HIDE_CHANGE_ACTION);
        sendBroadcast(intent);
    }

    private void requestHidePermission() {
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions,
                                           @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // An empty result array, as for a cancelled request, does nothing.
        if (REQUEST_CODE_PERMISSION == requestCode && grantResults.length > 0) {
            boolean granted = true;
            // A single denied entry makes the whole request count as denied.
            for (int i = 0; i < grantResults.length; i++) {
                if (grantResults[i] != PackageManager.PERMISSION_GRANTED) {
                    granted = false;
                }
            }
            if (granted) {
                // Any other mode, including the initial 0, leads to a toggle.
                if (pendingMode == MODE_DIAL) {
                    openDialer();
                } else {
                    toggleHiddenIcon();
                }
            }
        }
    }

    private void setupListeners() {
        detailSwitch.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (HideXAppLockActivity.this.clickEnabled) {
                    HideXAppLockActivity.this.clickEnabled = false;
                    HideXAppLockActivity.this.pendingMode = MODE_TOGGLE;
                    // Turning hiding on goes through requestHidePermission when isAppHidden() is
                    // false; every other case toggles at once.
                    if (!detailSwitch.getCheckBox().isChecked() && !HideXAppLockActivity.this.isAppHidden()) {
                        HideXAppLockActivity.this.requestHidePermission();
                    } else {
                        HideXAppLockActivity.this.toggleHiddenIcon();
                    }
                    HideXAppLockActivity.this.clickEnabled = true;
                }
            }

        });
        hideAppLockItem.setButtonListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // VIEW with the DEFAULT and BROWSABLE categories lets a browser open the link.
                Intent intent = new Intent("android.intent.action.VIEW");
                intent.addCategory("android.intent.category.DEFAULT");
                intent.addCategory("android.intent.category.BROWSABLE");
                intent.setData(Uri.parse("http://launch.example"));
                HideXAppLockActivity.this.startActivity(intent);
                StatisticsManager.getInstance().sendSimple("advance_page", "hidden_icon_browser", false);
            }
        });
        hideIconTips.setBtnKnowListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Only hides the view; the stored tips flag stays set, so the tips return only
                // after hiding is turned off and on again.
                HideXAppLockActivity.this.hideIconTips.setVisibility(View.GONE);
            }
        });
    }
}
