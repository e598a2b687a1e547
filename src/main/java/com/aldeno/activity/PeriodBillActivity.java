/*
 * Shows instalment bills in three swipeable tabs (all, repayment, returned), each a fragment in a
 * LazyViewPager fed by PeriodBillAdapter. Tapping a tab label or swiping a page changes the
 * selection. lastBtnBill tracks the selected label and is the start point for the 300 ms slide of
 * the indicator bar beneath the labels. Network replies come into requestData, which toasts errors
 * and leaves for InterceptActivity on a TokenException. An instalment-detail list is passed to the
 * all-tab fragment and to the one registered listener, then stored in the static periodBillList.
 */
package com.aldeno.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.view.animation.TranslateAnimation;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.aldeno.R;
import com.aldeno.adapter.PeriodBillAdapter;
import com.aldeno.entity.AccessStatus;
import com.aldeno.entity.PeriodBill;
import com.aldeno.exception.TokenException;
import com.aldeno.fragment.PeriodAllFragment;
import com.aldeno.fragment.PeriodRepaymentFragment;
import com.aldeno.fragment.PeriodReturnedFragment;
import com.aldeno.net.DataRequestTask;
import com.aldeno.net.ErrorBean;
import com.aldeno.ui.widget.LazyViewPager;
import com.aldeno.utils.LogUtil;
import com.aldeno.utils.ToastUtil;

import java.util.ArrayList;

public class PeriodBillActivity extends BaseFragmentNetActivity implements View.OnClickListener {

	private RelativeLayout backBtn;

	private TextView titleView;

	private TextView btnBillAll;

	private TextView btnBillRepayment;

	private TextView btnBillReturned;

	private ArrayList<Fragment> fragmentList;

	private PeriodAllFragment periodAllFragment;

	private PeriodRepaymentFragment periodRepaymentFragment;

	private PeriodReturnedFragment periodReturnedFragment;

	private PeriodBillAdapter periodBillAdapter;

	/**
	 * The label currently shown as selected; onPageSelected reads it as the tab the indicator
	 * slides away from, so it must be reassigned only after the animation's start offset has been
	 * chosen.
	 */
	private TextView lastBtnBill;

	private LazyViewPager vpFragment;

	/**
	 * 滑动指示条
	 */
	private View indicator;

	private int[] location = new int[2];

	/**
	 * 滑动条宽度
	 */
	private int indicatorWidth;

	/**
	 * 屏幕宽度
	 */
	private int screenWidth;

	private TranslateAnimation translateAnimation;
	
	/**
	 * Last instalment list received, kept in a static field so it outlives this activity instance
	 * and other classes can read it; it is null until the first instalment-detail reply.
	 */
	public static ArrayList<PeriodBill> periodBillList;

	public int loadNum_1 = 0;

	public int loadNum_2 = 0;
	
	public static interface PeriodBillListener{
		public void onPeriodBillDataSuc(ArrayList<PeriodBill> bills);
	}
	
	/**
	 * Single listener slot: registerPeriodBillListener overwrites any earlier listener, and
	 * requestData calls it without a null check, so a listener has to be registered before the
	 * instalment-detail reply arrives.
	 */
	private PeriodBillListener mPeriodBillListener;
	
