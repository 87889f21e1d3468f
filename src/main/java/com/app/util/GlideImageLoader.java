/*
 * Wraps Glide behind an eagerly created singleton. Every load method starts from
 * Glide.with(context) and turns off animation, then chooses the sizing or transformation. The
 * three crop-named methods share one center-crop load. The memory methods forward to Glide's own
 * trim and clear. CornersTransform is the bitmap transformation that rounds corners, and it is
 * used only by loadImageWithCorners.
 */
package com.app.util;

import android.content.ComponentCallbacks2;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapShader;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.bitmap_recycle.BitmapPool;
import com.bumptech.glide.load.resource.bitmap.BitmapTransformation;
import com.bumptech.glide.load.resource.bitmap.CenterCrop;
import com.bumptech.glide.request.target.Target;

import image.transform.glide.round.RoundBitmapTransform;

/**
 * Loads network images into ImageViews with Glide.
 */
public class GlideImageLoader {

    private static final GlideImageLoader INSTANCE = new GlideImageLoader();

    private GlideImageLoader() {
    }

    public static GlideImageLoader getInstance() {
        return INSTANCE;
    }

    public void loadImage(Context context, ImageView imageView, String url) {
        // Glide sizes the decoded image to the ImageView and applies no crop transformation here.
        Glide.with(context).load(url).dontAnimate().into(imageView);
    }

    /**
     * The image at its original size, untransformed (for the full-screen preview).
     */
    public void loadImageRaw(Context context, ImageView imageView, String url) {
        // dontTransform skips scaling transformations, and SIZE_ORIGINAL decodes at the source's
        // full dimensions instead of the view's size, so large images cost more memory.
        Glide.with(context).load(url).dontAnimate().dontTransform()
                .override(Target.SIZE_ORIGINAL, Target.SIZE_ORIGINAL).into(imageView);
    }

    public void loadCenterCropImage(Context context, ImageView imageView, String url) {
        Glide.with(context).load(url).dontAnimate().centerCrop().into(imageView);
    }

    public void loadCenterCroppedImage(Context context, ImageView imageView, String url) {
        loadCenterCropImage(context, imageView, url);
    }

    public void loadCropImage(Context context, ImageView imageView, String url) {
        loadCenterCropImage(context, imageView, url);
    }

    /**
     * A round (circle) image.
     */
    public void loadRoundImage(Context context, ImageView imageView, String url) {
        Glide.with(context).load(url).dontAnimate().bitmapTransform(new RoundBitmapTransform(context))
                .into(imageView);
    }

    /**
     * Center-cropped, with corners rounded by the given radius in dp.
     */
    public void loadImageWithCorners(Context context, ImageView imageView, String url, int radiusDp) {
        // The transformations run in order: CenterCrop first fits the image to the view, then the
        // corners are cut on that cropped bitmap.
        Glide.with(context).load(url).dontAnimate()
                .bitmapTransform(new CenterCrop(context), new CornersTransform(context, radiusDp))
                .into(imageView);
    }

    /**
     * Called from onTrimMemory: halves Glide's memory cache and bitmap pool.
     */
    public void trimMemoryCache(Context context) {
        Glide.get(context).trimMemory(ComponentCallbacks2.TRIM_MEMORY_BACKGROUND);
    }

    /**
     * Called from onLowMemory: empties Glide's memory cache and bitmap pool.
     */
    public void clearMemoryCache(Context context) {
        Glide.get(context).clearMemory();
    }

    private static class CornersTransform extends BitmapTransformation {

        private final float radius;

        CornersTransform(Context context, int radiusDp) {
            super(context);
            // Converts dp to pixels. For example, 8 dp at density 2 gives a radius of 16 px.
            radius = radiusDp * context.getResources().getDisplayMetrics().density;
        }

        @Override
        protected Bitmap transform(BitmapPool pool, Bitmap source, int outWidth, int outHeight) {
            // The output takes the size of the incoming bitmap, which is already the cropped one,
            // rather than outWidth and outHeight.
            int width = source.getWidth();
            int height = source.getHeight();
            // A recycled bitmap from Glide's pool is reused when one of this size and config
            // exists. Otherwise the pool returns null and a new bitmap is created.
            Bitmap result = pool.get(width, height, Bitmap.Config.ARGB_8888);
            if (result == null) {
                result = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
            }
            Canvas canvas = new Canvas(result);
            Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
            // The shader paints source pixels at matching coordinates. Because the rectangle
            // equals the bitmap bounds, the rounded rectangle shows the whole image with only its
            // corners cut.
            paint.setShader(new BitmapShader(source, BitmapShader.TileMode.CLAMP, BitmapShader.TileMode.CLAMP));
            canvas.drawRoundRect(new RectF(0, 0, width, height), radius, radius, paint);
            return result;
        }

        @Override
        public String getId() {
            // Glide uses this id in its cache key, so each radius gets its own cached result.
            return "GlideImageLoader.CornersTransform(" + radius + ")";
        }
    }
}
