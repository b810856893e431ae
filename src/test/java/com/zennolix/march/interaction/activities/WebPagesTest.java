package com.zennolix.march.interaction.activities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkCapabilities;
import android.os.Looper;
import android.os.SystemClock;
import android.view.View;
import android.webkit.WebView;
import android.widget.TextView;

import com.zennolix.march.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowNetworkCapabilities;
import org.robolectric.shadows.ShadowWebView;

import java.time.Duration;

/** The policy and terms pages with their timeout and retry, WebActivity, the social pages. */
@RunWith(RobolectricTestRunner.class)
public class WebPagesTest {

    private final Application app = RuntimeEnvironment.getApplication();

    /** The next activity started, once the main looper is idle. */
    private Intent nextStarted() {
        shadowOf(Looper.getMainLooper()).idle();
        Intent intent = shadowOf(app).getNextStartedActivity();
        assertNotNull("nothing started", intent);
        return intent;
    }

    private static void idleUntil(long uptime) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(Math.max(0, uptime - SystemClock.uptimeMillis())));
    }

    private static String text(View root, int id) {
        return ((TextView) root.findViewById(id)).getText().toString();
    }

    @Test
    public void policyPageShowsTheErrorAfterTenSilentSecondsAndATapLoadsItAgain() {
        PrivacyPolicyActivity.start(app, PrivacyPolicyActivity.TYPE_POLICY, "from_setting");
        Intent intent = nextStarted();
        assertTrue((intent.getFlags() & Intent.FLAG_ACTIVITY_NEW_TASK) != 0);
        long loadStart = SystemClock.uptimeMillis();
        PrivacyPolicyActivity page = Robolectric.buildActivity(PrivacyPolicyActivity.class, intent).setup().get();
        View root = page.getWindow().getDecorView();
        WebView web = page.findViewById(R.id.ag);
        ShadowWebView shadow = shadowOf(web);
        View hint = page.findViewById(R.id.h6);
        assertEquals("http://docs.example/app/privacy.html", shadow.getLastLoadedUrl());
        assertEquals(app.getString(R.string.vc), text(root, R.id.uf));
        assertEquals(app.getString(R.string.Y4), text(hint, R.id.j5));

        // setup() itself moves the clock by about 2 s, so time is counted from the load.
        idleUntil(loadStart + 9_900);
        assertEquals(app.getString(R.string.Y4), text(hint, R.id.j5));
        idleUntil(loadStart + 10_200);
        assertEquals(View.VISIBLE, hint.getVisibility());
        assertEquals(app.getString(R.string.R6), text(hint, R.id.j5));
        assertEquals(app.getString(R.string.t8), text(hint, R.id.k5));

        // From here each load the web view starts finishes, so only a new load can hide the hint.
        shadow.performSuccessfulPageLoadClientCallbacks();
        // Still offline (Robolectric's default network has no INTERNET): the tap shows the error again after 500 ms.
        hint.performClick();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(700));
        assertEquals(View.VISIBLE, hint.getVisibility());
        assertEquals(app.getString(R.string.R6), text(hint, R.id.j5));

        ConnectivityManager cm = app.getSystemService(ConnectivityManager.class);
        NetworkCapabilities online = ShadowNetworkCapabilities.newInstance();
        shadowOf(online).addCapability(NetworkCapabilities.NET_CAPABILITY_INTERNET);
        shadowOf(cm).setNetworkCapabilities(cm.getActiveNetwork(), online);
        hint.performClick();
        assertEquals(app.getString(R.string.Y4), text(hint, R.id.j5));
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(View.GONE, hint.getVisibility());
        assertEquals("http://docs.example/app/privacy.html", shadow.getLastLoadedUrl());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(11));
        assertEquals(View.GONE, hint.getVisibility());
    }

    @Test
    public void eachSocialButtonOpensItsPageInWebActivity() {
        PrivateSNSActivity sns = Robolectric.buildActivity(PrivateSNSActivity.class).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        while (shadowOf(app).getNextStartedActivity() != null) { }
        int[] buttons = {R.id.x5, R.id.Bf, R.id.n8};
        String[][] pages = {{"https://www.facebook.com/", "Facebook"}, {"https://twitter.com/", "Twitter"},
                {"https://www.linkedin.com/uas/login", "LinkedIn"}};
        for (int i = 0; i < buttons.length; i++) {
            sns.findViewById(buttons[i]).performClick();
            Intent intent = nextStarted();
            assertEquals(WebActivity.class.getName(), intent.getComponent().getClassName());
            WebActivity web = Robolectric.buildActivity(WebActivity.class, intent).setup().get();
            assertEquals(pages[i][0], shadowOf((WebView) web.findViewById(R.id.ag)).getLastLoadedUrl());
            assertEquals(pages[i][1], text(web.getWindow().getDecorView(), R.id.uf));
        }
    }
}
