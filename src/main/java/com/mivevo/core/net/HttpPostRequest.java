/*
 * Sends one blocking HTTP POST with a string body through Apache HttpClient and returns the reply
 * as a string. It follows HttpGetRequest: the same headers, the same handling of statuses 400,
 * 403, 404 and 500, the same gzip handling and a new client per call. It differs by sending params
 * as the body and by setting a connect timeout.
 */
package com.mivevo.core.net;

import android.util.Log;

import com.mivevo.core.utils.Gzip;

import java.io.IOException;
import java.net.ConnectException;

import org.apache.http.Header;
import org.apache.http.HttpResponse;
import org.apache.http.HttpStatus;
import org.apache.http.client.ClientProtocolException;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.entity.StringEntity;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.params.HttpConnectionParams;
import org.apache.http.protocol.HTTP;
import org.apache.http.util.EntityUtils;

public class HttpPostRequest {
	private String url;
	private String params;
	private String contentType;
	private String charset;
	
	public HttpPostRequest(String url,String contentType,String charset,String params){
		this.url = url;
		this.contentType = contentType;
		this.charset = charset;
		this.params = params;
	}
	public String request() throws ClientProtocolException,IOException,ConnectException{
		
		HttpClient client = new DefaultHttpClient();		
		HttpPost request = new HttpPost(this.url);
		// The body is always encoded as UTF-8; the charset field only goes out as a header value.
		request.setEntity(new StringEntity(this.params, HTTP.UTF_8));
		request.addHeader("Content-Type", this.contentType);
		request.addHeader("Charset", this.charset);
		request.addHeader("connection", "close");
		request.addHeader("Accept-Encoding", "gzip");
		// Process-wide, as in the GET request, and reset on every call.
		System.setProperty("http.keepAlive", "false");
		//设置请求超时
		HttpConnectionParams.setConnectionTimeout(request.getParams(), 10000);
		
		HttpResponse response = client.execute(request);
		// Statuses other than these four, such as 201 or 502, return their body unchanged.
		switch (response.getStatusLine().getStatusCode()) {
		case HttpStatus.SC_FORBIDDEN:
			throw new ConnectException("无权访问(403)");
		case HttpStatus.SC_NOT_FOUND:
			throw new ConnectException("未找到服务器(404)");
		case HttpStatus.SC_INTERNAL_SERVER_ERROR:
			throw new ConnectException("服务器内部错误(500)");
		case HttpStatus.SC_BAD_REQUEST:
			throw new ConnectException("请求错误(400)");
		default:
			break;
		}
		
		byte[] resultstream;
		String strResult = "";
		Header header = response.getFirstHeader("Content-Encoding");
		// Any Content-Encoding value containing gzip sends the bytes through Gzip.unGZip, then
		// decodes them as UTF-8.
		if (header != null && header.getValue().contains("gzip")) {
			resultstream = EntityUtils.toByteArray(response.getEntity());
			resultstream = Gzip.unGZip(resultstream);
			strResult = new String(resultstream, "UTF-8");
			Log.v("com.mivevo.core.net", "gzip=true");
		} else {
			strResult = EntityUtils.toString(response.getEntity());
			Log.v("com.mivevo.core.net", "gzip=false");
		}
		return strResult;
	}
}
