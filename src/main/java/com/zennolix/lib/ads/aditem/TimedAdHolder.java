/*
 * Wraps a loaded ad together with its load time and a shown flag. Unless a subclass overrides
 * isFresh, the ad counts as usable for 55 minutes (3,300,000 ms) after construction.
 */
package com.zennolix.lib.ads.aditem;

import java.util.concurrent.TimeUnit;

public abstract class TimedAdHolder<T> {
    T item;
    protected long loadTime;
    boolean shown;

    public TimedAdHolder(T item) {
        this.item = item;
        this.shown = false;
        this.loadTime = System.currentTimeMillis();
    }

    public T getItem() {
        return this.item;
    }

    public boolean isFresh() {
        long effectiveMillis = System.currentTimeMillis() - loadTime;
        return effectiveMillis < TimeUnit.MINUTES.toMillis(55);
    }

    public abstract void clear();

}
