/*
 * Converts values between reflected fields or getter methods and two sources, Android Cursor
 * columns and org.json objects. The reading overloads take a target Java type and pick a typed
 * accessor. They turn 0/1 integers into booleans, integer codes into enums through EnumConvert,
 * and text into Date. The writing overloads go the other way and produce strings in the same
 * encodings: booleans as "1"/"0", enums as value() or ordinal, and dates as yyyy-MM-dd HH:mm:ss.
 * isImpl decides which enum encoding applies. Failures in reflection, JSON access and date parsing
 * are caught, logged and replaced with a default.
 */
package com.mivevo.core.utils;

import android.annotation.SuppressLint;
import android.database.Cursor;
import android.util.Log;

import com.mivevo.data.BaseEnum;

import java.lang.reflect.Field;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 
 * @ClassName: ReflectHelper
 * @Description: 反射助手
 * 
 */
public abstract class ReflectHelper {

	/**
	 * 
	 * @MehtodName: isImpl
	 * @Description: 判断是否实现了接口
	 * @param clazz
	 *            类
	 * @param interClass
	 *            接口
	 * @return
	 */
	public static boolean isImpl(Class<?> clazz, Class<?> interClass) {
		// Only interfaces the class declares directly are checked, not those of superclasses or
		// ones inherited through other interfaces; matching is by name, so same-named interfaces
		// from different class loaders count as equal.
		for (Class<?> i : clazz.getInterfaces()) {
			if (i.getName().equals(interClass.getName())) {
				return true;
			}
		}
		return false;
	}

