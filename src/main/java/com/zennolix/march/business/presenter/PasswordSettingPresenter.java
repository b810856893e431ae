/*
 * Builds and edits the rows of the lock settings screen, held in items as SettingItem2 rows told
 * apart by actionId, plus the SettingItem choice lists for its pickers. Values are read from and
 * written to AppLockDataManager and LocalSettings. Toggles flip the row's checked flag first,
 * store that new value, then tell the view the row position. The contract methods carry app-list
 * names, and the wrappers below map them to their settings roles. setSelectAll appends rows, so
 * reloadItems clears first; clearSelection expects the full layout, with the mode row at index 0
 * and any invisible-pattern row at index 1.
 */
package com.zennolix.march.business.presenter;

import android.app.Dialog;
import android.content.Context;
import android.util.SparseArray;

import com.zennolix.libs.data.LocalSettings;
import com.zennolix.march.R;
import com.zennolix.march.business.model.SettingItem;
import com.zennolix.march.business.model.SettingItem2;
import com.zennolix.march.common.base.BasePresenter;
import com.zennolix.march.interaction.dialogs.CommonPromptDialog;
import com.zennolix.march.lock.business.data.AppLockDataManager;
import com.zennolix.march.lock.business.fingerprint.FingerprintManager;

import java.util.ArrayList;
import java.util.List;

import app.ui.contract.AppListContract;

public class PasswordSettingPresenter extends BasePresenter<AppListContract.AppListView> implements AppListContract.AppListPresenter {
    
    private static final String TAG = PasswordSettingPresenter.class.getSimpleName();

    private List<SettingItem2> items = new ArrayList<>();

    CommonPromptDialog promptDialog;
    private Context context;
    /**
     * Lock type to display label for types 1 and 2 only; getModeLabel returns null for any other
     * type, as SparseArray.get does for a missing key.
     */
    private SparseArray<String> labels;

    public PasswordSettingPresenter(Context context) {
        this.context = context;
        labels = new SparseArray<>(2);
        labels.put(1, this.context.getString(R.string.P4));
        labels.put(2, this.context.getString(R.string.O4));
    }

    private boolean isAllSelected() {
        if (getView() != null) {
            return getView().isSelectAll();
        }
        return false;
    }

    private void dismissPromptDialog() {
        dismissDialog(promptDialog);
    }

    /**
     * True when the invisible-pattern row, actionId 9, is anywhere in items.
     */
    private boolean hasSecurityQuestionItem() {
        for (SettingItem2 item : items) {
            if (item.actionId == 9) return true;
        }
        return false;
    }

    public int getLockType() {
        return LocalSettings.getLockTimeType(3);
    }

    public String getModeLabel(int type) {
        return labels.get(type);
    }

    public List<SettingItem2> getItems() {
        return items;
    }

    public void reloadItems(boolean isAllSelected) {
        // Clearing first keeps setSelectAll from appending a second copy of every row.
        if (items != null) {
            items.clear();
        }
        setSelectAll(isAllSelected);
    }

