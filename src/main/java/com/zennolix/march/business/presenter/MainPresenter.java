/*
 * Drives the main screen: it builds the feature menu, groups all apps by their lock state for the
 * list, and filters those groups for search. Group building runs on worker threads through
 * ThreadUtil and tells the view on the main thread, while appGroups and searchGroups are locked
 * during rebuilds and lock toggles. initialize must run first; it registers the broadcast
 * receiver, whose load-finished and hide-app actions rebuild the groups or the menu. The searching
 * flag decides which group list getDisplayGroups and toggleAppLock use. onDestroy dismisses the
 * dialogs, and onDestroyed unregisters the receiver.
 */
package com.zennolix.march.business.presenter;

import android.app.Dialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.drawable.BitmapDrawable;
import android.os.Build;

import androidx.recyclerview.widget.RecyclerView;

import app.ui.contract.SwitchContract;
import com.zennolix.libs.data.LocalSettings;
import com.zennolix.libs.utils.FileUtils;
import com.zennolix.libs.utils.SharedPrefs;
import com.zennolix.libs.utils.ThreadUtil;
import com.zennolix.libs.utils.log.Logger;
import com.zennolix.march.R;
import com.zennolix.march.business.manager.AppEventManager2;
import com.zennolix.march.business.manager.ImageHistoryManager;
import com.zennolix.march.business.manager.NotificationServiceConfigManager;
import com.zennolix.march.business.model.AppInfo;
import com.zennolix.march.business.model.AppLockAppInfo;
import com.zennolix.march.business.model.TitledList;
import com.zennolix.march.common.base.BasePresenter;
import com.zennolix.march.interaction.activities.ChangeAppLockIconActivity;
import com.zennolix.march.interaction.activities.HideXAppLockActivity;
import com.zennolix.march.interaction.activities.IntruderSelfieActivity;
import com.zennolix.march.interaction.activities.PasswordSettingActivity;
import com.zennolix.march.interaction.activities.PrivateSNSActivity;
import com.zennolix.march.interaction.activities.notification.message.NotificationSettingActivity;
import com.zennolix.march.interaction.adapters.main.MenuViewHolder;
import com.zennolix.march.interaction.dialogs.CommonPromptDialog;
import com.zennolix.march.lock.business.data.AppLockDataManager;
import com.zennolix.march.lock.business.fingerprint.FingerprintManager;
import com.zennolix.march.utils.statics.AlbumConst;
import com.zennolix.march.utils.statics.StatisticsManager;

import java.io.File;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

import admin.DeviceAdminHelper;

public class MainPresenter extends BasePresenter<SwitchContract.SwitchView> implements SwitchContract.SwitchPresenter {


    private static final String TAG = "MainPresenter";
    private Context context;

    /**
     * Set to true when device-admin rights are requested, and after a removal attempt set to
     * whatever checked state remains.
     */
    private boolean uninstallProtectOn = false;

    private final ArrayList<TitledList<AppLockAppInfo>> appGroups
            = new ArrayList<>();


    /**
     * setSwitchState copies each rebuilt group set here.
     */
    private final ArrayList<TitledList<AppLockAppInfo>> allGroups
            = new ArrayList<>();


    /**
     * Rebuilt by setTitle for each query and shown instead of appGroups while searching is true.
     */
    private final ArrayList<TitledList<AppLockAppInfo>> searchGroups
            = new ArrayList<>();

    /**
     * Filled only by onReset, which appends, so the list has to be cleared before each rebuild, as
     * the receiver does.
     */
    private final ArrayList<AppInfo> menuItems = new ArrayList<>();

    private CustomBroadcastReceiver receiver = new CustomBroadcastReceiver();
    /**
     * Set to true by setTitle on a worker thread and back to false only through setSearchMode.
     */
    public boolean searching;


    CommonPromptDialog selfieDialog, fingerprintDialog, promptDialog;

    public MainPresenter(Context context) {

        this.context = context;
        searching = false;

    }

    /**
     * The stored day defaults to 0, which no day-of-year (1 to 366) equals, so the directory is
     * cleared when no day has been stored; for example a stored 45 and today 46 also clear it.
     * This method never writes share_day.
     */
    private void cleanDailyCache() {
        File tmp = new File(AlbumConst.INSTANCE.getNomediaDir());
        if (Calendar.getInstance().get(Calendar.DAY_OF_YEAR)
                != SharedPrefs.getInt("share_day", 0)) {

            FileUtils.clearDirectory(tmp);
        }
    }


