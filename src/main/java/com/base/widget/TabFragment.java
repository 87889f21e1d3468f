package com.base.widget;

import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.os.Bundle;
import android.os.SystemClock;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.base.model.TabItem;

import java.util.ArrayList;

/**
 * 主界面的标签栏：上面是当前标签的页面，下面是一排标签（图标、文字和角标）。
 * <p>
 * 页面作为子 Fragment 放在内容区，切换时隐藏旧页面、显示新页面，页面状态保留。标签视图的
 * selected 状态随选中变化，图标和文字颜色用状态选择器显示选中效果。
 */
public class TabFragment extends Fragment {

	/**
	 * 选中的标签变化时回调。
	 */
	public interface OnTabFocusChangeListener {
		/**
		 * @param cur_id 新选中的标签 id
		 * @param last_id 之前选中的标签 id，没有时为 -1
		 */
		public void OnFocusChange(int cur_id, int last_id);
	}

	/**
	 * 连续两次点击同一个标签时回调。
	 */
	public interface OnTabDoubleClickListener {
		public void onDoubleClick(int id);
	}

	/** 两次点击算作双击的最长间隔（毫秒） */
	private static final long DOUBLE_CLICK_TIME = 400;

	private LinearLayout rootView;
	private FrameLayout contentView;
	private LinearLayout tabBar;

	private ArrayList<TabItem> tabItems;
	private final ArrayList<View> tabViews = new ArrayList<View>();
	private final ArrayList<TextView> badgeViews = new ArrayList<TextView>();
	private OnTabFocusChangeListener focusChangeListener;
	private OnTabDoubleClickListener doubleClickListener;

	private int currentTab = -1;
	private int lastClickTab = -1;
	private long lastClickTime;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		rootView = new LinearLayout(getActivity());
		rootView.setOrientation(LinearLayout.VERTICAL);

