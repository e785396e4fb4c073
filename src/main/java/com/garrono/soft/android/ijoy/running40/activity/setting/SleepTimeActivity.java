/*
 * Lets the user pick the sleep start and end hours and send the range to the band. initViews opens
 * the sleep SharedPreferences file, fills both labels from the stored hours (22 and 7 when unset)
 * and registers the two rows. Tapping a row opens a list dialog built from R.array.time_list, and
 * the tapped position is used as the hour: it is shown, stored and then sent with set_day_mode
 * together with the other stored hour. If the band service is null or reports state 0,
 * StaticUtils.startBleService is called first, and the send happens only if the service field is
 * then non-null.
 */
package com.garrono.soft.android.ijoy.running40.activity.setting;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.garrono.soft.android.ijoy.running40.R;
import com.garrono.soft.android.ijoy.running40.service.LineBlueTouchService;
import com.garrono.soft.android.ijoy.running40.ui.DialogBuilder;
import com.garrono.soft.android.ijoy.running40.util.DateUtils;
import com.garrono.soft.android.ijoy.running40.util.ManageApplication;
import com.garrono.soft.android.ijoy.running40.util.SharedPreferencesUtils;
import com.garrono.soft.android.ijoy.running40.util.StaticUtils;

/**
 * 
 * 睡眠时间设置
 *
 */
public class SleepTimeActivity extends Activity implements View.OnClickListener {
	/***********************************************控件变量定义**************************************************************/
	TextView tvStartTime; 	//开始时间
	TextView tvEndTime;		//结束时间
	
	RelativeLayout startTimeLayout;   //开始时间 RelativeLayout
	RelativeLayout endTimeLayout;     //结束时间 RelativeLayout
	
