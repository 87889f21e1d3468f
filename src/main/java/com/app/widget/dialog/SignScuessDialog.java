/*
 * Carries one string, the sign-in detail, through the fragment arguments. onCreateView shows it in
 * the detail view and passes the OK view to dismissOnClick; there is no listener.
 */
package com.app.widget.dialog;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.app.R;

/**
 * 签到成功：显示服务器返回的签到详情，点"知道了"关闭。
 */
public class SignScuessDialog extends CardDialogFragment {

    public static SignScuessDialog newInstance(String msgDetail) {
        SignScuessDialog fragment = new SignScuessDialog();
        Bundle bundle = new Bundle();
        bundle.putString("msgDetail", msgDetail);
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.dialog_sign_scuess_dialog, container, false);
        TextView detailText = (TextView) view.findViewById(R.id.tv_sign_scuess_detail);
        // A null or missing detail leaves the line empty.
        detailText.setText(getArguments().getString("msgDetail"));
        dismissOnClick(view.findViewById(R.id.tv_sign_scuess_ok));
        return view;
    }
}
