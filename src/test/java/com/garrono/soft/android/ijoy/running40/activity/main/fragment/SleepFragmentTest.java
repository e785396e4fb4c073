/*
 * Robolectric tests for the sleep tab, plus static helpers that the sport and history tests
 * import. The day helper formats a date offset from a calendar. The sleep helper stores a sleep
 * record for a date and hour through Host.record. Each test seeds records, opens the main screen
 * on the sleep tab (fragment 1), then reads the month header, the day list, the bar values, the
 * hours text and the arc progress. The arc progress is polled rather than read once.
 */
package com.garrono.soft.android.ijoy.running40.activity.main.fragment;

import android.content.Intent;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.garrono.soft.android.ijoy.running40.Host;
import com.garrono.soft.android.ijoy.running40.R;
import com.garrono.soft.android.ijoy.running40.activity.main.MainTabActivity;
import com.garrono.soft.android.ijoy.running40.ui.CustomArcSleep;
import com.garrono.soft.android.ijoy.running40.util.BroadcastReceiverUtils;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.text.SimpleDateFormat;
import java.util.Calendar;

import static org.junit.Assert.assertEquals;

@RunWith(RobolectricTestRunner.class)
public class SleepFragmentTest {
    /**
     * Indexed by Calendar.MONTH, where 0 is January; the sport test uses it too to build its
     * header.
     */
    static final int[] MONTHS = {R.string.january, R.string.february, R.string.march, R.string.april, R.string.may,
            R.string.june, R.string.july, R.string.august, R.string.september, R.string.october, R.string.november,
            R.string.december};
    /**
     * Taken once per test, so every date offset and expected header comes from the same moment.
     */
    final Calendar now = Calendar.getInstance();
    MainTabActivity a;
    SleepFragment f;

    /**
     * Cloning leaves the caller's calendar untouched. add rolls over month and year, so an offset
     * of -1 from the 1st of January gives 31 December of the year before.
     */
    static String day(Calendar c, int add) {
        Calendar d = (Calendar) c.clone();
        d.add(Calendar.DATE, add);
        return new SimpleDateFormat("yyyy-MM-dd").format(d.getTime());
    }

    static void sleep(String date, int hour, int value) {
        Host.record(date, hour, "sleep", value);
    }

    void open() {
        a = Host.start(MainTabActivity.class);
        a.findViewById(R.id.main_tab_btn_rb_sleep).performClick();
        Host.idle();
        f = (SleepFragment) a.fragments.get(1);
    }

    String text(int id) {
        return ((TextView) f.getView().findViewById(id)).getText().toString();
    }

    String bars() {
        return Host.bars(f.getView().findViewById(R.id.sleep_fragment_chart_parent));
    }

    /**
     * Polls until the arc reaches the given progress, the share of recorded hours that count as
     * sleep, truncated.
     */
    void waitArc(int progress) throws Exception {
        CustomArcSleep arc = (CustomArcSleep) f.getView().findViewById(R.id.sleep_fragment_customArc);
        Host.waitFor(() -> arc.getProgress() == progress);
    }

    /**
     * Builds the expected header from the year, a dot and the localised month name.
     */
    String header(int year, int month) {
        return year + "." + a.getString(MONTHS[month]);
    }

    // Job 9: the sleep tab shows this month's days with weekday names and today's night; tapping a day shows its night.
    @Test
    public void showsMonthAndNightOfTappedDay() throws Exception {
        sleep(day(now, -1), 22, 100);
        sleep(day(now, 0), 3, 40);
        // p is the row of a day other than today. It is 1 (the 2nd) when today is the 1st, and 0
        // (the 1st) otherwise.
        int p = now.get(Calendar.DATE) == 1 ? 1 : 0;
        Calendar d = (Calendar) now.clone();
        d.set(Calendar.DATE, p + 1);
        // Day d's night: an evening hour of the day before and two early hours of d itself.
        sleep(day(d, -1), 23, 100);
        sleep(day(d, 0), 1, 100);
        sleep(day(d, 0), 2, 50);
        open();
        assertEquals(header(now.get(Calendar.YEAR), now.get(Calendar.MONTH)), text(R.id.public_head_tv));
        ListView list = (ListView) f.getView().findViewById(android.R.id.list);
        assertEquals(now.getActualMaximum(Calendar.DATE), list.getCount());
        Calendar first = (Calendar) now.clone();
        first.set(Calendar.DATE, 1);
        View row = list.getAdapter().getView(0, null, list);
        assertEquals("1", ((TextView) row.findViewById(R.id.item_my_date_day)).getText().toString());
        int[] week = {R.string.sunday, R.string.monday, R.string.tuesday, R.string.wednesday, R.string.thursday,
                R.string.friday, R.string.saturday};
        assertEquals(a.getString(week[first.get(Calendar.DAY_OF_WEEK) - 1]),
                ((TextView) row.findViewById(R.id.item_my_date_week)).getText().toString());
        // Today's night in hour order: the previous evening's 100 shows as 1.0 and this morning's
        // 40 as 0.0.
        assertEquals("[1.0, 0.0]", bars());
        // One hour counted as sleep out of two recorded hours, which gives an arc of 50.
        assertEquals("1.0h / 2.0h", text(R.id.sleep_fragment_data));
        waitArc(50);

        // Clicks row p with a freshly built row view, using p as both position and id.
        list.performItemClick(list.getAdapter().getView(p, null, list), p, p);
        assertEquals("[1.0, 1.0, 0.0]", bars());
        assertEquals("2.0h / 3.0h", text(R.id.sleep_fragment_data));
        // Two of three hours, 2/3 truncated, gives 66.
        waitArc(66);
    }

