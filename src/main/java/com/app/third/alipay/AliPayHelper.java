/*
 * Lazily created singleton that starts an Alipay payment through NativeAliPay. When the payment
 * listener reports result status "9000", it posts a CountHolder(2) event on the app's event bus.
 * pay2 calls pay before it registers the listener, and any exception thrown in that block is only
 * logged.
 */
package com.app.third.alipay;

import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;

import com.alipay.android.msp.NativeAliPay;
import com.app.bean.CountHolder;
import com.app.util.EventBusHelper;
import com.base.util.LogUtil;

public class AliPayHelper {

    private static AliPayHelper instance = null;
    private static Context appContext;

    public synchronized static AliPayHelper getInstance(Context context) {
        if (instance == null) {
            // The constructor gets the application context, so on first creation the static field
            // holds that context and not the calling activity.
            instance = new AliPayHelper(context.getApplicationContext());
            if (appContext == null) {
                appContext = context;
            }
        }
        return instance;
    }

    private AliPayHelper(Context context) {
        if (appContext == null) {
            appContext = context;
        }
    }
    public void pay2(Activity activity, String orderInfo, String scheme){
        try{
            NativeAliPay.getInstance(activity).pay(orderInfo,scheme);
            NativeAliPay.getInstance(activity).setListener(new NativeAliPay.AliPayListener() {
                @Override
                public void alipayResult(String result, String resultStatus) {
                    // Only the exact string "9000" posts the event. TextUtils.equals treats a null
                    // status as unequal, so every other status passes without any effect.
                    if (TextUtils.equals(resultStatus, "9000")) {
                        EventBusHelper.getInstance().post(new CountHolder(2));
                    }
                }
            });
        }catch(Exception e){
            LogUtil.error(e);
        }
    }

}
