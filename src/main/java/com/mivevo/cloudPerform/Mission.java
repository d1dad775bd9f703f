/*
 * Carries one request to the cloud service and its reply: header fields, a list of key/value
 * Params and named JSON array packets. The no-argument constructor fills client and device fields
 * from the MivevoContext singleton and stamps an access token. The string constructor runs it
 * first and then overwrites fields from a reply. Packets live in mJsonPackets while in use,
 * serializeJson flattens them into JsonPacket, and deserializeJson rebuilds them from it.
 */
package com.mivevo.cloudPerform;

import android.annotation.SuppressLint;
import android.database.Cursor;
import android.util.Log;

import com.mivevo.bean.BaseBean;
import com.mivevo.core.CloudDate;
import com.mivevo.core.MivevoContext;
import com.mivevo.core.utils.EnumConvert;
import com.mivevo.core.utils.JsonConvert;
import com.mivevo.core.utils.StringValidator;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.Hashtable;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 功  能：类。
 * 将要存放于新平台上的业务任务类的对象<br></br>
 */

public class Mission {
	/**
	 * BPI公共接口字符串
	 */
	public String BPIString;
	/**
	 * 业务键值
	 */
	public String MissionKey;
	/**
	 * 访问令牌
	 */
	public String AccessToken;
	/**
	 * Json字符串，用于存放DataSet数据。
	 */
	public String JsonPacket;
	/**
	 * 错误信息
	 */
	public String Message;
	/**
	 * 0未执行，1成功
	 */
	public int Result;
	/**
	 * 客户端版本号
	 */
	public String ClientVersion;
	/**
	 * 应用程序代码（唯一值）
	 */
	public String ClientCode;
	/**
	 * 客户端Sn
	 */
	public String DeviceSn;
	/**
	 * 客户端Id
	 */
	public String DeviceId;
	/**
	 * Keys stay unique only when entries are added through putParam; lookups scan the list and
	 * return the first match.
	 */
	public List<DictionaryEntry> Params;
	
	//Json字符串所对应的对象
	private Map<String, JSONArray> mJsonPackets;
	
	public Mission(){
		Params = new ArrayList<DictionaryEntry>();
		mJsonPackets = new Hashtable<String, JSONArray>();
		
		ClientVersion = MivevoContext.getSingleDefault().getAppVersionName();
		ClientCode = MivevoContext.getSingleDefault().getApplicationContext()
				.getPackageName();
		Result = ActionResult.Wait.value();

		// A missing or empty $DeviceId becomes an empty string, so MissionKey and DeviceId are
		// never null after this constructor.
		Object DeviceId = MivevoContext.getSingleDefault().getAppParamContext().getValue("$DeviceId");
		if(StringValidator.isNullOrEmpty(DeviceId)){
			DeviceId = "";
		}
		this.MissionKey = DeviceId.toString();
		
		Object DeviceSn = MivevoContext.getSingleDefault().getAppParamContext().getValue("$DeviceSn");
		if(StringValidator.isNullOrEmpty(DeviceSn)){
			DeviceSn = "";
		}
		this.DeviceSn = DeviceSn.toString();
		
		this.DeviceId =  DeviceId.toString();
		
		// The token reflects the cloud clock when the object is constructed, not when it is sent.
		createAccessToken();
	}
	