    private void dismissDialogs() {
        dismissIfShowing(selfieDialog);
        dismissIfShowing(fingerprintDialog);
        dismissIfShowing(promptDialog);
    }

    /**
     * Dialogs that were never built are null and are skipped.
     */
    private void dismissIfShowing(Dialog dialog) {
        if (dialog == null) return;

        if (dialog.isShowing()) {
            dialog.dismiss();
        }
    }

    public List<AppInfo> getMenuItems() {

        return menuItems;
    }


    /**
     * Returns the live list chosen by the searching flag, so its contents change when a rebuild
     * runs.
     */
    public List<TitledList<AppLockAppInfo>> getDisplayGroups() {

        if (searching)
            return searchGroups;

        return appGroups;
    }

    public List<TitledList<AppLockAppInfo>> getAllGroups() {

        return allGroups;
    }


    /**
     * Paired with unregisterReceiver; the same receiver object is registered for both actions.
     */
    public void registerReceiver() {
        IntentFilter filter = new IntentFilter();
        filter.addAction("com.zennolix.march.loadapp.finish");

        filter.addAction("hide_applock_change_broadcast");

        context.registerReceiver(receiver, filter);
    }


    /**
     * The receiver is registered before the first build, so a load-finished broadcast arriving
     * later still triggers a rebuild when setSwitchState returns early because installs are not
     * yet loaded.
     */
    public void initialize() {
        registerReceiver();
        setSwitchState(true);
        onReset();

        cleanDailyCache();

    }


    /**
     * The holder must be a MenuViewHolder for the fingerprint and uninstall-protection actions,
     * because they cast it to update the check mark.
     */
    public void onMenuItemClick(final RecyclerView.ViewHolder holder, int position) {

        final AppInfo info = menuItems.get(position);



        // Action codes 10, 9, 6, 7 and 8 are the ones onReset gives to the items it adds to the
        // menu.
        switch (info.action) {


            // Fingerprint unlock is toggled only when a fingerprint is enrolled and can
            // authenticate. When enrolled but unable to authenticate, the check mark is just reset
            // to its current state.
            case 1:

                StatisticsManager.getInstance().sendSimple("advance_page","fingerprint_click",false);

                if (FingerprintManager.getInstance().hasEnrolled()) {
                    if (FingerprintManager.getInstance().canAuthenticate()) {
                        info.checked = !info.checked;

                        AppLockDataManager.getInstance().setFingerprintOpen(info.checked);
                        if(info.checked){
                            StatisticsManager.getInstance().sendSimple("advance_page","fingerprint_done",false);

                        }
                    }
                } else {

                    // Without an enrolled fingerprint the break skips setChecked, so the item
                    // stays as it was while the dialog asks the user to enroll.
                    showFingerprintDialog();
                    break;
                }
                ((MenuViewHolder) holder).setChecked(info.checked);
                break;



            case 3:

                StatisticsManager.getInstance().sendSimple("advance_page","uninstall_protect",false);
                // Turning protection on first requests device-admin rights and leaves the item
                // unchecked. If rights are already active and the item is unchecked, nothing
                // changes.
                if (!info.checked) {

                    if (!DeviceAdminHelper.isAdminActive(context)) {
                        DeviceAdminHelper.requestAdmin(context, context.getString(R.string.I));

                        uninstallProtectOn = true;
                        break;
                    }

                }


                if (info.checked) {

                    // removeAdmin's result decides the state: true clears the check mark and false
                    // leaves it on.
                    info.checked = !DeviceAdminHelper.removeAdmin(context);

                    ((MenuViewHolder) holder).setChecked(info.checked);
                    uninstallProtectOn = info.checked;
                }

                break;

            case 4:
                context.startActivity(new Intent(context, HideXAppLockActivity.class));
                break;

            case 10://密码

                StatisticsManager.getInstance().sendSimple("advance_page","adv_password_click",false);

                PasswordSettingActivity.start(context, false,"from_main");
                break;

            case 8:

                context.startActivity(new Intent(context, PrivateSNSActivity.class));

                break;
            case 6:
                context.startActivity(new Intent(context, IntruderSelfieActivity.class));
                break;
            case 9:

                    StatisticsManager.getInstance().sendSimple("private_msg", "private_msg_enter_click", false);

                    NotificationSettingActivity.start(getViewContext(), "from_main");

                break;
            case 7: //icon 乔装

                context.startActivity(new Intent(context, ChangeAppLockIconActivity.class));

                break;
        }



        // Writes the same object back into its slot, so any change to checked stays in the menu.
        menuItems.set(position, info);
    }

