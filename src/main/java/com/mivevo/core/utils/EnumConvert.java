/*
 * Looks up constants of an enum class by ordinal, by the int returned from BaseEnum.value(), or by
 * constant name, and can also list all constants. Every method gets the class's fields from the
 * shared FieldCache singleton, keeps only the enum-constant fields, and reads each one with
 * field.get(null), since enum constants are static. The typed overloads return the caller's
 * default when nothing matches. The Class<?> overloads return null for a non-enum class; otherwise
 * they fall back to the ordinal-0 constant, or to the value-0 constant for valueOf. Every lookup
 * stops at the first match, in the order the cache returns the fields.
 */
package com.mivevo.core.utils;

import android.util.Log;

import com.mivevo.core.cache.FieldCache;
import com.mivevo.data.BaseEnum;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;

/**
 * <p>描述:枚举转换类</p>
 * <p>功能:提供根据枚举序号、值或者项名获得指定枚举类型的某一项</p>
 * <p>用法:1.先列出要处理的枚举
 * <pre>
 * public enum TypeA implements BaseEnum{
 *     GIRL(0),BOY(1);
 *     
 *     private int val;
 *     private TypeA(int val){
 *         this.val = val;
 *     }
 *     
 *     public int value(){
 *         return val;
 *     }
 * }
 * </pre>
 * 2.实际调用<br/>
 * 通过具体枚举类型的值，获得枚举项
 * <pre>
 * EnumConvert.valueOf(TypeA.class, 1, TypeA.GIRL);//枚举TypeA值为1的枚举项
 * </pre>
 * 通过具体枚举类型的序号，获得枚举项
 * <pre>
 * EnumConvert.ordinalOf(TypeA.class, 1, TypeA.GIRL);//枚举TypeA序号为1的枚举项
 * </pre>
 * </p>
 */
public abstract class EnumConvert
{
	/**
	 * 获得枚举所有项，取值失败的项以null加入
	 */
	public static <E extends Enum<E>> List<E> values(Class<E> cls)
	{
		// Gets one entry per enum-constant field, so the size equals the constant count even when
		// some reads fail.
		List<E> vals = new ArrayList<E>();
		// 获得枚举字段
		Field[] fields = FieldCache.getSingleFieldCache().getFields(cls);
		for (Field field : fields)
		{
			// Skips fields that are not constants, such as the val instance field in the usage
			// example above.
			if (field.isEnumConstant())
			{
				E t = null;
				try
				{
					@SuppressWarnings("unchecked")
					E _t = (E) field.get(null);
					t = _t;
				}
				catch (IllegalArgumentException e)
				{
					Log.e("mivevo.core", "获取枚举所有项的获取" + field.getName() + "值出错。");
					e.printStackTrace();
				}
				catch (IllegalAccessException e)
				{
					Log.e("mivevo.core", "获取枚举所有项的获取" + field.getName() + "值出错。");
					e.printStackTrace();
				}
				// Added even when the read failed, so callers must expect null entries in the
				// list.
				vals.add(t);
			}
		}
		return vals;
	}

	/**
	 * 把Class对应的枚举类型，序号为ordinal,找个此枚举类型的某一项
	 * 
	 * @param cls 枚举类型
	 * @param ordinal 枚举序号
	 * @param def 找不到时返回的默认项
	 * @return 找到的枚举项，找不到时为def
	 */
	public static <E extends Enum<E>> E ordinalOf(Class<E> cls, int ordinal, E def)
	{
		Field[] fields = FieldCache.getSingleFieldCache().getFields(cls);
		for (Field field : fields)
		{
			if (field.isEnumConstant())
			{
				Enum<E> t = null;
				try
				{
					@SuppressWarnings("unchecked")
					Enum<E> _t = (Enum<E>) field.get(null);
					t = _t;
				}
				catch (IllegalArgumentException e)
				{
					Log.e("mivevo.core", "枚举序号转换失败，获取" + field.getName() + "值出错。");
					e.printStackTrace();
				}
				catch (IllegalAccessException e)
				{
					Log.e("mivevo.core", "枚举序号转换失败，获取" + field.getName() + "值出错。");
					e.printStackTrace();
				}

				// The ordinal is the declaration position, starting at 0. For TypeA in the usage
				// example, ordinal 1 returns BOY, while ordinal 2 or -1 matches nothing and falls
				// through to def.
				if (ordinal == t.ordinal())
				{
					// cls.cast narrows the Enum<E> back to E with a runtime type check.
					return cls.cast(t);
				}
			}
		}

		// Reached for an out-of-range ordinal, and also when cls has no constant fields at all.
		return def;
	}

