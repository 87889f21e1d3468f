/*
 * Lets the user pick a VIP service package and pay for it with Alipay or WeChat Pay. onCreate
 * wires up the views and requests the package list. onSuccess routes each API reply by its URL:
 * the config reply fills the grid through setServiceData, and each pay reply starts either a
 * payment SDK or an H5 web page. The fields currentConfig, payMode, isSigning and currentPosition
 * hold the current selection; the click handlers change them and adapterNotifyDataSet renders
 * them. Buying does nothing until a package has loaded, because both order methods skip their
 * request while currentConfig is null.
 */
package com.app.ui.activity;

import android.content.DialogInterface;
import android.os.Bundle;
import android.os.Handler;
import android.text.Html;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.app.R;
import com.app.api.ApiManager;
import com.app.model.ServiceConfig;
import com.app.model.request.PayOrderRequest;
import com.app.model.request.ServiceConfigRequest;
import com.app.model.response.PayAlipayResponse;
import com.app.model.response.PayWXResponse;
import com.app.model.response.ServiceConfigResponse;
import com.app.third.alipay.AliPayHelper;
import com.app.third.wx.WechatApi;
import com.app.ui.BCBaseActivity;
import com.app.ui.adapter.ServiceConfigAdapter;
import com.app.util.CommonUtils;
import com.app.widget.ReleaseThemeImageGridView;
import com.app.widget.viewflow.ServicePrivilegeLayout;
import com.base.ui.fragment.ActionBarFragment;
import com.base.util.LogUtil;
import com.base.util.listener.ApiCallback;
import com.base.util.text.StringUtils;
import com.base.widget.LoadingDialog;

import java.util.List;

