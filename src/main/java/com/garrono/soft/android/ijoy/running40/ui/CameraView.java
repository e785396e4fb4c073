/*
 * Camera preview on a surface. The camera is opened and attached to the surface when it is
 * created. Previewing starts on each surface change, with an optional autofocus pass. The preview
 * is stopped and the camera released when the surface is destroyed.
 */
package com.garrono.soft.android.ijoy.running40.ui;

import android.content.Context;
import android.hardware.Camera;
import android.view.SurfaceHolder;
import android.view.SurfaceView;

/**
 * 拍照预览的 SurfaceView
 */
public class CameraView extends SurfaceView implements SurfaceHolder.Callback {
	public Camera camera;
	/** 预览开始后是否自动对焦 **/
	public boolean af;

	public CameraView(Context context) {
		super(context);
		getHolder().addCallback(this);
	}

	@Override
	public void surfaceCreated(SurfaceHolder holder) {
		try {
			camera = Camera.open();
			camera.setPreviewDisplay(holder);
		} catch (Exception e) {
			// On any failure the camera is released and left null, so the later surface callbacks
			// do nothing.
			if (camera != null)
				camera.release();
			camera = null;
		}
	}

	@Override
	public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
		if (camera == null)
			return;
		camera.startPreview();
		if (af) {
			camera.autoFocus(new Camera.AutoFocusCallback() {
				@Override
				public void onAutoFocus(boolean success, Camera camera) {
				}
			});
		}
	}

	@Override
	public void surfaceDestroyed(SurfaceHolder holder) {
		if (camera != null) {
			camera.stopPreview();
			camera.release();
			camera = null;
		}
	}
}
