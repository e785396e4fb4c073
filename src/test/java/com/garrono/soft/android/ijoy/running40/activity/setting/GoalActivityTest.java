/*
 * Tests the step-goal screen. With a connected band, set sends set_target to the band, then stores
 * the goal in "goal_setting_sharedpreferences", shows it as today's total and toasts success.
 * Without a connection, or with an empty field, nothing reaches TestApplication.band.sent or the
 * preferences. The setGoal and total helpers are shared by the first two tests, so those two
 * differ only in the connection.
 */
package com.garrono.soft.android.ijoy.running40.activity.setting;

import android.content.SharedPreferences;
import android.widget.EditText;
import android.widget.TextView;

import com.garrono.soft.android.ijoy.running40.Host;
import com.garrono.soft.android.ijoy.running40.R;
import com.garrono.soft.android.ijoy.running40.TestApplication;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.util.Arrays;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class GoalActivityTest {

    /**
     * The helper types 8000 and presses set. The connected flag decides whether Host.connectBand
     * runs after the screen has started.
     */
    private GoalActivity setGoal(boolean connected) {
        GoalActivity goal = Host.start(GoalActivity.class);
        if (connected) {
            Host.connectBand();
        }
        ((EditText) goal.findViewById(R.id.setting_goal_set_step_num)).setText("8000");
        goal.findViewById(R.id.setting_goal_set_step_btn_set).performClick();
        return goal;
    }

    private static String total(GoalActivity goal) {
        return ((TextView) goal.findViewById(R.id.setting_goal_today_total_sum)).getText().toString();
    }

    // Job 14: the goal goes to the connected band with set_target, then is stored and shown.
    @Test
    public void goalSentThenStored() {
        GoalActivity goal = setGoal(true);
        // The list holds exactly one command, so setting the goal sends nothing besides
        // set_target.
        assertEquals(Arrays.asList("set_target 8000"), TestApplication.band.sent);
        SharedPreferences share = goal.getSharedPreferences("goal_setting_sharedpreferences", 0);
        assertEquals(8000, share.getInt("goal_step_value", 0));
        // The shown total follows the goal that was just stored.
        assertEquals("8000", total(goal));
        assertEquals(goal.getString(R.string.setting_success), ShadowToast.getTextOfLatestToast());
    }

    // Rule: without a connected band the goal gives the connect toast; nothing is sent or stored.
    @Test
    public void goalNeedsConnection() {
        GoalActivity goal = setGoal(false);
        assertEquals(goal.getString(R.string.please_connection_device), ShadowToast.getTextOfLatestToast());
        assertTrue(TestApplication.band.sent.isEmpty());
        assertFalse(goal.getSharedPreferences("goal_setting_sharedpreferences", 0).contains("goal_step_value"));
        // "10000" is what the screen shows when no goal is stored, so a refused goal leaves that
        // display unchanged.
        assertEquals("10000", total(goal));
    }

    // Rule: a cleared goal asks for a valid number; nothing is sent or stored.
    @Test
    public void goalNeedsValidNumber() {
        GoalActivity goal = Host.start(GoalActivity.class);
        // The band is connected here so that the empty text, not the connection check, is what
        // produces the toast.
        Host.connectBand();
        ((EditText) goal.findViewById(R.id.setting_goal_set_step_num)).setText("");
        goal.findViewById(R.id.setting_goal_set_step_btn_set).performClick();
        assertEquals(goal.getString(R.string.please_enter_valid_number), ShadowToast.getTextOfLatestToast());
        assertTrue(TestApplication.band.sent.isEmpty());
        assertFalse(goal.getSharedPreferences("goal_setting_sharedpreferences", 0).contains("goal_step_value"));
    }
}
