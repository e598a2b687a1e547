/*
 * Builds and sends the app's HTTP calls to the shop backend, with one static method per endpoint
 * and no state of its own. Each method fills a parameter map and usually computes
 * SignHelper.makeSign over it before adding the result under "sign". It then takes the common
 * headers from getHeaderParams and hands HTTP type, command ID, URL, parameters and headers to a
 * new DataRequestTask on DataRequestTask.THREAD_POOL_EXECUTOR. No method returns a response; the
 * command ID passed with each request is what tags it. The only shared state is the
 * SharedPreferenceHelper store, which is read at call time for device, token, channel and user
 * values.
 */
package com.aldeno.net;

import android.content.Context;

import com.aldeno.application.BaseApplication;
import com.aldeno.constant.Constants;
import com.aldeno.db.SharedPreferenceHelper;
import com.aldeno.entity.Coupons;
import com.aldeno.entity.User;
import com.aldeno.utils.SignHelper;
import com.aldeno.utils.Util;

import java.util.HashMap;

/**
 * Holds only static methods and no fields. Calls from different screens share nothing but the
 * preference values read during header building. A new endpoint should follow the same order of
 * steps as the ones below: fill params, sign, fetch headers, then execute.
 */
public class NetworkManager {

	/**
	 * Builds a new map on every call and reads each stored preference at that moment, so a token
	 * saved under "m" is picked up by the next request with no refresh step. Because the map is
	 * new each time, a caller may add entries, as sendVcodeOnResetPassword does, without changing
	 * the headers of any other request.
	 */
	public static HashMap <String,String> getHeaderParams(){
		HashMap<String,String> headerparam=new HashMap<String,String>();
    	// The stored device id goes out under the header key dtn; logout and
    	// sendVcodeOnResetPassword also send the same preference as deviceid.
    	headerparam.put("dtn",SharedPreferenceHelper.getString("deviceid"));
    	headerparam.put("dtp","Android");
    	headerparam.put("m",SharedPreferenceHelper.getString("m"));
    	// The version name comes from the application singleton, so BaseApplication.getInstance()
    	// must already be available when any request that uses these headers is built.
    	headerparam.put("vr",BaseApplication.getInstance().getVersionName());
    	headerparam.put("channel_id",SharedPreferenceHelper.getString("channel_id"));
    	headerparam.put("user_id",SharedPreferenceHelper.getString("user_id"));
		return headerparam;
	}
	/**
	 * Decides expiry only from the text of the stored token "m". The result is true when the token
	 * is non-empty and ends with "-0". For example "abc-0" gives true; "abc-10" gives false
	 * because its last two characters are "10"; an empty token gives false because the emptiness
	 * check short-circuits before endsWith.
	 */
	public static boolean isTokenExpired(){
		String token = SharedPreferenceHelper.getString("m");
		boolean expired = !Util.isEmpty(token) && token.endsWith("-0") ? true: false;
		return expired ;
	}
	/*
	 * 发送imei
	 * */
	public static void sendIMEIData(String imei,Context mContext){
		// A new task is built for each call, so no task object is shared between requests or
		// reused after it has run.
		DataRequestTask mRequestTask = new DataRequestTask(mContext);
    	HashMap<String, Object> params = new HashMap<String,Object>();
        params.put("imei",imei);
        // The signature is computed before "sign" itself is put into the map, so it covers exactly
        // the fields present at this point. A field added after makeSign would travel unsigned.
        // The header map is never part of the signature.
        String sign=SignHelper.makeSign(params);
        params.put("sign",sign);
        HashMap<String,String> headerparam=getHeaderParams();
        // POSTs the signed imei with the full common header set, tagged with COMMAND_ID_SEND_IMEI.
        mRequestTask.executeOnExecutor(DataRequestTask.THREAD_POOL_EXECUTOR, AbstractNetworkWrapper.HTTP_TYPE_POST, DataRequestTask.COMMAND_ID_SEND_IMEI,"http://m.shop.example/add/mobile/", params, headerparam);
	}
	/*
     * 登录
     * */
    public static void  login(String username,String password,String blackbox,Context mContext){
        DataRequestTask mRequestTask = new DataRequestTask(mContext);
        HashMap<String, Object> params = new HashMap<String,Object>();
        params.put("username",username);
        params.put("password",password);
        // blackbox is passed through unchanged and is signed together with username and password,
        // so all three must be put before makeSign runs.
        params.put("blackbox",blackbox);
        String sign=SignHelper.makeSign(params);
        params.put("sign",sign);
        HashMap<String,String> headerparam=getHeaderParams();
        // Login uses the common headers. Until a later step stores a token under "m", the m header
        // is whatever value is stored at this moment.
        mRequestTask.executeOnExecutor(DataRequestTask.THREAD_POOL_EXECUTOR, AbstractNetworkWrapper.HTTP_TYPE_POST, DataRequestTask.COMMAND_ID_LOGIN,
                "http://m.shop.example/login/", params, headerparam);
    }
    
    /**
     * Works differently from the other calls. It sends the stored token "m" as a body field, does
     * not sign it, and builds its own header map holding only deviceid instead of calling
     * getHeaderParams. As a result dtn, dtp, vr, channel_id, user_id and the m header are not
     * sent.
     */
    public static void  logout(Context mContext){
        DataRequestTask mRequestTask = new DataRequestTask(mContext);
        HashMap<String, Object> params = new HashMap<String,Object>();
        params.put("m", SharedPreferenceHelper.getString("m"));
        HashMap<String,String> headerparam=new HashMap<String,String>();
        headerparam.put("deviceid", SharedPreferenceHelper.getString("deviceid"));
        mRequestTask.executeOnExecutor(DataRequestTask.THREAD_POOL_EXECUTOR, AbstractNetworkWrapper.HTTP_TYPE_POST, DataRequestTask.COMMAND_ID_LOGOUT,
                "http://m.shop.example/user/logout", params,headerparam);
    }
    
	/**
	 * 下载图片
	 * */
	public static void download(String imageURL,Context mContext){
		DataRequestTask mRequestTask = new DataRequestTask(mContext);
        HashMap<String, Object> params = new HashMap<String,Object>();
        params.put("imageurl", imageURL);
        HashMap<String,String> headerparam=getHeaderParams();
        // setTaskType(0) is called before executeOnExecutor so the setting is already in place
        // when the task starts. What type 0 changes is decided inside DataRequestTask.
        mRequestTask.setTaskType(0);
		// For HTTP_TYPE_DOWNLOAD_FILE the image URL is both the request target and the imageurl
		// parameter. Nothing is signed for downloads.
		mRequestTask.executeOnExecutor(DataRequestTask.THREAD_POOL_EXECUTOR, AbstractNetworkWrapper.HTTP_TYPE_DOWNLOAD_FILE, DataRequestTask.COMMAND_ID_DOWNLOAD_PROFILE_HEADER_IMAGE, imageURL, params, headerparam);
	}
	/**
	 * 下载个人信息的头像
	 * */
	public static void downloadProfileHeadImage(String imageURL,Context mContext){
		DataRequestTask mRequestTask = new DataRequestTask(mContext);
        HashMap<String, Object> params = new HashMap<String,Object>();
        // Builds the same unsigned imageurl map as download, with the image URL doubling as the
        // request address.
        params.put("imageurl", imageURL);
        HashMap<String,String> headerparam=getHeaderParams();
        mRequestTask.setTaskType(0);
		// Uses the download command ID COMMAND_ID_DOWNLOAD_PROFILE_HEADER_IMAGE with task type 0,
		// the same pair download uses.
		mRequestTask.executeOnExecutor(DataRequestTask.THREAD_POOL_EXECUTOR, AbstractNetworkWrapper.HTTP_TYPE_DOWNLOAD_FILE, DataRequestTask.COMMAND_ID_DOWNLOAD_PROFILE_HEADER_IMAGE, imageURL, params, headerparam);
	}
	/**
	 * 上传头像
	 * */
	public static void uploadProfileHeadImage(String uid,String imageURL,Context mContext){
		DataRequestTask mRequestTask = new DataRequestTask(mContext);
        // Unlike the other builders, this one uses a String-valued map and no signature.
        HashMap<String, String> param=new HashMap<String, String>();
        param.put("imageurl", imageURL);
        mRequestTask.setTaskType(0);
        // Calls the five-argument executeOnExecutor overload with no header map, so none of the
        // common headers are passed for the upload.
        mRequestTask.executeOnExecutor(DataRequestTask.THREAD_POOL_EXECUTOR, AbstractNetworkWrapper.HTTP_TYPE_UPLOAD_FILE, DataRequestTask.COMMAND_ID_UPLOAD_PROFILE_HEADER_IMAGE, imageURL,param);
	}
	/*
	 * 注册
	 * */
	public static void  register(String phone,String password,String vcode,String invitation_code,String blackbox,Context mContext){
		DataRequestTask mRequestTask = new DataRequestTask(mContext);
	    HashMap<String, Object> params = new HashMap<String,Object>();
	    params.put("mobile",phone);
	    params.put("password",password);
	    params.put("vcode",vcode);
	    params.put("blackbox",blackbox);
	    // The invitation code is sent under p_code. The signature covers mobile, password, vcode,
	    // blackbox and p_code, and all five are put before makeSign.
	    params.put("p_code",invitation_code);
	    String sign=SignHelper.makeSign(params);
	    params.put("sign",sign);
	    HashMap<String,String> headerparam=getHeaderParams();
	    mRequestTask.executeOnExecutor(DataRequestTask.THREAD_POOL_EXECUTOR, AbstractNetworkWrapper.HTTP_TYPE_POST, DataRequestTask.COMMAND_ID_REGISTER,
	            "http://m.shop.example/register/", params, headerparam);
	}

