/*
 * Groups several business objects under one writable SQLiteDatabase so their DAOs write through
 * the same connection and one transaction. The constructor hands that connection to every DAO;
 * begin, commit and rollback then act on it, with mTranBeginning turning repeated begins or ends
 * into no-ops. All three do nothing when no managements were given.
 */
package com.mivevo.dataaccess;

import android.database.sqlite.SQLiteDatabase;

import com.mivevo.business.BaseManagement;
import com.mivevo.core.MivevoContext;

/**
 * 声明一个事务块，让多个业务对象共用同一个可写数据库连接；该类非线程安全
 */
public class TransactionBlock {
    public BaseManagement[] mManagements;
    private SQLiteDatabase mSQLiteDatabase;
    private boolean mTranBeginning = false;

    public TransactionBlock(BaseManagement... managements) {
        mManagements = managements;
        if (null != mManagements && 0 < mManagements.length) {
            mSQLiteDatabase = MivevoContext.getSingleDefault()
                    .getWritableDatabase();
            for (int i = 0; i < mManagements.length; ++i) {
                mManagements[i].getDAO().setSQLiteDatabase(mSQLiteDatabase);
            }
        }
    }

    public final void beginTransaction() {
        if (null != mManagements && 0 < mManagements.length && !mTranBeginning) {
            mSQLiteDatabase.beginTransaction();
            mTranBeginning = true;
        }
    }

    public final void commitTransaction() {
        if (null != mManagements && 0 < mManagements.length && mTranBeginning) {
            // Marking success before endTransaction is what makes the work commit; rollback ends
            // without it, so the changes are discarded.
            mSQLiteDatabase.setTransactionSuccessful();
            mSQLiteDatabase.endTransaction();
            mTranBeginning = false;
        }
    }

    public final void rollbackTransaction() {
        if (null != mManagements && 0 < mManagements.length && mTranBeginning) {
            mSQLiteDatabase.endTransaction();
            mTranBeginning = false;
        }
    }
}