	/**
	 * 带入序列化字符串的构造函数
	 */
	public Mission(String strMission){
		// Each field below is read in its own try block, so any field the reply lacks keeps its
		// no-argument default, for example Result stays Wait.
		this();
		if (strMission != null && strMission.length() > 0) {
			JSONObject jObject = null;
			try {
				jObject = new JSONObject(strMission);
			} catch (JSONException e) {
				Log.e("mivevo.cloudperform","Mission初始化解析Json失败："+strMission);
				e.printStackTrace();
			}
			if (jObject == null) {
				// 返回的不是Json，任务按失败处理
				this.Result = ActionResult.Fail.value();
				this.Message = "云端返回的数据无法解析";
				return;
			}
			
			//处理基本属性
			try {
				this.BPIString = jObject.getString("BPIString");
			} catch (JSONException e) {
				e.printStackTrace();
			}
			
			try {
				this.MissionKey = jObject.getString("MissionKey");
			} catch (JSONException e) {
				e.printStackTrace();
			}
			
			try {
				this.AccessToken = jObject.getString("AccessToken");
			} catch (JSONException e) {
				e.printStackTrace();
			}
			
			try {
				this.JsonPacket = jObject.getString("JsonPacket");
			} catch (JSONException e) {
				e.printStackTrace();
			}
			
			try {
				this.Message = jObject.getString("Message");
			} catch (JSONException e) {
				e.printStackTrace();
			}
			
			try {
				this.Result = jObject.getInt("Result");
			} catch (JSONException e) {
				e.printStackTrace();
			}
			
			try {
				this.ClientVersion = jObject.getString("ClientVersion");
			} catch (JSONException e) {
				e.printStackTrace();
			}
			
			try {
				this.ClientCode = jObject.getString("ClientCode");
			} catch (JSONException e) {
				e.printStackTrace();
			}
			
			try {
				this.DeviceSn = jObject.getString("DeviceSn");
			} catch (JSONException e) {
				e.printStackTrace();
			}
			
			try {
				this.DeviceId = jObject.getString("DeviceId");
			} catch (JSONException e) {
				e.printStackTrace();
			}
			
			//处理Params
			JSONArray arrayParams = null;
			try {
				arrayParams = jObject.getJSONArray("Params");
			} catch (JSONException e) {
				e.printStackTrace();
			}
			// Array items that are not objects are skipped; an object that lacks _key or _value is
			// still added, with that member null.
			if (arrayParams != null) {
				for (int idx= 0;idx < arrayParams.length(); idx ++) {
					DictionaryEntry param = new DictionaryEntry();
					JSONObject jsonObj = null;
					try {
						jsonObj = arrayParams.getJSONObject(idx);
					} catch (JSONException e) {
						e.printStackTrace();
					}
					if (jsonObj != null) {
						try {
							param._key = jsonObj.getString("_key");
						} catch (JSONException e) {
							e.printStackTrace();
						}
						try {
							param._value = jsonObj.get("_value");
						} catch (JSONException e) {
							e.printStackTrace();
						}
						this.Params.add(param);
					}
				}
			}

			//处理JsonPacket
			deserializeJson();
		}
	}
	
	/**
	 * 创建访问令牌<br></br>
	 * 由当前云端时间加首尾两位校验数字组成
	 */
	@SuppressLint("SimpleDateFormat")
	protected void createAccessToken() {
		String result = "";

		SimpleDateFormat dateFormat = new SimpleDateFormat(
				"yyyyMMddHHmmss");
		// Uses CloudDate.currentCloudTime rather than the device clock.
		Date curDate = CloudDate.currentCloudTime();

		String curDateStr = dateFormat.format(curDate);

		// Two check digits wrap the 14 digits. leftDigit weights even positions by 3 and odd ones
		// by 1, rightDigit the reverse, each mod 10. For 12345678901234 the even sum is 29 and the
		// odd sum 26, so left=(87+26)%10=3, right=(29+78)%10=7, giving 3123456789012347.
		int leftDigit = 0;
		int rightDigit = 0;

		int sum = 0;
		for (int i = 0; i < curDateStr.length(); i++) {
			sum += (i % 2 != 0 ? 1 : 3) * (curDateStr.charAt(i) - '0');
		}
		leftDigit = sum % 10;

		sum = 0;
		for (int i = 0; i < curDateStr.length(); i++) {
			sum += (i % 2 != 0 ? 3 : 1) * (curDateStr.charAt(i) - '0');
		}
		rightDigit = sum % 10;

		result = ((char) (leftDigit + '0')) + curDateStr
				+ ((char) (rightDigit + '0'));

		AccessToken = result;
	}


	/**
	 * 把一对Key-Value参数放入Params集合中<br></br>
	 * @param key 键值
	 * @param value 对应值
	 */
	public void putParam(String key, Object value){
		// An existing key has its value replaced instead of getting a second entry.
		DictionaryEntry entry = findParam(key);
		if(entry == null){
			this.Params.add(new DictionaryEntry(key, value));
		}else{
			entry._value = value;
		}
	}

