/*
 * Keeps a process-wide registry of open activities as weak references, so pages can be found by
 * exact class name and closed singly or in bulk without the registry keeping them alive. Pages
 * join with addActivity and leave with removeActivity. Every query and finish method walks the
 * same synchronized list. finishAllActivities spares the class names in PROTECTED_ACTIVITIES,
 * while forceFinishAllActivities closes and drops every entry. The last four public methods only
 * delegate to the others.
 */
package com.zennolix.march.common.base;

import android.app.Activity;
import android.text.TextUtils;
import android.util.Log;

import com.zennolix.libs.utils.log.Logger;
import com.zennolix.march.interaction.activities.RetrievePwdActivity;
import com.zennolix.march.interaction.activities.StartAppWithActivity;
import com.zennolix.march.interaction.activities.lock.LockVerifyActivity;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Iterator;
import java.util.List;

public class ActivityStack {
    /**
     * Entries are compared with getClass().getName(), so only those exact classes are spared; a
     * subclass of one of them is not.
     */
    private static final List<String> PROTECTED_ACTIVITIES = new ArrayList<>(2);

    static {
        PROTECTED_ACTIVITIES.add(RetrievePwdActivity.class.getName());
        PROTECTED_ACTIVITIES.add(StartAppWithActivity.class.getName());
        PROTECTED_ACTIVITIES.add(LockVerifyActivity.class.getName());
    }

    /**
     * Weak references let a destroyed activity be garbage collected even if removeActivity is
     * never called for it. The wrapper synchronizes each single list call.
     */
    private static final List<WeakReference<Activity>> activityRefs =
            Collections.synchronizedList(new ArrayList<>());

    /**
     * Activities that are already finishing are not registered. There is no duplicate check, so
     * adding the same activity twice stores two references; removeActivity drops both because it
     * matches by identity.
     */
    public static void addActivity(Activity activity) {
        if (activity != null && !activity.isFinishing()) {
            WeakReference<Activity> ref = new WeakReference<>(activity);
            activityRefs.add(ref);
        }
    }

    /**
     * Returns true at the first live, non-finishing activity whose class name equals name exactly.
     * A null name matches nothing, because a class name is never null.
     */
    public static boolean isActivityRunning(String name) {
        Iterator<WeakReference<Activity>> itr = activityRefs.iterator();
        while (itr.hasNext()) {
            WeakReference<Activity> ref = itr.next();
            Activity activity = ref.get();
            if (activity == null) {
                // Removing through the iterator is the only way to drop an entry during the walk
                // without a ConcurrentModificationException. Cleared references found before the
                // match are removed this way.
                itr.remove();
                continue;
            }
            if (TextUtils.equals(activity.getClass().getName(), name) && !activity.isFinishing()) {
                return true;
            }
        }
        return false;
    }

    /**
     * Finishes and unregisters every match, not just the first. Matches that are already finishing
     * stay in the list.
     */
    public static void finishActivitiesByName(String name) {
        Iterator<WeakReference<Activity>> itr = activityRefs.iterator();
        while (itr.hasNext()) {
            WeakReference<Activity> ref = itr.next();
            Activity activity = ref.get();
            if (activity == null) {
                itr.remove();
                continue;
            }
            if (TextUtils.equals(activity.getClass().getName(), name) && !activity.isFinishing()) {
                activity.finish();
                itr.remove();
            }
        }
    }

    /**
     * Protected and already-finishing activities stay registered, so isActivityRunning still sees
     * a live protected page. Cleared references are skipped here but not removed. The empty check
     * returns before anything is logged.
     */
    public static void finishAllActivities() {
        if (activityRefs.isEmpty()) {
            return;
        }
        Log.e("lockdebug", "finishAllActivity size " + activityRefs.size());
        Iterator<WeakReference<Activity>> itr = activityRefs.iterator();
        while (itr.hasNext()) {
            WeakReference<Activity> ref = itr.next();
            Activity activity = ref.get();
            if (activity == null) {
                continue;
            }
            if (PROTECTED_ACTIVITIES.contains(activity.getClass().getName())) {
                //这几个受保护的Activity不能关闭
                continue;
            }
            if (activity.isFinishing()) {
                continue;
            }
            activity.finish();
            itr.remove();
        }
    }

    /**
     * Ignores PROTECTED_ACTIVITIES and leaves the list empty. Cleared and finishing entries are
     * removed too.
     */
    public static void forceFinishAllActivities() {
        if (activityRefs.isEmpty()) {
            return;
        }
        Log.e("lockdebug", "forceFinishAllActivity size " + activityRefs.size());
        Iterator<WeakReference<Activity>> itr = activityRefs.iterator();
        while (itr.hasNext()) {
            WeakReference<Activity> ref = itr.next();
            Activity activity = ref.get();
            if (activity != null) {
                activity.finish();
            }
            itr.remove();
        }
    }

    /**
     * Acts on the first live, non-finishing match only; the break stops the walk there.
     */
    public static void sendActivityToBack(String name) {
        Iterator<WeakReference<Activity>> itr = activityRefs.iterator();
        while (itr.hasNext()) {
            WeakReference<Activity> ref = itr.next();
            Activity activity = ref.get();
            if (activity == null) {
                itr.remove();
                continue;
            }
            if (TextUtils.equals(activity.getClass().getName(), name) && !activity.isFinishing()) {
                moveToBackOrFinish(activity);
                break;
            }
        }
    }

    /**
     * moveTaskToBack(true) sends the whole task behind other apps and returns false when it
     * cannot. An exception leaves ret false, so both failures end with finish().
     */
    private static void moveToBackOrFinish(Activity ac) {
        // 退至后台
        boolean ret = false;
        try {
            ret = ac.moveTaskToBack(true);
        } catch (Exception e) {
        }
        Logger.info("AppLockManager", "moveActivityToBack ret=" + ret);
        // 若退至后台不成功，只能关闭了
        if (!ret) {
            ac.finish();
        }
    }

    /**
     * Only unregisters and never finishes. Every reference to this exact instance is dropped,
     * along with any cleared ones met on the way.
     */
    public static void removeActivity(Activity activity) {
        Iterator<WeakReference<Activity>> itr = activityRefs.iterator();
        while (itr.hasNext()) {
            WeakReference<Activity> ref = itr.next();
            Activity other = ref.get();
            if (other == null || other == activity) {
                itr.remove();
            }
        }
    }

    /**
     * Name used by ManagerSpaceActivity: the same as forceFinishAllActivities.
     */
    public static void clear() {
        forceFinishAllActivities();
    }

    /**
     * Name used by MonitorAppReceiver: the same as isActivityRunning.
     */
    public static boolean isActivityInStack(String name) {
        return isActivityRunning(name);
    }

    /**
     * Name used by the lock screens: the same as finishActivitiesByName.
     */
    public static void finishActivity(String name) {
        finishActivitiesByName(name);
    }

    /**
     * Home key: the app's pages close (protected ones stay), so coming back goes through the lock.
     */
    public static void onHomeKeyPressed() {
        finishAllActivities();
    }

}
