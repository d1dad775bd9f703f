/*
 * Builds Java objects and maps from rows of an Android Cursor. The single-row methods create an
 * instance with a no-argument constructor. For each column they look up a matching Field through
 * FieldCache, read the column with ReflectHelper.getValue typed to that field, and assign it. The
 * list methods move the cursor to the first row and call a single-row method once per row. The
 * single-row methods read whatever row the cursor is on, and step forward themselves only when it
 * still sits before the first row.
 */
package com.mivevo.core.utils;

import android.annotation.SuppressLint;
import android.database.Cursor;
import android.util.Log;

import com.mivevo.core.cache.FieldCache;

import java.lang.reflect.Field;
import java.lang.reflect.InvocationTargetException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 
 * @ClassName: ObjectConvert
 * @Description: 对象转换类
 * 
 */
public abstract class ObjectConvert {

	/**
	 * 
	 * @MethodName: cursorToObject
	 * @Description: 将游标转换成对象
	 * @param clazz
	 * @param cursor
	 * @return
	 */
	@SuppressLint("SimpleDateFormat")
	public static Object cursorToObject(Class<?> clazz, Cursor cursor) {
		// obj stays null if construction fails in any of the caught ways; the later null check
		// then skips all filling and the method returns null.
		Object obj = null;
		try {
			// getConstructor() finds only a public no-argument constructor; any other shape ends
			// in the NoSuchMethodException branch.
			obj = clazz.getConstructor().newInstance();
		} catch (IllegalArgumentException e) {
			Log.e("mivevo.core", "在Cursor转换成对象创建" + clazz.getName() + "实例时失败，需要无参数的构造函数");
			e.printStackTrace();
		} catch (InstantiationException e) {
			Log.e("mivevo.core", "在Cursor转换成对象创建" + clazz.getName() + "实例时失败，需要无参数的构造函数");
			e.printStackTrace();
		} catch (IllegalAccessException e) {
			Log.e("mivevo.core", "在Cursor转换成对象创建" + clazz.getName() + "实例时失败，需要无参数的构造函数");
			e.printStackTrace();
		} catch (InvocationTargetException e) {
			Log.e("mivevo.core", "在Cursor转换成对象创建" + clazz.getName() + "实例时失败，需要无参数的构造函数");
			e.printStackTrace();
		} catch (NoSuchMethodException e) {
			Log.e("mivevo.core", "在Cursor转换成对象创建" + clazz.getName() + "实例时失败，需要无参数的构造函数");
			e.printStackTrace();
		}
		// With zero columns the new instance is returned with nothing filled in.
		if (null != obj && 0 < cursor.getColumnCount()) {
			// A position of -1 means the cursor has not been moved yet, so it is stepped onto the
			// first row; on an empty cursor moveToNext fails and null is returned.
			if (0 <= cursor.getPosition() || cursor.moveToNext()) {
				// A cursor already past the last row has no row to read, so null is returned
				// rather than an empty instance.
				if (!cursor.isAfterLast()) {
					for (int i = 0; i < cursor.getColumnCount(); i++) {
						String fieldName = cursor.getColumnName(i);
						// Columns for which FieldCache.getField finds no Field are ignored.
						Field f = FieldCache.getSingleFieldCache().getField(clazz,fieldName);
						
						if (null != f) {
							/** 获得字段对应的数据类型 */
							Class<?> ftype = f.getType();
							Object val =ReflectHelper.getValue(ftype, cursor, i);
							// A null value leaves the field at whatever the constructor set.
							if (null!= val) {
								try {
									/** 设置对应的数据 */
									f.set(obj, val);
								} catch (IllegalArgumentException e) {
									// A failed assignment is logged and the loop moves on to the
									// next column, so the object can come back only partly filled.
									Log.e("mivevo.core",
											"在Cursor转换成对象设置" + clazz.getName()
													+ "的" + f.getName()
													+ "字段值时失败");
									e.printStackTrace();
								} catch (IllegalAccessException e) {
									Log.e("mivevo.core",
											"在Cursor转换成对象设置" + clazz.getName()
													+ "的" + f.getName()
													+ "字段值时失败");
									e.printStackTrace();
								}
							}
						}
					}
				} else {
					Log.e("mivevo.core", "在Cursor转换成对象移动游标时失败");
					return null;
				}
			} else {
				Log.e("mivevo.core", "在Cursor转换成对象移动游标时失败");
				return null;
			}
		}
		return obj;
	}

