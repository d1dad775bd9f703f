/*
 * Caches public Method lookups per class, either by name plus parameter types or as the whole set
 * of methods that carry a given annotation. Both lookups key methods by the signature string from
 * getMethodKey, and one shared instance comes from getSingleMethodCache.
 */
package com.mivevo.core.cache;

import java.lang.annotation.Annotation;
import java.lang.reflect.Method;
import java.util.HashMap;

public class MethodCache {
	private HashMap<Class<?>, HashMap<String, Method>> mMethodNames = new HashMap<Class<?>, HashMap<String, Method>>();
	// 按注解查找的结果单独缓存，键为类和注解类型
	private HashMap<String, HashMap<String, Method>> mAnnotationMethods = new HashMap<String, HashMap<String, Method>>();

	private static MethodCache _defualt = new MethodCache();

	public static MethodCache getSingleMethodCache() {
		return _defualt;
	}

	public Method getMethod(Class<?> cls, String name,
			Class<?>... parameterTypes) {
		// For example, getMethod(cls, "setName", String.class) uses the key
		// "setName(java.lang.String)", so overloads with different parameters are cached
		// separately.
		String methodKey = getMethodKey(name, parameterTypes);
		if (mMethodNames.containsKey(cls)) {
			HashMap<String, Method> fields = mMethodNames.get(cls);
			if (fields.containsKey(methodKey)) {
				return fields.get(methodKey);
			} else {
				Method method = null;
				try {
					method = cls.getMethod(name, parameterTypes);
					if (method != null) {
						fields.put(methodKey, method);
					}
				} catch (NoSuchMethodException e) {
					e.printStackTrace();
				}
				return method;
			}
		} else {
			HashMap<String, Method> fields = new HashMap<String, Method>();
			Method method = null;
			try {
				method = cls.getMethod(name, parameterTypes);
				if (method != null) {
					fields.put(methodKey, method);
					// The class map is stored only when the first lookup succeeds; after a miss,
					// the next call for that class takes this branch again.
					mMethodNames.put(cls, fields);
				}
			} catch (NoSuchMethodException e) {
				e.printStackTrace();
			}
			return method;
		}
	}

	public <A extends Annotation> HashMap<String, Method> getMethod(
			Class<?> cls, Class<A> annotationType) {
		// The key joins the two class names with '@', so each class and annotation pair gets its
		// own map, built from getMethods, which includes inherited public methods.
		String cacheKey = cls.getName() + "@" + annotationType.getName();
		if (mAnnotationMethods.containsKey(cacheKey)) {
			HashMap<String, Method> fields = mAnnotationMethods.get(cacheKey);
			return fields;
		} else {
			HashMap<String, Method> fields = new HashMap<String, Method>();
			Method[] methods = null;
			methods = cls.getMethods();
			for (int i = 0, j = methods.length; i < j; i++) {
				Annotation annotation = methods[i]
						.getAnnotation(annotationType);
				if (annotation != null) {
					String methodKey = getMethodKey(methods[i].getName(),
							methods[i].getParameterTypes());
					fields.put(methodKey, methods[i]);
				}
			}
			mAnnotationMethods.put(cacheKey, fields);
			return fields;
		}

	}

	private static String getMethodKey(String name,
			Class<?>... parameterTypes) {
		StringBuffer sb = new StringBuffer();
		sb.append(name);
		sb.append("(");
		if (parameterTypes != null) {
			for (int i = 0, j = parameterTypes.length; i < j; i++) {
				sb.append(parameterTypes[i].getName());
				sb.append(",");
			}
		}
		// Drops the comma after the last parameter type; with no parameters the last character is
		// '(' and the key becomes "name()". A null parameterTypes array gives the same key as an
		// empty one.
		if (sb.charAt(sb.length() - 1) == ',') {
			sb.deleteCharAt(sb.length() - 1);
		}
		sb.append(")");
		return sb.toString();
	}
}
