/*
 * newInstance builds a bare fragment with no arguments. Both buttons share onClick, which
 * dismisses for either one and reaches the listener only for the delete id.
 */
package com.app.widget.dialog;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.app.R;

/**
 * 长按消息或信箱时的删除菜单："删除"关闭后通知监听者，"取消"只关闭。
 */
public class MsgDelDialog extends CardDialogFragment implements View.OnClickListener {

    /**
     * Not kept in the arguments, so a re-created fragment has none and delete only dismisses.
     */
    private DelConfirmListener listener;

    public static MsgDelDialog newInstance() {
        return new MsgDelDialog();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.dialog_msg_del_dialog, container, false);
        view.findViewById(R.id.tv_msg_del_dialog_del).setOnClickListener(this);
        view.findViewById(R.id.tv_msg_del_dialog_cancel).setOnClickListener(this);
        return view;
    }

    @Override
    public void onClick(View v) {
        dismiss();
        if (v.getId() == R.id.tv_msg_del_dialog_del && listener != null) {
            listener.onClickDel();
        }
    }

    public void setListener(DelConfirmListener listener) {
        this.listener = listener;
    }

    /**
     * Alias of setListener; both write the same field, so the last call wins.
     */
    public void setDelConfirmListener(DelConfirmListener listener) {
        setListener(listener);
    }

    public interface DelConfirmListener {
        void onClickDel();
    }
}
