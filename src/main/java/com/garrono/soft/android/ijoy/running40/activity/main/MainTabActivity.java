/*
 * Shows the app's main screen: a RadioGroup of five tab buttons above a content area that
 * FragmentTabAdapter fills from the fragments list. onCreate lays out the views, starts
 * LineBlueTouchService if it is not already running, and registers a receiver that relabels the
 * tab buttons when the language changes. The tab listener resets every button to its normal look
 * and then highlights the selected one, using positions 0 to 4 in the same order as the fragments
 * list. onResume reapplies the saved language. A second back press within 2000 ms of the first
 * finishes the app.
 */
package com.garrono.soft.android.ijoy.running40.activity.main;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.Toast;

import com.garrono.soft.android.ijoy.running40.R;
import com.garrono.soft.android.ijoy.running40.activity.main.adapter.FragmentTabAdapter;
import com.garrono.soft.android.ijoy.running40.activity.main.fragment.HistoryFragment;
import com.garrono.soft.android.ijoy.running40.activity.main.fragment.SettingFragment;
import com.garrono.soft.android.ijoy.running40.activity.main.fragment.SleepFragment;
import com.garrono.soft.android.ijoy.running40.activity.main.fragment.SportFragment;
import com.garrono.soft.android.ijoy.running40.activity.main.fragment.home.StepFragment;
import com.garrono.soft.android.ijoy.running40.bean.OneDayDate;
import com.garrono.soft.android.ijoy.running40.error.SDLog;
import com.garrono.soft.android.ijoy.running40.service.LineBlueTouchService;
import com.garrono.soft.android.ijoy.running40.util.BroadcastReceiverUtils;
import com.garrono.soft.android.ijoy.running40.util.ManageApplication;
import com.garrono.soft.android.ijoy.running40.util.SharedPreferencesUtils;
import com.garrono.soft.android.ijoy.running40.util.StaticUtils;

import java.util.ArrayList;
import java.util.List;

public class MainTabActivity extends FragmentActivity {
    /**
     * The five tab buttons are this group's children. Both the tab listener and setAllTabBtnNormal
     * find them by child position, so the order of buttons in the layout must match the order of
     * the fragments list.
     */
    private RadioGroup rgs;

    /**
     * Filled in initViews in the order Step, Sleep, Sport, History, Setting. That order matches
     * positions 0 to 4 in the listener's switch.
     */
    public List<Fragment> fragments = new ArrayList<Fragment>();
    List<OneDayDate> todayAllList;
    RadioButton btnRbHome, btnRbSleep, btnRbSport, btnRbHistory, btnRbAlarm;

