/*
 * Has no factory or arguments. The yes button gets an inline handler that dismisses first and then
 * calls the listener, if one was set.
 */
package com.app.widget.dialog;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.app.R;

/**
 * 视频认证说明：点"知道了"关闭并通知监听者。
 */
public class MyAuthenticationVideoDialog extends CardDialogFragment {

    /**
     * Null until setOnYesClickListener is called; without it the button only dismisses.
     */
    private OnYesClickListener listener;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.dialog_my_authentication_video_dialog, container, false);
        view.findViewById(R.id.tv_authentication_video_yes).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
                if (listener != null) {
                    listener.onYesOnclick();
                }
            }
        });
        return view;
    }

    public void setOnYesClickListener(OnYesClickListener listener) {
        this.listener = listener;
    }

    public interface OnYesClickListener {
        void onYesOnclick();
    }
}
