/*
 * Stand-in for the support design library's AppBarLayout (com.android.support:design is not
 * served here). SmartRefreshLayout's DesignUtil names it when it looks for an app bar inside a
 * CoordinatorLayout around its content, so it must be there for SmartRefreshLayout to load on the
 * JVM. The app has no app bar layout: this one only lays out as a vertical LinearLayout and never
 * scrolls, so its listeners are never told of an offset.
 */
package android.support.design.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.LinearLayout;

public class AppBarLayout extends LinearLayout {

    public AppBarLayout(Context context) {
        this(context, null);
    }

    public AppBarLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
    }

    /** This bar never scrolls, so the listener is never called. */
    public void addOnOffsetChangedListener(OnOffsetChangedListener listener) {
    }

    /** How far the bar can scroll off: it cannot. */
    public int getTotalScrollRange() {
        return 0;
    }

    public interface OnOffsetChangedListener {
        void onOffsetChanged(AppBarLayout appBarLayout, int verticalOffset);
    }
}