	/*
	 * 验证手机号
	 * */
	public static void  registerVertify(String phone,Context mContext){
		DataRequestTask mRequestTask = new DataRequestTask(mContext);
		HashMap<String,Object> params = new HashMap<String, Object>();
        // Only the mobile number is signed and posted, asking the backend to send a code to that
        // number.
        params.put("mobile", phone);
		String sign = SignHelper.makeSign(params);
		params.put("sign", sign);
		HashMap<String,String> headerparams = getHeaderParams();
		mRequestTask.executeOnExecutor(DataRequestTask.THREAD_POOL_EXECUTOR, AbstractNetworkWrapper.HTTP_TYPE_POST, DataRequestTask.COMMAND_ID_REGISTER_VERIFY, "http://m.shop.example/vcode/send/", params, headerparams);
	}
	/*
	 * 验证验证码
	 * */
	public static void vcodeVertify(String phone,String vcode,Context mContext){
		DataRequestTask mRequestTask = new DataRequestTask(mContext);
		HashMap<String,Object> params = new HashMap<String, Object>();
		params.put("mobile", phone);
		// Signs mobile and vcode together, so the number must be the same one the code was
		// requested for with registerVertify.
		params.put("vcode", vcode);
		String sign = SignHelper.makeSign(params);
		params.put("sign", sign);
		HashMap<String,String> headerparams = getHeaderParams();
		mRequestTask.executeOnExecutor(DataRequestTask.THREAD_POOL_EXECUTOR, AbstractNetworkWrapper.HTTP_TYPE_POST, DataRequestTask.COMMAND_ID_VCODE_VALIDATE, "http://m.shop.example/vcode/validate/", params, headerparams);
	}
	/*
	 * 获取个人的profileImfo
	 * */
	public static void getProfileInfo(long uid,Context mContext){
		DataRequestTask mRequestTask = new DataRequestTask(mContext);
		HashMap<String,Object> params = new HashMap<String, Object>();
        // uid is a long boxed into the Object map; how it becomes text for the signature is up to
        // SignHelper.
        params.put("uid", uid);
		String sign = SignHelper.makeSign(params);
		params.put("sign", sign);
		HashMap<String,String> headerparams = getHeaderParams();
        // Task type 0 is set before execution, as in the other calls that configure the task.
        mRequestTask.setTaskType(0);
		mRequestTask.executeOnExecutor(DataRequestTask.THREAD_POOL_EXECUTOR, AbstractNetworkWrapper.HTTP_TYPE_POST, DataRequestTask.COMMAND_ID_GET_PROFILE_INFO, "http://m.shop.example/user/profile/", params, headerparams);
	}
	/*
	 * 获取实名验证的状态
	 * */
	public static void getProfileRNAuthStatus(long uid,Context mContext){
		DataRequestTask mRequestTask = new DataRequestTask(mContext);
		HashMap<String,Object> params = new HashMap<String, Object>();
        // Signs only uid, the same single-field shape as getProfileInfo, but with its own command
        // ID and path.
        params.put("uid", uid);
		String sign = SignHelper.makeSign(params);
		params.put("sign", sign);
		HashMap<String,String> headerparams = getHeaderParams();
		
		mRequestTask.setTaskType(0);
		mRequestTask.executeOnExecutor(DataRequestTask.THREAD_POOL_EXECUTOR, AbstractNetworkWrapper.HTTP_TYPE_POST, DataRequestTask.COMMAND_ID_GET_RNAUTH_STATUS, "http://m.shop.example/user/state", params, headerparams);
	}
	/*
	 * 修改密码时，第一步请求发送验证码时
	 * */
	public static void sendVcodeOnResetPassword(String phone,Context mContext){
		DataRequestTask mRequestTask = new DataRequestTask(mContext);
		// The phone number goes into the URL path, not the body. For example, phone "12345" gives
		// a path ending in a/password/reset/mobile/12345/. It is concatenated as-is, with no
		// encoding.
		String url = "http://m.shop.example/a/password/reset/mobile/"+phone+"/";
		// The body map stays empty and is never signed.
		HashMap<String,Object> params = new HashMap<String, Object>();
		HashMap<String,String> headerparams = getHeaderParams();
		// Adds deviceid on top of the common headers, which already carry the same preference
		// under dtn.
		headerparams.put("deviceid", SharedPreferenceHelper.getString("deviceid"));
		mRequestTask.setTaskType(0);
		mRequestTask.executeOnExecutor(DataRequestTask.THREAD_POOL_EXECUTOR, AbstractNetworkWrapper.HTTP_TYPE_POST, DataRequestTask.COMMAND_ID_SEND_VCODE_ON_RESET_PWD, url, params, headerparams);
	}
	/*
	 * 修改密码第二步
	 * */
	public static void resetPassword(String phone,String password,String vcode,Context mContext){
		DataRequestTask mRequestTask = new DataRequestTask(mContext);
		HashMap<String,Object> params = new HashMap<String, Object>();
		// The phone is sent under the key key, not mobile as in registration. Together with vcode
		// and the new password it forms the signed set for the second reset step.
		params.put("key", phone);
		params.put("vcode", vcode);
		params.put("password", password);
		String sign = SignHelper.makeSign(params);
		params.put("sign", sign);
		HashMap<String,String> headerparams = getHeaderParams();
		mRequestTask.setTaskType(0);
		mRequestTask.executeOnExecutor(DataRequestTask.THREAD_POOL_EXECUTOR, AbstractNetworkWrapper.HTTP_TYPE_POST, DataRequestTask.COMMAND_ID_RESET_PWD, "http://m.shop.example/a/password/reset/", params, headerparams);
	}
	
	
	/*
	 * 获取账单
	 * */
	public static void getBills(long uid,int bill_type,Context mContext){
		DataRequestTask mRequestTask = new DataRequestTask(mContext);
		HashMap<String,Object> params = new HashMap<String, Object>();
		params.put("uid", uid);
		// bill_type goes out under type and is part of the signed set alongside uid.
		params.put("type", bill_type);
		String sign = SignHelper.makeSign(params);
		params.put("sign", sign);
		HashMap<String,String> headerparams = getHeaderParams();
		mRequestTask.setTaskType(0);
		mRequestTask.executeOnExecutor(DataRequestTask.THREAD_POOL_EXECUTOR, AbstractNetworkWrapper.HTTP_TYPE_POST, DataRequestTask.COMMAND_ID_GET_BILLS, "http://m.shop.example/finance/bill/", params, headerparams);
	}
	/*
	 * 获取订单情况
	 * */
	public static void getBookInfo(long uid,long pid,Context mContext){
		DataRequestTask mRequestTask = new DataRequestTask(mContext);
		HashMap<String,Object> params = new HashMap<String, Object>();
		params.put("uid", uid);
		// Signs uid and pid together for the order/book lookup.
		params.put("pid", pid);
		String sign = SignHelper.makeSign(params);
		params.put("sign", sign);
		HashMap<String,String> headerparams = getHeaderParams();
		mRequestTask.executeOnExecutor(DataRequestTask.THREAD_POOL_EXECUTOR, AbstractNetworkWrapper.HTTP_TYPE_POST, DataRequestTask.COMMAND_ID_GET_BOOK, "http://m.shop.example/order/book/", params, headerparams);
	}
	/*
	 * 实名认证 发送学生认证
	 * */
	public static void studentVerify(long uid,String username,String idcard,String contact, String school,Context mContext){
		DataRequestTask mRequestTask = new DataRequestTask(mContext);
		HashMap<String,Object> params = new HashMap<String, Object>();
		params.put("uid", uid);
		// The username argument fills the realname field. All five fields, from uid through
		// school, are signed.
		params.put("realname", username);
		params.put("idcard", idcard);
		params.put("contact", contact);
		params.put("school", school);
		String sign = SignHelper.makeSign(params);
		params.put("sign", sign);
		HashMap<String,String> headerparams = getHeaderParams();
		mRequestTask.executeOnExecutor(DataRequestTask.THREAD_POOL_EXECUTOR, AbstractNetworkWrapper.HTTP_TYPE_POST, DataRequestTask.COMMAND_ID_STUDENT_VERIFY, "http://m.shop.example/interview/apply", params, headerparams);
	}
	/*
	 * 修改个人信息
	 * */
	public static void updateProfile(User user,Context mContext){
		DataRequestTask mRequestTask = new DataRequestTask(mContext);
		HashMap<String,Object> params = new HashMap<String, Object>();
		// Reads three fields from the User: getId as uid, getScreenName as nick and getSex as
		// gender. The user argument must not be null.
		params.put("uid", user.getId());
		params.put("nick", user.getScreenName());
		params.put("gender", user.getSex());
		String sign = SignHelper.makeSign(params);
		params.put("sign", sign);
		HashMap<String,String> headerparams = getHeaderParams();
		mRequestTask.executeOnExecutor(DataRequestTask.THREAD_POOL_EXECUTOR, AbstractNetworkWrapper.HTTP_TYPE_POST, DataRequestTask.COMMAND_ID_UPDATE_PROFILE_INFO, "http://m.shop.example/user/modify/", params, headerparams);
	}
	/*
	 * 反馈意见
	 * */
	public static void sendFeedBack(long id,String content,Context mContext){
		DataRequestTask mRequestTask = new DataRequestTask(mContext);
		HashMap<String,Object> params = new HashMap<String, Object>();
		// The feedback text is signed with the uid, so any change to content after this point
		// would not match the signature.
		params.put("uid", id);
		params.put("content", content);
		String sign = SignHelper.makeSign(params);
		params.put("sign", sign);
		HashMap<String,String> headerparams = getHeaderParams();
		mRequestTask.executeOnExecutor(DataRequestTask.THREAD_POOL_EXECUTOR, AbstractNetworkWrapper.HTTP_TYPE_POST, DataRequestTask.COMMAND_ID_SEND_FEEDBACK, "http://m.shop.example/feedback/send", params, headerparams);
	}
	/*
	 * 检查新版本
	 * */
	public static void checkNewVersion(Context mContext){
		DataRequestTask mRequestTask = new DataRequestTask(mContext);
		HashMap<String,Object> params = new HashMap<String, Object>();
		// Sends a fixed app_name value with no signature.
		params.put("app_name", "mfq");
		HashMap<String,String> headerparams = getHeaderParams();
		// Task type 0 is set before execution.
		mRequestTask.setTaskType(0);
		mRequestTask.executeOnExecutor(DataRequestTask.THREAD_POOL_EXECUTOR, AbstractNetworkWrapper.HTTP_TYPE_POST, DataRequestTask.COMMAND_ID_CHECK_VERSION, "http://m.shop.example/app/download/", params, headerparams);
	}
	/*
	 * 获取Top List
	 * */
	public static void getTopList(long cityId,Context mContext){
		DataRequestTask mRequestTask = new DataRequestTask(mContext);
		HashMap<String,Object> params = new HashMap<String, Object>();
		params.put("city_id", cityId);
		HashMap<String,String> headerparams = getHeaderParams();
		// A GET with an unsigned city_id. How the parameter map is attached to a GET is decided by
		// the network wrapper, not here.
		mRequestTask.executeOnExecutor(DataRequestTask.THREAD_POOL_EXECUTOR, AbstractNetworkWrapper.HTTP_TYPE_GET, DataRequestTask.COMMAND_ID_GET_TOP_LIST, "http://m.shop.example/product/remcommend", params, headerparams);
	}
	/*
	 * 获取筛选的项目列表
	 * */
	public static void getProductListByFilter(long category_id,long city_id,long sort_id,Context mContext){
		DataRequestTask mRequestTask = new DataRequestTask(mContext);
		HashMap<String,Object> params = new HashMap<String, Object>();
		// Filter values go out under the short keys city, category and sort. All three are signed.
		params.put("city", city_id);
		params.put("category", category_id);
		params.put("sort", sort_id);
		String sign = SignHelper.makeSign(params);
		params.put("sign", sign);
		HashMap<String,String> headerparams = getHeaderParams();
		mRequestTask.executeOnExecutor(DataRequestTask.THREAD_POOL_EXECUTOR, AbstractNetworkWrapper.HTTP_TYPE_POST, DataRequestTask.COMMAND_ID_GET_PRODUCT_LIST_BY_FILTER, "http://m.shop.example/product/classproduct", params, headerparams);
	}
	/*
	 * 获取项目的分类
	 * */
	public static void getCategorys(long category_id,Context mContext){
		DataRequestTask mRequestTask = new DataRequestTask(mContext);
		HashMap<String,Object> params = new HashMap<String, Object>();
		// The category id is sent under id in an unsigned GET.
		params.put("id", category_id);
		HashMap<String,String> headerparams = getHeaderParams();
		mRequestTask.executeOnExecutor(DataRequestTask.THREAD_POOL_EXECUTOR, AbstractNetworkWrapper.HTTP_TYPE_GET, DataRequestTask.COMMAND_ID_GET_CATEGORY, "http://m.shop.example/class/info", params, headerparams);
	}
	/*
	 * 获取项目详情
	 * */
	public static void getProductDetail(long uid,long pid,Context mContext){
		DataRequestTask mRequestTask = new DataRequestTask(mContext);
		HashMap<String,Object> params = new HashMap<String, Object>();
		params.put("uid", uid);
		params.put("pid", pid);
		String sign = SignHelper.makeSign(params);
		params.put("sign", sign);
		HashMap<String,String> headerparams = getHeaderParams();
		// Unlike most signed calls, this one is a GET. Both uid and pid are covered by the
		// signature.
		mRequestTask.executeOnExecutor(DataRequestTask.THREAD_POOL_EXECUTOR, AbstractNetworkWrapper.HTTP_TYPE_GET, DataRequestTask.COMMAND_ID_GET_PRODUCT_DETAIL, "http://m.shop.example/product/info/", params, headerparams);
	}
	/*
	 * 获取首页横幅列表
	 * */
	public static void getBannerList(Context mContext){
		DataRequestTask mRequestTask = new DataRequestTask(mContext);
		HashMap<String,Object> params = new HashMap<String, Object>();
		HashMap<String,String> headerparams = getHeaderParams();
		// A POST with an empty, unsigned parameter map; only the common headers identify the
		// caller.
		mRequestTask.executeOnExecutor(DataRequestTask.THREAD_POOL_EXECUTOR, AbstractNetworkWrapper.HTTP_TYPE_POST, DataRequestTask.COMMAND_ID_GET_BANNER_LIST, "http://m.shop.example/index/hd/", params, headerparams);
	}
	/*
	 * 获取项目分类
	 * */
	public static void getProjectList(Context mContext){
		DataRequestTask mRequestTask = new DataRequestTask(mContext);
		HashMap<String,Object> params = new HashMap<String, Object>();
		HashMap<String,String> headerparams = getHeaderParams();
		// A GET with no parameters, tagged COMMAND_ID_GET_PROJECT_LIST.
		mRequestTask.executeOnExecutor(DataRequestTask.THREAD_POOL_EXECUTOR, AbstractNetworkWrapper.HTTP_TYPE_GET, DataRequestTask.COMMAND_ID_GET_PROJECT_LIST, "http://m.shop.example/class/item", params, headerparams);
	}
	/*
	 * 生成订单完全支付
	 * */
	public static void createOrderByFullPayment(long uid,long pid,int type,float amount,float online_pay,float hospital_pay,long operation_time,String coupon_no,int policy,Context mContext){
		DataRequestTask mRequestTask = new DataRequestTask(mContext);
		HashMap<String,Object> params = new HashMap<String, Object>();
		params.put("uid", uid);
		params.put("pid", pid);
		params.put("type", type);
		// Money values are turned into strings with String.valueOf before signing, so the signed
		// text and the sent text match. For example, 1999.5f becomes "1999.5" and 100f becomes
		// "100.0".
		params.put("amount", String.valueOf(amount));
		params.put("online_pay", String.valueOf(online_pay));
		params.put("hospital_pay", String.valueOf(hospital_pay));
		// operation_time and policy are boxed numbers, not strings, unlike the three money fields
		// above.
		params.put("operation_time", operation_time);
		params.put("policy", policy);
		// coupon_num is added only for a non-empty coupon number. Because this happens before
		// makeSign, the signature includes it exactly when it is sent.
		if(!Util.isEmpty(coupon_no)){
			params.put("coupon_num", coupon_no);
		}
		String sign = SignHelper.makeSign(params);
		params.put("sign", sign);
		HashMap<String,String> headerparams = getHeaderParams();
		mRequestTask.executeOnExecutor(DataRequestTask.THREAD_POOL_EXECUTOR, AbstractNetworkWrapper.HTTP_TYPE_POST, DataRequestTask.COMMAND_ID_CREATE_ORDER, "http://m.shop.example/order/create/", params, headerparams);
	}
	/*
	 * 生成订单分期支付
	 * */
	public static void createOrderByInstalment(long uid,long pid,long amount,int period,long orderTime,int policy,String couponNum,Context mContext){
		DataRequestTask mRequestTask = new DataRequestTask(mContext);
		HashMap<String,Object> params = new HashMap<String, Object>();
		params.put("uid", uid);
		params.put("pid", pid);
		// Here amount is a long and goes in boxed, not as a string, unlike the float amounts of
		// the full-payment order.
		params.put("amount", amount);
		params.put("period", period);
		// orderTime is sent under operation_time, the key the other order builders also use.
		params.put("operation_time", orderTime);
		params.put("policy", policy);
		// As in the full-payment order, the coupon is signed and sent only when couponNum is
		// non-empty.
		if(!Util.isEmpty(couponNum)){
			params.put("coupon_num", couponNum);
		}
		String sign = SignHelper.makeSign(params);
		params.put("sign", sign);
		HashMap<String,String> headerparams = getHeaderParams();
		mRequestTask.executeOnExecutor(DataRequestTask.THREAD_POOL_EXECUTOR, AbstractNetworkWrapper.HTTP_TYPE_POST, DataRequestTask.COMMAND_ID_CREATE_ORDER_INSTALMENT, "http://m.shop.example/order/create/finance", params, headerparams);
	}
	/*
	 * 生成我的订单自定义支付
	 * */
	public static void createOrderByCustomPayment(long uid,int amount,long orderTime,int hosId,String proName,String couponNum,int policy,Context mContext){
		DataRequestTask mRequestTask = new DataRequestTask(mContext);
		HashMap<String,Object> params = new HashMap<String, Object>();
		params.put("uid", uid);
		params.put("amount", amount);
		params.put("operation_time", orderTime);
		// Identifies the provider by hos_id and names the item in proname. The policy value goes
		// out under policy_num, not policy.
		params.put("hos_id", hosId);
		params.put("proname", proName);
		params.put("policy_num", policy);
		// The optional coupon follows the same rule: it is added before signing only when
		// non-empty.
		if(!Util.isEmpty(couponNum)){
			params.put("coupon_num", couponNum);
		}
		String sign = SignHelper.makeSign(params);
		params.put("sign", sign);
		HashMap<String,String> headerparams = getHeaderParams();
		mRequestTask.executeOnExecutor(DataRequestTask.THREAD_POOL_EXECUTOR, AbstractNetworkWrapper.HTTP_TYPE_POST, DataRequestTask.COMMAND_ID_CREATE_ORDER, "http://m.shop.example/order/create/freedom/", params, headerparams);
	}
	/*
	 * 添加收藏
	 * */
	public static void addFavorite(long uid,long pid,Context mContext){
		DataRequestTask mRequestTask = new DataRequestTask(mContext);
		HashMap<String,Object> params = new HashMap<String, Object>();
		// Signs uid and pid and posts them to favorites/add.
		params.put("uid", uid);
		params.put("pid", pid);
		String sign = SignHelper.makeSign(params);
		params.put("sign", sign);
		HashMap<String,String> headerparams = getHeaderParams();
		mRequestTask.executeOnExecutor(DataRequestTask.THREAD_POOL_EXECUTOR, AbstractNetworkWrapper.HTTP_TYPE_POST, DataRequestTask.COMMAND_ID_FAVORITE_ADD, "http://m.shop.example/favorites/add", params, headerparams);
	}
	/*
	 * 删除收藏
	 * */
	public static void deleteFavorite(long uid,long pid,Context mContext){
		DataRequestTask mRequestTask = new DataRequestTask(mContext);
		HashMap<String,Object> params = new HashMap<String, Object>();
		params.put("uid", uid);
		// The single pid is sent under the plural key pids.
		params.put("pids", pid);
		String sign = SignHelper.makeSign(params);
		params.put("sign", sign);
		HashMap<String,String> headerparams = getHeaderParams();
		mRequestTask.executeOnExecutor(DataRequestTask.THREAD_POOL_EXECUTOR, AbstractNetworkWrapper.HTTP_TYPE_POST, DataRequestTask.COMMAND_ID_FAVORITE_DEL, "http://m.shop.example/favorites/delete", params, headerparams);
	}
	/*
	 * 获取收藏列表
	 * */
	public static void getFavoriteList(long uid,Context mContext){
		DataRequestTask mRequestTask = new DataRequestTask(mContext);
		HashMap<String,Object> params = new HashMap<String, Object>();
		// Signs only uid to request the favorites list.
		params.put("uid", uid);
		String sign = SignHelper.makeSign(params);
		params.put("sign", sign);
		HashMap<String,String> headerparams = getHeaderParams();
		mRequestTask.executeOnExecutor(DataRequestTask.THREAD_POOL_EXECUTOR, AbstractNetworkWrapper.HTTP_TYPE_POST, DataRequestTask.COMMAND_ID_FAVORITE_LIST, "http://m.shop.example/favorites/list", params, headerparams);
	}
	/**
	 * Sends no body fields and no signature. t is appended as a query string, so t = 2 gives a
	 * path ending in picture/token/?t=2, and the request is a GET.
	 */
	public static void getToken2Upload(long uid,int t,Context mContext){
		DataRequestTask mRequestTask = new DataRequestTask(mContext);
		HashMap<String,Object> params = new HashMap<String, Object>();
		HashMap<String,String> headerparams = getHeaderParams();
		mRequestTask.executeOnExecutor(DataRequestTask.THREAD_POOL_EXECUTOR, AbstractNetworkWrapper.HTTP_TYPE_GET, DataRequestTask.COMMAND_ID_RNAUTH_UPLOAD_PHOTO, "http://m.shop.example/picture/token/"+"?t="+t, params, headerparams);
	}
	/*
	 * 获取医院优惠劵
	 * */
	public static void getHospitalCouponsList(long uid,Context mContext){
		DataRequestTask mRequestTask = new DataRequestTask(mContext);
		HashMap<String,Object> params = new HashMap<String, Object>();
		// Signs uid and posts it to order/book/freedom/, tagged
		// COMMAND_ID_GET_HOSPITAL_COUPONS_LIST.
		params.put("uid", uid);
		String sign = SignHelper.makeSign(params);
		params.put("sign", sign);
		HashMap<String,String> headerparams = getHeaderParams();
		mRequestTask.executeOnExecutor(DataRequestTask.THREAD_POOL_EXECUTOR, AbstractNetworkWrapper.HTTP_TYPE_POST, DataRequestTask.COMMAND_ID_GET_HOSPITAL_COUPONS_LIST, "http://m.shop.example/order/book/freedom/", params, headerparams);
	}
	/*
	 * 获取订单列表
	 * */
	public static void getOrderList(long uid,Context mContext){
		DataRequestTask mRequestTask = new DataRequestTask(mContext);
		HashMap<String,Object> params = new HashMap<String, Object>();
		// Signs only uid to fetch the order list.
		params.put("uid", uid);
		String sign = SignHelper.makeSign(params);
		params.put("sign", sign);
		HashMap<String,String> headerparams = getHeaderParams();
		mRequestTask.executeOnExecutor(DataRequestTask.THREAD_POOL_EXECUTOR, AbstractNetworkWrapper.HTTP_TYPE_POST, DataRequestTask.COMMAND_ID_ORDER_LIST, "http://m.shop.example/order/list", params, headerparams);
	}
	/*
	 * 获取订单详情
	 * */
	public static void getOrderDetail(long uid,String order_no,Context mContext){
		DataRequestTask mRequestTask = new DataRequestTask(mContext);
		HashMap<String,Object> params = new HashMap<String, Object>();
		params.put("uid", uid);
		// order_no is passed as the caller's String and signed unchanged.
		params.put("order_no", order_no);
		String sign = SignHelper.makeSign(params);
		params.put("sign", sign);
		HashMap<String,String> headerparams = getHeaderParams();
		// Task type 0 is set before execution, as for the other detail lookups.
		mRequestTask.setTaskType(0);
		mRequestTask.executeOnExecutor(DataRequestTask.THREAD_POOL_EXECUTOR, AbstractNetworkWrapper.HTTP_TYPE_POST, DataRequestTask.COMMAND_ID_ORDER_DETAIL, "http://m.shop.example/order/detail", params, headerparams);
	}
	/*
	 * 发送退款
	 * */
	public static void sendRefund(long uid,String order_no,int type,Context mContext){
		DataRequestTask mRequestTask = new DataRequestTask(mContext);
		HashMap<String,Object> params = new HashMap<String, Object>();
		params.put("uid", uid);
		// The refund request signs uid and order_no and posts them to order/refund.
		params.put("order_no", order_no);
		String sign = SignHelper.makeSign(params);
		params.put("sign", sign);
		HashMap<String,String> headerparams = getHeaderParams();
		mRequestTask.executeOnExecutor(DataRequestTask.THREAD_POOL_EXECUTOR, AbstractNetworkWrapper.HTTP_TYPE_POST, DataRequestTask.COMMAND_ID_ORDER_REFUND, "http://m.shop.example/order/refund", params, headerparams);
	}
	/*
	 * 获取用于体验/充值的订单号
	 * */
	public static void getOrderNoOnRecharge(long uid,Context mContext){
		DataRequestTask mRequestTask = new DataRequestTask(mContext);
		HashMap<String,Object> params = new HashMap<String, Object>();
		// Signs uid and posts it to recharge/deposit.
		params.put("uid", uid);
		String sign = SignHelper.makeSign(params);
		params.put("sign", sign);
		HashMap<String,String> headerparams = getHeaderParams();
		mRequestTask.executeOnExecutor(DataRequestTask.THREAD_POOL_EXECUTOR, AbstractNetworkWrapper.HTTP_TYPE_POST, DataRequestTask.COMMAND_ID_RECHARGE_DEPOSIT, "http://m.shop.example/recharge/deposit", params, headerparams);
	}
	/*
	 * 获取充值历史
	 * */
	public static void getRechargeHistory(long uid,Context mContext){
		DataRequestTask mRequestTask = new DataRequestTask(mContext);
		HashMap<String,Object> params = new HashMap<String, Object>();
		// Same single signed uid, sent to recharge/history.
		params.put("uid", uid);
		String sign = SignHelper.makeSign(params);
		params.put("sign", sign);
		HashMap<String,String> headerparams = getHeaderParams();
		mRequestTask.executeOnExecutor(DataRequestTask.THREAD_POOL_EXECUTOR, AbstractNetworkWrapper.HTTP_TYPE_POST, DataRequestTask.COMMAND_ID_RECHARGE_HISTORY, "http://m.shop.example/recharge/history", params, headerparams);
	}
	/*
	 * 发送充值请求
	 * */
	public static void sendRechargeReq(long uid,String order_no,float amount,String balance,Context mContext){
		DataRequestTask mRequestTask = new DataRequestTask(mContext);
		HashMap<String,Object> params = new HashMap<String, Object>();
		params.put("uid", uid);
		params.put("order_no", order_no);
		// amount is a float turned into text, while balance already arrives as a String and is
		// sent unchanged. Both are signed.
		params.put("amount", String.valueOf(amount));
		params.put("balance", balance);
		String sign = SignHelper.makeSign(params);
		params.put("sign", sign);
		HashMap<String,String> headerparams = getHeaderParams();
		mRequestTask.executeOnExecutor(DataRequestTask.THREAD_POOL_EXECUTOR, AbstractNetworkWrapper.HTTP_TYPE_POST, DataRequestTask.COMMAND_ID_PAY_REQ, "http://m.shop.example/pay/mobile_pay", params, headerparams);
	}
	/*
	 * 支付接口
	 * */
	public static void sendPayReq(long uid,String orderNo,float amount,float balance,String payType,Context mContext){
		DataRequestTask mRequestTask = new DataRequestTask(mContext);
		HashMap<String,Object> params = new HashMap<String,Object>();
		params.put("uid", uid);
		params.put("order_no", orderNo);
		params.put("amount", String.valueOf(amount));
		// balance is left out when it is exactly 0. For example, balance 0f sends only uid,
		// order_no and amount, and the signature then covers just those three.
		if(balance!=0){
			params.put("balance", String.valueOf(balance));
		}
		String sign = SignHelper.makeSign(params);
		params.put("sign", sign);
		HashMap<String,String> headerparams = getHeaderParams();
		// reqID starts at 0 and stays 0 when payType matches none of the three literals below.
		// payType must not be null, because equals is called on it.
		int reqID = 0;
		if(payType.equals("wechat")) reqID = DataRequestTask.COMMAND_ID_PAY_REQ_WECHAT;
		else if(payType.equals("bcUnionpay")) reqID = DataRequestTask.COMMAND_ID_PAY_REQ_UNIONPAY;
		else if(payType.equals("innerpay")) reqID = DataRequestTask.COMMAND_ID_PAY_REQ_INNERPAY;
		// payType also forms the path. For example, "innerpay" posts to a path ending in
		// pay/mobile_pay/innerpay.do, so one string picks both the command ID and the endpoint.
		mRequestTask.executeOnExecutor(DataRequestTask.THREAD_POOL_EXECUTOR, AbstractNetworkWrapper.HTTP_TYPE_POST, reqID, "http://m.shop.example/pay/mobile_pay/"+payType+".do", params, headerparams);
	}
	/*
	 * 根据编码获取优惠劵
	 * */
	public static void getCouponByNumbCode(long uid,String code,Context mContext){
		DataRequestTask mRequestTask = new DataRequestTask(mContext);
		HashMap<String,Object> params = new HashMap<String, Object>();
		params.put("uid", uid);
		// The code is signed together with uid.
		params.put("code", code);
		String sign = SignHelper.makeSign(params);
		params.put("sign", sign);
		HashMap<String,String> headerparams = getHeaderParams();
		mRequestTask.executeOnExecutor(DataRequestTask.THREAD_POOL_EXECUTOR, AbstractNetworkWrapper.HTTP_TYPE_POST, DataRequestTask.COMMAND_ID_GET_COUPSONS_BY_CODE, "http://m.shop.example/activity/present/code", params, headerparams);
	}
	/*
	 * 获取个人优惠劵列表
	 * */
	public static void getCoupousList(long uid, Context mContext){
		DataRequestTask mRequestTask = new DataRequestTask(mContext);
		HashMap<String,Object> params = new HashMap<String, Object>();
		// Signs only uid for the user's coupon list.
		params.put("uid", uid);
		String sign = SignHelper.makeSign(params);
		params.put("sign", sign);
		HashMap<String,String> headerparams = getHeaderParams();
		mRequestTask.executeOnExecutor(DataRequestTask.THREAD_POOL_EXECUTOR, AbstractNetworkWrapper.HTTP_TYPE_POST, DataRequestTask.COMMAND_ID_COUPSONS_LIST, "http://m.shop.example/coupon/list", params, headerparams);
	}
	/*
	 * 删除优惠劵
	 * */
	public static void deleteCoupons(long uid,Coupons coupons,Context mContext){
		DataRequestTask mRequestTask = new DataRequestTask(mContext);
		HashMap<String,Object> params = new HashMap<String, Object>();
		params.put("uid", uid);
		// Reads getCouponNum from the Coupons object, which must not be null, and sends it under
		// couponNum, unlike coupon_num in the order builders.
		params.put("couponNum", coupons.getCouponNum());
		String sign = SignHelper.makeSign(params);
		params.put("sign", sign);
		HashMap<String,String> headerparams = getHeaderParams();
		mRequestTask.executeOnExecutor(DataRequestTask.THREAD_POOL_EXECUTOR, AbstractNetworkWrapper.HTTP_TYPE_POST, DataRequestTask.COMMAND_ID_COUPSONS_DEL, "http://m.shop.example/coupon/del/", params, headerparams);
	}
	/*
	 * 获取可用的余额
	 * */
	public static void getAvalidableBalance(long uid,long pid,Context mContext){
		DataRequestTask mRequestTask = new DataRequestTask(mContext);
		HashMap<String,Object> params = new HashMap<String, Object>();
		// Signs the uid and posts it to order/available_balance.
		params.put("uid", uid);
		String sign =SignHelper.makeSign(params);
		params.put("sign", sign);
		HashMap<String,String> headerparams = getHeaderParams();
		mRequestTask.executeOnExecutor(DataRequestTask.THREAD_POOL_EXECUTOR, AbstractNetworkWrapper.HTTP_TYPE_POST, DataRequestTask.COMMAND_ID_GET_AVALIABLE_BALANCE, "http://m.shop.example/order/available_balance", params, headerparams);
	}
	/*
	 * 获取特定项目的分期信息
	 * */
	public static void getInstalmentInfo(String pid,Context mContext){
		DataRequestTask mRequestTask = new DataRequestTask(mContext);
		HashMap<String,Object> params = new HashMap<String, Object>();
		// pid arrives as a String here, unlike the long pid of other calls, and is signed as
		// given.
		params.put("pid", pid);
		String sign = SignHelper.makeSign(params);
		params.put("sign", sign);
		HashMap<String,String> headerparams = getHeaderParams();
		// Task type 0 is set before execution.
		mRequestTask.setTaskType(0);
		mRequestTask.executeOnExecutor(DataRequestTask.THREAD_POOL_EXECUTOR, AbstractNetworkWrapper.HTTP_TYPE_POST, DataRequestTask.COMMAND_ID_GET_INSTALMENT_BY_AMOUNT, "http://m.shop.example/order/finance_info", params, headerparams);
	}
	/*
	 * 获取活动状态
	 * */
	public static void getActivityStatus(Context mContext){
		DataRequestTask mRequestTask = new DataRequestTask(mContext);
		HashMap<String,Object> params = new HashMap<String, Object>();
		HashMap<String,String> headerparams = getHeaderParams();
		mRequestTask.setTaskType(0);
		// An unsigned GET with an empty map and task type 0.
		mRequestTask.executeOnExecutor(DataRequestTask.THREAD_POOL_EXECUTOR, AbstractNetworkWrapper.HTTP_TYPE_GET, DataRequestTask.COMMAND_ID_GET_ACTIVITY_STATUS, "http://m.shop.example/index/duration", params, headerparams);
	}
	/*
	 * 校验邀请码
	 * */
	public static void checkInvitationCode(String url,Context mContext){
		DataRequestTask mRequestTask = new DataRequestTask(mContext);
		HashMap<String,Object> params = new HashMap<String, Object>();
		HashMap<String,String> headerparams = getHeaderParams();
		mRequestTask.setTaskType(0);
		// The caller supplies the whole URL, including any query it needs. No parameters or
		// signature are added here.
		mRequestTask.executeOnExecutor(DataRequestTask.THREAD_POOL_EXECUTOR, AbstractNetworkWrapper.HTTP_TYPE_GET, DataRequestTask.COMMAND_ID_CHECK_INVITATION_CODE, url, params, headerparams);
	}
	/*
	 * 启动广告
	 * */
	public static void updateStartAD(Context mContext){
		DataRequestTask mRequestTask = new DataRequestTask(mContext);
		HashMap<String,Object> params = new HashMap<String, Object>();
		HashMap<String,String> headerparams = getHeaderParams();
		mRequestTask.setTaskType(0);
		// An unsigned GET with task type 0, tagged COMMAND_ID_GET_START_ADS.
		mRequestTask.executeOnExecutor(DataRequestTask.THREAD_POOL_EXECUTOR, AbstractNetworkWrapper.HTTP_TYPE_GET, DataRequestTask.COMMAND_ID_GET_START_ADS, "http://m.shop.example/ad/", params, headerparams);
	}
	/*
	 * 获取消息列表
	 * */
	public static void getMessages(long uid,int type,int page,Context mContext){
		DataRequestTask mRequestTask = new DataRequestTask(mContext);
		HashMap<String,Object> params = new HashMap<String, Object>();
		params.put("uid", uid);
		params.put("type", type);
		// page is always sent, including 0, unlike getSearchProduct, which leaves out page 0.
		params.put("page", page);
		String sign = SignHelper.makeSign(params);
		params.put("sign", sign);
		HashMap<String,String> headerparams = getHeaderParams();
		mRequestTask.executeOnExecutor(DataRequestTask.THREAD_POOL_EXECUTOR, AbstractNetworkWrapper.HTTP_TYPE_POST, DataRequestTask.COMMAND_ID_GET_MSG, "http://m.shop.example/noti/msg", params, headerparams);
	}
	/*
	 * 标记消息为已读
	 * */
	public static void readMessages(long uid,long msgId,int type,Context mContext){
		DataRequestTask mRequestTask = new DataRequestTask(mContext);
		HashMap<String,Object> params = new HashMap<String, Object>();
		params.put("uid", uid);
		// The message id goes out as msg_id. uid, msg_id and type are all signed.
		params.put("msg_id", msgId);
		params.put("type", type);
		String sign = SignHelper.makeSign(params);
		params.put("sign", sign);
		HashMap<String,String> headerparams = getHeaderParams();
		mRequestTask.executeOnExecutor(DataRequestTask.THREAD_POOL_EXECUTOR, AbstractNetworkWrapper.HTTP_TYPE_POST, DataRequestTask.COMMAND_ID_READ_MSG, "http://m.shop.example/noti/read", params, headerparams);
	}
	/*
	 * 实名认证提交
	 * */
	public static void rnAuthDataSubmit(User user,String blackbox,Context mContext){
		DataRequestTask mRequestTask = new DataRequestTask(mContext);
		HashMap<String,Object> params = new HashMap<String, Object>();
		// Copies seven fields from User plus blackbox. gender uses getgender and location uses
		// getNowDress, as they are named on User. The user argument must not be null.
		params.put("uid", user.getId());
		params.put("realname", user.getRealname());
		params.put("idcard", user.getIdcard());
		params.put("gender", user.getgender());
		params.put("origin", user.getOrigin());
		params.put("location", user.getNowDress());
		params.put("fq", user.getFq());
		params.put("blackbox", blackbox);
		String sign = SignHelper.makeSign(params);
		params.put("sign", sign);
		HashMap<String,String> headerparams = getHeaderParams();
		mRequestTask.executeOnExecutor(DataRequestTask.THREAD_POOL_EXECUTOR, AbstractNetworkWrapper.HTTP_TYPE_POST, DataRequestTask.COMMAND_ID_RNAUTH_SUBMIT_DATA, "http://m.shop.example/auth/autonym", params, headerparams);
	}
	/*
	 * 实名工作信息提交
	 * */
	public static void rnAuthWorkerInfoSubmit(long uid,String company,String position,String department,String salary,String socialInsurance,int years,Context mContext){
		DataRequestTask mRequestTask = new DataRequestTask(mContext);
		HashMap<String,Object> params = new HashMap<String, Object>();
		params.put("uid", uid);
		params.put("company", company);
		params.put("position", position);
		params.put("department", department);
		params.put("salary", salary);
		params.put("social_insurance", socialInsurance);
		// years is sent as work_years. salary and socialInsurance are passed as strings unchanged,
		// and all seven fields are signed.
		params.put("work_years", years);
		String sign = SignHelper.makeSign(params);
		params.put("sign", sign);
		HashMap<String,String> headerparams = getHeaderParams();
		mRequestTask.executeOnExecutor(DataRequestTask.THREAD_POOL_EXECUTOR, AbstractNetworkWrapper.HTTP_TYPE_POST, DataRequestTask.COMMAND_ID_RNAUTH_SUBMIT_WORKER_DATA, "http://m.shop.example/auth/adult/info", params, headerparams);
	}
	/*
	 * 实名学生信息提交
	 * */
	public static void rnAuthStudentInfoSubmit(long uid,String sno,String school,String schoolLocation,String grade,String schoolLevel,String faculty,String speciality,int scholasticYears,Context mContext){
		DataRequestTask mRequestTask = new DataRequestTask(mContext);
		HashMap<String,Object> params = new HashMap<String, Object>();
		params.put("uid", uid);
		// sno goes out as student_id. All nine fields, from uid through scholastic_years, are
		// signed.
		params.put("student_id", sno);
		params.put("school", school);
		params.put("school_location", schoolLocation);
		params.put("grade", grade);
		params.put("school_level", schoolLevel);
		params.put("faculty", faculty);
		params.put("speciality", speciality);
		params.put("scholastic_years", scholasticYears);
		String sign = SignHelper.makeSign(params);
		params.put("sign", sign);
		HashMap<String,String> headerparams = getHeaderParams();
		mRequestTask.executeOnExecutor(DataRequestTask.THREAD_POOL_EXECUTOR, AbstractNetworkWrapper.HTTP_TYPE_POST, DataRequestTask.COMMAND_ID_RNAUTH_SUBMIT_STUDENT_DATA, "http://m.shop.example/auth/student/info", params, headerparams);
	}
	/*
	 * 免费医疗险申请
	 * */
	public static void mxaMsg(User user,int order_on,Context mContext){
		DataRequestTask mRequestTask = new DataRequestTask(mContext);
		HashMap<String,Object> params = new HashMap<String, Object>();
		params.put("uid", user.getId());
		// The int order_on is sent under order_no, and the request posts to policy/lawsuit/apply,
		// the same path sendMxaApply uses.
		params.put("order_no", order_on);
		String sign = SignHelper.makeSign(params);
		params.put("sign", sign);
		HashMap<String,String> headerparams = getHeaderParams();
		mRequestTask.executeOnExecutor(DataRequestTask.THREAD_POOL_EXECUTOR, AbstractNetworkWrapper.HTTP_TYPE_POST, DataRequestTask.COMMAND_ID_MXA_LIST, "http://m.shop.example/policy/lawsuit/apply", params, headerparams);
	}
	
