package com.app.widget.dialog;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.app.R;

/**
 * 每日写心签到的邀请："签到"关闭后交给监听者去请求签到接口，"以后再说"只关闭。
 */
public class SignDialog extends CardDialogFragment implements View.OnClickListener {

    private OnSignListener listener;

    /**
     * The platform type is what decided the caller to show the dialog; nothing in the app tells
     * how its values should look different, so the dialog is the same for all of them.
     */
    public static SignDialog newInstance(int type) {
        // type is not stored, so nothing in the dialog can depend on it.
        return new SignDialog();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.dialog_sign_dialog, container, false);
        view.findViewById(R.id.tv_sign_dialog_sign).setOnClickListener(this);
        view.findViewById(R.id.tv_sign_dialog_close).setOnClickListener(this);
        return view;
    }

    @Override
    public void onClick(View v) {
        // Both buttons close the dialog; only sign reports.
        dismiss();
        if (v.getId() == R.id.tv_sign_dialog_sign && listener != null) {
            listener.onSign();
        }
    }

    /**
     * Held in a field, so a re-created dialog has no listener.
     */
    public void setOnSignListener(OnSignListener listener) {
        this.listener = listener;
    }

    public interface OnSignListener {
        void onSign();
    }
}
