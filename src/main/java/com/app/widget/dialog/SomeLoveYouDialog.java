/*
 * newInstance stores the push text in the fragment arguments, and onCreateView reads it into the
 * content view. Both buttons share onClick, which dismisses before it checks for a listener. It
 * then sends the yes id to onYesOnclick and any other id to onNoClick.
 */
package com.app.widget.dialog;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.app.R;

/**
 * "有人喜欢你"推送的弹框：显示推送内容，"去看看"和"忽略"都先关闭再通知监听者。
 */
public class SomeLoveYouDialog extends CardDialogFragment implements View.OnClickListener {

    /**
     * Not kept in the arguments, so a fragment re-created by the system has no listener and its
     * buttons only dismiss.
     */
    private OnLoveYouListener listener;

    public static SomeLoveYouDialog newInstance(String pushContent) {
        SomeLoveYouDialog fragment = new SomeLoveYouDialog();
        Bundle bundle = new Bundle();
        bundle.putString("pushContent", pushContent);
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.dialog_some_love_you_dialog, container, false);
        TextView contentText = (TextView) view.findViewById(R.id.tv_some_love_you_content);
        contentText.setText(getArguments().getString("pushContent"));
        view.findViewById(R.id.tv_some_love_you_yes).setOnClickListener(this);
        view.findViewById(R.id.tv_some_love_you_no).setOnClickListener(this);
        return view;
    }

    @Override
    public void onClick(View v) {
        dismiss();
        if (listener == null) {
            return;
        }
        // Only yes and no are registered, so the else branch means the no button.
        if (v.getId() == R.id.tv_some_love_you_yes) {
            listener.onYesOnclick();
        } else {
            listener.onNoClick();
        }
    }

    public void setListener(OnLoveYouListener listener) {
        this.listener = listener;
    }

    public interface OnLoveYouListener {
        void onYesOnclick();
        void onNoClick();
    }
}
