/*
 * Builds and caches the list of launchable apps shown to the user, ordered as private apps first,
 * recommended apps next and all others last. getAppList loads the list through loadLaunchableApps
 * when the cache is null or empty, and otherwise only re-sorts the cached list. The icon lookups
 * and the add/remove hooks read and edit that same cache. The private set is a '#'-joined package
 * string held by NotificationServiceConfigManager; on first use, when it is still empty, it is
 * seeded from LocalSettings' initial locked apps and written back. Recommendation is asked of
 * AppEventManager2.
 */
package com.zennolix.march.business.manager;

import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;

import androidx.annotation.NonNull;

import com.zennolix.libs.data.LocalSettings;
import com.zennolix.libs.utils.AppContext;
import com.zennolix.march.business.model.AppLockAppInfo;
import com.zennolix.march.push.core.NotificationContentProvider;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Set;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.atomic.AtomicBoolean;

public class AppEventManager {
    private static final String TAG = "AppListManager";
    /**
     * Stays null until the first getAppList call, then holds a CopyOnWriteArrayList, so the loops
     * below walk snapshots while addPackage and removePackage edit it.
     */
    private List<AppLockAppInfo> appList = null;
    /**
     * True only while getAppList fills the cache; addPackage and removePackage return early while
     * it is set, so their edits are not lost when the new list replaces the old one.
     */
    private AtomicBoolean loading = new AtomicBoolean(false);
    private PackageManager packageManager;
    private static volatile AppEventManager sInstance;

    private AppEventManager() {
        packageManager = AppContext.getContext().getPackageManager();
    }

    /**
     * Puts a private app at index 0 and appends any other app. A private package missing from the
     * stored show list is appended to it. Example: stored "#a" and private app "b" gives "#a#b".
     */
    private void addPinnedFirst(List<AppLockAppInfo> list,Set<String> privateApps,AppLockAppInfo appInfo){
        String pinned = NotificationServiceConfigManager.getShowList();
        if(privateApps != null && privateApps.contains(appInfo.packageName)){
            Set<String> pinnedSet = new HashSet<>(Arrays.asList(pinned.split("#")));
            if (!pinnedSet.contains(appInfo.packageName)) {
                NotificationServiceConfigManager.setShowList(pinned + "#" + appInfo.packageName);
            }

            // 设置为私有账户的应用都放在最前端
            list.add(0, appInfo);
            appInfo.isPrivate =true;
        }else {
            list.add(appInfo);
        }

    }

    /**
     * Returns the ApplicationInfo of each installed package. It falls back to
     * getInstalledApplications(0) when the package query comes back empty, and returns an empty
     * list if anything throws. It holds the class monitor, which getInstalledPackageInfos takes
     * again on the same thread; that is allowed because the lock is reentrant.
     */
    @NonNull
    private List<ApplicationInfo> getInstalledAppInfos() {
        List<ApplicationInfo> appInfos = new ArrayList<>();
        try {
            synchronized (AppEventManager.class) {
                List<PackageInfo> packageInfos = getInstalledPackageInfos();
                if (!packageInfos.isEmpty()) {
                    for (PackageInfo packageInfo : packageInfos) {
                        ApplicationInfo appInfo = packageInfo.applicationInfo;
                        appInfos.add(appInfo);
                    }
                } else {
                    appInfos.addAll(packageManager.getInstalledApplications(0));
                }
                return appInfos;
            }
        } catch (Throwable ignore) {
        }
        return new ArrayList<>();
    }

    /**
     * Copies getInstalledPackages(0) into a new list under the class monitor. On any Throwable it
     * prints the stack trace and returns an empty list, so callers never get null.
     */
    @NonNull
    private List<PackageInfo> getInstalledPackageInfos() {
        List<PackageInfo> packageInfoList = new ArrayList<>();
        try {
            synchronized (AppEventManager.class) {
                packageInfoList.addAll(packageManager.getInstalledPackages(0));
                return  packageInfoList;
            }
        } catch (Throwable e) {
            e.printStackTrace();
        }
        return  new ArrayList<>();
    }

