package com.aldeno.ui.widget;

import android.app.ProgressDialog;
import android.content.Context;

/**
 * Loading dialog: a spinner with a message. A touch outside does not close it.
 */
public class CustomProgressDialog extends ProgressDialog {

	public CustomProgressDialog(Context context, String msg) {
		super(context);
		setMessage(msg);
		setIndeterminate(true);
		setCanceledOnTouchOutside(false);
	}
}
