/*
 * Keeps the notification list loaded from NotificationContentProvider and derives groupData, one
 * NotificationGroup per package, which the view reads by position. Every change to the list
 * (insert, remove, update, reload) is followed by regroupNotifications, which rebuilds
 * groupedNotifications and groupData from scratch, and then by a view callback. groupStates
 * remembers per package whether its group is expanded; it survives each regroup and is emptied
 * only by clear. addNotification(NotificationGroup) records one group's expansion and then refills
 * the children of all groups from that memory.
 */
package com.zennolix.march.business.presenter;

import android.text.TextUtils;

import com.zennolix.libs.utils.log.Logger;
import com.zennolix.march.business.model.NotificationGroup;
import com.zennolix.march.business.model.NotificationWrapper;
import com.zennolix.march.common.base.BasePresenter;
import com.zennolix.march.push.core.NotificationContentProvider;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;

import app.ui.contract.NotificationContract;

public class NotificationPresenter extends BasePresenter<NotificationContract.NotificationView> implements NotificationContract.NotificationPresenter {
    /**
     * Log tag used by the Logger calls.
     */
    private final String tag = "MessagePresenter";
    private List<NotificationWrapper> notifications;
    /**
     * Package name to its notifications, newest first; filled only by regroupNotifications.
     */
    private HashMap<String, List<NotificationWrapper>> groupedNotifications = new HashMap<>();
    /**
     * Package name to STATE_ON or STATE_OFF; a package with no entry counts as collapsed.
     */
    private HashMap<String, Integer> groupStates = new HashMap<>();
    /**
     * Groups in display order; getNotifications returns this list itself, so callers see later
     * rebuilds.
     */
    private ArrayList<NotificationGroup> groupData = new ArrayList<>();
    private final int STATE_ON = 1;
    private final int STATE_OFF = 2;

    public NotificationPresenter() {
        // Null from the provider becomes an empty list so later add, remove and size calls work.
        notifications = NotificationContentProvider.getNotificationList();
        if (notifications == null) {
            notifications = new ArrayList<>();
        }
        regroupNotifications(notifications);
    }


    /**
     * Sorting a copy leaves the caller's list, whose order gives the positions used by insert,
     * remove and update, untouched. Groups follow the first, so newest, entry of each package, and
     * that entry supplies the group's title and postTime. Example: A at 30, B at 20, A at 10 sort
     * to A30, B20, A10 and give group A with [A30, A10], then group B with [B20]. The inner scan
     * makes grouping quadratic in the list size.
     */
    private synchronized void regroupNotifications(List<NotificationWrapper> notifications) {
        Logger.w(tag, "handlerNotifications start notifications size=" + notifications.size());

        groupedNotifications.clear();
        groupData.clear();

        List<NotificationWrapper> tempNotifications = new ArrayList<>();
        tempNotifications.addAll(notifications);
        Collections.sort(tempNotifications, new NotificationTimeComparator()); //进行时间排序

        NotificationWrapper notification;
        List<NotificationWrapper> notificationList;
        NotificationGroup notificationGroup;
        for (int i = 0; i < tempNotifications.size(); i++) {
            notification = tempNotifications.get(i);
            // A package already in the map was collected when its newest entry was met, so later
            // entries of it are skipped.
            if (!groupedNotifications.containsKey(notification.packageName)) {
                notificationList = new ArrayList<>();
                notificationList.add(notification);
                for (int j = i + 1; j < tempNotifications.size(); j++) {
                    NotificationWrapper temp = tempNotifications.get(j);
                    if (TextUtils.equals(notification.packageName, temp.packageName)) {
                        notificationList.add(temp);
                    }
                }
                notificationGroup =
                        new NotificationGroup(notification.title, notification.packageName, notification.postTime, notificationList);
                // The null check comes first because unboxing a missing Integer would throw; only
                // STATE_ON groups keep the child list.
                if (groupStates.get(notification.packageName) != null && groupStates.get(notification.packageName) == STATE_ON) {
                    notificationGroup.expanded = true;
                    groupData.add(notificationGroup);
                } else {
                    notificationGroup.expanded = false;
                    // Collapsed groups are rebuilt with the constructor that takes only the child
                    // count, not the list; the full list still goes into groupedNotifications
                    // below.
                    notificationGroup = new NotificationGroup(notification.title, notification.packageName, notification.postTime, notificationList.size());
                    notificationGroup.expanded = false;
                    groupData.add(notificationGroup);
                }
                groupedNotifications.put(notification.packageName, notificationList);
            }
        }
        Logger.w(tag, "handlerNotifications end msgGroupData size=" + groupData.size());
    }

    /**
     * Clears the list, the package map, the groups and every remembered expanded state.
     */
    @Override
    public void clear() {
        // groupStates is cleared too, so groups built later start collapsed.
        notifications.clear();
        groupedNotifications.clear();
        groupStates.clear();
        groupData.clear();
        if (getView() != null) {
            getView().refresh();
        }
    }

    @Override
    public void insertNotification(NotificationWrapper sbn, int position) {
        // ArrayList.add throws IndexOutOfBoundsException unless 0 <= position <= size.
        notifications.add(position, sbn);
        regroupNotifications(notifications);
        if (getView() != null) {
            getView().dismissAt(position);
        }
    }

