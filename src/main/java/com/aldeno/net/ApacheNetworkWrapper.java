/*
 * Sends GET or POST requests through Apache DefaultHttpClient and returns the response body as a
 * string. The constructor's type picks the method in both requestData overloads, and any other
 * type is sent as POST without headers. Each request builds a new client with 30-second timeouts
 * and stores the request and client in fields, so disconnect can abort the latest request and shut
 * its connections down. Any status other than 200 throws IOException. The HashMap-body path also
 * passes each response to getToken, which saves the "m" header through SharedPreferenceHelper.
 */
package com.aldeno.net;

import android.util.Log;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.aldeno.db.SharedPreferenceHelper;
import com.aldeno.exception.TokenException;
import com.aldeno.tools.MyLogPrinter;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.SocketTimeoutException;
import java.net.URLEncoder;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.Set;

import org.apache.http.HeaderIterator;
import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.HttpStatus;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.entity.StringEntity;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.message.AbstractHttpMessage;
import org.apache.http.params.BasicHttpParams;
import org.apache.http.params.HttpConnectionParams;
import org.apache.http.util.EntityUtils;

public class ApacheNetworkWrapper  extends AbstractNetworkWrapper {
	
	/**
	 * These hold only the most recent request and client; each new request overwrites them, and
	 * disconnect reads them.
	 */
	private HttpGet mHttpGet = null;
	private HttpPost mHttpPost = null;
	private DefaultHttpClient mHttpClient = null;
	
	public ApacheNetworkWrapper(int type){
		super(type);
	}
	
	/**
	 * JSONObject overload: GET drops header_params, POST passes them, and any other type becomes a
	 * POST with no headers.
	 */
	@Override
	public String requestData(String url, JSONObject params, HashMap<String, String> header_params) throws IOException {
		String result = null;
		switch (mHttpType) {
		case HTTP_TYPE_GET:
			result = doHttpRequest(mHttpType, url, params, null);
			break;
		case HTTP_TYPE_POST:
			result = doHttpRequest(mHttpType, url, params, header_params);
			break;
		default:
			// Upload, download and local-file types all end up here as a plain POST.
			result = doHttpRequest(HTTP_TYPE_POST, url, params, null);
			break;
		}
		
		return result;
	}
	
	@Override
	public void disconnect() {
		// If no request has run yet, mHttpClient is null; the shutdown then throws and the catch
		// only logs it.
		try {
			if (mHttpGet != null && !mHttpGet.isAborted()) {
				mHttpGet.abort();
			}
			if (mHttpPost != null && !mHttpPost.isAborted()) {
				mHttpPost.abort();
			}
			mHttpClient.getConnectionManager().shutdown();
		} catch (Exception e) {
			MyLogPrinter.debugError("Error -- > ApacheNetworkWrapper.disconnect : e = " + e.toString());
		}
	}
	
