/*
 * Shows a clickable, auto-scrolling strip of header menu entries built from DBHeadMenu records,
 * plus a close button. refreshMenus turns each record into a row whose icon depends on its type
 * and whose text may embed the unread message count, then starts scrollRunnable, which moves the
 * list a pixel at a time and pauses whenever a row lines up. Clicking a row hands its record to
 * DBHeadMenu.Tool.click and removes the row; the close button calls DBHeadMenu.Tool.close and
 * posts a flag on the event bus. The shared handler carries the scroll loop, and the attach and
 * detach hooks restart and stop it.
 */
package com.app.widget;

import android.content.Context;
import android.os.Handler;
import android.text.Html;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.app.R;
import com.app.bean.BooleanFlagHolder;
import com.app.model.db.DBHeadMenu;
import com.app.util.EventBusHelper;
import com.base.util.LogUtil;
import com.base.util.text.StringUtils;

import com.wbtech.ums.UmsAgent;
import java.util.List;

public class HeadMenuView extends RelativeLayout {
	private Context context;
	/**
	 * Overwritten with the head_menu_height dimension in refreshMenus.
	 */
	private int itemHeight = 60;// 每一项的高度
	private LinearLayout listContainer;
	private ScrollView scrollView;
	// 滚动方向 控制向上或者向下滚动-1 DOWN 1 UP
	private int scrollDirection = -1;
	// 下面是设置滚动速度
	private int scrollStep = 1;
	private int scrollDelay = 40;
	/**
	 * 4000 ms rest at each aligned row, 40 ms between 1 px steps.
	 */
	private int pauseDelay = 400 * 10;

	private Handler handler = null;

	public HeadMenuView(Context context) {
		super(context);
		initView(context);
	}

	public HeadMenuView(Context context, AttributeSet attrs) {
		super(context, attrs);
		initView(context);
	}

