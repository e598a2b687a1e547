/*
 * Lets the user take or pick a work-permit photo, fetches upload credentials for it, then uploads
 * it to Qiniu storage. A chosen photo is previewed, its path kept in workCardPath, and a
 * WORK_PERMIT message to handler requests a credential; requestData stores the returned key, token
 * and domain. Tapping submit uploads the file with those stored values, and the same handler gets
 * the result, moving on to RNAuthUploadActivity on success or re-enabling the controls on failure.
 * Submit needs a chosen file that exists; the credentials it sends are whatever requestData last
 * stored.
 */
package com.aldeno.activity;

import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.provider.MediaStore;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.aldeno.R;
import com.aldeno.application.BaseApplication;
import com.aldeno.entity.AccessStatus;
import com.aldeno.exception.TokenException;
import com.aldeno.net.DataRequestTask;
import com.aldeno.net.ErrorBean;
import com.aldeno.net.NetworkManager;
import com.aldeno.ui.widget.ActionSheetDialog;
import com.aldeno.utils.FileUtil;
import com.aldeno.utils.LogUtil;
import com.aldeno.utils.QiniuUpdateUtils;
import com.aldeno.utils.ToastUtil;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.nostra13.universalimageloader.core.display.FadeInBitmapDisplayer;
import com.qiniu.android.http.ResponseInfo;
import com.qiniu.android.storage.UpProgressHandler;

import java.io.File;
import java.util.Date;
import java.util.Map;

/**
 * 工作证上传界面
 */
