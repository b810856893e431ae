package com.zennolix.march.lock.business.fingerprint;

import android.hardware.fingerprint.FingerprintManager.AuthenticationCallback;
import android.hardware.fingerprint.FingerprintManager.AuthenticationResult;

import verify.LockStepCallback;
import verify.LockVerifyCallback;

/**
 * Forwards fingerprint results to a lock screen: success as (3 verify, 3 fingerprint), a failed or
 * rejected read as an error with the system's message.
 */
@SuppressWarnings("deprecation")
public class FingerprintCallback extends AuthenticationCallback {

    public static final int MODE_VERIFY = 3;
    public static final int TYPE_FINGERPRINT = 3;

    private LockStepCallback stepCallback;
    private LockVerifyCallback verifyCallback;

    public FingerprintCallback(LockStepCallback callback) {
        this.stepCallback = callback;
    }

    public FingerprintCallback(LockVerifyCallback callback) {
        this.verifyCallback = callback;
    }

    @Override
    public void onAuthenticationSucceeded(AuthenticationResult result) {
        if (stepCallback != null) {
            stepCallback.onLockResult(MODE_VERIFY, TYPE_FINGERPRINT);
        } else if (verifyCallback != null) {
            verifyCallback.onSuccess(MODE_VERIFY, TYPE_FINGERPRINT);
        }
    }

    @Override
    public void onAuthenticationFailed() {
        fail("");
    }

    @Override
    public void onAuthenticationHelp(int helpCode, CharSequence helpString) {
        // A hint only (finger moved too fast, ...): not a failed attempt.
    }

    @Override
    public void onAuthenticationError(int errorCode, CharSequence errString) {
        // Cancellation by us is not a failed attempt.
        if (errorCode == android.hardware.fingerprint.FingerprintManager.FINGERPRINT_ERROR_CANCELED) {
            return;
        }
        fail(errString == null ? "" : errString.toString());
    }

    private void fail(String msg) {
        if (stepCallback != null) {
            stepCallback.onVerifyAttempt(MODE_VERIFY, TYPE_FINGERPRINT, msg);
        } else if (verifyCallback != null) {
            verifyCallback.onError(MODE_VERIFY, TYPE_FINGERPRINT, msg);
        }
    }
}
