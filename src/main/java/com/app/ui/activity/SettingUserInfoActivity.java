/*
 * Shows the signed-in user's id, account and password text on an account-info screen, and opens
 * ModifyPasswordActivity when the password row is tapped. Tapping the hint text more than three
 * times within about one second opens a dialog of build and environment details put together by
 * showConfigDialog. The activity registers with EventBusHelper in onCreate and unregisters in
 * onDestroy. While it is registered, a CloseEvent finishes it.
 */
package com.app.ui.activity;

import android.content.Intent;
import android.content.pm.PackageInfo;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.app.R;
import com.app.BCApplication;
import com.app.bean.CloseEvent;
import com.app.model.User;
import com.app.ui.BCBaseActivity;
import com.app.util.CommonUtils;
import com.app.util.EventBusHelper;
import com.base.model.NotificationData;
import com.base.ui.fragment.ActionBarFragment;
import com.base.util.LogUtil;
import com.base.widget.NotificationDialog;
import com.wbtech.ums.UmsAgent;

import java.util.ArrayList;

public class SettingUserInfoActivity extends BCBaseActivity {
    /**
     * Counts taps on the hint text since the last reset; the one-second timer clears it, and so
     * does opening the dialog.
     */
    private int onClickCount = 0; // 点击的次数
    /**
     * Set once the count passes three, read in the same tap, and cleared right after the dialog
     * opens.
     */
    private boolean isShowConfig = false; // 是否显示配置信息

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        setIsInitViewShowMenu(false);
        super.onCreate(savedInstanceState);
        setContentView(R.layout.setting_user_info_layout);
        EventBusHelper.getInstance().register(this);
        ActionBarFragment fragment = (ActionBarFragment) getSupportFragmentManager().findFragmentById(R.id.action_bar_fragment);
        fragment.setLeftButton(R.drawable.btn_back_selector, new ActionBarFragment.OnActionBarClickListener() {
            @Override
            public void onClick(View view) {
                UmsAgent.onEvent(mContext, "btnBack");
                finish();
            }
        });
        fragment.setTitleRes(R.string.str_account_info);

        // With no current user, the three text views keep whatever the layout gives them.
        User user = BCApplication.getApplication().getCurrentUser();
        if (user != null) {
            ((TextView) findViewById(R.id.setting_user_info_id)).setText(user.getId());
            ((TextView) findViewById(R.id.setting_userinfo_username)).setText(user.getAccount());
            ((TextView) findViewById(R.id.setting_userinfo_passwd)).setText(user.getPassword());
        }
        ((LinearLayout)findViewById(R.id.setting_userinfo_passwd_layout)).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                UmsAgent.onEvent(mContext, "modifyPasswordClick");
                Intent intent = new Intent(mContext, ModifyPasswordActivity.class);
                startActivity(intent);
            }
        });
        ((TextView) findViewById(R.id.setting_userinfo_hint)).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Only the first tap of a burst starts the timer, so the one-second window runs
                // from that tap; after 1000 ms the count and the flag go back to their start
                // values whatever happened in between.
                if (onClickCount == 0) {
                    new Handler().postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            isShowConfig = false;
                            onClickCount = 0;
                        }
                    }, 1000);
                }
                onClickCount++;
                // Example: taps 1, 2 and 3 bring the count to 3; a fourth tap within the second
                // makes it 4, which passes the check, opens the dialog and resets the count to 0.
                if (onClickCount > 3) {
                    isShowConfig = true;
                }
                if (isShowConfig) {
                    showConfigDialog();
                    onClickCount = 0;
                    isShowConfig = false;
                }
            }
        });
    }

    /**
     * 显示内部配置的信息
     */
    private void showConfigDialog() {
        // If the package lookup throws, versionName stays empty and versionCode stays 0, and the
        // dialog still opens with those values.
        PackageInfo pi = null;
        String versionName = "";
        int versionCode = 0;
        try {
            pi = mContext.getPackageManager().getPackageInfo(mContext.getPackageName(), 0);
            versionName = pi.versionName;
            versionCode = pi.versionCode;
        } catch (Exception e) {
            e.printStackTrace();
        }

        NotificationData notificationData = new NotificationData();
        notificationData.setTitle(getString(R.string.app_name));
        // Each detail sits on its own line, separated by line-break tags, and comes from the
        // application object, the package info, CommonUtils.getApiHost(), LogUtil.logEnabled and
        // the package name.
        notificationData.setContent("渠道号："+ BCApplication.getApplication().getFidFromManifest()
                + "<br>发版时间：" + BCApplication.getApplication().getRelease()
                + "<br>版本号：" + BCApplication.getApplication().getVersion()
                + "<br>versionName：" + versionName
                + "<br>versionCode：" + versionCode
                + "<br>环境：" + CommonUtils.getApiHost()
                + "<br>Log开关：" + LogUtil.logEnabled
                + "<br>包名：" + getPackageName());
        notificationData.setDialogType(1);
        ArrayList<String> list = new ArrayList<String>();
        list.add(getString(R.string.str_ok));
        notificationData.setButtons(list);
        // The single OK button dismisses the dialog; cancelling does nothing more.
        showNotificationDialog(notificationData,new NotificationDialog.NotificationDialogListener() {
            @Override
            public void OnClick(NotificationDialog dialog, NotificationData notificationData, View v, int id) {
                dialog.dismiss();
            }

            @Override
            public void onCancel(NotificationDialog dialog) {
            }
        });
    }

    @Override
    protected boolean canShowHeadMenu() {
        // Returns false for every user, whatever the gender value is.
        User user = BCApplication.getApplication().getCurrentUser();
        if (user != null) {
            if (user.getGender() == 1) {
            } else {
            }
        }
        return false;
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        EventBusHelper.getInstance().unregister(this);
    }

    /**
     * Handles each CloseEvent delivered through EventBusHelper while this activity is registered,
     * and closes the screen.
     */
    public void onEventMainThread(CloseEvent event) {
        this.finish();
    }
}
