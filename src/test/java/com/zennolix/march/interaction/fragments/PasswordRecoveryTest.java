package com.zennolix.march.interaction.fragments;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;

import androidx.fragment.app.Fragment;

import com.zennolix.libs.data.LocalSettings;
import com.zennolix.march.R;
import com.zennolix.march.interaction.activities.EmailSettingActivity;
import com.zennolix.march.interaction.activities.RetrievePwdActivity;
import com.zennolix.march.interaction.activities.lock.LockCreateActivity;
import com.zennolix.march.interaction.views.EmailAutoCompleteTextView;
import com.zennolix.march.interaction.views.VerifyCodeEditText;
import com.zennolix.march.lock.LockTestSupport;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;
import java.util.function.BooleanSupplier;

import appserver.ReplacementServer;

/** Recovery by an e-mailed code, through the app's server (the replacement server here). */
@RunWith(RobolectricTestRunner.class)
public class PasswordRecoveryTest {

    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    private ReplacementServer server;

    @Before
    public void setUp() throws Exception {
        LockTestSupport.initLockModule();
        server = ReplacementServer.start(folder.newFolder("server"));
        server.pointAppHere();
    }

    @After
    public void tearDown() {
        server.stop();
    }

    static void await(BooleanSupplier done) throws InterruptedException {
        long end = System.currentTimeMillis() + 10000;
        while (!done.getAsBoolean() && System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(10);
        }
    }

    private static Fragment step(RetrievePwdActivity screen) {
        return screen.getSupportFragmentManager().findFragmentById(R.id.X3);
    }

    @Test
    public void mailedCodeOpensCreatePasswordWrongCodeClearsAndResendIsThrottled() throws Exception {
        LocalSettings.setRetrieveEmail("owner@example.com");
        RetrievePwdActivity screen = Robolectric.buildActivity(RetrievePwdActivity.class,
                new Intent().putExtra("key_lock_from_other_app", false)).setup().get();

        screen.findViewById(R.id.Z2).performClick();
        await(() -> step(screen) instanceof VerifyCodeFragment);
        assertTrue(step(screen) instanceof VerifyCodeFragment);
        assertEquals(1, server.getOutbox().size());
        JSONObject mail = server.getOutbox().get(0);
        assertEquals("owner@example.com", mail.getString("to"));
        String code = mail.getString("code");
        assertEquals(6, code.length());

        // a wrong code is refused and the field cleared
        VerifyCodeEditText input = screen.findViewById(R.id.U4);
        input.setText(code.equals("111111") ? "222222" : "111111");
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(300));
        assertEquals(screen.getString(R.string.Jc), ShadowToast.getTextOfLatestToast());
        assertEquals("", input.getText().toString());

        // back to the first step: a second send within two minutes mails nothing new
        screen.getSupportFragmentManager().popBackStackImmediate();
        screen.findViewById(R.id.Z2).performClick();
        await(() -> step(screen) instanceof VerifyCodeFragment);
        assertEquals(1, server.getOutbox().size());

        // the right code opens the create-password screen
        ((VerifyCodeEditText) screen.findViewById(R.id.U4)).setText(code);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(300));
        assertEquals(screen.getString(R.string.Mc), ShadowToast.getTextOfLatestToast());
        Intent next = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        while (next != null && !LockCreateActivity.class.getName().equals(next.getComponent().getClassName())) {
            next = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        }
        assertTrue(next != null);
        assertTrue(screen.isFinishing());
    }

    @Test
    public void recreatedScreenKeepsOneStep() {
        LocalSettings.setRetrieveEmail("owner@example.com");
        ActivityController<RetrievePwdActivity> controller = Robolectric.buildActivity(RetrievePwdActivity.class,
                new Intent().putExtra("key_lock_from_other_app", false)).setup();

        controller.recreate();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(1, controller.get().getSupportFragmentManager().getFragments().size());
        assertTrue(step(controller.get()) instanceof EmailCodeFragment);
    }

    @Test
    public void recoveryEmailIsSavedOnlyWhenValid() {
        EmailSettingActivity screen = Robolectric.buildActivity(EmailSettingActivity.class).setup().get();
        EmailAutoCompleteTextView input = screen.findViewById(R.id.V4);

        input.setText("owner@");
        screen.findViewById(R.id.Z2).performClick();
        assertEquals(screen.getString(R.string.c8), ShadowToast.getTextOfLatestToast());
        assertEquals("", LocalSettings.getRetrieveEmail());

        input.setText("owner@example.com");
        screen.findViewById(R.id.Z2).performClick();
        assertEquals("owner@example.com", LocalSettings.getRetrieveEmail());
        assertEquals(Activity.RESULT_OK, shadowOf(screen).getResultCode());
        assertTrue(screen.isFinishing());
    }

    @Test
    public void typingTheNameOffersMailDomains() throws Exception {
        EmailSettingActivity screen = Robolectric.buildActivity(EmailSettingActivity.class).setup().windowFocusChanged(true).get();
        EmailAutoCompleteTextView input = screen.findViewById(R.id.V4);
        // the window manager shows the window, which the suggestion list is shown from
        input.getViewRootImpl().dispatchAppVisibility(true);
        shadowOf(Looper.getMainLooper()).idle();
        input.requestFocus();

        input.setText("o");
        input.setText("owner");
        await(input::isPopupShowing);
        assertTrue(input.isPopupShowing());
        assertEquals("owner@gmail.com", input.getAdapter().getItem(0));
    }
}
