/*
 * Shows four alert switches (incoming call, SMS, JiuZuo and FangDiu), each stored as an int in one
 * SharedPreferences file, where 0 shows as on and 1 as off. initViews reads all four values and
 * sets each switch's background. Each tap rereads the stored value, flips it, commits it, shows a
 * toast and swaps the background. Call and SMS flip locally with no device check. JiuZuo and
 * FangDiu first require the static band service to exist and report a non-zero connection state,
 * and they send the stored value to the band before flipping it.
 */
package com.garrono.soft.android.ijoy.running40.activity.setting;

import android.app.Activity;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import com.garrono.soft.android.ijoy.running40.R;
import com.garrono.soft.android.ijoy.running40.service.LineBlueTouchService;
import com.garrono.soft.android.ijoy.running40.util.ManageApplication;
import com.garrono.soft.android.ijoy.running40.util.SharedPreferencesUtils;
import com.garrono.soft.android.ijoy.running40.util.StaticUtils;

/**
 * 
 * 智能提醒设置Activity类
 *
 */
public class IntelligenceAlarmActivity extends Activity implements View.OnClickListener {
	/***********************************************控件变量定义**************************************************************/
	TextView btnComePhone; 		//来电提醒 TextView
	TextView btnComeSms;		//短信提醒 TextView
	TextView btnJiuZuo;			//久坐提醒 TextView
	TextView btnFangDiu;		//防丢提醒 TextView	
	
