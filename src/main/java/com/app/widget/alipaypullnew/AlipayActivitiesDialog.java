package com.app.widget.alipaypullnew;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.app.R;

/**
 * Shows an Alipay campaign page (the configured URL) in place of the exit dialog. "Receive" opens
 * the page in the browser; "close" just closes. Nothing is paid here: the page is only shown.
 */
public class AlipayActivitiesDialog extends DialogFragment implements View.OnClickListener {

    private static final String ARG_URL = "url";

    /**
     * Not kept in the arguments, so a dialog the system recreates has no listener and only
     * dismisses.
     */
    private AlipayActivitiesListener listener;

    public static AlipayActivitiesDialog newInstance(String url) {
        AlipayActivitiesDialog dialog = new AlipayActivitiesDialog();
        Bundle args = new Bundle();
        args.putString(ARG_URL, url);
        dialog.setArguments(args);
        return dialog;
    }

    public void setListener(AlipayActivitiesListener listener) {
        this.listener = listener;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setStyle(DialogFragment.STYLE_NO_TITLE, 0);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View v = inflater.inflate(R.layout.alipay_activities_dialog, container, false);
        WebView webView = (WebView) v.findViewById(R.id.alipay_activities_web);
        // The campaign page runs scripts, and its links stay inside the dialog.
        webView.getSettings().setJavaScriptEnabled(true);
        webView.setWebViewClient(new WebViewClient());
        webView.loadUrl(getArguments().getString(ARG_URL));
        v.findViewById(R.id.alipay_activities_cancel).setOnClickListener(this);
        v.findViewById(R.id.alipay_activities_sure).setOnClickListener(this);
        return v;
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.alipay_activities_sure) {
            // Opens the same URL that the dialog shows. If no app handles ACTION_VIEW for it,
            // startActivity throws ActivityNotFoundException.
            startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(getArguments().getString(ARG_URL))));
            if (listener != null) {
                listener.onSure();
            }
        } else if (v.getId() == R.id.alipay_activities_cancel) {
            if (listener != null) {
                listener.onCancel();
            }
        }
        // Every click dismisses. The listener hears about it first, and only for the two known
        // buttons.
        dismiss();
    }

    public interface AlipayActivitiesListener {
        /** "Close" was tapped. */
        void onCancel();

        /** "Receive" was tapped and the page opened in the browser. */
        void onSure();
    }
}
