/*
 * Groups a one-method destroy hook with a view that shows a battery usage model together with a
 * list of app groups.
 */
package app.ui.contract;

import com.zennolix.march.business.model.AppGroup;
import com.zennolix.march.business.model.BatteryUsageModel;
import com.zennolix.march.common.base.BaseView;

import java.util.List;

public interface PresenterContract {
    
    interface Destroyable {
        void destroy();
    }

    interface ItemsView  extends BaseView {
        void showItems(BatteryUsageModel usage, List<AppGroup> groups);
    }
}
