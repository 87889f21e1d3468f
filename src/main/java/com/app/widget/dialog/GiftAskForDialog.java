/*
 * Shows a modal where the user picks a gift for another member from a paged grid and pays for it
 * with their diamond balance. The constructor passes in the host activity, the member, the gift
 * list with the balance, and a success listener. onCreateView builds the pages, dots and selection
 * rows from these. Tapping a grid cell sets selectedGift and refreshes the balance hint. The
 * reward button then either posts a send-gift request or, when diamonds fall short, opens the
 * host's recharge dialog and closes. The request result comes back through the ApiCallback
 * methods, which drive the host's loading dialog and notify the listener on success.
 */
package com.app.widget.dialog;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.support.v4.view.ViewPager;
import android.text.Html;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.app.R;
import com.app.BCApplication;
import com.app.api.ApiManager;
import com.app.model.Gift;
import com.app.model.Image;
import com.app.model.User;
import com.app.model.request.SendGiftRequest;
import com.app.model.response.GetGiftsResponse;
import com.app.model.response.SendGiftResponse;
import com.app.ui.BCBaseActivity;
import com.app.ui.adapter.GiftGridViewAdapter;
import com.app.ui.adapter.GiftViewPagerAdapter;
import com.app.util.CommonUtils;
import com.base.util.image.DisplayOptions;
import com.base.util.listener.ApiCallback;
import com.wbtech.ums.UmsAgent;

import java.util.ArrayList;
import java.util.List;

/**
 * Lint warns about a fragment constructor that takes arguments. onCreateView handles instances the
 * system rebuilds through the empty constructor, since none of those arguments are restored.
 */
@SuppressLint("ValidFragment")
public class GiftAskForDialog extends DialogFragment implements View.OnClickListener, ApiCallback {
    private BCBaseActivity activity;
    private ImageView headImage;
    private ImageView closeButton;
    private TextView nameText;
    private TextView descriptionText;
    private TextView diamondsText;
    private TextView rechargeText;
    private TextView rewardText;
    private RelativeLayout amountOneLayout;
    private RelativeLayout amountTwoLayout;
    private ImageView amountOneCheck;
    private ImageView amountTwoCheck;
    private RelativeLayout wxpayLayout;
    private RelativeLayout alipayLayout;
    private ImageView wxpayCheck;
    private ImageView alipayCheck;
    /**
     * Set to 0 or 1 for the first or second amount row, and written only by selectAmountType.
     */
    private int amountType;
    /**
     * Set to 0 for the wxpay row or 1 for the alipay row, and written only by selectPayType.
     */
    private int payType;
    /**
     * Pixel size passed to the image loader for the head image, so it must be set before
     * loadHeadImage runs.
     */
    private int headWidth;
    private int headHeight;
    private User user;
    /**
     * Static, so every instance calls on success the listener given to the most recently
     * constructed dialog.
     */
    private static GiftAskListener listener;

    public GiftAskForDialog() {
    }

