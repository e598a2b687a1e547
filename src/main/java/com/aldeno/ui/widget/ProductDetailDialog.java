package com.aldeno.ui.widget;

import android.app.Dialog;
import android.content.Context;
import android.view.View;

import com.aldeno.R;

/**
 * Purchase choices of a product: full payment (message1), instalments (message2) and the service
 * phone (message3). A tap is handed to the listener, which closes the dialog.
 */
public class ProductDetailDialog extends Dialog implements View.OnClickListener {
	private myProductDetailDialogListener listener;

	public ProductDetailDialog(Context context, int theme, myProductDetailDialogListener listener) {
		super(context, theme);
		this.listener = listener;
		setContentView(R.layout.dialog_product_detail);
		findViewById(R.id.message1).setOnClickListener(this);
		findViewById(R.id.message2).setOnClickListener(this);
		findViewById(R.id.message3).setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		listener.onClick(v);
	}

	public interface myProductDetailDialogListener {
		void onClick(View view);
	}
}
