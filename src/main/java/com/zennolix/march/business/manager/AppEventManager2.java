/*
 * Keeps an in-memory catalogue of launcher apps keyed by package, a list of theme packages, a
 * recommended-package list, and the set of locked packages saved through LocalSettings. The
 * singleton's constructor loads the recommended list, builds and prunes the locked set, and
 * registers a receiver whose install and removal events call onPackageAdded, onPackageRemoved and
 * clearRecords. start() fills the catalogue and then sends ACTION_LOAD_FINISHED, and it also scans
 * for theme packages. Each catalogue entry's viewType comes from getLockState, and getSortedApps
 * orders by it. Lock changes edit lockedApps and save it through saveLockedApps, and listeners are
 * told through onAppsChanged.
 */
package com.zennolix.march.business.manager;

import android.annotation.TargetApi;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.os.Build;
import android.text.TextUtils;

import androidx.annotation.NonNull;

import com.zennolix.libs.data.LocalSettings;
import com.zennolix.libs.utils.AppContext;
import com.zennolix.libs.utils.AppUtil;
import com.zennolix.libs.utils.ThreadUtil;
import com.zennolix.libs.utils.log.Logger;
import com.zennolix.march.business.model.AppLockAppInfo;
import com.zennolix.march.utils.ThemeUtils;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * APP 数据的事件。添加、删除、主题加载完毕等。
 */
public class AppEventManager2 {
    private static final String TAG = "AppManager";

    /**
     * A string used only as a monitor; it guards the swaps and reads of recommendList in
     * loadRecommendList, isRecommended and setRecommendList.
     */
    private static final String SYNC_LOCK = "mRecommendSyncFlag";

    private static volatile AppEventManager2 sInstance;
    /**
     *   装载手机中所有的应用包名
     */
    private final Map<String, AppLockAppInfo> appMap = new HashMap<>();
    /**
     *  默认推荐列表，存储 packageName
     */
    private List<String> recommendList = new ArrayList<>();
    /**
     *  收集主题信息
     */
    private final List<AppLockAppInfo> themeApps = new ArrayList<>();
    /**
     * 上锁的APP列表 K-V 都存储是 packageName
     */
    private HashMap<String, String> lockedApps = null;

    /**
     * Holds each listener at most once, because addListener skips one that is already present.
     */
    private List<AppEventListener> listeners = new ArrayList<>();

    /**
     * Set true once loadLauncherAppsAsync has filled appMap; nothing here sets it back to false.
     */
    private boolean installAppsLoaded = false;

    /**
     * Set true after the theme scan and its callback have run.
     */
    private boolean themeAppsLoaded = false;

    private Context context;

    private PackageManager packageManager;

    public static final String ACTION_LOAD_FINISHED = "com.zennolix.march.loadapp.finish";

    /**
     * Called by loadThemePackages when its scan ends, if it is set at that moment.
     */
    private LoadCallback callback;

    private AppEventManager2() {
        context = AppContext.getContext();
        packageManager = context.getPackageManager();
        // loadRecommendList must run before the locked set is built, because initLockedApps seeds
        // locks from recommendList when first-run setup is not finished.
        loadRecommendList();
        // 加一条广播接收,监听应用程序的安装和卸载
        registerPackageReceiver();
    }

    /**
     * Starts from the saved map, or an empty one if none is saved. Before setup finishes, every
     * recommended package is added as locked. Packages that are no longer installed are then
     * dropped, and the result is saved.
     */
    private void initLockedApps() {
        lockedApps = LocalSettings.getLocalLockedApps();
        if(lockedApps == null){
            lockedApps = new HashMap<String,String>();
        }

        if (LocalSettings.isInitAppLockFinish() == false) {
            // 用推荐列表初始化
            for(String pkg : recommendList){
                lockedApps.put(pkg,pkg);
            }
        }

        // 如果本地数据存储在不存在的包，需要清除
        {
            // Uninstalled names are gathered first and removed afterwards, because removing from
            // the HashMap while iterating its keySet would throw ConcurrentModificationException.
            ArrayList<String> unInstalledApps  = new ArrayList<>();
            Set<String> saveApps = lockedApps.keySet();
            if(!saveApps.isEmpty()) {
                for (String pkg : saveApps) {
                    if (!AppUtil.isAppInstalled(pkg)) {
                        unInstalledApps.add(pkg);
                    }
                }
            }
            for(String pkg : unInstalledApps){
                lockedApps.remove(pkg);
            }

            // 本地保存
            saveLockedApps();
        }

        Logger.debug(TAG,"local save locked app=" + lockedApps.toString());
    }


