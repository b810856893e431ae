/*
 * Abstract screen for setting up a lock password: it reads the password type, operation type and
 * lock-other-app flag from the launching Intent and hosts a number or pattern fragment in create
 * mode. onCreate runs in a fixed order of layout, background, extras, views and fragment, so the
 * views and type exist before the fragment starts reporting. The fragment reports progress through
 * the LockStepCallback methods, which rewrite the title and the action text for each step. The
 * action text and the back key either switch between pattern and number entry, or on step 2
 * rebuild the fragment and hand control to the subclass through onBackStep or onNextStep.
 */
package com.zennolix.march.lock.business.ui.activity;

import android.app.Activity;
import android.app.FragmentManager;
import android.app.FragmentTransaction;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import androidx.annotation.Nullable;

import com.zennolix.march.lock.R;
import com.zennolix.march.lock.business.AppLockManager;
import com.zennolix.march.lock.business.ui.fragment.BaseLockFragment;
import com.zennolix.march.lock.business.ui.fragment.LockNumberFragment;
import com.zennolix.march.lock.business.ui.fragment.LockPatternFragment;
import verify.LockStepCallback;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

/**
 * BaseLockCreateActivity
 * 创建密码时候调用的Activity
 */
public abstract class BaseLockCreateActivity extends BaseLockActivity implements LockStepCallback, View.OnClickListener {

    @Retention(RetentionPolicy.SOURCE)
    public @interface OperationTypeDef {
    }

    /**
     * Password-type codes shared with the verify screen and with the background logic; a missing
     * extra is read as -1, which matches neither.
     */
    public static final int PWD_TYPE_PATTERN = 1;
    public static final int PWD_TYPE_NUMBER = 2;

    public static final int OPERATION_CHECK = 3;
    public static final int OPERATION_MODIFY = 4;

    public static final String KEY_LOCK_PWD_TYPE = "key_lock_pwd_type";       // 密码类型
    public static final String KEY_OPERATION_TYPE = "key_operation_type";     // 操作类型
    public static final String KEY_LOCK_OTHER_APP = "key_lock_other_app";     // 是否对其他App加锁？

    protected int pwdType;
    protected int operationType;
    protected boolean lockOtherApp;
    /**
     * The fragment currently shown; each showFragment call replaces it, and onBackPressed and
     * onClick read its step.
     */
    private BaseLockFragment fragment;

    protected TextView titleText;
    protected TextView actionText;

    protected boolean isFlagSet;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The layout must be set before updateBackground and initViews, since both look views up
        // by id.
        setContentView(R.layout.C);
        updateBackground();

        readIntentExtras();

        initViews();

