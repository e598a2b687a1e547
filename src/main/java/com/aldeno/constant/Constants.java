/*
 * Gathers shared constants: string keys, integer status and flag codes, two enums, and fixed lists
 * of choices for city and sort filters. DEVICE_ID and TOKEN serve as SharedPreferenceHelper keys
 * in BaseApplication. Several keys share the same text, so they name the same entry wherever they
 * are used as keys. A few fields are not final and act as shared mutable state.
 */
package com.aldeno.constant;

import com.aldeno.entity.SimpleItem;

import java.util.ArrayList;

public class Constants {
	public static final String NICK = "nick";
	public static final String USERNAME = "username";
	public static final String MOBILE = "mobile";
	public static final String PASSWORD = "password";
	public static final String PASSWORD_NEW = "newpassword";
	/**
	 * The stored key text differs from the constant name, so match stored data against the value,
	 * not the name.
	 */
	public static final String AUTO_LOGIN = "AUTO_ISCHECK";
	public static final String IDCARD = "idcard";
	public static final String QUOTA_MAX = "quota_max";
	public static final String QUOTA_AVAIL = "quota_available";
	public static final String ONLINE_PAY = "online_pay";

	// 七牛回调命名常量
	public static final String QINIU_TOKEN = "token";
	public static final String QINIU_DOMAIN = "domain";
	/**
	 * Same text as KEY further down, so the two constants address one and the same entry.
	 */
	public static final String QINIU_KEY = "key";
	public static final String QINIU_PICTURE = "picture";
	public static final String TYPE = "type";
	public static final String IMAGE_URL = "imageurl";
	public static final String ID = "id";

	// 百度推送常量
	public static final String BAIDU_PUSH_UID = "user_id";
	public static final String BAIDU_PUSH_CID = "channel_id";

	// app的控制常量
	public static final String START_ADS = "start_page_ads";
	/**
	 * Codes compared with response status values; OK is 200 and FAIL is 800.
	 */
	public static final int NETWORK_STATUS_OK = 200;
	public static final int NETWORK_STATUS_FAIL = 800;
	public static final int NETWORK_STATUS_NO_PHONE = 403;
	/**
	 * Has the same value, 403, as NETWORK_STATUS_NO_PHONE, so a check on the code alone cannot
	 * tell these two cases apart.
	 */
	public static final int NETWORK_STATUS_NO_PERMISSION = 403;
	public static final int NETWORK_STATUS_NO_VERTIFY = 902;
	public static final String FQ = "fq";
	/**
	 * The session token is kept under the key "m"; cleanLoginUserInfo resets it by saving an empty
	 * string.
	 */
	public static final String TOKEN = "m";
	public static final String UID = "uid";
	/**
	 * Written in BaseApplication.onCreate with the telephony device ID.
	 */
	public static final String DEVICE_ID = "deviceid";

	// 订单状态
	public static enum ORDER_STATUS {
		/**
		 * name() yields the lower-case text as written, for example refund_finish; ordinals run
		 * from ok=0 to refund_finish=5, so inserting or reordering values shifts them.
		 */
		ok, unpay, paid, cancel, refunding, refund_finish
	};
	public static final String VERIFY_CODE = "verify_code";
	/**
	 * Same text as FILTER_CATEGORY_ID, so both keys address one entry.
	 */
	public static final String CATEGORY = "category";

	// 商品类型
	public static final String RECHARGE = "charge";
	public static final String PRODUCT = "product";
	public static final String CATEGORY_ID = "category_id";
	public static final String ROOT_ID = "root_id";
	public static final String HOSPITAL_ID = "hos_id";
	public static final String HOSPITAL_NAME = "hospital_name";
	public static final String PROJECT = "project";
	public static final String LOOKAFTER_TYPE = "lookaftertype";
	public static final String LOCATION = "location";

	/**********
	 * Home Fragment Relative
	 **********/
	public static final String FILTER_CITY_ID = "city";
	public static final String FILTER_CATEGORY_ID = "category";
	public static final String FILTER_SORT_ID = "sort";
	/**
	 * FILTER_CITY_ID, LBS_CITY and CITY all hold "city", so any of them reads and writes the same
	 * entry.
	 */
	public static final String LBS_CITY = "city";
	public static final String PID = "pid";
	public static final String PIDS = "pids";
	public static final String HEAD_IMAGE = "head_image";
	public static final String HEAD_IMAGE_URI = "head_image_uri";
	public static final String HEAD_IMAGE_URL = "head_image_url";
	public static final String CODE = "code";
	public static final String DEVICE_TOKEN = "dtn";
	public static final String DEVICE_TYPE = "dtp";
	public static final String VERSION = "vr";
	public static final String VCODE = "vcode";
	public static final String CITY = "city";
	/**
	 * Same text as SEARCH_PRODUCT_PAGE, so both address one entry.
	 */
	public static final String PAGE = "page";
	public static final String CONTENT = "content";
	public static final String STATUS = "status";
	public static final String FILE_PATH = "filepath";

