/*
 * Collects a real name and an ID card number, sends them to the server for identity verification,
 * and reports the outcome. Submit checks both fields and calls ApiManager.verifyIdentity with this
 * activity as the callback. onResponeStart shows a loading dialog, and onSuccess or onFailure
 * dismisses it and shows the server message. A successful result posts IdentityVerifiedEvent with
 * the field values through the event bus and closes the screen.
 */
package com.app.ui.activity;

import android.content.DialogInterface;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.app.R;
import com.app.api.ApiManager;
import com.app.bean.IdentityVerifiedEvent;
import com.app.model.request.VerifyIdentityRequest;
import com.app.model.response.VerifyIdentityResponse;
import com.app.ui.BCBaseActivity;
import com.app.util.CommonUtils;
import com.app.util.EventBusHelper;
import com.base.util.listener.ApiCallback;
import com.base.util.text.StringUtils;
import com.base.widget.LoadingDialog;

/**
 * 身份认证
 * 
 *
 */
public class IdentityAuthActivity extends BCBaseActivity implements
		ApiCallback {

	/**
	 * 认证真实姓名
	 */
	private EditText srealNameEdittext;
	/**
	 * 认证身份证
	 */
	private EditText idCardEdittext;
	/**
	 * 认证按钮
	 */
	private TextView submitButton;
	/**
	 * 取消按钮
	 */
	private TextView closeButton;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		setIsInitViewShowMenu(false);
		super.onCreate(savedInstanceState);

		setContentView(R.layout.identity_auth_layout);

		// 初始化UI
		srealNameEdittext = (EditText) findViewById(R.id.et_auth_identity_name);
		idCardEdittext = (EditText) findViewById(R.id.et_auth_identity_card);
		submitButton = (TextView) findViewById(R.id.tv_auth_identity_yes);
		closeButton = (TextView) findViewById(R.id.tv_auth_identity_no);

		// 认证
		submitButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				// Both inputs are trimmed, so a field holding only spaces counts as empty: its
				// prompt toast is shown and no request is sent.
				String realName = srealNameEdittext.getText().toString()
						.trim();
				String idCard = idCardEdittext.getText().toString()
						.trim();
				if (StringUtils.isEmpty(realName)) {
					CommonUtils.showToast(R.string.setting_identity_input_realname);
					return;
				}
				if (StringUtils.isEmpty(idCard)) {
					CommonUtils.showToast(R.string.setting_identity_input_id_card);
					return;
				}

				// 上传认证
				ApiManager.getInstance().verifyIdentity(
						new VerifyIdentityRequest(realName, idCard),
						VerifyIdentityResponse.class, IdentityAuthActivity.this);

			}
		});
		// 取消，关闭认证界面
		closeButton.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				finish();
			}
		});
	}


	@Override
	public void onResponeStart(final String tag) {
		// The loading dialog is shown only for the "/setting/verifyIdCard" tag.
		if ("/setting/verifyIdCard".equals(tag)) {
			showLoadingDialog("请稍后");
		}
		// The back-cancel listener is attached to whatever loading dialog exists, but it cancels
		// the running task only when that same tag started it.
		LoadingDialog loadingDialog = getLoadingDialog();
		if (loadingDialog != null) {
			loadingDialog
					.setOnBackCancelListener(new LoadingDialog.OnBackCancelListener() {
						@Override
						public void onBackCancel(DialogInterface dialog) {
							if ("/setting/verifyIdCard".equals(tag)) {
								ApiManager.getInstance().cancelTask(
										IdentityAuthActivity.this, tag);
							}
						}
					});
		}
	}

	@Override
	public void onLoading(String method, long length, long current) {

	}

	@Override
	public void onSuccess(String tag, Object obj) {
		dismissLoadingDialog();
		if (obj instanceof VerifyIdentityResponse) {
			VerifyIdentityResponse response = (VerifyIdentityResponse) obj;
			if (response != null) {
				CommonUtils.showToast(response.getMsg());
				// Only isSucceed equal to 1 counts as success; any other value keeps the screen
				// open with the server message shown, so the user can correct the input.
				if (response.getIsSucceed() == 1) {
					// The event carries the field contents as they read now, when the response
					// arrives, and falls back to "" if a field reference is null.
					String realName = "";
					if (srealNameEdittext != null) {
						realName = srealNameEdittext.getText().toString().trim();
					}
					String idCard = "";
					if (idCardEdittext != null) {
						idCard = idCardEdittext.getText().toString().trim();
					}
					EventBusHelper.getInstance().post(new IdentityVerifiedEvent(realName,idCard));
					finish();
				}
			} else {
				CommonUtils.showToast("认证失败");
			}
		}

	}

	@Override
	public void onFailure(String tag, Throwable error, int errorNo, String strMsg) {
		// Any failed request clears the loading dialog and shows the message passed in by the
		// callback.
		dismissLoadingDialog();
		CommonUtils.showToast(strMsg);
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			// Consuming the back key makes a back press here do nothing; the cancel button or a
			// successful verification are the ways this screen finishes.
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}
}
