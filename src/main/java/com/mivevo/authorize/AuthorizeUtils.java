/*
 * Manages the device licence. setAuthorize writes a twelve-line record to authorize.key in the app
 * directory, encoded with DES, and getAuthorize reads it back, accepting it only when its device
 * id and product code match the running device and package. getAuthorizeType turns the accepted
 * record into a state by comparing today with its valid date, and the two checkAuthorize overloads
 * report that state to the user. refreshAuthorize fetches a fresh record from a cloud service,
 * while CreateAuthorizeOff checks a 16-character offline code and writes a record itself. Both the
 * write path and the read path copy the enterprise code into shared preferences and the app
 * parameter context.
 */
package com.mivevo.authorize;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.util.Log;

import com.mivevo.app.MessageDialog;
import com.mivevo.bean.BaseAuthorize;
import com.mivevo.cloudPerform.ActionResult;
import com.mivevo.cloudPerform.CAO;
import com.mivevo.cloudPerform.Mission;
import com.mivevo.core.MivevoContext;
import com.mivevo.core.utils.DateHelper;
import com.mivevo.core.utils.FileHelper;
import com.mivevo.core.utils.StringFormat;
import com.mivevo.core.utils.StringHelper;
import com.mivevo.core.utils.StringValidator;
import com.mivevo.data.BusinessException;
import com.mivevo.security.DES;

import java.util.Date;
import java.util.Locale;

/**
 * 述: 硬件授权管理类
 */
public class AuthorizeUtils {

	// 保存授权信息到授权文件，传入null时删除授权文件
	public static Boolean setAuthorize(BaseAuthorize authorize)
	{
        // 未取得设备编号时不处理
		Object objDeviceId = MivevoContext.getSingleDefault().getAppParamContext().getValue("$DeviceId");
        // There are three outcomes: null when no device id is known yet, false when the app
        // directory is missing or the write fails, and true otherwise. Callers testing the Boolean
        // must allow for null.
        if (objDeviceId == null || StringValidator.isNullOrEmpty(objDeviceId.toString())) 
        {
            return null;
        }
        
        String path = MivevoContext.getSingleDefault().getAppDirPath();
        if (StringValidator.isNullOrEmpty(path)) 
        {
            return false;
        }
        
        String authorizefile = path + "/authorize.key";
        
        // A null record deletes the file and returns true without touching the stored enterprise
        // code.
        if (authorize == null)
        {
        	FileHelper.Delete(authorizefile);
        	return true;
        }
        
        
        // Fields are joined with newlines in a fixed order that getAuthorize reads back by index,
        // so adding, removing or reordering a field here must be mirrored there. A field value
        // containing a newline would change the count of 12 and make the record unreadable.
        String data = authorize.EnterpriseCode;
	    data += "\n" + authorize.EnterpriseName;
	    data += "\n" + authorize.DeviceId;
	    // The valid date uses DateHelper's default format, while the last update time keeps hours,
	    // minutes and seconds; getAuthorize parses each with the matching format.
	    data += "\n" + DateHelper.getDateFormat(authorize.ValidDate);
	    data += "\n" + DateHelper.getDateFormat(authorize.LastUpdateTime,"yyyy-MM-dd HH:mm:ss");
	    data += "\n" + String.valueOf(authorize.RefreshTime);
	    data += "\n" + String.valueOf(authorize.UpdateSource);
	    data += "\n" + String.valueOf(authorize.UpgradeServiceUrl);
	    data += "\n" + String.valueOf(authorize.DefaultServiceIP);
	    data += "\n" + String.valueOf(authorize.ProductCode);
	    data += "\n" + String.valueOf(authorize.Attr1);
	    data += "\n" + String.valueOf(authorize.Attr2);
	    
	    // The whole record is encoded at once, and getAuthorize reverses it with DES.decode before
	    // splitting.
	    data=DES.encode(data);
	    
        if(FileHelper.WriteText(authorizefile,data,false)==false) 
        {
        	return false;
        }
        // 保存企业编号到超配
        SharedPreferences.Editor editor = MivevoContext.getSingleDefault().getSharedPreferencesEditor();
		// The enterprise code is stored only after the file write succeeds. It goes under the
		// preference key and under both the "$" and "@" parameter keys, so other code sees the
		// same value whichever source it reads.
		editor.putString("@EnterpriseCode",authorize.EnterpriseCode);
		editor.commit();
        MivevoContext.getSingleDefault().getAppParamContext().putValue("$EnterpriseCode",authorize.EnterpriseCode);
        MivevoContext.getSingleDefault().getAppParamContext().putValue("@EnterpriseCode",authorize.EnterpriseCode);
        Log.v("com.mivevo.app.MivevoApplication","EnterpriseCode=" + authorize.EnterpriseCode);
        
        return true;
	}    
	