    /**
     * Lazy singleton with double-checked locking. The volatile field makes sure another thread
     * never sees a half-built instance.
     */
    public static AppEventManager getInstance() {
        if (sInstance == null) {
            synchronized (AppEventManager.class) {
                if (sInstance == null) {
                    sInstance = new AppEventManager();
                }
            }
        }
        return sInstance;
    }

    /**
     * 加载可启动应用：
     * 1) 查询 ACTION_MAIN + CATEGORY_LAUNCHER
     * 2) 跳过本包
     * 3) build 应用信息（loadLabel / activityInfo.packageName / loadIcon）
     * 4) 标记 isPrivate
     */
    private List<AppLockAppInfo> loadLaunchableApps() {
        // The list sortApps receives; for a non-empty input sortApps returns a new ArrayList, not
        // this one.
        List<AppLockAppInfo> apps = new CopyOnWriteArrayList<>();
        List<ResolveInfo> resolvedApps = queryLauncherActivities();

        String pinned = NotificationServiceConfigManager.getShowList();

        Set<String> pinnedSet = null;
        // 提示信息的pkg Map
        HashMap<String,String> initPrivateMap = null;
        // The first-run branch runs only when the show list is empty and the first-usage flag is
        // set. Clearing the flag and saving the seeded set means the branch is skipped on later
        // loads. If LocalSettings has no initial map, pinnedSet stays null and no app is marked
        // private.
        if(TextUtils.isEmpty(pinned) && LocalSettings.isFirstUsagePrivateMsg()){
                // 下一次不再提示
                LocalSettings.setFirstUsagePrivateMsg(false);
                initPrivateMap = LocalSettings.getInitLockedApps();
                if(initPrivateMap != null){
                    pinnedSet= initPrivateMap.keySet();
                    saveLockedPackages(pinnedSet);
                }
        }else {
            // The stored form is '#'-joined, as written by saveLockedPackages and addPinnedFirst,
            // so a split on '#' gives back the package names.
            String[] pinnedArray = pinned.split("#");
            pinnedSet = new HashSet<>(Arrays.asList(pinnedArray));
        }


        // queryLauncherActivities returns one entry per launcher activity, so a package with two
        // launcher activities is added twice.
        for (ResolveInfo resolvedApp : resolvedApps) {

            // 跳过自身
            if (AppContext.getContext().getPackageName().equals(resolvedApp.activityInfo.packageName)) {
                continue;
            }

            // 跳过无启动 Intent 的应用
            if (packageManager.getLaunchIntentForPackage(resolvedApp.activityInfo.packageName) == null) {
                continue;
            }

            AppLockAppInfo appLockAppInfo = buildAppInfoFromResolve(resolvedApp);
            // Membership in the private set is the only source of isPrivate here; sortApps then
            // puts these entries in the first group.
            if(pinnedSet!= null && pinnedSet.contains(appLockAppInfo.packageName)){
                appLockAppInfo.isPrivate =true;
            }

            apps.add(appLockAppInfo);
        }

        return sortApps(apps);
    }

    /**
     * 查询 launcher Activities
     */
    private List<ResolveInfo> queryLauncherActivities() {
        // Matches every activity that declares MAIN plus LAUNCHER, across all packages visible to
        // this app.
        Intent mainIntent = new Intent(Intent.ACTION_MAIN, null);
        mainIntent.addCategory(Intent.CATEGORY_LAUNCHER);
        return packageManager.queryIntentActivities(mainIntent, 0);
    }

    /**
     * 存储隐私账户
     * Used by {@link #loadLaunchableApps()}
     */
    private void saveLockedPackages(Set<String> lockedPkgSet){
        // Joins each non-empty name behind a '#'; for example {"a","b"} gives "#a#b" in set
        // iteration order. When nothing remains, "#" is stored, so the show list is no longer
        // empty and the first-run test in loadLaunchableApps fails next time.
        StringBuilder sb = new StringBuilder();
        for(String pkg : lockedPkgSet){
            if(!TextUtils.isEmpty(pkg)){
                sb.append("#" + pkg);
            }
        }

        String privateList = sb.toString();
        if(TextUtils.isEmpty(privateList)){
            NotificationServiceConfigManager.setShowList("#");
        }else{
            NotificationServiceConfigManager.setShowList(privateList);
        }
    }

