/*
 * Keeps an in-memory table of application values under the string keys declared below, and each
 * key's doc names the value type expected there. Callers store with putValue and read back with
 * getValue, optionally passing a fallback. The table lives only as long as this object.
 */
package com.mivevo.core;

import android.util.Log;

import java.util.Hashtable;

/**
 * @ClassName: AppParamContext
 * @Description: 应用程序参数、常量、变量的存储空间。
 * 为避免不必要的空间浪费，注意减少没用信息的存储。
 */
public class AppParamContext {

	/**
	 * Hashtable synchronizes each call and rejects null keys and null values, which is why
	 * putValue filters out null values before storing.
	 */
	private Hashtable<String, Object> mParams = new Hashtable<String, Object>();

	/**
	 * 获得用户手机IMEI号的哈希码。
	 * 参数值类型：String
	 */
	public static final String DeviceId = "$DeviceId";

	/**
	 * 获得手机的唯一标示号。
	 * 参数值类型：String
	 */
	public static final String DeviceSn = "$DeviceSn";

	/**
	 * 当前登录用户的用户标识。
	 * 参数值类型：String
	 */
	public static final String UserCode = "$UserCode";

	/**
	 * 当前登录用户的手机号。
	 * 参数值类型：String
	 */
	public static final String UserPhone = "$UserPhone";

	/**
	 * 当前登录用户的名称。
	 * 参数值类型：String
	 */
	public static final String UserName = "$UserName";

	/**
	 * 当前登录用户的角色, 0-默认员工、1-管理员。
	 * 参数值类型：String
	 */
	public static final String UserRole = "$UserRole";
		
	/**
	 * 企业编码。
	 * 参数值类型：String
	 */
	public static final String EnterpriseCode = "$EnterpriseCode";

	/**
	 * 当前企业名称。
	 * 参数值类型：String
	 */
	public static final String EnterpriseName = "$EnterpriseName";
	
	/**
	 * 当前企业电话。
	 * 参数值类型：String
	 */
	public static final String EnterpriseTel = "$EnterpriseTel";
	
	/**
	 * 当前企业传真。
	 * 参数值类型：String
	 */
	public static final String EnterpriseFax = "$EnterpriseFax";
	
	/**
	 * 当前企业地址。
	 * 参数值类型：String
	 */
	public static final String EnterpriseAddr = "$EnterpriseAddr";
	
	/**
	 * 记录客户端选择的老板（员工）标识码。
	 * 参数值类型：Integer
	 */
	public static final String BossCode = "$BossCode";

	/**
	 * 记录客户端选定的老板(员工)手机号。
	 * 参数值类型：String
	 */
	public static final String BossPhone = "$BossPhone";

	/**
	 * 记录客户端选定的老板(员工)名称。
	 * 参数值类型：String
	 */
	public static final String BossName = "$BossName";

	/**
	 * Returns null for a key that was never stored; a null key makes the Hashtable throw
	 * NullPointerException.
	 */
	public Object getValue(String key) {
		return mParams.get(key);
	}
	// 获得某信息
	public Object getValue(String key, Object def) {
		// The fallback is used only when nothing is stored, since putValue never stores null; for
		// example, getValue(UserRole, "0") returns "0" until a role is put.
		Object obj = mParams.get(key);
		if (obj == null) {
			obj = def;
		}
		return obj;
	}

	// 存某信息
	public void putValue(String key, Object value) {
		// A null value is logged and dropped, so any earlier value under the same key stays in
		// place; this method cannot remove a key.
		if (value == null) {
			Log.e("mivevo", "键"+key+"的值为空。");
		} else {
			mParams.put(key, value);
		}
	}
}
