/*
 * Asks ActivityManager and PackageManager whether another package is active. isAppRunning matches
 * a package name against the base activities of running tasks. getPackageUid turns a package name
 * into its uid, which isProcessRunning then matches against running services.
 */
package com.mivevo.core.utils;

import android.app.ActivityManager;
import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.util.Log;

import java.util.List;

public class AppUtils {
    /**
     * APP是否在运行的任务中
     */
    public static boolean isAppRunning(Context ctx, String pkname)
    {
        ActivityManager actvityManager = (ActivityManager)ctx.getSystemService(Context.ACTIVITY_SERVICE);
        // Only the first 100 tasks are examined, so a package whose task lies beyond them reports
        // false.
        List <ActivityManager.RunningTaskInfo> runningTaskList = actvityManager.getRunningTasks(100);
        if (runningTaskList.size() <= 0) return false;
        for (ActivityManager.RunningTaskInfo taskInfo : runningTaskList)
            if((taskInfo.baseActivity.getPackageName()).equals(pkname))
                return true;
        return false;
    }

    /**
     * 获取APP的系统UID值（以用于查询是否在运行），失败时返回-1
     */
    public static int getPackageUid(Context ctx, String pkname)
    {
    	try {
    		ApplicationInfo applicationInfo = ctx.getPackageManager().getApplicationInfo(pkname, 0);
    		if (applicationInfo == null) return -1;
    		return applicationInfo.uid;
    	} catch (Exception ex){
    		ex.printStackTrace();
    		Log.v("com.mivevo.scanner.HadwareControll", "AppUtils,getPackageUid:"+ex.toString());
    		return -1;
    	}
    }

    public static boolean isProcessRunning(Context ctx, int pPackUid)
    {
        ActivityManager actvityManager = (ActivityManager)ctx.getSystemService(Context.ACTIVITY_SERVICE);
        // Checks running services, not all processes: a package that runs activities but no
        // service returns false. At most 200 services are scanned.
        List <ActivityManager.RunningServiceInfo> appProcessList = actvityManager.getRunningServices(200);
        if (appProcessList.size() <= 0) return false;
        for (ActivityManager.RunningServiceInfo appProcess : appProcessList)
            if (pPackUid == appProcess.uid)
                return true;
        return false;
    }

}
