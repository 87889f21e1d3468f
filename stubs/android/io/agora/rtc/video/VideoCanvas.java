/*
 * Stand-in for Agora's io.agora.rtc.video.VideoCanvas (the served Agora SDK is native): the view a
 * user's video is drawn into, with its render mode and the user's uid.
 */
package io.agora.rtc.video;

import android.view.View;

public class VideoCanvas {

    public View view;
    public int renderMode;
    public int uid;

    public VideoCanvas(View view, int renderMode, int uid) {
        this.view = view;
        this.renderMode = renderMode;
        this.uid = uid;
    }
}
