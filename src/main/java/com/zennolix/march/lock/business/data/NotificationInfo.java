/*
 * Plain holder pairing a Notification with its id and a dismissible flag.
 */
package com.zennolix.march.lock.business.data;

import android.app.Notification;

public class NotificationInfo {
    public Notification notification;
    public int notifyId;
    public boolean dismissible;
}
