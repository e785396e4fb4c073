/*
 * Starts LineBlueTouchService when one of three broadcasts arrives: a custom action string, boot
 * completed, or user present after the screen is unlocked. All three paths go through
 * startUploadService.
 */
package com.garrono.soft.android.ijoy.running40.service;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.garrono.soft.android.ijoy.running40.util.StaticUtils;

public class BootReceiver extends BroadcastReceiver {
	@Override
	public void onReceive(Context context, Intent intent) {
		if (intent.getAction().equals("com.garrono.soft.android.ijoy.blue40.service.LineBlueTouchService")) {
			startUploadService(context);
		}
		// 开机启动
		if (Intent.ACTION_BOOT_COMPLETED.equals(intent.getAction())) {
			System.out.println("手机开机了....");
			startUploadService(context);
		}
		// 解锁屏幕
		if (Intent.ACTION_USER_PRESENT.equals(intent.getAction())) {
			startUploadService(context);
		}
	}

	private void startUploadService(Context context) {
		//判断服务是否开启
		boolean serviceWork = StaticUtils.isServiceWork(context, LineBlueTouchService.class.getName());
		if (!serviceWork) {
			Intent intent = new Intent(context, LineBlueTouchService.class);
			context.startService(intent);
		}
	}

}
