package com.app.model;

import android.app.Dialog;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.ImageView;

import com.app.ui.BCBaseActivity;
import com.bumptech.glide.Glide;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * An advert: an image that opens a web page when tapped. autoOpen 1 shows it as a popup instead
 * of in its place on the page.
 */
public class Advert implements Serializable {
	private static final long serialVersionUID = -3121707418712633905L;
	/** 是否自动弹出 1是 */
	private int autoOpen;
	/** 广告图片 */
	private String imageUrl;
	/** 点击打开的H5地址 */
	private String url;
	/** H5标题 */
	private String title;

	public int getAutoOpen() {
		return autoOpen;
	}

	public void setAutoOpen(int autoOpen) {
		this.autoOpen = autoOpen;
	}

	public String getImageUrl() {
		return imageUrl;
	}

	public void setImageUrl(String imageUrl) {
		this.imageUrl = imageUrl;
	}

	public String getUrl() {
		return url;
	}

	public void setUrl(String url) {
		this.url = url;
	}

	public String getTitle() {
		return title;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	/**
	 * Shows adverts in a view or as a popup, and opens them.
	 */
	public static class Tool {

		/**
		 * Pops up the first advert of ads over the activity; tapping the image opens it. The
		 * in-page advert view, if given, is hidden, since a popped-up advert is not shown twice.
		 */
		public static void bindAdView(ArrayList<Advert> ads, View adView, int height,
				final BCBaseActivity activity) {
			// Hidden first, on every path, so the in-page view stays gone even when nothing pops
			// up.
			if (adView != null) {
				adView.setVisibility(View.GONE);
			}
			// A dialog cannot be shown over a finishing activity, so none is built then.
			if (ads == null || ads.isEmpty() || activity == null || activity.isFinishing()) {
				return;
			}
			// Only the first advert pops up; the rest are ignored.
			final Advert advert = ads.get(0);
			if (advert == null || TextUtils.isEmpty(advert.getImageUrl())) {
				return;
			}
			final Dialog dialog = new Dialog(activity);
			dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
			dialog.setCanceledOnTouchOutside(true);
			ImageView imageView = new ImageView(activity);
			imageView.setAdjustViewBounds(true);
			imageView.setScaleType(ImageView.ScaleType.FIT_CENTER);
			imageView.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					// Dismissed before the page opens, so the popup is not left over the activity.
					dialog.dismiss();
					execAdvert(advert, v, activity);
				}
			});
			// height is the popup image height in pixels; the width fills the dialog.
			dialog.setContentView(imageView, new ViewGroup.LayoutParams(
					ViewGroup.LayoutParams.MATCH_PARENT, height));
			Glide.with(activity).load(advert.getImageUrl()).into(imageView);
			dialog.show();
		}

		/**
		 * Shows the advert image in adView at the given height, or hides the view when there is
		 * no image.
		 */
		public static void bindAdView(Advert advert, View adView, int height) {
			if (adView == null) {
				return;
			}
			if (advert == null || TextUtils.isEmpty(advert.getImageUrl())) {
				adView.setVisibility(View.GONE);
				return;
			}
			ViewGroup.LayoutParams params = adView.getLayoutParams();
			// Without layout params, the view keeps its current height.
			if (params != null) {
				params.height = height;
				adView.setLayoutParams(params);
			}
			adView.setVisibility(View.VISIBLE);
			// Only an ImageView gets the image; any other view is just made visible.
			if (adView instanceof ImageView) {
				Glide.with(adView.getContext()).load(advert.getImageUrl()).into((ImageView) adView);
			}
		}

		/**
		 * Opens the advert page. An advert without a url does nothing.
		 */
		public static void execAdvert(Advert advert, View v, BCBaseActivity activity) {
			if (advert == null || activity == null || TextUtils.isEmpty(advert.getUrl())) {
				return;
			}
			// title may be null; it is passed on as is.
			activity.showWebViewActivity(advert.getUrl(), advert.getTitle());
		}
	}
}
