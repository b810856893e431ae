package com.zennolix.march.lock.business.ui.fragment;

import android.content.Context;
import android.view.View;

import com.zennolix.march.lock.R;
import com.zennolix.march.lock.business.data.AppLockDataManager;
import com.zennolix.march.lock.business.ui.view.pattern.LockPatternView;

import java.util.List;

import util.PatternUtils;

/**
 * Pattern entry (at least 4 dots) for creating or verifying the pattern password.
 */
public class LockPatternFragment extends BaseLockFragment implements LockPatternView.LockPatternListener {

    private static final int MIN_CELLS = 4;

    private LockPatternView patternView;

    public LockPatternFragment() {
    }

    @Override
    protected View createInputView(Context context) {
        patternView = new LockPatternView(context, customBackground);
        patternView.setOnPatternListener(this);
        patternView.setTactileFeedbackEnabled(AppLockDataManager.getInstance().isVibrationOn());
        if (mode == MODE_VERIFY) {
            patternView.setInvisiblePatterns(AppLockDataManager.getInstance().isInvisiblePatterns());
        }
        return patternView;
    }

    public LockPatternView getPatternView() {
        return patternView;
    }

    @Override
    protected String getStoredPassword() {
        return AppLockDataManager.getInstance().getPatternPwd();
    }

    @Override
    protected void storePassword(String password) {
        AppLockDataManager.getInstance().setPatternPwd(password);
    }

    @Override
    protected int getPwdType() {
        return 1;
    }

    @Override
    protected void showWrongInput() {
        patternView.setDisplayMode(LockPatternView.DisplayMode.Wrong);
    }

    @Override
    protected void clearInput() {
        patternView.clearPattern();
    }

    @Override
    public void onPatternStart() {
        flushPendingReset();
        if (mode == MODE_CREATE && callback != null) {
            callback.onShowHint();
        }
    }

    @Override
    public void onPatternProgress(List<LockPatternView.PatternCell> pattern) {
    }

    @Override
    public void onPatternComplete(List<LockPatternView.PatternCell> pattern) {
        if (pattern == null || pattern.size() < MIN_CELLS) {
            onInvalidInput(getString(R.string.m0));
            return;
        }
        onInputComplete(PatternUtils.patternToString(pattern), getString(R.string.h2));
    }

    @Override
    public void onPatternReset() {
    }
}