	/**
	 * 获取Params中对应Key的value值<br></br>
	 * @param def 默认值
	 * @param afterRemove	@see Mission#removeParam()
	 * @return B
	 */
	public <B> B getParam(String key, B def, Boolean afterRemove){
		// The cast is unchecked, so a value of another type fails with ClassCastException only
		// where the caller assigns the result.
		return (B)getParamObject(key, def, afterRemove);
	}

	/**
	 * @see 参看{@link Mission#getParam()}
	 */
	public Object getParamObject(String key, Object def, Boolean afterRemove){
		// def comes back only for an absent key; a present key with a null value returns null, and
		// afterRemove drops the entry after reading it.
		DictionaryEntry entry = findParam(key);
		if(entry == null){
			return def;
		}else{
			if(afterRemove){this.Params.remove(entry);}
			return entry._value;
		}
	}

	/**
	 * @see 参看{@link Mission#getParam()}
	 */
	public Object getParamObject(String key, Object def){
		return getParamObject(key, def, false);
	}
	
	/**
	 * @see 参看{@link Mission#getParam()}
	 */
	public <B> B getParam(String key, B def){
		return this.getParam(key, def, false);
	}
	
	/**
	 * 清空Params参数<br></br>
	 */
	public void clearParams(){
		if(this.Params == null){this.Params = new ArrayList<DictionaryEntry>();}
		else{this.Params.clear();}
	}

	/**
	 * 移除Params中对应Key的value值<br></br>
	 * @param key 键值
	 */
	public void removeParam(String key){
		DictionaryEntry entry = findParam(key);
		if(entry != null){
			this.Params.remove(entry);
		}
	}
	
	/**
	 * 设置JsonPacket属性的Json数据包集合<br></br>
	 * @param key 键值
	 * @param cursor 结果集
	 * @throws  JSONException 
	 */
	public void putDataPacket(String key, Cursor cursor) throws JSONException{
		// Replaces any packet already under key; it reaches the request text only when
		// toJsonString serializes it.
		JSONArray jPacket = JsonConvert.cursorToJSONArray(cursor);
		mJsonPackets.put(key, jPacket);
	}
	
	/**
	 * 根据实体类集合返回JSONArray<br></br>
	 * @param @param <B> JsonPacket的封装对象
	 * @param cls	给定的数据集的实体类类型
	 * @param key 键值
	 * @param entitys 实体类集合
	 */
	public <B extends BaseBean> void putDataPacket(Class<B> cls, String key, List<B> entitys){
		JSONArray jPacket = JsonConvert.entitysToJsonArray(cls,entitys);
		mJsonPackets.put(key, jPacket);
	}
	
	/**
	 * 根据实体类返回JSONArray<br></br>
	 * @param @param <B> JsonPacket的封装对象
	 * @param cls 给定的数据集的实体类类型
	 * @param key 键值
	 * @param entity 实体类
	 */
	public <B extends BaseBean> void putDataPacket(Class<B> cls, String key,B entity){
		// A null entity stores an empty array under key rather than nothing.
		List<B> entitys = new ArrayList<B>();
		if(entity != null){
			entitys.add(entity);
		}
		this.putDataPacket(cls, key, entitys);
	}
	
	/**
	 * 获取一个json数组的<br></br>
	 * @param key 键值
	 * @param afterRemove	获取后是否移除该数据包
	 * @return JSONArray
	 */
	public JSONArray getDataPacket(String key, Boolean afterRemove){
		// Never returns null: a missing key yields a new empty array that is not stored.
		if(mJsonPackets.containsKey(key)){
			JSONArray array = mJsonPackets.get(key);
			if(afterRemove){
				mJsonPackets.remove(key);
			}
			return array;
		}else{
			return new JSONArray();
		}
	}
	
	/**
	 * 获取一个json数组的集合<br></br>
	 * @param @param <B> JsonPacket的封装对象
	 * @param cls 给定的数据集的实体类类型
	 * @param key 键值
	 * @param afterRemove 获取后是否移除该数据包
	 * @return List<B>
	 */
	public <B extends BaseBean> List<B> getDataPacket(Class<B> cls,String key, Boolean afterRemove){
		if(mJsonPackets.containsKey(key)){
			JSONArray array = mJsonPackets.get(key);
			if(afterRemove){
				mJsonPackets.remove(key);
			}
			// The array is converted after it is removed, so afterRemove does not change the
			// returned list.
			return JsonConvert.jsonArrayToEntitys(cls, array);
		}else{
			return new ArrayList<B>();
		}
	}
	
