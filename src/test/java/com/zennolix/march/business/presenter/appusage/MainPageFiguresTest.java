package com.zennolix.march.business.presenter.appusage;

import static com.zennolix.march.utils.appusage.UsageShadows.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.BatteryManager;
import android.os.Looper;
import android.util.Pair;

import com.zennolix.march.utils.appusage.AppDiaryUsage;
import com.zennolix.march.utils.appusage.BatteryHelper;
import com.zennolix.march.utils.appusage.NetworkSpeedHelper;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowTrafficStats;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

/** The main page's figures: battery %, live network speed, today's usage, storage of the apps. */
@RunWith(RobolectricTestRunner.class)
public class MainPageFiguresTest {

    @Test
    public void batteryAndNetworkSpeed() {
        app().sendStickyBroadcast(new Intent(Intent.ACTION_BATTERY_CHANGED)
                .putExtra(BatteryManager.EXTRA_LEVEL, 45).putExtra(BatteryManager.EXTRA_SCALE, 100));
        BatteryHelper battery = new BatteryHelper(app());
        assertEquals(45, battery.getBatteryLevel());
        battery.release();

        List<String> speed = new ArrayList<>();
        ShadowTrafficStats.setTotalRxBytes(10_000);
        NetworkSpeedHelper helper = new NetworkSpeedHelper(new NetworkSpeedHelper.NetworkSpeedListener() {
            @Override
            public void onSpeedTextChanged(String unit) {
                speed.add(unit);
            }

            @Override
            public void onSpeedValueChanged(double value) {
                speed.add(String.valueOf(value));
            }
        });
        helper.start();
        shadowOf(Looper.getMainLooper()).idle();
        ShadowTrafficStats.setTotalRxBytes(10_000 + 3_072);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        helper.stop();
        assertEquals(List.of("B", "0.0", "KB", "3.0"), speed);
    }

    @Test
    public void todaysUsageAndAppStorage() {
        installApp("com.example.chat", "Chat", 12001, 0);
        installApp("com.example.maps", "Maps", 12002, 0);
        Pair<Long, Long> today = AppDiaryUsage.rangeOf(AppDiaryUsage.PERIOD_TODAY).second;
        long span = today.second - today.first;
        foreground("com.example.chat", today.first + span / 4, today.first + span / 2);
        usageAccess(false);
        assertEquals(0, AppUsageTimePresenter.getTodayUsageMillis(app()));
        usageAccess(true);
        assertEquals(span / 2 - span / 4, AppUsageTimePresenter.getTodayUsageMillis(app()));

        storage("com.example.chat", 3_000_000, 1_000_000, 500);
        storage("com.example.maps", 2_000_000, 0, 0);
        assertEquals(6_000_500L, AppManagerPresenter.getTotalUsage(app(), stat -> { }));
    }
}
