/*
 * Bitmap cache built on androidx LruCache: capacity is counted in bytes of pixel data, and the
 * least recently used entries are dropped first. Reads, writes and removals are synchronized on
 * the instance; clear and keys are not.
 */
package com.zennolix.march.push.util;

import android.graphics.Bitmap;

import androidx.collection.LruCache;

import java.util.Collection;

/**
 * LRU实现的图片缓存
 */
public class LruImageCache implements ImageCache<String, Bitmap>
{
    public static final String DEFAULT_KEY = "a";

    private LruCache<String, Bitmap> lruCache;

    public LruImageCache(int maxSize)
    {
        lruCache = new LruCache<String, Bitmap>(maxSize) {
            @Override
            protected int sizeOf(String key, Bitmap value) {
                // Each entry weighs row bytes times height, e.g. 600 x 150 = 90000 bytes for a 150
                // px ARGB_8888 icon, so maxSize must be given in bytes.
                return value != null ? value.getRowBytes() * value.getHeight() : 0;
            }
        };
    }


    @Override
    public synchronized Bitmap get(String key)
    {
        // Try get bitmap from cache.
        Bitmap bitmap = lruCache.get(key);

        // Recycled bitmaps read as misses, but they stay in the cache until they are evicted or
        // removed.
        if(bitmap == null || bitmap.isRecycled()) {
            return null;
        }

        return bitmap;
    }

    @Override
    public synchronized boolean put(String key, Bitmap value)
    {
        lruCache.put(key, value);
        return true;
    }

    @Override
    public synchronized void remove(String key) {
        // Explicit removal recycles the bitmap, so no view may still be drawing it; eviction and
        // clear do not recycle.
        Bitmap bitmap = lruCache.remove(key);
        if(bitmap != null && !bitmap.isRecycled()) {
            bitmap.recycle();
        }
    }

    @Override
    public void clear()
    {
        lruCache.evictAll();
    }

    @Override
    public Collection<String> keys() {
        // snapshot returns a copy, so this key set does not change with later puts.
        return lruCache.snapshot().keySet();
    }

    @Override
    public String toString() {
        if(lruCache != null) {
            return lruCache.toString();
        }

        return "Cache is empty";
    }
}
