/*
 * Keeps a bar of video controls in step with a UniversalVideoView and sends the user's taps and
 * drags back to it. The video view hands itself over through setMediaPlayer, calls toggle on a
 * tap, and calls updateProgress when its state changes. Besides that, a runnable repeats
 * updateProgress every second while the controller is attached to a window. The seek bar runs from
 * 0 to SEEK_MAX and is mapped to milliseconds by the video's length.
 */
package com.app.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import com.app.R;

import java.util.Locale;

/**
 * Controls laid over a UniversalVideoView: a back button at the top, and play/pause, the position,
 * a seek bar and the length at the bottom. A tap on the video shows or hides them.
 */
public class UniversalMediaController extends FrameLayout implements View.OnClickListener,
		SeekBar.OnSeekBarChangeListener {

	private static final int SEEK_MAX = 1000;
	private static final long PROGRESS_INTERVAL_MS = 1000;

	private UniversalVideoView player;
	private VideoBackClickListener videoBackClickListener;
	private TextView backView;
	private TextView playView;
	private TextView positionView;
	private TextView durationView;
	private SeekBar seekBar;

	/**
	 * Reposts itself each second from attach until detach, whether or not the controls are shown.
	 */
	private final Runnable progressUpdater = new Runnable() {
		@Override
		public void run() {
			updateProgress();
			postDelayed(this, PROGRESS_INTERVAL_MS);
		}
	};

	public UniversalMediaController(Context context) {
		super(context);
		init(context);
	}

	public UniversalMediaController(Context context, AttributeSet attrs) {
		super(context, attrs);
		init(context);
	}

	public UniversalMediaController(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		init(context);
	}

	private void init(Context context) {
		LayoutInflater.from(context).inflate(R.layout.universal_media_controller, this, true);
		backView = (TextView) findViewById(R.id.universal_media_controller_back);
		playView = (TextView) findViewById(R.id.universal_media_controller_play);
		positionView = (TextView) findViewById(R.id.universal_media_controller_position);
		durationView = (TextView) findViewById(R.id.universal_media_controller_duration);
		seekBar = (SeekBar) findViewById(R.id.universal_media_controller_seekbar);
		seekBar.setMax(SEEK_MAX);
		backView.setOnClickListener(this);
		playView.setOnClickListener(this);
		seekBar.setOnSeekBarChangeListener(this);
	}

	public void setVideoBackClick(VideoBackClickListener listener) {
		videoBackClickListener = listener;
	}

	/** Shows or hides the back button at the top. */
	public void setTopBackShow(boolean show) {
		backView.setVisibility(show ? View.VISIBLE : View.GONE);
	}

	void setMediaPlayer(UniversalVideoView player) {
		this.player = player;
		updateProgress();
	}

	/** Shows the controls if hidden, hides them if shown. */
	void toggle() {
		// INVISIBLE rather than GONE, so hiding keeps the controller's space in the layout.
		setVisibility(getVisibility() == View.VISIBLE ? View.INVISIBLE : View.VISIBLE);
		updateProgress();
	}

	/** Brings the play button, times and seek bar up to the player's state. */
	void updateProgress() {
		if (player == null) {
			return;
		}
		int position = player.getCurrentPosition();
		int duration = player.getDuration();
		playView.setText(player.isPlaying() ? "暂停" : "播放");
		positionView.setText(formatTime(position));
		// Before the video is prepared the player reports a length of -1, so the bar and length
		// show zero instead.
		if (duration > 0) {
			durationView.setText(formatTime(duration));
			// Multiplied as long, since 1000 × position passes the int range after about 35.8
			// minutes; at 90000 of 180000 ms the bar stands at 500.
			seekBar.setProgress((int) ((long) SEEK_MAX * position / duration));
		} else {
			durationView.setText(formatTime(0));
			seekBar.setProgress(0);
		}
	}

	private static String formatTime(int ms) {
		// Whole seconds as minutes:seconds, with minutes not capped: 125000 ms gives 02:05, and
		// 3725 s gives 62:05.
		int totalSeconds = ms / 1000;
		return String.format(Locale.US, "%02d:%02d", totalSeconds / 60, totalSeconds % 60);
	}

	@Override
	protected void onAttachedToWindow() {
		super.onAttachedToWindow();
		post(progressUpdater);
	}

	@Override
	protected void onDetachedFromWindow() {
		removeCallbacks(progressUpdater);
		super.onDetachedFromWindow();
	}

	@Override
	public void onClick(View v) {
		if (v.getId() == R.id.universal_media_controller_back) {
			if (videoBackClickListener != null) {
				videoBackClickListener.onBackClick();
			}
		} else if (v.getId() == R.id.universal_media_controller_play && player != null) {
			if (player.isPlaying()) {
				player.pause();
			} else {
				player.start();
			}
		}
	}

	@Override
	public void onProgressChanged(SeekBar bar, int progress, boolean fromUser) {
		// Only drags by the user seek; the setProgress calls in updateProgress also reach here,
		// with fromUser false.
		if (fromUser && player != null) {
			int duration = player.getDuration();
			if (duration > 0) {
				// Maps the bar back to ms: progress 250 of a 180000 ms video seeks to 45000 and
				// shows 00:45.
				player.seekTo((int) ((long) duration * progress / SEEK_MAX));
				positionView.setText(formatTime((int) ((long) duration * progress / SEEK_MAX)));
			}
		}
	}

	@Override
	public void onStartTrackingTouch(SeekBar bar) {
	}

	@Override
	public void onStopTrackingTouch(SeekBar bar) {
	}

	public interface VideoBackClickListener {
		void onBackClick();
	}
}
