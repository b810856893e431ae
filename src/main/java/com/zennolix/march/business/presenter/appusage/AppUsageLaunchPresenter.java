/*
 * Loads app launch counts for a chosen range and shows them on a UsageTabView: the total, the
 * per-app list, and the foreground and background totals. loadLaunchCountsByIndex starts a load
 * only while a view is attached. loadLaunchCounts queries AppUsageStats inside a ThreadUtil
 * runnable and then posts the results to the main thread. It checks the view again there, because
 * the view can detach while the query runs.
 */
package com.zennolix.march.business.presenter.appusage;

import android.content.Context;
import android.util.Pair;

import com.zennolix.libs.utils.ThreadUtil;
import com.zennolix.march.common.base.BasePresenter;
import com.zennolix.march.utils.appusage.AppUsageStats;
import com.zennolix.march.utils.appusage.UsageTimeUtils;

import java.util.List;

import app.ui.contract.UsageTabView;

/**
 * App 启动Presenter
 */
public class AppUsageLaunchPresenter extends BasePresenter<UsageTabView> {

    private static final String TAG = "AppUsageLaunchPresenter";

    /// day start period month range.
    private Pair<Integer, Pair<Long, Long>> todayRange = UsageTimeUtils.todayRange();
    private Pair<Integer, Pair<Long, Long>> yesterdayRange = UsageTimeUtils.thisMonthRange();

    private Pair<Integer, Pair<Long, Long>> pastDayRange = UsageTimeUtils.daysAgoRange(1);
    private Pair<Integer, Pair<Long, Long>> currentDayRange = UsageTimeUtils.monthsAgoRange(1);
    private Pair<Integer, Pair<Long, Long>> weekRange = UsageTimeUtils.daysAgoRange(7);

    public AppUsageLaunchPresenter(Context context) {
    }

    private void loadLaunchCounts(long startTime, long endTime) {
        ThreadUtil.execute(new Runnable() {
            @Override
            public void run() {
                //1. get Stats
                AppUsageStats stats = new AppUsageStats(getContext());
                //pick action type.
                stats.queryAppStats(startTime, endTime, 1);
                // All three totals are narrowed to int by a cast before they reach the view.
                int totalCount = (int) stats.getTotalLaunches();
                List statsList = stats.getSortedLaunchStats();
                int totalFore = (int) stats.getForegroundLaunchTotal();
                int totalBackLaunches = (int) stats.getBackgroundLaunchTotal();
                ThreadUtil.runOnMainThread(new Runnable() {
                    @Override
                    public void run() {
                        if (getView() != null) {
                            // The view receives the overall launch total, then the list, then the
                            // foreground and background totals, in that order on the main thread.
                            getView().selectTab(totalCount);
                            getView().showUsageStats(statsList);
                            getView().updateCounter(totalFore, totalBackLaunches);
                        }
                    }
                });
            }
        });
    }

    /**
     * Unlike the other loaders, this one starts nothing while no view is attached. Index 0 is
     * today, 1 is the range from one day back, and 2 is seven days back; any other index does
     * nothing.
     */
    public void loadLaunchCountsByIndex(int index) {
        if (getView() != null) {
            switch (index) {
                case 0:
                    loadLaunchCounts(todayRange.second.first, todayRange.second.second);
                    break;
                case 1:
                    loadLaunchCounts(pastDayRange.second.first, pastDayRange.second.second);
                    break;
                case 2:
                    loadLaunchCounts(weekRange.second.first, weekRange.second.second);
                    break;
            }
        }
    }
}
