/*
 * Stand-in for the PLDroid player's com.pili.pldroid.player.widget.PLVideoTextureView (Qiniu's
 * player is not served here and is native; android.media.MediaPlayer does not play URLs under
 * Robolectric). The view runs the player's states without media: after setVideoPath it reports
 * prepared (later, on the main thread); start() plays, and the first start after preparing reports
 * the first frame (onInfo 3) and hides the cover view; pause() stops. Nothing fails, so the error
 * listener is never called. With no media there is no end, so no completion is reported.
 */
package com.pili.pldroid.player.widget;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.os.SystemClock;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;

import com.pili.pldroid.player.AVOptions;
import com.pili.pldroid.player.PLOnErrorListener;
import com.pili.pldroid.player.PLOnInfoListener;
import com.pili.pldroid.player.PLOnPreparedListener;

public class PLVideoTextureView extends FrameLayout {

    /** onInfo "what": the first video frame is shown. */
    private static final int INFO_VIDEO_RENDERING_START = 3;

    private final Handler mMainHandler = new Handler(Looper.getMainLooper());

    private String mVideoPath;
    private AVOptions mAVOptions;
    private boolean mLooping;
    private int mDisplayAspectRatio;
    private View mCoverView;
    private PLOnPreparedListener mOnPreparedListener;
    private PLOnErrorListener mOnErrorListener;
    private PLOnInfoListener mOnInfoListener;

    /** Counts setVideoPath calls, so reports for an earlier path are dropped. */
    private int mPathGeneration;
    private boolean mPrepared;
    private boolean mPlaying;
    /** start() was called and pause() not since: play as soon as prepared. */
    private boolean mStartWanted;
    private boolean mFirstFrameShown;

    public PLVideoTextureView(Context context) {
        super(context);
    }

    public PLVideoTextureView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * Options, looping and aspect ratio are only kept here, because no media plays. The real
     * player applies them.
     */
    public void setAVOptions(AVOptions options) {
        mAVOptions = options;
    }

    public void setLooping(boolean looping) {
        mLooping = looping;
    }

    public void setDisplayAspectRatio(int ratio) {
        mDisplayAspectRatio = ratio;
    }

    /** The view shown until the first frame is. */
    public void setCoverView(View coverView) {
        mCoverView = coverView;
    }

    public void setOnPreparedListener(PLOnPreparedListener listener) {
        mOnPreparedListener = listener;
    }

    public void setOnErrorListener(PLOnErrorListener listener) {
        mOnErrorListener = listener;
    }

    public void setOnInfoListener(PLOnInfoListener listener) {
        mOnInfoListener = listener;
    }

    /** Opens a video; prepared is reported later, on the main thread. */
    public void setVideoPath(String path) {
        mVideoPath = path;
        mPrepared = false;
        mPlaying = false;
        mFirstFrameShown = false;
        final int generation = ++mPathGeneration;
        if (path == null || path.length() == 0) {
            return;
        }
        final long startTime = SystemClock.uptimeMillis();
        mMainHandler.post(new Runnable() {
            @Override
            public void run() {
                if (generation != mPathGeneration) {
                    return;
                }
                mPrepared = true;
                if (mOnPreparedListener != null) {
                    mOnPreparedListener.onPrepared((int) (SystemClock.uptimeMillis() - startTime));
                }
                if (mStartWanted && generation == mPathGeneration) {
                    play();
                }
            }
        });
    }

    public void start() {
        mStartWanted = true;
        if (mPrepared) {
            play();
        }
    }

    public void pause() {
        mStartWanted = false;
        mPlaying = false;
    }

    public boolean isPlaying() {
        return mPlaying;
    }

    private void play() {
        if (mPlaying) {
            return;
        }
        mPlaying = true;
        if (mFirstFrameShown) {
            return;
        }
        mFirstFrameShown = true;
        final int generation = mPathGeneration;
        mMainHandler.post(new Runnable() {
            @Override
            public void run() {
                if (generation != mPathGeneration) {
                    return;
                }
                if (mCoverView != null) {
                    mCoverView.setVisibility(View.GONE);
                }
                if (mOnInfoListener != null) {
                    mOnInfoListener.onInfo(INFO_VIDEO_RENDERING_START, 0);
                }
            }
        });
    }
}
