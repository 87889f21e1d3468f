/*
 * Receives results that the WeChat app hands back to this app and turns them into app events. Each
 * launch or new intent is passed to the WeChat API, which calls back onReq or onResp on this
 * activity. onResp sends login responses to handleAuthResp and share responses to a toast. A
 * successful login's authorization code leaves the activity both as a broadcast limited to this
 * app's package and as the activity result.
 */
package com.telteza.zxdl.wxapi;

import android.content.Intent;
import android.os.Bundle;

import com.app.third.wx.WXConstants;
import com.app.third.wx.WechatApi;
import com.app.ui.BCBaseActivity;
import com.app.util.CommonUtils;
import com.base.util.LogUtil;
import com.tencent.mm.opensdk.modelbase.BaseReq;
import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.modelmsg.SendAuth;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.IWXAPIEventHandler;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

public class WXEntryActivity extends BCBaseActivity implements IWXAPIEventHandler {

    /**
     * Compared with BaseResp.getType() in onResp; responses of any other type are only logged, and
     * the activity stays open.
     */
    private static final int RETURN_MSG_TYPE_LOGIN = 1;
    private static final int RETURN_MSG_TYPE_SHARE = 2;
    /**
     * Action of the broadcast that carries the login code; a receiver must register for this exact
     * string to get it.
     */
    private static final String WECHAT_LOGIN_ACTION = "com.match.WX_LOGIN";

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // No title bar, full screen
        this.requestWindowFeature(1);
        getWindow().setFlags(1024, 1024);
        // The API object is built again on each call, not kept in a field, using the app id picked
        // by WXConstants; handleIntent then dispatches to onReq or onResp on this activity.
        IWXAPI api = WXAPIFactory.createWXAPI(this, WXConstants.getPhonetype().getAppId());
        api.handleIntent(this.getIntent(), this);
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // setIntent keeps getIntent() pointing at the newest WeChat result when the activity is
        // reused instead of recreated.
        setIntent(intent);
        IWXAPI api = WXAPIFactory.createWXAPI(this, WXConstants.getPhonetype().getAppId());
        api.handleIntent(intent, this);


    }

    @Override
    public void onReq(BaseReq baseReq) {
        if (LogUtil.enabled) {
            LogUtil.log("Test", "WXEntryActivity, onReq = " + baseReq.toString());
        }
    }

    @Override
    public void onResp(BaseResp baseResp) {
        if (baseResp != null) {
            LogUtil.log("Test", "WXEntryActivity, onResp = " + baseResp.errCode);
            switch (baseResp.getType()) {
                case RETURN_MSG_TYPE_LOGIN:
                    handleAuthResp(baseResp);
                    break;
                case RETURN_MSG_TYPE_SHARE:
                    String result = WechatApi.getInstance(getApplicationContext()).shareMessage(baseResp.errCode);
                    CommonUtils.showToast(result);
                    WXEntryActivity.this.finish();
                    break;
            }
        }
    }

    /**
     * Every branch finishes the activity, and the returned message text is chosen per error code;
     * for example, ERR_USER_CANCEL yields the cancelled-login text.
     */
    public String handleAuthResp(BaseResp resp) {
        String result = "";
        switch (resp.errCode) {
            case BaseResp.ErrCode.ERR_OK:
                result = "登录成功";
                // The cast holds because onResp only routes type 1 (login) responses here; only
                // the success branch reads the code.
                String code = ((SendAuth.Resp) resp).code;
                LogUtil.log("Test", "登录成功，获取用户信息：" + code);
                Intent intent = new Intent(WECHAT_LOGIN_ACTION);
                // setPackage keeps the broadcast, and the code inside it, within this app.
                intent.setPackage(getPackageName());
                intent.putExtra("code", code);
                setResult(1, intent);
                sendBroadcast(intent);
                WXEntryActivity.this.finish();
                break;
            case BaseResp.ErrCode.ERR_USER_CANCEL:
                result = "用户取消登录";
                WXEntryActivity.this.finish();
                break;
            case BaseResp.ErrCode.ERR_AUTH_DENIED:
                result = "用户拒绝授权";
                WXEntryActivity.this.finish();
                break;
            default:
                result = "登录返回";
                WXEntryActivity.this.finish();
                break;
        }
        return result;
    }


}
