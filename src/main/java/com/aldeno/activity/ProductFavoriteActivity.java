/*
 * Shows the logged-in user's favorite products, first from the local FavoriteManager store and
 * then from the server, and lets the user open or delete one. onCreate fills the adapter from the
 * local store, then posts REFRESH_LIST so mHandler calls getProductFavorite, whose reply arrives
 * in requestData. A server list replaces the adapter contents and is written back to the local
 * store. Deletion runs long click, then PostDialog, then onConfirm, then a server request, then
 * requestData, which drops the row locally and from the adapter. pid and curPosition carry the
 * chosen item between these steps.
 */
package com.aldeno.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.aldeno.R;
import com.aldeno.adapter.ProductSearchAdapter;
import com.aldeno.application.BaseApplication;
import com.aldeno.db.FavoriteManager;
import com.aldeno.db.SharedPreferenceHelper;
import com.aldeno.entity.AccessStatus;
import com.aldeno.entity.Product;
import com.aldeno.exception.TokenException;
import com.aldeno.listener.PostDialogListener;
import com.aldeno.net.DataRequestTask;
import com.aldeno.net.ErrorBean;
import com.aldeno.net.NetworkManager;
import com.aldeno.ui.widget.PostDialog;
import com.aldeno.utils.ToastUtil;

import java.util.ArrayList;

