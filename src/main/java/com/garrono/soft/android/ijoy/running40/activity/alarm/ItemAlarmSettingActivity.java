/*
 * Edits the alarm's time and repeat days, writing each change straight into the preferences file
 * that AlarmSettingActivity reads. initViews shows the saved time, or 08:00, and builds one Week
 * per week-list entry, seeding isOpen from the matching day key. Picking a time saves hour and
 * minute, passes them with weekMask to the band service if it exists, and broadcasts the change
 * action. Toggling a day saves that day and broadcasts the same action, so the main screen
 * refreshes its labels.
 */
package com.garrono.soft.android.ijoy.running40.activity.alarm;

import android.app.Activity;
import android.app.TimePickerDialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.TextView;
import android.widget.TimePicker;

import com.garrono.soft.android.ijoy.running40.R;
import com.garrono.soft.android.ijoy.running40.activity.alarm.adapter.WeekAdapter;
import com.garrono.soft.android.ijoy.running40.bean.Week;
import com.garrono.soft.android.ijoy.running40.service.LineBlueTouchService;
import com.garrono.soft.android.ijoy.running40.util.BroadcastReceiverUtils;
import com.garrono.soft.android.ijoy.running40.util.DateUtils;
import com.garrono.soft.android.ijoy.running40.util.ManageApplication;
import com.garrono.soft.android.ijoy.running40.util.SharedPreferencesUtils;
import com.garrono.soft.android.ijoy.running40.util.StaticUtils;

import java.util.ArrayList;
import java.util.Calendar;

/**
 * 闹钟设置
 * 
 */
