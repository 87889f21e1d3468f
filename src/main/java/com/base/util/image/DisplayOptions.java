/*
 * Holds the fixed settings that BitmapLoader.loadImage reads: the target View, optional loading
 * and error drawables, and the fade-in flag. Every public factory ends in one of two create
 * overloads, one taking Bitmaps and one taking resource ids. Both turn their images into Drawables
 * once, at creation, using the View's resources.
 */
package com.base.util.image;

import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.view.View;

/**
 * BitmapLoader 的显示参数：显示图片的 View、加载中和加载失败时显示的图、加载完成时是否淡入。
 * <p>
 * View 是 ImageView 时图片设为它的内容，其它 View 设为背景。
 */
public class DisplayOptions {

	private final View view;
	private final Drawable loadingDrawable;
	private final Drawable errorDrawable;
	private final boolean fadeIn;

	private DisplayOptions(View view, Drawable loadingDrawable, Drawable errorDrawable, boolean fadeIn) {
		this.view = view;
		this.loadingDrawable = loadingDrawable;
		this.errorDrawable = errorDrawable;
		this.fadeIn = fadeIn;
	}

	public static DisplayOptions create(View view) {
		// This gives no loading or error image and fade-in on, so the View keeps its current
		// content until the image arrives.
		return create(view, (Bitmap) null, (Bitmap) null);
	}

	public static DisplayOptions create(View view, Bitmap loadingBitmap, Bitmap errorBitmap) {
		return create(view, loadingBitmap, errorBitmap, true);
	}

	/**
	 * @param view 显示图片的 View
	 * @param loadingBitmap 加载中显示的图，null 时不改动 View
	 * @param errorBitmap 加载失败时显示的图，null 时不改动 View
	 * @param fadeIn 从网络加载完成时是否淡入
	 */
	public static DisplayOptions create(View view, Bitmap loadingBitmap, Bitmap errorBitmap, boolean fadeIn) {
		return new DisplayOptions(view, toDrawable(view, loadingBitmap), toDrawable(view, errorBitmap), fadeIn);
	}

	/**
	 * 加载中和加载失败的图以资源 id 给出（0 表示没有）。
	 */
	public static DisplayOptions create(View view, int loadingRes, int errorRes) {
		// Options built from resource ids always fade in; no overload here turns that off.
		return new DisplayOptions(view, toDrawable(view, loadingRes), toDrawable(view, errorRes), true);
	}

	public static DisplayOptions build(View view, Bitmap loadingBitmap, Bitmap errorBitmap) {
		return create(view, loadingBitmap, errorBitmap);
	}

	public static DisplayOptions forImageView(View view, int loadingRes, int errorRes) {
		return create(view, loadingRes, errorRes);
	}

	public static DisplayOptions forView(View view) {
		return create(view);
	}

	public static DisplayOptions forView(View view, Bitmap loadingBitmap, Bitmap errorBitmap) {
		return create(view, loadingBitmap, errorBitmap);
	}

	public static DisplayOptions of(View view) {
		return create(view);
	}

	public static DisplayOptions wrap(View view) {
		return create(view);
	}

	public static DisplayOptions defaultOptions(View view) {
		return create(view);
	}

	/**
	 * This is the View whose tag BitmapLoader checks and whose content or background it sets.
	 */
	public View getView() {
		return view;
	}

	public Drawable getLoadingDrawable() {
		return loadingDrawable;
	}

	public Drawable getErrorDrawable() {
		return errorDrawable;
	}

	public boolean isFadeIn() {
		return fadeIn;
	}

	private static Drawable toDrawable(View view, Bitmap bitmap) {
		if (bitmap == null) {
			return null;
		}
		// The drawable is built with the View's resources so it is sized for that View's display
		// density.
		return new BitmapDrawable(view.getResources(), bitmap);
	}

	private static Drawable toDrawable(View view, int res) {
		// Zero means no image, so the lookup is skipped and the View is left unchanged in that
		// state.
		if (res == 0) {
			return null;
		}
		return view.getResources().getDrawable(res);
	}
}
