package com.zennolix.march.interaction.activities.appusage;

import static com.zennolix.march.utils.appusage.UsageShadows.*;
import static org.junit.Assert.*;

import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.zennolix.march.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.HashMap;
import java.util.Map;

/** Network bytes per app on the mobile, Wi-Fi and all pages. */
@RunWith(RobolectricTestRunner.class)
public class AppNetworkManagerActivityTest {

    @Test
    public void threePagesOfBytesPerApp() {
        installApp("com.example.chat", "Chat", 12001, 0);
        installApp("com.example.maps", "Maps", 12002, 0);
        Map<Integer, Long> wifi = new HashMap<>();
        wifi.put(12001, 3_000_000L);
        wifi.put(12002, 1_000_000L);
        wifi.put(12999, 9_000_000L); // no launcher app: left out
        Map<Integer, Long> mobile = new HashMap<>();
        mobile.put(12002, 500_000L);
        networkStats(wifi, mobile);

        AppNetworkManagerActivity a = Robolectric.buildActivity(AppNetworkManagerActivity.class,
                AppNetworkManagerActivity.createIntent(app(), "from_main")).setup().get();
        ViewPager pager = a.findViewById(R.id.Xf);
        assertEquals(1, pager.getCurrentItem());
        waitFor(() -> totals(pager).length() > 0 && totals(pager).split("\\|").length == 3);

        assertEquals(String.join("|", a.getString(R.string.O0, "488.28KB"), a.getString(R.string.O0, "3.81MB"),
                a.getString(R.string.O0, "4.29MB")), totals(pager));
        RecyclerView wifiList = page(pager, 1).findViewById(R.id.Q1);
        waitFor(() -> wifiList.getChildCount() == 2);
        assertEquals("Chat", ((TextView) wifiList.getChildAt(0).findViewById(R.id.Be)).getText().toString());
        assertEquals("2.86MB", ((TextView) wifiList.getChildAt(0).findViewById(R.id.De)).getText().toString());
    }

    private static View page(ViewPager pager, int index) {
        return ((androidx.fragment.app.FragmentStatePagerAdapter) pager.getAdapter()).getItem(index).getView();
    }

    /** The three pages' totals, joined by "|", once every page shows one. */
    private static String totals(ViewPager pager) {
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < 3; i++) {
            View page = page(pager, i);
            TextView total = page == null ? null : page.findViewById(R.id.vf);
            if (total == null || total.getVisibility() != View.VISIBLE) {
                return "";
            }
            sb.append(i > 0 ? "|" : "").append(total.getText());
        }
        return sb.toString();
    }
}
