/*
 * Loads network traffic for a chosen time range and shows the totals and per-app lists on a
 * NetworkUsageView. loadNetworkUsageByIndex maps a tab index to one of the ranges fixed when the
 * presenter was created. loadNetworkUsage queries NetworkUsage inside a ThreadUtil runnable and
 * then posts the results to the main thread. The view gets three things: the combined list with
 * the mobile plus Wi-Fi total, the Wi-Fi list with its total, and the mobile list with its total.
 */
package com.zennolix.march.business.presenter.appusage;

import android.content.Context;
import android.util.Pair;

import com.zennolix.libs.utils.ThreadUtil;
import com.zennolix.march.common.base.BasePresenter;
import com.zennolix.march.utils.appusage.NetworkUsage;
import com.zennolix.march.utils.appusage.UsageTimeUtils;

import java.util.List;

import app.ui.contract.NetworkUsageView;

/**
 * 应用网络使用情况
 */
public class AppNetworkManagerPresenter extends BasePresenter<NetworkUsageView> {

    private static final String TAG = "AppNetworkManagerPresenter";

    /**
     * Each range is computed once at construction; this class passes on only the start and end
     * times from each pair, never the Integer.
     */
    private Pair<Integer, Pair<Long, Long>> todayRange = UsageTimeUtils.todayRange();
    private Pair<Integer, Pair<Long, Long>> yesterdayRange = UsageTimeUtils.thisMonthRange();
    private Pair<Integer, Pair<Long, Long>> pastDayRange = UsageTimeUtils.daysAgoRange(1);
    private Pair<Integer, Pair<Long, Long>> currentDayRange = UsageTimeUtils.monthsAgoRange(1);
    private Pair<Integer, Pair<Long, Long>> monthRange = UsageTimeUtils.daysAgoRange(30);

    public AppNetworkManagerPresenter(Context context) {
    }

    private void loadNetworkUsage(long startTime, long endTime) {
        ThreadUtil.execute(new Runnable() {
            @Override
            public void run() {
                //1. get Network Usage.
                NetworkUsage networkUsage = new NetworkUsage(getContext());
                // The totals and lists below are read after this query, using the same start and
                // end times.
                networkUsage.queryAllNetworkUsage(startTime, endTime);
                long mobileUsageBytes = networkUsage.getMobileTotalTraffic();
                long wifiUsageBytes = networkUsage.getWifiTotalTraffic();
                List wifiList = networkUsage.getWifiUsageSorted();
                List mobileList = networkUsage.getMobileUsageSorted();
                List lists = networkUsage.getCombinedUsageSorted();
                ThreadUtil.runOnMainThread(new Runnable() {
                    @Override
                    public void run() {
                        if (getView() != null) {
                            // The combined list gets the sum of both totals; for example, 300
                            // mobile bytes and 700 Wi-Fi bytes show as 1000.
                            getView().showNetworkUsage(lists, mobileUsageBytes + wifiUsageBytes);
                            getView().showNetworkSummary(wifiList, wifiUsageBytes);
                            getView().showNetworkTotals(mobileList, mobileUsageBytes);
                        }
                    }
                });
            }
        });
    }

    /**
     * Index 3 uses the thirty-days-back range; an index outside 0 to 3 starts no load.
     */
    public void loadNetworkUsageByIndex(int index) {
        switch (index) {
            case 0:
                loadNetworkUsage(todayRange.second.first, todayRange.second.second);
                break;
            case 1:
                loadNetworkUsage(yesterdayRange.second.first, yesterdayRange.second.second);
                break;
            case 2:
                loadNetworkUsage(pastDayRange.second.first, pastDayRange.second.second);
                break;
            case 3:
                loadNetworkUsage(monthRange.second.first, monthRange.second.second);
                break;
        }
    }
}
