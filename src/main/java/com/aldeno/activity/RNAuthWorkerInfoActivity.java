/*
 * Collects six work details from text fields, checks them and submits them through NetworkManager.
 * Tapping next runs checkWorkerInfo, which reads the trimmed text into fields and calls
 * uploadWorkerInfo only when every check passes; the server's answer comes back through
 * requestData, which opens the success screen when the status is 1.
 */
package com.aldeno.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.Window;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.aldeno.R;
import com.aldeno.application.BaseApplication;
import com.aldeno.entity.AccessStatus;
import com.aldeno.exception.TokenException;
import com.aldeno.net.DataRequestTask;
import com.aldeno.net.ErrorBean;
import com.aldeno.net.NetworkManager;
import com.aldeno.utils.ToastUtil;

/**
 * 工作信息
 */
public class RNAuthWorkerInfoActivity extends BaseNetActivity implements View.OnClickListener {

	private Context mContext;
	private RelativeLayout backBtn;
	private EditText companyNameView;
	/**
	 * These string fields hold trimmed copies of the inputs, refreshed on each check and read by
	 * uploadWorkerInfo.
	 */
	private String companyName;
	private EditText positionNameView;
	private String positionName;
	private EditText departmentNameView;
	private String departmentName;
	private EditText salaryNameView;
	private String salaryName;
	private EditText cardIdNameView;
	private String cardIdName;
	private TextView nextBtn;
	private EditText yearNameView;
	private String yearName;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Android requires this call before setContentView, or it throws.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_work_msg);
		
		mContext = this;
		
		initView();
		
	}

	private void initView() {
		backBtn = (RelativeLayout) findViewById(R.id.rl_title_left);
		//公司名称
		companyNameView = (EditText) findViewById(R.id.tv_company_name);
		//职位名称
		positionNameView = (EditText) findViewById(R.id.tv_position_name);
		//部门名称
		departmentNameView = (EditText) findViewById(R.id.tv_department_name);
		//年收入
		salaryNameView = (EditText) findViewById(R.id.tv_salary);
		//社保账号
		cardIdNameView = (EditText) findViewById(R.id.tv_card_id);
		//工作年限
		yearNameView = (EditText) findViewById(R.id.tv_year);
		nextBtn = (TextView) findViewById(R.id.tv_next);
		backBtn.setOnClickListener(this);
		nextBtn.setOnClickListener(this);
	}

	/**
	 * 检测工作信息是否输入完整
	 */
	protected void checkWorkerInfo() {
		// Values are read fresh on every tap, so edits made after a failed check are picked up.
		companyName = companyNameView.getText().toString().trim();
		positionName = positionNameView.getText().toString().trim();
		departmentName = departmentNameView.getText().toString().trim();
		salaryName = salaryNameView.getText().toString().trim();
		cardIdName = cardIdNameView.getText().toString().trim();
		yearName = yearNameView.getText().toString().trim();
		
		// Fields are checked in screen order and only the first empty one, or work years that are not
		// a whole number, is reported. Because of the trim, input made only of spaces counts as empty.
		if (TextUtils.isEmpty(companyName)) {
			ToastUtil.showToast(mContext, "请输入您的公司名");
		} else if (TextUtils.isEmpty(positionName)) {
			ToastUtil.showToast(mContext, "请输入您的职位");
		} else if (TextUtils.isEmpty(departmentName)) {
			ToastUtil.showToast(mContext, "请输入您的部门名");
		} else if (TextUtils.isEmpty(salaryName)) {
			ToastUtil.showToast(mContext, "请输入您的年薪");
		} else if (TextUtils.isEmpty(cardIdName)) {
			ToastUtil.showToast(mContext, "请输入您的社保账号");
		} else if (TextUtils.isEmpty(yearName)) {
			ToastUtil.showToast(mContext, "请输入您的工作年限");
		} else if (!TextUtils.isDigitsOnly(yearName)) {
			ToastUtil.showToast(mContext, "请输入整数年数");
		} else {
			//上传信息
			uploadWorkerInfo();
		}
		
	}

	/**
	 * 提交工作信息
	 */
	private void uploadWorkerInfo() {
		// checkWorkerInfo lets only digits through, so yearName parses as a whole number.
		NetworkManager.rnAuthWorkerInfoSubmit(BaseApplication.loginUser.getId(), companyName, positionName, departmentName, salaryName, cardIdName, Integer.valueOf(yearName), mContext);
		
	}
	
	@Override
	public void requestData(Object msg) {
		// Every reply dismisses the loading dialog first, whatever its type.
		dismissLoadingDialog();
		if (msg instanceof ErrorBean) {
			ErrorBean errorBean = (ErrorBean) msg;
			ToastUtil.showToast(mContext, errorBean.error + ": " + errorBean.msg);
		} else if (msg instanceof TokenException) {
			// MainActivity is closed through its static instance so that only InterceptActivity
			// remains.
			ToastUtil.showToast(mContext, ((TokenException) msg).msg);
			startActivity(new Intent(mContext, InterceptActivity.class));
			MainActivity.mInstance.finish();
			finish();
		} else if (msg instanceof AccessStatus) {
			AccessStatus mAccessStatus = (AccessStatus) msg;
			switch (mAccessStatus.getType()) {
			case DataRequestTask.COMMAND_ID_RNAUTH_SUBMIT_WORKER_DATA: //工作信息上传成功
				// The info is an Integer status; only 1 leads onward, and any other value shows
				// nothing to the user.
				int status = (Integer) mAccessStatus.getInfomation();
				if (status == 1) {
					ToastUtil.showToast(mContext, "工作信息提交成功！");
					// This screen is not finished, so back returns to the filled form.
					startActivity(new Intent(mContext, InstalmentSuccessActivity.class));
				}
				break;
			default:
				break;
			}
		}
		
	}
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.rl_title_left:
			// Leaving through the title bar discards the typed values.
			finish();
			break;
		//下一步
		case R.id.tv_next:
			checkWorkerInfo();
			break;
		default:
			break;
		}
		
	}
}
