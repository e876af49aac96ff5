package com.heytap.smarthome.api.autoscan.util;

import java.lang.reflect.Field;
import java.lang.reflect.Method;

/**
 * Reaches framework members that the SDK does not show. Every helper gives null when the class,
 * field or method is missing or the call fails.
 */
public final class ReflectHelp {
    private static final String TAG = "ReflectHelp";

    private ReflectHelp() {
    }

    public static Class<?> getClassFromName(String className) {
        try {
            return Class.forName(className);
        } catch (Throwable e) {
            LogUtil.w(TAG, "getClassFromName " + className + ": " + e);
            return null;
        }
    }

    /** The value of a field of target, or of a static field when target is null. */
    public static Object getFieldValue(Class<?> clazz, Object target, String fieldName) {
        try {
            Field field = clazz.getDeclaredField(fieldName);
            field.setAccessible(true);
            return field.get(target);
        } catch (Throwable e) {
            LogUtil.w(TAG, "getFieldValue " + fieldName + ": " + e);
            return null;
        }
    }

    public static Method getMethod(Class<?> clazz, String methodName, Class<?>[] parameterTypes) {
        try {
            Method method = clazz.getMethod(methodName, parameterTypes);
            method.setAccessible(true);
            return method;
        } catch (Throwable e) {
            LogUtil.w(TAG, "getMethod " + methodName + ": " + e);
            return null;
        }
    }

    public static Object invoke(Object target, String methodName) {
        return invoke(target, methodName, new Class[0], new Object[0]);
    }

    public static Object invoke(Object target, String methodName, Class<?>[] parameterTypes, Object[] args) {
        if (target == null) {
            return null;
        }
        Method method = getMethod(target.getClass(), methodName, parameterTypes);
        return call(method, target, args);
    }

    public static Object invokeStatic(Class<?> clazz, String methodName, Class<?>[] parameterTypes, Object[] args) {
        if (clazz == null) {
            return null;
        }
        return call(getMethod(clazz, methodName, parameterTypes), null, args);
    }

    private static Object call(Method method, Object target, Object[] args) {
        if (method == null) {
            return null;
        }
        try {
            return method.invoke(target, args);
        } catch (Throwable e) {
            LogUtil.w(TAG, "invoke " + method.getName() + ": " + e);
            return null;
        }
    }
}
