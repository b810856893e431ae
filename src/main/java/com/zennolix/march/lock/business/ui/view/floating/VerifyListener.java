package com.zennolix.march.lock.business.ui.view.floating;

import android.text.TextUtils;

import com.zennolix.march.lock.R;
import com.zennolix.march.lock.business.AppLockManager;
import com.zennolix.march.lock.business.data.AppLockDataManager;
import com.zennolix.march.lock.business.ui.view.numpad.LockNumberView;
import com.zennolix.march.lock.business.ui.view.pattern.LockPatternView;

import java.util.LinkedList;
import java.util.List;

import verify.LockVerifyCallback;

import util.PatternUtils;

/**
 * Takes pattern and number pad input, compares it with the stored password of that kind, and
 * reports success or an error to the attached view. Digits build up in inputDigits until the
 * configured length is reached, while a pattern arrives whole when it is completed. Results go out
 * only between attachView and detachView.
 */
public class VerifyListener implements LockPatternView.LockPatternListener, LockNumberView.NumPadListener {

    private LockVerifyCallback verifyView;
    private BaseLockVerifyFloatingView floatingView;
    private List<Integer> inputDigits = new LinkedList<>();

    @Override
    public void onPatternStart() {
    }

    @Override
    public void onPatternProgress(List<LockPatternView.PatternCell> pattern) {
    }

    @Override
    public void onPatternComplete(List<LockPatternView.PatternCell> pattern) {
        // A null pattern, or one with fewer than four cells, is rejected with its own message
        // without reading the stored pattern.
        if (pattern != null && pattern.size() >= 4) {
            String pwdStr = PatternUtils.patternToString(pattern);
            String curPwd = AppLockDataManager.getInstance().getPatternPwd();
            // TextUtils.equals treats two nulls as equal and a single null as unequal.
            if (TextUtils.equals(pwdStr, curPwd)) {
                verifyView.onVerifySuccess(3, 1);
            } else {
                verifyView.showErrorState(3, 1, AppLockManager.getInstance().getContext().getString(R.string.h2));
            }
        } else {
            verifyView.showErrorState(3, 1, AppLockManager.getInstance().getContext().getString(R.string.m0));
        }
    }

    @Override
    public void onPatternReset() {

    }

    @Override
    public void clearInput() {
        if (inputDigits.size() > 0) {
            inputDigits.clear();
        }
    }

    @Override
    public void deleteLastDigit() {
        if (inputDigits.size() > 0) {
            inputDigits.remove(inputDigits.size() - 1);
        }
    }

    @Override
    public void onDigitEntered(int digit) {
        // A digit is added only while fewer than pwdLength are held, and the check runs whenever
        // the count equals pwdLength. For example, with pwdLength 4 the fourth digit triggers a
        // comparison; a fifth digit entered before clearInput is dropped, and the same four digits
        // are compared again.
        if (inputDigits.size() < AppLockManager.getInstance().getConfig().pwdLength) {
            inputDigits.add(digit);
        }
        if (inputDigits.size() != AppLockManager.getInstance().getConfig().pwdLength) {
            return;
        }
        String curPwd = AppLockDataManager.getInstance().getNumberPwd();
        String verifyPwd = PatternUtils.digitsToString(inputDigits);
        if (TextUtils.equals(verifyPwd, curPwd)) {
            verifyView.onVerifySuccess(3, 2);
        } else {
            verifyView.showErrorState(3, 2, AppLockManager.getInstance().getContext().getString(R.string.b2));
        }
    }

    /**
     * Called from the view's onAttachedToWindow; that view then receives every success and error
     * callback.
     */
    public void attachView(BaseLockVerifyFloatingView view) {
        this.floatingView = view;
        if (view instanceof LockVerifyCallback) {
            this.verifyView = (LockVerifyCallback) view;
        }
    }

    public void detachView() {
        this.floatingView = null;
        this.verifyView = null;
    }

}
