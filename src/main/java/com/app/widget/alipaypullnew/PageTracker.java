package com.app.widget.alipaypullnew;

import android.content.Context;

import com.wbtech.ums.UmsAgent;

import java.util.HashSet;
import java.util.Set;

/**
 * Counts, for the Alipay campaign, which home pages a user reaches: from start() on, the first
 * visit of each page sends one analytics event named after the page (for example "p1t").
 */
public class PageTracker {

    /**
     * Static, so the set lives as long as the process and is shared by all callers. It is not
     * synchronized.
     */
    private static final Set<String> trackedPages = new HashSet<String>();

    /** Starts a new home session: every page counts again. */
    public static void start(Context context) {
        trackedPages.clear();
    }

    public static void track(Context context, String page) {
        // add is false for a page already seen, so repeats send nothing until start clears the
        // set.
        if (trackedPages.add(page)) {
            UmsAgent.onEvent(context, page);
        }
    }
}
