/*
 * Stand-in for the UMS analytics agent com.wbtech.ums.UmsAgent (not served). Nothing is sent
 * anywhere: the agent keeps in memory what it is told (events, tab and page views, activations,
 * the user's id and gender, the push state, sessions, logout), in order, for getRecords().
 */
package com.wbtech.ums;

import android.content.Context;
import android.support.v4.app.Fragment;

import com.wbtech.ums.common.SessionIdFactory;

import java.util.ArrayList;
import java.util.List;

public class UmsAgent {

    /** The current session id. */
    public static String sessionId;
    /** The kind of user the events are counted for. */
    public static int userType;
    /** Pages viewed in this run, and the last one. */
    public static int pageCount;
    public static String pageName;

    /** One thing the agent was told: what (e.g. "onEvent") and its values. */
    public static final class Record {
        public final String what;
        public final String value;
        public final String extra;

        Record(String what, String value, String extra) {
            this.what = what;
            this.value = value;
            this.extra = extra;
        }

        @Override
        public String toString() {
            return what + "(" + value + (extra != null ? ", " + extra : "") + ")";
        }
    }

    private static final List<Record> sRecords = new ArrayList<Record>();

    private static synchronized void record(String what, String value, String extra) {
        sRecords.add(new Record(what, value, extra));
    }

    /** Everything told so far, oldest first. */
    public static synchronized List<Record> getRecords() {
        return new ArrayList<Record>(sRecords);
    }

    /** Starts the agent for a user; the value is the user's registration time, or "". */
    public static void init(Context context, String value) {
        record("init", value, null);
    }

    public static void onEvent(Context context, String eventId) {
        record("onEvent", eventId, null);
    }

    public static void onEvent(Context context, String eventId, String label) {
        record("onEvent", eventId, label);
    }

    public static void onTabEvent(Context context, String tab) {
        record("onTabEvent", tab, null);
    }

    /** The app was activated (installed and first run) by this user. */
    public static void trackActivation(Context context, String eventId) {
        record("trackActivation", eventId, null);
    }

    /** A page (fragment) was viewed. */
    public static void onFragmentPage(Context context, Fragment fragment) {
        String name = fragment.getClass().getSimpleName();
        synchronized (UmsAgent.class) {
            pageCount++;
            pageName = name;
        }
        record("onFragmentPage", name, null);
    }

    public static void setUserId(Context context, String userId) {
        record("setUserId", userId, null);
    }

    public static void setUserGender(Context context, String gender) {
        record("setUserGender", gender, null);
    }

    /** Whether this run was opened from a push. */
    public static void setPushState(Context context, String state) {
        record("setPushState", state, null);
    }

    /** Starts a session: the current session id, or a new one if there is none. */
    public static void startSession(Context context) {
        String id;
        synchronized (UmsAgent.class) {
            if (sessionId == null || sessionId.length() == 0) {
                sessionId = SessionIdFactory.create();
            }
            id = sessionId;
        }
        record("startSession", id, null);
    }

    /** The user logged out. */
    public static void onLogout(Context context) {
        record("onLogout", null, null);
    }
}
