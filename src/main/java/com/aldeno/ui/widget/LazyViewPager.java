package com.aldeno.ui.widget;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;

/**
 * ViewPager for the period bill pages. Its listener type is the ViewPager one under this class's
 * name.
 */
public class LazyViewPager extends ViewPager {

	public LazyViewPager(Context context) {
		super(context);
	}

	public LazyViewPager(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public interface OnPageChangeListener extends ViewPager.OnPageChangeListener {
	}
}
