/*
 * Turns a BatteryMonitor snapshot into display data: the charge level, a remaining-time figure and
 * three labelled detail rows for charge speed, plug type and quick-charge support. The constructor
 * does all the work once, reading strings and drawables from the application context, so that
 * context must be available before a model is built.
 */
package com.zennolix.march.business.model;

import com.zennolix.libs.utils.AppContext;
import com.zennolix.march.R;
import com.zennolix.march.utils.appusage.BatteryMonitor;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

public class BatteryUsageModel {

    public boolean charging;

    /**
     * Charge level as a percentage, copied from the snapshot's levelPercent.
     */
    int level;

    /**
     * Rows keep constructor order: charge speed, plug type, then quick charge; getItems hands out
     * this same list.
     */
    CopyOnWriteArrayList<DetailItem> items = new CopyOnWriteArrayList<>();

    /**
     * Seconds until full while charging, otherwise seconds until empty on the current discharge.
     */
    public long durationSeconds;

    public BatteryUsageModel(BatteryMonitor.BatteryStat stat) {
        charging = stat.charging;
        level = stat.levelPercent;
        if (charging) {
            durationSeconds = stat.chargeTimeRemaining;
        } else {
            durationSeconds = stat.dischargeTimeRemaining;
        }
        DetailItem chargeSpeedItem = new DetailItem();
        chargeSpeedItem.title = AppContext.getContext().getString(R.string.I1);
        // Two decimals plus a W suffix, so 7.5 becomes "7.50W"; the default locale decides the
        // decimal separator.
        chargeSpeedItem.value = String.format("%.2f", stat.chargeSpeed) + "W";
        chargeSpeedItem.icon = AppContext.getContext().getDrawable(R.drawable.b6);
        items.add(chargeSpeedItem);
        DetailItem plugTypeItem = new DetailItem();
        plugTypeItem.title = AppContext.getContext().getString(R.string.d8);
        plugTypeItem.value = BatteryMonitor.getPlugTypeName(stat.plugType);
        plugTypeItem.icon = AppContext.getContext().getDrawable(R.drawable.Q6);
        items.add(plugTypeItem);
        DetailItem quickChargeItem = new DetailItem();
        quickChargeItem.title = AppContext.getContext().getString(R.string.J1);
        // Picks one of two string resources by the quickCharge flag.
        quickChargeItem.value = stat.quickCharge ? AppContext
                .getContext().getString(R.string.s8) : AppContext
                .getContext().getString(R.string.b7);
        quickChargeItem.icon = AppContext.getContext().getDrawable(R.drawable.c6);
        items.add(quickChargeItem);
    }

    public int getLevel() {
        return level;
    }

    /**
     * Splits durationSeconds into whole hours and leftover minutes, dropping spare seconds: 5430 s
     * gives 1 h and 30 min, shown as "01h 30M". Hours above 99 print with more digits, e.g. 360000
     * s gives "100h 00M".
     */
    public String getFormattedDuration() {
        long hours = durationSeconds / 3600;
        long minutes = (durationSeconds % 3600) / 60;
        return String.format("%02dh %02dM", hours, minutes);
    }

    public List<DetailItem> getItems() {
        return items;
    }
}
