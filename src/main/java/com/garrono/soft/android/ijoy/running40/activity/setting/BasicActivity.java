/*
 * Shows and edits the personal profile (sex, age, height, weight and step distance), all kept as
 * ints in one private SharedPreferences file. onCreate sets the layout and calls initViews, which
 * binds the views and then calls setValue. setValue opens that file into the share field and fills
 * the views from it. Because onClick writes through share, setValue must run before any click is
 * handled. Sex is written as soon as either sex button is tapped, while the four numbers are
 * written only by the save button, and only after every field is non-empty and parses.
 */
package com.garrono.soft.android.ijoy.running40.activity.setting;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.garrono.soft.android.ijoy.running40.R;
import com.garrono.soft.android.ijoy.running40.ui.DialogBuilder;
import com.garrono.soft.android.ijoy.running40.util.ManageApplication;
import com.garrono.soft.android.ijoy.running40.util.SharedPreferencesUtils;
import com.garrono.soft.android.ijoy.running40.util.StaticUtils;

/**
 * 
 * 个人基本资料设置Activity类
 *
 */
public class BasicActivity extends Activity implements View.OnClickListener {
	/***********************************************控件变量定义**************************************************************/
	TextView btnSexMale;     //性别 男 Button
	TextView btnSexFemale;   //性别 女 Button
	EditText edAge;			//输入年龄的 EditText
	EditText edHeight;		//输入身高的 EditText
	EditText edWeight;		//输入体重的 EditText
	EditText edSpace;		//输入步距的 EditText
	
