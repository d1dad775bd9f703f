/*
 * Sets up application-wide state at start: registers a receiver for device-identity replies,
 * broadcasts two requests for device identifiers, initialises MivevoContext and derives a fallback
 * device id and serial from the device or saved preferences. A two-second timer replays that
 * fallback as a reply through the same receiver unless a real reply cancels it first. The receiver
 * stores ids in the app parameter context and triggers an authorization refresh on a
 * seven-character serial. A separate hourly timer refreshes authorization once its recorded
 * refresh interval has passed.
 */
package com.mivevo.app;

import android.annotation.SuppressLint;
import android.app.Application;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.util.Log;

import com.mivevo.authorize.AuthorizeUtils;
import com.mivevo.bean.BaseAuthorize;
import com.mivevo.core.MivevoContext;
import com.mivevo.core.utils.DateHelper;
import com.mivevo.core.utils.DeviceInfo;
import com.mivevo.core.utils.StringValidator;
import com.mivevo.data.BusinessException;

import java.util.Date;
import java.util.Timer;
import java.util.TimerTask;

/**
 * 描述：应用程序入口<br>
 * 对应用全局进行一些初始化处理<br>
 */
@SuppressLint("DefaultLocale")
public class MivevoApplication extends Application
{
	public final static String AUTHORIZE_REFRESH = "com.mivevo.authorize.refreshAuthorize";
	public final static String AUTHORIZE_ALERT = "com.mivevo.authorize.alertAuthorize";
	public final static String REQUEST = "extra.mdm.request";
	public final static String RESPONE = "extra.mdm.respone";
	public final static int CMD_SYSTEM_GET_DEVICESIGN = 3;
	private static Timer mTimer = null;
	private static Timer mRefreshTime = null;
	private static Timer mAuthorizeTimer = null;
	public static Boolean mInitDeviceId = false;
	public static Boolean mInitDeviceSn = false;

	@Override
	public void onCreate() 
	{
		super.onCreate();
		// 注册广播接收器
		registerReceiver(DeviceBroadcastReceiver, new IntentFilter(RESPONE));
        if(getApplicationContext()!=null){
			Intent intent = new Intent(REQUEST);
			intent.putExtra("Timestamp",new Date().getTime());
			intent.putExtra("Cmd", CMD_SYSTEM_GET_DEVICESIGN);
			intent.putExtra("Option", 0);// IMEI
			getApplicationContext().sendBroadcast(intent);
			Log.v("com.mivevo.app.MivevoApplication","sendBroadcast,imei");
			intent = new Intent(REQUEST);
			intent.putExtra("Timestamp",new Date().getTime());
			intent.putExtra("Cmd", CMD_SYSTEM_GET_DEVICESIGN);
			intent.putExtra("Option", 1);// SN

			getApplicationContext().sendBroadcast(intent);
			Log.v("com.mivevo.app.MivevoApplication","sendBroadcast,sn");
		}
        // Both init calls run before the parameter context and shared preferences are used below.
        MivevoContext.getSingleDefault().init(getApplicationContext(),this);
        MivevoContext.getSingleDefault().init();

        MivevoContext.getSingleDefault().getAppParamContext().putValue("$UserCode","SYSTEM");
        SharedPreferences sharedPreferences = MivevoContext.getSingleDefault().getSharedPreferences();
        String deviceId =  DeviceInfo.getDeviceId();//取出应用程序的Deviceid
		if (StringValidator.isNullOrEmpty(deviceId)) {// 如果是空的，看看偏好设置里面有没有存取出来
			deviceId = sharedPreferences.getString("DeviceId", "");
		}
		if (StringValidator.isNullOrEmpty(deviceId)) {// 仍为空，再查偏好设置中的@DeviceId
			deviceId = sharedPreferences.getString("@DeviceId", "");
		}		
		// The id is forced to exactly 15 characters: empty becomes fifteen zeros, and a short id
		// is padded with zeros then cut. For example, a 10-character id gets 15 zeros appended and
		// keeps its first 15 characters.
		if(StringValidator.isNullOrEmpty(deviceId)){
			deviceId="000000000000000";
		}
		if(deviceId.length()<15){
			deviceId=deviceId+"000000000000000";
		}
		if(deviceId.length()>15){
			deviceId=deviceId.substring(0,15);
		}
		// Characters 7 to 13 give a 7-character serial, the length the receiver treats as a serial
		// rather than an IMEI.
		final String deviceSn= deviceId.substring(7,14);
		final String finalDeviceId = deviceId; 
		MivevoContext.getSingleDefault().getAppParamContext().putValue("$DeviceId", deviceId);
		MivevoContext.getSingleDefault().getAppParamContext().putValue("$DeviceSn", deviceSn);
		Log.v("com.mivevo.app.MivevoApplication","deviceId="+deviceId+",deviceSn="+deviceSn);
		// This is the fallback reply. After 2000 ms it broadcasts the derived serial as Data and
		// the id as Data1 with FromType set, unless a reply without FromType has cancelled mTimer
		// first.
		mTimer = new Timer();
		mTimer.schedule(new TimerTask() {
			@Override
			public void run() {
				if (getApplicationContext() != null) {
					Intent intent = new Intent(MivevoApplication.RESPONE);
					intent.putExtra("Data", deviceSn);
					intent.putExtra("Data1", finalDeviceId);
					intent.putExtra("FromType", "TelePhone");
					getApplicationContext().sendBroadcast(intent);
					Log.v("com.mivevo.app.MivevoApplication","Timer=true,deviceId="+finalDeviceId+",deviceSn="+deviceSn);
				}
			}
		}, 2000);

        // 每小时同步一次授权信息，10秒后启动
		syncAuthorize();
	}

