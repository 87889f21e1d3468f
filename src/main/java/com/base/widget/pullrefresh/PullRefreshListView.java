/*
 * Extends ListView with a pull-down header and a pull-up footer whose sizes follow the finger.
 * onTouchEvent turns each vertical move into a header height or a footer bottom margin, divided by
 * OFFSET_RADIO. The header and footer views then switch their arrow, hint and progress display as
 * that size crosses its trigger threshold. On release the list may start a refresh or a load,
 * which calls the listener, and then animates the size back through one shared Scroller that
 * computeScroll reads each frame, with mScrollBack naming which view it drives. The refreshing and
 * loading flags stay set until stopRefresh or stopLoadMore clears them, and while set they block a
 * second trigger.
 */
package com.base.widget.pullrefresh;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.RotateAnimation;
import android.widget.AbsListView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.Scroller;
import android.widget.TextView;

/**
 * 下拉刷新、上拉加载更多的 ListView（XListView）。
 * <p>
 * 列表在顶部时下拉超过刷新头的高度后松手，回调 {@link RefreshListener#onRefresh()}；在底部时上拉超过
 * {@link #PULL_LOAD_MORE_DELTA} 后松手或点击底部的“查看更多”，回调 {@link RefreshListener#onLoadMore()}。
 * 数据取回后调用 {@link #stopRefresh()} / {@link #stopLoadMore()} 收起。
 */
public class PullRefreshListView extends ListView implements AbsListView.OnScrollListener {

	/**
	 * 刷新与加载更多的回调。
	 */
	public interface RefreshListener {
		public void onRefresh();

		public void onLoadMore();
	}

	/**
	 * Values of mScrollBack, telling computeScroll whether the running Scroller animation sets the
	 * header height or the footer bottom margin.
	 */
	private static final int SCROLLBACK_HEADER = 0;
	private static final int SCROLLBACK_FOOTER = 1;
	/** 回弹时长（毫秒） */
	private static final int SCROLL_DURATION = 400;
	/** 上拉超过这个距离（像素）松手时加载更多 */
	private static final int PULL_LOAD_MORE_DELTA = 50;
	/** 手指移动距离与头、尾伸出距离之比 */
	private static final float OFFSET_RADIO = 1.8f;

	/**
	 * Raw screen Y of the previous touch event, or -1 when no gesture is being tracked; each
	 * move's delta is measured from it.
	 */
	private float mLastY = -1;
	/**
	 * One Scroller serves both the header and the footer, so only one of them animates back at a
	 * time.
	 */
	private Scroller mScroller;
	private int mScrollBack;
	/**
	 * The listener the caller registers; scroll events reach it only by being forwarded from this
	 * view's own onScroll and onScrollStateChanged.
	 */
	private AbsListView.OnScrollListener mScrollListener;
	protected RefreshListener mListViewListener;

	protected HeaderView mHeaderView;
	/** 刷新头内容的高度，下拉超过它松手即刷新 */
	protected int mHeaderViewHeight;
	protected boolean mEnablePullRefresh = true;
	/**
	 * Set by startRefresh and cleared by stopRefresh; while set, further pulls neither change the
	 * header's state nor start another refresh.
	 */
	protected boolean mPullRefreshing = false;

	private FooterView mFooterView;
	/**
	 * False until setPullLoadEnable(true) is called, so a new list does not load more on a pull or
	 * a tap.
	 */
	private boolean mEnablePullLoad;
	/**
	 * Set by startLoadMore and cleared by stopLoadMore or by enabling loading; while set, a pull
	 * neither changes the footer's state nor starts another load.
	 */
	private boolean mPullLoading;
	/**
	 * Tracks whether mFooterView is in the list, so setAdapter and setPullLoadFooterView add or
	 * remove it at most once.
	 */
	private boolean mFooterAdded = false;