	/**
	 * JSONObject variant. GET puts the whole JSON text after "?" as one URL-encoded value with no
	 * key, so {"a":1} becomes url?%7B%22a%22%3A1%7D.
	 */
	private String doHttpRequest(int type, String url, JSONObject params, HashMap<String, String> header_params) throws IOException{
		String result = null;
		if(type == HTTP_TYPE_GET){
			StringBuffer buffer = new StringBuffer();
			if(params != null){
				String jString = params.toString();
				url = url + "?" + URLEncoder.encode(jString, "UTF-8");
			}
			MyLogPrinter.debugError(false, "get url = " + url);
			mHttpGet = new HttpGet(url);
			//设置连接超时和 Socket 超时 
			BasicHttpParams httpParams = new BasicHttpParams(); 
			HttpConnectionParams.setConnectionTimeout(httpParams, REQUEST_TIMEOUT); 
			HttpConnectionParams.setSoTimeout(httpParams, REQUEST_TIMEOUT);
			mHttpClient = new DefaultHttpClient(httpParams);
			HttpResponse httpResponse = mHttpClient.execute(mHttpGet);
			MyLogPrinter.debugInfo("StatusCode = " + httpResponse.getStatusLine().getStatusCode());
			if(httpResponse.getStatusLine().getStatusCode() == HttpStatus.SC_OK){
				HttpEntity httpEntity= httpResponse.getEntity();
				final InputStream instream = httpEntity.getContent();
	            BufferedReader reader = new BufferedReader(new InputStreamReader(instream, "UTF-8"));
	            String s= null;
				// readLine strips line terminators, so a multi-line body comes back joined with no
				// newlines.
				while(true){
					s = reader.readLine();
					if(s == null){
						break;
					}
					buffer.append(s);
				}
				result = buffer.toString();
			}else{
				// A non-200 GET throws an IOException with no message, unlike POST, which includes
				// the status.
				throw new IOException();
			}
		}else if(type == HTTP_TYPE_POST){
			mHttpPost = new HttpPost(url);
			if(params != null){
				String jString = params.toString();
				mHttpPost.setEntity(new StringEntity(jString, "UTF-8"));
			}
			MyLogPrinter.debugError("post url = " + url);
			// The fixed headers are set before the caller's map, and setHeader replaces values, so
			// caller entries named Accept, Content-Type or User-Agent win here.
			if(header_params != null){
				mHttpPost.setHeader("Accept", "application/json");  
				mHttpPost.setHeader("Content-Type", "application/json");
				mHttpPost.setHeader("User-Agent", "Mozilla/4.5");
				setHttpHeaders(mHttpPost, header_params);
			}
			//设置连接超时和 Socket 超时 
			BasicHttpParams httpParams = new BasicHttpParams(); 
			HttpConnectionParams.setConnectionTimeout(httpParams, REQUEST_TIMEOUT); 
			HttpConnectionParams.setSoTimeout(httpParams, REQUEST_TIMEOUT);
			mHttpClient = new DefaultHttpClient(httpParams);
			HttpResponse httpResponse = mHttpClient.execute(mHttpPost);
			if(httpResponse.getStatusLine().getStatusCode() != HttpStatus.SC_OK){
				throw new IOException("http status="+httpResponse.getStatusLine().getStatusCode());
			}
			HttpEntity httpEntity= httpResponse.getEntity();
			// EntityUtils keeps the body's line breaks, unlike the GET branch, which joins lines.
			result = EntityUtils.toString(httpEntity, "UTF-8");
		}
		return result;
	}
	
