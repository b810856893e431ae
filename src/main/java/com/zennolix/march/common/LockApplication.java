/*
 * Application class that wires up the app lock separately in each process. attachBaseContext
 * stores the instance and initializes AppContext and BuildUtils, which all later process checks
 * read. onCreate then configures logging and branches on the process. The main process sets up the
 * lock manager, monitor listener, receivers and service, then runs install/update bookkeeping,
 * remote config, Adjust and attribution tracking, and defers ad setup until idle. The push process
 * registers the notifier, data provider and toolbar receiver.
 */
package com.zennolix.march.common;

import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Build;
import android.text.TextUtils;

import androidx.multidex.MultiDexApplication;

import com.adjust.sdk.Adjust;
import com.adjust.sdk.AdjustAttribution;
import com.adjust.sdk.AdjustConfig;
import com.zennolix.lib.ads.manager.AdManager;
import com.zennolix.libs.data.LocalSettings;
import com.zennolix.libs.data.RemoteConfigApplier;
import com.zennolix.libs.data.RemoteConfigManager;
import com.zennolix.libs.utils.AppContext;
import com.zennolix.libs.utils.AppUtil;
import com.zennolix.libs.utils.BuildUtils;
import com.zennolix.libs.utils.ThreadUtil;
import com.zennolix.libs.utils.log.BaseLogFile;
import com.zennolix.libs.utils.log.LogFilter;
import com.zennolix.libs.utils.log.LogFormatter;
import com.zennolix.libs.utils.log.Logger;
import com.zennolix.march.broadcast.HomeKeyReceiver;
import com.zennolix.march.broadcast.NotificationToolBarReceiver;
import com.zennolix.march.business.data.AppDataProvider;
import com.zennolix.march.business.helper.ThemeHttpApi;
import com.zennolix.march.business.manager.AppEventManager2;
import com.zennolix.march.interaction.activities.lock.LockCreateActivity;
import com.zennolix.march.interaction.activities.lock.LockVerifyActivity;
import com.zennolix.march.interaction.activities.lock.LockVerifyFloatingView;
import com.zennolix.march.lock.business.AppLockManager;
import com.zennolix.march.lock.business.dispatch.DispatchHub;
import com.zennolix.march.lock.business.dispatch.DispatchManager;
import com.zennolix.march.lock.business.service.MonitorAppService;
import com.zennolix.march.lock.business.ui.activity.LockActivityConfig;
import com.zennolix.march.push.core.NotificationPermissionListener;
import com.zennolix.march.push.util.ForegroundNotifier;
import com.zennolix.march.push.util.NotificationHelper;
import com.zennolix.march.utils.statics.StatisticsManager;

import attribution.Analytics;
import prefs.PreferenceStore;
import tracking.AdAnalytics;
import model.LockConfigBuilder;

public class LockApplication extends MultiDexApplication {
    /**
     * Set in attachBaseContext, so before that runs getInstance returns null and getAppContext
     * throws a NullPointerException.
     */
    private static LockApplication instance;
    private NotificationToolBarReceiver toolBarReceiver;

    /**
     * Only the main and push processes configure the logger. Console and file output are both
     * switched off, and a LevelFilter at ERROR is added.
     */
    private void initLogger() {
        if (!BuildUtils.isMainProcess() && !BuildUtils.isPushProcess()) {
            return;
        }
        Logger.setConsoleEnabled(false);
        Logger.setTag("applcok");
        Logger.setLogFile(new BaseLogFile.RollingLogFile());
        Logger.init();
        Logger.setFormatter(new LogFormatter.TabLogFormatter());
        Logger.LogLevel level = Logger.LogLevel.ERROR;
        Logger.addFilter(new LogFilter.LevelFilter(level));
        Logger.setFileEnabled(false);
        Logger.setVerbose(false);
    }

    public static Context getAppContext() {
        return instance.getApplicationContext();
    }

    /**
     * Does nothing once an attribution source is known; otherwise schedules adjustResume after 10
     * * 1000 ms, which is 10 s.
     */
    private void initAdjustDelayed() {
        String str = AppUtil.getAttributionSource();
        if (!TextUtils.isEmpty(str)) {
            return;
        }

        ThreadUtil.postDelayed(() -> adjustResume(), 10*1000);
    }

