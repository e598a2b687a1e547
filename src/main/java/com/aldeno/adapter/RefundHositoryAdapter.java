/*
 * Lists refunds from a list supplied at construction. Each row shows the refund amount, a status
 * text and the creation date. The list is held by reference and never changed here; rows are
 * recycled through a holder stored in the view tag.
 */
package com.aldeno.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.aldeno.R;
import com.aldeno.entity.Refund;

import java.text.SimpleDateFormat;
import java.util.ArrayList;

public class RefundHositoryAdapter extends BaseAdapter {
	
	private LayoutInflater mInflater;
	private ArrayList<Refund> list;
	private Context mContext;

	public RefundHositoryAdapter(ArrayList<Refund> refunds, Context context){
        mInflater=LayoutInflater.from(context);
        this.list=refunds;
        mContext = context;
    }

	@Override
	public int getCount() {
		return list.size();
	}

	@Override
	public Refund getItem(int position) {
		// There is no range check: an out-of-range position raises the ArrayList's
		// IndexOutOfBoundsException.
		return list.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		Refund list_item=list.get(position);
		ViewHolder holder=null;
		if (convertView==null) {
            holder=new ViewHolder();
            convertView = mInflater.inflate(R.layout.listview_refund_history, null);
            holder.tv_refund_amount = (TextView)convertView.findViewById(R.id.tv_refund_amount);
            holder.tv_refund_state = (TextView)convertView.findViewById(R.id.tv_refund_state);
            holder.tv_refund_data = (TextView)convertView.findViewById(R.id.tv_refund_data);
           

            convertView.setTag(holder);

        }else {
            holder = (ViewHolder) convertView.getTag();
        }
		// The refund value is printed with toString after a fixed label and currency sign.
		holder.tv_refund_amount.setText("退款金额：￥"+ list_item.getRefundPay().toString());
        
        // Statuses 1, 2 and 3 all show the in-progress text, 4 shows the failure text and 5 the
        // success text; any other value sets no status text.
        switch(list_item.getStatus()){
        	case 1:
        	case 2:
        	case 3:
        		holder.tv_refund_state.setText("退款中");
        		break;
        	case 4:
        		holder.tv_refund_state.setText("退款失败");
        		break;
        	case 5:
        		holder.tv_refund_state.setText("退款成功");
        		break;
        }

		// A new formatter is built on every bind; the pattern gives a four-digit year, then a
		// two-digit month and a two-digit day, separated by hyphens.
		SimpleDateFormat dateFormater = new SimpleDateFormat("yyyy-MM-dd");
		holder.tv_refund_data.setText(dateFormater.format(list_item.getCreated()));
	
		return convertView;
	}
	
	public class ViewHolder {  
        TextView tv_refund_amount;
        TextView tv_refund_state;
        TextView tv_refund_data;
       
    } 

}
