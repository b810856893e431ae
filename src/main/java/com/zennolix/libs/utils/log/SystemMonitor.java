/*
 * Samples device state for diagnostics by reading kernel files under proc and sys and by calling
 * SignalStrength methods through reflection. Every reader returns a fallback value (0, -1 or null)
 * instead of throwing. getCpuLoad is the only stateful method: it keeps the previous counters in
 * static fields, so each result covers the time since the previous call. Thermal and battery
 * readers try a fixed list of paths in order and use the first one present.
 */
package com.zennolix.libs.utils.log;

import android.telephony.SignalStrength;

import com.zennolix.libs.utils.FileUtils;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.FilenameFilter;
import java.io.InputStreamReader;
import java.lang.reflect.Method;

public class SystemMonitor {

    public static final String TAG = SystemMonitor.class.getSimpleName() +":jdoe";
    private static final String statPath = "/proc/stat";

    /**
     * Start at zero, so the first getCpuLoad reports the average since boot instead of a recent
     * interval.
     */
    private static long lastTotalTime;
    private static long lastIdleTime;

    public static float getCpuLoad()
    {
        float loadAvg;
        BufferedReader mReader = null;
        try {
            mReader = new BufferedReader(new InputStreamReader(new FileInputStream(statPath)));
            String load = mReader.readLine();
            // The first line is the aggregate cpu row: index 1 user, 2 nice, 3 system, 4 idle, 5
            // iowait, 6 irq, 7 softirq.
            String[] loads = load.split("\\s+");
            long idle = Long.parseLong(loads[4]);
            long total =   Long.parseLong(loads[1]) + Long.parseLong(loads[2]) + Long.parseLong(loads[3])
                         + Long.parseLong(loads[5]) + Long.parseLong(loads[6]) + Long.parseLong(loads[7]);
            // Busy delta over busy plus idle delta: busy 1000 to 1300 and idle 5000 to 5100 give
            // 300 / 400 = 0.75. With no change in either counter this is 0/0, which yields NaN,
            // not -1.
            loadAvg = ((total - lastTotalTime) * 1.0f / (total - lastTotalTime + (idle- lastIdleTime)));
            Logger.debug(TAG,"loadAvg",loadAvg,total,lastTotalTime,idle,lastIdleTime);
            lastTotalTime = total;
            lastIdleTime  = idle;
        }
        catch (Throwable t)
        {
            // -1 marks a failed read or parse; the previous counters stay as they were.
            loadAvg = -1.0f;
            Logger.error(TAG,t.getMessage());
        }
        finally {
            try{
                if(mReader != null){
                    mReader.close();
                }
            }catch (Throwable t){
                Logger.error(TAG,t.getMessage());
            }

        }
        return loadAvg;
    }

    public static final String thermalZoneName = "thermal_zone";
    public static final String typeKey = "type";
    public static final String tempKey = "temp";
    public static final String cpuKeyword = "cpu";
    public static float getCpuTemp() {
        float temp = 0.0f;
        String[] zones = {
                "/sys/class/thermal/",
                "/sys/devices/virtual/thermal/",
        };

        // Only the first existing directory is searched; a directory with no matching CPU zone
        // still ends the loop with 0.
        for (String zone : zones) {
            File thermalDir = new File(zone);
            if (thermalDir.exists() && thermalDir.isDirectory()) {
                temp = readThermalTemp(thermalDir);
                break;
            }
        }
        return temp;
    }

    public static int getSignalDbm(SignalStrength signalStrength) {
        int dbm = 0;
        try {
            // getDeclaredMethod finds only methods declared on SignalStrength itself; on failure
            // dbm stays 0.
            Method getDbm = SignalStrength.class.getDeclaredMethod("getDbm");
            dbm = (int) getDbm.invoke(signalStrength);
            Logger.debug(TAG,"dbm",dbm);
        } catch (Throwable t) {
            t.printStackTrace();
        }
        // Positive readings are clamped to 0, so the result is never above zero.
        dbm = dbm > 0 ? 0 : dbm;
        return dbm;
    }

