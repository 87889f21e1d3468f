package com.base.listener;

import android.media.MediaPlayer;

/**
 * 播放回调: the MediaPlayer events of a sound or video being played for the listener, and
 * rebackDefaultStatus() when the listener's playing views go back to their idle state.
 */
public interface ResponseListener {

	void onCompletion(MediaPlayer mp);

	boolean onInfo(MediaPlayer mp, int what, int extra);

	void onBufferingUpdate(MediaPlayer mp, int percent);

	/**
	 * As with MediaPlayer, returning false here makes the player call onCompletion next.
	 */
	boolean onError(MediaPlayer mp, int what, int extra);

	void rebackDefaultStatus();
}
