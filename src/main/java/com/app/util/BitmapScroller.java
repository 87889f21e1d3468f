package com.app.util;

import android.graphics.Bitmap;
import android.graphics.Canvas;

/**
 * Scrolls a bitmap, scaled to the view's height and repeated side by side, to the left by a
 * fixed number of pixels per frame.
 */
public class BitmapScroller {

    private final Bitmap bitmap;
    private final int speed;
    private final int viewWidth;
    private int offset;

    public BitmapScroller(Bitmap source, int speed, int viewWidth, int viewHeight) {
        // Keeps the aspect ratio: a 200×100 source in a 50 px high view becomes 100 px wide.
        // Multiplying before dividing avoids integer truncation.
        int width = source.getWidth() * viewHeight / source.getHeight();
        this.bitmap = Bitmap.createScaledBitmap(source, width, viewHeight, true);
        this.speed = speed;
        this.viewWidth = viewWidth;
    }

    /** Moves on by one frame. */
    public void advance() {
        // The modulo keeps offset in [0, tile width), so the loop wraps without a jump.
        offset = (offset + speed) % bitmap.getWidth();
    }

    public void draw(Canvas canvas) {
        // Starting at -offset and stepping one tile at a time covers the whole view width, with
        // partial tiles at the edges.
        for (int x = -offset; x < viewWidth; x += bitmap.getWidth()) {
            canvas.drawBitmap(bitmap, x, 0, null);
        }
    }
}
