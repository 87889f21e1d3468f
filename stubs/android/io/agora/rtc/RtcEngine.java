/*
 * Stand-in for Agora's io.agora.rtc.RtcEngine. The served Agora SDK (3.4.0) is native, cannot
 * start on the JVM and lacks setSpeakerphoneVolume(int), which the call screens call. This engine
 * carries no media: it joins and leaves channels and reports through the event handler, on the
 * main thread, as Agora does: join success, the remote users in the channel (user joined, their
 * first video frame when both sides have video on), users going offline, and leaving.
 *
 * The other end of a call is a remote user in the same channel. Nothing in this process is that
 * user, so whoever plays it (a test, or the server stand-in) calls remoteUserJoined/remoteUserLeft.
 */
package io.agora.rtc;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.os.SystemClock;
import android.view.SurfaceView;

import io.agora.rtc.video.VideoCanvas;

import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.Random;

public class RtcEngine {

    /** The engine of this process; a new create() replaces it. */
    private static RtcEngine sEngine;
    /** The remote users in each channel: uid, and whether the user sends video. */
    private static final Map<String, Map<Integer, Boolean>> sRemoteUsers =
            new HashMap<String, Map<Integer, Boolean>>();

    private final IRtcEngineEventHandler mHandler;
    private final Handler mMainHandler = new Handler(Looper.getMainLooper());
    private boolean mDestroyed;
    private boolean mVideoEnabled;
    private String mChannel;
    private int mUid;
    private long mJoinTime;

    private RtcEngine(IRtcEngineEventHandler handler) {
        mHandler = handler;
    }

    /**
     * The context and appId are ignored here; Agora uses them to start its engine.
     */
    public static RtcEngine create(Context context, String appId, IRtcEngineEventHandler handler)
            throws Exception {
        synchronized (RtcEngine.class) {
            if (sEngine != null) {
                sEngine.mDestroyed = true;
            }
            sEngine = new RtcEngine(handler);
            return sEngine;
        }
    }

    public static void destroy() {
        synchronized (RtcEngine.class) {
            if (sEngine != null) {
                sEngine.mDestroyed = true;
                sEngine.mChannel = null;
                sEngine = null;
            }
        }
    }

    /** The view a video is drawn into. */
    public static SurfaceView CreateRendererView(Context context) {
        return new SurfaceView(context);
    }

    public int enableVideo() {
        synchronized (RtcEngine.class) {
            mVideoEnabled = true;
        }
        return 0;
    }

    public int setVideoProfile(int profile, boolean swapWidthAndHeight) {
        return 0;
    }

    public int setupLocalVideo(VideoCanvas local) {
        return 0;
    }

    public int setupRemoteVideo(VideoCanvas remote) {
        return 0;
    }

    public int setDefaultAudioRoutetoSpeakerphone(boolean defaultToSpeaker) {
        return 0;
    }

    public int setSpeakerphoneVolume(int volume) {
        return 0;
    }

    public int setEnableSpeakerphone(boolean enabled) {
        return 0;
    }

    /**
     * This does nothing here; Agora stops or resumes sending the local audio.
     */
    public int muteLocalAudioStream(boolean muted) {
        return 0;
    }

    public int switchCamera() {
        return 0;
    }

    /**
     * Joins a channel. A uid of 0 asks for one to be assigned. Reports the join, then each remote
     * user already there. Returns -1 (refused) without a channel name or while in a channel.
     */
    public int joinChannel(String token, String channelName, String optionalInfo, int optionalUid) {
        synchronized (RtcEngine.class) {
            if (mDestroyed || channelName == null || channelName.length() == 0 || mChannel != null) {
                return -1;
            }
            mChannel = channelName;
            mUid = optionalUid != 0 ? optionalUid : 1 + new Random().nextInt(Integer.MAX_VALUE - 1);
            mJoinTime = SystemClock.elapsedRealtime();
            final String channel = channelName;
            final int uid = mUid;
            post(channel, new Runnable() {
                @Override
                public void run() {
                    // The elapsed time is always 0 here; Agora gives the milliseconds from
                    // joinChannel to this report.
                    mHandler.onJoinChannelSuccess(channel, uid, 0);
                }
            });
            Map<Integer, Boolean> remotes = sRemoteUsers.get(channelName);
            if (remotes != null) {
                for (Map.Entry<Integer, Boolean> remote : remotes.entrySet()) {
                    announce(channel, remote.getKey(), remote.getValue());
                }
            }
            return 0;
        }
    }

    /** Leaves the channel and reports it, with the seconds spent there. */
    public int leaveChannel() {
        synchronized (RtcEngine.class) {
            if (mChannel == null) {
                return 0;
            }
            final IRtcEngineEventHandler.RtcStats stats = new IRtcEngineEventHandler.RtcStats();
            stats.totalDuration = (int) ((SystemClock.elapsedRealtime() - mJoinTime) / 1000);
            mChannel = null;
            post(null, new Runnable() {
                @Override
                public void run() {
                    mHandler.onLeaveChannel(stats);
                }
            });
            return 0;
        }
    }

    /**
     * A remote user enters a channel (the other end of a call). The engine in that channel, if
     * any, reports the user, and the user's first video frame when both sides have video on.
     */
    public static void remoteUserJoined(String channel, int uid, boolean sendsVideo) {
        synchronized (RtcEngine.class) {
            Map<Integer, Boolean> remotes = sRemoteUsers.get(channel);
            if (remotes == null) {
                remotes = new LinkedHashMap<Integer, Boolean>();
                sRemoteUsers.put(channel, remotes);
            }
            remotes.put(uid, sendsVideo);
            if (sEngine != null && channel.equals(sEngine.mChannel)) {
                sEngine.announce(channel, uid, sendsVideo);
            }
        }
    }

    /** A remote user leaves a channel; the engine in that channel, if any, reports it offline. */
    public static void remoteUserLeft(String channel, final int uid) {
        synchronized (RtcEngine.class) {
            Map<Integer, Boolean> remotes = sRemoteUsers.get(channel);
            if (remotes == null || remotes.remove(uid) == null) {
                return;
            }
            if (remotes.isEmpty()) {
                sRemoteUsers.remove(channel);
            }
            final RtcEngine engine = sEngine;
            if (engine != null && channel.equals(engine.mChannel)) {
                engine.post(channel, new Runnable() {
                    @Override
                    public void run() {
                        engine.mHandler.onUserOffline(uid, 0);
                    }
                });
            }
        }
    }

    private void announce(String channel, final int uid, boolean sendsVideo) {
        post(channel, new Runnable() {
            @Override
            public void run() {
                mHandler.onUserJoined(uid, 0);
            }
        });
        if (sendsVideo && mVideoEnabled) {
            post(channel, new Runnable() {
                @Override
                public void run() {
                    // The width and height are 0 here; Agora reports the size of the decoded
                    // frame.
                    mHandler.onFirstRemoteVideoDecoded(uid, 0, 0, 0);
                }
            });
        }
    }

    /**
     * Runs a report on the main thread, unless the engine was destroyed meanwhile or, for a report
     * about a channel, has left that channel.
     */
    private void post(final String channel, final Runnable report) {
        mMainHandler.post(new Runnable() {
            @Override
            public void run() {
                synchronized (RtcEngine.class) {
                    if (mDestroyed || (channel != null && !channel.equals(mChannel))) {
                        return;
                    }
                }
                report.run();
            }
        });
    }
}