    /**
     * Works on whichever group list is displayed, so the indices must come from that list; stale
     * indices throw IndexOutOfBoundsException.
     */
    public void toggleAppLock(int groupIndex, int itemIndex) {
        final ArrayList<TitledList<AppLockAppInfo>> groups = searching ? searchGroups : appGroups;
        // Holds the same lock setSwitchState or setTitle uses while rebuilding, so a toggle never
        // sees a half-built list; the inner synchronized blocks re-enter this lock.
        synchronized (groups) {
        TitledList<AppLockAppInfo> group =
                groups.get(groupIndex);


        AppLockAppInfo appInfo = group.items.get(itemIndex);

        // viewType 1 marks a locked app: a locked app is unlocked and takes the state the manager
        // reports, and any other app becomes locked.
        if (appInfo.viewType == 1) {

            AppEventManager2.getInstance().unlockApp(appInfo);
            appInfo.viewType = AppEventManager2.getInstance().getLockState(appInfo);
        } else {
            appInfo.viewType = 1;
            AppEventManager2.getInstance().lockApp(appInfo);
        }

        AppEventManager2.getInstance().updateAppInfo(appInfo);

        // The app keeps its place in its current group until the next rebuild moves it, for
        // example a newly locked app stays in its old section until then.
        group.items.set(itemIndex, appInfo);



        if (searching) {
            synchronized (searchGroups) {

                searchGroups.set(groupIndex, group);
            }
        } else {

            synchronized (appGroups) {
                appGroups.set(groupIndex, group);
            }
        }
        }

    }


