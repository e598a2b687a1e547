package com.aldeno.ui.widget;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.util.ArrayList;

/**
 * Row of filter tabs. A tap on a tab opens its pane under the row (and closes any other); a second
 * tap or onPressBack closes it.
 */
public class ExpandTabView extends LinearLayout {
	private LinearLayout mTabRow;
	private FrameLayout mPanes;
	private ArrayList<TextView> mTabs = new ArrayList<TextView>();
	private int mOpen = -1;

	public ExpandTabView(Context context, AttributeSet attrs) {
		super(context, attrs);
		setOrientation(VERTICAL);
		mTabRow = new LinearLayout(context);
		addView(mTabRow, LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
		mPanes = new FrameLayout(context);
		mPanes.setVisibility(GONE);
		addView(mPanes, LayoutParams.MATCH_PARENT, (int) (300 * getResources().getDisplayMetrics().density));
	}

	/** One tab per text, each opening the view at the same index. */
	public void setValue(ArrayList<String> textArray, ArrayList<View> viewArray) {
		int pad = (int) (12 * getResources().getDisplayMetrics().density);
		for (int i = 0; i < viewArray.size(); i++) {
			final int index = i;
			TextView tab = new TextView(getContext());
			tab.setText(textArray.get(i));
			tab.setGravity(Gravity.CENTER);
			tab.setTextSize(15);
			tab.setTextColor(Color.BLACK);
			tab.setSingleLine(true);
			tab.setPadding(pad, pad, pad, pad);
			tab.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					open(mOpen == index ? -1 : index);
				}
			});
			mTabRow.addView(tab, new LayoutParams(0, LayoutParams.WRAP_CONTENT, 1));
			mTabs.add(tab);
			View pane = viewArray.get(i);
			pane.setVisibility(GONE);
			mPanes.addView(pane, LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
		}
	}

	public void setTitle(String title, int position) {
		mTabs.get(position).setText(title);
	}

	public String getTitle(int position) {
		return mTabs.get(position).getText().toString();
	}

	/** Closes the open pane; false when none was open. */
	public boolean onPressBack() {
		if (mOpen < 0) {
			return false;
		}
		open(-1);
		return true;
	}

	/** Shows the pane at index, or none for -1. */
	private void open(int index) {
		mOpen = index;
		for (int i = 0; i < mTabs.size(); i++) {
			mTabs.get(i).setTextColor(i == index ? Color.parseColor("#00acbc") : Color.BLACK);
			mPanes.getChildAt(i).setVisibility(i == index ? VISIBLE : GONE);
		}
		mPanes.setVisibility(index < 0 ? GONE : VISIBLE);
	}
}
