/*
 * Settings menu that sends each row to a target: the profile screen, web pages for the security
 * centre and help, a chat page, the about screen, or a logout confirmation. Logout runs through
 * ApiManager with this activity as callback; onResponeStart shows a cancellable loading dialog,
 * and onSuccess restarts login once the server reports success. The activity is registered on the
 * event bus and for a close broadcast from onCreate until onDestroy. The back button, the system
 * back key and the close broadcast all finish through onBackPressed, which first clears the stored
 * version-check response.
 */
package com.app.ui.activity;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.view.View;
import android.widget.RelativeLayout;

import com.app.BCApplication;
import com.app.R;
import com.app.api.ApiManager;
import com.app.model.AboutCfg;
import com.app.model.User;
import com.app.model.response.CheckVersionResponse;
import com.app.model.response.GetConfigInfoResponse;
import com.app.model.response.ReturnMsgResponse;
import com.app.ui.BCBaseActivity;
import com.app.util.CommonUtils;
import com.app.util.EventBusHelper;
import com.app.widget.dialog.CommonDiaLog;
import com.base.ui.fragment.ActionBarFragment;
import com.base.util.listener.ApiCallback;
import com.base.widget.LoadingDialog;
import com.wbtech.ums.UmsAgent;

/**
 * 个人设置
 * 
 */
