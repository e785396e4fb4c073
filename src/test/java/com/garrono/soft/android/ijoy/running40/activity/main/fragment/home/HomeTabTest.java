package com.garrono.soft.android.ijoy.running40.activity.main.fragment.home;

import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.bluetooth.BluetoothAdapter;
import android.content.Intent;
import android.widget.TextView;

import com.able.activeandroid.query.Select;
import com.garrono.soft.android.ijoy.running40.Host;
import com.garrono.soft.android.ijoy.running40.R;
import com.garrono.soft.android.ijoy.running40.TestApplication;
import com.garrono.soft.android.ijoy.running40.activity.main.MainTabActivity;
import com.garrono.soft.android.ijoy.running40.bean.Heart;
import com.garrono.soft.android.ijoy.running40.bean.OneDayDate;
import com.garrono.soft.android.ijoy.running40.service.GetDateService;
import com.garrono.soft.android.ijoy.running40.service.LineBlueTouchService;
import com.garrono.soft.android.ijoy.running40.ui.CustomArc;
import com.garrono.soft.android.ijoy.running40.util.BroadcastReceiverUtils;
import com.gzgamut.band.been.ActivityData;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.List;
import java.util.Locale;
import java.util.TimeZone;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The home tab: StepFragment and the HeartFragment it hosts. */
@RunWith(RobolectricTestRunner.class)
public class HomeTabTest {

    final Application app = RuntimeEnvironment.getApplication();
    final List<String> sent = TestApplication.band.sent;
    Activity a;

    static Calendar day(int offset) {
        Calendar c = Calendar.getInstance();
        c.add(Calendar.DAY_OF_MONTH, offset);
        return c;
    }

    static String date(int offset) {
        return new SimpleDateFormat("yyyy-MM-dd").format(day(offset).getTime());
    }

    static void row(int offset, int hour, String type, int value) {
        Host.record(date(offset), hour, type, value);
    }

    String text(int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }

    void click(int id) {
        a.findViewById(id).performClick();
        Host.idle();
    }

    void progressBroadcast() {
        app.sendBroadcast(new Intent(BroadcastReceiverUtils.CHANGE_MAIN_PROGRESSBAR_VALUE_BROADCASTRECEIVER));
        Host.idle();
    }

    // Job 4: today's steps, km, calories, sleep records and the goal arc come from the database.
    @Test
    public void showsTodayFromDatabase() throws Exception {
        row(0, 8, "step", 600);
        row(0, 9, "step", 400);
        row(0, 3, "sleep", 2);
        row(-1, 22, "sleep", 1);
        row(-1, 10, "step", 5000);
        app.getSharedPreferences("goal_setting_sharedpreferences", 0).edit().putInt("goal_step_value", 8000).commit();
        a = Host.start(MainTabActivity.class);
        assertEquals("1000", text(R.id.home_fragment_step_value));
        assertEquals("0.8", text(R.id.home_fragment_km_value));
        assertEquals("50", text(R.id.home_fragment_calories_value));
        assertEquals("2.0", text(R.id.home_fragment_time_value));
        final CustomArc arc = (CustomArc) a.findViewById(R.id.home_fragment_customArc);
        Host.waitFor(() -> arc.getProgress() == 12.5);
    }

    // Job 5: left button: no remembered band gives a toast; the remembered one is connected (dialog, OK
    // stores it), a second press disconnects it (dialog).
    @Test
    public void leftButtonConnectsAndDisconnects() throws Exception {
        BluetoothAdapter.getDefaultAdapter().enable();
        a = Host.start(MainTabActivity.class);
        click(R.id.home_fragment_head_btn_left);
        assertEquals(app.getString(R.string.please_connection_device), ShadowToast.getTextOfLatestToast());
        assertEquals(0, TestApplication.band.getConnectionState());

        app.getSharedPreferences("person_setting_sharedpreferences", 0).edit()
                .putString("last_conn_shouhuan_id", "00:11:22:33:44:66").commit();
        click(R.id.home_fragment_head_btn_left);
        final Dialog progress = ShadowDialog.getLatestDialog();
        assertEquals(app.getString(R.string.trying_time_connection_device), shadowOf((ProgressDialog) progress).getMessage());
        Host.waitFor(() -> ShadowDialog.getLatestDialog() != progress && !progress.isShowing());
        assertEquals("00:11:22:33:44:66", TestApplication.band.getDeviceAddress());
        Dialog d = ShadowDialog.getLatestDialog();
        assertEquals(app.getString(R.string.conn_ing), ((TextView) d.findViewById(R.id.dialog_message)).getText().toString());
        d.findViewById(R.id.dialog_btn_left).performClick();
        assertFalse(d.isShowing());

        click(R.id.home_fragment_head_btn_left);
        assertEquals(0, TestApplication.band.getConnectionState());
        assertTrue(LineBlueTouchService.isClickDisconnect);
        final Dialog closing = ShadowDialog.getLatestDialog();
        assertEquals(app.getString(R.string.not_conn_ing), shadowOf((ProgressDialog) closing).getMessage());
        Host.waitFor(() -> ShadowDialog.getLatestDialog() != closing && !closing.isShowing());
        d = ShadowDialog.getLatestDialog();
        assertTrue(d.isShowing());
        assertEquals(app.getString(R.string.blue_conn_off), ((TextView) d.findViewById(R.id.dialog_message)).getText().toString());
    }

