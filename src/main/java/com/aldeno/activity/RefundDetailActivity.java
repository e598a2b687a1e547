/*
 * Shows one refund's details, taken from a Refund passed in the launching intent's extras under
 * the key "Refund". onCreate inflates the layout, and initUI binds every view, wires the back row
 * and the copy button, and then calls intiData to fill the views. That order matters because
 * intiData writes into fields that only initUI assigns. The refund status decides the title, the
 * state label and which optional rows appear. The copy button later reads back the order-number
 * text that intiData wrote.
 */
package com.aldeno.activity;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.text.ClipboardManager;
import android.text.TextUtils;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.aldeno.R;
import com.aldeno.entity.Refund;
import com.aldeno.utils.ToastUtil;

import java.text.SimpleDateFormat;

/**
 * 退款详情界面
 */
public class RefundDetailActivity extends BaseNetActivity implements
		OnClickListener {
	/**
	 * Container of the order-number row; it is hidden when the status is 4 (failed).
	 */
	private RelativeLayout rl_title_left;
	private RelativeLayout rl_order_num;
	private TextView txt_title;
	private TextView tv_back;
	/* 商品图片 */
	private ImageView iv_pro;
	/* 付款方式 *//* 退款状态 */
	private TextView tv_pay_state, tv_refund_state;
	/* 商品名字 */
	private TextView tv_pro_name;
	/* 医院名字 */
	private TextView tv_hository_name;
	/* 订单金额 */
	private TextView tv_order_amount;
	/* 已支付 */
	private TextView tv_order_payed;
	/* 申请时间 */
	private TextView tv_refund_created_data;
	/* 退款成功 */
	private TextView tv_refund_success_data;
	/* 退款失败 */
	private TextView tv_refund_fail;
	/* 订单号 */
	private TextView tv_order_num;
	/* 复制订单号 */
	private TextView tv_copy;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Must come before setContentView, because Android rejects window feature requests once
		// content has been added.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_refund_detail);
		initUI();
	}

	/**
	 * 初始化UI控件
	 */
	private void initUI() {
		txt_title = (TextView) findViewById(R.id.txt_title);
		txt_title.setTextColor(Color.BLACK);
		tv_back = (TextView) findViewById(R.id.tv_back);
		tv_back.setTextColor(Color.BLACK);
		((ImageButton) findViewById(R.id.btn_back))
				.setImageResource(R.drawable.icon_return);

		RelativeLayout title = (RelativeLayout) findViewById(R.id.title);
		rl_title_left = (RelativeLayout) findViewById(R.id.rl_title_left);
		rl_title_left.setOnClickListener(this);
		title.setBackgroundColor(Color.WHITE);

		rl_order_num = (RelativeLayout) findViewById(R.id.rl_order_num);

		iv_pro = (ImageView) findViewById(R.id.iv_pro);

		tv_pay_state = (TextView) findViewById(R.id.tv_pay_state);

		tv_pro_name = (TextView) findViewById(R.id.tv_pro_name);

		tv_hository_name = (TextView) findViewById(R.id.tv_hository_name);

		tv_refund_state = (TextView) findViewById(R.id.tv_refund_state);

		tv_order_amount = (TextView) findViewById(R.id.tv_order_amount);

		tv_order_payed = (TextView) findViewById(R.id.tv_order_payed);

		tv_refund_created_data = (TextView) findViewById(R.id.tv_refund_created_data);

		tv_refund_success_data = (TextView) findViewById(R.id.tv_refund_success_data);

		tv_refund_fail = (TextView) findViewById(R.id.tv_refund_fail);

		tv_order_num = (TextView) findViewById(R.id.tv_order_num);

		tv_copy = (TextView) findViewById(R.id.tv_copy);
		tv_copy.setOnClickListener(this);
		// Runs last so that every view field it writes to is already assigned.
		intiData();
	}

	/**
	 * 初始化数据控件
	 */
	private void intiData() {
		Intent intent = getIntent();
		Bundle bundle = intent.getExtras();
		// Precondition: the intent must carry extras holding a Refund under "Refund", as
		// RefundHistoryActivity supplies; otherwise bundle or refund is null here.
		Refund refund = (Refund) bundle.getSerializable("Refund");
		// 设置图片
		Glide.with(mContext).load(refund.getProductImg())
				.placeholder(R.drawable.product).crossFade().into(iv_pro);
		// 判断分期还是全款
		if (refund.getRefundType() == 0) {
			tv_pay_state.setText("全款支付");
		} else {
			tv_pay_state.setText("分期支付");
		}
		// 商品名字
		tv_pro_name.setText(refund.getProductName());

		// 医院名字
		tv_hository_name.setText(refund.getHospitalName());

		// Statuses 1 to 3 share the in-progress labels, 4 is failure and 5 is success. Any other
		// value leaves the title, state label and order number at their layout defaults.
		switch (refund.getStatus()) {
		case 1:
		case 2:
		case 3:
			tv_refund_state.setText("退款中");
			txt_title.setText("退款申请");

			tv_order_num.setText("订单号：" + refund.getOrderNo());
			break;

		case 4:
			tv_refund_state.setText("退款失败");
			txt_title.setText("退款失败");
			// A failed refund swaps the order-number row for the failure reason taken from
			// getContent.
			rl_order_num.setVisibility(View.GONE);
			tv_refund_fail.setVisibility(View.VISIBLE);
			// 失败原因
			tv_refund_fail.setText(refund.getContent());
			break;
		case 5:
			tv_refund_state.setText("退款成功");
			// 设置标题
			txt_title.setText("退款成功");
			tv_order_num.setText("订单号：" + refund.getOrderNo());
			// 可见 退款成功时间
			tv_refund_success_data.setVisibility(View.VISIBLE);
			// The date has no time of day. Only status 5 reads refundTime, so other statuses need
			// not carry it.
			SimpleDateFormat dateFormater1 = new SimpleDateFormat("yyyy-MM-dd");
			tv_refund_success_data.setText("退款成功时间：" + dateFormater1.format(refund.getRefundTime()));
			break;

		default:
			break;
		}
		// 订单总价
		tv_order_amount.setText("订单总价：" + "￥" + refund.getPrice().toString());

		tv_order_payed.setText("已支付：" + "￥" + refund.getPayPrice().toString());

		// 设置申请时间
		SimpleDateFormat dateFormater = new SimpleDateFormat("yyyy-MM-dd");
		// The application date is shown for every status, unlike the success date.
		tv_refund_created_data.setText("退款申请时间：" + dateFormater.format(refund.getCreated()));

	}

	@Override
	public void onClick(View v) {
		// One listener serves both clickable views and tells them apart by id.
		switch (v.getId()) {
		case R.id.rl_title_left:
			finish();
			break;

		case R.id.tv_copy:
			// 得到剪贴版管理
			ClipboardManager cm = (ClipboardManager) getSystemService(CLIPBOARD_SERVICE);
			// 复制
			String orderId = tv_order_num.getText().toString().trim();
			if (TextUtils.isEmpty(orderId)) {
				ToastUtil.showToast(this, "订单号获取失败");
			} else {
				cm.setText(orderId);
				ToastUtil.showToast(this, "订单号复制成功");
			}
			break;
		}
	}

}
