/*
 * Builds the settings screen's grouped rows, a list of titled groups of SettingItem2, and offers
 * the same choice lists and toggles as the password settings presenter, writing through
 * AppLockDataManager and LocalSettings. Each toggle flips the row's checked flag and stores the
 * new value before telling the view the row position. The wrappers at the end map the contract
 * methods to the names the activity uses. Building appends groups, so reloadGroups clears before
 * rebuilding.
 */
package com.zennolix.march.business.presenter;

import android.content.Context;
import android.util.SparseArray;

import com.zennolix.libs.data.LocalSettings;
import com.zennolix.march.R;
import com.zennolix.march.business.model.SettingItem;
import com.zennolix.march.business.model.SettingItem2;
import com.zennolix.march.business.model.TitledList;
import com.zennolix.march.common.base.BasePresenter;
import com.zennolix.march.lock.business.data.AppLockDataManager;
import com.zennolix.march.push.util.NotificationHelper;

import java.util.ArrayList;
import java.util.List;

import app.ui.contract.AppDetailContract;

public class SettingPresenter extends BasePresenter<AppDetailContract.AppDetailView> implements AppDetailContract.AppDetailPresenter {

    private List<TitledList<SettingItem2>> groups = new ArrayList<>();
    private Context context;
    /**
     * Lock types 1 and 2 to labels; getModeLabel gives null for any other type.
     */
    private SparseArray<String> titles;
    private SparseArray<String> secondaryLabels;

    public SettingPresenter(Context context) {
        this.context = context;
        titles = new SparseArray<>(2);
        titles.put(1, this.context.getString(R.string.P4));
        titles.put(2, this.context.getString(R.string.O4));
        secondaryLabels = new SparseArray<>(3);
        secondaryLabels.put(1, this.context.getString(R.string.H4));
        secondaryLabels.put(2, this.context.getString(R.string.G4));
        secondaryLabels.put(3, this.context.getString(R.string.I4));
    }

    /**
     * Appends two groups on each call: the first with rows 7 and 8, the second with rows 15 and
     * 16.
     */
    @Override
    public void setSortDescending(boolean descending) {
        List<SettingItem2> items = new ArrayList<>(3);
        SettingItem2 item = new SettingItem2();
        item.title = context.getString(R.string.Q4);
        item.type = 2;
        item.actionId = 7;
        items.add(item);
        item = new SettingItem2();
        item.title = context.getString(R.string.E4);
        item.type = 2;
        item.actionId = 8;
        items.add(item);
        TitledList<SettingItem2> group = new TitledList<>(context.getString(R.string.c4), items);
        groups.add(group);


        items = new ArrayList<>(2);
        item = new SettingItem2();
        item.title = context.getString(R.string.vc);
        item.type = 2;
        item.actionId = 15;
        items.add(item);
        item = new SettingItem2();
        item.title = context.getString(R.string.wc);
        item.type = 2;
        item.actionId = 16;
        items.add(item);
        // Row 10 is added only when NotificationHelper reports notifications not ready, so the
        // second group has two or three rows.
        if (! NotificationHelper.isNotificationReady(context)) {
            item = new SettingItem2();
            item.title = context.getString(R.string.r4);
            item.summary = context.getString(R.string.Y7);
            item.type = 2;
            item.actionId = 10;
            items.add(item);
        }
        group = new TitledList<>(context.getString(R.string.e8), items);
        groups.add(group);
    }


    public int getLockType() {
        return LocalSettings.getLockTimeType(3);
    }

    public String getModeLabel(int type) {
        return titles.get(type);
    }

    public List<TitledList<SettingItem2>> getGroups() {
        return groups;
    }

    public void reloadGroups(boolean isAllSelected) {
        // Clearing first stops a second build from duplicating both groups.
        if (groups != null) {
            groups.clear();
        }
        setSortDescending(isAllSelected);
    }

