/*
 * Listens to the system notification stream and forwards what other apps post to the delegate from
 * NotificationDelegateHolder, while dropping this app's own lock notifications. A private receiver
 * registered in onCreate lets senders holding PERMISSION_COMMON ask the service to cancel a
 * notification, or to resync and refresh when fetching is switched on. On devices flagged by
 * DeviceCapabilities and on API 24–25, attachBaseContext moves the framework's internal handler
 * onto a dedicated thread through reflection. Connecting pushes the current active set to the
 * delegate, and destroying or disconnecting clears the NotificationContentProvider list.
 */
package com.zennolix.march.push;

import android.annotation.TargetApi;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.Parcelable;
import android.service.notification.NotificationListenerService;
import android.service.notification.StatusBarNotification;
import android.text.TextUtils;

import com.zennolix.libs.utils.log.Logger;
import com.zennolix.march.business.model.NotificationCancelModel;
import com.zennolix.march.common.LockApplication;
import com.zennolix.march.lock.business.service.MonitorAppService;
import com.zennolix.march.push.core.NotificationContentProvider;
import com.zennolix.march.push.core.NotificationHelper;
import com.zennolix.march.push.delegate.NotificationDelegateHolder;

import java.lang.reflect.Field;

import device.DeviceCapabilities;

public class NotificationListener extends NotificationListenerService {

    public static final String TAG = "NotificationListener";
    public static final String ACTION_ENABLE_NOTIFICATION = "action_enable_notification";
    public static final String KEY_ENABLE_NOTIFICATION = "key_enable_notification";
    /**
     * Registering the receiver with this permission means only broadcasters holding it can deliver
     * cancel or enable requests.
     */
    public static final String PERMISSION_COMMON = "com.superlock.applock.notification.permission.COMMON";

    /**
     * Start reason handed to MonitorAppService.startMonitorService from onCreate.
     */
    public static final String KEY_WAKED_BY_NOTIFICATION_START_SERVICE = "waked_by_notification_start_service";

    /**
     * Set in onCreate and cleared in onDestroy; the null check in onCreate keeps a second call
     * from registering twice.
     */
    private ActionReceiver receiver;
    /**
     * Both stay null unless attachBaseContext takes the API 24–25 path with the listener thread
     * enabled; handler then holds the framework's own mHandler after its looper and queue are
     * swapped.
     */
    private HandlerThread handlerThread;
    private Handler handler;

    private class ActionReceiver extends BroadcastReceiver {

        /**
         * Handles two actions: a cancel request carrying a NotificationCancelModel under
         * key_notification_extra, and an enable toggle read from KEY_ENABLE_NOTIFICATION, which
         * counts as false when absent.
         */
        @Override public void onReceive(Context context, Intent intent) {
            if (intent != null) {
                if ("action_cancel_notification".equals(intent.getAction())) {
                    Parcelable parcelable =
                        intent.getParcelableExtra("key_notification_extra");
                    // An extra of any other Parcelable type is ignored rather than cast.
                    if (parcelable != null && parcelable instanceof NotificationCancelModel) {
                        NotificationCancelModel model = (NotificationCancelModel) parcelable;
                        cancelNotificationModel(model);
                    }
                } else if (ACTION_ENABLE_NOTIFICATION.equals(intent.getAction())) {
                    boolean isEnabled = intent.getBooleanExtra(KEY_ENABLE_NOTIFICATION, false);
                    // Enabling pushes the live notifications to the delegate before the helper
                    // refreshes its own; disabling shows the splash notification instead.
                    if (isEnabled) {
                        pushActiveNotifications();
                        NotificationHelper.getInstance().refreshNotification();
                    } else {
                        NotificationHelper.getInstance().showSplashNotification();
                    }
                }
            }
        }
    }

