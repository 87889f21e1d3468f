/*
 * Inflates the base_action_bar layout and exposes setters for its three views: an image button on
 * the left, a title, and a text button on the right. The view references are set only in
 * onCreateView, so every setter needs the view to have been created first. Setting a button's icon
 * or text with a listener also makes that button visible. The alias methods each forward to one
 * implementation. The nested listener interfaces all extend OnActionBarClickListener and add
 * nothing, so any of them can be passed where that type is expected.
 */
package com.base.ui.fragment;

import android.content.res.ColorStateList;
import android.graphics.Color;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.app.R;

/**
 * 标题栏：左边的图标按钮、中间的标题、右边的文字按钮。布局中以
 * &lt;fragment android:id="@+id/action_bar_fragment"&gt; 引用。
 */
public class ActionBarFragment extends Fragment {

	/**
	 * 标题栏按钮的点击回调。
	 */
	public interface OnActionBarClickListener {
		/**
		 * Receives the clicked view itself: the left ImageButton or the right TextView.
		 */
		public void onClick(View v);
	}

	/* 以下名字都是 OnActionBarClickListener */

	public interface OnLeftClickListener extends OnActionBarClickListener {
	}

	public interface ActionBarClickListener extends OnActionBarClickListener {
	}

	public interface OnButtonClickListener extends OnActionBarClickListener {
	}

	public interface OnLeftButtonClickListener extends OnActionBarClickListener {
	}

	public interface OnRightClickListener extends OnActionBarClickListener {
	}

	public interface OnActionClickListener extends OnActionBarClickListener {
	}

	public interface OnLeftIconClickListener extends OnActionBarClickListener {
	}

	public interface onClickListener extends OnActionBarClickListener {
	}

	private ImageButton leftButton;
	private TextView titleView;
	private TextView rightButton;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.base_action_bar, container, false);
		leftButton = (ImageButton) view.findViewById(R.id.base_action_bar_left);
		// The left button's background is made transparent in code, replacing any background the
		// layout gives it.
		leftButton.setBackgroundColor(Color.TRANSPARENT);
		titleView = (TextView) view.findViewById(R.id.base_action_bar_title);
		rightButton = (TextView) view.findViewById(R.id.base_action_bar_right);
		return view;
	}

	/**
	 * 显示左边的按钮。
	 * 
	 * @param iconRes 按钮图标
	 */
	public void setLeftButton(int iconRes, final OnActionBarClickListener listener) {
		leftButton.setImageResource(iconRes);
		// The listener is wrapped because it is an OnActionBarClickListener, not a
		// View.OnClickListener; calling this again replaces the earlier handler.
		leftButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				listener.onClick(v);
			}
		});
		leftButton.setVisibility(View.VISIBLE);
	}

	public void setLeftIcon(int iconRes, OnActionBarClickListener listener) {
		setLeftButton(iconRes, listener);
	}

	public void setButton(int iconRes, OnActionBarClickListener listener) {
		setLeftButton(iconRes, listener);
	}

	public void setLeftVisibility(int visibility) {
		leftButton.setVisibility(visibility);
	}

	public void setTitle(String title) {
		titleView.setText(title);
	}

	public void setTitle(int titleRes) {
		titleView.setText(titleRes);
	}

	public void setTitleText(int titleRes) {
		setTitle(titleRes);
	}

	public void setTitleRes(int titleRes) {
		setTitle(titleRes);
	}

	/**
	 * 标题的文字样式（TextAppearance）。
	 */
	public void setTitleStyle(int styleRes) {
		// Needs the fragment to be attached, because the context comes from getActivity().
		titleView.setTextAppearance(getActivity(), styleRes);
	}

	/**
	 * 显示右边的文字按钮。
	 */
	public void setRightButton(String text, final OnActionBarClickListener listener) {
		rightButton.setText(text);
		// Wrapped the same way as the left button; a new call replaces the earlier handler.
		rightButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				listener.onClick(v);
			}
		});
		rightButton.setVisibility(View.VISIBLE);
	}

	public void setRightButton(int textRes, OnActionBarClickListener listener) {
		// Resolves the string resource, then behaves exactly like the String overload.
		setRightButton(getString(textRes), listener);
	}

	/**
	 * Changes only the text; the click handler and visibility stay as they were.
	 */
	public void setRightButtonText(String text) {
		rightButton.setText(text);
	}

	public void setRightButtonEnabled(boolean enabled) {
		rightButton.setEnabled(enabled);
	}

	public void setRightVisibility(int visibility) {
		rightButton.setVisibility(visibility);
	}

	public void setRightButtonVisibility(int visibility) {
		setRightVisibility(visibility);
	}

	/**
	 * 右边按钮与标题栏右边的距离（像素）。
	 */
	public void setRightButtonMargin(int margin) {
		// The cast relies on the right button's parent in base_action_bar being a RelativeLayout;
		// setting the params again makes the new margin take effect.
		RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) rightButton.getLayoutParams();
		params.rightMargin = margin;
		rightButton.setLayoutParams(params);
	}

	public void setRightButtonPadding(int left, int top, int right, int bottom) {
		rightButton.setPadding(left, top, right, bottom);
	}

	public void setRightButtonBackground(int drawableRes) {
		rightButton.setBackgroundResource(drawableRes);
	}

	public void setRightButtonTextColor(ColorStateList colors) {
		rightButton.setTextColor(colors);
	}

	/**
	 * 右边按钮的文字大小（像素）。
	 */
	public void setRightTextSize(float size) {
		// COMPLEX_UNIT_PX takes the size as raw pixels, so 30 draws 30 px text on every screen
		// density instead of scaling like sp.
		rightButton.setTextSize(TypedValue.COMPLEX_UNIT_PX, size);
	}

	/**
	 * 右边按钮的文字样式（TextAppearance）。
	 */
	public void setRightButtonStyle(int styleRes) {
		rightButton.setTextAppearance(getActivity(), styleRes);
	}

	/**
	 * 文字按钮的样式，与 setRightButtonStyle(int) 相同。
	 */
	public void setButtonStyle(int styleRes) {
		setRightButtonStyle(styleRes);
	}
}
