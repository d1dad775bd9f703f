/*
 * Maps BaseBean classes to SQL on one SQLiteDatabase: SqlSplicer builds each statement, rawQuery
 * or execSQL runs it, and ObjectConvert turns cursors into entities. Query paths close their
 * cursor before returning and map no rows to an empty list or null. Batch writes loop over the
 * single-entity calls, so a throw midway leaves earlier rows written unless a transaction is open.
 */
package com.mivevo.dataaccess;

import android.database.Cursor;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;

import com.mivevo.bean.BaseBean;
import com.mivevo.core.utils.ObjectConvert;

import java.util.ArrayList;
import java.util.List;

/**
 * 使用SQLITE配置实体 进行SQL操作 (非线程安全)
 * 
 * 
 * 
 */
public class ORMLiteClient {
	/**
	 * SQLite Database
	 */
	private SQLiteDatabase mSQLiteDatabase;

	/**
	 * SQL拼接
	 */
	private SqlSplicer mSqlSplicer = new SqlSplicer();

	/**
	 * 构造方法
	 * 
	 * @param DB
	 *            SQLiteDatabase
	 */
	public ORMLiteClient(SQLiteDatabase DB) {
		 mSQLiteDatabase = DB;
	}
	
	  
	/**
	 * 查询
	 */
	public <B extends BaseBean> List<B> select(Class<B> cls) {
		return select(cls, "");
	}

	/**
	 * 查询
	 * 
	 * @param cls
	 * @param where
	 * @return
	 */
	public <B extends BaseBean> List<B> select(Class<B> cls, String where) {
		return select(cls, where, "");
	}

	/**
	 * 查询
	 */
	public <B extends BaseBean> List<B> select(Class<B> cls, String where, String order) {
		// The statement runs with no bind arguments, so where and order must already hold literal
		// values.
		String sql = this.mSqlSplicer.select(cls, where, order);
		Cursor c = mSQLiteDatabase.rawQuery(sql, null);
		// On zero rows the cursor is closed and a fresh empty list returned, so callers never get
		// null.
		if (c.getCount()<=0) {
			c.close();
			return new ArrayList<B>();
		}
		List<B> entitys = ObjectConvert.cursorToEntitys(cls, c);
		c.close();
		return entitys;
	}
	
	/**
	 * 查询
	 */
	public <B extends BaseBean> List<B> select(Class<B> cls, String where, String order,String limitCount) {
		// An empty string fills the splicer slot between where and order; limitCount is passed
		// through as text, e.g. "10".
		String sql = this.mSqlSplicer.select(cls, where,"", order,limitCount);
		Cursor c = mSQLiteDatabase.rawQuery(sql, null);
		if (c.getCount()<=0) {
			c.close();
			return new ArrayList<B>();
		}
		List<B> entitys = ObjectConvert.cursorToEntitys(cls, c);
		c.close();
		return entitys;
	}

	/**
	 * 查询Frist
	 * 
	 * @param cls
	 * @param where
	 * @return
	 */
	public <B extends BaseBean> B selectFrist(Class<B> cls, String where) {
		// Asks the splicer for a limit of "1", so at most one row comes back; zero rows give null
		// rather than an entity.
		String sql = this.mSqlSplicer.select(cls, where,"", "", "1");
		Cursor c =  mSQLiteDatabase.rawQuery(sql, null);
		// 执行查询操作
		if (c.getCount()<=0) {
			c.close();
			return null;
		}
		B entity = ObjectConvert.cursorToEntity(cls, c);
		c.close();
		return entity;
	}

	/**
	 * 查询Frist
	 * 
	 * @param cls
	 * @param where
	 * @return
	 */
	public <B extends BaseBean> B selectFrist(Class<B> cls, String where, String order) {
		String sql = this.mSqlSplicer.select(cls, where,"", order, "1");
		Cursor c = mSQLiteDatabase.rawQuery(sql, null);
		// 执行查询操作
		if (c.getCount()<=0) {
			c.close();
			return null;
		}
		B entity = ObjectConvert.cursorToEntity(cls, c);
		c.close();
		return entity;
	}
	  
	/**
	 * Find
	 */
	public <B extends BaseBean> List<B> find(Class<B> cls, String rawSql) {
		// Runs caller-written SQL as is, without bind arguments, handing its cursor to
		// ObjectConvert for cls unchanged.
		Cursor c =  mSQLiteDatabase.rawQuery(rawSql, null);
		 
		if (c.getCount()<=0) {
			c.close();
			return new ArrayList<B>();
		}
		List<B> entitys = ObjectConvert.cursorToEntitys(cls, c);
		c.close();
		return entitys;

	}

	/**
	 * Insert
	 * 
	 * @throws SQLException
	 */
	public <B extends BaseBean> boolean insert(B entity) throws SQLException {
		String sql = this.mSqlSplicer.insert(entity);
		mSQLiteDatabase.execSQL(sql);
		// True whenever execSQL does not throw, so the result only signals that no exception
		// occurred.
		return true; 
	}

	/**
	 * insert
	 * 
	 * @throws SQLException
	 */
	public <B extends BaseBean> int insert(List<B> entitys) throws SQLException {
		int result = 0;
		// Since each insert returns true or throws, the count equals the list size on success; an
		// empty list gives 0.
		for (B entity : entitys) {
			if (this.insert(entity)) {
				result++;
			}
		}
		return result;
	}

