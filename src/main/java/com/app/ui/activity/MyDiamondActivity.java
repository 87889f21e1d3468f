/*
 * Lets the user buy diamonds. It loads the purchasable options into a grid on every resume, tracks
 * the selected option and the chosen payment channel, and places an Alipay or WeChat Pay order
 * when buy is pressed. Every server call reports back to this activity as ApiCallback, and
 * onSuccess branches on the api name: it fills the grid, starts the SDK payment or opens a web
 * payment page. The selected option is held in currentConfig and the highlighted cell in
 * currentPosition; both are set by grid taps and by the first config load. checkClick debounces
 * taps on the payment rows and the buy button through uiHandler.
 */
package com.app.ui.activity;

import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.app.R;
import com.app.api.ApiManager;
import com.app.model.ServiceConfig;
import com.app.model.User;
import com.app.model.request.PayOrderRequest;
import com.app.model.request.ServiceConfigRequest;
import com.app.model.response.PayAlipayResponse;
import com.app.model.response.PayWXResponse;
import com.app.model.response.ServiceConfigResponse;
import com.app.model.response.SignEveryDayResponse;
import com.app.third.alipay.AliPayHelper;
import com.app.third.wx.WechatApi;
import com.app.ui.BCBaseActivity;
import com.app.ui.adapter.DiamondAdapter;
import com.app.util.CommonUtils;
import com.app.widget.ReleaseThemeImageGridView;
import com.base.ui.fragment.ActionBarFragment;
import com.base.util.LogUtil;
import com.base.util.listener.ApiCallback;
import com.base.util.text.StringUtils;

import java.util.List;

public class MyDiamondActivity extends BCBaseActivity implements View.OnClickListener, ApiCallback {

  /**
   * Value of the 'src' intent extra, or -1 when the extra is absent; it is sent with the service
   * id in every order request.
   */
  private int src;
  private TextView tv_my_diamond_count;
  private ReleaseThemeImageGridView gird_my_diamond;
  private Button btn_my_diamond_buy;
  /**
   * Option the buy button orders. It stays null until configs load or a cell is tapped, and while
   * it is null neither order method sends anything.
   */
  private ServiceConfig currentConfig;
  private DiamondAdapter diamondAdapter;
  private User user;
  private RelativeLayout ll_pay_select_alipay;
  private RelativeLayout ll_pay_select_wx;
  private ImageView iv_pay_alipay_select;
  private ImageView iv_pay_wx_select;
  /**
   * Channel types from the order responses: 1 hands the data to the native payment SDK, 2 opens
   * the returned URL in a web view.
   */
  private final String PAY_SDK = "1";
  private final String PAY_H5_WEB = "2";
  /**
   * True until the first config request starts, so only that request shows a loading dialog; later
   * resumes refresh without one.
   */
  private boolean initFrist = true;
  /**
   * 1 selects Alipay and 2 selects WeChat Pay; the buy button reads this to pick the order call,
   * starting with Alipay.
   */
  private int payMode = 1;
  public Handler uiHandler = new Handler();
  /**
   * Shared by checkClick across all debounced controls; set on a tap and cleared 500 ms later by
   * uiHandler.
   */
  private boolean isClicked = false; // 是否点击
  private int currentPosition;

  @Override
  protected void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    setIsInitViewShowMenu(false);
    setContentView(R.layout.my_diamond_layout);
    ActionBarFragment fragment = (ActionBarFragment) getSupportFragmentManager().findFragmentById(
        R.id.action_bar_fragment);
    fragment.setLeftIcon(R.drawable.btn_back_selector, new ActionBarFragment.ActionBarClickListener() {
      @Override
      public void onClick(View view) {
        MyDiamondActivity.this.finish();
      }
    });
    fragment.setTitle("我的钻石");
    src = getIntent().getIntExtra("src", -1);
    tv_my_diamond_count = (TextView) findViewById(R.id.tv_my_diamond_count);
    btn_my_diamond_buy = (Button) findViewById(R.id.btn_my_diamond_buy);
    btn_my_diamond_buy.setOnClickListener(this);
    tv_my_diamond_count.setVisibility(View.GONE);
    gird_my_diamond = (ReleaseThemeImageGridView) findViewById(R.id.gird_my_diamond);
    if (diamondAdapter == null) {
      diamondAdapter = new DiamondAdapter(MyDiamondActivity.this);
    }
    gird_my_diamond.setAdapter(diamondAdapter);
    gird_my_diamond.setOnItemClickListener(new AdapterView.OnItemClickListener() {
      @Override
      public void onItemClick(AdapterView<?> parent, View v, int position, long id) {
        ServiceConfig serviceConfig = null;
        try {
          // The option comes from the tapped cell's ViewHolder tag. A missing or mismatched tag is
          // caught, and the tap is ignored rather than clearing the current selection.
          DiamondAdapter.ViewHolder holder = (DiamondAdapter.ViewHolder) v.getTag();
          serviceConfig = holder.vipConfig;
        } catch (Exception e) {
          serviceConfig = null;
        }
        if (serviceConfig != null) {
          currentConfig = serviceConfig;
          adapterNotifyDataSet(position);
        }
      }
    });

