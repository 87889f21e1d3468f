package com.app.widget;

import android.content.Context;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.SurfaceHolder;
import android.view.SurfaceView;

import java.io.IOException;

/**
 * Plays a video from a URL or a file path with android.media.MediaPlayer, the way
 * android.widget.VideoView does: start() and seekTo() given before the video is prepared take
 * effect once it is. The player lives as long as the surface: it is released when the surface goes
 * (the screen is left) and opened again when it comes back. A tap shows or hides the controller.
 */
public class UniversalVideoView extends SurfaceView {

	private static final int STATE_ERROR = -1;
	private static final int STATE_IDLE = 0;
	private static final int STATE_PREPARING = 1;
	private static final int STATE_PREPARED = 2;
	private static final int STATE_PLAYING = 3;
	private static final int STATE_PAUSED = 4;
	private static final int STATE_PLAYBACK_COMPLETED = 5;

	private String videoPath;
	private MediaPlayer mediaPlayer;
	private SurfaceHolder surfaceHolder;
	private int currentState = STATE_IDLE;
	/**
	 * What the caller asked for, whereas currentState is where the player is; the two differ while
	 * preparing.
	 */
	private int targetState = STATE_IDLE;
	/** Position (ms) to seek to once prepared; 0 means none. */
	private int seekWhenPrepared;
	private int videoWidth;
	private int videoHeight;
	/** Stretch the video over the whole view instead of keeping its proportions. */
	private boolean fitXY;
	private UniversalMediaController mediaController;
	private MediaPlayer.OnPreparedListener onPreparedListener;
	private MediaPlayer.OnCompletionListener onCompletionListener;
	private MediaPlayer.OnErrorListener onErrorListener;

	public UniversalVideoView(Context context) {
		super(context);
		init();
	}

	public UniversalVideoView(Context context, AttributeSet attrs) {
		super(context, attrs);
		init();
	}

