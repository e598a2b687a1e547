/*
 * Draws a ring and, while spinning is on, a quarter arc that moves 10° every frame. Each draw
 * schedules the next one about 16 ms later. startSpinning and stopSpinning only flip the flag and
 * ask for a redraw, so onDraw alone drives the animation loop.
 */
package com.aldeno.ui.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

/**
 * Loading indicator: a grey ring with a coloured arc that turns while spinning.
 */
public class ProgressWheel extends View {
	private final Paint mRimPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
	private final Paint mBarPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
	private final RectF mOval = new RectF();
	private boolean mSpinning = false;
	private int mAngle = 0;

	public ProgressWheel(Context context) {
		this(context, null);
	}

	public ProgressWheel(Context context, AttributeSet attrs) {
		super(context, attrs);
		// The stroke is 4dp, shared by the ring and the arc.
		float width = 4 * getResources().getDisplayMetrics().density;
		mRimPaint.setStyle(Paint.Style.STROKE);
		mRimPaint.setStrokeWidth(width);
		mRimPaint.setColor(Color.parseColor("#DDDDDD"));
		mBarPaint.setStyle(Paint.Style.STROKE);
		mBarPaint.setStrokeWidth(width);
		mBarPaint.setColor(Color.parseColor("#00acbc"));
	}

	public void startSpinning() {
		mSpinning = true;
		invalidate();
	}

	public void stopSpinning() {
		mSpinning = false;
		// Resetting the angle makes the next start begin at the top.
		mAngle = 0;
		invalidate();
	}

	public boolean isSpinning() {
		return mSpinning;
	}

	/** 48dp unless the layout gives a size. */
	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		// resolveSize uses an exact size from the layout as given, caps 48dp at an AT_MOST limit,
		// and uses 48dp when the size is unspecified.
		int size = (int) (48 * getResources().getDisplayMetrics().density);
		setMeasuredDimension(resolveSize(size, widthMeasureSpec), resolveSize(size, heightMeasureSpec));
	}

	@Override
	protected void onDraw(Canvas canvas) {
		// The stroke width is subtracted so the whole stroke fits inside. In a 96px view with an
		// 8px stroke, r = (96 − 8) / 2 = 44, and the outer edge reaches 48.
		float r = (Math.min(getWidth(), getHeight()) - mRimPaint.getStrokeWidth()) / 2f;
		mOval.set(getWidth() / 2f - r, getHeight() / 2f - r, getWidth() / 2f + r, getHeight() / 2f + r);
		canvas.drawArc(mOval, 0, 360, false, mRimPaint);
		if (mSpinning) {
			// Canvas angle 0 points right, so starting at mAngle − 90 puts the arc at the top when
			// mAngle is 0.
			canvas.drawArc(mOval, mAngle - 90, 90, false, mBarPaint);
			// 360 / 10 = 36 frames per turn; at 16 ms each, one turn takes about 0.6 s.
			mAngle = (mAngle + 10) % 360;
			// A redraw is scheduled only while spinning, so stopSpinning ends the loop.
			postInvalidateDelayed(16);
		}
	}
}