    ll_pay_select_alipay = (RelativeLayout) findViewById(R.id.ll_my_diamond_select_alipay);
    ll_pay_select_wx = (RelativeLayout) findViewById(R.id.ll_my_diamond_select_wx);
    iv_pay_alipay_select = (ImageView) findViewById(R.id.iv_my_diamond_pay_alipay);
    iv_pay_wx_select = (ImageView) findViewById(R.id.iv_my_diamond_pay_wx);
    ll_pay_select_alipay.setOnClickListener(this);
    ll_pay_select_wx.setOnClickListener(this);
    ll_pay_select_alipay.setVisibility(View.VISIBLE);
    ll_pay_select_wx.setVisibility(View.VISIBLE);
  }

  /**
   * Stores the position and redraws the grid so the adapter highlights that cell.
   */
  private void adapterNotifyDataSet(int position) {
    currentPosition = position;
    diamondAdapter.setItemPositionUpdate(position);
    diamondAdapter.notifyDataSetChanged();
  }

  @Override
  public void onResume() {
    super.onResume();
    // Configs are fetched on every resume, for example after coming back from a payment page, so
    // the diamond count is refreshed.
    getDiamondConfig();
  }

  private void signInEveryDay() {
    ApiManager.getInstance().signIn(SignEveryDayResponse.class, this);
  }

  @Override
  public void onClick(View view) {
    int id = view.getId();
    if (id == R.id.ll_my_diamond_select_alipay) {
      if (!checkClick()) {
        return;
      }
      payMode = 1;
      setPayModeState();
    } else if (id == R.id.ll_my_diamond_select_wx) {
      if (!checkClick()) {
        return;
      }
      payMode = 2;
      setPayModeState();
    } else if (R.id.btn_my_diamond_buy == id) {
      if (!checkClick()) {
        return;
      }
      if (payMode == 1) {
        goAliPayOrder();
      } else if (payMode == 2) {
        goWechatPayOrder();
      }
    }
  }

  private void getDiamondConfig() {
    ServiceConfigRequest request = new ServiceConfigRequest(7);
    ApiManager.getInstance().getServiceConfigs(request, ServiceConfigResponse.class, this);
  }

  private void goAliPayOrder() {
    if (currentConfig != null) {
      PayOrderRequest request = new PayOrderRequest(currentConfig.getServiceId(), src);
      ApiManager.getInstance().alipay(request, PayAlipayResponse.class, this);
    }
  }

  private void goWechatPayOrder() {
    if (currentConfig != null) {
      PayOrderRequest request = new PayOrderRequest(currentConfig.getServiceId(), src);
      ApiManager.getInstance().wxpay(request, PayWXResponse.class, this);
    }
  }

  private void setPayModeState() {
    if (payMode == 1) {
      iv_pay_alipay_select.setBackgroundResource(R.drawable.buy_selected_icon);
      iv_pay_wx_select.setBackgroundResource(R.drawable.buy_unselect_icon);
    } else {
      iv_pay_alipay_select.setBackgroundResource(R.drawable.buy_unselect_icon);
      iv_pay_wx_select.setBackgroundResource(R.drawable.buy_selected_icon);
    }
    // Refreshes the grid at the selection it already has after the payment mode changes.
    adapterNotifyDataSet(currentPosition);
  }

  /**
   * Returns true for the first tap and false for any tap while the flag is still set. It captures
   * the old flag, sets it, and posts a task that clears it after 500 ms. Example: taps at 0 ms and
   * 300 ms give true then false, and a tap at 600 ms gives true again because the 0 ms task
   * cleared the flag at 500 ms. The single flag makes the debounce span the Alipay row, the WeChat
   * row and the buy button together.
   */
  protected boolean checkClick() {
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
  public void onResponeStart(String apiName) {
    // The config request shows its dialog only on the first call; both order calls share the same
    // ordering message.
    if ("/pay/getServiceConfigs".equals(apiName) && initFrist) {
      showLoadingDialog("正在加载...");
      initFrist = false;
    } else if ("/user/signIn".equals(apiName)) {
      showLoadingDialog("正在签到...");
    } else if ("/pay/wxpay".equals(apiName)) {
      showLoadingDialog("下单中...");
    } else if ("/pay/alipay".equals(apiName)) {
      showLoadingDialog("下单中...");
    }
  }

  @Override
  public void onSuccess(String apiName, Object obj) {
    // The dialog is dismissed first for every api, so the branches below deal only with the
    // result.
    dismissLoadingDialog();
    if ("/pay/wxpay".equals(apiName)) {
      if (obj instanceof PayWXResponse) {
        PayWXResponse wxResponse = (PayWXResponse) obj;
        if (wxResponse != null) {
          int isSucceed = wxResponse.getIsSucceed();
          String msg = wxResponse.getMsg();
          // An isSucceed of 0 shows the server message and any other value is treated as success,
          // whereas the Alipay branch below requires exactly 1.
          if (isSucceed == 0) {
            CommonUtils.showToast(msg);
          } else {
            String data = wxResponse.getData();
            String channelType = wxResponse.getWxChannelType();
            if (!StringUtils.isEmpty(data)) {
              // With data present, channel 1 passes it to the WeChat SDK and channel 2 treats it
              // as a web URL; any other channel type does nothing.
              if (PAY_SDK.equals(channelType)) {
                wxPay(data);
              } else if (PAY_H5_WEB.equals(channelType)) {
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
    } else if ("/pay/alipay".equals(apiName)) {
      if (obj instanceof PayAlipayResponse) {
        PayAlipayResponse response = (PayAlipayResponse) obj;
        if (response != null) {
          String msg = response.getMsg();
          if (response.getIsSucceed() == 1) {
            String data1 = response.getRet();
            String data2 = response.getOrderId();
            String data3 = response.getChannelType();
            String payUrl = response.getPayUrl();
            // The SDK channel needs both ret and orderId before AliPayHelper is called; the web
            // channel uses payUrl, which startH5WebPay checks for emptiness.
            if (PAY_SDK.equals(data3)) {
              if (!StringUtils.isEmpty(data1) && !StringUtils.isEmpty(data2)) {
                AliPayHelper alipater = AliPayHelper.getInstance(this);
                alipater.pay2(this, data1, data2);
              } else {
                CommonUtils.showToast("支付失败，稍后重试");
              }
            } else if (PAY_H5_WEB.equals(data3)) {
              startH5WebPay(payUrl);
            }
          } else {
            CommonUtils.showToast(msg);
          }
        } else {
          CommonUtils.showToast("支付失败，稍后重试");
        }
      }
    } else if ("/pay/getServiceConfigs".equals(apiName)) {
      if (obj != null && (obj instanceof ServiceConfigResponse)) {
        ServiceConfigResponse configsList = (ServiceConfigResponse) obj;
        if (configsList != null) {
          if (configsList.getIsSucceed() == 1) {
            tv_my_diamond_count.setText("" + configsList.getDiamondCount());
            tv_my_diamond_count.setVisibility(View.VISIBLE);
            // The grid is filled only while the adapter is empty, so later resumes update just the
            // diamond count and keep the user's selection.
            if (diamondAdapter.getCount() <= 0) {
              List<ServiceConfig> list = configsList.getConfigs();
              if (list == null || list.size() == 0) {
                gird_my_diamond.setVisibility(View.GONE);
              } else {
                diamondAdapter.clearData();
                if (list != null && list.size() != 0) {
                  // The default selection is the second option when there are at least two,
                  // otherwise the only one. For example, three options select index 1 and one
                  // option selects index 0.
                  if (list.size() > 1) {
                    currentConfig = list.get(1);
                    diamondAdapter.setData(list);
                    adapterNotifyDataSet(1);
                  } else {
                    currentConfig = list.get(0);
                    diamondAdapter.setData(list);
                    adapterNotifyDataSet(0);
                  }
                }
                gird_my_diamond.setVisibility(View.VISIBLE);
              }
            }
          } else {
            CommonUtils.showToast(configsList.getMsg());
          }
        }
      }
    }
  }

  @Override
  public void onFailure(String apiName, Throwable arg1, int errNo, String strMsg) {
    dismissLoadingDialog();
    // Every failure, whatever the api, shows strMsg as given after closing the dialog.
    CommonUtils.showToast(strMsg);
  }

  @Override
  public void onLoading(String apiName, long count, long current) {
  }

  /**
   * Runs on the main thread through uiHandler. A status of 0 goes on to pay, and the dialog is
   * dismissed there only when pay returns true. Statuses 1 and 2 show the not-installed or
   * version-too-low toast and close the dialog.
   */
  private void wxPay(final String wxData) {
    uiHandler.post(new Runnable() {
      @Override
      public void run() {
        showLoadingDialog("加载中...");
        WechatApi with = WechatApi.getInstance(MyDiamondActivity.this);
        int check = with.checkWxStatus();
        LogUtil.d("wxPay.check()=" + check);
        if (check == 0) {
          boolean pay = with.pay(wxData);
          if (pay) {
            dismissLoadingDialog();
          }
        } else if (check == 1) {
          CommonUtils.showToast("未安装微信");
          dismissLoadingDialog();
        } else if (check == 2) {
          CommonUtils.showToast("微信版本太低");
          dismissLoadingDialog();
        }
      }
    });
  }

  private void startH5WebPay(String strUrl) {
    // An empty URL shows a payment-error toast instead of opening the web view.
    if (!StringUtils.isEmpty(strUrl)) {
      startNewWebView(strUrl);
    } else {
      CommonUtils.showToast("支付异常，请稍后重试");
    }

  }

  @Override
  protected void onDestroy() {
    super.onDestroy();
    if (uiHandler != null) {
      uiHandler = null;
    }
  }

}
