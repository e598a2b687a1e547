/*
 * Sends one HTTP request per task and turns the JSON reply into a typed result for the screen that
 * started it. The caller executes the task with five arguments: request type, command id, URL,
 * body parameters and header parameters. doInBackground sends the request through
 * ApacheNetworkWrapper, then switches on the command id to build an AccessStatus on success or an
 * ErrorBean on failure. onPreExecute shows a loading dialog and cancels the task when no network
 * is connected. onPostExecute passes the result to the activity's requestData and hides the
 * dialog. The static request method sends a request on a plain thread and hands back the raw reply
 * text.
 */
package com.aldeno.net;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.util.Log;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONException;
import com.alibaba.fastjson.JSONObject;
import com.aldeno.R;
import com.aldeno.activity.BaseFragmentNetActivity;
import com.aldeno.activity.BaseNetActivity;
import com.aldeno.cache.AsyncTask;
import com.aldeno.db.SharedPreferenceHelper;
import com.aldeno.entity.AccessStatus;
import com.aldeno.entity.Activity;
import com.aldeno.entity.ActivityDataOffline;
import com.aldeno.entity.ActivityDataOnline;
import com.aldeno.entity.ActivityDataOnlineDetail;
import com.aldeno.entity.AuthStatus;
import com.aldeno.entity.Banner;
import com.aldeno.entity.Bill;
import com.aldeno.entity.CategoryFilter;
import com.aldeno.entity.Coupons;
import com.aldeno.entity.CustomOrderInfo;
import com.aldeno.entity.Instalment;
import com.aldeno.entity.Message;
import com.aldeno.entity.MxaInfo;
import com.aldeno.entity.NewBook;
import com.aldeno.entity.NewInsalmentOrder;
import com.aldeno.entity.Period;
import com.aldeno.entity.PeriodBill;
import com.aldeno.entity.Product;
import com.aldeno.entity.Project;
import com.aldeno.entity.Recharge;
import com.aldeno.entity.Refund;
import com.aldeno.entity.SimpleItem;
import com.aldeno.entity.User;
import com.aldeno.entity.VCode;
import com.aldeno.entity.Version;
import com.aldeno.exception.TokenException;
import com.aldeno.tools.AppException;
import com.aldeno.tools.GetPhoneState;
import com.aldeno.tools.MyLogPrinter;
import com.aldeno.utils.AppSettings;
import com.aldeno.utils.FileUtil;
import com.aldeno.utils.LogUtil;

import java.io.IOException;
import java.math.BigDecimal;
import java.net.SocketTimeoutException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.Executor;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.ThreadFactory;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicInteger;

/**
 * 网络请求任务
 *
 *
 */
public class DataRequestTask extends AsyncTask<Object, Void, Object> {
    /**
     * Log tag for the timing and progress messages printed by doInBackground, onPreExecute and
     * onPostExecute, so the three phases of one task can be lined up in the log.
     */
    public static final String TAG = "DataRequestTask";
    /**
     * Host prefix shared by every endpoint below. Each URL is built by concatenating constant
     * strings, so Java treats it as a compile-time constant and copies its value into any class
     * that reads it. After changing this host, the calling classes must be recompiled as well.
     */
    public static final String BaseURL = "https://m.app.example";
    /**
     * Each endpoint is the host followed by a fixed path. A trailing slash, where present, is part
     * of the string handed to the wrapper. The request URL is the caller's params[2], so any of
     * these strings, or any other, may be used with any command id.
     */
    public static final String URL_REGISTER = BaseURL + "/register/";//注册
    public static final String URL_LOGIN = BaseURL + "/login/";//用户登录
    public static final String URL_LOGOUT = BaseURL + "/user/logout";//用户登出
    public static final String URL_REGISTER_VERTIFY = BaseURL + "/user/registerVerify";//用户注册验证
    public static final String URL_SEND_VCODE = BaseURL + "/vcode/send/";//发送验证码
    public static final String URL_SEND_VCODE_ON_RESET_PWD = BaseURL + "/a/password/reset/mobile/";//重置密码获取短信验证码
    public static final String URL_RESET_PWD = BaseURL + "/a/password/reset/";//用户重置密码
    public static final String URL_GET_PROFILE = BaseURL + "/user/profile/";//获取用户信息
    public static final String URL_UPDATE_PROFILE = BaseURL + "/user/modify/";//更新用户信息
    public static final String URL_GET_PROJECT_LIST = BaseURL + "/class/item";//获取项目列表
    public static final String URL_GET_CATEGORY = BaseURL + "/class/info";//获取分类数据
    public static final String URL_GET_TOP_LIST = BaseURL + "/product/remcommend";//获取推荐列表
    public static final String URL_GET_PRODUCT_LIST_BY_FILTER = BaseURL + "/product/classproduct";//根据过滤器信息获取列表
    public static final String URL_GET_PRODUCT_DETAIL = BaseURL + "/product/info/";//获取服务详情
    public static final String URL_GET_BOOK = BaseURL + "/order/book/";//预订服务
    public static final String URL_GET_BILLS = BaseURL + "/finance/bill/";//账单
    public static final String URL_GET_KEY_UPLOAD_FILE = BaseURL + "/token/";//文件上传凭证
    public static final String URL_UPLOAD_PROFILE_HEAD_IMAGE = BaseURL + "/upload";//上传头像
    public static final String URL_GET_INSTALMENT_BY_AMOUNT = BaseURL + "/order/finance_info";//获取服务分期信息 根据总金额
    public static final String URL_UPDATE_USER_INFO = BaseURL + "/user/modifyUserinfo";//修改用户信息
    public static final String URL_FAVORITE_ADD = BaseURL + "/favorites/add";//收藏
    public static final String URL_FAVORITE_DEL = BaseURL + "/favorites/delete";//取消收藏
    public static final String URL_FAVORITE_LIST = BaseURL + "/favorites/list";//收藏列表
    public static final String URL_COUPSONS_LIST = BaseURL + "/coupon/list";//优惠券列表
    public static final String URL_COUPSONS_DEL = BaseURL + "/coupon/del/";//删除优惠券
    public static final String URL_COUPSONS_BY_CODE = BaseURL + "/activity/present/code";//根据优惠码获取优惠券
    public static final String URL_ORDER_AVAILABLE_BALANCE = BaseURL + "/order/available_balance";//获取用户可用余额
    public static final String URL_ORDER_LIST = BaseURL + "/order/list";//获取个人订单列表
    public static final String URL_CREATE_ORDER = BaseURL + "/order/create/";//创建订单
    public static final String URL_ORDER_ADD = BaseURL + "/order/add";//提交订单
    public static final String URL_MESSAGE = BaseURL + "/noti/msg";//获取消息
    public static final String URL_MESSAGE_READ = BaseURL + "/noti/read";//消息阅读
    public static final String URL_GET_MSG_LIST = BaseURL + "/noti/new/count/";//获取新消息数
    public static final String URL_RECHARGE_DEPOSIT = BaseURL + "/recharge/deposit";//获取充值单号
    public static final String URL_RECHARGE_HISTORY = BaseURL + "/recharge/history";//获取充值历史列表
    public static final String URL_ORDER_CANCEL = BaseURL + "/order/cancel";//取消订单
    public static final String URL_PAY_REQ = BaseURL + "/pay/mobile_pay";//支付请求
    public static final String URL_ORDER_DETAIL = BaseURL + "/order/detail";//获取订单详情
    public static final String URL_CHECK_VERSION = BaseURL + "/app/download/";//版本检测
    public static final String URL_START_ADS = BaseURL + "/ad/";//启动广告
    public static final String URL_FEED_BACK = BaseURL + "/feedback/send";//意见反馈
    public static final String URL_BANNER = BaseURL + "/index/hd/";//banner图
    public static final String URL_GET_REPAYMENT_HISTORY = BaseURL + "/repayment_history.xml";//获取还款历史
    /**
     * Ends with an open query parameter, so it is not a complete URL until the caller appends the
     * city id. For example, URL_MAIN + "12" gives the host followed by "/index/?city_id=12".
     */
    public static final String URL_MAIN = BaseURL + "/index/?city_id=" ;//获取首页信息
    public static final String URL_PARAMAS_IMEI = BaseURL + ("/add/mobile/");//发送设备号和手机号
    public static final String URL_USER_STUDENT_VERIFY = BaseURL + ("/interview/apply");        //用户学生认证
    public static final String URL_USER_REGISTER_README = BaseURL + ("/protocol.html");       //用户注册说明信息
    public static final String URL_RNAUTH_DATA = BaseURL + ("/auth/autonym");       //实名认证信息
    public static final String URL_RNAUTH_STUDENT_DATA = BaseURL + ("/auth/student/info");   //学生数据
    public static final String URL_RNAUTH_WORKER_DATA = BaseURL + ("/auth/adult/info");     // 成人信息上传
    public static final String URL_RNAUTH_GET_STATUS = BaseURL + ("/user/state");           //实名认证状态获取
    public static final String URL_RNAUTH_UPDATE_RNAUTH_STATUS = BaseURL + ("/user/auth/status");           //实名认证状态更新
    /**
     * Also ends with an open query parameter ("?t="), so the caller must append the value before
     * sending.
     */
    public static final String URL_RNAUTH_PHOTO = BaseURL + ("/picture/token/?t=");          //证件图片上传凭证
    public static final String URL_VCODE_VALIDATE = BaseURL + ("/vcode/validate/");          //验证码验证
    public static final String URL_GET_HOSPITAL_AND_COUPONS_LIST = BaseURL + ("/order/book/freedom/");          //获取医院及优惠劵信息
    public static final String URL_CREATE_CUSTOM_PAYMENT = BaseURL + ("/order/create/freedom/");          //随意付创建订单
    public static final String URL_GET_CITY_INFO = BaseURL + ("/support/city/");          //城市信息获取
    public static final String URL_SEARCH_PRODUCT = BaseURL + ("/product/search/");          //产品查询
    public static final String URL_GET_HOT_LIST = BaseURL + ("/hot/word/");          //获取热门搜索列表
    public static final String URL_PROTOCOL_MXA_CONTRACT = BaseURL + ("/policy/mxa/contract");   //代理合同
    public static final String URL_PROTOCOL_MXA_GUIDE = BaseURL + ("/policy/mxa/guide");   //保障指南
    /**
     * The same path string as URL_MY_MXA_APPLY below, so both constants address one endpoint.
     */
    public static final String URL_MXA = BaseURL + ("/policy/lawsuit/apply");   //投诉申请
    public static final String URL_MY_INSTALMENT_MAIN = BaseURL + ("/finance/main");   //用户分期信息概述
    public static final String URL_MY_INSTALMENT_DETAIL = BaseURL + ("/finance/list");   //用户分期信息详情
    public static final String URL_MY_MXA_LIST = BaseURL + ("/policy/list");   //用户保险列表
    public static final String URL_MY_MXA_DETAIL = BaseURL + ("/policy/detail");   //用户保险详情
    public static final String URL_MY_MXA_APPLY = BaseURL + ("/policy/lawsuit/apply");   //申请理赔
    public static final String URL_GET_REFUND_LIST = BaseURL + ("/order/refund/list/");   //退款列表
    public static final String URL_ORDER_REFUND = BaseURL + ("/order/refund");   //申请退款
    public static final String URL_GET_ACITIVITY_TEST_LIST = BaseURL + ("/activity/offline");   //秒杀体验活动列表
    public static final String URL_GET_ACITIVITY_TIME_LIST = BaseURL + ("/activity/online");   //秒杀时间列表
    public static final String URL_GET_ACITIVITY_ONLINE_TOPIMG = BaseURL + ("/activity/topimg");  //获取秒杀活动顶部信息
    public static final String URL_GET_ACITIVITY_ONLINE_DETAIL = BaseURL + ("/activity/online/detail");  //获取秒杀活动商品详细信息
    public static final String URL_ACTIVITY_STATUS = BaseURL + ("/index/duration");   //活动时间
    public static final String URL_ACTIVITY_RULE = BaseURL + ("/activity/rule");   //活动规则
    public static final String URL_CREATE_INSTALMENT = BaseURL + ("/order/create/finance");   //分期创建订单
    public static final String URL_ACTIVITY_MIAOSHA = BaseURL + ("/activity/items");   //秒杀活动商品
    public static final String URL_ACTIVITY_SPECIAL_SALE = BaseURL + ("/activity/special");   //特卖活动

