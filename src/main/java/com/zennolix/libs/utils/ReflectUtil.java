package com.zennolix.libs.utils;

import com.zennolix.march.utils.appusage.ReflectUtils;

/**
 * Field reads and method calls by name that also search the superclasses (the lookups of
 * ReflectUtils see only one class).
 */
public class ReflectUtil {

    /**
     * Null when the field is missing or cannot be read.
     */
    public static Object getFieldValue(Object target, String name) {
        if (target == null) {
            return null;
        }
        for (Class<?> c = target.getClass(); c != null; c = c.getSuperclass()) {
            ReflectUtils.FieldAccessor<Object> accessor = new ReflectUtils.FieldAccessor<>(c, false, name);
            if (accessor.isAvailable()) {
                return accessor.get(target);
            }
        }
        return null;
    }

    /**
     * Null parameter types and args mean a method without parameters. Null when the method is
     * missing or throws.
     */
    public static Object invokeMethod(Object target, String name, Class<?>[] parameterTypes, Object[] args) {
        if (target == null) {
            return null;
        }
        Class[] types = parameterTypes == null ? new Class[0] : parameterTypes;
        for (Class<?> c = target.getClass(); c != null; c = c.getSuperclass()) {
            ReflectUtils.ReflectMethod<Object> method = new ReflectUtils.ReflectMethod<>(c, false, name, types);
            if (method.isAvailable()) {
                return method.invoke(target, args == null ? new Object[0] : args);
            }
        }
        return null;
    }
}