		contentView = new FrameLayout(getActivity());
		contentView.setId(View.generateViewId());
		rootView.addView(contentView, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 0, 1));

		View divider = new View(getActivity());
		divider.setBackgroundColor(0xFFDDDDDD);
		rootView.addView(divider, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 1));

		tabBar = new LinearLayout(getActivity());
		tabBar.setOrientation(LinearLayout.HORIZONTAL);
		tabBar.setBackgroundColor(Color.WHITE);
		rootView.addView(tabBar, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
				ViewGroup.LayoutParams.WRAP_CONTENT));

		if (tabItems != null) {
			buildTabs();
		}
		return rootView;
	}

	/**
	 * 设置标签和焦点监听器，并选中标记为选中的标签。
	 */
	public void setup(FragmentActivity activity, ArrayList<TabItem> items, OnTabFocusChangeListener listener) {
		tabItems = items;
		focusChangeListener = listener;
		if (rootView != null) {
			buildTabs();
		}
	}

	public void setOnTabDoubleClickListener(OnTabDoubleClickListener listener) {
		doubleClickListener = listener;
	}

	private void buildTabs() {
		tabBar.removeAllViews();
		tabViews.clear();
		badgeViews.clear();
		float density = getResources().getDisplayMetrics().density;
		int selectedId = -1;
		for (final TabItem item : tabItems) {
			FrameLayout tab = new FrameLayout(getActivity());
			tab.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					onTabClick(item.getId());
				}
			});

			LinearLayout content = new LinearLayout(getActivity());
			content.setOrientation(LinearLayout.VERTICAL);
			content.setGravity(Gravity.CENTER);
			content.setDuplicateParentStateEnabled(true);
			int padding = (int) (4 * density);
			content.setPadding(0, padding, 0, padding);

			ImageView icon = new ImageView(getActivity());
			icon.setImageResource(item.getIconRes());
			icon.setDuplicateParentStateEnabled(true);
			content.addView(icon);

			TextView title = new TextView(getActivity());
			title.setText(item.getTitle());
			title.setTextSize(TypedValue.COMPLEX_UNIT_SP, 11);
			title.setTextColor(getResources().getColorStateList(item.getTextColorRes()));
			title.setDuplicateParentStateEnabled(true);
			content.addView(title);

			tab.addView(content, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
					ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.CENTER));

			TextView badge = new TextView(getActivity());
			badge.setTextColor(Color.WHITE);
			badge.setTextSize(TypedValue.COMPLEX_UNIT_SP, 10);
			badge.setGravity(Gravity.CENTER);
			int badgeSize = (int) (16 * density);
			badge.setMinWidth(badgeSize);
			badge.setPadding(padding, 0, padding, 0);
			GradientDrawable badgeBackground = new GradientDrawable();
			badgeBackground.setColor(Color.RED);
			badgeBackground.setCornerRadius(badgeSize / 2f);
			badge.setBackgroundDrawable(badgeBackground);
			badge.setVisibility(View.GONE);
			tab.addView(badge, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, badgeSize,
					Gravity.TOP | Gravity.LEFT));

			tabBar.addView(tab, new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1));
			tabViews.add(tab);
			badgeViews.add(badge);
			if (item.isSelected()) {
				selectedId = item.getId();
			}
		}
		currentTab = -1;
		if (selectedId != -1) {
			selectTab(selectedId);
		}
	}

	private void onTabClick(int id) {
		long now = SystemClock.uptimeMillis();
		if (id == lastClickTab && now - lastClickTime <= DOUBLE_CLICK_TIME) {
			lastClickTab = -1;
			if (doubleClickListener != null) {
				doubleClickListener.onDoubleClick(id);
			}
			return;
		}
		lastClickTab = id;
		lastClickTime = now;
		selectTab(id);
	}

	/**
	 * 选中 id 的标签并显示它的页面；已选中时不做什么。
	 */
	public void selectTab(int id) {
		if (id == currentTab || tabItems == null) {
			return;
		}
		int index = indexOf(id);
		if (index < 0) {
			return;
		}
		FragmentManager manager = getChildFragmentManager();
		FragmentTransaction transaction = manager.beginTransaction();
		for (TabItem item : tabItems) {
			Fragment other = item.getId() == id ? null : manager.findFragmentByTag(tag(item.getId()));
			if (other != null) {
				transaction.hide(other);
			}
		}
		Fragment next = manager.findFragmentByTag(tag(id));
		if (next != null) {
			transaction.show(next);
		} else {
			transaction.add(contentView.getId(), tabItems.get(index).getFragment(), tag(id));
		}
		transaction.commitAllowingStateLoss();

		for (int i = 0; i < tabViews.size(); i++) {
			tabViews.get(i).setSelected(i == index);
		}
		int last = currentTab;
		currentTab = id;
		if (focusChangeListener != null) {
			focusChangeListener.OnFocusChange(id, last);
		}
	}

	/**
	 * 当前选中的标签 id，没有选中时为 -1。
	 */
	public int getCurrentTab() {
		return currentTab;
	}

	/**
	 * 标签栏的高度（像素）。
	 */
	public int getTabBarHeight() {
		return tabBar == null ? 0 : tabBar.getHeight();
	}

	/**
	 * 更新标签右上角的数字角标，count 不大于 0 时隐藏。
	 * 
	 * @param offsetDp 角标左边相对标签中线向右的距离（dp）
	 */
	public void updateTabBadge(int id, int count, int offsetDp) {
		int index = indexOf(id);
		if (index < 0 || index >= badgeViews.size()) {
			return;
		}
		TextView badge = badgeViews.get(index);
		if (count <= 0) {
			badge.setVisibility(View.GONE);
			return;
		}
		badge.setText(String.valueOf(count));
		FrameLayout.LayoutParams params = (FrameLayout.LayoutParams) badge.getLayoutParams();
		int tabWidth = tabViews.get(index).getWidth();
		if (tabWidth == 0) {
			tabWidth = getResources().getDisplayMetrics().widthPixels / tabViews.size();
		}
		params.leftMargin = tabWidth / 2
				+ (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, offsetDp, getResources().getDisplayMetrics());
		badge.setLayoutParams(params);
		badge.setVisibility(View.VISIBLE);
	}

	private int indexOf(int id) {
		if (tabItems == null) {
			return -1;
		}
		for (int i = 0; i < tabItems.size(); i++) {
			if (tabItems.get(i).getId() == id) {
				return i;
			}
		}
		return -1;
	}

	private static String tag(int id) {
		return "tab_" + id;
	}
}
