package com.zennolix.march.push.core;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.widget.RemoteViews;

import androidx.annotation.IdRes;
import androidx.annotation.NonNull;
import androidx.core.app.NotificationCompat;
import androidx.core.content.ContextCompat;

import com.zennolix.libs.utils.AppContext;
import com.zennolix.libs.utils.PendingIntentUtils;
import com.zennolix.libs.utils.log.Logger;
import com.zennolix.march.R;
import com.zennolix.march.common.LockApplication;
import com.zennolix.march.interaction.activities.MainActivity;
import com.zennolix.march.interaction.activities.SplashActivity;
import com.zennolix.march.lock.business.service.MonitorAppService;
import com.zennolix.march.push.util.ForegroundNotifier;
import com.zennolix.march.push.util.NotificationChannels;
import device.DeviceCapabilities;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

/**
 * Builds and posts the app's single persistent status notification; every show, refresh and cancel
 * goes through the same id 2881, so only one of these is ever visible.
 */
public class NotificationHelper {
    NotificationManager notificationManager;

    public static final int TYPE_MAIN = 1;

    public static final int TYPE_SPLASH = 2;

    public static final int TYPE_STATUS = 3;

    public static final String KEY_NOTIFICATION_TYPE = "key_lock_notification_type";

    private static NotificationHelper instance;

    //=========工厂方法=========
    private NotificationHelper() {
        notificationManager = (NotificationManager) AppContext.getContext().getSystemService(Context.NOTIFICATION_SERVICE);
    }

    /**
     * Double-checked lazy singleton; the field is not volatile, so the first-call guarantee across
     * threads rests on the synchronized block alone.
     */
    public static NotificationHelper getInstance() {
        if (instance == null) {
            synchronized (NotificationHelper.class) {
                if (instance == null) {
                    instance = new NotificationHelper();
                }
            }
        }
        return instance;
    }

    /**
     * Asks MonitorAppService to re-enter the foreground with the "restart_foreground" extra
     * instead of posting from here.
     */
    public static void rebindNotification() {
        Logger.log("==rebindNotification==");
        Intent intent = new Intent(AppContext.getContext(), MonitorAppService.class);
        intent.putExtra("restart_foreground", true);
        AppContext.getContext().startService(intent);
    }

    /**
     * Colors are applied only when the helper returns exactly two entries; a zero entry keeps the
     * layout's own color for that slot.
     */
    private void applyTextColors(RemoteViews views) {
        int[] colors = NotificationColorHelper.getTextColors(LockApplication.getInstance());
        if (colors != null && colors.length == 2) {
            int titleColor = colors[1];
            if (titleColor != 0) {
                views.setTextColor(R.id.bf, titleColor);
            }
            int contentColor = colors[0];
            if (contentColor != 0) {
                views.setTextColor(R.id.cf, contentColor);
                views.setTextColor(R.id.df, contentColor);
            }
        }
    }

    private void setViewText(RemoteViews views, @IdRes int viewId, String text) {
        if(views == null) {
            return;
        }
        views.setTextViewText(viewId, text);
    }

