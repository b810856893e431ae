/*
 * A view that renders a list of diary entries with a total time and shows a separate title string.
 */
package app.ui.contract;

import com.zennolix.march.common.base.BaseView;
import com.zennolix.march.utils.appusage.AppDiaryUsage;

import java.util.List;

public interface AppDiaryUsageView  extends BaseView {
    void showDiaryUsage(List<AppDiaryUsage.AppDiaryItem> diaryEntries, long totalTime);
    void showDiaryTitle(String title);
}
