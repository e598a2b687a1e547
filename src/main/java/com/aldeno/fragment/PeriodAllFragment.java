/*
 * Shows every instalment bill of the logged-in user, with a loading bar and a "no record" text.
 * The view is inflated once and kept in rootView, but its child views are looked up again on each
 * onCreateView. onResume fetches the bills only while the host's loadNum_1 is 1, and then sets it
 * to 0 so later resumes don't fetch again. The result arrives in onPeriodBillDataSuc.
 */
package com.aldeno.fragment;

import android.content.Context;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.aldeno.R;
import com.aldeno.activity.PeriodBillActivity;
import com.aldeno.adapter.PeriodBillDataAdapter;
import com.aldeno.application.BaseApplication;
import com.aldeno.entity.PeriodBill;
import com.aldeno.net.NetworkManager;

import java.util.ArrayList;

public class PeriodAllFragment extends Fragment implements PeriodBillActivity.PeriodBillListener{
	
	private ProgressBar loadingView;
    private ArrayList<PeriodBill> periodBillList;
    private ListView periodBillAllList;
    private Context mContext;
    private LayoutInflater mLayoutInflater;
    private PeriodBillActivity mActivity;
	private PeriodBillDataAdapter pbAdapter;
	private TextView noRecord;
	private View rootView;

	@Nullable
	@Override
	public View onCreateView(LayoutInflater inflater,
			@Nullable ViewGroup container,
			@Nullable Bundle savedInstanceState) {
		mContext=getActivity();
		// The host must be a PeriodBillActivity, or this cast fails.
		mActivity=(PeriodBillActivity) getActivity();
		mLayoutInflater=inflater;
		if(rootView==null){
			rootView=inflater.inflate(R.layout.fragment_period_bill, container, false);
		}
		initView();
		return rootView;
	}
	private void initView() {
	    noRecord=(TextView) rootView.findViewById(R.id.tv_no_record);
        loadingView=(ProgressBar) rootView.findViewById(R.id.pb_loading);
        periodBillAllList=(ListView) rootView.findViewById(R.id.lv_period_bill_all);
	}
	@Override
	public void onResume() {
		super.onResume();
        if(BaseApplication.loginUser!=null){
        	// The fragment registers as a listener before the request is sent. Because loadNum_1
        	// lives on the activity, the fetch is skipped until the activity sets the flag back to
        	// 1.
        	if(mActivity.loadNum_1==1){
        		mActivity.registerPeriodBillListener(this);
				NetworkManager.getPeriodBill(BaseApplication.loginUser.getId(),mContext);
				mActivity.loadNum_1=0;
        	}
		}
	}
	@Override
	public void onPeriodBillDataSuc(ArrayList<PeriodBill> periodBillList) {
		this.periodBillList=periodBillList;
		// A null list and an empty list are handled the same way: the loading bar and the list are
		// hidden and noRecord is shown. Otherwise each call builds a new adapter.
		if(periodBillList==null||periodBillList.size()==0){
			 loadingView.setVisibility(View.GONE);
			 periodBillAllList.setVisibility(View.GONE);
			 noRecord.setVisibility(View.VISIBLE);
		}else{
			 loadingView.setVisibility(View.GONE);
			 periodBillAllList.setVisibility(View.VISIBLE);
			 pbAdapter=new PeriodBillDataAdapter(mContext,periodBillList);
	 		 periodBillAllList.setAdapter(pbAdapter);
		}
		
	}
}