	public UniversalVideoView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		init();
	}

	private void init() {
		getHolder().addCallback(surfaceCallback);
		setFocusable(true);
		setFocusableInTouchMode(true);
	}

	public void setFitXY(boolean fitXY) {
		this.fitXY = fitXY;
		requestLayout();
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		// getDefaultSize falls back to the video size only for an UNSPECIFIED spec.
		int width = getDefaultSize(videoWidth, widthMeasureSpec);
		int height = getDefaultSize(videoHeight, heightMeasureSpec);
		if (!fitXY && videoWidth > 0 && videoHeight > 0) {
			// Keeps the video's proportions inside the space given.
			if (videoWidth * height > width * videoHeight) {
				height = width * videoHeight / videoWidth;
			} else if (videoWidth * height < width * videoHeight) {
				width = height * videoWidth / videoHeight;
			}
		}
		setMeasuredDimension(width, height);
	}

	public void setVideoPath(String path) {
		videoPath = path;
		// A new video drops any seek that was meant for the previous one.
		seekWhenPrepared = 0;
		// Opens at once only if the surface already exists; otherwise surfaceCreated opens it.
		openVideo();
		requestLayout();
		invalidate();
	}

	public void setMediaController(UniversalMediaController controller) {
		mediaController = controller;
		// The controller reads this view's state, not the MediaPlayer directly.
		controller.setMediaPlayer(this);
	}

	public void setOnPreparedListener(MediaPlayer.OnPreparedListener listener) {
		onPreparedListener = listener;
	}

	public void setOnCompletionListener(MediaPlayer.OnCompletionListener listener) {
		onCompletionListener = listener;
	}

	public void setOnErrorListener(MediaPlayer.OnErrorListener listener) {
		onErrorListener = listener;
	}

	public void start() {
		if (isInPlaybackState()) {
			mediaPlayer.start();
			currentState = STATE_PLAYING;
		}
		// Set even when the video is not yet prepared, so onPrepared starts playback later.
		targetState = STATE_PLAYING;
		updateController();
	}

	public void pause() {
		if (isInPlaybackState() && mediaPlayer.isPlaying()) {
			mediaPlayer.pause();
			currentState = STATE_PAUSED;
		}
		targetState = STATE_PAUSED;
		updateController();
	}

	public void seekTo(int msec) {
		if (isInPlaybackState()) {
			mediaPlayer.seekTo(msec);
			// Cleared because the seek has now been done.
			seekWhenPrepared = 0;
		} else {
			// A seek to 0 given before preparing counts as no seek.
			seekWhenPrepared = msec;
		}
	}

	/** Position in ms; 0 while nothing is prepared. */
	public int getCurrentPosition() {
		if (isInPlaybackState()) {
			return mediaPlayer.getCurrentPosition();
		}
		return 0;
	}

	/** Length in ms; -1 while nothing is prepared. */
	public int getDuration() {
		if (isInPlaybackState()) {
			return mediaPlayer.getDuration();
		}
		return -1;
	}

	public boolean isPlaying() {
		return isInPlaybackState() && mediaPlayer.isPlaying();
	}

	@Override
	public boolean onTouchEvent(MotionEvent ev) {
		// Only ACTION_DOWN toggles, and returning true claims the gesture so its later events also
		// arrive here.
		if (mediaController != null && ev.getAction() == MotionEvent.ACTION_DOWN) {
			mediaController.toggle();
			return true;
		}
		return super.onTouchEvent(ev);
	}

	private boolean isInPlaybackState() {
		// Prepared, playing, paused and completed are the states in which the player is queried or
		// commanded.
		return mediaPlayer != null && currentState != STATE_ERROR && currentState != STATE_IDLE
				&& currentState != STATE_PREPARING;
	}

	private void openVideo() {
		if (videoPath == null || surfaceHolder == null) {
			// Opened again once both are there.
			return;
		}
		// The target state is kept, so a start() given earlier still applies to the new player.
		release(false);
		try {
			mediaPlayer = new MediaPlayer();
			mediaPlayer.setOnPreparedListener(preparedListener);
			mediaPlayer.setOnVideoSizeChangedListener(sizeChangedListener);
			mediaPlayer.setOnCompletionListener(completionListener);
			mediaPlayer.setOnErrorListener(errorListener);
			mediaPlayer.setDataSource(videoPath);
			mediaPlayer.setDisplay(surfaceHolder);
			mediaPlayer.setAudioStreamType(AudioManager.STREAM_MUSIC);
			mediaPlayer.setScreenOnWhilePlaying(true);
			mediaPlayer.prepareAsync();
			currentState = STATE_PREPARING;
		} catch (IOException e) {
			failOpen();
		} catch (IllegalArgumentException e) {
			failOpen();
		}
	}

	/**
	 * A path that cannot be opened is reported like any playback error. The report is posted, so
	 * it reaches an error listener set right after start().
	 */
	private void failOpen() {
		currentState = STATE_ERROR;
		targetState = STATE_ERROR;
		// Captured now, because a later openVideo or release replaces the field.
		final MediaPlayer player = mediaPlayer;
		post(new Runnable() {
			@Override
			public void run() {
				// Goes through the internal listener, so the state and controller update just as
				// they do for a player error.
				errorListener.onError(player, MediaPlayer.MEDIA_ERROR_UNKNOWN, 0);
			}
		});
	}

	private void release(boolean clearTargetState) {
		if (mediaPlayer != null) {
			mediaPlayer.reset();
			mediaPlayer.release();
			// With the field null, isInPlaybackState is false until the next openVideo.
			mediaPlayer = null;
			currentState = STATE_IDLE;
			if (clearTargetState) {
				targetState = STATE_IDLE;
			}
		}
	}

	private void updateController() {
		if (mediaController != null) {
			mediaController.updateProgress();
		}
	}

	private final MediaPlayer.OnPreparedListener preparedListener = new MediaPlayer.OnPreparedListener() {
		@Override
		public void onPrepared(MediaPlayer mp) {
			// The state is set before the callbacks, so the prepared listener can already query
			// position and duration.
			currentState = STATE_PREPARED;
			videoWidth = mp.getVideoWidth();
			videoHeight = mp.getVideoHeight();
			if (onPreparedListener != null) {
				onPreparedListener.onPrepared(mp);
			}
			if (seekWhenPrepared != 0) {
				// Runs the seek directly now, since the state is prepared.
				seekTo(seekWhenPrepared);
			}
			// Applies a start() given before preparing; a pause() given since leaves the video
			// paused.
			if (targetState == STATE_PLAYING) {
				start();
			}
			// Lays out again with the real video size, so onMeasure can keep its proportions.
			requestLayout();
			updateController();
		}
	};

	private final MediaPlayer.OnVideoSizeChangedListener sizeChangedListener = new MediaPlayer.OnVideoSizeChangedListener() {
		@Override
		public void onVideoSizeChanged(MediaPlayer mp, int width, int height) {
			videoWidth = width;
			videoHeight = height;
			requestLayout();
		}
	};

	private final MediaPlayer.OnCompletionListener completionListener = new MediaPlayer.OnCompletionListener() {
		@Override
		public void onCompletion(MediaPlayer mp) {
			currentState = STATE_PLAYBACK_COMPLETED;
			// The target is cleared too, so a surface that comes back after the end reopens the
			// video without playing it.
			targetState = STATE_PLAYBACK_COMPLETED;
			if (onCompletionListener != null) {
				onCompletionListener.onCompletion(mp);
			}
			updateController();
		}
	};

	private final MediaPlayer.OnErrorListener errorListener = new MediaPlayer.OnErrorListener() {
		@Override
		public boolean onError(MediaPlayer mp, int what, int extra) {
			currentState = STATE_ERROR;
			targetState = STATE_ERROR;
			updateController();
			if (onErrorListener != null) {
				return onErrorListener.onError(mp, what, extra);
			}
			// true marks the error as handled, so MediaPlayer does not also report completion.
			return true;
		}
	};

	private final SurfaceHolder.Callback surfaceCallback = new SurfaceHolder.Callback() {
		@Override
		public void surfaceCreated(SurfaceHolder holder) {
			surfaceHolder = holder;
			// Opens the video, or opens it again, as soon as a surface exists.
			openVideo();
		}

		@Override
		public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
		}

		@Override
		public void surfaceDestroyed(SurfaceHolder holder) {
			// The position is not saved, so a reopened video starts from the beginning.
			surfaceHolder = null;
			// The target stays, so a video that was playing plays again when the surface returns.
			release(false);
		}
	};
}
