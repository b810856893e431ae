package com.zennolix.libs.utils;

/**
 * 懒加载值持有者
 * 首次调用 {@link #get()} 时通过 {@link #create()} 创建实例，后续直接返回已缓存的值。
 * 注意：非线程安全，如需在多线程环境使用，应确保使用方自行加锁或保证初始化顺序。
 *
 * @param <T> 值的类型
 */
public abstract class LazyValue<T> {

    /**
     * 缓存的值实例
     */
    T value;

    /**
     * 创建值实例的抽象方法
     * 由子类实现具体的值创建逻辑，在缓存值为 null 时由 {@link #get()} 调用。
     *
     * @return 新创建的值实例
     */
    protected abstract T create();

    /**
     * 获取值（懒加载）
     * 若缓存值为 null，则调用 {@link #create()} 创建并缓存；否则直接返回缓存值。
     */
    public T get() {
        if (value == null) {
            value = create();
        }
        return value;
    }
}