public class ProductFavoriteActivity extends BaseNetActivity implements
		DataRequestTask.CallBack, View.OnClickListener, PostDialogListener {
	private static final String TAG = "ProductDetailActivity";
	private static final int INIT_DATA = 0; 

	private RelativeLayout rl_uno_record;
	private RelativeLayout rl_title_left;
	private TextView tv_title;
	private Context mContext;
	ListView lv_product;
	ImageView iv_pro_img;
	/**
	 * Adapter position of the item chosen by long click; it is set to -1 once its deletion reply
	 * has been applied.
	 */
	int curPosition;
	/**
	 * Id of the product chosen for deletion; onCancel sets it to -1 so a later onConfirm sends
	 * nothing.
	 */
	private long pid;
	private Product product;
	ProductSearchAdapter adapter;
	private static final int REFRESH_FILTER = 1; // 刷新
	private static final int REFRESH_LIST = 2; // 刷新
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_product_favorite);
		mContext = this;
		initView();
		loadData();
		// Local data is shown at once; this message starts the server fetch whose reply then
		// replaces it.
		mHandler.sendEmptyMessage(REFRESH_LIST);
	}

	private void initView() {
		tv_title = (TextView) findViewById(R.id.txt_title);
		tv_title.setText(getResources().getString(
				R.string.title_activity_product_favorite));
		rl_title_left = (RelativeLayout) findViewById(R.id.rl_title_left);
		rl_title_left.setOnClickListener(this);

		rl_uno_record = (RelativeLayout) findViewById(R.id.rl_uno_record);
		rl_uno_record.setVisibility(View.GONE);

		lv_product = (ListView) findViewById(R.id.lv_product);
		lv_product.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {
			@Override
			public boolean onItemLongClick(AdapterView<?> parent, View view,
					int position, long id) {
				
					// Position and id are kept in fields because the delete reply comes back later
					// in requestData with no item attached.
					Product pro = (Product) adapter.getItem(position);
					curPosition = position;
					pid = pro.getId();
					// Passes this activity, which implements PostDialogListener through onConfirm
					// and onCancel.
					new PostDialog(ProductFavoriteActivity.this,
							R.string.lab_delete_item, 0);
				return true;
			}
		});
		lv_product.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
					Intent intent = new Intent(mContext,
							ProductDetailActivity.class);
					Product pro = (Product) adapter.getItem(position);
					intent.putExtra("product", pro);
					startActivity(intent);
			}
		});

		adapter = new ProductSearchAdapter(this, lv_product);
		lv_product.setAdapter(adapter);
	}

	/**
	 * With no logged-in user, or a null or empty local result, the adapter keeps its current
	 * contents.
	 */
	private void loadData() {
		if (BaseApplication.loginUser != null) {
			long uid = BaseApplication.loginUser.getId();
			ArrayList<Product> list = FavoriteManager.getFavoriteByUId(mContext, uid);
			if (list != null && list.size() != 0) {
				adapter.setList(list);
				adapter.notifyDataSetChanged();
			}
		}
	}

	@Override
	public void onClick(View v) {
		try {
			switch (v.getId()) {
			case R.id.rl_title_left:
				finish();
				break;
			default:
				break;
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	@Override
	public void requestData(Object data) {
		super.requestData(data);
		// Besides the toast, a server error turns off auto-login and closes the loading dialog.
		if (data instanceof ErrorBean) {
			ErrorBean errorBean = (ErrorBean) data;
			Toast.makeText(
					this,
					errorBean.error
							+ ": " + errorBean.msg, Toast.LENGTH_SHORT).show();
			SharedPreferenceHelper.setAutoLoginStatus(false);
			dismissLoadingDialog();
		} else if (data instanceof TokenException) {
			// A token failure shows its message, opens InterceptActivity and finishes both
			// MainActivity and this activity.
			ToastUtil.showToast(mContext, ((TokenException) data).msg);
			startActivity(new Intent(mContext, InterceptActivity.class));
			MainActivity.mInstance.finish();
			finish();
		} else if (data instanceof AccessStatus) {
			AccessStatus accessStatus = (AccessStatus) data;
			switch (accessStatus.getType()) {
			case DataRequestTask.COMMAND_ID_FAVORITE_DEL:
				// Both markers must still be set; after one reply curPosition is -1, so a repeated
				// reply removes nothing more.
				if (pid > -1 && curPosition > -1) {
					deleteFavorite(pid);
					adapter.deleteItem(curPosition);
					adapter.notifyDataSetChanged();
					curPosition = -1;
				}
				break;
			case DataRequestTask.COMMAND_ID_FAVORITE_LIST:
				ArrayList<Product> list = (ArrayList<Product>) accessStatus
						.getInfomation();
				if (list != null && list.size() != 0) {
					rl_uno_record.setVisibility(View.GONE);
					adapter.setList(list);
					adapter.notifyDataSetChanged();
					// A product already stored locally is deleted before being inserted, so its
					// stored copy is replaced by the server's version rather than added beside it.
					for(int i=0;i<list.size();i++){
						Product pro = list.get(i);
						if(FavoriteManager.isExists(mContext,BaseApplication.loginUser.getId(),pro.getId())){
							FavoriteManager.deleteFavorite(mContext, BaseApplication.loginUser.getId(), pro.getId());
						}
						FavoriteManager.insertFavorite(mContext,
								BaseApplication.loginUser.getId(), pro);
					}
				} else {
					// The server has none: the rows shown and stored locally go too.
					for (Product pro : adapter.getMessages()) {
						FavoriteManager.deleteFavorite(mContext, BaseApplication.loginUser.getId(), pro.getId());
					}
					adapter.clean();
					adapter.notifyDataSetChanged();
					rl_uno_record.setVisibility(View.VISIBLE);
				}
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
		adapter.clean();
	}

	private Handler mHandler = new Handler() {

		@Override
		public void handleMessage(Message msg) {

			// REFRESH_FILTER only logs the thread id; REFRESH_LIST also starts the server fetch.
			switch (msg.what) {
			case REFRESH_FILTER:
				Log.d(TAG, "The Handler thread id = "
						+ Thread.currentThread().getId() + "/n");
				break;
			case REFRESH_LIST:
				Log.d(TAG, "The Handler thread id = "
						+ Thread.currentThread().getId() + "/n");
				getProductFavorite();
				break;
			default:
				break;
			}
			super.handleMessage(msg);
		}

	};
	

	/**
	 * Does nothing without a logged-in user; otherwise the reply comes back through requestData as
	 * COMMAND_ID_FAVORITE_LIST.
	 */
	public void getProductFavorite() {
		if (BaseApplication.loginUser != null) {
			long uid = BaseApplication.loginUser.getId();
			NetworkManager.getFavoriteList(uid, mContext);
		}
	}

	@Override
	public void onCancel(int state) {
		pid = -1;
	}

	@Override
	public void onConfirm(int state) {
		// Without a logged-in user the request goes out with uid -1.
		if (pid >= 0) {
			long uid = -1;
			if (BaseApplication.loginUser != null) {
				uid = BaseApplication.loginUser.getId();
			}
			NetworkManager.deleteFavorite(uid, pid, mContext);
		}
	}

	/**
	 * Removes only the local row and shows a success toast; the caller in requestData removes the
	 * adapter row.
	 */
	public void deleteFavorite(long pid) {
		long uid = -1;
		if (BaseApplication.loginUser != null) {
			uid = BaseApplication.loginUser.getId();
		}
		FavoriteManager.deleteFavorite(mContext, uid, pid);
		ToastUtil.showToast(mContext, "删除成功");
	}
}