	/**
	 * 描述：接收平板标识码
	 */
	private BroadcastReceiver DeviceBroadcastReceiver = new BroadcastReceiver(){ 
		@Override  
        public void onReceive(Context context, Intent intent) {  
			Log.v("com.mivevo.app.MivevoApplication","onReceive");
        	if(!intent.getAction().equals(RESPONE)) {return;}  
        	if(intent!=null&&intent.getStringExtra("Data")!=null){ 
        		String mFromType ="";
        		if(intent.getStringExtra("FromType")!=null){
        			mFromType= intent.getStringExtra("FromType");
        		}		
        		// Only a reply without FromType, meaning not this class's own fallback, cancels
        		// the pending fallback broadcast.
        		if(StringValidator.isNullOrEmpty(mFromType)){
        			if (mTimer != null) {
        				try {
        					mTimer.cancel();
        				} catch (Exception e) {
        					e.printStackTrace();
        				}
        			}
        		}
          Log.v("com.mivevo.app.MivevoApplication","onReceive,FromType="+mFromType);
              String imei = intent.getStringExtra("Data");  
          if(StringValidator.isNullOrEmpty(imei)){  
          	  Log.v("com.mivevo.app.MivevoApplication","onReceive,imei="+imei);
          	  return;
          }	 
          // The fallback carries the full id in Data1, because its Data is the 7-character serial.
          if(!StringValidator.isNullOrEmpty(mFromType)){
        	   String deviceIdExtra = intent.getStringExtra("Data1");
        	   MivevoContext.getSingleDefault().getAppParamContext().putValue("$DeviceId", deviceIdExtra);
          }        	  
  		  // Data longer than 7 characters is stored as $DeviceId and exactly 7 as $DeviceSn;
  		  // shorter values are ignored.
  		  if (imei.length() > 7) {// IMEI码，其它SN码
  			MivevoContext.getSingleDefault().getAppParamContext().putValue("$DeviceId", imei);
  			Log.v("com.mivevo.app.MivevoApplication","onReceive,Imei="+imei);
  		}else if (imei.length() == 7) {
  				MivevoContext.getSingleDefault().getAppParamContext().putValue("$DeviceSn", imei);
  				Log.v("com.mivevo.app.MivevoApplication","接收到新的SN码="+imei);
				// A newer serial cancels any pending refresh, so only the latest one schedules
				// AuthorizeUtils.refreshAuthorize, 50 ms later on the timer thread.
				if(mRefreshTime!=null)mRefreshTime.cancel();
  				mRefreshTime = new Timer();
  				mRefreshTime.schedule(new TimerTask() {
  					@Override  
  		            public void run() {
					 try {
						 Log.v("com.mivevo.app.MivevoApplication","接收到新的SN码，执行刷新授权请求");
						 AuthorizeUtils.refreshAuthorize();	
						} catch (BusinessException e) {
							Log.v("com.mivevo.app.MivevoApplication","接收到新的SN码，执行刷新授权请求，失败信息："+e.getMessage());
							e.printStackTrace();
						}				  					
			        }

  				}, 50);
  		 }
          
  	 }  
    }  
};
	/**
	 * 描述：同步授权信息
	 */
	private void syncAuthorize(){
		Log.v("com.mivevo.app.MivevoApplication","定时更新授权信息");
		// Rescheduling cancels the previous timer so that only one hourly check runs.
		if(mAuthorizeTimer != null) mAuthorizeTimer.cancel();
		mAuthorizeTimer = new Timer();
		mAuthorizeTimer.schedule(new TimerTask(){
			@Override
			public void run() {
				Log.v("com.mivevo.app.MivevoApplication","定时更新授权信息，运行检查");
				if(DeviceInfo.isNetworkConnected()){
					Log.v("com.mivevo.app.MivevoApplication","定时更新授权信息，当前连网状态：已连网");
					//已连网，检查授权是否需要刷新
					BaseAuthorize baseAuthorize = AuthorizeUtils.getAuthorize();
					// Without an authorization, refreshTime stays 0 and the gap is never negative,
					// so a refresh is always attempted.
					int refreshTime=0;
					Date lastUpdateTime = new Date(System.currentTimeMillis());
					lastUpdateTime = DateHelper.addDate(lastUpdateTime, -100);//默认值提前，表示需要检测一次
					if(baseAuthorize != null){
						//已经授权，获取授权信息
						refreshTime = baseAuthorize.RefreshTime;
						lastUpdateTime = baseAuthorize.LastUpdateTime;
						Log.v("com.mivevo.app.MivevoApplication","定时更新授权信息，当前授权状态：已授权，上次更新日期："+DateHelper.getDateFormat(lastUpdateTime));
					}else{
						//未授权
						Log.v("com.mivevo.app.MivevoApplication","定时更新授权信息，当前授权状态：未授权");
					}
					Date now = new Date(System.currentTimeMillis());//获取当前日期
					// Math.abs makes the gap non-negative whichever way dateDiff orders the dates,
					// and the gap is compared directly with RefreshTime.
					int dateDif = Math.abs(DateHelper.dateDiff(now, lastUpdateTime, "分"));//上次更新授权日期到现在已经多久
					Log.v("com.mivevo.app.MivevoApplication","定时更新授权信息，距离上次检查授权状态已经过去："+String.valueOf(dateDif)+"分钟");
					if(dateDif>=refreshTime) {
						Log.v("com.mivevo.app.MivevoApplication","定时更新授权信息，开始更新授权信息");
						//已经超过刷新时间，更新授权信息
						try {
							// Failures are only logged, and the next hourly run tries again.
							AuthorizeUtils.refreshAuthorize();
						} catch (Exception e) {
							Log.v("com.mivevo.app.MivevoApplication","定时更新授权信息，开始更新授权信息，发生异常："+e.getMessage());
							e.printStackTrace();
						}
					}else{
						Log.v("com.mivevo.app.MivevoApplication","定时更新授权信息，授权检查完成，本次不需要更新授权信息");
					}
				}else{
					Log.v("com.mivevo.app.MivevoApplication","定时更新授权信息，当前连网状态：未连网");
				}
			}
		}
		,10000,3600*1000);
	}
}
