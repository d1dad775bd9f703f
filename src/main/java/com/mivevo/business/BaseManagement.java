/*
 * Base for business classes, tying the app-wide MivevoContext to a local database accessor (DAO)
 * and a remote action client (CAO). The constructor builds both from the stored entry URL and the
 * writable database; subclasses then run SQL, transactions and scalar queries through the DAO, and
 * send the current Mission through the CAO with process.
 */
package com.mivevo.business;

import android.content.Context;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.util.Log;

import com.mivevo.cloudPerform.ActionResult;
import com.mivevo.cloudPerform.CAO;
import com.mivevo.cloudPerform.Mission;
import com.mivevo.core.MivevoContext;
import com.mivevo.dataaccess.DAO;

public abstract class BaseManagement {

	private DAO mDAO;

	private CAO mCAO;

	private Mission mMission = new Mission();

	public BaseManagement() {
		SharedPreferences pref = MivevoContext.getSingleDefault()
				.getSharedPreferences();

		// The entry URL comes from the MivevoEnterUrl preference and falls back to a built-in
		// default when unset.
		mCAO = new CAO(
				pref.getString("MivevoEnterUrl", "http://203.0.113.10:9090"));
		mDAO = new DAO(MivevoContext.getSingleDefault().getWritableDatabase());
	}

	/**
	 * 获取应用程序上下文类型
	 * 
	 * @return
	 */
	
	public final Context getApplicationContext() {
		return MivevoContext.getSingleDefault().getApplicationContext();
	}

	/**
	 * 获取业务上下文类型
	 * 
	 * @return
	 */
	
	public final MivevoContext getMivevoContext() {
		return MivevoContext.getSingleDefault();
	}

	/**
	 * 获取本地数据存储类型
	 * 
	 * @return
	 */
	
	public final DAO getDAO() {
		return mDAO;
	}

	/**
	 * 开始事务
	 */
	public final void beginTransaction() {
		Log.v("com.mivevo.business.Transaction", "beginTransaction");
		getDAO().beginTransaction();
	}

	/**
	 * 提交事务
	 */
	public final void commitTransaction() {
		Log.v("com.mivevo.business.Transaction", "commitTransaction");
		getDAO().commitTransaction();
	}

	/**
	 * 冲销事务
	 */
	public final void rollbackTransaction() {
		Log.v("com.mivevo.business.Transaction", "rollbackTransaction");
		getDAO().rollbackTransaction();
	}

	/**
	 * 执行SQL语句，SQL语句须要优化，不能进行查询等
	 * 
	 * @param sql
	 */
	protected final void execSQL(String sql) {
		getDAO().getSQLiteDatabase().execSQL(sql);
	}

	protected final void execSQL(String sql, Object[] params) {
		getDAO().getSQLiteDatabase().execSQL(sql, params);
	}

	/**
	 * Returns column 0 of the first row, or null when the query yields no rows; the cursor is
	 * closed on every path.
	 */
	protected final String selectScalarString(String sql) {
		Cursor cursor = getDAO().getSQLiteDatabase().rawQuery(sql, null);
		try {
			if (cursor.getCount() <= 0) {
				return null;
			}
			if (cursor.moveToFirst()) {
				return cursor.getString(0);
			} else {
				return null;
			}
		} finally {
			cursor.close();
		}
	}

	protected final double selectScalarDouble(String sql) {
		Cursor cursor = getDAO().getSQLiteDatabase().rawQuery(sql, null);
		try {
			if (cursor.getCount() <= 0) {
				// Double.MIN_VALUE is the smallest positive double, not a negative number, so
				// callers must test for it exactly to detect no rows.
				return Double.MIN_VALUE;
			}
			if (cursor.moveToFirst()) {
				return cursor.getDouble(0);
			} else {
				return Double.MIN_VALUE;
			}
		} finally {
			cursor.close();
		}
	}

	protected final int selectScalarInt(String sql) {
		Cursor cursor = getDAO().getSQLiteDatabase().rawQuery(sql, null);
		try {
			if (cursor.getCount() <= 0) {
				return Integer.MIN_VALUE;
			}
			if (cursor.moveToFirst()) {
				return cursor.getInt(0);
			} else {
				return Integer.MIN_VALUE;
			}
		} finally {
			cursor.close();
		}
	}

	/**
	 * The returned cursor is left open, and the caller must close it.
	 */
	protected final Cursor rawQuery(String sql, String[] selectionArgs) {
		return getDAO().getSQLiteDatabase().rawQuery(sql, selectionArgs);
	}

	/**
	 * 获取云上下文类型
	 * 
	 * @return
	 */
	
	public final CAO getCAO() {
		return mCAO;
	}

	
	public final Mission getMission() {
		return mMission;
	}

	
	public final boolean process() {
		SharedPreferences pref = MivevoContext.getSingleDefault()
				.getSharedPreferences();
		// The URL is re-read before every call so a changed preference takes effect without
		// rebuilding this object.
		getCAO().setUrl(
				pref.getString("MivevoEnterUrl", "http://203.0.113.10:9090"));
		// The mission is replaced by the one the CAO returns, so callers should fetch getMission()
		// again rather than keep an earlier reference; only ActionResult.Succeed yields true.
		mMission = getCAO().process(mMission);

		if (mMission.getResult() == ActionResult.Succeed) {
			return true;
		} else {
			return false;
		}
	}

}
