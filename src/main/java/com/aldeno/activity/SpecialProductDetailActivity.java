/*
 * Shows a product's page in a WebView, with buttons to add it to favourites and to order it; both
 * require a logged-in user. Ordering requests the user's booking for the product from the server.
 * When the reply arrives in requestData, the first booking is stored and a ListDialog of purchase
 * types opens. Picking an option calls onConfirm, which starts full payment with that stored
 * booking, so onConfirm depends on the booking reply having come first. Server errors and expired
 * tokens are routed through the same requestData.
 */
package com.aldeno.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.aldeno.R;
import com.aldeno.application.BaseApplication;
import com.aldeno.db.FavoriteManager;
import com.aldeno.entity.AccessStatus;
import com.aldeno.entity.NewBook;
import com.aldeno.entity.Product;
import com.aldeno.exception.TokenException;
import com.aldeno.listener.PostDialogListener;
import com.aldeno.net.DataRequestTask;
import com.aldeno.net.ErrorBean;
import com.aldeno.net.NetworkManager;
import com.aldeno.ui.widget.ListDialog;
import com.aldeno.utils.ToastUtil;
import com.aldeno.utils.Validator;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Product detail page that renders the product's URL in a WebView. Ordering first fetches the
 * full-payment NewBook from the server, then lets the user pick a purchase type in a ListDialog.
 */
