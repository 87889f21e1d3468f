/*
 * Extends Volley's ImageLoader with a byte-limited memory cache and a way to show results on a
 * View. loadImage hands get() a listener. A cache miss first reports an empty container, which
 * shows the loading drawable. The bitmap that follows is checked with isCurrent, optionally shaped
 * by BitmapHelper, and passed through show to setDrawable. Errors show the error drawable.
 */
package com.base.util.image;

import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.TransitionDrawable;
import android.util.LruCache;
import android.view.View;
import android.widget.ImageView;

import com.android.volley.RequestQueue;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.ImageLoader;

/**
 * 网络图片加载器：Volley 的 ImageLoader，带一个内存缓存。
 * <p>
 * 继承来的 get(url, listener[, maxWidth, maxHeight]) 把图片交给监听器；loadImage(...) 把图片直接显示到
 * DisplayOptions 指定的 View 上。
 */
public class BitmapLoader extends ImageLoader {

	/** 淡入时长（毫秒） */
	private static final int FADE_IN_TIME = 200;

	public BitmapLoader(RequestQueue queue) {
		// Each loader builds its own cache, so separate loaders never share cached bitmaps.
		super(queue, new MemoryCache());
	}

	/**
	 * 取图片交给监听器，与 get(url, listener, maxWidth, maxHeight) 相同。
	 */
	public ImageContainer loadBitmap(String url, ImageListener listener, int maxWidth, int maxHeight) {
		return get(url, listener, maxWidth, maxHeight);
	}

	public void loadImage(String url, DisplayOptions options, int maxWidth, int maxHeight, boolean circle) {
		loadImage(url, options, maxWidth, maxHeight, circle, 0f);
	}

	/**
	 * 加载图片并显示到 options 的 View 上。
	 * <p>
	 * 图片还不在内存缓存里时先显示加载中的图；加载失败时显示失败的图。View 的 tag 是字符串且不等于
	 * url 时（列表里的 View 已被复用给别的图片），结果不再显示。
	 * 
	 * @param maxWidth 解码的最大宽度，0 表示不限
	 * @param maxHeight 解码的最大高度，0 表示不限
	 * @param circle 是否裁成圆形（头像）
	 * @param roundPx 不裁圆形时四角的圆角半径（像素），0 表示直角
	 */
	public void loadImage(final String url, final DisplayOptions options, int maxWidth, int maxHeight,
			final boolean circle, final float roundPx) {
		final View view = options.getView();
		get(url, new ImageListener() {

			@Override
			public void onResponse(ImageContainer response, boolean isImmediate) {
				Bitmap bitmap = response.getBitmap();
				if (bitmap == null) {
					// 缓存里没有，请求已发出
					if (options.getLoadingDrawable() != null) {
						show(view, options.getLoadingDrawable(), false);
					}
					return;
				}
				// The tag check runs before shaping, so a View already reused for another image
				// skips the cost of making a round copy.
				if (!isCurrent(view, url)) {
					return;
				}
				if (circle) {
					bitmap = BitmapHelper.toRoundBitmap(bitmap);
				} else if (roundPx > 0) {
					bitmap = BitmapHelper.roundCorners(bitmap, roundPx);
				}
				// Fading applies only to bitmaps that arrive later. A bitmap served straight from
				// the cache has isImmediate true and is shown at once.
				show(view, new BitmapDrawable(view.getResources(), bitmap), options.isFadeIn() && !isImmediate);
			}

			@Override
			public void onErrorResponse(VolleyError error) {
				if (options.getErrorDrawable() != null && isCurrent(view, url)) {
					show(view, options.getErrorDrawable(), false);
				}
			}
		}, maxWidth, maxHeight);
	}

	public void displayImage(String url, DisplayOptions options, int maxWidth, int maxHeight, boolean circle) {
		loadImage(url, options, maxWidth, maxHeight, circle);
	}

	public void display(String url, DisplayOptions options, int maxWidth, int maxHeight, boolean circle) {
		loadImage(url, options, maxWidth, maxHeight, circle);
	}

	public void load(String url, DisplayOptions options, int maxWidth, int maxHeight, boolean circle) {
		loadImage(url, options, maxWidth, maxHeight, circle);
	}

	private static boolean isCurrent(View view, String url) {
		Object tag = view.getTag();
		// A null tag, or any tag that is not a String, always accepts the result. Only a differing
		// String rejects it, for example tag "a.jpg" with url "b.jpg".
		return !(tag instanceof String) || tag.equals(url);
	}

	private static void show(View view, Drawable drawable, boolean fadeIn) {
		if (fadeIn) {
			// The transition fades from transparent to the image over 200 ms.
			TransitionDrawable transition = new TransitionDrawable(new Drawable[] {
					new ColorDrawable(Color.TRANSPARENT), drawable });
			setDrawable(view, transition);
			transition.startTransition(FADE_IN_TIME);
		} else {
			setDrawable(view, drawable);
		}
	}

	@SuppressWarnings("deprecation")
	private static void setDrawable(View view, Drawable drawable) {
		if (view instanceof ImageView) {
			((ImageView) view).setImageDrawable(drawable);
		} else {
			// On any other View, the loading, error and loaded images all replace the background.
			view.setBackgroundDrawable(drawable);
		}
	}

	/**
	 * 按字节计的内存缓存，最多占用进程可用内存的 1/8。
	 */
	private static class MemoryCache extends LruCache<String, Bitmap> implements ImageCache {

		MemoryCache() {
			// Capacity is counted in bytes: with a 64 MB heap limit it is 8 MB, measured with the
			// sizeOf below.
			super((int) (Runtime.getRuntime().maxMemory() / 8));
		}

		@Override
		protected int sizeOf(String key, Bitmap bitmap) {
			// Counting bytes rather than the default of 1 per entry makes the limit a memory size
			// instead of an entry count.
			return bitmap.getByteCount();
		}

		@Override
		public Bitmap getBitmap(String url) {
			return get(url);
		}

		@Override
		public void putBitmap(String url, Bitmap bitmap) {
			put(url, bitmap);
		}
	}
}