	/*
	 * 获取分期我的main
	 * */
	public static void getMyInstalmentMain(User user,Context mContext){
		DataRequestTask mRequestTask = new DataRequestTask(mContext);
		HashMap<String,Object> params = new HashMap<String, Object>();
		// Reads only getId from the User and signs it as uid.
		params.put("uid", user.getId());
		String sign = SignHelper.makeSign(params);
		params.put("sign", sign);
		HashMap<String,String> headerparams = getHeaderParams();
		mRequestTask.executeOnExecutor(DataRequestTask.THREAD_POOL_EXECUTOR, AbstractNetworkWrapper.HTTP_TYPE_POST, DataRequestTask.COMMAND_ID_MY_INSTALMENT_MAIN, "http://m.shop.example/finance/main", params, headerparams);
	}
	/*
	 * 获取还款列表
	 * */
	public static void getPeriodBill(long uid,Context mContext){
		DataRequestTask mRequestTask = new DataRequestTask(mContext);
		HashMap<String,Object> params = new HashMap<String, Object>();
		// Signs uid and posts it to finance/list.
		params.put("uid", uid);
		String sign = SignHelper.makeSign(params);
		params.put("sign", sign);
		HashMap<String,String> headerparams = getHeaderParams();
		mRequestTask.executeOnExecutor(DataRequestTask.THREAD_POOL_EXECUTOR, AbstractNetworkWrapper.HTTP_TYPE_POST, DataRequestTask.COMMAND_ID_MY_INSTALMENT_DETAIL, "http://m.shop.example/finance/list", params, headerparams);
	}
	/*
	 * 获取我的免费医疗险列表
	 * */
	public static void getMyMxaList(User user,Context mContext){
		DataRequestTask mRequestTask = new DataRequestTask(mContext);
		HashMap<String,Object> params = new HashMap<String, Object>();
		// Reads only getId from the User for the list request.
		params.put("uid", user.getId());
		String sign = SignHelper.makeSign(params);
		params.put("sign", sign);
		HashMap<String,String> headerparams = getHeaderParams();
		mRequestTask.executeOnExecutor(DataRequestTask.THREAD_POOL_EXECUTOR, AbstractNetworkWrapper.HTTP_TYPE_POST, DataRequestTask.COMMAND_ID_MY_MXA_LIST, "http://m.shop.example/policy/list", params, headerparams);
	}
	/*
	 * 获取某个保单的详细信息
	 * */
	public static void getMyMxaDetail(User user,String order_no,Context mContext){
		DataRequestTask mRequestTask = new DataRequestTask(mContext);
		HashMap<String,Object> params = new HashMap<String, Object>();
		params.put("uid", user.getId());
		params.put("order_no", order_no);
		// mobile is taken from user.getContact(), so the contact must be set on the User before
		// calling. It is signed along with uid and order_no.
		params.put("mobile", user.getContact());
		String sign = SignHelper.makeSign(params);
		params.put("sign", sign);
		HashMap<String,String> headerparams = getHeaderParams();
		mRequestTask.executeOnExecutor(DataRequestTask.THREAD_POOL_EXECUTOR, AbstractNetworkWrapper.HTTP_TYPE_POST, DataRequestTask.COMMAND_ID_MY_MXA_DETAIL, "http://m.shop.example/policy/detail", params, headerparams);
	}
	/*
	 * 理赔申请
	 * */
	public static void sendMxaApply(User user,String order_no,String phone,Context mContext){
		DataRequestTask mRequestTask = new DataRequestTask(mContext);
		HashMap<String,Object> params=new HashMap<String, Object>();
		params.put("uid", user.getId());
		params.put("order_no", order_no);
		// Here mobile comes from the phone argument rather than from the User.
		params.put("mobile", phone);
		String sign = SignHelper.makeSign(params);
		params.put("sign", sign);
		HashMap<String,String> headerparams = getHeaderParams();
		mRequestTask.executeOnExecutor(DataRequestTask.THREAD_POOL_EXECUTOR, AbstractNetworkWrapper.HTTP_TYPE_POST, DataRequestTask.COMMAND_ID_MY_MXA_DETAIL, "http://m.shop.example/policy/lawsuit/apply", params, headerparams);
	}
	/*
	 * 更新RN认证状态
	 * */
	public static void updateServerRNAuthStatus(long uid,int authStatus,Context mContext){
		DataRequestTask mRequestTask = new DataRequestTask(mContext);
		HashMap<String,Object> params=new HashMap<String, Object>();
		params.put("uid", uid);
		// auth_status is signed with uid and posted to user/auth/status.
		params.put("auth_status", authStatus);
		String sign = SignHelper.makeSign(params);
		params.put("sign", sign);
		HashMap<String,String> headerparams = getHeaderParams();
		mRequestTask.executeOnExecutor(DataRequestTask.THREAD_POOL_EXECUTOR, AbstractNetworkWrapper.HTTP_TYPE_POST, DataRequestTask.COMMAND_ID_RNAUTH_SUBMIT_RNAUTH_STATUS, "http://m.shop.example/user/auth/status", params, headerparams);
	}
	/*
	 * 获取城市信息
	 * */
	public static void getCityInfo(Context mContext){
		DataRequestTask mRequestTask = new DataRequestTask(mContext);
		HashMap<String,Object> params=new HashMap<String, Object>();
		String sign = SignHelper.makeSign(params);
		params.put("sign", sign);
		HashMap<String,String> headerparams = getHeaderParams();
		// Posts to support/city/ with the common headers and a null parameter map, so no body
		// fields are handed to the task.
		mRequestTask.executeOnExecutor(DataRequestTask.THREAD_POOL_EXECUTOR, AbstractNetworkWrapper.HTTP_TYPE_POST, DataRequestTask.COMMAND_ID_GET_CITY_INFO, "http://m.shop.example/support/city/", null, headerparams);
	}
	/*
	 * 获取热门搜索
	 * */
	public static void getHotList(Context mContext){
		DataRequestTask mRequestTask = new DataRequestTask(mContext);
		HashMap<String,String> headerparams = getHeaderParams();
		// No parameter map is built at all; the GET carries only the common headers.
		mRequestTask.executeOnExecutor(DataRequestTask.THREAD_POOL_EXECUTOR, AbstractNetworkWrapper.HTTP_TYPE_GET, DataRequestTask.COMMAND_ID_HOT_LIST, "http://m.shop.example/hot/word/", null, headerparams);
	}
	/*
	 * 根据关键词搜索项目列表
	 * */
	public static void getSearchProduct(String keyword,int page,Context mContext){
		DataRequestTask mRequestTask = new DataRequestTask(mContext);
		HashMap<String,Object> params = new HashMap<String, Object>();
		params.put("keyword", keyword);
		// page is added only when non-zero. With page 0 the request signs and sends just keyword;
		// with page 2 it adds page=2 to both the signature and the body.
		if(page !=0){
			params.put("page", page);
		}
		String sign = SignHelper.makeSign(params);
		params.put("sign", sign);
		HashMap<String,String> headerparams = getHeaderParams();
		mRequestTask.executeOnExecutor(DataRequestTask.THREAD_POOL_EXECUTOR, AbstractNetworkWrapper.HTTP_TYPE_POST, DataRequestTask.COMMAND_SEARCH_PRODUCT_LIST, "http://m.shop.example/product/search/", params, headerparams);
	}
	/**
	 * Fetches refund records for uid as a signed POST to order/refund/list/ with the common
	 * headers.
	 */
	public static void getRefundHistory(long uid,Context mContext){
		DataRequestTask mRequestTask = new DataRequestTask(mContext);
		HashMap<String,Object> params = new HashMap<String, Object>();
		params.put("uid", uid);
		String sign = SignHelper.makeSign(params);
		params.put("sign", sign);
		HashMap<String,String> headerparams = getHeaderParams();
		mRequestTask.executeOnExecutor(DataRequestTask.THREAD_POOL_EXECUTOR, AbstractNetworkWrapper.HTTP_TYPE_POST, DataRequestTask.COMMAND_REFUND_LIST, "http://m.shop.example/order/refund/list/", params, headerparams);
	}
	/**
	 * 获取线上活动列表
	 */
	public static void getActivityOnline(int city_id,Context mContext) {
		DataRequestTask mRequestTask = new DataRequestTask(mContext);
		HashMap<String,Object> params=new HashMap<String, Object>();
		// The key comes from Constants.CITY_ID rather than a literal, so changing that constant
		// changes what both this request and getActivityOffline send and sign.
		params.put(Constants.CITY_ID, city_id);
		String sign = SignHelper.makeSign(params);
		params.put("sign", sign);
		HashMap<String,String> headerparams = getHeaderParams();
		mRequestTask.executeOnExecutor(DataRequestTask.THREAD_POOL_EXECUTOR, AbstractNetworkWrapper.HTTP_TYPE_POST, DataRequestTask.COMMAND_GET_ACTIVITY_TIME_LIST, "http://m.shop.example/activity/online", params, headerparams);
	}
	/**
	 * 获取线下活动列表
	 */
	public static void getActivityOffline(int city_id,Context mContext) {
		DataRequestTask mRequestTask = new DataRequestTask(mContext);
		HashMap<String,Object> params=new HashMap<String, Object>();
		// Same parameter shape as getActivityOnline, but posted to activity/offline under its own
		// command ID.
		params.put(Constants.CITY_ID, city_id);
		String sign = SignHelper.makeSign(params);
		params.put("sign", sign);
		HashMap<String,String> headerparams = getHeaderParams();
		mRequestTask.executeOnExecutor(DataRequestTask.THREAD_POOL_EXECUTOR, AbstractNetworkWrapper.HTTP_TYPE_POST, DataRequestTask.COMMAND_GET_ACTIVITY_TEST_LIST, "http://m.shop.example/activity/offline", params, headerparams);
	}
	/**
	 * 获取线上活动的详细信息
	 */
	public static void getActivityOnlineDetail(int id,Context mContext) {
		DataRequestTask mRequestTask = new DataRequestTask(mContext);
		HashMap<String,Object> params=new HashMap<String, Object>();
		// Signs the activity id and posts it to activity/online/detail.
		params.put("id", id);
		String sign = SignHelper.makeSign(params);
		params.put("sign", sign);
		HashMap<String,String> headerparams = getHeaderParams();
		mRequestTask.executeOnExecutor(DataRequestTask.THREAD_POOL_EXECUTOR, AbstractNetworkWrapper.HTTP_TYPE_POST, DataRequestTask.COMMAND_GET_ACTIVITY_ONLINE_DETAIL, "http://m.shop.example/activity/online/detail", params, headerparams);
	}
}
