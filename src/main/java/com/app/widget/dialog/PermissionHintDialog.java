/*
 * newInstance puts the four caller texts into the fragment arguments, and onCreateView reads them
 * back, so they survive re-creation. Both buttons share onClick, which dismisses first and then
 * routes by view id: the open button goes to onOpenClick and any other id goes to onCancelClick.
 */
package com.app.widget.dialog;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.app.R;

/**
 * 权限提示：标题、说明和两个按钮的文字由调用方给出；"开启"交给监听者去打开系统设置。
 */
public class PermissionHintDialog extends CardDialogFragment implements View.OnClickListener {

    private OnHintClickListener listener;

    public static PermissionHintDialog newInstance(String title, String content, String cancelText, String openText) {
        PermissionHintDialog fragment = new PermissionHintDialog();
        Bundle bundle = new Bundle();
        bundle.putString("title", title);
        bundle.putString("content", content);
        bundle.putString("cancelText", cancelText);
        bundle.putString("openText", openText);
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.dialog_permission_hint_dialog, container, false);
        // A missing key gives null from getString, and setText(null) leaves that view empty rather
        // than failing.
        Bundle args = getArguments();
        ((TextView) view.findViewById(R.id.tv_permission_hint_title)).setText(args.getString("title"));
        ((TextView) view.findViewById(R.id.tv_permission_hint_content)).setText(args.getString("content"));
        TextView cancelButton = (TextView) view.findViewById(R.id.tv_permission_hint_cancel);
        TextView openButton = (TextView) view.findViewById(R.id.tv_permission_hint_open);
        cancelButton.setText(args.getString("cancelText"));
        openButton.setText(args.getString("openText"));
        cancelButton.setOnClickListener(this);
        openButton.setOnClickListener(this);
        return view;
    }

    @Override
    public void onClick(View v) {
        // Dismissal comes before the listener check, so a tap always closes the dialog even when
        // no listener is set.
        dismiss();
        if (listener == null) {
            return;
        }
        // Only the two buttons are registered, so the else branch is reached only by the cancel
        // button.
        if (v.getId() == R.id.tv_permission_hint_open) {
            listener.onOpenClick();
        } else {
            listener.onCancelClick();
        }
    }

    public void setListener(OnHintClickListener listener) {
        this.listener = listener;
    }

    public interface OnHintClickListener {
        void onOpenClick();
        void onCancelClick();
    }
}
