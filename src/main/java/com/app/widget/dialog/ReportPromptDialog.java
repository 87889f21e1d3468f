/*
 * Holds no state, arguments or listener: onCreateView inflates a fixed layout and wires only the
 * OK view, through dismissOnClick.
 */
package com.app.widget.dialog;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.app.R;

/**
 * 举报成功后的提示，点"知道了"关闭。
 */
public class ReportPromptDialog extends CardDialogFragment {

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.dialog_report_prompt_dialog, container, false);
        dismissOnClick(view.findViewById(R.id.tv_report_prompt_ok));
        return view;
    }
}
