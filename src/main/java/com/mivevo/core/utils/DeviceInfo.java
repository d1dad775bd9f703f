/*
 * Static accessors for telephony, network and build details. Most methods fetch a system service
 * from the MivevoContext application context on each call and turn raw integer codes into the
 * nested enums, so the declaration order of those enums matters. getProperty reaches
 * SystemProperties through reflection and caches the method it finds. NetType exposes a numeric
 * value and a display label through BaseEnum.
 */
package com.mivevo.core.utils;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Build;
import android.telephony.CellLocation;
import android.telephony.NeighboringCellInfo;
import android.telephony.TelephonyManager;

import com.mivevo.core.MivevoContext;
import com.mivevo.data.BaseEnum;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.List;

/**
 * All members are static and read services through the MivevoContext application context.
 */
@SuppressWarnings(value = "deprecation")
public abstract class DeviceInfo {

    /**
     * Kept once found. If the lookup fails it stays null, and the next call tries the lookup
     * again.
     */
    private static Method methodGetProperty = null;
    public static String getProperty(String pKey){
        if(methodGetProperty == null){
            try{
                @SuppressWarnings("rawtypes")
                Class classSystemProperties = Class.forName("android.os.SystemProperties");
                methodGetProperty= classSystemProperties.getMethod("get", String.class);
            }catch(Exception e)
            {
            }
        }
        if(methodGetProperty == null)
            return null;
        try{
            // The target is a static method, so the receiver is null. Invocation errors also give
            // null.
            return (String)methodGetProperty.invoke(null, pKey);
        }catch (IllegalAccessException e) {
            return null;
        } catch (InvocationTargetException e) {
            return null;
        }
    }

    static public TelephonyManager getTelephonyManager(){
        return (TelephonyManager)MivevoContext.getSingleDefault()
                .getApplicationContext().getSystemService(Context.TELEPHONY_SERVICE);
    }

    /**
     * Declared in the order of TelephonyManager's CALL_STATE_IDLE (0), CALL_STATE_RINGING (1) and
     * CALL_STATE_OFFHOOK (2), the integers getCallState converts.
     */
    static public enum CallState {
        Idle,Ringing,OffHook
    }
    static public CallState getCallState(){
        // Idle is the fallback passed to EnumConvert.ordinalOf alongside the raw call-state
        // integer.
        return EnumConvert.ordinalOf(CallState.class,
                getTelephonyManager().getCallState(), CallState.Idle);
    }
    static public CellLocation getCellLocation(){
        return getTelephonyManager().getCellLocation();
    }
    static public String getDeviceId(){
        return getTelephonyManager().getDeviceId();
    }
    static public String getDeviceName(){
        // This does not read the property-based name used in DeviceApi.
        return Build.MODEL;
    }
    static public String getDeviceSoftwareVersion(){
        return getTelephonyManager().getDeviceSoftwareVersion();
    }
    static public String getLine1Number(){
        return getTelephonyManager().getLine1Number();
    }
    @SuppressWarnings(value = "deprecation")
    static public List<NeighboringCellInfo> getNeighboringCellInfo(){
        return getTelephonyManager().getNeighboringCellInfo();
    }
    /**
     * Same ordering as PHONE_TYPE_NONE (0), PHONE_TYPE_GSM (1) and PHONE_TYPE_CDMA (2), which
     * getPhoneType converts with None as fallback.
     */
    static public enum PhoneType {
        None,GSM,CDMA
    }
    public static enum NetType implements BaseEnum {
    	/**
    	 * value runs from 0 to 5 in declaration order. toString returns the label, so string
    	 * concatenation shows the label, not the constant name.
    	 */
    	None(0,"未连接"),_2G(1,"2G"),_3G(2,"3G"),_4G(3,"4G"),WIFI(4,"WIFI"),Unknown(5,"未知网络");
        int value = 0;String desc = "";private NetType(int pValue,String pDesc){value = pValue;desc = pDesc;}
        public String toString(){return desc;}
        @Override
        public int value() {
            return value;
        }
        @Override
        public String desc() {
            return desc;
        }
    };

