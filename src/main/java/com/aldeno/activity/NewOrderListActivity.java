/*
 * Shows the user's instalment orders on four ViewPager pages, one for each tab (nopay, paied,
 * paycancel, drawback). Each page inflates the same list layout and gets its own adapter. Loading
 * goes as follows: an INIT_DATA message on mHandler calls getOrderList, NetworkManager makes the
 * request, and the reply is handled in requestData. There all four adapters are handed the same
 * full order list, and each adapter's count then decides whether its page shows the list or an
 * empty-record view. Tab clicks move the pager, and page changes re-mark the tabs, so the selected
 * tab and the visible page stay in step.
 */
package com.aldeno.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.aldeno.R;
import com.aldeno.adapter.OrderCancleItemAdapter;
import com.aldeno.adapter.OrderDrawbackItemAdapter;
import com.aldeno.adapter.OrderPayedItemAdapter;
import com.aldeno.adapter.OrderWaitItemAdapter;
import com.aldeno.application.BaseApplication;
import com.aldeno.db.SharedPreferenceHelper;
import com.aldeno.entity.AccessStatus;
import com.aldeno.entity.NewInsalmentOrder;
import com.aldeno.entity.User;
import com.aldeno.exception.TokenException;
import com.aldeno.net.DataRequestTask;
import com.aldeno.net.ErrorBean;
import com.aldeno.net.NetworkManager;
import com.aldeno.utils.LogUtil;
import com.aldeno.utils.ToastUtil;

import java.util.ArrayList;

