/*
 * Adds maximum and current progress reports to ProgressMessage, posting each value as arg1 under
 * codes 2 and 3, distinct from the base codes 0 and 1.
 */
package com.mivevo.data;

import android.os.Handler;

public class ProgressInfo extends ProgressMessage{

	public ProgressInfo(Handler handler) {
		super(handler);
	}
	

	 /******Handler const*********/
	public static final int UPDATE_MAXVALUE_ID = 2;
	public static final int UPDATE_PROGRESSVALUE_ID = 3;
	
	public void setMaxValue(int value) {
		update(ProgressInfo.UPDATE_MAXVALUE_ID,value);
	}

	public void setProgressValue(int value){
		update(ProgressInfo.UPDATE_PROGRESSVALUE_ID,value);
	}
}
