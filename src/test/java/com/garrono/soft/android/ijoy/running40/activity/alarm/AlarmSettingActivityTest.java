/*
 * Robolectric tests of the alarm screens against the recording band service. They read the
 * "alarm_clock_sharedpreferences" store and drive the switch, time picker and weekday grid by
 * clicks. Then they compare the texts shown and the commands in TestApplication.band.sent. Each
 * test gets a freshly created application, so the sent list starts empty.
 */
package com.garrono.soft.android.ijoy.running40.activity.alarm;

import android.app.TimePickerDialog;
import android.content.DialogInterface;
import android.content.SharedPreferences;
import android.widget.GridView;
import android.widget.TextView;

import com.garrono.soft.android.ijoy.running40.Host;
import com.garrono.soft.android.ijoy.running40.R;
import com.garrono.soft.android.ijoy.running40.TestApplication;
import com.garrono.soft.android.ijoy.running40.service.LineBlueTouchService;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.Arrays;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class AlarmSettingActivityTest {

    private static String text(AlarmSettingActivity alarm, int id) {
        return ((TextView) alarm.findViewById(id)).getText().toString();
    }

    // Job 17: the alarm shows 08:00 and no days; switched on it sends set_alarm; the detail screen's
    // time picker and weekday grid change what the alarm screen shows; switched off it stores 0; switched
    // on again it sends the picked weekdays.
    @Test
    public void alarmSetShownAndSwitched() {
        AlarmSettingActivity alarm = Host.start(AlarmSettingActivity.class);
        // Mode 0 is MODE_PRIVATE, the same file the alarm screens write.
        SharedPreferences share = alarm.getSharedPreferences("alarm_clock_sharedpreferences", 0);
        assertEquals("08:00", text(alarm, R.id.item_alarm_setting_time));
        assertEquals("", text(alarm, R.id.item_alarm_setting_week));
        // The band must be connected first; otherwise the switch only shows the connect toast, as
        // switchOnNeedsConnection checks.
        Host.connectBand();
        alarm.findViewById(R.id.item_alarm_setting_switchbutton).performClick();
        assertEquals(1, share.getInt("alarm_clock_state", 0));

        alarm.findViewById(R.id.item_alarm_setting_layout).performClick();
        // The detail screen is built from the intent the alarm screen started, because Robolectric
        // does not start it by itself.
        ItemAlarmSettingActivity item = Robolectric.buildActivity(ItemAlarmSettingActivity.class,
                shadowOf(alarm).getNextStartedActivity()).setup().get();
        item.findViewById(R.id.item_alarm_setting_btn_time).performClick();
        TimePickerDialog picker = (TimePickerDialog) ShadowDialog.getLatestDialog();
        picker.updateTime(6, 30);
        picker.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        GridView days = (GridView) item.findViewById(R.id.item_alarm_setting_gridview);
        // Grid positions 0 and 2 are the days the alarm screen then shows as Monday and Wednesday.
        days.performItemClick(null, 0, 0);
        days.performItemClick(null, 2, 2);
        // Idling delivers the pending messages and broadcasts, so the alarm screen's texts reflect
        // the detail screen's changes.
        Host.idle();
        assertEquals("06:30", text(alarm, R.id.item_alarm_setting_time));
        assertEquals(alarm.getString(R.string.monday) + " " + alarm.getString(R.string.wednesday),
                text(alarm, R.id.item_alarm_setting_week));
        // While the switch is on, switching on and the time change each send all seven days (127);
        // the weekday taps send nothing.
        assertEquals(Arrays.asList("set_alarm 8:0 127", "set_alarm 6:30 127"), TestApplication.band.sent);

        alarm.findViewById(R.id.item_alarm_setting_switchbutton).performClick();
        // The default of 1 makes this fail unless a 0 was actually stored.
        assertEquals(0, share.getInt("alarm_clock_state", 1));
        // Switching off stores 0 but sends no command.
        assertEquals(2, TestApplication.band.sent.size());
        alarm.findViewById(R.id.item_alarm_setting_switchbutton).performClick(); // on again: Monday and Wednesday only
        // 5 is 1 + 4, bits 0 and 2, matching grid positions 0 and 2; 127 is all seven bits.
        assertEquals("set_alarm 6:30 5", TestApplication.band.sent.get(2));
    }

    // Rule: switching the alarm on without a connected band gives the connect toast; nothing is sent or stored.
    @Test
    public void switchOnNeedsConnection() {
        AlarmSettingActivity alarm = Host.start(AlarmSettingActivity.class);
        alarm.findViewById(R.id.item_alarm_setting_switchbutton).performClick();
        assertEquals(alarm.getString(R.string.please_connection_device), ShadowToast.getTextOfLatestToast());
        assertTrue(TestApplication.band.sent.isEmpty());
        // contains, rather than getInt, proves that no state was written at all.
        assertFalse(alarm.getSharedPreferences("alarm_clock_sharedpreferences", 0).contains("alarm_clock_state"));
    }

    // Rule: a time set while the band service is not bound yet is still stored and shown.
    @Test
    public void timeSetWhileServiceUnboundStored() {
        ItemAlarmSettingActivity item = Host.start(ItemAlarmSettingActivity.class);
        // Clearing the static binding after start makes the picker run with no band service.
        LineBlueTouchService.bandBLEService = null;
        item.findViewById(R.id.item_alarm_setting_btn_time).performClick();
        TimePickerDialog picker = (TimePickerDialog) ShadowDialog.getLatestDialog();
        picker.updateTime(7, 15);
        picker.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        assertEquals("07:15", ((TextView) item.findViewById(R.id.item_alarm_setting_btn_time)).getText().toString());
        assertEquals(15, item.getSharedPreferences("alarm_clock_sharedpreferences", 0).getInt("alarm_clock_minute", 0));
    }
}
