/*
 * Gives dialog fragments a shared frameless style and two helpers: one makes a button only close
 * the dialog, and the other builds the text items for number wheels.
 */
package com.app.widget.dialog;

import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.view.View;

import com.app.R;

import java.util.ArrayList;
import java.util.List;

/**
 * 应用里的简单对话框的基类：无边框，AgePickerTheme（浮在变暗的界面上，窗口透明，卡片由布局画出）。
 */
public abstract class CardDialogFragment extends FixedDialogFragment {

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setStyle(DialogFragment.STYLE_NO_FRAME, R.style.AgePickerTheme);
    }

    /**
     * 点这个按钮只关闭对话框（"知道了"）。
     */
    protected void dismissOnClick(View button) {
        button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
    }

    /**
     * 滚轮上的数字：from 到 to（含）的文字。
     */
    protected static List<String> numbers(int from, int to) {
        List<String> list = new ArrayList<String>();
        // Inclusive at both ends: numbers(1, 12) gives twelve items, "1" to "12"; from greater
        // than to gives an empty list.
        for (int i = from; i <= to; i++) {
            list.add(String.valueOf(i));
        }
        return list;
    }
}
