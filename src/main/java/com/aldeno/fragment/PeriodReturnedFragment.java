/*
 * Lists the bills whose finance status is 2, without a request of its own. It filters the static
 * PeriodBillActivity.periodBillList that the activity holds. Filtering runs only on the first
 * resume, because onPause clears isFirstRun. Later resumes therefore keep whatever the first pass
 * showed, even if the shared list changes. If that list is null or empty at the first resume, the
 * no-record text is shown.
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
import com.aldeno.entity.PeriodBill;

import java.util.ArrayList;

public class PeriodReturnedFragment extends Fragment{
	private View rootView;
	private LayoutInflater mLayoutInflater;
	private PeriodBillActivity mActivity;
	private Context mContext;
	private boolean isFirstRun = true;
	private TextView noRecord;
	private ProgressBar loadingView;
	private ListView periodBillReturnedList;
	private ArrayList<PeriodBill> returnedBillList;
	
	@Nullable
	@Override
	public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
		mContext = getActivity();
		mActivity = (PeriodBillActivity) getActivity();
		mLayoutInflater = inflater;
		if(rootView == null){
			rootView = inflater.inflate(R.layout.fragment_period_bill, container, false);
		}
		initView();
		return rootView;
	}
	
	private void initView(){
		noRecord = (TextView) rootView.findViewById(R.id.tv_no_record);
		loadingView = (ProgressBar) rootView.findViewById(R.id.pb_loading);
		periodBillReturnedList = (ListView) rootView.findViewById(R.id.lv_period_bill_all);
	}
	
	@Override
	public void onResume(){
		super.onResume();
		// isFirstRun is true only until the first onPause, so the adapter is built at most once
		// per fragment instance.
		if(isFirstRun){
			// This needs the activity to have filled periodBillList before this fragment's first
			// resume; otherwise the empty state is chosen.
			if(PeriodBillActivity.periodBillList != null && PeriodBillActivity.periodBillList.size() != 0){
				returnedBillList = new ArrayList<>();
				for(PeriodBill periodBill : PeriodBillActivity.periodBillList){
					int financeStatus = periodBill.getFinanceStatus();
					// Only status 2 is kept. For example, statuses [1, 2, 2, 3] give a list of two
					// bills.
					if(financeStatus == 2){
						returnedBillList.add(periodBill);
					}
				}
				if(returnedBillList.size() != 0){
					loadingView.setVisibility(View.GONE);
					periodBillReturnedList.setVisibility(View.VISIBLE);
					periodBillReturnedList.setAdapter(new PeriodBillDataAdapter(mContext, returnedBillList));
				}else{
					loadingView.setVisibility(View.GONE);
					periodBillReturnedList.setVisibility(View.GONE);
					noRecord.setVisibility(View.VISIBLE);
				}
			}else{
				loadingView.setVisibility(View.GONE);
				periodBillReturnedList.setVisibility(View.GONE);
				noRecord.setVisibility(View.VISIBLE);
			}
		}
	}
	
	@Override
	public void onPause(){
		super.onPause();
		// Clearing the flag here is what stops later resumes from rebuilding the list.
		isFirstRun = false;
	}
}