	public HeadMenuView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		initView(context);
	}

	private void initView(Context context) {
		this.context = context;
		setVisibility(GONE);
		View view = LayoutInflater.from(context).inflate(
				R.layout.head_menu_layout, null, false);
		addView(view);
	}

	@Override
	protected void onAttachedToWindow() {
		super.onAttachedToWindow();
		if (handler != null && listContainer != null
				&& listContainer.getChildCount() > 0 && getVisibility() != View.GONE) {
			// Clears every pending message on this handler so only one loop runs after
			// reattachment.
			handler.removeCallbacksAndMessages(null);
			handler.post(scrollRunnable);
		}
	}

	@Override
	protected void onDetachedFromWindow() {
		// Drops all pending scroll steps while detached; onAttachedToWindow posts a fresh one.
		if (handler != null) {
			handler.removeCallbacksAndMessages(null);
		}
		super.onDetachedFromWindow();
	}

	public void refreshMenus(int unreadMsgCount, List<DBHeadMenu> listHeadMeun) {
		LayoutInflater inflater = LayoutInflater.from(context);
		if (handler == null) {
			handler = new Handler();
		}
		if (LogUtil.DEBUG) {
			LogUtil.log("refreshHeadMenu listHeadMeun "
					+ (listHeadMeun != null ? listHeadMeun.size() : "null"));
			LogUtil.log("refreshHeadMenu 未读消息数 " + unreadMsgCount);
		}
		if (listHeadMeun != null) {
			final int size = listHeadMeun.size();
			if (size > 0) {
				itemHeight = (int) getResources().getDimension(
						R.dimen.head_menu_height);
				listContainer = (LinearLayout) findViewById(R.id.mbx_contnet);
				ImageView close = (ImageView) findViewById(R.id.msg_close);
				// The close button stays hidden unless at least one row survives the loop below.
				close.setVisibility(View.GONE);
				listContainer.removeAllViews();
				for (int i = 0; i < size; i++) {
					DBHeadMenu headMenu = listHeadMeun.get(i);
					if (headMenu != null) {
						LinearLayout linearLayout = (LinearLayout) inflater
								.inflate(R.layout.head_menu_item, null);
						linearLayout.setTag(headMenu);
						linearLayout.setOnClickListener(itemClickListener);

						TextView messageTextView = (TextView) linearLayout
								.findViewById(R.id.head_menu_text);
						ImageView headMenuIcon = (ImageView) linearLayout
								.findViewById(R.id.head_menu_icon);
						String text = headMenu.getText();
						// Type 1 is the unread-message entry, type 2 gets the visitor icon, and
						// every other type gets the notification icon.
						switch (headMenu.getTypeInt()) {
						case 1:
							headMenuIcon
									.setBackgroundResource(R.drawable.head_menu_icon_message);

							if (unreadMsgCount > 0) {
								try {
									// The record text is a format pattern, e.g. "%d new" with 3
									// unread gives "3 new"; if formatting throws, the raw text is
									// kept.
									text = String.format(text, unreadMsgCount);
								} catch (Exception e) {
									e.printStackTrace();
								}
							} else {
								// With no unread messages the entry gets null text and is skipped
								// below.
								text = null;
							}
							break;

						case 2:
							headMenuIcon
									.setBackgroundResource(R.drawable.head_menu_icon_visitor);

							break;

						default:
							headMenuIcon
									.setBackgroundResource(R.drawable.head_menu_icon_notification);
							break;
						}
						// Rows without text are not added, so some records never appear in the
						// strip.
						if (!StringUtils.isEmpty(text)) {
							messageTextView.setText(Html.fromHtml(text));
							listContainer.addView(linearLayout);
						}
					}
				}
				final int childCount = listContainer.getChildCount();
				if (childCount > 0) {
					close.setVisibility(View.VISIBLE);
					close.setOnClickListener(new View.OnClickListener() {

						@Override
						public void onClick(View v) {
							// Closing stops the loop and hides the strip before notifying
							// DBHeadMenu.Tool and event-bus subscribers.
							UmsAgent.onEvent(getContext(), "deleteBtnClick");
							handler.removeCallbacksAndMessages(null);
							setVisibility(View.GONE);
							DBHeadMenu.Tool.close();
							EventBusHelper.getInstance().post(
									new BooleanFlagHolder(true));
						}
					});
					scrollView = (ScrollView) findViewById(R.id.scroll_view);
					scrollView.setVerticalScrollBarEnabled(false);
					scrollView.post(new Runnable() {
						@Override
						public void run() {
							// Starts on the last row, e.g. 2 rows of 60 px give scrollY 60.
							int offset = (childCount - 1) * itemHeight;
							scrollView.scrollTo(0, offset);
							handler.removeCallbacksAndMessages(null);
							handler.post(scrollRunnable);

						}
					});
					if (getVisibility() != View.INVISIBLE) {
						setVisibility(View.VISIBLE);
					}
					return;
				}
			}
		}
		// Reached for a null or empty list, or when no record produced a row.
		setVisibility(View.GONE);
	}

	/** 滚动任务 **/
	private Runnable scrollRunnable = new Runnable() {

		@Override
		public void run() {
			if (scrollView == null) {
				scrollView = (ScrollView) findViewById(R.id.scroll_view);
			}
			if (listContainer != null && scrollView != null) {
				if (handler == null) {
					handler = new Handler();
				}
				try {
					if (scrollDirection == -1) {
						scrollView.scrollBy(0, scrollStep * -1);
						if (scrollView.getScrollY() == 0) {
							scrollDirection = 1;
						}
					} else {
						scrollView.scrollBy(0, scrollStep * 1);
						// With no rows left, getChildAt returns null here and the outer catch ends
						// the loop without reposting.
						if (scrollView.getScrollY()
								+ scrollView.getHeight() >= listContainer
								.getChildAt(listContainer.getChildCount() - 1)
								.getBottom()) {
							scrollDirection = -1;
						}
					}
					// Rows align every itemHeight pixels, so the strip rests on each row for
					// pauseDelay.
					if (scrollView.getScrollY() % itemHeight == 0) {
						handler.postDelayed(this, pauseDelay);// 注入自实例
					} else {
						handler.postDelayed(this, scrollDelay);// 注入自实例
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		}
	};

	/**
	 * Rows are tagged with their DBHeadMenu in refreshMenus; views without such a tag are ignored.
	 */
	private View.OnClickListener itemClickListener = new View.OnClickListener() {

		@Override
		public void onClick(View v) {
			Object tag = v.getTag();
			if (tag instanceof DBHeadMenu) {
				UmsAgent.onEvent(getContext(), "headMenuClick");
				DBHeadMenu headMenu = (DBHeadMenu) tag;
				DBHeadMenu.Tool.click(getContext(), headMenu);
				if (handler == null) {
					handler = new Handler();
				}
				if (listContainer == null) {
					listContainer = (LinearLayout) findViewById(R.id.mbx_contnet);
				}
				// The loop is cancelled before the row goes; with no rows left the strip hides and
				// no scroll step is posted.
				handler.removeCallbacksAndMessages(null);
				listContainer.removeView(v);
				if (listContainer.getChildCount() == 0) {
					setVisibility(View.GONE);
				} else {
					handler.post(scrollRunnable);
				}
			}
		}
	};
}