	public void registerPeriodBillListener(PeriodBillListener listener){
		mPeriodBillListener=listener;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_periodbill);
		initView();
		initData();
	}
	
	@Override
	protected void onResume() {
		super.onResume();
		// Both public counters start at 0 and become 1 on every resume, including the first one
		// after onCreate.
		loadNum_1 = 1;
		loadNum_2 = 1;
	}

	private void initView() {
		backBtn = (RelativeLayout) findViewById(R.id.rl_title_left);
		titleView = (TextView) findViewById(R.id.txt_title);
		titleView.setText("分期账单");

		vpFragment = (LazyViewPager) findViewById(R.id.lvp_period_bill);

		btnBillAll = (TextView) findViewById(R.id.tv_bill_all);
		btnBillRepayment = (TextView) findViewById(R.id.tv_bill_repayment);
		btnBillReturned = (TextView) findViewById(R.id.tv_bill_returned);

		indicator = findViewById(R.id.view_indicator);

		btnBillAll.setSelected(true);
		lastBtnBill = btnBillAll;

		backBtn.setOnClickListener(this);

		btnBillAll.setOnClickListener(this);
		btnBillRepayment.setOnClickListener(this);
		btnBillReturned.setOnClickListener(this);

		fragmentList = new ArrayList<>();
		periodAllFragment = new PeriodAllFragment();
		periodRepaymentFragment = new PeriodRepaymentFragment();
		periodReturnedFragment = new PeriodReturnedFragment();

		fragmentList.add(periodAllFragment);
		fragmentList.add(periodRepaymentFragment);
		fragmentList.add(periodReturnedFragment);

		periodBillAdapter = new PeriodBillAdapter(getSupportFragmentManager(),
				fragmentList);

		vpFragment.setAdapter(periodBillAdapter);

		WindowManager wm = (WindowManager) getSystemService(Context.WINDOW_SERVICE);
		screenWidth = wm.getDefaultDisplay().getWidth();

		/******************************** 动态操作指示条 ****************************************************/
		indicator.getLocationOnScreen(location);// 获取标签的X轴
		// 又因为我分割成了三份，所以indicator的长度就是屏幕宽度的三分之一
		indicatorWidth = screenWidth / 3;

		// Each tab owns a third of the screen, so tab i's indicator offset is i * indicatorWidth,
		// and each animation runs from the old tab's offset to the new tab's. With a 1080 px wide
		// screen, indicatorWidth is 360, and moving from tab 0 to tab 2 slides X from 0 to 720.
		vpFragment.setOnPageChangeListener(new LazyViewPager.OnPageChangeListener() {

			@Override
			public void onPageSelected(int index) {
				if (index == 0) {
					if (lastBtnBill == btnBillRepayment) {
						translateAnimation = new TranslateAnimation(
								indicatorWidth, 0, 0, 0);
					} else {
						translateAnimation = new TranslateAnimation(
								indicatorWidth * 2, 0, 0, 0);
					}

					lastBtnBill.setSelected(false);
					lastBtnBill = btnBillAll;
					lastBtnBill.setSelected(true);
				} else if (index == 1) {
					if (lastBtnBill == btnBillAll) {
						translateAnimation = new TranslateAnimation(0,
								indicatorWidth, 0, 0);
					} else {
						translateAnimation = new TranslateAnimation(
								indicatorWidth * 2, indicatorWidth, 0, 0);
					}
					lastBtnBill.setSelected(false);
					lastBtnBill = btnBillRepayment;
					lastBtnBill.setSelected(true);
				} else if (index == 2) {
					if (lastBtnBill == btnBillAll) {
						translateAnimation = new TranslateAnimation(0,
								indicatorWidth * 2, 0, 0);
					} else {
						translateAnimation = new TranslateAnimation(
								indicatorWidth, indicatorWidth * 2, 0, 0);
					}
					lastBtnBill.setSelected(false);
					lastBtnBill = btnBillReturned;
					lastBtnBill.setSelected(true);
				}
				translateAnimation.setDuration(300);
				// A view animation does not move the view's layout position, so fill-after is what
				// keeps the bar under the new tab once the slide ends; every from and to value is
				// therefore an offset from the bar's original layout position.
				translateAnimation.setFillAfter(true);
				indicator.startAnimation(translateAnimation);
				LogUtil.e("动画已经执行..." + indicatorWidth);
			}

			@Override
			public void onPageScrolled(int position, float positionOffset,
					int positionOffsetPixels) {

			}

			@Override
			public void onPageScrollStateChanged(int arg0) {

			}
		});
	}

	private void initData() {

	}

	@Override
	public void requestData(Object object) {
		super.requestData(object);
		// The loading dialog is dismissed for every kind of reply before the reply is examined.
		dismissLoadingDialog();
		if (object instanceof ErrorBean) {
			ErrorBean errorBean = (ErrorBean) object;
			ToastUtil.showToast(mContext, errorBean.error + ": " + errorBean.msg);
		} else if (object instanceof TokenException) {
			ToastUtil.showToast(mContext, ((TokenException) object).msg);
			// On a token failure the user is sent to InterceptActivity, and both the main activity
			// and this one are finished, so pressing back does not lead to them.
			Intent intent = new Intent(mContext, InterceptActivity.class);
			startActivity(intent);
			MainActivity.mInstance.finish();
			finish();
		} else if (object instanceof AccessStatus) {
			AccessStatus info = (AccessStatus) object;
			switch (info.getType()) {
			case DataRequestTask.COMMAND_ID_MY_INSTALMENT_DETAIL: // 分期账单数据
				ArrayList<PeriodBill> data=(ArrayList<PeriodBill>)info.getInfomation();
				// The slot holds the tab that registered last, so the all tab gets the list too; both
				// are notified before the static list is replaced.
				periodAllFragment.onPeriodBillDataSuc(data);
				mPeriodBillListener.onPeriodBillDataSuc(data);
				periodBillList=data;
				break;
			}
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.rl_title_left:
			finish();
			break;
		case R.id.tv_bill_all:
			// Tapping the label that is already selected does nothing. Otherwise lastBtnBill is
			// updated only after setCurrentItem, so if the pager reports the page change during
			// that call, onPageSelected still sees the old label as the animation start.
			if (lastBtnBill != btnBillAll) {
				lastBtnBill.setSelected(false);
				btnBillAll.setSelected(true);
				vpFragment.setCurrentItem(0);
				lastBtnBill = btnBillAll;
			}
			break;
		case R.id.tv_bill_repayment:
			if (lastBtnBill != btnBillRepayment) {
				lastBtnBill.setSelected(false);
				btnBillRepayment.setSelected(true);
				vpFragment.setCurrentItem(1);
				lastBtnBill = btnBillRepayment;
			}
			break;
		case R.id.tv_bill_returned:
			if (lastBtnBill != btnBillReturned) {
				lastBtnBill.setSelected(false);
				btnBillReturned.setSelected(true);
				vpFragment.setCurrentItem(2);
				lastBtnBill = btnBillReturned;
			}
			break;
		default:
			break;
		}
	}

}
