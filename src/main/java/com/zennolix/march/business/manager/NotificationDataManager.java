/*
 * Keeps an in-memory list of captured notifications, newest first, and a per-package count map,
 * and announces each change. Adds and removals that change the list refresh NotificationHelper and
 * send ACTION_DATA_CHANGED, restricted to PERMISSION_COMMON. Each broadcast carries the change
 * type, the list position and the item, so a receiver can mirror the list. The list and the count
 * map are each guarded by their own monitor. Any removal for a package drops that package's count,
 * and getTotalCount sums what is left. trimToMaxCount cuts the list back to MAX_CACHED_COUNT
 * entries without a broadcast.
 */
package com.zennolix.march.business.manager;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;

import com.zennolix.libs.utils.AppContext;
import com.zennolix.march.business.model.NotificationWrapper;
import com.zennolix.march.push.core.NotificationHelper;

import notification.NotificationProviderApi;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

/**
 * 通知消息栏存储管理器
 */
public class NotificationDataManager implements NotificationProviderApi {

    public static final String ACTION_DATA_CHANGED = "com.zennolix.march.notification_data_changed";
    public static final String PERMISSION_COMMON = "com.superlock.applock.notification.permission.COMMON";

    /**
     * Values for EXTRA_TYPE; addNotification sends TYPE_ADD (1) for an item placed at the front
     * and TYPE_UPDATE when an equal item was replaced in place.
     */
    public static final int TYPE_ADD = 1;
    public static final int TYPE_REMOVE = 2;
    public static final int TYPE_UPDATE = 3;
    public static final int TYPE_CLEAR = 4;

    /**
     * EXTRA_POSITION is -1 for a clear and for removeByPackage, where several positions may change
     * at once.
     */
    public static final String EXTRA_TYPE = "key_type";
    public static final String EXTRA_POSITION = "key_position";
    public static final String EXTRA_MODEL = "key_model";

    /**
     * 最大缓存数量
     */
    public static final int MAX_CACHED_COUNT = 100;
    private static volatile NotificationDataManager instance;
    /**
     * Newest first: addNotification inserts new items at index 0.
     */
    private final ArrayList<NotificationWrapper> notifications = new ArrayList();
    private final Map<String, Integer> countsByPackage;

    private NotificationDataManager() {
        // Package name to the number of notifications added since the last removal or clear for
        // that package; only getTotalCount reads it.
        this.countsByPackage = new HashMap(2);
    }

    private void removeCountFor(String packageName) {
        // The whole count for the package is dropped rather than decremented, so removing any one
        // item zeroes that package's count.
        synchronized (this.countsByPackage) {
            if (this.countsByPackage.get(packageName) != null) {
                this.countsByPackage.remove(packageName);
            }
        }
    }

    public static NotificationDataManager getInstance() {
        if (instance == null) {
            synchronized (NotificationDataManager.class) {
                if (instance == null) {
                    instance = new NotificationDataManager();
                }
            }
        }

        return instance;
    }

    /**
     * 更新已有的消息栏信息
     */
    private void updateExisting(NotificationWrapper item) {

        // Matches on id, package and tag together; every match has its title and description
        // overwritten in place, with no refresh or broadcast.
        synchronized (this.notifications) {
            for (NotificationWrapper current : this.notifications) {
                if (item.id == current.id && TextUtils.equals(item.packageName, current.packageName) && TextUtils.equals(item.tag, current.tag)) {

                    current.title = item.title;
                    current.description = item.description;
                }
            }
        }
    }

    private void broadcastChange(int type, NotificationWrapper item, int position) {
        // item may be null, as for TYPE_CLEAR, and position is the affected index or -1.
        Intent intent = new Intent(ACTION_DATA_CHANGED);
        Bundle bundle = new Bundle();
        bundle.putInt(EXTRA_TYPE, type);
        bundle.putInt(EXTRA_POSITION, position);
        bundle.putParcelable(EXTRA_MODEL, item);
        intent.putExtras(bundle);
        AppContext.getApplication().sendBroadcast(intent, PERMISSION_COMMON);
    }

    private void refreshPushNotifications() {
        NotificationHelper.getInstance().refresh();
    }

