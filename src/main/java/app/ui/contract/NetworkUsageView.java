/*
 * A view with three ways to present network usage stats; each method gets the full list plus a
 * total time value.
 */
package app.ui.contract;

import com.zennolix.march.common.base.BaseView;
import com.zennolix.march.utils.appusage.NetworkUsage;

import java.util.List;

public interface NetworkUsageView  extends BaseView {
    void showNetworkUsage(List<NetworkUsage.NetUsageStat> networkUsage, long totalTime);
    void showNetworkTotals(List<NetworkUsage.NetUsageStat> networkUsage, long totalTime);
    void showNetworkSummary(List<NetworkUsage.NetUsageStat> networkUsage, long totalTime);
}
