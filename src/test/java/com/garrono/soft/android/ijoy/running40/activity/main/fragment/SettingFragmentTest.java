/*
 * Robolectric tests for the settings list, which sits in the fragment at index 4 behind the alarm
 * tab button. Rows are tapped with performItemClick. Each row's result is read with
 * getNextStartedActivity, which removes one started intent per call. One test connects the band
 * first and expects every row to open its screen. The other leaves the band unconnected and checks
 * for toasts, no started screens and no commands sent.
 */
package com.garrono.soft.android.ijoy.running40.activity.main.fragment;

import android.app.Activity;
import android.content.Intent;
import android.widget.ListView;

import com.garrono.soft.android.ijoy.running40.Host;
import com.garrono.soft.android.ijoy.running40.R;
import com.garrono.soft.android.ijoy.running40.TestApplication;
import com.garrono.soft.android.ijoy.running40.activity.alarm.AlarmSettingActivity;
import com.garrono.soft.android.ijoy.running40.activity.alarm.CameraTestActivity;
import com.garrono.soft.android.ijoy.running40.activity.blue.DeviceListActivity;
import com.garrono.soft.android.ijoy.running40.activity.main.MainTabActivity;
import com.garrono.soft.android.ijoy.running40.activity.setting.BasicActivity;
import com.garrono.soft.android.ijoy.running40.activity.setting.GoalActivity;
import com.garrono.soft.android.ijoy.running40.activity.setting.IntelligenceAlarmActivity;
import com.garrono.soft.android.ijoy.running40.activity.setting.SleepTimeActivity;
import com.garrono.soft.android.ijoy.running40.activity.setting.VersionActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.util.Arrays;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class SettingFragmentTest {

    /**
     * openSettings sets this, and the tests read started intents from it.
     */
    private MainTabActivity main;

    /**
     * Must be called before main is used; it starts the main screen, selects the tab and returns
     * the list inside fragment 4's view.
     */
    private ListView openSettings() {
        main = Host.start(MainTabActivity.class);
        main.findViewById(R.id.main_tab_btn_rb_alarm).performClick();
        Host.idle();
        return (ListView) main.fragments.get(4).getView().findViewById(android.R.id.list);
    }

    // Job 12: with a band connected, each of the eight rows opens its screen; the camera row first
    // puts the band in camera mode.
    @Test
    public void rowsOpenTheirScreens() {
        ListView list = openSettings();
        Host.connectBand();
        // Commands from connecting are cleared, so the final assertion sees only what the row taps
        // sent.
        TestApplication.band.sent.clear();
        Class<?>[] screens = {BasicActivity.class, GoalActivity.class, SleepTimeActivity.class,
                IntelligenceAlarmActivity.class, AlarmSettingActivity.class, CameraTestActivity.class,
                DeviceListActivity.class, VersionActivity.class};
        assertEquals(8, list.getAdapter().getCount());
        for (int i = 0; i < screens.length; i++) {
            shadowOf(list).performItemClick(i);
            // One intent is taken per tap, which pairs each row index with its own screen. A row
            // that started nothing would give null and fail at getComponent.
            Intent started = shadowOf(main).getNextStartedActivity();
            assertEquals("row " + i, screens[i].getName(), started.getComponent().getClassName());
        }
        // Of the eight taps, only the camera row (index 5) sends a command, and it sends exactly
        // one.
        assertEquals(Arrays.asList("write_camera 0"), TestApplication.band.sent);
    }

    // Rule: rows 2, 3 and 5 without a connected band only show the connect toast; nothing opens or is sent.
    @Test
    public void bandRowsNeedConnection() {
        ListView list = openSettings();
        // In the first test's order, these rows are the sleep time, intelligence alarm and camera
        // screens.
        for (int row : new int[]{2, 3, 5}) {
            shadowOf(list).performItemClick(row);
            assertNull("row " + row, shadowOf(main).getNextStartedActivity());
        }
        // Three toasts, one per tap, with the connect prompt as the latest.
        assertEquals(3, ShadowToast.shownToastCount());
        assertEquals(main.getString(R.string.please_connection_device), ShadowToast.getTextOfLatestToast());
        assertTrue(TestApplication.band.sent.isEmpty());
    }
}
