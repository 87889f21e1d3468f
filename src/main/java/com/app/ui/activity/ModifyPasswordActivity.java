/*
 * Lets the signed-in user change their password. The submit button checks the two input fields,
 * keeps the new value in the password field, and sends a modifyPwd request with this activity as
 * the ApiCallback. The callbacks then drive the screen. onResponeStart shows a loading dialog
 * whose back-cancel cancels the task. onSuccess, on a succeeded response, updates the current user
 * and the saved account record, then restarts login. onFailure shows a toast. Both end callbacks
 * cancel the task and dismiss the dialog, and onDestroy removes this activity from ApiManager's
 * callbacks.
 */
package com.app.ui.activity;

import android.content.DialogInterface;
import android.os.Bundle;
import android.text.InputFilter;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import com.app.R;
import com.app.BCApplication;
import com.app.account.AccountDb;
import com.app.api.ApiManager;
import com.app.model.AccountInfo;
import com.app.model.User;
import com.app.model.request.ModifyPwdRequest;
import com.app.model.response.ModifyPwdResponse;
import com.app.ui.BCBaseActivity;
import com.app.util.CommonUtils;
import com.base.ui.fragment.ActionBarFragment;
import com.base.util.date.DateUtil;
import com.base.util.listener.ApiCallback;
import com.base.util.text.InputCharFilter;
import com.base.util.text.StringUtils;
import com.base.widget.LoadingDialog;
import com.wbtech.ums.UmsAgent;

public class ModifyPasswordActivity extends BCBaseActivity implements ApiCallback {
  private String password;
  @Override
  protected void onCreate(Bundle savedInstanceState) {
    setIsInitViewShowMenu(false);
    super.onCreate(savedInstanceState);
    setContentView(R.layout.account_manage_layout);
    ActionBarFragment fragment = (ActionBarFragment)
        getSupportFragmentManager().findFragmentById(R.id.action_bar_fragment);
    fragment.setLeftIcon(R.drawable.btn_back_selector, new ActionBarFragment.ActionBarClickListener() {
      @Override
      public void onClick(View view) {
        UmsAgent.onEvent(mContext, "btnBack");
        finish();
      }
    });
    fragment.setTitle(R.string.str_account_management);
    init();
  }

  private void init() {
    // With no current user, no filters or click listener are installed, so the submit button does
    // nothing.
    final User member = BCApplication.getApplication().getCurrentUser();
    if (member != null) {
      final EditText modifyPassword = (EditText) findViewById(
          R.id.account_manage_current_password);
      // Each field accepts at most 20 characters and also passes through InputCharFilter; the
      // second field gets the same pair.
      modifyPassword.setFilters(new InputFilter[] {
          new InputFilter.LengthFilter(20), new InputCharFilter()
      });

      final EditText confirmPassword = (EditText) findViewById(
          R.id.account_manage_confirm_password);
      confirmPassword.setFilters(new InputFilter[] {
          new InputFilter.LengthFilter(20), new InputCharFilter()
      });

      Button submit = (Button) findViewById(R.id.account_manage_btn_submit);
      submit.setOnClickListener(new View.OnClickListener() {
        @Override
        public void onClick(View paramView) {
          // Checks run in order and stop at the first failure: empty current password, then empty
          // new password, then new equal to old. For example, '1234' in both fields gets the
          // same-as-old toast and sends no request.
          String curPassword = modifyPassword.getText().toString();
          if (StringUtils.isEmpty(curPassword)) {
            CommonUtils.showToast("请填写原密码");
            return;
          }
          String confirmText = confirmPassword.getText().toString();
          if (StringUtils.isEmpty(confirmText)) {
            CommonUtils.showToast("请填写新密码");
            return;
          }
          if (curPassword.equals(confirmText)) {
            CommonUtils.showToast("新密码与旧密码一样");
            return;
          }
          
          // Kept in a field because onSuccess gets only the response, not the request, and must
          // write the new password into the current user.
          password = confirmText;
          UmsAgent.onEvent(mContext, "sureSaveClick");
          ApiManager.getInstance().modifyPwd(
              new ModifyPwdRequest(curPassword, confirmText),
              ModifyPwdResponse.class, ModifyPasswordActivity.this);
        }
      });
    }
  }

  @Override
  public void onResponeStart(final String apiName) {
    // Only the modifyPwd call opens the dialog here, but the back-cancel hook below is attached to
    // whatever loading dialog exists and cancels the task named by apiName.
    if ("/setting/modifyPwd".equals(apiName)) {
      showLoadingDialog("正在提交中...");
    }
    LoadingDialog loadingDialog = getLoadingDialog();
    if (loadingDialog != null) {
      loadingDialog.setOnBackCancelListener(new LoadingDialog.OnBackCancelListener() {
        @Override
        public void onBackCancel(DialogInterface paramDialogInterface) {
          ApiManager.getInstance().cancelTask(ModifyPasswordActivity.this, apiName);
        }
      });
    }
  }

  @Override
  public void onLoading(String apiName, long count, long current) {
  }

  @Override
  public void onSuccess(String apiName, Object obj) {
    if ("/setting/modifyPwd".equals(apiName) && obj instanceof ModifyPwdResponse) {
      ModifyPwdResponse response = (ModifyPwdResponse) obj;
      String msg = response.getMsg();
      // An isSucceed of 1 counts as success; any other value only shows the server message and
      // leaves the user and saved account untouched.
      if (response.getIsSucceed() == 1) {
        User user = BCApplication.getApplication().getCurrentUser();
        if (user != null) {
          user.setPassword(password);
          AccountDb accountDb = AccountDb.getInstance(mContext);
          AccountInfo accountInfo = new AccountInfo();

          // The saved account record gets an empty password. It is written only when the user has
          // a non-empty account name, stamped with the current time in yyyy-MM-dd HH:mm:ss form.
          accountInfo.setPassword("");
          accountInfo.setAccount(user.getAccount());
          if (!StringUtils.isEmpty(accountInfo.getAccount())) {
            accountInfo.setMemberId(user.getId());
            accountInfo.setTime(DateUtil.getCurrentTime("yyyy-MM-dd HH:mm:ss"));
            accountDb.saveAccount(accountInfo);
          }
        }
        // The server message is shown with a prompt to log in again, and restartLogin runs even
        // when no current user was found.
        CommonUtils.showToast(msg + "!请重新登录!");
        restartLogin();
      } else {
        CommonUtils.showToast(msg);
      }
    }
    // Runs for every apiName, including responses not handled above, so the task is released and
    // the dialog closed after any success callback.
    ApiManager.getInstance().cancelTask(this, apiName);
    dismissLoadingDialog();
  }

  @Override
  public void onFailure(String apiName, Throwable arg1, int errNo, String strMsg) {
    // Server text takes priority; the generic failure toast is used only for modifyPwd, and only
    // when strMsg is empty.
    if (!StringUtils.isEmpty(strMsg)) {
      CommonUtils.showToast(strMsg);
    } else if ("/setting/modifyPwd".equals(apiName)) {
      CommonUtils.showToast("修改密码失败！");
    }
    ApiManager.getInstance().cancelTask(this, apiName);
    dismissLoadingDialog();
  }
  
  @Override
  protected void onDestroy() {
    super.onDestroy();
    ApiManager.getInstance().cancelCallback(this);
  }
  
}
