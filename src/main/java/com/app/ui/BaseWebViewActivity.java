/*
 * Base activity for screens that host one WebView page and expose the activity itself to the
 * page's JavaScript. onCreate picks the layout and makes a relative URL absolute. It then
 * configures the WebView and loads the page through loadUrl, which adds a sessionId header and
 * formats the URL only for base-URL pages. MyWebViewClient hands some schemes to other apps, keeps
 * the JS interface on local and base-URL pages only, and drives the loading dialog.
 * NativeWebChromeClient shows native dialogs for JS alert, confirm and prompt, and routes file
 * chooser requests to a picture dialog.
 */
package com.app.ui;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.net.http.SslError;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.webkit.ConsoleMessage;
import android.webkit.JavascriptInterface;
import android.webkit.JsPromptResult;
import android.webkit.JsResult;
import android.webkit.SslErrorHandler;
import android.webkit.ValueCallback;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.EditText;

import com.alipay.android.msp.NativeAliPay;
import com.app.R;
import com.base.BaseApplication;
import com.base.BaseConfig;
import com.base.util.LogUtil;
import com.base.util.PermissionUtil;
import com.base.util.text.StringUtils;
import com.base.widget.InsertPictureDialog;

import java.io.File;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

public abstract class BaseWebViewActivity extends BCBaseActivity {

    /**
     * Created while the activity is constructed, so it posts to the main thread. The JS-interface
     * methods use it to move their work off the WebView's background thread.
     */
    public Handler uiHandler = new Handler();
    /**
     * Fallback bridge name, used when getJsInterfaceName returns an empty name.
     */
    private final String JS_INTERFACE_NAME = "alw";
    /** The name the page's JS interface is added under: getJsInterfaceName, else JS_INTERFACE_NAME. */
    private String jsInterfaceName;
    private String url = null;
    public WebView webview;
    /**
     * Set after the first received title, so updateTitle runs once per activity even when later
     * pages bring new titles.
     */
    private boolean isSetTitle = false;
    /**
     * Layout resource from the intent, where 0 means web_view_layout. A positive value also stops
     * the page-start dialog while the WebView is hidden, and lets onPageFinished reveal the
     * WebView.
     */
    private int layoutIds = 0;
    /**
     * Click guard for checkClick: true until a pending 500 ms reset runs.
     */
    private boolean isClicked = false;

    public abstract String getJsInterfaceName();

    public abstract String getUrl();

    protected abstract void updateTitle(String title);

