/*
 * Provides a short-lived service and a static helper for keeping the monitor service in the
 * foreground. startKeepAlive puts the calling service into the foreground with the notification
 * supplied by the dispatch listener. When that notification is marked dismissible, the helper also
 * starts this service. This service enters the foreground with its own notification, leaves it at
 * once (removing that notification), and stops itself.
 */
package com.zennolix.march.lock.business.service;

import android.app.Notification;
import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

import com.zennolix.march.lock.R;
import com.zennolix.march.lock.business.data.NotificationInfo;
import com.zennolix.march.lock.business.dispatch.DispatchHub;

import compat.ChannelNotificationHelper;

public class MonitorAppHiddenService extends Service {

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        try {
            Notification.Builder builder = ChannelNotificationHelper.createBuilder(getBaseContext(), "monitor_service_daemon_id");
            // The icon is looked up by name in the resources of the package given as the third
            // argument; a name that is not found yields 0.
            builder.setSmallIcon(getResources().getIdentifier("icon_lock_keep_alive", "drawable", "com.superlock.applock"));
            builder.setContentTitle(getString(R.string.C0));
            builder.setContentText(getString(R.string.B0));
            builder.setSound(null);
            Notification notification = builder.getNotification();
            // startForeground must come before stopForeground, whose true flag also removes the
            // notification. Any exception thrown here skips stopSelf and is only printed.
            startForeground(2881, notification);
            stopForeground(true);
            // 结束当前服务
            stopSelf();
        } catch (Exception e) {
            e.printStackTrace();
        }
        // START_NOT_STICKY means the system does not recreate this service after it is killed.
        return START_NOT_STICKY;
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    public static void startKeepAlive(Service service) {
        // A null notification info skips the foreground step entirely, leaving the caller as an
        // ordinary started service.
        NotificationInfo notificationInfo = DispatchHub.getInstance().getListener().getNotificationInfo();
        if (notificationInfo != null) {
            try {
                service.startForeground(notificationInfo.notifyId, notificationInfo.notification);
                if (notificationInfo.dismissible) {
                    Intent innerIntent = new Intent(service, MonitorAppHiddenService.class);
                    service.startService(innerIntent);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }
}