    // Job 6: right button syncs: time set, count asked, GetDateService started by its action, progress
    // dialog until the band's records bring the progress broadcast, today's totals reloaded.
    @Test
    public void rightButtonSyncs() throws Exception {
        a = Host.start(MainTabActivity.class);
        Robolectric.buildService(LineBlueTouchService.class).create();
        Host.connectBand();
        // The band service's own sync on connect asks the count once; the click is measured after it.
        Host.waitFor(() -> sent.contains("get_activity_count"));
        sent.clear();
        while (shadowOf(app).getNextStartedService() != null) ;
        click(R.id.home_fragment_head_btn_right);
        assertEquals(Arrays.asList("set_date_time", "get_activity_count"), sent);
        Intent service = shadowOf(app).getNextStartedService();
        assertEquals(GetDateService.class.getName(), app.getPackageManager().resolveService(service, 0).serviceInfo.name);
        final Dialog progress = ShadowDialog.getLatestDialog();
        assertEquals(app.getString(R.string.synchronizing_data), shadowOf((ProgressDialog) progress).getMessage());

        // The band answers: one record, then its records for today.
        app.sendBroadcast(new Intent("ACTION_GATT_RECEIVE_ACTIVITY_COUNT").putExtra("KEY_COUNT", 1));
        Calendar c = day(0);
        ArrayList<ActivityData> records = new ArrayList<ActivityData>();
        records.add(new ActivityData(c.get(Calendar.YEAR), c.get(Calendar.MONTH) + 1, c.get(Calendar.DAY_OF_MONTH), 8, "step", 700));
        app.sendBroadcast(new Intent("ACTION_GATT_RECEIVE_ACTIVITY").putParcelableArrayListExtra("KEY_ACTIVITY_DATA", records));
        Host.waitFor(() -> !progress.isShowing());
        assertEquals("700", text(R.id.home_fragment_step_value));
        // The 3 s check reloads the totals, sees the synced items and asks no second time.
        row(0, 9, "step", 100);
        Host.waitFor(() -> text(R.id.home_fragment_step_value).equals("800"));
        assertEquals(2, sent.size());
    }

    // Job 8: heart rate on the home tab: start sends the band's heart mode, the live value and the session's
    // average show, stop ends the mode and deletes the readings, the next start shows the last session.
    @Test
    public void heartMeasuresOnHomeTab() throws Exception {
        a = Host.start(MainTabActivity.class);
        Host.connectBand();
        sent.clear();
        click(R.id.heart_start);
        assertEquals(Arrays.asList("set_date_time", "set_heart_rate_mode 1"), sent);
        for (int v : new int[] {70, 80, 91}) {
            Heart h = new Heart();
            h.heartValue = v;
            h.save();
        }
        app.sendBroadcast(new Intent("getheart_broadcastreceiver").putExtra("nowHeart", 91));
        Host.idle();
        assertEquals("91", text(R.id.heart_num));
        assertEquals("80", text(R.id.heart_this_result_value));
        Host.waitFor(() -> text(R.id.heart_this_result_time).matches("00:0[1-9]"));

        click(R.id.heart_start);
        assertEquals("set_heart_rate_mode 0", sent.get(sent.size() - 1));
        assertTrue(new Select().from(Heart.class).execute().isEmpty());
        Host.pass(1100);
        click(R.id.heart_start);
        assertEquals("80", text(R.id.heart_last_result_value));
        assertTrue(text(R.id.heart_last_result_time).matches("00:0[1-9]"));
        assertEquals("0", text(R.id.heart_this_result_value));
        click(R.id.heart_start);
        Host.pass(1100);
    }

