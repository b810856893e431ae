/*
 * A view that shows launch statistics per app with a total launch count, and can also show a plain
 * message.
 */
package app.ui.contract;

import com.zennolix.march.common.base.BaseView;
import com.zennolix.march.utils.appusage.AppUsageStats;

import java.util.List;

public interface AppStatsView  extends BaseView {
    void showAppStats(List<AppUsageStats.AppLaunchStats> appStats, long totalLaunches);
    void showMessage(String message);
}
