/*
 * Pairs a detail view that reacts to items being added, removed, locked or unlocked at an index
 * with a presenter that hands out the SettingItem list and acts on single items.
 */
package app.ui.contract;

import com.zennolix.march.business.model.SettingItem;
import com.zennolix.march.business.model.SettingItem2;
import com.zennolix.march.common.base.BaseView;

import java.util.List;

public interface AppDetailContract {

    interface AppDetailView  extends BaseView {
        /**
         * Each show method receives only an int index, so the view must look up the item itself,
         * for example through getItemTitle.
         */
        void showItemAdded(int index);
        void showItemRemoved(int index);
        void showItemLocked(int index);
        void showItemUnlocked(int index);
    }

    interface AppDetailPresenter {
        List<SettingItem> getItems();
        int getItemCount();
        /**
         * Takes the index, the SettingItem2 being acted on and a SettingItem target; updateItem
         * has the same shape, while removeItem, lockItem and unlockItem take no target.
         */
        void addItem(int index, SettingItem2 item, SettingItem target);
        void removeItem(int index, SettingItem2 item);
        void updateItem(int index, SettingItem2 item, SettingItem target);
        void lockItem(int index, SettingItem2 item);
        void unlockItem(int index, SettingItem2 item);
        List<SettingItem> getSelectedItems();
        String getItemTitle(int index);
        void setSortDescending(boolean descending);
    }
}
