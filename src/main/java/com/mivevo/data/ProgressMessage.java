/*
 * Posts progress updates to a Handler, which processes them on its own looper thread; each
 * Message's what code names the update. Cancel is a local flag the work polls, never posted.
 */
package com.mivevo.data;

import android.os.Handler;
import android.os.Message;

public class ProgressMessage {
	private boolean isCancel = false;
	public boolean isCancel(){
		return isCancel;
	}
	
	public void setCancel(){
		isCancel = true;
	}
	
	public void setCancelable(boolean can){
		Message msg = mHandler.obtainMessage(UPDATE_CANCELABLE,can?1:0, 0);
		mHandler.sendMessage(msg);
	}
	
	
	public void setMessage(CharSequence message){
		update(ProgressMessage.UPDATE_MESSGE_ID,message);
	}
	 
	 private Handler mHandler;
	public ProgressMessage(Handler handler){
		mHandler = handler;
	}
	 
	 /******Handler const*********/
	 public static final int UPDATE_CANCELABLE = 0;
	 public static final int UPDATE_MESSGE_ID = 1;
	 
	 
	 protected void update(int what, Object arg1){
		  Message msg = mHandler.obtainMessage(what, arg1);
		  mHandler.sendMessage(msg);
	}
	 
	 /**
	  * Int arguments resolve here rather than boxing to the Object overload, so the value lands in
	  * arg1 with arg2 zero, not in obj.
	  */
	 protected void update(int what, int arg1){
		  Message msg = mHandler.obtainMessage(what, arg1,0);
		  mHandler.sendMessage(msg);
	}
}
