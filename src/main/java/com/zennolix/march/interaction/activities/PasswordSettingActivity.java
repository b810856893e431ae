/*
 * Builds the password settings screen as a list of SettingItem2 rows that PasswordSettingPresenter
 * supplies. A click on a row is dispatched by its actionId to a dialog, a presenter toggle or
 * another activity, and each action also sends a statistics event. The presenter reports back
 * through the AppListView methods, which refresh one row by position or reload the whole list. The
 * header icon follows the stored lock type. It is refreshed in initRecyclerView, in onResume,
 * after a type choice and after a successful password creation. fromLockUi is read from the intent
 * before the presenter and adapter are built, so both get the same value.
 */
package com.zennolix.march.interaction.activities;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import config.AdConstants;
import com.zennolix.lib.ads.manager.AdManager;
import com.zennolix.libs.data.LocalSettings;
import com.zennolix.march.R;
import com.zennolix.march.business.model.SettingItem;
import com.zennolix.march.business.model.SettingItem2;
import com.zennolix.march.business.presenter.PasswordSettingPresenter;
import com.zennolix.march.common.base.BaseActivity;
import com.zennolix.march.interaction.adapters.main.NormalRecyclerAdapter;
import com.zennolix.march.interaction.adapters.settings.SettingsAdapter;
import com.zennolix.march.interaction.dialogs.CommonChoiceDialog;
import com.zennolix.march.interaction.dialogs.CommonPromptDialog;
import com.zennolix.march.lock.business.AppLockManager;
import com.zennolix.march.lock.business.data.AppLockDataManager;
import com.zennolix.march.lock.business.fingerprint.FingerprintManager;
import com.zennolix.march.utils.statics.StatisticsManager;

import app.ui.contract.AppListContract;

public class PasswordSettingActivity extends BaseActivity<PasswordSettingPresenter> implements AppListContract.AppListView {

    /**
     * Of these request codes, only requestCreatePattern and requestEmail have branches in
     * onActivityResult.
     */
    private static final int requestCreatePattern = 1001;
    private static final int requestCreatePin = 1002;

    private static final int requestFingerprint = 1003;
    private static final int requestEmail = 1004;

    /**
     * Extra key for whether the screen was opened from the lock UI; start writes it and
     * initRecyclerView reads it with a default of false.
     */
    private static final String EXTRA_FROM_LOCK_UI = "key_is_from_lock_ui";

    private RecyclerView recyclerView;
    private SettingsAdapter adapter;
    private boolean fromLockUi;
    private ImageView typeIcon;

    /**
     * FLAG_ACTIVITY_NEW_TASK lets a non-activity Context launch this screen. fromPage goes under
     * "key_from", which onCreate copies into sourcePage for getAdPosition.
     */
    public static void start(Context context, boolean fromLockUi, String fromPage) {
        Intent starter = new Intent(context, PasswordSettingActivity.class);
        starter.putExtra(EXTRA_FROM_LOCK_UI, fromLockUi);
        starter.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        starter.putExtra("key_from", fromPage);
        context.startActivity(starter);
    }


    @Override
    protected void initViews() {
        initToolbar();
        initRecyclerView();
    }

    private void initRecyclerView() {
        // Read here because presenter.setFromLockUi and the adapter constructor below both need
        // the value.
        fromLockUi = getIntent().getBooleanExtra(EXTRA_FROM_LOCK_UI, false);
        recyclerView = findViewById(R.id.Ya);
        typeIcon = findViewById(R.id.w5);
        // The icon is hidden when the screen comes from the lock UI, but updateTypeIcon still sets
        // its image.
        typeIcon.setVisibility(fromLockUi ? View.GONE : View.VISIBLE);
        // Must run after typeIcon is found, since updateTypeIcon dereferences it.
        updateTypeIcon();
        presenter.setFromLockUi(fromLockUi);
        // The adapter starts with the presenter's current list; showAppAdded later replaces it
        // with a reloaded list via setItems.
        adapter = new SettingsAdapter(this, presenter.getItems(), fromLockUi);
        adapter.setOnItemClickListener(new NormalRecyclerAdapter.OnItemClickListener<SettingItem2>() {
            @Override
            public void onItemClick(int position, SettingItem2 t, RecyclerView.ViewHolder holder) {
                PasswordSettingActivity.this.onItemClick(t, position, holder);
            }
        });

        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        recyclerView.setAdapter(adapter);
    }


    /**
     * Both pattern and PIN creation use requestCreatePattern, so onActivityResult treats either
     * result the same way.
     */
    private void startPasswordSetup(int type) {
        AppLockManager.getInstance().startCreateNumber(this, type, requestCreatePattern);
    }


    /**
     * Lock type 1 gives "type_pattern"; every other value gives "type_pin".
     */
    private String getPasswordType() {
        if(AppLockDataManager.getInstance().getLockType()==1)  return "type_pattern";
        else  return "type_pin";
    }


