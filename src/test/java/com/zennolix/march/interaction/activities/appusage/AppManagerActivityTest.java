package com.zennolix.march.interaction.activities.appusage;

import static com.zennolix.march.utils.appusage.UsageShadows.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.net.Uri;
import android.os.Looper;
import android.widget.TextView;

import androidx.fragment.app.FragmentStatePagerAdapter;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.google.android.material.tabs.TabLayout;
import com.zennolix.march.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

/** Installed apps on four tabs with their sizes from storage stats; uninstalls leave the lists. */
@RunWith(RobolectricTestRunner.class)
public class AppManagerActivityTest {

    private static final long DAY = 86_400_000L;

    @Test
    public void tabsListAppsAndDropUninstalledOnes() {
        long now = System.currentTimeMillis();
        installApp("com.example.alpha", "Alpha", 12001, now - 9 * DAY);
        installApp("com.example.bravo", "Bravo", 12002, now - DAY);
        storage("com.example.alpha", 5_000_000, 0, 0);
        storage("com.example.bravo", 20_000_000, 0, 0);
        usageStats("com.example.alpha", now - 60_000, 60_000);

        AppManagerActivity a = Robolectric.buildActivity(AppManagerActivity.class,
                AppManagerActivity.createIntentFrom(app(), "from_main")).setup().get();
        TabLayout tabs = a.findViewById(R.id.Wc);
        assertEquals(4, tabs.getTabCount());
        assertEquals(a.getResources().getStringArray(R.array.f)[3],
                ((TextView) tabs.getTabAt(3).getCustomView().findViewById(R.id.M6)).getText().toString());
        ViewPager pager = a.findViewById(R.id.Wf);
        waitFor(() -> {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
            return list(pager, 0).getChildCount() == 2 && list(pager, 3).getChildCount() == 2;
        });

        assertEquals(List.of("Bravo", "Alpha"), labels(list(pager, 0)));
        assertEquals(a.getString(R.string.X0, "19.07MB"),
                ((TextView) list(pager, 0).getChildAt(0).findViewById(R.id.Fe)).getText().toString());
        assertEquals(List.of("Alpha", "Bravo"), labels(list(pager, 1)));
        assertEquals(List.of("Bravo", "Alpha"), labels(list(pager, 2)));
        assertEquals(List.of("Bravo", "Alpha"), labels(list(pager, 3)));

        tabs.getTabAt(0).select();
        assertEquals(List.of("Alpha", "Bravo"), labels(list(pager, 0)));

        a.sendBroadcast(new Intent(Intent.ACTION_PACKAGE_REMOVED, Uri.parse("package:com.example.bravo")));
        shadowOf(Looper.getMainLooper()).idle();
        for (int i = 0; i < 4; i++) {
            assertEquals(1, list(pager, i).getAdapter().getItemCount());
        }
    }

    @Test
    public void recreatedScreenListsAppsAgain() {
        installApp("com.example.alpha", "Alpha", 12001, System.currentTimeMillis() - DAY);
        storage("com.example.alpha", 5_000_000, 0, 0);
        ActivityController<AppManagerActivity> controller = Robolectric.buildActivity(AppManagerActivity.class,
                AppManagerActivity.createIntentFrom(app(), "from_main")).setup();

        controller.recreate();
        ViewPager pager = controller.get().findViewById(R.id.Wf);
        waitFor(() -> {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
            return list(pager, 0).getAdapter().getItemCount() == 1;
        });
        assertEquals(List.of("Alpha"), labels(list(pager, 0)));
    }

    private static RecyclerView list(ViewPager pager, int page) {
        return ((FragmentStatePagerAdapter) pager.getAdapter()).getItem(page).getView().findViewById(R.id.S1);
    }

    private static List<String> labels(RecyclerView list) {
        list.measure(0, 0);
        list.layout(0, 0, 1080, 1920);
        List<String> labels = new ArrayList<>();
        for (int i = 0; i < list.getChildCount(); i++) {
            labels.add(((TextView) list.getChildAt(i).findViewById(R.id.Be)).getText().toString());
        }
        return labels;
    }
}
