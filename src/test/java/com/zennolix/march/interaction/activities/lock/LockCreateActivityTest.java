package com.zennolix.march.interaction.activities.lock;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.widget.TextView;

import com.zennolix.march.lock.LockTestSupport;
import com.zennolix.march.lock.R;
import com.zennolix.march.lock.business.AppLockManager;
import com.zennolix.march.lock.business.data.AppLockDataManager;
import com.zennolix.march.lock.business.ui.fragment.BaseLockFragment;
import com.zennolix.march.lock.business.ui.fragment.LockNumberFragment;
import com.zennolix.march.lock.business.ui.fragment.LockPatternFragment;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.time.Duration;

@RunWith(RobolectricTestRunner.class)
public class LockCreateActivityTest {

    private LockCreateActivity activity;

    @Before
    public void setUp() {
        LockTestSupport.initLockModule();
        Activity host = Robolectric.buildActivity(Activity.class).setup().get();
        AppLockManager.getInstance().startCreatePattern(host, 1, 1001);
        Intent intent = shadowOf(host).getNextStartedActivityForResult().intent;
        assertEquals(LockCreateActivity.class.getName(), intent.getComponent().getClassName());
        activity = Robolectric.buildActivity(LockCreateActivity.class, intent).setup().get();
    }

    private BaseLockFragment fragment() {
        activity.getFragmentManager().executePendingTransactions();
        return (BaseLockFragment) activity.getFragmentManager().findFragmentById(R.id.p1);
    }

    @Test
    public void patternDrawnTwiceIsStoredAndReturned() {
        LockPatternFragment fragment = (LockPatternFragment) fragment();
        LockTestSupport.drawPattern(fragment.getPatternView(), 0, 1, 2, 5);
        assertEquals(2, fragment.getStep());
        LockTestSupport.drawPattern(fragment.getPatternView(), 0, 1, 2, 5);
        assertEquals("0125", AppLockDataManager.getInstance().getPatternPwd());
        assertEquals(1, AppLockDataManager.getInstance().getLockType());
        assertTrue(activity.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(activity).getResultCode());
        assertEquals(1, shadowOf(activity).getResultIntent().getIntExtra("key_operation_type", -1));
    }

    @Test
    public void mismatchOrShortPatternShowsErrorAndStartsOver() {
        LockPatternFragment fragment = (LockPatternFragment) fragment();
        TextView title = activity.findViewById(R.id.k7);
        LockTestSupport.drawPattern(fragment.getPatternView(), 0, 1, 2);
        assertEquals(activity.getString(R.string.m0), title.getText().toString());
        assertEquals(1, fragment.getStep());
        LockTestSupport.drawPattern(fragment.getPatternView(), 0, 1, 2, 5);
        LockTestSupport.drawPattern(fragment.getPatternView(), 0, 1, 2, 4);
        assertEquals(activity.getString(R.string.h2), title.getText().toString());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        assertEquals(1, fragment.getStep());
        assertEquals(activity.getString(R.string.l0), title.getText().toString());
        assertEquals("", AppLockDataManager.getInstance().getPatternPwd());
        assertFalse(activity.isFinishing());
    }

    @Test
    public void switchToPinThenTypeItTwice() {
        activity.findViewById(R.id.l7).performClick();
        LockNumberFragment fragment = (LockNumberFragment) fragment();
        LockTestSupport.typePin(fragment.getNumberView(), "2580");
        assertEquals(2, fragment.getStep());
        LockTestSupport.typePin(fragment.getNumberView(), "2580");
        assertEquals("2580", AppLockDataManager.getInstance().getNumberPwd());
        assertEquals(2, AppLockDataManager.getInstance().getLockType());
        assertTrue(activity.isFinishing());
    }
}