    @TargetApi(Build.VERSION_CODES.O)
    private void registerPackageReceiver() {
        // Package broadcasts carry a "package:" data URI, so the filter needs that scheme or it
        // would never match them.
        IntentFilter mFilter = new IntentFilter();
        mFilter.addAction(Intent.ACTION_PACKAGE_ADDED);                // 应用安装
        mFilter.addAction(Intent.ACTION_PACKAGE_REMOVED);               // 应用移除
        mFilter.addDataScheme("package");
        context.registerReceiver(new PackageReceiver(), mFilter);
    }

    /**
     * Keeps the catalogue in step with installs and removals.
     */
    private class PackageReceiver extends BroadcastReceiver {
        /**
         * The package name is the URI's scheme-specific part; for example
         * "package:com.example.app" gives "com.example.app". Packages starting with the fixed
         * prefix are not added. A removal that has EXTRA_REPLACING set is part of an update, so it
         * keeps both the catalogue entry and the lock record.
         */
        @Override
        public void onReceive(Context context, Intent intent) {
            if (intent.getData() == null) {
                return;
            }
            String pkg = intent.getData().getSchemeSpecificPart();
            if (Intent.ACTION_PACKAGE_ADDED.equals(intent.getAction())) {
                if (!pkg.startsWith("com.superlock.applock")) {
                    onPackageAdded(pkg);
                }
            } else if (Intent.ACTION_PACKAGE_REMOVED.equals(intent.getAction())
                    && !intent.getBooleanExtra(Intent.EXTRA_REPLACING, false)) {
                onPackageRemoved(pkg);
                clearRecords(pkg);
            }
        }
    }

    /**
     * Loads the launcher apps (then sends the "loaded" broadcast) and the theme packages. Called
     * once by the application at start.
     */
    public void start() {
        // Both loads run through ThreadUtil.execute, and each takes the AppEventManager2 class
        // monitor, so the catalogue scan and the theme scan never overlap.
        loadLauncherAppsAsync();
        loadThemePackages();
    }

    /**
     * A package was installed: its launcher entry (if any) joins the catalogue, a theme package
     * joins the theme list.
     */
    public void onPackageAdded(String packageName) {
        // refreshApp only changes a catalogue that already holds entries. A theme package is
        // removed before it is added again, so a reinstall leaves one entry. Listeners are told
        // even when nothing changed.
        if (TextUtils.isEmpty(packageName)) {
            return;
        }
        refreshAppOnChange(packageName);
        if (ThemeUtils.INSTANCE.isThemePackage(packageName)) {
            removeThemeApp(packageName);
            addThemeApp(packageName);
        }
        notifyListeners();
    }

    /**
     * A package was removed: it leaves the catalogue and the theme list.
     */
    public void onPackageRemoved(String packageName) {
        if (TextUtils.isEmpty(packageName)) {
            return;
        }
        // Removes the entry from appMap and from the theme list; the lock record is cleared
        // separately by clearRecords, and only for a removal that is not an update.
        removeApp(packageName);
        removeThemeApp(packageName);
        notifyListeners();
    }

    /**
     * Drops the lock record of a removed package.
     */
    public void clearRecords(String packageName) {
        // Does nothing for a null name, before lockedApps exists, or for a package that is not
        // locked. Otherwise it removes the record under the map's lock and saves the map.
        if (packageName == null || lockedApps == null || !lockedApps.containsKey(packageName)) {
            return;
        }
        synchronized (lockedApps) {
            lockedApps.remove(packageName);
        }
        saveLockedApps();
    }

    /**
     * 从内存缓存中清除应用信息
     */
    private void removeFromMap(String packageName) {
        synchronized (appMap) {
            appMap.remove(packageName);
        }
    }

    /**
     * 如果存在，则移除应用信息
     */
    private void removeAppInfoIfPresent(String packageName) {
        if (packageName == null) {
            return;
        }
        removeFromMap(packageName);
    }


    /**
     * 发送 加载完成 广播
     */
    private void sendLoadFinishedBroadcast() {
        // An intent with only the action set; it reaches any receiver registered for
        // ACTION_LOAD_FINISHED.
        Intent data = new Intent();
        data.setAction(ACTION_LOAD_FINISHED);
        AppContext.getContext().sendBroadcast(data);
    }

