/*
 * Loads an app list for a card screen and keeps each app's switch in a whitelist string held by
 * NotificationServiceConfigManager. loadCards fetches the list from AppEventManager inside a
 * ThreadUtil runnable and hands it to the view. loadApps and setAppEnabled simply forward to
 * loadCards and bindCard. The whitelist is one string of package names, each preceded by '#'.
 * bindCard splits it into a set to test membership, then either appends to the string or rebuilds
 * it before writing it back, and copies the switch state into the item's isPrivate flag.
 */
package com.zennolix.march.business.presenter;

import android.text.TextUtils;

import com.zennolix.libs.utils.ThreadUtil;
import com.zennolix.libs.utils.log.Logger;
import com.zennolix.march.business.manager.AppEventManager;
import com.zennolix.march.business.manager.NotificationServiceConfigManager;
import com.zennolix.march.business.model.AppLockAppInfo;
import com.zennolix.march.common.base.BasePresenter;

import java.util.Arrays;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import app.ui.contract.CardListContract;

/**
 * 消息管控 卡片 Presenter
 */
public class NotificationSettingPresenter extends BasePresenter<CardListContract.CardListView> implements
        CardListContract.CardListPresenter {

    public static final String TAG = "NotificationSettingPresenter";

    @Override
    public void loadCards() {
        // The view is called from inside this same runnable; nothing here moves the call to
        // another thread.
        ThreadUtil.execute(new Runnable() {
            @Override
            public void run() {
                List<AppLockAppInfo> cardBeans = AppEventManager.getInstance().getAppList();
                if (getView() != null) {
                    getView().showCardList(cardBeans);
                }
            }
        });
    }

    /**
     * The settings screen's names: load the installed apps, switch one app's interception.
     */
    public void loadApps() {
        loadCards();
    }

    public void setAppEnabled(AppLockAppInfo info, int position, boolean enabled) {
        bindCard(info, position, enabled);
    }

    @Override
    public void bindCard(AppLockAppInfo cardBean, int position, boolean checked) {
        String whiteListSP = NotificationServiceConfigManager.getWhiteList();
        // Splitting "#a#b" gives an empty first token plus a and b, so the set can hold an empty
        // string; removeFromShowList skips it when it rebuilds the list.
        Set<String> whiteList = new HashSet<>(Arrays.asList(whiteListSP.split("#")));
        if (!checked) {
            removeFromShowList(cardBean, whiteListSP, whiteList);
            // isPrivate is set to match the switch whether or not the stored string changed.
            cardBean.isPrivate = false;
        } else {
            addToShowList(cardBean, whiteListSP, whiteList);
            cardBean.isPrivate = true;
        }
    }

    private void addToShowList(AppLockAppInfo cardBean, String whiteListSP, Set<String> whiteList) {
        if (!whiteList.contains(cardBean.packageName)) {
            // Appends to the stored string rather than the set, so "#a" becomes "#a#b"; nothing is
            // written when the package is already present.
            NotificationServiceConfigManager.setWhiteList(whiteListSP +
                    "#" + cardBean.packageName);
            Logger.w(TAG, "addToShowListSP " + cardBean + " whiteList " + whiteListSP +
                    "#" + cardBean.packageName);
        }
    }

    private void removeFromShowList(AppLockAppInfo cardBean, String whiteListSP, Set<String> whiteList) {
        if (whiteList.contains(cardBean.packageName)) {
            whiteList.remove(cardBean.packageName);
            StringBuilder builder = new StringBuilder();
            // Rebuilt from a HashSet, so the remaining packages may come out in a different order;
            // each entry gets a leading '#'.
            for (String s : whiteList) {
                if (!TextUtils.isEmpty(s)) {
                    builder.append("#" + s);
                }
            }
            String result = builder.toString();
            Logger.w(TAG, "removeToShowListSP " + cardBean + " whiteList " + whiteListSP);
            // When the last package is removed, the stored value becomes "#" rather than an empty
            // string.
            if (TextUtils.isEmpty(result)) {
                NotificationServiceConfigManager.setWhiteList("#");
            } else {
                NotificationServiceConfigManager.setWhiteList(result);
            }
        }
    }
}