    /**
     * Command ids are arbitrary integers passed as params[1] and used only as switch keys in
     * doInBackground. A switch needs distinct case labels, so two handled ids sharing a value
     * would not compile. An id with no matching case leaves the result null. These ids are
     * unrelated to SUCCESS even where the numbers match: COMMAND_ID_REGISTER is 0, but SUCCESS is
     * a reply code, not a command.
     */
    public static final int COMMAND_ID_GET_PAY_RESULT = 12;//获取支付结果
    public static final int COMMAND_ID_RESET_PWD = 7;//重置密码
    public static final int COMMAND_ID_STUDENT_VERIFY = 13;//学生认证
    public static final int COMMAND_ID_DOWNLOAD_PROFILE_HEADER_IMAGE = 10;//下载头像
    public static final int COMMAND_ID_UPLOAD_PROFILE_HEADER_IMAGE = 9;//上传头像
    public static final int COMMAND_ID_GET_PROFILE_INFO = 4;//获取用户信息
    public static final int COMMAND_ID_UPDATE_PROFILE_INFO = 18;//更新用户信息
    public static final int COMMAND_ID_GET_PROJECT_LIST = 15;//获取项目列表
    public static final int COMMAND_ID_GET_CATEGORY = 20;//获取分类列表
    public static final int COMMAND_ID_GET_TOP_LIST = 21;//获取推荐列表
    public static final int COMMAND_ID_GET_PRODUCT_LIST_BY_FILTER = 22;//根据过滤条件获取产品列表
    public static final int COMMAND_ID_GET_PRODUCT_DETAIL = 23;//获取产品详情
    public static final int COMMAND_ID_GET_BOOK = 31;//预订项目
    public static final int COMMAND_ID_GET_BILLS = 36;//获取所有账单
    public static final int COMMAND_ID_REGISTER = 0;//注册
    public static final int COMMAND_ID_LOGIN = 1;//登陆
    public static final int COMMAND_ID_LOGOUT = 2;//登出
    public static final int COMMAND_ID_REGISTER_VERIFY = 3;//注册校验
    public static final int COMMAND_ID_SEND_VCODE_ON_RESET_PWD = 6;//重置密码的手机验证码请求
    public static final int COMMAND_ID_GET_RNAUTH_STATUS = 8;  //获取实名认证的状态
    public static final int COMMAND_ID_GET_INSTALMENT_BY_AMOUNT = 46;      //获取分期方案
    public static final int COMMAND_ID_FAVORITE_ADD = 40;      //收藏
    public static final int COMMAND_ID_FAVORITE_DEL = 41;      //取消收藏
    public static final int COMMAND_ID_FAVORITE_LIST = 42;      //收藏列表
    public static final int COMMAND_ID_COUPSONS_LIST = 45;      //优惠券列表
    public static final int COMMAND_ID_COUPSONS_DEL = 116;      //优惠券删除
    public static final int COMMAND_ID_GET_COUPSONS_BY_CODE = 43;      //根据优惠码获取优惠券
    public static final int COMMAND_ID_GET_AVALIABLE_BALANCE = 44;      //获取可用余额
    public static final int COMMAND_ID_CREATE_ORDER = 32;      //创建订单
    public static final int COMMAND_ID_ORDER_ADD = 51;      //创建订单
    public static final int COMMAND_ID_GET_MSG = 90;      //获取消息列表
    public static final int COMMAND_ID_READ_MSG = 91;      //阅读消息
    public static final int COMMAND_ID_RECHARGE_DEPOSIT = 55;      //获取充值单号
    public static final int COMMAND_ID_RECHARGE_HISTORY = 56;      //获取充值历史列表
    public static final int COMMAND_ID_ORDER_LIST = 50;      //获取订单列表
    public static final int COMMAND_ID_ORDER_CANCEL = 52;      //取消订单
    public static final int COMMAND_ID_ORDER_DETAIL = 53;      //订单详情
    public static final int COMMAND_ID_ORDER_REFUND = 54;      //申请退款
    /**
     * The generic payment id 60 has no case of its own in doInBackground. Only the per-channel ids
     * 61 to 64 below have parsing, each expecting a different shape of "data".
     */
    public static final int COMMAND_ID_PAY_REQ = 60;      //支付请求
    public static final int COMMAND_ID_PAY_REQ_UNIONPAY = 61;      //银联支付
    public static final int COMMAND_ID_PAY_REQ_WECHAT = 62;      //微信支付
    public static final int COMMAND_ID_PAY_REQ_ALIPAY = 63;      //支付宝支付
    public static final int COMMAND_ID_PAY_REQ_INNERPAY = 64;      //余额支付
    public static final int COMMAND_ID_GET_LAST_VERSION = 81;      //获取最新版本信息
    public static final int COMMAND_ID_SEND_FEEDBACK = 80;      //意见反馈
    public static final int COMMAND_ID_GET_START_ADS = 72;      //获取启动广告图
    public static final int COMMAND_ID_GET_ACTIVITY_STATUS = 70;      //获取活动状态码
    public static final int COMMAND_ID_CHECK_INVITATION_CODE = 71;      //验证邀请码
    public static final int COMMAND_ID_CHECK_VERSION = 82;      //获取更新
    public static final int COMMAND_ID_GET_BANNER_LIST = 84;      //获取Banner列表
    public static final int COMMAND_ID_GET_REPAYMENT_HISTORY = 83;      //获取还款历史
    public static final int COMMAND_ID_GET_TOKEN_ON_UPLOAD_FILE = 11;//获取文件上传凭证
    public static final int COMMAND_ID_SEND_IMEI = 100;      //发送手机和设备号码
    public static final int COMMAND_ID_RNAUTH_SUBMIT_DATA = 94;      //实名认证信息提交
    public static final int COMMAND_ID_RNAUTH_SUBMIT_RNAUTH_STATUS = 99;      //实名认证信息回调
    public static final int COMMAND_ID_RNAUTH_SUBMIT_WORKER_SOCIAL_DATA = 98;      //社保信息提交
    public static final int COMMAND_ID_RNAUTH_SUBMIT_STUDENT_DATA = 96;      //学生信息提交
    public static final int COMMAND_ID_RNAUTH_SUBMIT_WORKER_DATA = 95;      //人员信息提交
    public static final int COMMAND_ID_RNAUTH_SUBMIT_WORKER_WORKCARD_DATA = 97;      //上传工牌数据
    public static final int COMMAND_ID_RNAUTH_UPLOAD_PHOTO = 92;      //上传实名认证信息照片
    public static final int COMMAND_ID_DOWNLOAD_ID_PHOTO = 93;      //证件照片下载
    public static final int COMMAND_ID_VCODE_VALIDATE = 101;      //验证码验证
    public static final int COMMAND_ID_SUBMIT_ORDER = 33;      //提交订单
    public static final int COMMAND_ID_VERIFY_PAY = 34;      //核查支付结果
    public static final int COMMAND_ID_GET_CITY_INFO = 201;      //获取城市信息
    public static final int COMMAND_ID_CREATE_ORDER_INSTALMENT = 200;      //分期创建订单
    public static final int COMMAND_ID_HOT_LIST = 300;      //获取热门搜索
    public static final int COMMAND_SEARCH_PRODUCT_LIST = 301;      //搜索产品列表
    public static final int COMMAND_ID_GET_HOSPITAL_COUPONS_LIST = 400;      //获取医院和优惠劵信息
    public static final int COMMAND_ID_MY_INSTALMENT_MAIN = 111;      //获取分期信息
    public static final int COMMAND_ID_MY_INSTALMENT_DETAIL = 112;      //获取分期详情
    public static final int COMMAND_ID_MXA_LIST = 110;      //获取保单列表
    public static final int COMMAND_ID_MY_MXA_LIST = 113;      //获取我的保单列表
    public static final int COMMAND_ID_MY_MXA_DETAIL = 114;      //获取我的保单详情
    public static final int COMMAND_ID_MY_MXA_APPLY = 115;      //申请理赔
    public static final int COMMAND_REFUND_LIST = 117;      //获取退款列表
    public static final int COMMAND_GET_ACTIVITY_TIME_LIST = 119;      //获取秒杀时间列表和活动
    public static final int COMMAND_GET_ACTIVITY_TEST_LIST = 120;      //获取秒杀列表
    public static final int COMMAND_GET_ACTIVITY_TITLE = 121;      //获取秒杀活动顶部信息
    public static final int COMMAND_GET_ACTIVITY_ONLINE_DETAIL = 122;      //获取秒杀商品信息
    public static final int COMMAND_GET_MSG_LIST = 118;      //获取消息列表

    /**
     * Created fresh in each doInBackground call and kept in a field only so onCancelled can
     * disconnect it. It stays null until background work starts, which is why onCancelled checks
     * for null.
     */
    private ApacheNetworkWrapper mNetworkWrapper;
    /**
     * The three pool sizes below feed THREAD_POOL_EXECUTOR. Their meaning follows
     * ThreadPoolExecutor's rules, described at that field.
     */
    private static final int CORE_POOL_SIZE = 5;// 池中所保存的线程数，包括空闲线程。
    private static final int MAXIMUM_POOL_SIZE = 128;//池中允许的最大线程数。
    private static final int KEEP_ALIVE = 1;//当线程数大于核心时，此为终止前多余的空闲线程等待新任务的最长时间。
    /**
     * The reply "code" value that means success. Because fastjson's getIntValue returns 0 when the
     * key is absent, a reply with no "code" field at all is also treated as a success by every
     * case.
     */
    public final static int SUCCESS = 0;
    /**
     * Controls the UI side effects. When it is 1 (the default), a loading dialog is shown and
     * hidden, and the no-network alert is shown. Any other value runs the request silently.
     * onPreExecute reads it first, so it must be set before execution.
     */
    public int type = 1;
    /**
     * Names pool threads "AsyncTask #1", "AsyncTask #2" and so on. The AtomicInteger keeps the
     * numbers unique when several threads are created at once.
     */
    private static final ThreadFactory sThreadFactory = new ThreadFactory() {
        private final AtomicInteger mCount = new AtomicInteger(1);

        public Thread newThread(Runnable r) {
            return new Thread(r, "AsyncTask #" + mCount.getAndIncrement());
        }
    };
    /**
     * The activity that receives the result and the dialogs. It is set to null after delivery,
     * after cancellation and on the no-network path, so the task stops referring to the activity
     * once its work ends. onPostExecute's null check depends on that.
     */
    private Context mContext;
    /**
     * A bounded queue of 10. Once it is full, the executor adds threads beyond the core size
     * instead of queuing more work.
     */
    private static final BlockingQueue<Runnable> sPoolWorkQueue =
            new LinkedBlockingQueue<Runnable>(10);

