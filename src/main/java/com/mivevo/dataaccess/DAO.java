/*
 * Owns a SQLiteDatabase with an ORMLiteClient built on it and a SqlSplicer, guarding transactions
 * with a flag so a second begin is ignored and commit or rollback act only after a begin.
 */
package com.mivevo.dataaccess;

import android.database.sqlite.SQLiteDatabase;

public class DAO{

	 
	/**
	 * SQL拼接
	 */
	private SqlSplicer mSqlSplicer;
	
	/**
	 * Client
	 */
	private ORMLiteClient mORMLiteClient;
	
	/**
	 * SQLite Database
	 */
	private SQLiteDatabase mSQLiteDatabase;
	
	 
	
	public DAO(SQLiteDatabase DB) {
		mSQLiteDatabase = DB;
		mORMLiteClient = new ORMLiteClient(mSQLiteDatabase);
		mSqlSplicer = new SqlSplicer();
	}
	
	public ORMLiteClient getORMLiteClient(){
		return mORMLiteClient;
	}
	
	public SqlSplicer getSqlSplicer(){
		return mSqlSplicer;
	}
	
	public SQLiteDatabase getSQLiteDatabase(){
		return mSQLiteDatabase;
	}
	
	/**
	 * Closes the old database first and rebuilds the client on the new one; the SqlSplicer is
	 * kept.
	 */
	public void setSQLiteDatabase(SQLiteDatabase database){
		 if(mSQLiteDatabase != null)
			 mSQLiteDatabase.close();
		 mSQLiteDatabase = database;
		 mORMLiteClient = new ORMLiteClient(database);
	}
	
	 
	private boolean mTranBeginning = false;
	
	public final void beginTransaction() {
			if(!mTranBeginning){
				mTranBeginning = true;
				mSQLiteDatabase.beginTransaction();
			}
	}
	
	public final void commitTransaction() {
			if(mTranBeginning){
				mTranBeginning = false;
				// Without marking success first, endTransaction would roll the work back, which is
				// exactly how rollbackTransaction works.
				mSQLiteDatabase.setTransactionSuccessful();
				mSQLiteDatabase.endTransaction();
			}
	}
 
	public final void rollbackTransaction() {
			if(mTranBeginning){
				mTranBeginning = false;
				mSQLiteDatabase.endTransaction();				
			}
	}
}
