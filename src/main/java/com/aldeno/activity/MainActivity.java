/*
 * Hosts the app's bottom-tab screen. onCreate sets up connectivity, push, payment and update
 * services, reports the stored device id and adds the home fragment. Tab clicks then go through
 * switchContent, which hides the shown fragment and adds or shows the chosen one while
 * currentFragment tracks it. Location updates run only while the activity is resumed: onResume
 * builds a client in initMap and onPause tears it down in deactivate. Network results reach
 * requestData, which reports errors, sends token failures to InterceptActivity and hands payloads
 * to the mine fragment or to the one ResultDataCallBack set through registerRequest.
 */
package com.aldeno.activity;

import android.app.AlertDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.Window;
import android.widget.RadioButton;

import cn.beecloud.BeeCloud;

import com.amap.api.location.AMapLocation;
import com.amap.api.location.AMapLocationClient;
import com.amap.api.location.AMapLocationClientOption;
import com.amap.api.location.AMapLocationListener;
import com.baidu.android.pushservice.PushManager;
import com.aldeno.R;
import com.aldeno.application.BaseApplication;
import com.aldeno.constant.Constants;
import com.aldeno.db.SharedPreferenceHelper;
import com.aldeno.entity.AccessStatus;
import com.aldeno.entity.ActivityDataOffline;
import com.aldeno.entity.AuthStatus;
import com.aldeno.entity.Banner;
import com.aldeno.entity.SimpleItem;
import com.aldeno.entity.User;
import com.aldeno.exception.TokenException;
import com.aldeno.fragment.ActivityFragment;
import com.aldeno.fragment.MainFragment;
import com.aldeno.fragment.MineFragment;
import com.aldeno.net.DataRequestTask;
import com.aldeno.net.ErrorBean;
import com.aldeno.net.NetworkManager;
import com.aldeno.receiver.ConnectionReceiver;
import com.aldeno.ui.widget.MoreWindow;
import com.aldeno.utils.BaiDuUtils;
import com.aldeno.utils.LogUtil;
import com.aldeno.utils.ToastUtil;
import com.sobot.chat.SobotApi;
import com.sobot.chat.api.model.Information;
import com.umeng.update.UmengUpdateAgent;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;

/**
 * 程序主入口
 */
public class MainActivity extends BaseFragmentNetActivity implements View.OnClickListener, AMapLocationListener {
    /**
     * Key under which this activity is registered with BaseApplication in onCreate.
     */
    private static final String TAG = MainActivity.class.getSimpleName();
    private MainFragment mainFragment;
    private MineFragment mFragment;
    private ActivityFragment mActivityFragment;
    /**
     * Static and set in onCreate; used as the context for toasts, intents, the coupon dialog and
     * network calls throughout this class.
     */
    public static Context mContext; // 上下文对象
    /**
     * Static so that other screens can reach this activity; MessageActivity finishes it through
     * this field on a token failure.
     */
    public static MainActivity mInstance;
    /**
     * lastTab remembers the last page tab that was selected, so the consult tab, which opens a
     * chat instead of a page, can give the check back to it.
     */
    private RadioButton homeTab, consultTab, mineTab, activityTab, lastTab;
    private Fragment currentFragment;// 当前手机上显示的Fragment
    private MoreWindow mMoreWindow;
    private ConnectionReceiver mConnectionReceiver;
    private IntentFilter filter;
    /**
     * Only one callback is held; registerRequest replaces any earlier one, and results that arrive
     * while it is null are dropped.
     */
    private ResultDataCallBack callBack;
    private ScrollMonitor scrollMonitor;