    /**
     * Picks the cancel overload by API level: from Lollipop the single key is used, below it
     * package, tag and id. Any exception from the call is printed and swallowed, so a failed
     * cancel leaves the notification showing.
     */
    private void cancelNotificationModel(NotificationCancelModel model) {
        try {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                cancelNotification(model.key);
            } else {
                cancelNotification(model.packageName, model.tag, model.id);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Cancels only a notification that has no custom contentView. The model gets the key from API
     * 20 and package, tag and id from API 18, so on Lollipop and later both sets are filled and
     * the key is the one used.
     */
    private void cancelIfNoCustomView(StatusBarNotification sbn) {

        if (sbn != null && sbn.getNotification().contentView == null) {
            NotificationCancelModel model = new NotificationCancelModel();
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT_WATCH) {
                model.key = sbn.getKey();
            }
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR2) {
                model.id = sbn.getId();
                model.packageName = sbn.getPackageName();
                model.tag = sbn.getTag();
            }
            cancelNotificationModel(model);
        }
    }

    /**
     * Unlike pushActiveNotifications, this always hands the delegate an array: if
     * getActiveNotifications throws or returns null, the finally block substitutes an empty one,
     * so the delegate's list is reset rather than left stale.
     */
    private void syncActiveNotifications() {
        StatusBarNotification[] sbns = null;
        try {
            sbns = getActiveNotifications();
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (sbns == null) {
                sbns = new StatusBarNotification[0];
            }
            NotificationDelegateHolder.getDelegate().setActiveNotifications(sbns);
        }
    }

