/*
 * Checks two rules through the screens that show them. The home screen's kilometres and goal arc
 * are computed from stored settings and today's step row. The language chosen on the welcome
 * screen must store its index, switch the app's locale and relabel the tabs of a MainTabActivity
 * already open.
 */
package com.garrono.soft.android.ijoy.running40.util;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.garrono.soft.android.ijoy.running40.Host;
import com.garrono.soft.android.ijoy.running40.R;
import com.garrono.soft.android.ijoy.running40.activity.main.MainTabActivity;
import com.garrono.soft.android.ijoy.running40.activity.welcome.WelcomeActivity;
import com.garrono.soft.android.ijoy.running40.bean.OneDayDate;
import com.garrono.soft.android.ijoy.running40.ui.CustomArc;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.Locale;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class StaticUtilsTest {

    private final Application app = RuntimeEnvironment.getApplication();

    // Rules goal and km, on the home screen: km = steps x stored step length (cm); the goal arc is steps
    // against the goal, 10000 when none is stored, else the stored goal.
    @Test
    public void homeUsesStoredStepLengthAndGoal() throws Exception {
        // Step length 70 cm: 500 steps x 70 cm = 35000 cm = 0.35 km, the value checked below.
        app.getSharedPreferences("person_setting_sharedpreferences", 0).edit().putInt("person_pace_value", 70).commit();
        OneDayDate row = new OneDayDate();
        // The row is dated today, so the home screen's day includes it.
        row.strDate = StaticUtils.getToday();
        row.time = 9;
        row.walkStepValue = 500;
        row.valueType = "step";
        row.save();
        MainTabActivity main = Host.start(MainTabActivity.class);
        View home = main.fragments.get(0).getView();
        assertEquals("0.35", ((TextView) home.findViewById(R.id.home_fragment_km_value)).getText().toString());
        CustomArc arc = (CustomArc) home.findViewById(R.id.home_fragment_customArc);
        // With no goal stored it is 10000, and 500 / 10000 gives 5. The arc is polled rather than
        // read once.
        Host.waitFor(() -> arc.getProgress() == 5);
        // A goal of 5000 makes 500 steps 10. The arc reaches that value only after the progress
        // broadcast that follows.
        app.getSharedPreferences("goal_setting_sharedpreferences", 0).edit().putInt("goal_step_value", 5000).commit();
        main.sendBroadcast(new Intent(BroadcastReceiverUtils.CHANGE_MAIN_PROGRESSBAR_VALUE_BROADCASTRECEIVER));
        Host.waitFor(() -> arc.getProgress() == 10);
    }

    // Rule language: an index stores itself, sets its locale (1 Chinese, 0 English) and broadcasts
    // CHANGE_LANGUAGE, so a screen already open relabels its tabs.
    @Test
    public void languageIndexSetsLocaleAndRelabelsOpenScreens() throws Exception {
        // Index 1 is stored before the screen opens, so its tabs start in Chinese.
        app.getSharedPreferences("sys_select_language_sharedpreferences", 0).edit().putInt("sys_select_language", 1).commit();
        MainTabActivity main = Host.start(MainTabActivity.class);
        TextView homeTab = (TextView) main.findViewById(R.id.main_tab_btn_rb_home);
        assertEquals("首页", homeTab.getText().toString());

        // setup takes the activity through create, start and resume.
        Activity welcome = Robolectric.buildActivity(WelcomeActivity.class).setup().get();
        ListView list = (ListView) welcome.findViewById(R.id.welcome_language_list);
        Host.waitFor(() -> list.getVisibility() == View.VISIBLE);
        // Item 0 must store index 0 and switch the locale to English.
        shadowOf(list).performItemClick(0);
        Host.idle();
        assertEquals(0, app.getSharedPreferences("sys_select_language_sharedpreferences", 0).getInt("sys_select_language", -1));
        assertEquals(Locale.ENGLISH, app.getResources().getConfiguration().getLocales().get(0));
        // The tab view captured before the click is read again without reopening the screen, so
        // the new label can only come from the broadcast.
        assertEquals("Home", homeTab.getText().toString());
    }
}