public class RNAuthWorkerCardActivity extends BaseNetActivity implements
        View.OnClickListener, UpProgressHandler {

	private Context context;
	private TextView submitBtn;
	/**
	 * Set from the credential reply in requestData and null until that reply arrives.
	 */
	private String QINIU_KEY;
	private String QINIU_DOMAIN;
	private String QINIU_TOKEN;
	private String imgBasePath;
	private ImageView workCardView;
	protected ImageLoader imageLoader = ImageLoader.getInstance();
	/**
	 * Absolute path of the chosen photo; null means there is nothing to upload, which happens
	 * after a cancelled pick or a failed credential reply.
	 */
	private String workCardPath;
	private static int REQUEST_CODE_CAPTURE_CAMEIA = 1;
	private static int REQUEST_CODE_PICK_IMAGE = 2;
	//标准宽高
	private int STANDARD_WIDTH;
	private int STANDARD_HEIGHT;
	/**
	 * Both the handler message code that starts the credential request and the type value sent
	 * with that request to getToken2Upload.
	 */
	private final int WORK_PERMIT = 5;
	
	/**
	 * Previews are scaled exactly to the view, turned by their EXIF orientation, cached on disk,
	 * decoded as RGB_565 and faded in over 100 ms.
	 */
	private static final DisplayImageOptions options = new DisplayImageOptions.Builder()
			.resetViewBeforeLoading(false).imageScaleType(ImageScaleType.EXACTLY).considerExifParams(true)
			.cacheOnDisk(true).bitmapConfig(Bitmap.Config.RGB_565)
			.displayer(new FadeInBitmapDisplayer(100)).build();


	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_social_card);
		context = this;
		initView();
		initData();
	}
	
	private void initData() {
		// Camera photos are written directly under the external storage root.
		imgBasePath = Environment.getExternalStorageDirectory().getPath() + "/";
	}

	private void initView() {

		this.workCardView = (ImageView) findViewById(R.id.iv_work_card);
		this.submitBtn = (TextView) findViewById(R.id.tv_submit);

		workCardView.setOnClickListener(this);
		submitBtn.setOnClickListener(this);

	}
	
	/**
	 * Handles network replies: errors are toasted, a token exception sends the user to
	 * InterceptActivity and closes MainActivity and this screen, and an upload-photo reply
	 * delivers the credentials.
	 */
	@Override
	public void requestData(Object msg) {
		dismissLoadingDialog();
		if (msg instanceof ErrorBean) {
			ErrorBean errorBean = (ErrorBean) msg;
			ToastUtil.showToast(mContext, errorBean.error + ": " + errorBean.msg);
		} else if (msg instanceof TokenException) {
			ToastUtil.showToast(context, ((TokenException) msg).msg);
			startActivity(new Intent(mContext, InterceptActivity.class));
			MainActivity.mInstance.finish();
			finish();
		} else if (msg instanceof AccessStatus) {
			AccessStatus mAccessStatus = (AccessStatus) msg;
			switch (mAccessStatus.getType()) {
			case DataRequestTask.COMMAND_ID_RNAUTH_UPLOAD_PHOTO:
				// The reply info is read as a map with key, token and domain entries.
				Map<String, String> pMap = (Map<String, String>) mAccessStatus.getInfomation();
				if (pMap != null) {
					QINIU_KEY = pMap.get("key");
					QINIU_TOKEN = pMap.get("token");
					QINIU_DOMAIN = pMap.get("domain");
				} else {
					// Clearing the path makes submit do nothing, so the user must choose a photo
					// again, which requests a new credential.
					workCardPath = null;
					ToastUtil.showToast(mContext, "获取上传凭证失败，从新选择照片！");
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
		//上传按钮
		case R.id.tv_submit:
			//上传前检测数据是否合格
			if (workCardPath != null && FileUtil.fileIsExists(workCardPath)) {
				uploadWorkCard2Qiniu();
				// The photo and submit controls stay disabled until the handler reports the upload
				// result, so no second upload or new pick can start meanwhile.
				workCardView.setClickable(false);
				submitBtn.setClickable(false);
				submitBtn.setBackgroundColor(Color.GRAY);
				submitBtn.setText("上传中...");
			}
			break;
		//工作证图片
		case R.id.iv_work_card:
			showPickDialog();
			break;
		default:
			break;
		}
		
	}
	
	/**
	 * 上传图片到七牛
	 */
	private void uploadWorkCard2Qiniu() {
		
		// Progress callbacks go to this activity's progress method and the result comes back
		// through handler.
		QiniuUpdateUtils.getInstance().uploadFile(workCardPath, QINIU_KEY, QINIU_TOKEN, this, handler, 1);
	}
	
	/**
	 * Handelr处理主线程中的UI操作
	 */
	private Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			// Any message carrying an object is read as the upload ResponseInfo; only messages
			// without one are checked for WORK_PERMIT.
			if(msg.obj!=null){
				ResponseInfo result = (ResponseInfo) msg.obj;
				if (result.isOK()) {
					ToastUtil.showToast(context, "恭喜您证件上传成功！");
					Intent itn = new Intent(context, RNAuthUploadActivity.class);
					Bundle bundle = new Bundle();
					bundle.putInt("origin", 3);
					itn.putExtras(bundle);
					startActivity(itn);
					finish();
				} else {
					ToastUtil.showToast(context, "上传失败，请重新上传！");
					workCardView.setClickable(true);
					submitBtn.setClickable(true);
					submitBtn.setBackgroundResource(R.drawable.btn_bg_selector);
					submitBtn.setText("重新上传");
				}
			}else if(msg.what == WORK_PERMIT){
				//获取工作证的上传凭证
				NetworkManager.getToken2Upload(BaseApplication.loginUser.getId(), WORK_PERMIT, context);
			}
			
		}
	};
	
	/**
	 * 显示选择照片对话框（相机/相册）
	 */
	private void showPickDialog() {
		new ActionSheetDialog(context).builder().setCancelable(true).setCanceledOnTouchOutside(true)
		.addSheetItem("用相机拍摄", ActionSheetDialog.SheetItemColor.Blue, new ActionSheetDialog.OnSheetItemClickListener() {
			@Override
			public void onClick(int which) {
				Intent i = new Intent("android.media.action.IMAGE_CAPTURE");
				// The current time in milliseconds keeps names apart, e.g. a time of 1234 gives
				// authIDCardFace1234.png under imgBasePath. The path is set before the camera
				// opens because the camera writes its picture there.
				workCardPath = imgBasePath + "authIDCardFace" + makeRandomNum() + ".png";
				i.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(new File(workCardPath)));
				startActivityForResult(i, REQUEST_CODE_CAPTURE_CAMEIA);
			}
		})
		.addSheetItem("去相册选择", ActionSheetDialog.SheetItemColor.Blue, new ActionSheetDialog.OnSheetItemClickListener() {
			@Override
			public void onClick(int which) {
				Intent i = new Intent(Intent.ACTION_PICK, null);
                i.setDataAndType(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, "image/*");
                startActivityForResult(i, REQUEST_CODE_PICK_IMAGE);
			}
		})
		.show();
	}
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		
		if (resultCode == RESULT_OK) {
			//拍摄照片
			if(requestCode == REQUEST_CODE_CAPTURE_CAMEIA) {
				imageLoader.displayImage("file:///" + workCardPath, workCardView, options);
				handler.sendEmptyMessage(WORK_PERMIT);
			}else if(requestCode == REQUEST_CODE_PICK_IMAGE) {//选择照片
				// The gallery returns a content URI, which is resolved to a file path through the
				// DATA column because the upload takes a path on disk.
				Uri selectedImage = data.getData();
                String[] filePathColumn = { MediaStore.Images.Media.DATA };
                Cursor cursor = getContentResolver().query(selectedImage,
                        filePathColumn, null, null, null);
                cursor.moveToFirst();
                int columnIndex = cursor.getColumnIndex(filePathColumn[0]);
                String picturePath = cursor.getString(columnIndex);
                cursor.close();
				imageLoader.displayImage("file:///" + picturePath, workCardView, options);
				workCardPath = picturePath;
				handler.sendEmptyMessage(WORK_PERMIT);
			}
		}else {
			// A cancelled or failed pick clears the path, including the camera path chosen before
			// the camera opened.
			workCardPath = null;
		}
	}
	
	private long makeRandomNum() {
		// Not random: this is the current time in milliseconds.
		return new Date().getTime();
	}
	
	
	@Override
	public void progress(String key, double percent) {
		// Progress is only logged; the screen shows no percentage.
		LogUtil.e("===>工作证上传进度：" + percent);
		
	}
}
