/*
 * Shows a paged list of users who match the current user's search criteria inside HomeActivity,
 * with pull-to-refresh, load-more, and greeting and follow buttons on each row. A search request
 * asks for 100 results per server page and stores them in listSearch; the fragment then copies
 * them ten at a time into adapterList, which is what the adapter shows. When every cached row is
 * shown and the server reports more, the next server page is requested. Search results and
 * failures arrive through the fragment's own ApiCallback methods, while greeting and follow calls
 * use per-click callbacks that update the row's Search object and redraw the list. Event-bus
 * events, registered in onCreate and removed in onDestroy, reload the criteria, mark greetings,
 * close or reset the head menu and scroll to the top.
 */
package com.app.ui.fragment;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.app.BCApplication;
import com.app.R;
import com.app.api.ApiManager;
import com.app.bean.BooleanFlagHolder;
import com.app.bean.CountLabelHolder;
import com.app.bean.IdHolder;
import com.app.bean.RefreshEvent;
import com.app.data.DataPool;
import com.app.model.Area;
import com.app.model.Image;
import com.app.model.MatcherInfo;
import com.app.model.Search;
import com.app.model.User;
import com.app.model.UserBase;
import com.app.model.request.CanFollowRequest;
import com.app.model.request.FollowRequest;
import com.app.model.request.SayHelloRequest;
import com.app.model.request.SearchUserRequest;
import com.app.model.response.CanFollowResponse;
import com.app.model.response.FollowResponse;
import com.app.model.response.SayHelloResponse;
import com.app.model.response.SearchUserResponse;
import com.app.ui.activity.HomeActivity;
import com.app.ui.activity.SearchMatcherActivity;
import com.app.util.AnimationHelper;
import com.app.util.CommonUtils;
import com.app.util.EventBusHelper;
import com.app.util.request.AppPreferences;
import com.base.ui.fragment.MyFragment;
import com.base.util.date.DateUtil;
import com.base.util.listener.ApiCallback;
import com.base.util.image.DisplayOptions;
import com.base.util.text.StringUtils;
import com.base.widget.LoadingDialog;
import com.base.widget.pullrefresh.TowHeadRefreshListView;
import com.wbtech.ums.UmsAgent;

import java.util.ArrayList;
import java.util.List;

/**
 * Acts as its own search callback, click handler for the message text and refresh listener for the
 * list. firstDataSize (100) is the server page size and pageSize (10) is the number of rows
 * released per local page. pageNum counts local pages and is also sent as the page number by
 * initRequestParam, so it must be 1 whenever a fresh search starts.
 */
public class SearchTabFragment extends MyFragment implements View.OnClickListener, ApiCallback, TowHeadRefreshListView.RefreshListener {
	/**
	 * 每页最少加载数据默认大小：
	 */
	private int firstDataSize = 100;
	/**
	 * 当前页码
	 */
	private int pageNum = 1;
	/**
	 * 每页加载数据默认大小：
	 */
	private int pageSize = 10;
	/**
	 * 是否为刷新
	 */
	private boolean isRefresh = false;
	/**
	 * Shared message view that shows either the no-results text or the network-error text;
	 * isSearchNoData records which one is showing, so a tap knows whether to hide it or retry.
	 */
	private TextView net_error;
	private MyListAdapter adapter;
	/** 特征 */
	private MatcherInfo matcher = new MatcherInfo();
	/**
	 * Set true after a successful search that left no rows, and false after a failed search with
	 * no rows; onClick reads it and flips it back after hiding the text.
	 */
	private boolean isSearchNoData = false;
	/**
	 * True while the no-more footer is attached, so laodData adds the footer only once;
	 * refreshSearchData removes the footer and clears this flag.
	 */
	private boolean isAddPaddingBottomVie = false;
	/** 是否显示弹出框 */
	private boolean isShowDialog = false;

	/**
	 * Root view kept across onCreateView calls so the layout is inflated once per fragment
	 * instance; it is detached from any old parent before being returned.
	 */
	View view = null;
	/**
	 * Menu row inside the list's top header view, handed to the activity while the list is at its
	 * top.
	 */
	private LinearLayout menuLinear;
	/**
	 * Pinned copy of the menu shown above the list once the header has scrolled away.
	 */
	private LinearLayout menuTopLinear;
	/**
	 * Action bar height in pixels; the scroll listener uses it as the scroll distance at which the
	 * pinned menu appears.
	 */
	private int height1;
	/** 是否是跳到我的匹配设置界面： */
	private boolean isOpenSearchMatcher = false;

	/**
	 * Host activity, cast in onCreateView; the cast throws ClassCastException for any activity
	 * that is not a HomeActivity.
	 */
	private HomeActivity mContext;

	private TowHeadRefreshListView searchList;

	/** 列表第一个可见位置 */
	private int scrollPos = -1;

