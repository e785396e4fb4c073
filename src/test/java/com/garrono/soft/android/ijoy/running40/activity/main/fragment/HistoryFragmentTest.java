package com.garrono.soft.android.ijoy.running40.activity.main.fragment;

import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.garrono.soft.android.ijoy.running40.Host;
import com.garrono.soft.android.ijoy.running40.R;
import com.garrono.soft.android.ijoy.running40.activity.main.MainTabActivity;
import com.garrono.soft.android.ijoy.running40.util.BroadcastReceiverUtils;

import org.achartengine.GraphicalView;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;
import java.util.TimeZone;

import static com.garrono.soft.android.ijoy.running40.activity.main.fragment.SleepFragmentTest.day;
import static com.garrono.soft.android.ijoy.running40.activity.main.fragment.SleepFragmentTest.sleep;
import static com.garrono.soft.android.ijoy.running40.activity.main.fragment.SportFragmentTest.steps;
import static org.junit.Assert.assertEquals;

@RunWith(RobolectricTestRunner.class)
public class HistoryFragmentTest {
    Calendar mon;
    MainTabActivity a;
    View v;

    void open() {
        a = Host.start(MainTabActivity.class);
        a.findViewById(R.id.main_tab_btn_rb_history).performClick();
        Host.idle();
        v = a.fragments.get(3).getView();
    }

    void click(int id) {
        v.findViewById(id).performClick();
    }

    String range() {
        return ((TextView) v.findViewById(R.id.history_select_date)).getText().toString();
    }

    static String range(String from, String to) {
        return from + "  \u2014\u2014  " + to;
    }

    // steps, km, calories, sleep as shown, then the bars
    String shown() {
        int[] ids = {R.id.history_step_value, R.id.history_km_value, R.id.history_caloris_value, R.id.history_sleep_value};
        String s = "";
        for (int id : ids) s += ((TextView) v.findViewById(id)).getText() + " ";
        return s + Host.bars(v.findViewById(R.id.history_fragment_chart_parent));
    }

    GraphicalView bars() {
        return (GraphicalView) ((ViewGroup) v.findViewById(R.id.history_fragment_chart_parent)).getChildAt(0);
    }

    void monday() {
        mon = Calendar.getInstance();
        mon.setFirstDayOfWeek(Calendar.MONDAY);
        mon.set(Calendar.DAY_OF_WEEK, Calendar.MONDAY);
    }

    // Job 11: the history tab shows this week's totals and step bars; metric, month and previous change them.
    @Test
    public void showsWeekMetricsAndMonth() {
        monday();
        steps(day(mon, 0), 9, 1000);
        steps(day(mon, 0), 15, 500);
        steps(day(mon, 2), 10, 2000);
        steps(day(mon, 7), 10, 9000);
        open();
        assertEquals(range(day(mon, 0), day(mon, 6)), range());
        assertEquals("3500 2.8 175 0 [1500.0, 2000.0]", shown());
        click(R.id.history_date_btns_btn_distance);
        assertEquals("3500 2.8 175 0 [1.2, 1.6]", shown());
        assertEquals(a.getString(R.string.distance_unit), bars().getRenderer().getYTitle());
        click(R.id.history_date_btns_btn_caloris);
        assertEquals("[75.0, 100.0]", Host.bars(v.findViewById(R.id.history_fragment_chart_parent)));
        click(R.id.history_date_btn_pre);
        assertEquals(range(day(mon, -7), day(mon, -1)), range());
        assertEquals("0 0 0 0 []", shown());

        click(R.id.history_head_btn_month);
        Calendar first = Calendar.getInstance();
        first.set(Calendar.DATE, 1);
        assertEquals(range(day(first, 0), day(first, first.getActualMaximum(Calendar.DATE) - 1)), range());
        click(R.id.history_head_btn_week);
        assertEquals(range(day(mon, 0), day(mon, 6)), range());
    }

    // Rule: weeks page by 7 days across the year; months page from January to December of the year before and back.
    @Test
    public void pagesWeeksAndMonthsAcrossYear() {
        monday();
        open();
        for (int k = 1; k <= 54; k++) {
            click(R.id.history_date_btn_pre);
            assertEquals(range(day(mon, -7 * k), day(mon, 6 - 7 * k)), range());
        }
        click(R.id.history_date_btn_next);
        assertEquals(range(day(mon, -371), day(mon, -365)), range());

        click(R.id.history_head_btn_month);
        Calendar now = Calendar.getInstance();
        int year = now.get(Calendar.YEAR);
        for (int i = 0; i < now.get(Calendar.MONTH); i++) click(R.id.history_date_btn_pre);
        assertEquals(range(year + "-01-01", year + "-01-31"), range());
        click(R.id.history_date_btn_pre);
        assertEquals(range((year - 1) + "-12-01", (year - 1) + "-12-31"), range());
        click(R.id.history_date_btn_next);
        assertEquals(range(year + "-01-01", year + "-01-31"), range());
    }