    /**
     * Follows ThreadPoolExecutor's order. The first 5 tasks each get a core thread, the next 10
     * wait in the queue, and only then are extra threads started, up to 128. Extra threads idle
     * for more than 1 second exit. For example, 20 tasks submitted at once give 5 core threads, 10
     * queued tasks and 5 extra threads, so 10 run together. With 128 threads busy and the queue
     * full, the default rejection policy throws RejectedExecutionException.
     */
    public final static Executor THREAD_POOL_EXECUTOR
            = new ThreadPoolExecutor(CORE_POOL_SIZE, MAXIMUM_POOL_SIZE, KEEP_ALIVE,
            TimeUnit.SECONDS, sPoolWorkQueue, sThreadFactory);


    /**
     * Results and dialogs reach the context only if it is a BaseFragmentNetActivity or a
     * BaseNetActivity. Any other Context still runs the request, but nothing calls it back. The
     * context is also used for the connectivity check and to read the loading text resource.
     */
    public DataRequestTask(Context context) {
        mContext = context;
    }

    /**
     * Replaces the default type of 1. Call it before executing the task, because onPreExecute
     * decides about the dialog from this value.
     */
    public void setTaskType(int type) {
        this.type = type;
    }

    /**
     * Expects exactly five arguments in a fixed order: request type (Integer), command id
     * (Integer), URL (String), body parameters (HashMap<String, Object>) and header parameters
     * (HashMap<String, String>). It returns an AccessStatus, an ErrorBean, a TokenException or
     * null. Every parse error, network error or other exception from the request and the switch
     * becomes one of these objects rather than escaping the method.
     */
    @Override
    protected Object doInBackground(Object... params) {
        // Stays null when the command id has no case or has an empty case, and when unpacking the
        // arguments fails. onPostExecute passes on only non-null results, so a null here means the
        // screen gets no callback.
        Object statusResult = null;
        try {
            long before = System.currentTimeMillis();
            Log.d(TAG, "begin do In Backgroud");
            // These casts run outside the inner try. Fewer than five arguments or an argument of
            // the wrong type throws here, lands in the outer catch at the end, and produces a null
            // result.
            int request_type = (Integer) params[0];
            int commandid = (Integer) params[1];
            final String url = (String) params[2];
            // An unchecked cast. A null map is swapped for an empty one, so the wrapper always
            // receives a map even when the caller sends no parameters.
            HashMap<String, Object> request_params = (HashMap<String, Object>) params[3];
            if (request_params == null) {
                request_params = new HashMap<>();
            }
            // May be null and is passed on unchanged. For the download type it is dropped even
            // when supplied.
            HashMap<String, String> header_params = (HashMap<String, String>) params[4];
            // A new wrapper for every run, configured by the request type. It is stored in the
            // field before the request starts so that a cancel during the request can disconnect
            // this wrapper.
            mNetworkWrapper = new ApacheNetworkWrapper(request_type);
            // Remains the empty string for the two request types that skip the network call, and
            // that empty text is what the switch below then parses.
            String response = "";
            try {
                // 类型 3 和 5 不发起请求
                if (request_type != AbstractNetworkWrapper.LOCAL_FILE_GET && request_type != AbstractNetworkWrapper.HTTP_TYPE_UPLOAD_FILE) {
                    // For the download type, the caller's headers are ignored and null is sent
                    // instead.
                    if (request_type == AbstractNetworkWrapper.HTTP_TYPE_DOWNLOAD_FILE) {// 不带请求头
                        response = mNetworkWrapper.requestData(url, request_params, null);
                    } else {
                        response = mNetworkWrapper.requestData(url, request_params, header_params);
                    }
                }
                MyLogPrinter.debugError(false, "response =" + response);
                // Locals shared by all cases. jsonData_json is set only by the cases that read
                // "data" before checking the code. jsonArray is reused by several list cases.
                JSONObject jsonObject, jsonData_json = null;
                JSONArray jsonArray;
                String localfile;
                int ret;
                String message;
                // Most cases follow the same steps. Parse the reply, read "code" and "msg", and if
                // the code equals SUCCESS build a typed payload from "data". Otherwise build an
                // ErrorBean with a fixed title and the server's msg. A break inside a nested if
                // leaves the whole switch after storing an error, so no later step in that case
                // runs.
                switch (commandid) {

                    // A success code with no "data" object is still reported as an ErrorBean ("no
                    // data"). A normal result wraps the data in a NewInsalmentOrder, with the
                    // command id attached so the receiver can tell which request answered.
                    case COMMAND_ID_CREATE_ORDER:
                        jsonObject = JSONObject.parseObject(response);
                        ret = jsonObject.getIntValue("code");
                        message = jsonObject.getString("msg");
                        if (ret == SUCCESS) {
                            JSONObject data = jsonObject.getJSONObject("data");
                            if (data == null) {
                                statusResult = new ErrorBean("获取失败", "无数据");
                                break;
                            }
                            NewInsalmentOrder orderData = new NewInsalmentOrder(data);
                            LogUtil.e("OrderData:" + data);
                            statusResult = new AccessStatus(ret, message, orderData, commandid);
                        } else {
                            statusResult = new ErrorBean("创建订单失败", message);
                        }
                        break;
                    // Each array element is cast to JSONObject. An element that is not an object
                    // throws ClassCastException, which the generic handler turns into the "request
                    // exception" ErrorBean. The log line after the if/else runs whether or not the
                    // array was present.
                    case COMMAND_ID_GET_CITY_INFO:
                        jsonObject = JSONObject.parseObject(response);
                        ret = jsonObject.getIntValue("code");
                        message = jsonObject.getString("msg");
                        if (ret == SUCCESS) {
                            JSONArray jsonDataArray = jsonObject.getJSONArray("data");
                            if (jsonDataArray == null) {
                                statusResult = new ErrorBean("获取数取数值失败", "无数据");
                            } else {
                                // Builds one SimpleItem per element in reply order. An empty
                                // "data" array gives an empty list with a success status, not an
                                // error.
                                ArrayList<SimpleItem> simpleItems = new ArrayList<>();
                                for (int i = 0; i < jsonDataArray.size(); i++) {
                                    JSONObject simpleJson = (JSONObject) jsonDataArray.get(i);
                                    SimpleItem simpleItem = new SimpleItem(simpleJson);
                                    simpleItems.add(simpleItem);
                                }
                                statusResult = new AccessStatus(ret, message, simpleItems, commandid);
                            }
                            LogUtil.e("首页城市信息：" + jsonDataArray);
                        } else {
                            statusResult = new ErrorBean("获取数值失败", message, commandid, ret);
                        }
                        break;
                    // Same parsing as order creation, including the NewInsalmentOrder type and the
                    // "no data" error. Only the command id in the AccessStatus differs, which lets
                    // the receiver tell the two flows apart.
                    case COMMAND_ID_CREATE_ORDER_INSTALMENT:
                        jsonObject = JSONObject.parseObject(response);
                        ret = jsonObject.getIntValue("code");
                        message = jsonObject.getString("msg");
                        if (ret == SUCCESS) {
                            JSONObject data = jsonObject.getJSONObject("data");
                            if (data == null) {
                                statusResult = new ErrorBean("获取失败", "无数据");
                                break;
                            }
                            NewInsalmentOrder insalmentOrderData = new NewInsalmentOrder(data);
                            LogUtil.e("分期数据:" + data);
                            statusResult = new AccessStatus(ret, message, insalmentOrderData, commandid);
                        } else {
                            statusResult = new ErrorBean("创建订单失败", message);
                        }
                        break;
                    // Unlike order creation, a missing "data" array here is still a success, with
                    // a null payload. Receivers must accept either a list or null.
                    case COMMAND_ID_ORDER_LIST:
                        jsonObject = JSONObject.parseObject(response);
                        ret = jsonObject.getIntValue("code");
                        message = jsonObject.getString("msg");
                        if (ret == SUCCESS) {
                            JSONArray jsonArrayList = jsonObject.getJSONArray("data");
                            if (jsonArrayList != null) {
                                ArrayList<NewInsalmentOrder> orderList = NewInsalmentOrder.getOrderList(jsonArrayList);
                                statusResult = new AccessStatus(ret, message, orderList, commandid);
                            } else {
                                statusResult = new AccessStatus(ret, message, null, commandid);
                            }
                        } else {
                            statusResult = new ErrorBean("获取订单失败", message);
                        }
                        break;
                    // The failure branch uses the four-argument ErrorBean that also carries the
                    // command id and the server code. The receiver can therefore tell which
                    // request failed and why.
                    case COMMAND_GET_ACTIVITY_TEST_LIST:
                        jsonObject = JSONObject.parseObject(response);
                        ret = jsonObject.getIntValue("code");
                        message = jsonObject.getString("msg");
                        if (ret == SUCCESS) {
                            JSONArray jsonArrayList = jsonObject.getJSONArray("data");
                            if (jsonArrayList != null) {
                                ArrayList<ActivityDataOffline> offlineList = ActivityDataOffline.getOffLineList(jsonArrayList);
                                statusResult = new AccessStatus(ret, message, offlineList, commandid);
                            } else {
                                statusResult = new AccessStatus(ret, message, null, commandid);
                            }
                        } else {
                            statusResult = new ErrorBean("获取数值失败", message, commandid, ret);
                        }
                        break;
                    // Same pattern as the offline list, with a missing array reported as success
                    // with a null payload.
                    case COMMAND_GET_ACTIVITY_TIME_LIST:
                        jsonObject = JSONObject.parseObject(response);
                        ret = jsonObject.getIntValue("code");
                        message = jsonObject.getString("msg");
                        if (ret == SUCCESS) {
                            JSONArray jsonArrayList = jsonObject.getJSONArray("data");
                            if (jsonArrayList != null) {
                                ArrayList<ActivityDataOnline> onlineList = ActivityDataOnline.getOnlineList(jsonArrayList);
                                statusResult = new AccessStatus(ret, message, onlineList, commandid);
                            } else {
                                statusResult = new AccessStatus(ret, message, null, commandid);
                            }
                        } else {
                            statusResult = new ErrorBean("获取数值失败", message, commandid, ret);
                        }
                        break;
                    // A single object payload. A missing "data" object is still a success with a
                    // null payload.
                    case COMMAND_GET_ACTIVITY_ONLINE_DETAIL:
                        jsonObject = JSONObject.parseObject(response);
                        ret = jsonObject.getIntValue("code");
                        message = jsonObject.getString("msg");
                        if (ret == SUCCESS) {
                            JSONObject jsonObjectData = jsonObject.getJSONObject("data");
                            if (jsonObjectData != null) {
                                ActivityDataOnlineDetail activityDataOnlineDetail = new ActivityDataOnlineDetail(jsonObjectData);
                                statusResult = new AccessStatus(ret, message, activityDataOnlineDetail, commandid);
                            } else {
                                statusResult = new AccessStatus(ret, message, null, commandid);
                            }
                        } else {
                            statusResult = new ErrorBean("获取数值失败", message, commandid, ret);
                        }
                        break;
                    // The "data" object is not mapped to a type. It is handed over as its JSON
                    // text, so the receiver must parse it again.
                    case COMMAND_GET_ACTIVITY_TITLE:
                        jsonObject = JSONObject.parseObject(response);
                        ret = jsonObject.getIntValue("code");
                        message = jsonObject.getString("msg");
                        if (ret == SUCCESS) {
                            JSONObject jsonObjectData = jsonObject.getJSONObject("data");
                            if (jsonObjectData != null) {
                                String imgurl = jsonObjectData.toString();
                                statusResult = new AccessStatus(ret, message, imgurl, commandid);
                            } else {
                                statusResult = new AccessStatus(ret, message, null, commandid);
                            }
                        } else {
                            statusResult = new ErrorBean("获取数值失败", message, commandid, ret);
                        }
                        break;

                    // Order detail and refund requests share this branch. Both return the server's
                    // order as a NewInsalmentOrder, so a refund request answers with the updated
                    // order.
                    case COMMAND_ID_ORDER_DETAIL:
                    case COMMAND_ID_ORDER_REFUND:
                        jsonObject = JSONObject.parseObject(response);
                        ret = jsonObject.getIntValue("code");
                        message = jsonObject.getString("msg");
                        if (ret == SUCCESS) {
                            JSONObject data = jsonObject.getJSONObject("data");
                            if (data == null) {
                                statusResult = new ErrorBean("获取失败", "无数据");
                                break;
                            } else {
                                NewInsalmentOrder order = new NewInsalmentOrder(data);
                                statusResult = new AccessStatus(ret, message, order, commandid);
                            }
                        } else {
                            statusResult = new ErrorBean("获取订单详情失败", message);
                        }
                        break;

                    // A missing array gives success with a null payload. The parsed list is also
                    // logged.
                    case COMMAND_REFUND_LIST:
                        jsonObject = JSONObject.parseObject(response);
                        ret = jsonObject.getIntValue("code");
                        message = jsonObject.getString("msg");
                        if (ret == SUCCESS) {
                            JSONArray jsonArrayList = jsonObject.getJSONArray("data");
                            if (jsonArrayList != null) {
                                ArrayList<Refund> refundList = Refund.getRefundList(jsonArrayList);
                                LogUtil.e("退款：" + refundList);
                                statusResult = new AccessStatus(ret, message, refundList, commandid);
                            } else {
                                statusResult = new AccessStatus(ret, message, null, commandid);
                            }
                        } else {
                            statusResult = new ErrorBean("获取数值失败", message, commandid, ret);
                        }
                        break;
                    // Unlike the list cases, a success code without a "data" object becomes an
                    // ErrorBean ("no data") rather than a null payload.
                    case COMMAND_ID_MY_MXA_APPLY:
                        jsonObject = JSONObject.parseObject(response);
                        ret = jsonObject.getIntValue("code");
                        message = jsonObject.getString("msg");
                        if (ret == SUCCESS) {
                            JSONObject jsonObjectData = jsonObject.getJSONObject("data");
                            if (jsonObjectData != null) {
                                MxaInfo mxaInfoApply = new MxaInfo(jsonObjectData);
                                statusResult = new AccessStatus(ret, message, mxaInfoApply, commandid);
                            } else {
                                statusResult = new ErrorBean("获取数取数值失败", "无数据");
                            }
                        } else {
                            statusResult = new ErrorBean("获取数值失败", message, commandid, ret);
                        }
                        break;
                    // Same handling as the claim application: one MxaInfo built from "data", and
                    // an ErrorBean when it is missing.
                    case COMMAND_ID_MY_MXA_DETAIL:
                        jsonObject = JSONObject.parseObject(response);
                        ret = jsonObject.getIntValue("code");
                        message = jsonObject.getString("msg");
                        if (ret == SUCCESS) {
                            JSONObject jsonObjectData = jsonObject.getJSONObject("data");
                            if (jsonObjectData != null) {
                                MxaInfo mxaInfoData = new MxaInfo(jsonObjectData);
                                statusResult = new AccessStatus(ret, message, mxaInfoData, commandid);
                            } else {
                                statusResult = new ErrorBean("获取数取数值失败", "无数据");
                            }
                        } else {
                            statusResult = new ErrorBean("获取数值失败", message, commandid, ret);
                        }
                        break;
                    // JSONArray.parse is fastjson's generic parse and returns whatever the
                    // top-level text is. The cast then requires a top-level object. A top-level
                    // array throws ClassCastException and ends in the generic handler.
                    case COMMAND_ID_MY_MXA_LIST:
                        jsonObject = (JSONObject) JSONArray.parse(response);
                        ret = jsonObject.getIntValue("code");
                        message = jsonObject.getString("msg");
                        if (ret == SUCCESS) {
                            JSONArray jsonArrayList = jsonObject.getJSONArray("data");
                            LogUtil.e("instalment:"+jsonArrayList);
                            if (jsonArrayList == null) {
                                statusResult = new ErrorBean("获取数取数值失败", "无数据");
                                break;
                            }
                            // One MxaInfo per element in reply order. Each element must be a JSON
                            // object for the cast to succeed.
                            ArrayList<MxaInfo> mxaInfoData = new ArrayList<>();
                            for (int i = 0; i < jsonArrayList.size(); i++) {
                                JSONObject object = (JSONObject) jsonArrayList.get(i);
                                MxaInfo mxaInfo = new MxaInfo(object);
                                mxaInfoData.add(mxaInfo);
                            }
                            statusResult = new AccessStatus(ret, message, mxaInfoData, commandid);
                        } else {
                            statusResult = new ErrorBean("获取数值失败", message, commandid, ret);
                        }
                        break;
                    // Same generic parse and cast as the insurance list. The reply is logged
                    // before the code is checked, so failed replies appear in the log too.
                    case COMMAND_ID_MY_INSTALMENT_DETAIL:
                        jsonObject = (JSONObject) JSONArray.parse(response);
                        LogUtil.e("分期信息："+jsonObject);
                        ret = jsonObject.getIntValue("code");
                        message = jsonObject.getString("msg");
                        if (ret == SUCCESS) {
                            JSONArray jsonDataArray = jsonObject.getJSONArray("data");
                            LogUtil.e("分期账单及详情数据:"+jsonDataArray);
                            if (jsonDataArray == null) {
                                statusResult = new ErrorBean("获取数取数值失败", "无数据");
                                break;
                            }
                            // One PeriodBill per element. An empty array gives an empty list with
                            // a success status.
                            ArrayList<PeriodBill> periodBillList = new ArrayList<>();
                            for (int i = 0; i < jsonDataArray.size(); i++) {
                                JSONObject object = (JSONObject) jsonDataArray.get(i);
                                PeriodBill periodBill = new PeriodBill(object);
                                periodBillList.add(periodBill);
                            }
                            statusResult = new AccessStatus(ret, message, periodBillList, commandid);
                        } else {
                            statusResult = new ErrorBean("获取数值失败", message, commandid, ret);
                        }
                        break;
                    // A single Instalment summary. A missing "data" object becomes a "no data"
                    // ErrorBean.
                    case COMMAND_ID_MY_INSTALMENT_MAIN:
                        jsonObject = JSONObject.parseObject(response);
                        ret = jsonObject.getIntValue("code");
                        message = jsonObject.getString("msg");
                        if (ret == SUCCESS) {
                            JSONObject jsonDataObject = jsonObject.getJSONObject("data");
                            if (jsonDataObject == null) {
                                statusResult = new ErrorBean("获取数取数值失败", "无数据");
                                break;
                            }
                            Instalment instalment = new Instalment(jsonDataObject);
                            statusResult = new AccessStatus(ret, message, instalment, commandid);
                        } else {
                            statusResult = new ErrorBean("获取数值失败", message, commandid, ret);
                        }
                        break;
                    // "data" is read as a Long and unboxed to long, so a missing "data" throws
                    // NullPointerException and ends in the generic handler. Only a count of
                    // exactly 1 gives the "deleted" text. For example, 0 or 2 gives the failure
                    // text, but both still come back as a success AccessStatus, so the screen must
                    // check the string.
                    case COMMAND_ID_COUPSONS_DEL:
                        jsonObject = JSONObject.parseObject(response);
                        ret = jsonObject.getIntValue("code");
                        message = jsonObject.getString("msg");
                        if (ret == SUCCESS) {
                            long countData = jsonObject.getLong("data");
                            LogUtil.e("返回结果："+countData);

                            String deleteResult = countData==1?"删除成功":"删除失败";
                            statusResult = new AccessStatus(ret, message, deleteResult, commandid);
                        } else {
                            statusResult = new ErrorBean("获取数值失败", message, commandid, ret);
                        }
                        break;
                    // Each element becomes a Period via Period.getPeriodList. A missing array is
                    // success with a null payload. The failure title here carries no command id.
                    case COMMAND_ID_GET_INSTALMENT_BY_AMOUNT:  //分期信息
                        jsonObject = JSONObject.parseObject(response);

                        ret = jsonObject.getIntValue("code");
                        message = jsonObject.getString("msg");
                        if (ret == SUCCESS) {
                            JSONArray jsonArrayList = jsonObject.getJSONArray("data");
                            if (jsonArrayList != null) {
                                ArrayList<Period> periodList = Period.getPeriodList(jsonArrayList);
                                statusResult = new AccessStatus(ret, message, periodList, commandid);
                            } else {
                                statusResult = new AccessStatus(ret, message, null, commandid);
                            }
                        } else {
                            statusResult = new ErrorBean("获取失败", message);
                        }
                        break;
                    // These cases do nothing, so the result stays null and no callback reaches the
                    // screen. onPostExecute still hides the loading dialog when type is 1.
                    case COMMAND_ID_UPLOAD_PROFILE_HEADER_IMAGE:    //上传头像
                        break;
                    case COMMAND_ID_DOWNLOAD_PROFILE_HEADER_IMAGE:    //下载头像
                        break;
                    case COMMAND_ID_LOGOUT:
                        break;
                    // "data" is read before the code check, so on failure it is read and then
                    // ignored. On success the User is built from whatever "data" held.
                    case COMMAND_ID_LOGIN:

                        jsonObject = JSONObject.parseObject(response);
                        jsonData_json = jsonObject.getJSONObject("data");
                        ret = jsonObject.getIntValue("code");
                        message = jsonObject.getString("msg");
                        if (ret == SUCCESS) {
                            User user = new User(jsonData_json);
                            statusResult = new AccessStatus(ret, message, user, commandid);
                        } else {
                            statusResult = new ErrorBean("登录失败", message);
                        }
                        break;
                    // Same parsing as login. Only the failure title differs, so both flows give
                    // the screen a User on success.
                    case COMMAND_ID_REGISTER:
                        jsonObject = JSONObject.parseObject(response);
                        jsonData_json = jsonObject.getJSONObject("data");
                        ret = jsonObject.getIntValue("code");
                        message = jsonObject.getString("msg");
                        if (ret == SUCCESS) {
                            User user = new User(jsonData_json);
                            statusResult = new AccessStatus(ret, message, user, commandid);
                        } else {
                            statusResult = new ErrorBean("注册失败", message);
                        }
                        break;
                    // The "data" lookup result is discarded. Success carries a null payload, so
                    // only the code and message matter to the receiver.
                    case COMMAND_ID_STUDENT_VERIFY:
                        jsonObject = JSONObject.parseObject(response);
                        ret = jsonObject.getIntValue("code");
                        message = jsonObject.getString("msg");
                        if (ret == SUCCESS) {
                            jsonObject.getJSONObject("data");
                            statusResult = new AccessStatus(ret, message, null, commandid);
                        } else {
                            statusResult = new ErrorBean("申请失败", message);
                        }
                        break;
                    // Success carries no payload. The failure ErrorBean uses the server's msg as
                    // its message.
                    case COMMAND_ID_RESET_PWD:
                        jsonObject = JSONObject.parseObject(response);
                        ret = jsonObject.getIntValue("code");
                        message = jsonObject.getString("msg");
                        if (ret == SUCCESS) {
                            statusResult = new AccessStatus(ret, message, null, commandid);
                        } else {
                            statusResult = new ErrorBean("重置失败", message);
                        }
                        break;

                    // Payment verification and the reset-password code request fall through into
                    // the registration-code parsing. All three expect "data" holding reSendSecond
                    // and seqId. For example, {"reSendSecond":60,"seqId":7} gives VCode(60, 7). A
                    // missing field reads as 0, and a missing "data" object throws
                    // NullPointerException and ends in the generic handler.
                    case COMMAND_ID_VERIFY_PAY:

                    case COMMAND_ID_SEND_VCODE_ON_RESET_PWD:

                    case COMMAND_ID_REGISTER_VERIFY:
                        jsonObject = JSONObject.parseObject(response);
                        jsonData_json = jsonObject.getJSONObject("data");
                        ret = jsonObject.getIntValue("code");
                        message = jsonObject.getString("msg");
                        if (ret == SUCCESS) {
                            int secondTime = jsonData_json.getIntValue("reSendSecond");
                            int seqId = jsonData_json.getIntValue("seqId");
                            VCode vcode = new VCode(secondTime, seqId);
                            statusResult = new AccessStatus(ret, message, vcode, commandid);
                        } else {
                            statusResult = new ErrorBean("发送验证码失败", message);
                        }
                        break;

                    // The upload key, token and domain are copied into a string map under the same
                    // names. A field absent from "data" becomes a null value in the map. The
                    // failure title reads "update failed".
                    case COMMAND_ID_GET_TOKEN_ON_UPLOAD_FILE:
                        jsonObject = JSONObject.parseObject(response);
                        ret = jsonObject.getIntValue("code");
                        message = jsonObject.getString("msg");
                        if (ret == SUCCESS) {
                            JSONObject data = jsonObject.getJSONObject("data");
                            String key = data.getString("key");
                            String token = data.getString("token");
                            String domain = data.getString("domain");
                            HashMap<String, String> dataMap = new HashMap<String, String>();
                            dataMap.put("key", key);
                            dataMap.put("token", token);
                            dataMap.put("domain", domain);
                            statusResult = new AccessStatus(ret, message, dataMap, commandid);
                        } else {
                            statusResult = new ErrorBean("更新失败", message);
                        }
                        break;
                    // The same key, token and domain map as the file-upload token. Only the
                    // failure title differs, naming the ID-photo upload token.
                    case COMMAND_ID_RNAUTH_UPLOAD_PHOTO:
                        jsonObject = JSONObject.parseObject(response);
                        ret = jsonObject.getIntValue("code");
                        message = jsonObject.getString("msg");
                        if (ret == SUCCESS) {
                            JSONObject data = jsonObject.getJSONObject("data");
                            String key = data.getString("key");
                            String token = data.getString("token");
                            String domain = data.getString("domain");
                            HashMap<String, String> dataMap = new HashMap<String, String>();
                            dataMap.put("key", key);
                            dataMap.put("token", token);
                            dataMap.put("domain", domain);
                            statusResult = new AccessStatus(ret, message, dataMap, commandid);
                        } else {
                            statusResult = new ErrorBean("证件上传凭证获取获取失败", message);
                        }
                        break;
                    // getInteger returns an Integer that is unboxed into an int. A missing "data"
                    // therefore throws NullPointerException and is reported by the generic
                    // handler. The number becomes the success payload.
                    case COMMAND_ID_RNAUTH_SUBMIT_WORKER_DATA:
                        jsonObject = JSONObject.parseObject(response);
                        ret = jsonObject.getIntValue("code");
                        message = jsonObject.getString("msg");
                        if (ret == SUCCESS) {
                            int data = jsonObject.getInteger("data");
                            LogUtil.e("工作信息提交成功：" + data);
                            statusResult = new AccessStatus(ret, message, data, commandid);
                        } else {
                            statusResult = new ErrorBean("提交失败", message, commandid, ret);
                        }
                        break;
                    // Same handling as the worker data submission: the integer "data" is the
                    // payload, and a missing value ends in the generic handler.
                    case COMMAND_ID_RNAUTH_SUBMIT_STUDENT_DATA:
                        jsonObject = JSONObject.parseObject(response);
                        ret = jsonObject.getIntValue("code");
                        message = jsonObject.getString("msg");
                        if (ret == SUCCESS) {
                            int data = jsonObject.getInteger("data");
                            LogUtil.e("学生信息提交成功：" + data);
                            statusResult = new AccessStatus(ret, message, data, commandid);
                        } else {
                            statusResult = new ErrorBean("提交失败", message, commandid, ret);
                        }
                        break;
                    // Tells the server the ID upload is done. Success carries no payload, and only
                    // the log records the outcome.
                    case COMMAND_ID_RNAUTH_SUBMIT_RNAUTH_STATUS:
                        jsonObject = JSONObject.parseObject(response);
                        ret = jsonObject.getIntValue("code");
                        message = jsonObject.getString("msg");
                        if (ret == SUCCESS) {
                            LogUtil.e("证件上传完毕通知服务器更改状态成功");
                            statusResult = new AccessStatus(ret, message, null, commandid);
                        } else {
                            statusResult = new ErrorBean("通知服务器更新用户状态失败！", message);
                        }
                        break;
                    // Requires a non-null "data" object for success even though the payload passed
                    // on is null. A success code without it is reported as a failed status check.
                    case COMMAND_ID_RNAUTH_SUBMIT_DATA:
                        jsonObject = JSONObject.parseObject(response);
                        ret = jsonObject.getIntValue("code");
                        message = jsonObject.getString("msg");
                        if (ret == SUCCESS) {
                            JSONObject data = jsonObject.getJSONObject("data");
                            if (data == null) {
                                statusResult = new ErrorBean("检查状态码失败", "无数据");
                                break;
                            }
                            statusResult = new AccessStatus(ret, message, null, commandid);
                        } else {
                            statusResult = new ErrorBean("检查状态码失败", message, commandid, ret);
                        }
                        break;
                    // The "data" lookup result is discarded. Success carries a null payload.
                    case COMMAND_ID_SEND_FEEDBACK:
                        jsonObject = JSONObject.parseObject(response);
                        ret = jsonObject.getIntValue("code");
                        message = jsonObject.getString("msg");
                        if (ret == SUCCESS) {
                            jsonObject.getJSONObject("data");
                            statusResult = new AccessStatus(ret, message, null, commandid);
                        } else {
                            statusResult = new ErrorBean("意见反馈失败", message);
                        }
                        break;

                    // Success carries a null payload. Failure gives an ErrorBean titled "add
                    // favorite failed" with the server's msg.
                    case COMMAND_ID_FAVORITE_ADD:
                        jsonObject = JSONObject.parseObject(response);
                        ret = jsonObject.getIntValue("code");
                        message = jsonObject.getString("msg");
                        if (ret == SUCCESS) {
                            jsonObject.getJSONObject("data");
                            statusResult = new AccessStatus(ret, message, null, commandid);
                        } else {
                            statusResult = new ErrorBean("添加收藏失败", message);
                        }
                        break;

                    // Success carries a null payload. The reply's "data" is not read at all here.
                    case COMMAND_ID_FAVORITE_DEL:
                        jsonObject = JSONObject.parseObject(response);
                        ret = jsonObject.getIntValue("code");
                        message = jsonObject.getString("msg");
                        if (ret == SUCCESS) {
                            statusResult = new AccessStatus(ret, message, null, commandid);
                        } else {
                            statusResult = new ErrorBean("删除收藏失败", message);
                        }
                        break;

                    // containsKey lets a missing field default to "" rather than null, and the map
                    // keys are renamed for the receiver. For example, data {"chargeNo":"C1"} gives
                    // {recharge_no: "C1", recharge_activity: ""}.
                    case COMMAND_ID_RECHARGE_DEPOSIT:
                        jsonObject = JSONObject.parseObject(response);
                        ret = jsonObject.getIntValue("code");
                        message = jsonObject.getString("msg");
                        if (ret == SUCCESS) {
                            JSONObject data = jsonObject.getJSONObject("data");
                            if (data == null) {
                                statusResult = new ErrorBean("获取失败", "无数据");
                                break;
                            }
                            String chargeNo = "";
                            if(data.containsKey("chargeNo")){
                                chargeNo = data.getString("chargeNo");
                            }
                            String activity = "";
                            if(data.containsKey("activity")){
                                activity = data.getString("activity");
                            }
                            Map<String,String> map = new HashMap<>();
                            map.put("recharge_no",chargeNo);
                            map.put("recharge_activity",activity);
                            statusResult = new AccessStatus(ret, message, map, commandid);
                        } else {
                            statusResult = new ErrorBean("获取充值单号失败", message);
                        }
                        break;
                    case COMMAND_ID_RECHARGE_HISTORY:
                        jsonObject = JSONObject.parseObject(response);
                        ret = jsonObject.getIntValue("code");
                        message = jsonObject.getString("msg");
                        if (ret == SUCCESS) {
                            JSONArray jsonArrayList = jsonObject.getJSONArray("data");
                            if (jsonArrayList != null) {
                                ArrayList<Recharge> rechargeList = Recharge.getRechargeList(jsonArrayList);
                                statusResult = new AccessStatus(ret, message, rechargeList, commandid);
                            } else {
                                statusResult = new AccessStatus(ret, message, null, commandid);
                            }
                        } else {
                            statusResult = new ErrorBean("获取充值列表失败", message);
                        }
                        break;
                    // Copies the channel fields into camelCase keys plus a nested "optional" map
                    // holding amount, orderNo and uid. total_fee is read as a BigDecimal, so a
                    // value such as 12.30 keeps its exact decimal digits. A missing "optional"
                    // object or uid throws NullPointerException and ends in the generic handler.
                    case COMMAND_ID_PAY_REQ_UNIONPAY:
                        jsonObject = JSONObject.parseObject(response);
                        ret = jsonObject.getIntValue("code");
                        message = jsonObject.getString("msg");
                        if (ret == SUCCESS) {
                            JSONObject data = jsonObject.getJSONObject("data");
                            if (data == null) {
                                statusResult = new ErrorBean("获取失败", "无数据");
                                break;
                            }
                            LogUtil.e(data.toString());
                            HashMap<String, Object> payMap = new HashMap<>();
                            HashMap<String, Object> optional = new HashMap<>();
                            String appId = data.getString("app_id");
                            String appSign = data.getString("app_sign");
                            String billNo = data.getString("bill_no");
                            String channel = data.getString("channel");
                            String timeStamp = data.getString("timestamp");
                            String title = data.getString("title");
                            BigDecimal totalFee = data.getBigDecimal("total_fee");
                            JSONObject optionalObject = data.getJSONObject("optional");
                            String amount = optionalObject.getString("amount");
                            String orderNo = optionalObject.getString("orderNo");
                            long uid = optionalObject.getLong("uid");
                            optional.put("amount", amount);
                            optional.put("orderNo", orderNo);
                            optional.put("uid", uid);
                            payMap.put("appId", appId);
                            payMap.put("appSign", appSign);
                            payMap.put("billNo", billNo);
                            payMap.put("channel", channel);
                            payMap.put("timeStamp", timeStamp);
                            payMap.put("title", title);
                            payMap.put("totalFee", totalFee);
                            payMap.put("optional", optional);
                            statusResult = new AccessStatus(ret, message, payMap, commandid);
                        } else {
                            statusResult = new ErrorBean("获取失败", message);
                        }
                        break;
                    // Copies nine string fields under their original names. A field absent from
                    // "data" is stored as null rather than causing an error.
                    case COMMAND_ID_PAY_REQ_WECHAT:
                        jsonObject = JSONObject.parseObject(response);
                        ret = jsonObject.getIntValue("code");
                        message = jsonObject.getString("msg");
                        if (ret == SUCCESS) {
                            JSONObject data = jsonObject.getJSONObject("data");
                            if (data == null) {
                                statusResult = new ErrorBean("获取失败", "无数据");
                                break;
                            }
                            HashMap<String, String> payMap = new HashMap<>();
                            payMap.put("partnerid", data.getString("partnerid"));
                            payMap.put("prepayid", data.getString("prepayid"));
                            payMap.put("appid", data.getString("appid"));
                            payMap.put("device_info", data.getString("device_info"));
                            payMap.put("code_url", data.getString("code_url"));
                            payMap.put("noncestr", data.getString("noncestr"));
                            payMap.put("timestamp", data.getString("timestamp"));
                            payMap.put("sign", data.getString("sign"));
                            payMap.put("package", data.getString("package"));
                            statusResult = new AccessStatus(ret, message, payMap, commandid);
                        } else {
                            statusResult = new ErrorBean("获取失败", message);
                        }
                        break;
                    // The payload is only the charge number string taken from "data". A missing
                    // "chargeNo" gives a null payload with a success status.
                    case COMMAND_ID_PAY_REQ_ALIPAY:
                        jsonObject = JSONObject.parseObject(response);
                        ret = jsonObject.getIntValue("code");
                        message = jsonObject.getString("msg");
                        if (ret == SUCCESS) {
                            JSONObject data = jsonObject.getJSONObject("data");
                            if (data == null) {
                                statusResult = new ErrorBean("获取失败", "无数据");
                                break;
                            }
                            String chargeNo = data.getString("chargeNo");
                            statusResult = new AccessStatus(ret, message, chargeNo, commandid);
                        } else {
                            statusResult = new ErrorBean("获取失败", message);
                        }
                        break;
                    // Balance payment returns no payload. The code alone tells the receiver
                    // whether the payment went through.
                    case COMMAND_ID_PAY_REQ_INNERPAY:
                        jsonObject = JSONObject.parseObject(response);
                        ret = jsonObject.getIntValue("code");
                        message = jsonObject.getString("msg");
                        if (ret == SUCCESS) {
                            LogUtil.e("余额支付结果：" + (ret == SUCCESS ? "支付成功" : "支付失败"));
                            statusResult = new AccessStatus(ret, message, null, commandid);
                        } else {
                            statusResult = new ErrorBean("获取失败", message);
                        }
                        break;
                    // Favorites are parsed into Product objects. A missing array is success with a
                    // null payload.
                    case COMMAND_ID_FAVORITE_LIST:
                        jsonObject = JSONObject.parseObject(response);
                        ret = jsonObject.getIntValue("code");
                        message = jsonObject.getString("msg");
                        if (ret == SUCCESS) {
                            JSONArray jsonArray2 = jsonObject.getJSONArray("data");
                            if (jsonArray2 != null) {
                                ArrayList<Product> productList = Product.getProductList(jsonArray2);
                                statusResult = new AccessStatus(ret, message, productList, commandid);
                            } else {
                                statusResult = new AccessStatus(ret, message, null, commandid);
                            }
                        } else {
                            statusResult = new ErrorBean("获取收藏失败", message);
                        }
                        break;

                    // Built through Coupons.constructCoupsonsList. A missing array gives a success
                    // status with a null payload.
                    case COMMAND_ID_COUPSONS_LIST:
                        jsonObject = JSONObject.parseObject(response);
                        ret = jsonObject.getIntValue("code");
                        message = jsonObject.getString("msg");
                        if (ret == SUCCESS) {
                            JSONArray jsonArrayList = jsonObject.getJSONArray("data");
                            if (jsonArrayList != null) {
                                ArrayList<Coupons> couponses = Coupons.constructCoupsonsList(jsonArrayList);
                                statusResult = new AccessStatus(ret, message, couponses, commandid);
                            } else {
                                statusResult = new AccessStatus(ret, message, null, commandid);
                            }
                        } else {
                            statusResult = new ErrorBean("获取优惠券列表失败", message);
                        }
                        break;

                    // getString returns the "data" value as text whatever its JSON type, so the
                    // receiver gets a string even if the server sends an object. The whole reply
                    // is logged before the code check.
                    case COMMAND_ID_GET_COUPSONS_BY_CODE:   //根据优惠码领取优惠券
                        jsonObject = JSONObject.parseObject(response);
                        ret = jsonObject.getIntValue("code");
                        message = jsonObject.getString("msg");
                        LogUtil.e(jsonObject.toString());
                        if (ret == SUCCESS) {
                            LogUtil.e("优惠券领取成功");
                            String couponData = jsonObject.getString("data");
                            statusResult = new AccessStatus(ret, message, couponData, commandid);
                        } else {
                            statusResult = new ErrorBean("获取失败", message);
                            LogUtil.e("优惠券领取失败");
                        }
                        break;

                    // No parsing here. The result stays null and nothing is delivered to the
                    // screen.
                    case COMMAND_ID_GET_AVALIABLE_BALANCE:
                        break;
                    // Bills are parsed with Bill.getBillList. The failure title reads "get orders
                    // failed".
                    case COMMAND_ID_GET_BILLS:
                        jsonObject = JSONObject.parseObject(response);
                        ret = jsonObject.getIntValue("code");
                        message = jsonObject.getString("msg");
                        if (ret == SUCCESS) {
                            JSONArray jsonArray2 = jsonObject.getJSONArray("data");
                            if (jsonArray2 != null) {
                                ArrayList<Bill> billses = Bill.getBillList(jsonArray2);
                                statusResult = new AccessStatus(ret, message, billses, commandid);
                            } else {
                                statusResult = new AccessStatus(ret, message, null, commandid);
                            }
                        } else {
                            statusResult = new ErrorBean("获取订单失败", message);
                        }
                        break;
                    // Success carries no payload. Failure gives an ErrorBean titled "validation
                    // failed" with the server's msg.
                    case COMMAND_ID_VCODE_VALIDATE:
                        jsonObject = JSONObject.parseObject(response);
                        ret = jsonObject.getIntValue("code");
                        message = jsonObject.getString("msg");
                        if (ret == SUCCESS) {
                            statusResult = new AccessStatus(ret, message, null, commandid);
                        } else {
                            statusResult = new ErrorBean("校验失败", message);
                        }
                        break;

                    // The reply is logged before the code check. Failure uses the four-argument
                    // ErrorBean carrying the command id and code.
                    case COMMAND_ID_READ_MSG:
                        jsonObject = JSONObject.parseObject(response);
                        ret = jsonObject.getIntValue("code");
                        message = jsonObject.getString("msg");
                        LogUtil.e("消息已读："+jsonObject.toString());
                        if (ret == SUCCESS) {   //阅读成功
                            statusResult = new AccessStatus(ret, message, null, commandid);
                        } else {
                            statusResult = new ErrorBean("获取消息失败", message, commandid, ret);
                        }
                        break;

                    // message is taken from the top-level "msg" before jsonObject is reassigned to
                    // "data". The list is then read from the data object's own "msg" array, a
                    // different field with the same name. Swapping these two steps would make
                    // message come from the wrong object.
                    case COMMAND_ID_GET_MSG:
                        jsonObject = JSONObject.parseObject(response);
                        ret = jsonObject.getIntValue("code");
                        message = jsonObject.getString("msg");
                        if (ret == SUCCESS) {
                            jsonObject = jsonObject.getJSONObject("data");
                            if (jsonObject == null) {
                                statusResult = new ErrorBean("获取消息失败", "无数据");
                                break;
                            }
                            LogUtil.e("消息数据："+jsonObject.toString());
                            ArrayList<Message> messageList = Message.constructMessageList(jsonObject.getJSONArray("msg"));
                            statusResult = new AccessStatus(ret, message, messageList, commandid);
                        } else {
                            statusResult = new ErrorBean("获取消息失败", message, commandid, ret);
                        }
                        break;

                    // The raw "data" array text is written to the banner cache file before the
                    // banners are built. If "data" is absent, the toString call throws
                    // NullPointerException, nothing is cached, and the generic handler reports it.
                    case COMMAND_ID_GET_BANNER_LIST:
                        jsonObject = JSONObject.parseObject(response);
                        LogUtil.e("轮播图：" + jsonObject.toString());
                        ret = jsonObject.getIntValue("code");
                        message = jsonObject.getString("msg");
                        if (ret == SUCCESS) {
                            FileUtil.saveFile(AppSettings.APP_CACHE_ADS, jsonObject.getJSONArray("data").toString());
                            ArrayList<Banner> bannerList = Banner.getBannerList(jsonObject.getJSONArray("data"));
                            statusResult = new AccessStatus(ret, message, bannerList, commandid);
                        } else {
                            statusResult = new ErrorBean("获取Banner图失败", message, commandid, ret);
                        }
                        break;
                    // "data" is not null-checked here and goes straight to the Version
                    // constructor.
                    case COMMAND_ID_CHECK_VERSION:
                        jsonObject = JSONObject.parseObject(response);
                        ret = jsonObject.getIntValue("code");
                        message = jsonObject.getString("msg");
                        if (ret == SUCCESS) {
                            JSONObject data = jsonObject.getJSONObject("data");
                            Version version = new Version(data);
                            statusResult = new AccessStatus(ret, message, version, commandid);
                        } else {
                            statusResult = new ErrorBean("获取失败", message);
                        }
                        break;
                    // The payload is the "order_no" string. A success code without a "data" object
                    // gives a "no data" ErrorBean.
                    case COMMAND_ID_CHECK_INVITATION_CODE:
                        jsonObject = JSONObject.parseObject(response);
                        ret = jsonObject.getIntValue("code");
                        message = jsonObject.getString("msg");
                        if (ret == SUCCESS) {
                            JSONObject data = jsonObject.getJSONObject("data");
                            if (data == null) {
                                statusResult = new ErrorBean("检查状态码失败", "无数据");
                                break;
                            }
                            String order_no = data.getString("order_no");
                            statusResult = new AccessStatus(ret, message, order_no, commandid);
                        } else {
                            statusResult = new ErrorBean("检查状态码失败", message, commandid, ret);
                        }
                        break;
                    // A missing "data" object is reported as an error without a break. The if/else
                    // still leaves statusResult set once and reaches the case's own break.
                    case COMMAND_ID_GET_ACTIVITY_STATUS:
                        jsonObject = JSONObject.parseObject(response);
                        ret = jsonObject.getIntValue("code");
                        message = jsonObject.getString("msg");
                        if (ret == SUCCESS) {
                            JSONObject data = jsonObject.getJSONObject("data");
                            if (data == null) {
                                statusResult = new ErrorBean("获取活动状态失败", "无数据");
                            } else {
                                Activity act = new Activity(data);
                                statusResult = new AccessStatus(ret, message, act, commandid);
                            }
                        } else {
                            statusResult = new ErrorBean("获取活动状态失败", message);
                        }
                        break;
                    // Downloads the start-page ad only when its local path differs from the one
                    // saved in preferences. The remote URL, not the local path, is the payload.
                    case COMMAND_ID_GET_START_ADS:
                        jsonObject = JSONObject.parseObject(response);
                        ret = jsonObject.getIntValue("code");
                        message = jsonObject.getString("msg");
                        if (ret == SUCCESS) {
                            String startADUrl = jsonObject.getString("data");
                            if (startADUrl == null) {
                                statusResult = new ErrorBean("获取启动广告图失败", "无数据");
                                break;
                            }
                            String fName = startADUrl.trim();
                            String fileName = fName.substring(fName.lastIndexOf("/") + 1);
                            localfile = AppSettings.APP_ADS_PATH + "/" + fileName;
                            String oldAD = SharedPreferenceHelper.getString("start_page_ads");
                            // The comparison ignores case, so a path differing only in letter case
                            // counts as the same ad and skips the download.
                            if (!oldAD.equalsIgnoreCase(localfile)) {
                                // Download first, then delete the old file, then save the new
                                // path. If the download throws, the old file and the saved path
                                // stay unchanged, so the previous ad still works.
                                FileUtil.downloadFile(startADUrl, localfile);
                                FileUtil.deleteFile(oldAD);
                                SharedPreferenceHelper.save("start_page_ads", localfile);
                            }
                            statusResult = new AccessStatus(ret, message, startADUrl, commandid);
                        } else {
                            statusResult = new ErrorBean("获取启动广告图失败", message, commandid, ret);
                        }
                        break;
                    // "data" is read before the code check. On success it is wrapped in an
                    // AuthStatus.
                    case COMMAND_ID_GET_RNAUTH_STATUS:
                        jsonObject = JSONObject.parseObject(response);
                        jsonData_json = jsonObject.getJSONObject("data");
                        ret = jsonObject.getIntValue("code");
                        message = jsonObject.getString("msg");
                        if (ret == SUCCESS) {
                            AuthStatus authStatus = new AuthStatus(jsonData_json);
                            statusResult = new AccessStatus(ret, message, authStatus, commandid);
                        } else {
                            statusResult = new ErrorBean("获取实名认证状态失败", message);
                        }
                        break;
                    // Another empty case: the result stays null and the screen gets no callback.
                    case COMMAND_ID_GET_LAST_VERSION:
                        break;
                    // The payload is a NewBook built from "data". The log line runs after the
                    // result is set.
                    case COMMAND_ID_GET_BOOK:
                        jsonObject = JSONObject.parseObject(response);
                        ret = jsonObject.getIntValue("code");
                        message = jsonObject.getString("msg");
                        if (ret == SUCCESS) {
                            JSONObject productJson = jsonObject.getJSONObject("data");
                            if (productJson == null) {
                                statusResult = new ErrorBean("预订失败", "无数据");
                                break;
                            }

                            NewBook order = new NewBook(productJson);
                            statusResult = new AccessStatus(ret, message, order, commandid);
                            LogUtil.e("商品详情：" + productJson.toString());
                        } else {
                            statusResult = new ErrorBean("预订失败", message, commandid, ret);
                        }
                        break;

                    // A missing "data" object gives a "no data" ErrorBean without a break. The
                    // if/else assigns exactly one result either way.
                    case COMMAND_ID_GET_HOSPITAL_COUPONS_LIST:
                        jsonObject = JSONObject.parseObject(response);
                        ret = jsonObject.getIntValue("code");
                        message = jsonObject.getString("msg");
                        if (ret == SUCCESS) {
                            JSONObject jsonInfoObject = jsonObject.getJSONObject("data");
                            if (jsonInfoObject == null) {
                                statusResult = new ErrorBean("获取失败", "无数据");
                            } else {
                                LogUtil.e("随意单JSON数据：" + jsonInfoObject.toString());
                                CustomOrderInfo customOrderInfo = new CustomOrderInfo(jsonInfoObject);
                                statusResult = new AccessStatus(ret, message, customOrderInfo, commandid);
                            }
                        } else {
                            statusResult = new ErrorBean("获取失败", message, commandid, ret);
                        }
                        break;
                    // The "data" array is written to the project cache file before parsing. A
                    // missing array throws NullPointerException on toString, which the generic
                    // handler reports.
                    case COMMAND_ID_GET_PROJECT_LIST:
                        jsonObject = JSONObject.parseObject(response);
                        ret = jsonObject.getIntValue("code");
                        message = jsonObject.getString("msg");
                        if (ret == SUCCESS) {
                            jsonArray = jsonObject.getJSONArray("data");
                            FileUtil.saveFile(AppSettings.APP_CACHE_PROJECT, jsonArray.toString());    //缓存数据
                            ArrayList<Project> prolist = Project.getProjectList(jsonArray);
                            statusResult = new AccessStatus(ret, message, prolist, commandid);
                        } else {
                            statusResult = new ErrorBean("获取项目失败", message);
                        }
                        break;
                    // Same pattern as login: "data" is read before the code check, and a User is
                    // built from it on success.
                    case COMMAND_ID_GET_PROFILE_INFO:
                        jsonObject = JSONObject.parseObject(response);
                        jsonData_json = jsonObject.getJSONObject("data");
                        ret = jsonObject.getIntValue("code");
                        message = jsonObject.getString("msg");
                        if (ret == SUCCESS) {
                            User user = new User(jsonData_json);
                            statusResult = new AccessStatus(ret, message, user, commandid);
                        } else {
                            statusResult = new ErrorBean("获取个人信息失败", message);
                        }
                        break;
                    // The "data" lookup result is discarded. Only the code decides between a
                    // null-payload success and an ErrorBean.
                    case COMMAND_ID_UPDATE_PROFILE_INFO:
                        jsonObject = JSONObject.parseObject(response);
                        jsonObject.getJSONObject("data");
                        ret = jsonObject.getIntValue("code");
                        message = jsonObject.getString("msg");
                        if (ret == SUCCESS) {
                            statusResult = new AccessStatus(ret, message, null, commandid);
                        } else {
                            statusResult = new ErrorBean("更新失败", message);
                        }
                        break;
                    // The category object is cached before it is turned into CategoryFilter
                    // entries. A missing object ends in the generic handler through toString on
                    // null.
                    case COMMAND_ID_GET_CATEGORY:
                        jsonObject = JSONObject.parseObject(response);
                        ret = jsonObject.getIntValue("code");
                        message = jsonObject.getString("msg");
                        if (ret == SUCCESS) {
                            JSONObject jsonObjectOfCategory = jsonObject.getJSONObject("data");
                            FileUtil.saveFile(AppSettings.APP_CACHE_PROJECT_CATEGORY, jsonObjectOfCategory.toString());  //缓存数据
                            ArrayList<CategoryFilter> category = CategoryFilter.getAllCategory(jsonObjectOfCategory);
                            statusResult = new AccessStatus(ret, message, category, commandid);
                        } else {
                            statusResult = new ErrorBean("获取分类列表失败", message);
                        }
                        break;
                    // Unlike the project list, this caches only when the array is present. A
                    // missing array gives a success with a null payload, and the cache file is
                    // left unchanged.
                    case COMMAND_ID_GET_TOP_LIST:
                        jsonObject = JSONObject.parseObject(response);
                        ret = jsonObject.getIntValue("code");
                        message = jsonObject.getString("msg");
                        if (ret == SUCCESS) {
                            jsonArray = jsonObject.getJSONArray("data");
                            if (jsonArray != null) {
                                FileUtil.saveFile(AppSettings.APP_CACHE_TOP, jsonArray.toString());    //缓存数据
                                ArrayList<Product> proList = Product.getProductList(jsonArray);
                                statusResult = new AccessStatus(ret, message, proList, commandid);
                            } else {
                                statusResult = new AccessStatus(ret, message, null, commandid);
                            }
                        } else {
                            statusResult = new ErrorBean("获取推荐列表失败", message);
                        }
                        break;
                    // Same parsing as search results: a Product list, or a null payload when
                    // "data" is absent.
                    case COMMAND_ID_GET_PRODUCT_LIST_BY_FILTER:
                        jsonObject = JSONObject.parseObject(response);
                        ret = jsonObject.getIntValue("code");
                        message = jsonObject.getString("msg");
                        if (ret == SUCCESS) {
                            jsonArray = jsonObject.getJSONArray("data");
                            if (jsonArray != null) {
                                ArrayList<Product> proList = Product.getProductList(jsonArray);
                                statusResult = new AccessStatus(ret, message, proList, commandid);
                            } else {
                                statusResult = new AccessStatus(ret, message, null, commandid);
                            }
                        } else {
                            statusResult = new ErrorBean("获取产品失败", message);
                        }
                        break;
                    // Each element is cast to String. A number or object in the array throws
                    // ClassCastException and is reported by the generic handler.
                    case COMMAND_ID_HOT_LIST:
                        jsonObject = JSONObject.parseObject(response);
                        ret = jsonObject.getIntValue("code");
                        message = jsonObject.getString("msg");
                        if (ret == SUCCESS) {
                            JSONArray hotArray = jsonObject.getJSONArray("data");
                            if (hotArray == null) {
                                statusResult = new ErrorBean("获取数取数值失败", "无数据");
                                break;
                            }
                            ArrayList<String> hotlist = new ArrayList<>();
                            for (int i = 0; i < hotArray.size(); i++) {
                                String object = (String) hotArray.get(i);
                                hotlist.add(object);
                            }
                            statusResult = new AccessStatus(ret, message, hotlist, commandid);
                        } else {
                            statusResult = new ErrorBean("获取数据失败", message, commandid, ret);
                        }
                        break;
                    // Search results use the same Product parsing as the filter list. A missing
                    // array gives a null payload.
                    case COMMAND_SEARCH_PRODUCT_LIST:
                        jsonObject = JSONObject.parseObject(response);
                        ret = jsonObject.getIntValue("code");
                        message = jsonObject.getString("msg");
                        if (ret == SUCCESS) {
                            jsonArray = jsonObject.getJSONArray("data");
                            if (jsonArray != null) {
                                ArrayList<Product> proList = Product.getProductList(jsonArray);
                                statusResult = new AccessStatus(ret, message, proList, commandid);
                            } else {
                                statusResult = new AccessStatus(ret, message, null, commandid);
                            }
                        } else {
                            statusResult = new ErrorBean("获取产品失败", message);
                        }
                        break;
                    // The raw JSONObject is the payload, not a typed entity. It may be null if the
                    // reply has no "data".
                    case COMMAND_ID_GET_PRODUCT_DETAIL:
                        jsonObject = JSONObject.parseObject(response);
                        ret = jsonObject.getIntValue("code");
                        message = jsonObject.getString("msg");
                        if (ret == SUCCESS) {
                            JSONObject detail = jsonObject.getJSONObject("data");
                            LogUtil.e("产品详情：" + detail);
                            statusResult = new AccessStatus(ret, message, detail, commandid);
                        } else {
                            statusResult = new ErrorBean("获取详情失败", message);
                        }
                        break;
                }
            } catch (JSONException e) {
                // Every failure branch below saves an error log first. Here the ErrorBean's title
                // is the parser's message, and tag keeps the raw reply text so the receiver can
                // show or inspect what failed to parse.
                AppException.saveErrorLog(e);
                e.printStackTrace();
                ErrorBean bean = new ErrorBean(e.getMessage(), "解析数据失败");
                bean.tag = response;
                statusResult = bean;
            } catch (SocketTimeoutException e) {
                // This catch must come before IOException, because SocketTimeoutException is a
                // subclass of IOException. The reverse order does not compile.
                AppException.saveErrorLog(e);
                e.printStackTrace();
                statusResult = new ErrorBean("请稍后", "连接超时");
            } catch (TokenException exception){
                // The exception object itself becomes the result, so the receiving screen must
                // test for TokenException alongside AccessStatus and ErrorBean.
                AppException.saveErrorLog(exception);
                exception.printStackTrace();
                statusResult = exception;
            }catch (IOException e) {
                // Unlike the timeout branch, this ErrorBean carries the command id, so the
                // receiver can tell which request lost its connection.
                AppException.saveErrorLog(e);
                e.printStackTrace();
                statusResult = new ErrorBean("请求数据失败", "程序猿哥哥正在努力修复中...", commandid);
            } catch (Exception e) {
                // Catches the NullPointerException and ClassCastException that the parsing cases
                // can raise on missing or mistyped fields.
                AppException.saveErrorLog(e);
                e.printStackTrace();
                statusResult = new ErrorBean("请求异常", "程序猿哥哥正在努力修复中...");
            }
            // Logs the elapsed time for every outcome handled by the inner try. Failures in
            // argument unpacking skip this line.
            Log.d(TAG, "doInBackground: " + (System.currentTimeMillis() - before));
            return statusResult;
        } catch (Exception e) {
            // Reached only by failures before the inner try: argument casts, a short argument
            // array, or wrapper construction. The method then returns null.
            AppException.saveErrorLog(e);
            e.printStackTrace();
        }
        return statusResult;
    }