	/***********************************************工具变量定义**************************************************************/
	LayoutInflater inflater;
	/**
	 * Assigned in setValue; the save and sex branches of onClick write through it, so it is null
	 * until initViews has run.
	 */
	SharedPreferences share;    //声明 SharedPreferences 对象
 	
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		//获取屏幕宽高
	 	StaticUtils.getScreen(this);
 		ManageApplication.getInstance().addActivity(this);
		// The layout must be set before initViews, because findViewById there looks the views up
		// in it.
		setContentView(R.layout.layout_setting_basic);
 		initViews();
	}
	
	/**
	 * 控件事件初始化方法
	 * <p></p>
	 */
	private void initViews() {
 		findViewById(R.id.setting_basic_head_btn_left).setOnClickListener(this);  	//左返回按钮
		findViewById(R.id.setting_basic_head_btn_right_save).setOnClickListener(this); 	//右保存按钮  -- 保存个人基本资料
		btnSexMale = (TextView) findViewById(R.id.setting_basic_btn_sex_male);   		//性别 男 Button
	 	btnSexFemale = (TextView) findViewById(R.id.setting_basic_btn_sex_female); 		//性别 女 Button
	 	
	 	btnSexMale.setOnClickListener(this);
		btnSexFemale.setOnClickListener(this);
		edAge = (EditText) findViewById(R.id.setting_basic_edit_age);	//输入年龄的 EditText
	 	edHeight = (EditText) findViewById(R.id.setting_basic_edit_height);	//输入身高的 EditText
	 	edWeight = (EditText) findViewById(R.id.setting_basic_edit_weight);	//输入体重的 EditText
	 	edSpace = (EditText) findViewById(R.id.setting_basic_edit_space);  	//输入步距的 EditText
	 	
	 	setValue();  //取出存在SharedPreferences里面的值
	}
	
	/**
	 * 	取出存在SharedPreferences里面的值(并赋值给相应控件)
	 */
	private void setValue() {
		share=getSharedPreferences(SharedPreferencesUtils.PERSON_SETTING_SHAREDPREFERENCES, MODE_PRIVATE);
	 	// Only 0 highlights male; every other stored value, including 1, takes the else branch and
	 	// highlights female.
	 	int sex = share.getInt(SharedPreferencesUtils.PERSON_SEX_VALUE, 0);  //性别(默认  "男"为0   女为1)
	 	//设置性别
	 	if(sex == 0) {
	 		btnSexMale.setBackgroundResource(R.drawable.male_pressed);
			btnSexFemale.setBackgroundResource(R.drawable.female_unpressed);
		} else {
			btnSexFemale.setBackgroundResource(R.drawable.female_pressed);
			btnSexMale.setBackgroundResource(R.drawable.male_unpressed);
		}
	 	// setValue only reads. On a fresh install the fields show 27, 170, 60 and 80, but nothing
	 	// is written until the user saves.
	 	edAge.setText(share.getInt(SharedPreferencesUtils.PERSON_AGE_VALUE, 27) + "");			//年龄(默认为 27)
	 	edHeight.setText(share.getInt(SharedPreferencesUtils.PERSON_HEIGHT_VALUE, 170) + "");	//身高(默认为 170)
	 	edWeight.setText(share.getInt(SharedPreferencesUtils.PERSON_WEIGHT_VALUE, 60) + "");	//体重(默认为 60)
	 	edSpace.setText(share.getInt(SharedPreferencesUtils.PERSON_PACE_VALUE, 80) + "");		//步距(默认为 80)
	}
	
	/**
	 * 点击事件处理方法
	 * <p></p>
	 */
	@Override
	public void onClick(View v) {
		//关闭个人信息设置界面
		if(v.getId() == R.id.setting_basic_head_btn_left) {
			// finish comes first and overridePendingTransition then replaces the closing
			// animation; onBackPressed uses the same pair.
			finish();
			overridePendingTransition(R.anim.no_change,R.anim.down_to_down);
		}
		
		//保存个人信息设置
		else if(v.getId() == R.id.setting_basic_head_btn_right_save) {
			try {
				// Each field is trimmed, so text made only of spaces counts as empty and gets the
				// matching prompt.
				String sAge = edAge.getText().toString().trim();
				String sHeight = edHeight.getText().toString().trim();
				String sWeight = edWeight.getText().toString().trim();
				String sSpace = edSpace.getText().toString().trim();
				// Checks run in the order age, height, weight, step distance, and only the first
				// empty field is reported; for example, empty height and weight shows only the
				// height prompt.
				if( sAge!= null && !"".equals(sAge)) {
					if (sHeight != null && !"".equals(sHeight)) {
						if (sWeight != null && !"".equals(sWeight)) {
							if (sSpace != null && !"".equals(sSpace)) {
								SharedPreferences.Editor editor = share.edit();
								// If any field is not a decimal int within int range, parseInt
								// throws before commit, none of the four values is written and the
								// catch below asks for a valid number.
								editor.putInt(SharedPreferencesUtils.PERSON_AGE_VALUE, Integer.parseInt(sAge));			//年龄
								editor.putInt(SharedPreferencesUtils.PERSON_HEIGHT_VALUE, Integer.parseInt(sHeight));		//身高
								editor.putInt(SharedPreferencesUtils.PERSON_WEIGHT_VALUE, Integer.parseInt(sWeight));		//体重
								editor.putInt(SharedPreferencesUtils.PERSON_PACE_VALUE, Integer.parseInt(sSpace));			//步距
								// commit applies all four puts together, and the confirmation
								// dialog opens only after it, sized to sysWidth by three fifths of
								// sysHeight (1920 high gives 1152).
								editor.commit();
								// 弹出保存完毕 Dialog
								new DialogBuilder(this, StaticUtils.sysWidth, StaticUtils.sysHeight * 3 / 5)
								.setMessage(getResources().getString(R.string.save_success))
								.setButtons(getResources().getString(R.string.sure), "", new DialogBuilder.OnDialogButtonClickListener() {
									@Override
									public void onDialogButtonClick(Context context, DialogBuilder builder, Dialog dialog, int dialogId, int which) {
										// The second button label is empty; this listener cancels
										// the dialog for any which value and leaves the activity
										// open.
										dialog.cancel();
									}
								}).create().show();
							}
							else
								Toast.makeText(this, getResources().getString(R.string.please_enter_step_distance), Toast.LENGTH_SHORT).show();
						} else {
							Toast.makeText(this, getResources().getString(R.string.please_enter_your_weight), Toast.LENGTH_SHORT).show();
						}
					} else {
						Toast.makeText(this, getResources().getString(R.string.please_enter_your_height), Toast.LENGTH_SHORT).show();
					}
				} else {
					Toast.makeText(this, getResources().getString(R.string.please_enter_age), Toast.LENGTH_SHORT).show();
				}
			} catch (Exception e) {
				// For example, an age of 17.5 or a weight of 99999999999 ends here; the fields
				// keep their text, so the user can correct it and save again.
				Toast.makeText(this, getResources().getString(R.string.please_enter_valid_number), Toast.LENGTH_SHORT).show();
			}
		}
		
		//男性
		else if(v.getId() == R.id.setting_basic_btn_sex_male) {
			// The highlight changes before the write, and the sex is saved at once without the
			// save button; 0 is male, which matches the read in setValue.
			btnSexMale.setBackgroundResource(R.drawable.male_pressed);
			btnSexFemale.setBackgroundResource(R.drawable.female_unpressed);
			
			SharedPreferences.Editor editor = share.edit();
			editor.putInt(SharedPreferencesUtils.PERSON_SEX_VALUE, 0);
			editor.commit();
				
		}
		
		//女性
		else if(v.getId() == R.id.setting_basic_btn_sex_female){
			// 1 is female; setValue treats any non-zero value the same way.
			btnSexFemale.setBackgroundResource(R.drawable.female_pressed);
			btnSexMale.setBackgroundResource(R.drawable.male_unpressed);
			SharedPreferences.Editor editor = share.edit();
			editor.putInt(SharedPreferencesUtils.PERSON_SEX_VALUE, 1);
			editor.commit();
		}
 	}
	
	@Override
	public void onBackPressed() {
		// Back is handled like the left header button, so both close with the same slide-down
		// animation.
		finish();
		overridePendingTransition(R.anim.no_change,R.anim.down_to_down);
	}
}
