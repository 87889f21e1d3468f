/*
 * Holds a bitmap in a drawable that counts display uses and recycles the bitmap once it has been
 * shown and both its display and cache counts are zero or below.
 */
package com.base.widget;

import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;

import com.base.util.LogUtil;

public class CountingBitmapDrawable extends BitmapDrawable {
	private int cacheCount;
	private int displayCount;
	private boolean wasDisplayed;

	public CountingBitmapDrawable(Resources res, Bitmap bitmap) {
		super(res, bitmap);
	}

	/**
	 * True adds one display use and marks the drawable as shown; false takes one away. The recycle
	 * check then runs after the lock is released.
	 */
	public void setInUse(boolean isBeingDisplayed) {
		synchronized (this) {
			if (isBeingDisplayed) {
				displayCount = displayCount + 1;
				wasDisplayed = true;
			} else {
				displayCount = displayCount - 1;
			}
		}
		recycleIfUnused();
	}

	private synchronized void recycleIfUnused() {
		// A bitmap that was never displayed is kept, even with both counts at zero.
		if (cacheCount <= 0 && displayCount <= 0 && wasDisplayed
				&& hasValidBitmap()) {
			if (LogUtil.debug)
				LogUtil.d("CountingBitmapDrawable",
						"No longer being used or cached so recycling. "
								+ toString());
			try {
				getBitmap().recycle();
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}

	private synchronized boolean hasValidBitmap() {
		Bitmap bitmap = getBitmap();
		return bitmap != null && !bitmap.isRecycled();
	}
}
