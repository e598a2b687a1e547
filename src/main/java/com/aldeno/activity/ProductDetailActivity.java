/*
 * Shows one product's detail page in a WebView loaded from the product's URL, with title-bar
 * buttons for back and share and bottom buttons for ordering, adding to favorites and retrying the
 * load. Requests go out through NetworkManager, and their answers come back through requestData,
 * which branches on the AccessStatus type: real-name auth status, pre-order (book) data, or a
 * favorite-add confirmation. Instalment links inside the page and the instalment button in the
 * order dialog both request the auth status, and chekcAuthStatus maps its code to the next screen.
 * Auth code 4 requests a pre-order and sets quotaCheck, so the next book answer is used to check
 * the remaining quota instead of opening the payment dialog.
 */
package com.aldeno.activity;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.aldeno.R;
import com.aldeno.application.BaseApplication;
import com.aldeno.db.FavoriteManager;
import com.aldeno.entity.AccessStatus;
import com.aldeno.entity.AuthStatus;
import com.aldeno.entity.NewBook;
import com.aldeno.entity.Product;
import com.aldeno.exception.TokenException;
import com.aldeno.net.DataRequestTask;
import com.aldeno.net.ErrorBean;
import com.aldeno.net.NetworkManager;
import com.aldeno.ui.widget.ActionSheetDialog;
import com.aldeno.ui.widget.ListDialog;
import com.aldeno.ui.widget.ProductDetailDialog;
import com.aldeno.ui.widget.ProgressWheel;
import com.aldeno.utils.LogUtil;
import com.aldeno.utils.ShareUtil;
import com.aldeno.utils.ToastUtil;
import com.aldeno.utils.Validator;
import com.umeng.socialize.sso.UMSsoHandler;

