/*
 * Performs one blocking HTTP GET through Apache HttpClient and returns the response body as a
 * string, decompressing it when the server replies with gzip. URL, content type and charset are
 * fixed at construction. Each call to request builds a new client, so the object can be reused.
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
import org.apache.http.client.methods.HttpGet;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.util.EntityUtils;

public class HttpGetRequest {
	private String url;
	private String contentType;
	private String charset;
	
	public HttpGetRequest(String url,String contentType,String charset){
		this.url = url;
		this.contentType = contentType;
		this.charset = charset;
	}
	public String request() throws ClientProtocolException,IOException,ConnectException{
		
		HttpClient client = new DefaultHttpClient();
		HttpGet request = new HttpGet(this.url);
		request.addHeader("Content-Type", this.contentType);
		request.addHeader("Charset", this.charset);
		request.addHeader("connection", "close");
		request.addHeader("Accept-Encoding", "gzip");
		// Sets a process-wide system property on every call, so it reaches other HTTP code in the
		// app, not just this request.
		System.setProperty("http.keepAlive", "false");
		
		HttpResponse response = client.execute(request);
		// Only 400, 403, 404 and 500 raise ConnectException. Any other status, such as 401 or 503,
		// falls through, and its body is returned the same way as a 200 body.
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
		// A gzip body is decoded as UTF-8 whatever charset was passed in. Otherwise, EntityUtils
		// takes the charset from the response entity.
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
