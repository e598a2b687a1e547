// Replacement for the NumberPicker backport library, which isn't served: the platform
// android.widget.NumberPicker with the library's value-change listener type.
package com.anna.sent.soft.numberpickerlibrary;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;

public class NumberPicker extends android.widget.NumberPicker {
	/** Callers set this field by reflection to recolour the divider; here it is only kept. */
	private Drawable mSelectionDivider;

	public interface OnValueChangeListener {
		void onValueChange(NumberPicker picker, int oldVal, int newVal);
	}

	public NumberPicker(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public void setOnValueChangedListener(final OnValueChangeListener listener) {
		super.setOnValueChangedListener((picker, oldVal, newVal) -> listener.onValueChange(this, oldVal, newVal));
	}
}
