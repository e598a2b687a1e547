/*
 * Collects the user's real-name details, checks them on the device, and sends them to the server
 * with an event string from FMAgent. onCreate builds the views, then reads the launching extras.
 * The Next button runs checkAndSubmitData, which ends in submitData, and the server's answer comes
 * back later through requestData. The extras bundle read at start is kept so it can be passed
 * unchanged to RNAuthUploadActivity once the submit succeeds. The gender value sexId is shared
 * between the radio-group listener and checkIDCard, which re-reads it from the checked button
 * before comparing it with the ID number.
 */
package com.aldeno.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;

import cn.fraudmetrix.android.FMAgent;

import com.aldeno.R;
import com.aldeno.application.BaseApplication;
import com.aldeno.entity.AccessStatus;
import com.aldeno.entity.User;
import com.aldeno.exception.TokenException;
import com.aldeno.net.DataRequestTask;
import com.aldeno.net.ErrorBean;
import com.aldeno.net.NetworkManager;
import com.aldeno.utils.LogUtil;
import com.aldeno.utils.ToastUtil;

/**
 * Real-name form: name, gender, ID number, native place and current address. A type-94 server
 * result opens the ID-photo upload screen and forwards the same extras.
 */
public class RNAuthBaseInfoActivity extends BaseNetActivity implements DataRequestTask.CallBack, View.OnClickListener {
    private RelativeLayout backBtn;
    private EditText realNameView;
    private RadioGroup sexGroupView;
    private EditText idCardView;
    private EditText addressView;
    private Button submitDataBtn;
    private RadioButton checkedRadioBtn;
    private EditText nowAddrView;

