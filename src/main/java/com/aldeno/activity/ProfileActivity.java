/*
 * Lets the signed-in user edit their nickname, sex and head photo and save them to the server.
 * Nickname and sex edits only change fields and labels until the save button validates them. A
 * pending cropped photo is uploaded first, with the key and token fetched after cropping, and its
 * result comes back through mHandler before the profile request is sent. Photos move from camera
 * or gallery to crop to token request inside onActivityResult. Server replies reach requestData,
 * which stores the upload credentials or, after a confirmed profile update, copies the edits into
 * the cached login user and closes the screen.
 */
package com.aldeno.activity;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.view.View;
import android.view.Window;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.alibaba.fastjson.JSONObject;
import com.aldeno.R;
import com.aldeno.application.BaseApplication;
import com.aldeno.db.SharedPreferenceHelper;
import com.aldeno.entity.AccessStatus;
import com.aldeno.entity.User;
import com.aldeno.exception.TokenException;
import com.aldeno.net.DataRequestTask;
import com.aldeno.net.ErrorBean;
import com.aldeno.net.NetworkManager;
import com.aldeno.ui.widget.ActionSheetDialog;
import com.aldeno.ui.widget.CircleImageView;
import com.aldeno.utils.CropUtils;
import com.aldeno.utils.LogUtil;
import com.aldeno.utils.QiniuUpdateUtils;
import com.aldeno.utils.ToastUtil;
import com.qiniu.android.http.ResponseInfo;
import com.qiniu.android.storage.UpProgressHandler;

import java.io.File;
import java.util.Map;

/**
 * @ClassName: ProfileActivity
 * @Description: 个人资料页面
 */
public class ProfileActivity extends BaseNetActivity implements View.OnClickListener, UpProgressHandler {

    private TextView tv_back;// 返回

    private RelativeLayout headPhotoLayout, nickNameLayout, sexLayout, resetPwdLayout;// 头像，昵称，性别，重置密码
    private TextView saveBtn, nickName;// 保存,昵称
    private CircleImageView civHeadPhoto;// 头像
    private TextView sexView;// 显示性别

    /**
     * Example: "Tom_2" passes, "T" fails as too short, and "Tom Lee" fails because a space is
     * outside the character class; the same pattern guards both the nickname dialog and the save
     * step.
     */
    private static final String nickReg = "^[a-zA-Z0-9\\u4e00-\\u9fa5_]{2,20}$";// 昵称合法性：[汉字、字母、数字]

    private Context mContext;

    /**
     * screenName and sexId hold the edited values from initData until save; sex is only the label
     * text derived from sexId.
     */
    private String screenName, sex, headImgUrl;// 全局变量
    private int sexId;// 性别 0：未设置；1：男；2：女

    /**
     * Message code that routes the upload result to mHandler; the request codes below tie each
     * startActivityForResult call to its branch in onActivityResult.
     */
    private static final int HEADIMG_UPLOAD = 0;
    private static final int PHOTO_REQUEST_CAREMA = 1;// 相机拍摄
    private static final int PHOTO_REQUEST_GALLERY = 2;// 相册选择
    private static final int PHOTO_REQUEST_CUT = 3;// 截取图片
    /**
     * Static, so it is shared by every instance of this screen. Non-null means a finished crop is
     * waiting to be uploaded. Every cancel or failure path resets it to null, and so does a fresh
     * open of the screen, whose upload token is not fetched yet.
     */
    private static Uri cropPhotoUri;// 头像截取

    private static String sdCardPath = Environment.getExternalStorageDirectory().getPath();

    /**
     * Folder on external storage that holds both the camera's full-size image and the crop output.
     */
    private static String headImgPath = sdCardPath + "/aldeno";

    /**
     * Camera output target; deleteDefPhoto removes it once a crop succeeds.
     */
    private static Uri defPhotoUri;

    // 头像接口参数
    private String HEADIMG_QINIU_KEY, HEADIMG_QINIU_TOKEN, HEADIMG_QINIU_DOMAIN;

    /**
     * Tells updateUserBaseInfo whether an unchanged name and sex should still count as a
     * successful edit.
     */
    private boolean isModifyHeadImg;// 判断头像是否修改