	/**
	 * update
	 * 
	 * @throws SQLException
	 */
	public <B extends BaseBean> boolean update(B entity) throws SQLException {
		String sql = this.mSqlSplicer.update(entity);
		mSQLiteDatabase.execSQL(sql);
		// As with insert, an update matching no row still returns true.
		return true;
	}

	/**
	 * Update
	 * 
	 * @throws SQLException
	 */
	public <B extends BaseBean> int update(List<B> entitys) throws SQLException {
		int result = 0;
		for (B entity : entitys) {
			if (this.update(entity)) {
				result++;
			}
		}
		return result;
	}

	/**
	 * Replace
	 * 
	 * @throws SQLException
	 */
	public <B extends BaseBean> boolean replace(B entity) throws SQLException {
		 String sql = this.mSqlSplicer.replace(entity);
		 mSQLiteDatabase.execSQL(sql);
		 return true;
	}

	/**
	 * Replace List<Entity>
	 * 
	 * @throws SQLException
	 */
	public <B extends BaseBean> int replace(List<B> entitys) throws SQLException {
		int result = 0;
		for (B entity : entitys) {
			if (this.replace(entity)) {
				result++;
			}
		}
		return result;
	}

	/**
	 *  
	 * @throws SQLException
	 */
	public int delete(Class<?> entityClass, String whereClause,String[] whereArgs) throws SQLException {  
		// Uses the class's simple name as the table name and returns the number of rows
		// SQLiteDatabase.delete removed, e.g. 0 when nothing matches; whereArgs fill the ? marks
		// in whereClause.
		return mSQLiteDatabase.delete(entityClass.getSimpleName(), whereClause, whereArgs);
	}

	/**
	 * 删除(object)
	 * 
	 * @throws SQLException
	 */
	public <B extends BaseBean> boolean delete(B entity) throws SQLException {
		// Unlike the class-based delete, this reports true even when no row was removed.
		String sql = this.mSqlSplicer.delete(entity);
		mSQLiteDatabase.execSQL(sql);
		return true;
	}

	/**
	 * 删除(Entitys)
	 * 
	 * @throws SQLException
	 */
	public <B extends BaseBean> int delete(List<B> entitys) throws SQLException {
		int result = 0;
		for (B entity : entitys) {
			if (this.delete(entity)) {
				result++;
			}
		}
		return result;
	}

 	/**
	 * Where Sql检查是否存在
	 * 
	 * @param cls
	 * @param whereArgs where中?对应的参数
	 * @return
	 */
	public <B extends BaseBean> boolean exists(Class<B> cls, String where, String... whereArgs){
		// Selects the constant 1 from the class's table under the where clause, so presence is
		// checked without reading columns; whereArgs bind its ? marks.
		String sql = this.mSqlSplicer.select(cls.getSimpleName(), "1",where);
		return exists(sql, whereArgs);
	}
	
 	/**
	 * 原始Sql检查是否存在
	 * 
	 * @param rawSql
	 * @param selectionArgs rawSql中?对应的参数
	 * @return
	 */
	public boolean exists(String rawSql, String... selectionArgs){
		Cursor c = mSQLiteDatabase.rawQuery(rawSql, selectionArgs); 
		boolean result = c.getCount()>0;
		c.close();
		return result;
	}
	
	public long countSql(String rawSql){
		Cursor c  = mSQLiteDatabase.rawQuery(rawSql, null);
		// Counts the rows the query returns, not a value in them: a query like select count(1)
		// returns one row, so the result is 1.
		long rowCount =  c.getCount();
		c.close();
		return rowCount;
	}

	/**
	 * count
	 * 
	 * @param where
	 * @return
	 */
	public <B extends BaseBean> long count(Class<B> cls,String where) {
		// The single row of count(1) holds the total, read from column 0 after moveToNext; with no
		// row the method returns 0.
		String sql = this.mSqlSplicer.select(cls.getSimpleName(), "count(1)", where);
		Cursor c =  mSQLiteDatabase.rawQuery(sql, null);
		
		if (c.getCount() > 0 && c.moveToNext()) {
			long rowCount =  c.getLong(0);
			c.close();
			return rowCount;
		} else {
			c.close();
			return 0;
		}
	}
	
	/**
	 *table Exist
	 */	
	public Boolean tableExists(String tableName){
		// 单引号转义, 防止SQL注入
		String safeTableName = String.valueOf(tableName).replace("'", "''");
		// Looks up sqlite_master for a table entry with this name after doubling single quotes,
		// e.g. o'k becomes o''k inside the literal.
		String sql = this.mSqlSplicer.select("sqlite_master", "1", "type='table' and name='"+safeTableName+"'");
		Cursor c =  mSQLiteDatabase.rawQuery(sql, null);
		
		if (c.getCount() > 0 && c.moveToNext()) {
			c.close();
			return true;
		} else {
			c.close();
			return false;
		}
	}

	/**
	 *field Exist
	 */	
	public Boolean fieldExists(String tableName,String fieldName){
		// Checking the table first returns false for a missing table instead of letting the select
		// throw.
		if (!tableExists(tableName)) {
			return false;
		}
		// 按表的列名比较，而不是在建表语句中查找子串
		String sql = this.mSqlSplicer.select(tableName, "*", "", "", "", "0");
		Cursor c =  mSQLiteDatabase.rawQuery(sql, null);
		// Only the cursor's column names are used; getColumnIndex gives -1 for an absent name,
		// which becomes false.
		boolean result = c.getColumnIndex(fieldName) >= 0;
		c.close();
		return result;
	}
}
