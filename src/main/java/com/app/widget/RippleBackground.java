/*
 * Draws filled circles that grow from the view's centre and fade out, staggered so that a new
 * circle starts while earlier ones are still spreading. The circles are child views added in the
 * constructor, each with its own scale and alpha animators, all gathered into one AnimatorSet.
 * startRippleAnimation and stopRippleAnimation show or hide the circles and run or end that set,
 * and a flag keeps repeated calls from acting twice.
 */
package com.app.widget;

import android.animation.Animator;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;
import android.widget.RelativeLayout;

import java.util.ArrayList;
import java.util.List;

/**
 * Circles that keep spreading out from the centre and fading, behind an avatar, while the ripple
 * animation runs.
 */
public class RippleBackground extends RelativeLayout {

	private static final int RIPPLE_COUNT = 3;
	private static final int RIPPLE_DURATION_MS = 3000;
	private static final float RIPPLE_SCALE = 2.0f;
	private static final int RIPPLE_COLOR = Color.parseColor("#66FF6A8C");

	/**
	 * One paint shared by every circle, set up in init before any circle draws.
	 */
	private final Paint paint = new Paint();
	private final List<View> rippleViews = new ArrayList<View>();
	private AnimatorSet animatorSet;
	private boolean animationRunning = false;

	public RippleBackground(Context context) {
		super(context);
		init(context);
	}

	public RippleBackground(Context context, AttributeSet attrs) {
		super(context, attrs);
		init(context);
	}

	public RippleBackground(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		init(context);
	}

	private void init(Context context) {
		paint.setAntiAlias(true);
		paint.setStyle(Paint.Style.FILL);
		paint.setColor(RIPPLE_COLOR);

		List<Animator> animators = new ArrayList<Animator>();
		// Spreads the circles evenly over one cycle: 3000 / 3 = 1000 ms, so circle i first starts
		// at i × 1000 ms (0, 1000, 2000). Since each repeats every 3000 ms, that offset carries
		// through every restart.
		long delay = RIPPLE_DURATION_MS / RIPPLE_COUNT;
		for (int i = 0; i < RIPPLE_COUNT; i++) {
			RippleView rippleView = new RippleView(context);
			LayoutParams params = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
			params.addRule(CENTER_IN_PARENT, TRUE);
			// Added here in the constructor, so the circles come before any children from a layout
			// file and draw beneath them.
			addView(rippleView, params);
			rippleView.setVisibility(INVISIBLE);
			rippleViews.add(rippleView);

			animators.add(ripple(ObjectAnimator.ofFloat(rippleView, "scaleX", 1.0f, RIPPLE_SCALE), i * delay));
			animators.add(ripple(ObjectAnimator.ofFloat(rippleView, "scaleY", 1.0f, RIPPLE_SCALE), i * delay));
			animators.add(ripple(ObjectAnimator.ofFloat(rippleView, "alpha", 1.0f, 0f), i * delay));
		}
		animatorSet = new AnimatorSet();
		animatorSet.playTogether(animators);
	}

	private ObjectAnimator ripple(ObjectAnimator animator, long startDelay) {
		animator.setRepeatCount(ValueAnimator.INFINITE);
		animator.setRepeatMode(ValueAnimator.RESTART);
		animator.setStartDelay(startDelay);
		animator.setDuration(RIPPLE_DURATION_MS);
		return animator;
	}

	public void startRippleAnimation() {
		if (!animationRunning) {
			for (View rippleView : rippleViews) {
				rippleView.setVisibility(VISIBLE);
			}
			animatorSet.start();
			animationRunning = true;
		}
	}

	public void stopRippleAnimation() {
		if (animationRunning) {
			animatorSet.end();
			for (View rippleView : rippleViews) {
				rippleView.setVisibility(INVISIBLE);
			}
			animationRunning = false;
		}
	}

	/** One circle, as large as fits the view. */
	private class RippleView extends View {

		RippleView(Context context) {
			super(context);
		}

		@Override
		protected void onDraw(Canvas canvas) {
			// Dividing by RIPPLE_SCALE makes the circle fill the view's shorter side only at full
			// scale: a 300 × 200 view draws radius 50, which the scale of 2 takes to 100.
			float radius = Math.min(getWidth(), getHeight()) / 2f / RIPPLE_SCALE;
			canvas.drawCircle(getWidth() / 2f, getHeight() / 2f, radius, paint);
		}
	}
}
