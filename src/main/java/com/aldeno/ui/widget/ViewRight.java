package com.aldeno.ui.widget;

import android.content.Context;

import com.aldeno.entity.SimpleItem;

import java.util.ArrayList;

/**
 * Sort filter pane: the same single list as ViewLeft.
 */
public class ViewRight extends ViewLeft {

	public ViewRight(Context context, ArrayList<SimpleItem> items, String selected) {
		super(context, items, selected);
	}
}
