package com.base.widget;

import android.app.Activity;
import android.app.Dialog;
import android.content.DialogInterface;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Handler;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.app.R;
import com.base.util.text.StringUtils;

/**
 * A dialog displayed to user while loading
 * 
 */
public class LoadingDialog extends Dialog {

	private String message = "";
	private TextView messageView;
	private ImageView completeImage;
	private ImageView deleteImage;
	private ProgressBar progressBar;
	private OnBackCancelListener listener;
	private RelativeLayout bgLayout;
	private boolean completed = false;
	private Activity activity = null;

	/**
	 * Constructor.
	 * 
	 * @param activity
	 *            The parent activity
	 */
	public LoadingDialog(Activity activity) {
		// The dialog keeps the activity so that dismissal can be skipped once it is finishing.
		super(activity, R.style.alert_dialog);
		this.activity = activity;
		message = activity.getResources().getString(R.string.loading_text);
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		// A restored bundle overrides the default loading text; a missing key leaves the message
		// null, which updateMessageView then ignores.
		if (savedInstanceState != null) {
			// get messages from the saved bundle
			message = savedInstanceState.getString("notifMessage");
		}

		setContentView(R.layout.loading_dialog_layout);
		progressBar = (ProgressBar) findViewById(R.id.loading_dialog_progressBar);
		completeImage = (ImageView) findViewById(R.id.loading_dialog_complete);
		deleteImage = (ImageView) findViewById(R.id.delete_img);
		messageView = (TextView) findViewById(R.id.loading_message);
		bgLayout = (RelativeLayout) findViewById(R.id.bg_layout);
		// The close icon notifies the listener before dismissing, just like the back key.
		deleteImage.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (listener != null) {
					listener.onBackCancel(LoadingDialog.this);
				}
				dismissDialog();
			}
		});
	}

	/**
	 * Sets the text message to display to the user.
	 * 
	 * @param text
	 *            The string to display
	 */
	public void setMessage(String text) {
		this.message = text;
		updateMessageView();
	}

	/**
	 * Sets the text message to display to user when task is complete
	 * 
	 * @param text
	 *            the string to display
	 * @param drawable
	 *            the drawable to display
	 */
	public void showComplete(String text, Drawable drawable) {
		this.message = text;
		if (null != bgLayout) {
			bgLayout.setBackgroundResource(R.drawable.toast_bg);
		}
		if (deleteImage != null) {
			deleteImage.setVisibility(View.GONE);
		}
		updateMessageView();
		showCompleteIcon(drawable);
		completed = true;
		// Because completed is set first, this dismiss waits a second so the complete icon and
		// message stay visible.
		dismiss();
	}

	/**
	 * Sets the complete drawable of to display to user when task is complete
	 * 
	 * @param drawable
	 *            the drawable to display
	 */
	private void showCompleteIcon(Drawable drawable) {

		// Without a drawable the progress bar keeps spinning; only a real icon replaces it.
		if (drawable != null && completeImage != null) {
			completeImage.setImageDrawable(drawable);
			completeImage.setVisibility(View.VISIBLE);
			// hide progress bar
			if (progressBar != null) {
				progressBar.setVisibility(View.GONE);
			}
		}
	}

	/**
	 * Updates the message displayed to the user if applicable.
	 */
	private void updateMessageView() {
		// An empty or null message never clears existing text, so the previous message stays
		// shown.
		if (null != messageView && !StringUtils.isEmpty(message)) {
			messageView.setText(message);
			messageView.setVisibility(View.VISIBLE);
		}
	}

	@Override
	public void dismiss() {
		// Calls on a dialog that is not showing do nothing, so repeated dismiss calls are
		// harmless.
		if (isShowing()) {
			try {
				if (completed) {
					// Wait a second to dismiss dialog if complete
					Handler handler = new Handler();
					handler.postDelayed(new Runnable() {
						@Override
						public void run() {
							dismissDialog();
						}
					}, 1000);
				} else {
					dismissDialog();
				}
			} catch (Exception e) {
				e.printStackTrace();
				dismissDialog();
			}
		}
	}

	private void dismissDialog() {
		// Dismissing while the activity finishes is skipped.
		if (activity != null && !activity.isFinishing()) {
			try {
				super.dismiss();
			} catch (Exception e1) {
				e1.printStackTrace();
			}
		}
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		// for disabling dismiss dialog while processing the request
		if (event.getAction() == MotionEvent.ACTION_DOWN) {
			// Touches never cancel the dialog while it is showing; only the back key re-enables
			// cancelling.
			setCancelable(false);
		}
		return super.onTouchEvent(event);
	}

	@Override
	public void onBackPressed() {
		// allow cancellation by the back key
		setCancelable(true);
		if (listener != null) {
			listener.onBackCancel(this);
		}
		dismissDialog();
		// super.onBackPressed cancels only if cancelable, hence setCancelable(true) above.
		super.onBackPressed();
	}

	/**
	 * Interface of the back button was pushed.
	 */
	public interface OnBackCancelListener {
		/**
		 * Method called when the back key is pressed.
		 * 
		 * @param dialog
		 *            The current dialog to cancel.
		 */
		public void onBackCancel(DialogInterface dialog);
	}

	@Override
	public void show() {
		try {
			super.show();
		} catch (Exception e) {
			e.printStackTrace();
		}
		// Views exist only after onCreate, so before the first show these resets are skipped.
		if (null != progressBar) {
			progressBar.setVisibility(View.VISIBLE);
			updateMessageView();
		}
		if (null != completeImage) {
			completeImage.setVisibility(View.GONE);
		}
	}

	/**
	 * Defines the listener's methods called when cancelling.
	 * 
	 * @param listener
	 *            The listener to invoke
	 */
	public void setOnBackCancelListener(OnBackCancelListener listener) {
		this.listener = listener;
	}
}