	/**
	 * Reads column index as the Java type ftype, so the result can be passed to Field.set on a
	 * field of that type.
	 */
	@SuppressLint("SimpleDateFormat")
	public static Object getValue(Class<?> ftype,Cursor cursor,int index) {
		Object val=null;
		if (ftype.equals(int.class)) {
			val = cursor.getInt(index);
		} else if (ftype.equals(double.class)) {
			val = cursor.getDouble(index);
		} else if (ftype.equals(boolean.class)) {
			// Only exactly 1 is true; a stored 2 or -1 reads as false.
			val = (1 == cursor.getInt(index));
		} else if (ftype.equals(float.class)) {
			val = cursor.getFloat(index);
		} else if (ftype.equals(long.class)) {
			val = cursor.getLong(index);
		} else if (ftype.equals(short.class)) {
			val = cursor.getShort(index);
		} else if (ftype.isEnum()) {
			int value = cursor.getInt(index);
			// Enums implementing BaseEnum are stored by their own value code and others by
			// ordinal, matching how getValue(Field, Object) writes them.
			if (ReflectHelper.isImpl(ftype, BaseEnum.class)) {
				val = EnumConvert.valueOf(ftype, value);
			} else {
				val = EnumConvert.ordinalOf(ftype, value);
			}
		} else if (ftype.equals(Date.class)) {
			String dateStr = cursor.getString(index);
			if(dateStr==null){
				val=null;
			}else{
				// Accepts ISO-style text with a 'T' separator: 'yyyy-MM-ddTHH:mm:ss' becomes
				// 'yyyy-MM-dd HH:mm:ss'.
				dateStr = dateStr.replace('T', ' ');
				// A bare 10-character date in the form 'yyyy-MM-dd' gets midnight appended;
				// shorter text, empty included, also gets it and then usually fails to parse.
				if (dateStr.length() <= 10) {
					dateStr += " 00:00:00";
				}

				if (null != dateStr && 0 < dateStr.length()) {
					SimpleDateFormat sdf = new SimpleDateFormat(
							"yyyy-MM-dd HH:mm:ss");
					try {
						val = sdf.parse(dateStr);
					} catch (ParseException e) {
						e.printStackTrace();
						try {
							// Second attempt, with slashes as the date separator.
							sdf = new SimpleDateFormat("yyyy/MM/dd HH:mm:ss");
							val = sdf.parse(dateStr);
						} catch (ParseException e1) {
							Log.e("mivevo.core", "在Cursor转换成对象，" + dateStr
									+ "转换成Date类型时出错");
							e1.printStackTrace();
							val = "";
						}
					}
				}

			}
		} else if (ftype.equals(byte[].class)) {
			val = cursor.getBlob(index);
		} else if (ftype.equals(String.class)) {
			val = cursor.getString(index);
			// A NULL column and the literal text 'null' both become the empty string.
			if(null==val||val.equals("null"))
				val="";
		} else {
			// Any other type, boxed numbers included, receives the column as text.
			val = cursor.getString(index);
		}
		return val;
	}
	/**
	 * Reads key columnName from a JSON object as the Java type ftype; a missing key returns null,
	 * while a present but unreadable value mostly falls back to 0, false or an empty string.
	 */
	@SuppressLint("SimpleDateFormat")
	public static Object getValue(Class<?> ftype,JSONObject obj,String columnName){
		Object val=null;
		if (!obj.has(columnName))
			return val;
		if (ftype.equals(int.class)) {
			try {
				val = obj.getInt(columnName);
			} catch (JSONException e) {
				Log.e("mivevo.core", "在JSONObject转换成对象，获取" + columnName
						+ "的int类型时出错");
				e.printStackTrace();
				val = 0;
			}
		} else if (ftype.equals(double.class)) {
			try {
				val = obj.getDouble(columnName);
			} catch (JSONException e) {
				Log.e("mivevo.core", "在JSONObject转换成对象，获取" + columnName
						+ "的Double类型时出错");
				e.printStackTrace();
				val = 0d;
			}
		} else if (ftype.equals(boolean.class)) {
			// The text form is read first so it is still available if the numeric read fails.
			String temp = null;
			try {
				temp = obj.getString(columnName);
			} catch (JSONException e1) {
				e1.printStackTrace();
			}
			try {
				// A JSON number 1 or the text '1' gives true; a JSON true cannot be read as an
				// int, so the catch falls back to the text, where 'true' in any case gives true
				// and anything else gives false.
				val = (1 == obj.getInt(columnName));
			} catch (JSONException e) {
				if (null != temp) {
					// 当值为false,1,true,0
					if (temp.equalsIgnoreCase("true")) {
						val = true;
					} else {
						val = false;
					}
				} else {
					Log.e("mivevo.core", "在JSONObject转换成对象，获取" + columnName
							+ "的boolean类型时出错");
					val = false;
					e.printStackTrace();
				}
			}
		} else if (ftype.equals(long.class)) {
			try {
				val = obj.getLong(columnName);
			} catch (JSONException e) {
				Log.e("mivevo.core", "在JSONObject转换成对象，获取" + columnName
						+ "的Long类型时出错");
				e.printStackTrace();
				val = 0;
			}
		} else if (ftype.isEnum()) {
			// If the key cannot be read as an int, code 0 is passed to EnumConvert.
			int value = 0;
			try {
				value = obj.getInt(columnName);
			} catch (JSONException e1) {
				Log.e("mivevo.core", "在JSONObject转换成对象，获取" + columnName
						+ "的Int类型时出错");
				e1.printStackTrace();
			}

			if (ReflectHelper.isImpl(ftype, BaseEnum.class)) {
				val = EnumConvert.valueOf(ftype, value);
			} else {
				val = EnumConvert.ordinalOf(ftype, value);
			}

		} else if (ftype.equals(Date.class)) {
			String dateStr = "";
			try {
				dateStr = obj.getString(columnName);
			} catch (JSONException e1) {
				Log.e("mivevo.core", "在JSONObject转换成对象，获取" + columnName
						+ "的String类型时出错");
				e1.printStackTrace();
			}
			dateStr = dateStr.replace('T', ' ');
			// Unlike the Cursor overload, only exactly 10 characters get midnight appended, and
			// only one pattern is tried.
			if (dateStr.length() == 10) {
				dateStr += " 00:00:00";
			}
			// An empty string, including the case where getString failed, skips parsing and leaves
			// val null.
			if (null != dateStr && 0 < dateStr.length()) {
				SimpleDateFormat sdf = new SimpleDateFormat(
						"yyyy-MM-dd HH:mm:ss");
				try {
					val = sdf.parse(dateStr);
				} catch (ParseException e) {
					Log.e("mivevo.core", "在Cursor转换成对象，" + dateStr
							+ "转换成Date类型时出错");
					e.printStackTrace();
					val = "";
				}
			}
		} else if (ftype.equals(byte[].class)) {
			try {
				val = obj.getString(columnName);
			} catch (JSONException e1) {
				Log.e("mivevo.core", "在JSONObject转换成对象，获取" + columnName
						+ "的String类型时出错");
				e1.printStackTrace();
				val = "";
			}
		} else if (ftype.equals(String.class)) {
			try {
				val = obj.getString(columnName);
				// org.json returns a JSON null as the text 'null', which is mapped to the empty
				// string here.
				if(null==val||val.equals("null"))
					val="";
			} catch (JSONException e1) {
				Log.e("mivevo.core", "在JSONObject转换成对象，获取" + columnName
						+ "的String类型时出错");
				val = "";
				e1.printStackTrace();
			}
		} else {
			try {
				val = obj.getString(columnName);
			} catch (JSONException e1) {
				Log.e("mivevo.core", "在JSONObject转换成对象，获取" + columnName
						+ "的String类型时出错");
				val = "";
				e1.printStackTrace();
			}
		}
		return val;
	}
	