        showFragment();
    }

    /**
     * 从Intent中读取参数
     */
    private void readIntentExtras() {
        Intent intent = getIntent();
        if (intent == null) {
            return;
        }

        // -1 marks a missing value: showFragment returns early on it, and initViews hides the
        // action text because -1 is neither of the operations that show it.
        pwdType = intent.getIntExtra(KEY_LOCK_PWD_TYPE, -1);
        operationType = intent.getIntExtra(KEY_OPERATION_TYPE, -1);
        lockOtherApp = intent.getBooleanExtra(KEY_LOCK_OTHER_APP, false);
    }

    /**
     * 显示相应类型的Fragment
     */
    private void showFragment() {
        if (pwdType == -1) {
            return;
        }

        // Type 2 maps to the number fragment and type 1 to the pattern fragment.
        switch (pwdType) {
            case PWD_TYPE_NUMBER:
                fragment = new LockNumberFragment();
                break;

            case PWD_TYPE_PATTERN:
                fragment = new LockPatternFragment();
                break;
        }
        if (fragment == null) {
            return;
        }

        // 1: create mode
        fragment.setup(1, isCustomBackground());
        FragmentManager fragmentManager = getFragmentManager();
        FragmentTransaction transaction = fragmentManager.beginTransaction();
        // An existing fragment in the container is replaced rather than added to, so repeated
        // calls from the back key and the action text, or a restored screen, do not stack
        // fragments.
        if (fragmentManager.findFragmentById(R.id.p1) != null) {
            transaction.replace(R.id.p1, fragment);
        } else {
            transaction.add(R.id.p1, fragment);
        }

        // commitAllowingStateLoss lets the commit go through even after the screen state has been
        // saved, at the cost of losing this change if the screen is restored.
        transaction.commitAllowingStateLoss();
    }

    /**
     * 初始化View
     */
    private void initViews() {
        titleText = (TextView) findViewById(R.id.k7);

        actionText = (TextView) findViewById(R.id.l7);
        actionText.setOnClickListener(this);

        // The action text stays visible only for operation 1 and OPERATION_MODIFY; updateAction
        // applies the same test, so hidden text is never rewritten.
        if (operationType != 1 && operationType != OPERATION_MODIFY) {
            actionText.setVisibility(View.GONE);
        }
    }

    /**
     * 启动BaseLockCreateActivity
     *
     * @param activity      调用start()方法的Activity
     * @param pwdType       密码类型
     * @param operationType 操作类型
     */
    public static void startForResult(Activity activity, int pwdType, @OperationTypeDef int operationType, int requestCode) {
        // The concrete create screen comes from the lock manager's activity config, so callers
        // never name the subclass. This variant sets no lock-other-app extra, which then reads
        // false.
        Intent intent = new Intent(activity, AppLockManager.getInstance().getConfig().activityConfig.createActivityClass);
        intent.putExtra(KEY_LOCK_PWD_TYPE, pwdType);
        intent.putExtra(KEY_OPERATION_TYPE, operationType);
        activity.startActivityForResult(intent, requestCode);
    }

    public static void start(Activity activity, int pwdType, @OperationTypeDef int operationType, boolean lockOtherApp) {
        Intent intent = new Intent(activity, AppLockManager.getInstance().getConfig().activityConfig.createActivityClass);
        intent.putExtra(KEY_LOCK_PWD_TYPE, pwdType);
        intent.putExtra(KEY_OPERATION_TYPE, operationType);
        intent.putExtra(KEY_LOCK_OTHER_APP, lockOtherApp);
        activity.startActivity(intent);
    }

    /**
     * 更新标题
     *
     * @param step 步骤
     */
    private void updateTitle(int step) {
        // Steps 1 and 2 each set a title and an action label for the current password type; any
        // other step or type leaves both unchanged.
        switch (step) {
            case 1:
                if (pwdType == PWD_TYPE_NUMBER) {
                    titleText.setText(getString(R.string.o0));
                    updateAction(getString(R.string.s2));
                } else if (pwdType == PWD_TYPE_PATTERN) {
                    titleText.setText(getString(R.string.l0));
                    updateAction(getString(R.string.r2));
                }
                break;

            case 2:
                if (pwdType == PWD_TYPE_NUMBER) {
                    titleText.setText(getString(R.string.p0));
                    updateAction(getString(R.string.l2));
                } else if (pwdType == PWD_TYPE_PATTERN) {
                    titleText.setText(getString(R.string.n0));
                    updateAction(getString(R.string.m2));
                }
                break;
        }
    }

    /**
     * 更新转换按钮的文案
     *
     * @param action 活动
     */
    private void updateAction(String action) {
        if (operationType == 1 || operationType == OPERATION_MODIFY) {
            actionText.setText(action);
        }
    }

    @Override
    public void onStepChanged(int step) {
        updateTitle(step);
    }

    @Override
    public void onError(int step, int retry, String error) {
        // Errors are shown in the title only for steps 1 and 2.
        switch (step) {
            case 1:
            case 2:
                titleText.setText(error);
                break;
        }
    }

    @Override
    public void onShowHint() {
        // The hint appears only on pattern screens.
        if (pwdType == PWD_TYPE_PATTERN) {
            titleText.setText(getString(R.string.k2));
        }
    }

    @Override
    public void onBackPressed() {
        // On step 2 the back key rebuilds the fragment and lets the subclass react through
        // onBackStep; on any other step it closes the screen.
        if (fragment.getStep() == 2) {
            showFragment();
            onBackStep();
        } else {
            finish();
        }
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.l7) {
            // On step 2 the action text rebuilds the fragment and calls onNextStep. Otherwise it
            // toggles the type, for example pattern (1) becomes number (2), shows the matching
            // fragment, and then calls refreshUi so the subclass can redraw for the new type.
            if (fragment.getStep() == 2) {
                showFragment();
                onNextStep();
            } else {
                if (pwdType == PWD_TYPE_PATTERN) {
                    pwdType = PWD_TYPE_NUMBER;
                    showFragment();
                } else if (pwdType == PWD_TYPE_NUMBER) {
                    pwdType = PWD_TYPE_PATTERN;
                    showFragment();
                }
                refreshUi();
            }
        }
    }

    /**
     * Hooks that run right after the fragment is rebuilt on step 2, onBackStep from the back key
     * and onNextStep from the action text.
     */
    public abstract void onBackStep();

    public abstract void onNextStep();

    public abstract void refreshUi();

}
