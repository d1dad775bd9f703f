/*
 * Holds process-wide setup in one default instance: the app name, database version and schema SQL
 * filled in by the app, the application Context, and a parameter table. Callers set the public
 * fields and call init(Context, Application) before anything reads the context. init() only logs
 * which fields are missing, and initDataBase builds the SQLite helper from those fields, so both
 * database getters return null until it has run. The path methods build a folder tree under
 * external storage, Mivevo/AppName with Temp, Down, Images and Sound below it, and create each
 * level when it is asked for.
 */
package com.mivevo.core;

import android.annotation.SuppressLint;
import android.app.Application;
import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.database.sqlite.SQLiteDatabase;
import android.os.Environment;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.WindowManager;

import com.mivevo.core.db.SQLiteHelper;
import com.mivevo.data.Screen;

import java.io.File;

/**
 * Lemap应用框架的全局上下文。
 * 
 */
public class MivevoContext {

	/*
	 * 应用程序的名称。
	 */
	public String AppName = null;

	/*
	 * 需要连接，并初始化的本地化数据库文件对象。
	 */
	private SQLiteHelper mSQLiteHelper;

	/*
	 * 本地数据库的版本号,必须为正整数。
	 */
	public int DBVersion = 1;

	/*
	 * 本地数据创建的SQL语句，用于第一次时创建表。 例如：String sql =
	 * "create table IF NOT EXISTS ";
	 */
	public String[] CreateTableSql;

	/**
	 * 对数据库表结构升级的SQL语句。
	 * */
	public String[] UpgradeTableSql;

	/**
	 * Created together with the instance, so the table exists before init runs; CloudDate's static
	 * block reads from it.
	 */
	private AppParamContext mAppParamContext = new AppParamContext();

	/*
	 * 当前进程的应用程序上下文。
	 */
	private Context mApplicationContext;

	private Application mApplication;

	// 自动创建单键基类。
	private static MivevoContext _default = new MivevoContext();

	/**
	 * Construction is open to subclasses, but getSingleDefault always returns the instance created
	 * in the static field above.
	 */
	protected MivevoContext() {
	}

	public static MivevoContext getSingleDefault() {
		return _default;
	}

	/**
	 * 初化全局变量。
	 * 
	 * @param applicationContext
	 */
	public void init(Context applicationContext, Application app) {
		// Both are stored as given with no null check, and every later method that reads the
		// context depends on this call.
		mApplicationContext = applicationContext;
		mApplication = app;
	}

	public void init() {
		// 检查初始化数据
		if (AppName == null || AppName.length() <= 0) {
			Log.e("mivevo.core", "请在主Activity中实现InitApp，并对LemapContext.AppName进行初始化。");
		}
		// DBVersion starts at 1, so this warning appears only if a caller sets it to 0; negative
		// values are not checked.
		if (DBVersion == 0) {
			Log.e("mivevo.core", "请在主Activity中实现InitApp，并对LemapContext.DBVersion进行初始化。");
		}
		if (CreateTableSql == null || CreateTableSql.length <= 0) {
			Log.e("mivevo.core",
					"请在主Activity中实现InitApp，并对LemapContext.CreateTableSql进行初始化。");
		}
	}

	/**
	 * Needs the context and AppName to be set; the path is taken from the default instance even
	 * when this is called on another one.
	 */
	public void initDataBase() {
		// 连手机数据器中的轻量数据库
		mSQLiteHelper = new SQLiteHelper(mApplicationContext,
				getSingleDefault().getAppDataBasePath(), null, DBVersion,
				CreateTableSql, UpgradeTableSql);// 数据库的导入
	}

	/*
	 * 获取当前应用程序版本名称。
	 */
	public String getAppVersionName() {
		try {
			// A missing context gives null, while a failed package lookup gives an empty string,
			// so callers see two different failure values.
			if (mApplicationContext == null) {// 设计时
				return null;
			} else {
				return mApplicationContext
						.getPackageManager()
						.getPackageInfo(mApplicationContext.getPackageName(),
								0).versionName.toString();
			}
		} catch (PackageManager.NameNotFoundException e) {
			e.printStackTrace();
			return "";
		}
	}

	public AppParamContext getAppParamContext() {
		return mAppParamContext;
	}

	public Application getApplication() {
		return mApplication;
	}

	/*
	 * 获取当前应用程序版本号。
	 */
	public int getAppVersionCode() {
		try {
			// Unlike getAppVersionName, this has no context check, so calling it before init
			// throws NullPointerException; a failed lookup returns 1.
			return mApplicationContext
					.getPackageManager()
					.getPackageInfo(mApplicationContext.getPackageName(), 0).versionCode;
		} catch (PackageManager.NameNotFoundException e) {
			e.printStackTrace();
			return 1;
		}
	}

	/*
	 * 获得本地工作目录
	 */
	@SuppressLint("SdCardPath")
	public String getMivevoDirPath() {
		File file = Environment.getExternalStorageDirectory();// 获取外部SD卡路径;
		if (file != null) {
			String path = file.getAbsolutePath() + "/Mivevo";
			File df = new File(path);
			File sdf = df.getParentFile();

			// The parent is created first, then the Mivevo folder; mkdirs results are ignored, and
			// existence is checked again below.
			if (!sdf.exists()) {
				sdf.mkdirs();
			}

			if (!df.exists()) {
				df.mkdirs();
			}
			// Only when the folder is still not there is the fixed SD card path taken.
			if (!df.exists()) {
				// 改用固定的SD卡目录。
				path = "/sdcard/Mivevo/";
				df = new File(path);
				sdf = df.getParentFile();
				if (!sdf.exists()) {
					sdf.mkdirs();
				}

				if (!df.exists()) {
					df.mkdirs();
				}
			}
			// The fallback path ends in a slash, so getAppDirPath then builds a path such as
			// "/sdcard/Mivevo//sales", which File accepts.
			return path;
		} else {
			// 没有SD卡，返回应用数据目录。
			return mApplicationContext.getApplicationInfo().dataDir;
		}
	}

