/*
 * Key-value contract for a cache of loaded images, implemented by LruImageCache and used by
 * IconLoader.
 */
package com.zennolix.march.push.util;

import java.util.Collection;

/**
 * 图片缓存的定义
 */
public interface ImageCache<K, V> {
    V get(K key);

    boolean put(K key, V value);
    
    void remove(K key);

    void clear();
    
    Collection<K> keys();
}
