/*
 * Draws a tab bar whose child layouts are the tabs and paints a colored indicator bar beneath them
 * that slides along with a ViewPager. Each child must be a LinearLayout whose first child is the
 * title TextView and whose second is the subtitle TextView. setViewPager registers this view as
 * the pager's page listener, fills titles from a FragmentPagerAdapter and forwards every page
 * event to an optional extra listener. onPageScrolled moves the bar through updateIndicator, and
 * onPageSelected recolors tabs through setCurrentState, whose equality check stops the pager and
 * the tabs from calling each other endlessly.
 */
package com.app.widget;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.app.R;

/**
 * 与 ViewPager 联动的标签指示器
 */
public class IndicatorLinearLayout extends LinearLayout implements ViewPager.OnPageChangeListener {

	/**
	 * Captured in onFinishInflate; tabs added later are not counted.
	 */
	private int tabCount;// tab个数
	private int tabWidth;// 每个tab长度
	private int indicatorLeft;// 初始化指示条位置
	private int indicatorTop;// 初始化指示条位置
	/**
	 * Extra pixels added under the children to hold the bar.
	 */
	private int indicatorHeight = 4;// 指示条高度
	private int indicatorColor;// 指示条颜色
	private Paint indicatorPaint;
	private Paint borderPaint;
	private ViewPager viewPager;// viewpager 依赖 ViewPager 显示
	/**
	 * -1 so that the first setCurrentState(0) always applies.
	 */
	private int currentState = -1;
	/**
	 * Static, so changing it affects the unselected tabs of every instance at their next
	 * resetTabs.
	 */
	public static int tabTextColor = Color.parseColor("#bbbbbb");;
	private ViewPager.OnPageChangeListener pageChangeListener;

	public IndicatorLinearLayout(Context context, AttributeSet attr) {
		super(context, attr);
		// Besides the white fill, having a background makes the framework call onDraw for this
		// ViewGroup.
		setBackgroundColor(Color.WHITE);
		final TypedArray array = context.obtainStyledAttributes(attr,
				R.styleable.IndicatorLinearLayout, 0, 0);
		indicatorColor = array.getColor(R.styleable.IndicatorLinearLayout_indicatorColor,
				getResources().getColor(R.color.indicatorlinear_layout));

		array.recycle();

		indicatorPaint = new Paint();
		indicatorPaint.setStyle(Paint.Style.FILL_AND_STROKE);
		indicatorPaint.setColor(indicatorColor);
		indicatorPaint.setAntiAlias(true);

		borderPaint = new Paint();
		borderPaint.setAntiAlias(true);
		borderPaint.setStyle(Paint.Style.FILL_AND_STROKE);
		borderPaint.setStrokeWidth(5);
		borderPaint.setColor(Color.parseColor("#dcdcdc"));

	}

	public int getCurrentItem() {
		// Requires setViewPager to have been called first.
		return this.viewPager.getCurrentItem();
	}

	@Override
	protected void onFinishInflate() {
		super.onFinishInflate();
		tabCount = this.getChildCount();
		// Highlights the first tab; no pager is set yet, so only colors change.
		setCurrentState(0);
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		super.onMeasure(widthMeasureSpec, heightMeasureSpec);
		// The bar sits just below the children: children measured at 120 px give indicatorTop 120
		// and a total height of 124.
		indicatorTop = getMeasuredHeight();
		int linearWidth = getMeasuredWidth();
		int linearHeight = getMeasuredHeight() + indicatorHeight;
		// E.g. 720 px over 3 tabs gives 240 px per tab.
		tabWidth = linearWidth / tabCount;// 每个tab的宽度
		setMeasuredDimension(linearWidth, linearHeight);
	}

	public void updateIndicator(int position, float positionOffset) {// 移动指示条位置
		// Position plus fraction sets the left edge: page 1, halfway toward page 2, with 240 px
		// tabs puts the bar at 360.
		indicatorLeft = (int) ((position + positionOffset) * tabWidth);// 指示条左边距
		invalidate();// 重新绘制
	}

	@SuppressLint("DrawAllocation")
	@Override
	protected void onDraw(Canvas canvas) {
		RectF rect = new RectF(indicatorLeft, indicatorTop, indicatorLeft
				+ tabWidth, indicatorTop + indicatorHeight);
		// The full-width gray track is drawn first so the colored bar paints over it.
		RectF rect1 = new RectF(0, rect.top, getMeasuredWidth(), rect.bottom);
		canvas.drawRect(rect1, borderPaint);
		canvas.drawRect(rect, indicatorPaint);

		super.onDraw(canvas);
	}

