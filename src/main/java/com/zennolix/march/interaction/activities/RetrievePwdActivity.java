/*
 * Hosts password retrieval by adding EmailCodeFragment to container X3 the first time the activity
 * is created. lockFromOtherApp is read from the intent in initViews and exposed through
 * isLockFromOtherApp for the hosted fragments. Back with back stack entries opens a confirmation
 * dialog, whose positive button pops one entry. With an empty back stack it finishes the activity.
 */
package com.zennolix.march.interaction.activities;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.view.View;

import androidx.appcompat.widget.Toolbar;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import com.zennolix.march.R;
import com.zennolix.march.common.base.BaseActivity;
import com.zennolix.march.common.base.BasePresenter;
import com.zennolix.march.interaction.dialogs.CommonPromptDialog;
import com.zennolix.march.interaction.fragments.EmailCodeFragment;
import com.zennolix.march.utils.statics.StatisticsManager;

public class RetrievePwdActivity extends BaseActivity{

    public static  final String EXTRA_LOCK_FROM_OTHER_APP = "key_lock_from_other_app";
    private boolean lockFromOtherApp;

    public static void start(Context context, boolean lockFromOtherApp){
        // FLAG_ACTIVITY_NEW_TASK lets a non-activity Context such as the lock UI start this
        // activity.
        Intent intent = new Intent(context, RetrievePwdActivity.class).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        intent.putExtra(EXTRA_LOCK_FROM_OTHER_APP, lockFromOtherApp);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);
    }
    @Override
    protected int getLayoutId() {
        return R.layout.a0;
    }

    @Override
    protected BasePresenter createPresenter() {
        return null;
    }

    @Override
    protected void initViews() {
        // Read before the fragment is added, so isLockFromOtherApp already holds the intent value
        // when the fragment asks.
        lockFromOtherApp = getIntent().getBooleanExtra(EXTRA_LOCK_FROM_OTHER_APP, false);
        setupToolbar();
        addRetrieveFragment();
    }

    /**
     * setup the toolbar
     */
    private void setupToolbar() {
        Toolbar toolbar =(Toolbar) findViewById(R.id.Td);
        setSupportActionBar(toolbar);
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });
    }

    /**
     * add the fragment
     */
    private void addRetrieveFragment() {
        // Skips the add when X3 already holds a fragment, for example one restored after
        // recreation, so no second copy is stacked.
        if (getSupportFragmentManager().findFragmentById(R.id.X3) != null) {
            return;
        }
        FragmentTransaction ft = getSupportFragmentManager().beginTransaction();
        Fragment emailCodeFragment = new EmailCodeFragment();
        ft.add(R.id.X3, emailCodeFragment);
        // This first fragment is not added to the back stack. A count of 0 therefore means it is
        // the only screen, and back finishes.
        ft.commit();
    }

    @Override
    public void onBackPressed() {
        FragmentManager supportFragmentManager = getSupportFragmentManager();
        int backStackEntryCount = supportFragmentManager.getBackStackEntryCount();

        // Any later step on the back stack gets a confirmation before leaving. The dialog never
        // finishes the activity itself.
        if (backStackEntryCount > 0) {
            showExitDialog();
        } else {
            finish();
        }
    }

    public boolean isLockFromOtherApp() {
        return lockFromOtherApp;
    }

    private void showExitDialog() {
        new CommonPromptDialog.Builder(this)
                .setTitle(getString(R.string.Hc))
                .setMessage(getString(R.string.Gc))
                .setPositiveButton(getString(R.string.Ic), new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                        FragmentManager supportFragmentManager = getSupportFragmentManager();
                        int backStackEntryCount = supportFragmentManager.getBackStackEntryCount();

                        // The count is checked again because it can change while the dialog is
                        // open. With 0 entries the positive button only sends its event.
                        if (backStackEntryCount > 0) {
                            supportFragmentManager.popBackStack();
                        }

                        StatisticsManager.getInstance().sendSimple("dlg_action", "retrieve_pwd_ok", false);

                    }
                })
                .setNegativeButton(getString(R.string.Fc), new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                        StatisticsManager.getInstance().sendSimple("dlg_action", "retrieve_pwd_close", false);
                    }
                })
                .create()
                .show();
        // Sent when the dialog is shown, separate from the OK and close events sent by its
        // buttons.
        StatisticsManager.getInstance().sendSimple("dlg_action", "retrieve_pwd_show", false);
    }

}