    private String realName;
    /**
     *1:女；2:男
     */
    private int sexId = 1;
    private String idCard;
    private String address;
    private String nowAddress;
    /**
     * Read from the extras only to pick a label for the log line in initData.
     */
    private int origin;
    /**
     * The launching extras, kept so requestData can pass the same values on to the upload screen.
     */
    private Bundle bundle;
    private Context context;
    private int fq;
    private int userType;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_id_check);
        context=this;
        initView();
        initData();
    }

    /**
     * Origins 0, 1 and 4 map to a log label, and any other value logs an empty label. The screen
     * relies on the caller having attached an extras bundle.
     */
    private void initData() {
        Intent intent=getIntent();
        bundle = intent.getExtras();
        origin = bundle.getInt("origin", 0);
        userType = intent.getIntExtra("userType",0);
        String validateOrigin="";
        if(origin==0){
            validateOrigin="全款支付";
        }else if(origin==1){
            validateOrigin="随意单";
        }else if(origin==4){
        	validateOrigin="我的实名认证";
        }
        LogUtil.e("==>实名认证基本信息，跳转来源："+validateOrigin);
    }

    private void initView() {
        backBtn=(RelativeLayout) findViewById(R.id.rl_title_left);
        realNameView=(EditText) findViewById(R.id.et_name);
        sexGroupView=(RadioGroup) findViewById(R.id.rg_sex);
        idCardView=(EditText) findViewById(R.id.et_idcard);
        addressView=(EditText) findViewById(R.id.et_dress);
        nowAddrView=(EditText) findViewById(R.id.et_now_dress);
        submitDataBtn=(Button) findViewById(R.id.bt_next);
        backBtn.setOnClickListener(this);
        submitDataBtn.setOnClickListener(this);
        // Keeps sexId in step with the chosen button by its text: 女 gives 1 and any other label
        // gives 2. It fires only when the checked button changes.
        sexGroupView.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            
            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {
                if("女".equals(((RadioButton)group.findViewById(checkedId)).getText().toString())){
                    sexId = 1;
                }else{
                    sexId = 2;
                }
            }
        });
    }

    /**
     * Checks run in order and only the first failure is toasted. Fields are trimmed first, so a
     * name of spaces counts as empty, and a name needs at least 2 characters. The ID number is
     * checked last, by checkIDCard.
     */
    public void checkAndSubmitData() {
        // The trimmed values are kept in fields because submitData reads them after validation
        // passes.
        realName=realNameView.getText().toString().trim();
        address=addressView.getText().toString().trim();
        nowAddress=nowAddrView.getText().toString().trim();
        idCard=idCardView.getText().toString().trim();
        
        if(TextUtils.isEmpty(realName)){
            ToastUtil.showToast(context, "姓名不能为空");
        }else if(realName.length()<2){
            ToastUtil.showToast(context, "姓名长度不合法");
        }else if(TextUtils.isEmpty(address)){
            ToastUtil.showToast(context, "籍贯不能为空");
        }else if(TextUtils.isEmpty(nowAddress)){
            ToastUtil.showToast(context, "现住址不能为空");
        }else if(!checkIDCard()){
            ToastUtil.showToast(context, "身份证号不合法");
        }else{
            submitData();
        }
    }

    /**
     * Writes the form values into the shared logged-in User from BaseApplication, not a copy, so
     * anything that reads loginUser afterwards sees them even if the request fails. It then passes
     * that user and the FMAgent event string to NetworkManager.rnAuthDataSubmit, and the reply
     * arrives in requestData.
     */
    private void submitData() {
        User user=BaseApplication.loginUser;
        user.setId(BaseApplication.loginUser!=null?BaseApplication.loginUser.getId():-1);
        user.setRealname(realName);
        user.setIdcard(idCard);
        user.setOrigin(address);
        user.setNowDress(nowAddress);
        user.setgender(sexId);
        user.setFq(fq);
        String blackBox = FMAgent.onEvent();
        LogUtil.e("==>实名认证基本数据："+"[userid:"+user.getId()+",realName:"+user.getRealname()+",origin:"+user.getOrigin()+",address:"+user.getNowDress()+",gender:"+user.getgender()+",fq:"+fq+"]");
        LogUtil.e("==>实名认证设备黑盒数据:"+blackBox);
        NetworkManager.rnAuthDataSubmit(user,blackBox,context);
    }

    /**
     * An ErrorBean is shown as its code and message. A TokenException sends the user to
     * InterceptActivity and closes both MainActivity's instance and this screen. An AccessStatus
     * for the data-submit command opens the upload screen with the original extras and closes this
     * one. Any other result or command type is ignored.
     */
    @Override
    public void requestData(Object data) {
        super.requestData(data);
        
        if(data instanceof ErrorBean){
            ErrorBean errorBean= (ErrorBean) data;
            ToastUtil.showToast(this, errorBean.error + ": "+errorBean.msg);
        }else if (data instanceof TokenException) {
            TokenException tokenException= (TokenException) data;
            ToastUtil.showToast(mContext, tokenException.msg);
            startActivity(new Intent(mContext, InterceptActivity.class));
            MainActivity.mInstance.finish();
            finish();
        }else if (data instanceof AccessStatus) {
            AccessStatus accessStatus = (AccessStatus) data;
            switch (accessStatus.getType()) {
            case DataRequestTask.COMMAND_ID_RNAUTH_SUBMIT_DATA:
                ToastUtil.showToast(this, "数据提交成功");
                Intent intent = new Intent(context, RNAuthUploadActivity.class);
                intent.putExtras(bundle);
                startActivity(intent);
                finish();
                break;
            }
        }
    }
    
    /**
     * Returns false for an empty ID, for any length other than 18, or for a gender mismatch. For
     * example, an ID ending in 84 has second-to-last digit 8, and 8 % 2 = 0, so only sexId 1
     * passes and sexId 2 fails.
     */
    private boolean checkIDCard() {
        idCard=idCardView.getText().toString().trim();
        if(TextUtils.isEmpty(idCard)){
            return false;
        }else{
            // The change listener does not run for a button that is checked before any change
            // happens. sexId is therefore re-read here, so it matches what the screen shows before
            // it is compared with the ID.
            checkedRadioBtn=(RadioButton) sexGroupView.findViewById(sexGroupView.getCheckedRadioButtonId());
            sexId = checkedRadioBtn.getText().toString().trim().equals("女")?1:2;
            if(idCard.length()==18){//因为18位身份证号才能判断性别
                // For example, "…1234" has second-to-last digit 3, and 3 % 2 = 1, so only gender 2
                // passes. A character that is not a digit gives -1 and is left to the server's check.
                int IDCardSex=Character.digit(idCard.charAt(idCard.length()-2), 10)%2;
                if((sexId==1&&IDCardSex==1)||(sexId==2&&IDCardSex==0)){
                    return false;
                }
            }else{
                return false;
            }
        }
        return true;
    }

    /**
     * Back closes the form without submitting, and Next runs the validation chain.
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
        case R.id.rl_title_left:
            finish();
            break;
        case R.id.bt_next:
            checkAndSubmitData();
            break;
        default:
            break;
        }
    }
}
