/*
 * Converts between Java objects and org.json values by reflection. The entity methods map fields
 * through the column-name-to-Field table from the shared FieldCache, so JSON keys are column
 * names; the object methods use the class's public fields, keyed by field name. Reading a typed
 * value from JSON or a Cursor is delegated to ReflectHelper.getValue, and a null result means that
 * key or column is skipped. Per-field failures are logged and skipped instead of thrown, so
 * results can be partial. The list and array methods call the single-object methods in a loop.
 */
package com.mivevo.core.utils;

import android.annotation.SuppressLint;
import android.database.Cursor;
import android.util.Log;

import com.mivevo.core.cache.FieldCache;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * <p>描述：转换类</p>
 * <p>功能：JSONObject与实体、实体LIST与JSONArray之间转换</p>
 */
public abstract class JsonConvert
{
	/**
	 * Builds one JSON object keyed by column name from each mapped field of t, leaving out any
	 * field that fails.
	 */
	public static <T> JSONObject entityToJsonObject(Class<T> cls, T t)
	{
		JSONObject json = new JSONObject();

		// 获得列名与字段的对应关系
		HashMap<String, Field> colFields = FieldCache.getSingleFieldCache().getColumns(cls);

		Iterator<Map.Entry<String, Field>> iter = colFields.entrySet().iterator();
		while (iter.hasNext())
		{
			Map.Entry<String, Field> entry = iter.next();
			String columnName = entry.getKey();
			Field field = entry.getValue();
			try
			{
				Object val = ReflectHelper.getValue(field, t);
				// In org.json, putting a null value removes the key, so null fields are absent
				// from the output.
				json.put(columnName, val);
			}
			catch (IllegalArgumentException e)
			{
				Log.e("mivevo.core", "实体转JSONObject，" + field.getName() + "获取值失败");
				e.printStackTrace();
			}
			catch (JSONException e)
			{
				Log.e("mivevo.core", "实体转JSONObject，" + field.getName() + "字段put入JSONObject失败");
				e.printStackTrace();
			}
		}

		return json;
	}

	/**
	 * Creates the instance through the no-argument constructor and fills it from json. Returns
	 * null if the instance cannot be created.
	 */
	public static <T> T jsonObjectToEntity(Class<T> cls, JSONObject json)
	{
		T t = null;
		try
		{
			t = cls.newInstance();
		}
		catch (InstantiationException e)
		{
			Log.e("mivevo.core", "在JsonObject转换成实体创建" + cls.getName() + "实例时失败，需要无参数的构造函数");
			e.printStackTrace();
		}
		catch (IllegalAccessException e)
		{
			Log.e("mivevo.core", "在JsonObject转换成实体创建" + cls.getName() + "实例时失败，需要无参数的构造函数");
			e.printStackTrace();
		}

		if (t != null)
		{
			// 获得列名与字段的对应关系
			HashMap<String, Field> colFields = FieldCache.getSingleFieldCache().getColumns(cls);

			Iterator<Map.Entry<String, Field>> iter = colFields.entrySet().iterator();
			while (iter.hasNext())
			{
				Map.Entry<String, Field> entry = iter.next();
				String columnName = entry.getKey();
				Field field = entry.getValue();
				Class<?> _class = field.getType();

				// Asks ReflectHelper for a value of the field's declared type under the column
				// name. A null result leaves the field at its constructor default.
				Object val = ReflectHelper.getValue(_class, json, columnName);
				if (val == null)
				{
					continue;
				}

				try
				{
					field.set(t, val);
				}
				catch (IllegalArgumentException e)
				{
					Log.e("mivevo.core", "JsonObject转实体，" + field.getName() + "设置值失败");
					e.printStackTrace();
				}
				catch (IllegalAccessException e)
				{
					Log.e("mivevo.core", "JsonObject转实体，" + field.getName() + "设置值失败");
					e.printStackTrace();
				}
			}
		}

		return t;
	}

	/**
	 * Elements that are not objects are logged and skipped, so the list can be shorter than the
	 * array. Failed instantiations add null entries.
	 */
	public static <T> List<T> jsonArrayToEntitys(Class<T> cls, JSONArray json)
	{
		List<T> t = new ArrayList<T>();

		for (int i = 0; i < json.length(); i++)
		{
			try
			{
				JSONObject jsonObj = json.getJSONObject(i);
				t.add(JsonConvert.jsonObjectToEntity(cls, jsonObj));
			}
			catch (JSONException e)
			{
				Log.e("mivevo.core", "JSONArray转实体，JSONArray获取下标为" + i + "的JSONObject对象失败");
				e.printStackTrace();
			}
		}

		return t;
	}

