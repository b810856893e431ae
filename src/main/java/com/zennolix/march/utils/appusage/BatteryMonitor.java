/*
 * Tracks battery state for one listener by combining two sources. The sticky
 * ACTION_BATTERY_CHANGED broadcast, handled in onBatteryChanged, supplies plug type, health,
 * voltage, level and temperature. A one-thread scheduler calls sampleStats every second to read
 * currents and remaining-time predictions from BatteryManager and PowerManager. Both paths write
 * into one shared BatteryStat and pass that same live object to the listener, so listener code
 * sees later changes to it rather than a snapshot. The two writers synchronize on the monitor,
 * start() begins both the receiver and the sampling, and stop() ends both.
 */
package com.zennolix.march.utils.appusage;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.BatteryManager;
import android.os.Build;
import android.os.PowerManager;

import com.zennolix.libs.utils.AppContext;
import com.zennolix.march.R;

import java.lang.reflect.Method;
import java.time.Duration;
import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.TimeUnit;

public class BatteryMonitor {
    private static final String TAG = "x";
    private static final boolean DEBUG = AppConfig.DEBUG;
    private static final boolean PRINT_STACK_TRACES = AppConfig.PRINT_STACK_TRACES;
    private final BatteryManager batteryManager;
    private final PowerManager powerManager;
    /**
     * The single BatteryStat instance that readStats, sampleStats and onBatteryChanged all mutate,
     * and that getStats and the listener receive.
     */
    private final BatteryStat stats = new BatteryStat();
    private final Context context;
    private BatteryListener listener;
    private Object powerProfile = null;
    private Method getBatteryCapacityMethod = null;
    private Method getChargeTimeMethod = null;
    private Object batteryStats = null;
    private Method getCurrentMethod = null;
    private Method getEnergyMethod = null;
    /**
     * A shut-down executor cannot be reused. After stop(), a later start() registers the receiver
     * again, and scheduleSampling creates a new executor.
     */
    private ScheduledExecutorService scheduler = Executors.newScheduledThreadPool(1);
    /**
     * Lets start() and stop() skip work when already in the requested state; volatile so the flag
     * is visible across threads.
     */
    private volatile boolean registered = false;
    private final BroadcastReceiver batteryReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            onBatteryChanged(intent);
        }
    };

    public BatteryMonitor(Context context, BatteryListener listener) {
        this.context = context;
        this.listener = listener;
        this.batteryManager = (BatteryManager) this.context.getSystemService(Context.BATTERY_SERVICE);
        this.powerManager = (PowerManager) this.context.getSystemService(Context.POWER_SERVICE);
    }

    /**
     * Maps a BatteryManager health code, as passed from stats.health in toString, to a string
     * resource. Any code not listed, including BATTERY_HEALTH_UNKNOWN, gets the same resource as
     * BATTERY_HEALTH_GOOD.
     */
    public static String getChargeStatusLabel(int i) {
        int status = i;

        switch (status) {
            case BatteryManager.BATTERY_HEALTH_GOOD:
                return AppContext.getContext().getString(R.string.X3);
            case BatteryManager.BATTERY_HEALTH_OVERHEAT:
                return AppContext.getContext().getString(R.string.F7);
            case BatteryManager.BATTERY_HEALTH_DEAD:
                return AppContext.getContext().getString(R.string.y1);
            case BatteryManager.BATTERY_HEALTH_OVER_VOLTAGE:
                return AppContext.getContext().getString(R.string.E7);
            case BatteryManager.BATTERY_HEALTH_UNSPECIFIED_FAILURE:
                return AppContext.getContext().getString(R.string.z3);
            case BatteryManager.BATTERY_HEALTH_COLD:
                return AppContext.getContext().getString(R.string.Q1);
            default:
                return AppContext.getContext().getString(R.string.X3);
        }
    }

    /**
     * Reads the design capacity in mAh through reflection on the internal PowerProfile class,
     * building a new instance on every call. Any failure, such as the class or method being
     * unavailable, yields 0, which readStats treats as unknown and replaces with an estimate. The
     * double result is truncated to int.
     */
    private int getBatteryCapacity() {
        double value = 0D;
        try {
            Object obj = Class.forName("com.android.internal.os.PowerProfile").getConstructor(Context.class).newInstance(context);

            value = (double)  (Double) Class.forName("com.android.internal.os.PowerProfile").getMethod("getBatteryCapacity").invoke(obj);
        } catch (Exception e) {
            if (PRINT_STACK_TRACES) {
                e.printStackTrace();
            }
        }
        return (int) value;
    }

    private BatteryStat readStats() {

        // Each property is read fresh on every call. BatteryManager reports Integer.MIN_VALUE for
        // properties the device does not support, and the checks below treat that value as
        // missing.
        int chargeCounter = batteryManager.getIntProperty(BatteryManager.BATTERY_PROPERTY_CHARGE_COUNTER);
        int currentNow = batteryManager.getIntProperty(BatteryManager.BATTERY_PROPERTY_CURRENT_NOW);
        int currentAverage = batteryManager.getIntProperty(BatteryManager.BATTERY_PROPERTY_CURRENT_AVERAGE);
        int level = batteryManager.getIntProperty(BatteryManager.BATTERY_PROPERTY_CAPACITY);
        batteryManager.getIntProperty(BatteryManager.BATTERY_PROPERTY_ENERGY_COUNTER);
        int status = batteryManager.getIntProperty(BatteryManager.BATTERY_PROPERTY_STATUS);

        stats.capacity = getBatteryCapacity(); //in mAh
        // Worked example: a chargeCounter of 2,000,000 µAh at level 50 gives 2000000 / 10 / 50 =
        // 4000 mAh. The level > 0 check keeps the division away from zero.
        if (stats.capacity == 0 && chargeCounter > 0 && level > 0) {
            // CHARGE_COUNTER is the remaining charge in µAh, so dividing by 1000 gives mAh and
            // scaling by 100 / level gives the full capacity.
            stats.capacity = chargeCounter / 10 / level; //in mAh
        }
        stats.level = level;

        // Current units differ between devices. A magnitude under 10000 is kept as mA, and
        // anything larger is treated as µA and divided by 1000, so -450000 becomes -450.0 while
        // 1200 stays 1200.
        if (currentNow != Integer.MIN_VALUE) {
            if (Math.abs(currentNow) < 10000) {
                stats.currentNow = currentNow;
            } else {

                stats.currentNow = (float) currentNow / 1000;
            }
        }

        if (currentAverage != Integer.MIN_VALUE) {
            if (Math.abs(currentAverage) < 10000) {
                stats.currentAverage = currentAverage;
            } else {

                stats.currentAverage = (float) currentAverage / 1000;
            }
        } else {
            // When the average is unsupported, the running mean kept by sampleStats stands in for
            // it.
            stats.currentAverage = stats.cumulativeCurrentAverage;
        }

        // An unsupported instantaneous current takes the average chosen above, which is why this
        // check has to come after the average branch.
        if (currentNow == Integer.MIN_VALUE) {
            stats.currentNow = stats.currentAverage;
        }

        stats.status = status;


        // computeChargeTimeRemaining returns milliseconds, or -1 when it has no prediction. After
        // integer division -1 becomes 0, so a non-positive result marks the time unknown and
        // leaves the old chargeTimeRemaining in place for sampleStats to estimate. Before P the
        // flag keeps its last value, which starts as true.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
            long timeRemaining = batteryManager.computeChargeTimeRemaining() / 1000;
            if (timeRemaining > 0) {

                stats.chargeTimeRemaining = timeRemaining;
                stats.chargeTimeUnknown = false;
            } else {
                stats.chargeTimeUnknown = true;
            }
        }


        // getBatteryDischargePrediction returns null when no prediction is available. Both a null
        // and a non-positive duration mark the discharge time unknown, which lets sampleStats
        // compute its own figure.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S) {
            Duration time = powerManager.getBatteryDischargePrediction();
            if (time != null) {

                stats.dischargeTimeRemaining = time.getSeconds();

                if (stats.dischargeTimeRemaining > 0) {
                    stats.dischargeTimeUnknown = false;
                } else {

                    stats.dischargeTimeUnknown = true;
                }
            } else {

                stats.dischargeTimeUnknown = true;
            }
        }


        return stats;
    }

    /**
     * Runs on the scheduler thread. The count is raised before readStats so the running means
     * below always divide by at least 1.
     */
    private synchronized void sampleStats() {

        stats.sampleCount++;

        BatteryStat batteryStats = readStats();

        //Calculate charge speed in watts
        float chargeSpeedWatts = ((float) batteryStats.voltage * batteryStats.currentNow) / 1000000;

        stats.chargeSpeed = chargeSpeedWatts;

        // Voltage (mV, set only by the last broadcast) times current (mA) divided by 1,000,000
        // gives watts. For example, 4200 mV × 2500 mA = 10.5 W, which reaches the 10 W
        // quick-charge threshold.
        if (chargeSpeedWatts >= 10) {
            stats.quickCharge = true;
        } else {
            stats.quickCharge = false;
        }

        if (stats.sampleCount > 0) {
            // Incremental mean of absolute currents: mean += (|x| − mean) / n. With a mean of 300,
            // n of 4 and a reading of 500, it moves by 50 to 350. onBatteryChanged resets n and
            // the mean on plugging or unplugging, so the mean covers one session.
            float cac = Math.abs(stats.currentNow) - Math.abs(stats.cumulativeCurrentAverage);
            cac = cac / stats.sampleCount;

            stats.cumulativeCurrentAverage += cac;

            // Own estimates are made only once the mean exceeds 100 mA and only when the system
            // gave no prediction. capacity * level / 100 is integer math done before the float
            // division. For 4000 mAh at 50% with a 400 mA mean, 2000 / 400 × 3600 = 18000 s;
            // charging uses 100 − level instead.
            if (Math.abs(stats.cumulativeCurrentAverage) > 100) {


                if (stats.plugType == 0 && stats.dischargeTimeUnknown) {

                    stats.dischargeTimeRemaining = (long) (stats.capacity * stats.level / 100 / stats.cumulativeCurrentAverage * 3600);
                } else if (stats.plugType != 0 && stats.chargeTimeUnknown) {
                    stats.chargeTimeRemaining = (long) (stats.capacity * (100 - stats.level) / 100 / stats.cumulativeCurrentAverage * 3600);
                }


            }
        }

        if (stats.sampleCount > 0) {
            // The same incremental mean, applied to the absolute temperature from the last
            // broadcast.
            float average = Math.abs(stats.temperature) - Math.abs(stats.averageTemperature);

            average = average / stats.sampleCount;

            stats.averageTemperature += average;
        }


        if (listener != null) {
            listener.onStatsUpdated(stats);
        }

    }

    /**
     * Handles each battery broadcast and the sticky intent passed in by start(). It runs on the
     * receiver thread while sampleStats runs on the scheduler, hence the shared lock.
     */
    private synchronized void onBatteryChanged(Intent intent) {
        int previousPlugType = stats.plugType;

        int status = intent.getIntExtra(BatteryManager.EXTRA_STATUS, BatteryManager.BATTERY_STATUS_UNKNOWN);
        stats.charging = isCharging(status);
        // 0 means running on battery; -1 is stored when the extra is absent.
        stats.plugType = intent.getIntExtra(BatteryManager.EXTRA_PLUGGED, -1);

        stats.present = intent.getBooleanExtra(BatteryManager.EXTRA_PRESENT, false);
        stats.health = intent.getIntExtra(BatteryManager.EXTRA_HEALTH, BatteryManager.BATTERY_HEALTH_UNKNOWN);


        int level = intent.getIntExtra(BatteryManager.EXTRA_LEVEL, -1);
        int scale = intent.getIntExtra(BatteryManager.EXTRA_SCALE, -1);
        // The level is scaled to percent, so a level of 90 on a scale of 200 gives 45.
        stats.levelPercent = (level * 100) / scale;
        stats.technology = intent.getStringExtra(BatteryManager.EXTRA_TECHNOLOGY);
        stats.voltage = intent.getIntExtra(BatteryManager.EXTRA_VOLTAGE, -1);

        int temperature = intent.getIntExtra(BatteryManager.EXTRA_TEMPERATURE, -1);

        // The extra is in tenths of a degree Celsius, so 312 becomes 31.2.
        stats.temperature = (float) temperature / 10.0f;


        // Only a switch between battery and an external source resets the session means; moving
        // from AC to USB keeps them.
        if (previousPlugType != stats.plugType) {
            if (previousPlugType == 0 || stats.plugType == 0) {
                stats.plugChanged = true;
                //reset

                stats.sampleCount = 0;
                stats.cumulativeCurrentAverage = 0f;
            }
        }

        // Refreshes current and time readings without counting a sample, so broadcasts leave
        // sampleCount unchanged.
        readStats();


        if (listener != null) {
            listener.onStatsUpdated(stats);
        }
    }

    /**
     * The initial delay of 0 runs the first sample at once, and each later run starts one second
     * after the previous one finishes. If a run throws, the executor suppresses all further runs.
     */
    private void scheduleSampling() {
        if (scheduler.isShutdown()) {
            scheduler = Executors.newScheduledThreadPool(1);
        }


        scheduler.scheduleWithFixedDelay(this::sampleStats, 0, 1, TimeUnit.SECONDS);
    }

    /**
     * For example, 4000 mAh at level 50 gives 2000. The result is 0 while the capacity is unknown.
     */
    public int getChargedMah() {
        return stats.capacity * stats.level / 100;
    }

    /**
     * Returns the live shared instance held in the field.
     */
    public BatteryStat getStats() {
        return stats;
    }

    public void start() {
        if (!registered) {
            IntentFilter intentFilter = new IntentFilter(Intent.ACTION_BATTERY_CHANGED);

            // For a sticky broadcast, registerReceiver returns the current battery intent.
            // Processing it right away fills plug type, voltage and level before the first sample.
            Intent batteryIntent = context.registerReceiver(batteryReceiver, intentFilter);
            if (batteryIntent != null) {
                onBatteryChanged(batteryIntent);
            }

            scheduleSampling();

            registered = true;
        }
    }

    /**
     * Cancels the periodic sampling; a sample that is already running still finishes, since
     * shutdown does not interrupt it.
     */
    public void shutdownScheduler() {
        if (!scheduler.isShutdown()) {
            scheduler.shutdown();
        }
    }

    public void stop() {
        if (registered) {
            context.unregisterReceiver(batteryReceiver);
            shutdownScheduler();

            registered = false;
        }
    }

    /**
     * 0 and any unlisted value both map to "Battery".
     */
    public static String getPlugTypeName(int plugType) {
        switch (plugType) {
            case 0:
                return "Battery";
            case BatteryManager.BATTERY_PLUGGED_AC:
                return "AC";
            case BatteryManager.BATTERY_PLUGGED_USB:
                return "USB";
            case BatteryManager.BATTERY_PLUGGED_DOCK:
                return "Dock";
            case BatteryManager.BATTERY_PLUGGED_WIRELESS:
                return "Wireless";
            default:
                return "Battery";
        }
    }

    /**
     * Unlisted codes, including BATTERY_STATUS_UNKNOWN, read as "Discharging".
     */
    public static String getStatusName(int status) {
        switch (status) {
            case BatteryManager.BATTERY_STATUS_CHARGING:
                return "Charging";
            case BatteryManager.BATTERY_STATUS_DISCHARGING:
                return "Discharging";
            case BatteryManager.BATTERY_STATUS_FULL:
                return "Full";
            case BatteryManager.BATTERY_STATUS_NOT_CHARGING:
                return "Not Charging";
            default:
                return "Discharging";
        }
    }


    /**
     * A full battery counts as charging.
     */
    public static boolean isCharging(int status) {

        return status == BatteryManager.BATTERY_STATUS_CHARGING ||
                status == BatteryManager.BATTERY_STATUS_FULL;
    }

    public interface BatteryListener {
        void onStatsUpdated(BatteryStat batteryStat);
    }

    /**
     * Mutable holder filled by BatteryMonitor. Its units are mA for currents, mV for voltage, °C
     * for temperatures, seconds for the remaining times and mAh for capacity. The package-private
     * fields hold working state for the sampling math.
     */
    public static class BatteryStat {
        public int plugType;
        public int health;
        public long chargeTimeRemaining;
        public long dischargeTimeRemaining;
        public float chargeSpeed;
        public boolean charging;
        public float currentNow = 0f;
        public float cumulativeCurrentAverage = 0f;
        public int voltage;
        public float temperature;
        public float averageTemperature;
        public boolean quickCharge;
        public boolean fault;
        public int levelPercent;
        public int capacity;
        public String technology;

        int level;
        int status;
        float currentAverage = 0f;
        boolean present;

        boolean chargeTimeUnknown = true;
        boolean dischargeTimeUnknown = true;
        boolean plugChanged;

        /**
         * Number of samples in the current plugged or unplugged session, used as the divisor of
         * the running means.
         */
        int sampleCount = 0;

        @Override
        public String toString() {
            // Charged mAh is computed the same way as in getChargedMah, and the remaining times
            // are shown as whole minutes by integer division.
            return "BatteryStat{" +
                    "" + capacity + "/" + (capacity * level / 100) + " mAh" +
                    ", cn:" + currentNow + "mA" +
                    ", ca:" + currentAverage + "mA" +
                    ", cac:" + cumulativeCurrentAverage + "mA" +
                    ", " + getStatusName(status) +
                    ", fault " + fault +
                    ", charging:" + charging +
                    ", speed:" + chargeSpeed + " Watt" +
                    ", quick:" + quickCharge +
                    ", " + getPlugTypeName(plugType) +
                    ", " + present +
                    ", " + getChargeStatusLabel(health) +
                    ", " + levelPercent + "%" + ", " + technology +
                    ", " + voltage + "mV" +
                    ", " + temperature + "\u00B0C" +
                    ", " + averageTemperature + "\u00B0C" +
                    ", " + chargeTimeRemaining / 60 + "min, " + chargeTimeUnknown +
                    ", " + dischargeTimeRemaining / 60 + "min, " + dischargeTimeUnknown +
                    ", f " + sampleCount +

                    '}';
        }
    }
}
