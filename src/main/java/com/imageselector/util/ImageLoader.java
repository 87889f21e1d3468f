package com.imageselector.util;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Handler;
import android.os.Looper;
import android.util.DisplayMetrics;
import android.util.LruCache;
import android.view.ViewGroup;
import android.widget.ImageView;

import java.util.Map;
import java.util.WeakHashMap;
import java.util.concurrent.LinkedBlockingDeque;

/**
 * 本地图片加载: loads image files into ImageViews. Files are decoded off the main thread, scaled
 * down to about the view's size, kept in a memory cache, and set on the view on the main thread
 * if the view still wants that file (grid cells are reused while scrolling).
 */
public class ImageLoader {

    /** The order waiting loads run in: FIFO oldest first, LIFO newest first (what is on screen now). */
    public enum Type {
        FIFO, LIFO
    }

    private static final int DEFAULT_THREAD_COUNT = 1;

    private static ImageLoader sInstance;

    private final Type mType;
    private final LinkedBlockingDeque<Runnable> mTasks = new LinkedBlockingDeque<Runnable>();
    private final LruCache<String, Bitmap> mCache;
    /** The file each view was last asked to show. */
    private final Map<ImageView, String> mWanted = new WeakHashMap<ImageView, String>();
    private final Handler mMainHandler = new Handler(Looper.getMainLooper());

    private ImageLoader(int threadCount, Type type) {
        mType = type;
        // maxMemory is in bytes and sizeOf below counts bytes, so the cache holds an eighth of the
        // heap. With a 256 MB heap that is 32 MB: fewer than four 1080x1920 bitmaps at 4 bytes a
        // pixel (8.3 MB each).
        int cacheSize = (int) (Runtime.getRuntime().maxMemory() / 8);
        mCache = new LruCache<String, Bitmap>(cacheSize) {
            @Override
            protected int sizeOf(String key, Bitmap value) {
                // This must use the same unit as the cache's maximum size, which is bytes.
                return value.getRowBytes() * value.getHeight();
            }
        };
        for (int i = 0; i < threadCount; i++) {
            Thread worker = new Thread(new Runnable() {
                @Override
                public void run() {
                    while (true) {
                        Runnable task;
                        try {
                            // LIFO takes the newest load, which is for the cell shown last. An
                            // interrupt ends this worker.
                            task = mType == Type.LIFO ? mTasks.takeLast() : mTasks.takeFirst();
                        } catch (InterruptedException e) {
                            return;
                        }
                        task.run();
                    }
                }
            }, "ImageLoader-" + i);
            // Daemon, so idle workers blocked on the deque never keep the process from exiting.
            worker.setDaemon(true);
            worker.start();
        }
    }

    public static ImageLoader getInstance() {
        return getInstance(DEFAULT_THREAD_COUNT, Type.LIFO);
    }

    /** The loader; the thread count and order count only when it is first made. */
    public static synchronized ImageLoader getInstance(int threadCount, Type type) {
        if (sInstance == null) {
            sInstance = new ImageLoader(threadCount, type);
        }
        return sInstance;
    }

    /** Shows the image file at path in the view. */
    public void displayImage(final String path, final ImageView imageView) {
        synchronized (mWanted) {
            // Recorded before the null check, so a null path still replaces the earlier file. Any
            // pending or running load for this view is then dropped.
            mWanted.put(imageView, path);
        }
        if (path == null) {
            return;
        }
        final int[] size = targetSize(imageView);
        // The size is part of the key, so one file shown at two sizes is decoded and cached twice.
        final String key = path + "@" + size[0] + "x" + size[1];
        Bitmap cached = mCache.get(key);
        if (cached != null) {
            // There is no thread hop here, so the caller must be on the main thread, since the
            // view is touched directly.
            imageView.setImageBitmap(cached);
            return;
        }
        mTasks.add(new Runnable() {
            @Override
            public void run() {
                // Skips files the view no longer wants, such as a reused grid cell that has
                // scrolled on.
                if (!isWanted(imageView, path)) {
                    return;
                }
                // Looked up again because an earlier task for the same key may have decoded it
                // since the check in displayImage.
                Bitmap bitmap = mCache.get(key);
                if (bitmap == null) {
                    bitmap = decode(path, size[0], size[1]);
                    // Null when the file cannot be decoded; the view keeps what it already shows.
                    if (bitmap == null) {
                        return;
                    }
                    mCache.put(key, bitmap);
                }
                final Bitmap result = bitmap;
                mMainHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        // Checked again on the main thread, because the view may have been given
                        // another path while this one decoded.
                        if (isWanted(imageView, path)) {
                            imageView.setImageBitmap(result);
                        }
                    }
                });
            }
        });
    }

    /** Drops the loads still waiting; one that is running finishes. */
    public void stop() {
        mTasks.clear();
    }

    private boolean isWanted(ImageView imageView, String path) {
        synchronized (mWanted) {
            // Synchronized because the map is written on the main thread and read by workers, and
            // WeakHashMap is not thread-safe.
            return path.equals(mWanted.get(imageView));
        }
    }

    /** The size to decode to: the view's size, else its layout size, else the screen's. */
    private static int[] targetSize(ImageView imageView) {
        DisplayMetrics metrics = imageView.getResources().getDisplayMetrics();
        int width = imageView.getWidth();
        int height = imageView.getHeight();
        ViewGroup.LayoutParams params = imageView.getLayoutParams();
        // MATCH_PARENT and WRAP_CONTENT are negative, so they fall through to the screen size,
        // like an unmeasured view.
        if (width <= 0 && params != null) {
            width = params.width;
        }
        if (height <= 0 && params != null) {
            height = params.height;
        }
        if (width <= 0) {
            width = metrics.widthPixels;
        }
        if (height <= 0) {
            height = metrics.heightPixels;
        }
        return new int[]{width, height};
    }

    /** Decodes the file, halving its size while it stays at least the wanted size. */
    private static Bitmap decode(String path, int width, int height) {
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(path, options);
        int sampleSize = 1;
        // Example: a 4000x3000 file wanted at 1000x800 gives 2 (2000x1500), because 4 would give
        // 750 rows, under 800. An unreadable file leaves outWidth at -1, so sampleSize stays 1 and
        // decodeFile returns null.
        while (options.outWidth / (sampleSize * 2) >= width
                && options.outHeight / (sampleSize * 2) >= height) {
            sampleSize *= 2;
        }
        options.inJustDecodeBounds = false;
        options.inSampleSize = sampleSize;
        return BitmapFactory.decodeFile(path, options);
    }
}
