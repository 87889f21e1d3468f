/*
 * Adds scroll-offset and flow-attachment callbacks to the flow listener.
 */
package com.app.widget.viewflow;

public interface ViewFlowScrollListener extends ViewFlow.ViewFlowListener {
    void onScrollChanged(int l, int t, int oldl, int oldt);

    void onFlowAttached(ViewFlow viewFlow);
}
