/*
 * Floating overlay content: it inflates its layout into this LinearLayout and starts the call time
 * label at 00:00. A tap anywhere on the layout opens VoiceChatActivity.
 */
package com.app.talkchat;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.app.R;

public class ChatFloatView extends LinearLayout {
    private TextView tv_chat_float_time;

    private WindowManager windowManager;

    /**
     * Set by ChatFloatTool to the shared params before the view is added to the window.
     */
    private WindowManager.LayoutParams mParams;

    public ChatFloatView(final Context context) {
        super(context);
        LayoutInflater.from(context).inflate(R.layout.chat_float_view, this);
        LinearLayout chatFloat = (LinearLayout) findViewById(R.id.chat_float_layout);
        chatFloat.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                Intent intent = new Intent(context, VoiceChatActivity.class);
                // The view lives in a window rather than an activity, so the context may not be an
                // activity, and NEW_TASK is required to start one from it.
                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                context.startActivity(intent);
            }
        });
        tv_chat_float_time = (TextView) findViewById(R.id.tv_chat_float_time);
        tv_chat_float_time.setText("00:00");

    }

    public void setParams(WindowManager.LayoutParams params) {
        mParams = params;
    }
}