    @Override
    public void addNotification(NotificationGroup group) {
        // Records this group's expansion before the loop below reads groupStates.
        if (group.expanded) {
            groupStates.put(group.packageName, STATE_ON);
        } else {
            groupStates.put(group.packageName, STATE_OFF);
        }
        // Only the list is copied; the NotificationGroup objects inside are the same ones
        // groupData holds, so the loop changes them directly.
        ArrayList cloneData = new ArrayList();
        //复制一份
        cloneData.addAll(groupData);
        HashMap<String, List<NotificationWrapper>> cloneMap = new HashMap<>();
        cloneMap.putAll(groupedNotifications);
        for(int i = 0; i < cloneData.size(); i++) {
            NotificationGroup cloneGroup = (NotificationGroup) cloneData.get(i);
            // Every group's children are emptied and the group collapsed; then groups whose
            // package is STATE_ON are given that package's list from the map and marked expanded.
            cloneGroup.notifications.clear();
            cloneGroup.expanded = false;
            if (groupStates.get(cloneGroup.packageName) != null && groupStates.get(cloneGroup.packageName) == STATE_ON) {
                cloneGroup.notifications.addAll(cloneMap.get(cloneGroup.packageName));
                cloneGroup.expanded = true;
            }
        }
        groupData.clear();
        groupData.addAll(cloneData);
    }

    @Override
    public NotificationGroup getNotification(int position) {
        // Throws for a position outside 0 to getCount() - 1.
        return groupData.get(position);
    }

    @Override
    public void removeNotification(NotificationWrapper sbn, int position) {
        // An in-range position changes just that entry; any other position reloads the whole list
        // from the provider and sends clearAll instead of a per-item callback.
        if (position >= 0 && position < notifications.size()) {
            notifications.remove(position);
            regroupNotifications(notifications);
            if (getView() != null) {
                getView().openAt(position);
            }
        } else {
            List<NotificationWrapper> list = NotificationContentProvider.getNotificationList();
            notifications.clear();
            if (list != null) {
                notifications.addAll(list);
            }
            regroupNotifications(notifications);
            if (getView() != null) {
                getView().clearAll();
            }
        }
    }

    public void clearGroupData() {
        if (groupData != null) {
            groupData.clear();
        }
    }

    @Override
    public int getCount() {
        return groupData.size();
    }

    @Override
    public NotificationWrapper getNotificationWrapper(int groupPosition, int childPosition) {
        NotificationGroup group = groupData.get(groupPosition);
        // Returns null when the group has no children, as with a collapsed one, or childPosition
        // is at or past the end; groupPosition must be valid, since groupData.get throws
        // otherwise.
        if (group != null && group.notifications != null && !group.notifications.isEmpty()) {
            if (childPosition < group.notifications.size()) {
                return group.notifications.get(childPosition);
            }
        }
        return null;
    }

    @Override
    public List<NotificationGroup> getNotifications() {
        Logger.print(tag, "getNotificationGroupData size=" + groupData.size());
        return groupData;
    }

    @Override
    public void updateNotification(NotificationWrapper sbn, int position) {
        // Same split as removeNotification: set in range, full reload from the provider otherwise.
        if (position >= 0 && position < notifications.size()) {
            notifications.set(position, sbn);
            regroupNotifications(notifications);
            if (getView() != null) {
                getView().swipeAt(position);
            }
        } else {
            List<NotificationWrapper> list = NotificationContentProvider.getNotificationList();
            notifications.clear();
            if (list != null) {
                notifications.addAll(list);
            }
            regroupNotifications(notifications);
            if (getView() != null) {
                getView().clearAll();
            }
        }
    }

    /**
     * The message screen's names for the group list and its entries.
     */
    public List<NotificationGroup> getGroups() {
        return getNotifications();
    }

    public NotificationGroup getGroupAt(int position) {
        return getNotification(position);
    }

    public void updateGroup(NotificationGroup group) {
        addNotification(group);
    }

    public NotificationWrapper getNotification(int groupPosition, int childPosition) {
        return getNotificationWrapper(groupPosition, childPosition);
    }

    /**
     * This overload inserts into the flat list; the overload taking a NotificationGroup changes
     * expansion instead.
     */
    public void addNotification(NotificationWrapper item, int position) {
        insertNotification(item, position);
    }

    /**
     * Empties the list and its groups after the store was cleared.
     */
    public void clearNotifications() {
        // clear empties groupData again and refreshes the view once.
        clearGroupData();
        clear();
    }

    /**
     * Reads the whole list from the store again (after a clear or a change of several entries).
     */
    public void reload() {
        // Like the fallback branches of remove and update, but ends with refresh instead of
        // clearAll.
        List<NotificationWrapper> list = NotificationContentProvider.getNotificationList();
        notifications.clear();
        if (list != null) {
            notifications.addAll(list);
        }
        regroupNotifications(notifications);
        if (getView() != null) {
            getView().refresh();
        }
    }

    /**
     * Orders by postTime with larger values first; ties return 0, and Collections.sort is stable,
     * so tied entries keep their list order.
     */
    class NotificationTimeComparator implements Comparator<NotificationWrapper> {
        @Override
        public int compare(NotificationWrapper left, NotificationWrapper right) {
            if (left.postTime < right.postTime) return 1;
            else if (left.postTime > right.postTime) return -1;
            else return 0;
        }
    }
}