import java.io.UnsupportedEncodingException;
import java.math.BigDecimal;
import java.net.URLDecoder;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class ProductDetailActivity extends BaseNetActivity implements
		DataRequestTask.CallBack, View.OnClickListener, ProductDetailDialog.myProductDetailDialogListener{

	private static final String TAG = "ProductDetailActivity";
	private RelativeLayout rl_title_left, rl_title_right, rl_add_favorite,
			rl_order;
	private TextView tv_title;
	private ImageView errorView;
	private ProgressWheel loadingView;
	private ImageView iv_favorite, iv_favorite_press;
	WebView wv_pro_detail;

	/**
	 * Shared by chekcAuthStatus and checkQuotaLeft to hold the next screen's Intent; onCreate
	 * declares a local of the same name that hides it.
	 */
	private Intent intent;

	List<Map<String, Object>> list_data = new ArrayList<Map<String, Object>>();
	ImageView iv_pro_img;
	ListDialog listDialog;
	private ProductDetailDialog productDetailDialog;
	private Context mContext;
	private Product product;

	// 0:非收藏状态,1:收藏状态
	private int stateColor = 0;

	/** 枚举-付款类型 **/
	public enum PayType {
		/** 全款 **/
		FULL_PAYMENT(0),
		/** 分期 */
		INSTALMENT(1);

		/**
		 * 0 for full payment and 1 for instalment, read back through toValue.
		 */
		private int value;

		private PayType(int type) {
			this.value = type;
		}

		public int toValue() {
			return this.value;
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		this.setContentView(R.layout.activity_product_detail);

		mContext = ProductDetailActivity.this;

		// Reads the product from the extras Bundle when there is one, otherwise from the Intent
		// itself; either way the caller must put a Serializable Product under "product", because
		// the log line and later methods use it without a null check.
		Intent intent = getIntent();
		Bundle b = intent.getExtras();

		if (null == b) {
			product = (Product) intent.getSerializableExtra("product");
		} else {
			product = (Product) b.getSerializable("product");
		}
		LogUtil.e("产品信息："+"[id:"+product.getId()+",url:"+product.getURL());

		initView();

		initUI();
	}

	private void initUI() {

	}

	private void initView() {
		tv_title = (TextView) findViewById(R.id.txt_title);
		tv_title.setText(getResources().getString(
				R.string.title_activity_product_detail));
		rl_title_left = (RelativeLayout) findViewById(R.id.rl_title_left);
		rl_title_left.setOnClickListener(this);
		rl_title_right = (RelativeLayout) findViewById(R.id.rl_title_right);
		rl_title_right.setOnClickListener(this);
		rl_add_favorite = (RelativeLayout) findViewById(R.id.rl_add_favorite);
		rl_add_favorite.setOnClickListener(this);
		rl_order = (RelativeLayout) findViewById(R.id.rl_order);
		rl_order.setOnClickListener(this);

		iv_favorite = (ImageView) findViewById(R.id.iv_favorite);
		iv_favorite_press = (ImageView) findViewById(R.id.iv_favorite_press);

		errorView = (ImageView) findViewById(R.id.iv_no_network);
		errorView.setOnClickListener(this);
		loadingView = (ProgressWheel) findViewById(R.id.pw_spinner);

		wv_pro_detail = (WebView) findViewById(R.id.wv_pro_detail);
		// The network flag is read once here; when it is false the WebView gets no settings or
		// client and only the tappable error image is shown.
		if (BaseApplication.isNetworkAvailable) {
			wv_pro_detail.loadUrl(product.getURL());
			LogUtil.e(TAG+product.getURL());
			wv_pro_detail.getSettings().setLayoutAlgorithm(
					WebSettings.LayoutAlgorithm.SINGLE_COLUMN);
			wv_pro_detail.getSettings().setLoadWithOverviewMode(true);
			wv_pro_detail.getSettings().setJavaScriptEnabled(true);
			// Routes every navigation in the page through this client so taps are handled by the
			// activity rather than the WebView.
			wv_pro_detail.setWebViewClient(new WebViewClient() {
				@Override
				public boolean shouldOverrideUrlLoading(WebView view, String url) {
					
					try {
						// Decoding only feeds the log; a malformed percent escape throws
						// IllegalArgumentException, which is caught so link handling still runs.
						LogUtil.e("商品详情"+URLDecoder.decode(url, "UTF-8"));
					} catch (UnsupportedEncodingException | IllegalArgumentException e1) {
						e1.printStackTrace();
					}
					// Any URL containing the substring "fq" counts as an instalment link;
					// logged-in users trigger the auth-status request and others are sent to
					// login.
					if (url.contains("fq")) {// 拦截页面内的“分期”链接
						// 跳转到预申请
						if(BaseApplication.loginUser!=null){
							getAuthStatus();
						}else{
							startActivity(new Intent(mContext, LoginActivity.class));
						}
					}
					// Returning true cancels the WebView's own navigation for every link, so links
					// other than the instalment one leave the page unchanged.
					return true;
				}

				@Override
				public void onPageStarted(WebView view, String url,
						Bitmap favicon) {
					super.onPageStarted(view, url, favicon);
					loadingView.setVisibility(View.VISIBLE);
					loadingView.startSpinning();
				}

				@Override
				public void onPageFinished(WebView view, String url) {
					super.onPageFinished(view, url);
					// Stopping is guarded so a page finish without a prior start does not stop an
					// idle wheel.
					if (loadingView.isSpinning()) {
						loadingView.stopSpinning();
					}
					loadingView.setVisibility(View.GONE);
					errorView.setVisibility(View.GONE);
					wv_pro_detail.setVisibility(View.VISIBLE);
				}

				@Override
				public void onReceivedError(WebView view, int errorCode,
						String description, String failingUrl) {
					super.onReceivedError(view, errorCode, description,
							failingUrl);
					if (loadingView.isSpinning()) {
						loadingView.stopSpinning();
					}
					loadingView.setVisibility(View.GONE);
					// On a load error the WebView is hidden and the error image shown; tapping
					// that image is the retry path in onClick.
					errorView.setVisibility(View.VISIBLE);
					wv_pro_detail.setVisibility(View.GONE);
				}

			});

		} else {
			loadingView.setVisibility(View.GONE);
			wv_pro_detail.setVisibility(View.GONE);
			errorView.setVisibility(View.VISIBLE);
		}

	}

	@Override
	public void onClick(View v) {

		try {
			// Every branch runs inside the catch below, so an exception in a handler is printed
			// and the click is dropped without closing the activity.
			switch (v.getId()) {
			case R.id.rl_title_left:
				finish();
				break;
			case R.id.rl_title_right:
				ShareUtil.getShare(mContext, product.getName(),product.getId());
				break;
			case R.id.rl_order:
				Log.i(TAG, "确定");
				// Ordering requires a user that Validator accepts; otherwise login opens and no
				// pre-order is requested.
				if(!Validator.isValidateUser(BaseApplication.loginUser)){
					startActivity(new Intent(this, LoginActivity.class));
				}else{
					createPreOder();
				}
				break;
			case R.id.rl_add_favorite:
				Log.i(TAG, "加入收藏夹：");
				addFavorite();
				break;
			case R.id.iv_no_network:
				// Retry reloads only when the network flag is set, and the error image is hidden
				// and the spinner started before the page reports its own start.
				if (BaseApplication.isNetworkAvailable) {
					errorView.setVisibility(View.GONE);
					loadingView.setVisibility(View.VISIBLE);
					loadingView.startSpinning();
					wv_pro_detail.loadUrl(product.getURL());
				}else{
					ToastUtil.showToast(mContext, "请联网后，再进行刷新");
				}
				break;

			case R.id.iv_hospital_pic:
				Log.i(TAG, "确定");
				break;
			default:
				break;

			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Forwards the result to the share SDK's SSO handler for this request code so a share
		// login can finish; codes without a handler are ignored.
		UMSsoHandler ssoHandler = ShareUtil.mController
				.getConfig().getSsoHandler(requestCode);
		if (ssoHandler != null) {
			ssoHandler.authorizeCallBack(requestCode, resultCode, data);
		}
	}

	@Override
	public void requestData(Object o) {
		// Receives every answer from the data requests; the loading dialog is dismissed first
		// whatever the result type.
		super.requestData(o);

		// 关闭进度条
		dismissLoadingDialog();
		if (o instanceof ErrorBean) {
			ErrorBean bean = (ErrorBean) o;
			Toast.makeText(this, bean.error + ": " + bean.msg,
					Toast.LENGTH_SHORT).show();
		} else if (o instanceof TokenException) {// 导向InterceptActivity界面
			ToastUtil.showToast(mContext, ((TokenException) o).msg);
			// A token failure opens InterceptActivity and finishes both MainActivity's static
			// instance and this activity.
			startActivity(new Intent(mContext, InterceptActivity.class));
			MainActivity.mInstance.finish();
			finish();
		} else if (o instanceof AccessStatus) {
			AccessStatus accessStatus = (AccessStatus) o;
			switch (accessStatus.getType()) {
			case DataRequestTask.COMMAND_ID_GET_RNAUTH_STATUS:// 获取实名认证状态
				authStatus = (AuthStatus) accessStatus.getInfomation();
				if (null != authStatus) {
					LogUtil.e("DataRequestTask.COMMAND_ID_GET_RNAUTH_STATUS:// 获取实名认证状态");
					chekcAuthStatus(authStatus);
				}
				break;

			case DataRequestTask.COMMAND_ID_GET_BOOK:// 创建预订单
				NewBook book = (NewBook) accessStatus.getInfomation();
				if(null != book){
					// The book answer must hold at least two entries: index 0 is the full-payment
					// pre-order and index 1 the instalment one.
					fullPayMentBook = book.getData().get(0);// 全款支付预订单信息
					insalmentBook = book.getData().get(1);// 分期支付预订单信息
					LogUtil.e("全款支付预订单信息：" + fullPayMentBook.toString());
					LogUtil.e("分期支付预订单信息：" + insalmentBook.toString());
					// When the flag was set by auth code 4, it is cleared and the instalment quota
					// is checked, and the break skips building the payment dialog; a null book
					// falls through to the dialog with the previously stored books.
					if (quotaCheck) {// 状态4：用本次预订单检查额度
						quotaCheck = false;
						checkQuotaLeft(insalmentBook.getQuotaLeft());
						break;
					}
				}
				// 显示分期支付 ListView Dialog
				 productDetailDialog = new ProductDetailDialog(mContext, R.style.ProductDetailDialog,
				 new ProductDetailDialog.myProductDetailDialogListener() {

					Intent intent = null;

					@Override
					public void onClick(View view) {
						switch (view.getId()) {
						// Full payment passes the stored full-payment book to FullPaymentActivity
						// under "book".
						case R.id.message1:// 全款支付
							intent = new Intent(mContext,
									FullPaymentActivity.class);
							intent.putExtra("book", fullPayMentBook);
							startActivity(intent);
							break;
						case R.id.message2:// 微分期
							// The instalment choice asks for the auth status again; its answer
							// returns to requestData and then chekcAuthStatus.
							getAuthStatus();
							break;
						case R.id.message3:// 客服电话

							new ActionSheetDialog(mContext)
									.builder()
									.setCancelable(true)
									.setCanceledOnTouchOutside(true)
									.addSheetItem("工作时间：每天9:00-18:00",
											ActionSheetDialog.SheetItemColor.Grey,
											new ActionSheetDialog.OnSheetItemClickListener() {
												// The working-hours item is informational; tapping
												// it only closes the sheet.
												@Override
												public void onClick(int which) {
												}
											})
									.addSheetItem(
											"呼叫 010-5550-0100",
											ActionSheetDialog.SheetItemColor.Blue,
											new ActionSheetDialog.OnSheetItemClickListener() {
												Intent intent;

												@Override
												public void onClick(int which) {
													intent = new Intent(
															Intent.ACTION_DIAL,
															Uri.parse("tel:010-5550-0100"));
													// NEW_TASK is set because the dial Intent is started
													// from the stored Context.
													intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
													mContext.startActivity(intent);
												}
											}).show();
							break;
						}
						// The dialog is dismissed after any tap, including ids that match no case.
						productDetailDialog.dismiss();
					}
				});
				productDetailDialog.show();
				break;

			case DataRequestTask.COMMAND_ID_FAVORITE_ADD:// 加入收藏夹
				ToastUtil.showToast(mContext, "已加入收藏夹");
				// After the server confirms, the product is also saved in the local favorites
				// database, which shows its own toast.
				addFavoriteToLocal();
				break;
			}

		}
	}

	/** 实名认证信息 */
	private AuthStatus authStatus;
	/** 全款支付预订单信息 */
	private NewBook fullPayMentBook;
	/** 分期支付预订单信息 */
	private NewBook insalmentBook;
	/**
	 * Set by auth code 4 and cleared by the next book answer, so only that one answer is diverted
	 * to the quota check.
	 */
	private boolean quotaCheck;

	/**
	 * 检查实名认证
	 * 
	 * @param authStatus
	 */
	private void chekcAuthStatus(AuthStatus authStatus) {
		LogUtil.e("private void chekcAuthStatus(AuthStatus authStatus)");
		int authCode = authStatus.getAuthStatus();
		Bundle bundle = new Bundle();
		// Codes -2 and -1 open RNAuthLoseActivity without extras; 0, 1 and 2 open
		// ApplyInstalmentActivity and 3 opens MyInstalmentMainActivity, each with the code under
		// "authStatus"; -3 opens InstalmentFailActivity; 4 starts a quota check; any other code
		// does nothing.
		switch (authCode) {
		case -2:// 跳转至实名认证界面
			intent = new Intent(mContext, RNAuthLoseActivity.class);
			startActivity(intent);
			break;
		case -1:// 跳转至实名认证界面
			intent = new Intent(mContext, RNAuthLoseActivity.class);
			startActivity(intent);
			break;
		case 0:// 跳转至微分期申请界面
			intent = new Intent(mContext, ApplyInstalmentActivity.class);
			bundle.putInt("authStatus", authCode);
			intent.putExtras(bundle);
			startActivity(intent);
			break;

		case 1:// 跳转至微分期申请界面
			intent = new Intent(mContext, ApplyInstalmentActivity.class);
			bundle.putInt("authStatus", authCode);
			intent.putExtras(bundle);
			startActivity(intent);
			break;
		case 2:// 跳转至微分期申请界面
			intent = new Intent(mContext, ApplyInstalmentActivity.class);
			bundle.putInt("authStatus", authCode);
			intent.putExtras(bundle);
			startActivity(intent);
			break;
		case 3:// 审核成功界面---展示额度
			intent = new Intent(mContext, MyInstalmentMainActivity.class);
			bundle.putInt("authStatus", authCode);
			intent.putExtras(bundle);
			startActivity(intent);
			break;
		case -3:// 分期失败界面：跳转至分期失败
			intent = new Intent(mContext, InstalmentFailActivity.class);
			startActivity(intent);
			break;
		case 4:// 显示余额

			// The quota check runs on this request's answer, in requestData case 31.
			createPreOder();
			quotaCheck = true;
			break;
		}
	}

	/**
	 * 分期购买界面额度展示
	 * 
	 * @param quotaLeft
	 *            剩余额度
	 */
	private void checkQuotaLeft(BigDecimal quotaLeft) {
		Bundle bundle = new Bundle();
		// intValue truncates, so a quota of 100.99 becomes 100 and is reported as insufficient.
		if (quotaLeft.intValue() <= 100) {// 分期额度不足
			ToastUtil.showToast(mContext, "分期余额不足");
		} else {
			// 分期支付额度(100--500),暂定使用6期,计算月还款额
			if (quotaLeft.intValue() >= 100 && quotaLeft.intValue() < 500) {
				BigDecimal decimal = quotaLeft.divide(new BigDecimal(6),
						2, BigDecimal.ROUND_HALF_EVEN);
				String[] insalmentData = { decimal.doubleValue() + "x6期" };
				LogUtil.e("分期支付额度>100 && < 500,限制为6个分期:" + decimal);
				intent = new Intent(mContext, InsalmentActivity.class);
				bundle.putSerializable("book", insalmentBook);
				bundle.putStringArray("insalmentData", insalmentData);
				intent.putExtras(bundle);
			} else if (quotaLeft.intValue() >= 500) {
				intent = new Intent(mContext, InsalmentActivity.class);
				bundle.putSerializable("book", insalmentBook);
				intent.putExtras(bundle);
			}
			// One of the two branches above always sets intent here, since this runs only for
			// values over 100.
			startActivity(intent);
		}

	}

	/**
	 * 查询用户实名认证状态
	 */
	protected void getAuthStatus() {
		// Assumes a logged-in user; every caller in this class checks loginUser first.
		NetworkManager.getProfileRNAuthStatus(BaseApplication.loginUser.getId(),
				mContext);
	}

	/**
	 * 获取商品详情
	 */
	public void getProductDetail() {
		// Sends 0 as the user id when nobody is logged in.
		long id = 0;
		if (BaseApplication.loginUser != null) {
			id = BaseApplication.loginUser.getId();
		}
		NetworkManager.getProductDetail(id, product.getId(), mContext);
	}

	/**
	 * 加入收藏夹
	 */
	public void addFavorite() {
		if (BaseApplication.loginUser != null) {
			long id = BaseApplication.loginUser.getId();
			NetworkManager.addFavorite(id, product.getId(), mContext);
			// The icon flips right after the request is sent, not on the server's answer, and each
			// call toggles it, so a second tap shows the plain icon again.
			changeColor();
		} else {
			startActivity(new Intent(mContext, LoginActivity.class));
		}
	}

	/**
	 * 改变加入收藏夹按钮图片
	 */
	private void changeColor() {
		// stateColor 0 means the plain icon is visible; 1 means the pressed icon is.
		if (stateColor == 0) {
			iv_favorite_press.setVisibility(View.VISIBLE);
			iv_favorite.setVisibility(View.GONE);
			stateColor = 1;
		} else {
			stateColor = 0;
			iv_favorite_press.setVisibility(View.GONE);
			iv_favorite.setVisibility(View.VISIBLE);
		}
	}

	/**
	 * 创建预订单
	 */
	public void createPreOder() {
		// Needs a logged-in user; the answer arrives in requestData as COMMAND_ID_GET_BOOK.
		NetworkManager.getBookInfo(BaseApplication.loginUser.getId(),
				product.getId(), mContext);
	}

	/**
	 * 添加到收藏夹
	 */
	public void addFavoriteToLocal() {
		// Uses -1 as the owner id when no user is logged in, and inserts only when that user and
		// product pair is not already stored, so repeated confirmations add no duplicate rows.
		long uid = -1;
		if (BaseApplication.loginUser != null) {
			uid = BaseApplication.loginUser.getId();
		}
		if (!FavoriteManager.isExists(mContext, uid, product.getId())) {
			FavoriteManager.insertFavorite(mContext, uid, product);
		}
		ToastUtil.showToast(mContext, "已加入收藏夹");
	}
}