	/**
	 * Source of the income list that bindData uses to map a user's income value to display text.
	 */
	private DataPool aahlDataPool;
	/** 用户实体 */
	private User user;
	/**
	 * Distance in pixels that the first child's top must move, while the first visible item stays
	 * the same, before the pinned menu is shown or hidden.
	 */
	private static int OFFESTY = 20;
	/**
	 * Footer inflated once and reused; laodData attaches it when every result is shown.
	 */
	private View emptyfooterView;
	/** 服务器返回的数据 */
	private ArrayList<Search> listSearch = new ArrayList<Search>();
	/** 适配器数据 */
	private ArrayList<Search> adapterList = new ArrayList<Search>();
	/**
	 * Latest search response; setData2List reads its total count and page number, so load-more
	 * does nothing useful until a search has succeeded.
	 */
	private SearchUserResponse response;
	/** 是否是第一次加载数据 */
	private boolean isFirstLoad = true;

	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
	}

	/**
	 * Works on a clone of the current user's matcher when cloning succeeds, so edits to the
	 * criteria don't touch the user's own object; if clone throws, the user's own instance is
	 * used.
	 */
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		user = BCApplication.getInstance().getCurrentUser();
		if (user != null) {
			try {
				matcher = (MatcherInfo) (user.getMatcherInfo().clone());
			} catch (Exception e) {
				matcher = user.getMatcherInfo();
			}
		}
		// Registration here is undone in onDestroy.
		EventBusHelper.getInstance().register(this);
	}

	@Override
	public boolean isSaveState() {
		return false;
	}

	/**
	 * 打招呼
	 * 
	 * @param countLabelHolder
	 */
	public void onEventMainThread(CountLabelHolder countLabelHolder) {
		if (adapter != null && countLabelHolder != null) {
			// The holder's count is a list position that includes header rows, so the header count
			// (2 when the list is not built yet) is subtracted to get the adapter index. Example:
			// count 5 with 2 headers gives index 3, which is used only if it lies inside
			// adapterList.
			int count = searchList != null ? searchList.getHeaderViewsCount() : 2;
			int pos = countLabelHolder.getCount() - count;
			if (-1 < pos && pos < adapter.getCount()) {
				Search search = adapter.getItem(pos);
				boolean b = countLabelHolder.getFlag();
				// Only a true flag marks the row as greeted; a false flag leaves the greeting
				// state unchanged but still redraws.
				if (b) {
					search.setIsSayHello(1);
				}
				adapter.notifyDataSetChanged();
			}
		}
	}

	public void onEventMainThread(BooleanFlagHolder flagHolder) {
		// An enabled flag asks the host activity to close its head menu; a null or disabled flag
		// is ignored.
		if (flagHolder != null && flagHolder.getEnabled()) {
			mContext.closeHeadMenuHome();
		}
	}

	public void onEventMainThread(IdHolder idHolder) {
		int id = idHolder.getId();
		// Only id 2 is handled, and it scrolls the list back to the top; other ids are ignored.
		switch (id) {
		case 2:
			setListViewTop();
			break;
		default:
			break;
		}
	}

	public void onEventMainThread(RefreshEvent event) {
		// The criteria are reloaded from the current user before searching, so a change saved
		// elsewhere is used by the next request. A forced event refreshes at once; otherwise
		// onRefresh applies its fast-click throttle and posts the refresh.
		user = BCApplication.getInstance().getCurrentUser();
		if (user != null) {
			try {
				matcher = (MatcherInfo) (user.getMatcherInfo().clone());
			} catch (CloneNotSupportedException e) {
				matcher = user.getMatcherInfo();
			}
		}
		if (event != null && event.isForceRefresh()) {
			refreshSearchData();
		} else {
			onRefresh();
		}
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		mContext = (HomeActivity) getActivity();
		aahlDataPool = DataPool.getInstance(mContext);
		// The layout is inflated only on the first call; later calls reuse it.
		if (view == null) {
			view = inflater.inflate(R.layout.search_fragment_layout, container, false);
		}

		// A reused view may still be attached to the container from an earlier call, and Android
		// refuses to add a view that already has a parent, so it is removed first.
		ViewGroup parent = (ViewGroup) view.getParent();
		if (parent != null) {
			parent.removeView(view);
		}

		// initView runs on every call, so the views, the adapter and the listeners are rebuilt
		// against the reused layout.
		initView(view);

		return view;
	}

	/**
	 * Builds the header placed at the top of the list: the title, a button that opens the criteria
	 * screen, and the menu row kept in menuLinear. It must run after searchList is found, because
	 * it ends by installing the header on the list.
	 */
	private void setTitleTopView() {
		final View view = View.inflate(getActivity(), R.layout.search_top_head_view, null);

		TextView textView_topview = (TextView) view.findViewById(R.id.id_topview);
		ImageView searchRightBtn = (ImageView) view.findViewById(R.id.search_right_button);
		searchRightBtn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Hides any no-results or error text before opening the criteria screen.
				net_error.setVisibility(View.GONE);

				isOpenSearchMatcher = true;

				BCApplication application = BCApplication.getInstance();
				// Takes a fresh clone of the user's saved criteria, so the screen opens with those
				// values rather than an earlier copy.
				user = application.getCurrentUser();
				if (user != null) {
					try {
						matcher = (MatcherInfo) (user.getMatcherInfo().clone());
					} catch (Exception e) {
						matcher = user.getMatcherInfo();
					}
				}

				Intent intent = new Intent(mContext, SearchMatcherActivity.class);
				intent.putExtra("name", matcher);
				mContext.startActivity(intent);

			}
		});

		textView_topview.setText(R.string.str_search_title);

		menuLinear = (LinearLayout) view.findViewById(R.id.dynamic_menu_view);

		height1 = (int) getResources().getDimension(R.dimen.action_bar_height);

		searchList.setTopView(view);
	}

	/**
	 * Sets a drawable background on a view. Versions below 16 use setBackgroundDrawable because
	 * setBackground only exists from API 16. Does nothing when the view or the activity is null.
	 */
	@SuppressLint("NewApi")
	private void setIconBackground(int resId, View v) {
		if (v != null && mContext != null) {
			if (Build.VERSION.SDK_INT < 16) {
				v.setBackgroundDrawable(mContext.getResources().getDrawable(resId));
			} else {
				v.setBackground(mContext.getResources().getDrawable(resId));
			}
		}
	}

	/**
	 * Order matters here: searchList must be found before setTitleTopView adds its header, and the
	 * adapter must exist before initListview attaches it.
	 */
	private void initView(View view) {

		menuTopLinear = (LinearLayout) view.findViewById(R.id.top_dynamic_menu_view);

		searchList = (TowHeadRefreshListView) view.findViewById(R.id.search_fragment_layout_result);

		setTitleTopView();

		net_error = (TextView) view.findViewById(R.id.search_fragment_net_error_tv);
		net_error.setOnClickListener(this);

		adapter = new MyListAdapter();

		initListview();
	}

	private void initListview() {

		// Pull-to-load stays off until laodData finds more rows to show.
		searchList.setPullRefreshEnable(true);
		searchList.setAdapter(adapter);
		searchList.setPullLoadEnable(false);
		searchList.setPullLoadFooterView(false);
		// When mContext.version is 16 or lower, no scroll listener is set; onVisible then uses the
		// pinned menu instead of the header menu.
		if (mContext.version > 16) {
			searchList.setOnScrollListener(new AbsListView.OnScrollListener() {

				// Tracking state: the absolute top of the first child when tracking began and now,
				// the first visible item from the previous event, and the first child's top at
				// rest.
				private int startScroll;
				private int endScroll;
				private int startItem;
				private int scrollTop;

				@Override
				public void onScrollStateChanged(AbsListView view, int scrollState) {
					// At rest, the first visible row and its top are recorded; position 0 with top
					// 0 means the header is fully shown again.
					if (scrollState == SCROLL_STATE_IDLE) {
						scrollPos = searchList.getFirstVisiblePosition();
						if (adapter != null && adapter.getCount() > 0) {
							View c = searchList.getChildAt(0);
							scrollTop = (c == null) ? 0 : c.getTop();
						}
						// 回到顶部时恢复顶部菜单
						if (scrollPos == 0 && 0 == scrollTop) {
							// Back at the top, the header's own menu takes over, and
							// pull-to-refresh, which is off while the pinned menu shows, is turned
							// back on.
							menuTopLinear.setVisibility(View.GONE);
							mContext.setHeadMenuLinear(menuLinear);
							searchList.setPullRefreshEnable(true);
						}
						// Resetting both values makes the next scroll start a new measurement.
						startScroll = 0;
						endScroll = 0;
					}
				}

				@Override
				public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
					// Offsets of different children can't be compared, so tracking restarts when
					// the first visible item changes.
					if (startItem != firstVisibleItem) {
						startScroll = 0;
						endScroll = 0;
					}
					if (view.getChildAt(0) != null) {
						// Example: the first event sees the child's top at -30, so startScroll is
						// 30; a later top of -55 gives an offset of 25, which is above OFFESTY
						// and, once scrolled past height1, shows the pinned menu.
						if (startScroll == 0) {
							startScroll = Math.abs(view.getChildAt(0).getTop());
						}
						endScroll = Math.abs(view.getChildAt(0).getTop());
						int offset = endScroll - startScroll;
						if (offset > OFFESTY && menuTopLinear.getVisibility() == View.GONE) {
							// The pinned menu appears only once the header, one action bar high,
							// has scrolled out, and pull-to-refresh is disabled while the pinned
							// menu shows.
							if (getScrollY() >= height1) {
								menuTopLinear.setVisibility(View.VISIBLE);
								searchList.setPullRefreshEnable(false);
								mContext.setHeadMenuTopViewLinear(menuTopLinear);
								return;
							}
						} else if (offset < -OFFESTY && menuTopLinear.getVisibility() == View.VISIBLE) {
							// Scrolling back by more than OFFESTY hides the pinned menu only near
							// the top: the first visible item must be 0 or 1 and the estimated
							// scroll must be under height1 plus 10 pixels.
							if (firstVisibleItem <= 1 && getScrollY() < height1 + 10) {
								menuTopLinear.setVisibility(View.GONE);
								mContext.setHeadMenuLinear(menuLinear);
								return;
							}
						}
					}
					// The returns above skip this line, so the item is remembered only when no
					// menu change happened.
					startItem = firstVisibleItem;
				}
			});
		}

		searchList.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// Uses the adapter reported by the list, not MyListAdapter directly, so the
				// position, which counts header rows, is resolved by that adapter; a null item is
				// ignored.
				Search search = (Search) parent.getAdapter().getItem(position);
				if (null != search) {
					UserBase userBase = search.getUserBase();
					// The row's greeting state is copied onto the UserBase before it is passed to
					// the user space screen.
					if (1 == search.getIsSayHello()) {
						userBase.setSayHello(true);
					} else {
						userBase.setSayHello(false);
					}
					mContext.jumpUserSpace(userBase, 5);
				}
			}
		});

		// The fragment receives pull-to-refresh and load-more through onRefresh and onLoadMore.
		searchList.setXListViewListener(this);

	}

	/**
	 * Estimates how far the list has scrolled in pixels, treating every row as the same height as
	 * the first visible child. Example: first visible position 3, child height 200 and top -50
	 * give 50 + 600 = 650. Returns 0 while the list has no children.
	 */
	public int getScrollY() {
		View c = searchList.getChildAt(0);
		if (c == null) {
			return 0;
		}
		int firstVisiblePosition = searchList.getFirstVisiblePosition();
		int top = c.getTop();
		return -top + firstVisiblePosition * c.getHeight();
	}

	/**
	 * Load-more first uses rows already fetched; setData2List requests another server page only
	 * when all of them are shown.
	 */
	private void loadDataFromLocal() {
		setData2List();
	}

	/**
	 * Ends both the refresh and the load-more indicators and stamps the refresh time, whichever
	 * action was running.
	 */
	private void onLoadFinish() {
		searchList.stopRefresh();
		searchList.stopLoadMore();
		searchList.setRefreshTime(DateUtil.getCurrentTime("yyyy-MM-dd HH:mm"));
	}

	/**
	 * Starts a new search from page 1: the no-more footer is dropped, and isRefresh makes
	 * handleData clear both lists before the new rows are added.
	 */
	private void refreshSearchData() {
		if (emptyfooterView != null && searchList != null) {
			searchList.removeFooterView(emptyfooterView);
			isAddPaddingBottomVie = false;
		}
		pageNum = 1;
		isRefresh = true;
		loadDataFromServer();
	}

	private void loadDataFromServer() {
		ApiManager.getInstance().searchUser(initRequestParam(), SearchUserResponse.class, this);
	}

	private SearchUserRequest initRequestParam() {
		// Sends the field pageNum as the server page and firstDataSize as its size. Both callers
		// reach this with pageNum at 1: refreshSearchData resets it, and laodData, which is the
		// only place that raises it, runs only after a success has already cleared isFirstLoad.
		return new SearchUserRequest(matcher, pageNum, firstDataSize);
	}

	@Override
	protected void onVisible(boolean isVisible) {
		// When shown, the fragment fetches only on its first showing and hands the right menu to
		// the activity. When hidden, it runs onBackPressed, which re-shows the message if the list
		// is empty, then leaves the activity with the header menu if the list is at its top, or
		// with the animated pinned menu otherwise.
		if (isVisible) {
			if (isFirstLoad) {
				loadDataFromServer();
			}
		}
		if (!isVisible) {
			onBackPressed();
		}
		if (isVisible) {
			if (mContext.version > 16) {
				mContext.setHeadMenuLinear(menuLinear);
			} else {
				// Without the scroll listener, the header menu stays hidden and the pinned menu is
				// always used.
				menuLinear.setVisibility(View.GONE);
				mContext.setHeadMenuTopViewLinear(menuTopLinear);
			}
		} else {
			if (mContext.version > 16) {
				if (searchList != null && searchList.getFirstVisiblePosition() == 0) {
					mContext.setHeadMenuLinear(menuLinear);

					mContext.initTopMenuHeight(menuLinear);
				} else {
					menuTopLinear.setVisibility(View.VISIBLE);
					searchList.setPullRefreshEnable(false);
					mContext.setHeadMenuTopViewLinear(menuTopLinear);
					menuTopLinear.startAnimation(AnimationHelper.getInstance().getShowAnimation());
				}
			} else {
				menuTopLinear.setVisibility(View.VISIBLE);
				mContext.setHeadMenuTopViewLinear(menuTopLinear);
				menuTopLinear.startAnimation(AnimationHelper.getInstance().getShowAnimation());
			}
		}
	}

	@Override
	public void onClick(View v) {
		if (R.id.search_fragment_net_error_tv == v.getId()) {
			// After an empty search, a tap hides the message, zeroes the margins that onSuccess
			// set and flips the flag back to false; after a network error, a tap retries the
			// search.
			if (isSearchNoData) {
				isSearchNoData = !isSearchNoData;
				net_error.setVisibility(View.GONE);
				FrameLayout.LayoutParams params = (FrameLayout.LayoutParams) net_error.getLayoutParams();
				if (params == null) {
					params = new FrameLayout.LayoutParams(android.view.ViewGroup.LayoutParams.MATCH_PARENT, android.view.ViewGroup.LayoutParams.MATCH_PARENT);
				}
				params.topMargin = 0;
				params.bottomMargin = 0;
				net_error.setLayoutParams(params);
			} else {
				refreshSearchData();
			}
		}
	}

	private boolean isHaveData() {
		// True when at least one row is shown; a failure then only shows a toast instead of the
		// full-screen error text.
		return adapter != null && adapter.getCount() != 0;
	}

	/**
	 * Adapter over adapterList, which holds the rows already released to the screen, not every
	 * fetched result. Each bind also reinstalls the greeting and follow click listeners, which
	 * capture that row's Search object.
	 */
	private class MyListAdapter extends BaseAdapter {

		/**
		 * Placeholder avatar decoded once per adapter; it stays null when the adapter is built
		 * without an activity.
		 */
		private Bitmap defaultBitmap = null;

		public MyListAdapter() {
			if (mContext != null) {
				defaultBitmap = BitmapFactory.decodeResource(mContext.getResources(), R.drawable.user_icon_default);
			}
		}

		@Override
		public int getCount() {
			return adapterList != null ? adapterList.size() : 0;
		}

		@Override
		public Search getItem(int position) {
			// An index outside adapterList throws IndexOutOfBoundsException, so callers must stay
			// within getCount().
			return adapterList != null ? adapterList.get(position) : null;
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(final int position, View convertView, ViewGroup parent) {

			ViewHolder holder;

			// A new row finds its child views once and stores them in a ViewHolder tag; recycled
			// rows reuse that holder.
			if (convertView == null) {
				convertView = View.inflate(getActivity(), R.layout.search_list_item, null);

				holder = new ViewHolder();

				holder.userHeadPhoto = (ImageView) convertView.findViewById(R.id.search_list_item_user_headphoto);
				holder.userNickName = (TextView) convertView.findViewById(R.id.search_list_item_user_nickname);
				holder.vipIcon = (ImageView) convertView.findViewById(R.id.search_list_item_user_vip);
				holder.userAge = (TextView) convertView.findViewById(R.id.search_list_item_user_age);
				holder.userArea = (TextView) convertView.findViewById(R.id.search_list_item_user_area);
				holder.userPhotos = (TextView) convertView.findViewById(R.id.search_list_item_user_photos);
				holder.userHeight = (TextView) convertView.findViewById(R.id.search_list_item_user_height);
				holder.userIncome = (TextView) convertView.findViewById(R.id.search_list_item_user_income);
				holder.userHobby = (TextView) convertView.findViewById(R.id.search_list_item_user_hobby);
				holder.userCharacter = (TextView) convertView.findViewById(R.id.search_list_item_user_chracter);

				holder.helloBtn = (LinearLayout) convertView.findViewById(R.id.ll_search_list_item_user_hello);
				holder.attention = (LinearLayout) convertView.findViewById(R.id.ll_search_list_item_user_attention);
				holder.iv_attention_icon = (ImageView) convertView.findViewById(R.id.iv_attention_icon_search);
				holder.tv_attention_icon = (TextView) convertView.findViewById(R.id.tv_attention_icon_search);
				holder.iv_hi_icon = (ImageView) convertView.findViewById(R.id.iv_hi_icon_search);
				holder.tv_hi_icon = (TextView) convertView.findViewById(R.id.tv_hi_icon_search);

				holder.divideView = convertView.findViewById(R.id.divide_search);

				convertView.setTag(holder);
			}

			holder = (ViewHolder) convertView.getTag();

			bindData(holder, position);

			return convertView;
		}

		private void bindData(ViewHolder holder, int position) {
			// Fills a row from the Search and its UserBase; if either is missing, the recycled
			// view keeps whatever it showed before.
			Search search = getItem(position);
			if (search == null) {
				return;
			}
			UserBase userBase = search.getUserBase();
			if (userBase == null) {
				return;
			}

			// 头像
			setUserHeadPhoto(holder.userHeadPhoto, position);
			// 昵称
			String userNickName = userBase.getNickName();
			holder.userNickName.setText(StringUtils.isEmpty(userNickName) ? "" : userNickName);
			// 会员皇冠
			holder.vipIcon.setVisibility(View.GONE);
			// The crown is always hidden and its image cleared, whatever the user's data.
			holder.vipIcon.setImageResource(R.color.transparent);

			// 年龄
			int age = userBase.getAge();
			// Age gets the 岁 suffix, so an age of 0 shows as 0岁.
			String userAge = age + "岁";
			holder.userAge.setText(userAge);
			// 地区
			Area area = userBase.getArea();
			if (area != null) {
				String provinceName = area.getProvinceName();
				holder.userArea.setText(StringUtils.isEmpty(provinceName) ? "" : provinceName);
			}
			// 相册 图标显示隐藏
			int imgCount = search.getImgCount();
			// The photo count is visible only when positive, but its text is set either way.
			if (imgCount <= 0) {
				holder.userPhotos.setVisibility(View.GONE);
			} else {
				holder.userPhotos.setVisibility(View.VISIBLE);
			}
			holder.userPhotos.setText(imgCount + "");

			// 身高
			String userHeight = userBase.getHeight();
			if (StringUtils.isEmpty(userHeight)) {
				holder.userHeight.setVisibility(View.GONE);
			} else {
				// An empty height or the string 0 hides the field; otherwise cm is appended, so
				// 170 shows as 170cm.
				if ("0".equals(userHeight)) {
					holder.userHeight.setVisibility(View.GONE);
				} else {
					holder.userHeight.setVisibility(View.VISIBLE);
					holder.userHeight.setText(userHeight + "cm");
				}
			}
			// 收入
			String userIncome = userBase.getIncome();
			// The raw income value is looked up in the pool's income list, and an empty result
			// hides the field.
			String income = aahlDataPool.getValue(aahlDataPool.getIncomeList(), userIncome);
			if (StringUtils.isEmpty(income)) {
				holder.userIncome.setVisibility(View.GONE);
			} else {
				holder.userIncome.setVisibility(View.VISIBLE);
				holder.userIncome.setText(income);
			}

			// The divider is reset to visible first because rows are recycled; only the last row
			// hides it.
			holder.divideView.setVisibility(View.VISIBLE);
			if (holder != null && holder.divideView != null && position == adapterList.size() - 1) {
				holder.divideView.setVisibility(View.INVISIBLE);
			}

			// 爱好、性格：
			bindLable(holder, position);
			// 打招呼按钮
			bindHelloBtn(holder, position);
			// 打招呼事件
			sayHello(holder, position);

			attention(holder, position);

		}

		private void bindHelloBtn(ViewHolder holder, int position) {

			// Colours and enables the greeting button from isSayHello, and labels the follow text
			// from isFollow; values other than 0 and 1 leave the recycled row's state unchanged.
			// The follow branch runs second and also sets the greeting button's clickability, so
			// when both values are 0 or 1, isFollow decides it.
			Search search = getItem(position);
			if (search == null) {
				return;
			}
			// 打招呼按钮:
			int isSayHello = search.getIsSayHello();
			// 0：否 1：是
			if (isSayHello == 1) {
				holder.helloBtn.setClickable(false);
				holder.tv_hi_icon.setTextColor(getActivity().getResources().getColor(R.color.btn_login_text_pre_color));
			} else if (isSayHello == 0) {
				holder.helloBtn.setClickable(true);
				holder.tv_hi_icon.setTextColor(getActivity().getResources().getColor(R.color.color_dd368c));
			}

			int isFollow = search.getIsFollow();
			if (isFollow == 1) {
				holder.helloBtn.setClickable(false);
				holder.tv_attention_icon.setTextColor(getActivity().getResources().getColor(R.color.btn_login_text_pre_color));
				holder.tv_attention_icon.setText("取消关注");
			} else if (isFollow == 0) {
				holder.helloBtn.setClickable(true);
				holder.tv_attention_icon.setTextColor(getActivity().getResources().getColor(R.color.color_49b5f9));
				holder.tv_attention_icon.setText("关注");
			}

		}

		private void bindLable(ViewHolder holder, int position) {
			// Shows at most the first two labels. A blank label or the label 其它 hides its view
			// (GONE), while a row with no labels makes both views INVISIBLE, which keeps their
			// space.
			Search search = getItem(position);
			if (search == null) {
				return;
			}
			ArrayList<String> listLabel = search.getListLabel();
			if (listLabel != null && listLabel.size() > 0) {
				String lable1 = listLabel.get(0);
				if (StringUtils.isEmpty(lable1) || lable1.equals("其它")) {
					holder.userHobby.setVisibility(View.GONE);
				} else {
					holder.userHobby.setText(lable1);
					holder.userHobby.setVisibility(View.VISIBLE);
				}
				if (listLabel.size() > 1) {
					String lable2 = listLabel.get(1);
					if (StringUtils.isEmpty(lable2) || lable2.equals("其它")) {
						holder.userCharacter.setVisibility(View.GONE);
					} else {
						holder.userCharacter.setText(lable2);
						holder.userCharacter.setVisibility(View.VISIBLE);
					}
				} else {
					holder.userCharacter.setVisibility(View.GONE);
				}
			} else {
				holder.userHobby.setVisibility(View.INVISIBLE);
				holder.userCharacter.setVisibility(View.INVISIBLE);
			}

		}

		private void setUserHeadPhoto(ImageView img, int position) {
			// The placeholder is set before the image and URL checks, so a recycled row does not
			// keep another user's photo when this user has no image or URL.
			Search search = getItem(position);

			if (search == null) {
				return;
			}
			UserBase userBase = search.getUserBase();
			if (userBase == null) {
				return;
			}

			if (defaultBitmap != null) {
				img.setImageBitmap(defaultBitmap);
			}

			Image image = userBase.getImage();
			if (image == null) {
				return;
			}
			// Width and height come from the declared layout params, so they can be the negative
			// MATCH_PARENT or WRAP_CONTENT constants rather than measured pixels.
			int imgWidth = img.getLayoutParams().width;
			int imgHeight = img.getLayoutParams().height;
			String headPhotoUrl = image.getThumbnailUrl();
			if (StringUtils.isEmpty(headPhotoUrl)) {
				return;
			}
			img.setTag(headPhotoUrl);
			BCApplication.getInstance().getImageLoader().loadImage(headPhotoUrl, DisplayOptions.create(img), imgWidth, imgHeight,true);
		}

		/**
		 * 打招呼
		 * 
		 * @param holder
		 * @param position
		 */
		private void sayHello(final ViewHolder holder, final int position) {

			// Installs the greeting click handler. A row already greeted, meaning isSayHello is
			// not 0, or a user without an id sends nothing. The callbacks update the captured
			// Search object, so the change survives recycling and shows after
			// notifyDataSetChanged.
			final Search search = getItem(position);
			if (search != null) {
				UserBase userBase = search.getUserBase();

				if (userBase == null) {
					return;
				}

				final String userId = userBase.getId();
				holder.helloBtn.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						if (!StringUtils.isEmpty(userId)) {

							if (search.getIsSayHello() == 0) {

								ApiManager.getInstance().sayHello(new SayHelloRequest(userId, 2), SayHelloResponse.class, new ApiCallback() {

									@Override
									public void onResponeStart(String apiName) {
										if ("/msg/sayHello".equals(apiName)) {
											mContext.showLoadingDialog("打招呼中...");
										}

										// The back-key listener installed here cancels only the
										// search api, so pressing back does not cancel this
										// request.
										setOnBackCancelListener(apiName);
									}

									@Override
									public void onLoading(String apiName, long current, long total) {

									}

									@Override
									public void onSuccess(String apiName, Object data) {

										if ("/msg/sayHello".equals(apiName) && data instanceof SayHelloResponse) {

											SayHelloResponse sayHelloResponse = (SayHelloResponse) data;
											// The list may have shrunk through a refresh while the
											// request ran, so the row is updated only while its
											// position is still inside the list.
											if (position < getCount()) {
												if (sayHelloResponse.getIsSucceed() == 1) {

													// Success marks the row as greeted and replaces the
													// spinner with a completion message; failure resets
													// the row to 0 and shows the server's message.
													search.setIsSayHello(1);

													mContext.onCompleteLoadingDialog(mContext.getResources().getString(R.string.str_sayed_hello_message), mContext.getResources().getDrawable(R.drawable.say_hello_completed_icon));
												} else {
													mContext.dismissLoadingDialog();
													// 打招呼失败
													search.setIsSayHello(0);
													CommonUtils.showToast(sayHelloResponse.getMsg());
												}
											}

											adapter.notifyDataSetChanged();
										}

									}

									@Override
									public void onFailure(String apiName, Throwable throwable, int errorNo, String strMsg) {
										if ("/msg/sayHello".equals(apiName)) {
											// 打招呼 失败
											search.setIsSayHello(0);
											CommonUtils.showToast(strMsg);
											adapter.notifyDataSetChanged();
											mContext.dismissLoadingDialog();
										}
									}

								});

							}

						}

					}
				});
			}
		}

		/**
		 * 关注
		 * 
		 * @param holder
		 * @param position
		 */
		private void attention(final ViewHolder holder, final int position) {

			// Installs the follow button's handler: an isFollow of 1 sends the unfollow call
			// (canFollow), and any other value sends the follow call. The row's state flips only
			// when the server reports isSucceed 1, and the server's message is shown either way.
			final Search search = getItem(position);
			if (search != null) {
				final UserBase userBase = search.getUserBase();

				if (userBase == null) {
					return;
				}

				userBase.getId();
				holder.attention.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						if (search.getIsFollow() == 1) {
							// 取消关注
							UmsAgent.onEvent(mContext, "unAttentionOppositeSideClick");
							ApiManager.getInstance().canFollow(new CanFollowRequest(userBase.getId()), CanFollowResponse.class, new ApiCallback() {

								@Override
								public void onResponeStart(String apiName) {
									if ("/space/canFollow".equals(apiName)) {
										mContext.showLoadingDialog("正在取消关注中...");
									}

									setOnBackCancelListener(apiName);
								}

								@Override
								public void onLoading(String apiName, long current, long total) {

								}

								@Override
								public void onSuccess(String apiName, Object data) {

									if ("/space/canFollow".equals(apiName)) {
										mContext.dismissLoadingDialog();
										if (data != null && data instanceof CanFollowResponse) {
											CanFollowResponse canFollowResponse = (CanFollowResponse) data;
											if (canFollowResponse.getIsSucceed() == 1) {

												if (search != null && adapter != null) {
													search.setIsFollow(0);

													adapter.notifyDataSetChanged();
												}
											}
											CommonUtils.showToast(canFollowResponse.getMsg());
										}
									}
								}

								@Override
								public void onFailure(String apiName, Throwable throwable, int errorNo, String strMsg) {
									// The dialog is dismissed for any api name, before the name is
									// checked.
									mContext.dismissLoadingDialog();
									if ("/space/canFollow".equals(apiName)) {
										CommonUtils.showToast("取消关注失败！");
									}
								}

							});

						} else {
							// 关注
							UmsAgent.onEvent(mContext, "attentionOppositeSideClick");
							ApiManager.getInstance().follow(new FollowRequest(userBase.getId()), FollowResponse.class, new ApiCallback() {

								@Override
								public void onResponeStart(String apiName) {
									if ("/space/follow".equals(apiName)) {
										mContext.showLoadingDialog("关注中...");
									}

									setOnBackCancelListener(apiName);
								}

								@Override
								public void onLoading(String apiName, long current, long total) {

								}

								@Override
								public void onSuccess(String apiName, Object data) {
									if ("/space/follow".equals(apiName)) {
										mContext.dismissLoadingDialog();
										if (data instanceof FollowResponse) {
											FollowResponse followResponse = (FollowResponse) data;
											if (followResponse.getIsSucceed() == 1) {
												if (search != null && adapter != null) {
													search.setIsFollow(1);

													adapter.notifyDataSetChanged();
												}
											}
											CommonUtils.showToast(followResponse.getMsg());
										}
									}

								}

								@Override
								public void onFailure(String apiName, Throwable throwable, int errorNo, String strMsg) {
									mContext.dismissLoadingDialog();
									if ("/space/follow".equals(apiName)) {
										CommonUtils.showToast("关注失败！");
									}
								}

							});

						}

					}
				});
			}
		}

		/**
		 * Caches a row's child views so getView looks them up only once per inflated row.
		 */
		class ViewHolder {

			ImageView userHeadPhoto;

			TextView userNickName;

			ImageView vipIcon;

			TextView userAge;

			TextView userArea;

			TextView userPhotos;

			TextView userHeight;

			TextView userIncome;

			TextView userHobby;

			TextView userCharacter;

			/**
			 * 打招呼
			 */
			LinearLayout helloBtn;
			/** 关注 */
			LinearLayout attention;
			View divideView;
			ImageView iv_attention_icon;
			TextView tv_attention_icon;

			ImageView iv_hi_icon;
			TextView tv_hi_icon;

		}
	}

	@Override
	public void onResponeStart(String apiName) {
		// The dialog shows for the first load and for a server page request made during load-more,
		// but not for a pull refresh after the first load succeeded.
		if ("/search/searchUser".equals(apiName)) {
			if (!isRefresh) {
				mContext.showLoadingDialog("获取信息中...");
			}
			if (isFirstLoad) {
				mContext.showLoadingDialog("获取信息中...");
			}
		}
	}

	@Override
	public void onLoading(String apiName, long count, long current) {

	}

	/**
	 * 接收网络响应，获得数据之后进行处理
	 */
	@Override
	public void onSuccess(String apiName, Object data) {

		// handleData fills the lists first, so the empty check below sees the rows it added.
		handleData(apiName, data);

		mContext.dismissLoadingDialog();

		//加载成功之后，首次加载标识设为非首次
		isFirstLoad = false;

		// An empty result shows the no-results text with top and bottom margins of a quarter of
		// the screen height, for example 480 px each on a 1920 px screen, and sets isSearchNoData
		// so that a tap only hides the text.
		if (adapter == null || adapter.getCount() < 1) {
			net_error.setText("没有找到符合要求的人，点击修改搜索条件。");
			int screenHeight = AppPreferences.getInstance().getScreenHeight();
			FrameLayout.LayoutParams params = (FrameLayout.LayoutParams) net_error.getLayoutParams();
			if (params == null) {
				params = new FrameLayout.LayoutParams(android.view.ViewGroup.LayoutParams.MATCH_PARENT, android.view.ViewGroup.LayoutParams.MATCH_PARENT);
			}
			params.topMargin = params.bottomMargin = screenHeight / 4;
			net_error.setLayoutParams(params);
			net_error.setVisibility(View.VISIBLE);
			isSearchNoData = true;
			searchList.setPullLoadEnable(false);
			searchList.setPullLoadFooterView(false);
		}
	}

	@Override
	public void onFailure(String apiName, Throwable throwable, int errorNo, String strMsg) {
		if ("/search/searchUser".equals(apiName)) {

			// With rows already shown, only a toast appears, and pull-to-load is turned back on
			// unless this was a refresh, so the user can retry. With no rows, the list is hidden
			// and the network-error text fills the screen with isSearchNoData false, so a tap
			// retries.
			if (isHaveData()) {
				CommonUtils.showToast("加载失败");
				if (!isRefresh) {
					searchList.setPullLoadEnable(true);
					searchList.setPullLoadFooterView(true);
				}
			} else {
				searchList.setVisibility(View.GONE);
				net_error.setText(R.string.net_error_click);
				FrameLayout.LayoutParams params = (FrameLayout.LayoutParams) net_error.getLayoutParams();
				if (params == null) {
					params = new FrameLayout.LayoutParams(android.view.ViewGroup.LayoutParams.MATCH_PARENT, android.view.ViewGroup.LayoutParams.MATCH_PARENT);
				}
				isSearchNoData = false;
				params.topMargin = params.bottomMargin = 0;
				net_error.setLayoutParams(params);
				net_error.setVisibility(View.VISIBLE);
			}
			onLoadFinish();
			mContext.dismissLoadingDialog();
		}
	}

	/**
	 * 处理数据（获取到数据之后对数据的处理）
	 * 
	 * @param apiName
	 * @param data
	 */
	private void handleData(String apiName, Object data) {

		if ("/search/searchUser".equals(apiName)) {

			if (data == null) {

				// A null payload keeps the current rows and only reports the failure, or shows the
				// message text when nothing is on screen.
				if (isHaveData()) {
					CommonUtils.showToast("加载失败");
				} else {
					searchList.setVisibility(View.GONE);
					net_error.setVisibility(View.VISIBLE);
				}
			} else {

				if (data instanceof SearchUserResponse) {

					searchList.setVisibility(View.VISIBLE);
					net_error.setVisibility(View.GONE);

					response = (SearchUserResponse) data;
					// A refresh clears both lists before the new first page is appended.
					if (isRefresh) {
						listSearch.clear();
						adapterList.clear();
						isRefresh = false;

						adapter.notifyDataSetChanged();
					}

					ArrayList<Search> list = response.getListSearch();

					// When the total fits in one local page of 10 rows or fewer, the lists are
					// also cleared, so the response replaces what was there instead of being
					// appended.
					if (response.getTotalCount() <= pageSize) {
						listSearch.clear();
						adapterList.clear();
					}
					if (list != null) {
						//listSearch来源[/search/searchUser]接口
						//adapterList是	listView所绑定的数据源
						listSearch.addAll(list);
					}
					// setData2List then decides whether to release more cached rows or to ask for
					// the next server page.
					setData2List();

				}
			}

			onLoadFinish();
		}

	}

	/**
	 * 1.listSearch服务器返回的数据，将里面的值一页页给adapterList。2.通过pageNum记录当前页码
	 */
	private void setData2List() {

		try {
			// The local pageNum here is the server page from the response and shadows the field.
			// Example: a total of 250 on server page 1 is more than 100 × 1, so once every cached
			// row is shown, page 2 is requested with size 100 and pull-load stays off until it
			// arrives; otherwise laodData releases rows from the cache. Any exception, such as a
			// null response before the first success, is caught and printed.
			int totalSize = response.getTotalCount();
			int pageNum = response.getPageNum();
			if (totalSize > firstDataSize * pageNum) {
				if (adapterList.size() >= listSearch.size()) {
					// 加载更多
					SearchUserRequest request = new SearchUserRequest(matcher, pageNum + 1, firstDataSize);
					ApiManager.getInstance().searchUser(request, SearchUserResponse.class, this);
					searchList.setPullLoadEnable(false);
					searchList.setPullLoadFooterView(false);
				} else {
					laodData();
				}
			} else {
				laodData();
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * 将里面的值一页页给adapterList
	 */
	private void laodData() {
		// Moves the next slice of listSearch into adapterList, using the field pageNum as a count
		// of local pages of pageSize rows. Example with 25 cached rows and pageNum 1: rows 0–9 are
		// copied and pageNum becomes 2; the next call copies rows 10–19 and pageNum becomes 3;
		// since 25 is not above 30, the call after that takes the else branch.
		if (listSearch != null && listSearch.size() > 0) {
			if (listSearch.size() > pageSize * pageNum) {
				// 加载下一页数据
				List<Search> tempList = listSearch.subList(pageSize * (pageNum - 1), pageSize * pageNum);
				adapterList.addAll(tempList);
				searchList.setPullLoadEnable(true);
				searchList.setPullLoadFooterView(true);
				
				// The counter moves forward after each page has been copied. It goes back
				// to 1 in refreshSearchData.
				pageNum++;
			} else {
				if (adapterList.size() >= pageSize) {
					// The offset is first the number of unshown rows and is then turned into the
					// first unshown index. Example: 25 cached and 20 shown gives 5, then 20, so
					// rows 20–24 are added.
					int offest = listSearch.size() - adapterList.size();
					if (offest < 0) {
						return;
					}

					if (offest > 0) {
						offest = listSearch.size() - offest;
					}
					// 添加剩余的数据
					adapterList.addAll(listSearch.subList(offest, listSearch.size()));
				} else {
					// With fewer than pageSize rows shown, the whole cache is added in one go.
					adapterList.addAll(listSearch);
				}
				pageNum++;

				// Once the adapter holds the server's total, load-more is turned off and the
				// no-more footer is attached once; otherwise pull-load stays available.
				if (response != null && adapter.getCount() >= response.getTotalCount()) {
					searchList.setPullLoadEnable(false);
					searchList.setPullLoadFooterView(false);

					if (!isAddPaddingBottomVie) {
						if (emptyfooterView == null) {
							emptyfooterView = LayoutInflater.from(BCApplication.getInstance()).inflate(R.layout.not_more_footer_layout, null);
						}
						searchList.addFooterView(emptyfooterView);
						isAddPaddingBottomVie = true;
					}
				} else {
					searchList.setPullLoadEnable(true);
					searchList.setPullLoadFooterView(true);
				}
			}
			adapter.notifyDataSetChanged();
		}
	}

	/**
	 * 设置弹出框对话框上BACK键取消事件
	 * 
	 * @param apiName
	 */
	private void setOnBackCancelListener(final String apiName) {
		// Lets the back key on the activity's loading dialog cancel this fragment's running
		// search. For any other api name the listener does nothing, and no listener is set when
		// the activity has no dialog.
		LoadingDialog loadingDialog = mContext.getLoadingDialog();
		if (loadingDialog != null) {
			loadingDialog.setOnBackCancelListener(new LoadingDialog.OnBackCancelListener() {

				@Override
				public void onBackCancel(DialogInterface dialog) {
					if ("/search/searchUser".equals(apiName)) {
						ApiManager.getInstance().cancelTask(SearchTabFragment.this, apiName);
					}
				}
			});
		}
	}

	@Override
	public void onResume() {
		super.onResume();
		// This is the only place that reads the flag set when the criteria screen was opened; here
		// it is simply cleared.
		if (isOpenSearchMatcher) {
			isOpenSearchMatcher = false;
		}
	}

	@Override
	public void onBackPressed() {
		super.onBackPressed();
		// After the base handling, an empty list makes the message text visible again.
		if (adapter == null || adapter.getCount() < 1) {
			net_error.setVisibility(View.VISIBLE);
		}
	}

	@Override
	public void onRefresh() {

		// Skipped when CommonUtils.isFastClick(1000L) returns true. Otherwise the refresh is
		// posted with a 1 ms delay on a Handler bound to the calling thread's looper, so it runs
		// after the current callback returns.
		if (!CommonUtils.isFastClick(1000L)) {
			new Handler().postDelayed(new Runnable() {
				@Override
				public void run() {
					refreshSearchData();
				}
			}, 1l);
		}
	}

	@Override
	public void onLoadMore() {

		// Uses the same throttle and posting as onRefresh, but draws on cached rows before asking
		// the server.
		if (!CommonUtils.isFastClick(1000L)) {
			new Handler().postDelayed(new Runnable() {
				@Override
				public void run() {
					loadDataFromLocal();
				}
			}, 1l);
		}
	}

	private void setListViewTop() {
		// Jumps to the first row, hides the pinned menu and gives the header menu back to the
		// activity.
		if (searchList != null) {
			searchList.setSelection(0);
			if (menuTopLinear != null) {
				menuTopLinear.setVisibility(View.GONE);
			}
			if (mContext != null) {
				if (menuLinear != null) {
					mContext.setHeadMenuLinear(menuLinear);
				}
			}
		}
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		// Drops pending api callbacks aimed at this fragment, so no response reaches it after
		// destruction.
		ApiManager.getInstance().cancelCallback(this);
		EventBusHelper.getInstance().unregister(this);
	}
}
