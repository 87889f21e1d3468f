/*
 * Receives WeChat payment results and reports them to the user and to the backend. The intent from
 * WeChat goes to the API in onCreate or onNewIntent, which calls back onResp. For a payment-type
 * response, onResp takes toast text from WechatApi and sends ApiManager a notify request that
 * carries the payment's extData and error code. The activity finishes after every response.
 */
package com.telteza.zxdl.wxapi;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import com.app.api.ApiManager;
import com.app.model.request.PayAnalisisRequest;
import com.app.third.wx.WXConstants;
import com.app.third.wx.WechatApi;
import com.app.util.CommonUtils;
import com.base.util.LogUtil;
import com.tencent.mm.opensdk.modelbase.BaseReq;
import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.modelpay.PayResp;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.IWXAPIEventHandler;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

public class WXPayEntryActivity extends Activity implements
        IWXAPIEventHandler {

    /**
     * Type value of payment responses; any other type only shows the default text.
     */
    private static final int RETURN_MSG_TYPE_PAY = 5;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // No title bar, full screen
        this.requestWindowFeature(1);
        getWindow().setFlags(1024, 1024);
        IWXAPI api = WXAPIFactory.createWXAPI(this, WXConstants.getPhonetype().getAppId());
        api.handleIntent(this.getIntent(), this);
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // Re-reading the new intent lets a reused activity handle a later payment result.
        setIntent(intent);
        IWXAPI api = WXAPIFactory.createWXAPI(this, WXConstants.getPhonetype().getAppId());
        api.handleIntent(intent, this);

	}

    @Override
    public void onReq(BaseReq baseReq) {
        if (LogUtil.enabled) {
            LogUtil.logDebug("WXPayEntryActivity, onReq = " + baseReq.toString());
        }
    }

    @Override
    public void onResp(BaseResp baseResp) {
        if (baseResp != null) {
            LogUtil.log("Test", "WXPayEntryActivity, onResp = " + baseResp.errCode);
            LogUtil.log("Test", "onResp-type:" + baseResp.getType());
            String result = "返回";
            if (baseResp.getType() == RETURN_MSG_TYPE_PAY) {
                result = WechatApi.getInstance(getApplicationContext()).payMessage(baseResp.errCode);
                // The cast is done only after the type check, so it applies only to payment
                // responses.
                PayResp payResp = (PayResp) baseResp;
                ApiManager.getInstance().wxpayNotify(new PayAnalisisRequest(1, payResp.extData, baseResp.errCode));
            }
            CommonUtils.showToast(result);
        }
        // finish sits outside the null check, so the screen closes even when the response is null.
        finish();
    }


}
