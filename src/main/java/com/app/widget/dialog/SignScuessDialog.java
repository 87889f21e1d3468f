package com.app.widget.dialog;

import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.app.R;

/**
 * 签到成功：显示服务器返回的签到详情，点"知道了"关闭。
 */
public class SignScuessDialog extends FixedDialogFragment {

    public static SignScuessDialog newInstance(String msgDetail) {
        SignScuessDialog fragment = new SignScuessDialog();
        Bundle bundle = new Bundle();
        bundle.putString("msgDetail", msgDetail);
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setStyle(DialogFragment.STYLE_NO_FRAME, R.style.AgePickerTheme);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.dialog_sign_scuess_dialog, container, false);
        TextView detailText = (TextView) view.findViewById(R.id.tv_sign_scuess_detail);
        detailText.setText(getArguments().getString("msgDetail"));
        view.findViewById(R.id.tv_sign_scuess_ok).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
        return view;
    }
}
