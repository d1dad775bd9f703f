/*
 * Tracks a server-aligned clock by keeping the offset in milliseconds between the server time and
 * the device time. setCloudDate records the offset and also saves it in the shared parameter
 * table, and the static block reads it back from there when the class loads. currentCloudTime adds
 * the offset to System.currentTimeMillis(), and the formatting methods render the result.
 */
package com.mivevo.core;

import android.annotation.SuppressLint;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;

/**
 * 云时间类。
 * 同步当前云时间。
 *
 */
public final class CloudDate extends Date{
	private static final String STRITEMKEY = "CloudDateDiffMillis";
	
	/**
	 * 本地时间与云时间的差的毫秒值。
	 */
	private static long mDiffMillis = 0;
	
	private static boolean mIsSync=false;
	
	static{
		// Touching MivevoContext here loads its singleton first; the value is parsed from its
		// string form, so the Long saved by setCloudDate reads back correctly.
		Object obj = MivevoContext.getSingleDefault().getAppParamContext().getValue(STRITEMKEY);
		if(obj!=null){
			mDiffMillis = Long.parseLong(obj.toString());
		}
	}
	
	/**
	 * 以毫秒值创建云时间。
	 * @param milliseconds
	 */
	public CloudDate(long milliseconds){
		super(milliseconds);
	}
	
	
	/**
	 * 以yyyy-MM-dd HH:mm:ss格式的字符串设置云时间。
	 * @param cloud
	 */
	@SuppressLint("SimpleDateFormat")
	public static void setCloudDate(String cloud){
		try {
			SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
			setCloudDate(sdf.parse(cloud));
		} catch (ParseException e) {
			// A string that does not match the pattern is only printed, so the offset and the sync
			// flag stay as they were.
			e.printStackTrace();
		}
	}


	public static void setCloudDate(Date cloud) {
		mIsSync = true;
		// Positive when the server is ahead: a server time of 10:00:05 read at device time
		// 10:00:00 gives 5000, and each later currentCloudTime adds those 5000 ms.
		mDiffMillis = cloud.getTime() - System.currentTimeMillis(); 
		MivevoContext.getSingleDefault().getAppParamContext().putValue(STRITEMKEY, mDiffMillis);
	}

	/**
	 * 获取当前的云时间。
	 * @return
	 */
	public static CloudDate currentCloudTime(){
		return new CloudDate(System.currentTimeMillis()+mDiffMillis);
	}
	
	/**
	 * 获得Data类型数据。
	 * @return
	 */
	public Date toDate(){
		return this;
	}
	
	/**
	 * 获得yyyy-MM-dd HH:mm:ss格式字符串数据。
	 * @return
	 */
	@SuppressLint("SimpleDateFormat")
	public String toNormalString(){
		SimpleDateFormat d = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");  
		return d.format(this); 
	}
	
	/**
	 * 获得yyyy-MM-dd格式字符串数据。
	 * @return
	 */
	@SuppressLint("SimpleDateFormat")
	public String toDateString(){
		SimpleDateFormat d = new SimpleDateFormat("yyyy-MM-dd");  
		return d.format(this); 
	}

	
	/**
	 * 获得HH:mm:ss格式字符串数据。
	 * @return
	 */
	@SuppressLint("SimpleDateFormat")
	public String toTimeString(){
		SimpleDateFormat d = new SimpleDateFormat("HH:mm:ss");  
		return d.format(this); 
	}

	/**
	 * True only after setCloudDate has run in this process; an offset reloaded by the static block
	 * does not set it.
	 */
	public static boolean isSync() {
		return mIsSync;
	}			
}