	public static final String REAL_NAME = "realname";

	public static final String IMAGE_PATH = "imageFile";

	public static final String ORDER_NO = "order_no";

	public static final String BALANCE = "balance";

	/**
	 * Zero marks success here, unlike NETWORK_STATUS_OK, which is 200.
	 */
	public static final int SUCCESS = 0;

	public static final String ORDER = "order";
	/**
	 * The three tab labels double as identifiers, so changing the shown text also changes any key
	 * built from them.
	 */
	public static final String FRAGMENT_FLAG_FIRST = "首页";
	public static final String FRAGMENT_FLAG_SECOND = "项目";
	public static final String FRAGMENT_FLAG_THIRD = "我的";
	public static final String MAIN_TAB_INDEX = "tab_index";

	public static final String ACTIVITY = "activity";

	public static final String EXIT_ACTION = "exit";

	// ---------------------------------------------------
	// 支付相关常量
	// ---------------------------------------------------
	public static enum PAY {
		/**
		 * Enum names are lower case, so name() gives for example "alipay".
		 */
		yeepay, wechat, alipay
	};
	public static final String BALANCE_PAY = "balance_pay";
	public static final String HOSPITAL_PAY = "hospital_pay";
	public static final String RECHARGE_ACTIVITY = "recharge_activity";
	public static final String RECHARGE_NO = "recharge_no";
	public static final String ONE_PAY = "one_money";
	public static final String AMOUNT = "amount";
	public static final String MONEY = "money";
	public static final String PERIOD = "period";
	/**
	 * static final String constants are inlined into the classes that use them, so changing these
	 * values means recompiling every class that refers to them.
	 */
	public static final String WX_APP_ID = "YOUR_WX_APP_ID";
	public static final String WX_APP_SECRET = "YOUR_WX_APP_SECRET";
	public static final String WX_API_KEY = "YOUR_WX_API_KEY";
	public static final String WX_MCH_ID = "YOUR_WX_MCH_ID";

	public static final String ALIPAY_APP_ID = "YOUR_ALIPAY_APP_ID";

	public static final String ALIPAY_ACCOUNT = "YOUR_ALIPAY_ACCOUNT";

	/**
	 * Not final, so any code can reassign it at run time, and readers see the current value rather
	 * than an inlined one.
	 */
	public static String QUOTAALL = "quotaall";
	public static String QUOTALEFT = "quota_left";
	public static final String YIBAO_PAYURL = "mobilePayUrl";
	public static final String YIBAO_ACCOUNT = "merchantaccount";
	public static final String YIBAO_DATA = "data";
	public static final String YIBAO_ENCRYPTKEY = "encryptkey";

	// optional field
	public static final String PAY_TYPE_INNER = "innerpay";
	public static final String INVITATION_CODE = "p_code";
	public static final String BLACKBOX = "blackbox";
	public static final String MESSAGE = "message";
	
	//message status
	public static final int BTN_FLAG_FIRST = 1;
	public static final int BTN_FLAG_SECOND = 2;
	public static final int BTN_FLAG_THIRD = 4;
	/**
	 * Key text as written; it does not match the constant name.
	 */
	public static final String SEARCH_RECEIVER_CODE = "meaage_staute";
	public static final String MESSAGE_ID = "msg_id";
	public static final String IS_FIRST = "isFirst";

	//search
	public static final String SEARCH_PRODUCT_PAGE = "page";
	public static final String SEARCH_PRODUCT_KEYWORD = "keyword";  

	public static final String PRODUCT_ID = "product_id";
	public static final String COUPONNUM = "couponNum";
	public static final String COUPON_NO = "coupon_num";
	public static final String USER_TYPE = "user_type";
	public static final String AUTH_STATUS = "auth_status";
	public static final String KEY = "key";
	
	/**
	 * Built as an anonymous ArrayList subclass with an instance initializer and holding one city
	 * with id "1". The reference is final but the list is not, so add or remove changes it for
	 * every reader. It is separate from BaseApplication.cityHash.
	 */
	public final static ArrayList<SimpleItem> cityHash = new ArrayList<SimpleItem>() {
		{
			this.add(new SimpleItem("1", "北京市"));
		}
	};
	/**
	 * Ids "0" to "3" follow list order, so for these four entries the index equals the id: get(2)
	 * has id "2".
	 */
	public final static ArrayList<SimpleItem> sortHash = new ArrayList<SimpleItem>() {
		{
			this.add(new SimpleItem("0", "默认排序"));
			this.add(new SimpleItem("1", "按价格最低"));
			this.add(new SimpleItem("2", "按价格最高"));
			this.add(new SimpleItem("3", "按销量最高"));
		}
	};

/***********************************************************新增加变量***********************************************************/
	