    /**
     * Registered in onCreate and unregistered in onDestroy, so it only runs while the activity
     * exists. It refreshes just the five tab labels.
     */
    BroadcastReceiver change_language_broadcastreceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            changeThisActivityLanguage();
        }
    };


    /**
     * Back-press window in milliseconds: the second press must come less than this long after the
     * press that showed the toast.
     */
    long waitTime = 2000;
    /**
     * Time of the last back press that showed the toast. Starting at 0 means the first press is
     * always far more than 2000 ms later, so the first press only shows the toast.
     */
    long touchTime = 0;

    /**
     * Called when the activity is first created.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        // Adds this activity to ManageApplication's instance before the layout is set;
        // onBackPressed later calls that instance's exit().
        super.onCreate(savedInstanceState);
        StaticUtils.getScreen(MainTabActivity.this);
        SDLog.writeSD("-->", "main");
        ManageApplication.getInstance().addActivity(MainTabActivity.this);
        setContentView(R.layout.layout_main_tab_activity);

        // Must come after setContentView, because every findViewById in initViews needs the
        // inflated layout.
        initViews();

        //确定是否有后台运行的Service
        if (true != StaticUtils.isServiceWork(MainTabActivity.this, LineBlueTouchService.class.getName())) {
            startService(new Intent(MainTabActivity.this, LineBlueTouchService.class));
        }
        // Registered after initViews has set the button fields, because the receiver's callback
        // writes to those buttons.
        registerReceiver(change_language_broadcastreceiver, new IntentFilter(BroadcastReceiverUtils.CHANGE_LANGUAGE_BROADCASTRECEIVER));
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Uses index 0 when no language has been saved. It is reapplied on each resume, including
        // when the user comes back from other screens.
        SharedPreferences shareLanguage = getSharedPreferences(SharedPreferencesUtils.SYS_SELECT_LANGUAGE_SHAREDPREFERENCES, MODE_PRIVATE);
        int language = shareLanguage.getInt(SharedPreferencesUtils.SYS_SELECT_LANGUAGE, 0);
        StaticUtils.setLanguage(language, MainTabActivity.this);
    }

    /**
     * Finds the tab buttons, builds the fragment list and styles the first tab as selected. It
     * then hands the fragments, the content container id and the group to FragmentTabAdapter and
     * attaches the restyling listener.
     */
    private void initViews() {
        btnRbHome = (RadioButton) findViewById(R.id.main_tab_btn_rb_home);
        btnRbSleep = (RadioButton) findViewById(R.id.main_tab_btn_rb_sleep);
        btnRbSport = (RadioButton) findViewById(R.id.main_tab_btn_rb_sport);
        btnRbHistory = (RadioButton) findViewById(R.id.main_tab_btn_rb_history);
        btnRbAlarm = (RadioButton) findViewById(R.id.main_tab_btn_rb_alarm);
        fragments.add(new StepFragment());
        fragments.add(new SleepFragment());
        fragments.add(new SportFragment());
        fragments.add(new HistoryFragment());
        fragments.add(new SettingFragment());

        rgs = (RadioGroup) findViewById(R.id.main_tab_radiogroup);
        // The first child is given the selected text colour and pressed icon directly here, the
        // same look the listener gives index 0, so the home tab appears selected from the start.
        RadioButton homeRadioButton = (RadioButton) rgs.getChildAt(0);
        homeRadioButton.setTextColor(Color.parseColor("#ff6BAFFA"));
        homeRadioButton.setCompoundDrawablesWithIntrinsicBounds(
                null,
                getResources().getDrawable(R.drawable.tab_btn_home_pressed),
                null,
                null
        );

        FragmentTabAdapter tabAdapter = new FragmentTabAdapter(this, fragments, R.id.main_tab_content, rgs, false);
        // On each tab change the listener resets all buttons and then highlights only the one at
        // index. For example, moving from index 0 to 3 turns home grey with its normal icon, and
        // history blue with its pressed icon.
        tabAdapter.setOnRgsExtraCheckedChangedListener(new FragmentTabAdapter.OnRgsExtraCheckedChangedListener() {
            @Override
            public void OnRgsExtraCheckedChanged(RadioGroup radioGroup, int checkedId, int index) {
                // Must run before the highlight, or the previously selected button would keep its
                // blue text and pressed icon.
                setAllTabBtnNormal(radioGroup);
                RadioButton radioButton = (RadioButton) radioGroup.getChildAt(index);
                radioButton.setTextColor(Color.parseColor("#ff6BAFFA"));
                switch (index) {
                    case 0:
                        radioButton.setCompoundDrawablesWithIntrinsicBounds(
                                null,
                                getResources().getDrawable(R.drawable.tab_btn_home_pressed),
                                null,
                                null
                        );
                        break;
                    case 1:
                        radioButton.setCompoundDrawablesWithIntrinsicBounds(
                                null,
                                getResources().getDrawable(R.drawable.tab_btn_sleep_pressed),
                                null,
                                null
                        );
                        break;
                    case 2:
                        radioButton.setCompoundDrawablesWithIntrinsicBounds(
                                null,
                                getResources().getDrawable(R.drawable.tab_btn_sport_pressed),
                                null,
                                null
                        );
                        break;
                    case 3:
                        radioButton.setCompoundDrawablesWithIntrinsicBounds(
                                null,
                                getResources().getDrawable(R.drawable.tab_btn_history_pressed),
                                null,
                                null
                        );
                        break;
                    case 4:
                        radioButton.setCompoundDrawablesWithIntrinsicBounds(
                                null,
                                getResources().getDrawable(R.drawable.tab_btn_alarm_pressed),
                                null,
                                null
                        );
                        break;

                }
            }
        });

    }

    /**
     * Sets grey text and the normal icon on each child by position. Every child is cast to
     * RadioButton, so the group must hold only RadioButtons. A child past position 4 would get the
     * grey text but no icon change.
     */
    private void setAllTabBtnNormal(RadioGroup radioGroup) {
        for (int i = 0; i < radioGroup.getChildCount(); i++) {
            RadioButton radioButton = (RadioButton) radioGroup.getChildAt(i);
            radioButton.setTextColor(Color.parseColor("#ff6c6c6c"));
            switch (i) {
                case 0:
                    radioButton.setCompoundDrawablesWithIntrinsicBounds(
                            null,
                            getResources().getDrawable(R.drawable.tab_btn_home_normal),
                            null,
                            null
                    );
                    break;
                case 1:
                    radioButton.setCompoundDrawablesWithIntrinsicBounds(
                            null,
                            getResources().getDrawable(R.drawable.tab_btn_sleep_normal),
                            null,
                            null
                    );
                    break;
                case 2:
                    radioButton.setCompoundDrawablesWithIntrinsicBounds(
                            null,
                            getResources().getDrawable(R.drawable.tab_btn_sport_normal),
                            null,
                            null
                    );
                    break;
                case 3:
                    radioButton.setCompoundDrawablesWithIntrinsicBounds(
                            null,
                            getResources().getDrawable(R.drawable.tab_btn_history_normal),
                            null,
                            null
                    );
                    break;
                case 4:
                    radioButton.setCompoundDrawablesWithIntrinsicBounds(
                            null,
                            getResources().getDrawable(R.drawable.tab_btn_alarm_normal),
                            null,
                            null
                    );
                    break;

            }
        }
    }

    /**
     * Reads each label from getResources() at call time, so the text follows whatever language the
     * resources hold when the broadcast arrives. Only the tab buttons are updated here.
     */
    private void changeThisActivityLanguage() {
        btnRbHome.setText(getResources().getString(R.string.main_tab_btn_rb_home));
        btnRbSleep.setText(getResources().getString(R.string.main_tab_btn_rb_sleep));
        btnRbSport.setText(getResources().getString(R.string.main_tab_btn_rb_sport));
        btnRbHistory.setText(getResources().getString(R.string.main_tab_btn_rb_history));
        btnRbAlarm.setText(getResources().getString(R.string.main_tab_btn_rb_alarm));
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Pairs with the registerReceiver call in onCreate, so the receiver is not left registered
        // after this activity is destroyed.
        unregisterReceiver(change_language_broadcastreceiver);
    }

    @Override
    public void onBackPressed() {
        // This broadcast goes out on every back press, whether or not the press leads to exit.
        sendBroadcast(new Intent(BroadcastReceiverUtils.CHANGE_MAIN_PROGRESSBAR_VALUE_BROADCASTRECEIVER));
        long currentTime = System.currentTimeMillis();
        // For example, a press at 10000 ms shows the toast and stores 10000. A press at 11500
        // gives 1500, which is under 2000, so the app exits. A press at 12500 instead gives 2500,
        // which shows the toast again and restarts the window.
        if ((currentTime - touchTime) >= waitTime) {
            Toast.makeText(MainTabActivity.this, getResources().getString(R.string.again_back_finish), Toast.LENGTH_SHORT).show();
            touchTime = currentTime;
        } else {
            // Finishes this activity first and then calls ManageApplication's exit().
            finish();
            ManageApplication.getInstance().exit();
        }
    }
}
