/*
 * A frameless, translucent confirmation dialog that shows a head image, a diamond balance and a
 * price description taken from the app's config. Its cancel and OK texts close it and then report
 * the choice to a ChatSureListener. newInstance puts the count and image URL into the arguments,
 * and onCreateView copies them into fields before bindViews reads them. The listener is a plain
 * field that must be set with setListener for clicks to be reported. Show and dismiss log
 * framework state errors and retry with state-loss variants.
 */
package com.app.widget.dialog;

import android.content.DialogInterface;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.app.R;
import com.app.BCApplication;
import com.app.model.OtherCfg;
import com.app.model.response.GetConfigInfoResponse;
import com.app.util.GlideImageLoader;
import com.base.util.text.StringUtils;

public class VoideChatSureDialog extends DialogFragment implements View.OnClickListener {

    /**
     * Filled from the arguments in onCreateView; a missing key gives 0 for the count and null for
     * the URL.
     */
    private int diamondCount;
    private String imageUrl;
    private ImageView headImage;
    private TextView diamondsText;
    private TextView cancelText;
    private TextView okText;
    private ChatSureListener listener;

    public void setListener(ChatSureListener listener) {
        this.listener = listener;
    }

    public static VoideChatSureDialog newInstance(int diamondCount, String imageUrl) {
        VoideChatSureDialog fragment = new VoideChatSureDialog();
        Bundle args = new Bundle();
        args.putInt("diamondCount", diamondCount);
        args.putString("imageUrl", imageUrl);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
            Bundle savedInstanceState) {
        // Read before bindViews, which formats the count and loads the image from these fields.
        diamondCount = getArguments().getInt("diamondCount");
        imageUrl = getArguments().getString("imageUrl");
        View v = inflater.inflate(R.layout.voice_chat_sure_dialog, container, false);
        bindViews(v);
        return v;
    }

    private void bindViews(View v) {
        headImage = (ImageView) v.findViewById(R.id.iv_voice_chat_sure_head);
        diamondsText = (TextView) v.findViewById(R.id.tv_voice_chat_dialog_diamonds);
        cancelText = (TextView) v.findViewById(R.id.tv_voice_chat_dialog_cancel);
        okText = (TextView) v.findViewById(R.id.tv_voice_chat_dialog_ok);
        cancelText.setOnClickListener(this);
        okText.setOnClickListener(this);
        // For a count of 25, the number 25 is placed between the fixed prefix and suffix of this
        // text.
        diamondsText.setText("余额：" + diamondCount + "钻石");
        // A null or empty URL skips loading, leaving whatever image the layout defines.
        if (!StringUtils.isEmpty(imageUrl)) {
            GlideImageLoader.getInstance().loadImage(getActivity(), headImage, imageUrl);
        }
        TextView pDesTextView = (TextView) v
                .findViewById(R.id.tv_voice_chat_dialog_pricedes);
        GetConfigInfoResponse configInfo =
                BCApplication.getApplication().getConfigInfo();
        // Each link of the config chain is null-checked. If any link is missing or the description
        // is empty, the price text keeps its layout default.
        if (configInfo != null) {
            OtherCfg othCfg = configInfo.getOtherCfg();
            if (othCfg != null) {
                String des = othCfg.getVoicePriceDes();
                if (!StringUtils.isEmpty(des)) {
                    // Parsed as HTML, so the configured description can carry markup.
                    pDesTextView.setText(Html.fromHtml(des));
                }
            }
        }
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.tv_voice_chat_dialog_cancel) {
            // Closing is requested before the listener is told, in the same order for both
            // buttons; without a listener the click only closes the dialog.
            dismiss();
            if (listener != null) {
                listener.onCancelClick();
            }
        } else if (id == R.id.tv_voice_chat_dialog_ok) {
            dismiss();
            if (listener != null) {
                listener.onOkClick();
            }
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setStyle(DialogFragment.STYLE_NO_FRAME, android.R.style.Theme_Translucent);
    }


    @Override
    public void dismiss() {
        try {
            // Tries the state-loss dismiss first; the plain dismiss is only a fallback and may
            // itself throw.
            super.dismissAllowingStateLoss();
        } catch (Exception e) {
            e.printStackTrace();
            super.dismiss();
        }
    }

    @Override
    public void onCancel(DialogInterface dialog) {
        super.onCancel(dialog);
    }

    @Override
    public void show(FragmentManager manager, String tag) {
        try {
            super.show(manager, tag);
        } catch (IllegalStateException e) {
            e.printStackTrace();
            // State already saved: add the fragment with a state-loss commit instead
            FragmentTransaction ft = manager.beginTransaction();
            ft.add(this, tag);
            try {
                // A failure here is only logged, so the dialog may not appear.
                ft.commitAllowingStateLoss();
            } catch (Exception e1) {
                e1.printStackTrace();
            }
        }
    }

    @Override
    public int show(FragmentTransaction transaction, String tag) {
        // -1 means the framework rejected the show.
        int i = -1;
        try {
            i = super.show(transaction, tag);
        } catch (IllegalStateException e) {
            e.printStackTrace();
        }
        return i;
    }

    /**
     * One method per button, each called after dismiss has been requested.
     */
    public interface ChatSureListener {

        void onOkClick();

        void onCancelClick();
    }

}
