/*
 * Base for transports that send a request and return the response body as a string. The int type
 * given to the constructor is stored in mHttpType, and subclasses use it to choose the request
 * method. disconnect and the HashMap-body requestData are abstract. The JSONObject overload
 * returns null unless a subclass overrides it.
 */
package com.aldeno.net;

import com.alibaba.fastjson.JSONObject;
import com.aldeno.exception.TokenException;

import java.io.IOException;
import java.util.HashMap;

public abstract class AbstractNetworkWrapper {
	public final static int HTTP_TYPE_GET = 1;
	public final static int HTTP_TYPE_POST = 2;
	public final static int HTTP_TYPE_UPLOAD_FILE = 3;
	public final static int HTTP_TYPE_DOWNLOAD_FILE = 4;
	public final static int LOCAL_FILE_GET = 5;
	/**
	 * Subclasses pass this as milliseconds, giving 30 seconds, for both connect and socket
	 * timeouts.
	 */
	public final static int REQUEST_TIMEOUT = 30000;

	protected  int mHttpType = 0;
	
	public AbstractNetworkWrapper(int type) {
		mHttpType = type;
	}
	
	/**
	 * The default body returns null, so callers get null from any subclass that does not override
	 * this overload.
	 */
	public String requestData(String url, JSONObject params, HashMap<String, String> header_params) throws IOException, TokenException {
		return null;
	}
	
	abstract public void disconnect();
	
	public abstract String requestData(String request, HashMap<String, Object> body, HashMap<String, String> header) throws IOException, TokenException ;

}