    /**
     * 排序，按照优先级：正在锁定 > 推荐 > 默认
     */
    private synchronized void sortByLockState(List<AppLockAppInfo> infoList) {
        // Sorts in place by ascending viewType, so 1 (locked) comes first and 4 (other) last; for
        // example [4, 1, 2] becomes [1, 2, 4]. The sort is stable, so ties keep the order from
        // getAllApps, which follows HashMap order.
        Collections.sort(infoList, new Comparator<AppLockAppInfo>() {
            @Override
            public int compare(AppLockAppInfo u1, AppLockAppInfo u2) {
                if (u1.viewType < u2.viewType) {
                    return -1;
                } else if (u1.viewType > u2.viewType) {
                    return 1;
                }
                return 0;
            }
        });
    }

    /**
     * 内存缓存 添加应用到表
     */
    private void putAppInfo(AppLockAppInfo value) {
        // Keyed by package, so a later entry for the same package replaces the earlier one; null
        // is ignored.
        if (value == null) {
            return;
        }
        synchronized (appMap) {
            appMap.put(value.packageName, value);
        }
    }

    /**
     * 更新应用状态
     */
    private void refreshApp(String packageName) {
        // Returns while appMap is still empty, so nothing is added before the catalogue holds
        // entries. A package with no launcher activity resolves to null and leaves appMap
        // unchanged.
        if(TextUtils.isEmpty(packageName)){
            return;
        }

        if(appMap.isEmpty()){
            return;
        }

        ResolveInfo resolveInfo = resolveLauncher(packageName);
        if(null != resolveInfo && null != resolveInfo.activityInfo){
            AppLockAppInfo info = buildAppInfo(resolveInfo);
            putAppInfo(info);
        }
    }


    /**
     * 构建AppInfo信息
     */
    private AppLockAppInfo buildAppInfo(ResolveInfo resolveInfo) {
        // isHidden is set before viewType because getLockState reads it to choose state 3. If the
        // package lookup fails, isHidden stays false, so that app can only get state 1, 2 or 4.
        AppLockAppInfo appLockAppInfo = new AppLockAppInfo();
        appLockAppInfo.appName = resolveInfo.loadLabel(packageManager).toString();
        appLockAppInfo.packageName = resolveInfo.activityInfo.packageName;
        appLockAppInfo.icon = resolveInfo.loadIcon(packageManager);
        try {
            if ((packageManager.getPackageInfo(appLockAppInfo.packageName, 0).applicationInfo.flags & ApplicationInfo.FLAG_SYSTEM) != 0) {
                appLockAppInfo.isHidden = true;
            }

        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }

        // 设置加锁状态
        appLockAppInfo.viewType = getLockState(appLockAppInfo);

        return appLockAppInfo;
    }


    /**
     * 获取 PackageInfo
     */
    @NonNull
    private List<PackageInfo> getInstalledPackageList() {
        // Requests package records with GET_PERMISSIONS. If the query throws, nothing has been
        // added yet, so an empty list is returned.
        List<PackageInfo> appInfos = new ArrayList<>();
        try {
            appInfos.addAll(packageManager.getInstalledPackages(PackageManager.GET_PERMISSIONS));
            return appInfos;
        } catch (Throwable e) {
            e.printStackTrace();
        }
        return appInfos;
    }


    /**
     * Double-checked lazy singleton. The first call also runs the constructor's loading and
     * receiver registration.
     */
    public static AppEventManager2 getInstance() {
        if (sInstance == null) {
            synchronized (AppEventManager2.class) {
                if (sInstance == null) {
                    sInstance = new AppEventManager2();
                }
            }
        }
        return sInstance;
    }

    /**
     * 查询 launcher Activity 信息
     */
    private ResolveInfo resolveLauncher(String pkg) {
        // setPackage limits the match to this one package; the result is null when the package has
        // no launcher activity.
        Intent mainIntent = new Intent(Intent.ACTION_MAIN, null);
        mainIntent.addCategory(Intent.CATEGORY_LAUNCHER);
        mainIntent.setPackage(pkg);
        return packageManager.resolveActivity(mainIntent, 0);
    }

    /**
     * 查询 launcher Activities
     */
    private List<ResolveInfo> queryLauncherActivities() {
        Intent mainIntent = new Intent(Intent.ACTION_MAIN, null);
        mainIntent.addCategory(Intent.CATEGORY_LAUNCHER);
        return packageManager.queryIntentActivities(mainIntent, 0);
    }

