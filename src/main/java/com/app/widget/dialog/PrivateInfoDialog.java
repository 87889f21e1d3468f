/*
 * Builds a read-only prompt from two strings that newInstance keeps in the fragment arguments.
 * onCreateView puts them into the title and value views and hands the OK view to dismissOnClick.
 */
package com.app.widget.dialog;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.app.R;

/**
 * 显示一条私密资料：标题和内容由调用方给出，点"知道了"关闭。
 */
public class PrivateInfoDialog extends CardDialogFragment {

    public static PrivateInfoDialog newInstance(String title, String value) {
        PrivateInfoDialog fragment = new PrivateInfoDialog();
        Bundle bundle = new Bundle();
        bundle.putString("title", title);
        bundle.putString("value", value);
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.dialog_private_info_dialog, container, false);
        TextView titleText = (TextView) view.findViewById(R.id.tv_private_info_dialog_title);
        TextView valueText = (TextView) view.findViewById(R.id.tv_private_info_dialog_value);
        // Missing arguments come back as null, which leaves the views empty rather than throwing.
        titleText.setText(getArguments().getString("title"));
        valueText.setText(getArguments().getString("value"));
        dismissOnClick(view.findViewById(R.id.tv_private_info_dialog_ok));
        return view;
    }
}