	// 取当前应用的授权信息
	public static BaseAuthorize getAuthorize()
	{
		// 获取授权信息
		Object objDeviceId = MivevoContext.getSingleDefault().getAppParamContext().getValue("$DeviceId");
		// Without a device id there is nothing to match the record against, so no licence is
		// returned.
		if (objDeviceId == null || StringValidator.isNullOrEmpty(objDeviceId.toString()))
		{
			return null;
		}
        String path = MivevoContext.getSingleDefault().getAppDirPath();
        if (StringValidator.isNullOrEmpty(path)) 
        {
            return null;
        }		
        
        BaseAuthorize authorize = null;
        String authorizefile = path + "/authorize.key";
        // The file is read as UTF-8, and empty content means no licence.
        String data = FileHelper.ReadText(authorizefile, "", "utf-8");
        if (StringValidator.isNullOrEmpty(data))
        {
            return null;
        }
        
    	// A record that decodes to an empty string is treated the same as a missing file.
    	data=DES.decode(data);
        if (StringValidator.isNullOrEmpty(data))
        {
            return null;
        }  
        
        // The limit of -1 keeps trailing empty strings, so a record whose last fields are empty
        // still splits into exactly 12 items. Any other count leaves authorize null.
        String[] items = data.split("\n", -1);
        if(items.length == 12)
        {
            try
            {
            	authorize = new BaseAuthorize();
                authorize.EnterpriseCode = items[0].toString();
                authorize.EnterpriseName = items[1].toString();
                authorize.DeviceId = items[2].toString();
                authorize.ValidDate = DateHelper.getDateFormat(items[3].toString());
                authorize.LastUpdateTime = DateHelper.getDateFormat(items[4].toString(),"yyyy-MM-dd HH:mm:ss");
                authorize.RefreshTime = StringFormat.parseInt(items[5].toString());
                authorize.UpdateSource = StringFormat.parseInt(items[6].toString());
                authorize.UpgradeServiceUrl = items[7].toString();
                authorize.DefaultServiceIP = items[8].toString();
                authorize.ProductCode = items[9].toString();
                authorize.Attr1 = items[10].toString();
                authorize.Attr2 = items[11].toString();  
                
                // The device id in the file must equal the current one ignoring case, compared in
                // upper case with the default locale, so a record copied from another device is
                // rejected here.
                if (StringValidator.isNullOrEmpty(objDeviceId) == false && StringValidator.isNullOrEmpty(authorize.DeviceId) == false 
                		&& objDeviceId.toString().toUpperCase(Locale.getDefault()).equals(authorize.DeviceId.toUpperCase(Locale.getDefault())))
                {
                	// 当前应用的产品代码，和授权的产品代码不相同时，授权失败
                	if (authorize.ProductCode.equalsIgnoreCase(MivevoContext.getSingleDefault().getApplicationContext().getPackageName()) == false)
                	{
                        authorize = null;
                	}
                }
                else
                {
                    authorize = null;
                }
            }
            catch(Exception e)
            {
            	// Any exception while building the record, such as a date DateHelper cannot parse,
            	// discards it, so callers see null rather than an exception.
            	authorize = null;
            }
        }
        
        // 保存企业编号，方便后面使用
        if (authorize != null)
        {
        // Each successful read stores the enterprise code again, so the preference and the
        // parameters follow whatever licence file is present.
        SharedPreferences.Editor editor = MivevoContext.getSingleDefault().getSharedPreferencesEditor();
		editor.putString("@EnterpriseCode",authorize.EnterpriseCode);
		editor.commit();
            MivevoContext.getSingleDefault().getAppParamContext().putValue("$EnterpriseCode",authorize.EnterpriseCode);
            MivevoContext.getSingleDefault().getAppParamContext().putValue("@EnterpriseCode",authorize.EnterpriseCode);
            Log.v("com.mivevo.app.MivevoApplication","EnterpriseCode=" + authorize.EnterpriseCode);
        }
        
        return authorize;
	}
	
