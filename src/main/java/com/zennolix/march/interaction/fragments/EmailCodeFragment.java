/*
 * First step of password recovery by email. It takes an address (prefilled and locked if one is
 * stored), checks it with AccountPresenter, creates a six-digit code and asks ThemeHttpApi to mail
 * it; on success it stores the code in LocalSettings and replaces the container with
 * VerifyCodeFragment, which compares the user's entry against that stored code. A guard on
 * lastSendTime skips the request and goes straight to verification when the last successful send
 * was recent. A progress dialog covers the network call.
 */
package com.zennolix.march.interaction.fragments;

import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.Button;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import com.zennolix.libs.data.LocalSettings;
import com.zennolix.march.R;
import com.zennolix.march.business.helper.ThemeHttpApi;
import com.zennolix.march.business.presenter.AccountPresenter;
import com.zennolix.march.interaction.dialogs.CommonProgressDialog;
import com.zennolix.march.interaction.views.EmailAutoCompleteTextView;
import com.zennolix.march.utils.ToastUtils;

import java.security.SecureRandom;

import network.RequestCallback;

/**
 * A simple {@link Fragment} subclass.
 */
public class EmailCodeFragment extends Fragment implements View.OnClickListener {
    public static final int REQUEST_CODE = 1;
    private AccountPresenter presenter;
    private EmailAutoCompleteTextView emailView;
    private Button sendButton;
    private String email;
    /**
     * Set only on a successful send; starting at 0 makes the first request always go out.
     */
    private long lastSendTime;
    private CommonProgressDialog progressDialog;

    /**
     * The Done key on the keyboard runs the same path as the send button.
     */
    private TextView.OnEditorActionListener editorActionListener = new TextView.OnEditorActionListener() {
        @Override
        public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
            if (actionId == EditorInfo.IME_ACTION_DONE) {
                sendCode();
                return true;
            }
            return false;
        }
    };

    private class EmailInputWatcher implements TextWatcher {

        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {

        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {

        }

        @Override
        public void afterTextChanged(Editable s) {
            String txt = emailView.getText().toString();
            // Enables the button only for text with a non-blank character; input of only spaces
            // keeps it disabled.
            if (!TextUtils.isEmpty(txt) && !TextUtils.isEmpty(txt.trim())) {
                sendButton.setEnabled(true);
            } else {
                sendButton.setEnabled(false);
            }
        }
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        presenter = new AccountPresenter();
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, Bundle savedInstanceState) {
        View root = inflater.inflate(R.layout.q1, null);
        initViews(root);
        return root;
    }

    private void initViews(View root) {
        emailView = (EmailAutoCompleteTextView) root.findViewById(R.id.V4);
        sendButton = (Button) root.findViewById(R.id.Z2);

        email = LocalSettings.getRetrieveEmail();
        // A stored address is shown read-only and the text watcher and Done action are not
        // attached, so only the button sends.
        if (!TextUtils.isEmpty(email)) {
            emailView.setText(email);
            emailView.setEnabled(false);
            // 让adapter不自动触发
            emailView.post(new Runnable() {
                @Override
                public void run() {
                    emailView.dismissDropDown();
                }
            });
            sendButton.setEnabled(true);
        } else {
            emailView.setEnabled(true);
            emailView.addTextChangedListener(new EmailInputWatcher());
            emailView.setOnEditorActionListener(editorActionListener);
            sendButton.setEnabled(false);
        }
        sendButton.setOnClickListener(this);
    }


    private void sendCode() {
        // Trimmed before validation, and the trimmed value is the address later used for sending.
        email = emailView.getText().toString().trim();
        if (presenter.isAccountValid(email)) {
            presenter.setAccountName(email);
            requestCode();
        } else {
            // An invalid address only shows a toast; no request is made.
            ToastUtils.showToast(getString(R.string.c8));
        }
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.Z2) {
            sendCode();
        }
    }

    private void requestCode() {
        long nowTime = System.currentTimeMillis();

        // skip resending while the last code was sent less than two minutes ago
        if ((nowTime - lastSendTime) / (60 * 1000) <= 1) {
            navigateToVerify();
            return;
        }
        // Captured for the callback; lastSendTime changes only on success, so a failed send does
        // not block a retry.
        final long now = nowTime;

        String code = generateCode();

        showProgress();
        ThemeHttpApi.sendPasswdEmail(email, code, new RequestCallback() {
            @Override
            public void onFailure() {
                hideProgress();
                ToastUtils.showToast(getString(R.string.Q8));
            }

            @Override
            public void success() {
                // 验证码邮件发送成功
                hideProgress();
                ToastUtils.showToast(getString(R.string.R8));
                lastSendTime = now;
                // The code is kept locally; VerifyCodeFragment reads it back to compare with the
                // user's entry.
                LocalSettings.setRetrieveEmailCode(code);
                navigateToVerify();
            }
        });
    }

    private void navigateToVerify() {
        FragmentManager fragmentManager = getFragmentManager();
        FragmentTransaction transaction = fragmentManager.beginTransaction();
        transaction.replace(R.id.X3, new VerifyCodeFragment());
        // The back stack entry lets back return to the email step.
        transaction.addToBackStack(null);
        transaction.commit();
    }

    private String generateCode() {
        StringBuilder code = new StringBuilder();
        // Each of the six digits is drawn from 0 to 9 independently, so leading zeros occur, as in
        // "047215", and the result always has six characters.
        SecureRandom random = new SecureRandom();
        for (int i = 0; i < 6; i++) {
            int c = random.nextInt(10);
            code.append(c);
        }
        return code.toString();
    }

    public void showProgress() {
        // Created once and reused; show is skipped while already visible, so repeated sends do not
        // stack dialogs.
        if (progressDialog == null) {
            progressDialog = new CommonProgressDialog(getActivity());

        }
        if (!progressDialog.isShowing()) {
            progressDialog.show();
        }
    }

    public void hideProgress() {
        // Does nothing if the dialog was never created or is already hidden.
        if (progressDialog != null && progressDialog.isShowing()) {
            progressDialog.dismiss();
        }
    }
}
