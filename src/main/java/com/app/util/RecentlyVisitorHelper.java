/*
 * Drives the recently-visitor popup on the home screen. updatePopVisibility hides the PopVisitView
 * while the message tab is selected and restores it on other tabs if it was showing, recording
 * which case applies in onVisitorTab. cancelHide drops any pending hide task, and
 * openMessageContent opens the chat for targetUser. The stored context is used both as a
 * HomeActivity and to start activities.
 */
package com.app.util;

import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.view.View;

import com.app.R;
import com.app.BCApplication;
import com.app.model.UserBase;
import com.app.ui.activity.HomeActivity;
import com.app.ui.activity.MessageContentActivity;
import com.app.widget.PopVisitView;

import java.util.ArrayList;

public class RecentlyVisitorHelper {

    private PopVisitView popView;
    private Context context;
    public ArrayList<String> visitorIds;
    public boolean onVisitorTab;
    private Handler handler;
    private Runnable hideRunnable;
    private UserBase targetUser;

    public RecentlyVisitorHelper(Context context, PopVisitView popView) {
        this.context = context;
        this.popView = popView;
    }

    /**
     * 是否开启最近访客\对话框式提示\消息内容
     *
     */
    private boolean isRecentlyVisitorDialogEnabled(){
        return BCApplication.getApplication().getResources().getBoolean(R.bool.Recently_Visitor_Dialog);
    }

    /**
     * 停止待执行的任务
     */
    public void cancelHide() {
        // The handler and runnable are cleared after the callback is removed, so repeated calls do
        // nothing.
        if (handler != null) {
            if (hideRunnable != null) {
                handler.removeCallbacks(hideRunnable);
                hideRunnable = null;
            }
            handler = null;
        }
    }

    /**
     * 开启了最近访客
     * and the current user's gender is 0
     */
    public void updatePopVisibility() {
        // Runs only when the dialog resource flag is on and the current user's gender is 0. The
        // current user must be non-null, and the context must be a HomeActivity or the cast below
        // throws.
        if (isRecentlyVisitorDialogEnabled()&& BCApplication.getApplication().getCurrentUser().getGender()==0){
            HomeActivity homeActivity = (HomeActivity)context;
            if (homeActivity.getCurrentTabId()!= HomeActivity.HOME_TAB_MESSAGE){
                onVisitorTab = false;
                if (popView.visitorShowing) {
                    popView.setVisibility(View.VISIBLE);
                }
            }else {
                onVisitorTab = true;
                if (popView.getVisibility() == View.VISIBLE){
                    popView.setVisibility(View.GONE);
                }
            }
        }
    }

    public void openMessageContent(){
        Intent intent = new Intent(BCApplication.getApplication(), MessageContentActivity.class);
        intent.putExtra("userBase", targetUser);
        // The user and a "recentlyVisitor" source tag travel to MessageContentActivity as intent
        // extras.
        intent.putExtra("from", "recentlyVisitor");
        context.startActivity(intent);
    }
}