public class NewOrderListActivity extends BaseNetActivity implements
		DataRequestTask.CallBack, View.OnClickListener {

	private static final String TAG = "OrderListActivity";
	private ViewPager orderPager;
	private View view1, view2, view3, view4;

	private ListView lv_order1, lv_order2, lv_order3, lv_order4;
	private RelativeLayout rl_uno_record1, rl_uno_record2, rl_uno_record3,
			rl_uno_record4;
	private TextView tv_title;
	private RelativeLayout rl_title_left;
	private TextView noPayTab, paiedTab, payCancelTab, drawbackTab;
	/**
	 * The order of entries is the page index: 0 waiting, 1 payed, 2 cancelled, 3 drawback. The
	 * positions used in onClick and onPageSelected must match this order.
	 */
	private ArrayList<View> viewList = new ArrayList<View>();
	/**
	 * These are the what codes for mHandler. Only INIT_DATA, REFRESH_FILTER and REFRESH_VIEW have
	 * a case in handleMessage; any other code reaches only super.handleMessage.
	 */
	private static final int INIT_DATA = 0;
	private static final int REFRESH_FILTER = 1;
	private static final int REFRESH_LIST = 2;
	private static final int REFRESH_VIEW = 3;

	OrderWaitItemAdapter waitItemAdapter;
	OrderPayedItemAdapter payedAdapter;
	OrderCancleItemAdapter cancleItemAdapter;
	OrderDrawbackItemAdapter drawbackItemAdapter;
	/**
	 * Created while the activity is constructed on the main thread, so getOrderList runs on the
	 * main thread even when INIT_DATA is sent from the worker thread in onCreate.
	 */
	private Handler mHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case INIT_DATA:
				getOrderList();
				break;
			case REFRESH_FILTER:
				// REFRESH_FILTER only logs the id of the thread running the handler.
				Log.d(TAG,
						"The Handler thread id = " + Thread.currentThread()
								.getId() + "/n");
				break;
			case REFRESH_VIEW:
				refreshView();
				break;
			}

			super.handleMessage(msg);
		}
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setContentView(R.layout.new_list_order);
		// initUI must run first, because requestData uses the four adapters created in
		// initPageView. The list request is only queued after this point.
		initUI();
		getIntent();

		// The worker thread only posts INIT_DATA. onResume posts INIT_DATA as well, so a fresh
		// start queues two list requests.
		new Thread(new Runnable() {
			@Override
			public void run() {
				mHandler.sendEmptyMessage(INIT_DATA);
			}
		}).start();

	}

	private void initUI() {
		noPayTab = (TextView) findViewById(R.id.tv_list_order_nopay);
		paiedTab = (TextView) findViewById(R.id.tv_list_order_paied);
		payCancelTab = (TextView) findViewById(R.id.tv_list_order_paycancel);
		drawbackTab = (TextView) findViewById(R.id.tv_list_order_drawback);
		tv_title = (TextView) findViewById(R.id.txt_title);
		tv_title.setText("我的订单");
		rl_title_left = (RelativeLayout) findViewById(R.id.rl_title_left);
		rl_title_left.setOnClickListener(this);
		noPayTab.setOnClickListener(this);
		paiedTab.setOnClickListener(this);
		payCancelTab.setOnClickListener(this);
		drawbackTab.setOnClickListener(this);

		// Must precede setAdapter, because OrderPagerAdapter reads its page count from viewList.
		initPageView();

		// onPageSelected does not fire for the initial page 0, so the first tab is marked here by
		// hand.
		noPayTab.setSelected(true);
		orderPager = (ViewPager) findViewById(R.id.vp_list_order);

		orderPager.setAdapter(new OrderPagerAdapter(this));
		// Called after a swipe or after setCurrentItem in onClick. In both cases exactly one tab
		// ends up selected, matching the new position.
		orderPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
			@Override
			public void onPageSelected(int position) {
				switch (position) {
				case 0:
					noPayTab.setSelected(true);
					paiedTab.setSelected(false);
					payCancelTab.setSelected(false);
					drawbackTab.setSelected(false);
					break;
				case 1:
					paiedTab.setSelected(true);
					noPayTab.setSelected(false);
					payCancelTab.setSelected(false);
					drawbackTab.setSelected(false);
					break;
				case 2:
					payCancelTab.setSelected(true);
					paiedTab.setSelected(false);
					noPayTab.setSelected(false);
					drawbackTab.setSelected(false);
					break;
				case 3:
					drawbackTab.setSelected(true);
					payCancelTab.setSelected(false);
					paiedTab.setSelected(false);
					noPayTab.setSelected(false);
					break;
				}
			}

			@Override
			public void onPageScrolled(int arg0, float arg1, int arg2) {

			}

			@Override
			public void onPageScrollStateChanged(int arg0) {

			}
		});
	}

	/**
	 * All four pages inflate list_order, and the lookups run on each inflated view rather than on
	 * the activity. Each page therefore gets its own ListView and empty-record layout even though
	 * they share ids.
	 */
	private void initPageView() {
		view1 = View.inflate(mContext, R.layout.list_order, null);
		view2 = View.inflate(mContext, R.layout.list_order, null);
		view3 = View.inflate(mContext, R.layout.list_order, null);
		view4 = View.inflate(mContext, R.layout.list_order, null);

		lv_order1 = (ListView) view1.findViewById(R.id.lv_list_order);
		rl_uno_record1 = (RelativeLayout) view1.findViewById(R.id.rl_uno_record);
		setWaitListAdapter(lv_order1);

		lv_order2 = (ListView) view2.findViewById(R.id.lv_list_order);
		rl_uno_record2 = (RelativeLayout) view2.findViewById(R.id.rl_uno_record);
		setPayedListAdapter(lv_order2);

		lv_order3 = (ListView) view3.findViewById(R.id.lv_list_order);
		rl_uno_record3 = (RelativeLayout) view3.findViewById(R.id.rl_uno_record);
		setCancleListAdapter(lv_order3);

		lv_order4 = (ListView) view4.findViewById(R.id.lv_list_order);
		rl_uno_record4 = (RelativeLayout) view4.findViewById(R.id.rl_uno_record);
		setDrawbackListAdapter(lv_order4);

		viewList.add(view1);
		viewList.add(view2);
		viewList.add(view3);
		viewList.add(view4);
	}

	/**
	 * A tapped row opens OrderDetailActivity with that order serialized under "orderInfo" and an
	 * "origin" of 12. The other three set*Adapter methods do the same and differ only in which
	 * adapter supplies the item.
	 */
	private void setWaitListAdapter(ListView listview) {
		waitItemAdapter = new OrderWaitItemAdapter(mContext, listview);
		listview.setAdapter(waitItemAdapter);

		listview.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				Intent intent = new Intent(NewOrderListActivity.this,
						OrderDetailActivity.class);
				NewInsalmentOrder order = (NewInsalmentOrder) waitItemAdapter
						.getItem(position);
				Bundle bundle = new Bundle();
				bundle.putSerializable("orderInfo", order);
				bundle.putInt("origin", 12);
				intent.putExtras(bundle);
				startActivity(intent);
			}
		});
	}

	private void setPayedListAdapter(ListView listview) {
		payedAdapter = new OrderPayedItemAdapter(mContext, listview);
		listview.setAdapter(payedAdapter);

		listview.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				Intent intent = new Intent(NewOrderListActivity.this,
						OrderDetailActivity.class);
				NewInsalmentOrder order = (NewInsalmentOrder) payedAdapter
						.getItem(position);
				Bundle bundle = new Bundle();
				bundle.putSerializable("orderInfo", order);
				bundle.putInt("origin", 12);
				intent.putExtras(bundle);
				startActivity(intent);
			}
		});
	}

	/**
	 * Same wiring as setWaitListAdapter, with the item taken from cancleItemAdapter.
	 */
	private void setCancleListAdapter(ListView listview) {
		cancleItemAdapter = new OrderCancleItemAdapter(mContext, listview);
		LogUtil.e("setPayedListAdapter");
		listview.setAdapter(cancleItemAdapter);
		listview.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				Intent intent = new Intent(NewOrderListActivity.this,
						OrderDetailActivity.class);
				NewInsalmentOrder order = (NewInsalmentOrder) cancleItemAdapter
						.getItem(position);
				Bundle bundle = new Bundle();
				bundle.putSerializable("orderInfo", order);
				bundle.putInt("origin", 12);
				intent.putExtras(bundle);
				startActivity(intent);
			}
		});
	}

	private void setDrawbackListAdapter(ListView listview) {
		drawbackItemAdapter = new OrderDrawbackItemAdapter(mContext, listview);
		listview.setAdapter(drawbackItemAdapter);
		listview.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				Intent intent = new Intent(NewOrderListActivity.this,
						OrderDetailActivity.class);
				NewInsalmentOrder order = (NewInsalmentOrder) drawbackItemAdapter
						.getItem(position);
				Bundle bundle = new Bundle();
				bundle.putSerializable("orderInfo", order);
				bundle.putInt("origin", 12);
				intent.putExtras(bundle);
				startActivity(intent);
			}
		});
	}

	@Override
	public void onClick(View v) {
		// Each tab case marks its tab and moves the pager. setCurrentItem then fires
		// onPageSelected, which applies the same selection again.
		switch (v.getId()) {
		case R.id.rl_title_left:
			finish();
			break;
		case R.id.tv_list_order_nopay:
			noPayTab.setSelected(true);
			paiedTab.setSelected(false);
			payCancelTab.setSelected(false);
			drawbackTab.setSelected(false);
			orderPager.setCurrentItem(0);
			break;
		case R.id.tv_list_order_paied:
			paiedTab.setSelected(true);
			noPayTab.setSelected(false);
			payCancelTab.setSelected(false);
			drawbackTab.setSelected(false);
			orderPager.setCurrentItem(1);
			break;
		case R.id.tv_list_order_paycancel:
			payCancelTab.setSelected(true);
			noPayTab.setSelected(false);
			noPayTab.setSelected(false);
			drawbackTab.setSelected(false);
			orderPager.setCurrentItem(2);
			break;
		case R.id.tv_list_order_drawback:
			payCancelTab.setSelected(false);
			noPayTab.setSelected(false);
			noPayTab.setSelected(false);
			drawbackTab.setSelected(true);
			orderPager.setCurrentItem(3);
			break;

		}
	}

	/**
	 * When nobody is logged in, no request is sent and the lists keep whatever they already show.
	 */
	public void getOrderList() {
		if (BaseApplication.loginUser != null) {
			NetworkManager.getOrderList(BaseApplication.loginUser.getId(),
					mContext);
		}
	}

	/**
	 * Serves the prebuilt views in viewList instead of creating pages. instantiateItem attaches a
	 * view and returns that same view as its key, so isViewFromObject is an identity check.
	 * destroyItem only detaches the view, so it stays in viewList and can be attached again.
	 */
	public class OrderPagerAdapter extends PagerAdapter {

		private Context context;

		public OrderPagerAdapter(Context context) {
			this.context = context;
		}

		@Override
		public int getCount() {
			return viewList.size();
		}

		@Override
		public boolean isViewFromObject(View view, Object object) {
			return view == object;
		}

		@Override
		public void destroyItem(ViewGroup container, int position, Object object) {
			container.removeView((View) object);
		}

		@Override
		public Object instantiateItem(ViewGroup container, int position) {
			container.addView(viewList.get(position));
			return viewList.get(position);
		}

	}

	private void refreshView() {

	}

	@Override
	public void requestData(Object data) {
		// Any ErrorBean toasts the error, turns the stored auto-login flag off and dismisses the
		// loading dialog.
		if (data instanceof ErrorBean) {
			ErrorBean errorBean = (ErrorBean) data;
			ToastUtil.showToast(
					this,
					errorBean.error
							+ ": " + errorBean.msg);
			SharedPreferenceHelper.setAutoLoginStatus(false);
			dismissLoadingDialog();
		} else if (data instanceof TokenException) {
			TokenException tokenException = (TokenException) data;
			ToastUtil.showToast(mContext, tokenException.msg);
			startActivity(new Intent(mContext, InterceptActivity.class));
			MainActivity.mInstance.finish();
			finish();
		} else if (data instanceof AccessStatus) {
			AccessStatus accessStatus = (AccessStatus) data;
			switch (accessStatus.getType()) {
			// refreshed token
			case 32:
				// The refreshed user's token is saved under key "m", and the user is saved and set
				// as the global loginUser before this screen closes.
				User new_user = (User) accessStatus.getInfomation();

				String token = new_user.getToken();
				SharedPreferenceHelper.save("m", token);
				SharedPreferenceHelper.saveLoginUser(new_user);
				BaseApplication.loginUser = new_user;
				finish();
				break;
			// instalment order list
			case DataRequestTask.COMMAND_ID_ORDER_LIST:
				// Unchecked cast: the payload of an order-list reply is taken to be a list of
				// NewInsalmentOrder.
				ArrayList<NewInsalmentOrder> orderList = (ArrayList<NewInsalmentOrder>) accessStatus
						.getInfomation();
				// A null or empty list clears all four adapters and returns early. The list and
				// empty-record visibility is left as the previous non-empty load set it.
				if (orderList == null || orderList.size() == 0) {
					payedAdapter.clean();
					payedAdapter.notifyDataSetChanged();
					waitItemAdapter.clean();
					waitItemAdapter.notifyDataSetChanged();
					cancleItemAdapter.clean();
					cancleItemAdapter.notifyDataSetChanged();
					drawbackItemAdapter.clean();
					drawbackItemAdapter.notifyDataSetChanged();
					return;
				} else {
					// The count is read after setList, so zero means this adapter kept none of the
					// orders; a page emptied on an earlier load shows its list again first.
					for (View v : new View[]{lv_order1, lv_order2, lv_order3, lv_order4}) v.setVisibility(View.VISIBLE);
					for (View v : new View[]{rl_uno_record1, rl_uno_record2, rl_uno_record3, rl_uno_record4}) v.setVisibility(View.GONE);
					payedAdapter.setList(orderList);
					if (payedAdapter.getCount() == 0) {
						lv_order2.setVisibility(View.GONE);
						rl_uno_record2.setVisibility(View.VISIBLE);
					}
					// notifyDataSetChanged follows setList so the ListView redraws with the new
					// contents.
					payedAdapter.notifyDataSetChanged();

					waitItemAdapter.setList(orderList);
					LogUtil.e("waitItemAdapter.setList(orderList);"
							+ waitItemAdapter.getCount());
					if (waitItemAdapter.getCount() == 0) {
						lv_order1.setVisibility(View.GONE);
						rl_uno_record1.setVisibility(View.VISIBLE);
					}
					waitItemAdapter.notifyDataSetChanged();

					cancleItemAdapter.setList(orderList);
					// For example, if five orders come back and cancleItemAdapter keeps none of
					// them, its count is 0. lv_order3 is then hidden and rl_uno_record3 is shown
					// instead.
					if (cancleItemAdapter.getCount() == 0) {
						lv_order3.setVisibility(View.GONE);
						rl_uno_record3.setVisibility(View.VISIBLE);
					}
					cancleItemAdapter.notifyDataSetChanged();

					drawbackItemAdapter.setList(orderList);
					if (drawbackItemAdapter.getCount() == 0) {
						lv_order4.setVisibility(View.GONE);
						rl_uno_record4.setVisibility(View.VISIBLE);
					}
					drawbackItemAdapter.notifyDataSetChanged();
				}
				break;

			}

		}
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Re-requests the list each time the screen comes to the front, including on return from
		// OrderDetailActivity.
		mHandler.sendEmptyMessage(INIT_DATA);
	}
}
