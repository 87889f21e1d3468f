/*
 * Draws a scrolling bitmap on a SurfaceView from a background thread. When the surface is created,
 * it reads the view size, decodes the for_back drawable and builds a BitmapScroller. It then
 * starts a thread that runs run(), advancing and drawing a frame about every 50 ms while running
 * is true. surfaceDestroyed clears running, so the loop ends after its current frame.
 */
package com.app.util;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.view.SurfaceHolder;
import android.view.SurfaceView;

import com.app.R;

public class MySurfaceView extends SurfaceView implements SurfaceHolder.Callback, Runnable {


    private SurfaceHolder surfaceHolder;

    private Canvas canvas;
    private Thread renderThread;
    private BitmapScroller renderer;
    private Resources resources;
    private boolean running;
    private int viewHeight;
    private int viewWidth;
    public MySurfaceView(Context context) {
        super(context);
        surfaceHolder = getHolder();

        surfaceHolder.addCallback(this);
        this.resources = this.getResources();
    }


    public void drawFrame() {
        try {
            // lockCanvas can return null when no surface is available. The finally block posts
            // only a canvas that was actually locked, and it does so even if draw throws.
            canvas = surfaceHolder.lockCanvas(); // 获取画板
            renderer.draw(canvas);
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (canvas != null) {
                surfaceHolder.unlockCanvasAndPost(canvas);
            }
        }
    }

    /** 更新帧数据 **/
    private void updateFrame() {
        renderer.advance();
    }


    @Override
    public void run() {
        while (running) {
            long startTime = System.currentTimeMillis();

            updateFrame();// 更新帧
            drawFrame(); //画图

            // 每帧约50毫秒，剩余时间休眠
            long sleepTime = startTime + (50L - System.currentTimeMillis());
            if (sleepTime > 0L) {
                try {
                    Thread.sleep(sleepTime);
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }
            }
        }
    }


    @Override
    public void surfaceChanged(SurfaceHolder holder, int format, int width,
                               int height) {
    }

    @Override
    public void surfaceCreated(SurfaceHolder holder) {
        viewHeight = getHeight();
        viewWidth = getWidth();

        //得到资源文件
        Bitmap texFish = BitmapFactory.decodeResource(resources,
                R.drawable.for_back);

       // Each surface creation builds a new renderer and thread, using the view size read at that
       // moment.
       renderer = new BitmapScroller(texFish, 1, viewWidth, viewHeight);
       running = true;
       renderThread = new Thread(this);
       renderThread.start();
    }

    @Override
    public void surfaceDestroyed(SurfaceHolder holder) {
        // The loop tests running only at its top, so a frame already in progress still finishes.
        running = false;

    }

}
