/*
 * Loads per-app usage time for a chosen period and shows a formatted total and the usage list on
 * an AppDiaryUsageView. loadUsageTimeByIndex maps a tab index to a startDay value for
 * AppDiaryUsage.queryUsage. loadUsageTime runs that query inside a ThreadUtil runnable and then
 * posts the results to the main thread. getTodayUsageMillis is a static shortcut that runs
 * queryUsage(0) on the calling thread.
 */
package com.zennolix.march.business.presenter.appusage;

import android.content.Context;
import android.util.Pair;

import com.zennolix.libs.utils.ThreadUtil;
import com.zennolix.march.common.base.BasePresenter;
import com.zennolix.march.utils.PermissionUtils;
import com.zennolix.march.utils.appusage.AppDiaryUsage;
import com.zennolix.march.utils.appusage.UsageTimeUtils;

import java.util.List;

import app.ui.contract.AppDiaryUsageView;

/**
 * App 时间使用 Presenter
 */
public class AppUsageTimePresenter extends BasePresenter<AppDiaryUsageView> {

    private static final String TAG = "AppUsageTimePresenter";

    /// day start period range.
    private Pair<Integer, Pair<Long, Long>> todayRange = UsageTimeUtils.todayRange();
    private Pair<Integer, Pair<Long, Long>> thisMonthRange = UsageTimeUtils.thisMonthRange();
    private Pair<Integer, Pair<Long, Long>> daysAgoRange = UsageTimeUtils.daysAgoRange(1);
    private Pair<Integer, Pair<Long, Long>> monthsAgoRange = UsageTimeUtils.monthsAgoRange(1);

    public AppUsageTimePresenter(Context context) {
    }

    /**
     * Truncates to whole minutes. Example: 3,660,000 ms is 3660 s, which is 1 hour and 1 minute,
     * giving "01h 01M".
     */
    private static String formatDuration(long millis) {
        long seconds = millis / 1000;
        long hours = seconds / 3600;
        long minutes = (seconds % 3600) / 60;
        return String.format("%02dh %02dM", hours, minutes);
    }

    public static long getTodayUsageMillis(Context context) {
        // Without the usage-stats permission the result is 0, the same value as a day with no
        // recorded usage.
        if (!PermissionUtils.hasUsageStatsPermission(context)) {
            return 0;
        }
        AppDiaryUsage usageStats = new AppDiaryUsage(context);
        usageStats.queryUsage(0);
        return usageStats.getTotalUsage();
    }

    private void loadUsageTime(int startDay) {
        ThreadUtil.execute(new Runnable() {
            @Override
            public void run() {
                //1. fetch.
                AppDiaryUsage stats = new AppDiaryUsage(getContext());
                // startDay is passed straight to queryUsage; the range fields above play no part
                // in this query.
                stats.queryUsage(startDay);
                String durationText = formatDuration(stats.getTotalUsage());
                List lists = stats.getUsageList();
                long totalUsage = stats.getTotalUsage();
                ThreadUtil.runOnMainThread(new Runnable() {
                    @Override
                    public void run() {
                        if (getView() != null) {
                            getView().showDiaryTitle(durationText);
                            getView().showDiaryUsage(lists, totalUsage);
                        }
                    }
                });
            }
        });
    }

    /**
     * Tab index and startDay differ in the middle: index 1 passes 2 and index 2 passes 1, while
     * indexes 0 and 3 pass their own value; any other index loads nothing.
     */
    public void loadUsageTimeByIndex(int index) {
        //time usage.
        switch (index) {
            case 0:
                loadUsageTime(0);
                break;
            case 1:
                loadUsageTime(2);
                break;
            case 2:
                loadUsageTime(1);
                break;
            case 3:
                loadUsageTime(3);
                break;
        }
    }
}