	// 获取当前应用的授权状态
    public static AuthorizeType getAuthorizeType()
    {
    	AuthorizeType state = AuthorizeType.UnAuthorize;
    	
    	BaseAuthorize authorize = getAuthorize();
    	if (authorize == null)
    	{
    		state = AuthorizeType.UnAuthorize;
    	}
    	else
    	{
    		// Formatting to yyyy-MM-dd and parsing back drops the time of day, so both values fall
    		// at midnight of their day. For example, a valid date of today at 00:00 and a current
    		// time of 15:30 both become today at 00:00 and compare equal.
    		Date dtNow = DateHelper.getDateFormat(DateHelper.getDateFormat(new Date(System.currentTimeMillis()),"yyyy-MM-dd"));
    		Date dtValid = DateHelper.getDateFormat(DateHelper.getDateFormat(authorize.ValidDate,"yyyy-MM-dd"));
    		
    		// Equal days count as licensed, so Expired starts on the day after the valid date.
    		if (dtNow.getTime()<=dtValid.getTime())
    		{
    			state = AuthorizeType.Authorize;
    		}
    		else
    		{
    			state = AuthorizeType.Expired;
    		}    		
    	}
    	
    	return state;
    }
    
    // 检查是否授权
    public static Boolean checkAuthorize()
    {
    	// The message is shown on the application context rather than an activity, and both
    	// Expired and UnAuthorize return false.
    	AuthorizeType state = getAuthorizeType();
    	if (state == AuthorizeType.Expired)
    	{
    		MessageDialog.show(MivevoContext.getSingleDefault().getApplicationContext(), "设备授权已过期");
    		return false;
    	}
    	else if (state == AuthorizeType.UnAuthorize)
    	{
    		MessageDialog.show(MivevoContext.getSingleDefault().getApplicationContext(), "设备尚未授权");
    		return false;
    	}
    	
    	return true;    	
    }
    
    // 检查是否授权，包括转入授权页面
    public static Boolean checkAuthorize(final Context context,final Class<?> cls)
    {
    	AuthorizeType state = getAuthorizeType();
    	if (state == AuthorizeType.Expired)
    	{
    		// The Runnable opens cls only if MessageDialog runs it; this method still returns
    		// false at once. Callers must stop their own flow and leave the route to the licence
    		// screen to the dialog.
    		MessageDialog.ask(context, "设备授权已过期，是否转到授权界面？", new Runnable(){

				@Override
				public void run() {
					context.startActivity(new Intent(context,cls));					
				}});
    		
    		return false;
    	}
    	else if (state == AuthorizeType.UnAuthorize)
    	{
    		MessageDialog.ask(context, "设备尚未授权，是否转到授权界面？", new Runnable(){

				@Override
				public void run() {
					context.startActivity(new Intent(context,cls));					
				}});

    		return false;
    	}
    	
    	return true;    	
    }
    
    
    //刷新授权，触发广播
	public static void refreshAuthorize() throws BusinessException {
		BaseAuthorize mAuthorize = null;
		// 云调用
		String url = MivevoContext.getSingleDefault().getSharedPreferences().
				getString("MivevoEnterUrl","http://203.0.113.34:9090");
		CAO mCAO = new CAO(url);
		String mAuthorizeServiceUrl = "authorize.example:8088";
		mCAO.setUrl("http://" + mAuthorizeServiceUrl + "/Mivevo/CloudService");
		Mission mMission = new Mission();
		mMission.BPIString = String.format("MPos.Business.dll::MPos.Business.%s.%s()","AuthorizeManagement","CheckAuthorize");
		// 调用自动授权，最多重试3次
		for(int i=0;i<3;i++){
			mMission = mCAO.process(mMission);
			if(mMission.getResult() == ActionResult.Succeed)
				break;
			try {
				Thread.sleep(1 * 1000);
			} catch (InterruptedException e) {
				// An interrupt is only printed, and the loop goes on to the next attempt.
				e.printStackTrace();
			}
		}

        String MessageType = mMission.getParam("MessageType", "", true);
        // A failed call always ends in BusinessException carrying the mission's Message. Only when
        // MessageType is "Lenx" is the local licence deleted and the refresh broadcast sent first.
        if(mMission.getResult() != ActionResult.Succeed)
        {
        	if(MessageType.equals("Lenx")){
        		AuthorizeUtils.setAuthorize(null);
        		if(MivevoContext.getSingleDefault().getApplicationContext() != null){

    				// 创建广播Intent
    				Intent _intent = new Intent("com.mivevo.authorize.refreshAuthorize");
    				// Receivers registered for this action are told that the stored licence
    				// changed.
    				MivevoContext.getSingleDefault().getApplicationContext().sendBroadcast(_intent);
    				Log.v("com.mivevo.app.MivevoApplication","授权信息已经刷新，发送广播");
    			
    			}
        	}
            throw new BusinessException(mMission.Message);
        }
        else{
        	// On success the "Authorize" data packet becomes the new local record; a success
        	// without that packet is treated as an error.
        	mAuthorize = mMission.getDataPacketFirst(BaseAuthorize.class,"Authorize", true);
        	if(mAuthorize != null){
    			AuthorizeUtils.setAuthorize(mAuthorize);
    			
    			if(MivevoContext.getSingleDefault().getApplicationContext() != null){

    				// 创建广播Intent
    				Intent _intent = new Intent("com.mivevo.authorize.refreshAuthorize");
    				MivevoContext.getSingleDefault().getApplicationContext().sendBroadcast(_intent);
    				Log.v("com.mivevo.app.MivevoApplication","授权信息已经刷新，发送广播");
    			}
        		
        	}
        	else{
                throw new BusinessException("未知错误");
        	}
        }
	}
    
