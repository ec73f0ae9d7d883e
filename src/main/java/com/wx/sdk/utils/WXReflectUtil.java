package com.wx.sdk.utils;

import java.lang.reflect.Field;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;

/**
 * Reflection helpers that reach declared members of exactly the given class, not inherited ones,
 * with access checks turned off.
 */
public class WXReflectUtil {

    /**
     * 获取变量
     * @param clazzPath 完整类名
     * @param obj 如果获取实例变量需要传对象，否则为null
     * @param filedName 变量名
     * @return 变量value
     */
    public static Object getField(String clazzPath, Object obj, String filedName) {
        try {
            return getField(Class.forName(clazzPath), obj, filedName);
        } catch (ClassNotFoundException e) {
            e.printStackTrace();
        }
        return null;
    }

    /**
     * Any failure, including a missing field or a non-static field read with a null obj, is
     * printed and returns null, so a null result cannot be told apart from a field that holds
     * null.
     */
    public static Object getField(Class clazz, Object obj, String filedName) {
        try {
            Field field = clazz.getDeclaredField(filedName);
            field.setAccessible(true);
            return field.get(obj);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }

    /**
     * 获取变量
     * @param clazzPath 完整类名
     * @param obj 如果获取实例变量需要传对象，否则为null
     * @param filedName 变量名
     * @return 变量value
     */
    public static Object getFieldNoException(String clazzPath, Object obj, String filedName) {
        try {
            return getFieldNoException(Class.forName(clazzPath), obj, filedName);
        } catch (ClassNotFoundException e) {
            e.printStackTrace();
        }
        return null;
    }

    /**
     * getField already catches everything, so this wrapper adds no further protection.
     */
    public static Object getFieldNoException(Class clazz, Object obj, String filedName) {
        Object result = null;
        try {
            result = getField(clazz, obj, filedName);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return result;
    }

    public static void setField(String clazzPath, Object obj, String filedName, Object vaule) {
        try {
            setField(Class.forName(clazzPath), obj, filedName, vaule);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Failures, such as a type mismatch or writing an instance field with a null obj, are printed
     * and the call returns without a sign that nothing was written.
     */
    public static void setField(Class clazz, Object obj, String filedName, Object vaule) {
        try {
            Field field = clazz.getDeclaredField(filedName);
            field.setAccessible(true);
            field.set(obj, vaule);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public static void setFieldNoException(String clazzPath, Object obj, String filedName, Object vaule) {
        try {
            setFieldNoException(Class.forName(clazzPath), obj, filedName, vaule);
        } catch (ClassNotFoundException e) {
            e.printStackTrace();
        }
    }

    public static void setFieldNoException(Class clazz, Object obj, String filedName, Object vaule) {
        try {
            setField(clazz, obj, filedName, vaule);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 执行方法
     * @param clazzPath 完整类名
     * @param obj 执行实例方法需要传对象，否则为null
     * @param methodName 方法名
     * @param args 参数
     * @return 方法返回值 void则为null
     */
    public static Object invoke(String clazzPath, Object obj, String methodName, Object... args) {
        Object result = null;
        try {
            Class cls = Class.forName(clazzPath);
            result = invokeMethod(cls, obj, methodName, args);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return result;
    }

    /**
     * 执行方法，参数类型取自参数对象的实际类型
     * @param clazz 类
     * @param obj 执行实例方法需要传对象，否则为null
     * @param methodName 方法名
     * @param args 参数
     * @return 方法返回值，出错时为null
     */
    public static Object invokeMethod(Class clazz, Object obj, String methodName, Object... args) {
        Object result = null;
        try {
            Class[] classes = null;
            if (args != null) {
                classes = new Class[args.length];
                for (int i = 0; i < args.length; ++i) {
                    classes[i] = args[i].getClass();
                }
            }
            // With args null the lookup asks for a no-argument method.
            Method method = clazz.getDeclaredMethod(methodName, classes);
            method.setAccessible(true);
            result = method.invoke(obj, args);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return result;
    }

    /**
     * 执行方法
     * @param clazz 类
     * @param obj 执行实例方法需要传对象，否则为null
     * @param methodName 方法名
     * @param clss array of class, according to actual param types
     */
    public static Object invokeMethod(Class clazz, Object obj, String methodName, Class[] clss, Object... args) {
        try {
            Method method = clazz.getDeclaredMethod(methodName, clss);
            method.setAccessible(true);
            return method.invoke(obj, args);
        } catch (IllegalAccessException e) {
            throw sneakyThrow(e);
        } catch (NoSuchMethodException e) {
            throw sneakyThrow(e);
        } catch (InvocationTargetException e) {
            throw sneakyThrow(e);
        }
    }

    /**
     * 执行方法
     * @param clazzPath 完整类名
     * @param obj 执行实例方法需要传对象，否则为null
     * @param methodName 方法名
     * @param clss array of class, according to actual param types
     * @param args 参数
     * @return 方法返回值
     */
    public static Object invoke(String clazzPath, Object obj, String methodName, Class[] clss, Object... args) {
        try {
            Class cls = Class.forName(clazzPath);
            return invokeMethod(cls, obj, methodName, clss, args);
        } catch (ClassNotFoundException e) {
            throw sneakyThrow(e);
        }
    }

    public static Object invoke(Class clazz, Object obj, String methodName, Class[] clss, Object... args) {
        return invokeMethod(clazz, obj, methodName, clss, args);
    }

    // Rethrows a checked exception without declaring it
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable t) throws T {
        throw (T) t;
    }
}
