/*
 * Abstract unlock screen that reads the password type, the Intent to open next and the locked
 * app's package from its launching Intent, then shows a number or pattern fragment in verify mode
 * and may run a fingerprint scan. onCreate reads the extras before the layout and background, so
 * getPwdType already holds the type when the skin is chosen. It then lets the subclass set up
 * views and listeners before the fragment is added. A local ACTION_FINISH broadcast closes the
 * screen through DismissReceiver, and onDestroy unregisters that receiver, stops the fingerprint
 * scan and releases the shatter layout, which also pauses and resumes with the screen.
 */
package com.zennolix.march.lock.business.ui.activity;

import android.app.FragmentTransaction;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.SurfaceView;
import android.view.View;
import android.widget.ImageView;

import androidx.annotation.Nullable;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.zennolix.libs.utils.PendingIntentUtils;
import com.zennolix.march.lock.R;
import com.zennolix.march.lock.business.AppLockManager;
import com.zennolix.march.lock.business.data.AppLockDataManager;
import com.zennolix.march.lock.business.fingerprint.FingerprintCallback;
import com.zennolix.march.lock.business.fingerprint.FingerprintManager;
import com.zennolix.march.lock.business.ui.fragment.BaseLockFragment;
import com.zennolix.march.lock.business.ui.fragment.LockNumberFragment;
import com.zennolix.march.lock.business.ui.fragment.LockPatternFragment;
import com.zennolix.march.lock.gl.ShatterAnimLayout;
import verify.LockStepCallback;
import model.PendingLockInfo;
import launcher.HomeLauncher;

/**
 * BaseLockVerifyActivity
 * <p>
 * 认证PIN的Activity
 */

public abstract class BaseLockVerifyActivity extends BaseLockActivity implements LockStepCallback {

    /**
     * Extra keys; the password-type key holds the same string as the create screen's key.
     */
    protected static final String KEY_LOCK_PWD_TYPE = "key_lock_pwd_type";
    protected static final String KEY_NEXT_PAGE_INTENT = "key_next_page_intent";
    protected static final String KEY_APP_PKG_NAME = "key_app_pkg_name";

    protected int pwdType;
    protected Intent nextPageIntent;
    protected String appPkgName;

    protected ImageView lockIcon;
    protected ImageView bgImage;
    protected SurfaceView surfaceView;
    protected View topView;
    protected View bottomView;
    protected ShatterAnimLayout shatterLayout;

    private BaseLockFragment fragment;
    /**
     * Set to true by onBackPressed and by a home key press; nothing in this class resets it.
     */
    protected boolean dismissed = false;

    /**
     * One receiver per screen, registered in init and unregistered in onDestroy.
     */
    private DismissReceiver dismissReceiver = new DismissReceiver();

