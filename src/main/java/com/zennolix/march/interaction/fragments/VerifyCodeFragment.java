/*
 * Second step of email password recovery: it shows a code input, opens the soft keyboard and, when
 * the input reports a complete code, compares it after a 200 ms delay with the code stored in
 * LocalSettings by the email step. A match opens the lock settings screen for the current lock
 * type and finishes the activity; a mismatch shows an error and clears the input.
 */
package com.zennolix.march.interaction.fragments;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;

import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;

import com.zennolix.libs.data.LocalSettings;
import com.zennolix.march.R;
import com.zennolix.march.interaction.activities.RetrievePwdActivity;
import com.zennolix.march.interaction.views.VerifyCodeEditText;
import com.zennolix.march.lock.business.AppLockManager;
import com.zennolix.march.lock.business.data.AppLockDataManager;
import com.zennolix.march.utils.ToastUtils;

/**
 * A simple {@link Fragment} subclass.
 */
public class VerifyCodeFragment extends Fragment implements VerifyCodeEditText.OnVerifyCodeListener {
    private static final int CHECK_DELAY_MS = 1_000; // 1s

    private VerifyCodeEditText codeInput;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, Bundle savedInstanceState) {
        View root = inflater.inflate(R.layout.r1, null);
        codeInput = root.findViewById(R.id.U4);
        codeInput.setVerifyCodeActionListener(this);
        showKeyboard(getActivity());
        return root;
    }

    public void showKeyboard(Context context) {
        InputMethodManager imm = (InputMethodManager) context.
                getSystemService(Context.INPUT_METHOD_SERVICE);
        if (imm != null) {
            // toggleSoftInput flips the keyboard's current state, so it shows the keyboard only if
            // it is hidden at that moment.
            imm.toggleSoftInput(InputMethodManager.SHOW_IMPLICIT, InputMethodManager.HIDE_NOT_ALWAYS);
        }
    }

    @Override
    public void onCodeInputComplete(final String code) {
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                String txt = LocalSettings.getRetrieveEmailCode();
                // TextUtils.equals treats null against text as different, so when no code is
                // stored every entered code is rejected.
                if (TextUtils.equals(txt, code)) {
                    // The delayed task may run after the fragment has left its activity, so a
                    // missing or finishing activity skips the success path.
                    if (getActivity() != null && !getActivity().isFinishing()) {
                        boolean isFromOtherApp = false;
                        if (getActivity() instanceof RetrievePwdActivity) {
                            // Only RetrievePwdActivity reports whether the lock request came from
                            // another app; any other host passes false.
                            isFromOtherApp = ((RetrievePwdActivity) getActivity()).isLockFromOtherApp();
                        }
                        ToastUtils.showToast(getString(R.string.Mc));
                        AppLockManager.getInstance().startSettingsLock(getActivity(), AppLockDataManager.getInstance().getLockType(), isFromOtherApp);
                        getActivity().finish();
                    }
                } else {
                    ToastUtils.showToast(getString(R.string.Jc));
                    codeInput.clearCode();
                }
            }
        }, 200);
    }
}
