/*
 * Wraps a BatteryMonitor that it starts on construction and stops in release. Each getter turns
 * the monitor's latest BatteryStat into level, formatted duration, duration in seconds or charging
 * state by building a BatteryUsageModel on each call.
 */
package com.zennolix.march.utils.appusage;

import android.content.Context;

import com.zennolix.march.business.model.BatteryUsageModel;

public class BatteryHelper {

    private static final String TAG = "BatteryHelper";

    public BatteryMonitor batteryMonitor;

    /**
     * Called by the monitor on each change; recomputes status text and level but keeps neither
     * result.
     */
    BatteryMonitor.BatteryListener batteryListener = stat -> {
        onBatteryChanged(stat);
    };
    Context context;

    public BatteryHelper(Context context) {
        this.context = context;

        batteryMonitor = new BatteryMonitor(context, batteryListener);
        batteryMonitor.start();
        getBatteryStatusText();
        getBatteryLevel();
    }

    private void onBatteryChanged(BatteryMonitor.BatteryStat stat) {
        getBatteryStatusText();
        getBatteryLevel();
    }

    public void release() {
        if (batteryMonitor != null) {
            batteryMonitor.stop();
            batteryMonitor = null;
        }
    }

    /**
     * Each getter reads the monitor's current stats, so none may be called after release, which
     * sets batteryMonitor to null.
     */
    public int getBatteryLevel() {
        BatteryMonitor.BatteryStat stat = batteryMonitor.getStats();
        return new BatteryUsageModel(stat).getLevel();
    }

    public String getBatteryStatusText() {
        BatteryMonitor.BatteryStat stat = batteryMonitor.getStats();
        return new BatteryUsageModel(stat).getFormattedDuration();
    }

    public long getBatteryCounter() {
        BatteryMonitor.BatteryStat stat = batteryMonitor.getStats();
        return new BatteryUsageModel(stat).durationSeconds;
    }

    public boolean isCharging() {
        BatteryMonitor.BatteryStat stat = batteryMonitor.getStats();
        return new BatteryUsageModel(stat).charging;
    }
}
