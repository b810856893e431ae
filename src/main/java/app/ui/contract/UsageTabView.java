/*
 * A tabbed usage view that shows launch stats, selects a tab by index, updates a count against a
 * total and shows an ad for a tab name.
 */
package app.ui.contract;

import com.zennolix.march.common.base.BaseView;
import com.zennolix.march.utils.appusage.AppUsageStats;

import java.util.List;

public interface UsageTabView  extends BaseView {
    void showUsageStats(List<AppUsageStats.AppLaunchStats> stats);
    void selectTab(int tabIndex);
    void updateCounter(int count, int total);

    /**
     * Sets up the view's usage widgets and takes no data.
     */
    void initUsageViews();

    void showAd(String tabName);
}