	/***********************************************工具变量定义**************************************************************/
	SharedPreferences shareSleepSetting;   //睡眠设置信息缓存
	/**
	 * endHour and startHour hold the other end of the range sent with set_day_mode; they are set in
	 * the item handlers right before each send.
	 */
	int endHour=0;
	int startHour=0;
	
 	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		//获取屏幕宽高
	 	StaticUtils.getScreen(this);
		ManageApplication.getInstance().addActivity(this);
		setContentView(R.layout.layout_setting_sleep_time);
		initViews();
	}
	
	/**
	 * 控件事件初始化方法
	 * <p></p>
	 */
	private void initViews() {
		//左返回按钮
		findViewById(R.id.setting_sleep_time_head_btn_left).setOnClickListener(this);
		
		// Kept in a field because the dialog callbacks read and write it after initViews returns.
		shareSleepSetting = getSharedPreferences(SharedPreferencesUtils.SLEEP_SETTING_SHAREDPREFERENCES, MODE_PRIVATE);   //实例化SharedPerferences
		
		startTimeLayout = (RelativeLayout) findViewById(R.id.setting_sleep_time_start_time_layout);
		startTimeLayout.setOnClickListener(this);
	 	endTimeLayout = (RelativeLayout) findViewById(R.id.setting_sleep_time_end_time_layout);  
	 	endTimeLayout.setOnClickListener(this);
		tvStartTime = (TextView) findViewById(R.id.setting_sleep_time_start_time);
		tvEndTime = (TextView) findViewById(R.id.setting_sleep_time_end_time);
 		
		int startHour = shareSleepSetting.getInt(SharedPreferencesUtils.SLEEP_SETTING_START_HOUR, 22);
		// These locals shadow the fields; they only feed the display.
		int endHour = shareSleepSetting.getInt(SharedPreferencesUtils.SLEEP_SETTING_END_HOUR, 7);
		// Labels show the hour through DateUtils.format followed by ":00"; only hours are stored
		// here.
		tvStartTime.setText(DateUtils.format(startHour+"")+":00");
		tvEndTime.setText(DateUtils.format(endHour+"")+":00");
	}
	
	/**
	 * 点击事件处理方法
	 * <p></p>
	 */
	@Override
	public void onClick(View v) {
		//左返回按钮
		if(v.getId() == R.id.setting_sleep_time_head_btn_left) {
			finish();
			overridePendingTransition(R.anim.no_change,R.anim.down_to_down);
		}
		
		//开始时间
		else if(v.getId() == R.id.setting_sleep_time_start_time_layout) {
			setStartTime(); 		  //设置开始时间
		} 
		
		//结束时间
		else if(v.getId() == R.id.setting_sleep_time_end_time_layout) {
			setEndTime();         //设置结束时间
		}
	}

	/**
	 * 设置开始时间
	 */
	private void setStartTime() {
		// The dialog is sysWidth wide and four fifths of sysHeight tall; for example, 1920 high
		// gives 1536.
		new DialogBuilder(this, StaticUtils.sysWidth, StaticUtils.sysHeight * 4/ 5)
				.setTitle(getResources().getString(R.string.set_time))
				.setItems(getResources().getStringArray(R.array.time_list), new DialogBuilder.OnDialogItemClickListener() {
					@Override
					public void onDialogItemClick(Context context, DialogBuilder builder, Dialog dialog,
												  int position) {
						//保存的结束时间为 0 时改用 21
						int eHour = shareSleepSetting.getInt(SharedPreferencesUtils.SLEEP_SETTING_END_HOUR, 7);
						// A stored end of 0 is sent as 21. For example, a stored 0 with pick 23
						// calls set_day_mode with end 21 and start 23, while a stored 7 sends 7
						// and 23.
						if(eHour == 0) {
							endHour = 21;
						} else {
							endHour = eHour;
						}
						// The pick is shown and committed before any send, so it stays stored even
						// when no service receives it.
						tvStartTime.setText(DateUtils.format(position+"")+":00");
						SharedPreferences.Editor editor = shareSleepSetting.edit();
						editor.putInt(SharedPreferencesUtils.SLEEP_SETTING_START_HOUR, position);	//开始时间
						editor.commit();
						if(LineBlueTouchService.bandBLEService!=null){
							// 连接状态 0 表示未连接
							if(LineBlueTouchService.bandBLEService.getConnectionState() == 0){		      	          
								// A missing or disconnected service triggers startBleService
								// before the send below; a service not bound yet gets nothing.
								StaticUtils.startBleService(SleepTimeActivity.this);
							}
						}else{
							StaticUtils.startBleService(SleepTimeActivity.this);
						}
						// The static field is checked again after startBleService; both handlers
						// pass the end hour before the start hour.
						if(LineBlueTouchService.bandBLEService!=null)
							LineBlueTouchService.bandBLEService.set_day_mode(SleepTimeActivity.this, endHour, position);
					}
				}).create().show();
	}

	/**
	 * 设置结束时间
	 */
	private void setEndTime() {
		new DialogBuilder(this, StaticUtils.sysWidth, StaticUtils.sysHeight * 4/ 5)
				.setTitle(getResources().getString(R.string.set_time))
				.setItems(getResources().getStringArray(R.array.time_list), new DialogBuilder.OnDialogItemClickListener() {
					@Override
					public void onDialogItemClick(Context context, DialogBuilder builder, Dialog dialog,
												  int position) {
						//保存的开始时间为 0 时改用 7
						int sHour = shareSleepSetting.getInt(SharedPreferencesUtils.SLEEP_SETTING_START_HOUR, 22);
						// A stored start of 0 is sent as 7; otherwise the stored start is used, so
						// a stored 22 with pick 6 calls set_day_mode(6, 22).
						if(sHour == 0) {
							startHour = 7;
						} else {
							startHour = sHour;
						}
						tvEndTime.setText(DateUtils.format(position + "")+":00");
						SharedPreferences.Editor editor = shareSleepSetting.edit();
						editor.putInt(SharedPreferencesUtils.SLEEP_SETTING_END_HOUR, position);   //结束时间
						editor.commit();
						// Same connect handling as the start-time handler.
						if(LineBlueTouchService.bandBLEService!=null){
							// 连接状态 0 表示未连接
							if(LineBlueTouchService.bandBLEService.getConnectionState() == 0){		      	          
								StaticUtils.startBleService(SleepTimeActivity.this);
							}
						}else{
							StaticUtils.startBleService(SleepTimeActivity.this);
						}
						if(LineBlueTouchService.bandBLEService!=null)
							LineBlueTouchService.bandBLEService.set_day_mode(SleepTimeActivity.this,position ,startHour);
					}
				}).create().show();
	}
	
	@Override
	public void onBackPressed() {
		// Behaves like the left header button.
		finish();
		overridePendingTransition(R.anim.no_change,R.anim.down_to_down);
	}
}
