/*
 * Caches reflection lookups of public fields per class, keyed by field name and, separately, by
 * column name taken from Column or MKey annotations. One shared instance comes from
 * getSingleFieldCache. Each per-class map is filled on the first call for that class and reused
 * afterwards. getColumn and getColumns build the same column map, so whichever runs first for a
 * class fills it.
 */
package com.mivevo.core.cache;

import com.mivevo.dataaccess.Column;
import com.mivevo.dataaccess.MKey;

import java.lang.reflect.Field;
import java.util.HashMap;
import java.util.LinkedHashMap;

public class FieldCache {

	private HashMap<Class<?>, HashMap<String, Field>> mFieldNames = new HashMap<Class<?>, HashMap<String, Field>>();
	private HashMap<Class<?>, HashMap<String, Field>> mColumnNames = new HashMap<Class<?>, HashMap<String, Field>>();

	private static FieldCache _defualt = new FieldCache();

	public static FieldCache getSingleFieldCache() {
		return _defualt;
	}

	public Field getField(Class<?> cls, String fieldName) {
		if (mFieldNames.containsKey(cls)) {
			HashMap<String, Field> fields = mFieldNames.get(cls);
			if (fields.containsKey(fieldName)) {
				return fields.get(fieldName);
			} else {
				Field field;
				try {
					// Class.getField finds only public fields, inherited ones included, and throws
					// NoSuchFieldException when the field is absent; that case is printed, null is
					// returned, nothing is cached, and a later call looks again.
					field = cls.getField(fieldName);
					if (field != null)
						fields.put(fieldName, field);
					return field;
				} catch (NoSuchFieldException e) {
					e.printStackTrace();
				}
			}
		} else {
			// Caches all the fields of the class first, so getFields never sees a partial map.
			getFields(cls);
			return getField(cls, fieldName);
		}
		return null;
	}

	public Field[] getFields(Class<?> cls) {
		if (mFieldNames.containsKey(cls)) {
			HashMap<String, Field> fields = mFieldNames.get(cls);
			Field[] fs = new Field[fields.size()];
			fields.values().toArray(fs);
			return fs;
		} else {
			// The LinkedHashMap keeps the order of cls.getFields(), so later calls rebuild the
			// array from the cached values in that same order.
			HashMap<String, Field> fields = new LinkedHashMap<String, Field>();
			Field[] fs = cls.getFields();
			for (Field f : fs) {
				fields.put(f.getName(), f);
			}
			mFieldNames.put(cls, fields);
			return fs;
		}
	}

	public Field getColumn(Class<?> cls, String columnName) {
		if (mColumnNames.containsKey(cls)) {
			HashMap<String, Field> fields = mColumnNames.get(cls);
			if (fields.containsKey(columnName)) {
				return fields.get(columnName);
			}
			// Once a class is cached, an unknown column name yields null without rescanning the
			// class.
			return null;
		} else {
			HashMap<String, Field> fields = new HashMap<String, Field>();
			String colName = null;
			Field f_return = null;
			for (Field f : cls.getFields()) {
				Column column = f.getAnnotation(Column.class);
				if (column != null) {
					// Column takes precedence over MKey on the same field, and an empty name()
					// falls back to the Java field name; e.g. @Column(name="user_id") on userId
					// maps "user_id", while an unnamed @MKey on id maps "id".
					if (column.name().length() > 0) {
						colName = column.name();
					} else {
						colName = f.getName();
					}
					fields.put(colName, f);
					// If two fields map to the same column name, the later field replaces the
					// earlier one in both the map and f_return, so the two agree.
					if (colName.equals(columnName)) {
						f_return = f;
					}
				} else {
					MKey mKey = f.getAnnotation(MKey.class);
					if (mKey != null) {
						if (mKey.name().length() > 0) {
							colName = mKey.name();
						} else {
							colName = f.getName();
						}
						fields.put(colName, f);
						if (colName.equals(columnName)) {
							f_return = f;
						}
					}
				}
			}
			mColumnNames.put(cls, fields);
			return f_return;
		}
	}

	public HashMap<String, Field> getColumns(Class<?> cls) {
		if (mColumnNames.containsKey(cls)) {
			// Returns the cached map instance itself, so changes a caller makes are seen by later
			// getColumn and getColumns calls.
			HashMap<String, Field> fields = mColumnNames.get(cls);
			return fields;
		} else {
			HashMap<String, Field> fields = new HashMap<String, Field>();
			String colName = null;
			for (Field f : cls.getFields()) {
				Column column = f.getAnnotation(Column.class);
				if (column != null) {
					if (column.name().length() > 0) {
						colName = column.name();
					} else {
						colName = f.getName();
					}
					fields.put(colName, f);
				} else {
					MKey mKey = f.getAnnotation(MKey.class);
					if (mKey != null) {
						if (mKey.name().length() > 0) {
							colName = mKey.name();
						} else {
							colName = f.getName();
						}
						fields.put(colName, f);
					}
				}
			}
			mColumnNames.put(cls, fields);
			return fields;
		}
	}

}