	/**
	 * 获取集合的第一项<br></br>
	 * @param <B>
	 * @param cls
	 * @param key
	 * @param afterRemove
	 * @return B
	 */
	public <B extends BaseBean> B getDataPacketFirst(Class<B> cls,String key, Boolean afterRemove){
		List<B> list = this.getDataPacket(cls,key, afterRemove);
		// Returns null both when the key is missing and when its packet is empty.
		if(list.size()>0){
			return list.get(0);
		}else{
			return null;
		}
	}
	
	/**
	 * 获取针对云端后台服务的执行结果<br></br>
	 * @return ActionResult
	 */
	public ActionResult getResult(){
		// Fail is passed as the default argument to EnumConvert.valueOf.
		return EnumConvert.valueOf(ActionResult.class, this.Result, ActionResult.Fail);
	}
	
	/**
	 * 判断该任务是否成功<br></br>
	 * @return boolean
	 */
	public boolean isSucceed() {
		// Only code 1 counts as success; Wait and any other code give false.
		if (this.Result == ActionResult.Succeed.value()) {
			return true;
		} else {
			return false;
		}

	}
	
	/**
	 * A null Params list is recreated empty and reported as no match.
	 */
	protected DictionaryEntry findParam(String key){
		if (this.Params == null) {
			this.Params = new ArrayList<DictionaryEntry>();
			return null;
		}
		for (DictionaryEntry entry : Params) {
			if (entry._key.equals(key)) {
				return entry;
			}
		}
		return null;
	}
	
	/**
	 * 反序列化JsonPacket<br></br>
	 */
	public void deserializeJson(){
		// Starts from an empty map, so packets absent from JsonPacket are dropped; a null map is
		// replaced by a HashMap.
		if(mJsonPackets != null){
			mJsonPackets.clear();
		}else{
			mJsonPackets = new HashMap<String, JSONArray>();
		}
		
		if(StringValidator.isNullOrEmpty(this.JsonPacket)){return;}
		
		JSONObject jObj = null;
		try {
			jObj = new JSONObject(this.JsonPacket);
		} catch (JSONException e) {
			Log.e("mivevo.cloudperform","Mission反序列号数据包时失败："+this.JsonPacket);
			e.printStackTrace();
		}
		if(jObj != null){
			Iterator<?> keys = jObj.keys();
			while (keys.hasNext()) {
				String key = keys.next().toString();
				JSONArray value = null;
				try {
					value = jObj.getJSONArray(key);
				} catch (JSONException e) {
					Log.e("mivevo.cloudperform","Mission反序列号数据包获取键"+key+"值时失败");
					e.printStackTrace();
				}
				// Keys whose value is not a JSON array are logged and skipped.
				if (value != null) {
					mJsonPackets.put(key, value);
				}
			}
		}
	}
	
	/**
	 * 序列化JsonString<br></br>
	 */
	public void serializeJson(){
		// With no packets JsonPacket becomes empty text, which deserializeJson treats as no
		// packets.
		if(mJsonPackets.size() <= 0){
			this.JsonPacket = "";
			return;
		}
		
		StringBuilder builder = new StringBuilder();
		
		builder.append("{");
		Iterator<Map.Entry<String, JSONArray>> iter = mJsonPackets.entrySet().iterator();
		while (iter.hasNext()) {
			Map.Entry<String, JSONArray> entry = iter.next();
			String key = entry.getKey();
			JSONArray val = entry.getValue();
			// Each packet is written as "key":[...], and the trailing comma is cut afterwards;
			// packets a=[1] and b=[] give {"a":[1],"b":[]} in map iteration order.
			builder.append(String.format("\"%s\":%s,", key,val.toString()));
		}
		
		if(builder.charAt(builder.length()-1) == ','){
			builder.delete(builder.length()-1, builder.length());
		}
		builder.append("}");
		
		this.JsonPacket = builder.toString();
	}
	
