/*
 * Loads screen-on time for a chosen range and shows the per-app list, the total and a formatted
 * total on an AppStatsView. loadScreenTimeByIndex picks one of the ranges fixed when the presenter
 * was created. loadScreenTime queries AppUsageStats inside a ThreadUtil runnable and then posts
 * the results to the main thread, doing nothing if no view is attached by then.
 */
package com.zennolix.march.business.presenter.appusage;

import android.content.Context;
import android.util.Pair;

import com.zennolix.libs.utils.ThreadUtil;
import com.zennolix.march.common.base.BasePresenter;
import com.zennolix.march.utils.appusage.AppUsageStats;
import com.zennolix.march.utils.appusage.UsageTimeUtils;

import java.util.List;

import app.ui.contract.AppStatsView;

/**
 * 屏幕亮屏时间管理
 */
public class AppScreenTimePresenter extends BasePresenter<AppStatsView> {
    private static final String TAG = "AppScreenTimePresenter";

    private Pair<Integer, Pair<Long, Long>> weekRange = UsageTimeUtils.daysAgoRange(7);
    private Pair<Integer, Pair<Long, Long>> todayRange = UsageTimeUtils.todayRange();
    private Pair<Integer, Pair<Long, Long>> yesterdayRange = UsageTimeUtils.thisMonthRange();
    private Pair<Integer, Pair<Long, Long>> pastDayRange = UsageTimeUtils.daysAgoRange(1);
    private Pair<Integer, Pair<Long, Long>> currentDayRange = UsageTimeUtils.monthsAgoRange(1);

    public AppScreenTimePresenter(Context context) {
    }

    /**
     * Truncates to whole minutes. Example: 5,430,000 ms is 5430 s, which is 1 hour and 30 minutes,
     * giving "01h 30M". Hours are not capped at 24, so long ranges can show three or more digits.
     */
    private static String formatDuration(long millis) {
        long seconds = millis / 1000;
        long hours = seconds / 3600;
        long minutes = (seconds % 3600) / 60;
        return String.format("%02dh %02dM", hours, minutes);
    }

    private void loadScreenTime(long startTime, long endTime) {
        ThreadUtil.execute(new Runnable() {
            @Override
            public void run() {
                //1. get Stats.
                AppUsageStats stats = new AppUsageStats(getContext());
                //pick action type.
                stats.queryAppStats(startTime, endTime, 2);
                List statsList = stats.getSortedScreenOnStats();
                long totalSize = stats.getTotalScreenOnTime();
                // The message text and totalSize come from the same getter, so they describe the
                // same total.
                String summ = formatDuration(stats.getTotalScreenOnTime());
                ThreadUtil.runOnMainThread(new Runnable() {
                    @Override
                    public void run() {
                        if (getView() != null) {
                            getView().showAppStats(statsList, totalSize);
                            getView().showMessage(summ);
                        }
                    }
                });
            }
        });
    }

    /**
     * Index 1 uses the range from one day back and index 2 the range from seven days back; any
     * other index, 3 included, loads nothing.
     */
    public void loadScreenTimeByIndex(int index) {
        switch (index) {
            case 0:
                loadScreenTime(todayRange.second.first, todayRange.second.second);
                break;
            case 1:
                loadScreenTime(pastDayRange.second.first, pastDayRange.second.second);
                break;
            case 2:
                loadScreenTime(weekRange.second.first, weekRange.second.second);
                break;
        }
    }
}
