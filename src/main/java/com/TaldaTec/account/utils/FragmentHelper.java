/*
 * Calls noteStateNotSaved on an activity's fragment manager through reflection. The manager is
 * read from the mFragments field of the nearest ancestor named Activity or FragmentActivity.
 * prepareField and getDeclaredMethod do the lookups, and any failure is caught and printed.
 */
package com.taldatec.account.utils;

import android.app.Activity;
import android.os.Build;

import java.lang.reflect.Field;
import java.lang.reflect.Method;

public class FragmentHelper {

	private Method noteStateNotSavedMethod;

	public static FragmentHelper instance;

	private String[] activityClassName = { "Activity", "FragmentActivity" };

	public static final FragmentHelper getInstance() {
		if (instance == null) {
			instance = new FragmentHelper();
		}
		return instance;
	}

	public void invokeFragmentManagerNoteStateNotSaved(Activity activity) {
		if (Build.VERSION.SDK_INT < Build.VERSION_CODES.HONEYCOMB) {
			return;
		}
		try {
			// 每次取传入activity自己的mFragments: 缓存的会是上一个activity的
			Class<?> cls = activity.getClass();
			// The walk starts at the superclass. If no ancestor has either name it reaches null,
			// and the resulting exception is caught below.
			do {
				cls = cls.getSuperclass();
			} while (!(activityClassName[0].equals(cls.getSimpleName())) && !(activityClassName[1].equals(cls.getSimpleName())));
			Field fragmentMgrField = prepareField(cls, "mFragments");
			if (fragmentMgrField != null) {
				Object fragmentMgr = fragmentMgrField.get(activity);
				noteStateNotSavedMethod = getDeclaredMethod(fragmentMgr, "noteStateNotSaved");
				if (noteStateNotSavedMethod != null) {
					noteStateNotSavedMethod.invoke(fragmentMgr);
				}
			}
		} catch (Exception ex) {
			ex.printStackTrace();
		}
	}

	/**
	 * Searches only c itself and throws NoSuchFieldException for a null class or a missing field.
	 */
	public static Field prepareField(Class<?> c, String fieldName) throws NoSuchFieldException {
		if (c == null) {
			throw new NoSuchFieldException();
		}
		Field f;
		try {
			f = c.getDeclaredField(fieldName);
			f.setAccessible(true);
		} finally {
			c.getSuperclass();
		}
		return f;
	}

	public static Method getDeclaredMethod(Object object, String methodName, Class<?>... parameterTypes) {
		// Walks up from the runtime class, stopping before Object, and returns the first match or
		// null.
		for (Class<?> clazz = object.getClass(); clazz != Object.class; clazz = clazz.getSuperclass()) {
			try {
				return clazz.getDeclaredMethod(methodName, parameterTypes);
			} catch (Exception e) {
				// not declared here, try the superclass
			}
		}
		return null;
	}
}