    /**
     * Shows the loading dialog, then checks the network. With no connected network the task
     * cancels itself, replaces the dialog with an alert and drops the context.
     */
    @Override
    protected void onPreExecute() {
        long t = System.currentTimeMillis();
        Log.d(TAG, "onPreExecute start...");
        // The dialog is shown only for type 1 and only for the two known activity types. Any other
        // context gets no dialog.
        if (type == 1 && mContext != null) {
            if (mContext instanceof BaseFragmentNetActivity) {
                BaseFragmentNetActivity net = (BaseFragmentNetActivity) mContext;
                net.showLoadingDialog(mContext.getString(R.string.loadining));
            } else if (mContext instanceof BaseNetActivity) {
                BaseNetActivity net = (BaseNetActivity) mContext;
                net.showLoadingDialog(mContext.getString(R.string.loadining));
            }
        }
        // Passing requires an active network that reports isConnected and also has
        // State.CONNECTED. Anything else, including a missing ConnectivityManager, takes the
        // cancel path below.
        ConnectivityManager cm = (ConnectivityManager) mContext.getSystemService(Context.CONNECTIVITY_SERVICE);
        if (cm != null) {
            NetworkInfo ni = cm.getActiveNetworkInfo();
            if (ni != null && ni.isConnected() && ni.getState() == NetworkInfo.State.CONNECTED) {
                Log.d(TAG, "onPreExecute: " + (System.currentTimeMillis() - t));
                return;
            }
        }
        // 无可用网络时取消任务
        cancel(true);
        // The dialog shown a moment earlier is hidden again before the alert appears, so the user
        // is not left with a spinner for a request that never runs.
        if (type == 1 && mContext != null) {
            if (mContext instanceof BaseFragmentNetActivity) {
                BaseFragmentNetActivity net = (BaseFragmentNetActivity) mContext;
                net.dismissLoadingDialog();
                net.showSimpleAlertDialog("请先连接网络再进行操作");
            } else if (mContext instanceof BaseNetActivity) {
                BaseNetActivity net = (BaseNetActivity) mContext;
                net.dismissLoadingDialog();
                net.showSimpleAlertDialog("请先连接网络再进行操作");
            }
        }
        // Clearing the context means onPostExecute and onCancelled cannot reach the activity from
        // this point.
        mContext = null;
        Log.d(TAG, "onPreExecute end: " + (System.currentTimeMillis() - t));
    }


