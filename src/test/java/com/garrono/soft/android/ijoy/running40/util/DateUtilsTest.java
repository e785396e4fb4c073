package com.garrono.soft.android.ijoy.running40.util;

import android.content.Context;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.TimeZone;

import static org.junit.Assert.assertEquals;

@RunWith(RobolectricTestRunner.class)
public class DateUtilsTest {

    // Days in month: 31/30-day months, February in leap years (2000: by 400, 2024: by 4) and
    // common years (1900: by 100, 2023: not by 4).
    @Test
    public void daysInMonth() {
        assertEquals(31, DateUtils.getEndDateOfMonth(2023, 12));
        assertEquals(30, DateUtils.getEndDateOfMonth(2023, 4));
        assertEquals(29, DateUtils.getEndDateOfMonth(2000, 2));
        assertEquals(29, DateUtils.getEndDateOfMonth(2024, 2));
        assertEquals(28, DateUtils.getEndDateOfMonth(1900, 2));
        assertEquals(28, DateUtils.getEndDateOfMonth(2023, 2));
    }

    // getNextDay: across a year end, back across a month end into a leap day, over a summer-time
    // change (a day there has 23 h), and "" for text that is no date.
    @Test
    public void nextDay() {
        assertEquals("2024-01-01", DateUtils.getNextDay("2023-12-31", 1));
        assertEquals("2024-02-29", DateUtils.getNextDay("2024-03-01", -1));
        assertEquals("", DateUtils.getNextDay("not a date", 1));
        TimeZone zone = TimeZone.getDefault();
        try {
            TimeZone.setDefault(TimeZone.getTimeZone("Europe/Berlin"));
            assertEquals("2024-03-31", DateUtils.getNextDay("2024-04-01", -1));
        } finally {
            TimeZone.setDefault(zone);
        }
    }

    // Two-digit padding (format, unitFormat) and durations as mm:ss, hh:mm:ss, capped at 99:59:59.
    @Test
    public void formats() {
        assertEquals("05", DateUtils.format("5"));
        assertEquals("12", DateUtils.format("12"));
        assertEquals("07", DateUtils.unitFormat(7));
        assertEquals("42", DateUtils.unitFormat(42));
        assertEquals("00:00", DateUtils.getFormatTime(999));
        assertEquals("01:05", DateUtils.getFormatTime(65000));
        assertEquals("01:02:03", DateUtils.getFormatTime(3723000));
        assertEquals("99:59:59", DateUtils.getFormatTime(100 * 3600 * 1000));
    }

    // Weekday names of a date (2024-01-07 is a Sunday) and month names of 1..12, "" for 0.
    @Test
    public void weekAndMonthNames() {
        Context app = RuntimeEnvironment.getApplication();
        String[] days = {"Sunday", "Monday", "Tuesday", "Wednesday", "Thursday", "Friday", "Saturday"};
        for (int i = 0; i < 7; i++) {
            assertEquals(days[i], DateUtils.getWeekStr(app, String.format("2024-01-%02d", 7 + i)));
        }
        String[] months = {"", "January", "February", "March", "April", "May", "June", "July",
                "August", "September", "October", "November", "December"};
        for (int m = 0; m < months.length; m++) {
            assertEquals(months[m], DateUtils.getMonthStr(app, m));
        }
    }
}
