/*
 * Calls a method by name through reflection, including private ones, after making it accessible.
 * The class-name overload loads the class with Class.forName and delegates. Any failure, including
 * an exception thrown by the target method, is rethrown unchecked through Lombok.sneakyThrow.
 */
package com.wx.platform.utils;

import java.lang.reflect.Method;

import lombok.Lombok;

public class ReflectUtils {

    public static Object invokeMethod(Class clazz, Object target, String methodName, Class[] parameterTypes, Object... args) {
        Object result = null;
        try {
            // getDeclaredMethod finds only methods declared on clazz itself, not inherited ones.
            Method m = clazz.getDeclaredMethod(methodName, parameterTypes);
            m.setAccessible(true);
            result = m.invoke(target, args);
        } catch (Throwable t) {
            throw Lombok.sneakyThrow(t);
        }
        return result;
    }

    public static Object invokeMethod(String className, Object target, String methodName, Class[] parameterTypes, Object... args) {
        try {
            return ReflectUtils.invokeMethod(Class.forName(className), target, methodName, parameterTypes, args);
        } catch (Throwable t) {
            throw Lombok.sneakyThrow(t);
        }
    }

}