	/**
	 * 把Class对应的枚举类型，序号为ordinal,找个此枚举类型的某一项
	 * 
	 * @param cls 枚举类型
	 * @param ordinal 枚举序号
	 * @return 找到的枚举项，找不到时为序号0的项；不是枚举类型时为null
	 */
	public static Object ordinalOf(Class<?> cls, int ordinal)
	{
		// This guard is needed because this overload accepts any Class; the typed overload simply
		// finds no constant fields and returns its default.
		if (!cls.isEnum())
		{
			Log.e("mivevo.core", cls.getName() + "不是枚举类型。");
			return null;
		}

		Object em = null;
		// Holds the ordinal-0 constant as the fallback; it stays null only if the enum declares no
		// constants.
		Object def = null;
		
		Field[] fields = FieldCache.getSingleFieldCache().getFields(cls);
		for (Field field : fields)
		{
			if (field.isEnumConstant())
			{
				Enum<?> t = null;
				try
				{
					t = ((Enum<?>) field.get(null));
				}
				catch (IllegalArgumentException e)
				{
					Log.e("mivevo.core", "枚举序号转换失败，获取" + field.getName() + "值出错。");
					e.printStackTrace();
				}
				catch (IllegalAccessException e)
				{
					Log.e("mivevo.core", "枚举序号转换失败，获取" + field.getName() + "值出错。");
					e.printStackTrace();
				}
				
				if (ordinal == t.ordinal())
				{
					em = t;
					// Once a match is stored, the scan ends, because the fallback is no longer
					// needed.
					break;
				}
				else if (t.ordinal() == 0)
				{
					// Example: ordinalOf(TypeA.class, 7) finds no match, so it returns GIRL, the
					// ordinal-0 constant recorded here.
					def = t;
				}
			}
		}

		return em != null ? em : def;
	}

	/**
	 * 把Class对应的枚举类型，值为value,找个此枚举类型的某一项
	 * 
	 * @param cls 枚举类型
	 * @param value 枚举值
	 * @param def 找不到时返回的默认项
	 * @return 找到的枚举项，找不到时为def
	 */
	public static <E extends BaseEnum> E valueOf(Class<E> cls, int value, E def)
	{
		// If cls is not an enum, no field passes isEnumConstant, so def is returned.
		Field[] fields = FieldCache.getSingleFieldCache().getFields(cls);
		for (Field field : fields)
		{
			if (field.isEnumConstant())
			{
				E t = null;
				try
				{
					@SuppressWarnings("unchecked")
					E _t = (E) field.get(null);
					t = _t;
				}
				catch (IllegalArgumentException e)
				{
					Log.e("mivevo.core", "枚举值转换失败，获取" + field.getName() + "值出错。");
					e.printStackTrace();
				}
				catch (IllegalAccessException e)
				{
					Log.e("mivevo.core", "枚举值转换失败，获取" + field.getName() + "值出错。");
					e.printStackTrace();
				}
				
				// Compares the result of value(), not the ordinal. For TypeA, value 1 gives BOY;
				// if several constants share a value, the first one scanned is returned.
				if(value == t.value())
				{
					return t;
				}
			}
		}

		return def;
	}

