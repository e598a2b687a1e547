/*
 * Lists the bills whose finance status is 1 or 3, fetched over the network on behalf of the
 * hosting PeriodBillActivity. onCreateView inflates the layout once and keeps it across view
 * recreations. onResume starts a request only when a user is logged in and the activity's
 * loadNum_2 flag is 1, and it registers this fragment as the listener first. The activity then
 * calls onPeriodBillDataSuc, which filters the bills and either binds an adapter or shows the
 * empty-record text.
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

public class PeriodRepaymentFragment extends Fragment implements PeriodBillActivity.PeriodBillListener{
	private View rootView;
	private LayoutInflater mLayoutInflater;
	private PeriodBillActivity mActivity;
	private Context mContext;
	private boolean isFirstRun = true;
	private TextView noRecord;
	private ProgressBar loadingView;
	private ListView periodBillRepaymentList;
	private ArrayList<PeriodBill> repaymentBillList;
	
	@Nullable
	@Override
	public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
		mContext = getActivity();
		// The cast means this fragment can only be hosted by PeriodBillActivity; any other host
		// throws ClassCastException here.
		mActivity = (PeriodBillActivity) getActivity();
		mLayoutInflater = inflater;
		// The inflated root is reused on later calls, but initView still runs each time so the
		// view fields point into that same root.
		if(rootView == null){
			rootView = inflater.inflate(R.layout.fragment_period_bill, container, false);
		}
		initView();
		return rootView;
	}
	
	private void initView(){
		noRecord = (TextView) rootView.findViewById(R.id.tv_no_record);
		loadingView = (ProgressBar) rootView.findViewById(R.id.pb_loading);
		periodBillRepaymentList = (ListView) rootView.findViewById(R.id.lv_period_bill_all);
	}
	
	@Override
	public void onResume(){
		super.onResume();
		if(BaseApplication.loginUser != null){
			// loadNum_2 works as a one-shot trigger: it is reset to 0 right after the request, so
			// later resumes do not refetch until the activity sets it to 1 again.
			if(mActivity.loadNum_2 == 1){
				// Registering before the request makes sure the result callback can reach this
				// fragment.
				mActivity.registerPeriodBillListener(this);
				NetworkManager.getPeriodBill(BaseApplication.loginUser.getId(), mContext);
				mActivity.loadNum_2 = 0;
			}
		}
	}
	
	@Override
	public void onPause(){
		super.onPause();
		isFirstRun = false;
	}

	@Override
	public void onPeriodBillDataSuc(ArrayList<PeriodBill> periodBillList) {
		if(periodBillList != null){
			repaymentBillList = new ArrayList<>();
			for(PeriodBill periodBill : periodBillList){
				int financeStatus = periodBill.getFinanceStatus();
				// Bills with status 1 or 3 are kept. For example, statuses [1, 2, 3, 2] keep the
				// first and third bills.
				if(financeStatus == 1 || financeStatus == 3){
					repaymentBillList.add(periodBill);
				}
			}
			// A null list and a list with no matching bill both end on the same state: spinner and
			// list hidden, no-record text shown.
			if(repaymentBillList.size() != 0){
				loadingView.setVisibility(View.GONE);
				periodBillRepaymentList.setVisibility(View.VISIBLE);
				periodBillRepaymentList.setAdapter(new PeriodBillDataAdapter(mContext, repaymentBillList));
			}else{
				loadingView.setVisibility(View.GONE);
				periodBillRepaymentList.setVisibility(View.GONE);
				noRecord.setVisibility(View.VISIBLE);
			}
		}else{
			loadingView.setVisibility(View.GONE);
			periodBillRepaymentList.setVisibility(View.GONE);
			noRecord.setVisibility(View.VISIBLE);
		}
	}
}
