/*
 * Stand-in for com.alipay.android.msp.NativeAliPay, the old Alipay wrapper bundled with the app
 * (it is not served, and the served Alipay SDK has another API). There is no Alipay here, so no
 * payment is ever made: every pay() is answered "not paid" (status 6001, cancelled), later, on
 * the main thread, through the listener set at that time (the app sets it after calling pay()).
 * It never answers the success status 9000, except after a test's own call to
 * answerPaidForTest(true); nothing in the app calls that.
 */
package com.alipay.android.msp;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

public class NativeAliPay {

    /** Told the outcome of a payment: a result text and its status ("9000" is paid). */
    public interface AliPayListener {
        void alipayResult(String result, String resultStatus);
    }

    private static final String STATUS_PAID = "9000";
    private static final String STATUS_CANCELLED = "6001";

    private static NativeAliPay sInstance;
    private static boolean sAnswerPaidForTest;

    private AliPayListener mListener;

    private NativeAliPay() {
    }

    public static synchronized NativeAliPay getInstance(Context context) {
        if (sInstance == null) {
            sInstance = new NativeAliPay();
        }
        return sInstance;
    }

    public synchronized void setListener(AliPayListener listener) {
        mListener = listener;
    }

    /** Asks for a payment; the answer comes later through the listener. */
    public void pay(String orderInfo, String scheme) {
        final boolean paid = sAnswerPaidForTest;
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                AliPayListener listener;
                synchronized (NativeAliPay.this) {
                    listener = mListener;
                }
                if (listener != null) {
                    if (paid) {
                        listener.alipayResult("paid", STATUS_PAID);
                    } else {
                        listener.alipayResult("not paid: no Alipay on this device", STATUS_CANCELLED);
                    }
                }
            }
        });
    }

    /**
     * Test only: makes the payments asked for from now on answer paid (true) or not paid (false,
     * the default). Nothing in the app calls this.
     */
    public static void answerPaidForTest(boolean paid) {
        sAnswerPaidForTest = paid;
    }
}