    // Rule: a night is the previous day after 12 h then this day up to 12 h, each part by hour; other days are ignored.
    @Test
    public void nightJoinsEdgesInOrder() throws Exception {
        // Only yesterday's 13 h and 23 h and today's 1 h and 12 h fall in the night. Yesterday's
        // 12 h, today's 13 h and the other days are left out.
        sleep(day(now, -2), 20, 100);
        sleep(day(now, -1), 23, 100);
        sleep(day(now, -1), 12, 100);
        sleep(day(now, -1), 13, 0);
        sleep(day(now, 0), 12, 100);
        sleep(day(now, 0), 13, 100);
        sleep(day(now, 0), 1, 0);
        sleep(day(now, 1), 3, 100);
        open();
        // Each part is sorted by hour: yesterday's 13 h (0) and 23 h (100), then today's 1 h (0)
        // and 12 h (100).
        assertEquals("[0.0, 1.0, 0.0, 1.0]", bars());
        assertEquals("2.0h / 4.0h", text(R.id.sleep_fragment_data));
        waitArc(50);
    }

    // Rule: months page back from January to December of the year before and forward again, never past this month.
    @Test
    public void pagesMonthsAcrossYearUpToThisMonth() {
        int year = now.get(Calendar.YEAR), month = now.get(Calendar.MONTH);
        // substring(8) takes the day digits from yyyy-MM-dd, placing the record on the same day of
        // last December.
        sleep((year - 1) + "-12-" + day(now, 0).substring(8), 3, 50);
        open();
        View left = f.getView().findViewById(R.id.public_head_btn_left);
        View right = f.getView().findViewById(R.id.public_head_btn_right);
        ListView list = (ListView) f.getView().findViewById(android.R.id.list);
        // month clicks go from this month back to January of this year.
        for (int i = 0; i < month; i++) left.performClick();
        assertEquals(header(year, 0), text(R.id.public_head_tv));
        left.performClick();
        assertEquals(header(year - 1, 11), text(R.id.public_head_tv));
        assertEquals(31, list.getCount());
        // The kept day's night holds only the 3 h record; its value of 50 shows as 0.0.
        assertEquals("[0.0]", bars());
        right.performClick();
        assertEquals(header(year, 0), text(R.id.public_head_tv));
        // month clicks reach this month again; the extra click checks that paging stops there.
        for (int i = 0; i < month + 1; i++) right.performClick();
        assertEquals(header(year, month), text(R.id.public_head_tv));
        assertEquals(now.getActualMaximum(Calendar.DATE), list.getCount());
    }

    // Rule: the update broadcast brings the header and the day list back to this month.
    @Test
    public void updateReturnsToThisMonth() {
        open();
        // Moving one month back gives the broadcast something to reset.
        f.getView().findViewById(R.id.public_head_btn_left).performClick();
        a.sendBroadcast(new Intent(BroadcastReceiverUtils.CHANGE_MAIN_PROGRESSBAR_VALUE_BROADCASTRECEIVER));
        Host.idle();
        assertEquals(header(now.get(Calendar.YEAR), now.get(Calendar.MONTH)), text(R.id.public_head_tv));
        assertEquals(now.getActualMaximum(Calendar.DATE), ((ListView) f.getView().findViewById(android.R.id.list)).getCount());
    }
}
