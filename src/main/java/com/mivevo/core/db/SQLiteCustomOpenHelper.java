/*
 * Keeps only the path, factory and target version, and holds no open connection. Every call opens
 * the file afresh and brings its version in line.
 */
package com.mivevo.core.db;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;

/**
 * Opens the database file at an absolute path. Each get opens a connection of its own, so a caller
 * that closes its connection leaves the others open. On every open the file's version is compared
 * with the given one and onCreate, onUpgrade or onDowngrade runs in one transaction before the new
 * version is recorded.
 */
public abstract class SQLiteCustomOpenHelper {
	private final String mPath;
	private final SQLiteDatabase.CursorFactory mFactory;
	private final int mNewVersion;

	public SQLiteCustomOpenHelper(Context context, String path,
			SQLiteDatabase.CursorFactory factory, int version) {
		mPath = path;
		mFactory = factory;
		mNewVersion = version;
	}

	public abstract void onCreate(SQLiteDatabase db);

	public abstract void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion);

	public abstract void onDowngrade(SQLiteDatabase db, int oldVersion, int newVersion);

	/**
	 * Also returns a writable connection, with the same version check.
	 */
	public SQLiteDatabase getReadableDatabase() {
		return getWritableDatabase();
	}

	/**
	 * synchronized keeps two threads on this helper from both reading the old version and running
	 * the callbacks twice.
	 */
	public synchronized SQLiteDatabase getWritableDatabase() {
		SQLiteDatabase db = SQLiteDatabase.openOrCreateDatabase(mPath, mFactory);
		int version = db.getVersion();
		if (version != mNewVersion) {
			db.beginTransaction();
			try {
				// A version of 0 is a file whose version was never set, such as a new one. A file
				// at version 1 with a helper at version 2 gets onUpgrade(db, 1, 2).
				if (version == 0) {
					onCreate(db);
				} else if (version < mNewVersion) {
					onUpgrade(db, version, mNewVersion);
				} else {
					onDowngrade(db, version, mNewVersion);
				}
				// The version is set inside the transaction, so if a callback throws,
				// endTransaction rolls both back and the next open runs the callback again.
				db.setVersion(mNewVersion);
				db.setTransactionSuccessful();
			} finally {
				db.endTransaction();
			}
		}
		return db;
	}
}