public class SpecialProductDetailActivity extends BaseNetActivity implements
		DataRequestTask.CallBack, View.OnClickListener,PostDialogListener {

	private static final String TAG = "ProductDetailActivity";
	private Context mContext;
	private TextView tv_title;
	private RelativeLayout rl_title_left;

	private Product product;
	/**
	 * Purchase-type labels from resources; onCreate reads indexes 0 to 2, so the array needs at
	 * least three entries.
	 */
	private String mItem[];
	private RelativeLayout rl_add_favorite, rl_order;
	ImageView iv_pro_img;
	WebView wv_pro_detail;
	
	NewBook book;
	
	/**
	 * Rows for the purchase dialog, each a map with a "name" key; only the labels at indexes 0 and
	 * 2 are added.
	 */
	List<Map<String, Object>> list_data=new ArrayList<Map<String,Object>>();
	ListDialog listDialog;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_product_detail);
		mContext = this;
		// The launching intent must carry a Product under "product"; initView reads its URL right
		// away.
		product = (Product) getIntent().getSerializableExtra("product");
		mItem = getResources().getStringArray(R.array.purchase_type);
		initView();
		
		Map<String, Object> map1=new HashMap<String, Object>();
		map1.put("name", mItem[0]);
		
		Map<String, Object> map2=new HashMap<String, Object>();
		map2.put("name", mItem[1]);
		
		Map<String, Object> map3=new HashMap<String, Object>();
		map3.put("name", mItem[2]);
		
		list_data.add(map1);
		list_data.add(map3);
		
	}

	private void initView() {
		tv_title = (TextView) findViewById(R.id.txt_title);
		tv_title.setText(getResources().getString(
				R.string.title_activity_product_detail));

		rl_title_left = (RelativeLayout) findViewById(R.id.rl_title_left);
		rl_title_left.setOnClickListener(this);

		rl_add_favorite = (RelativeLayout) findViewById(R.id.rl_add_favorite);
		rl_add_favorite.setOnClickListener(this);

		rl_order = (RelativeLayout) findViewById(R.id.rl_order);
		rl_order.setOnClickListener(this);

		wv_pro_detail = (WebView) findViewById(R.id.wv_pro_detail);
		// The product's page is loaded as soon as the view is built.
		wv_pro_detail.loadUrl(product.getURL());
	}

	@Override
	public void onClick(View v) {
		try {

			switch (v.getId()) {
			case R.id.rl_title_left:
				finish();
				break;
			case R.id.rl_order: {
				Log.i(TAG, "确定");
				// Ordering needs a valid logged-in user, which createPreOder relies on; otherwise
				// the login screen opens.
				if(!Validator.isValidateUser(BaseApplication.loginUser)){
					startActivity(new Intent(this,LoginActivity.class));
				}else{
					createPreOder();
				}
				break;
			}
			case R.id.rl_add_favorite: {
				Log.i(TAG, "加入收藏夹：");
				addFavorite();
				break;
			}
			default:
				break;
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	@SuppressWarnings("unused")
	@Override
	public void requestData(Object data) {
		super.requestData(data);
		dismissLoadingDialog();
		
		// A server error is only shown as a toast; the screen stays open.
		if(data instanceof ErrorBean){
			ErrorBean errorBean=(ErrorBean)data;
			Toast.makeText(this,  errorBean.error + ": "+ errorBean.msg, Toast.LENGTH_SHORT).show();
			return;
		}else if(data instanceof TokenException){//token失效
			// On an expired token the login screen opens and MainActivity is finished, while this
			// screen is left open.
			ToastUtil.showToast(mContext, ((TokenException)data).msg);
			startActivity(new Intent(mContext, InterceptActivity.class));
			MainActivity.mInstance.finish();
			return;
		}
		
		if (data instanceof AccessStatus) {
			AccessStatus access = (AccessStatus) data;
			switch (access.getType()) {
			case DataRequestTask.COMMAND_ID_FAVORITE_ADD://添加收藏
				ToastUtil.showToast(mContext, "已加入收藏夹");
				break;
			case DataRequestTask.COMMAND_ID_GET_BOOK://创建预订单
				// Keeps only the first booking in the reply's data list; onConfirm later sends
				// this object to the payment screen.
				book=((NewBook) access.getInfomation()).getData().get(0);
				listDialog=new ListDialog(this, list_data);
				listDialog.show();
				break;
			default:
				break;
			}
		}
	}

	@Override
	public void onResume() {
		super.onResume();
		Log.i(TAG, "onResume...");
	}

	@Override
	protected void onPause() {
		Log.i(TAG, "onPause...");
		super.onPause();
	}

	@Override
	protected void onDestroy() {
		Log.i(TAG, "onDestroy...");
		super.onDestroy();
	}

	public void getProductDetail() {
		// 0 is sent as the user id when no one is logged in.
		long uid = 0;
		if (BaseApplication.loginUser != null)
			uid = BaseApplication.loginUser.getId();
		NetworkManager.getProductDetail(uid, product.getId(), mContext);
	}

	public void addFavorite() {
		// Logged-in users get a server request, and the toast appears when requestData receives
		// the reply; others are sent to log in.
		if (BaseApplication.loginUser != null) {
			long uid = BaseApplication.loginUser.getId();
			NetworkManager.addFavorite(uid, product.getId(), mContext);
		}else{//没有登陆
			startActivity(new Intent(mContext, LoginActivity.class));
		}
	}

	public void createPreOder() {
		// Reads the login user's id without a null check, so it must only run after the login
		// check in onClick.
		NetworkManager.getBookInfo(BaseApplication.loginUser.getId(), product.getId(), mContext);
	}
	
	public void addFavoriteToLocal() {
		// -1 marks a favourite stored with no logged-in user.
		long uid = -1;
		if (BaseApplication.loginUser != null)
			uid = BaseApplication.loginUser.getId();
		// Inserts only when the product is not already stored for this user, so a repeat tap adds
		// no duplicate; the toast shows in either case.
		if (!FavoriteManager.isExists(mContext, uid, product.getId())) {
			FavoriteManager.insertFavorite(mContext, uid, product);
		}
		ToastUtil.showToast(mContext, "已加入收藏夹");
	}

	@Override
	public void onCancel(int state) {
		
	}

	@Override
	public void onConfirm(int state) {
		// The dialog is dismissed for every choice, but only state 1 leads anywhere, to full
		// payment with the stored booking.
		listDialog.dismiss();
		switch (state) {
		case 1:
			Intent qkIntent=new Intent(mContext,FullPaymentActivity.class);
			qkIntent.putExtra("book", book);
			startActivity(qkIntent);
			break;

		default:
			break;
		}
	}
}
