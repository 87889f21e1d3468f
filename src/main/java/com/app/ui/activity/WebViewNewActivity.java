package com.app.ui.activity;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.http.SslError;
import android.os.Bundle;
import android.view.View;
import android.webkit.SslErrorHandler;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.app.R;
import com.app.ui.BCBaseActivity;
import com.base.ui.fragment.ActionBarFragment;
import com.base.util.LogUtil;
import com.base.util.text.StringUtils;

public class WebViewNewActivity extends BCBaseActivity
{

    /**
     * Protected, so subclasses can reach the same WebView.
     */
    protected WebView webview;

    /**
     * Fallback title from the "title" extra, used only when the page supplies none.
     */
    private String mTitle = null;
    /**
     * Read only by dispearAnimationSet, which plays the exit animation only when this equals
     * "pushWapUrl".
     */
    private String fromTag = null;
    private ActionBarFragment actionBarFragment;

    private boolean loadUrlFlag = false;// 页面内发生过跳转时，回到本页面后关闭自己
    /**
     * Reference to this activity, used inside MyWebViewClient to start the payment intent.
     */
    private WebViewNewActivity webViewNewActivity;

    private String url;

    @SuppressLint("SetJavaScriptEnabled")
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.web_view_new_layout);
        actionBarFragment = (ActionBarFragment) getSupportFragmentManager()
                .findFragmentById(R.id.action_bar_fragment);
        mTitle = getIntent().getStringExtra("title");

        // Cleared on each creation so a new instance does not finish itself on its first onResume.
        loadUrlFlag = false;
        webViewNewActivity = this;
        url = getIntent().getStringExtra("url");
        webview = (WebView) this.findViewById(R.id.webview_new);
        webview.setWebChromeClient(new MyWebChromeClient());
        webview.setWebViewClient(new MyWebViewClient());
        WebSettings mWebSettings = webview.getSettings();
        // 设置编码
        mWebSettings.setDefaultTextEncodingName("UTF-8");
        // 支持缩放
        mWebSettings.setSupportZoom(true);
        // 允许访问文件数据
        mWebSettings.setAllowFileAccess(true);
        // 设置缓存模式
        mWebSettings.setCacheMode(WebSettings.LOAD_CACHE_ELSE_NETWORK);

        // 允许js
        mWebSettings.setJavaScriptEnabled(true);
        // 允许js弹出窗口
        mWebSettings.setJavaScriptCanOpenWindowsAutomatically(true);
        // Narrow-column layout lets the WebView reflow text to fit the screen width.
        mWebSettings
                .setLayoutAlgorithm(WebSettings.LayoutAlgorithm.NARROW_COLUMNS);

        // App cache, DOM storage and database support let pages keep data locally between loads.
        mWebSettings.setAppCacheEnabled(true);
        mWebSettings.setDomStorageEnabled(true);
        mWebSettings.setDatabaseEnabled(true);

            // Loads as soon as both clients are attached, so the first page already gets the
            // loading dialog and title handling.
            webview.loadUrl(url);

    }

    /**
     * Called right after finish() in onBackPressed, so the overridden transition applies to this
     * exit.
     */
    private void dispearAnimationSet() {
        if ("pushWapUrl".equals(fromTag)
                && android.os.Build.VERSION.SDK_INT > 4) {
            overridePendingTransition(0, R.anim.out_to_right);
        }
    }

    @Override
    public void onBackPressed() {// 点击返回
        // Back steps through the WebView history first and only closes the activity when there is
        // nothing to go back to.
        if (webview != null && webview.canGoBack()) {
            webview.goBack();
        } else {
            this.finish();
            dispearAnimationSet();
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    @Override
    public void onResume() {
        super.onResume();
        // loadUrlFlag is set in shouldOverrideUrlLoading, so coming back here, for example from
        // the payment app, closes the activity.
        if (loadUrlFlag)
        {
            WebViewNewActivity.this.finish();//关闭自己

        }
    }


    /**
     * Ensures only the first received page title is applied; later pages keep it.
     */
    private boolean isSetTitle = false;

    /**
     * Priority is the page title, then mTitle, then the app name; for example, an empty page title
     * with a "title" extra of "Help" gives "Help".
     */
    private void updateTitle(String title) {
        if (actionBarFragment != null) {
            if (!StringUtils.isEmpty(title)) {
                actionBarFragment.setTitle(title);
            } else if (!StringUtils.isEmpty(mTitle)) {
                actionBarFragment.setTitle(mTitle);
            } else {
                actionBarFragment
                        .setTitle(R.string.app_name);
            }
        }
    }

    private class MyWebViewClient extends WebViewClient{

        @Override
        public boolean shouldOverrideUrlLoading(WebView view, String url) {


            // Starts as true so that, after a payment link, the WebView does not load that URL
            // itself; the other branches use the base WebViewClient's answer.
            boolean res = true;
            if(StringUtils.isEmpty(url))
            {
                res= super.shouldOverrideUrlLoading(view, url);
            }else
            {
                // Any non-empty URL sets the flag, ordinary links as well as payment ones.
                loadUrlFlag = true;
                if (url.startsWith("weixin://wap/pay"))
                {
                    try {
                        // The link is parsed as an intent URI and restricted to browsable targets;
                        // clearing the component leaves resolution to the system, and any failure,
                        // such as no matching app, is only logged.
                        Intent intent = Intent.parseUri(url, Intent.URI_INTENT_SCHEME);
                        intent.addCategory("android.intent.category.BROWSABLE");
                        intent.setComponent(null);
                        webViewNewActivity.startActivity(intent);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }else {
                    res= super.shouldOverrideUrlLoading(view, url);
                }
            }
            return res;
        }

        @Override
        public void onPageStarted(WebView view, String url, Bitmap favicon) {
            super.onPageStarted(view, url, favicon);
            if(LogUtil.enabled) {
                LogUtil.info("onPageStarted打开页面提示框"+ url);
            }

            // The dialog is shown when the WebView is visible or is null.
            if(null==webview||View.VISIBLE==webview.getVisibility()) {
                showLoadingDialog("正在打开页面");
            }
        }

        @Override
        public void onPageFinished(WebView view, String url) {
            super.onPageFinished(view, url);
            // Makes a hidden WebView visible once its page has finished, then closes the dialog.
            if(null!=webview&&View.VISIBLE!=webview.getVisibility()) {
                webview.setVisibility(View.VISIBLE);
            }
            dismissLoadingDialog();
            if(LogUtil.enabled) {
                LogUtil.info("onPageFinished取消提示框"+ url);
            }
        }

        @Override
        public void onReceivedError(WebView view, int errorCode,
                                    String description, String failingUrl) {
            super.onReceivedError(view, errorCode, description, failingUrl);
            // Dismisses the dialog so a failed load does not leave it on screen.
            dismissLoadingDialog();
            if(LogUtil.enabled) {
                LogUtil.info("onReceivedError取消提示框"+ url);
            }

        }

        @Override
        public void onReceivedSslError(WebView view, SslErrorHandler handler,
                                       SslError error) {
            handler.cancel();// 证书验证出错时不继续加载
        }

    }

    private class MyWebChromeClient extends WebChromeClient {

        @Override
        public void onProgressChanged(WebView view, int newProgress) {
        }

        @Override
        public void onReceivedTitle(WebView view, String title) {
            super.onReceivedTitle(view, title);
            // Once isSetTitle is true, later titles are only passed to the superclass.
            if (!isSetTitle)
            {
                if(LogUtil.enabled) {
                    LogUtil.debug("WebViewNewActivity 标题：" + title);
                }

                updateTitle(title);
                isSetTitle = true;
            }
        }
    }


}