    /**
     * Checks a 16-character offline code and, when every check passes, writes a local licence,
     * returning an empty string on success or a user-facing message otherwise. Positions 0-1 and
     * 10-11 hold the enterprise code, 2-4 the device checks, 5 the date check, 6-9 the validity
     * amount, 12-14 the package checks and 15 the overall checksum. The first 15 characters must
     * be digits, or Integer.parseInt throws NumberFormatException out of this method.
     */
    public static String CreateAuthorizeOff(String strCheckCode)
    {
    	// 验证授权码
    	if (strCheckCode.length() != 16)
    	{
    		return "授权码不正确!";
    	}

    	// 取校验码
    	String strEnterCode = strCheckCode.substring(0, 2) + strCheckCode.substring(10, 12);
		// The four enterprise digits get the prefix "00" for 0001 and 0002 and "10" for any other
		// value; for example, "12" and "34" become "101234".
		if(strEnterCode.equals("0001") || strEnterCode.equals("0002")){
			strEnterCode="00" + strEnterCode;
		}
		else{
			strEnterCode="10" + strEnterCode;
		}
    	String check_1 = strCheckCode.substring(2, 3);
    	String check_2 = strCheckCode.substring(3, 4);
    	String check_3 = strCheckCode.substring(4, 5);
    	int check_4 = Integer.parseInt(strCheckCode.substring(5, 6));
    	int check_5 = Integer.parseInt(strCheckCode.substring(6, 10));

    	String check_6 = strCheckCode.substring(12, 13);
    	String check_7 = strCheckCode.substring(13, 14);
    	String check_8 = strCheckCode.substring(14, 15);

    	String check_10 = strCheckCode.substring(strCheckCode.length() - 1);

    	// 验证授权码的合法性
    	int iCheckTemp = 0;
    	// The first 15 digits are summed, and the last digit of the sum must equal the final
    	// character. For example, 123456789012345 sums to 60, so the code must end in 0.
    	for (int i = 0; i < strCheckCode.length() - 1; i++)
    	{
    		iCheckTemp += Integer.parseInt(strCheckCode.substring(i, i + 1));
    	}

    	String check_Temp = String.valueOf(iCheckTemp);
    	check_Temp = check_Temp.substring(check_Temp.length() - 1);

    	if (!check_Temp.equals(check_10))
    	{
    		return "授权码不正确：无效的授权码!";
    	}

    	// 验证授权码是否为当天生成
    	Date dtNow = new Date();
    	// getYear() (years since 1900), the 1-based month and the day of month are added as
    	// numbers, not joined as text, and only the last digit is kept. If they total 142, the
    	// sixth character must be 2.
    	String strDate = String.valueOf(dtNow.getYear() + (dtNow.getMonth() + 1) + dtNow.getDate());
    	int iDate = Integer.parseInt(strDate.substring(strDate.length() - 1));
    	if (iDate != check_4)
    	{
        	return "授权码不正确：授权码只能当天使用，请调整设备的日期!";
    	}
    	
    	// 验证授权码与设备是否对应
    	Object objDeviceId = MivevoContext.getSingleDefault().getAppParamContext().getValue("$DeviceId","");
    	Object objDeviceSn = MivevoContext.getSingleDefault().getAppParamContext().getValue("$DeviceSn","");
    	String deviceId=objDeviceId==null?"":objDeviceId.toString();
    	String deviceSn=objDeviceSn==null?"":objDeviceSn.toString();

		String strCheckDeviceId=deviceId.toString();
		if(strCheckDeviceId.length() < 15){
			strCheckDeviceId += "000000000000000";
		}
		// From here the device checks use $DeviceSn, while the saved record below stores
		// $DeviceId.
		strCheckDeviceId=deviceSn;
    	// Each character of SimpleEncrypt's result is parsed as a digit; even indices add to
    	// iCheckCode_1 and odd ones to iCheckCode_2. For example, "4071" gives 11 and 1.
    	String strCheckCodeTemp = StringHelper.SimpleEncrypt(strCheckDeviceId);
    	int iCheckCode_1 = 0;
    	int iCheckCode_2 = 0;
    	for (int i = 0; i < strCheckCodeTemp.length(); i++)
    	{
    		if (i % 2 == 0)
    		{
    			iCheckCode_1 += Integer.parseInt(strCheckCodeTemp.substring(i, i + 1));
    		}
    		else
    		{
    			iCheckCode_2 += Integer.parseInt(strCheckCodeTemp.substring(i, i + 1));
    		}
    	}
    	
    	// The last digits of the even sum, the odd sum and their total must match positions 2, 3
    	// and 4; for "4071" those are 1, 1 and 2.
    	String iCheckCode_Temp = String.valueOf(iCheckCode_1);
    	iCheckCode_Temp = iCheckCode_Temp.substring(iCheckCode_Temp.length() - 1);
    	if (!iCheckCode_Temp.equals(check_1))
    	{
    		return "授权码不正确：无效的授权码!!";
    	}

    	iCheckCode_Temp = String.valueOf(iCheckCode_2);
    	iCheckCode_Temp = iCheckCode_Temp.substring(iCheckCode_Temp.length() - 1);
    	if (!iCheckCode_Temp.equals(check_2))
    	{
    		return "授权码不正确：无效的授权码!!";
    	}

    	iCheckCode_Temp = String.valueOf(iCheckCode_1 + iCheckCode_2);
    	iCheckCode_Temp = iCheckCode_Temp.substring(iCheckCode_Temp.length() - 1);
    	if (!iCheckCode_Temp.equals(check_3))
    	{
    		return "授权码不正确：无效的授权码!!";
    	}

    	// 验证授权码与应用程序是否对应
    	String strCheckUid = MivevoContext.getSingleDefault().getApplicationContext().getPackageName();
    	strCheckCodeTemp = StringHelper.SimpleEncrypt(strCheckUid);
    	iCheckCode_1 = 0;
    	iCheckCode_2 = 0;
    	for (int i = 0; i < strCheckCodeTemp.length(); i++)
    	{
    		if (i % 2 == 0)
    		{
    			iCheckCode_1 += Integer.parseInt(strCheckCodeTemp.substring(i, i + 1));
    		}
    		else
    		{
    			iCheckCode_2 += Integer.parseInt(strCheckCodeTemp.substring(i, i + 1));
    		}
    	}

    	iCheckCode_Temp = String.valueOf(iCheckCode_1);
    	iCheckCode_Temp = iCheckCode_Temp.substring(iCheckCode_Temp.length() - 1);
    	if (!iCheckCode_Temp.equals(check_6))
    	{
    		return "授权码不正确：无效的授权码!!!";
    	}

    	iCheckCode_Temp = String.valueOf(iCheckCode_2);
    	iCheckCode_Temp = iCheckCode_Temp.substring(iCheckCode_Temp.length() - 1);
    	if (!iCheckCode_Temp.equals(check_7))
    	{
    		return "授权码不正确：无效的授权码!!!";
    	}

    	iCheckCode_Temp = String.valueOf(iCheckCode_1 + iCheckCode_2);
    	iCheckCode_Temp = iCheckCode_Temp.substring(iCheckCode_Temp.length() - 1);
    	if (!iCheckCode_Temp.equals(check_8))
    	{
    		return "授权码不正确：无效的授权码!!!";
    	}

    	// 执行离线授权
    	String enterCode=strEnterCode;
    	String enterName="离线授权";
    	String url="upgrade.example:8089";
    	String serviceIP="";
        BaseAuthorize authorize = new BaseAuthorize();
        authorize.EnterpriseCode = enterCode;
        authorize.EnterpriseName = enterName;
        authorize.DeviceId = deviceId.toString();
        // The validity end is today plus check_5, the four-digit number at positions 6-9, as
        // computed by DateHelper.addDate.
        authorize.ValidDate = DateHelper.addDate(new Date(System.currentTimeMillis()),check_5);
        authorize.LastUpdateTime = new Date(System.currentTimeMillis());
        authorize.RefreshTime = 1440;
        authorize.UpdateSource = 1;
        authorize.UpgradeServiceUrl = url;
        authorize.DefaultServiceIP = serviceIP;
        authorize.ProductCode = MivevoContext.getSingleDefault().getApplicationContext().getPackageName();
        authorize.Attr1 = "";
        authorize.Attr2 = "";
        AuthorizeUtils.setAuthorize(authorize);
    	// An empty string is the success result that callers test for.
    	return "";
    }
        
}