    /**
     * 构建 AppLockAppInfo
     */
    private AppLockAppInfo buildAppInfo(ApplicationInfo applicationInfo) {
        // Fills the entry from the application record. isHidden is true when FLAG_SYSTEM is set in
        // the flags; isPrivate keeps its default.
        AppLockAppInfo appLockAppInfo = new AppLockAppInfo();
        appLockAppInfo.appName = applicationInfo.loadLabel(packageManager).toString();
        appLockAppInfo.packageName = applicationInfo.packageName;
        appLockAppInfo.icon = applicationInfo.loadIcon(packageManager);
        appLockAppInfo.isHidden = (applicationInfo.flags & ApplicationInfo.FLAG_SYSTEM) > 0;
        return appLockAppInfo;
    }

    /**
     * 构建 AppLockAppInfo（从 ResolveInfo）
     */
    private AppLockAppInfo buildAppInfoFromResolve(ResolveInfo resolveInfo) {
        // Label and icon come from the resolved launcher activity, so they can differ from the
        // application's own. isHidden comes from a second package lookup; if that package is gone,
        // the exception is printed and isHidden keeps its default.
        AppLockAppInfo appLockAppInfo = new AppLockAppInfo();
        appLockAppInfo.appName = resolveInfo.loadLabel(packageManager).toString();
        appLockAppInfo.packageName = resolveInfo.activityInfo.packageName;
        appLockAppInfo.icon = resolveInfo.loadIcon(packageManager);
        try {
            ApplicationInfo applicationInfo = packageManager.getPackageInfo(appLockAppInfo.packageName, 0).applicationInfo;
            if ((applicationInfo.flags & ApplicationInfo.FLAG_SYSTEM) != 0) {
                appLockAppInfo.isHidden = true;
            }
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        return appLockAppInfo;
    }

    /**
     * 排序：私有账户 > 推荐 > 其它，各组内按名称排序
     */
    @NonNull
    private List<AppLockAppInfo> sortApps(List<AppLockAppInfo> apps) {
        // A null input returns an immutable empty list, and an empty input returns the same list
        // object. Any other input returns a new ArrayList built from the three groups, so callers
        // may get either kind.
        if (apps == null) {
            return Collections.emptyList();
        }
        if (apps.isEmpty()) {
            return apps;
        }
        // Compares only what getIndexLetter returns for each name. Collections.sort is stable, so
        // apps with equal keys keep their incoming order within their group.
        Comparator<AppLockAppInfo> comparator = new AppNameComparator();
        List<AppLockAppInfo> result = new ArrayList<>();
        List<AppLockAppInfo> privateAccounts = new ArrayList<>();
        List<AppLockAppInfo> recommendedApps = new ArrayList<>();
        List<AppLockAppInfo> otherApps = new ArrayList<>();

        for (AppLockAppInfo app : apps) {
            // isPrivate is tested first, so an app that is both private and recommended goes only
            // into the private group.
            if (app.isPrivate) {
                privateAccounts.add(app);
            } else {
                // Each non-private app is checked against AppEventManager2's recommended list; the
                // first call here creates that singleton.
                if (AppEventManager2.getInstance().isRecommended(app.packageName)) {
                    recommendedApps.add(app);
                } else {
                    otherApps.add(app);
                }
            }
        }
        // 字典顺讯展示
        Collections.sort(privateAccounts, comparator);
        Collections.sort(recommendedApps, comparator);
        Collections.sort(otherApps, comparator);
        result.addAll(privateAccounts);
        result.addAll(recommendedApps);
        result.addAll(otherApps);

        return result;
    }

    public int getCount() {
        // Reports 0 until the first load, and the live size after that.
        return appList != null ? appList.size() : 0;
    }

    /**
     * Synchronized on this instance, so two callers never load at once. A non-empty cache gives
     * back a new sorted copy that holds the same entry objects. A fresh load gives back the cache
     * itself, already sorted by loadLaunchableApps.
     */
    public synchronized List<AppLockAppInfo> getAppList() {
        if (appList != null && !appList.isEmpty()) {
            return sortApps(appList);
        }
        // Set around the load so the package hooks skip their edits meanwhile. The flag is only
        // cleared if loadLaunchableApps returns normally.
        loading.set(true);
        appList = new CopyOnWriteArrayList<>(loadLaunchableApps());
        loading.set(false);
        return appList;
    }

    /**
     * Asks the system directly, without using the cache; returns null for a package that is not
     * installed.
     */
    public Drawable getAppIcon(@NonNull String packageName) {
        try {
            return packageManager.getApplicationIcon(packageName);
        } catch (PackageManager.NameNotFoundException e) {
            return null;
        }
    }

    /**
     * Loads the cache if it was never filled, then returns the icon of the first entry whose name
     * equals the label exactly, or null.
     */
    public Drawable getIconByLabel(String label) {
        if (appList == null) {
            getAppList();
        }

        for (AppLockAppInfo appLockAppInfo : appList) {
            if (TextUtils.equals(label, appLockAppInfo.appName)) {
                return appLockAppInfo.icon;
            }
        }

        return null;
    }

    /**
     * Same as getIconByLabel, but it matches on the package name.
     */
    public Drawable getIconByPackage(String packageName) {
        if (appList == null) {
            getAppList();
        }

        for (AppLockAppInfo appLockAppInfo : appList) {
            if (TextUtils.equals(packageName, appLockAppInfo.packageName)) {
                return appLockAppInfo.icon;
            }
        }

        return null;
    }

    public boolean isLoading() {
        return loading.get();
    }

    /**
     * Does nothing before the first load or during a load, and nothing if the package is already
     * listed. The new entry is built from ApplicationInfo and appended unsorted; the next
     * getAppList call sorts it into place. A package that cannot be found is silently skipped.
     */
    public void addPackage(String packageName) {
        if (appList == null || loading.get()) {
            return;
        }

        try {
            for (AppLockAppInfo appLockAppInfo : appList) {
                if (TextUtils.equals(appLockAppInfo.packageName, packageName)) {
                    return;
                }
            }

            ApplicationInfo applicationInfo = packageManager.getApplicationInfo(packageName, 0);
            AppLockAppInfo appLockAppInfo = new AppLockAppInfo();
            appLockAppInfo.appName = applicationInfo.loadLabel(packageManager).toString();
            appLockAppInfo.packageName = applicationInfo.packageName;
            appLockAppInfo.icon = applicationInfo.loadIcon(packageManager);
            appList.add(appLockAppInfo);
        } catch (PackageManager.NameNotFoundException ignore) {
        }
    }

    public void onPackageAdded(String packageName) {
        addPackage(packageName);
    }

    public void onPackageRemoved(String packageName) {
        removePackage(packageName);
    }

    public void removePackage(String packageName) {
        // The notification content is removed before the cache checks, so it is dropped even when
        // the list is not loaded or a load is running.
        NotificationContentProvider.removeNotification(packageName);
        if (appList == null || loading.get()) {
            return;
        }

        for (AppLockAppInfo appLockAppInfo : appList) {
            if (TextUtils.equals(appLockAppInfo.packageName, packageName)) {
                appList.remove(appLockAppInfo);
                // Leaving the loop right after remove stops at the first match. appList is a
                // CopyOnWriteArrayList, so the loop walks a snapshot and cannot throw
                // ConcurrentModificationException.
                break;
            }
        }
    }

    /**
     *   按应用名称的索引字母排序
     */
    class AppNameComparator implements Comparator<AppLockAppInfo> {

        /**
         * Orders two entries by compareTo on the index letters of their names; the rest of each
         * name plays no part.
         */
        @Override
        public int compare(AppLockAppInfo s1, AppLockAppInfo s2) {
            return s1.getIndexLetter(s1.appName).compareTo(s2.getIndexLetter(s2.appName));
        }
    }
}
