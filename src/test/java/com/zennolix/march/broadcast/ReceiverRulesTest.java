package com.zennolix.march.broadcast;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlarmManager;
import android.app.Application;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Looper;

import org.robolectric.RuntimeEnvironment;

import com.zennolix.libs.data.LocalSettings;
import com.zennolix.march.business.manager.AppLockManager;
import com.zennolix.march.common.LockApplication;
import com.zennolix.march.interaction.activities.StartAppWithActivity;
import com.zennolix.march.lock.LockTestSupport;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowAlarmManager;
import org.robolectric.util.ReflectionHelpers;

import java.util.Map;
import java.util.concurrent.TimeUnit;

/** The static receivers as the system delivers them: dial codes and the screen-off re-lock alarm. */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class ReceiverRulesTest {

    private final Application app = RuntimeEnvironment.getApplication();

    @Before
    public void setUp() {
        // LockApplication standing for the running app, attached as the system attaches it (its
        // onCreate, the whole start, is left to the start test)
        ReflectionHelpers.callInstanceMethod(new LockApplication(), "attachBaseContext",
                ReflectionHelpers.ClassParameter.from(Context.class, RuntimeEnvironment.getApplication()));
        LockTestSupport.initLockModule();
    }

    /** Dials a number through the ordered NEW_OUTGOING_CALL broadcast; returns the number left to dial. */
    private String dial(String number) {
        final String[] left = new String[]{"unset"};
        app.sendOrderedBroadcast(new Intent(Intent.ACTION_NEW_OUTGOING_CALL), null, new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                left[0] = getResultData();
            }
        }, null, Activity.RESULT_OK, number, null);
        shadowOf(Looper.getMainLooper()).idle();
        return left[0];
    }

    private void assertAppOpenedFromDial() {
        Intent started = shadowOf(app).getNextStartedActivity();
        assertEquals(StartAppWithActivity.class.getName(), started.getComponent().getClassName());
        assertEquals("from_dial", started.getStringExtra(StartAppWithActivity.KEY_FROM));
    }

    @Test
    public void secretDialCodeCancelsTheCallAndOpensTheApp() {
        assertNull(dial("*#*#1234#*#*"));
        assertAppOpenedFromDial();

        // the system delivers *#*#1234#*#* to the receiver whose filter names host 1234
        app.sendBroadcast(new Intent("android.provider.Telephony.SECRET_CODE", Uri.parse("android_secret_code://1234"))
                .setClass(app, BootBroadcastReceiver.class));
        shadowOf(Looper.getMainLooper()).idle();
        assertAppOpenedFromDial();
    }

    @Test
    public void hashAndNumberPasswordOpensTheAppOtherNumbersAreDialled() {
        // no number password set: "0000" is the one
        assertNull(dial("#0000"));
        assertAppOpenedFromDial();

        assertEquals("#1234", dial("#1234"));
        assertEquals("5551234", dial("5551234"));
        assertNull(shadowOf(app).getNextStartedActivity());
    }

    @Test
    public void screenOffAlarmRelocksOnlyAfterThreeMinutes() throws Exception {
        ShadowAlarmManager.setCanScheduleExactAlarms(true);
        LocalSettings.setLockTimeType(2);
        AppLockManager manager = AppLockManager.getInstance();
        manager.markUnlocked("com.example.chat");
        Map<String, ?> unlocked = ReflectionHelpers.getField(manager, "cache");

        manager.onScreenChanged(Intent.ACTION_SCREEN_OFF);
        ShadowAlarmManager.ScheduledAlarm alarm =
                shadowOf((AlarmManager) app.getSystemService(Context.ALARM_SERVICE)).getNextScheduledAlarm();
        assertEquals(System.currentTimeMillis() + TimeUnit.MINUTES.toMillis(3), alarm.triggerAtTime, 5000);

        LocalSettings.setScreenOffTime(System.currentTimeMillis() - TimeUnit.MINUTES.toMillis(2));
        alarm.operation.send();
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(unlocked.containsKey("com.example.chat"));

        LocalSettings.setScreenOffTime(System.currentTimeMillis() - TimeUnit.MINUTES.toMillis(4));
        alarm.operation.send();
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(unlocked.containsKey("com.example.chat"));
    }
}
