package com.app.widget.viewflow;

import android.content.Context;
import android.hardware.Camera;
import android.util.AttributeSet;
import android.view.SurfaceHolder;
import android.view.SurfaceView;

/**
 * Shows the preview of the camera it is given. The preview starts when the surface is ready and
 * stops when the surface goes; the screen that opened the camera releases it. A null camera shows
 * nothing.
 */
public class CameraView extends SurfaceView implements SurfaceHolder.Callback {

	/**
	 * Set by the screen that owns the camera. This view never opens or releases it.
	 */
	private Camera camera;

	public CameraView(Context context) {
		super(context);
		getHolder().addCallback(this);
	}

	public CameraView(Context context, AttributeSet attrs) {
		super(context, attrs);
		getHolder().addCallback(this);
	}

	public CameraView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		getHolder().addCallback(this);
	}

	/**
	 * Does not start the preview itself. The preview starts on the next surfaceCreated or
	 * surfaceChanged.
	 */
	public void setCamera(Camera camera) {
		this.camera = camera;
	}

	@Override
	public void surfaceCreated(SurfaceHolder holder) {
		startPreview(holder);
	}

	@Override
	public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
		// The preview starts again on the changed surface.
		stopPreview();
		startPreview(holder);
	}

	@Override
	public void surfaceDestroyed(SurfaceHolder holder) {
		stopPreview();
	}

	/**
	 * Runs on both surface change and destruction, so a preview that is not running must be
	 * tolerated.
	 */
	private void stopPreview() {
		if (camera == null) {
			return;
		}
		try {
			camera.stopPreview();
		} catch (Exception e) {
			// A camera the screen has already released.
			e.printStackTrace();
		}
	}

	/**
	 * The display is attached before startPreview, otherwise the preview has no surface to draw
	 * on.
	 */
	private void startPreview(SurfaceHolder holder) {
		if (camera == null) {
			return;
		}
		try {
			camera.setPreviewDisplay(holder);
			camera.startPreview();
		} catch (Exception e) {
			// IOException from the display, or a camera the screen has already released.
			e.printStackTrace();
		}
	}
}
