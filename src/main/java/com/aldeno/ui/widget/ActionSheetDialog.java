/*
 * builder() inflates the layout and creates the Dialog and the item container. For that reason it
 * must run before any other call, since those fields stay null until then. Each addSheetItem
 * appends a row whose number is fixed when the row is added. Every row tap and the cancel row both
 * dismiss the one shared dialog.
 */
package com.aldeno.ui.widget;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.aldeno.R;

/**
 * Sheet of choices at the bottom of the screen with a cancel row under them. Built in a chain:
 * new ActionSheetDialog(ctx).builder().setCancelable(..).addSheetItem(..)...show().
 * A tap on an item closes the sheet and calls its listener with the item's number, from 1.
 */
public class ActionSheetDialog {
	private Context context;
	private Dialog dialog;
	private LinearLayout ll_items;

	public ActionSheetDialog(Context context) {
		this.context = context;
	}

	/**
	 * Creates a new Dialog on each call. Items added before a second call stay with the old
	 * dialog.
	 */
	public ActionSheetDialog builder() {
		View view = LayoutInflater.from(context).inflate(R.layout.dialog_action_sheet, null);
		ll_items = (LinearLayout) view.findViewById(R.id.ll_sheet_items);
		dialog = new Dialog(context);
		dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
		dialog.setContentView(view);
		// Cancel closes the sheet without calling any item listener.
		view.findViewById(R.id.tv_sheet_cancel).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				dialog.dismiss();
			}
		});
		// The window is pinned to the bottom and spans the full width, so the sheet sits at the
		// screen's foot.
		Window window = dialog.getWindow();
		window.setGravity(Gravity.BOTTOM);
		window.setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
		return this;
	}

	public ActionSheetDialog setCancelable(boolean cancel) {
		dialog.setCancelable(cancel);
		return this;
	}

	public ActionSheetDialog setCanceledOnTouchOutside(boolean cancel) {
		dialog.setCanceledOnTouchOutside(cancel);
		return this;
	}

	public ActionSheetDialog addSheetItem(String text, SheetItemColor color,
			final OnSheetItemClickListener listener) {
		// The number is taken before the row is added. The first item gets 1 and the third gets 3,
		// so numbering follows the order of the calls.
		final int which = ll_items.getChildCount() + 1;
		TextView item = new TextView(context);
		// 14dp in pixels: at density 2.0, 14 × 2 = 28px on each side.
		int pad = (int) (14 * context.getResources().getDisplayMetrics().density);
		item.setPadding(pad, pad, pad, pad);
		item.setGravity(Gravity.CENTER);
		item.setTextSize(17);
		item.setTextColor(color.color);
		item.setText(text);
		item.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// The sheet closes before the listener runs, and a null listener only closes it.
				dialog.dismiss();
				if (listener != null) {
					listener.onClick(which);
				}
			}
		});
		ll_items.addView(item, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
		return this;
	}

	public void show() {
		dialog.show();
	}

	public interface OnSheetItemClickListener {
		void onClick(int which);
	}

	public enum SheetItemColor {
		/**
		 * Each colour string is parsed once, when the enum is first loaded.
		 */
		Blue("#037BFF"), Grey("#8F8F8F");

		private final int color;

		SheetItemColor(String color) {
			this.color = Color.parseColor(color);
		}
	}
}
