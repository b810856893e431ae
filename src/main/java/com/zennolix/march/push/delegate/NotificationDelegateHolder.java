/*
 * Caches the factory's delegate in a static field, so later callers read that field instead of
 * entering the factory's synchronized method.
 */
package com.zennolix.march.push.delegate;

import notification.NotificationServiceCallback;

public class NotificationDelegateHolder {

    private static NotificationServiceCallback delegate;

    public static NotificationServiceCallback getDelegate() {
        if(delegate == null) {
            synchronized (NotificationDelegateHolder.class) {
                delegate = NotificationDelegateFactory.getDelegate();
            }
        }
        return delegate;
    }
}
