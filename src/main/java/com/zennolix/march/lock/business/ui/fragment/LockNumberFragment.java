package com.zennolix.march.lock.business.ui.fragment;

import android.content.Context;
import android.view.View;

import com.zennolix.march.lock.R;
import com.zennolix.march.lock.business.AppLockManager;
import com.zennolix.march.lock.business.data.AppLockDataManager;
import com.zennolix.march.lock.business.ui.view.numpad.LockNumberView;

import java.util.ArrayList;
import java.util.List;

import util.PatternUtils;

/**
 * PIN entry of config.pwdLength digits for creating or verifying the PIN password.
 */
public class LockNumberFragment extends BaseLockFragment implements LockNumberView.NumPadListener {

    private final List<Integer> digits = new ArrayList<>();
    private LockNumberView numberView;

    public LockNumberFragment() {
    }

    @Override
    protected View createInputView(Context context) {
        numberView = new LockNumberView(context);
        numberView.setOnNumPadListener(this);
        numberView.setTactileFeedbackEnabled(AppLockDataManager.getInstance().isVibrationOn());
        return numberView;
    }

    public LockNumberView getNumberView() {
        return numberView;
    }

    private int pwdLength() {
        return AppLockManager.getInstance().getConfig() != null ? AppLockManager.getInstance().getConfig().pwdLength : 4;
    }

    @Override
    protected String getStoredPassword() {
        return AppLockDataManager.getInstance().getNumberPwd();
    }

    @Override
    protected void storePassword(String password) {
        AppLockDataManager.getInstance().setNumberPwd(password);
    }

    @Override
    protected int getPwdType() {
        return 2;
    }

    @Override
    protected void showWrongInput() {
        numberView.showWrongState();
    }

    @Override
    public void clearInput() {
        digits.clear();
        numberView.resetInput();
    }

    @Override
    public void onDigitEntered(int digit) {
        if (digits.size() >= pwdLength()) {
            return;
        }
        digits.add(digit);
        if (digits.size() == pwdLength()) {
            onInputComplete(PatternUtils.digitsToString(digits), getString(R.string.b2));
        }
    }

    @Override
    public void deleteLastDigit() {
        if (!digits.isEmpty()) {
            digits.remove(digits.size() - 1);
        }
    }
}
