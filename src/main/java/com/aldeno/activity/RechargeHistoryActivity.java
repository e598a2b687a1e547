/*
 * Lists the logged-in user's past recharges. onCreate builds the views and posts INIT_DATA, which
 * makes mHandler start the history request. The reply arrives in requestData, which either fills
 * RechargeHistoryAdapter or shows the "no record" placeholder. The placeholder starts out visible
 * so an empty screen reads as "no records" until data arrives.
 */
package com.aldeno.activity;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.aldeno.R;
import com.aldeno.adapter.RechargeHistoryAdapter;
import com.aldeno.application.BaseApplication;
import com.aldeno.entity.AccessStatus;
import com.aldeno.entity.Recharge;
import com.aldeno.exception.TokenException;
import com.aldeno.net.DataRequestTask;
import com.aldeno.net.ErrorBean;
import com.aldeno.net.NetworkManager;
import com.aldeno.utils.ToastUtil;

import java.util.ArrayList;

public class RechargeHistoryActivity extends BaseNetActivity implements
    View.OnClickListener {
  private Context mContext;
  ListView lv_repayment_history;
  private RelativeLayout rl_uno_record;
  private RelativeLayout rl_repayment_history;
  RechargeHistoryAdapter adapter;

  private Button btn_submit;
  private RelativeLayout rl_title_left;
  private ArrayList<Recharge> replayments;
  TextView tv_title;
  private static final int INIT_DATA = 0;
  private static final int REFRESH_VIEW = 1;
  private static final String TAG = "PlaymentHistoryActivity";
  /**
   * INIT_DATA starts the network fetch and REFRESH_VIEW only redraws the list from the adapter's
   * current data. Each case logs the handling thread's id.
   */
  private Handler mHandler = new Handler() {
    @Override
    public void handleMessage(Message msg) {
      switch (msg.what) {
      case INIT_DATA:
        Log.d(TAG, "The Handler thread id = " + Thread.currentThread().getId() + "/n");
        getRechargeHistory();
        break;
      case REFRESH_VIEW:
        Log.d(TAG, "The Handler thread id = " + Thread.currentThread().getId() + "/n");
        refreshView();
        break;
      }
      super.handleMessage(msg);
    }
  };

  @Override
  protected void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    setContentView(R.layout.activity_repayment_history);
    mContext = this;
    initView();
    // Posting INIT_DATA instead of calling getRechargeHistory directly delays the request until
    // onCreate has returned and the message queue runs.
    mHandler.sendEmptyMessage(INIT_DATA);
  }

  private void initView() {
    View title = findViewById(R.id.title);
    TextView txt_title = (TextView) title.findViewById(R.id.txt_title);
    txt_title.setText("充值记录");
    txt_title.setTextColor(Color.BLACK);
    TextView tv_back = (TextView) title.findViewById(R.id.tv_back);
    tv_back.setTextColor(Color.BLACK);
    ImageButton btn = (ImageButton) findViewById(R.id.btn_back);
    btn.setImageResource(R.drawable.icon_return);
    RelativeLayout rl = (RelativeLayout) title.findViewById(R.id.title);
    rl.setBackgroundColor(Color.WHITE);

    lv_repayment_history = (ListView) findViewById(R.id.lv_repayment_history);

    adapter = new RechargeHistoryAdapter(this);
    lv_repayment_history.setAdapter(adapter);

    rl_uno_record = (RelativeLayout) findViewById(R.id.rl_uno_record);
    // Kept visible until a non-empty list arrives in requestData.
    rl_uno_record.setVisibility(View.VISIBLE);
    rl_repayment_history = (RelativeLayout) findViewById(R.id.rl_repayment_history);
    rl_title_left = (RelativeLayout) findViewById(R.id.rl_title_left);
    rl_title_left.setOnClickListener(this);

  }

  private void refreshView() {
    adapter.notifyDataSetChanged();
  }

  @Override
  public void onClick(View v) {
    try {
      switch (v.getId()) {
      case R.id.rl_title_left://返回按钮
        this.finish();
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
    dismissLoadingDialog();
    if (data instanceof ErrorBean) {
      ErrorBean errorBean = (ErrorBean) data;
      Toast.makeText(this, errorBean.error + ": " + errorBean.msg,
          Toast.LENGTH_SHORT).show();
    } else if (data instanceof TokenException) {
      ToastUtil.showToast(mContext, ((TokenException) data).msg);
      // 跳转到登录
      startActivity(new Intent(mContext, LoginActivity.class));

    } else if (data instanceof AccessStatus) {
      AccessStatus accessStatus = (AccessStatus) data;
      switch (accessStatus.getType()) {
      case DataRequestTask.COMMAND_ID_RECHARGE_HISTORY:
        @SuppressWarnings("unchecked")
        ArrayList<Recharge>  list = (ArrayList<Recharge> ) accessStatus.getInfomation();
        // A null or empty list clears any rows already shown and brings the placeholder back, so a
        // reload that returns nothing won't leave stale entries.
        if (list == null || list.size() == 0) {
          rl_uno_record.setVisibility(View.VISIBLE);
          adapter.clean();
          adapter.notifyDataSetChanged();
          return;
        }
        // A non-empty list hides the placeholder and replaces the adapter's contents as a whole.
        rl_uno_record.setVisibility(View.GONE);
        adapter.setList(list);
        adapter.notifyDataSetChanged();
        break;
      }
    }
  }

  private void getRechargeHistory() {
    // Passing mContext, which is this activity, makes requestData the receiver of the reply.
    NetworkManager.getRechargeHistory(BaseApplication.loginUser.getId(), mContext);
  }
}
