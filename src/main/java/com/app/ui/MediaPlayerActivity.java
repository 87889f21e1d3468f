package com.app.ui;

import android.content.res.AssetFileDescriptor;
import android.media.AudioManager;
import android.media.MediaPlayer;

import com.base.listener.ResponseListener;
import com.base.util.LogUtil;

/**
 * 播放声音的基类: one MediaPlayer for the screen (ringtones, voice messages, the recorded reply),
 * whose events go to the listener set with setPlaySoundListener.
 * A url is a web address, a local path, or "file:///android_asset/..." for a sound in the assets.
 */
public abstract class MediaPlayerActivity extends BCBaseActivity {

	private static final String ASSET_PREFIX = "file:///android_asset/";

	/**
	 * One player is reused across play() calls until release() or onDestroy.
	 */
	private MediaPlayer mediaPlayer;
	/** prepared (or played to the end), so start() may be called */
	private boolean prepared = false;
	private ResponseListener playSoundListener;
	/**
	 * Leaving the screen stops the sound and puts the listener's views back (rebackDefaultStatus);
	 * false for ringtones, whose screens stop or keep them themselves.
	 */
	private boolean stopOnPause = true;

	public void setPlaySoundListener(ResponseListener listener) {
		setPlaySoundListener(listener, true);
	}

	public void setPlaySoundListener(ResponseListener listener, boolean stopOnPause) {
		this.playSoundListener = listener;
		this.stopOnPause = stopOnPause;
	}

	/**
	 * 播放: drops what was playing and plays url from the start once it is prepared.
	 */
	public void play(String url) {
		try {
			if (mediaPlayer == null) {
				mediaPlayer = createPlayer();
			} else {
				// reset returns the player to idle, so setDataSource may be called again.
				mediaPlayer.reset();
			}
			// Cleared before the new source, so reStart and isPlaying ignore the player until
			// onPrepared sets it.
			prepared = false;
			if (url != null && url.startsWith(ASSET_PREFIX)) {
				// Assets are read through a file descriptor, with the offset and length of the
				// sound inside the package.
				AssetFileDescriptor afd = getAssets().openFd(url.substring(ASSET_PREFIX.length()));
				mediaPlayer.setDataSource(afd.getFileDescriptor(), afd.getStartOffset(), afd.getLength());
				// The descriptor is closed once setDataSource has taken it.
				afd.close();
			} else {
				mediaPlayer.setDataSource(url);
			}
			// Returns at once; playback starts in onPrepared.
			mediaPlayer.prepareAsync();
		} catch (Exception e) {
			// Any failure here, such as a missing asset, a bad url or an illegal state, reaches
			// the listener as MEDIA_ERROR_UNKNOWN.
			LogUtil.e("MediaPlayer", "play " + url + ": " + e);
			// 无法播放: the listener hears it as a player error
			if (playSoundListener != null) {
				playSoundListener.onError(mediaPlayer, MediaPlayer.MEDIA_ERROR_UNKNOWN, 0);
			}
		}
	}

	private MediaPlayer createPlayer() {
		MediaPlayer player = new MediaPlayer();
		// Plays on the media stream, so the ring follows the media volume.
		player.setAudioStreamType(AudioManager.STREAM_MUSIC);
		player.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
			@Override
			public void onPrepared(MediaPlayer mp) {
				prepared = true;
				mp.start();
			}
		});
		player.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
			@Override
			public void onCompletion(MediaPlayer mp) {
				if (playSoundListener != null) {
					playSoundListener.onCompletion(mp);
				}
			}
		});
		player.setOnErrorListener(new MediaPlayer.OnErrorListener() {
			@Override
			public boolean onError(MediaPlayer mp, int what, int extra) {
				// Cleared so reStart and isPlaying do nothing after an error.
				prepared = false;
				if (playSoundListener != null) {
					return playSoundListener.onError(mp, what, extra);
				}
				return false;
			}
		});
		player.setOnInfoListener(new MediaPlayer.OnInfoListener() {
			@Override
			public boolean onInfo(MediaPlayer mp, int what, int extra) {
				if (playSoundListener != null) {
					return playSoundListener.onInfo(mp, what, extra);
				}
				return false;
			}
		});
		player.setOnBufferingUpdateListener(new MediaPlayer.OnBufferingUpdateListener() {
			@Override
			public void onBufferingUpdate(MediaPlayer mp, int percent) {
				if (playSoundListener != null) {
					playSoundListener.onBufferingUpdate(mp, percent);
				}
			}
		});
		return player;
	}

	/**
	 * 重新播放 the current sound from the start (used on completion to loop a ringtone); nothing
	 * once it was stopped or released.
	 */
	public void reStart() {
		// Needs prepared; after stop(), release() or an error, completion will not loop.
		if (mediaPlayer != null && prepared) {
			mediaPlayer.seekTo(0);
			mediaPlayer.start();
		}
	}

	public boolean isPlaying() {
		// prepared is checked first, so isPlaying is never asked of a reset player.
		return mediaPlayer != null && prepared && mediaPlayer.isPlaying();
	}

	/**
	 * 停止播放; the player is kept for the next play().
	 */
	public void stop() {
		if (mediaPlayer != null) {
			prepared = false;
			// reset rather than release: the object stays for the next play().
			mediaPlayer.reset();
		}
	}

	/**
	 * 释放播放器; a later play() makes a new one.
	 */
	public void release() {
		if (mediaPlayer != null) {
			prepared = false;
			mediaPlayer.release();
			// Nulled so the next play() builds a fresh player with its listeners.
			mediaPlayer = null;
		}
	}

	@Override
	public void onPause() {
		super.onPause();
		// Only a sound that is actually playing is stopped and its views put back; with
		// stopOnPause false, nothing happens here.
		if (stopOnPause && isPlaying()) {
			stop();
			if (playSoundListener != null) {
				playSoundListener.rebackDefaultStatus();
			}
		}
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// The player is always released when the screen goes, whatever stopOnPause says.
		release();
	}
}
