/*
 * A view with four ways to show usage stats, as an update, as details, as a list or as a summary;
 * each method gets the whole list.
 */
package app.ui.contract;

import com.zennolix.march.common.base.BaseView;
import com.zennolix.march.utils.appusage.AppUsageTracker;

import java.util.List;

public interface AppUsageView  extends BaseView {
    void showUsageUpdate(List<AppUsageTracker.AppUsageStat> stats);
    void showUsageDetails(List<AppUsageTracker.AppUsageStat> stats);
    void showUsageList(List<AppUsageTracker.AppUsageStat> stats);
    void showUsageSummary(List<AppUsageTracker.AppUsageStat> stats);
}