    static public boolean isNetworkConnected(){
        ConnectivityManager connManager = (ConnectivityManager)MivevoContext.getSingleDefault()
                .getApplicationContext().getSystemService(Context.CONNECTIVITY_SERVICE);

        NetworkInfo netInfo = connManager.getActiveNetworkInfo();
        if(netInfo != null && netInfo.isConnected()) return true;

        return false;
    }
    static public NetType getCurrentNetType(){
        ConnectivityManager connManager = (ConnectivityManager)MivevoContext.getSingleDefault()
                .getApplicationContext().getSystemService(Context.CONNECTIVITY_SERVICE);

        NetworkInfo netInfo = connManager.getActiveNetworkInfo();
        // With no active connected network the result is None. It is also None when the network is
        // connected but is neither Wi-Fi nor mobile.
        if(netInfo != null && netInfo.isConnected())
        {
            if(netInfo.getType() == ConnectivityManager.TYPE_WIFI && netInfo.isConnected()){
                return NetType.WIFI;

            }else if(netInfo.getType() == ConnectivityManager.TYPE_MOBILE && netInfo.isConnected()) {
                // Subtypes are grouped by generation: HSPA gives _3G and LTE gives _4G. A subtype
                // not listed, such as HSUPA, gives Unknown.
                switch(netInfo.getSubtype()) {
                    case TelephonyManager.NETWORK_TYPE_GPRS:
                    case TelephonyManager.NETWORK_TYPE_CDMA:
                    case TelephonyManager.NETWORK_TYPE_EDGE:
                    case TelephonyManager.NETWORK_TYPE_1xRTT:
                        return NetType._2G;

                    case TelephonyManager.NETWORK_TYPE_UMTS:
                    case TelephonyManager.NETWORK_TYPE_EVDO_0:
                    case TelephonyManager.NETWORK_TYPE_EVDO_A:
                    case TelephonyManager.NETWORK_TYPE_EVDO_B:
                    case TelephonyManager.NETWORK_TYPE_HSDPA:
                    case TelephonyManager.NETWORK_TYPE_HSPA:
                    case TelephonyManager.NETWORK_TYPE_EHRPD:
                        return NetType._3G;
                    case TelephonyManager.NETWORK_TYPE_LTE:
                        return NetType._4G;
                    default:
                        return NetType.Unknown;
                }
            }else{
                return NetType.None;
            }
        }
        return NetType.None;
    }

    static public String getCurrentNetSSID(){
        WifiManager wifi = (WifiManager) MivevoContext.getSingleDefault()
                .getApplicationContext().getSystemService(Context.WIFI_SERVICE);
        // No connection check is made first, so the value is whatever WifiInfo reports, even when
        // Wi-Fi is not connected.
        WifiInfo info = wifi.getConnectionInfo();
        return info.getSSID();
    }

    static public PhoneType getPhoneType(){
        return EnumConvert.ordinalOf(PhoneType.class,
                getTelephonyManager().getPhoneType(), PhoneType.None);
    }
    static public String getSimProviderName(){
        String imsi = getTelephonyManager().getSubscriberId();
        // A null subscriber id, as when no SIM is readable, returns the unknown label.
        if (imsi == null) {
            return "未知";
        }
        // Matches on the first five IMSI digits, country code 460 plus a two-digit network code.
        // 46000 and 46002 share one label, and any other prefix falls through to the unknown
        // label.
        if (imsi.startsWith("46000") || imsi.startsWith("46002")) { //中国移动
            return "中国移动";
        } else if (imsi.startsWith("46001")) { //中国联通
            return "中国联通";
        } else if (imsi.startsWith("46003")) { //中国电信
            return "中国电信";
        }
        return "未知";
    }
    /**
     * Declared in the order of SIM_STATE_UNKNOWN (0) through SIM_STATE_READY (5), the integers
     * getSimState converts with Unknown as fallback.
     */
    static public enum SimState {
        Unknown,Absent, PinRequired,PukRequired,NekworkLocked,Ready
    }
    static public SimState getSimState(){
        return EnumConvert.ordinalOf(SimState.class,
                getTelephonyManager().getSimState(), SimState.Unknown);
    }
}