    public static Long getBatteryCurrent(){
        Long currentAves = null;
        String [] currentFiles = {
                "/sys/class/power_supply/battery/batt_current",
                "/sys/class/power_supply/battery/batt_current",
                "/sys/class/power_supply/battery/current_now",
                "/sys/class/power_supply/battery/batt_chg_current",
                "/sys/class/power_supply/battery/charger_current",
                "/sys/class/power_supply/max17042-0/current_now"
        };
        // The first existing file wins even if its content does not parse, in which case the
        // result is null; no existing file also gives null.
        for (String currentFile : currentFiles) {
            File currentFile_ = new File(currentFile);
            if (currentFile_.exists()) {
                currentAves = readLongFile(currentFile_);
                Logger.debug(TAG,currentFile,currentAves);
                break;
            }
        }
        return currentAves;
    }

    public static int getSignalLevel(SignalStrength signalStrength) {
        int level = 0;
        try {
            Method getDbm = SignalStrength.class.getDeclaredMethod("getLevel");
            level = (int) getDbm.invoke(signalStrength);
            Logger.debug(TAG,"level",level);
        } catch (Throwable t) {
            t.printStackTrace();
        }
        return level;
    }
    public static int [] getCpuCoreCounts() {
        // Returns {online, present} for cpu0 to cpu15; a core counts as online when the frequency
        // file built for it exists and holds a positive number.
        final int kMaxCpuCoreCount = 16;
        int frequencyFileCount = 0;
        int onlineCpuCount = 0;
        for (int i = 0; i < kMaxCpuCoreCount; i++) {
            File cpuPath = new File("/sys/devices/system/cpu/cpu" + i);
            if (cpuPath.exists()) {
                frequencyFileCount++;
                File coreFrequencyFile = new File("sys/devices/system/cpu/cpu" + i + "/cpufreq/scaling_cur_freq");
                if (coreFrequencyFile.exists()) {
                    Long curHZ = readLongFile(coreFrequencyFile);
                    if (curHZ != null && curHZ > 0) {
                        onlineCpuCount++;
                    }
                }
            }
        }
        return new int[]{onlineCpuCount, frequencyFileCount};
    }

    private static float readThermalTemp(File thermalDir) {
        float temp = 0.0f;
        File[] zoneDirs = thermalDir.listFiles(new FilenameFilter() {
            @Override
            public boolean accept(File dir, String name) {
                return name.contains(thermalZoneName);
            }
        });

        if (zoneDirs == null || zoneDirs.length == 0) {
            return temp;
        }

        for (File zoneDir : zoneDirs) {
            File typeFile = new File(zoneDir, typeKey);
            if (typeFile.exists()){
                String type = FileUtils.readFileToString(typeFile);
                // Matching is case-insensitive, and the loop stops at the first CPU zone whether
                // or not its value was usable.
                if(type.toLowerCase().contains(cpuKeyword)){
                    File tempFile = new File(zoneDir, tempKey);
                    String temper = FileUtils.readFirstLine(tempFile);
                    if (temper.matches("^\\d+$")) {
                        try {
                            int t = Integer.parseInt(temper);
                            // Values from 2 to 99 are taken as whole degrees and 1001 to 99999 as
                            // thousandths, so 45000 becomes 45.0; any other value leaves 0.
                            if (t > 1 && t < 100) {
                                temp = t;
                            } else if (t > 1000 && t < 100000) {
                                temp = t / 1000f;
                            }
                        } catch (Throwable th) {
                        }
                    }
                    break;
                }
            }
        }
        return temp;
    }



    private static Long readLongFile(File file) {
        Long value = null;
        BufferedReader reader = null;
        try {
            reader = new BufferedReader(new InputStreamReader(new FileInputStream(file)));
            // Only the first line is parsed; a missing file, an empty file or non-numeric text is
            // logged at debug level and gives null.
            value = Long.parseLong(reader.readLine());
        } catch (Throwable t) {
           Logger.debug(TAG,t.toString());
        } finally {
            if (reader != null) {
                try {
                    reader.close();
                } catch (Throwable t) {
                    t.printStackTrace();
                }
            }
        }
        return value;
    }
}
