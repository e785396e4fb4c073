/*
 * Robolectric tests for the sport tab, plus the step helper that the history tests import. Each
 * test stores step and sleep records, opens the main screen on the sport tab (fragment 2), and
 * compares five text views joined by spaces. The values traced here show steps/100 as the goal
 * figure, steps × 0.0008 as kilometres and steps × 0.05 as calories. The last figure is the count
 * of sleep records in the selected day's night.
 */
package com.garrono.soft.android.ijoy.running40.activity.main.fragment;

import android.content.Intent;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.garrono.soft.android.ijoy.running40.Host;
import com.garrono.soft.android.ijoy.running40.R;
import com.garrono.soft.android.ijoy.running40.activity.main.MainTabActivity;
import com.garrono.soft.android.ijoy.running40.util.BroadcastReceiverUtils;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.Calendar;

import static com.garrono.soft.android.ijoy.running40.activity.main.fragment.SleepFragmentTest.MONTHS;
import static com.garrono.soft.android.ijoy.running40.activity.main.fragment.SleepFragmentTest.day;
import static com.garrono.soft.android.ijoy.running40.activity.main.fragment.SleepFragmentTest.sleep;
import static org.junit.Assert.assertEquals;

@RunWith(RobolectricTestRunner.class)
public class SportFragmentTest {
    final Calendar now = Calendar.getInstance();
    MainTabActivity a;
    View v;

    /**
     * Stores a step record for a date and hour through Host.record.
     */
    static void steps(String date, int hour, int value) {
        Host.record(date, hour, "step", value);
    }

    void open() {
        a = Host.start(MainTabActivity.class);
        a.findViewById(R.id.main_tab_btn_rb_sport).performClick();
        Host.idle();
        v = a.fragments.get(2).getView();
    }

    // goal %, steps, km, calories, sleep records as shown
    String shown() {
        int[] ids = {R.id.sport_fragment_date_total_sum, R.id.sport_fragment_one_date_step, R.id.sport_fragment_one_date_km,
                R.id.sport_fragment_one_date_calories, R.id.sport_fragment_one_date_sleep};
        StringBuilder b = new StringBuilder();
        for (int id : ids) b.append(((TextView) v.findViewById(id)).getText()).append(' ');
        // trim drops the space left after the last field.
        return b.toString().trim();
    }

    String header() {
        return ((TextView) v.findViewById(R.id.public_head_tv)).getText().toString();
    }

    // Job 10: the sport tab shows this month and today's totals; tapping another day shows that day's.
    @Test
    public void showsTodayAndTappedDay() {
        steps(day(now, 0), 8, 3000);
        steps(day(now, 0), 9, 1000);
        sleep(day(now, -1), 22, 100);
        sleep(day(now, 0), 2, 100);
        // Picks a day other than today, in the same way as the sleep test.
        int p = now.get(Calendar.DATE) == 1 ? 1 : 0;
        Calendar d = (Calendar) now.clone();
        d.set(Calendar.DATE, p + 1);
        steps(day(d, 0), 10, 500);
        open();
        assertEquals(now.get(Calendar.YEAR) + "." + a.getString(MONTHS[now.get(Calendar.MONTH)]), header());
        ListView list = (ListView) v.findViewById(android.R.id.list);
        assertEquals(now.getActualMaximum(Calendar.DATE), list.getCount());
        // 3000 + 1000 steps give 40, 4000, 3.2 km and 200 calories, plus 2 sleep records
        // (yesterday's 22 h and today's 2 h).
        assertEquals("40 4000 3.2 200 2", shown());

        list.performItemClick(list.getAdapter().getView(p, null, list), p, p);
        // Day p+1 has only 500 steps, which gives 5, 0.4 and 25, and no sleep records.
        assertEquals("5 500 0.4 25 0", shown());
    }

    // Rule: sleep records counted are the previous day's after 12 h and this day's up to 12 h; other days are ignored.
    @Test
    public void countsNightRecordsOnEdges() {
        sleep(day(now, -2), 20, 100);
        sleep(day(now, -1), 12, 100);
        sleep(day(now, -1), 13, 100);
        sleep(day(now, 0), 12, 100);
        sleep(day(now, 0), 13, 100);
        sleep(day(now, 1), 3, 100);
        open();
        // No steps are stored, and only yesterday's 13 h and today's 12 h fall in the night
        // window, giving a count of 2.
        assertEquals("0 0 0 0 2", shown());
    }

    // Rule: months page back from January to December of the year before and forward again, never past this month.
    @Test
    public void pagesMonthsAcrossYearUpToThisMonth() {
        int year = now.get(Calendar.YEAR), month = now.get(Calendar.MONTH);
        steps((year - 1) + "-12-" + day(now, 0).substring(8), 9, 2000);
        open();
        View left = v.findViewById(R.id.public_head_btn_left);
        View right = v.findViewById(R.id.public_head_btn_right);
        for (int i = 0; i < month; i++) left.performClick();
        assertEquals(year + "." + a.getString(MONTHS[0]), header());
        left.performClick();
        assertEquals((year - 1) + "." + a.getString(MONTHS[11]), header());
        // The kept day of the month carries over into last December: 2000 steps give 20, 1.6 and
        // 100.
        assertEquals("20 2000 1.6 100 0", shown());
        right.performClick();
        assertEquals(year + "." + a.getString(MONTHS[0]), header());
        for (int i = 0; i < month + 1; i++) right.performClick();
        assertEquals(year + "." + a.getString(MONTHS[month]), header());
        assertEquals(now.getActualMaximum(Calendar.DATE), ((ListView) v.findViewById(android.R.id.list)).getCount());
    }

    // Rule: day 31 kept while paging into a 30-day month becomes its day 30; the update broadcast brings back this
    // month's header and days.
    @Test
    public void shortMonthTakesLastDayAndUpdateReturnsToToday() {
        int year = now.get(Calendar.YEAR), month = now.get(Calendar.MONTH);
        steps((year - 1) + "-11-30", 9, 3000);
        open();
        View left = v.findViewById(R.id.public_head_btn_left);
        // month+1 clicks move from this month to December of last year.
        for (int i = 0; i <= month; i++) left.performClick();
        ListView list = (ListView) v.findViewById(android.R.id.list);
        // Row 30 is the 31st of December.
        list.performItemClick(list.getAdapter().getView(30, null, list), 30, 30);
        // Paging into November, which has 30 days, selects its 30th: 3000 steps give 30, 2.4 and
        // 150.
        left.performClick();
        assertEquals("30 3000 2.4 150 0", shown());
        a.sendBroadcast(new Intent(BroadcastReceiverUtils.CHANGE_MAIN_PROGRESSBAR_VALUE_BROADCASTRECEIVER));
        Host.idle();
        assertEquals(year + "." + a.getString(MONTHS[month]), header());
        // The ListView found before the broadcast is the one checked, so the update must refill
        // that same view.
        assertEquals(now.getActualMaximum(Calendar.DATE), list.getCount());
    }
}
