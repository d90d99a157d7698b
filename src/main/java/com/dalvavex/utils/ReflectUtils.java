/*
 * Reads a field by name from the target's class or from the nearest superclass that declares it,
 * making it accessible first. Returns null when no class in the chain has the field.
 */
package com.dalvavex.utils;

import java.lang.reflect.Field;

public class ReflectUtils {

	public static Object getFieldValue(Object target, String name) {
		for (Class<?> c = target.getClass(); c != null; c = c.getSuperclass()) {
			try {
				Field f = c.getDeclaredField(name);
				f.setAccessible(true);
				return f.get(target);
			} catch (NoSuchFieldException e) {
				// look in the super class
			} catch (IllegalAccessException e) {
				throw new RuntimeException(e);
			}
		}
		return null;
	}
}
