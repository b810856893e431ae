package com.zennolix.march.interaction.activities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Dialog;
import android.content.Intent;
import android.hardware.fingerprint.FingerprintManager;
import android.widget.ListView;

import com.zennolix.libs.data.LocalSettings;
import com.zennolix.march.R;
import com.zennolix.march.business.model.SettingItem;
import com.zennolix.march.business.model.SettingItem2;
import com.zennolix.march.business.presenter.PasswordSettingPresenter;
import com.zennolix.march.common.base.BaseActivity;
import com.zennolix.march.lock.LockTestSupport;
import com.zennolix.march.lock.business.data.AppLockDataManager;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowFingerprintManager;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;

/** Password settings: its rows, the re-lock mode choice, the new-app reminder and fingerprint. */
@RunWith(RobolectricTestRunner.class)
public class PasswordSettingTest {

    private Application app;
    private ShadowFingerprintManager fingerprint;

    @Before
    public void setUp() {
        app = RuntimeEnvironment.getApplication();
        LockTestSupport.initLockModule();
        fingerprint = Shadow.extract(app.getSystemService(FingerprintManager.class));
        fingerprint.setIsHardwareDetected(true);
    }

    private static PasswordSettingPresenter presenterOf(PasswordSettingActivity screen) throws Exception {
        Field f = BaseActivity.class.getDeclaredField("presenter");
        f.setAccessible(true);
        return (PasswordSettingPresenter) f.get(screen);
    }

    private static int rowOf(List<SettingItem2> rows, int actionId) {
        for (int i = 0; i < rows.size(); i++) {
            if (rows.get(i).actionId == actionId) {
                return i;
            }
        }
        return -1;
    }

    private PasswordSettingActivity open(boolean fromLockUi) {
        Intent intent = new Intent(app, PasswordSettingActivity.class)
                .putExtra("key_is_from_lock_ui", fromLockUi).putExtra("key_from", "from_main");
        return Robolectric.buildActivity(PasswordSettingActivity.class, intent).setup().get();
    }

    @Test
    public void settingsRowsActAsTheAppJoinsThem() throws Exception {
        PasswordSettingActivity screen = open(false);
        List<SettingItem2> rows = presenterOf(screen).getItems();
        List<Integer> codes = new ArrayList<>();
        for (SettingItem2 row : rows) {
            codes.add(row.actionId);
        }
        // type, (invisible pattern in pattern mode), fingerprint, password, e-mail, new apps, vibration, mode
        assertTrue(codes.toString(), codes.containsAll(java.util.Arrays.asList(1, 14, 2, 3, 4, 5, 6)));

        // re-lock mode: the dialog's second choice is "screen off" (1)
        int mode = rowOf(rows, 6);
        screen.onItemClick(rows.get(mode), mode, null);
        Dialog choice = ShadowDialog.getLatestDialog();
        ListView list = choice.findViewById(R.id.s8);
        list.performItemClick(null, 1, 1);
        assertEquals(1, LocalSettings.getLockTimeType(3));

        // remind on new apps
        int remind = rowOf(rows, 4);
        boolean before = AppLockDataManager.getInstance().isRemindNewApp();
        screen.onItemClick(rows.get(remind), remind, null);
        assertEquals(!before, AppLockDataManager.getInstance().isRemindNewApp());

        // fingerprint row opens its settings
        int fp = rowOf(rows, 14);
        screen.onItemClick(rows.get(fp), fp, null);
        assertEquals(FingerprintSettingActivity.class.getName(),
                shadowOf(screen).getNextStartedActivityForResult().intent.getComponent().getClassName());

        // from a lock screen only the rows that need no password are offered
        List<SettingItem2> short_ = presenterOf(open(true)).getItems();
        assertEquals(-1, rowOf(short_, 1));
        assertEquals(-1, rowOf(short_, 3));
        assertTrue(rowOf(short_, 6) >= 0);
    }

    @Test
    public void reLockModeChoiceListsTheThreeModesAndMarksTheStoredOne() throws Exception {
        LocalSettings.setLockTimeType(2);
        PasswordSettingPresenter presenter = presenterOf(open(false));
        List<SettingItem> choices = presenter.getLockModeChoices();
        assertEquals(3, choices.size());
        int[] order = {3, 1, 2};
        for (int i = 0; i < 3; i++) {
            assertEquals(order[i], choices.get(i).position);
            assertEquals(order[i] == 2, choices.get(i).selected);
        }
        presenter.changeLockMode(0, new SettingItem2(), choices.get(0));
        assertEquals(3, LocalSettings.getLockTimeType(-1));
    }

    @Test
    public void fingerprintBoxesNeedAnEnrolledFingerAndDriveTheSwitch() {
        FingerprintSettingActivity screen = Robolectric.buildActivity(FingerprintSettingActivity.class).setup().get();
        screen.findViewById(R.id.Tc).performClick();
        assertTrue(ShadowDialog.getLatestDialog().isShowing()); // go to system settings to enroll
        assertFalse(AppLockDataManager.getInstance().isFingerprintOtherApp());

        fingerprint.setDefaultFingerprints(1);
        screen.findViewById(R.id.Uc).performClick();
        assertTrue(AppLockDataManager.getInstance().isFingerprintVault());
        assertTrue(AppLockDataManager.getInstance().isFingerprintOpen());

        screen.onBackPressed();
        assertEquals(android.app.Activity.RESULT_OK, shadowOf(screen).getResultCode());
    }

    @Test
    public void fingerprintSwitchTurnsOffAfterTheLastFingerIsRemoved() {
        fingerprint.setDefaultFingerprints(1);
        FingerprintSettingActivity screen = Robolectric.buildActivity(FingerprintSettingActivity.class).setup().get();
        screen.findViewById(R.id.Uc).performClick();
        assertTrue(AppLockDataManager.getInstance().isFingerprintOpen());

        fingerprint.setDefaultFingerprints(0); // the finger is deleted in the system settings
        screen.findViewById(R.id.a8).findViewById(R.id.q7).performClick();
        assertFalse(AppLockDataManager.getInstance().isFingerprintOpen());
        assertFalse(AppLockDataManager.getInstance().isFingerprintVault());
    }
}