    /**
     * The old notification under 2881 is cancelled before notify, so the new one replaces it
     * outright; any exception from the manager is logged and dropped.
     */
    private void postNotification(Notification notification) {
        if(notificationManager == null) {
            return;
        }
        try {
            notificationManager.cancel(2881);
            notificationManager.notify(2881, notification);
        }catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void cancelNotification() {
        if(notificationManager == null) {
            return;
        }
        try {
            notificationManager.cancel(2881);
        }catch (Exception e) {
            e.printStackTrace();
        }
    }

    //=========实现方法=========
    @NonNull
    public RemoteViews buildRemoteViews(int unReadCount) {
        RemoteViews views = new RemoteViews(AppContext.getContext().getPackageName(), R.layout.U1);
        setViewText(views, R.id.cf, unReadCount + "");
        setViewText(views, R.id.df, AppContext.getContext().getResources().getString(R.string.k7));
        applyTextColors(views);
        return views;
    }

    /**
     * 构建Notification
     *
     * @param type 1 2 3
     */
    @NonNull
    public Notification buildNotification(RemoteViews remoteViews, int type) {

        int apiVer = Build.VERSION.SDK_INT;
        if (apiVer >= 26) {
            NotificationChannels.createChannel(AppContext.getContext(), "superlock_daemon_permanent",
                    "superlock_daemon_permanent");
        }

        NotificationCompat.Builder builder = new NotificationCompat.Builder(AppContext.getContext(), "superlock_daemon_permanent");

        if (apiVer >= 20) {
            builder.setGroup("daemon");
        }

        builder.setSound(null);

        builder.setSmallIcon(R.drawable.a7);
        final long when = System.currentTimeMillis();
        builder.setWhen(when);

        if (apiVer >= 16) {
            if (DeviceCapabilities.isDecoratedStyleSupported()) {
                builder.setStyle(new NotificationCompat.DecoratedCustomViewStyle());
            }
            builder.setPriority(NotificationCompat.PRIORITY_DEFAULT);
        }

        builder.setContent(remoteViews);
        builder.setOngoing(true);
        if (apiVer >= Build.VERSION_CODES.TIRAMISU) {
            builder.setColor(ContextCompat.getColor(AppContext.getContext(), R.color.F0));
        }
        // The content intent, priority, extras and flags below are set on the built object, so
        // they apply after the builder's own values.
        final Notification notification = builder.build();

        PendingIntent launchInent;
        // Only TYPE_MAIN opens MainActivity; TYPE_SPLASH, TYPE_STATUS and any other value open
        // SplashActivity with the refresh and from-notification extras.
        if (NotificationHelper.TYPE_MAIN == type) {
            Intent intent = new Intent(AppContext.getContext(), MainActivity.class);
            launchInent = PendingIntentUtils.getActivity(AppContext.getContext(), 0, intent, PendingIntent.FLAG_UPDATE_CURRENT);
        }else {
            Intent mIntent = new Intent(AppContext.getContext(), SplashActivity.class);
            mIntent.putExtra("flag_refresh_page", true);
            mIntent.putExtra("from_notification", true);
            launchInent = PendingIntentUtils.getActivity(AppContext.getContext(), 0, mIntent, PendingIntent.FLAG_UPDATE_CURRENT);
        }

        notification.contentIntent = launchInent;

        // Priority is written by reflection; any failure here is ignored and the notification is
        // still returned.
        try {
            if (apiVer >= 16) {
                Notification.class.getField("priority").setInt(notification, Notification.PRIORITY_DEFAULT);
            } else {
                notification.flags |= Integer.valueOf(Notification.class.getDeclaredField("FLAG_HIGH_PRIORITY").getInt(null));
            }
        } catch (Exception ignore) {
        }

        // The type is stored in the extras so a receiver of the notification can tell which kind
        // it was built as.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            Bundle extras = notification.extras;
            extras.putInt(KEY_NOTIFICATION_TYPE, type);
        }
        // This assignment replaces every flag set above, including any set by the priority block,
        // leaving only no-clear and ongoing.
        notification.flags = Notification.FLAG_NO_CLEAR | Notification.FLAG_ONGOING_EVENT;

        return notification;
    }

    /**
     * Only TYPE_STATUS uses the custom layout; other types fall through to ForegroundNotifier, and
     * below API 25 they yield null.
     */
    public Notification buildNotificationForType(
            @NotificationType int type) {
        if (type == TYPE_STATUS) {
            RemoteViews views = buildRemoteViewsForType(type);
            if (views != null) {
                return buildNotification(views, type);
            }
        }

        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.N_MR1)
            return null;

        return ForegroundNotifier.getInstance().buildNotification();
    }

    public RemoteViews buildRemoteViewsForType(int type) {
        if (type == TYPE_STATUS) {
            return buildRemoteViews(NotificationContentProvider.getUnReadNotificationCount());
        }
        return null;
    }

    /**
     * A zero unread count switches to the splash-style notification instead of showing "0".
     */
    public void refreshNotification() {
        final int unReadCountAfter = NotificationContentProvider.getUnReadNotificationCount();
        if (unReadCountAfter == 0) {
            showSplashNotification();
            return;
        }
        RemoteViews remoteViews = buildRemoteViews(unReadCountAfter);
        Notification notification = buildNotification(remoteViews, NotificationHelper.TYPE_STATUS);
        postNotification(notification);
    }

    /**
     * The data manager's name for refreshNotification.
     */
    public void refresh() {
        refreshNotification();
    }

    public void showSplashNotification() {
        final Notification notification = buildNotificationForType(NotificationHelper.TYPE_SPLASH);
        // With no notification to show, the existing one is removed rather than left stale.
        if (notification == null) {
            cancelNotification();
            return;
        }
        postNotification(notification);
    }

    public void showMainNotification() {
        final Notification notification = buildNotificationForType(NotificationHelper.TYPE_MAIN);
        if (notification == null) {
            cancelNotification();
            return;
        }
        postNotification(notification);
    }

    /**
     * Source-only marker for the type parameter; it lists no allowed values, so it does not
     * restrict callers.
     */
    @Retention(RetentionPolicy.SOURCE)
    public @interface NotificationType {
    }

}
