package com.aldeno.ui.widget;

import android.animation.TypeEvaluator;

/**
 * Evaluator that runs past the end value and settles back onto it (an ease-out with overshoot),
 * giving a small kick at the end of a slide.
 */
public class KickBackAnimator implements TypeEvaluator<Float> {
	/** How far the curve overshoots: about 10% of the distance. */
	private static final float OVERSHOOT = 1.70158f;
	private float mDuration = 0f;

	/**
	 * The animator hands evaluate the elapsed fraction, so the curve needs no time base of its own;
	 * the duration is only kept.
	 */
	public void setDuration(float duration) {
		mDuration = duration;
	}

	@Override
	public Float evaluate(float fraction, Float startValue, Float endValue) {
		float t = fraction - 1;
		float curve = t * t * ((OVERSHOOT + 1) * t + OVERSHOOT) + 1;
		return startValue + (endValue - startValue) * curve;
	}
}
