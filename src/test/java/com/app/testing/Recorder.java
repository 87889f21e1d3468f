package com.app.testing;

import android.os.Looper;

import com.base.util.listener.ApiCallback;

/** An ApiCallback that keeps what it is given, for a test to wait for. */
public class Recorder implements ApiCallback {

    /**
     * Volatile because the callback may set it on another thread while await polls it on the main
     * thread.
     */
    public volatile boolean done;
    public boolean onMainLooper;
    public String apiName;
    public Object result;
    public int errorNo;
    public String strMsg;

    /** Lets the main looper run until onSuccess or onFailure arrives; returns onSuccess's object. */
    public Object await() {
        ServerRule.runUntil("onSuccess or onFailure", () -> done);
        // Null after onFailure; errorNo and strMsg hold the failure then.
        return result;
    }

    @Override
    public void onResponeStart(String apiName) {
    }

    @Override
    public void onLoading(String apiName, long count, long current) {
    }

    @Override
    public void onSuccess(String apiName, Object obj) {
        result = obj;
        finish(apiName);
    }

    @Override
    public void onFailure(String apiName, Throwable throwable, int errorNo, String strMsg) {
        this.errorNo = errorNo;
        this.strMsg = strMsg;
        finish(apiName);
    }

    private void finish(String apiName) {
        this.apiName = apiName;
        // Records which thread delivered the answer, so a test can check it came on the main
        // looper.
        onMainLooper = Looper.myLooper() == Looper.getMainLooper();
        // done is written last, so a waiter that sees it true also sees the fields written before
        // it.
        done = true;
    }
}
