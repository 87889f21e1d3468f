/*
 * Builds a text-only overlay window, adds it through the window manager for a set time, then
 * removes it. makeText turns a duration code into milliseconds and applies gravity. show removes
 * any earlier window through cancel, posts a delayed hide, builds a fresh TextView and adds it
 * with toast-type layout params. cancel drops the pending hide and removes the view, so a later
 * show starts over with a new view and handler.
 */
package com.base.widget;

import android.content.Context;
import android.graphics.PixelFormat;
import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.WindowManager;
import android.view.WindowManager.LayoutParams;
import android.widget.TextView;

import com.app.R;

/**
 * Toast util that shows its text through the window manager.
 * 
 * 
 */
public final class CustomToast {

	public int gravity = Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL;

	private final Context context;
	private final WindowManager windowManager;

	private CharSequence text;

	private float textSize = 14;
	private int textColor = 0xFFFFFFFF;
	private Drawable background;

	private long duration = 2000L;
	private int xOffset = 0;
	private int yOffset = 0;

	private TextView textView;
	private View view;

	private Handler handler;

	private final Runnable hideRunnable = new Runnable() {
		@Override
		public void run() {
			cancel();
		}
	};

	public CustomToast(final Context context) {
		this.context = context;
		yOffset = context.getResources().getDimensionPixelSize(
				R.dimen.toast_y_offset);
		windowManager = (WindowManager) context.getApplicationContext()
				.getSystemService(Context.WINDOW_SERVICE);
		setBackgroundResource(R.drawable.toast_bg);
	}

	/**
	 * The third argument becomes the duration code, and gravity -1 keeps the default bottom-center
	 * gravity.
	 */
	public static CustomToast makeText(Context context,
			CharSequence message, int options) {
		return makeText(context, message, -1, options);
	}

	public static CustomToast makeText(Context context,
			CharSequence message, int options, int durationOptions) {
		// Code 1 becomes 3000 ms and 0 becomes 2000 ms; any other value is used as milliseconds,
		// so 5000 stays 5000 and -1 makes show do nothing.
		long time = durationOptions;
		if (durationOptions == 1) {
			time = 3000L;
		} else if (durationOptions == 0) {
			time = 2000L;
		}
		CustomToast result = new CustomToast(context);
		result.setText(message);
		result.duration = time;
		if (options > -1)
			result.setGravity(options);
		return result;
	}

	public final void show() {
		long time = duration;
		// A duration of -1 shows nothing and leaves any earlier window in place, because cancel is
		// not reached.
		if (time == -1)
			return;
		cancel();

		// The handler is created on the calling thread, so show needs a thread with a Looper,
		// normally the main thread.
		if (null == handler)
			handler = new Handler();

		handler.postDelayed(hideRunnable, time);
		if (null == view) {
			view = new TextView(context);
			// The id lets the findViewById below return this TextView itself.
			view.setId(R.id.yy_toast_id);
		}
		view.setBackgroundDrawable((background));

		textView = (TextView) view.findViewById(R.id.yy_toast_id);
		if (null != textView) {
			textView.setGravity(Gravity.CENTER);
			textView.setText(text);
			textView.setTextColor(textColor);
			textView.setTextSize(
					TypedValue.COMPLEX_UNIT_SP, textSize);
		}

		// Each call adds the view again; any view from an earlier call was removed by cancel above.
		final LayoutParams windowParams = new LayoutParams();
		windowParams.height = LayoutParams.WRAP_CONTENT;
		windowParams.width = LayoutParams.WRAP_CONTENT;
		try {
			windowParams.flags = LayoutParams.FLAG_KEEP_SCREEN_ON
					| LayoutParams.FLAG_NOT_TOUCHABLE
					| LayoutParams.FLAG_NOT_FOCUSABLE;
		} catch (Exception e) {
			windowParams.flags = LayoutParams.FLAG_NOT_TOUCHABLE
					| LayoutParams.FLAG_NOT_FOCUSABLE;
		}
		windowParams.format = PixelFormat.TRANSLUCENT;
		windowParams.type = WindowManager.LayoutParams.TYPE_TOAST;
		windowParams.windowAnimations = android.R.style.Animation_Toast;
		windowParams.gravity = gravity;
		windowParams.x = xOffset;
		windowParams.y = yOffset;
		windowManager.addView(view, windowParams);
	}

	/**
	 * Text set before show is applied when the view is built; once a text view exists, it is also
	 * updated directly.
	 */
	public void setText(final CharSequence s) {
		text = s;
		if (textView != null)
			textView.setText(s);
	}

	public final void cancel() {
		if (null != handler) {
			// Nulling the handler after removing the hide callback makes the next show create a
			// new one.
			handler.removeCallbacks(hideRunnable);
			handler = null;
		}
		if (null != view && null != windowManager) {
			try {
				windowManager.removeView(view);
			} catch (Exception e) {
			}
			view = null;
		}
	}

	public final void setGravity(final int gravity) {
		this.gravity = gravity;
	}

	public final void setBackgroundResource(final int id) {
		background = context.getResources().getDrawable(id);
	}
}
