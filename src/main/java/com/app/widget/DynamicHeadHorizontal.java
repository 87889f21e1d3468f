/*
 * Horizontal strip of user head images inside an inflated layout whose width is forced to the
 * screen width from AppPreferences. Callers append users with setEngaUsers or empty the list with
 * clearUsers, then call refreshHeads to rebuild the strip. It shows one item per user, at most
 * six. Each item shows a default drawable until GlideImageLoader replaces it for users with an
 * http thumbnail URL.
 */
package com.app.widget;

import android.annotation.SuppressLint;
import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.app.R;
import com.app.BCApplication;
import com.app.model.Image;
import com.app.model.UserBase;
import com.app.util.GlideImageLoader;
import com.app.util.request.AppPreferences;
import com.base.util.text.StringUtils;

import java.util.ArrayList;
import java.util.List;

public class DynamicHeadHorizontal extends LinearLayout {

	private LinearLayout headContainer;
	private View rootView;
	/**
	 * getEngaUsers returns this live list, so changes made by callers show on the next
	 * refreshHeads.
	 */
	private List<UserBase> engaUsers = new ArrayList<UserBase>();

	public DynamicHeadHorizontal(Context context) {
		super(context);
		init(context);
	}

	public List<UserBase> getEngaUsers() {
		return engaUsers;
	}

	public void setEngaUsers(List<UserBase> engaUsers) {
		// Appends rather than replaces; a null list throws NullPointerException.
		this.engaUsers.addAll(engaUsers);
	}

	public void clearUsers() {
		if (this.engaUsers != null) {
			this.engaUsers.clear();
		}

	}

	public DynamicHeadHorizontal(Context context, AttributeSet attrs) {
		super(context, attrs);
		init(context);
	}

	@SuppressLint("NewApi")
	public DynamicHeadHorizontal(Context context, AttributeSet attrs,
			int defStyle) {
		super(context, attrs, defStyle);
		init(context);
	}

	private void init(Context context) {

		if (rootView == null) {
			rootView = View
					.inflate(
							getContext(),
							R.layout.dynamic_head_horizontal_layout,
							null);
		}
		ViewGroup.LayoutParams layoutParams = rootView.getLayoutParams();
		if (layoutParams == null) {
			layoutParams = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
					ViewGroup.LayoutParams.WRAP_CONTENT);
		}

		layoutParams.width = AppPreferences.getInstance().getScreenWidth();

		rootView.setLayoutParams(layoutParams);

		// A view may have only one parent, so it is detached from any earlier parent before
		// addView.
		ViewGroup viewParent = (ViewGroup) rootView.getParent();
		if (viewParent != null) {
			viewParent.removeView(rootView);
		}

		this.addView(rootView);
	}

	public void refreshHeads() {

		headContainer = (LinearLayout) rootView
				.findViewById(R.id.horizontal_layout);
		// Clearing first lets refreshHeads be called repeatedly without duplicating heads.
		if (headContainer.getChildCount() > 0) {
			headContainer.removeAllViews();
		}

		final int size = engaUsers.size();
		for (int i = 0; i < size; i++) {

			View view = View
					.inflate(
							getContext(),
							R.layout.dynamic_head_horizontal_item_layout,
							null);

			headContainer.addView(view);

			ImageView iv = (ImageView) view
					.findViewById(R.id.iv_horizontal_head);

			iv.setImageResource(R.drawable.default_head_round);

			UserBase engaUser = engaUsers.get(i);
			if (engaUser != null) {
				Image headImg = engaUser.getImage();
				if (headImg != null) {
					String url = headImg.getThumbnailUrl();
					if (!StringUtils.isEmpty(url)) {
						this.loadHeadImage(engaUser, iv, url, 0, 0);
					}
				}
			}
			// Breaks after index 5, so ten users give six heads.
			if (i == 5) {
				break;
			}

		}
	}

	public void loadHeadImage(UserBase engaUser, final ImageView imgView,
			String url, int width, int height) {

		// Non-http URLs keep the default drawable; the current user's own head loads unrounded,
		// and everyone else's loads rounded.
		if (url.startsWith("http")) {
			if (engaUser.getId().equals(
					BCApplication.getApplication().getCurrentUser().getId())) {
				GlideImageLoader.getInstance().loadImage(getContext(), imgView, url);
			} else {
				GlideImageLoader.getInstance().loadRoundImage(getContext(), imgView, url);
			}
		}
	}
}