    /**
     * Delivers the result and then hides the dialog. Because the context is cleared at the end,
     * the activity is not reachable from this task afterwards.
     */
    @Override
    protected void onPostExecute(Object result) {
        long t = System.currentTimeMillis();
        Log.d(TAG, "onPostExecute start...");
        // All three conditions must hold. A null result (empty case, unknown id or failed
        // unpacking), a cleared context, or a cancelled task means requestData is not called.
        if (mContext != null && result != null && !isCancelled()) {
            if (mContext instanceof BaseFragmentNetActivity) {
                BaseFragmentNetActivity net = (BaseFragmentNetActivity) mContext;
                net.requestData(result);
            } else if (mContext instanceof BaseNetActivity) {
                BaseNetActivity net = (BaseNetActivity) mContext;
                net.requestData(result);
            }
        }
        // The dialog is hidden whether or not a result was delivered, so empty cases and null
        // results still clear the spinner.
        if (mContext != null && type == 1) {
            if (mContext instanceof BaseFragmentNetActivity) {
                BaseFragmentNetActivity net = (BaseFragmentNetActivity) mContext;
                net.dismissLoadingDialog();
            } else if (mContext instanceof BaseNetActivity) {
                BaseNetActivity net = (BaseNetActivity) mContext;
                net.dismissLoadingDialog();
            }
        }
        mContext = null;
        Log.d(TAG, "onPostExecute end: " + (System.currentTimeMillis() - t));
    }