    @Override
    public List<SettingItem> getSelectedApps() {
        // Three choices in the order 3, 1, 2; the one whose position equals getLockType is marked
        // selected, so with stored type 1 only the second entry is.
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

    private static final String FROM_MAIN_ITEM_KEY = "from_main_item";


    @Override
    public List<SettingItem> getAllApps() {
        // Choices for types 1 and 2, marked from AppLockDataManager's lock type rather than from
        // LocalSettings.
        List<SettingItem> list = new ArrayList();
        SettingItem item = new SettingItem();
        item.title = context.getString(R.string.P4);
        item.position = 1;
        item.selected = getSelectedCount() == item.position;
        list.add(item);

        item = new SettingItem();
        item.title = context.getString(R.string.O4);
        item.position = 2;
        item.selected = getSelectedCount() == item.position;
        list.add(item);
        return list;
    }

    /**
     * Returns the stored lock type, not a count; 1 pairs with the pattern password and 2 with the
     * number password in getAppName.
     */
    @Override
    public int getSelectedCount() {
        //获取默认解锁方式
        return AppLockDataManager.getInstance().getLockType();
    }

    @Override
    public void addApp(int position, SettingItem2 app, SettingItem curApp) {
        // Stores the picked type and shows its title as the row value without rebuilding the list;
        // clearSelection is what adds or drops the invisible-pattern row afterwards.
        AppLockDataManager.getInstance().setLockType(curApp.position);
        app.value = curApp.title;
        if (getView() != null) getView().showAppAdded(position);
    }

    @Override
    public void removeApp(int position, SettingItem2 app) {
        // Flips the row, then stores the new value, so the saved vibration setting matches the
        // row.
        app.checked = !app.checked;
        AppLockDataManager.getInstance().setVibrationOn(app.checked);
        if (getView() != null) getView().showAppLocked(position);
    }

    private String getFingerprintSummary() {
        return AppLockDataManager.getInstance().isFingerprintOpen() ?
                context.getString(R.string.C7) : context.getString(R.string.t7);
    }

    /**
     * Refreshes the mode row at index 0, puts the invisible-pattern row at index 1 in pattern mode
     * and drops it otherwise, then refreshes the fingerprint row after them on fingerprint hardware.
     */
    @Override
    public void clearSelection() {
        // An empty list, meaning nothing built yet, is left alone.
        if (items.isEmpty()) return;
        SettingItem2 item = items.get(0);
        item.value =getModeLabel(getSelectedCount());
        items.set(0, item);

        // pos is the fingerprint row's index: 2 after the pattern row, 1 without it. Example:
        // switching from type 1 to 2 removes index 1, so the fingerprint row moves from 2 to 1.
        int pos = 1;
        //图案解锁时
        if (AppLockDataManager.getInstance().getLockType() == 1) {
            item = new SettingItem2();
            item.title = this.context.getString(R.string.D4);
            item.type = 1;
            item.actionId = 9;
            item.checked = AppLockDataManager.getInstance().isInvisiblePatterns();
            // set replaces an existing pattern row at index 1 instead of inserting a second one.
            if (hasSecurityQuestionItem()) {
                items.set(1, item);
            } else {
                items.add(1, item);
            }
            pos = 2;
        } else if (hasSecurityQuestionItem()) {
            items.remove(1);
        }

        if (FingerprintManager.getInstance().isHardwareAvailable()) {
            // items.get throws if the list has fewer than pos + 1 rows.
            item = items.get(pos);
            item.value = getFingerprintSummary();
            item.checked = AppLockDataManager.getInstance().isFingerprintOpen();
            items.set(pos, item);
        }
        if (getView() != null) getView().hideProgress();
    }

    @Override
    public void updateApp(int position, SettingItem2 app, SettingItem curApp) {
        // Writes only LocalSettings; neither the row nor the view is touched here.
        LocalSettings.setLockTimeType(curApp.position);
    }

    @Override
    public void lockApp(int position, SettingItem2 app) {
        app.checked = !app.checked;
        // The row is flipped before storing, so the saved new-app reminder matches the row.
        AppLockDataManager.getInstance().setRemindNewApp(app.checked);
        if (getView() != null) getView().showAppUnlocked(position);
    }

    @Override
    public void unlockApp(int position, SettingItem2 app) {
        app.checked = !app.checked;
        // Same order for the invisible-pattern setting: flip the row, then store it.
        AppLockDataManager.getInstance().setInvisiblePatterns(app.checked);
        if (getView() != null) getView().showAppRemoved(position);
    }

    private void dismissDialog(Dialog dialog) {
        // Does nothing for a null dialog or one that is not showing.
        if (dialog != null && dialog.isShowing()) {
            dialog.dismiss();
        }
    }

    @Override
    public String getAppName(int position) {
        // Type 1 returns the pattern password, 2 the number password, any other value null.
        if (position == 1) {
            return AppLockDataManager.getInstance().getPatternPwd();
        } else if (position == 2) {
            return AppLockDataManager.getInstance().getNumberPwd();
        } else {
            return null;
        }
    }

    @Override
    public void setSelectAll(boolean isSelectAll) {
        // false builds the full list; true skips the mode, invisible-pattern, fingerprint and
        // action 2 and 3 rows, leaving only rows 4, 5 and 6 after whatever items already held.
        if (!isSelectAll) {
            SettingItem2 item = new SettingItem2();
            item.title = context.getString(R.string.N4);
            item.type = 3;
            item.value = getModeLabel(getSelectedCount());
            item.actionId = 1;
            items.add(item);
            //图案解锁时
            if (AppLockDataManager.getInstance().getLockType() == 1) {
                item = new SettingItem2();
                item.title = context.getString(R.string.D4);
                item.type = 1;
                item.actionId = 9;
                item.checked = AppLockDataManager.getInstance().isInvisiblePatterns();
                items.add(item);
            }

            //指纹解锁选项
            if (FingerprintManager.getInstance().isHardwareAvailable()) {
                item = new SettingItem2();
                item.title = context.getString(R.string.Cc);
                item.type = 3;
                item.actionId = 14;
                item.value = getFingerprintSummary();
                items.add(item);
            }

            item = new SettingItem2();
            item.title = context.getString(R.string.L4);
            item.type = 2;
            item.actionId = 2;
            items.add(item);

            item = new SettingItem2();
            item.title = context.getString(R.string.M4);
            item.type = 2;
            item.actionId = 3;
            items.add(item);

        }
        SettingItem2 item = new SettingItem2();
        item.title = context.getString(R.string.J4);
        item.summary = context.getString(R.string.K4);
        item.type = 1;
        item.checked = AppLockDataManager.getInstance().isRemindNewApp();
        item.actionId =  4;
        items.add(item);

        //震动
        item = new SettingItem2();
        item.title = context.getString(R.string.R4);
        item.type = 1;
        item.actionId =5;
        item.checked = AppLockDataManager.getInstance().isVibrationOn();
        items.add(item);

        item = new SettingItem2();
        item.title = context.getString(R.string.F4);
        item.type = 2;
        item.actionId =6 ;
        items.add(item);

        // Runs after every build, full or reduced.
        if (getView() != null) getView().showEmpty();

    }

    /**
     * Builds the rows: the full list from the settings, the reduced one (no password type, password
     * and e-mail rows) when opened from a lock screen.
     */
    public void setFromLockUi(boolean fromLockUi) {
        reloadItems(fromLockUi);
    }

    public List<SettingItem> getLockModeChoices() {
        return getSelectedApps();
    }

    public List<SettingItem> getPasswordTypeChoices() {
        return getAllApps();
    }

    public String getPassword(int type) {
        return getAppName(type);
    }

    public void changePasswordType(int position, SettingItem2 row, SettingItem choice) {
        addApp(position, row, choice);
    }

    public void toggleNewAppMonitor(int position, SettingItem2 row) {
        lockApp(position, row);
    }

    public void toggleVibration(int position, SettingItem2 row) {
        removeApp(position, row);
    }

    public void changeLockMode(int position, SettingItem2 row, SettingItem choice) {
        updateApp(position, row, choice);
    }

    public void toggleInvisiblePatterns(int position, SettingItem2 row) {
        unlockApp(position, row);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Runs after the base cleanup, and only dismisses the prompt dialog if one is showing.
        dismissPromptDialog();
    }
}