	public static final String GENDER = "gender";
	public static final String AGE = "age";
	public static final String BIRTHDAY = "birthday";
	public static final String AREA = "area";
	public static final String DEPARTMENT = "department";
	public static final String COMPANY = "company";
	public static final String CAREER = "career";
	public static final String WORK_YEARS = "work_years";
	public static final String SALARY = "salary";
	public static final String PHONE = "cellphone";
	public static final String EMAIL = "email";
	public static final String CONTACT = "contact";
	public static final String WEALTH = "wealth";
	/**
	 * Short key for an id field; it is distinct from ID ("id") and ORDER_NO.
	 */
	public static final String OID="oid";
	
	public static final String STUDENT_ID = "student_id";
	public static final String STUDENT_SCHOOL = "school";
	public static final String STUDENT_SCHOOL_ADDR = "school_location";
	public static final String STUDENT_SCHOOL_LEVEL = "school_level";
	public static final String STUDENT_FACULTY = "faculty";
	public static final String STUDENT_SPECIALITY = "speciality";
	public static final String STUDENT_GRADE = "grade";
	/**
	 * Student keys mostly use a bare field name as the value, such as "school", which
	 * STUDENT_SCHOOL and SCHOOL below share.
	 */
	public static final String STUDENT_SCHOLASTIC_YEARS = "scholastic_years";
	
/***********************************************************login_user_input***********************************************************/
	
	public static final String POSITION = "position";
	public static final String SOCIAL_INSURANCE = "social_insurance";
	public static final String BOOK = "book";
	public static final String SCHOOL = "school";
	public static final String GRADUATE_TIME = "graduate_time";
	/**
	 * Shares its text with nothing else here; BaseApplication keeps the value itself in its static
	 * imei field.
	 */
	public static final String IMEI = "imei";
	public static final String ORIGIN = "origin";
	public static final String TIME="time";

/***********************************************************uri***********************************************************/
	public static final String LOC_LNG ="lng";
	/**
	 * Longitude and latitude keys, kept as a pair.
	 */
	public static final String LOC_LAT ="lat";
	
	
/***********************************************************wxapi***********************************************************/
	public static final String WECHAT_APPID = "appid";
	public static final String WECHAT_PARTNER_ID = "partnerid";
	public static final String WECHAT_PREPAY_ID = "prepayid";
	public static final String WECHAT_NONCE_STR = "noncestr";
	public static final String WECHAT_TIMESTAMP = "timestamp";
	/**
	 * Holds the text "package", which is a reserved word in Java, so it can only be used as a
	 * string key and never as an identifier.
	 */
	public static final String WECHAT_PACKAGE = "package";
	public static final String WECHAT_SIGN = "sign";
	public static final String WECHAT_DEVICE_INFO = "device_info";
	public static final String WECHAT_CODE_URL = "code_url";
	
	
/***********************************************************FragmentActivity***********************************************************/
	public static String SEC_KEY = "YOUR_SEC_KEY";
	public static String SOBOT_SYS_NUM = "YOUR_SOBOT_SYS_NUM";
	
	/**
	 * Shared mutable counter that starts at 0; every class reads and writes this one static value.
	 */
	public static int unReadCountSum = 0;
	
	/**
	 * Not final and upper case; it is distinct from the "city" keys above.
	 */
	public static String CITY_ID = "CITY_ID";
	
	public static final String POLICY_NUM = "policy_num";
	
	//BeeCloud
	public static final String BEEClOUND_APPID = "YOUR_BEECLOUD_APP_ID";
	public static final String BEEClOUND_APPSECRET = "YOUR_BEECLOUD_APP_SECRET";
	
	
	//tencent constants
	public static final String TC_APP_ID = "YOUR_TC_APP_ID";
	public static final String TC_APP_KEY = "YOUR_TC_APP_KEY";
	
	//weibo constants
	public static final String SINA_APP_ID = "YOUR_SINA_APP_ID";
	public static final String SINA_APP_SECRET = "YOUR_SINA_APP_SECRET";
	
	public static final String PRONAME = "proname";

	/**
	 * The stored text "operation_time" differs from the constant name.
	 */
	public static final String ORDER_TIME = "operation_time";

	/**
	 * Key "policy"; a distinct key from POLICY_NUM ("policy_num").
	 */
	public static final String POLICY = "policy";
}
