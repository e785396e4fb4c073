/*
 * Tests the sleep-time settings. Each row opens a list dialog of hours, and a picked hour is shown
 * as HH:00 and stored in "sleep_setting_sharedpreferences". When the band service is set, each
 * pick also sends set_day_mode with the end hour first and the start hour second. pick drives the
 * dialog through Robolectric's ListView shadow.
 */
package com.garrono.soft.android.ijoy.running40.activity.setting;

import android.content.SharedPreferences;
import android.widget.ListView;
import android.widget.TextView;

import com.garrono.soft.android.ijoy.running40.Host;
import com.garrono.soft.android.ijoy.running40.R;
import com.garrono.soft.android.ijoy.running40.TestApplication;
import com.garrono.soft.android.ijoy.running40.service.LineBlueTouchService;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.util.Arrays;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class SleepTimeActivityTest {

    /** Opens the hour list of the given row and taps the hour. */
    private static void pick(SleepTimeActivity sleep, int row, int hour) {
        sleep.findViewById(row).performClick();
        // The hour is used as the list position, so position n must be hour n. The dialog opened
        // by the click must be the latest one.
        shadowOf((ListView) ShadowDialog.getLatestDialog().findViewById(android.R.id.list)).performItemClick(hour);
    }

    // Job 15: start and end hours picked from the list dialog are shown, stored and sent as set_day_mode(end, start).
    @Test
    public void pickedHoursStoredAndSent() {
        SleepTimeActivity sleep = Host.start(SleepTimeActivity.class);
        Host.connectBand();
        // The start hour is picked while no end hour is stored yet.
        pick(sleep, R.id.setting_sleep_time_start_time_layout, 23);
        pick(sleep, R.id.setting_sleep_time_end_time_layout, 6);
        SharedPreferences share = sleep.getSharedPreferences("sleep_setting_sharedpreferences", 0);
        assertEquals(23, share.getInt("sleep_setting_start_hour", 0));
        assertEquals(6, share.getInt("sleep_setting_end_hour", 0));
        assertEquals("23:00", ((TextView) sleep.findViewById(R.id.setting_sleep_time_start_time)).getText().toString());
        assertEquals("06:00", ((TextView) sleep.findViewById(R.id.setting_sleep_time_end_time)).getText().toString());
        // Each pick sends the current pair. The first pick sends end 7, the screen's value before
        // any end hour is stored, with start 23. The second pick sends the chosen end 6 with 23.
        assertEquals(Arrays.asList("set_day_mode 7 23", "set_day_mode 6 23"), TestApplication.band.sent);
    }

    // Rule: with the band service not bound yet, a picked hour is still stored; binding starts and
    // nothing is sent.
    @Test
    public void pickWhileServiceUnboundStoresHours() {
        SleepTimeActivity sleep = Host.start(SleepTimeActivity.class);
        // Clearing the static reference makes the screen see no bound band service.
        LineBlueTouchService.bandBLEService = null;
        pick(sleep, R.id.setting_sleep_time_start_time_layout, 22);
        pick(sleep, R.id.setting_sleep_time_end_time_layout, 8);
        SharedPreferences share = sleep.getSharedPreferences("sleep_setting_sharedpreferences", 0);
        assertEquals(22, share.getInt("sleep_setting_start_hour", 0));
        assertEquals(8, share.getInt("sleep_setting_end_hour", 0));
        assertTrue(TestApplication.band.sent.isEmpty());
        // Only after queued work runs is the static reference set back to the test band, which
        // shows that a pick starts the binding.
        Host.idle();
        assertEquals(TestApplication.band, LineBlueTouchService.bandBLEService);
    }
}
