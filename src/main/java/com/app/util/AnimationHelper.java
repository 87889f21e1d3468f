package com.app.util;

import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;

/**
 * Shared view animations.
 */
public class AnimationHelper {

    private static final AnimationHelper INSTANCE = new AnimationHelper();

    private AnimationHelper() {
    }

    public static AnimationHelper getInstance() {
        return INSTANCE;
    }

    /**
     * Slides a view down into place from just above it (for the search screen's top menu).
     */
    public Animation getShowAnimation() {
        // From-Y of -1 relative to self starts the view one full height above its place and ends
        // at its layout position. X does not move.
        TranslateAnimation animation = new TranslateAnimation(Animation.RELATIVE_TO_SELF, 0,
                Animation.RELATIVE_TO_SELF, 0, Animation.RELATIVE_TO_SELF, -1, Animation.RELATIVE_TO_SELF, 0);
        animation.setDuration(300);
        return animation;
    }
}
