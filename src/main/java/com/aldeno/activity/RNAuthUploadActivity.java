/*
 * Lets the user pick front and back photos of an ID card, or of a social security card when origin
 * is 3. It uploads them one after the other and then reports the verification status to the
 * server. Picking a photo stores its path and sends the card tag to the handler, which asks the
 * server for an upload key and token; requestData stores these per side. Submit uploads the front,
 * the handler's success branch uploads the back, and the second success triggers the status
 * update, whose success opens the success page with the incoming extras.
 */
package com.aldeno.activity;

import android.annotation.SuppressLint;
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
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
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
 * 身份证照片上传界面
 * 
 */
@SuppressLint("HandlerLeak")
public class RNAuthUploadActivity extends BaseNetActivity implements View.OnClickListener,UpProgressHandler {
	
	private RelativeLayout backBtn;
	private TextView faceImgTitle;
	private TextView backImgTitle;
	private TextView uploadTitle;
	private ImageView faceImgView;
	private ImageView backImgView;
	private TextView submitBtn;
	private Context context;
	private TextView titileView;

	/**
	 * Request codes that let onActivityResult tell a camera shot (1) from a gallery pick (2).
	 */
	private static int REQUEST_CODE_CAPTURE_CAMEIA = 1;
	private static int REQUEST_CODE_PICK_IMAGE = 2;
	private String imgBasePath;// 图片存放基准路径
	private String faceImgPath;// 身份证正面图片路径
	private String backImgPath;// 身份证背面图片路径
	private String FRONT_QINIU_KEY;// 正面图片名称
	private String REVERSE_QINIU_KEY;// 背面图片名称
	private String FRONT_QINIU_TOKEN;// 正面图片token
	private String REVERSE_QINIU_TOKEN;//背面图片token
	private String FRONT_QINIU_DOMAIN;//正面图片空间域名
	private String REVERSE_QINIU_DOMAIN;//背面图片空间域名
	/**
	 * Side the current pick is for: FRONT or REVERSE for ID cards, 3 or 4 when origin is 3. It is
	 * set on an image tap and read again in the dialog, in onActivityResult and when the token
	 * reply arrives, so all of these apply to the most recently tapped side.
	 */
	private int currentTag;// 身份证标识
	private final int FRONT = 1;// 身份证正面图片
	private final int REVERSE = 2;// 身份证背面图片
	private int STANDARD_WIDTH;// 目标图片宽
	private int STANDARD_HEIGHT;// 目标图片高
	/**
	 * Counts successful uploads in the current submit: 1 after the front and 2 after the back;
	 * failures reset it to 0.
	 */
	private int uploadedCount;// 图片上传成功标识
	/**
	 * Handles two kinds of message: upload results carrying a ResponseInfo in obj, and empty
	 * messages from onActivityResult whose what is the card tag.
	 */
	private Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			if(msg.obj != null){
				ResponseInfo responseInfo = (ResponseInfo)msg.obj;
				if(responseInfo.isOK()){//七牛图片上传成功
					ToastUtil.showToast(RNAuthUploadActivity.this, "第" + msg.arg1 + "张证件上传成功！");
					uploadedCount++;
					// The back upload is started only here, so the back never goes up before the
					// front has succeeded. At 2 the server status is set to 1 for origins 0, 1 and
					// 4 or to 3 for origin 3, and any other origin sends no update.
					if(uploadedCount == 1){//证件正面照片上传成功
						//开始上传证件反面照片
						uploadPhotos(REVERSE);
					}else if(uploadedCount == 2){//证件反面照片上传成功
						//修改实名认证状态
						if(origin == 0 || origin == 4 || origin == 1){
							//全款支付、随意单和我的实名认证
							NetworkManager.updateServerRNAuthStatus(BaseApplication.loginUser.getId(), 1, context);
						}else if(origin == 3){
							//分期上班族
							NetworkManager.updateServerRNAuthStatus(BaseApplication.loginUser.getId(), 3, context);
						}
					}
				}else{
					// A failed upload unlocks the picker and submit views. Because `uploadedCount` is
					// reset, the next submit restarts from the front image.
					ToastUtil.showToast(RNAuthUploadActivity.this, "上传失败！请重新上传！");
					faceImgView.setClickable(true);
					backImgView.setClickable(true);
					submitBtn.setClickable(true);
					submitBtn.setBackgroundResource(R.drawable.btn_bg_selector);
					submitBtn.setText("重新上传");
					uploadedCount = 0;
				}
			}else{
				// Empty messages from a finished pick: tags 1 to 4 request an upload key and token
				// for that side, and the reply comes back through requestData.
				if(msg.what == FRONT || msg.what == REVERSE || msg.what == 3 || msg.what == 4){
					//获取七牛平台上传token
					NetworkManager.getToken2Upload(BaseApplication.loginUser.getId(), msg.what, RNAuthUploadActivity.this);
				}
			}
		}
	};
	/**
	 * Source page marker from the incoming extras; it selects the card type, the labels and the
	 * status value sent after both uploads.
	 */
	private int origin;
	/**
	 * Incoming extras, forwarded unchanged to the success page.
	 */
	private Bundle bundle;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		setContentView(R.layout.activity_id_photo);
		super.onCreate(savedInstanceState);
		context = this;
		// initView must run first, because initData relabels the views for origin 3 and measures
		// the face image view.
		initView();
		initData();
	}

	private void initData() {
		//所有跳转到实名认证过来的Actiivty，均携带origin字段，该字段为来源页面标识
		Intent intent = getIntent();
		bundle = intent.getExtras();
		// An absent origin reads as 0, the full-payment source.
		origin = bundle.getInt("origin");
		String validateOrigin = "";
		if(origin == 0){
			validateOrigin = "全款支付";
		}else if(origin == 1){
			validateOrigin = "随意单";
		}else if(origin == 3){
			// Origin 3 swaps the titles, hint and placeholder images to the social security card;
			// the other origins keep the layout's ID card texts.
			validateOrigin = "分期上班族认证";
			faceImgTitle.setText("1、持社保卡正面照");
			backImgTitle.setText("2、持社保卡反面照");
			uploadTitle.setText("*请确保\"社保卡相关信息全部清晰\"");
			titileView.setText("社保照上传");
			faceImgView.setImageResource(R.drawable.card_1);
			backImgView.setImageResource(R.drawable.card_2);
		}else if(origin == 4){
			validateOrigin = "我的实名认证";
		}
		LogUtil.e("==>实名认证身份证上传，跳转来源：" + validateOrigin);
		// 获取目标照片宽度、高度
		int w = View.MeasureSpec.makeMeasureSpec(0,
				View.MeasureSpec.UNSPECIFIED);
		int h = View.MeasureSpec.makeMeasureSpec(0,
				View.MeasureSpec.UNSPECIFIED);
		// Measuring with an unspecified spec of size 0 asks the view for its natural size before
		// layout; the results are only logged here.
		faceImgView.measure(w, h);
		STANDARD_HEIGHT = faceImgView.getMeasuredHeight();
		STANDARD_WIDTH = faceImgView.getMeasuredWidth();
		// Camera shots are written directly under the external storage root.
		imgBasePath = Environment.getExternalStorageDirectory().getPath() + "/";
		LogUtil.e("目标宽度：" + STANDARD_WIDTH
				+ ",目标高度：" + STANDARD_HEIGHT);
	}

	private void initView() {// 初始化View
		backBtn = (RelativeLayout) findViewById(R.id.rl_title_left);// 返回
		titileView = (TextView)findViewById(R.id.txt_title);
		faceImgTitle = (TextView)findViewById(R.id.tv_faceimg_title);
		backImgTitle = (TextView)findViewById(R.id.tv_backimg_title);
		uploadTitle = (TextView)findViewById(R.id.tv_hint);
		faceImgView = (ImageView) findViewById(R.id.iv_id_face);// 照片正面
		backImgView = (ImageView) findViewById(R.id.iv_id_back);// 照片背面
		submitBtn = (TextView) findViewById(R.id.bt_next);// 提交按钮
		backBtn.setOnClickListener(this);
		faceImgView.setOnClickListener(this);
		backImgView.setOnClickListener(this);
		submitBtn.setOnClickListener(this);
	}

	@Override
	public void requestData(Object data) {
		dismissLoadingDialog();
		if(data instanceof ErrorBean){
			ErrorBean errorBean = (ErrorBean)data;
			ToastUtil.showToast(context, errorBean.error + ": " + errorBean.msg);
			// A refused status update, after both uploads, unlocks the views for a new submit.
			if(uploadedCount == 2){
				faceImgView.setClickable(true);
				backImgView.setClickable(true);
				submitBtn.setClickable(true);
				submitBtn.setBackgroundResource(R.drawable.btn_bg_selector);
				submitBtn.setText("重新上传");
				uploadedCount = 0;
			}
		}else if(data instanceof TokenException){
			// An invalid session opens the intercept page and closes both the main page and this
			// one.
			ToastUtil.showToast(context, ((TokenException)data).msg);
			startActivity(new Intent(mContext, InterceptActivity.class));
			MainActivity.mInstance.finish();
			finish();
		}else if(data instanceof AccessStatus){
			AccessStatus accessStatus = (AccessStatus)data;
			switch (accessStatus.getType()) {
			case DataRequestTask.COMMAND_ID_RNAUTH_UPLOAD_PHOTO:// 获取上传凭证
				@SuppressWarnings("unchecked")
				Map<String,String> map = (Map<String, String>) accessStatus.getInfomation();
				if(map != null){
					// The side is taken from currentTag when the reply arrives, and tags 3 and 4
					// share the ID card fields, so uploadPhotos(FRONT) and uploadPhotos(REVERSE)
					// find the key and token for either card type.
					if(currentTag == FRONT || currentTag == 3){//七牛空间key和token（正面图片）
						FRONT_QINIU_KEY = map.get("key");
						FRONT_QINIU_TOKEN = map.get("token");
						FRONT_QINIU_DOMAIN = map.get("domain");
					}else if(currentTag == REVERSE || currentTag == 4){//七牛空间key和token（反面图片）
						REVERSE_QINIU_KEY = map.get("key");
						REVERSE_QINIU_TOKEN = map.get("token");
						REVERSE_QINIU_DOMAIN = map.get("domain");
					}
				}else{
					//获取凭证失败
					if(currentTag == FRONT || currentTag == 3){//正面照片凭证获取失败
						// Clearing the path makes checkInfo reject submit until this side is
						// picked again.
						faceImgPath = null;
					}else if(currentTag == REVERSE || currentTag == 4){//反面照片凭证获取失败
						backImgPath = null;
					}
					ToastUtil.showToast(context, "获取上传凭证失败，从新选择照片！");
				}
				break;
			case DataRequestTask.COMMAND_ID_RNAUTH_SUBMIT_RNAUTH_STATUS:// 修改实名认证状态
				int resultCode = accessStatus.getResultCode();//结果值 0成功，其他失败
				// The same extras, including origin and any order data, go to the success page,
				// and this page closes.
				if(resultCode == DataRequestTask.SUCCESS){//调用修改实名认证状态接口成功
					//实名认证图片上传成功
					Intent intent = new Intent(context, RNAuthUploadSucActivity.class);
					intent.putExtras(bundle);
					startActivity(intent);
					finish();
				}else{//调用修改实名认证状态接口失败
					ToastUtil.showToast(context, "提交失败，请重新提交");
				}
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
		case R.id.bt_next:// 提交按钮
			if (checkInfo()) {
				// Starts the chain with the front image. The views stay locked until an upload
				// or the status update fails, or the page finishes.
				uploadPhotos(FRONT);
				faceImgView.setClickable(false);
				backImgView.setClickable(false);
				submitBtn.setClickable(false);
				submitBtn.setBackgroundColor(Color.GRAY);
				submitBtn.setText("上传中...");
				LogUtil.e("==>证件正面URL：" + faceImgPath + ";证件反面URL：" + backImgPath);
			}
			break;
		case R.id.iv_id_face:// 照片正面
			// Origin 3 uses tags 3 and 4 so that file names and token requests mark social
			// security cards.
			if(origin == 3){
				currentTag = 3;
			}else{
				currentTag = FRONT;
			}
			showPickDialog();
			break;
		case R.id.iv_id_back:// 照片背面
			if(origin == 3){
				currentTag = 4;
			}else{
				currentTag = REVERSE;
			}
			showPickDialog();
			break;
		default:
			break;
		}
	}

	// 上传证件照片
	private void uploadPhotos(int tag) {
		// Each side uses its own path, key and token stored earlier; a tag other than FRONT or
		// REVERSE does nothing.
		if(tag == FRONT){
			uploadPhotos(faceImgPath,FRONT_QINIU_KEY,FRONT_QINIU_TOKEN, FRONT);
		}else if(tag == REVERSE){
			uploadPhotos(backImgPath,REVERSE_QINIU_KEY,REVERSE_QINIU_TOKEN, REVERSE);
		}
	}
	
	private void uploadPhotos(String filePath,String key,String token,int tag) {
		// The handler and tag go to the upload helper, whose results come back as handler
		// messages, while progress reaches this activity's progress method.
		QiniuUpdateUtils.getInstance().uploadFile(filePath, key, token, this, handler, tag);
	}
	
	//=================================== 拍照/相册选择Dialog ===============================================
	
	protected ImageLoader imageLoader = ImageLoader.getInstance();
	/**
	 * Shared by both image views: RGB_565 takes 2 bytes per pixel instead of 4, EXIF orientation
	 * is applied and loaded images are cached on disk.
	 */
	private static final DisplayImageOptions options = new DisplayImageOptions.Builder()
		.resetViewBeforeLoading(false) // 加载统一图片,不重置
		.imageScaleType(ImageScaleType.EXACTLY)
		.considerExifParams(true).cacheOnDisk(true)// 磁盘缓存
		.bitmapConfig(Bitmap.Config.RGB_565).displayer(new FadeInBitmapDisplayer(100))// 渐变显示
		.build();
	private void showPickDialog() {
		ActionSheetDialog dialog = new ActionSheetDialog(context).builder()
			.setCancelable(true).setCanceledOnTouchOutside(true)
			.addSheetItem("用相机拍摄", ActionSheetDialog.SheetItemColor.Blue, new ActionSheetDialog.OnSheetItemClickListener() {
				@Override
				public void onClick(int which) {// 照相
					// The camera writes to a new file whose name ends with the current millisecond
					// time, for example authIDCardFace1234567890123.png for an ID front, so each
					// shot gets its own file.
					Intent captureIntent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
					if (currentTag == FRONT) {// 证件正面
						faceImgPath = imgBasePath + "authIDCardFace" + makeRandomNum() + ".png";
						captureIntent.putExtra(MediaStore.EXTRA_OUTPUT,Uri.fromFile(new File(faceImgPath)));
					} else if (currentTag == REVERSE) {// 证件背面
						backImgPath = imgBasePath + "authIDCardBack" + makeRandomNum() + ".png";
						captureIntent.putExtra(MediaStore.EXTRA_OUTPUT,Uri.fromFile(new File(backImgPath)));
					}else if(currentTag == 3){//社保照正面
						faceImgPath = imgBasePath + "authSSCardFace" + makeRandomNum() + ".png";
						captureIntent.putExtra(MediaStore.EXTRA_OUTPUT,Uri.fromFile(new File(faceImgPath)));
					}else if(currentTag == 4){//社保照反面
						backImgPath = imgBasePath + "authSSCardBack" + makeRandomNum() + ".png";
						captureIntent.putExtra(MediaStore.EXTRA_OUTPUT,Uri.fromFile(new File(backImgPath)));
					}
					startActivityForResult(captureIntent,REQUEST_CODE_CAPTURE_CAMEIA);
				}
			})
		.addSheetItem("去相册选择", ActionSheetDialog.SheetItemColor.Blue, new ActionSheetDialog.OnSheetItemClickListener() {
				@Override
				public void onClick(int which) {// 相册
					// The gallery path is only known after the pick, so onActivityResult stores it
					// instead of this listener.
					Intent intent = new Intent(Intent.ACTION_PICK,null);
					intent.setDataAndType(MediaStore.Images.Media.EXTERNAL_CONTENT_URI,"image/*");
					startActivityForResult(intent, REQUEST_CODE_PICK_IMAGE);
				}
		});
			dialog.show();
	}


	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);		
		if (resultCode == RESULT_OK) {// 拍照/相册选择成功
			if (requestCode == REQUEST_CODE_CAPTURE_CAMEIA) {// 照相成功
				if (currentTag == FRONT || currentTag == 3) {// 证件正面
					imageLoader.displayImage("file:///" + faceImgPath, faceImgView, options);
				} else if (currentTag == REVERSE || currentTag == 4) {// 证件背面
					imageLoader.displayImage("file:///" + backImgPath, backImgView, options);
				}
				// Starts the token request for this side through the handler's empty-message
				// branch.
				handler.sendEmptyMessage(currentTag);
			} else if (requestCode == REQUEST_CODE_PICK_IMAGE) {// 相册成功
				Uri selectedImage = data.getData();
				String[] filePathColumn = { MediaStore.Images.Media.DATA };
				// 查询我们需要的数据
				Cursor cursor = getContentResolver().query(selectedImage,filePathColumn, null, null, null);
				cursor.moveToFirst();
				int columnIndex = cursor.getColumnIndex(filePathColumn[0]);
				String picturePath = cursor.getString(columnIndex);
				cursor.close();
				if (currentTag == FRONT || currentTag == 3) {// 证件正面
					imageLoader.displayImage("file:///" + picturePath, faceImgView,options);
					faceImgPath = picturePath;
				} else if (currentTag == REVERSE || currentTag == 4) {// 证件背面
					imageLoader.displayImage("file:///" + picturePath, backImgView,options);
					backImgPath = picturePath;
				}
				handler.sendEmptyMessage(currentTag);
			}
		} else {
			// 拍照/相册选择未完成，清除对应路径
			if (currentTag == FRONT || currentTag == 3) {// 证件正面
				// A cancelled pick clears the side's path; for the camera this also drops the path
				// that was set before launch.
				faceImgPath = null;
			} else if (currentTag == REVERSE || currentTag == 4) {// 证件背面
				backImgPath = null;
			}
		}
	}

	@Override
	public void progress(String key, double percent) {
		// Upload progress callback; it is only logged.
		LogUtil.e("===>" + (origin == 3 ? "社保照片" : "身份证") + "上传进度：" + percent);
	}
	
	private boolean checkInfo() {// 信息判空
		// Checks the front before the back and emptiness before existence; only the first failure
		// is shown as a toast.
		if (TextUtils.isEmpty(faceImgPath)) {
			ToastUtil.showToast(context, "请选择证件正面照");
		} else if (!FileUtil.fileIsExists(faceImgPath)) {
			ToastUtil.showToast(context, "证件正面照路径无效，请重新选择");
		} else if (TextUtils.isEmpty(backImgPath)) {
			ToastUtil.showToast(context, "请选择证件反面照");
		} else if (!FileUtil.fileIsExists(backImgPath)) {
			ToastUtil.showToast(context, "证件反面照路径无效，请重新选择");
		} else {
			return true;
		}
		return false;
	}

	private long makeRandomNum() {
		// Current time in milliseconds, which keeps camera file names distinct between shots.
		return new Date().getTime();
	}

}
