package com.app.mcxtzhang.layoutmanager.swipecard;

import android.content.Context;
import android.util.TypedValue;

/**
 * How the card stack is drawn by OverLayCardLayoutManager.
 */
public class SwipeCardConfig {
    /** Cards laid out at once; the lowest one hides exactly behind the one above it. */
    public static final int MAX_SHOW_COUNT = 4;
    /** Each card below the top is this much smaller. */
    public static final float SCALE_GAP = 0.05f;
    /** Each card below the top is moved down by this many pixels (15dp, set by init). */
    public static int TRANS_Y_GAP;

    public static void init(Context context) {
        // Must run before the first layout, or the gap stays 0 and the cards are not offset. At
        // density 3 this gives 45 px; the cast truncates.
        TRANS_Y_GAP = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 15,
                context.getResources().getDisplayMetrics());
    }
}