    @Override
    public List<SettingItem> getItems() {
        // Three choices in the order 3, 1, 2, with the entry equal to getLockType marked selected.
        List<SettingItem> list = new ArrayList<>();
        SettingItem item = new SettingItem();
        item.title = context.getString(R.string.I4);
        item.position = 3;
        item.selected = getLockType() == item.position;
        list.add(item);

        item = new SettingItem();
        item.title = context.getString(R.string.H4);
        item.position = 1;
        item.selected = getLockType() == item.position;
        list.add(item);

        item = new SettingItem();
        item.title = context.getString(R.string.G4);
        item.position = 2;
        item.selected = getLockType() == item.position;
        list.add(item);
        return list;
    }

    @Override
    public List<SettingItem> getSelectedItems() {
        // Types 1 and 2, marked from AppLockDataManager's type through getItemCount.
        List<SettingItem> list = new ArrayList();
        SettingItem item = new SettingItem();
        item.title = context.getString(R.string.P4);
        item.position = 1;
        item.selected = getItemCount() == item.position;
        list.add(item);

        item = new SettingItem();
        item.title = context.getString(R.string.O4);
        item.position = 2;
        item.selected = getItemCount() == item.position;
        list.add(item);
        return list;
    }

    /**
     * Returns the stored lock type, not a count.
     */
    @Override
    public int getItemCount() {
        //获取默认解锁方式
        return AppLockDataManager.getInstance().getLockType();
    }

    @Override
    public void addItem(int position, SettingItem2 item, SettingItem selectedItem) {
        // Stores the picked type and shows its title as the row value, without rebuilding the
        // groups.
        AppLockDataManager.getInstance().setLockType(selectedItem.position);
        item.value = selectedItem.title;
        if (getView() != null) getView().showItemAdded(position);
    }

    @Override
    public void removeItem(int position, SettingItem2 item) {
        // Flips the row, then stores the new value, so saved vibration matches the row.
        item.checked = !item.checked;
        AppLockDataManager.getInstance().setVibrationOn(item.checked);
        if (getView() != null) getView().showItemLocked(position);
    }

    @Override
    public void updateItem(int position, SettingItem2 item, SettingItem selectedItem) {
        // Writes only LocalSettings; neither the row nor the view is touched here.
        LocalSettings.setLockTimeType(selectedItem.position);
    }

    @Override
    public void lockItem(int position, SettingItem2 item) {
        // Same flip-then-store order for the new-app reminder.
        item.checked = !item.checked;
        AppLockDataManager.getInstance().setRemindNewApp(item.checked);
        if (getView() != null) getView().showItemUnlocked(position);
    }

    @Override
    public void unlockItem(int position, SettingItem2 item) {
        // Same flip-then-store order for invisible patterns.
        item.checked = !item.checked;
        AppLockDataManager.getInstance().setInvisiblePatterns(item.checked);
        if (getView() != null) getView().showItemRemoved(position);
    }


    @Override
    public String getItemTitle(int position) {
        // Type 1 returns the pattern password, 2 the number password, anything else null.
        if (position == 1) {
            return AppLockDataManager.getInstance().getPatternPwd();
        } else if (position == 2) {
            return AppLockDataManager.getInstance().getNumberPwd();
        } else {
            return null;
        }
    }

    // The names SettingActivity calls, each delegating to the presenter method of that role.

    public void initSettings(boolean fromFunc) {
        // Unlike reloadSettings, this does not clear first, so calling it twice duplicates both
        // groups.
        setSortDescending(fromFunc);
    }

    public void reloadSettings(boolean fromFunc) {
        reloadGroups(fromFunc);
    }

    public List<SettingItem> getLockModeChoices() {
        return getItems();
    }

    public List<SettingItem> getPasswordTypeChoices() {
        return getSelectedItems();
    }

    public String getPassword(int type) {
        return getItemTitle(type);
    }

    public void changePasswordType(int position, SettingItem2 item, SettingItem selectedItem) {
        addItem(position, item, selectedItem);
    }

    public void toggleVibration(int position, SettingItem2 item) {
        removeItem(position, item);
    }

    public void toggleMonitorNewApps(int position, SettingItem2 item) {
        lockItem(position, item);
    }

    public void changeLockMode(int position, SettingItem2 item, SettingItem selectedItem) {
        updateItem(position, item, selectedItem);
    }

    public void toggleInvisiblePattern(int position, SettingItem2 item) {
        unlockItem(position, item);
    }
}