	/** 
	 *  根据字段类型获取实体中字段值
	* @MethodName: getValue 
	* @Description: 根据字段类型获取实体中字段值
	* @param f 字段
	* @param obj 对象
	* @return String
	 */ 
	@SuppressLint("SimpleDateFormat")
	public static String getValue(Field f,Object obj){
		String val = "";
		Class<?> ftype = f.getType();
		if (ftype.isEnum()) {
			// A null enum, or one that cannot be read, is written as 0.
			int ierval = 0;
			try {
				Enum<?> eval = (Enum<?>) f.get(obj);
				if (null != eval) {
					if (ReflectHelper.isImpl(ftype, BaseEnum.class)) {
						ierval = ((BaseEnum) eval).value();
					} else {
						ierval = eval.ordinal();
					}
				}
			} catch (IllegalArgumentException e) {
				Log.e("mivevo.core", "获取"+f.getName()+"的Int类型时出错");
				e.printStackTrace();
			} catch (IllegalAccessException e) {
				Log.e("mivevo.core", "获取"+f.getName()+"的Int类型时出错");
				e.printStackTrace();
			}
			val = String.valueOf(ierval);
		} else if (ftype.equals(boolean.class)) {
			boolean bval = false;
			try {
				bval = f.getBoolean(obj);
			} catch (IllegalArgumentException e) {
				Log.e("mivevo.core", "获取"+f.getName()+"的Int类型时出错");
				e.printStackTrace();
			} catch (IllegalAccessException e) {
				Log.e("mivevo.core", "获取"+f.getName()+"的Int类型时出错");
				e.printStackTrace();
			}
			// A primitive boolean becomes '1' or '0'; a boxed Boolean field falls to the toString
			// branch and yields 'true' or 'false'.
			val = bval ? "1" : "0";
		} else if (ftype.equals(Date.class)) {
			Date dval = null;
			try {
				dval = (Date) f.get(obj);
			} catch (IllegalArgumentException e) {
				e.printStackTrace();
			} catch (IllegalAccessException e) {
				e.printStackTrace();
			}
			// A null Date leaves the empty string.
			if (null != dval) {
				SimpleDateFormat simple = new SimpleDateFormat(
						"yyyy-MM-dd HH:mm:ss");
				val = simple.format(dval);
			}
		} else {
			try {
				Object obj_val=f.get(obj);
				if(null!=obj_val){
					val=obj_val.toString();
				}else{
					val = "";
				}
			} catch (IllegalArgumentException e) {
				e.printStackTrace();
			} catch (IllegalAccessException e) {
				e.printStackTrace();
			}
		}
		
		return val;
	}
	/**
	 * 
	* @MethodName: getValue 
	* @Description: 调用get方法获取字段值
	* @param m 类的get方法
	* @param obj obj必须是该方法所在的类，可以是字类
	* @param args 对应方法所需要的参数
	* @return String
	 */
	@SuppressLint("SimpleDateFormat")
	public static String getValue(Method m,Object obj,Object ... args){
		String val = "";
		Class<?> ftype = m.getReturnType();
		if (ftype.isEnum()) {
			int ierval = 0;
			try {
				Enum<?> eval = (Enum<?>) m.invoke(obj, args);
				if (null != eval) {
					if (ReflectHelper.isImpl(ftype, BaseEnum.class)) {
						ierval = ((BaseEnum) eval).value();
					} else {
						ierval = eval.ordinal();
					}
				}
			} catch (InvocationTargetException e) {
				e.printStackTrace();
			} catch (IllegalArgumentException e) {
				e.printStackTrace();
			} catch (IllegalAccessException e) {
				e.printStackTrace();
			}
			val = String.valueOf(ierval);
		} else if (ftype.equals(boolean.class)) {
			boolean bval = false;
			try {
				// For a boolean return type, invoke boxes the result as Boolean, which is unboxed
				// here; a failed call leaves false and so '0'.
				bval = (Boolean) m.invoke(obj, args);
			} catch (InvocationTargetException e) {
				e.printStackTrace();
			} catch (IllegalArgumentException e) {
				e.printStackTrace();
			} catch (IllegalAccessException e) {
				e.printStackTrace();
			}
			val = bval ? "1" : "0";
		} else if (ftype.equals(Date.class)) {
			Date dval = null;
			try {
				dval = (Date) m.invoke(obj, args);
			} catch (InvocationTargetException e) {
				e.printStackTrace();
			} catch (IllegalArgumentException e) {
				e.printStackTrace();
			} catch (IllegalAccessException e) {
				e.printStackTrace();
			}
			if (null != dval) {
				SimpleDateFormat simple = new SimpleDateFormat(
						"yyyy-MM-dd HH:mm:ss");
				val = simple.format(dval);
			}
		} else {
			try {
				Object obj_val=m.invoke(obj, args);
				if(null!=obj_val){
					val=obj_val.toString();
				}else{
					val = "";
				}
			} catch (InvocationTargetException e) {
				e.printStackTrace();
			} catch (IllegalArgumentException e) {
				e.printStackTrace();
			} catch (IllegalAccessException e) {
				e.printStackTrace();
			}
		}
		return val;
	}
	
	/**
	 * 
	 * @MethodName: getValue
	 * @Description: 根据游标中索引获取数据
	 * @param cursor
	 * @param index
	 * @return Object
	 */
	@SuppressLint({ "SimpleDateFormat", "NewApi" })
	public static Object getValue(Cursor cursor, int index) {
		Object value = null;
		int type = cursor.getType(index);
		switch (type) {
		case Cursor.FIELD_TYPE_BLOB:
			value = cursor.getBlob(index);
			break;
		case Cursor.FIELD_TYPE_FLOAT:
			value = cursor.getDouble(index);
			break;
		case Cursor.FIELD_TYPE_INTEGER:
			value = cursor.getLong(index);
			break;
		case Cursor.FIELD_TYPE_STRING:
			value = cursor.getString(index);
			if(null==value||value.equals("null"))
				value="";
			break;
		// Other types, such as FIELD_TYPE_NULL, are read with getString.
		default:
			value = cursor.getString(index);
			break;
		}
		return value;
	}

}
