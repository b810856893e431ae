package com.zennolix.march.interaction.activities.appusage;

import static com.zennolix.march.utils.appusage.UsageShadows.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.os.BatteryManager;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.zennolix.march.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;

import java.util.ArrayList;
import java.util.List;

/** Header figures from the battery broadcast and three groups of battery rows. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w400dp-h2000dp")
public class BatteryInfoActivityTest {

    @Test
    public void headerAndGroupsFromTheBattery() {
        Intent battery = new Intent(Intent.ACTION_BATTERY_CHANGED)
                .putExtra(BatteryManager.EXTRA_STATUS, BatteryManager.BATTERY_STATUS_CHARGING)
                .putExtra(BatteryManager.EXTRA_PLUGGED, BatteryManager.BATTERY_PLUGGED_AC)
                .putExtra(BatteryManager.EXTRA_HEALTH, BatteryManager.BATTERY_HEALTH_GOOD)
                .putExtra(BatteryManager.EXTRA_LEVEL, 80)
                .putExtra(BatteryManager.EXTRA_SCALE, 100)
                .putExtra(BatteryManager.EXTRA_TECHNOLOGY, "Li-ion")
                .putExtra(BatteryManager.EXTRA_VOLTAGE, 4200)
                .putExtra(BatteryManager.EXTRA_TEMPERATURE, 312);
        app().sendStickyBroadcast(battery);
        BatteryManager manager = (BatteryManager) app().getSystemService(Context.BATTERY_SERVICE);
        shadowOf(manager).setIntProperty(BatteryManager.BATTERY_PROPERTY_CURRENT_NOW, 1_500_000);

        ActivityController<BatteryInfoActivity> c = Robolectric.buildActivity(BatteryInfoActivity.class,
                BatteryInfoActivity.createIntent(app(), "from_main")).setup();
        BatteryInfoActivity a = c.get();
        RecyclerView groups = a.findViewById(R.id.Ya);
        waitFor(() -> groups.getAdapter() != null && groups.getChildCount() == 3);

        assertEquals("80%", ((TextView) a.findViewById(R.id.gf)).getText().toString());
        assertEquals(a.getString(R.string.u3), ((TextView) a.findViewById(R.id.Me)).getText().toString());
        assertEquals(View.VISIBLE, a.findViewById(R.id.s3).getVisibility());
        List<String> texts = new ArrayList<>();
        for (int i = 0; i < 3; i++) {
            View group = groups.getChildAt(i);
            texts.add(((TextView) group.findViewById(R.id.uf)).getText().toString());
            RecyclerView cells = group.findViewById(R.id.Xa);
            for (int j = 0; j < cells.getChildCount(); j++) {
                texts.add(((TextView) cells.getChildAt(j).findViewById(R.id.Af)).getText().toString());
            }
        }
        assertEquals(a.getString(R.string.s1), texts.get(0));
        assertTrue(texts.toString(), texts.contains(a.getString(R.string.X3)));
        assertTrue(texts.toString(), texts.contains("Li-ion"));
        assertTrue(texts.toString(), texts.contains("4200 mV"));
        assertTrue(texts.toString(), texts.contains(String.format("%.2f", 1500f) + " mA"));
        assertTrue(texts.toString(), texts.contains(String.format("%.1f", 31.2f) + " °C"));
        c.destroy();
    }
}
