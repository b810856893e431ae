/*
 * Wraps Java reflection for declared methods and fields. The wrappers resolve their member once in
 * the constructor, by Class or by class name, and mark it accessible; isAvailable tells whether
 * that worked. The plain call methods swallow any failure and return null or do nothing, while the
 * OrThrow variants let the exception through.
 */
package com.zennolix.march.utils.appusage;

import java.lang.reflect.Field;
import java.lang.reflect.Method;

public class ReflectUtils {
    /**
     * T is only an unchecked cast target, so a wrong T surfaces as a ClassCastException where the
     * caller uses the result, not inside invoke.
     */
    public static class ReflectMethod<T> {
        Method method;

        public ReflectMethod(Class clazz, boolean callerIsSynchronized, String name,
                             Class[] classArray) {
            method = findMethod(clazz, callerIsSynchronized, name, classArray);
            if (method != null) {
                method.setAccessible(true);
            }
        }

        /**
         * Any failure to load the class leaves the method null, so isAvailable returns false.
         */
        public ReflectMethod(String clazzName, boolean callerIsSynchronized, String name,
                             Class[] classArray) {
            try {
                Class clazz = Class.forName(clazzName);
                method = findMethod(clazz, callerIsSynchronized, name, classArray);
            } catch (Exception e) {
                method = null;
            }

            if (method != null) {
                method.setAccessible(true);
            }
        }

        public boolean isAvailable() {
            return method != null;
        }

        /**
         * Because Throwable is caught, an unavailable method and an exception thrown by the target
         * both end as null, indistinguishable from a real null result.
         */
        public T invoke(Object receiver, Object... args) {
            try {
                T result = (T) method.invoke(receiver, args);
                return result;
            } catch (Throwable e) {
                return null;
            }
        }

        public T invokeOrThrow(Object receiver, Object... args) throws Exception {
            T result = (T) method.invoke(receiver, args);
            return result;
        }
    }

    public static class FieldAccessor<T> {
        Field field;
        boolean callerIsSynchronized;

        public FieldAccessor(Class clazz, boolean callerIsSynchronized, String name) {
            this.callerIsSynchronized = callerIsSynchronized;
            field = findField(clazz, callerIsSynchronized, name);
            if (field != null) {
                field.setAccessible(true);
            }
        }

        /**
         * Only a missing class is caught here; a null field afterwards means isAvailable is false.
         */
        public FieldAccessor(String clazzName, boolean callerIsSynchronized, String name) {
            try {
                Class clazz = Class.forName(clazzName);
                field = findField(clazz, callerIsSynchronized, name);
            } catch (ClassNotFoundException e) {
            }
            this.callerIsSynchronized = callerIsSynchronized;
            if (field != null) {
                field.setAccessible(true);
            }
        }

        public boolean isAvailable() {
            return field != null;
        }

        public T get(Object object) {
            try {
                T result = (T) field.get(object);
                return result;
            } catch (Exception e) {
                return null;
            }
        }

        public T getOrThrow(Object object) throws Exception {
            T result = (T) field.get(object);
            return result;
        }

        /**
         * Errors such as a type mismatch or an unavailable field are dropped without notice.
         */
        public void set(Object object, T value) {
            try {
                field.set(object, value);
            } catch (Exception e) {
            }
        }
    }

    /**
     * Searches only fields declared directly on c, not inherited ones; null inputs or a missing
     * field give null.
     */
    public static Field findField(Class c, boolean callerIsSynchronized, String name) {
        if (c == null || name == null) {
            return null;
        }
        try {
            return c.getDeclaredField(name);
        } catch (NoSuchFieldException e) {
            return null;
        }
    }

    /**
     * classArray must match the parameter types exactly, and inherited methods are not found; null
     * inputs or no match give null.
     */
    public static Method findMethod(Class clazz, boolean callerIsSynchronized, String name,
                                    Class[] classArray) {
        if (clazz == null || name == null) {
            return null;
        }
        try {
            Method method = clazz.getDeclaredMethod(name, classArray);
            return method;
        } catch (NoSuchMethodException e) {
            return null;
        }
    }
}
