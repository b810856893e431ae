/*
 * Contract for the app list: the view reports changes at a position and the select-all state,
 * while the presenter hands out SettingItem lists and runs add, remove, update, lock and unlock on
 * single apps.
 */
package app.ui.contract;

import com.zennolix.march.business.model.SettingItem;
import com.zennolix.march.business.model.SettingItem2;
import com.zennolix.march.common.base.BaseView;

import java.util.List;

/**
 * AppList模块的MVP契约接口
 */
public class AppListContract {

    /**
     * AppList视图接口 - 规范视图层需要实现的方法
     */
    public interface AppListView  extends BaseView {

        void showEmpty();

        void hideProgress();

        /**
         * The four show methods each get only a position; getAppName on the presenter takes the
         * same kind of position.
         */
        void showAppAdded(int position);

        void showAppRemoved(int position);

        void showAppLocked(int position);

        void showAppUnlocked(int position);
        
        /**
         * The view exposes the select-all flag for reading, while setSelectAll on the presenter
         * takes it as input, so the flag is split across both sides of the contract.
         */
        boolean isSelectAll();
    }

    /**
     * AppList表示器接口 - 规范表示器层需要实现的方法
     */
    public interface AppListPresenter {

        List<SettingItem> getAllApps();

        int getSelectedCount();

        /**
         * The first argument here is named type, unlike the position taken by the view's show
         * methods and by getAppName.
         */
        void addApp(int type, SettingItem2 app, SettingItem item);

        void removeApp(int type, SettingItem2 app);

        /**
         * Sits beside getSelectedCount and getSelectedApps, which report the selection.
         */
        void clearSelection();

        void updateApp(int type, SettingItem2 app, SettingItem item);

        void lockApp(int type, SettingItem2 app);

        void unlockApp(int type, SettingItem2 app);

        List<SettingItem> getSelectedApps();

        String getAppName(int position);
        
        void setSelectAll(boolean selectAll);
    }
}