	/**
	 * 设置联动的 ViewPager
	 */
	public void setViewPager(ViewPager viewPager) {
		// Setting the same pager again does nothing; a different pager replaces the old one, whose
		// listener is cleared.
		if (this.viewPager == viewPager)
			return;
		if (this.viewPager != null) {
			this.viewPager.setOnPageChangeListener(null);
		}
		final PagerAdapter adapter = viewPager.getAdapter();
		if (adapter == null)
			throw new IllegalStateException("ViewPager does not have adapter instance.");
		this.viewPager = viewPager;
		if (adapter instanceof FragmentPagerAdapter) {
			FragmentPagerAdapter pageAdapter = (FragmentPagerAdapter) adapter;
			for (int i = 0; i < tabCount; i++) {// 设置标题
				LinearLayout textLayout = (LinearLayout) getChildAt(i);
				TextView title = (TextView) textLayout.getChildAt(0);
				// Titles are matched by child index, so the adapter's page order must match the
				// tab order; getPageTitle must return a String or null.
				String pageTitle = (String) pageAdapter.getPageTitle(i);
				title.setText(pageTitle);
			}
		}
		this.viewPager.setOnPageChangeListener(this);
	}

	private void resetTabs() {
		for (int i = 0; i < tabCount; i++) {
			LinearLayout textLayout = (LinearLayout) getChildAt(i);
			TextView title = (TextView) textLayout.getChildAt(0);
			TextView desc = (TextView) textLayout.getChildAt(1);
			title.setTextColor(tabTextColor);
			desc.setTextColor(tabTextColor);
			textLayout.setBackgroundResource(R.drawable.indicator_tab_bg);
		}
	}

	public void setCurrentState(int item) {
		// The check ends the cycle in which setCurrentItem leads to onPageSelected, which calls
		// back here with the same item.
		if (currentState != item) {
			this.currentState = item;
			resetTabs();
			LinearLayout textLayout = (LinearLayout) getChildAt(item);
			TextView title = (TextView) textLayout.getChildAt(0);
			TextView desc = (TextView) textLayout.getChildAt(1);
			title.setTextColor(Color.parseColor("#333333"));
			desc.setTextColor(getResources().getColor(R.color.indicatorlinear_layout));
			textLayout.setBackgroundResource(R.drawable.indicator_tab_bg_press);
			if (this.viewPager != null) {
				this.viewPager.setCurrentItem(item);
			}

		}
	}

	public interface OnSwitchListener {
		public void onSwitch(int index);
	}

	/**
	 * The pager's own listener slot holds this view, so other code listens through this forwarder.
	 */
	public void setOnPageChangeListener(ViewPager.OnPageChangeListener pageChangeListener) {
		this.pageChangeListener = pageChangeListener;
	}

	/**
	 * Must follow inflation, since it covers only the tabCount tabs found then; a tap only reports
	 * its index and does not switch pages.
	 */
	public void setOnSwitchListener(final OnSwitchListener listener) {
		for (int i = 0; i < tabCount; i++) {
			final int index = i;
			View view = getChildAt(i);
			view.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					if (listener != null) {
						listener.onSwitch(index);
					}
				}
			});
		}
	}

	@Override
	public void onPageScrollStateChanged(int state) {
		if (pageChangeListener != null) {
			pageChangeListener.onPageScrollStateChanged(state);
		}
	}

	@Override
	public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
		if (pageChangeListener != null) {
			pageChangeListener.onPageScrolled(position, positionOffset, positionOffsetPixels);
		}
		updateIndicator(position, positionOffset);
	}

	@Override
	public void onPageSelected(int position) {
		// Tabs are recolored before the extra listener hears of the selection.
		setCurrentState(position);
		if (pageChangeListener != null) {
			pageChangeListener.onPageSelected(position);
		}
	}

	/**
	 * Index 1 of a tab layout is the subtitle, index 0 the title.
	 */
	public TextView getSubTextView(int i) {
		LinearLayout textLayout = (LinearLayout) getChildAt(i);
		return (TextView) textLayout.getChildAt(1);
	}

	public TextView getTitleView(int i) {
		LinearLayout textLayout = (LinearLayout) getChildAt(i);
		return (TextView) textLayout.getChildAt(0);
	}
}