public class SettingActivity extends BCBaseActivity implements
		View.OnClickListener, ApiCallback {
	private RelativeLayout rv_setting_userinfo;
	private RelativeLayout rv_setting_safety;
	private RelativeLayout rv_setting_help;
	private RelativeLayout rv_setting_online_service;
	private RelativeLayout rv_setting_about;
	private RelativeLayout rv_setting_switch_user;

	

	
	
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// Called before super.onCreate so the flag is already set while the base class's onCreate
		// runs.
		setIsInitViewShowMenu(false);
		super.onCreate(savedInstanceState);
		setContentView(R.layout.setting_layout);

		EventBusHelper.getInstance().register(this);

		initActionBar();
		// Any broadcast with this action closes the screen through onBackPressed.
		IntentFilter filter = new IntentFilter("com.alw.CLOSE_ACTIVITY");
		registerAppReceiver(this, closeActivityReceiver, filter);
		initView();
	}
	private void initActionBar(){
		 ActionBarFragment actionBarFragment = (ActionBarFragment) getSupportFragmentManager()
	        .findFragmentById(R.id.action_bar_fragment);
	        actionBarFragment.setLeftButton(R.drawable.btn_back_selector, new ActionBarFragment.OnLeftButtonClickListener() {
	            @Override
	            public void onClick(View v) {
	                UmsAgent.onEvent(mContext, "btnBack"); //统计返回
	                onBackPressed();
	            }
	        });
	        actionBarFragment.setTitleText(R.string.str_setting);
	}
	private void initView() {
		rv_setting_userinfo = (RelativeLayout) findViewById(R.id.rv_setting_userinfo);
		rv_setting_safety = (RelativeLayout) findViewById(R.id.rv_setting_safety);
		rv_setting_help = (RelativeLayout) findViewById(R.id.rv_setting_help);
		rv_setting_online_service = (RelativeLayout) findViewById(R.id.rv_setting_online_service);
		rv_setting_about = (RelativeLayout) findViewById(R.id.rv_setting_about);
		rv_setting_switch_user = (RelativeLayout) findViewById(R.id.rv_setting_switch_user);// 切换用户

		rv_setting_userinfo.setOnClickListener(this);
		rv_setting_safety.setOnClickListener(this);
		rv_setting_help.setOnClickListener(this);
		rv_setting_online_service.setOnClickListener(this);
		rv_setting_about.setOnClickListener(this);
		rv_setting_switch_user.setOnClickListener(this);
	}
	@Override
	public void onClick(View v) {
		int id = v.getId();
		if (id == R.id.rv_setting_userinfo) {// 个人信息
			 UmsAgent.onEvent(mContext, "settingUserInfoClick");
			Intent toUserinfo = new Intent(getApplicationContext(),
					SettingUserInfoActivity.class);
			startActivity(toUserinfo);
		} else if (id == R.id.rv_setting_safety) {// 安全中心
			 // Both web rows need the application's config info and its AboutCfg; if either is
			 // null the tap does nothing beyond the analytics event.
			 UmsAgent.onEvent(mContext, "securityCenterClick");
			BCApplication mApplication=BCApplication.getApplication();
			final GetConfigInfoResponse mConfigInfo=mApplication.getConfigInfo();
			if(mConfigInfo!=null){
				AboutCfg mAboutCfg=mConfigInfo.getAboutCfg();
				if(mAboutCfg!=null){
					showWebViewActivity(mAboutCfg.getSecurityCenter(),"安全中心");
				}
			}
		} else if (id == R.id.rv_setting_help) {// 帮助答疑
			UmsAgent.onEvent(mContext, "helpAnswerClick");
			BCApplication mApplication=BCApplication.getApplication();
			final GetConfigInfoResponse mConfigInfo=mApplication.getConfigInfo();
			if(mConfigInfo!=null){
				AboutCfg mAboutCfg=mConfigInfo.getAboutCfg();
				if(mAboutCfg!=null){
					showWebViewActivity(mAboutCfg.getHelpAnswer(),"帮助答疑");
				}
			}
		} else if (id == R.id.rv_setting_online_service) {// 在线客服
			//跳转与小秘书的聊天界面
			User u = getAdminUser();
			jumpMessagePage(u);
		} else if (id == R.id.rv_setting_about) {// 关于我们
			Intent aboutUs = new Intent(getApplicationContext(),
					AboutActivity.class);
			startActivity(aboutUs);
		} else if (id == R.id.rv_setting_switch_user) {// 切换用户
			changeUser();
		}
	}
	/**
	 * Only the OK button starts logout; its result arrives in onResponeStart and onSuccess under
	 * "/user/logout". Cancel just closes the dialog.
	 */
	private void changeUser() {
		final CommonDiaLog commonDiaLog = CommonDiaLog.create(5,
				new String[] {
						getString(R.string.str_logout_describe),
						getString(R.string.str_notification_message),
						getString(R.string.str_notification_desc),
						getString(R.string.str_ok),
						getString(R.string.str_cancel) },
				new CommonDiaLog.CommonDialogListener() {

					@Override
					public void onClickOk() {

						UmsAgent.onEvent(mContext, "changeUserBtnClick");
						ApiManager.getInstance().logout(ReturnMsgResponse.class,SettingActivity.this);
					}

					@Override
					public void onClickCancal() {

					}
				});
		commonDiaLog.show(getSupportFragmentManager(),  "dialog");
	}
	@Override
	public void onBackPressed() {
		BCApplication.getApplication().setCheckVersionResponse(
				(CheckVersionResponse) null);
		finish();
	}

	private final BroadcastReceiver closeActivityReceiver = new BroadcastReceiver() {

		@Override
		public void onReceive(Context context, Intent intent) {
			if ("com.alw.CLOSE_ACTIVITY".equals(intent.getAction())) {
				onBackPressed();
			}
		}
	};
	@Override
	protected void onDestroy() {
		super.onDestroy();

		// Exceptions thrown while unregistering are caught and printed, so they never escape
		// onDestroy.
		try {
			EventBusHelper.getInstance().unregister(this);
			unregisterReceiver(closeActivityReceiver);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	/**
	 * The loading text is shown only for logout, but a back-cancel listener goes on whatever
	 * loading dialog exists; pressing back then cancels that apiName's task for this activity.
	 */
	@Override
	public void onResponeStart(final String apiName) {
		if("/user/logout".equals(apiName)){
			showLoadingDialog("正在退出...");
		}
		LoadingDialog mLoadingDialog=getLoadingDialog();
		if(mLoadingDialog!=null){
			mLoadingDialog.setOnBackCancelListener(new LoadingDialog.OnBackCancelListener() {
				
				@Override
				public void onBackCancel(DialogInterface dialog) {
					ApiManager.getInstance().cancelTask(SettingActivity.this, apiName);
				}
			});
		}
	}
	@Override
	public void onLoading(String apiName, long count, long current) {
		
	}
	/**
	 * A version-check result is kept on the application only when getIsUpdate() is 1, which also
	 * sets the foreground flag. A logout result always toasts the server message and restarts
	 * login only when getIsSucceed() is 1; any other result object produces the "网络异常" toast.
	 */
	@Override
	public void onSuccess(String apiName, Object object) {
		dismissLoadingDialog();
		
		if (object instanceof CheckVersionResponse) {
			CheckVersionResponse response = (CheckVersionResponse) object;
			if (response != null && response.getIsUpdate() == 1) {
				BCApplication application = BCApplication.getApplication();
				application.setCheckVersionResponse(response);
				if (response.getIsUpdate() == 1) {
					application.setInForeground(true);
				}
			}
		}else if("/user/logout".equals(apiName)){
			if (object != null && object instanceof ReturnMsgResponse) {
				ReturnMsgResponse  response = (ReturnMsgResponse) object;
				if(response!=null){
					 int isSucceed=response.getIsSucceed();
					 CommonUtils.showToast(response.getMsg());
					 if(isSucceed==1){
						 restartLogin();
					 }
					
				}else{
					 CommonUtils.showToast("网络异常");
				}
				
			}else{
				 CommonUtils.showToast("网络异常");
			}
			
		
		}
	}
	/**
	 * Failures show the message passed in by ApiManager; no state changes.
	 */
	@Override
	public void onFailure(String apiName, Throwable error, int code, String msg) {
		dismissLoadingDialog();
		 CommonUtils.showToast(msg);
	}
	/**
	 * Returns false whether or not the current user's gender is 1.
	 */
	@Override
	protected boolean canShowHeadMenu() {
		User user = BCApplication.getApplication().getCurrentUser();
		if(user != null && user.getGender() == 1){
			return false;
		}
		return false;
	}
}
