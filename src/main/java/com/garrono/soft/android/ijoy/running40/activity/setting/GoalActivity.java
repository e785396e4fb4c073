/*
 * Lets the user set a daily step goal and send it to the band. initViews shows the current goal
 * from StaticUtils.getGoal in both the edit field and the total label. When the set button is
 * pressed, setGoalNum parses the field and checks the static LineBlueTouchService.bandBLEService
 * and its connection state. It then calls set_target, stores the goal in the goal
 * SharedPreferences file and updates the label. Nothing is sent or stored while the service is
 * null or its state is 0.
 */
package com.garrono.soft.android.ijoy.running40.activity.setting;

import android.app.Activity;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.garrono.soft.android.ijoy.running40.R;
import com.garrono.soft.android.ijoy.running40.service.LineBlueTouchService;
import com.garrono.soft.android.ijoy.running40.util.ManageApplication;
import com.garrono.soft.android.ijoy.running40.util.SharedPreferencesUtils;
import com.garrono.soft.android.ijoy.running40.util.StaticUtils;

/**
 * 
 * 目标步数设置类
 *
 */
public class GoalActivity extends Activity implements View.OnClickListener {
	/***********************************************控件变量定义**************************************************************/
	Button btnSetGoal;			//设置步数按钮
	/**
	 * Its text is read only when the set button is pressed.
	 */
	EditText edGoalNum;			//显示目标步数的 EditText
	/**
	 * Changes only after a send, so it shows the last stored goal while the edit field may hold an
	 * unsent value.
	 */
	TextView totalSumTV;		//显示当前设置总步数的 TextView
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		//获取屏幕宽高
	 	StaticUtils.getScreen(this);
 		ManageApplication.getInstance().addActivity(this);
		setContentView(R.layout.layout_setting_goal);
 		initViews();
	}
	
	/**
	 * 控件事件初始化方法
	 * <p></p>
	 */
	private void initViews() {
		findViewById(R.id.setting_goal_head_btn_left).setOnClickListener(this); 	 	//左返回按钮
		
		totalSumTV = (TextView) findViewById(R.id.setting_goal_today_total_sum);
		edGoalNum = (EditText) findViewById(R.id.setting_goal_set_step_num);
		btnSetGoal = (Button) findViewById(R.id.setting_goal_set_step_btn_set); 	//设置步数的按钮
 		btnSetGoal.setOnClickListener(this);
 		
 		// The edit field starts with the same goal as the label, so pressing set without editing
 		// sends that goal again.
 		edGoalNum.setText(StaticUtils.getGoal(this) + "");  		//读取当前设置的目标步数
		totalSumTV.setText(StaticUtils.getGoal(this) + "");     //显示当前设置总步数的 TextView
	}
	
	/**
	 * 点击事件处理方法
	 * <p></p>
	 */
	@Override
	public void onClick(View v) {
		//关闭目标步数设置界面
		if(v.getId() == R.id.setting_goal_head_btn_left) {
			finish();
			overridePendingTransition(R.anim.no_change,R.anim.down_to_down);
		}
		
		//设置目标步数的按钮
		else if(v.getId() == R.id.setting_goal_set_step_btn_set) {
			setGoalNum();   //设置目标步数
		} 
 	}

	/**
	 * 设置目标步数
	 */
	private void setGoalNum() {
		// The field must hold a decimal int; empty or non-numeric text asks for a valid number,
		// before the connection is checked.
		int stepNum;
		try {
			// Surrounding spaces are allowed, so " 8000 " parses to 8000; a negative number such
			// as -5 also parses and is passed on.
			stepNum = Integer.parseInt(edGoalNum.getText().toString().trim());
		} catch (NumberFormatException e) {
			Toast.makeText(GoalActivity.this, getResources().getString(R.string.please_enter_valid_number), Toast.LENGTH_SHORT).show();
			return;
		}
		// The two cases (a null service and state 0) show the same connect prompt.
		if(LineBlueTouchService.bandBLEService!=null){
			// 连接状态 0 表示未连接
			if(LineBlueTouchService.bandBLEService.getConnectionState()==0){		      	          
				Toast.makeText(GoalActivity.this, getResources().getString(R.string.please_connection_device), Toast.LENGTH_SHORT).show();
			}
			else{
				// The band is told first, and the goal is stored once this call returns.
				LineBlueTouchService.bandBLEService.set_target(getBaseContext(), stepNum);
				//设置成功之后将该目标步数存在SharedPreferences里面
				SharedPreferences share=getSharedPreferences(SharedPreferencesUtils.GOAL_SETTING_SHAREDPREFERENCES, MODE_PRIVATE);
				SharedPreferences.Editor editor = share.edit();
				editor.putInt(SharedPreferencesUtils.GOAL_STEP_VALUE, stepNum);
				editor.commit();
				// The label shows the parsed int, not the typed text, so "008000" appears as 8000.
				totalSumTV.setText(stepNum + "");
				Toast.makeText(GoalActivity.this, getResources().getString(R.string.setting_success), Toast.LENGTH_SHORT).show();
			}
		}else{
			Toast.makeText(GoalActivity.this, getResources().getString(R.string.please_connection_device), Toast.LENGTH_SHORT).show();
		}
	}
	
	@Override
	public void onBackPressed() {
		// Behaves like the left header button.
		finish();
		overridePendingTransition(R.anim.no_change,R.anim.down_to_down);
	}
}
