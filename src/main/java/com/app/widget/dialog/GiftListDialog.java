/*
 * Shows a paged grid of gifts with the user's diamond balance and sends the chosen gift to one
 * target user. The constructor supplies the activity, the target id, the gift list response and a
 * static success listener. onCreateView builds one GridView per page, a ViewPager over those grids
 * and a row of page dots, and keeps the tapped gift in selectedGift. The give button checks the
 * balance against the gift's cost and either opens the recharge flow or calls the gift API with
 * this dialog as callback. The callback methods then drive the activity's loading dialog, the
 * listener and a toast.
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
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.app.R;
import com.app.api.ApiManager;
import com.app.callback.GiftSendListener;
import com.app.model.Gift;
import com.app.model.request.SendGiftRequest;
import com.app.model.response.GetGiftsResponse;
import com.app.model.response.SendGiftResponse;
import com.app.ui.BCBaseActivity;
import com.app.ui.adapter.GiftGridViewAdapter;
import com.app.ui.adapter.GiftViewPagerAdapter;
import com.app.util.CommonUtils;
import com.base.util.listener.ApiCallback;
import com.wbtech.ums.UmsAgent;

import java.util.ArrayList;
import java.util.List;

@SuppressLint("ValidFragment") public class GiftListDialog extends DialogFragment
		implements ApiCallback {
	/**
	 * Number of gifts per page; it sets both the page count and the offset used to map a grid tap
	 * to an index in gifts.
	 */
	private int giftsPerPage = 8;
	/**
	 * Index of the visible page; only the pager listener in initDots updates it, and the grid
	 * click handler reads it.
	 */
	private int currentPage = 0;
	private BCBaseActivity activity;
	private String targetUserId;
	private GetGiftsResponse giftsResponse;
	// 礼物列表
	private List<Gift> gifts;

	private LayoutInflater inflater;

	// Dots container
	private LinearLayout dotContainer;
	// 总的页数
	private int pageCount;
	// 每个页面的view集合
	private List<View> pageViews;
	private ViewPager viewPager;
	//选择的礼物
	private Gift selectedGift;
	private TextView diamondsText;
	//根布局    大布局
	private RelativeLayout rootLayout;
	private LinearLayout bigFrame;
	//充值按钮
	private LinearLayout rechargeLayout;
	//赠送按钮
	private TextView giveButton;
	/**
	 * Balance copied from the gift response; sendGift compares it with a gift's cost.
	 */
	private int diamondCount;

	/**
	 * Static, so constructing another dialog replaces the listener that every instance notifies on
	 * a successful send.
	 */
	private static GiftSendListener sendGiftCallback;

	public GiftListDialog() {
	}

	/**
	 * Fields are assigned only here, not through fragment arguments, so the no-argument
	 * constructor leaves them null. context must be a BCBaseActivity or the cast throws.
	 */
	public GiftListDialog(Context context, String targetUserId,
			GetGiftsResponse giftsResponse, GiftSendListener callback) {
		activity = (BCBaseActivity) context;
		this.targetUserId = targetUserId;
		this.giftsResponse = giftsResponse;
		sendGiftCallback = callback;
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.gift_activity_layout, container, false);
		diamondsText = (TextView) view
				.findViewById(R.id.tv_diamonds);
		// 给全屏幕设点击事件
		rootLayout = (RelativeLayout) view.findViewById(R.id.rv_gift_activity);
		rootLayout.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				dismiss();
			}
		});

		bigFrame = (LinearLayout) view.findViewById(R.id.ll_big_frame);
		// An empty listener makes the panel clickable, so taps on it are consumed there and do not
		// reach rootLayout's dismiss.
		bigFrame.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
			}
		});
		
		rechargeLayout = (LinearLayout) view.findViewById(R.id.ll_recharge);
		rechargeLayout.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				showRechargeDialog();
			}
		});

		giveButton = (TextView) view.findViewById(R.id.tv_give);
		giveButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if(selectedGift != null) {
					sendGift(selectedGift);
				} else {
					CommonUtils.showToast("请选择礼物");
				}
			}
		});

		viewPager = (ViewPager) view.findViewById(R.id.vp_gift);
		dotContainer = (LinearLayout) view.findViewById(R.id.ll_dot_gift);
		// With no response, gifts stays null and page building below throws inside the try, so the
		// dialog opens with no pages.
		if (giftsResponse != null) {
			gifts = giftsResponse.getList();
			diamondCount = giftsResponse.getDiamondCount();
			diamondsText.setText(diamondCount+"");
		}
		try {

			this.inflater = LayoutInflater.from(activity);

			// 获得总的页数
			pageCount = (int) Math
					.ceil(gifts.size() * 1.0 / giftsPerPage);

			// 往集合里面加需要显示的View
			pageViews = new ArrayList<View>();
			// pageCount is rounded up so a partial last page still gets its own grid, e.g. 19
			// gifts at 8 per page give ceil(2.375) = 3 pages.
			for (int i = 0; i < pageCount; i++) {
				// 每个页面都是inflate出一个新实例
				final GridView gridView = (GridView) inflater.inflate(R.layout.gift_gridview, viewPager, false);
				// Each page's adapter receives the whole list together with its page index and the
				// page size.
				final GiftGridViewAdapter adapter = new GiftGridViewAdapter(
						activity, gifts, i, giftsPerPage);
				gridView.setAdapter(adapter);
				pageViews.add(gridView);
				
				gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
					@Override
					public void onItemClick(AdapterView<?> parent, View view,
							int position, long id) {
						//把这里面的点击局部刷新
						int actualPosition = currentPage * giftsPerPage + position;
						// The grid position is relative to its page, so the page offset is added;
						// currentPage is used because the tapped grid is the visible one, e.g.
						// page 1, position 3 gives index 8 + 3 = 11.
						selectedGift = gifts.get(actualPosition);
						adapter.setItemPositionUpdate(position);
						adapter.notifyDataSetChanged();
					}
				});
			}

			GiftViewPagerAdapter mGiftAdapter = new GiftViewPagerAdapter(pageViews);
			viewPager.setAdapter(mGiftAdapter);
			// initDots needs pageCount and inflater, which are set above.
			initDots();

		} catch (Exception e) {
		}

		return view;
	}
	
	/**
	 * Opens recharge when the balance is below the cost, e.g. 10 diamonds against a cost of 20; an
	 * equal balance is enough. Otherwise it posts the request, and the result arrives in onSuccess
	 * or onFailure on this dialog.
	 */
	private void sendGift(Gift gift) {
		if(gift != null) {
			int price = gift.getCost();
			if (diamondCount < price) {
				showRechargeDialog();
			} else {
				// 请求发送礼物
				SendGiftRequest request = new SendGiftRequest(targetUserId, gift.getId());
				ApiManager.getInstance().sendGift(request,SendGiftResponse.class, this);
			}
		}
	}
	
	/**
	 * Logs the recharge event and asks the activity for its pay dialog when an activity is set,
	 * then dismisses this dialog in every case.
	 */
	private void showRechargeDialog(){
		if(activity != null){
			UmsAgent.onEvent(activity,"clickRecharge");
			activity.showPayDiamondDialog();
		}
		dismiss();
	}

	/**
	 * Hides the loading dialog shown in onResponeStart. For the send-gift URL, isSucceed "1"
	 * notifies the listener with the gift still held in selectedGift, and any other value opens
	 * the recharge flow; either way the dialog closes and the server's message is shown.
	 */
	@Override
	public void onSuccess(String url, Object obj) {
		activity.dismissLoadingDialog();
		if ("/gift/sendGift".equals(url)) {
			if (obj instanceof SendGiftResponse) {
				SendGiftResponse response = (SendGiftResponse) obj;
				if(response != null){
					String isSucceed = response.getIsSucceed();
					if("1".equals(isSucceed)){
						if(sendGiftCallback != null){
							sendGiftCallback.onSendGiftSuccess(selectedGift, response);
						}
					} else {
						showRechargeDialog();
					}
					dismiss();
					CommonUtils.showToast(response.getMsg());
				}
			}
		}
	}

	@Override
	public void onResponeStart(String url) {
		// Only the send-gift request shows a loading dialog; onSuccess and onFailure hide it.
		if ("/gift/sendGift".equals(url)) {
			activity.showLoadingDialog("赠送礼物中...");
		}
		
	}

	@Override
	public void onLoading(String url, long count, long current) {
	}

	@Override
	public void onFailure(String url, Throwable t, int errorNo, String strMsg) {
		// The failure toast is only for send-gift, but the loading dialog is hidden for every URL.
		if ("/gift/sendGift".equals(url)) {
			CommonUtils.showToast("赠送失败");
		}
		activity.dismissLoadingDialog();
	}
	
	/**
	 * Adds one dot per page and marks the first dot as selected; with zero pages getChildAt(0)
	 * returns null, and the resulting exception is absorbed by the try in onCreateView.
	 */
	public void initDots() {
		for (int i = 0; i < pageCount; i++) {
			dotContainer.addView(inflater.inflate(R.layout.gift_dot, null));
		}
		// 设置第一个dot为选中状态
		dotContainer.getChildAt(0).findViewById(R.id.v_dot).setBackgroundResource(R.drawable.gift_dot_selected);

		// 设置滑动监听
		viewPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {

			@Override
			public void onPageScrollStateChanged(int state) {
			}

			@Override
			public void onPageScrolled(int position, float arg1, int arg2) {
			}

			@Override
			public void onPageSelected(int position) {
				// 取消上一个选中状态并设置当前的状态
				dotContainer.getChildAt(currentPage).findViewById(R.id.v_dot).setBackgroundResource(R.drawable.gift_dot_normal);
				dotContainer.getChildAt(position).findViewById(R.id.v_dot).setBackgroundResource(R.drawable.gift_dot_selected);

				// currentPage is updated only after the old dot is reset, because that reset reads
				// it, e.g. moving from page 0 to page 1 clears dot 0 and then highlights dot 1.
				currentPage = position;
			}

		});

	}
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setStyle(STYLE_NO_FRAME, R.style.dialog_translucent);
	}

	@Override
	public void onViewCreated(View view, Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
	}

	@Override
	public void onCancel(DialogInterface dialog) {
		super.onCancel(dialog);
	}

	@Override
	public void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
	}
	
	@Override
	public void dismiss() {
		try {  
			super.dismissAllowingStateLoss();
		} catch(Exception e) {  
			e.printStackTrace();
			super.dismiss();
		}	
	}
	
	@Override
	public void show(FragmentManager manager, String tag) {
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
}