    static {
        // Runs once when the class loads, so the folder exists before the camera or the cropper
        // writes into it.
        File file = new File(headImgPath);
        if (!file.exists()) {
            file.mkdirs();
        }
        defPhotoUri = Uri.parse("file:///" + headImgPath + "/tempHeadImage.png");
    }


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.activity_profile);
        mContext = this;
        if (savedInstanceState == null) {
            cropPhotoUri = null;
        }
        // initView must run first, because initData writes into the views it looks up.
        initView();
        initData();
    }

    private void initData() {
        // Seeds the edit state from BaseApplication.loginUser; a sex code outside 0 to 2 leaves
        // sex null, which the label shows as 未设置.
        screenName = BaseApplication.loginUser.getScreenName();
        sexId = BaseApplication.loginUser.getSex();
        switch (sexId) {
            case 0:
                sex = "未设置";
                break;
            case 1:
                sex = "男";
                break;
            case 2:
                sex = "女";
                break;
            default:
                break;
        }
        headImgUrl = BaseApplication.headPhotoBitmap == null ? BaseApplication.loginUser.getProfileImageUrl() : BaseApplication.loginUser.getProfileImageUrl();
        // Glide loads the image asynchronously and shows ic_headerphoto if loading fails.
        Glide.with(mContext).load(headImgUrl).crossFade().error(R.drawable.ic_headerphoto).into(civHeadPhoto);
        nickName.setText(screenName);
        sexView.setText((sex == null) ? "未设置" : sex);
    }

    private void initView() {
        tv_back = (TextView) findViewById(R.id.tv_back);
        headPhotoLayout = (RelativeLayout) findViewById(R.id.rl_headphoto);
        civHeadPhoto = (CircleImageView) findViewById(R.id.civ_headphoto);
        nickNameLayout = (RelativeLayout) findViewById(R.id.rl_nickname);
        nickName = (TextView) findViewById(R.id.tv_nickname);
        sexLayout = (RelativeLayout) findViewById(R.id.rl_sex);
        sexView = (TextView) findViewById(R.id.txt_sex);
        resetPwdLayout = (RelativeLayout) findViewById(R.id.rl_password);
        saveBtn = (TextView) findViewById(R.id.tv_save);
        headPhotoLayout.setOnClickListener(this);
        nickNameLayout.setOnClickListener(this);
        sexLayout.setOnClickListener(this);
        resetPwdLayout.setOnClickListener(this);
        saveBtn.setOnClickListener(this);
        tv_back.setOnClickListener(this);
    }

    /**
     * Receives every network reply for this screen and dismisses the loading dialog first,
     * whatever the outcome; an ErrorBean is shown as its error code plus message.
     */
    @Override
    public void requestData(Object obj) {
        // 取消加载框
        dismissLoadingDialog();
        if (obj instanceof ErrorBean) {
            ErrorBean errorBean = (ErrorBean) obj;
            ToastUtil.showToast(mContext, errorBean.error + ": " + errorBean
                    .msg);
        } else if (obj instanceof TokenException) {
            ToastUtil.showToast(mContext, ((TokenException) obj).msg);
            // An invalid token ends the session: the message is shown, InterceptActivity opens,
            // and both MainActivity (through its static instance) and this screen finish.
            startActivity(new Intent(mContext, InterceptActivity.class));
            MainActivity.mInstance.finish();
            finish();
        } else if (obj instanceof AccessStatus) {
            AccessStatus accessStatus = (AccessStatus) obj;
            switch (accessStatus.getType()) {
                case DataRequestTask.COMMAND_ID_UPDATE_PROFILE_INFO:// 修改个人信息
                    // The cached user is changed and persisted only after the server confirms the update.
                    BaseApplication.loginUser.setName(screenName);
                    BaseApplication.loginUser.setScreenName(screenName);
                    BaseApplication.loginUser.setSex(sexId);
                    SharedPreferenceHelper.saveLoginUser(BaseApplication.loginUser);
                    ToastUtil.showToast(mContext, "修改成功!");
                    finish();
                    break;
                // 获取上传图片授权
                case DataRequestTask.COMMAND_ID_RNAUTH_UPLOAD_PHOTO:
                    // The key and token stay in fields until updateUserInfo passes them to the
                    // uploader together with the cropped file.
                    Map<String, String> map = (Map<String, String>) accessStatus.getInfomation();
                    if (map != null) {
                        HEADIMG_QINIU_KEY = map.get("key");
                        HEADIMG_QINIU_TOKEN = map.get("token");
                        HEADIMG_QINIU_DOMAIN = map.get("domain");
                        LogUtil.e("===========================上传凭证获取成功===========================");
                        LogUtil.e("Key:" + HEADIMG_QINIU_KEY);
                        LogUtil.e("Domain:" + HEADIMG_QINIU_DOMAIN);
                    } else {// 获取上传图片授权失败
                        // With the pending crop cleared, the next save skips the upload and sends
                        // only name and sex.
                        cropPhotoUri = null;
                        ToastUtil.showToast(mContext, "获取上传凭证失败，从新选择头像！");
                    }
                    break;
            }
        }
    }

    @Override
    public void onClick(View v) {
        // Routes clicks from the six views registered in initView.
        switch (v.getId()) {
            case R.id.tv_back:// 返回
                finish();
                break;
            case R.id.rl_password:// 重置密码
                Intent intent = new Intent(mContext, ForgetPasswordActivity.class);
                intent.putExtra("reset_type", 1);// 设置是重置密码还是忘记密码
                startActivity(intent);
                break;
            case R.id.rl_sex:// 显示性别的下拉列表
                showSexDialog();
                break;
            case R.id.tv_save:// 保存:修改资料
                updateUserInfo();
                break;
            case R.id.rl_headphoto:// 修改头像
                selectHeadImageView();
                break;
            case R.id.rl_nickname:// 修改昵称
                modifyNickName();
                break;
        }
    }

    /**
     * 修改个人资料
     */
    private void updateUserInfo() {
        // The label is read rather than a field, so whatever it shows, initial or set by
        // modifyNickName, is what gets validated.
        screenName = nickName.getText().toString().trim();
        // 判断昵称
        if (TextUtils.isEmpty(screenName)) {
            ToastUtil.showToast(mContext, "请填写您的昵称呦~");
            return;
        } else if (!screenName.matches(nickReg)) {
            ToastUtil.showToast(mContext, "用户名由中、英、数字2-20位组成");
            return;
        } else if (sexId == 0) {
            ToastUtil.showToast(mContext, "请选择性别");
            return;
        } else {
            // 判断头像是否改变
            if (cropPhotoUri != null) {// 头像修改了，上传至七牛存储
                // The upload runs asynchronously; its ResponseInfo arrives on mHandler as
                // HEADIMG_UPLOAD, which then calls updateUserBaseInfo, and progress updates go to
                // progress().
                QiniuUpdateUtils.getInstance().uploadFile(CropUtils.getPath(mContext, cropPhotoUri), HEADIMG_QINIU_KEY, HEADIMG_QINIU_TOKEN, this, mHandler, HEADIMG_UPLOAD);// 头像
            } else {
                isModifyHeadImg = false;
                updateUserBaseInfo(isModifyHeadImg);
            }
        }
    }

    /**
     * 同步修改资料
     *
     * @param isModifyHeadImg
     */
    private void updateUserBaseInfo(boolean isModifyHeadImg) {
        // Compares the edits with the cached user: unchanged name and sex after an upload shows
        // success and finishes without a request, unchanged with no upload only toasts and stays
        // open, and any difference sends updateProfile, whose reply arrives in requestData.
        if (screenName.equals(BaseApplication.loginUser.getScreenName()) && sexId == BaseApplication.loginUser.getSex()) {
            if (!isModifyHeadImg) {
                ToastUtil.showToast(mContext, "貌似您未做任何修改哦!");
            } else {
                ToastUtil.showToast(mContext, "修改成功!");
                finish();
            }
        } else {
            // A copy holding what is sent, so BaseApplication.loginUser keeps the saved values until
            // the server confirms them.
            User user = new User(new JSONObject());
            user.setId(BaseApplication.loginUser.getId());
            user.setScreenName(screenName);
            user.setSex(sexId);
            NetworkManager.updateProfile(user, mContext);
        }
    }

    /**
     * 选择头像优先获取方式
     */
    public void selectHeadImageView() {
        // Each sheet item starts an activity whose result returns to onActivityResult under its
        // request code.
        new ActionSheetDialog(mContext).builder().setCancelable(true).setCanceledOnTouchOutside(true)
                .addSheetItem("用相机拍摄", ActionSheetDialog.SheetItemColor.Blue, new ActionSheetDialog.OnSheetItemClickListener() {

                    @Override
                    public void onClick(int which) {
                        // With EXTRA_OUTPUT set, the camera writes the full image to defPhotoUri,
                        // so the crop step can read it from disk.
                        Intent intentCamera = new Intent("android.media.action.IMAGE_CAPTURE");
                        // 指定调用相机拍照后照片的储存路径
                        intentCamera.putExtra(MediaStore.EXTRA_OUTPUT, defPhotoUri);
                        startActivityForResult(intentCamera, PHOTO_REQUEST_CAREMA);

                    }
                }).addSheetItem("去相册选择", ActionSheetDialog.SheetItemColor.Blue, new ActionSheetDialog.OnSheetItemClickListener() {

            @Override
            public void onClick(int which) {
                Intent photoPickerIntent = new Intent(Intent.ACTION_GET_CONTENT);
                photoPickerIntent.setType("image/*");
                startActivityForResult(photoPickerIntent, PHOTO_REQUEST_GALLERY);

            }
        }).show();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        switch (requestCode) {
            case PHOTO_REQUEST_CAREMA: // 当选择拍照时调用
                if (resultCode == RESULT_OK) {
                    if (defPhotoUri != null) {
                        // Every crop writes to the same fixed file, so a new crop overwrites the
                        // previous one.
                        cropPhotoUri = Uri.parse("file:///" + headImgPath + "/headImage.png");
                        CropUtils.cropImageUri(this, defPhotoUri, cropPhotoUri, 100, 100, PHOTO_REQUEST_CUT);// 宽高各100
                    } else {
                        ToastUtil.showToast(this, "没有得到拍照图片");
                        cropPhotoUri = null;
                    }
                } else if (resultCode == RESULT_CANCELED) {
                    ToastUtil.showToast(this, "取消拍照");
                    cropPhotoUri = null;
                } else {
                    ToastUtil.showToast(this, "拍照失败");
                    cropPhotoUri = null;
                }
                break;
            case PHOTO_REQUEST_GALLERY: // 从相册中选取
                if (resultCode == RESULT_OK) {
                    // CropUtils.getPath turns the picked Uri into a path, which is wrapped again
                    // as a file Uri for the cropper.
                    Uri newUri = Uri.parse("file:///" + CropUtils.getPath(this, data.getData()));
                    if (newUri != null) {
                        cropPhotoUri = Uri.parse("file:///" + headImgPath + "/headImage.png");
                        CropUtils.cropImageUri(this, newUri, cropPhotoUri, 100, 100, PHOTO_REQUEST_CUT);
                    } else {
                        ToastUtil.showToast(this, "没有得到相册图片");
                    }
                } else if (resultCode == RESULT_CANCELED) {
                    ToastUtil.showToast(this, "从相册选取取消");
                    cropPhotoUri = null;
                } else {
                    ToastUtil.showToast(this, "从相册选取失败");
                    cropPhotoUri = null;
                }
                break;
            case PHOTO_REQUEST_CUT:// 截取图片
                if (resultCode == RESULT_OK) {
                    // 判断图片
                    if (cropPhotoUri != null) {
                        // 展示图片
                        Bitmap bitmap = CropUtils.decodeUriAsBitmap(mContext, cropPhotoUri);
                        civHeadPhoto.setImageBitmap(bitmap);
                        // The camera original is no longer needed once the crop exists; after a
                        // gallery pick the file may be absent, which deleteDefPhoto allows for.
                        deleteDefPhoto();
                        // 获取上传资源的token
                        NetworkManager.getToken2Upload(BaseApplication.loginUser.getId(), 0, mContext);
                    }
                } else if (resultCode == RESULT_CANCELED) {
                    ToastUtil.showToast(this, "取消剪切图片");
                    cropPhotoUri = null;
                } else {
                    ToastUtil.showToast(this, "剪切失败");
                    cropPhotoUri = null;
                }
                break;
        }
    }

    /**
     * Created with the activity on the main thread, so the upload result is handled where toasts
     * and view updates are allowed.
     */
    private Handler mHandler = new Handler() {
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case HEADIMG_UPLOAD:// 上传头像
                    ResponseInfo info = (ResponseInfo) msg.obj;
                    if (info.isOK()) {// 头像上传成功后修改个人基本资料
                        ToastUtil.showToast(mContext, "头像上传成功");
                        isModifyHeadImg = true;
                        updateUserBaseInfo(isModifyHeadImg);
                        // Success and failure both clear the pending crop, so a later save sends
                        // no photo; on failure name and sex are not sent either.
                        cropPhotoUri = null;
                        LogUtil.e("头像上传成功：" + info.toString());
                    } else {
                        ToastUtil.showToast(mContext, "头像上传失败");
                        isModifyHeadImg = false;
                        cropPhotoUri = null;
                    }
                    break;
            }
        }

    };

    /**
     * 修改昵称
     */
    private void modifyNickName() {
        // Validates with the same rules as save; a valid name updates both the label and
        // screenName, while an invalid one only shows a toast.
        final EditText nickNameView = new EditText(mContext);
        new AlertDialog.Builder(this).setTitle("修改昵称").setIcon(android.R.drawable.ic_dialog_info).setView(nickNameView).setPositiveButton("确定", new DialogInterface.OnClickListener() {

            @Override
            public void onClick(DialogInterface dialog, int which) {
                String tempName = nickNameView.getText().toString().trim();
                if (TextUtils.isEmpty(tempName)) {
                    ToastUtil.showToast(mContext, "请将昵称补全哦~");
                } else if (!tempName.matches(nickReg)) {
                    ToastUtil.showToast(mContext, "用户名由中、英、数字2-20位组成");
                } else {
                    nickName.setText(tempName);
                    screenName = tempName;
                    dialog.dismiss();
                }
            }
        }).setNegativeButton("取消", null).show();
    }

    /**
     * 显示性别的下拉列表
     */
    private void showSexDialog() {
        // Maps sexId to a list position: 1 to 0 (男), 2 to 1 (女), and 0 or any other value to -1,
        // so no row is preselected.
        int checkedItem = -1;// 默认不选
        switch (sexId) {
            case 0:
                checkedItem = -1;
                break;
            case 1:
                checkedItem = 0;
                break;
            case 2:
                checkedItem = 1;
                break;
            default:
                break;
        }
        new AlertDialog.Builder(mContext).setTitle("请选择").setIcon(android.R.drawable.ic_dialog_info).setSingleChoiceItems(new String[]{"男", "女"}, checkedItem, new DialogInterface.OnClickListener() {

            @Override
            public void onClick(DialogInterface dialog, int which) {
                sexView.setText(which == 0 ? "男" : "女");
                // Example: tapping row 0 sets sexId 1; the change stays local until save.
                sexId = which + 1; //which==1，性别为女，sexId=2
                dialog.dismiss();
            }
        }).setNegativeButton("取消", null).show();
    }

    @Override
    public void progress(String key, double percent) {
        LogUtil.e("头像上传进度--->" + percent);
    }

    /**
     * 删除缓存图片
     */
    private void deleteDefPhoto() {
        // A null path or a missing file means there is nothing to delete, as after a gallery pick.
        String defPhotoPath = CropUtils.getPath(mContext, defPhotoUri);
        if (defPhotoPath != null) {
            File defPhoto = new File(defPhotoPath);
            if (defPhoto.exists()) {
                defPhoto.delete();
                LogUtil.e("用户头像原始高清图已删除...");
            }
        }
    }
}
