/*
 * A LinearLayout that stores a pay-click listener; apart from storing it, this class adds no
 * children or behavior of its own.
 */
package com.app.widget.viewflow;

import android.annotation.SuppressLint;
import android.content.Context;
import android.util.AttributeSet;
import android.widget.LinearLayout;

public class VoiceDiamondLayout extends LinearLayout {

    private DiamondPayClickListener payClickListener;

    public VoiceDiamondLayout(Context context) {
        super(context);
    }

    public VoiceDiamondLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * Lint's NewApi check is suppressed for this three-argument superclass constructor call.
     */
    @SuppressLint("NewApi")
    public VoiceDiamondLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public void setVoiceDiamondPayClickListener(DiamondPayClickListener payClickListener) {
        this.payClickListener = payClickListener;
    }

    public interface DiamondPayClickListener {
    }
}
