/*
 * Supplies a ListView with one row per PeriodBill from the list given to the constructor. Each row
 * shows the product name, the order time converted by DateUtil.dateToStr, the price and a
 * finance-status label. The adapter keeps the caller's list reference rather than a copy, so later
 * changes to that list appear once the list view is notified. Tapping a row starts
 * MyInstalmentListDetialActivity with that bill in the intent extras under the key periodBill.
 */
package com.aldeno.adapter;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.aldeno.R;
import com.aldeno.activity.MyInstalmentListDetialActivity;
import com.aldeno.entity.PeriodBill;
import com.aldeno.utils.DateUtil;

import java.util.ArrayList;

public class PeriodBillDataAdapter extends BaseAdapter {
    private ArrayList<PeriodBill> periodBillList;

    private ArrayList<PeriodBill> repaymentBillList;

    private ArrayList<PeriodBill> returnedBillList;

    private Context context;

    public PeriodBillDataAdapter(Context context, ArrayList<PeriodBill> periodBillList){
        this.context = context;
        this.periodBillList = periodBillList;
    }
    @Override
    public int getCount() {
        return periodBillList.size();
    }

    @Override
    public Object getItem(int position) {
        // No range check here: a position outside the list throws from ArrayList.get.
        return periodBillList.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        // A fresh row is inflated and its views cached in a ViewHolder tag; a recycled row reuses
        // that holder.
        if (convertView == null){
            convertView = View.inflate(context, R.layout.item_period_bill, null);
            holder = new ViewHolder();
            holder.productNameView = (TextView) convertView.findViewById(R.id.tv_period_bill_product_name);
            holder.productDataView = (TextView) convertView.findViewById(R.id.tv_period_bill_product_data);
            holder.productAmountView = (TextView) convertView.findViewById(R.id.tv_period_bill_product_amount);
            holder.productStatusView = (TextView) convertView.findViewById(R.id.tv_period_bill_product_status);
            convertView.setTag(holder);
        }else {
            holder = (ViewHolder) convertView.getTag();
        }
        // Declared final so the click listener below can capture it.
        final PeriodBill periodBill = periodBillList.get(position);
        holder.productNameView.setText(periodBill.getProductName());
        holder.productDataView.setText(DateUtil.dateToStr(periodBill.getOrderTime()));
        holder.productAmountView.setText(periodBill.getOrderPrice().toString());
        switch (periodBill.getFinanceStatus()){
            case 1:
                // Statuses 1 and 3 append the current and total instalments, so a bill at
                // instalment 3 of 12 shows the label followed by 3/12.
                holder.productStatusView.setText("还款中" +
                        periodBill.getNowInstallment() + "/" +
                        periodBill.getInstallmentsNum());
                break;
            case 2:
                holder.productStatusView.setText("已还清");
                holder.productStatusView.setTextColor(Color.parseColor("#555555"));
                break;
            case 3:
                holder.productStatusView.setText("逾期还款中" +
                        periodBill.getNowInstallment() + "/" +
                        periodBill.getInstallmentsNum());
                break;
            default:
                break;
        }
        // A new listener is set on every call and replaces the one from the row's earlier use, so
        // a recycled row opens the bill it now shows.
        convertView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(context, MyInstalmentListDetialActivity.class);
                Bundle bundle = new Bundle();
                // putSerializable takes a Serializable, so PeriodBill must implement that
                // interface for this call to compile.
                bundle.putSerializable("periodBill", periodBill);
                intent.putExtras(bundle);
                context.startActivity(intent);
            }
        });
        return convertView;
    }

    /**
     * Holds the four text views found once per inflated row.
     */
    class ViewHolder{
        TextView productNameView;

        TextView productDataView;

        TextView productAmountView;

        TextView productStatusView;
    }
}
