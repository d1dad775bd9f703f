/*
 * Configures the app before the base startup runs: it names the app, sets database version 1 and
 * lists the tables to create, which are the goods table and the sync table. It then stores the
 * loopback cloud address once and opens the database.
 */
package com.mivevo.example;

import android.content.SharedPreferences;

import com.mivevo.app.MivevoApplication;
import com.mivevo.cloudPerform.CAO;
import com.mivevo.core.MivevoContext;
import com.mivevo.synchrodata.business.SysSyncManagement;

/**
 * 示例应用：设置应用名、数据库版本和建表语句，并把云端地址指向本机的云服务。
 */
public class ExampleApplication extends MivevoApplication {

	/** 本机的云服务（stubs/中的替身）。 */
	public static final String CLOUD_URL = "http://127.0.0.1:18090/Mivevo/CloudService";

	public static final String GoodsTableSql = "CREATE TABLE IF NOT EXISTS [Goods]("
			+ "[Code] TEXT PRIMARY KEY, [Name] TEXT, [Price] REAL, [IsDeleted] INTEGER DEFAULT 0, [EditTime] TEXT)";

	@Override
	public void onCreate() {
		MivevoContext context = MivevoContext.getSingleDefault();
		context.AppName = "Example";
		context.DBVersion = 1;
		context.CreateTableSql = new String[] { GoodsTableSql, SysSyncManagement.CreateTableSql };
		super.onCreate();
		SharedPreferences preferences = context.getSharedPreferences();
		// Only an absent or empty address is filled in, so an address already saved is kept;
		// commit writes it before initDataBase runs.
		if (preferences.getString(CAO.STR_CAOITEMKEY, "").length() == 0) {
			preferences.edit().putString(CAO.STR_CAOITEMKEY, CLOUD_URL).commit();
		}
		context.initDataBase();
	}
}
