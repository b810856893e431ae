/*
 * Holds the fixed notification id 2881, named for the daemon notification.
 */
package com.zennolix.march.push;

public interface PushIds {

    int DAEMON_NOTIFICATION_ID = 2881;
}
