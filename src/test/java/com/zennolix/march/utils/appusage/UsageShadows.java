package com.zennolix.march.utils.appusage;

import static org.robolectric.Shadows.shadowOf;

import android.app.AppOpsManager;
import android.app.usage.StorageStats;
import android.app.usage.StorageStatsManager;
import android.app.usage.UsageEvents;
import android.app.usage.UsageStatsManager;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.ResolveInfo;
import android.net.INetworkStatsService;
import android.net.INetworkStatsSession;
import android.net.NetworkTemplate;
import android.os.Environment;
import android.os.Looper;
import android.os.Process;
import android.os.UserHandle;
import android.os.storage.StorageManager;
import android.os.storage.StorageVolume;

import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowServiceManager;
import org.robolectric.shadows.StorageVolumeBuilder;
import org.robolectric.shadows.ShadowUsageStatsManager;

import java.lang.reflect.Proxy;
import java.util.Map;
import java.util.function.BooleanSupplier;

/**
 * Test data for the usage screens, put where Android's own services read it: installed apps in
 * the package manager, usage events and stats, storage stats, the usage-access app op and a
 * network-stats service answering per-UID byte counts, one primary storage volume.
 */
public final class UsageShadows {

    private UsageShadows() {
    }

    public static Context app() {
        return RuntimeEnvironment.getApplication();
    }

    /** A non-system app with a launcher activity. */
    public static void installApp(String pkg, String label, int uid, long firstInstallTime) {
        ApplicationInfo ai = new ApplicationInfo();
        ai.packageName = pkg;
        ai.name = label;
        ai.nonLocalizedLabel = label;
        ai.uid = uid;
        ai.flags = 0;
        PackageInfo pi = new PackageInfo();
        pi.packageName = pkg;
        pi.applicationInfo = ai;
        pi.firstInstallTime = firstInstallTime;
        pi.versionName = "1.0";
        shadowOf(app().getPackageManager()).installPackage(pi);
        shadowOf(app().getPackageManager()).setPackagesForUid(uid, pkg);
        ResolveInfo ri = new ResolveInfo();
        ri.activityInfo = new ActivityInfo();
        ri.activityInfo.packageName = pkg;
        ri.activityInfo.name = pkg + ".Main";
        ri.activityInfo.applicationInfo = ai;
        Intent launcher = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER);
        shadowOf(app().getPackageManager()).addResolveInfoForIntent(launcher, ri);
    }

    /** The usage-access switch of Settings, for this app. */
    public static void usageAccess(boolean allowed) {
        AppOpsManager appOps = (AppOpsManager) app().getSystemService(Context.APP_OPS_SERVICE);
        shadowOf(appOps).setMode(AppOpsManager.OPSTR_GET_USAGE_STATS, Process.myUid(), app().getPackageName(),
                allowed ? AppOpsManager.MODE_ALLOWED : AppOpsManager.MODE_IGNORED);
    }

    private static ShadowUsageStatsManager usage() {
        return shadowOf((UsageStatsManager) app().getSystemService(Context.USAGE_STATS_SERVICE));
    }

    /** The app comes to the front at from and leaves it at to. */
    public static void foreground(String pkg, long from, long to) {
        usage().addEvent(pkg, from, UsageEvents.Event.MOVE_TO_FOREGROUND);
        usage().addEvent(pkg, to, UsageEvents.Event.MOVE_TO_BACKGROUND);
    }

    /** One daily usage-stats bucket, as queryUsageStats returns it. */
    public static void usageStats(String pkg, long lastTimeUsed, long foregroundMs) {
        usage().addUsageStats(UsageStatsManager.INTERVAL_DAILY, ShadowUsageStatsManager.UsageStatsBuilder.newBuilder()
                .setPackageName(pkg)
                .setFirstTimeStamp(lastTimeUsed - foregroundMs)
                .setLastTimeStamp(lastTimeUsed)
                .setLastTimeUsed(lastTimeUsed)
                .setTotalTimeInForeground(foregroundMs)
                .build());
    }

    /** App, data and cache bytes of a package on the primary volume. */
    public static void storage(String pkg, long appBytes, long dataBytes, long cacheBytes) {
        StorageStats stats = new StorageStats();
        stats.codeBytes = appBytes;
        stats.dataBytes = dataBytes;
        stats.cacheBytes = cacheBytes;
        StorageVolume primary = new StorageVolumeBuilder("emulated", app().getFilesDir(), "Internal",
                UserHandle.getUserHandleForUid(Process.myUid()), Environment.MEDIA_MOUNTED).setIsPrimary(true).setIsEmulated(true).setFsUuid(null).build();
        StorageManager sm = (StorageManager) app().getSystemService(Context.STORAGE_SERVICE);
        if (sm.getStorageVolumes().isEmpty()) {
            shadowOf(sm).addStorageVolume(primary);
        }
        StorageStatsManager ssm = (StorageStatsManager) app().getSystemService(Context.STORAGE_STATS_SERVICE);
        shadowOf(ssm).addStorageStats(StorageManager.UUID_DEFAULT, pkg, UserHandle.getUserHandleForUid(Process.myUid()), stats);
    }

    /**
     * Publishes a network-stats service whose summaries hold, per UID, the received bytes given
     * (sent bytes 0): wifi for Wi-Fi templates, mobile for the others.
     */
    public static void networkStats(Map<Integer, Long> wifi, Map<Integer, Long> mobile) {
        ClassLoader loader = UsageShadows.class.getClassLoader();
        INetworkStatsSession session = (INetworkStatsSession) Proxy.newProxyInstance(loader,
                new Class[]{INetworkStatsSession.class}, (proxy, method, args) -> {
                    if (method.getName().equals("getSummaryForAllUid")) {
                        NetworkTemplate template = (NetworkTemplate) args[0];
                        Map<Integer, Long> bytes = template.getMatchRule() == NetworkTemplate.MATCH_WIFI ? wifi : mobile;
                        android.net.NetworkStats stats = new android.net.NetworkStats(0L, bytes.size());
                        for (Map.Entry<Integer, Long> e : bytes.entrySet()) {
                            stats.insertEntry("if0", e.getKey(), 0, 0, e.getValue(), 1, 0, 0, 0);
                        }
                        return stats;
                    }
                    return null;
                });
        INetworkStatsService service = (INetworkStatsService) Proxy.newProxyInstance(loader,
                new Class[]{INetworkStatsService.class},
                (proxy, method, args) -> method.getName().startsWith("openSession") ? session : null);
        ShadowServiceManager.addBinderService(Context.NETWORK_STATS_SERVICE, INetworkStatsService.class, service);
    }

    /** Runs the main looper until the condition holds (work done on the app's worker threads). */
    public static void waitFor(BooleanSupplier condition) {
        long end = System.currentTimeMillis() + 5000;
        while (System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle();
            if (condition.getAsBoolean()) {
                return;
            }
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                return;
            }
        }
        throw new AssertionError("condition not met in 5 s");
    }
}