	/**
	 * 获得当前应用名称的目录。
	 * 
	 * @return
	 */
	public String getAppDirPath() {
		// String concatenation turns a null AppName into a folder literally named "null".
		String path = getMivevoDirPath() + "/" + AppName/* 创建以应用为名称的目录 */;
		File df = new File(path);
		File sdf = df.getParentFile();
		if (!sdf.exists()) {
			sdf.mkdirs();
		}
		if (!df.exists()) {
			df.mkdirs();
		}
		return path;
	}

	/**
	 * 获得当前应用程序临时文件目录。
	 * 
	 * @return
	 */
	public String getAppTempDirPath() {
		// Calling getAppDirPath first creates the whole chain, so one call here yields Mivevo,
		// then AppName, then Temp.
		String path = getAppDirPath() + "/Temp"; // 创建Temp目录
		File df = new File(path);
		File sdf = df.getParentFile();
		if (!sdf.exists()) {
			sdf.mkdirs();
		}
		if (!df.exists()) {
			df.mkdirs();
		}
		return path;
	}

	/**
	 * 获得当前应用程序下载文件目录。
	 * 
	 * @return
	 */
	public String getAppDownDirPath() {
		String path = getAppDirPath() + "/Down"; // 创建Down下载目录
		File df = new File(path);
		File sdf = df.getParentFile();
		if (!sdf.exists()) {
			sdf.mkdirs();
		}
		if (!df.exists()) {
			df.mkdirs();
		}
		return path;
	}

	/**
	 * 获得当前应用程序下载图片目录。
	 * 
	 * @return
	 */
	public String getAppImageDirPath() {
		String path = getAppDirPath() + "/Images"; // 创建Images图片目录
		File df = new File(path);
		File sdf = df.getParentFile();
		if (!sdf.exists()) {
			sdf.mkdirs();
		}
		if (!df.exists()) {
			df.mkdirs();
		}
		return path;
	}

	/**
	 * 获得当前应用程序下载声音目录。
	 * 
	 * @return
	 */
	public String getAppSoundDirPath() {
		String path = getAppDirPath() + "/Sound";
		File df = new File(path);
		File sdf = df.getParentFile();
		if (!sdf.exists()) {
			sdf.mkdirs();
		}
		if (!df.exists()) {
			df.mkdirs();
		}
		return path;
	}

	/**
	 * 获得需要连接的数据库文件对象。
	 * */
	public String getAppDataBasePath() {
		// This uses the same external-storage test as getMivevoDirPath. Without external storage,
		// the file is named after AppName inside the app's databases directory.
		File file = Environment.getExternalStorageDirectory();// 获取外部SD卡路径;
		if (file != null) {
			return getAppDirPath() + "/database.db";
		} else {
			// For example, an AppName of "sales" gives <dataDir>/databases/sales, a file name
			// without an extension.
			return mApplicationContext.getApplicationInfo().dataDir
					+ "/databases/" + AppName;
		}
	}

	/**
	 * 获得当前应用程序的上下文。
	 * */
	public Context getApplicationContext() {
		return mApplicationContext;
	}

	/**
	 * 获得Android缺省的轻量级配置文件对象。
	 * 
	 * @return
	 */
	public SharedPreferences getSharedPreferences() {
		// All keys share one private preferences file named "mivevo".
		return mApplicationContext.getSharedPreferences("mivevo",
				Context.MODE_PRIVATE);
	}

	/**
	 * 获得缺省轻量级配置文件的编辑器。
	 */
	public SharedPreferences.Editor getSharedPreferencesEditor() {
		return getSharedPreferences().edit();
	}

	/*
	 * 数据库读操作对象。
	 */
	public SQLiteDatabase getReadableDatabase() {
		// Returns null until initDataBase has created the helper.
		if (mSQLiteHelper == null) {
			return null;
		} else {
			if (mSQLiteHelper != null) {
				return mSQLiteHelper.getReadableDatabase();
			} else {
				return null;
			}
		}
	}

	/**
	 * 获得数据库项目的更新操作对象。
	 * 
	 * @return
	 */
	synchronized public SQLiteDatabase getWritableDatabase() {
		// The lock on this instance covers only fetching the database object, not the writes made
		// with it afterwards.
		if (mSQLiteHelper == null) {
			return null;
		} else {
			if (mSQLiteHelper != null) {
				return mSQLiteHelper.getWritableDatabase();
			} else {
				return null;
			}
		}
	}

	// 获得当前设备的分辨率。
	public Screen getScreenPixels() {
		// Width and height are the pixel size of the default display as currently reported, read
		// through the application context.
		DisplayMetrics dm = new DisplayMetrics();
		WindowManager windowManager = (WindowManager) mApplicationContext
				.getSystemService(Context.WINDOW_SERVICE);
		windowManager.getDefaultDisplay().getMetrics(dm);
		return new Screen(dm.widthPixels, dm.heightPixels);
	}
}