    // Rule: rows of one date make one bar; a day's sleep is its morning (before 12 h) plus the evening (from 12 h) of the
    // day before; the leading day's morning and the last day's evening are left out.
    @Test
    public void mergesDatesAndJoinsNightSleep() {
        monday();
        sleep(day(mon, -1), 9, 900);
        sleep(day(mon, -1), 12, 800);
        sleep(day(mon, -1), 22, 300);
        steps(day(mon, 0), 9, 1000);
        sleep(day(mon, 0), 3, 200);
        sleep(day(mon, 0), 12, 50);
        steps(day(mon, 0), 15, 500);
        sleep(day(mon, 0), 23, 100);
        sleep(day(mon, 1), 5, 50);
        sleep(day(mon, 6), 4, 100);
        sleep(day(mon, 6), 22, 700);
        sleep(day(mon, 7), 2, 400);
        open();
        click(R.id.history_date_btns_btn_sleep);
        assertEquals("1500 1.2 75 16 [13.0, 2.0, 1.0]", shown());
    }

    // Rule: totals of 1,000 or more show without a thousands separator.
    @Test
    public void totalsHaveNoGrouping() {
        monday();
        steps(day(mon, 0), 9, 29500);
        open();
        assertEquals("1475", ((TextView) v.findViewById(R.id.history_caloris_value)).getText().toString());
    }

    // Rule: a day with no morning record shows no sleep; its evening counts in the next day's night only.
    @Test
    public void eveningCountsOnlyInNextNight() {
        monday();
        sleep(day(mon, 1), 22, 100);
        sleep(day(mon, 2), 3, 100);
        open();
        click(R.id.history_date_btns_btn_sleep);
        assertEquals("0 0 0 2 [0.0, 2.0]", shown());
    }

    // Rule: Week resets the metric to steps, and the Y title with it.
    @Test
    public void weekResetsYTitleToSteps() {
        open();
        click(R.id.history_date_btns_btn_sleep);
        click(R.id.history_head_btn_week);
        assertEquals(a.getString(R.string.steps_unit), bars().getRenderer().getYTitle());
    }

    // Rule: in a decimal-comma locale the distance and calorie bars read their values; the Y axis fits the tallest bar.
    @Test
    public void commaLocaleBarsAndAxisFitTallest() {
        Locale locale = Locale.getDefault();
        Locale.setDefault(Locale.GERMANY);
        try {
            monday();
            steps(day(mon, 0), 9, 12010);
            steps(day(mon, 1), 9, 1000);
            open();
            assertEquals(18000, bars().getRenderer().getYAxisMax(), 0);
            click(R.id.history_date_btns_btn_distance);
            assertEquals("[9.608, 0.8]", Host.bars(v.findViewById(R.id.history_fragment_chart_parent)));
            click(R.id.history_date_btns_btn_caloris);
            assertEquals("[600.5, 50.0]", Host.bars(v.findViewById(R.id.history_fragment_chart_parent)));
            assertEquals(1200, bars().getRenderer().getYAxisMax(), 0);
        } finally {
            Locale.setDefault(locale);
        }
    }

    // Rule: the week starts on Monday whatever day the locale starts weeks on (here: today, not a Monday); the
    // update broadcast brings back this week with its range and the week tab.
    @Test
    public void weekFromMondayOnOpenAndUpdate() {
        Locale locale = Locale.getDefault();
        TimeZone zone = TimeZone.getDefault();
        TimeZone.setDefault(TimeZone.getTimeZone("Etc/GMT+12"));
        if (Calendar.getInstance().get(Calendar.DAY_OF_WEEK) == Calendar.MONDAY) TimeZone.setDefault(TimeZone.getTimeZone("Etc/GMT-14"));
        String today = new SimpleDateFormat("EEE", Locale.US).format(new Date()).substring(0, 3).toLowerCase();
        Locale.setDefault(Locale.forLanguageTag("en-US-u-fw-" + today));
        try {
            monday();
            open();
            assertEquals(range(day(mon, 0), day(mon, 6)), range());
            click(R.id.history_head_btn_month);
            a.sendBroadcast(new Intent(BroadcastReceiverUtils.CHANGE_MAIN_PROGRESSBAR_VALUE_BROADCASTRECEIVER));
            Host.idle();
            assertEquals(range(day(mon, 0), day(mon, 6)), range());
            click(R.id.history_date_btn_pre);
            assertEquals(range(day(mon, -7), day(mon, -1)), range());
        } finally {
            Locale.setDefault(locale);
            TimeZone.setDefault(zone);
        }
    }
}
