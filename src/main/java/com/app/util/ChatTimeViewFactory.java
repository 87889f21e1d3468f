/*
 * Builds the centred time label shown between chat messages: a full-width row holding one white
 * 10sp TextView drawn over the chat-time background drawable.
 */
package com.app.util;

import android.content.Context;
import android.graphics.Color;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.AbsListView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.app.R;

public class ChatTimeViewFactory {

    /**
     * 创建聊天时间标签
     * @param context
     * @param data 显示的时间文本
     * @return 包含时间文本的布局
     */
    public static View createTimeLabel(Context context, String data) {
        LinearLayout mainLayout = new LinearLayout(context);
        mainLayout.setGravity(Gravity.CENTER);
        // setPadding takes raw pixels, so the 40/20/40/30 spacing does not scale with screen
        // density, unlike the sp text size below.
        mainLayout.setPadding(40,20,40,30);
        // AbsListView.LayoutParams let the returned row be handed straight to a ListView or
        // GridView as an item view.
        AbsListView.LayoutParams params = new AbsListView.LayoutParams(AbsListView.LayoutParams.MATCH_PARENT, AbsListView.LayoutParams.WRAP_CONTENT);
        mainLayout.setLayoutParams(params);

        TextView timeText = new TextView(context);
        timeText.setBackgroundResource(R.drawable.message_chat_time_bg);
        timeText.setPadding(8,8,8,8);
        timeText.setGravity(Gravity.CENTER);
        timeText.setText(data);
        timeText.setTextColor(Color.parseColor("#ffffff"));
        timeText.setTextSize(TypedValue.COMPLEX_UNIT_SP, 10);
        mainLayout.addView(timeText);

        return mainLayout;
    }
}
