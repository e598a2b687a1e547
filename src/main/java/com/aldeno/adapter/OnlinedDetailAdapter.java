package com.aldeno.adapter;

import android.content.Context;

import com.aldeno.entity.Product;

import java.util.ArrayList;

/**
 * Products of an online activity, shown with the product search rows.
 */
public class OnlinedDetailAdapter extends SearchProductAdapter {

	public OnlinedDetailAdapter(Context context, ArrayList<Product> productList) {
		super(context, productList);
	}
}