    // Rule: a night joins the previous day's sleep after 12 h and today's up to 12 h; other records are
    // not counted, and the previous day comes first.
    @Test
    public void sleepNightJoinsTwoDays() {
        row(-2, 22, "sleep", 1);
        row(-1, 20, "sleep", 1);
        row(-1, 14, "sleep", 1);
        row(-1, 12, "sleep", 1);
        row(0, 3, "sleep", 1);
        row(0, 1, "sleep", 1);
        row(0, 13, "sleep", 1);
        a = Host.start(MainTabActivity.class);
        assertEquals("4.0", text(R.id.home_fragment_time_value));
        List<Integer> hours = new ArrayList<Integer>();
        for (OneDayDate d : StepFragment.stepFragment.queryOneDayDateSleepWithDate(date(-1), date(0))) hours.add(d.time);
        assertEquals(Arrays.asList(14, 20, 1, 3), hours);
    }

    // Rule: while the view lives the shown step total only rises: a lower total is not shown, a higher one is.
    @Test
    public void stepTotalOnlyRises() {
        row(0, 8, "step", 1000);
        a = Host.start(MainTabActivity.class);
        new com.able.activeandroid.query.Delete().from(OneDayDate.class).execute();
        row(0, 8, "step", 400);
        progressBroadcast();
        assertEquals("1000", text(R.id.home_fragment_step_value));
        row(0, 9, "step", 900);
        progressBroadcast();
        assertEquals("1300", text(R.id.home_fragment_step_value));
    }

    // Rule: with the band bound but not connected, sync and heart start only toast: no count asked,
    // no GetDateService, no heart mode sent.
    @Test
    public void notConnectedOnlyToasts() {
        a = Host.start(MainTabActivity.class);
        while (shadowOf(app).getNextStartedService() != null) ;
        sent.clear();
        click(R.id.home_fragment_head_btn_right);
        assertEquals(app.getString(R.string.please_connection_device), ShadowToast.getTextOfLatestToast());
        assertNull(shadowOf(app).getNextStartedService());
        assertNull(ShadowDialog.getLatestDialog());
        ShadowToast.reset();
        click(R.id.heart_start);
        assertEquals(app.getString(R.string.please_connection_device), ShadowToast.getTextOfLatestToast());
        assertEquals(Arrays.asList("set_date_time", "set_date_time"), sent);
    }

    // Rule: past midnight the home tab shows the new day's totals, though lower; the arc reads its percent in a
    // locale with other digits.
    @Test
    public void newDayTotalsAndArabicDigitsArc() throws Exception {
        TimeZone zone = TimeZone.getDefault();
        Locale locale = Locale.getDefault();
        TimeZone.setDefault(TimeZone.getTimeZone("Etc/GMT+12"));
        try {
            row(0, 8, "step", 3000);
            a = Host.start(MainTabActivity.class);
            TimeZone.setDefault(TimeZone.getTimeZone("Etc/GMT-14"));
            row(0, 8, "step", 1250);
            Locale.setDefault(Locale.forLanguageTag("ar-EG-u-nu-arab"));
            progressBroadcast();
            assertEquals("1250", text(R.id.home_fragment_step_value));
            final CustomArc arc = (CustomArc) a.findViewById(R.id.home_fragment_customArc);
            Host.waitFor(() -> arc.getProgress() == 12.5);
        } finally {
            TimeZone.setDefault(zone);
            Locale.setDefault(locale);
        }
    }

    // Rule: leaving the main screen while the heart timer runs and before the disconnect check is due crashes nothing.
    @Test
    public void leavingDuringTimersCrashesNothing() throws Exception {
        BluetoothAdapter.getDefaultAdapter().enable();
        ActivityController<MainTabActivity> c = Robolectric.buildActivity(MainTabActivity.class, new Intent(app, MainTabActivity.class)).setup();
        a = c.get();
        Host.connectBand();
        click(R.id.heart_start);
        click(R.id.home_fragment_head_btn_left);
        List<Throwable> crashes = new ArrayList<Throwable>();
        Thread.UncaughtExceptionHandler handler = Thread.getDefaultUncaughtExceptionHandler();
        Thread.setDefaultUncaughtExceptionHandler((t, e) -> crashes.add(e));
        try {
            c.pause().stop().destroy();
            Host.pass(1500);
        } finally {
            Thread.setDefaultUncaughtExceptionHandler(handler);
        }
        assertEquals(new ArrayList<Throwable>(), crashes);
    }
}
