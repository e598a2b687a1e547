/*
 * Base, built on BaseActivity, for screens that fetch data over the network. onCreate makes the
 * AlertDialog builder and the screen metrics that the dialog helpers depend on. It also loads the
 * logged-in user, falling back to SharedPreferenceHelper when BaseApplication has none.
 * mRequestTask holds the task most recently made by getDataRequestTask; it is cancelled on
 * destroy, or when back is pressed while the loading dialog is up, which also closes the screen.
 * Images are cached as JPEG files named <name>_tmp in the img folder of the external cache
 * directory, the same path inflateImage reads.
 */
package com.aldeno.activity;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.view.Window;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.aldeno.R;
import com.aldeno.application.BaseApplication;
import com.aldeno.cache.AsyncTask;
import com.aldeno.cache.ImageCache;
import com.aldeno.db.SharedPreferenceHelper;
import com.aldeno.entity.User;
import com.aldeno.net.DataRequestTask;
import com.aldeno.tools.ImageManager;
import com.aldeno.tools.MyLogPrinter;
import com.aldeno.ui.widget.CustomProgressDialog;
import com.aldeno.utils.ToastUtil;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

public class BaseNetActivity extends BaseActivity implements
		DataRequestTask.CallBack {

	public static final String IMAGE_CACHE_DIR = "img_thumbs";
	// 请求码
	protected int what;
	// 用户对象
	public User loginUser;
	// 数据请求task
	protected DataRequestTask mRequestTask;
	// 简单对话框
	protected AlertDialog mSimpleAlertDialog;
	// 自定义的对话框
	protected AlertDialog mCustomAlertDialog;
	/**
	 * This builder is created once in onCreate and reused by both alert helpers, each of which
	 * calls create() for a fresh dialog.
	 */
	protected AlertDialog.Builder builer;
	// 加载中对话框
	protected CustomProgressDialog mLoadingDialog;
	// 屏幕尺寸
	public DisplayMetrics mDisplayMetrics;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		builer = new AlertDialog.Builder(this);// 简单对话框创建
		mDisplayMetrics = new DisplayMetrics();
		getWindowManager().getDefaultDisplay().getMetrics(mDisplayMetrics);
		// If the application holds no user, the copy saved in preferences is used instead;
		// loginUser can still end up null if neither has one.
		loginUser = BaseApplication.getInstance().getLoginUser();
		if (loginUser == null)// 静态方法失效处理
			loginUser = SharedPreferenceHelper.getLoginUser();// 另一种方式拿登录信息
	}

	@Override
	protected void onResume() {
		super.onResume();
	}

	@Override
	protected void onPause() {
		super.onPause();
	}

	@Override
	protected void onDestroy() {
		// The loading dialog is dismissed ahead of super.onDestroy so it is not left on a window
		// that is being torn down.
		dismissLoadingDialog();// 对话框管理
		super.onDestroy();

		// Only an unfinished task is cancelled, and only the one currently stored in mRequestTask.
		if (mRequestTask != null
				&& mRequestTask.getStatus() != AsyncTask.Status.FINISHED) {
			mRequestTask.cancel(true);
		}
	}

	/**
	 * 加载缓存中的图片
	 * 
	 * @param imgUrl
	 * @param view
	 */
	public void inflateImage(final String imgUrl, final View view) {// 图片加载
		// 设定图片路径
		ImageManager.loadImage(ImageCache.getExternalCacheDir(this)
				+ "/img/" + imgUrl + "_tmp", ((ImageView) view));
		
	}

	/**
	 * 将图片存入缓存
	 * 
	 * @param name
	 * @param bitmap
	 */
	public void addBitmapToCache(final String name, final Bitmap bitmap) {
		// The work happens off the calling thread and is not awaited, so loading the same name
		// right after this call may find no file yet.
		new Thread() {
			@Override
			public void run() {
				try {
					// 路径创建
					File cacheDir = new File(
							ImageCache.getExternalCacheDir(BaseNetActivity.this)
									+ "/img/");
					cacheDir.mkdirs();
					// 开始存储
					File imgFile = new File(cacheDir, name + "_tmp");
					if (!imgFile.exists())
						imgFile.createNewFile();

					// An existing file is truncated here, so saving under a name already used
					// overwrites the earlier image.
					FileOutputStream fos = new FileOutputStream(imgFile);
					// JPEG at quality 70 is used for every bitmap, whatever its original format.
					bitmap.compress(Bitmap.CompressFormat.JPEG, 70, fos);
					fos.flush();
					fos.close();

				} catch (IOException e) {
					// An IOException is only printed, and nothing reports the failure to the
					// caller.
					e.printStackTrace();
				}
			}
		}.start();

	}

	public DataRequestTask getDataRequestTask() {// 网络任务
		// The stored task is overwritten on each call, so later cancellation reaches only the most
		// recent one.
		mRequestTask = new DataRequestTask(this);
		return mRequestTask;
	}

	public void showSimpleAlertDialog(String msg) {// 简单对话框
		// Shows msg as a toast through ToastUtil; the overloads that take button arguments show an
		// actual dialog.
		ToastUtil.showToast(mContext, msg);
	}

	/**
	 * Set on every loading dialog. A back-key press cancels the running request, hides the dialog
	 * and finishes the activity.
	 */
	private DialogInterface.OnKeyListener mOnKeyListener = new DialogInterface.OnKeyListener() {// 按键事件监听
		@Override
		public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
			MyLogPrinter.debugError("onKey");
			if (keyCode == KeyEvent.KEYCODE_BACK
					&& event.getAction() == KeyEvent.ACTION_DOWN) {// 判断是否是返回键按下
				// 对话框管理
				if (mLoadingDialog != null && mLoadingDialog.isShowing()) {// 加载动画管理
					dismissLoadingDialog();
				}
				if (mRequestTask != null
						&& mRequestTask.getStatus() != AsyncTask.Status.FINISHED) {
					mRequestTask.cancel(true);
				}
				// 当前Activity退出
				finish();
			}
			// Every key event is reported as handled, so the dialog's own key handling never runs.
			return true;
		}
	};

	/**
	 * Empty in this class; subclasses override it to handle what DataRequestTask passes back.
	 */
	@Override
	public void requestData(Object object) {

	}

	/**
	 * 简单的alert dialog 其中的按钮单机事件可以使用nulll来忽略 自定义单机时间但是想保留取消所有请使用
	 * OnClickListener不传入null 单纯的写个空的OnClickListener即可
	 */
	protected void showSimpleAlertDialog(String msg,
			String PositiveButtontext, View.OnClickListener PositiveButtonListener) {
		// Each call creates a new dialog and stores it, so dismissSimpleAlertDialog affects only
		// the newest one.
		mSimpleAlertDialog = builer.create();
		mSimpleAlertDialog.show();
		// The window exists only once the dialog is shown. Its width is 300 dp converted with the
		// screen density, e.g. 450 px at density 1.5, and dialog_normal_layout replaces the
		// content.
		Window window = mSimpleAlertDialog.getWindow();
		// 通过resource
		window.setLayout((int) (300 * mDisplayMetrics.density),
				LayoutParams.WRAP_CONTENT);
		// 通过代码
		window.setContentView(R.layout.dialog_normal_layout);
		TextView dialog_msg = (TextView) window.findViewById(R.id.message);
		Button dialog_ok = (Button) window.findViewById(R.id.positiveButton);
		// 由代码控制
		dialog_msg.setText(msg);
		dialog_ok.setText(PositiveButtontext);
		if (PositiveButtontext == null)
			dialog_ok.setText("确定");

		// A null listener gives the button a plain dismiss action.
		if (PositiveButtonListener == null) {
			dialog_ok.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					mSimpleAlertDialog.dismiss();
				}
			});
		} else
			dialog_ok.setOnClickListener(PositiveButtonListener);
	}

	/**
	 * 自定义的alert dialog 其中的按钮单机事件可以使用nulll来忽略 自定义单机时间但是想保留取消所有请使用
	 * OnClickListener不传入null 单纯的写个空的OnClickListener即可
	 */
	protected void showCustomAlertDialog(String msg,
			String PositiveButtontext, String NegativeButtontext,
			View.OnClickListener PositiveButtonListener,
			View.OnClickListener NegativeButtonListener) {
		// Built like the simple dialog, but both button texts are applied as passed, with no
		// default when one is null.
		mCustomAlertDialog = builer.create();
		mCustomAlertDialog.show();
		Window window = mCustomAlertDialog.getWindow();
		// 通过resource
		window.setLayout((int) (300 * mDisplayMetrics.density),
				LayoutParams.WRAP_CONTENT);
		// 通过代码
		window.setContentView(R.layout.dialog_normal_layout);
		TextView dialog_msg = (TextView) window.findViewById(R.id.message);
		Button dialog_ok = (Button) window.findViewById(R.id.positiveButton);
		Button dialog_cancel = (Button) window
				.findViewById(R.id.negativeButton);

		dialog_msg.setText(msg);
		dialog_ok.setText(PositiveButtontext);
		dialog_cancel.setText(NegativeButtontext);

		if (PositiveButtonListener == null) {
			dialog_ok.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					mCustomAlertDialog.dismiss();
				}
			});
		} else
			dialog_ok.setOnClickListener(PositiveButtonListener);

		// A null listener makes the negative button just dismiss the dialog.
		if (NegativeButtonListener == null) {
			dialog_cancel.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					mCustomAlertDialog.dismiss();
				}
			});
		} else
			dialog_cancel.setOnClickListener(NegativeButtonListener);
	}

	/** 关闭简易的alert的dialog */
	public void dismissSimpleAlertDialog() {
		if (mSimpleAlertDialog != null)
			mSimpleAlertDialog.dismiss();
	}

	/** 关闭自定义的alert的dialog */
	public void dismissCustomAlertDialog() {
		if (mCustomAlertDialog != null)
			mCustomAlertDialog.dismiss();
	}

	/** 显示对话框 */
	public void showLoadingDialog(String msg) {
		MyLogPrinter.debugError("showLoadingDialog  mIsActive = ");
		// 对话框的管理
		if (this != null
				&& (mLoadingDialog == null || !mLoadingDialog.isShowing())) {
			// A dialog is built only if none is currently showing, so a call made while loading is
			// already shown keeps the first message.
			mLoadingDialog = new CustomProgressDialog(BaseNetActivity.this,
					msg);
			// With this listener, pressing back on the loading dialog stops the request and closes
			// the screen.
			mLoadingDialog.setOnKeyListener(mOnKeyListener);
			if (this != null && mLoadingDialog != null) {
				mLoadingDialog.show();
			}
		}
	}

	/** 关闭加载时候显示的对话框 */
	public void dismissLoadingDialog() {
		// The field is not cleared after dismissing, and showLoadingDialog builds a new dialog
		// whenever this one is not showing.
		if (mLoadingDialog != null)
			mLoadingDialog.dismiss();
	}

}
