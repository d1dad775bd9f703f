/*
 * Logs timing marks for tracing call durations, with a start time and a previous-mark time kept in
 * static fields shared by all callers; startPrint runs first, print marks each step, and endPrint
 * logs the total.
 */
package com.mivevo.bug;

import android.util.Log;

import com.mivevo.core.CloudDate;
import com.mivevo.core.utils.StringFormat;

import java.util.Date;

/**
 * <p>
 * Title: BugUtils
 * </p>
 * <p>
 * Description: 代码调试工具类，主要协助跟踪一些接口的调用时间的长短及其它
 * </p>
 */
public abstract class BugUtils {

	private static long mPreviousTime = 0;

	private static long mStartTime = 0;
	
	public static void clear() {
		mPreviousTime = 0;
		mStartTime = 0;
	}
	

	/**
	 * 启动输出
	 * 
	 * @param tag
	 * @param msg
	 */
	public static void startPrint(String tag, String msg) {
		mStartTime = CloudDate.currentCloudTime().getTime();
		mPreviousTime = mStartTime;
		Date d = new Date(mStartTime);
		String info = "(" + StringFormat.formatDate(d, "HH:mm:ss.SSS") + "开始)" + msg;
		Log.v(tag, info);
	}
	
	/**
	 * 输出方法执行时间
	 * 
	 * @param tag
	 * @param msg
	 */
	public static void print(String tag,
			String msg) {
		// Zero means no startPrint has run since loading or since clear, so only the message is
		// logged.
		if (mPreviousTime <= 0) {
			Log.v(tag, msg);
		} else {
			long currentTime = CloudDate.currentCloudTime().getTime();
			// For example, startPrint at 1000 ms then print at 1250 ms logs (250ms), and another
			// print at 1300 ms logs (50ms).
			long takeTime = currentTime - mPreviousTime;
			mPreviousTime = currentTime;
			String info = "(" + takeTime +"ms)" + msg;
			Log.v(tag, info);
		}
	}
	
	/**
	 * 结束输出
	 * 
	 * @param tag
	 * @param msg
	 */
	public static void endPrint(String tag, String msg) {
		long currentTime = CloudDate.currentCloudTime().getTime();
		// The total is measured from startPrint, not from the last mark.
		long treatime = currentTime - mStartTime;
		mPreviousTime = currentTime;
		Date d = new Date(mStartTime);
		String info = "(" + StringFormat.formatDate(d, "HH:mm:ss.SSS") + "结束，用时" + treatime + "ms)" + msg;
		Log.v(tag, info);
	}
}