    /**
     * Hands the delegate the live notifications only when there is at least one. An empty result,
     * null or an exception leaves the delegate untouched and returns false, so this call never
     * clears the delegate's state.
     */
    private boolean pushActiveNotifications() {
        try {
            StatusBarNotification[] statusBarNotifications = getActiveNotifications();
            if (null != statusBarNotifications && statusBarNotifications.length > 0) {
                NotificationDelegateHolder.getDelegate().setActiveNotifications(statusBarNotifications);
                return true;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return false;
    }

    /**
     * Recognises notifications this app marked through the key_lock_notification_type extra;
     * showCustomNotification in NotificationUtils writes type 1. Below KitKat the extras are not
     * read and the answer is always false.
     */
    private boolean isLockNotification(StatusBarNotification sbn) {
        if (sbn == null || sbn.getNotification() == null) {
            Logger.w(TAG, "sbn=null || sbn.getNotification()==null");
            return false;
        }
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            Bundle bundle = sbn.getNotification().extras;
            if (bundle == null) {
                Logger.w(TAG, "bundle is null");
                return false;
            }
            // Bundle.getInt yields 0 when the key is missing, so a notification without the mark
            // falls outside types 1, 2 and 3.
            int type = bundle.getInt("key_lock_notification_type");
            Logger.w(TAG, "type=" + type);
            return (type == 1 || type == 3 || type == 2);
        }
        return false;
    }

    /**
     * Runs before onCreate. When the DeviceCapabilities flag is off, or on any API other than 24
     * or 25, it only attaches the context. On those two releases it repoints the service's private
     * mHandler at its own looper, so callbacks the framework posts through that handler run on the
     * new thread instead of the main one.
     */
    @TargetApi(24) @Override
    protected void attachBaseContext(Context base) {
        if (!DeviceCapabilities.shouldUseListenerThread()) {
            super.attachBaseContext(base);
            return;
        }
        if (Build.VERSION.SDK_INT == Build.VERSION_CODES.N || Build.VERSION.SDK_INT == Build.VERSION_CODES.N_MR1) {
            // Move the service's internal handler onto a dedicated looper thread.
            handlerThread = new HandlerThread("NotificationListenerThread");
            // The thread must be started before the swap, because HandlerThread.getLooper returns
            // null for a thread that is not alive.
            handlerThread.start();
            super.attachBaseContext(base);
            try {
                // mHandler is read only after super.attachBaseContext, so it picks up the instance
                // the framework holds at that point. mLooper and mQueue are then replaced
                // together, which keeps the handler's looper and its queue on the same thread.
                Field mHandlerField =
                    NotificationListenerService.class.getDeclaredField("mHandler");
                mHandlerField.setAccessible(true);
                handler = (Handler) mHandlerField.get(this);
                setPrivateField(handler, Handler.class, "mLooper", handlerThread.getLooper());
                setPrivateField(handler, Handler.class, "mQueue",
                    handlerThread.getLooper().getQueue());
            } catch (IllegalAccessException e) {
                e.printStackTrace();
            } catch (NoSuchFieldException e) {
                e.printStackTrace();
            }
        } else {
            super.attachBaseContext(base);
        }
    }

    /**
     * Writes a declared field of clazz on target after lifting the access check; lookup and access
     * failures propagate to the caller.
     */
    private static void setPrivateField(Object target, Class<?> clazz, String fieldName,
        Object value) throws NoSuchFieldException, IllegalArgumentException, IllegalAccessException {
        Field field = clazz.getDeclaredField(fieldName);
        field.setAccessible(true);
        field.set(target, value);
    }

    @Override public void onCreate() {
        super.onCreate();
        // Each creation also starts MonitorAppService with the application context, so binding the
        // listener brings the monitor up too.
        if (receiver == null) {
            receiver = new ActionReceiver();
            IntentFilter filter = new IntentFilter("action_cancel_notification");
            filter.addAction(ACTION_ENABLE_NOTIFICATION);
            registerReceiver(receiver, filter, PERMISSION_COMMON, null);
        }

        Logger.w("MonitorAppService", "start Service from NotificationListener");
        MonitorAppService.startMonitorService(LockApplication.getAppContext(),
                KEY_WAKED_BY_NOTIFICATION_START_SERVICE);
    }

    @Override public void onDestroy() {
        super.onDestroy();
        Logger.w(TAG, "onDestroy");
        // A failure while clearing is logged and not thrown, so unregistering the receiver below
        // still runs.
        try {
            NotificationContentProvider.clearNotificationList();
        } catch (Exception e) {
            Logger.W(TAG, e);
        }
        if (receiver != null) {
            unregisterReceiver(receiver);
            receiver = null;
        }
    }

    @Override public void onListenerConnected() {
        super.onListenerConnected();
        Logger.w(TAG, "onListenerConnected");
        // Nothing is pushed while the delegate has fetching turned off.
        if (!NotificationDelegateHolder.getDelegate().isNotificationFetchEnabled()) return;
        syncActiveNotifications();
    }

    @Override public void onListenerDisconnected() {
        super.onListenerDisconnected();
        Logger.w(TAG, "onListenerDisconnected");
        // Drops the cached notification list once the system stops delivering events, as onDestroy
        // does.
        NotificationContentProvider.clearNotificationList();
    }

    @Override public void onNotificationPosted(StatusBarNotification sbn) {
        Logger.log(TAG, "onNotificationPosted " + sbn);
        boolean isEnableNotificationFetch = NotificationDelegateHolder.getDelegate().isNotificationFetchEnabled();
        // This app's own lock notifications are dropped first, whether or not fetching is enabled.
        // After that, everything is dropped while fetching is off.
        if (TextUtils.equals(sbn.getPackageName(), getPackageName()) && isLockNotification(sbn)) {
            return;
        }
        if (!isEnableNotificationFetch) return;

        try {
            if (sbn.getNotification() == null) return;
            // An exception in these checks is only printed, so the method carries on to the flag
            // check below.
            if (TextUtils.isEmpty(sbn.getPackageName())) return;
        } catch (Exception e) {
            e.printStackTrace();
        }
        int flag = sbn.getNotification().flags;
        // The delegate sees only the flag bits and can veto the entry before handleNotification
        // receives it.
        if (NotificationDelegateHolder.getDelegate().shouldSkip(flag)) return;
        NotificationDelegateHolder.getDelegate().handleNotification(sbn);
    }

    /**
     * Removals are logged only; the delegate is not told.
     */
    @Override public void onNotificationRemoved(StatusBarNotification sbn) {
        Logger.log(TAG, "onNotificationRemoved " + sbn);
    }
}