	/***********************************************工具变量定义**************************************************************/
	SharedPreferences preferences;
	/**
	 * These four are cached from preferences in initViews; each setter rereads its own key before
	 * flipping, so the copies are refreshed at every tap.
	 */
	int isComePhoneOpen;   //来电提醒是否打开
	int isComeSmsOpen;		//短信提醒是否打开
	int isJiuZuoOpen;		//久坐提醒是否打开
	int isFangDiuOpen;		//防丢提醒是否打开
 	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		//获取屏幕宽高
	 	StaticUtils.getScreen(this);
		ManageApplication.getInstance().addActivity(this);
		setContentView(R.layout.layout_setting_intelligence_alarm);
		initViews();
	}
	
	/**
	 * 控件事件初始化方法
	 * <p></p>
	 */
	private void initViews() {
		findViewById(R.id.setting_intellgence_alarm_head_btn_left).setOnClickListener(this);  	//左返回按钮
		
		btnComePhone = (TextView) findViewById(R.id.setting_intellgence_alarm_come_phone_switchbutton);
		btnComeSms = (TextView) findViewById(R.id.setting_intellgence_alarm_come_sms_switchbutton);
		btnJiuZuo = (TextView) findViewById(R.id.setting_intellgence_alarm_jiuzuo_switchbutton);
		btnFangDiu = (TextView) findViewById(R.id.setting_intellgence_alarm_fangdiu_switchbutton);
		
		btnComePhone.setOnClickListener(this);
		btnComeSms.setOnClickListener(this);
		btnJiuZuo.setOnClickListener(this);
		btnFangDiu.setOnClickListener(this);
		
		//初始化各种开关按钮
		preferences = getSharedPreferences(SharedPreferencesUtils.COME_PHONE_SHAREDPREFERENCES, MODE_PRIVATE);
		// With no saved value, all four start at 0 (shown on), as the toggles and receivers read them.
		isComePhoneOpen = preferences.getInt(SharedPreferencesUtils.COME_PHONE_STATE, 0);  //来电提醒
		isComeSmsOpen = preferences.getInt(SharedPreferencesUtils.COME_SMS_STATE, 0); 		//短信提醒
		isJiuZuoOpen = preferences.getInt(SharedPreferencesUtils.JIU_ZUO_STATE, 0);			//久坐提醒
		isFangDiuOpen = preferences.getInt(SharedPreferencesUtils.FANG_DIU_STATE, 0);		//防丢提醒
		
		if(isComePhoneOpen == 0) {   //打开切换背景
			btnComePhone.setBackgroundResource(R.drawable.table_on);
		} else {
			btnComePhone.setBackgroundResource(R.drawable.table_off);
		}
		
		if(isComeSmsOpen == 0) {    
			btnComeSms.setBackgroundResource(R.drawable.table_on);
		} else {
			btnComeSms.setBackgroundResource(R.drawable.table_off);
		}
		
		// Call and SMS test == 0 for on, while these two test == 1 for off. For stored values 0
		// and 1 the two tests agree, but any other value differs: for example, 2 shows call as off
		// and JiuZuo as on.
		if(isJiuZuoOpen == 1) {
			btnJiuZuo.setBackgroundResource(R.drawable.table_off);
		} else {
			btnJiuZuo.setBackgroundResource(R.drawable.table_on);
		}
		
		if(isFangDiuOpen == 1) {
			btnFangDiu.setBackgroundResource(R.drawable.table_off);
		} else {
			btnFangDiu.setBackgroundResource(R.drawable.table_on);
		}
	}
	
	/**
	 * 点击事件处理方法
	 * <p></p>
	 */
	@Override
	public void onClick(View v) {
		//左返回按钮
		if(v.getId() == R.id.setting_intellgence_alarm_head_btn_left) {
			// Behaves like the back key.
			finish();
			overridePendingTransition(R.anim.no_change,R.anim.down_to_down);
		}
		
		//来电提醒  TextView
		else if(v.getId() == R.id.setting_intellgence_alarm_come_phone_switchbutton) {
			setComePhone();   //来电提醒
		}
		
		//短信提醒 TextView
		else if(v.getId() == R.id.setting_intellgence_alarm_come_sms_switchbutton) {
			setComeSMS();   //短信提醒
		}
		
		//久坐提醒 TextView
		else if(v.getId() == R.id.setting_intellgence_alarm_jiuzuo_switchbutton) {
			setJiuZuo();   //久坐提醒
		}
		
		//防丢提醒 TextView
		else if(v.getId() == R.id.setting_intellgence_alarm_fangdiu_switchbutton) {
			setFangDiu();   //防丢提醒
		}
	}
	
	/**
	 * 设置来电提醒
	 */
	private void setComePhone() {
		// Reads the stored value rather than the field, so the flip follows whatever was last
		// committed: 1 becomes 0, and anything else, including a missing key (default 0), becomes
		// 1.
		isComePhoneOpen = preferences.getInt(SharedPreferencesUtils.COME_PHONE_STATE, 0);
		SharedPreferences.Editor editor = preferences.edit();
		if(isComePhoneOpen == 1) {
			editor.putInt(SharedPreferencesUtils.COME_PHONE_STATE, 0);  //来电提醒
			// 1    表示关闭来电提醒
			// 0    表示启用来电提醒
			Toast.makeText(this, getResources().getString(R.string.call_reminder_open), Toast.LENGTH_SHORT).show();
			btnComePhone.setBackgroundResource(R.drawable.table_on);
		} else {
			editor.putInt(SharedPreferencesUtils.COME_PHONE_STATE, 1);  //来电提醒
			Toast.makeText(this, getResources().getString(R.string.call_reminder_off), Toast.LENGTH_SHORT).show();
			btnComePhone.setBackgroundResource(R.drawable.table_off);
		}
		// A single commit covers either branch.
		editor.commit();
	}
	
	/**
	 * 设置短信提醒
	 */
	private void setComeSMS() {
		// Same rule as the call switch: a stored 1 turns on by writing 0, and any other value
		// turns off by writing 1; the toast order within the branch does not affect what is
		// committed.
		isComeSmsOpen = preferences.getInt(SharedPreferencesUtils.COME_SMS_STATE, 0);
		SharedPreferences.Editor editor = preferences.edit();
		if(isComeSmsOpen == 1) {
			Toast.makeText(this, getResources().getString(R.string.sms_alerts_open), Toast.LENGTH_SHORT).show();
			editor.putInt(SharedPreferencesUtils.COME_SMS_STATE, 0);  //短信提醒
			btnComeSms.setBackgroundResource(R.drawable.table_on);
		} else {
			Toast.makeText(this, getResources().getString(R.string.sms_alerts_off), Toast.LENGTH_SHORT).show();
			editor.putInt(SharedPreferencesUtils.COME_SMS_STATE, 1);  //短信提醒
			btnComeSms.setBackgroundResource(R.drawable.table_off);
		}
		editor.commit();
	}
	
	/**
	 * 设置久坐提醒
	 */
	private void setJiuZuo() {
		try{
			// Unlike call and SMS, this switch changes neither storage nor the background unless
			// the band service exists and its state is not 0.
			if(LineBlueTouchService.bandBLEService!=null){
				// 连接状态 0 表示未连接
				if(LineBlueTouchService.bandBLEService.getConnectionState()==0){		      	          
					Toast.makeText(IntelligenceAlarmActivity.this, getResources().getString(R.string.please_connection_device), Toast.LENGTH_SHORT).show();
				}
				else{
					isJiuZuoOpen = preferences.getInt(SharedPreferencesUtils.JIU_ZUO_STATE, 0);
					// set_outsit receives the value read before the flip; for example, a stored 0
					// sends 0 and then stores 1.
					LineBlueTouchService.bandBLEService.set_outsit(this, isJiuZuoOpen);
					SharedPreferences.Editor editor = preferences.edit();
					// Here 0 becomes 1 and any other value becomes 0, the reverse of the test in
					// the call switch.
					if(isJiuZuoOpen == 0) {
						Toast.makeText(IntelligenceAlarmActivity.this, getResources().getString(R.string.jiuzuo_close), Toast.LENGTH_SHORT).show();
						editor.putInt(SharedPreferencesUtils.JIU_ZUO_STATE, 1);  //久坐提醒
						btnJiuZuo.setBackgroundResource(R.drawable.table_off);
					} else {
						Toast.makeText(IntelligenceAlarmActivity.this, getResources().getString(R.string.jiuzuo_open), Toast.LENGTH_SHORT).show();
						editor.putInt(SharedPreferencesUtils.JIU_ZUO_STATE, 0);  //久坐提醒
						btnJiuZuo.setBackgroundResource(R.drawable.table_on);
					}
					editor.commit();
				}
			}else{
				Toast.makeText(IntelligenceAlarmActivity.this, getResources().getString(R.string.please_connection_device), Toast.LENGTH_SHORT).show();
			}
		}catch(Exception e){
			// Any exception is only printed; if set_outsit throws, nothing is stored and the
			// background stays as it was.
			e.printStackTrace();
		}
	}
	
	/**
	 * 设置防丢提醒
	 */
	private void setFangDiu() {
		try{
			if(LineBlueTouchService.bandBLEService!=null){
				// 连接状态 0 表示未连接
				if(LineBlueTouchService.bandBLEService.getConnectionState()==0){		      	          
					Toast.makeText(IntelligenceAlarmActivity.this, getResources().getString(R.string.please_connection_device), Toast.LENGTH_SHORT).show();
				}
				else{
					isFangDiuOpen = preferences.getInt(SharedPreferencesUtils.FANG_DIU_STATE, 0);
					// set_lost_mode also receives the value before the flip, so a stored 1 sends 1
					// and then stores 0.
					LineBlueTouchService.bandBLEService.set_lost_mode(this, isFangDiuOpen);
					SharedPreferences.Editor editor = preferences.edit();
					if(isFangDiuOpen == 0) {
						Toast.makeText(IntelligenceAlarmActivity.this, getResources().getString(R.string.fangdiu_close), Toast.LENGTH_SHORT).show();
						editor.putInt(SharedPreferencesUtils.FANG_DIU_STATE, 1);  //防丢提醒
						btnFangDiu.setBackgroundResource(R.drawable.table_off);
					} else {
						Toast.makeText(IntelligenceAlarmActivity.this, getResources().getString(R.string.fangdiu_open), Toast.LENGTH_SHORT).show();
						editor.putInt(SharedPreferencesUtils.FANG_DIU_STATE, 0);  //防丢提醒
						btnFangDiu.setBackgroundResource(R.drawable.table_on);
					}
					editor.commit();
				}
			}else{
				Toast.makeText(IntelligenceAlarmActivity.this, getResources().getString(R.string.please_connection_device), Toast.LENGTH_SHORT).show();
			}
		}catch(Exception e){
			// As in setJiuZuo, a throw from set_lost_mode leaves the stored value and the
			// background unchanged.
			e.printStackTrace();
		}
		
	}

	@Override
	public void onBackPressed() {
		// Behaves like the left header button.
		finish();
		overridePendingTransition(R.anim.no_change,R.anim.down_to_down);
	}
}
