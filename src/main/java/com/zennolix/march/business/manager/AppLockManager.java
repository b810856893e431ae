/*
 * Decides, on each foreground activity change, whether to show the lock page for the new app, and
 * keeps a map of apps already unlocked so they are not locked again straight away.
 * onActivityChanged runs an ordered chain of early returns before calling
 * LockPageManager.showLock. Those returns cover billing screens, the rating and selfie pages, the
 * app's own package, apps not in the lock list, cached apps, the showingLock flag and self-update
 * exemptions. The cache is emptied according to the lock mode: mode 1 when the screen goes off,
 * mode 2 once the screen has been off more than three minutes, mode 3 whenever the previous
 * package is not the app's own. One shared instance comes from getInstance.
 */
package com.zennolix.march.business.manager;

import android.annotation.SuppressLint;
import android.app.ActivityManager;
import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.text.TextUtils;
import android.util.Log;

import com.zennolix.libs.data.LocalSettings;
import com.zennolix.libs.utils.AppContext;
import com.zennolix.libs.utils.BatteryMonitor;
import com.zennolix.libs.utils.log.Logger;
import com.zennolix.march.broadcast.AfterScreenOffThreeMinutesReceiver;
import com.zennolix.march.business.helper.UpdateHelper;
import com.zennolix.march.business.model.AppLockAppInfo;
import com.zennolix.march.common.LockApplication;
import com.zennolix.march.common.base.ActivityStack;
import com.zennolix.march.interaction.activities.GoodStarActivity;
import com.zennolix.march.interaction.activities.ShowSelfiePhotoActivity;
import com.zennolix.march.interaction.activities.lock.LockVerifyActivity;
import com.zennolix.march.interaction.activities.notification.message.NotificationMessageActivity;
import com.zennolix.march.lock.business.LockPageManager;
import com.zennolix.march.utils.PermissionUtils;

import launcher.HomeLauncher;
import model.PendingLockInfo;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.TimeUnit;

/**
 * 处理加锁事件
 */
@SuppressWarnings("WeakerAccess")
public class AppLockManager {

    public static final String TAG = "AppLockManager";

    /**
     * Class-name prefix checked first in onActivityChanged; a match returns before the lock page
     * is dismissed, so the lock page stays up over that screen.
     */
    private static final String GOOGLE_PAY_PREFIX = "com.google.android.finsky.billing.acquire.";

    /**
     * 自升级时不加锁的App列表
     */
    public static final List<String> EXEMPT_PACKAGES = new ArrayList<>(2);

    static {
        // Consulted only while UpdateHelper.isSelfUpdating() is true; during a self-update,
        // switching to either of these two packages shows no lock.
        EXEMPT_PACKAGES.add("com.android.settings");
        EXEMPT_PACKAGES.add("com.android.vending");
    }

    /**
     * 转场时，之前加过锁的App信息，防止前一次打开又打开
     */
    private final Map<String, AppLockAppInfo> cache;

    /**
     * 切换到不在加锁列表里的应用时，记录之前的包名
     */
    private String pendingPackage;
    /**
     * 切换到本应用时，缓存之前打开的app的PackageName
     */
    private String lastPackageName;

    /**
     * 当前弹出锁界面
     */
    private boolean showingLock;

    public AppLockManager() {
        // Keys are package names; a present key makes onActivityChanged skip locking that package
        // until clearCache, removeFromCache or a mode-3 rule drops it.
        cache = new HashMap<>();
    }

    /**
     * Double-checked locking in getInstance depends on this field being volatile, so another
     * thread cannot see a partly built instance.
     */
    private static volatile AppLockManager instance = null;

    /**
     * 记录新的加过锁的应用
     */
    private void cacheEntry(AppLockAppInfo appInfo) {
        synchronized (cache) {
            // A later entry for the same package replaces the earlier one.
            cache.put(appInfo.packageName, appInfo);
        }
    }

