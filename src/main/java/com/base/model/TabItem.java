/*
 * Immutable description of one tab: every field is final, set once in the constructor, and has no
 * setter. The fragment is held by reference and is not created here.
 */
package com.base.model;

import android.support.v4.app.Fragment;

/**
 * TabFragment 的一个标签：id、图标（状态选择器）、文字、文字颜色（颜色选择器）、对应的页面，
 * 以及是否为初始选中的标签。
 */
public class TabItem {

	private final int id;
	private final int iconRes;
	private final String title;
	private final int textColorRes;
	private final Fragment fragment;
	private final boolean selected;

	/**
	 * Nothing is checked, so a null title or fragment is stored as it is.
	 */
	public TabItem(int id, int iconRes, String title, int textColorRes, Fragment fragment, boolean selected) {
		this.id = id;
		this.iconRes = iconRes;
		this.title = title;
		this.textColorRes = textColorRes;
		this.fragment = fragment;
		this.selected = selected;
	}

	public int getId() {
		return id;
	}

	public int getIconRes() {
		return iconRes;
	}

	public String getTitle() {
		return title;
	}

	public int getTextColorRes() {
		return textColorRes;
	}

	public Fragment getFragment() {
		return fragment;
	}

	public boolean isSelected() {
		return selected;
	}
}
