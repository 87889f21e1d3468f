package com.app.bean;

/**
 * A finished voice recording. The last constructor argument tells whether recording has
 * stopped; the screens read it as done or as finished, which always hold the same value.
 */
public class VoiceMessage {

    public final String filePath;
    /** File name the recording was started with (it begins with the user's id). */
    public final String userId;
    /** Length in seconds. */
    public final int duration;
    /**
     * done and finished always hold the same value.
     */
    public final boolean done;
    public final boolean finished;

    public VoiceMessage(String filePath, String userId, int duration, boolean done) {
        this.filePath = filePath;
        this.userId = userId;
        this.duration = duration;
        this.done = done;
        // finished copies done, so screens reading either field see the same value.
        this.finished = done;
    }
}