public class ItemAlarmSettingActivity extends Activity implements
		View.OnClickListener {

	TextView btnTime;
	SharedPreferences shareAlarmClock;
	GridView weekGridView;
	WeekAdapter weekAdapter;
	/**
	 * Entry i backs grid position i; positions 0 to 6 map to the Monday through Sunday keys.
	 */
	ArrayList<Week> weekList = new ArrayList<Week>();
	int hour;
	int minute;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		StaticUtils.getScreen(this);
		ManageApplication.getInstance().addActivity(this);
		setContentView(R.layout.layout_item_alarm_setting);
		initViews();
	}

	private void initViews() {
		shareAlarmClock = getSharedPreferences(
				SharedPreferencesUtils.ALARM_CLOCK_SHAREDPREFERENCES,
				Context.MODE_PRIVATE);
		findViewById(R.id.item_alarm_setting_head_btn_left).setOnClickListener(
				this);
		btnTime = (TextView) findViewById(R.id.item_alarm_setting_btn_time);
		btnTime.setOnClickListener(this);
		hour = shareAlarmClock.getInt(SharedPreferencesUtils.ALARM_CLOCK_HOUR,
				0);
		minute = shareAlarmClock.getInt(
				SharedPreferencesUtils.ALARM_CLOCK_MINUTE, 0);
		// Tests for the key rather than the value, since a stored hour of 0 is a valid midnight.
		if (shareAlarmClock.contains(SharedPreferencesUtils.ALARM_CLOCK_HOUR))
			btnTime.setText(DateUtils.format(hour + "") + ":"
					+ DateUtils.format(minute + ""));
		else
			btnTime.setText("08:00");
		weekGridView = (GridView) findViewById(R.id.item_alarm_setting_gridview);
		weekGridView.setOnItemClickListener(new WeekItemClickListener());
		String[] weeks = getResources().getStringArray(R.array.week_list);
		for (int i = 0; i < weeks.length; i++) {
			Week week = new Week();
			week.week = weeks[i];
			// Index 0 reads the Monday key through index 6 reading Sunday, so week_list must be in
			// that order; any further entries keep isOpen false.
			if (i == 0)
				week.isOpen = shareAlarmClock.getBoolean(
						SharedPreferencesUtils.ALARM_CLOCK_MONDAY, false);
			else if (i == 1)
				week.isOpen = shareAlarmClock.getBoolean(
						SharedPreferencesUtils.ALARM_CLOCK_TUESDAY, false);
			else if (i == 2)
				week.isOpen = shareAlarmClock.getBoolean(
						SharedPreferencesUtils.ALARM_CLOCK_WEDNESDAY, false);
			else if (i == 3)
				week.isOpen = shareAlarmClock.getBoolean(
						SharedPreferencesUtils.ALARM_CLOCK_THURSDAY, false);
			else if (i == 4)
				week.isOpen = shareAlarmClock.getBoolean(
						SharedPreferencesUtils.ALARM_CLOCK_FRIDAY, false);
			else if (i == 5)
				week.isOpen = shareAlarmClock.getBoolean(
						SharedPreferencesUtils.ALARM_CLOCK_SATURDAY, false);
			else if (i == 6)
				week.isOpen = shareAlarmClock.getBoolean(
						SharedPreferencesUtils.ALARM_CLOCK_SUNDAY, false);
			weekList.add(week);
		}
		// The adapter is kept in a field so the click listener can call notifyDataSetChanged on
		// it.
		weekGridView.setAdapter(weekAdapter = new WeekAdapter(
				getLayoutInflater(), weekList));
	}

	@Override
	public void onClick(View v) {
		if (v.getId() == R.id.item_alarm_setting_head_btn_left) {
			finish();
			overridePendingTransition(R.anim.no_change, R.anim.down_to_down);
		} else if (v.getId() == R.id.item_alarm_setting_btn_time) {
			final Calendar c = Calendar.getInstance();
			// Re-reads the store because onTimeSet never updates these fields, so the dialog opens
			// on the last time picked rather than the one loaded at start.
			hour = shareAlarmClock.getInt(
					SharedPreferencesUtils.ALARM_CLOCK_HOUR, 0);
			minute = shareAlarmClock.getInt(
					SharedPreferencesUtils.ALARM_CLOCK_MINUTE, 0);
			int pickerHour;
			int pickerMinute;
			if (shareAlarmClock.contains(SharedPreferencesUtils.ALARM_CLOCK_HOUR)) {
				pickerHour = hour;
				pickerMinute = minute;
			} else {
				// With no saved hour the dialog starts at the current clock time, even though the
				// label shows 08:00.
				pickerHour = c.get(Calendar.HOUR_OF_DAY);
				pickerMinute = c.get(Calendar.MINUTE);
			}
			TimePickerDialog timePickerDialog = new TimePickerDialog(this,
					new TimePickerDialog.OnTimeSetListener() {
						@Override
						public void onTimeSet(TimePicker timePicker, int h,
								int m) {
							String cStr = DateUtils.format(h + "") + ":"
									+ DateUtils.format(m + "");
							btnTime.setText(cStr);

							SharedPreferences.Editor edit = shareAlarmClock.edit();
							edit.putInt(SharedPreferencesUtils.ALARM_CLOCK_HOUR,
									h);
							edit.putInt(
									SharedPreferencesUtils.ALARM_CLOCK_MINUTE,
									m);
							// Committed before the band call and the broadcast, so the receiver's
							// setValue reads the new values.
							edit.commit();
							// The alarm is sent to the band on every time pick, whatever on/off
							// state the main screen has stored.
							if (LineBlueTouchService.bandBLEService != null) {
								// A state of 0 triggers startBleService, and set_alarm is still
								// called on the existing service afterwards.
								if (LineBlueTouchService.bandBLEService
										.getConnectionState() == 0) {
									StaticUtils.startBleService(ItemAlarmSettingActivity.this);
								}
								LineBlueTouchService.bandBLEService.set_alarm(
										ItemAlarmSettingActivity.this
												.getBaseContext(), h, m, AlarmSettingActivity.weekMask(shareAlarmClock));
							} else {
								// With no service, one start is tried, and set_alarm is sent only
								// if the static reference is set once that call returns.
								StaticUtils.startBleService(ItemAlarmSettingActivity.this);
								if (LineBlueTouchService.bandBLEService != null)
									LineBlueTouchService.bandBLEService.set_alarm(
											ItemAlarmSettingActivity.this
													.getBaseContext(), h, m, AlarmSettingActivity.weekMask(shareAlarmClock));
							}
							// Makes AlarmSettingActivity re-run setValue with the new time.
							sendBroadcast(new Intent(
									BroadcastReceiverUtils.CHANGE_ALARM_CLOCK_VALUE_BROADCASTRECEIVER));
						}
					}, pickerHour, pickerMinute, true);
			timePickerDialog.show();
		}
	}

	@Override
	public void onBackPressed() {
		finish();
		// Closes with the same animation as the header back button.
		overridePendingTransition(R.anim.no_change, R.anim.down_to_down);
	}

	/**
	 * Flips the tapped day, redraws the grid and saves only that day's key; positions outside 0 to
	 * 6 flip on screen but save nothing. Unlike a time change, nothing is sent to the band here,
	 * so new days reach it on the next time pick or switch-on.
	 */
	private class WeekItemClickListener implements AdapterView.OnItemClickListener {

		@Override
		public void onItemClick(AdapterView<?> parent, View view, int position,
				long id) {
			SharedPreferences.Editor edit = shareAlarmClock.edit();
			weekList.get(position).isOpen = !weekList.get(position).isOpen;
			weekAdapter.notifyDataSetChanged();
			if (position == 0)
				edit.putBoolean(SharedPreferencesUtils.ALARM_CLOCK_MONDAY,
						weekList.get(position).isOpen);
			else if (position == 1)
				edit.putBoolean(SharedPreferencesUtils.ALARM_CLOCK_TUESDAY,
						weekList.get(position).isOpen);
			else if (position == 2)
				edit.putBoolean(SharedPreferencesUtils.ALARM_CLOCK_WEDNESDAY,
						weekList.get(position).isOpen);
			else if (position == 3)
				edit.putBoolean(SharedPreferencesUtils.ALARM_CLOCK_THURSDAY,
						weekList.get(position).isOpen);
			else if (position == 4)
				edit.putBoolean(SharedPreferencesUtils.ALARM_CLOCK_FRIDAY,
						weekList.get(position).isOpen);
			else if (position == 5)
				edit.putBoolean(SharedPreferencesUtils.ALARM_CLOCK_SATURDAY,
						weekList.get(position).isOpen);
			else if (position == 6)
				edit.putBoolean(SharedPreferencesUtils.ALARM_CLOCK_SUNDAY,
						weekList.get(position).isOpen);
			edit.commit();
			sendBroadcast(new Intent(
					BroadcastReceiverUtils.CHANGE_ALARM_CLOCK_VALUE_BROADCASTRECEIVER));
		}
	}
}
