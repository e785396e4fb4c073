/*
 * Opens MainTabActivity for every broadcast it receives, whatever the action or extras.
 * FLAG_ACTIVITY_NEW_TASK is required because the receiver's context is not an Activity.
 */
package com.garrono.soft.android.ijoy.running40.util;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.garrono.soft.android.ijoy.running40.activity.main.MainTabActivity;

public class SwitchReceiver extends BroadcastReceiver {
	@Override
	public void onReceive(Context context, Intent intent) {
		Intent it = new Intent(context,MainTabActivity.class);
		it.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		context.startActivity(it);
	}
}
