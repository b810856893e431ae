package com.zennolix.march.interaction.activities.feedback;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.ResolveInfo;
import android.net.ConnectivityManager;
import android.net.NetworkCapabilities;
import android.os.Looper;
import android.widget.EditText;

import com.zennolix.march.R;
import com.zennolix.march.interaction.dialogs.CommonPromptDialog;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowNetworkCapabilities;
import org.robolectric.shadows.ShadowToast;

/** Feedback: the length checks, the mail app path and the leave-with-unsent-text prompt. */
@RunWith(RobolectricTestRunner.class)
public class FeedbackActivityTest {

    private final Application app = RuntimeEnvironment.getApplication();

    private FeedbackActivity open() {
        ConnectivityManager cm = (ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkCapabilities online = ShadowNetworkCapabilities.newInstance();
        shadowOf(online).addCapability(NetworkCapabilities.NET_CAPABILITY_INTERNET);
        shadowOf(cm).setNetworkCapabilities(cm.getActiveNetwork(), online);
        return Robolectric.buildActivity(FeedbackActivity.class, new Intent(app, FeedbackActivity.class)).setup().get();
    }

    private static void send(FeedbackActivity screen, String text) {
        ((EditText) screen.findViewById(R.id.X4)).setText(text);
        ((EditText) screen.findViewById(R.id.Y4)).setText("me@mailbox.example");
        screen.findViewById(R.id.c3).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void textMustHoldTwentyToAThousandCharacters() {
        FeedbackActivity screen = open();
        send(screen, "too short text!");
        assertEquals(app.getString(R.string.K3, 5), ShadowToast.getTextOfLatestToast());
        send(screen, new String(new char[1001]).replace('\0', 'a'));
        assertEquals(app.getString(R.string.L3), ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void aSingleMailAppGetsTheTextAddressedToTheFeedbackBox() {
        PackageInfo gmail = new PackageInfo();
        gmail.packageName = "com.google.android.gm";
        gmail.applicationInfo = new ApplicationInfo();
        gmail.applicationInfo.packageName = "com.google.android.gm";
        shadowOf(app.getPackageManager()).installPackage(gmail);
        ResolveInfo mail = new ResolveInfo();
        mail.nonLocalizedLabel = "Gmail";
        mail.activityInfo = new ActivityInfo();
        mail.activityInfo.packageName = "com.google.android.gm";
        mail.activityInfo.name = "com.google.android.gm.ComposeActivity";
        mail.activityInfo.applicationInfo = gmail.applicationInfo;
        shadowOf(app.getPackageManager()).addResolveInfoForIntent(
                new Intent(Intent.ACTION_SEND, null).setType("message/rfc822"), mail);

        send(open(), "The lock screen shows up twice after I unlock.");
        Intent sent = shadowOf(app).getNextStartedActivity();
        assertEquals(Intent.ACTION_SEND, sent.getAction());
        assertArrayEquals(new String[]{"feedback@mailbox.example"}, sent.getStringArrayExtra(Intent.EXTRA_EMAIL));
        assertTrue(sent.getStringExtra(Intent.EXTRA_TEXT).startsWith("The lock screen shows up twice"));
    }

    @Test
    public void leavingWithUnsentTextAsksFirst() {
        FeedbackActivity screen = open();
        ((EditText) screen.findViewById(R.id.X4)).setText("half written");
        screen.onBackPressed();
        assertTrue(ShadowDialog.getLatestDialog().isShowing());
        assertFalse(screen.isFinishing());
    }

    @Test
    public void afterAFailedUploadLeavingStillAsksFirst() throws InterruptedException {
        FeedbackActivity screen = open(); // no mail app and no server: the upload fails
        send(screen, "The lock screen shows up twice after I unlock.");
        for (int i = 0; i < 200 && !app.getString(R.string.H3).equals(ShadowToast.getTextOfLatestToast()); i++) {
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertEquals(app.getString(R.string.H3), ShadowToast.getTextOfLatestToast());
        screen.onBackPressed();
        assertEquals(CommonPromptDialog.class, ShadowDialog.getLatestDialog().getClass());
        assertTrue(ShadowDialog.getLatestDialog().isShowing());
        assertFalse(screen.isFinishing());
    }
}