    public AMapLocationClient mLocationClient = null;
    public AMapLocationClientOption mLocationOption = null;
    /**
     * When this equals "首页", onKeyDown returns false for every key before any other branch is
     * tried.
     */
    public String currFragTag = "";
    private AlertDialog dialog;
    /**
     * Back-press window in milliseconds. Example: a first back at 10000 ms shows the toast and
     * sets touchTime; a second at 11500 ms gives 1500 ≤ 2000 and exits; a second at 12500 ms gives
     * 2500 > 2000 and only shows the toast again.
     */
    private long waitTime = 2000;
    private long touchTime = 0;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // No fragments are restored from saved state: setDefaultFragment builds the tabs anew, and
        // restored ones would stay under them.
        super.onCreate(null);
        // Loads the stored push log text into BaiDuUtils before initBDPush runs below.
        BaiDuUtils.logStringCache = BaiDuUtils.getLogText(getApplicationContext());
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.activity_main2);
        // Registers this instance with the application under TAG.
        BaseApplication.setActivity(TAG, this);
        mContext = this;
        mInstance = this;
        registerNetWorkListener();
        initBDPush();
        initBeeCloud();
        sendIMEICode();
        // Must follow setContentView, because initView looks up the tab buttons with findViewById.
        initView();
        UmengUpdateAgent.update(this);
        // Passes the static mContext, which was set above, to the start-ad update.
        NetworkManager.updateStartAD(mContext);
    }

    /**
     * 实例化视图
     */
    private void initView() {
        homeTab = (RadioButton) findViewById(R.id.rb_tab_home);
        consultTab = (RadioButton) findViewById(R.id.rb_tab_consult);
        mineTab = (RadioButton) findViewById(R.id.rb_tab_mine);
        activityTab = (RadioButton) findViewById(R.id.rb_tab_activity);
        // Home starts as the last tab, to match mainFragment, which setDefaultFragment shows
        // first.
        lastTab = homeTab;
        homeTab.setOnClickListener(this);
        consultTab.setOnClickListener(this);
        mineTab.setOnClickListener(this);
        activityTab.setOnClickListener(this);
        findViewById(R.id.bt_tab_more).setOnClickListener(this);
        setDefaultFragment();
    }

    /**
     * 设置默认Fragment
     */
    private void setDefaultFragment() {
        // All three fragments are created up front so that switchContent and onResume can compare
        // them by identity. Only mainFragment is added here; the other two are added the first
        // time they are switched to.
        mainFragment = new MainFragment();
        mFragment = new MineFragment();
        mActivityFragment = new ActivityFragment();
        currentFragment = mainFragment;
        FragmentManager fragmentManager = getSupportFragmentManager();
        FragmentTransaction transaction = fragmentManager.beginTransaction();
        // add rather than replace works because onCreate passes null to super, so the container
        // starts empty.
        transaction.add(R.id.fl_fragment, mainFragment);
        transaction.commit();
    }

    /**
     * 发送IMEI识别码
     */
    private void sendIMEICode() {
        // Nothing is sent when the "deviceid" preference is missing, since the default is "" and
        // TextUtils.isEmpty rejects it.
        String imei = SharedPreferenceHelper.getString("deviceid", "");
        if (!TextUtils.isEmpty(imei)) {
            LogUtil.e("==============>设备IMEI码:" + imei);
            NetworkManager.sendIMEIData(imei, mContext);
        }
    }

    /**
     * 初始化BeeCloud
     */
    private void initBeeCloud() {
        // Selects live mode rather than sandbox before the app id and secret are set.
        BeeCloud.setSandbox(false);
        BeeCloud.setAppIdAndSecret("YOUR_BEECLOUD_APP_ID", "YOUR_BEECLOUD_APP_SECRET");
    }

    /**
     * 初始化百度Push推送
     */
    private void initBDPush() {
        // Push work is started only when BaiDuUtils reports no existing binding; the key is read
        // by getMetaValue under the name "api_key".
        if (!(BaiDuUtils.hasBind(getApplicationContext()))) {
            PushManager.startWork(getApplicationContext(), 0, BaiDuUtils.getMetaValue(getApplicationContext(), "api_key"));
        }
    }

    /**
     * 网络变化广播监听
     */
    private void registerNetWorkListener() {
        mConnectionReceiver = new ConnectionReceiver();
        filter = new IntentFilter();
        // action是固定的
        filter.addAction("android.net.conn.CONNECTIVITY_CHANGE");
        // Paired with the unregisterReceiver call in onDestroy.
        registerReceiver(mConnectionReceiver, filter);
    }

    /**
     * Called from every onResume, and builds a new client each time because deactivate nulls the
     * previous one on pause. The options request continuous fixes every 2000 ms in high-accuracy
     * mode with addresses, and each fix is delivered to onLocationChanged on this activity.
     */
    public void initMap() {
        //初始化AMapLocationClient
        mLocationClient = new AMapLocationClient(getApplicationContext());
        //设置定位回调监听
        mLocationClient.setLocationListener(this);
        //初始化定位参数
        mLocationOption = new AMapLocationClientOption();
        //设置定位模式为高精度模式
        mLocationOption.setLocationMode(AMapLocationClientOption.AMapLocationMode.Hight_Accuracy);
        //设置是否返回地址信息
        mLocationOption.setNeedAddress(true);
        //设置是否只定位一次
        mLocationOption.setOnceLocation(false);
        //设置是否强制刷新WIFI
        mLocationOption.setWifiActiveScan(true);
        //设置是否允许模拟位置
        mLocationOption.setMockEnable(false);
        //设置定位间隔,单位毫秒
        mLocationOption.setInterval(2000);
        //给定位客户端对象设置定位参数
        mLocationClient.setLocationOption(mLocationOption);
        //开启定位
        mLocationClient.startLocation();
    }


    @Override
    public void onLocationChanged(AMapLocation amapLocation) {
        // The mLocationClient check drops callbacks that arrive after deactivate has nulled the
        // client.
        if (amapLocation != null && mLocationClient != null) {
            // The result is stored before the error code is checked, so
            // BaseApplication.amapLocation also holds failed fixes.
            BaseApplication.amapLocation = amapLocation;
            // An error code of 0 marks a successful fix; any other code is only logged below.
            if (amapLocation.getErrorCode() == 0) {
                //可在其中解析amapLocation获取相应内容。
                int locationType = amapLocation.getLocationType();//获取当前定位结果来源
                double latitude = amapLocation.getLatitude();//获取纬度
                double longitude = amapLocation.getLongitude();//获取经度
                float accuracy = amapLocation.getAccuracy();//获取精度信息
                SimpleDateFormat df = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
                Date date = new Date(amapLocation.getTime());
                df.format(date);//定位时间
                String address = amapLocation.getAddress();//地址
                String country = amapLocation.getCountry();//国家信息
                String province = amapLocation.getProvince();//省信息
                String city = amapLocation.getCity();//城市信息
                String district = amapLocation.getDistrict();//城区信息
                String street = amapLocation.getStreet();//街道信息
                String streetNum = amapLocation.getStreetNum();//街道门牌号信息
                String cityCode = amapLocation.getCityCode();//城市编码
                String adCode = amapLocation.getAdCode();//地区编码
                
                BaseApplication.amapLocation = amapLocation;
                LogUtil.e("获取定位成功：" + amapLocation.toStr());
            } else {
                //显示错误信息ErrCode是错误码，errInfo是错误信息
                LogUtil.w("location Error, ErrCode:"
                        + amapLocation.getErrorCode() + ", errInfo:"
                        + amapLocation.getErrorInfo());
            }
        }
    }

    /**
     * Shown when a coupon-by-code request returns data. The positive button opens
     * CouponsListActivity and the negative button only dismisses; the dialog is kept in the dialog
     * field.
     */
    private void showCouponsDialog() {
        AlertDialog.Builder builder = new AlertDialog.Builder(mContext);
        builder.setTitle("扫码提示");
        builder.setMessage("优惠券领取成功！是否立即查看？");
        builder.setPositiveButton("立即查看", new DialogInterface.OnClickListener() {

            @Override
            public void onClick(DialogInterface dialog, int which) {
                startActivity(new Intent(mContext, CouponsListActivity.class));
            }
        });
        builder.setNegativeButton("稍后查看", new DialogInterface.OnClickListener() {

            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
            }
        });

        dialog = builder.create();
        dialog.show();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        boolean result;
        // Branches are tried in order, so the "首页" tag check wins over the home and back handling
        // below.
        if (currFragTag != null && currFragTag.equals("首页")) {
            result = false;
        } else if (event.getAction() == KeyEvent.ACTION_DOWN
                && keyCode == KeyEvent.KEYCODE_HOME) {
            Intent intent = new Intent(Intent.ACTION_MAIN);
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            intent.addCategory(Intent.CATEGORY_HOME);
            startActivity(intent);
            result = true;
        } else if (keyCode == android.view.KeyEvent.KEYCODE_BACK) {
            long secondTime = System.currentTimeMillis();
            if (secondTime - touchTime > waitTime) {
                ToastUtil.showToast(this, "再按一次退出");
                touchTime = secondTime;
            } else {
                // On the second back press inside waitTime, a broadcast with action "exit" is sent
                // before this activity finishes.
                Intent intent = new Intent();
                intent.setAction("exit");
                sendBroadcast(intent);
                super.finish();
            }
            // Back is always consumed, whether it only showed the toast or exited.
            result = true;
        } else {
            result = super.onKeyDown(keyCode, event);
        }
        return result;
    }

    /**
     * 停止定位
     */
    public void deactivate() {
        if (null != mLocationClient) {
            mLocationClient.stopLocation();
            mLocationClient.onDestroy();
        }
        mLocationClient = null;
    }


    @Override
    protected void onPause() {
        super.onPause();
        deactivate();
    }

    @Override
    public void onResume() {
        super.onResume();
        // pushMessageReceiver is registered here on every resume, while onDestroy is the only
        // place it is unregistered.
        IntentFilter filter = new IntentFilter();
        filter.addAction("android.intent.action.MY_BROADCAST");
        registerReceiver(pushMessageReceiver, filter);
        initMap();

        // 根据当前Fragment恢复底部Tab的选中状态
        if (currentFragment == mainFragment) {
            homeTab.setChecked(true);
            activityTab.setChecked(false);
            consultTab.setChecked(false);
            mineTab.setChecked(false);
        } else if (currentFragment == mFragment) {
            homeTab.setChecked(false);
            activityTab.setChecked(false);
            consultTab.setChecked(false);
            mineTab.setChecked(true);
        } else if (currentFragment == mActivityFragment) {
            homeTab.setChecked(false);
            activityTab.setChecked(true);
            consultTab.setChecked(false);
            mineTab.setChecked(false);
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (mConnectionReceiver != null) {
            unregisterReceiver(mConnectionReceiver);
        }
        if (pushMessageReceiver != null) {
            unregisterReceiver(pushMessageReceiver);
        }
        deactivate();
    }

    private BroadcastReceiver pushMessageReceiver = new BroadcastReceiver() {

        @Override
        public void onReceive(Context context, Intent intent) {
            // Any broadcast with the MY_BROADCAST action marks a new message by calling
            // setMessageStatus(true).
            MainActivity.this.setMessageStatus(true);
        }
    };

    public void setMessageStatus(boolean msgStatus) {
        // Passes the flag to the mine fragment's menu visibility; mFragment is created in
        // setDefaultFragment, so it is set from onCreate onward.
        mFragment.setMenuVisibility(msgStatus);
    }

    @Override
    public void onClick(View v) {
        FragmentManager fragmentManager = getSupportFragmentManager();
        fragmentManager.beginTransaction();
        switch (v.getId()) {
            case R.id.rb_tab_home:// 首页
                homeTab.setChecked(true);
                lastTab = homeTab;
                // 替换fragment
                switchContent(currentFragment, mainFragment);
                currentFragment = mainFragment;
                break;
            case R.id.rb_tab_activity:// 活动
                activityTab.setChecked(true);
                lastTab = activityTab;
                switchContent(currentFragment, mActivityFragment);
                currentFragment = mActivityFragment;
                break;
            case R.id.rb_tab_consult:// 客服
                // Chat needs a logged-in user; without one, InterceptActivity is opened and the
                // tabs are left as they are.
                if (BaseApplication.loginUser == null) {
                    Intent intent = new Intent(mInstance, InterceptActivity.class);
                    startActivity(intent);
                } else {
                    // Gives the check back to the last page tab, since the chat opens over this
                    // screen and no fragment changes.
                    lastTab.setChecked(true);
                    //智齿客服系统
                    Information info = new Information();
                    info.setAppKey(Constants.SOBOT_SYS_NUM);
                    info.setColor("");
                    // Appending "" turns the user id into the string that setUid takes; the colour
                    // and email are sent empty and AI answers are turned off.
                    info.setUid(BaseApplication.loginUser.getId() + "");
                    info.setNickName(BaseApplication.loginUser.getName());
                    info.setPhone(BaseApplication.loginUser.getPhone());
                    info.setEmail("");
                    info.setArtificialIntelligence(false);
                    SobotApi.startSobotChat(mContext, info);
                }
                break;
            case R.id.bt_tab_more:// 更多
                // The window is built and initialised once, on the first tap, and then reused on
                // later taps.
                if (mMoreWindow == null) {
                    mMoreWindow = new MoreWindow(this);
                    mMoreWindow.init();
                }
                mMoreWindow.showMoreWindow(v, 100);
                break;
            case R.id.rb_tab_mine:// 我的
                // The tab is checked before the login test, so when logged out it stays checked
                // until onResume matches it to currentFragment again.
                mineTab.setChecked(true);
                lastTab = mineTab;
                if (BaseApplication.loginUser == null) {
                    Intent intent = new Intent(mInstance, InterceptActivity.class);
                    startActivity(intent);
                } else {
                    switchContent(currentFragment, mFragment);
                    currentFragment = mFragment;
                }
                break;
        }
    }

    /**
     * 替换Fragment内容 当前Fragment替换为另一个Fragment
     */
    public void switchContent(Fragment from, Fragment to) {
        if (currentFragment != to) {
            currentFragment = to;
            FragmentManager fragmentManager = getSupportFragmentManager();
            FragmentTransaction transaction = fragmentManager.beginTransaction();
            if (!to.isAdded()) {
                transaction.hide(from).add(R.id.fl_fragment, to).commit();
            } else {
                transaction.hide(from).show(to).commit();
            }
        }
    }

    @Override
    public void requestData(Object obj) {
        // Base handling runs first, then the result type chooses what happens here.
        super.requestData(obj);
        if (obj instanceof ErrorBean) {
            ErrorBean errorBean = (ErrorBean) obj;
            ToastUtil.showToast(mContext, errorBean.error + ": " + errorBean.msg);

        } else if (obj instanceof TokenException) {
            TokenException tokenException = (TokenException) obj;
            ToastUtil.showToast(mContext, tokenException.msg);
            startActivity(new Intent(mContext, InterceptActivity.class));
            mInstance.finish();
            MainActivity.this.finish();
        } else if (obj instanceof AccessStatus) {
            AccessStatus accessStatus = (AccessStatus) obj;
            // The command id in the AccessStatus says which request the payload belongs to, and so
            // what type it must be cast to.
            switch (accessStatus.getType()) {
                case DataRequestTask.COMMAND_ID_GET_PROFILE_INFO: // 用户信息请求成功
                    // A returned profile is saved to the static field, the preferences and the
                    // application instance, and then the mine page is refreshed.
                    User user = (User) accessStatus.getInfomation();
                    if (user != null) {
                        BaseApplication.loginUser = user;
                        SharedPreferenceHelper.saveLoginUser(user);
                        BaseApplication.getInstance().setLoginUser(user);
                        if (mFragment != null) {
                            mFragment.onRefresh();
                        }
                    }
                    break;
                case DataRequestTask.COMMAND_ID_GET_RNAUTH_STATUS: // 检查认证信息
                    AuthStatus authStatus = (AuthStatus) accessStatus.getInfomation();
                    if (authStatus != null) {
                        mFragment.checkAuthStatus(authStatus);
                    }

                    break;
                // Only a non-null string is needed to show the coupon dialog; its content is not
                // read.
                case DataRequestTask.COMMAND_ID_GET_COUPSONS_BY_CODE: // 扫码获取优惠券
                    String respData = (String) accessStatus.getInfomation();
                    if (respData != null) {
                        showCouponsDialog();
                    }
                    break;
                case DataRequestTask.COMMAND_ID_GET_BANNER_LIST:// banner
                    // This and the list results below are sent on to the registered callback under
                    // the same command id, and are skipped when the payload or the callback is
                    // null.
                    ArrayList<Banner> bannerList = (ArrayList<Banner>) accessStatus.getInfomation();
                    if (bannerList != null) {
                        if (callBack != null) {
                            callBack.onResult(DataRequestTask.COMMAND_ID_GET_BANNER_LIST, bannerList);
                        }
                    }
                    break;
                case DataRequestTask.COMMAND_GET_ACTIVITY_TIME_LIST:// 活动图片
                    ArrayList<String> activityImgs = (ArrayList<String>) accessStatus.getInfomation();
                    if (activityImgs != null) {
                        if (callBack != null) {
                            callBack.onResult(DataRequestTask.COMMAND_GET_ACTIVITY_TIME_LIST, activityImgs);
                        }
                    }
                    break;
                case DataRequestTask.COMMAND_GET_ACTIVITY_TEST_LIST: // 活动详情
                    ArrayList<ActivityDataOffline> activityDataOfflines = (ArrayList<ActivityDataOffline>) accessStatus.getInfomation();
                    if (activityDataOfflines != null) {
                        if (callBack != null) {
                            callBack.onResult(DataRequestTask.COMMAND_GET_ACTIVITY_TEST_LIST, activityDataOfflines);
                        }
                    }
                    break;
                case DataRequestTask.COMMAND_GET_ACTIVITY_TITLE: // 活动标题
                    String activityData = (String) accessStatus.getInfomation();
                    if (activityData != null) {
                        if (callBack != null) {
                            callBack.onResult(DataRequestTask.COMMAND_GET_ACTIVITY_TITLE, activityData);
                        }
                    }
                    break;
                case DataRequestTask.COMMAND_ID_GET_CITY_INFO:// 获取城市数据
                    ArrayList<SimpleItem> cities = (ArrayList<SimpleItem>) accessStatus.getInfomation();
                    if (cities != null) {
                        if (callBack != null) {
                            callBack.onResult(DataRequestTask.COMMAND_ID_GET_CITY_INFO, cities);
                        }
                        // The city result is also logged, but only when the list is non-null.
                        LogUtil.e("城市数据请求成功.....");
                    }
                    break;
            }

        }
    }

    /**
     * Logs the Y position of down, move and up events, and returns true for every event, so all
     * touches that reach the activity count as handled.
     */
    @Override
    public boolean onTouchEvent(MotionEvent event) {
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                LogUtil.e("DOWN;" + event.getY());
                break;
            case MotionEvent.ACTION_MOVE:
                LogUtil.e("ACTION_MOVE:" + event.getY());
                break;

            case MotionEvent.ACTION_UP:
                LogUtil.e("ACTION_UP:" + event.getY());
                break;
        }
        return true;
    }

    /**
     * The type argument is the DataRequestTask command id of the result, and obj is its payload;
     * the caller casts it as requestData did.
     */
    public interface ResultDataCallBack {
        void onResult(int type, Object obj);
    }

    public void registerRequest(ResultDataCallBack callBack) {
        this.callBack = callBack;
    }

    public interface ScrollMonitor {
        void touchListener(int x, int y);
    }

    /**
     * Keeps one ScrollMonitor, replacing any earlier one.
     */
    public void registerScroll(ScrollMonitor scrollMonitor) {
        this.scrollMonitor = scrollMonitor;
    }
}
