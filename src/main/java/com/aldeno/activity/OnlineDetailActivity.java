/*
 * Shows the details behind an ActivityDataOnline record. The id of the record passed in the
 * launching Intent is sent in a detail request, and requestData turns an AccessStatus result into
 * a banner image and a product list. The detail object and its adapter are stored in fields, and
 * the adapter is attached to the list through the Handler rather than directly. Tapping a product
 * row reads that stored detail, so row clicks rely on requestData having filled it first. That
 * order holds because rows only appear once the adapter is set.
 */
package com.aldeno.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.aldeno.R;
import com.aldeno.adapter.OnlinedDetailAdapter;
import com.aldeno.entity.AccessStatus;
import com.aldeno.entity.ActivityDataOnline;
import com.aldeno.entity.ActivityDataOnlineDetail;
import com.aldeno.entity.Product;
import com.aldeno.exception.TokenException;
import com.aldeno.net.ErrorBean;
import com.aldeno.net.NetworkManager;
import com.aldeno.utils.LogUtil;
import com.aldeno.utils.ToastUtil;

/**
 * 活动的 具体详情 activity
 */
public class OnlineDetailActivity extends BaseNetActivity {

    private Context mContext;
    private ListView lv_activity_list;
    private OnlinedDetailAdapter detailAdapter;
    /**
     * Created with no Looper argument, so handleMessage runs on the thread that constructs the
     * activity. The message carries no data; it only triggers attaching the adapter prepared in
     * requestData.
     */
    private Handler mHandler = new Handler(){

        @Override
        public void handleMessage(Message msg) {
            lv_activity_list.setAdapter(detailAdapter);
        }
    };
    private ImageView iv_bannner;
    /**
     * Set only in the AccessStatus branch of requestData and null until then.
     */
    private ActivityDataOnlineDetail onlineDetail;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        this.mContext = this;
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.activity_online_detail);
        initView();
        intiData();
        super.onCreate(savedInstanceState);
    }

    private void initView() {
        TextView txt_title = (TextView) findViewById(R.id.txt_title);
        txt_title.setText("活动详情");
        iv_bannner = (ImageView) findViewById(R.id.iv_bannner);
        lv_activity_list = (ListView) findViewById(R.id.lv_activity_list);
        lv_activity_list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                Intent intent = new Intent(mContext,ProductDetailActivity.class);
                Bundle bundle = new Bundle();
                // The position indexes straight into getProList(), the same list given to the
                // adapter, so row order and product order match.
                Product pro = onlineDetail.getProList().get(position);
                // The product's URL is overwritten with a detail page address built from its id
                // before it is passed to ProductDetailActivity under the "product" key.
                pro.setURL("http://m.shop.example/product/app/detail?pid="+pro.getId());
                LogUtil.e("url:"+pro.getURL());
                bundle.putSerializable("product",pro);
                intent.putExtras(bundle);
                startActivity(intent);
            }
        });
        RelativeLayout rl_title_left = (RelativeLayout) findViewById(R.id.rl_title_left);
        rl_title_left.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }

    private void intiData() {
        Intent intent = getIntent();
        // The launching Intent must carry a serializable ActivityDataOnline under
        // "ActivityDataOnline"; only its id is used.
        ActivityDataOnline online = (ActivityDataOnline) intent.getExtras().getSerializable("ActivityDataOnline");
        LogUtil.e("online.getId()"+online.getId());
        NetworkManager.getActivityOnlineDetail(online.getId(), mContext);
    }

    @Override
    public void requestData(Object data) {
        super.requestData(data);
        if (data instanceof ErrorBean) {
            ErrorBean errorBean = (ErrorBean) data;
            ToastUtil.showToast(mContext,errorBean.error+": "+errorBean.msg);
        }else if (data instanceof TokenException) {
            // A token failure shows its message, opens InterceptActivity and closes both the
            // shared MainActivity instance and this screen.
            TokenException tokenException = (TokenException) data;
            ToastUtil.showToast(mContext,tokenException.msg);
            startActivity(new Intent(mContext, InterceptActivity.class));
            MainActivity.mInstance.finish();
            finish();
        }else if (data instanceof AccessStatus){
            AccessStatus accessStatus = (AccessStatus) data;
            // getInfomation is cast to ActivityDataOnlineDetail, so any AccessStatus reaching this
            // screen is expected to hold that type.
            onlineDetail = (ActivityDataOnlineDetail) accessStatus.getInfomation();
            detailAdapter = new OnlinedDetailAdapter(mContext,onlineDetail.getProList());
            // The adapter is built here but attached in handleMessage, while the banner load below
            // starts directly from this method.
            mHandler.sendEmptyMessage(0);
            Glide.with(mContext).load(onlineDetail.getImgBig()).placeholder(R.drawable.product).error(
                    R.drawable.product).crossFade().into(iv_bannner);
        }
    }
}
