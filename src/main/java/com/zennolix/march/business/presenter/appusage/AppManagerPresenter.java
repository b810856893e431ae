/*
 * Loads one month of per-app usage statistics into four lists and shows them on an AppUsageView,
 * then keeps them current as the tracker reports changes. The constructor builds an
 * AppUsageTracker with this presenter as its listener and starts loadAllApps. That method fills
 * the four fields inside a ThreadUtil runnable and then posts pushAllLists to the main thread.
 * sortByIndex reverses one list in place and shows it again. onUsageUpdated copies a reported size
 * into the matching entries and pushes all four lists. The list fields are replaced inside the
 * ThreadUtil runnable and read and changed on the main thread.
 */
package com.zennolix.march.business.presenter.appusage;

import android.content.Context;
import android.os.Build;
import android.util.Pair;

import com.zennolix.libs.utils.ThreadUtil;
import com.zennolix.libs.utils.log.Logger;
import com.zennolix.march.common.base.BasePresenter;
import com.zennolix.march.utils.appusage.AppUsageTracker;
import com.zennolix.march.utils.appusage.UsageTimeUtils;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Objects;

import app.ui.contract.AppUsageView;

/**
 * 应用管理，
 * 展示每个Tab下的 UI
 */
public class AppManagerPresenter extends BasePresenter<AppUsageView> implements
        AppUsageTracker.UsageListener {

    private static final String TAG = AppManagerPresenter.class.getSimpleName();

    /// day start period month range.
    private final Pair<Integer, Pair<Long, Long>> timeRange = UsageTimeUtils.monthsAgoRange(1);

    private List<AppUsageTracker.AppUsageStat> allApps = new ArrayList<>();
    private List<AppUsageTracker.AppUsageStat> foregroundApps = new ArrayList<>();
    private List<AppUsageTracker.AppUsageStat> networkApps = new ArrayList<>();
    private List<AppUsageTracker.AppUsageStat> batteryApps = new ArrayList<>();

    private final AppUsageTracker loader;

    public AppManagerPresenter(Context context) {
        loader = new AppUsageTracker(context, this);
        loadAllApps();
    }

    /**
     * Queries the same one-month window with a new tracker on the calling thread and sums appSize
     * over getLargestApps, so the result is in whatever unit appSize uses; the given listener is
     * attached to that tracker, not to a presenter.
     */
    public static long getTotalUsage(Context context, AppUsageTracker.UsageListener listener) {
        Pair<Integer, Pair<Long, Long>> timeRange = UsageTimeUtils.monthsAgoRange(1);
        AppUsageTracker tracker = new AppUsageTracker(context, listener);
        tracker.loadUsageStats(timeRange.first, timeRange.second.first, timeRange.second.second);
        long totalUsage = 0L;
        for (AppUsageTracker.AppUsageStat largestApp : tracker.getLargestApps()) {
            totalUsage += largestApp.appSize;
        }
        return totalUsage;
    }

    private void loadAllApps() {
        ThreadUtil.execute(new Runnable() {
            @Override
            public void run() {
                loader.loadUsageStats(timeRange.first,
                        timeRange.second.first,
                        timeRange.second.second);
                //large Apps only loaded for api >= O
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                    // On older versions this list starts empty, and onUsageUpdated can still add
                    // entries to it.
                    foregroundApps = loader.getLargestApps();
                } else {
                    foregroundApps = new ArrayList<>();
                }
                allApps = loader.getRecentlyInstalled();
                networkApps = loader.getRecentlyUsed();
                batteryApps = loader.getAppsSortedByName();
                // Called only after all four fields are assigned, so the posted runnable reads the
                // lists from this load.
                pushAllLists();
            }
        });
    }

    private void sortAndPush(int type) {
        ThreadUtil.runOnMainThread(new Runnable() {
            @Override
            public void run() {
                if (getView() == null) {
                    return;
                }
                // Each call reverses the list in place, so choosing the same tab twice restores
                // the earlier order; any type other than 0 to 3 shows nothing.
                switch (type) {
                    case 0:{
                        if (batteryApps != null) {
                            Collections.reverse(batteryApps);
                            getView().showUsageList(batteryApps);
                        }
                    }break;
                    case 1:{
                        if (allApps != null) {
                            Collections.reverse(allApps);
                            getView().showUsageDetails(allApps);
                        }
                    }break;
                    case 2:{
                        if (foregroundApps != null) {
                            Collections.reverse(foregroundApps);
                            getView().showUsageSummary(foregroundApps);
                        }
                    }break;
                    case 3:{
                        if (networkApps != null) {
                            Collections.reverse(networkApps);
                            getView().showUsageUpdate(networkApps);
                        }
                    }break;
                }
            }
        });
    }

    /**
     * Scans for the first entry whose appSize is not smaller and inserts in front of it. Example:
     * sizes [1, 3, 5] plus a new 3 stops at index 1 and gives [1, 3(new), 3, 5]. The list stays
     * ascending only if it was ascending before.
     */
    synchronized public void insertSorted(List<AppUsageTracker.AppUsageStat> list, AppUsageTracker.AppUsageStat app) {
        int index = 0; //keeps ascending order.
        while (index < list.size() && list.get(index).appSize < app.appSize)
            index = index + 1;
        list.add(index, app);
    }

    /**
     * Passes 0 to 3 through unchanged; any other index does nothing.
     */
    public void sortByIndex(int index) {
        switch (index) {
            case 0:
                sortAndPush(0);
                break;
            case 1:
                sortAndPush(1);
                break;
            case 2:
                sortAndPush(2);
                break;
            case 3:
                sortAndPush(3);
                break;
        }
    }

    public void pushAllLists() {
        ThreadUtil.runOnMainThread(new Runnable() {
            @Override
            public void run() {
                if (getView() != null) {
                    getView().showUsageDetails(allApps);
                    getView().showUsageSummary(foregroundApps);
                    getView().showUsageUpdate(networkApps);
                    getView().showUsageList(batteryApps);
                }
            }
        });
    }

    @Override
    public void onUsageUpdated(AppUsageTracker.AppUsageStat stat) {
        Logger.logObject(TAG, stat);
        ThreadUtil.runOnMainThread(new Runnable() {
            @Override
            public void run() {
                //update the list @time.
                for (AppUsageTracker.AppUsageStat app : batteryApps) {
                    if (Objects.equals(app.packageName, stat.packageName)) {
                        app.appSize = stat.appSize;
                    }
                }
                for (AppUsageTracker.AppUsageStat app : allApps) {
                    if (Objects.equals(app.packageName, stat.packageName)) {
                        app.appSize = stat.appSize;
                    }
                }
                for (AppUsageTracker.AppUsageStat app : networkApps) {
                    if (Objects.equals(app.packageName, stat.packageName)) {
                        app.appSize = stat.appSize;
                    }
                }
                // Here the match is by the stat's equals rather than by package name; a stat that
                // is not found is inserted at the position its size gives.
                if (!foregroundApps.contains(stat)) {
                    insertSorted(foregroundApps, stat);
                }
                //then refresh it.
                pushAllLists();
            }
        });
    }
}
