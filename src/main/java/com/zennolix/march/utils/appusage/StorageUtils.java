/*
 * Measures storage and formats byte counts. Per-app sizes come from StorageStatsManager on Android
 * O and later, or from a reflective getPackageSizeInfo call on older releases. Device-wide free
 * and total space come from StatFs. The instance part holds the system services and the listener
 * given by AppUsageTracker; the static helpers need only a Context or nothing. useBinarySizes is
 * volatile and shared by all callers, and it changes what getAvailableStorage returns.
 */
package com.zennolix.march.utils.appusage;

import android.app.usage.StorageStats;
import android.app.usage.StorageStatsManager;
import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.IPackageStatsObserver;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Environment;
import android.os.Process;
import android.os.StatFs;
import android.os.UserHandle;
import android.os.storage.StorageManager;
import android.os.storage.StorageVolume;

import androidx.annotation.RequiresApi;

import java.io.File;
import java.io.IOException;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;
import java.util.UUID;

public class StorageUtils {
    private Context context;
    private static final String logTag = "q0";
    private static final boolean debugEnabled = BuildFlags.DEBUG;
    private static final boolean verboseEnabled = BuildFlags.VERBOSE;
    /**
     * When true, getAvailableStorage rescales its result with roundToBinaryUnits.
     */
    public static volatile boolean useBinarySizes = true;
    private StorageManager storageManager;
    private AppUsageTracker.UsageListener observer;
    private PackageManager packageManager;
    private StorageStatsManager storageStatsManager;

    public StorageUtils(Context context, AppUsageTracker.UsageListener observer) {
        this.context = context;
        this.observer = observer;
        // StorageStatsManager exists only from Android O, so on older releases this field stays
        // null.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            this.storageStatsManager = (StorageStatsManager) context.getSystemService(Context.STORAGE_STATS_SERVICE);
        }
        this.packageManager = context.getPackageManager();

