/*
 * Holds a duration of 1000 and a fresh, empty list of AnimatorSet objects per instance.
 */
package com.app.util;

import android.animation.AnimatorSet;

import java.util.ArrayList;
import java.util.List;

public class AnimationPlan {
    private int duration = 1000;
    private List<AnimatorSet> animatorSets;

    public AnimationPlan() {
        this.animatorSets = new ArrayList<>();
    }
}
