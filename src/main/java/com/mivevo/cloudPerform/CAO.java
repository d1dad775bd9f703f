/*
 * Sends Mission objects to a cloud service over HTTP and reads back either the service's reply or
 * its clock. The base URL is fixed by a constructor or by setUrl. getServerTime appends
 * /GetServerTime, and process appends /Process and posts the mission's JSON. Both calls block the
 * calling thread until the request returns.
 */
package com.mivevo.cloudPerform;

import android.annotation.SuppressLint;
import android.util.Log;

import com.mivevo.core.net.HttpGetRequest;
import com.mivevo.core.net.HttpPostRequest;
import com.mivevo.core.utils.StringValidator;

import java.io.IOException;
import java.net.ConnectException;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;

import org.apache.http.client.ClientProtocolException;

/**
 * 功  能：上传执行任务，接受执行任务的结果帮助类<br></br>
 */

public class CAO {
	private static final String STR_CONTENTTYPE = "application/json";
	private static final String STR_CHARSET = "utf-8";
	
	/**
	 * 云端地址应用参数上下文的Key
	 */
	public static final String STR_CAOITEMKEY = "MivevoEnterUrl";
	/**
	 * 云端默认访问地址
	 */
	public static final String STR_URLDEFUALT = "http://203.0.113.1:9090";

	private String mCloudUrl;

	public CAO(String url) {
		setUrl(url);
	}

	public CAO(String ip, int port) {
		this.mCloudUrl = String.format("http://%s:%d/Mivevo/CloudService", ip,
				port);
	}

	public void setUrl(String url) {
		if ((StringValidator.isNullOrEmpty(url))) {
			this.mCloudUrl = STR_URLDEFUALT;
		} else {
			if (!StringValidator.startsWith(url, "http://") && !StringValidator.startsWith(url, "https://"))
				url = "http://" + url;
			this.mCloudUrl = url;
		}
	}

	/**
	 * 获取服务器时间<br></br>
	 * @return
	 * @throws ClientProtocolException
	 * @throws IOException
	 * @throws ParseException
	 * @throws ConnectException
	 */
	@SuppressLint("SimpleDateFormat")
	public Date getServerTime() throws ClientProtocolException, IOException,
			ParseException, ConnectException{
		Date sTime = null;
		HttpGetRequest httpGet = new HttpGetRequest(mCloudUrl
				+ "/GetServerTime", STR_CONTENTTYPE, STR_CHARSET);
		String timeValue = httpGet.request();
		int idx = 0;
		if (StringValidator.startsWith(timeValue, "\"")) {
			idx = 1;
		}
		// The pattern is 23 characters long, and idx skips one leading JSON quote. When
		// isOutnumber holds, a quoted 25-character reply becomes substring(1, 24), which drops
		// both quotes; text that still does not match throws ParseException.
		int leng = "yyyy-MM-dd HH:mm:ss.SSS".length();
		if (StringValidator.isOutnumber(timeValue, leng)) {
			timeValue = timeValue.substring(idx, idx + leng);
		}
		sTime = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss.SSS")
				.parse(timeValue);
		return sTime;
	}

	/**
	 * 上传完成的业务任务Mission给后台,并获取后台执行结果，并封装到类Mission属性中<br></br>
	 * @param mission 业务任务
	 * @return Mission 业务任务
	 */
	public Mission process(Mission mission) {
		//验证参数
		if (mission == null) {
			Log.e("mivevo.cao", "访问云端后台，Mission不能为空");
			return null;
		}
		mission.Result = ActionResult.Wait.value();
		mission.Message = "";

		String postTempt = mission.toJsonString();

		HttpPostRequest request = new HttpPostRequest(mCloudUrl + "/Process",
				STR_CONTENTTYPE, STR_CHARSET, postTempt);
		String strMission = null;

		Boolean reulst = false;
		// ClientProtocolException and ConnectException are both IOException subclasses, so they
		// must be caught before IOException. Each handler only records the text in Message and
		// leaves reulst false.
		try {
			// 同步执行请求，并堵塞执行过程
			// 获取响应的字符串，此字符串的类型为JSON字符串
			strMission = request.request();
			reulst = true;
		} catch (ClientProtocolException e) {
			if (e != null) {
				mission.Message = "无法访问，" + e.getMessage();
				Log.i("mivevo.cao","访问云端失败，" + e.getMessage());
				e.printStackTrace();
			} else {
				mission.Message = "无法访问";
				Log.i("mivevo.cao","访问云端失败ClientProtocolException");
			}
		} catch (ConnectException e) {
			if (e != null) {
				mission.Message = "无法访问，" + e.getMessage();
				Log.i("mivevo.cao","访问云端失败，" + e.getMessage());
				e.printStackTrace();
			} else {
				mission.Message = "无法访问";
				Log.i("mivevo.cao","访问云端失败ClientProtocolException");
			}
		} catch (IOException e) {
			if (e != null) {
				mission.Message = "无法访问，" + e.getMessage();
				Log.i("mivevo.cao","访问云端失败：" + e.getMessage());
				e.printStackTrace();
			} else {
				mission.Message = "无法连接到服务器";
				Log.i("mivevo.cao","无法连接到服务器");
			}
		}
		if (reulst == false) {
			mission.Result = ActionResult.Fail.value();
			return mission;
		}

		// On success a new Mission is built from the reply, so callers must use the returned
		// object because the argument is not updated. An unparsable reply gives Fail, and an empty
		// one keeps Wait.
		mission = new Mission(strMission);

		return mission;
	}
}
