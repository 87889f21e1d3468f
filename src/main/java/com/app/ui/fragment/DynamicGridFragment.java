/*
 * Shows a paged, pull-to-refresh list of dynamic posts for the home screen, laid out two cells per
 * row. Each time the fragment becomes visible, it binds its views, requests page loadPageNum
 * through ApiManager and registers with EventBusHelper. The ApiCallback methods then fill or clear
 * the private adapter and switch between the list and an error text. loadPageNum is the shared
 * paging cursor: refresh resets it to 1, load-more raises it, and a failed or empty load rolls it
 * back. Each cell offers either a say-hello button that calls the API directly or a voice-chat
 * button that hands off to HomeActivity.
 */
package com.app.ui.fragment;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.ViewGroup.LayoutParams;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.app.R;
import com.app.BCApplication;
import com.app.bean.BooleanFlagHolder;
import com.app.bean.CountLabelHolder;
import com.app.bean.PlaceholderFour;
import com.app.bean.IdHolder;
import com.app.api.ApiManager;
import com.app.model.Area;
import com.app.model.Dynamic;
import com.app.model.DynamicMode;
import com.app.model.UserBase;
import com.app.model.request.DynamicIndexRequest;
import com.app.model.request.SayHelloRequest;
import com.app.model.response.DynamicIndexResponse;
import com.app.model.response.SayHelloResponse;
import com.app.ui.activity.DynamicInfoActivity;
import com.app.ui.activity.DynamicPublishActivity;
import com.app.ui.activity.HomeActivity;
import com.app.util.CommonUtils;
import com.app.util.EventBusHelper;
import com.app.util.request.AppPreferences;
import com.app.widget.viewflow.DynamicTopLayout;
import com.base.ui.fragment.MyFragment;
import com.base.util.LogUtil;
import com.base.util.date.DateUtil;
import com.base.util.listener.ApiCallback;
import com.base.util.text.StringUtils;
import com.base.util.image.DisplayOptions;
import com.base.widget.LoadingDialog;
import com.base.widget.pullrefresh.TowHeadRefreshListView;
import com.wbtech.ums.UmsAgent;

import java.util.ArrayList;
import java.util.HashMap;