        this.storageManager = (StorageManager) context.getSystemService(Context.STORAGE_SERVICE);

    }

    /**
     * Drops the value to its leading 1000-based unit, truncating, then scales it back up by 1024
     * per step. Example: 2,500,000,000 divides three times down to 2, then becomes 2 × 1024³ =
     * 2,147,483,648.
     */
    public static long roundToBinaryUnits(long bytes) {
        int thousands = 0;
        for (; bytes >= 1000; thousands++) {
            bytes /= 1000;
        }
        for (int i = 0; i < thousands; i++) {
            bytes *= 1024;
        }
        return bytes;
    }

    /**
     * String.format without a Locale uses the device default, so the decimal mark can be a comma.
     */
    public static String formatMegabytes(long sizeBytes) {
        double megabytes = (double) sizeBytes / (1024*1024);
        return String.format("%.2f MB", megabytes);
    }

    /**
     * The forced locale from LocaleUtils wins when set; otherwise the device default is used.
     */
    public static Locale getLocale() {
        Locale locale = LocaleUtils.forcedLocale;
        if (locale == null) locale = Locale.getDefault();
        return locale;
    }

    /**
     * Keeps the volume roots of app-specific external dirs that are removable or listed in the
     * SECONDARY_STORAGE environment variable; null entries, for volumes not currently available,
     * are skipped.
     */
    public static String[] getExternalStoragePaths(Context context) {
        String secondaryStorageStr = System.getenv("SECONDARY_STORAGE");
        List<String> externalStoragePaths = new ArrayList<>();
        File[] dirs = context.getExternalFilesDirs(null);
        for (int i = 0; i < dirs.length; i++) {
            File rootDir = dirs[i];
            if (rootDir == null) continue;
            // Cuts the path at "/Android", so "/storage/sdcard1/Android/data/pkg/files" becomes
            // "/storage/sdcard1".
            String rootPath = rootDir.getPath().split("/Android")[0];
            if(Environment.isExternalStorageRemovable(rootDir) ||
                    (secondaryStorageStr != null && secondaryStorageStr.contains(rootPath))) {
                externalStoragePaths.add(rootPath);
            }
        }
        return externalStoragePaths.toArray(new String[0]);
    }

    /**
     * For example buildFormat("%.", 2, "f %sB") yields "%.2f %sB".
     */
    public static String buildFormat(String prefix, int precision, String postfix) {
        StringBuilder stringBuilder = new StringBuilder(prefix)
                .append(precision)
                .append(postfix);
        return stringBuilder.toString();
    }

    /**
     * The exponent is the whole power of 1024 at or below bytes and indexes "KMGTPE" starting at
     * K. Example: 1536 bytes with precision 1 gives a log ratio of about 1.06, so exponent 1, and
     * 1536/1024 = 1.5 prints "1.5 KB". Zero prints "0 KB", and anything under 1024 prints in plain
     * bytes.
     */
    public static String formatBytes(int precision, long bytes) {
        if (bytes == 0) return "0 KB";
        else if (bytes < 1024) return bytes + " B";
        int exponent = (int) (Math.log(bytes) / Math.log(1024));
        String units = "KMGTPE";
        return String.format(getLocale(), buildFormat("%.", precision, "f %sB"),
                bytes / Math.pow(1024, exponent),
                "" + units.charAt(exponent - 1));
    }

    /**
     * Adds free space on the external storage directory and on the system root partition; any
     * StatFs failure returns 0.
     */
    public static long getAvailableStorage() {
        long storage;
        try{
            StatFs extStat = new StatFs(Environment.getExternalStorageDirectory().getPath());
            StatFs intStat = new StatFs(Environment.getRootDirectory().getPath());
            long extBytes = extStat.getAvailableBlocksLong() * extStat.getBlockSizeLong();
            long intBytes = intStat.getAvailableBlocksLong() * intStat.getBlockSizeLong();
            storage = extBytes + intBytes;
            if(useBinarySizes) return roundToBinaryUnits(storage);
        } catch (Exception e) {
            return 0;
        }
        return storage;
    }

    /**
     * Counts all blocks on the same two volumes as getAvailableStorage, without the useBinarySizes
     * rescaling.
     */
    public static long getTotalStorage() {
        long storage;
        try{
            StatFs extStat = new StatFs(Environment.getExternalStorageDirectory().getPath());
            StatFs intStat = new StatFs(Environment.getRootDirectory().getPath());
            long extBytes = extStat.getBlockCountLong() * extStat.getBlockSizeLong();
            long intBytes = intStat.getBlockCountLong()
                    * intStat.getBlockSizeLong();
            storage = extBytes + intBytes;
        } catch (Exception e) {
            return 0;
        }
        return storage;
    }

    /**
     * Uses the first path from getExternalStoragePaths; when none qualifies, the index fails and
     * the catch returns 0.
     */
    public static long getPrimaryAvailableBytes(Context context) {
        long bytes;
        try{
            String[] storagePaths = getExternalStoragePaths(context);
            StatFs statFs = new StatFs(storagePaths[0]);
            bytes = statFs.getBlockSizeLong() * statFs.getAvailableBlocksLong();
        } catch (Exception e) {
            return 0;
        }
        return bytes;
    }

    public static long getPrimaryTotalBytes(Context context) {
        long bytes;
        try{
            // Returns 0 unless hasSecondaryStorage finds a mounted volume and at least two
            // external files dirs.
            if (hasSecondaryStorage(context)) {
                String[] storagePaths = getExternalStoragePaths(context);
                StatFs statFs = new StatFs(storagePaths[0]);
                bytes = statFs.getBlockCountLong()
                        * statFs.getBlockSizeLong();
            } else bytes = 0;
        } catch (Exception e) {
            return 0;
        }
        return bytes;
    }

    public static boolean hasSecondaryStorage(Context context) {
        return Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)
                && context.getExternalFilesDirs(null).length >= 2;
    }

    /**
     * 请求计算特定应用程序的包大小。
     */
    public void requestPackageSize(Context context, AppUsageTracker.AppUsageStat stat) {
        // Looks up getPackageSizeInfo(String, IPackageStatsObserver) on the runtime PackageManager
        // class and invokes it with a PackageStatsObserver built from the stat and the listener;
        // any failure is swallowed and printed only when verbose logging is on.
        try {
            PackageManager pm = context.getPackageManager();
            Class[] argTypes = new Class[] { String.class, IPackageStatsObserver.class };

            Method getPackageSizeInfo = pm.getClass().getMethod("getPackageSizeInfo", argTypes);
            getPackageSizeInfo.invoke(pm, stat.packageName, new PackageStatsObserver(stat, observer));
        } catch (Exception e) {
            if (verboseEnabled) e.printStackTrace();
        }
    }

    /**
     * 获取主存储空间中包的总大小。
     * 
     * @参数 bd - 包名
     * 
     * @返回 包的大小
     */
    @RequiresApi(api = Build.VERSION_CODES.O)
    public long queryAppStorage(String bd) {
        long total = 0;
        try {
            StorageManager sManager = (StorageManager) context.getSystemService(Context.STORAGE_SERVICE);
            StorageVolume volume = sManager.getPrimaryStorageVolume();
            UUID uuid;
            // A volume without a UUID is the primary internal one, which StorageStatsManager
            // addresses as UUID_DEFAULT.
            uuid = volume.getUuid() == null ? StorageManager.UUID_DEFAULT : UUID.fromString(volume.getUuid());
            if (null == storageStatsManager) {
                return 0L;
            }
            // Queries for this process's user; the total is cache plus data plus app bytes.
            StorageStats stats = storageStatsManager.queryStatsForPackage(uuid, bd,
                    UserHandle.getUserHandleForUid(Process.myUid()));
            long cacheBytes = stats.getCacheBytes();
            long dataBytes = stats.getDataBytes();
            long appBytes = stats.getAppBytes();
            String cacheSize = formatMegabytes(cacheBytes);
            String dataSize = formatMegabytes(dataBytes);
            String appSize = formatMegabytes(appBytes);
            total = cacheBytes + dataBytes + appBytes;
        } catch (PackageManager.NameNotFoundException | IOException | SecurityException e) {
            if (debugEnabled) e.printStackTrace();
            // A missing package, an I/O error or a missing permission gives 0, as does a null
            // StorageStatsManager above.
            return 0;
        }
        return total;
    }

    /**
     * 检索所有应用程序的存储空间。
     */
    @RequiresApi(api = Build.VERSION_CODES.O)
    public void queryAllAppStorage() {
        List<ApplicationInfo> infoList = packageManager.getInstalledApplications(PackageManager.GET_META_DATA);
        for (ApplicationInfo info : infoList) {
            queryAppStorage(info.packageName);
        }
    }

    public long getAppSize(Context context, AppUsageTracker.AppUsageStat stat) {
        long size = 0;
        requestPackageSize(context, stat);
        return size;
    }
}
