/*
 * Shows the app-lock settings as a grouped, expandable RecyclerView whose groups are built by
 * SettingPresenter, and routes each row tap by the row's integer action code to a toggle, a choice
 * dialog or another screen. Toggles and choices go through the presenter with the row's flat
 * adapter position, and the presenter reports back through the showItem* view callbacks, which
 * refresh the adapter. Screens started for a result (password setup, password change, email
 * setting) return to onActivityResult, which reloads the groups or shows a toast. The notification
 * permission screen is not started for a result, so a flag set before launching it makes onResume
 * reload once on return. mFromFunc, read from the launching intent, is passed to every
 * initSettings and reloadSettings call so rebuilt groups match the first build.
 */
package com.zennolix.march.interaction.activities;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;

import androidx.appcompat.widget.Toolbar;
import androidx.core.content.res.ResourcesCompat;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.zennolix.lib.ads.manager.AdManager;
import com.zennolix.libs.data.LocalSettings;
import com.zennolix.march.R;
import com.zennolix.march.business.model.SettingItem;
import com.zennolix.march.business.model.SettingItem2;
import com.zennolix.march.business.presenter.SettingPresenter;
import com.zennolix.march.common.base.BaseActivity;
import com.zennolix.march.interaction.activities.feedback.FeedbackActivity;
import com.zennolix.march.interaction.activities.permission.NotificationPermissionActivity;
import com.zennolix.march.interaction.adapters.main.SectionDecoration;
import com.zennolix.march.interaction.adapters.settings.ExpandableSettingsAdapter;
import com.zennolix.march.interaction.dialogs.CommonChoiceDialog;
import com.zennolix.march.interaction.dialogs.CommonPromptDialog;
import com.zennolix.march.lock.business.AppLockManager;
import com.zennolix.march.lock.business.data.AppLockDataManager;
import com.zennolix.march.push.util.NotificationHelper;
import com.zennolix.march.utils.AppStoreUtils;
import com.zennolix.march.utils.ToastUtils;
import com.zennolix.march.utils.statics.StatisticsManager;

import app.ui.contract.AppDetailContract;

import config.AdConstants;

import listener.SectionItemClickListener;
import listener.SettingListener;

/**
 * Settings screen; rows come from the presenter's groups and clicks are dispatched by each row's
 * action code.
 */
public class SettingActivity extends BaseActivity<SettingPresenter> implements AppDetailContract.AppDetailView, SectionItemClickListener, SettingListener {

    /**
     * Request codes let onActivityResult tell apart the three screens this activity starts for a
     * result; each must stay distinct from the others.
     */
    private static final int REQUEST_PASSWORD_SETUP = 1001;
    private static final int REQUEST_CHANGE_PASSWORD = 1002;
    /**
     * Intent extra key for the fromFunc flag; launch writes it and initSettingViews reads it back,
     * defaulting to false when absent.
     */
    private static final String KEY_AUTH = "key_auth";
    private static final int REQUEST_EMAIL_SETTING = 1003;
    private RecyclerView recyclerView;
    private Toolbar toolbar;
    private ExpandableSettingsAdapter expandableSettingsAdapter;
    private boolean mFromFunc;
    /**
     * Set just before the notification permission screen opens and cleared at the next onResume,
     * so the reload there runs at most once per launch of that screen.
     */
    private boolean awaitingNotificationPermission = false;

    @Override
    protected String getAdPlacementId() {
        return AdConstants.AdPlacement.SETTING;
    }

