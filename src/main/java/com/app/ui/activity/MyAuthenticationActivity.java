/*
 * Shows the user's phone and identity verification status. It sends taps on each row either to a
 * verification flow or to an already-verified toast, and updates the screen when results come
 * back. Status is read from BCApplication when the view is built. Results arrive later as EventBus
 * events handled on the main thread, and these also write the new data into the current user. The
 * activity registers with EventBusHelper in onCreate and unregisters in onDestroy, so it receives
 * events only between those two points.
 */
package com.app.ui.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.app.R;
import com.app.BCApplication;
import com.app.bean.IdentityVerifiedEvent;
import com.app.bean.TextHolder;
import com.app.model.User;
import com.app.ui.BCBaseActivity;
import com.app.util.CommonUtils;
import com.app.util.EventBusHelper;
import com.app.widget.dialog.MyAuthenticationVideoDialog;
import com.base.ui.fragment.ActionBarFragment;
import com.base.util.text.StringUtils;
import com.wbtech.ums.UmsAgent;

/**
 * 我的认证
 */
public class MyAuthenticationActivity extends BCBaseActivity implements View.OnClickListener {

  /**
   * Clickable rows for phone, video and identity verification; all three are routed through this
   * activity's onClick by view id.
   */
  private RelativeLayout mRlRenZhengPhone, mRlRenZhengVideo,
      mRlLenZhengShiMing;

  private TextView tv_auth_phone_des;// 手机认证状态
  private TextView tv_shiming_no_des;// 实名认证状态

  @Override
  protected void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    setContentView(R.layout.me_authentication_layout);
    EventBusHelper.getInstance().register(this);
    ActionBarFragment fragment = (ActionBarFragment) getSupportFragmentManager().findFragmentById(
        R.id.action_bar_fragment);
    fragment.setLeftIcon(R.drawable.btn_back_selector, new ActionBarFragment.ActionBarClickListener() {
      @Override
      public void onClick(View view) {
        UmsAgent.onEvent(mContext, "btnBack");
        onBackPressed();
      }
    });

    fragment.setTitle("我的认证");
    initView();
  }

  private void initView() {
    mRlRenZhengPhone = (RelativeLayout) findViewById(R.id.rl_renzheng_phone);
    tv_auth_phone_des = (TextView) findViewById(R.id.tv_auth_phone_des);
    mRlRenZhengVideo = (RelativeLayout) findViewById(R.id.rl_renzheng_video);
    mRlLenZhengShiMing = (RelativeLayout) findViewById(R.id.rl_renzheng_shiming);
    tv_shiming_no_des = (TextView) findViewById(R.id.tv_shiming_no_des);
    mRlRenZhengPhone.setOnClickListener(this);
    mRlRenZhengVideo.setOnClickListener(this);
    mRlLenZhengShiMing.setOnClickListener(this);
    /**
     * 判断当前用户手机是否认证
     */
    String mobile = BCApplication.getApplication().getUserMobile();
    // An empty mobile number means the phone is not verified, so the row offers verification;
    // otherwise the number itself is shown as the status.
    if (StringUtils.isEmpty(mobile)) {
      tv_auth_phone_des.setText("去认证");
    } else {
      tv_auth_phone_des.setText(mobile);
    }

    // 身份证认证
    mRlLenZhengShiMing.setVisibility(View.VISIBLE);
    // Only a flag of exactly 1 counts as verified here; any other value, such as 0, shows the
    // prompt to verify.
    int flag = BCApplication.getApplication().getVerifyIdentity();
    if (flag == 1) {
      tv_shiming_no_des.setText("已认证");
    } else {
      tv_shiming_no_des.setText("去认证");
    }
  }

  @Override
  public void onClick(View v) {
    int id = v.getId();
    // Each branch reads the state from BCApplication at tap time, not from the label text, so it
    // sees changes written by the event handlers below.
    if (id == R.id.rl_renzheng_phone) {
      if (StringUtils.isEmpty(BCApplication.getApplication().getUserMobile())) {
        jumpPhoneVerification();
      } else {
        CommonUtils.showToast("已认证手机号");
      }

    } else if (id == R.id.rl_renzheng_video) {
      // The video row builds a new dialog on each tap and shows it through the support fragment
      // manager under a fixed tag.
      MyAuthenticationVideoDialog authenticationDialog = new MyAuthenticationVideoDialog();
      authenticationDialog.setOnYesClickListener(new MyAuthenticationVideoDialog.OnYesClickListener() {
        @Override
        public void onYesOnclick() {
        }
      });
      authenticationDialog.show(getSupportFragmentManager(), "myAuthenticationVideoDialog");
    } else if (id == R.id.rl_renzheng_shiming) {
      if (BCApplication.getApplication().getVerifyIdentity() == 1) {
        CommonUtils.showToast("已认证身份证");
      } else {
        jumpIdentityAuthActivity(); // 跳转到身份认证页面
      }
    }
  }

  /**
   * 手机号码认证结果回调
   */
  public void onEventMainThread(TextHolder holderO) {
    // Phone result: a null holder or empty text is ignored. Otherwise the number is set on the
    // current user, the user is stored back on the application, and the label shows the number.
    if (holderO != null) {
      String mobile = holderO.text;
      if (!StringUtils.isEmpty(mobile)) {
        User user = BCApplication.getApplication().getCurrentUser();
        user.setMobile(mobile);
        BCApplication.getApplication().setCurrentUser(user);
        tv_auth_phone_des.setText(mobile);
      }
    }
  }

  public void onEventMainThread(IdentityVerifiedEvent event) {
    if (event != null) {
      String name = event.name;
      String cardNo = event.cardNo;
      // Both name and card number must be non-empty. The user is then marked with identity flag 1,
      // the same value initView and onClick test for verified.
      if (!StringUtils.isEmpty(name) && !StringUtils.isEmpty(cardNo)) {
        User user = BCApplication.getApplication().getCurrentUser();
        user.setName(name);
        user.setCardNo(cardNo);
        user.setIsVerifyIdentity(1);
        BCApplication.getApplication().setCurrentUser(user);
        tv_shiming_no_des.setText("已认证");
      }
    }
  }

  @Override
  protected void onDestroy() {
    super.onDestroy();
    // Any exception from unregistering is swallowed so teardown continues.
    try {
      EventBusHelper.getInstance().unregister(this);
    } catch (Exception e) {

    }
  }
}
