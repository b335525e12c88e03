/*
 * Stand-in for the gamepad SDK's reflection loader (com.talsavia.ptsdk, not available): looks up
 * classes, fields and methods by name and calls them. A null object means a static member, a null
 * parameter or argument list means none. Failures are logged and give null.
 */
package com.talsavia.ptsdk.i;

import android.util.Log;

import java.lang.reflect.Field;
import java.lang.reflect.Method;

public class PTLoader {
	private static final String TAG = "PTLoader";

	public static Class<?> getClass(String className) {
		try {
			return Class.forName(className);
		} catch (ClassNotFoundException e) {
			Log.e(TAG, "no class " + className);
			return null;
		}
	}

	public static Field getField(String className, String name) {
		Class<?> cls = getClass(className);
		for (Class<?> c = cls; c != null; c = c.getSuperclass()) {
			try {
				Field field = c.getDeclaredField(name);
				field.setAccessible(true);
				return field;
			} catch (NoSuchFieldException e) {
			}
		}
		Log.e(TAG, "no field " + className + "." + name);
		return null;
	}

	public static Object callField(Object obj, Field field) {
		try {
			return field.get(obj);
		} catch (Exception e) {
			Log.e(TAG, "cannot read field " + field + ": " + e);
			return null;
		}
	}

	public static Method getMethod(String className, String name, Class<?>... params) {
		Class<?> cls = getClass(className);
		Class<?>[] types = params == null ? new Class<?>[0] : params;
		for (Class<?> c = cls; c != null; c = c.getSuperclass()) {
			try {
				Method method = c.getDeclaredMethod(name, types);
				method.setAccessible(true);
				return method;
			} catch (NoSuchMethodException e) {
			}
		}
		Log.e(TAG, "no method " + className + "." + name);
		return null;
	}

	public static Object callMethod(Object obj, Method method, Object... args) {
		try {
			return method.invoke(obj, args == null ? new Object[0] : args);
		} catch (Exception e) {
			Log.e(TAG, "cannot call " + method + ": " + e);
			return null;
		}
	}
}