    /**
     * 屏幕熄灭三分钟后发送广播
     */
    @SuppressLint("ScheduleExactAlarm")
    private void scheduleAfterScreenOffAlarm() {
        // The alarm uses the PendingIntent from
        // AfterScreenOffThreeMinutesReceiver.getPendingIntent, and cancelAfterScreenOffAlarm
        // builds its PendingIntent from the same factory to cancel it.
        AlarmManager alarmManager = (AlarmManager) AppContext.getApplication().getSystemService(Context
                .ALARM_SERVICE);
        if (alarmManager == null) {
            return;
        }
        Log.i(TAG, "broadcastAfterScreenOffThreeMinutes");
        PendingIntent pendingIntent = AfterScreenOffThreeMinutesReceiver.getPendingIntent(AppContext.getApplication());
        long current = System.currentTimeMillis();
        // 180 seconds, the same three minutes that onScreenChanged checks on ACTION_USER_PRESENT.
        long trigger = current + TimeUnit.SECONDS.toMillis(180);
        try {
            // API 23 and up use setExactAndAllowWhileIdle so the alarm can fire in Doze; API 19 to
            // 22 use setExact because plain set may be batched there; older releases only offer
            // set.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                alarmManager.setExactAndAllowWhileIdle(AlarmManager.RTC_WAKEUP, trigger, pendingIntent);
            } else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
                alarmManager.setExact(AlarmManager.RTC_WAKEUP, trigger, pendingIntent);
            } else {
                alarmManager.set(AlarmManager.RTC_WAKEUP, trigger, pendingIntent);
            }
        } catch (Exception e) {
            // A scheduling failure is only printed; the elapsed-time check on user-present still
            // clears the cache in that case.
            e.printStackTrace();
        }
    }

    /**
     * 取消屏幕熄灭三分钟后的广播
     */

    private void cancelAfterScreenOffAlarm() {
        AlarmManager alarmManager = (AlarmManager) AppContext.getApplication().getSystemService(Context
                .ALARM_SERVICE);
        if (alarmManager == null) {
            return;
        }
        Log.i(TAG, "cancelAfterScreenOffThreeMinutes");
        PendingIntent pendingIntent = AfterScreenOffThreeMinutesReceiver.getPendingIntent(AppContext.getApplication());
        // Called on user-present in mode 2 so the alarm does not fire after the user is already
        // back.
        alarmManager.cancel(pendingIntent);
    }

    /**
     * 获取当前锁的模式
     */
    private int getLockMode() {
        // 3 is the default when no mode is stored; 1 clears the cache at screen off, 2 after three
        // minutes off, 3 on every switch in from another package.
        return LocalSettings.getLockMode(3);
    }

    public static AppLockManager getInstance() {
        if (instance == null) {
            synchronized (AppLockManager.class) {
                if (instance == null) {
                    instance = new AppLockManager();
                }
            }
        }

        return instance;
    }

    private boolean isVirtualStub(String currentPkgName, String currentClassName) {
        // True only for the app's own package with a class under the stub prefix; such activities
        // count as hosted apps and continue through the lock checks instead of returning early.
        return TextUtils.equals(currentPkgName, "com.superlock.applock") && currentClassName.startsWith
                ("com" + "" + "" + ".lody.virtual.client.stub.");
    }

    private boolean isLauncher(ComponentName currentApp) {
        // Any package name containing "launcher" in lower case counts as a launcher; otherwise the
        // isMiuiHomeLauncher check decides.
        String packageName = currentApp.getPackageName().toLowerCase();
        return packageName.contains("launcher") || isMiuiHomeLauncher(currentApp);
    }

    /**
     * 记录已经解锁的App，刷新其解锁时间
     *
     * @param pkgName 解锁的App包名
     */
    public void markUnlocked(String pkgName) {
        // The old entry is removed and then re-added with a fresh unlockTime; when
        // AppEventManager2 has no record, a bare entry holding only the package name is cached,
        // which is still enough to skip locking.
        removeFromCache(pkgName);
        AppLockAppInfo appInfo = AppEventManager2.getInstance().getAppInfo(pkgName);
        if (appInfo == null) {
            appInfo = new AppLockAppInfo();
            appInfo.packageName = pkgName;
        }
        appInfo.unlockTime = System.currentTimeMillis();
        cacheEntry(appInfo);
    }

    /**
     * 清除缓存的App列表
     */
    public void clearCache() {
        synchronized (cache) {
            // After this, every locked app shows the lock page at its next switch-in unless
            // another early return in onActivityChanged applies.
            cache.clear();
        }
    }

    /**
     * The screen stayed off for three minutes (re-lock mode 2): unlocked apps lock again.
     */
    public void onScreenOffTimeout() {
        clearCache();
    }

    /**
     * Returns true only on MIUI for com.miui.home, when the top activity of the newest running
     * task or the given class name contains "launcher", ignoring case.
     */
    public boolean isMiuiHomeLauncher(ComponentName activityName) {
        if (!BatteryMonitor.isMiui()) {
            return false;
        }

        if (!activityName.getPackageName().equals("com.miui.home")) {
            return false;
        }

        ActivityManager am = (ActivityManager) LockApplication.getAppContext().getSystemService(Context.ACTIVITY_SERVICE);

        if (null == am) {
            return false;
        }

        // Only the top task is requested; on newer Android this call may report only the caller's
        // own tasks, so the class-name test below serves as the fallback.
        List<ActivityManager.RunningTaskInfo> runningTaskInfos = am.getRunningTasks(1);
        if (null != runningTaskInfos
                && runningTaskInfos.size() > 0) {
            String runningPkgClazz = runningTaskInfos.get(0).topActivity.getClassName()
                    .toLowerCase();
            if (runningPkgClazz.contains("launcher")) {
                return true;
            }
        }
        if (activityName.getClassName().toLowerCase().contains("launcher")) {
            return true;
        }
        return false;
    }

    /**
     * The checks run in order and the first return ends the call; nearly every early return also
     * resets showingLock to false.
     */
    public void onActivityChanged(ComponentName preApp, ComponentName currentApp) {
        String prePkgName = preApp.getPackageName();
        String currentPkgName = currentApp.getPackageName();
        String currentClassName = currentApp.getClassName();

        boolean isFloatingLock = HomeLauncher.isFloatingLockMode(AppContext.getContext());

        Logger.log(TAG, "prePkgName=" + prePkgName + " currentPkgName=" + currentPkgName + " currentClassName=" + currentClassName);

        if (currentApp.getClassName().startsWith(GOOGLE_PAY_PREFIX)) {
            Logger.log(TAG, "Google Pay 订阅界面，加锁界面不消失，返回");
            showingLock = false;
            return;
        }


        // Returning from the rating page to an app not in the lock list drops the app remembered
        // in lastPackageName from the cache, so that app locks again next time.
        if (preApp.getClassName().equals(GoodStarActivity.class.getName())) {
            if (!AppEventManager2.getInstance().isLocked(currentPkgName) && !TextUtils.isEmpty(lastPackageName)) {
                if (cache.containsKey(lastPackageName)) {
                    cache.remove(lastPackageName);
                    Logger.log(TAG, "之前是五星好评页面，去掉不在加锁列表, " + "之前缓存的加锁应用");
                }
            }
        }


        // Leaving the rating or selfie page never shows a lock; this return comes after the
        // cleanup above so that cleanup still runs.
        if (preApp.getClassName().equals(GoodStarActivity.class.getName())) {
            Logger.log(TAG, "悬浮窗解锁成功后，关闭五星好评页面，不加锁，返回");
            showingLock = false;
            return;
        }

        if (preApp.getClassName().equals(ShowSelfiePhotoActivity.class.getName())) {
            Logger.log(TAG, "悬浮窗解锁成功后，关闭拍照页面，不加锁，返回");
            showingLock = false;
            return;
        }

        // In mode 3, going from the notification message screen to a launcher empties the cache,
        // so a locked app opened from the message list later shows the lock again.
        if (getLockMode() == 3 && preApp.getClassName().equals(NotificationMessageActivity.class.getName()) && isLauncher(currentApp)) {
            cache.clear();
            Logger.log(TAG, "从通知消息返回launcher 清空缓存map, 下次再从消息列表跳转到加锁应用可以加锁");
        }

        // Example in mode 3 with activity-based locking: after an unlock, the switch from the lock
        // page back into the app keeps its entry, but the next switch out of that app clears the
        // cache.
        if (getLockMode() == 3 && !TextUtils.equals(prePkgName, "com.superlock.applock")) {
            cache.clear();
            Logger.log(TAG, "之前包名为其他应用，清空缓存map");
        }

        if (TextUtils.equals(currentPkgName, "com.superlock.applock")) {
            // Entering the app's own screens records the previous package for the rating-page
            // check; only virtual-stub activities go on to the lock checks.
            lastPackageName = prePkgName;
            if (!isVirtualStub(currentPkgName, currentClassName)) {
                Logger.log(TAG, "当前包名为自己，返回不加锁");
                showingLock = false;
                return;
            } else {
                Logger.log(TAG, "当前包名为自己，且为双开应用");
            }
        }

        // Reached on every switch that got this far, including switches into apps that then turn
        // out not to be locked, so a lock page left from the previous app is closed.
        if (!isFloatingLock) {
            ActivityStack.finishActivity(LockVerifyActivity.class.getName());
            Logger.log(TAG, "activity解锁类型 finish LockVerifyActivity");
        } else {
            LockPageManager.getInstance().dismissLock(AppContext.getContext());
            Logger.log(TAG, "悬浮窗解锁类型 dismiss 悬浮窗");
        }


        if (!TextUtils.equals(currentPkgName, "com.superlock.applock")) {
            // 既非包名为自己，也非正在加锁应用，返回不加锁
            if (!AppEventManager2.getInstance().isLocked(currentPkgName)) {
                // pendingPackage remembers where the user came from when entering an unlocked app;
                // the branch below compares it with the app's own package.
                pendingPackage = prePkgName;
                showingLock = false;
                Logger.log(TAG, "当前应用不在加锁列表里，return 返回");
                return;
            }
        } else if (TextUtils.equals(pendingPackage, "com.superlock.applock") && !isLauncher(preApp) && isVirtualStub(currentPkgName,
                currentClassName)) {
            // 预期之外的返回锁界面，返回不加锁
            pendingPackage = "";
            // This case is a user who left the app's own screens for an unlocked app and came
            // back, not from a launcher, to a virtual-stub activity; pendingPackage is reset, so
            // the skip applies only once per such trip.
            showingLock = false;
            Logger.log(TAG, "从应用锁跳出去开权限，再还回应用锁不加锁，return 返回");
            return;
        }

        if (cache.containsKey(currentPkgName)) {
            // 已在加锁缓存中，返回不加锁
            Logger.log(TAG, "当前已经在加锁缓存map里，return 返回");
            showingLock = false;
            return;
        }

        // showingLock is set just before a lock page is shown, so the next switch that reaches
        // this point only resets the flag instead of showing a second lock.
        if (showingLock) {
            showingLock = false;
            Logger.log(TAG, "bShowLock=true，return 返回");
            return;
        }

        // Exempt packages skip the lock only while a self-update is in progress.
        if (UpdateHelper.isSelfUpdating() && EXEMPT_PACKAGES.contains(
                currentPkgName)) {
            showingLock = false;
            Logger.log(TAG, "自升级不加锁，return 返回");
            return;
        }

        Logger.log(TAG, "开始弹加锁页面 currentPkgName=" + currentPkgName);
        // Cleared so that a later return from the rating page cannot drop a stale cache entry.
        lastPackageName = "";
        showingLock = true;
        Context context = AppContext.getContext();

        PendingLockInfo currentLockApp = PendingLockInfo.create(currentPkgName);
        if (PermissionUtils.isSpecialApp(context, currentPkgName)) {
            // Type 1 marks packages that PermissionUtils.isSpecialApp reports; the value is passed
            // to LockPageManager with the request.
            currentLockApp.setType(1);
        }
        LockPageManager.getInstance().showLock(context, currentLockApp);
    }

    public void onScreenChanged(String action) {
        Log.i(TAG, "onScreenChanged " + action);
        switch (action) {
            case Intent.ACTION_SCREEN_OFF:
                // The screen-off time is stored in every mode; only modes 1 and 2 act on these
                // events.
                LocalSettings.setScreenOffTime(System.currentTimeMillis());
                if (getLockMode() == 1) {
                    clearCache();
                } else if (getLockMode() == 2) {
                    scheduleAfterScreenOffAlarm();
                }
                break;
            case Intent.ACTION_USER_PRESENT:
                if (getLockMode() == 2) {
                    cancelAfterScreenOffAlarm();
                    long screenOffTime = LocalSettings.getScreenOffTime();
                    // Example: screen off at time t and user present at t plus 200 s; 200 s
                    // exceeds 180 s, so the cache is cleared here even if the alarm was never set
                    // or has not fired.
                    if (System.currentTimeMillis() - screenOffTime > TimeUnit.MINUTES.toMillis(3)) {
                        clearCache();
                    }
                }
                break;
            default:
                break;
        }
    }

    public void removeFromCache(String pkgName) {
        // A package that is not cached is left as is; markUnlocked relies on this before it stores
        // a fresh entry.
        synchronized (cache) {
            if (cache.containsKey(pkgName)) {
                cache.remove(pkgName);
            }
        }
    }
}
