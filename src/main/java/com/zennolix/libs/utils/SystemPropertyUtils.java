package com.zennolix.libs.utils;

import java.lang.reflect.Method;

/**
 * Reads android.os.SystemProperties, which apps reach only by reflection.
 */
public class SystemPropertyUtils {

    public static String get(String key, String defValue) {
        try {
            Class<?> clazz = Class.forName("android.os.SystemProperties");
            Method method = clazz.getMethod("get", String.class, String.class);
            Object value = method.invoke(null, key, defValue);
            return value == null ? defValue : (String) value;
        } catch (Throwable e) {
            return defValue;
        }
    }
}