	/**
	 * Output order follows the list order, and cls selects the column mapping used for every
	 * element.
	 */
	public static <T> JSONArray entitysToJsonArray(Class<T> cls, List<T> list)
	{
		JSONArray json = new JSONArray();
		for (T t : list)
		{
			json.put(entityToJsonObject(cls, t));
		}
		return json;
	}

	@SuppressLint("NewApi")
	public static JSONArray cursorToJSONArray(Cursor cursor)
	{
		JSONArray json = new JSONArray();

		// Reads from the first row to the last, moving the cursor, so it ends past the last row.
		// An empty cursor gives an empty array.
		if (cursor.moveToFirst())
			do
			{
				JSONObject jsonObj = new JSONObject();
				for (int i = 0; i < cursor.getColumnCount(); i++)
				{
					// Null column values are skipped, so the row object lacks that key instead of
					// holding null.
					Object val = ReflectHelper.getValue(cursor, i);
					if (val == null)
					{
						continue;
					}
					try
					{
						// Keys are the cursor's column names, so when two columns share a name,
						// only the later value is kept.
						jsonObj.put(cursor.getColumnName(i), val);
					}
					catch (JSONException e)
					{
						Log.e("mivevo.core", "实体转JSONObject，" + cursor.getColumnName(i) + "列put入JSONObject失败");
						e.printStackTrace();
					}
				}
				json.put(jsonObj);
			} while (cursor.moveToNext());

		return json;
	}

	/**
	 * Unlike the entity methods, this uses no FieldCache mapping: keys are the names of every
	 * public field, including inherited and static ones.
	 */
	public static JSONObject objectToJsonObject(Object obj)
	{
		JSONObject json = new JSONObject();

		// 获得公有字段
		Field[] fields = obj.getClass().getFields();

		for (Field f : fields)
		{
			try
			{
				json.put(f.getName(), f.get(obj));
			}
			catch (IllegalArgumentException e)
			{
				Log.e("mivevo.core", "实体转JSONObject，" + f.getName() + "获取值失败");
				e.printStackTrace();
			}
			catch (JSONException e)
			{
				Log.e("mivevo.core", "实体转JSONObject，" + f.getName() + "字段put入JSONObject失败");
				e.printStackTrace();
			}
			catch (IllegalAccessException e)
			{
				Log.e("mivevo.core", "实体转JSONObject，" + f.getName() + "获取值失败");
				e.printStackTrace();
			}
		}

		return json;
	}

	/**
	 * The reverse of objectToJsonObject: creates an instance with the no-argument constructor and
	 * fills each public field from the JSON key of the same name. Returns null if the instance
	 * cannot be created.
	 */
	public static Object jsonObjectToObject(Class<?> cls, JSONObject json)
	{
		Object t = null;
		try
		{
			t = cls.newInstance();
		}
		catch (InstantiationException e)
		{
			Log.e("mivevo.core", "在JsonObject转换成对象创建" + cls.getName() + "实例时失败，需要无参数的构造函数");
			e.printStackTrace();
		}
		catch (IllegalAccessException e)
		{
			Log.e("mivevo.core", "在JsonObject转换成对象创建" + cls.getName() + "实例时失败，需要无参数的构造函数");
			e.printStackTrace();
		}

		if (t != null)
		{
			// 获得公有字段
			Field[] fields = cls.getFields();

			for (Field f : fields)
			{
				Class<?> _class = f.getType();

				Object val = ReflectHelper.getValue(_class, json, f.getName());
				if (val == null)
				{
					continue;
				}

				try
				{
					f.set(t, val);
				}
				catch (IllegalArgumentException e)
				{
					Log.e("mivevo.core", "实体转JSONObject，" + f.getName() + "获取值失败");
					e.printStackTrace();
				}
				catch (IllegalAccessException e)
				{
					Log.e("mivevo.core", "实体转JSONObject，" + f.getName() + "获取值失败");
					e.printStackTrace();
				}
			}
		}

		return t;
	}
}
