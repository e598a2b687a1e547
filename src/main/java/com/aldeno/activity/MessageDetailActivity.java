/*
 * Shows one Message taken from the intent extra "msg": its title, formatted creation time and
 * content, plus an image loaded with Glide when it has an image URL. After filling in the views,
 * it tells the server through NetworkManager.readMessages that the message was read. Both the
 * rendering and the read report happen once, from onCreate by way of initView.
 */
package com.aldeno.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.aldeno.R;
import com.aldeno.application.BaseApplication;
import com.aldeno.entity.Message;
import com.aldeno.net.NetworkManager;
import com.aldeno.ui.widget.CircleImageView;
import com.aldeno.utils.DateUtil;

/**
 * 消息详情页面
 */
public class MessageDetailActivity extends BaseNetActivity implements View.OnClickListener {
    private static final String TAG = MessageDetailActivity.class.getSimpleName();
    private Message message;            //消息
    private TextView msgTitleView, msgTimeView, msgContentView;  //消息标题，时间,消息内容
    private CircleImageView msgImgView; // 消息图片
    private RelativeLayout backBtn;                     //返回按钮

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_message_detail);
        // The extra has to be present, since initView reads the message without a null check.
        message = (Message) getIntent().getSerializableExtra("msg");
        initView();
    }


    /**
     * 初始化界面
     */
    private void initView() {
        msgTitleView = (TextView) findViewById(R.id.tv_msg_title);
        msgTimeView = (TextView) findViewById(R.id.tv_time);
        msgImgView = (CircleImageView) findViewById(R.id.civ_message);
        msgContentView = (TextView) findViewById(R.id.tv_msg_content);
        backBtn = (RelativeLayout) findViewById(R.id.rl_title_left);
        backBtn.setOnClickListener(this);
        msgTitleView.setText(message.getTitle());
        msgTimeView.setText(DateUtil.dateToStr(message.getCreatetime()));
        msgContentView.setText(message.getContent());
        // With no image URL, the view keeps its layout default; when loading, icon_news is shown
        // as both the placeholder and the error image.
        if (message.getImageUrl() != null) { // 有图标的显示图标
            Glide.with(this).load(message.getImageUrl())
                    .placeholder(R.drawable.icon_news)
                    .error(R.drawable.icon_news)
                    .into(msgImgView);
        }
        // The read report is sent after the views are filled, using the logged-in user's id, so a
        // user must be logged in.
        updateMessageStatus();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.rl_title_left:
                finish();
                break;
        }
    }

    @Override
    public void requestData(Object obj) {
        // Only the base handling runs; this screen does not act on the read-report response.
        super.requestData(obj);
    }

    /**
     * 更改消息状态
     */
    public void updateMessageStatus() {
        // Sends the current user's id with the message's id and type.
        NetworkManager.readMessages(BaseApplication.loginUser.getId(), message.getId(), message.getType(), mContext);
    }

}