	/**
	 * 把Class对应的枚举类型，值为value,找个此枚举类型的某一项
	 * 
	 * @param cls 枚举类型
	 * @param value 枚举值
	 * @return 找到的枚举项，找不到时为值0的项；不是枚举类型时为null
	 */
	public static Object valueOf(Class<?> cls, int value)
	{
		if (!cls.isEnum())
		{
			Log.e("mivevo.core", cls.getName() + "不是枚举类型。");
			return null;
		}

		Object em = null;
		// The fallback is a constant whose value() is 0, which need not be ordinal 0. If several
		// constants have value 0, the last one scanned is kept. If none has value 0, an unmatched
		// value returns null.
		Object def = null;
		
		Field[] fields = FieldCache.getSingleFieldCache().getFields(cls);
		for (Field field : fields)
		{
			if (field.isEnumConstant())
			{
				BaseEnum t = null;
				try
				{
					// The cast requires the enum to implement BaseEnum; any other enum makes this
					// cast throw ClassCastException, which is not caught here.
					t = ((BaseEnum) field.get(null));
				}
				catch (IllegalArgumentException e)
				{
					Log.e("mivevo.core", "枚举值转换失败，获取" + field.getName() + "值出错。");
					e.printStackTrace();
				}
				catch (IllegalAccessException e)
				{
					Log.e("mivevo.core", "枚举值转换失败，获取" + field.getName() + "值出错。");
					e.printStackTrace();
				}

				if(value == t.value())
				{
					em = t;
					break;
				}
				else if(t.value() == 0)
				{
					def = t;
				}
			}
		}

		return em != null ? em : def;
	}
	
	/**
	 * 把Class对应的枚举类型，枚举项名为name,找个此枚举类型的某一项
	 * 
	 * @param cls 枚举类型
	 * @param name 枚举项名
	 * @param def 找不到时返回的默认项
	 * @return 找到的枚举项，找不到时为def
	 */
	public static <E extends Enum<E>> E nameOf(Class<E> cls, String name, E def)
	{
		Field[] fields = FieldCache.getSingleFieldCache().getFields(cls);
		for (Field field : fields)
		{
			if (field.isEnumConstant())
			{
				Enum<E> t = null;
				try
				{
					@SuppressWarnings("unchecked")
					Enum<E> _t = (Enum<E>) field.get(null);
					t = _t;
				}
				catch (IllegalArgumentException e)
				{
					Log.e("mivevo.core", "枚举项名转换失败，获取" + field.getName() + "值出错。");
					e.printStackTrace();
				}
				catch (IllegalAccessException e)
				{
					Log.e("mivevo.core", "枚举项名转换失败，获取" + field.getName() + "值出错。");
					e.printStackTrace();
				}

				// name() is the declared constant name and equals is case-sensitive, so "boy" does
				// not match BOY, and a null name never matches and yields def.
				if (t.name().equals(name))
				{
					return cls.cast(t);
				}
			}
		}

		return def;
	}
	
	/**
	 * 把Class对应的枚举类型，枚举项名为name,找个此枚举类型的某一项
	 * 
	 * @param cls 枚举类型
	 * @param name 枚举项名
	 * @return 找到的枚举项，找不到时为序号0的项；不是枚举类型时为null
	 */
	public static Object nameOf(Class<?> cls, String name)
	{
		if (!cls.isEnum())
		{
			Log.e("mivevo.core", cls.getName() + "不是枚举类型。");
			return null;
		}

		Object em = null;
		Object def = null;
		
		Field[] fields = FieldCache.getSingleFieldCache().getFields(cls);
		for (Field field : fields)
		{
			if (field.isEnumConstant())
			{
				Enum<?> t = null;
				try
				{
					t = ((Enum<?>) field.get(null));
				}
				catch (IllegalArgumentException e)
				{
					Log.e("mivevo.core", "枚举项名转换失败，获取" + field.getName() + "值出错。");
					e.printStackTrace();
				}
				catch (IllegalAccessException e)
				{
					Log.e("mivevo.core", "枚举项名转换失败，获取" + field.getName() + "值出错。");
					e.printStackTrace();
				}

				if (t.name().equals(name))
				{
					em = t;
					break;
				}
				else if(t.ordinal() == 0)
				{
					// This falls back to ordinal 0, whereas the untyped valueOf falls back to
					// value 0.
					def = t;
				}
			}
		}

		return em != null ? em : def;
	}
}