public class BuyServiceActivity extends BCBaseActivity implements
		View.OnClickListener, ApiCallback {
	/**
	 * Signing switch taken from the config reply. A value of 0 hides the signing row and forces
	 * isSigning to 0, and any other value shows it. It stays 0 until the config reply arrives.
	 */
	private int isOpenSigning;

	/**
	 * 定义支付方式
	 */
	private final String PAY_SDK = "1";// sdk方式
	/**
	 * Values that the channel type of a pay reply is compared with. A reply whose channel type
	 * matches neither value is ignored and shows no message.
	 */
	private final String PAY_H5_WEB = "2";// 跳转H5页面方式

	/**
	 * 当前的配置内容
	 */
	private ServiceConfig currentConfig;
	private ReleaseThemeImageGridView gird_pay_vip;
	private ServiceConfigAdapter serviceVipAdapter;

	private RelativeLayout ll_pay_select_alipay, ll_pay_select_wx;
	private LinearLayout ll_pay_signing;
	private TextView tv_pay_select_buy;
	private ImageView iv_pay_alipay_select;
	private ImageView iv_pay_wx_select;
	private ImageView iv_pay_signing_select;
	private TextView tv_pay_signing_desc;

	/**
	 * 1:支付宝、2:微信支付
	 */
	private int payMode = 1;
	/**
	 * 1 while the Alipay signing option is ticked, otherwise 0. It is sent only with Alipay orders
	 * and is also passed to the adapter for display. Choosing a pay mode or a grid item resets it
	 * from isOpenSigning, so the user's own toggle is lost on those actions.
	 */
	private int isSigning = 1;
	public Handler uiHandler = new Handler();
	/**
	 * Debounce flag read and set by checkClick; it stays true for 500 ms after each checked click.
	 */
	private boolean isClicked = false;
	/**
	 * Grid position last rendered. Only adapterNotifyDataSet writes it, and the pay-mode and
	 * signing handlers reuse it.
	 */
	private int currentPosition;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		this.setIsInitViewShowMenu(false);
		super.onCreate(savedInstanceState);
		setContentView(R.layout.buy_service_layout);

		ActionBarFragment fragment1 = (ActionBarFragment) getSupportFragmentManager()
				.findFragmentById(R.id.action_bar_fragment);
		fragment1.setLeftButton(R.drawable.btn_back_selector,
				new ActionBarFragment.OnActionBarClickListener() {
					@Override
					public void onClick(View v) {
						BuyServiceActivity.this.finish();
					}
				});
		fragment1.setTitle("VIP会员");
		// 1:表示续费页面
		int renewFlag = getIntent().getIntExtra("renewFlag", -1);

		gird_pay_vip = (ReleaseThemeImageGridView) this
				.findViewById(R.id.gird_service_pay_vip);
		// The adapter is created only once, so a later setData call replaces its contents instead
		// of building a new adapter.
		if (serviceVipAdapter == null) {
			serviceVipAdapter = new ServiceConfigAdapter(this);
		}

		gird_pay_vip.setAdapter(serviceVipAdapter);
		gird_pay_vip.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View v,
					int position, long id) {
				ServiceConfigAdapter.ViewHolder vh = null;
				ServiceConfig config = null;
				// The tapped cell's ViewHolder tag carries its config. A missing or wrong tag is
				// swallowed, and the tap is then ignored, keeping the previous selection.
				try {
					vh = (ServiceConfigAdapter.ViewHolder) v.getTag();
					config = vh.vipConfig;
				} catch (Exception ex) {
				}

				if (config == null)
					return;

				currentConfig = config;
				// Re-applies the current pay mode for the tapped position, which also resets
				// isSigning and redraws the grid.
				setPayModeState(position);
			}
		});

		ll_pay_select_alipay = (RelativeLayout) this
				.findViewById(R.id.ll_service_pay_select_alipay);
		ll_pay_select_wx = (RelativeLayout) this
				.findViewById(R.id.ll_service_pay_select_wx);
		ll_pay_signing = (LinearLayout) this
				.findViewById(R.id.ll_service_pay_signing);
		iv_pay_alipay_select = (ImageView) this
				.findViewById(R.id.iv_service_pay_alipay_select);
		iv_pay_wx_select = (ImageView) this
				.findViewById(R.id.iv_service_pay_wx_select);
		iv_pay_signing_select = (ImageView) this
				.findViewById(R.id.iv_service_pay_signing_select);
		tv_pay_signing_desc = (TextView) this
				.findViewById(R.id.tv_pay_signing_desc);
		tv_pay_select_buy = (TextView) this
				.findViewById(R.id.tv_service_pay_select_buy);
		ll_pay_select_alipay.setOnClickListener(this);
		ll_pay_select_wx.setOnClickListener(this);
		ll_pay_signing.setOnClickListener(this);
		tv_pay_select_buy.setOnClickListener(this);

		ll_pay_select_alipay.setVisibility(View.VISIBLE);
		ll_pay_select_wx.setVisibility(View.VISIBLE);

		// renewFlag defaults to -1 when the extra is absent, so only an explicit 1 gives the
		// renewal label.
		if (renewFlag == 1) {
			tv_pay_select_buy.setText("立即续费");
		} else {
			tv_pay_select_buy.setText("确认购买");
		}

		// onResponeStart shows the loading dialog for this request, and onSuccess fills the grid
		// from its reply. The same value 4 is sent in both pay-order requests.
		ServiceConfigRequest request = new ServiceConfigRequest(4);
		ApiManager.getInstance().getServiceConfigs(request,
				ServiceConfigResponse.class, this);
	}

	/**
	 * Preselects the second package when there are two or more, otherwise the first. For example,
	 * three configs select index 1 and one config selects index 0. The caller passes only
	 * non-empty lists, so get(0) always has an element. currentConfig is assigned before
	 * adapterNotifyDataSet, which reads it.
	 */
	private void setServiceData(List<ServiceConfig> configs) {
		if (isOpenSigning == 0) {
			isSigning = 0;
			ll_pay_signing.setVisibility(View.GONE);
		} else {
			isSigning = 1;
			ll_pay_signing.setVisibility(View.VISIBLE);
		}
		if (configs.size() > 1) {
			currentConfig = configs.get(1);
			serviceVipAdapter.setData(configs);
			adapterNotifyDataSet(1, isSigning);
		} else {
			currentConfig = configs.get(0);
			serviceVipAdapter.setData(configs);
			adapterNotifyDataSet(0, isSigning);
		}
	}

	@Override
	public void onClick(View v) {
		int id = v.getId();
		if (id == R.id.ll_service_pay_select_alipay) {// 支付宝支付
			// All three debounced actions share one flag. Tapping Alipay and then Buy within 500
			// ms drops the Buy tap.
			if (checkClick()) {
				payMode = 1;
				setPayModeState(currentPosition);
			}
		} else if (id == R.id.ll_service_pay_select_wx) {// 微信支付
			if (checkClick()) {
				payMode = 2;
				setPayModeState(currentPosition);
			}
		} else if (id == R.id.ll_service_pay_signing) {// 签约支付
			// The signing toggle is not debounced. It flips isSigning and redraws without touching
			// payMode.
			if (isSigning == 1) {
				isSigning = 0;
			} else {
				isSigning = 1;
			}
			if (isSigning == 1) {
				iv_pay_signing_select
						.setBackgroundResource(R.drawable.buy_selected_icon);
			} else {
				iv_pay_signing_select
						.setBackgroundResource(R.drawable.buy_unselect_icon);
			}
			adapterNotifyDataSet(currentPosition, isSigning);
		} else if (id == R.id.tv_service_pay_select_buy) {// 购买
			if (checkClick()) {
				// Only the Alipay order carries isSigning; the WeChat order is built without it.
				if (payMode == 1) {
					goAliPayOrder(isSigning);
				} else if (payMode == 2) {
					goWechatPayOrder();
				}
			}
		}
	}

	private void goAliPayOrder(int isSigning) {
		if (currentConfig != null) {
			// 获取支付宝支付订单
			PayOrderRequest request = new PayOrderRequest(
					currentConfig.getServiceId(), 4, isSigning);
			ApiManager.getInstance().alipay(request, PayAlipayResponse.class,
					this);
		}
	}

	private void goWechatPayOrder() {
		if (currentConfig != null) {
			// 获取微信支付订单
			PayOrderRequest request = new PayOrderRequest(
					currentConfig.getServiceId(), 4);
			ApiManager.getInstance().wxpay(request, PayWXResponse.class, this);
		}
	}

	/**
	 * The parameter shadows the field, and adapterNotifyDataSet copies it back into
	 * currentPosition.
	 */
	private void setPayModeState(int currentPosition) {
		if (payMode == 1) {
			iv_pay_alipay_select
					.setBackgroundResource(R.drawable.buy_selected_icon);
			iv_pay_wx_select
					.setBackgroundResource(R.drawable.buy_unselect_icon);
			if (isOpenSigning == 0) {
				ll_pay_signing.setVisibility(View.GONE);
				isSigning = 0;
				iv_pay_signing_select
						.setBackgroundResource(R.drawable.buy_unselect_icon);
			} else {
				ll_pay_signing.setVisibility(View.VISIBLE);
				isSigning = 1;
				iv_pay_signing_select
						.setBackgroundResource(R.drawable.buy_selected_icon);
			}

		} else {
			iv_pay_alipay_select
					.setBackgroundResource(R.drawable.buy_unselect_icon);
			iv_pay_wx_select
					.setBackgroundResource(R.drawable.buy_selected_icon);
			ll_pay_signing.setVisibility(View.GONE);
			isSigning = 0;
		}
		adapterNotifyDataSet(currentPosition, isSigning);
	}

	/**
	 * Writes the position into the field and passes it, with the signing flag, to the adapter
	 * (third argument fixed at 0). It then shows currentConfig's fifth description as HTML in the
	 * signing text. currentConfig is read without a null check, so callers set it first. An empty
	 * description keeps the previous text.
	 */
	private void adapterNotifyDataSet(int currentPosition, int isSigning) {
		if (serviceVipAdapter != null) {
			this.currentPosition = currentPosition;
			serviceVipAdapter.setItemPositionUpdate(currentPosition, isSigning,
					0);
			serviceVipAdapter.notifyDataSetChanged();
		}
		String fifthDesc = currentConfig.getFifthDesc();
		if (!StringUtils.isEmpty(fifthDesc)) {
			tv_pay_signing_desc.setText(Html.fromHtml(fifthDesc));
		}
	}

	@Override
	public void onSuccess(String url, Object model) {
		// Called for every reply, although only the config request shows the dialog.
		dismissLoadingDialog();
		if ("/pay/getServiceConfigs".equals(url)) {
			if (model != null && model instanceof ServiceConfigResponse) {
				ServiceConfigResponse resp = (ServiceConfigResponse) model;
				if (resp != null) {
					if (resp.getIsSucceed() == 1) {
						List<ServiceConfig> configs = resp.getConfigs();
						// An empty list leaves the grid and isOpenSigning unchanged and shows no
						// message.
						if (configs == null || configs.size() == 0)
							return;
						// This must be stored before setServiceData, which reads it to show or
						// hide the signing row.
						isOpenSigning = resp.getIsOpenSigning();
						setServiceData(configs);
					} else {
						String msg = resp.getMsg();
						CommonUtils.showToast(msg);
					}
				}
			}
		} else if ("/pay/wxpay".equals(url)) { // 微信支付返回信息
			if (model instanceof PayWXResponse) {
				PayWXResponse resp = (PayWXResponse) model;
				if (resp != null) {
					int isSucceed = resp.getIsSucceed();
					String msg = resp.getMsg();

					// Only 0 counts as failure here and any other value proceeds. The Alipay
					// branch, by contrast, requires exactly 1.
					if (isSucceed == 0) {
						CommonUtils.showToast(msg);
					} else {
						String data = resp.getData();
						String wxChannelType = resp.getWxChannelType();
						if (!StringUtils.isEmpty(data)) {
							// For the SDK channel, data is the payload handed to WechatApi. For
							// H5, the same field is used as the page URL.
							if (PAY_SDK.equals(wxChannelType)) {
								wxPay(data);
							} else if (PAY_H5_WEB.equals(wxChannelType)) {
								startH5WebPay(data);
							}
						} else {
							CommonUtils.showToast("支付失败，稍后重试");
						}
					}
				} else {
					CommonUtils.showToast("支付失败，稍后重试");
				}
			}
		} else if ("/pay/alipay".equals(url)) {// 支付宝支付返回信息
			if (model instanceof PayAlipayResponse) {
				PayAlipayResponse resp = (PayAlipayResponse) model;
				if (resp != null) {
					String msg = resp.getMsg();
					int isSucceed = resp.getIsSucceed();
					if (isSucceed == 1) {
						String ret = resp.getRet();
						String orderId = resp.getOrderId();
						String channelType = resp.getChannelType();
						String payUrl = resp.getPayUrl();
						if (PAY_SDK.equals(channelType)) {//sdk支付
							if (!StringUtils.isEmpty(ret)
									&& !StringUtils.isEmpty(orderId)) {
								AliPayHelper helper = AliPayHelper
										.getInstance(this);
								// The activity finishes as soon as the SDK payment starts, so this
								// screen does not wait for the payment result.
								helper.pay2(this, ret, orderId);
								this.finish();
							} else {
								CommonUtils.showToast("支付失败，稍后重试");
							}
						} else if (PAY_H5_WEB.equals(channelType)) {//跳转H5页面代缴费
							// An empty payUrl ends in the error toast inside startH5WebPay rather
							// than here.
							startH5WebPay(payUrl);
						}
					} else {
						CommonUtils.showToast(msg);
					}
				} else {
					CommonUtils.showToast("支付失败，稍后重试");
				}
			}
		}
	}

	@Override
	public void onResponeStart(String url) {
		if ("/pay/getServiceConfigs".equals(url)) {
			showLoadingDialog("");
		}
		// The back-cancel hook is attached to whatever dialog the base class returns, for any
		// request. Pressing back cancels every pending ApiManager request.
		final LoadingDialog dialog = getLoadingDialog();
		if (dialog != null) {
			dialog.setOnBackCancelListener(new LoadingDialog.OnBackCancelListener() {

				@Override
				public void onBackCancel(DialogInterface v) {
					ApiManager.getInstance().cancelAll2();
				}
			});
		}
	}

	@Override
	public void onLoading(String url, long total, long current) {

	}

	@Override
	public void onFailure(String url, Throwable error, int errorNo,
			String strMsg) {
		dismissLoadingDialog();
		// A failure without a message is silent apart from dismissing the dialog.
		if (!StringUtils.isEmpty(strMsg)) {
			CommonUtils.showToast(strMsg);
		}
	}

	private void startH5WebPay(String payUrl) {
		if (StringUtils.isEmpty(payUrl)) {
			CommonUtils.showToast("支付异常，请稍后重试");
		} else {
			// The web page takes over the payment, so this screen closes once the page is opened.
			startNewWebView(payUrl);
			finish();
		}
	}

	private void wxPay(final String jsonStr) {
		// Posted to uiHandler so the dialog and the SDK call run from the main-thread queue after
		// onSuccess returns. Status 0 starts the payment and finishes the activity whether or not
		// pay returns true. Status 1 and 2 show a toast and keep the screen open.
		uiHandler.post(new Runnable() {
			@Override
			public void run() {
				showLoadingDialog("加载中...");
				WechatApi api = WechatApi.getInstance(BuyServiceActivity.this);
				int checkWxStatus = api.checkWxStatus();
				LogUtil.debug("wxPay.check()=" + checkWxStatus);
				if (checkWxStatus == 0) {
					if (api.pay(jsonStr)) {
						dismissLoadingDialog();
					}
					finish();
				} else if (checkWxStatus == 1) {
					CommonUtils.showToast("未安装微信");
					dismissLoadingDialog();
				} else if (checkWxStatus == 2) {
					CommonUtils.showToast("微信版本太低");
					dismissLoadingDialog();
				}
			}
		});
	}

	/**
	 * 一定时间内仅执行一次的点击
	 * 
	 * @return boolean true:本次点击不在一定时间内执行过，false:未过
	 */
	protected boolean checkClick() {
		// Returns true only if no checked click happened in the last 500 ms. Every call, even a
		// rejected one, schedules a new reset. For example, a click at 0 ms returns true; a click
		// at 300 ms returns false; the reset from 0 ms clears the flag at 500 ms, so a click at
		// 600 ms returns true.
		boolean flag = isClicked;
		isClicked = true;
		uiHandler.postDelayed(new Runnable() {
			@Override
			public void run() {
				isClicked = false;
			}
		}, 500);
		return !flag;
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Reset runnables already queued stay on the handler's message queue even after the field
		// is set to null.
		if (uiHandler != null) {
			uiHandler = null;
		}
	}

	private void initPrivilegeView() {
		ServicePrivilegeLayout privilegeLayout = (ServicePrivilegeLayout) findViewById(R.id.privilege_info_layout);
		// The listener's handlers only log each privilege tap under the tag Test.
		privilegeLayout.showPrivileges(this);

		privilegeLayout
				.setOnPrivilegeItemClickListener(new ServicePrivilegeLayout.PrivilegeItemClickListener() {
					@Override
					public void onClickChat() {
						LogUtil.log("Test", "onClickChat");
					}

					@Override
					public void onClickVoice() {
						LogUtil.log("Test", "onClickVoice");
					}

					@Override
					public void onClickLikeCount() {
						LogUtil.log("Test", "onClickLikeCount");
					}

					@Override
					public void onClickVipIdentity() {
						LogUtil.log("Test", "onClickVipIdentity");
					}

					@Override
					public void onClickSlipError() {
						LogUtil.log("Test", "onClickSlipError");
					}

					@Override
					public void onClickSuperLike() {
						LogUtil.log("Test", "onClickSuperLike");
					}

					@Override
					public void onClickDiamondReward() {
						LogUtil.log("Test", "onClickDiamondReward");
					}
				});
	}

}
