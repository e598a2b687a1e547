/*
 * Holds one swipeable row's views: amount, end date, valid amount and delete button.
 */
package com.aldeno.adapter;

import android.widget.Button;
import android.widget.TextView;

import com.aldeno.ui.widget.SwipeLayout;

class ViewHolder {
	SwipeLayout swipeLayout;
	TextView tv_amount;
	TextView tv_end_date;
	Button bt_delete;
	TextView tv_amount_valid;
}
