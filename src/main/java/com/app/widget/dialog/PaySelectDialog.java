/*
 * Presents a translucent payment sheet for buying a plan: a pager of promotional pages at the top,
 * a grid of ServiceConfig plans, Alipay and WeChat pay rows and an optional signing row. Callers
 * set the partner and location users, then call showDialog, which stores the activity, the plans
 * and the signing flag that onCreateView reads to build the pages and preselect a plan. Grid and
 * pay row clicks go through selectPayType and refreshSelection, which keep payType, selectedIndex
 * and signingSelected in step with the adapter and the icons. The buy button sends an order
 * request with this fragment as ApiCallback, and onSuccess starts AliPayHelper, WechatApi or a web
 * page from the reply. One Handler carries the click debounce, the pager auto scroll and the
 * WeChat launch, and onDismiss clears it.
 */
package com.app.widget.dialog;

import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.support.v4.view.ViewPager;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.app.R;
import com.app.BCApplication;
import com.app.api.ApiManager;
import com.app.model.Image;
import com.app.model.ServiceConfig;
import com.app.model.User;
import com.app.model.UserBase;
import com.app.model.request.PayOrderRequest;
import com.app.model.response.PayAlipayResponse;
import com.app.model.response.PayWXResponse;
import com.app.third.alipay.AliPayHelper;
import com.app.third.wx.WechatApi;
import com.app.ui.BCBaseActivity;
import com.app.ui.adapter.GiftViewPagerAdapter;
import com.app.ui.adapter.ServiceConfigAdapter;
import com.app.util.GlideImageLoader;
import com.app.util.CommonUtils;
import com.app.widget.ReleaseThemeImageGridView;
import com.base.util.LogUtil;
import com.base.util.listener.ApiCallback;
import com.base.util.text.StringUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * 充值对话框 VIP购买
 *
 */
public class PaySelectDialog extends FixedDialogFragment implements View.OnClickListener,ApiCallback {

    /**
     * Channel type values compared against the order replies in onSuccess: "1" selects the in-app
     * payment path and "2" the web page path.
     */
    private final String channelTypeFirst = "1";
    private final String channelTypeSecond = "2";
    private ViewPager viewPager;


    /**
     * Host activity set by showDialog; onCreateView, the loading dialogs and the payment launches
     * all use it, so showDialog must run before the view is built.
     */
    private BCBaseActivity activity;

    private ReleaseThemeImageGridView vipGrid;
    private RelativeLayout alipayLayout;
    private RelativeLayout wxLayout;

    private LinearLayout signingLayout;

    private ImageView alipaySelectIcon;
    private ImageView wxSelectIcon;
    private ImageView signingSelectIcon;
    private TextView buyButton;
    private TextView signingDesc;

    private LayoutInflater inflater;

    private LinearLayout dotsLayout;

    private List<View> pageViews;

    /**
     * Shared by debounceClick, the pager auto scroll and launchWxPay; onDismiss removes all of
     * their pending callbacks at once.
     */
    public Handler handler = new Handler();

    /**
     * Read from the arguments in onCreateView. source picks the pager pages (3 and 2 give one
     * page, any other value five) and is sent with each order; showIndex is the first page shown.
     */
    private int source;
    private int showIndex;

    /**
     * Plans passed to showDialog; onCreateView preselects the second one when there are at least
     * two, else the first.
     */
    private List<ServiceConfig> serviceConfigs;

    private ServiceConfigAdapter vipAdapter;

    private PayStateListener listener;

    /**
     * Position of the plan marked in the grid; the pay row clicks reuse it because they carry no
     * position of their own.
     */
    private int selectedIndex;
    private ServiceConfig selectedConfig;

    /**
     * 1 支付宝  2 微信
     */
    private int payType = 1;

    private UserBase partnerUser;

    /**
     * signingAvailable comes from showDialog, and 0 hides the signing row. signingSelected is 1
     * when signing is on and is sent with Alipay orders only.
     */
    private int signingAvailable;
    private int signingSelected=1;
    private UserBase locationUser;