    /**
     * The context must be a BCBaseActivity, or the cast throws ClassCastException.
     */
    public GiftAskForDialog(Context context, User user, GetGiftsResponse resp, GiftAskListener l) {
        activity = (BCBaseActivity) context;
        this.user = user;
        this.response = resp;
        this.listener = l;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle bundle) {
        // Recreated by the system (rotation, process restore) through the no-argument constructor,
        // the dialog has no activity, member or gifts, so it closes instead of showing.
        if (activity == null) {
            dismiss();
            return null;
        }
        View view = inflater.inflate(R.layout.gift_ask_for_layout, container, false);
        // Both sizes read the same dimension, so the head is requested square. They are computed
        // before loadHeadImage below uses them.
        headWidth = (int) activity.getResources().getDimension(R.dimen.pop_img_wh);
        headHeight = (int) activity.getResources().getDimension(R.dimen.pop_img_wh);
        headImage = (ImageView) view.findViewById(R.id.iv_gift_ask_for_head);
        closeButton = (ImageView) view.findViewById(R.id.iv_gift_ask_for_close);
        nameText = (TextView) view.findViewById(R.id.tv_gift_ask_for_name);
        descriptionText = (TextView) view.findViewById(R.id.tv_gift_ask_for_des);
        diamondsText = (TextView) view.findViewById(R.id.tv_gift_ask_for_diamonds);
        rechargeText = (TextView) view.findViewById(R.id.tv_gift_ask_for_recharge);
        rewardText = (TextView) view.findViewById(R.id.tv_gift_ask_for_reward);
        rewardText.setOnClickListener(this);
        closeButton.setOnClickListener(this);

        loadHeadImage(headImage);
        nameText.setText(user.getNickName());
        descriptionText.setText("有人要打赏我礼物吗？");
        // No gift is selected yet at this point, so this call hides the hint.
        refreshRechargeHint();

        viewPager = (ViewPager) view.findViewById(R.id.vp_gift);
        dotLayout = (LinearLayout) view.findViewById(R.id.ll_dot_gift);

        // gifts and diamondCount are filled only from a non-null response, and the page loop below
        // reads gifts.size().
        if (response != null) {
            gifts = response.getList();
            diamondCount = response.getDiamondCount();
            diamondsText.setText(diamondCount + "");
        }
        amountOneLayout = (RelativeLayout) view.findViewById(R.id.rv_gift_ask_for_amount_one);
        amountTwoLayout = (RelativeLayout) view.findViewById(R.id.rv_gift_ask_for_amount_two);
        amountOneCheck = (ImageView) view.findViewById(R.id.iv_gift_ask_for_amount_one_check);
        amountTwoCheck = (ImageView) view.findViewById(R.id.iv_gift_ask_for_amount_two_check);
        amountOneLayout.setOnClickListener(this);
        amountTwoLayout.setOnClickListener(this);

        wxpayLayout = (RelativeLayout) view.findViewById(R.id.rv_gift_ask_for_wxpay);
        alipayLayout = (RelativeLayout) view.findViewById(R.id.rv_gift_ask_for_alipay);
        wxpayCheck = (ImageView) view.findViewById(R.id.iv_gift_ask_for_wxpay_check);
        alipayCheck = (ImageView) view.findViewById(R.id.iv_gift_ask_for_alipay_check);
        wxpayLayout.setOnClickListener(this);
        alipayLayout.setOnClickListener(this);

        this.inflater = LayoutInflater.from(activity);
        // Makes one page per pageSize gifts, rounded up. For example, 19 gifts with pageSize 8
        // give ceil(2.375) = 3 pages, the last holding 3 gifts. An empty list gives 0 pages and no
        // dots.
        pageCount = (int) Math.ceil(gifts.size() * 1.0 / pageSize);
        pages = new ArrayList<View>();
        for (int i = 0; i < pageCount; i++) {
            GridView gridView = (GridView) inflater.inflate(R.layout.gift_gridview, viewPager, false);
            // Each adapter gets the full list plus its page index and page size, so it can show
            // its own slice.
            final GiftGridViewAdapter adapter = new GiftGridViewAdapter(activity, gifts, i, pageSize);
            gridView.setAdapter(adapter);
            pages.add(gridView);
            gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                    // Maps a cell on the visible page to an index in the full list, using
                    // currentPage as kept by the page listener. On the second page (currentPage
                    // 1), cell 3 maps to 1 * 8 + 3 = 11.
                    int giftPos = currentPage * pageSize + position;
                    selectedGift = gifts.get(giftPos);
                    // Only this page's adapter is told about the new selection, so a highlight on
                    // another page is not cleared here.
                    adapter.setItemPositionUpdate(position);
                    adapter.notifyDataSetChanged();
                    refreshRechargeHint();
                }
            });
        }

        viewPager.setAdapter(new GiftViewPagerAdapter(pages));
        // Runs after pageCount and this.inflater are set, since initDots reads both.
        initDots();
        // The first amount row and first payment row are selected each time the view is built.
        selectAmountType(0);
        selectPayType(0);

        // Consuming the back key means the dialog closes only through the close button or after a
        // send or recharge step.
        getDialog().setOnKeyListener(new DialogInterface.OnKeyListener() {
            @Override
            public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
                if (keyCode == KeyEvent.KEYCODE_BACK) {
                    return true;
                } else {
                    return false;
                }
            }
        });
        return view;
    }

    /**
     * 刷新充值提示
     */
    private void refreshRechargeHint() {
        // The resource colour is an ARGB int written into the font tag in decimal, and
        // Html.fromHtml reads it back as the text colour.
        int unifyColor = getResources().getColor(R.color.title_bg);
        String sufficientBalance = "<font color="
                + unifyColor + ">余额足够</font> "
                + "快去打赏礼物吧";
        // Shows whether the balance covers the selected gift; with no selection, the hint is
        // hidden.
        if (selectedGift != null) {
            int cost = selectedGift.getCost();
            if (diamondCount >= cost) {
                rechargeText.setText(Html.fromHtml(sufficientBalance));
            } else {
                // Shortfall shown to the user: a 30-diamond gift with a balance of 12 reports 18
                // missing.
                int insufficientDiamondCout = cost - diamondCount;
                rechargeText.setText(Html.fromHtml("<font color="
                        + unifyColor + ">余额不足</font> "
                        + "本次送礼还差<font color=" + unifyColor + ">"
                        + insufficientDiamondCout + "钻石，快去充值吧</font>"));
            }
            rechargeText.setVisibility(View.VISIBLE);
        } else {
            rechargeText.setVisibility(View.GONE);
        }
    }

    @Override
    public void onClick(View v) {
        // Routes clicks by view id from the four selection rows, the reward button and the close
        // button.
        if (v.getId() == R.id.rv_gift_ask_for_amount_one) {
            selectAmountType(0);
        } else if (v.getId() == R.id.rv_gift_ask_for_amount_two) {
            selectAmountType(1);
        } else if (v.getId() == R.id.rv_gift_ask_for_wxpay) {
            selectPayType(0);
        } else if (v.getId() == R.id.rv_gift_ask_for_alipay) {
            selectPayType(1);
        } else if (v.getId() == R.id.tv_gift_ask_for_reward) {
            // With nothing selected, only a toast is shown and no request is made.
            if (selectedGift != null) {
                sendGift(selectedGift);
            } else {
                CommonUtils.showToast("请选择礼物");
            }
        } else if (v.getId() == R.id.iv_gift_ask_for_close) {
            dismiss();
        }
    }

    /**
     * Any type other than 0 selects the second row. Both rows' backgrounds and check marks are set
     * together, so exactly one row looks selected.
     */
    private void selectAmountType(int type) {
        if (type == 0) {
            amountOneLayout.setBackgroundResource(R.drawable.gift_ask_for_selected_bg);
            amountOneCheck.setBackgroundResource(R.drawable.gift_ask_selected);
            amountTwoLayout.setBackgroundResource(R.drawable.gift_ask_for_default_bg);
            amountTwoCheck.setBackgroundResource(R.drawable.gift_ask_default);
            amountType = 0;
        } else {
            amountOneLayout.setBackgroundResource(R.drawable.gift_ask_for_default_bg);
            amountOneCheck.setBackgroundResource(R.drawable.gift_ask_default);
            amountTwoLayout.setBackgroundResource(R.drawable.gift_ask_for_selected_bg);
            amountTwoCheck.setBackgroundResource(R.drawable.gift_ask_selected);
            amountType = 1;
        }
    }


    /**
     * Uses the same paired update as selectAmountType, applied to the two payment rows.
     */
    private void selectPayType(int type) {
        if (type == 0) {
            wxpayLayout.setBackgroundResource(R.drawable.gift_ask_for_selected_bg);
            wxpayCheck.setBackgroundResource(R.drawable.gift_ask_selected);
            alipayLayout.setBackgroundResource(R.drawable.gift_ask_for_default_bg);
            alipayCheck.setBackgroundResource(R.drawable.gift_ask_default);
            payType = 0;
        } else {
            wxpayLayout.setBackgroundResource(R.drawable.gift_ask_for_default_bg);
            wxpayCheck.setBackgroundResource(R.drawable.gift_ask_default);
            alipayLayout.setBackgroundResource(R.drawable.gift_ask_for_selected_bg);
            alipayCheck.setBackgroundResource(R.drawable.gift_ask_selected);
            payType = 1;
        }
    }

    private void sendGift(Gift gift) {
        if (gift != null) {
            int cost = gift.getCost();
            // The balance is checked again here, so a gift the user cannot afford opens the
            // recharge dialog instead of reaching the server.
            if (diamondCount < cost) {
                showRechargeDialog();
            } else {
                // The request carries only the receiving member's id and the gift id. The result
                // arrives in onSuccess or onFailure through this callback.
                SendGiftRequest req = new SendGiftRequest(user.getId(), gift.getId());
                ApiManager.getInstance().sendGift(req, SendGiftResponse.class, this);

            }
        }
    }

    /**
     * Logs the recharge click and opens the host's diamond purchase dialog, then closes this one.
     * It closes even when there is no host activity.
     */
    private void showRechargeDialog() {
        if (activity != null) {
            UmsAgent.onEvent(activity, "clickRecharge");
            activity.showPayDiamondDialog();
        }
        dismiss();
    }

    @Override
    public void onSuccess(String requestURI, Object result) {
        // The loading dialog opened by onResponeStart is closed for every request URI, before the
        // URI is checked.
        activity.dismissLoadingDialog();
        if ("/gift/sendGift".equals(requestURI)) {
            if (result instanceof SendGiftResponse) {
                // This local variable shadows the field of the same name; the field still holds
                // the gift list response.
                SendGiftResponse response = (SendGiftResponse) result;
                if (response != null) {
                    // The server marks success with the string "1". Any other value sends the user
                    // to the recharge dialog.
                    if ("1".equals(response.getIsSucceed())) {//成功
                        if (listener != null)
                            listener.giftAskSuccess();
                    } else {
                        showRechargeDialog();
                    }
                    // Runs after both branches, so the dialog closes whether or not the gift went
                    // through, and the server's message is shown either way.
                    dismiss();
                    CommonUtils.showToast(response.getMsg());
                }
            }
        }
    }

    @Override
    public void onResponeStart(String requestURI) {
        // Only the send-gift request opens the loading dialog here.
        if ("/gift/sendGift".equals(requestURI)) {
            activity.showLoadingDialog("赠送礼物中...");
        }
    }

    @Override
    public void onLoading(String requestURI, long totalSize, long transferredSize) {
    }

    @Override
    public void onFailure(String requestURI, Throwable error, int statusCode, String content) {
        if ("/gift/sendGift".equals(requestURI)) {
            CommonUtils.showToast("赠送失败");
        }
        // The dialog itself stays open after a failure, so the user can pick again and retry.
        activity.dismissLoadingDialog();
    }

    private ViewPager viewPager;
    private List<View> pages;
    private GetGiftsResponse response;
    private LayoutInflater inflater;
    private List<Gift> gifts;
    /**
     * Number of cells per grid page. It is used both to split gifts into pages and to map a cell
     * back to a list index.
     */
    private int pageSize = 8;
    /**
     * Index of the visible page, updated only by the page change listener in initDots.
     */
    private int currentPage = 0;
    private int pageCount;
    /**
     * Stays null until a grid cell is tapped, and keeps its value across page swipes.
     */
    private Gift selectedGift;
    private LinearLayout dotLayout;
    private int diamondCount;

    /**
     * Adds one dot per page and highlights the first. On each page change, the dot at currentPage
     * is reset and the new one highlighted before currentPage moves, which keeps the dots and the
     * index in step.
     */
    public void initDots() {
        for (int i = 0; i < pageCount; i++) {
            dotLayout.addView(inflater.inflate(R.layout.gift_dot, null));
        }

        // Guards the empty case, where there is no first dot to highlight.
        if (pageCount > 0) {
            dotLayout.getChildAt(0).findViewById(R.id.v_dot).setBackgroundResource(R.drawable.gift_dot_selected);
        }
        viewPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                dotLayout.getChildAt(currentPage).findViewById(R.id.v_dot).setBackgroundResource(R.drawable.gift_dot_normal);
                dotLayout.getChildAt(position).findViewById(R.id.v_dot).setBackgroundResource(R.drawable.gift_dot_selected);
                currentPage = position;
            }

            @Override
            public void onPageScrolled(int arg0, float arg1, int arg2) {
            }

            @Override
            public void onPageScrollStateChanged(int arg0) {
            }
        });
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Uses a frameless style with the app's translucent theme.
        setStyle(DialogFragment.STYLE_NO_FRAME, R.style.activity_translucent);
    }

    @Override
    public void onViewCreated(View view,
                              Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
    }

    @Override
    public void dismiss() {
        // Dismissing with state loss allowed avoids the IllegalStateException a normal dismiss can
        // throw once the host has saved its state. The plain dismiss is the fallback.
        try {
            super.dismissAllowingStateLoss();
        } catch (Exception e) {
            e.printStackTrace();
            super.dismiss();
        }

    }

    @Override
    public void show(FragmentManager manager, String tag) {
        // If showing throws because the host's state is already saved, the fragment is added
        // through a transaction committed with state loss allowed. Any error from that commit is
        // only logged.
        try {
            super.show(manager, tag);
        } catch (IllegalStateException e) {
            e.printStackTrace();
            FragmentTransaction ft = manager.beginTransaction();
            ft.add(this, tag);
            try {
                ft.commitAllowingStateLoss();
            } catch (Exception ex) {
                ex.printStackTrace();
            }
        }
    }

    @Override
    public void onCancel(DialogInterface dialog) {
        super.onCancel(dialog);
    }

    /**
     * Loads the member's thumbnail only when its URL starts with "http"; otherwise nothing is
     * loaded. The URL is stored as the view's tag, and headWidth and headHeight must already be
     * set.
     */
    public void loadHeadImage(ImageView head) {
        if (user != null) {
            Image mImage = user.getImage();
            if (mImage != null) {
                String url = mImage.getThumbnailUrl();
                if (url.startsWith("http")) {
                    head.setTag(url);
                    BCApplication.getApplication().getImageLoader().displayImage(url, DisplayOptions.defaultOptions(head), headWidth, headHeight, false);
                }
            }
        }
    }

    /**
     * Callback invoked from onSuccess when the server reports the gift as sent.
     */
    public interface GiftAskListener {
        void giftAskSuccess();
    }
}