    @Override
    protected void initViews() {
        toolbar = findViewById(R.id.Td);
        setSupportActionBar(toolbar);
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                onBackPressed();
            }
        });
        // The views are built from initViews, so the presenter must already exist by the time
        // the base class calls this hook.
        initSettingViews();

    }

    /**
     * The flag must be read before initSettings runs, because the presenter builds its groups from
     * it. The adapter is then created over presenter.getGroups(), so it sees the groups
     * initSettings just built.
     */
    private void initSettingViews() {
        Intent intent = getIntent();
        if (intent != null) {
            mFromFunc = getIntent().getBooleanExtra(KEY_AUTH, false);
        }
        presenter.initSettings(mFromFunc);
        recyclerView = findViewById(R.id.Ya);

        expandableSettingsAdapter = new ExpandableSettingsAdapter(this, presenter.getGroups());
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        recyclerView.setAdapter(expandableSettingsAdapter);

        SectionDecoration sectionDecoration = new SectionDecoration(expandableSettingsAdapter);
        sectionDecoration.setGroupDivider(ResourcesCompat.getDrawable(getResources(), R.drawable.E7, null));
        sectionDecoration.setChildDivider(ResourcesCompat.getDrawable(getResources(), R.drawable.C7, null));
        sectionDecoration.setDividerMargin(45.0F, 0.0F);
        recyclerView.addItemDecoration(sectionDecoration);
        // A zero change duration makes notifyItemChanged after a toggle redraw the row at once
        // instead of cross-fading it.
        recyclerView.getItemAnimator().setChangeDuration(0L);

        // The activity handles both taps and long presses; onItemLongClick is empty, so long
        // presses have no effect.
        expandableSettingsAdapter.setOnItemClickListener(this);
        expandableSettingsAdapter.setOnItemLongClickListener(this);
    }

    /**
     * Builds a single-choice dialog from the presenter's lock-mode choices; the caller's listener
     * receives the chosen SettingItem.
     */
    private void showLockModeDialog(CommonChoiceDialog.ChoiceListener listener) {
        CommonChoiceDialog dialog = new CommonChoiceDialog.Builder(this)
                .setTitle(getString(R.string.M1))
                .setChoices(presenter.getLockModeChoices())
                .setOnChoiceListener(listener)
                .create();
        dialog.show();
    }

    /**
     * Same dialog shape as showLockModeDialog, with the same title string, but filled with the
     * presenter's password-type choices.
     */
    private void showPasswordTypeDialog(CommonChoiceDialog.ChoiceListener listener) {
        CommonChoiceDialog dialog = new CommonChoiceDialog.Builder(this)
                .setTitle(getString(R.string.M1))
                .setChoices(presenter.getPasswordTypeChoices())
                .setOnChoiceListener(listener)
                .create();
        dialog.show();
    }

    /**
     * NEW_TASK is added so the screen can be started from a non-activity context such as a service
     * or the application.
     */
    public static void launch(Context context, boolean fromFunc) {
        Intent intent = new Intent(context, SettingActivity.class);
        intent.putExtra(KEY_AUTH, fromFunc);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);
    }

    /**
     * The result returns to onActivityResult under REQUEST_PASSWORD_SETUP, where a nonzero lock
     * type triggers a full reload.
     */
    private void launchPasswordSetup(int lockType) {
        AppLockManager.getInstance().startCreateNumber(this, lockType, REQUEST_PASSWORD_SETUP);
    }

    /**
     * The chosen item's position field is used as the password type. If no password is stored for
     * that type, the user is asked to create one and the current type stays. Otherwise the
     * presenter switches the type on the row at the given adapter position. Example: picking type
     * 1 with no stored type-1 password calls showCreatePasswordDialog(1).
     */
    private void changePasswordType(SettingItem2 settingItem, final int position) {
        showPasswordTypeDialog(new CommonChoiceDialog.ChoiceListener() {
            @Override
            public void onChoiceSelected(View view, SettingItem item) {
                int selectedType = item.position;
                String pwd = presenter.getPassword(selectedType);
                if (TextUtils.isEmpty(pwd)) {
                    showCreatePasswordDialog(selectedType);
                } else {
                    presenter.changePasswordType(position, settingItem, item);
                    StatisticsManager.getInstance().sendWithExtra("setting_page", "change_password_type_done", StatisticsManager.getPasswordKey(), false);
                }
            }
        });
    }

    private void showCreatePasswordDialog(final int type) {
        // Type 1 selects one title and message pair; every other type selects the other pair.
        String title = getString(1 == type ? R.string.Z6 : R.string.a7);
        String msg = getString(1 == type ? R.string.g9 : R.string.i9);

        CommonPromptDialog.Builder builder = new CommonPromptDialog.Builder(this);
        builder.setTitle(title).setMessage(msg)
                .setPositiveButton(getString(R.string.V8), new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        StatisticsManager.getInstance().sendSimple("dlg_action", "set_create_pwd_ok", false);
                        // Setup is launched with the same type the user picked, so the result
                        // handler reloads with that type in place.
                        launchPasswordSetup(type);
                    }
                })
                .setNegativeButton(getString(R.string.D1), new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        StatisticsManager.getInstance().sendSimple("dlg_action", "set_create_pwd_close", false);
                    }
                })
                .create().show();
        // The show event is sent right after show(), before either button is pressed.
        StatisticsManager.getInstance().sendSimple("dlg_action", "set_create_pwd_show", false);
    }

    @Override
    public void onItemClick(View itemView, final RecyclerView.ViewHolder vh, int group, int position) {
        // Looks the row up by group and in-group position in the presenter's groups. Every row
        // reachable here must be a SettingItem2, or the cast throws ClassCastException.
        Object object = presenter.getGroups().get(group).items.get(position);
        final SettingItem2 settingItem = (SettingItem2) object;
        // The flat adapter position, not the in-group position, is what the presenter passes back
        // to the showItem* callbacks and notifyItemChanged, so it is captured once here for the
        // dialogs' listeners too.
        final int layoutPosition = vh.getAdapterPosition();
        int type = settingItem.actionId;
        // Action codes not listed below fall through the switch with no effect.
        switch (type) {
            case 2:
                AppLockManager.getInstance().startCreateLock(this, REQUEST_CHANGE_PASSWORD);
                StatisticsManager.getInstance().sendWithExtra("setting_page", "change_password", StatisticsManager.getPasswordKey(), false);
                break;
            case 1:
                StatisticsManager.getInstance().sendSimple("setting_page", "password_type", false);
                changePasswordType(settingItem, layoutPosition);
                break;
            case 5:
                presenter.toggleVibration(layoutPosition, settingItem);
                // The event is chosen from settingItem.checked as it stands after the toggle call,
                // so it records whatever state toggleVibration left on the item; the same pattern
                // is used for the other toggles below.
                if (settingItem.checked) {
                    StatisticsManager.getInstance().sendSimple("setting_page", "vibration_on", false);
                } else {
                    StatisticsManager.getInstance().sendSimple("setting_page", "vibration_off", false);
                }
                break;
            case 4:
                presenter.toggleMonitorNewApps(layoutPosition, settingItem);
                if (settingItem.checked) {
                    StatisticsManager.getInstance().sendSimple("setting_page", "monitor_newapp_on", false);
                } else {
                    StatisticsManager.getInstance().sendSimple("setting_page", "monitor_newapp_off", false);
                }
                break;
            case 6:
                StatisticsManager.getInstance().sendSimple("setting_page", "lock_mode", false);
                showLockModeDialog(new CommonChoiceDialog.ChoiceListener() {
                    @Override
                    public void onChoiceSelected(View view, SettingItem item) {
                        // The mode is applied first; only choices whose position is 1, 2 or 3 then
                        // send an event, and any other choice is applied without one.
                        presenter.changeLockMode(layoutPosition, settingItem, item);
                        int itemPosition = item.position;
                        switch (itemPosition) {
                            case 1:
                                StatisticsManager.getInstance().sendSimple("setting_page", "lock_mode_screen_off", false);
                                break;
                            case 2:
                                StatisticsManager.getInstance().sendSimple("setting_page", "lock_mode_screen_off_3m", false);
                                break;
                            case 3:
                                StatisticsManager.getInstance().sendSimple("setting_page", "lock_mode_exit_app", false);
                                break;
                        }
                    }
                });
                break;
            case 7:
                // Opens the store listing for a fixed package name through AppStoreUtils.
                AppStoreUtils.openMarket(SettingActivity.this, "com.superlock.applock", "google");
                StatisticsManager.getInstance().sendSimple("setting_page", "rate", false);
                break;
            case 8:
                startActivity(FeedbackActivity.createIntent());
                StatisticsManager.getInstance().sendSimple("setting_page", "feedback", false);
                break;
            case 15:
                StatisticsManager.getInstance().sendSimple("setting_page", "sidebar_click_policy", false);
                // Policy and terms both reuse PrivacyPolicyActivity and differ only in the page
                // type passed; only the policy row sends a statistics event.
                PrivacyPolicyActivity.start(SettingActivity.this, "web_type_policy", "from_setting");
                break;
            case 16:
                PrivacyPolicyActivity.start(SettingActivity.this, "web_type_terms", "from_setting");
                break;
            case 9:
                presenter.toggleInvisiblePattern(layoutPosition, settingItem);
                if (settingItem.checked) {
                    StatisticsManager.getInstance().sendSimple("setting_page", "invisible_patterns_on", false);
                } else {
                    StatisticsManager.getInstance().sendSimple("setting_page", "invisible_patterns_off", false);
                }
                break;
            case 3:
                // Both badge flags are cleared before the email screen opens, so the badges are
                // gone when the user comes back.
                LocalSettings.clearSecurityEmailTabDot();
                LocalSettings.clearShowSettingDotNew();
                EmailSettingActivity.start(this, false, REQUEST_EMAIL_SETTING);
                StatisticsManager.getInstance().sendSimple("setting_page", "setting_mail", false);
                break;
            case 10:
                // The flag must be set before starting the screen, because onResume on return is
                // what checks it.
                awaitingNotificationPermission = true;
                NotificationPermissionActivity.start(this);
                break;
        }
    }

    @Override
    protected int getLayoutResId() {
        return R.layout.c0;
    }

    @Override
    protected SettingPresenter createPresenter() {
        return new SettingPresenter(this);
    }


    @Override
    public void onItemLongClick(View itemView, int position) {

    }

    /**
     * Ignores position and rebuilds everything: the presenter reloads with the same mFromFunc, the
     * adapter takes the new group list, and the whole list is redrawn.
     */
    @Override
    public void showItemAdded(int position) {
        presenter.reloadSettings(mFromFunc);
        expandableSettingsAdapter.setGroups(presenter.getGroups());
        expandableSettingsAdapter.notifyDataSetChanged();
    }

    @Override
    public void showItemRemoved(int position) {
        // This and the two callbacks below only redraw the single row at the given flat adapter
        // position; the group lists are not rebuilt.
        expandableSettingsAdapter.notifyItemChanged(position);
    }

    @Override
    public void showItemLocked(int position) {
        expandableSettingsAdapter.notifyItemChanged(position);
    }

    @Override
    public void showItemUnlocked(int position) {
        expandableSettingsAdapter.notifyItemChanged(position);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A lock type of 0 means no type came back, whether data was null or the extra was
        // missing; in that case nothing reloads and no event is sent.
        if (REQUEST_PASSWORD_SETUP == requestCode) {
            if (Activity.RESULT_OK == resultCode) {
                int lockType = data != null ? data.getIntExtra("key_lock_pwd_type", 0) : 0;
                if (0 != lockType) {
                    presenter.reloadSettings(mFromFunc);
                    expandableSettingsAdapter.setGroups(presenter.getGroups());
                    expandableSettingsAdapter.notifyDataSetChanged();
                    // The done event is sent only when a number password now exists after setup.
                    String pwd = AppLockDataManager.getInstance().getNumberPwd();
                    if (!TextUtils.isEmpty(pwd)) {
                        StatisticsManager.getInstance().sendWithExtra("setting_page", "change_password_type_done", StatisticsManager.getPasswordKey(), false);
                    }
                }

            }
        } else if (REQUEST_CHANGE_PASSWORD == requestCode) {
            if (Activity.RESULT_OK == resultCode) {
                int lockType = data != null ? data.getIntExtra("key_lock_pwd_type", 0) : 0;
                // Lock types 1 and 2 each get their own confirmation toast; any other type returns
                // silently.
                if (1 == lockType) {
                    ToastUtils.show(getString(R.string.T7));
                } else if (2 == lockType) {
                    ToastUtils.show(getString(R.string.a8));
                }
            }
        } else if (REQUEST_EMAIL_SETTING == requestCode) {
            if (Activity.RESULT_OK == resultCode) {
                // Redraws rows from the existing groups without asking the presenter to rebuild
                // them; the null check guards a result arriving before the views were built.
                if (expandableSettingsAdapter != null) {
                    expandableSettingsAdapter.notifyDataSetChanged();
                }
            }
        }
    }


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        StatisticsManager.getInstance().sendSimple("app_lock", "setting_lock_show", false);
        // Starts loading an interstitial for the same placement id that getAdPlacementId returns.
        AdManager.getInstance().loadInsert(this, getAdPlacementId());
    }

    @Override
    protected void onResume() {
        super.onResume();
        if (awaitingNotificationPermission) {
            awaitingNotificationPermission = false;
            // Reloads only if notifications are now ready; a user who backed out without granting
            // leaves the list unchanged, and the flag is already cleared either way.
            if (NotificationHelper.isNotificationReady(this) &&
                    presenter != null && expandableSettingsAdapter != null) {
                presenter.reloadSettings(mFromFunc);
                expandableSettingsAdapter.setGroups(presenter.getGroups());
                expandableSettingsAdapter.notifyDataSetChanged();
            }
        }
    }
}