    /**
     * 加载本地数据
     */
    private void loadRecommendList(){
        // Swaps in the list from RecommendAppManager under SYNC_LOCK, then rebuilds the locked set
        // from it.
        synchronized (SYNC_LOCK) {
            recommendList = RecommendAppManager.getInstance().getRecommendedApps();
        }
        initLockedApps();
    }

    /**
     * 更新应用信息
     * @param packageName 包名
     */
    public void refreshAppOnChange(String packageName) {
        refreshApp(packageName);
    }


    /**
     * 判断是否加载完成
     */
    public boolean isInstallLoaded() {
        return installAppsLoaded;
    }

    public boolean isAppsLoaded() {
        return isInstallLoaded();
    }

    /**
     * 判断是否主题加载完成
     */
    public boolean isThemeLoaded() {
        return themeAppsLoaded;
    }

    /**
     * 判断推荐列表是否包含包名
     */
    public boolean isRecommended(String pkg){
        // Reads under SYNC_LOCK, so it never sees a half-done swap from setRecommendList.
        synchronized (SYNC_LOCK) {
            return recommendList.contains(pkg);
        }
    }

    /**
     * 查询锁定状态：1=已锁定, 2=推荐, 3=系统应用, 4=默认
     * @param appLockAppInfo 转化的 AppLockAppInfo
     */
    public int getLockState(AppLockAppInfo appLockAppInfo) {
        // The checks run in order, so the first match wins. For example, an unlocked system app
        // that is on the recommended list gets 2, not 3. Keys and values in lockedApps are the
        // same package, so a non-null get means the package is locked.
        if (lockedApps.get(appLockAppInfo.packageName) != null) {
            return 1;
        }

        if (recommendList.contains(appLockAppInfo.packageName)) {
            return 2;
        }

        if (appLockAppInfo.isHidden) {
            return 3;
        }

        return 4;
    }

    public boolean isLocked(String pkg){
        return lockedApps.containsKey(pkg);
    }


    /**
     * 遍历已安装的包，
     * 将其中的主题包记录到 themeApps
     */
    public void loadThemePackages() {
        // Scans every installed package, not only launcher apps, and records each one ThemeUtils
        // calls a theme. The callback runs before themeAppsLoaded is set, so a callback that reads
        // isThemeLoaded still sees false.
        ThreadUtil.execute(new Runnable() {
            @Override
            public void run() {
                synchronized (AppEventManager2.class) {
                    List<PackageInfo> packageInfoList = getInstalledPackageList();
                    if (!packageInfoList.isEmpty()) {
                        for (PackageInfo packageInfo : packageInfoList) {
                            String packageName = packageInfo.packageName;
                            boolean theme = ThemeUtils.INSTANCE.isThemePackage(packageName);

                            if (theme) {
                                addThemeApp(packageName);
                            }
                        }
                    }
                    if(null != callback) {
                        callback.onLoaded();
                    }
                    themeAppsLoaded = true;
                }
            }
        });
    }

    /**
     * 异步加载所有的启动器应用
     */
    public void loadLauncherAppsAsync() {
        // Skips packages with the fixed prefix. putAppInfo keys by package, so a package with
        // several launcher activities keeps the last one's label and icon. The flag and the
        // broadcast come only after the whole map is filled.
        ThreadUtil.execute(new Runnable() {
            @Override
            public void run() {
                synchronized (AppEventManager2.class) {
                    Logger.info(TAG,"+++start load install app++++");
                    List<ResolveInfo> resolvedApps = queryLauncherActivities();
                    if (!resolvedApps.isEmpty()) {

                        for (ResolveInfo resolvedApp : resolvedApps) {
                            if (resolvedApp.activityInfo.packageName.startsWith("com.superlock.applock")) {
                                continue;
                            }

                            AppLockAppInfo appLockAppInfo = buildAppInfo(resolvedApp);
                            putAppInfo(appLockAppInfo);

                        }

                    }
                    Logger.info(TAG,"+++end load size=" + appMap.values().size());
                    installAppsLoaded = true;
                    sendLoadFinishedBroadcast();
                }
            }
        });
    }