    private void initAdjust() {
        AdjustConfig config = new AdjustConfig(this, "YOUR_ADJUST_APP_TOKEN", AdjustConfig.ENVIRONMENT_PRODUCTION);
        config.setSendInBackground(true);
        // The callback ignores the attribution object it receives and logs
        // AppUtil.getAttributionSource instead.
        config.setOnAttributionChangedListener(LockApplication::onAdjustAttribution);
        Adjust.onCreate(config);
        initAdjustDelayed();
    }

    /**
     * Runs only in the main process and is driven by values in the "sp_app_file" store. A false
     * "sp_app_new_install" flag marks the first launch: install events are sent, the flag is set,
     * "sp_app_update" is set to 4 and the referrer is fetched. Because 4 is written before it is
     * read back below, a first launch never also counts as an update.
     */
    private void handleInstallAndUpdate() {
        if (!BuildUtils.isMainProcess()) {
            return;
        }

        boolean isNewInstall = PreferenceStore.getBoolean("sp_app_new_install", false, "sp_app_file");
        if (!isNewInstall) {
            AdAnalytics.getInstance().onNewInstall();
            StatisticsManager.getInstance().sendWithExtra("app_info", "app_new_install_referrer",
                    AppUtil.getInstallerPackageName(), false);
            StatisticsManager.getInstance().sendWithExtra("app_info", "app_new_install_pkgname",
                    AppUtil.getPackageName(), false);
            StatisticsManager.getInstance().sendWithExtra("app_info", "app_new_install_signature",
                    AppUtil.getSignatureSha1(), false);
            StatisticsManager.getInstance().sendSimple("app_env", "app_new_install", true);
            PreferenceStore.putBoolean("sp_app_new_install", true, "sp_app_file");
            PreferenceStore.putInt("sp_app_update", 4, "sp_app_file");
            PreferenceStore.putLong("sp_app_install_time", System.currentTimeMillis(), "sp_app_file");

            //fetch install referrer when the app is newly installed
            InstallReferrerHelper.fetchReferrer();
        }

        // A stored value below 4 means an older build ran before. For example, 2 triggers the
        // update events, raises the value to 4 and resets the last HTTP request time to 0, and
        // since 2 < 3 it also records the policy as agreed. A missing key reads as 0 and takes the
        // same path.
        int lastVersion = PreferenceStore.getInt("sp_app_update", 0, "sp_app_file");
        if (lastVersion < 4) {
            AdAnalytics.getInstance().onAppUpdate();
            StatisticsManager.getInstance().sendSimple("app_env", "app_update", true);
            PreferenceStore.putInt("sp_app_update", 4, "sp_app_file");
            PreferenceStore.putLong("sp_app_last_update_time", System.currentTimeMillis(), "sp_app_file");
            LocalSettings.setLastHttpReqTime(0L);
            if (lastVersion < 3) {
                PreferenceStore.putBoolean("key_agree_policy", true);
            }
        }
    }

    private void runPushCheckAsync() {
        ThreadUtil.execute(this::runPushCheck);
    }

    /**
     * initCore runs synchronously on the calling thread, here onCreate's; only initAds is handed
     * to ThreadUtil.postWhenIdle.
     */
    private void initAsync() {
        initCore();
        ThreadUtil.postWhenIdle(this::initAds);
    }

    private void startLockManager() {
        if (BuildUtils.isMainProcess()) {
            AppEventManager2.getInstance().start();
        }
    }

    private void checkPushService() {
        if (!BuildUtils.isMainProcess()) {
            return;
        }
        if (!NotificationHelper.isListenerEnabled()) {
            return;
        }
        if (NotificationHelper.isListenerRunning()) {
            return;
        }
        NotificationHelper.requestRebind();
    }

    /**
     * initAdjust and initTracking have no process check of their own; here they are reached only
     * from the main-process branch of onCreate.
     */
    private void initCore() {
        handleInstallAndUpdate();
        startLockManager();
        initDataStore();
        initAdjust();
        initTracking();
    }

