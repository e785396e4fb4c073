/*
 * Shows the saved band alarm, meaning its time and repeat days, from a private preferences file,
 * and lets the user open the editor or switch the alarm on and off. initViews loads the on/off
 * state and paints the switch, then setValue fills in the time and day labels. A receiver
 * registered there re-runs setValue whenever the editor broadcasts a change, and onDestroy
 * unregisters it. Turning the alarm on works only while the band service exists and reports state
 * 2; it then stores state 1 and sends hour, minute and the weekMask bits to the band. Turning it
 * off only stores state 0.
 */
package com.garrono.soft.android.ijoy.running40.activity.alarm;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.garrono.soft.android.ijoy.running40.R;
import com.garrono.soft.android.ijoy.running40.service.LineBlueTouchService;
import com.garrono.soft.android.ijoy.running40.util.BroadcastReceiverUtils;
import com.garrono.soft.android.ijoy.running40.util.DateUtils;
import com.garrono.soft.android.ijoy.running40.util.ManageApplication;
import com.garrono.soft.android.ijoy.running40.util.SharedPreferencesUtils;
import com.garrono.soft.android.ijoy.running40.util.StaticUtils;

/**
 * 闹钟主界面
 * 
 */
public class AlarmSettingActivity extends Activity implements View.OnClickListener {