	/**
	 * HashMap variant. GET builds key=value pairs from the map in HashMap order. Only JSONObject,
	 * String, Long and Integer values are sent; null, Double, Boolean and other values are
	 * skipped. For example, {id:5, name:"a b"} yields id=5&name=a+b.
	 */
	private String doHttpRequest(int type, String url, HashMap<String, Object> params, HashMap<String, String> header_params) throws SocketTimeoutException,  IOException, TokenException {
		String result = null;
		if(type == HTTP_TYPE_GET){
			StringBuffer buffer = new StringBuffer();
			if(params != null){
				StringBuffer param = new StringBuffer();
				Set<String> keySet = params.keySet();
				for (Iterator<String> it = keySet.iterator(); it.hasNext();) {
					String key = it.next();
					// The value is looked up with the trimmed key, so a key stored with spaces
					// finds no value and the entry is dropped.
					key = key.trim();
					Object value = params.get(key);
					
					if (value instanceof JSONObject) {
						param.append(URLEncoder.encode(key, "UTF-8")).append("=").append(URLEncoder.encode(value.toString(), "UTF-8")).append("&");
					}else if(value instanceof String){
						param.append(URLEncoder.encode(key, "UTF-8")).append("=").append(URLEncoder.encode((String) value, "UTF-8")).append("&");
					}else if(value instanceof Long || value instanceof Integer){
						param.append(URLEncoder.encode(key, "UTF-8")).append("=").append(URLEncoder.encode(String.valueOf(value), "UTF-8")).append("&");
					}
				}
				
				// This removes the trailing "&". If no pair was written, the URL is left without
				// "?".
				if (param.length() != 0) {
					param.deleteCharAt(param.length() - 1);
					url = url + "?" + param.toString().trim();
				}
			}
			
			MyLogPrinter.debugError(false, "get url = " + url);
			mHttpGet = new HttpGet(url);
			if (header_params != null) {
				setHttpHeaders(mHttpGet, header_params);
			}
			//设置连接超时和 Socket 超时 
			BasicHttpParams httpParams = new BasicHttpParams(); 
			HttpConnectionParams.setConnectionTimeout(httpParams, REQUEST_TIMEOUT); 
			HttpConnectionParams.setSoTimeout(httpParams, REQUEST_TIMEOUT);
			mHttpClient = new DefaultHttpClient(httpParams);
			HttpResponse httpResponse = mHttpClient.execute(mHttpGet);
			MyLogPrinter.debugInfo("StatusCode = " + httpResponse.getStatusLine().getStatusCode());
			if(httpResponse.getStatusLine().getStatusCode() == HttpStatus.SC_OK){
				HttpEntity httpEntity= httpResponse.getEntity();
				// The "m" header is saved before the body is read, so it is stored even if reading
				// the body later fails.
				getToken(httpResponse);
				final InputStream instream = httpEntity.getContent();
	            BufferedReader reader = new BufferedReader(new InputStreamReader(instream, "UTF-8"));
	            String s= null;
				while(true){
					s = reader.readLine();
					if(s == null){
						break;
					}
					buffer.append(s);
				}
				result = buffer.toString();
			}else{
				throw new IOException();
			}
		}else if(type == HTTP_TYPE_POST){
			mHttpPost = new HttpPost(url);
			if(params != null){
				// The map is serialized with fastjson, so nested maps and lists become nested JSON
				// in the body.
				String jString = JSON.toJSONString(params);
				Log.i("ApacheNetworkWrapper----body: ",jString);
				//设定编码格式
				StringEntity myEntity = new StringEntity(jString, "UTF-8");
				myEntity.setContentType("application/json");
				mHttpPost.setEntity(myEntity);
				MyLogPrinter.debugError("post body = " + jString);
			}
			MyLogPrinter.debugError("post url = " + url);
			// Here the caller's headers go first and the fixed Accept, Content-Type and User-Agent
			// overwrite them, the reverse of the JSONObject overload.
			if(header_params != null){
				setHttpHeaders(mHttpPost, header_params);
				mHttpPost.setHeader("Accept", "application/json");  
				mHttpPost.setHeader("Content-Type", "application/json");
				mHttpPost.setHeader("User-Agent", "Mozilla/4.5");
			}
			//设置连接超时和 Socket 超时 
			BasicHttpParams httpParams = new BasicHttpParams(); 
			HttpConnectionParams.setConnectionTimeout(httpParams, REQUEST_TIMEOUT); 
			HttpConnectionParams.setSoTimeout(httpParams, REQUEST_TIMEOUT);
			
			mHttpClient = new DefaultHttpClient(httpParams);
			HttpResponse httpResponse = mHttpClient.execute(mHttpPost);
			if(httpResponse.getStatusLine().getStatusCode() != HttpStatus.SC_OK){
				throw new IOException("http status="+httpResponse.getStatusLine().getStatusCode());
			}
			
			HttpEntity httpEntity= httpResponse.getEntity();
			getToken(httpResponse);
			result = EntityUtils.toString(httpEntity, "UTF-8");
		}
		return result;
	}
	
	/**
	 * setHeader replaces any earlier header of the same name, so the last value set for a name is
	 * the one sent.
	 */
	private void setHttpHeaders(AbstractHttpMessage httpMessage, Map<String, String> headers) {
		if(headers != null){
			Set<Map.Entry<String, String>> entrys = headers.entrySet();
	        for (Map.Entry<String, String> entry : entrys) {
	        	httpMessage.setHeader(entry.getKey(), entry.getValue());
	        }
	        MyLogPrinter.debugError(false, "header = " + headers.toString());
		}
	}

	/**
	 * Unlike the JSONObject overload, headers are passed for GET as well as POST; other types
	 * become a header-less POST.
	 */
	@Override
	public String requestData(String url, HashMap<String, Object> body,
			HashMap<String, String> header) throws IOException, TokenException {
		String result = null;
		switch (mHttpType) {
		case HTTP_TYPE_GET:
			result = doHttpRequest(mHttpType, url, body, header);
			break;
		case HTTP_TYPE_POST:
			result = doHttpRequest(mHttpType, url, body, header);
			break;
		default:
			result = doHttpRequest(HTTP_TYPE_POST, url, body, null);
			break;
		}
		return result;
	}
	
	//保存token到文件中
	public String getToken(HttpResponse httpResponse) {
		// The method returns "" and saves nothing when the response has no "m" header.
		String m = "";
		HeaderIterator it = httpResponse.headerIterator("m");
		if(it.hasNext()){
			String s = it.next().toString();
			// Header.toString gives "name: value", and only the text between the first and second
			// colon is kept. So "m: abc" saves "abc", and a value that itself contains a colon is
			// cut at that colon.
			m = s.split(":")[1].trim();
			SharedPreferenceHelper.save("m", m);
		}
		return m;
	}

}