	/**
	 * 
	 * @MethodName: cursorToEntity
	 * @Description: 将游标转换成实体
	 * @param clazz
	 * @param cursor
	 * @return T
	 */
	@SuppressLint("SimpleDateFormat")
	public static <T> T cursorToEntity(Class<T> clazz, Cursor cursor) {
		T t = null;
		try {
			// Class.newInstance also needs an accessible no-argument constructor; failures leave t
			// null and the method returns null.
			t = clazz.newInstance();
		} catch (IllegalArgumentException e) {
			Log.e("mivevo.core", "在Cursor转换成实体创建" + clazz.getName() + "实例时失败，需要无参数的构造函数");
			e.printStackTrace();
		} catch (InstantiationException e) {
			Log.e("mivevo.core", "在Cursor转换成实体创建" + clazz.getName() + "实例时失败，需要无参数的构造函数");
			e.printStackTrace();
		} catch (IllegalAccessException e) {
			Log.e("mivevo.core", "在Cursor转换成实体创建" + clazz.getName() + "实例时失败，需要无参数的构造函数");
			e.printStackTrace();
		}
		if (null != t) {
			if (0 < cursor.getColumnCount()) {
				if (0 <= cursor.getPosition() || cursor.moveToNext()) {
					if (!cursor.isAfterLast()) {
						for (int i = 0; i < cursor.getColumnCount(); i++) {
							String columnName = cursor.getColumnName(i);
							// Unlike cursorToObject, the Field is looked up with
							// FieldCache.getColumn for the column name.
							Field f = FieldCache.getSingleFieldCache().getColumn(clazz,columnName);
							if (null != f) {
								/** 获得字段对应的数据类型 */
								Class<?> ftype = f.getType();
								Object val =ReflectHelper.getValue(ftype, cursor, i);
								if (null!= val) {
									try {
										/** 设置对应的数据 */
										f.set(t, val);
									} catch (IllegalArgumentException e) {
										Log.e("mivevo.core",
												"在Cursor转换成对象设置" + clazz.getName()
														+ "的" + f.getName()
														+ "字段值时失败");
										e.printStackTrace();
									} catch (IllegalAccessException e) {
										Log.e("mivevo.core",
												"在Cursor转换成对象设置" + clazz.getName()
														+ "的" + f.getName()
														+ "字段值时失败");
										e.printStackTrace();
									}
								}
							}
						}
					} else {
						Log.e("mivevo.core", "在Cursor转换成对象移动游标时失败");
						return null;
					}
				} else {
					Log.e("mivevo.core", "在Cursor转换成对象移动游标时失败");
					return null;
				}
			}
		}
		return t;
	}

	/**
	 * 
	 * @MethodName: cursorToEntitys
	 * @Description: 将符合游标的相关数据转换成实体列表
	 * @param clazz
	 * @param cursor
	 * @return List<T>
	 */
	public static <T> List<T> cursorToEntitys(Class<T> clazz, Cursor cursor) {
		List<T> list = new ArrayList<T>();
		// moveToFirst puts the position at 0, so each cursorToEntity call reads the current row
		// without stepping; an empty cursor yields an empty list.
		if (cursor.moveToFirst()) {
			do {
				T t = ObjectConvert.cursorToEntity(clazz, cursor);
				// A null from a failed conversion is still added, so list index always equals row
				// index.
				list.add(t);
			} while (cursor.moveToNext());
		}
		return list;
	}

	/**
	 * 
	 * @MethodName: cursorToMap
	 * @Description: 将游标转换成Map
	 * @param cursor
	 * @return Map<String,Object>
	 */
	@SuppressLint("SimpleDateFormat")
	public static Map<String, Object> cursorToMap(Cursor cursor) {
		Map<String, Object> map= new HashMap<String,Object>();
		// With zero columns an empty map is returned; the position checks below mirror
		// cursorToObject.
		if (0 < cursor.getColumnCount()) {
			if (0 <= cursor.getPosition() || cursor.moveToNext()) {
				if (!cursor.isAfterLast()) {
					for (int i = 0; i < cursor.getColumnCount(); i++) {
						String columnName = cursor.getColumnName(i);
						// Values are typed by the cursor's storage type, not by any class; if two
						// columns share a name, the later one overwrites the earlier in the map.
						map.put(columnName, ReflectHelper.getValue(cursor, i));
					}
				} else {
					Log.e("mivevo.core", "在Cursor转换成对象移动游标时失败");
					return null;
				}
			} else {
				Log.e("mivevo.core", "在Cursor转换成对象移动游标时失败");
				return null;
			}
		}
		return map;
	}
	
	/**
	 * 
	 * @MethodName: cursorToMaps
	 * @Description: 将符合游标的相关数据转换成Map列表
	 * @param cursor
	 * @return List<Map<String,Object>>
	 */
	public static List<Map<String, Object>> cursorToMaps(Cursor cursor) {
		List<Map<String, Object>> list = new ArrayList<Map<String, Object>>();
		// When the loop ends the cursor has moved past the last row.
		if (cursor.moveToFirst()) {
			do {
				Map<String, Object> map = ObjectConvert.cursorToMap(cursor);
				list.add(map);
			} while (cursor.moveToNext());
		}
		return list;
	}
}