    /**
     * 添加新的主题到列表
     */
    public void addThemeApp(String packageName) {
        // The entry holds only the package name. Nothing is checked for an existing entry;
        // onPackageAdded removes any old entry before it calls this.
        Logger.debug(TAG,"addAppInfoToThemeMap 添加新主题到列表 " + packageName);
        if (TextUtils.isEmpty(packageName)) {
            return;
        }

        AppLockAppInfo appLockAppInfo = new AppLockAppInfo();
        appLockAppInfo.packageName = packageName;
        synchronized (themeApps) {
            themeApps.add(appLockAppInfo);
        }
    }

    /**
     * 从应用表中移除包名
     */
    public void removeApp(String packageName) {
        // Removes the package from appMap; themeApps entries are removed by removeThemeApp.
        removeAppInfoIfPresent(packageName);
    }

    /**
     * 更改应用状态
     * @param appLockAppInfo AppLockAppInfo
     */
    public void updateAppInfo(AppLockAppInfo appLockAppInfo){
        // Only replaces a package already in the catalogue; an unknown package is ignored. The
        // remove and the put each take appMap's lock separately.
        if(!appMap.containsKey(appLockAppInfo.packageName)){
            return;
        }
        removeAppInfoIfPresent(appLockAppInfo.packageName);
        putAppInfo(appLockAppInfo);
    }

    /**
     * 更新 推荐列表
     */
    public void setRecommendList(List<String> apps) {
        // Keeps the caller's list object as the new recommended list. Each installed, unlocked
        // recommended app in the catalogue is then set to viewType 2; locked ones keep their
        // state.
        synchronized (SYNC_LOCK) {
            recommendList = apps;
        }
        Logger.info("superlock","apps=" + apps);
        Logger.info("superlock","mLockedAppsMap=" + lockedApps.keySet().toString());

        for (String appName : recommendList) {
            // 推荐列表在已锁定列表中， 忽略
            if (null != lockedApps && lockedApps.containsKey(appName)) {
                continue;
            }
            if (appMap.containsKey(appName)) {
                // 手机中已安装此应用
                synchronized (appMap) {
                    AppLockAppInfo info = appMap.get(appName);
                    if (info != null) {
                        info.viewType = 2;
                        Logger.info("superlock","+++appname=" + appName);
                    }
                }
            }
        }
    }

    /**
     * The name the server's recommendation answer uses (AppListManager).
     */
    public void updateRecommendApps(List<String> apps) {
        setRecommendList(apps);
    }

    public List<String> getRecommendList() {
        // Returns the live list object, not a copy.
        return recommendList;
    }

    /**
     * Adds the lock and saves it, but leaves the catalogue entry's viewType alone and tells no
     * listener; lockAppWithNotify does both.
     */
    public void lockApp(AppLockAppInfo appLockAppInfo) {
        if (lockedApps.containsKey(appLockAppInfo.packageName)) {
            return;
        }
        synchronized (lockedApps) {
            lockedApps.put(appLockAppInfo.packageName, appLockAppInfo.packageName);
        }
        saveLockedApps();
    }

    /**
     * The lock is always added and saved. Only when isSave is true and the app is in the catalogue
     * is its viewType set to 1 and are the listeners told.
     */
    public void lockAppWithNotify(AppLockAppInfo appLockAppInfo, boolean isSave) {
        if (lockedApps.containsKey(appLockAppInfo.packageName)) {
            return;
        }
        synchronized (lockedApps) {
            lockedApps.put(appLockAppInfo.packageName, appLockAppInfo.packageName);
        }

        if (isSave && appMap.containsKey(appLockAppInfo.packageName)) {
            synchronized (appMap) {
                AppLockAppInfo info = appMap.get(appLockAppInfo.packageName);
                if (info != null) {
                    info.viewType = 1;
                }
            }
            notifyListeners();
        }

        saveLockedApps();
    }

    /**
     * Removes the lock if present and always saves; the catalogue entry's viewType is not changed
     * here.
     */
    public void unlockApp(AppLockAppInfo appLockAppInfo) {
        if (lockedApps.containsKey(appLockAppInfo.packageName)) {
            synchronized (lockedApps) {
                lockedApps.remove(appLockAppInfo.packageName);
            }
        }
        saveLockedApps();
    }

    /**
     * 通过包名，获取APP 的应用信息
     */
    public AppLockAppInfo getAppInfo(String packageName) {
        // A plain map read; null when the package is not in the catalogue.
        return appMap.get(packageName);
    }

    /**
     * 获取主题列表
     */
    public List<AppLockAppInfo> getThemeApps() {
        // Returns the live theme list that addThemeApp and removeThemeApp edit.
        return themeApps;
    }