public class DynamicGridFragment extends MyFragment implements OnClickListener,
		ApiCallback, TowHeadRefreshListView.RefreshListener {
	/**
	 * Page size sent with every dynamic-index request, paired with loadPageNum.
	 */
	public static final int initSize = 40;
	private View view;

	/**
	 * Compared against CountLabelHolder events so a matching user can be marked as greeted; it
	 * starts as null.
	 */
	private UserBase onClickMember = null;
	/**
	 * Cast in onCreate, so this fragment requires a HomeActivity host for its dialogs, menu and
	 * voice chat.
	 */
	private HomeActivity mContext;
	private Handler mHandler;
	private DynamicListAdapter adapter;
	private TextView net_error;
	private Runnable delayRunable;
	private Handler uiHandler = new Handler();
	private ImageView img_vip_dynamic;
	private ImageView img_dynamic_add;
	private TowHeadRefreshListView mListView;
	/**
	 * 1-based page cursor: page 1 replaces the adapter contents and higher pages append to them.
	 */
	private int loadPageNum = 1;
	/**
	 * Set to false after the first successful response, so the top layout is added to the list
	 * view only once.
	 */
	private boolean isFristLoad = true;

	@Override
	public void onCreate(Bundle arg0) {
		super.onCreate(arg0);
		mContext = (HomeActivity) getActivity();
	}

	@Override
	public void setInitialSavedState(Fragment.SavedState state) {
		super.setInitialSavedState(state);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		// The root view is inflated only once and reused when the view is created again, so fields
		// bound in init stay attached to the same widgets.
		if (view == null) {
			view = inflater.inflate(
					R.layout.dynamic_grid_layout,
					container, false);
		}
		// 缓存的rootView需要判断是否已经被加过parent，
		// 如果有parent需要从parent删除，
		// 否则会发生这个rootView已经有parent的错误。
		ViewGroup parent = (ViewGroup) view.getParent();
		if (parent != null) {
			parent.removeView(view);
		}
		return view;
	}

	/**
	 * A BooleanFlagHolder event with its flag enabled closes the host's head menu.
	 */
	public void onEventMainThread(BooleanFlagHolder event) {
		if (event != null && event.getEnabled()) {
			mContext.closeHeadMenuHome();
		}

	}


	@Override
	public boolean isSaveState() {
		return false;
	}

	@Override
	protected void onVisible(boolean isVisible) {
		// Runs on every transition to visible. It rebinds views, requests the current page again
		// and registers for events each time.
		if (isVisible) {
			onInitCreated();
			BCApplication.getApplication().getCurrentUser();
		}
	}

	@Override
	public void setUserVisibleHint(boolean isVisibleToUser) {
		super.setUserVisibleHint(isVisibleToUser);
	}

	public void onInitCreated() {
		BCApplication.getApplication();
		init();
		loadDynamicIndexData();
		EventBusHelper.getInstance().register(this);
	}

	/**
	 * Requests page loadPageNum of initSize items. The result comes back through onResponeStart,
	 * then onSuccess or onFailure on this fragment.
	 */
	private void loadDynamicIndexData() {
		DynamicIndexRequest request = new DynamicIndexRequest(loadPageNum,
				initSize);

		ApiManager.getInstance().getDynamicIndex(request,
				DynamicIndexResponse.class, this);

	}

	@Override
	public void onResume() {
		super.onResume();
	}

	@Override
	public void onPause() {
		super.onPause();
	}

	@Override
	public void onStart() {
		super.onStart();
	}

	@Override
	public void onStop() {
		super.onStop();
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		// Drops the pending reset posted by checkClick so it cannot run after destroy.
		if (delayRunable != null) {
			uiHandler.removeCallbacks(delayRunable);
			delayRunable = null;
		}
		// Cancels outstanding callbacks so API responses are not delivered to a destroyed
		// fragment, whose views and host may be gone.
		ApiManager.getInstance().cancelCallback(this);
		EventBusHelper.getInstance().unregister(this);
	}

	/**
	 * Must run after onCreateView, because every findViewById here goes through the cached root
	 * view.
	 */
	private void init() {
		mHandler = new Handler();
		img_vip_dynamic = (ImageView) view
				.findViewById(R.id.img_vip_dynamic);
		img_vip_dynamic.setOnClickListener(this);
		img_vip_dynamic.setVisibility(View.GONE);
		img_dynamic_add = (ImageView) view
				.findViewById(R.id.img_dynamic_add);
		img_dynamic_add.setOnClickListener(this);
		mListView = (TowHeadRefreshListView) view
				.findViewById(R.id.dynamic_grid_view);
		mListView.setPullRefreshEnable(true);
		mListView.setPullLoadEnable(false);
		mListView.setXListViewListener(this);
		mListView.setRefreshTime(DateUtil.format("yyyy-MM-dd HH:mm"));
		// The adapter survives repeated init calls, so its loaded rows are kept when the fragment
		// becomes visible again.
		if (adapter == null) {
			adapter = new DynamicListAdapter();
		}

		AppPreferences preferences = AppPreferences.getInstance();
		float userInfoHeight = mContext.getResources().getDimension(
				R.dimen.yf_new_ui_user_info_height);
		float item_padding = mContext.getResources().getDimension(
				R.dimen.yf_item_padding);
		float ListViewPadding = mContext.getResources().getDimension(
				R.dimen.yf_list_view_padding);
		// Each cell takes half of the screen width after subtracting both list paddings and both
		// item paddings. For example, with screen width 1080, list padding 10 and item padding 8:
		// (1080 - 20 - 16) / 2 = 522 px wide, and with a user info height of 60 the height is 582.
		float width = (preferences.getScreenWidth() - ListViewPadding
				- ListViewPadding - item_padding - item_padding) / 2f;// 获取item的宽度(px)
		// Set before setAdapter, because the adapter applies the size only when it inflates a new
		// row view.
		adapter.setItemWidthHeight(Math.round(width),
				Math.round(width + userInfoHeight));
		mListView.setAdapter(adapter);

		net_error = (TextView) view
				.findViewById(R.id.tv_dynamic_net_error);
		// Tapping the error text restarts loading from page 1 and shows a loading dialog while the
		// request runs.
		net_error.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				mContext.showLoadingDialog("获取缘分信息中...");
				refreshDynamicIndexData();
			}
		});
	}

	@Override
	public void onResponeStart(String apiName) {
		// Ignores callbacks that arrive after the fragment was detached, since the dialog calls
		// need a live host.
		if (!isAdded()) {
			return;
		}
		if ("/dynamic/dynamicIndex".equals(apiName)) {
			if (!isHaveData()) {// 有数据时，不进行dialog提示加载
				mContext.showLoadingDialog("获取动态信息中...");
			}
			setOnBackCancelListener(apiName);
		}
	}

	/**
	 * Hooks the back-to-cancel action of the host's loading dialog. A task is cancelled only when
	 * the apiName passed in matches the search path checked inside.
	 */
	private void setOnBackCancelListener(final String apiName) {
		LoadingDialog loadingDialog = mContext.getLoadingDialog();
		if (loadingDialog != null) {
			loadingDialog.setOnBackCancelListener(new LoadingDialog.OnBackCancelListener() {

				@Override
				public void onBackCancel(DialogInterface dialog) {
					if ("/search/getCityPopularUser".equals(apiName)) {
						ApiManager.getInstance().cancelTask(
								DynamicGridFragment.this, apiName);
					}
				}
			});
		}
	}

	@Override
	public void onLoading(String apiName, long total, long current) {
	}

	@Override
	public void onSuccess(String apiName, Object response) {
		// The dialog and the refresh indicators are closed first, whatever the response contains.
		mContext.dismissLoadingDialog();
		onRefreshFinish();
		if ("/dynamic/dynamicIndex".equals(apiName)) {
			if (response instanceof DynamicIndexResponse) {
				DynamicIndexResponse dynamicIndexResponse = (DynamicIndexResponse) response;
				if (dynamicIndexResponse != null) {
					dynamicIndexResponse.parse();
					if (isFristLoad) {
						isFristLoad = false;
						// Builds the top header from the first successful response only, guarded
						// by isFristLoad.
						DynamicTopLayout.addToListView(mListView,
								dynamicIndexResponse);
					}

					ArrayList<DynamicMode> dynamics = dynamicIndexResponse
							.getDynamicModes();
					if (dynamics != null && dynamics.size() > 0) {
						// A page-1 result replaces the list, because it comes from the first load
						// or from a refresh. Any later page is appended after the rows already
						// shown.
						if (loadPageNum == 1) {
							adapter.clearData();
						}
						LogUtil.d("Test", "dynamicModes.size:" + dynamics.size());
						adapter.setData(dynamics);
						adapter.notifyDataSetChanged();
						mListView.setVisibility(View.VISIBLE);
						net_error.setVisibility(View.GONE);
						// Load-more is enabled only when the page returned exactly 20 rows. Any
						// other count, including initSize, disables it.
						if (dynamics.size() == 20) {
							mListView.setPullLoadEnable(true);
						} else {
							mListView.setPullLoadEnable(false);
						}
					} else {
						LogUtil.d("Test", "dynamicModes == null");
						mListView.setPullLoadEnable(false);
						// With rows already on screen a toast is shown and the list stays visible.
						// With nothing shown, the list is hidden and the tappable error text takes
						// its place.
						if (isHaveData()) {// 有数据
							CommonUtils.showToast("加载完成");
						} else {
							mListView.setVisibility(View.GONE);
							net_error.setVisibility(View.VISIBLE);
							net_error.setText("暂无动态，点击刷新");
						}
						// Rolls the cursor back so the next load-more asks for the same page
						// again. For example, an empty page 3 sets loadPageNum back to 2, and the
						// next onLoadMore raises it to 3 again. Page 1 is never rolled below 1.
						if (loadPageNum > 1)
							loadPageNum--;
						onRefreshFinish();
					}

				} else {

					// Same fallback as the empty case, used when the response is null.
					if (isHaveData()) {// 有数据
						CommonUtils.showToast("加载失败");
					} else {
						mListView.setVisibility(View.GONE);
						net_error.setVisibility(View.VISIBLE);
						net_error.setText("数据异常，点击刷新");
					}
					if (loadPageNum > 1)
						loadPageNum--;
					onRefreshFinish();
				}

			} else {
				// The response had an unexpected type. It is handled like a null response: toast
				// or error text, then the cursor rolls back.
				if (isHaveData()) {// 有数据
					CommonUtils.showToast("加载失败");
				} else {
					mListView.setVisibility(View.GONE);
					net_error.setVisibility(View.VISIBLE);
					net_error.setText("数据异常，点击刷新");
				}
				if (loadPageNum > 1)
					loadPageNum--;
				onRefreshFinish();
			}
		}

	}

	@Override
	public void onFailure(String apiName, Throwable t, int errorNo,
			String strMsg) {
		// A network failure keeps existing rows and only toasts. An empty list shows the retry
		// text instead, and the page cursor rolls back as on an empty response.
		if ("/dynamic/dynamicIndex".equals(apiName)) {
			onRefreshFinish();
			if (isHaveData()) {// 有数据
				CommonUtils.showToast("加载失败");
			} else {
				mListView.setVisibility(View.GONE);
				net_error.setVisibility(View.VISIBLE);
				net_error.setText("网络不给力，点击刷新");
			}
			if (loadPageNum > 1)
				loadPageNum--;
		}

	}

	/**
	 * Stops both the pull-down and load-more indicators, stamps the refresh time and closes the
	 * loading dialog. It is safe to call more than once per response.
	 */
	private void onRefreshFinish() {
		mListView.stopRefresh();
		mListView.stopLoadMore();
		mListView.setRefreshTime(DateUtil.format("yyyy-MM-dd HH:mm"));
		mContext.dismissLoadingDialog();
	}

	/**
	 * Counts rows, not single posts, because the adapter holds one row per DynamicMode.
	 */
	private boolean isHaveData() {
		return adapter != null
				&& (adapter.getCount() != 0);
	}

	@Override
	public void onRefresh() {
		// A pull that comes within 1000 ms of the previous fast-click check only stops the
		// indicator and sends no request.
		if (!CommonUtils.isFastClick(1000L)) {
			// Posts the reload through mHandler with a 1 ms delay, so it runs after the current
			// refresh callback returns.
			mHandler.postDelayed(new Runnable() {
				@Override
				public void run() {
					refreshDynamicIndexData();
				}
			}, 1);
		} else {
			mListView.stopRefresh();
		}

	}

	public void onEventMainThread(PlaceholderFour event) {
		if (event instanceof PlaceholderFour) {
		}

	}

	/**
	 * Catch-all event handler. A CountLabelHolder whose label equals onClickMember's id marks that
	 * user as greeted and redraws the list. An IdHolder with id 1 scrolls the list back to the
	 * top.
	 */
	public void onEventMainThread(Object body) {
		if (body instanceof CountLabelHolder) {
			CountLabelHolder countLabel = (CountLabelHolder) body;
			if (onClickMember != null
					&& onClickMember.getId().equals(countLabel.getLabel())) {
				onClickMember.setSayHello(true);
				if (adapter != null)
					adapter.notifyDataSetChanged();
			}
		} else if (body instanceof IdHolder) {
			IdHolder id = (IdHolder) body;
			if (id.getId() == 1) {
				setListViewTop();
			}
		}

	}

	/**
	 * Resetting the cursor to 1 makes onSuccess clear the adapter before adding the new rows.
	 */
	private void refreshDynamicIndexData() {
		loadPageNum = 1;
		loadDynamicIndexData();
	}

	@Override
	public void onLoadMore() {
		// Load-more requests come at most once per 500 ms window from isFastClick. A page that
		// fails or comes back empty is rolled back in the callbacks.
		if (!CommonUtils.isFastClick(500L)) {
			loadPageNum += 1;
			loadDynamicIndexData();
		}

	}

	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
	}



	private void setListViewTop() {
		if (mListView != null) {
			// Selection is deferred through mHandler rather than set directly inside the event
			// callback.
			mHandler.postDelayed(new Runnable() {
				@Override
				public void run() {
					mListView.setSelection(0);
				}
			}, 1);
		}

	}

	/**
	 * Returns true only when no click was flagged. It then flags the click and posts a reset to
	 * clear the flag 500 ms later, so a second call within that window returns false.
	 */
	protected boolean checkClick() {
		boolean isClick = isClicked;
		isClicked = true;
		if (delayRunable == null) {
			delayRunable = new Runnable() {
				@Override
				public void run() {
					isClicked = false;
				}
			};
		}
		uiHandler.postDelayed(delayRunable, 500);
		return !isClick;
	}

	@Override
	public void onClick(final View view) {
		// Only the add button is handled here; it opens the publish screen.
		if (view.getId() == R.id.img_dynamic_add) {
			Intent intent_publish = new Intent(getActivity(),
					DynamicPublishActivity.class);
			getActivity().startActivity(intent_publish);
		}
	}

	private boolean isClicked;

	/**
	 * Backs the list with one DynamicMode per row. Each row holds up to two Dynamic cells, stored
	 * under the map keys "1" and "2".
	 */
	private class DynamicListAdapter extends BaseAdapter {
		/**
		 * Caches the two cells' views for a recycled row, so findViewById runs only when a row
		 * view is inflated.
		 */
		public class ViewHolder {
			private ImageView imageView1;
			private TextView name1;
			private TextView address1;
			private RelativeLayout itemLayout1;
			private TextView des1;
			private TextView des2;

			private ImageView imageView2;
			private TextView name2;
			private TextView address2;
			private RelativeLayout itemLayout2;

			private ImageView sayHelloIcon1;
			private TextView sayHelloTxt1;
			private LinearLayout sayHelloLL1;

			private ImageView sayHelloIcon2;
			private TextView sayHelloTxt2;
			private LinearLayout sayHelloLL2;
			private LinearLayout voiceLayout1;
			private ImageView voiceLayoutIcon1;
			private TextView voiceLayoutText1;
			private LinearLayout voiceLayout2;
			private ImageView voiceLayoutIcon2;
			private TextView voiceLayoutText2;
		}

		/**
		 * Grows by appending in setData and is emptied only by clearData, which onSuccess calls
		 * for page 1.
		 */
		private ArrayList<DynamicMode> listDynamics = new ArrayList<DynamicMode>();
		/**
		 * The cell size in px from setItemWidthHeight. While either value is 0, inflated cells
		 * keep their layout size.
		 */
		private int mItemWidth = 0;
		private int mItemHeight = 0;
		private Drawable sayHelloDefaultDrawable = null;
		private Drawable sayHelloFocusedDrawable = null;
		private LayoutInflater inflater = LayoutInflater.from(mContext);
		private Drawable itemDefaultDrawable = null;
		private Bitmap defaultImageBitmap;

		public DynamicListAdapter() {
			BCApplication application = BCApplication.getApplication();
			this.sayHelloDefaultDrawable = application.getResources()
					.getDrawable(
							R.drawable.nor_hi_back);
			this.sayHelloFocusedDrawable = application.getResources()
					.getDrawable(
							R.drawable.nor_hi_back);
			// Decoded once and shared by every avatar as both the placeholder and the fallback
			// image.
			defaultImageBitmap = BitmapFactory.decodeResource(getResources(),
					R.drawable.default_head_round);
			this.itemDefaultDrawable = application.getResources().getDrawable(
					R.drawable.default_head);
		}

		private void setData(ArrayList<DynamicMode> dynamicModes) {
			listDynamics.addAll(dynamicModes);
		}

		private void clearData() {
			listDynamics.clear();
		}

		@Override
		public int getCount() {
			if (listDynamics != null) {
				return listDynamics.size();
			} else {
				return 0;
			}
		}

		@Override
		public Object getItem(int position) {
			// Positions at or past the end return null, and getView then leaves the row unbound.
			if (listDynamics != null && position < getCount()) {
				return listDynamics.get(position);
			}
			return null;
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int pos, View convertView, ViewGroup parent) {
			View item = convertView;
			final DynamicMode dynamic = (DynamicMode) getItem(pos);
			if (dynamic != null) {
				ViewHolder viewHolder;
				if (item == null) {
					viewHolder = new ViewHolder();
					item = inflater.inflate(
							R.layout.dynamic_grid_item,
							null);
					viewHolder.imageView1 = (ImageView) item
							.findViewById(R.id.iv_dynamic_item_image_1);
					viewHolder.name1 = (TextView) item
							.findViewById(R.id.tv_dynamic_item_name_1);
					viewHolder.address1 = (TextView) item
							.findViewById(R.id.tv_dynamic_item_address_1);
					viewHolder.itemLayout1 = (RelativeLayout) item
							.findViewById(R.id.dynamic_item_layout_1);
					viewHolder.des1 = (TextView) item
							.findViewById(R.id.tv_dynamic_item_des_1);
					viewHolder.sayHelloIcon1 = (ImageView) item
							.findViewById(R.id.iv_dynamic_item_sayhello_1);
					viewHolder.sayHelloTxt1 = (TextView) item
							.findViewById(R.id.tv_dynamic_item_sayhello_1);
					viewHolder.sayHelloLL1 = (LinearLayout) item
							.findViewById(R.id.ll_dynamic_item_sayhello_1);
					viewHolder.voiceLayout1 = (LinearLayout) item
							.findViewById(R.id.ll_dynamic_item_voice_1);
					viewHolder.voiceLayoutIcon1 = (ImageView) item
							.findViewById(R.id.iv_dynamic_item_voice_chat_1);
					viewHolder.voiceLayoutText1 = (TextView) item
							.findViewById(R.id.tv_dynamic_item_voice_chat_1);

					viewHolder.imageView2 = (ImageView) item
							.findViewById(R.id.iv_dynamic_item_image_2);
					viewHolder.name2 = (TextView) item
							.findViewById(R.id.tv_dynamic_item_name_2);
					viewHolder.address2 = (TextView) item
							.findViewById(R.id.tv_dynamic_item_address_2);
					viewHolder.itemLayout2 = (RelativeLayout) item
							.findViewById(R.id.dynamic_item_layout_2);
					viewHolder.des2 = (TextView) item
							.findViewById(R.id.tv_dynamic_item_des_2);
					viewHolder.sayHelloIcon2 = (ImageView) item
							.findViewById(R.id.iv_dynamic_item_sayhello_2);
					viewHolder.sayHelloTxt2 = (TextView) item
							.findViewById(R.id.tv_dynamic_item_sayhello_2);
					viewHolder.sayHelloLL2 = (LinearLayout) item
							.findViewById(R.id.ll_dynamic_item_sayhello_2);
					viewHolder.voiceLayout2 = (LinearLayout) item
							.findViewById(R.id.ll_dynamic_item_voice_2);
					viewHolder.voiceLayoutIcon2 = (ImageView) item
							.findViewById(R.id.iv_dynamic_item_voice_chat_2);
					viewHolder.voiceLayoutText2 = (TextView) item
							.findViewById(R.id.tv_dynamic_item_voice_chat_2);

					LayoutParams layoutParams1 = viewHolder.itemLayout1
							.getLayoutParams();
					LayoutParams layoutParams2 = viewHolder.itemLayout2
							.getLayoutParams();
					// Cell size is applied only here, at inflation, so a size change does not
					// reach recycled rows.
					setLayoutParams(layoutParams1, layoutParams2);
					item.setTag(viewHolder);
				} else {
					viewHolder = (ViewHolder) item.getTag();
				}

				// A first cell with no entry in the map is not rebound. An empty second cell is
				// hidden.
				HashMap<String, Dynamic> itemMap = dynamic.getItemMap();
				if (itemMap != null) {
					Dynamic dynamic1 = itemMap.get("1");
					if (dynamic1 != null) {
						// Stores the row position and map key on the cell view, next to the member
						// object that bindItem adds.
						viewHolder.itemLayout1.setTag(
								R.id.dynamic_position, pos);
						viewHolder.itemLayout1.setTag(
								R.id.dynamic_map_key, "1");
						bindItem(viewHolder.itemLayout1,
								viewHolder.sayHelloLL1,
								viewHolder.sayHelloIcon1,
								viewHolder.sayHelloTxt1,
								viewHolder.voiceLayout1,
								viewHolder.voiceLayoutIcon1,
								viewHolder.voiceLayoutText1, viewHolder.name1,
								viewHolder.imageView1, viewHolder.address1,
								viewHolder.des1, dynamic1);
					}
					Dynamic dynamic2 = itemMap.get("2");
					viewHolder.itemLayout2.setVisibility(dynamic2 != null ? View.VISIBLE : View.INVISIBLE);
					if (dynamic2 != null) {
						viewHolder.itemLayout2.setTag(
								R.id.dynamic_position, pos);
						viewHolder.itemLayout2.setTag(
								R.id.dynamic_map_key, "2");
						bindItem(viewHolder.itemLayout2,
								viewHolder.sayHelloLL2,
								viewHolder.sayHelloIcon2,
								viewHolder.sayHelloTxt2,
								viewHolder.voiceLayout2,
								viewHolder.voiceLayoutIcon2,
								viewHolder.voiceLayoutText2, viewHolder.name2,
								viewHolder.imageView2, viewHolder.address2,
								viewHolder.des2, dynamic2);
					}

				}

			}
			return item;
		}

		/**
		 * Fills one cell from a Dynamic. Nothing is bound unless the post has a publishing user.
		 * Tapping the cell opens the detail screen with the post's dynamicId.
		 */
		private void bindItem(RelativeLayout itemLayout,
				LinearLayout sayHelloLayout, ImageView sayHelloIcon,
				TextView sayHelloText, LinearLayout voiceChatLayout,
				ImageView voiceChatIcon, TextView voiceChatText,
				TextView nameView, ImageView imageView, TextView addressView,
				TextView desView, final Dynamic dynamic) {
			if (dynamic != null) {
				final UserBase publishUser = dynamic.getPublishUser();
				if (publishUser != null) {
					itemLayout.setTag(R.id.member_obj,
							publishUser);
					itemLayout.setOnClickListener(new OnClickListener() {

						@Override
						public void onClick(View v) {
							if (dynamic != null) {
								Intent intent = new Intent(mContext,
										DynamicInfoActivity.class);
								intent.putExtra("dynamicId",
										dynamic.getDynamicId());
								startActivity(intent);
							}
						}
					});
					// Resets the background to the default first, so a recycled cell does not keep
					// the previous post's image while the new one loads.
					itemLayout.setBackgroundDrawable(itemDefaultDrawable);
					if (dynamic != null) {
						String mainImageUrl = dynamic.getImageUrl();
						if (!StringUtils.isEmpty(mainImageUrl)) {
							itemLayout.setTag(mainImageUrl);
							// Loads the main image as the cell background, requested as a square
							// of mItemWidth on each side.
							BCApplication
									.getApplication()
									.getImageLoader()
									.displayImage(mainImageUrl,
											DisplayOptions.forView(itemLayout),
											mItemWidth, mItemWidth, false);
						}
					}

					String url = publishUser.getImage().getThumbnailUrl();
					// The default avatar is set before loading, so recycled rows do not briefly
					// show another user's face.
					imageView.setImageBitmap(defaultImageBitmap);
					if (!StringUtils.isEmpty(url)) {
						imageView.setTag(url);
						BCApplication
								.getApplication()
								.getImageLoader()
								.displayImage(url,
										DisplayOptions.forView(imageView,
												defaultImageBitmap,
												defaultImageBitmap), 0, 0, true);
					}
					nameView.setText(publishUser.getNickName());
					Area area = publishUser.getArea();
					// The city is shown when present; otherwise the province name is used.
					if (StringUtils.isEmpty(area.getCityName())) {
						addressView.setText(area.getProvinceName());
					} else {
						addressView.setText(area.getCityName());
					}
					desView.setText(dynamic.getTopicTitle());
					int btnType = publishUser.getBtnType();
					// A btnType of 4 selects voice chat. Every other value, 2 included, shows the
					// say-hello button.
					if (btnType == 2) {
						showSayHelloBtn(publishUser, sayHelloIcon,
								sayHelloText, sayHelloLayout, voiceChatLayout);
					} else if (btnType == 4) {
						showVoiceChatBtn(publishUser, voiceChatIcon,
								voiceChatText, sayHelloLayout, voiceChatLayout);
					} else {
						showSayHelloBtn(publishUser, sayHelloIcon,
								sayHelloText, sayHelloLayout, voiceChatLayout);
					}
				}
			}

		}

		/**
		 * Shows say-hello and hides voice chat in the same cell. Its look follows
		 * member.isSayHello(): greeted users get grey text, and others get pink text plus the
		 * highlighted background.
		 */
		private void showSayHelloBtn(final UserBase member,
				ImageView sayHelloIcon, TextView sayHelloText,
				LinearLayout sayHelloLayout, LinearLayout voiceChatLayout) {
			sayHelloLayout.setVisibility(View.VISIBLE);
			voiceChatLayout.setVisibility(View.GONE);
			String text;
			if (member.isSayHello()) {
				sayHelloIcon
						.setBackgroundResource(R.drawable.nor_hi_back);
				text = "已打招呼";
				sayHelloText.setText(text);
				sayHelloText
						.setTextColor(getResources()
								.getColor(
										R.color.color_b9b9b9));
			} else {
				sayHelloIcon
						.setBackgroundResource(R.drawable.nor_hi_back);
				text = "打招呼";
				sayHelloText.setText(text);
				sayHelloText
						.setTextColor(getResources()
								.getColor(
										R.color.color_ee6aa7));
				sayHelloLayout
						.setBackgroundResource(R.drawable.pop_three_bg);
			}
			// The member is read back from the view tag in the click handler, so the handler acts
			// on the user bound most recently to this recycled view.
			sayHelloLayout.setTag(member);
			sayHelloLayout.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					UmsAgent.onEvent(mContext, "sayHello");
					Object object = v.getTag();
					if (object != null && object instanceof UserBase) {
						final UserBase member = (UserBase) object;
						// Only users not yet greeted trigger a request. Tapping an already-greeted
						// user only shows a toast.
						if (!member.isSayHello()) {
							String userID = member.getId();
							int type = 10;
							ApiManager.getInstance().sayHello(
									new SayHelloRequest(userID, type),
									SayHelloResponse.class,
									new ApiCallback() {
										@Override
										public void onSuccess(String apiName,
												Object response) {
											if ("/msg/sayHello"
													.equals(apiName)) {
												mContext.dismissLoadingDialog();
												if (response instanceof SayHelloResponse) {
													SayHelloResponse sayHelloResponse = (SayHelloResponse) response;
													// An isSucceed of 1 marks the shared UserBase as
													// greeted. The notifyDataSetChanged after it rebinds
													// the list, so the button switches to its greeted
													// look.
													if (sayHelloResponse
															.getIsSucceed() == 1) {
														member.setSayHello(true);
														CommonUtils
																.showToast(mContext
																		.getResources()
																		.getString(
																				R.string.str_sayed_hello_message));
													} else {
														member.setSayHello(false);
														String tip = sayHelloResponse
																.getMsg();
														if (StringUtils
																.isEmpty(tip)) {
															CommonUtils
																	.showToast("打招呼失败");
														} else {
															CommonUtils
																	.showToast(tip);
														}
														mContext.dismissLoadingDialog();
													}
													notifyDataSetChanged();
												} else {
													CommonUtils
															.showToast("打招呼失败");
												}
											}
										}

										@Override
										public void onResponeStart(String apiName) {
											// Returns before showing the dialog when the fragment
											// is no longer attached.
											if (!isAdded()) {
												return;
											}
											if ("/msg/sayHello"
													.equals(apiName)) {
												mContext.showLoadingDialog("打招呼中...");
											}
											setOnBackCancelListener(apiName);
										}

										@Override
										public void onFailure(String apiName,
												Throwable t, int errorNo,
												String strMsg) {
											if ("/msg/sayHello"
													.equals(apiName)) {
												// On failure the member is marked not greeted and
												// redrawn. A toast appears only when the server
												// message is not empty.
												member.setSayHello(false);
												notifyDataSetChanged();
												mContext.dismissLoadingDialog();
												if (!StringUtils
														.isEmpty(strMsg)) {
													CommonUtils
															.showToast(strMsg);

												}
											}
										}

										@Override
										public void onLoading(String apiName,
												long total, long current) {

										}
									});
						} else {
							CommonUtils.showToast("已打招呼");
						}
					}

				}
			});
		}

		/**
		 * Shows the voice-chat button and hides say-hello. A voiceStatus of 1 uses the active icon
		 * and colours; any other status uses the grey style.
		 */
		private void showVoiceChatBtn(final UserBase member,
				ImageView voiceChatIcon, TextView voiceChatText,
				LinearLayout sayHelloLayout, LinearLayout voiceChatLayout) {
			sayHelloLayout.setVisibility(View.GONE);
			voiceChatLayout.setVisibility(View.VISIBLE);
			voiceChatLayout.setTag(member);
			voiceChatLayout.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					// Tapping hands the member to the host activity to start the chat request.
					if (member != null) {
						mContext.videoChatLaunchApply(member, 2, 4);
					}

				}
			});
			if (member.getVoiceStatus() == 1) {
				voiceChatIcon
						.setBackgroundResource(R.drawable.voice_icon);
				voiceChatLayout
						.setBackgroundResource(R.drawable.grid_btn_four_bg);
				voiceChatText
						.setTextColor(getResources()
								.getColor(
										R.color.color_yh_youwan));
			} else {
				voiceChatIcon
						.setBackgroundResource(R.drawable.nor_call_back);
				voiceChatLayout
						.setBackgroundResource(R.drawable.grid_btn_four_gray_bg);
				voiceChatText
						.setTextColor(getResources()
								.getColor(
										R.color.color_999999));
			}

		}

		/**
		 * Both cells get the same square size: width and height are both set to mItemWidth.
		 * mItemHeight only needs to be non-zero for the size to be applied.
		 */
		private void setLayoutParams(final LayoutParams layoutParams1,
				final LayoutParams layoutParams2) {
			if (mItemWidth != 0 && mItemHeight != 0) {
				if (layoutParams1 != null) {
					layoutParams1.width = mItemWidth;
					layoutParams1.height = mItemWidth;
				}
				if (layoutParams2 != null) {
					layoutParams2.width = mItemWidth;
					layoutParams2.height = mItemWidth;
				}
			}
		}

		/**
		 * Called from init before the adapter is attached, so that rows inflated afterwards pick
		 * up this size.
		 */
		public void setItemWidthHeight(int width, int height) {
			this.mItemWidth = width;
			this.mItemHeight = height;
		}
	}

}