	RelativeLayout item_alarm_setting_layout;// 子项ITEM用来跳入闹钟设置
	TextView itemAlarmSettingWeek;
	TextView itemAlarmSettingTime;
	TextView itemAlarmSettingSButton;
	/**
	 * Same preferences file that ItemAlarmSettingActivity writes; it holds hour, minute, on/off
	 * state and one boolean per weekday.
	 */
	SharedPreferences shareAlarmClock;
	int hour;
	int minute;
	/**
	 * 1 means on; any other value, including the default 0 when nothing is stored, is painted and
	 * handled as off.
	 */
	int alarmState;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		StaticUtils.getScreen(this);
		ManageApplication.getInstance().addActivity(this);
		setContentView(R.layout.layout_alarm_setting);
		initViews();
	}

	private void initViews() {
		// Must be opened before setValue runs or the receiver fires, because both read from it.
		shareAlarmClock = getSharedPreferences(
				SharedPreferencesUtils.ALARM_CLOCK_SHAREDPREFERENCES,
				Context.MODE_PRIVATE);
		alarmState = shareAlarmClock.getInt(
				SharedPreferencesUtils.ALARM_CLOCK_STATE, 0);
		findViewById(R.id.alarm_setting_head_btn_left).setOnClickListener(this);
		item_alarm_setting_layout = (RelativeLayout) findViewById(R.id.item_alarm_setting_layout);
		item_alarm_setting_layout.setOnClickListener(this);
		itemAlarmSettingWeek = (TextView) findViewById(R.id.item_alarm_setting_week);
		itemAlarmSettingTime = (TextView) findViewById(R.id.item_alarm_setting_time);
		itemAlarmSettingSButton = (TextView) findViewById(R.id.item_alarm_setting_switchbutton);
		itemAlarmSettingSButton.setOnClickListener(this);
		if (alarmState == 1)
			itemAlarmSettingSButton
					.setBackgroundResource(R.drawable.table_on);
		else
			itemAlarmSettingSButton
					.setBackgroundResource(R.drawable.table_off);
		// Fills the labels once before the receiver is registered, so the first display does not
		// wait for a broadcast.
		setValue();
		// The editor sends this action after each time or day change, which re-runs setValue.
		registerReceiver(change_alarm_clock_value_broadcastreceiver,
				new IntentFilter(
						BroadcastReceiverUtils.CHANGE_ALARM_CLOCK_VALUE_BROADCASTRECEIVER));
	}

	/** 当闹钟跳入闹钟设置界面设置时间后,数值更改 */
	BroadcastReceiver change_alarm_clock_value_broadcastreceiver = new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent intent) {
			setValue();
		}
	};

	/** 设置数值 */
	private void setValue() {
		hour = shareAlarmClock.getInt(SharedPreferencesUtils.ALARM_CLOCK_HOUR,
				0);
		minute = shareAlarmClock.getInt(
				SharedPreferencesUtils.ALARM_CLOCK_MINUTE, 0);
		// Tests for the key rather than the value read, since a stored hour of 0 (midnight) cannot
		// be told apart from the default.
		if (shareAlarmClock.contains(SharedPreferencesUtils.ALARM_CLOCK_HOUR))
			itemAlarmSettingTime.setText(DateUtils.format(hour + "") + ":"
					+ DateUtils.format(minute + ""));
		else {
			// On first run it shows 08:00 and also stores 8 and 0, so later reads, including the
			// switch-on path, find the key.
			itemAlarmSettingTime.setText("08:00");
			SharedPreferences.Editor edit = shareAlarmClock.edit();
			edit.putInt(SharedPreferencesUtils.ALARM_CLOCK_HOUR, 8);
			edit.putInt(SharedPreferencesUtils.ALARM_CLOCK_MINUTE, 0);
			edit.commit();
		}

		// Builds the label in Monday-to-Sunday order, separated by spaces; with no day ticked it
		// stays empty, although weekMask then treats the alarm as daily.
		String sWeekV = "";
		if (shareAlarmClock.getBoolean(
				SharedPreferencesUtils.ALARM_CLOCK_MONDAY, false))
			sWeekV = getResources().getString(R.string.monday);
		if (shareAlarmClock.getBoolean(
				SharedPreferencesUtils.ALARM_CLOCK_TUESDAY, false)) {
			if ("".equals(sWeekV))
				sWeekV = getResources().getString(R.string.tuesday);
			else
				sWeekV = sWeekV
						+ " "
						+ getResources().getString(
								R.string.tuesday);
		}
		if (shareAlarmClock.getBoolean(
				SharedPreferencesUtils.ALARM_CLOCK_WEDNESDAY, false)) {
			if ("".equals(sWeekV))
				sWeekV = getResources().getString(
						R.string.wednesday);
			else
				sWeekV = sWeekV
						+ " "
						+ getResources().getString(
								R.string.wednesday);
		}
		if (shareAlarmClock.getBoolean(
				SharedPreferencesUtils.ALARM_CLOCK_THURSDAY, false)) {
			if ("".equals(sWeekV))
				sWeekV = getResources()
						.getString(R.string.thursday);
			else
				sWeekV = sWeekV
						+ " "
						+ getResources().getString(
								R.string.thursday);
		}
		if (shareAlarmClock.getBoolean(
				SharedPreferencesUtils.ALARM_CLOCK_FRIDAY, false)) {
			if ("".equals(sWeekV))
				sWeekV = getResources()
						.getString(R.string.friday);
			else
				sWeekV = sWeekV
						+ " "
						+ getResources().getString(
								R.string.friday);
		}
		if (shareAlarmClock.getBoolean(
				SharedPreferencesUtils.ALARM_CLOCK_SATURDAY, false)) {
			if ("".equals(sWeekV))
				sWeekV = getResources().getString(
						R.string.saturday);
			else
				sWeekV = sWeekV
						+ " "
						+ getResources().getString(
								R.string.saturday);
		}
		if (shareAlarmClock.getBoolean(
				SharedPreferencesUtils.ALARM_CLOCK_SUNDAY, false)) {
			if ("".equals(sWeekV))
				sWeekV = getResources()
						.getString(R.string.sunday);
			else
				sWeekV = sWeekV
						+ " "
						+ getResources().getString(
								R.string.sunday);
		}
		itemAlarmSettingWeek.setText(sWeekV);
	}

	/** 闹钟重复的星期: bit 0 Monday to bit 6 Sunday, in the order of the week list; with no day picked, every day (0x7f). */
	static int weekMask(SharedPreferences shareAlarmClock) {
		String[] days = { SharedPreferencesUtils.ALARM_CLOCK_MONDAY, SharedPreferencesUtils.ALARM_CLOCK_TUESDAY,
				SharedPreferencesUtils.ALARM_CLOCK_WEDNESDAY, SharedPreferencesUtils.ALARM_CLOCK_THURSDAY,
				SharedPreferencesUtils.ALARM_CLOCK_FRIDAY, SharedPreferencesUtils.ALARM_CLOCK_SATURDAY,
				SharedPreferencesUtils.ALARM_CLOCK_SUNDAY };
		// Example: with Monday and Wednesday ticked, bits 0 and 2 are set, giving 5; with none
		// ticked the mask is 0 and becomes 0x7f, all seven bits.
		int mask = 0;
		for (int i = 0; i < days.length; i++)
			if (shareAlarmClock.getBoolean(days[i], false))
				mask |= 1 << i;
		return mask == 0 ? 0x7f : mask;
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Pairs with the registration in initViews.
		unregisterReceiver(change_alarm_clock_value_broadcastreceiver);

	}

	@Override
	public void onClick(View v) {
		if (v.getId() == R.id.alarm_setting_head_btn_left) {
			finish();
			overridePendingTransition(R.anim.no_change, R.anim.down_to_down);
		} else if (v.getId() == R.id.item_alarm_setting_layout) {
			startActivity(new Intent(this, ItemAlarmSettingActivity.class));
			overridePendingTransition(R.anim.down_to_up, R.anim.no_change);
		} else if (v.getId() == R.id.item_alarm_setting_switchbutton) {
			alarmState = shareAlarmClock.getInt(
					SharedPreferencesUtils.ALARM_CLOCK_STATE, 0);
			if (alarmState == 1) {
				// Switching off only repaints the switch and stores 0; nothing is sent to the band
				// from here.
				SharedPreferences.Editor edit = shareAlarmClock.edit();
				itemAlarmSettingSButton
						.setBackgroundResource(R.drawable.table_off);
				edit.putInt(SharedPreferencesUtils.ALARM_CLOCK_STATE, 0);
				edit.commit();
			} else {
				// Switching on needs the band: with no service, or a state other than 2, a toast
				// asks for a connection and neither the switch nor the stored state changes.
				if (LineBlueTouchService.bandBLEService != null) {
					// 2: 设备已连接
					if (2 == LineBlueTouchService.bandBLEService
							.getConnectionState()) {
						hour = shareAlarmClock.getInt(
								SharedPreferencesUtils.ALARM_CLOCK_HOUR, 0);
						minute = shareAlarmClock.getInt(
								SharedPreferencesUtils.ALARM_CLOCK_MINUTE, 0);
						// Same default as setValue: a missing hour becomes 8, and the minute keeps
						// its default of 0.
						if (!shareAlarmClock.contains(SharedPreferencesUtils.ALARM_CLOCK_HOUR)) {
							hour = 8;
						}
						itemAlarmSettingSButton
								.setBackgroundResource(R.drawable.table_on);
						SharedPreferences.Editor edit = shareAlarmClock.edit();
						edit.putInt(SharedPreferencesUtils.ALARM_CLOCK_STATE, 1);
						edit.commit();
						// The state is saved as on before this call, which passes the time
						// together with the repeat-day bits.
						LineBlueTouchService.bandBLEService.set_alarm(
								this.getBaseContext(), hour, minute, weekMask(shareAlarmClock));
					} else{
						Toast.makeText(
								this,
								getResources().getString(
										R.string.please_connection_device),
								Toast.LENGTH_SHORT).show();
					}
				} else{
					Toast.makeText(
							this,
							getResources().getString(
									R.string.please_connection_device),
							Toast.LENGTH_SHORT).show();
				}
			}

		}
	}

	@Override
	public void onBackPressed() {
		// Closes with the same animation as the header back button.
		finish();
		overridePendingTransition(R.anim.no_change, R.anim.down_to_down);
	}

}