    @Override
    public void removeNotification(NotificationWrapper item) {
        removeCountFor(item.packageName);

        synchronized (this.notifications) {
        for (int i = 0; i < this.notifications.size(); i++) {
            NotificationWrapper wrapper = this.notifications.get(i);
            // Matching uses equals and skips entries with an empty package name. Example: with [A,
            // B, A2] where A and A2 both equal item, A goes at index 0, i steps back to 0, B
            // stays, and A2 goes at index 1, giving two TYPE_REMOVE broadcasts at 0 and 1.
            if (!TextUtils.isEmpty(wrapper.packageName) && wrapper.equals(item)) {
                synchronized (this.notifications) {
                    try {
                        this.notifications.remove(wrapper);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
                refreshPushNotifications();
                broadcastChange(TYPE_REMOVE, wrapper, i);
                // The next item has moved into position i.
                i--;
            }
        }
        }
    }

    @Override
    public void addNotification(NotificationWrapper newNotification) {
        // A null post is ignored.
        if (newNotification == null) {
            return;
        }
        // Runs before the ignore and duplicate checks, so even an ignored or duplicate post
        // refreshes the text of matching stored entries.
        updateExisting(newNotification);

        if (newNotification.isIgnored()) {
            return;
        }

        synchronized (this.notifications) {
            for (NotificationWrapper current : this.notifications) {
                // A duplicate returns before the count is touched and before any broadcast.
                if (newNotification.isDuplicateOf(current)) {
                    return;
                }
            }
        }

        synchronized (this.countsByPackage) {
            Integer count = this.countsByPackage.get(newNotification.packageName);
            if (count == null) {
                count = 0;
            }
            // Also incremented when the post replaces an equal entry below, so a package's count
            // can exceed its entries in the list.
            this.countsByPackage.put(newNotification.packageName, count + 1);
        }
        int notifType = 1;//通知类型
        int position = 0;
        synchronized (this.notifications) {
            // indexOf uses equals, which can match where isDuplicateOf did not; such an item
            // replaces the old one at its index as TYPE_UPDATE, and anything else goes to the
            // front at position 0.
            int index = this.notifications.indexOf(newNotification);
            try {
                if (index == -1) {
                    this.notifications.add(0, newNotification);
                } else {
                    notifType = TYPE_UPDATE;
                    position = index;
                    this.notifications.set(index, newNotification);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        refreshPushNotifications();
        broadcastChange(notifType, newNotification, position);
    }

    @Override
    public int getCount() {
        return notifications.size();
    }

    @Override
    public void removeByPackage(String packageName) {
        removeCountFor(packageName);

        NotificationWrapper removed = null;
        synchronized (this.notifications) {
        for (Iterator<NotificationWrapper> it = this.notifications.iterator(); it.hasNext(); ) {
            NotificationWrapper wrapper = it.next();
            // Package names are matched ignoring case; packageName is dereferenced, so it must not
            // be null.
            if (wrapper != null && (!TextUtils.isEmpty(wrapper.packageName)) && packageName.equalsIgnoreCase(wrapper.packageName)) {
                synchronized (this.notifications) {
                    try {
                        it.remove();
                        removed = wrapper;
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }
        }
        }
        refreshPushNotifications();
        // Several positions went at once: -1 makes the message screen reload the whole list.
        if (removed != null) {
            // Only the last removed wrapper is sent, and only if one was removed; the helper
            // refresh above happens either way.
            broadcastChange(TYPE_REMOVE, removed, -1);
        }
    }

    @Override
    public ArrayList<NotificationWrapper> getNotifications() {
        // Returns the stored list itself, so a caller sees later changes and any change it makes
        // goes straight into this manager's data.
        return notifications;
    }

    @Override
    public void clearAll() {
        synchronized (notifications) {
            notifications.clear();
        }
        synchronized (countsByPackage) {
            countsByPackage.clear();
        }
        // The helper is refreshed only when NotificationServiceConfigManager reports enabled, but
        // the clear broadcast always goes out with a null item and -1.
        if (NotificationServiceConfigManager.isEnabled()) {
            refreshPushNotifications();
        }
        broadcastChange(TYPE_CLEAR, null, -1);
    }

    @Override
    public void removeAt(int position) {
        NotificationWrapper wrapper;
        synchronized (this.notifications) {
            // -1 and positions past the end return with no refresh or broadcast.
            if (position == -1 || position >= this.notifications.size()) {
                return;
            }
            wrapper = this.notifications.get(position);
            try {
                this.notifications.remove(position);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        refreshPushNotifications();
        broadcastChange(TYPE_REMOVE, wrapper, position);
    }

    @Override
    public int getTotalCount() {
        synchronized (this.countsByPackage) {
            // With no counts, or counts summing to 0, the list size is returned instead. Example:
            // counts of 3 and 2 give 5 even if the list holds only 4 entries.
            if (this.countsByPackage.isEmpty()) {
                return getCount();
            } else {
                int total = 0;
                for (String packageName : this.countsByPackage.keySet()) {
                    total += this.countsByPackage.get(packageName);
                }
                return total == 0 ? getCount() : total;
            }
        }
    }

    /**
     * The provider's name for trimToMaxCount.
     */
    public void trimToLimit() {
        trimToMaxCount();
    }

    @Override
    public void trimToMaxCount() {
        int listSize = this.notifications.size();
        // Example: 103 entries give three passes, each removing index 100, which leaves 100; the
        // refresh runs even when nothing was cut.
        if (listSize > MAX_CACHED_COUNT) {
            for (int index = MAX_CACHED_COUNT; index < listSize; index++) {
                synchronized (this.notifications) {
                    try {
                        // 后面的元素会前移, 每次都移除超出上限的第一个
                        this.notifications.remove(MAX_CACHED_COUNT);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }
        }
        refreshPushNotifications();
    }
}
