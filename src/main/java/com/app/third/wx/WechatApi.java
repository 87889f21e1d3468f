/*
 * Wraps the WeChat Open SDK for payment, login and result text. A synchronized, lazily created
 * singleton builds one IWXAPI in its constructor and registers it, using the app id that
 * WXConstants picks. pay and login both send requests through that shared api object. payMessage
 * and shareMessage turn SDK error codes into user-facing text; payMessage also posts a
 * CountHolder(1) event when the code is 0.
 */
package com.app.third.wx;

import android.content.Context;

import com.app.bean.CountHolder;
import com.app.util.CommonUtils;
import com.app.util.EventBusHelper;
import com.base.util.LogUtil;
import com.tencent.mm.opensdk.modelmsg.SendAuth;
import com.tencent.mm.opensdk.modelpay.PayReq;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

import org.json.JSONException;
import org.json.JSONObject;

public class WechatApi {

    private static WechatApi instance = null;
    private static Context appContext;
    private IWXAPI api;

    public synchronized static WechatApi getInstance(Context context) {
        if (null == instance) {
            instance = new WechatApi(context.getApplicationContext());
            if (appContext==null){
                appContext = context;
            }
        }
        return instance;
    }

    private WechatApi(Context context) {
        if (appContext==null){
            appContext = context;
        }
        // createWXAPI and registerApp each look up the id again, and both get the id that matches
        // the current package name.
        api = WXAPIFactory.createWXAPI(appContext, WXConstants.getPhonetype().getAppId());
        api.registerApp(WXConstants.getPhonetype().getAppId());
    }


    /**
     * Codes 0 to -5 each have their own message, and any other code gets the same text as -1. Only
     * code 0 has a side effect: it posts CountHolder(1). Calling this twice for one success
     * therefore posts the event twice.
     */
    public String payMessage(int errCode) {
        String result;
        switch (errCode) {
            case 0:
                result = "支付成功";
                EventBusHelper.getInstance().post(new CountHolder(1));
                break;
            case -1:
                result = "支付失败";
                break;
            case -2:
                result = "用户取消";
                break;
            case -3:
                result = "发送失败";
                break;
            case -4:
                result = "认证失败";
                break;
            case -5:
                result = "微信版本不支持";
                break;
            default:
                result = "支付失败";
                break;
        }
        return result;
    }

    /**
     * Maps 0, -2 and -4 to specific messages. Every other code, including -1 and -3, gets a
     * generic "returned" text. Unlike payMessage, this posts no event.
     */
    public String shareMessage(int errCode) {
        String result;
        switch (errCode) {
            case 0:
                result = "分享成功";
                break;
            case -4:
                result = "分享被拒绝";
                break;
            case -2:
                result = "取消分享";
                break;
            default:
                result = "分享返回";
                break;
        }
        return result;
    }

    /**
     * Builds a PayReq from the payment JSON and sends it. It returns false when the string is not
     * valid JSON, or when any of the eight keys is missing, because JSONObject.getString throws
     * JSONException for a missing key.
     */
    public boolean pay(String payresult) {
        LogUtil.debug(payresult);
        JSONObject jsonObject;
        PayReq req = null;
        try {
            jsonObject = new JSONObject(payresult);
            if (jsonObject != null) {
                req = new PayReq();
                req.appId = jsonObject.getString("appid");
                req.partnerId = jsonObject.getString("partnerid");
                req.prepayId = jsonObject.getString("prepayid");
                req.nonceStr = jsonObject.getString("noncestr");
                req.timeStamp = jsonObject.getString("timestamp");
                req.packageValue = jsonObject.getString("package");
                req.sign = jsonObject.getString("sign");
                // The orderId value from the same JSON travels in the request's extData field.
                req.extData = jsonObject.getString("orderId");
            } else {
                return false;
            }

        } catch (JSONException e) {
            LogUtil.error(e);
            return false;
        }
        // The boolean only says whether the request was handed to WeChat, not whether the payment
        // succeeded.
        boolean sendReq = api.sendReq(req);
        if (LogUtil.enabled) {
            LogUtil.debug("Testpay--sendReq= " + sendReq);
        }
        return sendReq;
    }

    /**
     * Returns 0 when WeChat is installed and supported, 1 when it is not installed, and 2 when its
     * supported API level is below 570425345. The install check runs first, so a missing app gives
     * 1 even though the level check is never reached.
     */
    public int checkWxStatus() {
        int status = 0;
        if (!api.isWXAppInstalled()) {// 检查是否已安装微信
            status = 1;
        } else if (api.getWXAppSupportAPI() < 570425345) {// 判断当前版本的SDK是否支持该Api
            status = 2;
        }
        return status;
    }
    /**
     * A non-zero status shows a toast and sends nothing. Otherwise an auth request goes out with
     * scope snsapi_userinfo and the fixed state "look_wx_login".
     */
    public void login() {
        int status = checkWxStatus();
        if (status == 1) {
            CommonUtils.showToast("您尚未安装微信客户端");
        }else if (status == 2) {
            CommonUtils.showToast("请升级微信客户端");
        }else{
            SendAuth.Req req = new SendAuth.Req();
            req.scope = "snsapi_userinfo";
            req.state = "look_wx_login";
            boolean sendReq = api.sendReq(req);
            if (LogUtil.enabled) {
                LogUtil.debug("TestwxLogin--sendReq= " + sendReq);
            }
        }
    }
}
