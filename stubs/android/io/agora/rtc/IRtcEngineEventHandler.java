/*
 * Stand-in for Agora's io.agora.rtc.IRtcEngineEventHandler (the served Agora SDK is native and
 * lacks a member the app calls): the callbacks through which the stand-in RtcEngine reports a
 * call, on the main thread. Each does nothing unless the app overrides it.
 */
package io.agora.rtc;

public abstract class IRtcEngineEventHandler {

    /** Figures about a call, given when the channel is left. */
    public static class RtcStats {
        /** Seconds spent in the channel. */
        public int totalDuration;
    }

    /** This engine joined the channel, with the uid it has there. */
    public void onJoinChannelSuccess(String channel, int uid, int elapsed) {
    }

    /** This engine left the channel. */
    public void onLeaveChannel(RtcStats stats) {
    }

    /** A remote user is in the channel. */
    public void onUserJoined(int uid, int elapsed) {
    }

    /** A remote user left the channel (reason 0: the user quit). */
    public void onUserOffline(int uid, int reason) {
    }

    /** The first video frame of a remote user arrived. */
    public void onFirstRemoteVideoDecoded(int uid, int width, int height, int elapsed) {
    }

    /** A remote user muted or unmuted the audio. */
    public void onUserMuteAudio(int uid, boolean muted) {
    }

    /** A remote user turned the video off or on. */
    public void onUserMuteVideo(int uid, boolean muted) {
    }
}