    /**
     * Puts the source and the first page index in the arguments; onCreateView reads them back
     * under the same keys.
     */
    public static PaySelectDialog newInstance(int src, int showIndex) {
        PaySelectDialog dialog = new PaySelectDialog();
        Bundle bundle = new Bundle();
        bundle.putInt("src", src);
        bundle.putInt("showIndex", showIndex);
        dialog.setArguments(bundle);
        return dialog;
    }

    @Override
    public View onCreateView(LayoutInflater layoutInflater, ViewGroup container,
                             Bundle savedInstanceState) {
        source = getArguments().getInt("src");
        showIndex = getArguments().getInt("showIndex");
        View view = layoutInflater.inflate(R.layout.pay_select_dialog, container, false);
        // Tapping this outer layout dismisses the dialog through onClick.
        RelativeLayout outsideLayout = (RelativeLayout) view.findViewById(R.id.rv_pay_select_dialog);
        outsideLayout.setOnClickListener(this);

        viewPager = (ViewPager) view.findViewById(R.id.vp_pay_dialog);
        dotsLayout = (LinearLayout) view.findViewById(R.id.ll_dot_pay_dialog);

        inflater = LayoutInflater.from(getActivity());

        // Five matches the pages added in the default branch below; the auto scroll and the dot
        // row both cycle over this count.
        pageCount = 5;

        pageViews = new ArrayList<View>();

        // Sources 3 and 2 show a single static page and hide the dots; the head image on the
        // source 2 page loads only when the current user has a thumbnail and activity is set.
        if(source==3)
        {
            dotsLayout.setVisibility(View.GONE);
            pageViews.add(inflater.inflate(R.layout.pay_dialog_viewpage_light, null));
        }
        else if(source==2)
        {
            dotsLayout.setVisibility(View.GONE);

            View viewPage0 = inflater.inflate(R.layout.pay_dialog_viewpage_look_like, null);

            ImageView loolLikeImage = (ImageView)viewPage0.findViewById(R.id.iv_pay_viewpage_look_like_head);

            User user = BCApplication.getApplication().getCurrentUser();
            if(user!=null)
            {
                Image head = user.getImage();

                if(activity!=null&&head!=null&&!StringUtils.isEmpty(head.getThumbnailUrl()))
                {
                    GlideImageLoader.getInstance().loadImage(activity,loolLikeImage,head.getThumbnailUrl());
                }
            }

            pageViews.add(viewPage0);
        }
        else
        {
            dotsLayout.setVisibility(View.VISIBLE);

            View viewPage1 = inflater.inflate(R.layout.pay_dialog_viewpage_1, null);
            ImageView viewp1Head = (ImageView) viewPage1.findViewById(R.id.iv_pay_dialog_viewp_1_head);

            User user = BCApplication.getApplication().getCurrentUser();
            if(user!=null)
            {
                Image head = user.getImage();

                if(activity!=null&&head!=null&&!StringUtils.isEmpty(head.getThumbnailUrl()))
                {
                    GlideImageLoader.getInstance().loadImage(activity,viewp1Head,head.getThumbnailUrl());
                }
            }

            pageViews.add(viewPage1);

            View viewPage2 = inflater.inflate(R.layout.pay_dialog_viewpage_2, null);
            ImageView viewpage2LeftHead = (ImageView) viewPage2.findViewById(R.id.iv_pay_dialog_viewp_2_head_left);
            ImageView viewpage2RightHead = (ImageView) viewPage2.findViewById(R.id.iv_pay_dialog_viewp_2_head_right);

            if(user!=null)
            {
                Image head = user.getImage();

                if(activity!=null&&head!=null&&!StringUtils.isEmpty(head.getThumbnailUrl()))
                {
                    GlideImageLoader.getInstance().loadImage(activity,viewpage2LeftHead,head.getThumbnailUrl());
                }
            }

            // partnerUser and locationUser are read only here, so setPartnerUser and
            // setLocationUser must be called before the view is created for their heads to appear.
            if(partnerUser!=null)
            {
                Image head = partnerUser.getImage();

                if(activity!=null&&head!=null&&!StringUtils.isEmpty(head.getThumbnailUrl()))
                {
                    GlideImageLoader.getInstance().loadImage(activity,viewpage2RightHead,head.getThumbnailUrl());
                }
            }

            pageViews.add(viewPage2);

            View viewPageLocation = inflater.inflate(R.layout.pay_dialog_viewpage_location, null);
            ImageView viewPageLocationHead = (ImageView) viewPageLocation.findViewById(R.id.iv_pay_dialog_viewp_location_head);

            if(locationUser!=null)
            {
                Image head = locationUser.getImage();

                if(activity!=null&&head!=null&&!StringUtils.isEmpty(head.getThumbnailUrl()))
                {
                    GlideImageLoader.getInstance().loadImage(activity,viewPageLocationHead,head.getThumbnailUrl());
                }
            }

            pageViews.add(viewPageLocation);

            pageViews.add(inflater.inflate(R.layout.pay_dialog_viewpage_3, null));
            pageViews.add(inflater.inflate(R.layout.pay_dialog_viewpage_4, null));
        }

        viewPager.setAdapter(new GiftViewPagerAdapter(pageViews));

        // The dot and the scroll counter start from showIndex; the counter is reduced modulo
        // pageCount each time it selects a page.
        currentDot = showIndex;
        currentPage=showIndex;
        viewPager.setCurrentItem(currentPage%pageCount);

        // Only the five page layout gets dots and auto scroll.
        if(source!=3&&source!=2)
        {
            setupPager();
        }

        vipGrid = (ReleaseThemeImageGridView)view.findViewById(R.id.gird_pay_vip);
        // The adapter is kept in a field, so it outlives a view rebuild; clearData below empties
        // it before the plans are set again.
        if(vipAdapter==null)
        {
          vipAdapter = new ServiceConfigAdapter(activity);
        }
        vipGrid.setAdapter(vipAdapter);

        vipGrid.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view,
                                    int position, long id) {
                // The clicked plan comes from the row's ViewHolder tag; if the tag is missing or
                // of another type, the exception is swallowed, vipConfig stays null and the click
                // is ignored.
                ServiceConfig vipConfig = null;
                try {
                    ServiceConfigAdapter.ViewHolder holder = (ServiceConfigAdapter.ViewHolder) view
                            .getTag();
                    vipConfig = holder.vipConfig;
                } catch (Exception e) {
                }
                if(vipConfig!=null)
                {
                    selectedConfig = vipConfig;
                    // Passing the clicked position stores it as selectedIndex through
                    // refreshSelection and also resets signing to the current pay type's default.
                    selectPayType(position);
                }
            }
        });

        alipayLayout = (RelativeLayout) view.findViewById(R.id.ll_pay_select_alipay);
        wxLayout = (RelativeLayout) view.findViewById(R.id.ll_pay_select_wx);
        signingLayout = (LinearLayout) view.findViewById(R.id.ll_pay_signing);

        alipaySelectIcon = (ImageView)view.findViewById(R.id.iv_pay_alipay_select);
        signingDesc = (TextView)view.findViewById(R.id.tv_pay_signing_desc);
        wxSelectIcon = (ImageView)view.findViewById(R.id.iv_pay_wx_select);
        signingSelectIcon = (ImageView)view.findViewById(R.id.iv_pay_signing_select);
        buyButton = (TextView) view.findViewById(R.id.tv_pay_select_buy);
        alipayLayout.setOnClickListener(this);
        wxLayout.setOnClickListener(this);
        signingLayout.setOnClickListener(this);
        buyButton.setOnClickListener(this);

        alipayLayout.setVisibility(View.VISIBLE);

        wxLayout.setVisibility(View.VISIBLE);

        // Emptied even when no plans were given, so the grid is blank in that case.
        vipAdapter.clearData();

        //签约支付宝
        if(signingAvailable==0)
        {
            // With signing unavailable the flag is forced off so no Alipay order asks for it;
            // otherwise signing starts on.
            signingSelected =0;
            signingLayout.setVisibility(View.GONE);
        }
        else
        {
            signingSelected =1;
            signingLayout.setVisibility(View.VISIBLE);
        }

        // With no plans, selectedConfig stays null and the buy button then sends nothing.
        if(serviceConfigs!=null&&serviceConfigs.size()!=0)
        {
            //默认选中第二个套餐
            if(serviceConfigs.size()>1)
            {
              // Example: with three plans, index 1 is marked and its fifth description is shown; a
              // single plan falls to the branch below with index 0.
              selectedConfig = serviceConfigs.get(1);
              vipAdapter.setData(serviceConfigs);
              refreshSelection(1,signingSelected);
            }
            else
            {
                selectedConfig = serviceConfigs.get(0);
                vipAdapter.setData(serviceConfigs);
                refreshSelection(0,signingSelected);
            }
        }

        return view;
    }

    /**
     * Stores the index that the pay type and signing handlers reuse later, and shows the fifth
     * description of selectedConfig when a plan is selected.
     */
    private void refreshSelection(int selectedIndex,int selectedSigning)
    {
        this.selectedIndex = selectedIndex;
        // 更新选中状态
        vipAdapter.setItemPositionUpdate(selectedIndex,selectedSigning,source==3? 1: 0);
        // Redraws the grid so the adapter's new selection state shows.
        vipAdapter.notifyDataSetChanged();

        //刷新描述
        String fifthDesc = selectedConfig != null ? selectedConfig.getFifthDesc() : null;
        if(!StringUtils.isEmpty(fifthDesc))
        {
          signingDesc.setText(Html.fromHtml(fifthDesc));
        }
    }

    /**
     * Routes taps by view id. Pay row and buy taps pass through debounceClick, so a second tap
     * within 500 ms is ignored; the signing toggle and the outside tap are not debounced.
     */
    @Override
    public void onClick(View view) {
        int id = view.getId();
        if (id == R.id.rv_pay_select_dialog) {
            dismiss();
        } else if (id == R.id.ll_pay_select_alipay) {
            if (debounceClick()) {
                payType = 1;
                selectPayType(selectedIndex);
            }
        } else if (id == R.id.ll_pay_select_wx) {
            if (debounceClick()) {
               payType = 2;
               selectPayType(selectedIndex);
            }
        } else if (id ==R.id.ll_pay_signing) {
            // Flips signing between 1 and 0, updates its icon, then pushes the new value to the
            // adapter with the same plan index.
            if(signingSelected ==1)
            {
                signingSelected =0;
            }
            else
            {
                signingSelected =1;
            }

            if(signingSelected ==1)
            {
                signingSelectIcon.setBackgroundResource(R.drawable.buy_selected_icon);
            }
            else
            {
                signingSelectIcon.setBackgroundResource(R.drawable.buy_unselect_icon);
            }

            refreshSelection(selectedIndex,signingSelected);
        } else if (id == R.id.tv_pay_select_buy) {
            if (debounceClick()) {
                // Only Alipay orders carry the signing flag; payType values other than 1 and 2
                // send nothing.
                if (payType == 1) {
                    requestAlipayOrder(signingSelected);
                } else if (payType == 2) {
                    requestWxOrder();
                }
            }
        }
    }

    /**
     * 请求服务端获得待支付的订单信息
     */
    private void requestAlipayOrder(int enabledSigning)
    {
        // No selected plan means no request. The reply comes back through this fragment's
        // ApiCallback methods under the "/pay/alipay" url, while a listener, if set, is told at
        // once, before any reply arrives.
        if (selectedConfig != null)
        {
            PayOrderRequest request = new PayOrderRequest(selectedConfig.getServiceId(), source,enabledSigning);
            ApiManager.getInstance().alipay(request, PayAlipayResponse.class, this);

            if(listener!=null)
            {
                listener.onAlipayRequested();
            }
        }
    }

    private void requestWxOrder()
    {
        if (selectedConfig != null)
        {
            // Same flow as the Alipay request but without the signing flag; the reply arrives
            // under "/pay/wxpay".
            PayOrderRequest request = new PayOrderRequest(selectedConfig.getServiceId(), source);
            ApiManager.getInstance().wxpay(request, PayWXResponse.class, this);
            if(listener!=null)
            {
                listener.onWxPayRequested();
            }
        }
    }

    /**
     * Applies payType to the icons and the signing row, then stores the plan index. Choosing
     * Alipay turns signing back on whenever it is available, even if the user had turned it off;
     * choosing WeChat hides the row and turns signing off.
     */
    private void selectPayType(int selectedIndex) {
        if (payType == 1) {
            alipaySelectIcon.setBackgroundResource(R.drawable.buy_selected_icon);
            wxSelectIcon.setBackgroundResource(R.drawable.buy_unselect_icon);

            if(signingAvailable==0)
            {
                signingLayout.setVisibility(View.GONE);

                signingSelected=0;
                signingSelectIcon.setBackgroundResource(R.drawable.buy_unselect_icon);
            }
            else
            {
                signingLayout.setVisibility(View.VISIBLE);

                signingSelected = 1;

                signingSelectIcon.setBackgroundResource(R.drawable.buy_selected_icon);
            }
        } else {
            alipaySelectIcon.setBackgroundResource(R.drawable.buy_unselect_icon);
            wxSelectIcon.setBackgroundResource(R.drawable.buy_selected_icon);
            signingLayout.setVisibility(View.GONE);

            signingSelected=0;
        }

        refreshSelection(selectedIndex,signingSelected);
    }

    /**
     * 调起微信哦支付
     */
    private void launchWxPay(final String data) {
        // Runs through handler, so a dismiss before it runs drops it. A checkWxStatus result of 0
        // starts payment and closes this dialog; 1 and 2 show a toast, hide the loading dialog and
        // leave this dialog open.
        handler.post(new Runnable() {
            @Override
            public void run() {
                activity.showLoadingDialog("加载中...");
                WechatApi wxPay = WechatApi.getInstance(activity);
                int result = wxPay.checkWxStatus();
                LogUtil.info("wxPay.check()=" + result);
                if (result == 0) {
                    if(wxPay.pay(data))
                    {
                        activity.dismissLoadingDialog();
                    }
                    dismiss();
                } else if (result == 1) {
                    CommonUtils.showToast("未安装微信");
                    activity.dismissLoadingDialog();
                } else if (result == 2) {
                    CommonUtils.showToast("微信版本太低");
                    activity.dismissLoadingDialog();
                }
            }
        });
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Frameless with a translucent theme; taps on the layout's own outer view close the
        // dialog.
        setStyle(DialogFragment.STYLE_NO_FRAME, android.R.style.Theme_Translucent);
    }

    @Override
    public void dismiss() {
        // Allowing state loss lets the dialog close after the activity state is saved; if that
        // throws, plain dismiss is tried.
        try {
            super.dismissAllowingStateLoss();
        } catch (Exception e) {
            e.printStackTrace();
            super.dismiss();
        }
    }

    private boolean clickLocked = false;

    /**
     * Returns true for a tap when no lock is held and false while locked. Every call posts a 500
     * ms unlock, so the lock clears 500 ms after the first tap of a burst: taps at 0 and 300 ms
     * give true then false, and a tap at 600 ms gives true again.
     */
    protected boolean debounceClick() {
        boolean result = clickLocked;
        clickLocked = true;
        // The unlock is posted to handler, whose pending callbacks are dropped in onDismiss.
        handler.postDelayed(new Runnable() {

            @Override
            public void run() {
                clickLocked = false;
            }
        }, 500);

        return result ? false : true;
    }

    @Override
    public void onResponeStart(String url) {
        // Both order urls show the same loading text; other urls are ignored.
        if("/pay/wxpay".equals(url))
        {
            activity.showLoadingDialog("下单中...");
        }
        else if("/pay/alipay".equals(url))
        {
            activity.showLoadingDialog("下单中...");
        }
    }

    @Override
    public void onLoading(String url, long count, long current) {
    }

    @Override
    public void onSuccess(String url, Object obj) {
        // The loading dialog from onResponeStart is closed before the reply is read, whatever the
        // url.
        activity.dismissLoadingDialog();

        if("/pay/wxpay".equals(url))
        {
            if(obj instanceof PayWXResponse)
            {
                PayWXResponse response = (PayWXResponse)obj;

                if(response!=null)
                {
                    int isSucceed = response.getIsSucceed();

                    String msg = response.getMsg();

                    // The WeChat reply treats 0 as failure and any other value as success, and
                    // shows the server message on failure.
                    if(isSucceed==0)
                    {
                        CommonUtils.showToast(msg);
                    }
                    else
                    {
                        String data = response.getData();
                        String wxChannelType = response.getWxChannelType();

                        if(!StringUtils.isEmpty(data))
                        {
                            // Channel "1" hands the data to WechatApi, and "2" opens the data as a
                            // web page URL; any other channel type does nothing and the dialog
                            // stays open.
                            if(channelTypeFirst.equals(wxChannelType))
                            {
                                launchWxPay(data);
                            }
                            else if(channelTypeSecond.equals(wxChannelType))
                            {
                                //使用网页版支付
                                openWebPayUrl(data);
                            }
                        }
                        else
                        {
                            CommonUtils.showToast("支付失败，稍后重试");
                        }
                    }
                }
                else
                {
                    CommonUtils.showToast("支付失败，稍后重试");
                }
            }
        }
        else if("/pay/alipay".equals(url))
        {
            if(obj instanceof PayAlipayResponse)
            {
                PayAlipayResponse response = (PayAlipayResponse)obj;

                if(response!=null)
                {
                    String msg = response.getMsg();
                    int isSucceed = response.getIsSucceed();

                    // Unlike the WeChat reply, only 1 counts as success here; every other value
                    // shows the server message.
                    if(isSucceed==1)
                    {
                        String ret = response.getRet();
                        String orderId = response.getOrderId();
                        String channelType = response.getChannelType();
                        String payUrl = response.getPayUrl();

                        if(channelTypeFirst.equals(channelType))
                        {
                            // The in-app path needs both the payment string and the order id; the
                            // dialog closes once AliPayHelper is started.
                            if(!StringUtils.isEmpty(ret)&&!StringUtils.isEmpty(orderId))
                            {
                                AliPayHelper.getInstance(activity).pay2(activity,ret,orderId);

                                dismiss();
                            }
                            else
                            {
                                CommonUtils.showToast("支付失败，稍后重试");
                            }
                        }
                        else if(channelTypeSecond.equals(channelType))
                        {
                            //使用网页版支付
                            openWebPayUrl(payUrl);
                        }
                    }
                    else
                    {
                        CommonUtils.showToast(msg);
                    }
                }
                else
                {
                    CommonUtils.showToast("支付失败，稍后重试");
                }
            }
        }
    }

    @Override
    public void onFailure(String url, Throwable error, int errorNo,
                          String strMsg) {
        // Failure only closes the loading dialog for the two order urls; no message is shown.
        if("/pay/wxpay".equals(url))
        {
            activity.dismissLoadingDialog();
        }
        else if("/pay/alipay".equals(url))
        {
            activity.dismissLoadingDialog();
        }
    }

    /**
     * 打开网页支付
     * @param payUrl
     */
    private void openWebPayUrl(String payUrl)
    {
        // An empty URL keeps the dialog open with a toast; otherwise the activity opens the URL in
        // its web view and the dialog closes.
        if(StringUtils.isEmpty(payUrl))
        {
            CommonUtils.showToast("支付异常，请稍后重试");
        }
        else {
            activity.startNewWebView(payUrl);

            dismiss();
        }
    }

    /**
     * The context must be a BCBaseActivity, or the cast throws. The plans and the signing flag are
     * stored before any check, and nothing is shown when the plans, activity or manager is null or
     * the activity is finishing. If show throws IllegalStateException, the fragment is added with
     * a commit that allows state loss.
     */
    public  void showDialog(FragmentManager fm, Context context, List<ServiceConfig> serviceConfigs,int signingAvailable) {
        activity = (BCBaseActivity) context;
        this.serviceConfigs = serviceConfigs;
        this.signingAvailable = signingAvailable;
        if ((serviceConfigs != null)&&activity!=null&& !activity.isFinishing()&&fm!=null)
        {
            try{
                if(!isAdded()) {
                    this.show(fm, "dialog");
                }
            }catch(IllegalStateException e)
            {
                e.printStackTrace();

                if(!isAdded())
                {
                    FragmentTransaction ft = fm.beginTransaction();
                    ft.add(this, "dialog");

                    ft.commitAllowingStateLoss();
                }
            }
        }
    }

    @Override
    public void show(FragmentManager manager, String tag) {
        try{
            try{
                if (!isAdded() && !isRemoving() && !isVisible()) {

                    Fragment fragment = manager.findFragmentByTag(tag);
                    if (fragment != null) {
                      manager.beginTransaction() .remove(fragment) .commitAllowingStateLoss();
                    }

                    super.show(manager, tag);
                }
            }catch(IllegalStateException e)
            {
                e.printStackTrace();

                if (!isAdded() && !isRemoving() && !isVisible()) {
                    FragmentTransaction fragmentTransaction = manager.beginTransaction();
                    fragmentTransaction.add(this, tag);
                    fragmentTransaction.commitAllowingStateLoss();
                }
            }
        }catch (Exception e)
        {
            e.printStackTrace();
        }
    }

    @Override
    public void onCancel(DialogInterface dialog) {
        super.onCancel(dialog);
    }

    @Override
    public int show(FragmentTransaction transaction, String tag) {
        try{
            return  super.show(transaction, tag);
        }catch(IllegalStateException e)
        {
            e.printStackTrace();

            return -1;
        }
    }

    /**
     * currentPage only grows and is reduced modulo pageCount when a page is selected.
     */
    private int pageCount;

    private int currentPage;

    /**
     * Index of the highlighted dot in dotsLayout.
     */
    private int currentDot=0;

    /**
     * Delay in milliseconds between automatic page changes.
     */
    private int autoScrollInterval = 3000;

    /**
     * Adds one dot per page, highlights the starting dot, moves the highlight with each page
     * change and starts the auto scroll. Dots are appended, so each call expects a newly inflated
     * dotsLayout, as onCreateView provides.
     */
    public void setupPager() {
        for (int i = 0; i < pageCount; i++) {
            View dotView = inflater.inflate(R.layout.pay_viewpage_dot, null);
            dotsLayout.addView(dotView);
        }

        View firstPageDotView = dotsLayout.getChildAt(currentDot);
        View vDot = firstPageDotView.findViewById(R.id.v_dot);
        vDot.setBackgroundResource(R.drawable.pay_viewpage_dot_selected);

        viewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                // Unmarks the previously highlighted dot before marking the new one, so exactly
                // one dot stays highlighted.
                View currentDotView = dotsLayout.getChildAt(currentDot);
                View vDot = currentDotView.findViewById(R.id.v_dot);
                vDot.setBackgroundResource(R.drawable.pay_viewpage_dot_normal);

                View selectedDotView = dotsLayout.getChildAt(position);
                View selectedDot = selectedDotView.findViewById(R.id.v_dot);
                selectedDot.setBackgroundResource(R.drawable.pay_viewpage_dot_selected);
                currentDot=position;
            }

            @Override
            public void onPageScrolled(int arg0, float arg1, int arg2) {

            }
            @Override
            public void onPageScrollStateChanged(int arg0) {

            }
        });

        dotsLayout.setVisibility(View.VISIBLE);

        // The runnable reposts itself every 3000 ms; the loop stops when onDismiss removes the
        // handler's pending callbacks.
        handler.postDelayed(new Runnable() {

            @Override
            public void run() {
                try {
                    // The next run is posted before paging, so an exception from setCurrentItem is
                    // logged and the loop continues. Example: starting at page 4, the counter
                    // becomes 5 and page 0 is shown.
                    currentPage++;
                    handler.postDelayed(this, autoScrollInterval);
                    viewPager.setCurrentItem(currentPage % pageCount);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }, autoScrollInterval);
    }

    @Override
    public void onDismiss(DialogInterface dialog) {
        super.onDismiss(dialog);

        if(handler!=null)
        {
            // Pending auto scroll and debounce callbacks are dropped on dismiss; setupPager starts
            // the loop again when the view is created.
            handler.removeCallbacksAndMessages(null);
        }
        // Clears the click lock, whose pending unlock was just removed and would otherwise leave
        // it set.
        clickLocked=false;

        currentDot=0;
    }

    /**
     * Its head goes on the location page; it is read only in onCreateView.
     */
    public void setLocationUser(UserBase locationUser) {
        this.locationUser = locationUser;
    }

    /**
     * Its head goes on the right of the second page; it is read only in onCreateView.
     */
    public void setPartnerUser(UserBase partnerUser) {
        this.partnerUser = partnerUser;
    }

    /**
     * Told right after an order request is sent, before the server replies.
     */
    public interface PayStateListener
    {
        void onWxPayRequested();

        void onAlipayRequested();
    }
}