    private void initToolbar() {
        Toolbar toolbar = findViewById(R.id.Td);
        toolbar.setNavigationIcon(R.drawable.m8);
        ((TextView) toolbar.findViewById(R.id.uf)).setText(getString(R.string.I7));
        setSupportActionBar(toolbar);
        if (getSupportActionBar() != null) {
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
            getSupportActionBar().setHomeButtonEnabled(true);
        }
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });
    }

    /**
     * Sends one "password_show" event whose four extras hold lock type, fingerprint hardware,
     * vibration and invisible patterns, in that fixed order.
     */
    private void trackPasswordShow() {
        String[] args = new String[]{
                getPasswordType(),//PIN or PATTERN
                FingerprintManager.getInstance().isHardwareAvailable() ? "has_fingerprint" : "no_fingerprint",//FINGERPRINT
                AppLockDataManager.getInstance().isVibrationOn() ? "vibrate_on" : "vibrate_off",//VIBRATION
                AppLockDataManager.getInstance().isInvisiblePatterns() ? "invisible_on" : "invisible_off" //INVISIBLE PATTERNS
        };
        StatisticsManager.getInstance().sendWithExtras("advanced", "password_show", args, false);
    }

    /**
     * Both choice dialogs use the same title string and differ only in which presenter choice list
     * they show.
     */
    private void showLockModeDialog(CommonChoiceDialog.OnItemChosenListener listener) {
        new CommonChoiceDialog.Builder(this)
                .setTitle(getString(R.string.M1))
                .setChoices(presenter.getLockModeChoices())
                .setOnItemChosenListener(listener)
                .create().show();
    }

    private void showTypeChoiceDialog(CommonChoiceDialog.OnItemChosenListener listener) {
        new CommonChoiceDialog.Builder(this)
                .setTitle(getString(R.string.M1))
                .setChoices(presenter.getPasswordTypeChoices())
                .setOnItemChosenListener(listener)
                .create().show();
    }


    /**
     * Type 1 selects the first title and message pair and any other type the second. The show
     * event is sent after show() returns, before the user answers.
     */
    private void showCreatePasswordDialog(final int type) {
        String title = getString(1 == type ? R.string.Z6 : R.string.a7);
        String message = getString(1 == type ? R.string.g9 : R.string.i9);
        new CommonPromptDialog.Builder(this)
                .setTitle(title)
                .setMessage(message)
                .setPositiveButton(getString(R.string.V8), new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialogInterface, int i) {
                        StatisticsManager.getInstance().sendSimple("dlg_action", "set_create_pwd_ok", false);

                        // Control leaves this screen here; a successful creation comes back
                        // through onActivityResult, which refreshes the icon and reloads the list.
                        startPasswordSetup(type);//go to password creation activity
                    }
                })
                .setNegativeButton(getString(R.string.D1), new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialogInterface, int i) {
                        StatisticsManager.getInstance().sendSimple("dlg_action", "set_create_pwd_close", false);
                    }
                })
                .create()
                .show();
        StatisticsManager.getInstance().sendSimple("dlg_action", "set_create_pwd_show", false);
    }


    /**
     * The chosen item's position field is used as the lock type.
     */
    private void showPasswordTypeDialog(final SettingItem2 item, final int position) {
        showTypeChoiceDialog(new CommonChoiceDialog.OnItemChosenListener() {
            @Override
            public void onItemChosen(View view, SettingItem chosen) {


                int type = chosen.position;//1 is pattern
                // With no stored password for the chosen type, the user is asked to create one
                // instead of switching. Otherwise the presenter changes the type on the row at
                // position.
                if (TextUtils.isEmpty(presenter.getPassword(type))) {//no password
                    showCreatePasswordDialog(type);
                } else {
                    //change the type
                    presenter.changePasswordType(position, item, chosen);

                    StatisticsManager.getInstance().sendWithExtra("advanced", "passwordt_type_change_done", StatisticsManager.getPasswordTypeLabel(), false);
                }

                // Runs in both branches; in the create branch the icon is refreshed again once
                // creation returns OK.
                updateTypeIcon();
            }
        });

    }


    /**
     * Dispatches on actionId. Codes not listed here do nothing when clicked.
     */
    public void onItemClick(final SettingItem2 item, final int position, RecyclerView.ViewHolder holder) {
        // Lock type row: sends the click event, then opens the type choice dialog.
        if (item.actionId == 1) {//lock type changing
            StatisticsManager.getInstance().sendSimple("advanced", "passwordt_click_type", false);

            showPasswordTypeDialog(item, position);


        } else if (item.actionId == 2) {
            // requestCreatePin has no branch in onActivityResult, so on return only onResume's
            // full notify updates the rows.
            AppLockManager.getInstance().startCreateLock(this, requestCreatePin);
            StatisticsManager.getInstance().sendSimple("advanced", "password_click_change", false);

        } else if (item.actionId == 3) {
            // The email tab dot is cleared before the email settings screen opens.
            LocalSettings.clearSecurityEmailTabDot();
            // Started with requestFingerprint, which onActivityResult does not match.
            EmailSettingActivity.start(this, false, requestFingerprint);
            StatisticsManager.getInstance().sendSimple("advanced", "password_click_email", false);

        } else if (item.actionId == 4) {
            // item.checked is read after the presenter call, so the event reports whatever state
            // the presenter left on the item.
            presenter.toggleNewAppMonitor(position, item);

            if (item.checked) {
                StatisticsManager.getInstance().sendSimple("setting_page", "monitor_newapp_on", false);
            } else {
                StatisticsManager.getInstance().sendSimple("setting_page", "monitor_newapp_off", false);
            }
        } else if (item.actionId == 5) {
            presenter.toggleVibration(position, item);
            if (item.checked) {
                // "off-on" is sent when the item ends up checked and "on-off" when it ends up
                // unchecked.
                StatisticsManager.getInstance().sendWithExtra("advanced", "password_click_vibration", "off-on", false);
            } else {
                StatisticsManager.getInstance().sendWithExtra("advanced", "password_click_vibration", "on-off", false);
            }
        } else if (item.actionId == 6) {
            StatisticsManager.getInstance().sendSimple("setting_page", "lock_mode", false);

            showLockModeDialog(new CommonChoiceDialog.OnItemChosenListener() {
                @Override
                public void onItemChosen(View view, SettingItem chosen) {
                    // The presenter applies the mode first. Chosen positions 1, 2 and 3 each send
                    // their own event, and any other position sends none.
                    presenter.changeLockMode(position, item, chosen);
                    switch (chosen.position) {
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
        } else if (item.actionId == 9) {
            // Same order as vibration: toggle first, then report the resulting checked state.
            presenter.toggleInvisiblePatterns(position, item);

            if (item.checked) {
                StatisticsManager.getInstance().sendWithExtra("advanced", "passwordt_click_invisiblepatterns", "off-on", false);
            } else {
                StatisticsManager.getInstance().sendWithExtra("advanced", "passwordt_click_invisiblepatterns", "on-off", false);
            }
        } else if(item.actionId==14){
            StatisticsManager.getInstance().sendSimple("advanced", "passwordt_click_fingerprint", false);
            // The fingerprint screen is started with requestEmail, whose result onActivityResult
            // handles by reloading the items.
            FingerprintSettingActivity.start(this,requestEmail);

        }
    }

    @Override
    public void showEmpty() {

    }

    @Override
    public void showAppUnlocked(int position) {
        // This callback has no adapter null check, so it relies on being called after
        // initRecyclerView.
        adapter.notifyItemChanged(position);
    }

    @Override
    public void showAppLocked(int position) {
        // The null guard covers presenter callbacks that arrive before initRecyclerView has built
        // the adapter.
        if (null == adapter) return;
        adapter.notifyItemChanged(position);
    }

    @Override
    public void showAppAdded(int position) {
        // Ignores position and rebuilds the whole list using the current fromLockUi.
        // onActivityResult calls it with 0 as a full refresh.
        if (null == presenter || null == adapter) return;
        presenter.reloadItems(fromLockUi);
        adapter.setItems(presenter.getItems());
    }

    @Override
    public void showAppRemoved(int position) {
        if (null == adapter) return;
        adapter.notifyItemChanged(position);
    }

    @Override
    public void hideProgress() {
        if (null == adapter) return;
        // Redraws every row rather than a single position.
        adapter.notifyDataSetChanged();
    }

    @Override
    public boolean isSelectAll() {
        return false;
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only an OK result from creation refreshes the icon and list. The requestEmail branch
        // reloads whatever the resultCode is.
        if (requestCode == requestCreatePattern && resultCode == RESULT_OK) {
            updateTypeIcon();
            showAppAdded(0);
        } else if (requestCode == requestEmail ) {

            showAppAdded(0);
        }
    }

    @Override
    protected int getLayoutId() {
        return R.layout.W;
    }

    @Override
    protected PasswordSettingPresenter createPresenter() {
        return new PasswordSettingPresenter(this);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Runs once per creation, so a recreated activity sends "password_show" again.
        trackPasswordShow();

        if (getIntent() != null) {
            // sourcePage is set after super.onCreate; getAdPosition compares it with "from_main".
            sourcePage = getIntent().getStringExtra("key_from");
        }
        // Loading for the SETTINGS placement is requested on every creation, without
        // getAdPosition's source check.
        AdManager.getInstance().loadInsert(this, AdConstants.Placements.SETTINGS);
    }

    @Override
    protected String getAdPosition() {
        // Only "from_main" maps to the SETTINGS placement. Any other source, including a missing
        // extra, gives an empty string.
        if (TextUtils.equals(sourcePage, "from_main")) {
            return AdConstants.Placements.SETTINGS;
        }

        return "";
    }


    @Override
    protected void onResume() {
        super.onResume();
        // Refreshes the icon and every row on return, so changes made in screens opened from here
        // become visible.
        updateTypeIcon();
        if (null != adapter) {
            adapter.notifyDataSetChanged();
        }
    }

    private void updateTypeIcon() {
        // Type 1 (pattern, per the note in showPasswordTypeDialog) uses one drawable; any other
        // value uses the other.
        if(AppLockDataManager.getInstance().getLockType()==1){
            typeIcon.setImageResource(R.drawable.F5);
        } else {
            typeIcon.setImageResource(R.drawable.E5);
        }
    }
}