    private void initTracking() {
        Analytics.getInstance().init(this);
        Analytics.getInstance().fetchAttribution();
    }

    public static LockApplication getInstance() {
        return instance;
    }

    private static void adjustPause() {
        Adjust.onPause();
    }

    /**
     * Rechecks the attribution source at run time, since it may have arrived during the 10 s wait.
     * If it is still empty, Adjust is resumed and then paused again 1000 ms later.
     */
    private static void adjustResume() {
        String str = AppUtil.getAttributionSource();
        if (!TextUtils.isEmpty(str)) {
            return;
        }

        Adjust.onResume();
        ThreadUtil.postDelayed(() -> adjustPause(), 1000);
    }

    private static void onAdjustAttribution(AdjustAttribution attribution) {
        Logger.i("AppUtil", "callback Install Attribution:" + AppUtil.getAttributionSource());
    }

    private void runPushCheck() {
        checkPushService();
    }

    /**
     * Hands the push-listener check to ThreadUtil.execute, then initializes AdManager on the
     * current thread.
     */
    private void initAds() {
        runPushCheckAsync();
        AdManager.getInstance().init(this);
    }

    /**
     * BuildUtils.init must happen here, before onCreate, because every process check in onCreate
     * and its helpers reads BuildUtils.
     */
    @Override
    protected void attachBaseContext(Context base) {
        super.attachBaseContext(base);
        instance = this;
        AppContext.init(this);
        BuildUtils.init(base);
    }

    private void registerHomeKeyReceiver() {
        HomeKeyReceiver receiver = new HomeKeyReceiver();
        IntentFilter homeFilter = new IntentFilter(Intent.ACTION_CLOSE_SYSTEM_DIALOGS);
        registerReceiver(receiver, homeFilter);
    }

    /**
     * The permission watcher is only started on Android 9 (API 28, P) and above.
     */
    private void registerNotificationPermission() {
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.P) {
            return;
        }
        new NotificationPermissionListener(this).startWatching();
    }

    /**
     * The receiver object is created once and reused; each call registers it again with a fresh
     * filter from NotificationToolBarReceiver.
     */
    private void registerToolBarReceiver() {
        if (toolBarReceiver == null) {
            toolBarReceiver = new NotificationToolBarReceiver();
        }
        IntentFilter filter = NotificationToolBarReceiver.createIntentFilter();
        //注册
        registerReceiver(toolBarReceiver, filter);
    }

    private void initDataStore() {
        if (!BuildUtils.isMainProcess()) {
            return;
        }
        RemoteConfigManager.fetchConfig(new RemoteConfigApplier());
        ThemeHttpApi.prepare();
    }

    @Override
    public void onCreate() {
        super.onCreate();
        initLogger();

        // AppLockManager is initialized with the verify and create activities and the floating
        // verify view before the MonitorAppReceiver listener and MonitorAppService start. Install
        // handling runs last, via initAsync.
        if (BuildUtils.isMainProcess()) {
            LockConfigBuilder configBuilder = new LockConfigBuilder();
            configBuilder.appPkgName = getPackageName();
            configBuilder.activityConfig = new LockActivityConfig(LockVerifyActivity.class,
                    LockCreateActivity.class,
                    LockVerifyFloatingView.class);
            AppLockManager.getInstance().init(this, configBuilder);
            DispatchManager.getInstance().addListener(new MonitorAppReceiver());
            registerHomeKeyReceiver();
            new AppLifecycleHandler(this);
            MonitorAppService.start(this, "");
            ReceiverRegistry.registerAll();

            registerNotificationPermission();
            initAsync();
        }
        // Checked separately from the main-process branch; the push process gets the dispatch
        // hub's notifier and data provider plus the toolbar receiver.
        if (BuildUtils.isPushProcess()) {
            DispatchHub.getInstance().addNotifier(ForegroundNotifier.getInstance());
            DispatchHub.getInstance().addDataProvider(AppDataProvider.getInstance());
            registerToolBarReceiver();
        }
    }
}
