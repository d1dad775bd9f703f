/*
 * Reads device identity through TelephonyManager and two system properties. getDeviceId and
 * getDeviceSN return an empty string when no id is available. The property checks decide whether
 * the hardware belongs to one vendor and which of its models it is.
 */
package com.mivevo.core.utils;

import android.content.Context;
import android.os.SystemProperties;
import android.telephony.TelephonyManager;

public class DeviceApi {
    /**
     * START and END bound the serial slice. substring(7, 14) takes indices 7 through 13, so a
     * 15-character id yields its 8th to 14th characters, seven in all.
     */
    final static byte START = 7;
    final static byte END = 14;
	public static String getDeviceId(Context context)
	{
		TelephonyManager tm = (TelephonyManager)context.getSystemService(Context.TELEPHONY_SERVICE);
		String imei = tm.getDeviceId();
		if (imei != null && !imei.equals("")) return imei;
		return "";
	}
    public static String getDeviceSN(Context context)
    {
        TelephonyManager tm = (TelephonyManager)context.getSystemService(Context.TELEPHONY_SERVICE);
        String imei = tm.getDeviceId();
        // An id shorter than 14 characters makes substring throw StringIndexOutOfBoundsException.
        if (imei != null && !imei.equals("")) imei = imei.substring(START, END);
        else imei = "";
        return imei;
    }
    public static boolean checkiDataDevice(Context context) {
        String appCode = SystemProperties.get("persist.idata.app.code","");
        if(appCode.equals("www.idatachina.com")){
            return true;
        }else{
            return false;
        }
    }

    public static String GetDeviceName() {
        // Four known device codes map to model names. Any other code, or a missing property read
        // as the empty default, returns the non-device label.
        String deviceCode = SystemProperties.get("persist.idata.device.code","");
        if(deviceCode.equals("ZH188V100")){
            return "iData95";
        }else if(deviceCode.equals("BW189V100")){
            return "iData95E";
        }else if(deviceCode.equals("SF186V100")){
            return "iData70";
        }else if(deviceCode.equals("KB188V100")){
            return "iData95w";
        }else{
            return "非iData设备";
        }
    }
}
