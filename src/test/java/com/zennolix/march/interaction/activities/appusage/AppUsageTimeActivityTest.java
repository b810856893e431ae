package com.zennolix.march.interaction.activities.appusage;

import static com.zennolix.march.utils.appusage.UsageShadows.*;
import static org.junit.Assert.*;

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

/** Usage time per app for the period of the spinner (today at first). */
@RunWith(RobolectricTestRunner.class)
public class AppUsageTimeActivityTest {

    @Test
    public void showsTodaysTimePerApp() {
        installApp("com.example.chat", "Chat", 12001, 0);
        installApp("com.example.maps", "Maps", 12002, 0);
        Pair<Long, Long> today = AppDiaryUsage.rangeOf(AppDiaryUsage.PERIOD_TODAY).second;
        long span = today.second - today.first;
        long chat = span / 2 - span / 10;
        long maps = span * 8 / 10 - span * 7 / 10;
        foreground("com.example.chat", today.first + span / 10, today.first + span / 2);
        foreground("com.example.maps", today.first + span * 7 / 10, today.first + span * 8 / 10);

        AppUsageTimeActivity a = Robolectric.buildActivity(AppUsageTimeActivity.class,
                AppUsageTimeActivity.createIntent(app(), "from_main")).setup().get();
        RecyclerView list = a.findViewById(R.id.ab);
        waitFor(() -> list.getAdapter().getItemCount() == 2 && list.getChildCount() == 2);

        long total = (chat + maps) / 1000;
        assertEquals(String.format("%02dh %02dM", total / 3600, total % 3600 / 60),
                ((TextView) a.findViewById(R.id.zf)).getText().toString());
        View first = list.getChildAt(0);
        assertEquals("Chat", ((TextView) first.findViewById(R.id.Be)).getText().toString());
        assertEquals(com.zennolix.march.utils.appusage.UsageTimeUtils.formatDuration(chat),
                ((TextView) first.findViewById(R.id.Se)).getText().toString());
    }
}
