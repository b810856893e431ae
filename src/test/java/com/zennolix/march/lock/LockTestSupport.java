package com.zennolix.march.lock;

import android.content.Context;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;

import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowFingerprintManager;

import com.zennolix.march.interaction.activities.lock.LockCreateActivity;
import com.zennolix.march.interaction.activities.lock.LockVerifyActivity;
import com.zennolix.march.interaction.activities.lock.LockVerifyFloatingView;
import com.zennolix.march.lock.business.AppLockManager;
import com.zennolix.march.lock.business.data.AppLockDataManager;
import com.zennolix.march.lock.business.data.AppLockSetting;
import com.zennolix.march.lock.business.ui.activity.LockActivityConfig;
import com.zennolix.march.lock.business.ui.view.pattern.LockPatternView;

import model.LockConfigBuilder;

/**
 * Sets the lock module up as LockApplication does (plus the package name it must give), with
 * fresh settings: the module's singletons outlive each test's application.
 */
public final class LockTestSupport {

    public static LockConfigBuilder initLockModule() {
        Context context = RuntimeEnvironment.getApplication();
        LockConfigBuilder config = new LockConfigBuilder();
        config.appPkgName = "com.superlock.applock";
        config.activityConfig = new LockActivityConfig(LockVerifyActivity.class, LockCreateActivity.class,
                LockVerifyFloatingView.class);
        AppLockManager.getInstance().init(context, config);
        AppLockDataManager.getInstance().saveSetting(new AppLockSetting());
        return config;
    }

    /**
     * A sensor with one enrolled finger (Robolectric plays it).
     */
    @SuppressWarnings("deprecation")
    public static ShadowFingerprintManager fingerprintSensor() {
        ShadowFingerprintManager sensor = Shadow.extract(RuntimeEnvironment.getApplication()
                .getSystemService(Context.FINGERPRINT_SERVICE));
        sensor.setIsHardwareDetected(true);
        sensor.setDefaultFingerprints(1);
        return sensor;
    }

    /**
     * Draws the dots (index row * 3 + column) on a 300 x 300 pad in one stroke.
     */
    public static void drawPattern(LockPatternView view, int... cells) {
        view.measure(View.MeasureSpec.makeMeasureSpec(300, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(300, View.MeasureSpec.EXACTLY));
        view.layout(0, 0, 300, 300);
        long t = SystemClock.uptimeMillis();
        for (int i = 0; i < cells.length; i++) {
            float x = 50 + 100 * (cells[i] % 3);
            float y = 50 + 100 * (cells[i] / 3);
            int action = i == 0 ? MotionEvent.ACTION_DOWN : MotionEvent.ACTION_MOVE;
            view.dispatchTouchEvent(MotionEvent.obtain(t, t + i, action, x, y, 0));
        }
        view.dispatchTouchEvent(MotionEvent.obtain(t, t + cells.length, MotionEvent.ACTION_UP, 0, 0, 0));
    }

    /**
     * Presses the PIN pad keys found under root.
     */
    public static void typePin(View root, String digits) {
        for (char c : digits.toCharArray()) {
            root.findViewWithTag("digit_" + c).performClick();
        }
    }

    private LockTestSupport() {}
}