    /**
     * Drops the context and disconnects the wrapper of a request that may still be running.
     */
    @Override
    protected void onCancelled() {
        mContext = null;
        // The wrapper exists only once doInBackground has started, so a task cancelled before
        // that, such as on the no-network path, has none to disconnect.
        if (mNetworkWrapper != null) {
            mNetworkWrapper.disconnect();
        }
    }

    /**
     * A single-method callback taking the result as Object. It has the same shape as
     * RequestCallBack below.
     */
    public interface CallBack {
        void requestData(Object data);
    }

    /**
     * The callback used by request. It receives either the raw reply String or an ErrorBean, so
     * implementers must check the type.
     */
    public interface RequestCallBack {
        void requestData(Object data);
    }

    /**
     * Sends one request on a new plain Thread, outside the pool and the task lifecycle, so there
     * are no dialogs, no connectivity check and no cancellation. The reply is not parsed as JSON.
     */
    public static void request(final Context context, final int type, final String url, final HashMap<String, Object> requestParams,
                               final RequestCallBack requestCallBack) {
        new Thread(new Runnable() {
            @Override
            public void run() {
                // If the caller passed a map, the device serial number is added to that same map,
                // so the caller sees the extra "imei" entry afterwards.
                HashMap<String, Object> params = requestParams;
                if (params == null) {
                    params = new HashMap<>();
                }
                params.put("imei", GetPhoneState.readTelephoneSerialNum(context));
                // A local wrapper with no reference kept, so nothing can disconnect this request
                // once it has started.
                ApacheNetworkWrapper mNetworkWrapper = new ApacheNetworkWrapper(type);
                String response = "";
                try {
                    // No headers are sent, whatever the request type.
                    response = mNetworkWrapper.requestData(url, params, null);
                    MyLogPrinter.debugError(false, "response =" + response);
                    if (requestCallBack != null) {
                        // Runs on the new worker thread, not on the thread that called request, so
                        // a callback that touches views must switch to the UI thread itself. A
                        // null callback means the reply is dropped.
                        requestCallBack.requestData(response);
                    }
                } catch (IOException e) {
                    e.printStackTrace();
                    if (requestCallBack != null) {
                        // Network failures reach the callback as an ErrorBean whose title is the
                        // exception message. A null callback means the failure is only printed.
                        requestCallBack.requestData(new ErrorBean(e.getMessage(), "请求数据失败，初始化未完成"));
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    if (requestCallBack != null) {
                        // Any other exception also reaches the callback as an ErrorBean, with a
                        // slightly different message so the two failure kinds can be told apart.
                        requestCallBack.requestData(new ErrorBean(e.getMessage(), "请求数据失败，初始化未完成Exception"));
                    }
                }
            }
        }).start();
    }
}
