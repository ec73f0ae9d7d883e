package com.wx.platform.utils;

import java.lang.reflect.Method;

import lombok.Lombok;

public class ReflectUtils {

    /**
     * setAccessible allows private methods to be called. Checked exceptions, including
     * InvocationTargetException wrapping the target's exception, are rethrown unchecked through
     * sneakyThrow.
     */
    public static Object invokeMethod(Class mClss, Object mObject, String mMethodName, Class[] parameTypes, Object... args) {
        Object mObj2 = null;
        try {
            Method m = mClss.getDeclaredMethod(mMethodName, parameTypes);
            m.setAccessible(true);
            mObj2 = m.invoke(mObject, args);
        } catch (Throwable t) {
            throw Lombok.sneakyThrow(t);
        }
        return mObj2;
    }

    /**
     * Takes a fully qualified class name. ClassNotFoundException is rethrown unchecked.
     */
    public static Object invokeMethod(String mPackageName, Object mObj, String mMethodName, Class[] params, Object... args) {
        try {
            return ReflectUtils.invokeMethod(Class.forName(mPackageName), mObj, mMethodName, params, args);
        } catch (Throwable t) {
            throw Lombok.sneakyThrow(t);
        }
    }

}
