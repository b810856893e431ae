/*
 * Helper screen that keeps a fingerprint scan running while it is in the foreground and sends the
 * result to the lock floating view rather than drawing content of its own. The scan restarts
 * shortly after each resume and is cancelled on pause and on destroy. Results arrive through the
 * LockVerifyCallback methods. A launch or a new Intent with KEY_SHOW false closes the screen, and
 * so does a fingerprint manager that is already cancelled when the screen is created.
 */
package com.zennolix.march.lock.business.ui.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;

import androidx.annotation.Nullable;
import androidx.appcompat.app.AppCompatActivity;

import com.zennolix.libs.utils.log.Logger;
import com.zennolix.march.lock.business.LockFloatingManager;
import com.zennolix.march.lock.business.data.AppLockDataManager;
import com.zennolix.march.lock.business.fingerprint.FingerprintCallback;
import com.zennolix.march.lock.business.fingerprint.FingerprintManager;

import verify.LockVerifyCallback;

/**
 * FingerprintActivity
 */
public class FingerprintActivity extends AppCompatActivity implements LockVerifyCallback {

    /**
     * On the fourth fingerprint error the scan stops and the floating view is released; earlier
     * errors only show their text.
     */
    private static final int MAX_FAILURE_COUNT = 4;
    public static final String KEY_SHOW = "key_show";

    private int failCount;
    private boolean show;
    /**
     * Bound to the thread that creates the activity and used to delay the restart after a resume.
     */
    private Handler handler = new Handler();

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        Intent intent = getIntent();
        // A missing extra reads as true, so the screen stays open.
        show = intent.getBooleanExtra(KEY_SHOW, true);

        Logger.info("AppLockManager", "isAuthCancel:" + FingerprintManager.getInstance().isCanceled());

        if (!show) {
            finish();
        }else if(FingerprintManager.getInstance().isCanceled()) {
            finish();
        }
    }

    /**
     * 重新开启指纹识别。
     */
    private void restartFingerprint() {
        startFingerprintAuth();
    }

    public static void start(Context context, boolean show) {
        Intent intent = new Intent(context, FingerprintActivity.class);
        intent.putExtra(KEY_SHOW, show);
        // NEW_TASK lets callers start this screen from a non-Activity context.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        stopFingerprintAuth();
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        if (intent == null) {
            finish();
            return;
        }
        show = intent.getBooleanExtra(KEY_SHOW, true);
        if(!show) {
            finish();
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        stopFingerprintAuth();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // The 10 ms delay runs the restart after onResume returns, and startFingerprintAuth
        // cancels any running scan before it authenticates again.
        handler.postDelayed(FingerprintActivity.this::restartFingerprint, 10);
    }

    private void startFingerprintAuth() {
        if (AppLockDataManager.getInstance().isFingerprintOpen() && FingerprintManager.getInstance().canAuthenticate()) {
            FingerprintManager.getInstance().cancelAuthenticate();
            FingerprintManager.getInstance().authenticate(new FingerprintCallback(this));
        }
    }

    private void stopFingerprintAuth() {
        if (AppLockDataManager.getInstance().isFingerprintOpen() && FingerprintManager.getInstance().canAuthenticate()) {
            FingerprintManager.getInstance().cancelAuthenticate();
        }
    }

    @Override
    public void onSuccess(int type, int locktype) {
        // 3: verify mode, 3: fingerprint
        if (type != 3 || locktype != 3) {
            return;
        }
        // 登录成功
        finish();
        // After a successful scan the floating view is reset and refreshed with the application
        // context, because this activity is already finishing.
        LockFloatingManager.getInstance().resetFloatingView();
        LockFloatingManager.getInstance().refreshFloatingView(getApplicationContext());
    }

    @Override
    public void onError(int type, int locktype, String error) {
        if (type != 3 ||
                locktype != 3) {
            return;
        }

        // 登录失败
        failCount++;
        if (failCount >= MAX_FAILURE_COUNT) {
            stopFingerprintAuth();
            LockFloatingManager.getInstance().releaseFloatingView();
        } else {
            LockFloatingManager.getInstance().setFloatingText(error);
        }
    }

}