    public class DismissReceiver extends BroadcastReceiver {

        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            if (ACTION_FINISH.equals(action)) {
                BaseLockVerifyActivity.this.finish();
            }
        }
    }

    /**
     * Picks which stored fingerprint setting applies: the vault setting when the subclass reports
     * fingerprint-only mode, otherwise the setting for other apps.
     */
    private boolean shouldUseFingerprint() {
        if(isFingerprintOnlyMode()) {
            return AppLockDataManager.getInstance().isFingerprintVault();
        } else {
            return AppLockDataManager.getInstance().isFingerprintOtherApp();
        }
    }

    /**
     * 关闭解锁页面 Receiver的Action字符串
     */
    public static final String ACTION_FINISH = "com.zennolix.march.lib.core.ui.activity.finish";

    /**
     * 发送关闭解锁页面的广播
     *
     * @param context
     */
    public static void sendFinishBroadcast(Context context) {
        // Sent through LocalBroadcastManager, so it reaches only receivers registered in this
        // process, such as DismissReceiver.
        LocalBroadcastManager.getInstance(context).sendBroadcast(new Intent(ACTION_FINISH));
    }

    public static void startVerify(Context context, PendingLockInfo info) {
        start(context, info);
    }

    /**
     * 启动解锁页面
     */
    public static void start(Context context, PendingLockInfo info) {
        // The concrete verify screen class comes from the configured activity classes.
        Intent intent = new Intent(context, AppLockManager.getInstance().getConfig().activityConfig.verifyActivityClass);
        intent.putExtra(KEY_LOCK_PWD_TYPE, info.pwdType);
        intent.putExtra(KEY_NEXT_PAGE_INTENT, info.nextPageIntent);
        intent.putExtra(KEY_APP_PKG_NAME, info.pkgName);
        // Every package except one fixed package name gets FLAG_ACTIVITY_NEW_TASK, which Android
        // requires when starting an activity from a non-Activity context.
        if (!"com.superlock.applock".equals(info.pkgName)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        // The Intent goes out through a PendingIntent built with FLAG_UPDATE_CURRENT; if sending
        // throws CanceledException, the screen is started directly instead.
        PendingIntent pendingIntent = PendingIntentUtils.getActivity(context, 0, intent, PendingIntent.FLAG_UPDATE_CURRENT);
        try {
            pendingIntent.send();
        } catch (PendingIntent.CanceledException e) {
            context.startActivity(intent);
        }
    }

    @Override
    protected int getPwdType() {
        return pwdType;
    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Extras come first, so pwdType is already set when updateBackground calls getPwdType.
        readIntentExtras();

        setContentView(R.layout.D);

        // From Lollipop on, the content is laid out behind the status bar with stable insets.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            getWindow().getDecorView().setSystemUiVisibility(
                    View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN | View.SYSTEM_UI_FLAG_LAYOUT_STABLE);
        }

        updateBackground();

        setupViews();
        setupListeners();
        init();

        startFingerprint();
    }

    private void init() {
        // A missing or unknown type leaves no fragment and returns before the dismiss receiver is
        // registered.
        if (pwdType == -1) {
            return;
        }
        switch (pwdType) {
            case BaseLockCreateActivity.PWD_TYPE_NUMBER:
                fragment = new LockNumberFragment();
                break;

            case BaseLockCreateActivity.PWD_TYPE_PATTERN:
                fragment = new LockPatternFragment();
                break;
        }

        if (fragment == null) {
            return;
        }

        // 3: verify mode
        fragment.setup(3, isCustomBackground());
        // Replace when the container already holds a fragment restored with the screen, so a
        // recreated screen does not stack a second one.
        FragmentTransaction transaction = getFragmentManager().beginTransaction();

        if (getFragmentManager().findFragmentById(R.id.p1) != null) {
            transaction.replace(R.id.p1, fragment);
        } else {
            transaction.add(R.id.p1, fragment);
        }
        transaction.commitAllowingStateLoss();

        // 注册Receiver
        IntentFilter filter = new IntentFilter(ACTION_FINISH);
        LocalBroadcastManager.getInstance(this).registerReceiver(dismissReceiver, filter);
    }

    /**
     * Verify mode shows no hint and ignores step changes.
     */
    @Override
    public void onShowHint() {

    }

    @Override
    public void onStepChanged(int state) {
    }

    /**
     * 读取 Intent Extra
     */
    protected void readIntentExtras() {
        Intent intent = getIntent();
        if (intent == null) {
            return;
        }

        pwdType = intent.getIntExtra(KEY_LOCK_PWD_TYPE, -1);
        nextPageIntent = intent.getParcelableExtra(KEY_NEXT_PAGE_INTENT);
        appPkgName = intent.getStringExtra(KEY_APP_PKG_NAME);
    }

    /**
     * 设置View
     */
    protected abstract void setupViews();

    /**
     * 设置监听器
     */
    protected abstract void setupListeners();

    /**
     * Subclasses return true for fingerprint-only mode, which switches shouldUseFingerprint to the
     * vault setting.
     */
    protected boolean isFingerprintOnlyMode() {
        return false;
    }

    /**
     * 启动指纹解锁
     */
    protected void startFingerprint() {
        // The scan starts only when fingerprint is switched on overall, the device can
        // authenticate, and the mode-specific setting from shouldUseFingerprint is also on.
        if (AppLockDataManager.getInstance().isFingerprintOpen() && FingerprintManager.getInstance().canAuthenticate()) {
            // 如果打开了快捷解锁
            if (shouldUseFingerprint()) {
                FingerprintManager.getInstance().authenticate(new FingerprintCallback(this));
            }
        }
    }

    /**
     * 停止指纹识别
     */
    protected void stopFingerprint() {
        // 如果打开了快捷解锁
        if (AppLockDataManager.getInstance().isFingerprintOpen() && FingerprintManager.getInstance().canAuthenticate()) {
            // Cancels under the same overall checks as startFingerprint but without the
            // mode-specific one, so a scan is cancelled whichever setting started it.
            FingerprintManager.getInstance().cancelAuthenticate();
        }
    }

    @Override
    public void onBackPressed() {
        // Back does not return to the locked app: it sends the user to the home screen, marks the
        // screen dismissed and closes it.
        HomeLauncher.goHome(this);
        dismissed = true;
        finish();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();

        stopFingerprint();

        LocalBroadcastManager.getInstance(this).unregisterReceiver(dismissReceiver);

        // A subclass may leave shatterLayout null; when it is set, it is stopped and released here
        // and paused and resumed along with the screen.
        if (shatterLayout != null) {
            shatterLayout.stop();
            shatterLayout.release();
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // The home key only marks the screen dismissed; the event still goes on to the default
        // handling.
        if (keyCode == KeyEvent.KEYCODE_HOME) {
            dismissed = true;
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    protected void onPause() {
        super.onPause();

        if (shatterLayout != null) {
            shatterLayout.pause();
        }
    }

    @Override
    protected void onResume() {
        super.onResume();

        if (shatterLayout != null) {
            shatterLayout.resume();
        }
    }

    /**
     * By default there is no drawable and no custom background, so updateBackground paints the
     * root view transparent unless a subclass overrides these methods.
     */
    @Nullable
    @Override
    protected Drawable getBackgroundDrawable() {
        return null;
    }

    @Override
    protected int getFallbackBackgroundColor() {
        return Color.TRANSPARENT;
    }

    @Override
    protected boolean isCustomBackground() {
        return false;
    }
}