	/**
	 * Count from the last onScroll callback, with headers and footer included; onTouchEvent
	 * compares the last visible position with it to tell that the list is at its end.
	 */
	private int mTotalItemCount;

	public PullRefreshListView(Context context) {
		super(context);
		initWithContext(context);
	}

	public PullRefreshListView(Context context, AttributeSet attrs) {
		super(context, attrs);
		initWithContext(context);
	}

	public PullRefreshListView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		initWithContext(context);
	}

	private void initWithContext(Context context) {
		// The next step calls the base setOnScrollListener because the override only stores into
		// mScrollListener, and storing this view there would make onScroll call itself without
		// end.
		mScroller = new Scroller(context);
		// 自己接收滚动事件，再转给外部设置的监听器
		super.setOnScrollListener(this);

		// 60 dp in pixels, for example 120 px at density 2; it is both the header content's size
		// and the pull distance that triggers a refresh.
		mHeaderViewHeight = dp(60);
		mHeaderView = new HeaderView(context, mHeaderViewHeight);
		addHeaderView(mHeaderView);

		// The footer starts collapsed (content height 0) and takes space only once
		// setPullLoadEnable(true) calls show().
		mFooterView = new FooterView(context);
		mFooterView.hide();
	}

	/**
	 * Converts dp to pixels with the display density and truncates, so 60 dp at density 1.5 gives
	 * 90.
	 */
	private int dp(float value) {
		return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, value,
				getResources().getDisplayMetrics());
	}

	@Override
	public void setAdapter(ListAdapter adapter) {
		// 底部视图在第一次设置数据时加上，保证它在最后
		if (!mFooterAdded) {
			// Adding the footer before super.setAdapter lets ListView wrap the new adapter with
			// the footer already in place; the flag keeps later adapters from adding it twice.
			mFooterAdded = true;
			addFooterView(mFooterView);
		}
		super.setAdapter(adapter);
	}

	/**
	 * 启用或关闭下拉刷新；关闭时刷新头的内容隐藏。
	 */
	public void setPullRefreshEnable(boolean enable) {
		mEnablePullRefresh = enable;
		mHeaderView.setContentVisible(enable);
	}

	/**
	 * 启用或关闭加载更多；关闭时底部视图的内容隐藏。
	 */
	public void setPullLoadEnable(boolean enable) {
		mEnablePullLoad = enable;
		// Turning loading off collapses the footer and drops its click listener, so neither a tap
		// nor a pull (through the mEnablePullLoad checks) can start a load.
		if (!mEnablePullLoad) {
			mFooterView.hide();
			mFooterView.setOnClickListener(null);
			setFooterDividersEnabled(false);
		} else {
			// Enabling clears any leftover loading flag, so the next pull or tap can start a load.
			mPullLoading = false;
			mFooterView.show();
			mFooterView.setState(FooterView.STATE_NORMAL);
			setFooterDividersEnabled(true);
			// 上拉和点击都会加载更多
			mFooterView.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					startLoadMore();
				}
			});
		}
	}

	/**
	 * 把底部的“查看更多”视图放进列表或从列表中去掉。
	 */
	public void setPullLoadFooterView(boolean show) {
		// Only a change from the current mFooterAdded value acts; repeated calls with the same
		// argument do nothing.
		if (show && !mFooterAdded) {
			mFooterAdded = true;
			addFooterView(mFooterView);
		} else if (!show && mFooterAdded) {
			mFooterAdded = false;
			removeFooterView(mFooterView);
		}
	}

	/**
	 * 下拉刷新头在等待下拉时显示的提示语。
	 */
	public void setPullRefreshHintText(String text) {
		mHeaderView.setNormalHint(text);
	}

	/**
	 * 收起正在刷新的刷新头。
	 */
	public void stopRefresh() {
		// Only a refresh in progress is ended; since mPullRefreshing is already false,
		// resetHeaderHeight animates the header from its current height down to 0.
		if (mPullRefreshing) {
			mPullRefreshing = false;
			resetHeaderHeight();
		}
	}

	/**
	 * 结束加载更多，底部恢复为“查看更多”。
	 */
	public void stopLoadMore() {
		// Only the footer's state changes here; after a pull, the footer margin was already
		// animated back on release by resetFooterHeight.
		if (mPullLoading) {
			mPullLoading = false;
			mFooterView.setState(FooterView.STATE_NORMAL);
		}
	}

	/**
	 * 设置刷新头上显示的上次刷新时间。
	 */
	public void setRefreshTime(String time) {
		mHeaderView.setTime(time);
	}

	/**
	 * The listener called by startRefresh and startLoadMore; while it is null, pulls still animate
	 * but nothing is notified.
	 */
	public void setXListViewListener(RefreshListener listener) {
		mListViewListener = listener;
	}

	@Override
	public void setOnScrollListener(AbsListView.OnScrollListener l) {
		// Stores the listener instead of registering it: the base list keeps this view as its
		// scroll listener, and onScroll forwards each event to l.
		mScrollListener = l;
	}

	/**
	 * Adds the already-scaled delta to the header height. With a 120 px threshold, a height of 100
	 * plus a 54 px finger move down (54 / 1.8 = 30) gives 130, so the header turns READY; moving
	 * back below 120 returns it to NORMAL.
	 */
	private void updateHeaderHeight(float delta) {
		mHeaderView.setVisibleHeight((int) delta + mHeaderView.getVisibleHeight());
		// While a refresh runs, the header stays in STATE_REFRESHING however far it is pulled.
		if (mEnablePullRefresh && !mPullRefreshing) {
			if (mHeaderView.getVisibleHeight() > mHeaderViewHeight) {
				mHeaderView.setState(HeaderView.STATE_READY);
			} else {
				mHeaderView.setState(HeaderView.STATE_NORMAL);
			}
		}
		// 保持在顶部
		setSelection(0);
	}

	/**
	 * 刷新头回弹：正在刷新时停在刷新头高度，否则收起。
	 */
	private void resetHeaderHeight() {
		int height = mHeaderView.getVisibleHeight();
		// Nothing to animate when the header is already collapsed.
		if (height == 0) {
			return;
		}
		// 正在刷新且刷新头没有全部露出时不动
		if (mPullRefreshing && height <= mHeaderViewHeight) {
			return;
		}
		// If refreshing with the header pulled to 150 px and a 120 px threshold, it scrolls from
		// 150 by -30 and rests at 120; when not refreshing, it scrolls by -150 to 0.
		int finalHeight = 0;
		if (mPullRefreshing && height > mHeaderViewHeight) {
			finalHeight = mHeaderViewHeight;
		}
		// mScrollBack must be set before the scroll starts, since computeScroll reads it on the
		// next frame to decide which view to size.
		mScrollBack = SCROLLBACK_HEADER;
		mScroller.startScroll(0, height, 0, finalHeight - height, SCROLL_DURATION);
		// The redraw calls computeScroll, which begins stepping the animation.
		invalidate();
	}

	/**
	 * Grows the footer's bottom margin by the delta; for example, 40 + 15 = 55 exceeds 50 and
	 * turns the footer READY. setBottomMargin ignores a negative sum, so the margin stays put,
	 * while the state is still chosen from that unclamped sum.
	 */
	private void updateFooterHeight(float delta) {
		int height = mFooterView.getBottomMargin() + (int) delta;
		if (mEnablePullLoad && !mPullLoading) {
			if (height > PULL_LOAD_MORE_DELTA) {
				mFooterView.setState(FooterView.STATE_READY);
			} else {
				mFooterView.setState(FooterView.STATE_NORMAL);
			}
		}
		mFooterView.setBottomMargin(height);
	}

	private void resetFooterHeight() {
		// Always animates to 0, even while loading; only a positive margin starts an animation.
		int bottomMargin = mFooterView.getBottomMargin();
		if (bottomMargin > 0) {
			mScrollBack = SCROLLBACK_FOOTER;
			mScroller.startScroll(0, bottomMargin, 0, -bottomMargin, SCROLL_DURATION);
			invalidate();
		}
	}

	/**
	 * 进入刷新状态并回调 onRefresh()。
	 */
	protected void startRefresh() {
		// The flag is set before the listener runs, so a listener that calls stopRefresh at once
		// ends the refresh immediately.
		mPullRefreshing = true;
		mHeaderView.setState(HeaderView.STATE_REFRESHING);
		if (mListViewListener != null) {
			mListViewListener.onRefresh();
		}
	}

	/**
	 * 进入加载更多状态并回调 onLoadMore()。
	 */
	public void startLoadMore() {
		// Callers decide whether loading is allowed; this method sets the loading state and
		// notifies the listener on every call.
		mPullLoading = true;
		mFooterView.setState(FooterView.STATE_LOADING);
		if (mListViewListener != null) {
			mListViewListener.onLoadMore();
		}
	}

	@Override
	public boolean onTouchEvent(MotionEvent ev) {
		// When no DOWN event has reached this method since the last reset, the first event seen
		// becomes the baseline, so the first delta is 0 instead of a jump measured from -1.
		if (mLastY == -1) {
			mLastY = ev.getRawY();
		}

		switch (ev.getAction()) {
		case MotionEvent.ACTION_DOWN:
			mLastY = ev.getRawY();
			break;
		case MotionEvent.ACTION_MOVE:
			// The finger's movement since the previous event, in raw screen pixels, positive
			// downward.
			final float deltaY = ev.getRawY() - mLastY;
			mLastY = ev.getRawY();
			// The header takes precedence when the first item is visible. A 90 px drag down adds
			// 50 px to the header. Otherwise, at the last item, an upward move is negated, so a 90
			// px drag up adds 50 px to the footer margin.
			if (getFirstVisiblePosition() == 0 && (mHeaderView.getVisibleHeight() > 0 || deltaY > 0)) {
				// 第一项可见，刷新头已露出或正在下拉
				updateHeaderHeight(deltaY / OFFSET_RADIO);
			} else if (getLastVisiblePosition() == mTotalItemCount - 1
					&& (mFooterView.getBottomMargin() > 0 || deltaY < 0)) {
				// 最后一项可见，底部已拉起或正在上拉
				updateFooterHeight(-deltaY / OFFSET_RADIO);
			}
			break;
		// Any other action, such as UP or CANCEL, ends the gesture: tracking resets, a pull past
		// its threshold starts a refresh or a load, and the header or footer animates back.
		default:
			mLastY = -1;
			if (getFirstVisiblePosition() == 0) {
				// A refresh starts only when it is enabled, not already running, and the header is
				// pulled past its full content height; resetHeaderHeight then holds the header at
				// that height while refreshing.
				if (mEnablePullRefresh && !mPullRefreshing
						&& mHeaderView.getVisibleHeight() > mHeaderViewHeight) {
					startRefresh();
				}
				resetHeaderHeight();
			} else if (getLastVisiblePosition() == mTotalItemCount - 1) {
				// A load starts only once the margin exceeds 50 px, which takes a drag of more
				// than 90 px upward.
				if (mEnablePullLoad && !mPullLoading
						&& mFooterView.getBottomMargin() > PULL_LOAD_MORE_DELTA) {
					startLoadMore();
				}
				resetFooterHeight();
			}
			break;
		}
		// Always passed on, so the list still scrolls and handles clicks normally.
		return super.onTouchEvent(ev);
	}

	@Override
	public void computeScroll() {
		// True while the Scroller's animation runs; each frame copies its current Y into the view
		// chosen by mScrollBack, and postInvalidate requests the next frame until the animation
		// ends.
		if (mScroller.computeScrollOffset()) {
			if (mScrollBack == SCROLLBACK_HEADER) {
				mHeaderView.setVisibleHeight(mScroller.getCurrY());
			} else {
				mFooterView.setBottomMargin(mScroller.getCurrY());
			}
			postInvalidate();
		}
		super.computeScroll();
	}

	@Override
	public void onScrollStateChanged(AbsListView view, int scrollState) {
		// Only forwarded; this view itself does not act on scroll state.
		if (mScrollListener != null) {
			mScrollListener.onScrollStateChanged(view, scrollState);
		}
	}

	@Override
	public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
		// 记下总数，判断是否滚到了底部
		mTotalItemCount = totalItemCount;
		// Forwarded after mTotalItemCount is recorded, so the count is current before the caller's
		// listener runs.
		if (mScrollListener != null) {
			mScrollListener.onScroll(view, firstVisibleItem, visibleItemCount, totalItemCount);
		}
	}

	/**
	 * 下拉刷新头：露出的高度随下拉变化，内容是箭头/进度圈、提示语和上次刷新时间。
	 */
	protected static class HeaderView extends LinearLayout {

		/**
		 * HeaderView.setState compares the new state with the stored one to decide which arrow
		 * animation to run.
		 */
		static final int STATE_NORMAL = 0;
		static final int STATE_READY = 1;
		static final int STATE_REFRESHING = 2;

		/**
		 * Milliseconds for the arrow's half turn.
		 */
		private static final int ROTATE_ANIM_DURATION = 180;

		/**
		 * Its layout height is the header's visible height; all other header views sit inside it.
		 */
		private final RelativeLayout mContainer;
		private final ImageView mArrowImageView;
		private final ProgressBar mProgressBar;
		private final TextView mHintTextView;
		private final TextView mTimeTextView;
		private final Animation mRotateUpAnim;
		private final Animation mRotateDownAnim;
		private int mState = STATE_NORMAL;
		/**
		 * Hint shown in STATE_NORMAL; setNormalHint replaces it.
		 */
		private String mNormalHint = "下拉刷新";

		HeaderView(Context context, int contentHeight) {
			super(context);
			setOrientation(VERTICAL);
			float density = getResources().getDisplayMetrics().density;

			// 露出的高度由 mContainer 的高度控制，初始为 0
			mContainer = new RelativeLayout(context);
			addView(mContainer, new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, 0));

			// The content keeps the fixed contentHeight and is pinned to the container's bottom,
			// so as the container grows from 0 the content is revealed from its bottom edge up,
			// and it shows fully once the visible height reaches contentHeight.
			RelativeLayout content = new RelativeLayout(context);
			RelativeLayout.LayoutParams contentParams = new RelativeLayout.LayoutParams(
					LayoutParams.MATCH_PARENT, contentHeight);
			contentParams.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
			mContainer.addView(content, contentParams);

			LinearLayout texts = new LinearLayout(context);
			texts.setOrientation(VERTICAL);
			texts.setGravity(Gravity.CENTER);
			// The generated id lets the icon params place the arrow and the progress bar to the
			// left of the texts.
			texts.setId(View.generateViewId());
			RelativeLayout.LayoutParams textsParams = new RelativeLayout.LayoutParams(
					LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
			textsParams.addRule(RelativeLayout.CENTER_IN_PARENT);
			content.addView(texts, textsParams);

			mHintTextView = new TextView(context);
			mHintTextView.setText(mNormalHint);
			mHintTextView.setTextColor(Color.GRAY);
			mHintTextView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
			texts.addView(mHintTextView);

			mTimeTextView = new TextView(context);
			mTimeTextView.setTextColor(Color.GRAY);
			mTimeTextView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 12);
			// GONE until setTime is first called, so until then the hint alone is centred.
			mTimeTextView.setVisibility(GONE);
			texts.addView(mTimeTextView);

			int iconSize = (int) (30 * density);
			RelativeLayout.LayoutParams iconParams = new RelativeLayout.LayoutParams(iconSize, iconSize);
			iconParams.addRule(RelativeLayout.LEFT_OF, texts.getId());
			iconParams.addRule(RelativeLayout.CENTER_VERTICAL);
			iconParams.rightMargin = (int) (20 * density);

			mArrowImageView = new ImageView(context);
			mArrowImageView.setImageResource(android.R.drawable.arrow_down_float);
			mArrowImageView.setScaleType(ImageView.ScaleType.CENTER_INSIDE);
			content.addView(mArrowImageView, iconParams);

			mProgressBar = new ProgressBar(context);
			mProgressBar.setVisibility(INVISIBLE);
			// The progress bar copies the arrow's params and so sits in the same spot; setState
			// shows one of the two.
			content.addView(mProgressBar, new RelativeLayout.LayoutParams(iconParams));

			// Both rotations turn about the arrow's centre; fillAfter keeps the arrow pointing up
			// after the up-turn until the down-turn or clearAnimation resets it.
			mRotateUpAnim = new RotateAnimation(0.0f, -180.0f, Animation.RELATIVE_TO_SELF, 0.5f,
					Animation.RELATIVE_TO_SELF, 0.5f);
			mRotateUpAnim.setDuration(ROTATE_ANIM_DURATION);
			mRotateUpAnim.setFillAfter(true);
			mRotateDownAnim = new RotateAnimation(-180.0f, 0.0f, Animation.RELATIVE_TO_SELF, 0.5f,
					Animation.RELATIVE_TO_SELF, 0.5f);
			mRotateDownAnim.setDuration(ROTATE_ANIM_DURATION);
			mRotateDownAnim.setFillAfter(true);
		}

		void setState(int state) {
			// Same-state calls return early, so repeated moves do not restart the animation.
			if (state == mState) {
				return;
			}
			// Visibility is set first: refreshing shows only the progress bar, and any other state
			// shows only the arrow.
			if (state == STATE_REFRESHING) {
				mArrowImageView.clearAnimation();
				mArrowImageView.setVisibility(INVISIBLE);
				mProgressBar.setVisibility(VISIBLE);
			} else {
				mArrowImageView.setVisibility(VISIBLE);
				mProgressBar.setVisibility(INVISIBLE);
			}

			switch (state) {
			case STATE_NORMAL:
				// From READY the arrow turns back down; from REFRESHING its animation is cleared
				// so it shows unrotated.
				if (mState == STATE_READY) {
					mArrowImageView.startAnimation(mRotateDownAnim);
				}
				if (mState == STATE_REFRESHING) {
					mArrowImageView.clearAnimation();
				}
				mHintTextView.setText(mNormalHint);
				break;
			case STATE_READY:
				if (mState != STATE_READY) {
					mArrowImageView.clearAnimation();
					mArrowImageView.startAnimation(mRotateUpAnim);
					mHintTextView.setText("松开刷新数据");
				}
				break;
			case STATE_REFRESHING:
				mHintTextView.setText("正在加载...");
				break;
			default:
			}
			// mState is updated last because the switch above reads the previous state.
			mState = state;
		}

		void setNormalHint(String hint) {
			mNormalHint = hint;
			// Outside STATE_NORMAL only the stored hint changes; it shows on the next return to
			// NORMAL.
			if (mState == STATE_NORMAL) {
				mHintTextView.setText(hint);
			}
		}

		void setTime(String time) {
			mTimeTextView.setText("上次更新时间：" + time);
			mTimeTextView.setVisibility(VISIBLE);
		}

		void setContentVisible(boolean visible) {
			// INVISIBLE rather than GONE, so the container keeps its height and the pull still
			// opens space.
			mContainer.setVisibility(visible ? VISIBLE : INVISIBLE);
		}

		void setVisibleHeight(int height) {
			// Negative heights, for example from a drag back up or a scroll, are clamped to 0, so
			// the header never shrinks below collapsed.
			if (height < 0) {
				height = 0;
			}
			LinearLayout.LayoutParams lp = (LinearLayout.LayoutParams) mContainer.getLayoutParams();
			lp.height = height;
			mContainer.setLayoutParams(lp);
		}

		int getVisibleHeight() {
			// Returns the height last set in the layout params (0 at creation), not a measured
			// height.
			return mContainer.getLayoutParams().height;
		}
	}

	/**
	 * 底部“查看更多”：上拉时底边距随手指增大，加载时显示进度圈。
	 */
	private static class FooterView extends LinearLayout {

		static final int STATE_NORMAL = 0;
		static final int STATE_READY = 1;
		static final int STATE_LOADING = 2;

		private final RelativeLayout mContentView;
		private final ProgressBar mProgressBar;
		private final TextView mHintView;

		FooterView(Context context) {
			super(context);
			setOrientation(VERTICAL);
			float density = getResources().getDisplayMetrics().density;
			int padding = (int) (10 * density);

			mContentView = new RelativeLayout(context);
			mContentView.setPadding(padding, padding, padding, padding);
			addView(mContentView, new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT,
					LayoutParams.WRAP_CONTENT));

			RelativeLayout.LayoutParams centerParams = new RelativeLayout.LayoutParams(
					LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
			centerParams.addRule(RelativeLayout.CENTER_IN_PARENT);

			mProgressBar = new ProgressBar(context);
			mProgressBar.setVisibility(INVISIBLE);
			int size = (int) (30 * density);
			RelativeLayout.LayoutParams progressParams = new RelativeLayout.LayoutParams(size, size);
			progressParams.addRule(RelativeLayout.CENTER_IN_PARENT);
			mContentView.addView(mProgressBar, progressParams);

			mHintView = new TextView(context);
			mHintView.setText("查看更多");
			mHintView.setTextColor(Color.GRAY);
			mHintView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
			mContentView.addView(mHintView, centerParams);
		}

		void setState(int state) {
			// Both views are hidden first and then one is shown: the progress bar for LOADING, and
			// the hint for any other value, with "查看更多" as the fallback text.
			mHintView.setVisibility(INVISIBLE);
			mProgressBar.setVisibility(INVISIBLE);
			if (state == STATE_READY) {
				mHintView.setVisibility(VISIBLE);
				mHintView.setText("松开载入更多");
			} else if (state == STATE_LOADING) {
				mProgressBar.setVisibility(VISIBLE);
			} else {
				mHintView.setVisibility(VISIBLE);
				mHintView.setText("查看更多");
			}
		}

		void setBottomMargin(int height) {
			// Negative values are ignored, leaving the previous margin in place.
			if (height < 0) {
				return;
			}
			LinearLayout.LayoutParams lp = (LinearLayout.LayoutParams) mContentView.getLayoutParams();
			// The space below the content grows with this margin as the user pulls up.
			lp.bottomMargin = height;
			mContentView.setLayoutParams(lp);
		}

		int getBottomMargin() {
			LinearLayout.LayoutParams lp = (LinearLayout.LayoutParams) mContentView.getLayoutParams();
			return lp.bottomMargin;
		}

		/** 收起：内容高度为 0 */
		void hide() {
			// Height 0 collapses the content; the bottom margin is left as it is.
			LinearLayout.LayoutParams lp = (LinearLayout.LayoutParams) mContentView.getLayoutParams();
			lp.height = 0;
			mContentView.setLayoutParams(lp);
		}

		void show() {
			LinearLayout.LayoutParams lp = (LinearLayout.LayoutParams) mContentView.getLayoutParams();
			lp.height = LayoutParams.WRAP_CONTENT;
			mContentView.setLayoutParams(lp);
		}
	}
}