	/**
	 * 转换成json字符串<br></br>
	 * @return String
	 */
	public String toJsonString(){
		JSONObject jObject = new JSONObject();
		
		// Device fields are refreshed from the context at send time; empty context values keep the
		// ones already set, including values from a reply.
		Object DeviceSn = MivevoContext.getSingleDefault().getAppParamContext().getValue("$DeviceSn");
		if(!StringValidator.isNullOrEmpty(DeviceSn)){

			this.DeviceSn = DeviceSn.toString();
		}
		Object DeviceId = MivevoContext.getSingleDefault().getAppParamContext().getValue("$DeviceId");
		if(!StringValidator.isNullOrEmpty(DeviceId)){
			
			this.MissionKey =  this.DeviceId = DeviceId.toString();
		}
		
		// Must run before JsonPacket is put below, or the text would miss packets added since the
		// last call.
		this.serializeJson();
		
		try {
			// org.json removes a key whose value is null, so null fields are absent from the
			// output, and the string constructor keeps defaults for them.
			jObject.put("BPIString", this.BPIString);
		} catch (JSONException e) {
			Log.e("mivevo.cloudperform","Mission的BPIString属性put入JSONObject失败");
			e.printStackTrace();
		}
		try {
			jObject.put("MissionKey", this.MissionKey);
		} catch (JSONException e) {
			Log.e("mivevo.cloudperform","Mission的MissionKey属性put入JSONObject失败");
			e.printStackTrace();
		}
		try {
			jObject.put("AccessToken", this.AccessToken);
		} catch (JSONException e) {
			Log.e("mivevo.cloudperform","Mission的AccessToken属性put入JSONObject失败");
			e.printStackTrace();
		}
		try {
			jObject.put("JsonPacket", this.JsonPacket);
		} catch (JSONException e) {
			Log.e("mivevo.cloudperform","Mission的JsonPacket属性put入JSONObject失败");
			e.printStackTrace();
		}
		try {
			jObject.put("Message", this.Message);
		} catch (JSONException e) {
			Log.e("mivevo.cloudperform","Mission的Message属性put入JSONObject失败");
			e.printStackTrace();
		}
		try {
			jObject.put("Result", this.Result);
		} catch (JSONException e) {
			Log.e("mivevo.cloudperform","Mission的Result属性put入JSONObject失败");
			e.printStackTrace();
		}
		try {
			jObject.put("ClientVersion", this.ClientVersion);
		} catch (JSONException e) {
			Log.e("mivevo.cloudperform","Mission的ClientVersion属性put入JSONObject失败");
			e.printStackTrace();
		}
		try {
			jObject.put("ClientCode", this.ClientCode);
		} catch (JSONException e) {
			Log.e("mivevo.cloudperform","Mission的ClientCode属性put入JSONObject失败");
			e.printStackTrace();
		}
		try {
			jObject.put("DeviceSn", this.DeviceSn);
		} catch (JSONException e) {
			Log.e("mivevo.cloudperform","Mission的DeviceSn属性put入JSONObject失败");
			e.printStackTrace();
		}
		try {
			jObject.put("DeviceId", this.DeviceId);
		} catch (JSONException e) {
			Log.e("mivevo.cloudperform","Mission的DeviceId属性put入JSONObject失败");
			e.printStackTrace();
		}
		
		
		JSONArray array = new JSONArray();
		JSONObject jParam;
		// Params keep their list order in the array, each written as an object with _key and
		// _value.
		for(DictionaryEntry param: this.Params){
			jParam = new JSONObject();
			try {
				jParam.put("_key", param._key);
			} catch (JSONException e) {
				Log.e("mivevo.cloudperform","Mission的Params属性的_key值put入JSONObject失败");
				e.printStackTrace();
			}
			try {
				jParam.put("_value", param._value);
			} catch (JSONException e) {
				Log.e("mivevo.cloudperform","Mission的Params属性的_value值put入JSONObject失败");
				e.printStackTrace();
			}
			array.put(jParam);
		}
		
		
		try {
			jObject.put("Params", array);
		} catch (JSONException e) {
			Log.e("mivevo.cloudperform","Mission的Params属性put入JSONObject失败");
			e.printStackTrace();
		}
		
		
		return jObject.toString();
	}


}