    /**
     * Built once and reused on later calls; the positive button opens the system settings screen
     * so the user can enroll a fingerprint.
     */
    public void showFingerprintDialog() {

        if(fingerprintDialog == null){
            fingerprintDialog = new CommonPromptDialog.Builder(context).setTitleText(context.getString(R.string.X6)).setMessage(context.getString(R.string.b8))
                    .setPositiveButton(context.getString(R.string.D7), new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {

                            Intent intent = new Intent("android.settings.SETTINGS");
                            context.startActivity(intent);
                            StatisticsManager.getInstance().sendSimple("dlg_action","advance_finger_ok",false);

                            fingerprintDialog.dismiss();
                        }
                    }).setNegativeButton(context.getString(R.string.C1), new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            StatisticsManager.getInstance().sendSimple("dlg_action","advance_finger_close",false);

                        }
                    }).create();
        }


        fingerprintDialog.show();

        StatisticsManager.getInstance().sendSimple("dlg_action","advance_finger_show",false);
    }

    public void showSelfieDialog() {

        // Built lazily like the fingerprint dialog; the icon comes from the bitmap held at build
        // time and stays the same while the dialog is reused.
        if(selfieDialog == null) {
            selfieDialog = new CommonPromptDialog.Builder(context).setTitleText(context.getString(R.string.y4)).setMessage(context.getString(R.string.z4))
                    .setPositiveButton(context.getString(R.string.K1), new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {

                            context.startActivity(new Intent(context, IntruderSelfieActivity.class));

                            StatisticsManager.getInstance().sendSimple("dlg_action","selfie_ok",false);
                            selfieDialog.dismiss();
                        }
                    }).setNegativeButton(context.getString(R.string.C1), new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            StatisticsManager.getInstance().sendSimple("dlg_action","selfie_close",false);
                            selfieDialog.dismiss();

                        }
                    }).create();


            // Without a captured bitmap the new dialog is dropped and nothing is shown, so the
            // next call builds it again and checks once more.
            if (ImageHistoryManager.getInstance().currentBitmap == null) {
                selfieDialog = null;
                return;
            }

            selfieDialog.setIconDrawable(new BitmapDrawable(ImageHistoryManager.getInstance().currentBitmap));
        }

        // The tip flag is cleared and the runtime flag set only when the dialog is really shown.
        LocalSettings.setShowSelfieTipsDialog(false);

        selfieDialog.show();

        LocalSettings.setRuntimeFlag(true);
        StatisticsManager.getInstance().sendSimple("dlg_action","selfie_show",false);
    }


    /**
     * Refreshes checked states and status texts in place and then asks the view to show them; it
     * does nothing while the menu is empty.
     */
    @Override
    public void onToggle() {
        if (menuItems.isEmpty()) return;

        // The index stays 1 in both branches, so the notification entry is always read from slot
        // 1.
        int index = 1;
        // With fingerprint enabled, slot 0 is taken as the fingerprint item. The notification
        // item sits at slot 1, after the password item.
        if (FingerprintManager.getInstance().isEnabled()) {
            AppInfo fingerInfo = menuItems.get(0);
            if (FingerprintManager.getInstance().canAuthenticate()) {
                fingerInfo.checked = AppLockDataManager.getInstance().isFingerprintOpen();
            }
            menuItems.set(0, fingerInfo);
            index = 1;
        }
        // Uses the same API level check as onReset, which adds the notification item only on those
        // versions, so slot 1 holds it there.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR2) {
            AppInfo info = menuItems.get(index);
            if (NotificationServiceConfigManager.isCleanEnabledManually()) {
                info.key = context.getResources().getString(R.string.C7);
                // The position field here carries a colour resource id that matches the status
                // text chosen.
                info.position = R.color.O0;
            } else {
                info.key = context.getResources().getString(R.string.t7);
                info.position = R.color.y1;
            }

            menuItems.set(index, info);
        }
        if (getView() != null)
            getView().showHint();
    }

    public void unregisterReceiver() {
        context.unregisterReceiver(receiver);
    }


    /**
     * Returns without building anything or notifying the view while installed apps are not loaded;
     * the load-finished broadcast calls this again later.
     */
    @Override
    public void setSwitchState(final boolean enabled) {

        ThreadUtil.execute(new Runnable() {
            @Override
            public void run() {



                if (!AppEventManager2.getInstance().isInstallLoaded()){
                    return;
                }

                Logger.debug("superlock", "####loadAppLockData###");

                final List<AppLockAppInfo> temp1 = new ArrayList<>();
                final List<AppLockAppInfo> temp2 = new ArrayList<>();
                final List<AppLockAppInfo> temp3 = new ArrayList<>();

                final List<AppLockAppInfo> temp = new ArrayList<>();

                // Buckets apps by viewType 1, 2 and 3, with every other value going into a final
                // catch-all group.
                for (AppLockAppInfo app : AppEventManager2.getInstance().getAllApps()) {


                    if (app.viewType == 1) {
                        temp1.add(app);
                        continue;
                    }

                    if (app.viewType == 2) {
                        temp2.add(app);
                        continue;
                    }


                    if (app.viewType == 3) {
                        temp3.add(app);
                        continue;
                    }

                    temp.add(app);

                }


                // Groups are added in fixed order and empty ones are omitted; for example 2 locked
                // apps, none of type 2, 1 of type 3 and 5 others give three groups of sizes 2, 1
                // and 5.
                synchronized (appGroups) {
                appGroups.clear();

                if (!temp1.isEmpty()) {

                    TitledList<AppLockAppInfo> childTempList = new TitledList<>(
                            context.getResources().getString(R.string.d5), temp1);
                    appGroups.add(childTempList);
                }
                if (!temp2.isEmpty()) {

                    TitledList<AppLockAppInfo> childTempList = new TitledList<>(
                            context.getResources().getString(R.string.x8), temp2);
                    appGroups.add(childTempList);
                }
                if (!temp3.isEmpty()) {

                    TitledList<AppLockAppInfo> childTempList = new TitledList<>(
                            context.getResources().getString(R.string.J), temp3);
                    appGroups.add(childTempList);


                }

                if (!temp.isEmpty()) {

                    TitledList<AppLockAppInfo> childTempList = new TitledList<>(
                            context.getResources().getString(R.string.x4), temp);
                    appGroups.add(childTempList);
                }


                // When the rebuild yields no groups, allGroups keeps its previous contents instead
                // of being emptied.
                if (!appGroups.isEmpty()) {
                    allGroups.clear();
                    allGroups.addAll(appGroups);
                }
                }

                // View callbacks go through the main thread because this code runs on a worker
                // thread.
                ThreadUtil.runOnMainThread(new Runnable() {
                    @Override
                    public void run() {
                        if (getView() != null) {
                            getView().setEnabledState(enabled);
                        }
                    }
                });

            }
        });
    }

    /**
     * Only dismisses dialogs; the receiver is unregistered separately through onDestroyed.
     */
    @Override
    public void onDestroy() {
        super.onDestroy();

        dismissDialogs();
    }


    /**
     * Appends the items in display order: password at 0, private messages at 1 on supported API
     * levels, then selfies, icon change unless the hide-app switch is on, and private SNS. With
     * all of them present there are five items at indices 0 to 4.
     */
    @Override
    public void onReset() {


        AppInfo passwordItem = new AppInfo();
        passwordItem.title = context.getResources().getString(R.string.I7);
        passwordItem.subtitle = context.getResources().getString(R.string.J7);
        passwordItem.icon = context.getResources().getDrawable(R.drawable.S5);
        passwordItem.type = 2;
        passwordItem.action = 10;
        menuItems.add(passwordItem);




        // onToggle expects this item at index 1, after the password item, under the same API check.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR2) {



            AppInfo msgItem = new AppInfo();
            msgItem.title = context.getResources().getString(R.string.f8);
            msgItem.subtitle = context.getResources().getString(R.string.g8);
            msgItem.icon = context.getResources().getDrawable(R.drawable.L6);
            if (NotificationServiceConfigManager.isCleanEnabledManually()) {
                msgItem.key = context.getResources().getString(R.string.C7);
            } else {
                msgItem.key = context.getResources().getString(R.string.t7);
            }
            msgItem.type = 2;
            msgItem.action = 9;
            menuItems.add(msgItem);
        }

        AppInfo hide = new AppInfo();
        hide.title = context.getResources().getString(R.string.h4);
        hide.subtitle = context.getResources().getString(R.string.i4);
        hide.icon = context.getResources().getDrawable(R.drawable.p6);

        hide.type = 2;
        hide.action = 4;


        AppInfo selfie = new AppInfo();
        selfie.title = context.getResources().getString(R.string.A4);
        selfie.subtitle = context.getResources().getString(R.string.B4);
        selfie.icon = context.getResources().getDrawable(R.drawable.Y6);

        selfie.type = 2;
        selfie.action = 6;
        menuItems.add(selfie);


        // The icon-change entry is shown only while the hide-app switch is off; the receiver's
        // hide-app action rebuilds the menu so this choice is made again.
        if (!LocalSettings.isHideAppLockSwitch()) {

            AppInfo pocketItem = new AppInfo();
            pocketItem.title = context.getResources().getString(R.string.z8);
            pocketItem.subtitle = context.getResources().getString(R.string.A8);
            pocketItem.icon = context.getResources().getDrawable(R.drawable.T6);
            pocketItem.type = 2;
            pocketItem.action = 7;

            menuItems.add(pocketItem);
        }




        AppInfo msgHideItem = new AppInfo();
        msgHideItem.title = context.getResources().getString(R.string.h8);
        msgHideItem.subtitle = context.getResources().getString(R.string.i8);
        msgHideItem.icon = context.getResources().getDrawable(R.drawable.b7);
        msgHideItem.type = 2;
        msgHideItem.action = 8;
        menuItems.add(msgHideItem);




        // The view is told whether the menu is empty after the items are added.
        if (getView() != null) {
            getView().setChecked(menuItems.isEmpty());
        }
    }

    /**
     * Runs the app search on a worker thread, holding the searchGroups lock for the whole rebuild,
     * and sets searching so the results are displayed.
     */
    @Override
    public void setTitle(final String title) {

        ThreadUtil.execute(new Runnable() {
            @Override
            public void run() {

                synchronized (searchGroups) {

                    searching = true;

                    Logger.debug("superlock", "search=" + title);

                    final List<AppLockAppInfo> temp1 = new ArrayList<>();
                    final List<AppLockAppInfo> temp2 = new ArrayList<>();
                    final List<AppLockAppInfo> temp3 = new ArrayList<>();

                    final List<AppLockAppInfo> temp = new ArrayList<>();

                    for (AppLockAppInfo app : AppEventManager2.getInstance().getAllApps()) {


                        // Case-insensitive substring match on the app name with the default
                        // locale: "mail" matches "Gmail", and an empty query matches every app.
                        if (!app.appName.toLowerCase().contains(title.toLowerCase())) {
                            continue;
                        }

                        if (app.viewType == 1) {
                            temp1.add(app);
                            continue;
                        }

                        if (app.viewType == 2) {
                            temp2.add(app);
                            continue;
                        }


                        if (app.viewType == 3) {
                            temp3.add(app);
                            continue;
                        }

                        temp.add(app);

                    }


                    // Groups are built in the same fixed order as setSwitchState, and empty groups
                    // are left out.
                    searchGroups.clear();

                    if (!temp1.isEmpty()) {

                        TitledList<AppLockAppInfo> childTempList = new TitledList<>(
                                context.getResources().getString(R.string.d5), temp1);
                        searchGroups.add(childTempList);
                    }
                    if (!temp2.isEmpty()) {

                        TitledList<AppLockAppInfo> childTempList = new TitledList<>(
                                context.getResources().getString(R.string.x8), temp2);
                        searchGroups.add(childTempList);
                    }
                    if (!temp3.isEmpty()) {

                        TitledList<AppLockAppInfo> childTempList = new TitledList<>(
                                context.getResources().getString(R.string.J), temp3);
                        searchGroups.add(childTempList);


                    }

                    if (!temp.isEmpty()) {

                        TitledList<AppLockAppInfo> childTempList = new TitledList<>(
                                context.getResources().getString(R.string.x4), temp);
                        searchGroups.add(childTempList);
                    }
                    Logger.debug("superlock", "search app count=" + searchGroups.size());
                }



                // The view is told on the main thread after the lock on searchGroups has been
                // released.
                ThreadUtil.runOnMainThread(new Runnable() {
                    @Override
                    public void run() {
                        if (getView() != null) {
                            getView().showSwitch();
                        }
                    }
                });
            }
        });
    }

    /**
     * An inner class so it can rebuild the presenter's lists directly; the context parameter hides
     * the presenter's field inside onReceive.
     */
    public class CustomBroadcastReceiver extends BroadcastReceiver {

        @Override
        public void onReceive(Context context, Intent intent) {
            // The load-finished action rebuilds the groups; a hide-app change rebuilds the menu,
            // whose icon entry depends on it.
            if ("com.zennolix.march.loadapp.finish".equals(intent.getAction())) {

                setSwitchState(true);
            } else if ("hide_applock_change_broadcast".equals(intent.getAction())) {
                // The menu is cleared first because onReset only appends items.
                menuItems.clear();
                onReset();
            }
        }
    }

    // The names MainActivity calls, each delegating to the method of that role.

    public void initData() {
        initialize();
    }

    /**
     * Shows nothing when no intruder bitmap is held, as showSelfieDialog returns early in that
     * case.
     */
    public void onFirstLaunch() {
        showSelfieDialog();
    }

    public void onDestroyed() {
        unregisterReceiver();
    }

    public List<TitledList<AppLockAppInfo>> getSearchItems() {
        return getDisplayGroups();
    }

    public List<TitledList<AppLockAppInfo>> getSectionItems() {
        return getDisplayGroups();
    }

    /**
     * Setting false switches the display back to appGroups; searchGroups keeps the last results
     * until the next search.
     */
    public void setSearchMode(boolean searching) {
        this.searching = searching;
    }

    public List<AppInfo> getAppItems() {
        return getMenuItems();
    }

    /**
     * The indices must refer to the list getDisplayGroups currently returns.
     */
    public void onSectionItemClick(int groupIndex, int itemIndex) {
        toggleAppLock(groupIndex, itemIndex);
    }

    public void onAppItemClick(RecyclerView.ViewHolder holder, int position) {
        onMenuItemClick(holder, position);
    }

    public void search(String query) {
        setTitle(query);
    }

    /**
     * Each resume refreshes the menu's state texts (fingerprint, private messages).
     */
    @Override
    public void onResume() {
        onToggle();
    }
}