    /**
     * 返回所有，无排序
     */
    public List<AppLockAppInfo> getAllApps() {
        // A copy of the values taken under the map's lock; the copy holds the same entry objects.
        synchronized (appMap) {
            return new ArrayList<>(appMap.values());
        }
    }

    public List<AppLockAppInfo> getSortedApps(){
        // getAllApps gives a fresh list, so the in-place sort does not touch appMap.
        List<AppLockAppInfo> sortedList = getAllApps();
        sortByLockState(sortedList);
        return sortedList;
    }

    /**
     * 添加监听器
     */
    public void addListener(@NonNull AppEventListener listener) {
        // Compares with equals, so a listener that is already present is not added twice.
        int index = listeners.indexOf(listener);
        if (index != -1) {
            return;
        }
        synchronized (listeners) {
            listeners.add(listener);
        }
    }

    /**
     * 删除监听器
     */
    public void removeListener(@NonNull AppEventListener listener) {
        int index = listeners.indexOf(listener);

        if (index != -1) {
            synchronized (listeners) {
                listeners.remove(listener);
            }
        }
    }

    /**
     * 通知监听器
     */
    public void notifyListeners() {
        // Calls each listener in turn on the caller's thread, which for install and removal events
        // is the receiver's thread.
        for (AppEventListener listener : listeners) {
            listener.onAppsChanged();
        }
    }

    /**
     * 从主题列表中删除包名
     */
    public void removeThemeApp(String packageName) {

        // Removes only the first entry with this package name, and does nothing when there is
        // none.
        if (TextUtils.isEmpty(packageName)) {
            return;
        }
        synchronized (themeApps) {
            AppLockAppInfo target = null;
            for(AppLockAppInfo appLockAppInfo : themeApps){
                if(packageName.equals(appLockAppInfo.packageName)){
                    target = appLockAppInfo;
                    break;
                }
            }
            if(target == null){
                return;
            }
            themeApps.remove(target);
        }
    }

    public void clearCallback() {
        callback = null;
    }

    /**
     * 使用 packageName 校验 已安装应用
     */
    public void syncLockedApps() {
        // Prunes uninstalled packages from the locked set, then stores it as the initial locked
        // apps and calls AppEventManager.getAppList; that call's first-run path reads the initial
        // locked apps to seed the private list.
        if (lockedApps==null){
            return;
        }
        // Names are gathered first and removed afterwards, so the keySet is never changed while it
        // is being iterated.
        ArrayList<String> unInstalledApps  = new ArrayList<>();
        Set<String> saveApps = lockedApps.keySet();
        if(!saveApps.isEmpty()){
            for(String pkg : saveApps){
                if(!AppUtil.isAppInstalled(pkg)){
                    unInstalledApps.add(pkg);
                }
            }
        }
        // 移除缓存中清除已经删除的应用
        for(String pkg : unInstalledApps){
            lockedApps.remove(pkg);
        }
        ThreadUtil.execute(new Runnable() {
            @Override
            public void run() {
                LocalSettings.setInitLockedApps(lockedApps);
                AppEventManager.getInstance().getAppList();
            }
        });
    }

    /**
     * First-run setup is done (LockInitActivity): the chosen locks are kept, they seed the
     * private-message list, and the listeners are told.
     */
    public void onInitFinished() {
        // Pruning runs first, so the save and the listeners see only installed packages.
        syncLockedApps();
        saveLockedApps();
        notifyListeners();
    }

    public void saveLockedApps(){
        ThreadUtil.execute(new Runnable() {
            @Override
            public void run() {
                // Saves the map as it stands when the task runs, so locks added after
                // saveLockedApps was called but before the task starts are saved too.
                LocalSettings.setLocalLockedApps(lockedApps);
            }
        });
    }

    /**
     * 加载完成后回调
     */
    public void setCallback(LoadCallback callback) {
        this.callback = callback;
    }

    /**
     * Told when the catalogue changes. Implementers override onAppsChanged or its other name
     * onSearchReset.
     */
    public interface AppEventListener {
        /**
         * Each default forwards or does nothing, so an implementer may override either method. If
         * neither is overridden, a change notice has no effect.
         */
        default void onAppsChanged() {
            onSearchReset();
        }

        default void onSearchReset() {
        }
    }

    public interface LoadCallback{
        /**
         * Called once the theme scan has finished.
         */
        void onLoaded();
    }

}
