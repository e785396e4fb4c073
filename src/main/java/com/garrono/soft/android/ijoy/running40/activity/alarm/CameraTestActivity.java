/*
 * Full-screen portrait camera screen that takes a photo each time the band sends the camera
 * broadcast. The receiver registered in onCreate, and removed in onDestroy, calls takePicture with
 * this activity as the JPEG callback. onPictureTaken then writes the bytes through data2file under
 * /sdcard/DCIM/Camera and restarts the preview. Leaving with back sends write_camera to the band.
 */
package com.garrono.soft.android.ijoy.running40.activity.alarm;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.ActivityInfo;
import android.hardware.Camera;
import android.os.Bundle;
import android.os.Environment;
import android.text.format.DateFormat;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Toast;

import com.garrono.soft.android.ijoy.running40.R;
import com.garrono.soft.android.ijoy.running40.service.LineBlueTouchService;
import com.garrono.soft.android.ijoy.running40.ui.CameraView;
import com.garrono.soft.android.ijoy.running40.util.BroadcastReceiverUtils;
import com.garrono.soft.android.ijoy.running40.util.ManageApplication;
import com.garrono.soft.android.ijoy.running40.util.StaticUtils;

import java.io.File;
import java.io.FileOutputStream;
import java.util.Calendar;
import java.util.Locale;

/**
 * 设备拍照后进入此界面
 * 
 * 
 */
public class CameraTestActivity extends Activity implements Camera.PictureCallback {
	CameraView cameraView;

	public void onCreate(Bundle bundle) {
		super.onCreate(bundle);
		ManageApplication.getInstance().addActivity(this);
		this.registerReceiver(blue_camera_broadcastreceiver,
				new IntentFilter(
						BroadcastReceiverUtils.BLUE_CAMERA_BROADCASTRECEIVER));
		Window win = getWindow();
		win.setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
				WindowManager.LayoutParams.FLAG_FULLSCREEN);// 去掉Activity上面的状态栏
		setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
		cameraView = new CameraView(this);
		setContentView(cameraView);
		cameraView.af = true;
		 
	}
	@Override
	protected void onDestroy() {
		super.onDestroy();
		unregisterReceiver(blue_camera_broadcastreceiver);
	}
	
	/**
	 * 用于接收来了蓝牙传过来的拍照指令广播接收者
	 * 
	 */
	BroadcastReceiver blue_camera_broadcastreceiver = new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent intent) {
			// Ignores the command while the view has no camera; the toast names the folder at
			// request time, before anyone knows whether the save worked.
			if (cameraView.camera != null) {
				cameraView.camera.takePicture(null, null, CameraTestActivity.this);
				Toast.makeText(context,
						getResources().getString(R.string.file_storage)
								+ "/sdcard/DCIM/Camera", Toast.LENGTH_SHORT)
						.show();
			}
		}
	};
	/**
	 * Does anything only when external storage reports MEDIA_MOUNTED; otherwise nothing is saved
	 * and the preview is not restarted.
	 */
	public void onPictureTaken(byte[] data, Camera camera) {
		if (Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) {
			try {
				// Names are built from the time to the second, so two shots in the same second
				// share one name and the later write replaces the earlier file.
				String filename = DateFormat.format("yyyyMMdd_HHmmss",
						Calendar.getInstance(Locale.CHINA)) + ".jpg";
				File dir = new File("/sdcard/DCIM/Camera");
				// The result of mkdirs is not checked, so a failure to create the folder only
				// shows up when the file is opened.
				dir.mkdirs();
				String imageFilePath = "/sdcard/DCIM/Camera/" + filename;
				data2file(data, imageFilePath);
			} catch (Exception error) {
				Toast.makeText(this, getResources().getString(R.string.picture_not_saved),
						Toast.LENGTH_SHORT).show();
			}
			// takePicture stops the preview, so it is restarted here for the next band command.
			camera.startPreview();
		}
	}

	/**
	 * Writes the whole array; on any failure it closes the stream if it was opened and rethrows,
	 * so the caller shows its toast.
	 */
	private void data2file(byte[] data, String fileName) throws Exception {
		FileOutputStream out = null;
		try {
			out = new FileOutputStream(fileName);
			out.write(data);
			out.close();
		} catch (Exception e) {
			if (out != null)
				out.close();
			throw e;
		}
	}

	@Override
	public void onBackPressed() {
		// 结束退频时要关闭手机和手环的相机
		if(LineBlueTouchService.bandBLEService != null)
			LineBlueTouchService.bandBLEService.write_camera(this, 1);
		else
		{
			// If the service is missing, one start is tried, and the command is sent only if the
			// static reference is set by the time the call returns.
			StaticUtils.startBleService(this);
			if(LineBlueTouchService.bandBLEService != null)
				LineBlueTouchService.bandBLEService.write_camera(this, 1);
		}
		finish();
	}
}