    @SuppressLint("SetJavaScriptEnabled")
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        layoutIds = getIntent().getIntExtra("layoutIds", 0);
        if (layoutIds > 0) {
            setContentView(layoutIds);
        } else {
            setContentView(R.layout.web_view_layout);
        }
        url = getUrl();
        if (LogUtil.enabled) {
            LogUtil.info("layoutIds = " + layoutIds + " wap url === " + url);
        }
        // A URL with none of the four schemes, checked after trimming and lowercasing, is treated
        // as a path under the base URL. For example, "user/info" becomes the base URL followed by
        // "user/info". The prefix is added to the untrimmed string.
        if (!StringUtils.isEmpty(url)
                && !url.trim().toLowerCase().startsWith("http://")
                && !url.trim().toLowerCase().startsWith("https://")
                && !url.trim().toLowerCase().startsWith("file://")
                && !url.trim().toLowerCase().startsWith("alipays://")
                ) {
            url = BaseApplication.getInstance().getBaseUrl() + url;
        }
        // With an empty URL nothing is set up and webview stays null. The uses below that touch
        // the field check it for null.
        if (!StringUtils.isEmpty(url)) {
            webview = (WebView) findViewById(R.id.webview);
            NativeWebChromeClient wvcc = new NativeWebChromeClient();

            webview.setWebChromeClient(wvcc);
            webview.setWebViewClient(new MyWebViewClient());
            webview.setBackgroundColor(0);
            WebSettings ws = webview.getSettings();
            ws.setAllowFileAccess(true);// 支持本地文件可读
            ws.setBuiltInZoomControls(false);// 关闭内置缩放控件
            ws.setDatabaseEnabled(true);// 设置支持数据库
            ws.setSupportZoom(true);// 设置支持缩放
            if (Build.VERSION.SDK_INT > 6) {
                ws.setAppCacheEnabled(false);// 关闭h5(APPCache)缓存功能
                ws.setDomStorageEnabled(true);// 开启 DOM storage API 功能
            }
            ws.setJavaScriptEnabled(true);// 开启JS支持
            // 对所有网页都不适用缓存，只从网络上获取数据。
            ws.setCacheMode(WebSettings.LOAD_NO_CACHE);
            webview.setScrollBarStyle(View.SCROLLBARS_INSIDE_OVERLAY);
            jsInterfaceName = getJsInterfaceName();
            if (StringUtils.isEmpty(jsInterfaceName)) {
                jsInterfaceName = JS_INTERFACE_NAME;
            }
            // The activity itself is the bridge, so each @JavascriptInterface method below can be
            // called from page script under this name.
            webview.addJavascriptInterface(this, jsInterfaceName);
            if (Build.VERSION.SDK_INT >= 11) {
                webview.removeJavascriptInterface("searchBoxJavaBredge_");
            }
            loadUrl(webview, url);
        }
    }

    /**
     * URLs that start with the base URL pass through urlFormat, and also get the sessionId header
     * when one is stored. Every other URL is loaded exactly as given, with an empty header map.
     */
    private void loadUrl(WebView webview, String loadUrl) {
        if (webview != null) {
            Map<String, String> headers = new HashMap<String, String>();
            boolean isBaseUrl = loadUrl.startsWith(BaseApplication.getInstance().getBaseUrl());
            String sessionId = BaseConfig.getInstance().getSessionId();
            if(isBaseUrl && !StringUtils.isEmpty(sessionId)){
                headers.put("sessionId", sessionId);
            }
            webview.loadUrl(isBaseUrl ? urlFormat(isBaseUrl, loadUrl) : loadUrl, headers);
        }
    }

    protected String urlFormat(boolean isMeminfo, String url) {
        String result = "";
        if (StringUtils.isEmpty(url)) {
            result = "";
        } else {
            if (!url.startsWith("file://")) {//本地网页不需要拼接
                result = BaseApplication.getInstance().formatUrl(isMeminfo, url);
            } else {
                result = url;
            }
        }
        return result;
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Clearing the field makes runnables that check webview for null, such as the one in
        // clientGoBack, do nothing after destruction.
        if (webview != null) {
            webview = null;
        }
        url = "";
    }

    @Override
    public void onBackPressed() {
        // Back walks the WebView history first. It closes the activity only when there is no
        // history, or when no WebView was set up.
        if (webview != null && webview.canGoBack()) {
            webview.goBack();
        } else {
            finish();
        }
    }

    /**
     * Values returned by getNetworkType and reported to the page by getEnv; 0 means no connected
     * network.
     */
    private static final int NETWORK_GPRS = 1;
    private static final int NETWORK_WIFI = 2;

    private class MyWebViewClient extends WebViewClient {

        @Override
        public void onReceivedSslError(WebView view, SslErrorHandler handler,
                SslError error) {
            // Any SSL error cancels the load instead of proceeding, so a page with a certificate
            // problem does not open.
            handler.cancel();
        }

        /**
         * Every navigation is taken over and reloaded through loadUrl, so base-URL pages keep
         * getting the sessionId header and the formatted URL.
         */
        @Override
        public boolean shouldOverrideUrlLoading(WebView view, String url) {
            try{
                // These three schemes are handed to whatever app handles them through ACTION_VIEW,
                // and the page itself does not navigate.
                if (url.startsWith("weixin://")
                        ||  url.startsWith("alipays://")
                        || url.startsWith("tel://")) {
                    Intent intent = new Intent("android.intent.action.VIEW",
                            Uri.parse(url));
                    startActivity(intent);
                    return true;
                }
                // 站外网页照常打开, 但不带本页的js接口
                if (url.startsWith(BaseApplication.getInstance().getBaseUrl()) || url.startsWith("file://")) {
                    view.addJavascriptInterface(BaseWebViewActivity.this, jsInterfaceName);
                } else {
                    view.removeJavascriptInterface(jsInterfaceName);
                }
            }catch(Exception e){
                // If starting the other app throws, for example because no app handles the scheme,
                // returning true without loading leaves the current page in place.
                return true;
            }
            loadUrl(view, url);
            return true;
        }

        @Override
        public void onPageStarted(WebView view, String url, Bitmap favicon) {
            super.onPageStarted(view, url, favicon);
            if (LogUtil.enabled) {
                LogUtil.info("onPageStarted打开页面提示框" + url);
            }
            // With a custom layout and a WebView that is not VISIBLE (0), no dialog is shown;
            // every other case shows the loading dialog.
            if (layoutIds > 0 && webview != null
                    && webview.getVisibility() != 0) {

            } else {
                showLoadingDialog("正在打开页面");
            }
        }

        @Override
        public void onPageFinished(WebView view, String url) {
            super.onPageFinished(view, url);
            // Under a custom layout the WebView may start hidden, and the first finished page
            // makes it visible.
            if (layoutIds > 0 && webview != null
                    && webview.getVisibility() != 0) {
                webview.setVisibility(View.VISIBLE);
            }
            dismissLoadingDialog();
            if (LogUtil.enabled) {
                LogUtil.info("onPageFinished取消提示框" + url);
            }
        }

        @Override
        public void onReceivedError(WebView view, int errorCode,
                String description, String failingUrl) {
            super.onReceivedError(view, errorCode, description, failingUrl);
            // Load errors close the loading dialog too, so it is not left open after a failed
            // load.
            dismissLoadingDialog();
            if (LogUtil.enabled) {
                LogUtil.info("onReceivedError取消提示框" + url);
            }
        }

    }

    private class NativeWebChromeClient extends WebChromeClient {
        @Override
        public void onProgressChanged(WebView view, int newProgress) {

        }

        @Override
        public void onReceivedTitle(WebView view, String title) {
            super.onReceivedTitle(view, title);

            if (!isSetTitle) {
                if (LogUtil.enabled) {
                    LogUtil.warn("BaseWebViewActivity " + "标题：" + title);
                }
                updateTitle(title);
                isSetTitle = true;
            }
        }

        @Override
        public boolean onConsoleMessage(ConsoleMessage consoleMessage) {
            return super.onConsoleMessage(consoleMessage);
        }

        @Override
        public boolean onJsAlert(WebView webView, String s, String s2,
                final JsResult jsResult) {

            try {
                AlertDialog.Builder builder = new AlertDialog.Builder(
                        webView.getContext());

                builder.setMessage(s2)
                        .setPositiveButton("确定", null);
                builder.setOnKeyListener(new DialogInterface.OnKeyListener() {

                    @Override
                    public boolean onKey(DialogInterface dialog, int keyCode,
                            KeyEvent event) {
                        return true;//忽略返回键
                    }
                });
                builder.setCancelable(false);
                builder.create().show();
                // jsResult is confirmed as soon as the dialog is shown, so the page's script goes
                // on without waiting for the OK tap.
                jsResult.confirm();
            } catch (Exception e) {
                e.printStackTrace();
            }
            // Returning true tells the WebView the alert was handled here, so it does not show its
            // own dialog.
            return true;
        }

        @Override
        public boolean onJsConfirm(WebView view, String url, String message,
                final JsResult result) {
            // 构建一个Builder来显示网页中的对话框
            AlertDialog.Builder builder = new AlertDialog.Builder(view.getContext());
            // OK confirms, while the Cancel button or a cancel event cancels. The back key is
            // swallowed, so the page's script waits until one of these happens.
            builder.setMessage(message);
            builder.setPositiveButton("确定", new DialogInterface.OnClickListener() {
                public void onClick(DialogInterface dialog, int which) {
                    result.confirm();
                }
            });
            builder.setNegativeButton("取消", new DialogInterface.OnClickListener() {

                @Override
                public void onClick(DialogInterface dialog, int which) {
                    result.cancel();
                }
            });
            builder.setOnCancelListener(new DialogInterface.OnCancelListener() {

                @Override
                public void onCancel(DialogInterface dialog) {
                    result.cancel();
                }
            });
            builder.setOnKeyListener(new DialogInterface.OnKeyListener() {

                @Override
                public boolean onKey(DialogInterface dialog, int keyCode,
                        KeyEvent event) {
                    return true;//忽略返回键
                }
            });

            builder.create().show();
            return true;
        }

        @Override
        public boolean onJsPrompt(WebView view, String url, String message,
                String defaultValue, final JsPromptResult result) {
            // On OK, the page gets the EditText's text, which starts as defaultValue. The neutral
            // cancel button and any cancel event resolve the result as cancelled.
            AlertDialog.Builder builder = new AlertDialog.Builder(view.getContext());
            builder.setMessage(message);
            final EditText et = new EditText(view.getContext());
            et.setSingleLine();
            et.setText(defaultValue);
            builder.setView(et);
            builder.setPositiveButton("确定", new DialogInterface.OnClickListener() {
                public void onClick(DialogInterface dialog, int which) {
                    result.confirm(et.getText().toString());
                }
            });
            builder.setOnCancelListener(new DialogInterface.OnCancelListener() {

                @Override
                public void onCancel(DialogInterface dialog) {
                    result.cancel();
                }
            });
            builder.setNeutralButton("取消", new DialogInterface.OnClickListener() {

                @Override
                public void onClick(DialogInterface dialog, int which) {
                    result.cancel();
                }
            });
            builder.setOnKeyListener(new DialogInterface.OnKeyListener() {

                @Override
                public boolean onKey(DialogInterface dialog, int keyCode,
                        KeyEvent event) {
                    return true;//忽略返回键
                }
            });
            builder.create().show();
            return true;
        }

        @Override
        public void onReceivedTouchIconUrl(WebView view, String url,
                boolean precomposed) {
            super.onReceivedTouchIconUrl(view, url, precomposed);
        }

        /**
         * Callback from the latest file-chooser request. It is kept until the picture dialog
         * finishes or is cancelled, then cleared so the request is answered once.
         */
        private ValueCallback<Uri> mUploadMessage;

        /**
         * These three overloads match the file chooser signatures that older WebViews call by
         * name. Each one forwards to uploadImg and ignores acceptType and capture.
         */
        public void openFileChooser(ValueCallback<Uri> uploadMsg) {
            uploadImg(uploadMsg);
        }

        public void openFileChooser(ValueCallback<Uri> uploadMsg,
                String acceptType) {
            uploadImg(uploadMsg);
        }

        public void openFileChooser(ValueCallback<Uri> uploadMsg,
                String acceptType, String capture) {
            uploadImg(uploadMsg);

        }

        private void uploadImg(ValueCallback<Uri> uploadMsg) {
            mUploadMessage = uploadMsg;
            showInsertSinglePictureDialog(new InsertPictureDialog.ImageAddCallback() {
                @Override
                public void onAddImageFinish(String path, Bitmap bitmap) {
                    if (!StringUtils.isEmpty(path)) {
                        File file = new File(path);
                        Uri uri = Uri.fromFile(file);
                        if (uri != null) {
                            mUploadMessage.onReceiveValue(uri);
                            mUploadMessage = null;
                        }
                    }
                }
            },new InsertPictureDialog.ImageCancelCallback() {
                @Override
                public void onCancel() {
                    // Cancelling answers with null so the page's file input gets a result.
                    mUploadMessage.onReceiveValue(null);
                    mUploadMessage = null;
                }
            });
        }

    }

    /**
     * Returns true unless an earlier call's 500 ms reset is still pending. For example, calls at 0
     * ms and 300 ms give true and then false. A call at 600 ms gives true again, because the reset
     * posted at 0 ms ran at 500 ms.
     */
    protected boolean checkClick() {
        boolean preClick = isClicked;
        isClicked = true;
        uiHandler.postDelayed(new Runnable() {

            @Override
            public void run() {
                isClicked = false;
            }
        }, 500);
        return !preClick;
    }

    @JavascriptInterface
    public void onClosePage() {
        finish();
    }

    @JavascriptInterface
    public void showNote(String message, int duration) {
        PermissionUtil.show(message, duration);
    }

    /**
     * 打开支付宝
     */
    @JavascriptInterface
    public void alipay(final String callback, final String paramObj) {
        // Guarded by checkClick, so repeated calls within the guard window start only one payment.
        if (checkClick()) {
            NativeAliPay.getInstance(this).pay(callback, paramObj);
        }
    }

    @JavascriptInterface
    public void hideLoadingArea() {
        // JS-interface calls arrive off the UI thread, so the dialog work is posted to uiHandler.
        uiHandler.post(new Runnable() {

            @Override
            public void run() {
                dismissLoadingDialog();
            }
        });
    }

    @JavascriptInterface
    public void clientGoBack() {
        uiHandler.post(new Runnable() {

            @Override
            public void run() {
                // webview may be null by the time this runs: after onDestroy, or when no URL was
                // loaded.
                if (webview != null && webview.canGoBack()) {
                    webview.goBack();
                }
            }
        });
    }

    @JavascriptInterface
    public void showLoading(final String text) {
        uiHandler.post(new Runnable() {

            @Override
            public void run() {
                showLoadingDialog(text);
            }
        });
    }

    @JavascriptInterface
    // 外部可以调用
    public String getEnv(String str) {
        // Returns "simple" for "alipay_type", a JSON object for "net_type" (for example,
        // {"net_type":"2"} on Wi-Fi), and "" for any other key. str is trimmed before comparing,
        // so a null key throws.
        String result = "";
        if ("alipay_type".equals(str.trim())) {
            result = "simple";
        } else if ("net_type".equals(str.trim())) {
            JSONObject jsonObject = new JSONObject();
            String netType = String.valueOf(getNetworkType());
            if(!StringUtils.isEmpty(netType)) {
                try {
                    jsonObject.put(str, netType);
                    return jsonObject.toString();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }
        return result;
    }

    /**
     * Returns 2 when the active connected network's type name is exactly "WIFI" after trimming,
     * and 1 for any other connected type. It returns 0 when nothing is connected or when the
     * lookup throws before a type is set.
     */
    private int getNetworkType() {
        int netType = 0;
        try {
            ConnectivityManager connectivityManager = (ConnectivityManager) getSystemService(
                    Context.CONNECTIVITY_SERVICE);
            NetworkInfo networkInfo = connectivityManager
                    .getActiveNetworkInfo();
            if (networkInfo != null && networkInfo.isConnected()) {
                String typeName = networkInfo.getTypeName();
                if (typeName.trim().equals("WIFI")) {

                    netType = NETWORK_WIFI;
                } else {
                    netType = NETWORK_GPRS;
                }
                if (LogUtil.enabled) {
                    Log.e("network type Name=","网络状态type=" + typeName+":"+netType);
                }
            } else {
                netType = 0;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return netType;
    }
}
