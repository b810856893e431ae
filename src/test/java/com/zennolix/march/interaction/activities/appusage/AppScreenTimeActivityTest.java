package com.zennolix.march.interaction.activities.appusage;

import static com.zennolix.march.utils.appusage.UsageShadows.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.provider.Settings;
import android.util.Pair;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.zennolix.march.R;
import com.zennolix.march.utils.appusage.AppDiaryUsage;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** Screen time and launch counts per app for today; a tap opens the app's settings page. */
@RunWith(RobolectricTestRunner.class)
public class AppScreenTimeActivityTest {

    private long span;
    private long start;

    private void todayUsage() {
        installApp("com.example.chat", "Chat", 12001, 0);
        installApp("com.example.maps", "Maps", 12002, 0);
        Pair<Long, Long> today = AppDiaryUsage.rangeOf(AppDiaryUsage.PERIOD_TODAY).second;
        start = today.first;
        span = today.second - today.first;
        foreground("com.example.chat", start + span / 10, start + span * 3 / 10);
        foreground("com.example.maps", start + span * 4 / 10, start + span * 5 / 10);
        foreground("com.example.chat", start + span * 6 / 10, start + span * 7 / 10);
    }

    @Test
    public void screenTimePerAppAndTapOpensSettings() {
        todayUsage();
        AppScreenTimeActivity a = Robolectric.buildActivity(AppScreenTimeActivity.class).setup().get();
        RecyclerView list = a.findViewById(R.id.ab);
        waitFor(() -> list.getAdapter().getItemCount() == 2 && list.getChildCount() == 2);

        long total = (span * 3 / 10 - span / 10 + span * 5 / 10 - span * 4 / 10 + span * 7 / 10 - span * 6 / 10) / 1000;
        assertEquals(String.format("%02dh %02dM", total / 3600, total % 3600 / 60),
                ((TextView) a.findViewById(R.id.lf)).getText().toString());
        View first = list.getChildAt(0);
        assertEquals("Chat", ((TextView) first.findViewById(R.id.Be)).getText().toString());
        first.findViewById(R.id.W2).performClick();
        Intent settings = shadowOf(a).getNextStartedActivity();
        assertEquals(Settings.ACTION_APPLICATION_DETAILS_SETTINGS, settings.getAction());
        assertEquals("package:com.example.chat", settings.getDataString());
    }

    @Test
    public void appInFrontSinceBeforeMidnightGetsTimeUntilItLeaves() {
        installApp("com.example.chat", "Chat", 12001, 0);
        Pair<Long, Long> today = AppDiaryUsage.rangeOf(AppDiaryUsage.PERIOD_TODAY).second;
        long span = today.second - today.first;
        foreground("com.example.chat", today.first - 60_000, today.first + span / 10);
        AppScreenTimeActivity a = Robolectric.buildActivity(AppScreenTimeActivity.class).setup().get();
        RecyclerView list = a.findViewById(R.id.ab);
        waitFor(() -> list.getAdapter().getItemCount() == 1 && list.getChildCount() == 1);

        long total = span / 10 / 1000;
        assertEquals(String.format("%02dh %02dM", total / 3600, total % 3600 / 60),
                ((TextView) a.findViewById(R.id.lf)).getText().toString());
    }

    @Test
    public void launchCountsPerApp() {
        todayUsage();
        AppLaunchTimesActivity a = Robolectric.buildActivity(AppLaunchTimesActivity.class).setup().get();
        RecyclerView list = a.findViewById(R.id.Za);
        waitFor(() -> list.getAdapter().getItemCount() == 2 && list.getChildCount() == 2);

        assertEquals(a.getString(R.string.T0, "3"), ((TextView) a.findViewById(R.id.Ue)).getText().toString());
        assertEquals(a.getString(R.string.S3, "3", "0"), ((TextView) a.findViewById(R.id.xf)).getText().toString());
        View first = list.getChildAt(0);
        assertEquals("Chat", ((TextView) first.findViewById(R.id.Be)).getText().toString());
        assertEquals(a.getString(R.string.T0, "2"), ((TextView) first.findViewById(R.id.ze)).getText().toString());
    }
}
