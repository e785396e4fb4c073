/*
 * Drives LineBlueTouchService with the broadcasts a band sends, then checks what it stores in the
 * database, what it keeps in StaticUtils' static counters and what it broadcasts on. Each test
 * creates the service with start() and feeds it through send() or record(). It reads results
 * through rows(), broadcasts(), fetched() and the state of band. tearDown() calls stop(), so the
 * service's timer and its waiting thread are gone before the next test. The counters blueDateSum,
 * blueDateSumItem and blueDateSumNow are static and shared by every test, so stop() zeroes them.
 */
package com.garrono.soft.android.ijoy.running40.service;

import android.bluetooth.BluetoothAdapter;
import android.content.Intent;

import com.able.activeandroid.query.Select;
import com.garrono.soft.android.ijoy.running40.Host;
import com.garrono.soft.android.ijoy.running40.bean.Heart;
import com.garrono.soft.android.ijoy.running40.bean.OneDayDate;
import com.garrono.soft.android.ijoy.running40.util.StaticUtils;
import com.gzgamut.band.been.ActivityData;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLog;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.List;
import java.util.Timer;
import java.util.stream.Collectors;

import static com.garrono.soft.android.ijoy.running40.TestApplication.band;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class LineBlueTouchServiceTest {
    /**
     * The remembered band's address, used again for the found device so the reconnect check can
     * compare getDeviceAddress with it.
     */
    static final String ADDR = "00:11:22:33:44:55";
    /**
     * Stays null when a test fails before start() returns; tearDown then has nothing to stop.
     */
    LineBlueTouchService service;

    /** Creates the band service once the app has bound the band. */
    public static LineBlueTouchService start() {
        Host.idle();
        // Only onCreate runs and no start command is delivered, so the tests reach the service
        // solely through broadcasts.
        return Robolectric.buildService(LineBlueTouchService.class).create().get();
    }

    /** The service's reconnect timer and a sync thread waiting for the count outlive it: stop them so they cannot touch later tests. */
    public static void stop(LineBlueTouchService s) throws Exception {
        // timerOld is private and is reached by reflection. Renaming that field makes this lookup
        // throw NoSuchFieldException.
        Field f = LineBlueTouchService.class.getDeclaredField("timerOld");
        f.setAccessible(true);
        ((Timer) f.get(s)).cancel();
        // The counters are zeroed before the wake-up, so a woken thread reads zeros rather than
        // this test's count.
        StaticUtils.blueDateSum = StaticUtils.blueDateSumItem = StaticUtils.blueDateSumNow = 0;
        // notifyAll needs the service's monitor, hence the synchronized block. It wakes every
        // thread waiting on the service object.
        synchronized (s) { s.notifyAll(); }
    }

    @After
    public void tearDown() throws Exception {
        if (service != null) stop(service);
    }

    /**
     * The value always travels as an int extra. The idle afterwards lets the caller check the
     * receiver's effect at once.
     */
    public static void send(String action, String key, int value) {
        RuntimeEnvironment.getApplication().sendBroadcast(new Intent(action).putExtra(key, value));
        Host.idle();
    }

    /**
     * Every record falls on the one fixed day that rows() queries; h is the hour and type the
     * value type, such as "step".
     */
    static ActivityData at(int h, String type, int value) {
        return new ActivityData(2024, 3, 5, h, type, value);
    }

    /** Sends the band's records and waits until the receiver's worker thread has ended. */
    static void record(ActivityData... data) throws Exception {
        // Copied into an ArrayList because putParcelableArrayListExtra takes an ArrayList, not the
        // fixed-size list Arrays.asList returns.
        ArrayList<ActivityData> list = new ArrayList<ActivityData>(Arrays.asList(data));
        RuntimeEnvironment.getApplication().sendBroadcast(
                new Intent("ACTION_GATT_RECEIVE_ACTIVITY").putParcelableArrayListExtra("KEY_ACTIVITY_DATA", list));
        Host.idle();
        // Threads whose class name starts with this prefix are classes nested in the service's
        // first anonymous class.
        String worker = LineBlueTouchService.class.getName() + "$1$";
        // getAllStackTraces lists only live threads, so the wait ends once every such worker has
        // finished.
        Host.waitFor(() -> Thread.getAllStackTraces().keySet().stream()
                .noneMatch(t -> t.getClass().getName().startsWith(worker)));
    }

    static List<OneDayDate> rows() {
        // Only hour 9 of the fixed day is read, the hour the merge tests write.
        return new Select().from(OneDayDate.class).where("StrDate = ? AND Time = ?", "2024-03-05", 9).execute();
    }

    static List<Intent> broadcasts(String action) {
        List<Intent> found = new ArrayList<Intent>();
        for (Intent i : shadowOf(RuntimeEnvironment.getApplication()).getBroadcastIntents())
            if (action.equals(i.getAction())) found.add(i);
        return found;
    }

    // Job 7: the band's records, count, heart rate and key press are stored or passed on.
    @Test
    public void bandBroadcastsAreHandled() throws Exception {
        service = start();
        // One step record must give exactly one row, with the step column and type taken from that
        // record.
        record(at(9, "step", 500));
        assertEquals(1, rows().size());
        assertEquals(500, rows().get(0).walkStepValue);
        assertEquals("step", rows().get(0).valueType);
        send("ACTION_GATT_RECEIVE_ACTIVITY_COUNT", "KEY_COUNT", 3);
        assertEquals(3, StaticUtils.blueDateSum);
        // A reading of 0 comes first, yet one heart broadcast and one stored Heart, both 72, are
        // expected. The zero reading is therefore neither passed on nor saved.
        send("ACTION_GATT_RECEIVE_HEART_RATE", "KEY_HEART_RATE_DATA", 0);
        send("ACTION_GATT_RECEIVE_HEART_RATE", "KEY_HEART_RATE_DATA", 72);
        List<Intent> heart = broadcasts("getheart_broadcastreceiver");
        assertEquals(1, heart.size());
        assertEquals(72, heart.get(0).getIntExtra("nowHeart", 0));
        List<Heart> hearts = new Select().from(Heart.class).execute();
        assertEquals(1, hearts.size());
        assertEquals(72, hearts.get(0).heartValue);
        // Values 2 and then 1 are sent, but only one camera broadcast is expected, so just one of
        // them triggers it.
        send("ACTION_GATT_RECEIVE_PRESS_KEY", "KEY_PRESS_KEY", 2);
        send("ACTION_GATT_RECEIVE_PRESS_KEY", "KEY_PRESS_KEY", 1);
        assertEquals(1, broadcasts("blue_camera_broadcastreceiver").size());
    }

    // Rule: a record for a stored date and hour updates only its own type's column.
    @Test
    public void recordsMergePerDateAndHour() throws Exception {
        service = start();
        record(at(9, "step", 500));
        // Same hour, different type: the row gains its sleep value and keeps its 500 steps.
        record(at(9, "sleep", 30));
        assertEquals(500, rows().get(0).walkStepValue);
        assertEquals(30, rows().get(0).sleepValue);
        // A new step value for that hour replaces 500 with 700; it adds no row and no sum.
        record(at(9, "step", 700));
        assertEquals(1, rows().size());
        assertEquals(700, rows().get(0).walkStepValue);
        assertEquals(30, rows().get(0).sleepValue);
    }

    // Rule: progress is broadcast past count*24-25 records, or from 43 of today and yesterday.
    @Test
    public void progressBroadcastPastThresholds() throws Exception {
        service = start();
        String progress = "change_main_progressbar_vlaue_broadcastreceiver";
        // With count 2 the threshold is 2*24-25 = 23. From 22, the first record makes 23, which is
        // not past the threshold, and the second makes 24, giving one broadcast.
        StaticUtils.blueDateSumItem = 22;
        send("ACTION_GATT_RECEIVE_ACTIVITY_COUNT", "KEY_COUNT", 2);
        record(at(9, "step", 1));
        assertEquals(0, broadcasts(progress).size());
        record(at(10, "step", 1));
        assertEquals(1, broadcasts(progress).size());
        // Count 100 raises the first threshold to 2375, out of reach, so only the
        // today-and-yesterday rule can fire.
        send("ACTION_GATT_RECEIVE_ACTIVITY_COUNT", "KEY_COUNT", 100);
        // From 41, the first record dated today makes 42, which is below 43. The second makes 43
        // and fires.
        StaticUtils.blueDateSumNow = 41;
        Calendar c = Calendar.getInstance();
        // Calendar months count from 0, hence the +1 for ActivityData.
        int y = c.get(Calendar.YEAR), m = c.get(Calendar.MONTH) + 1, d = c.get(Calendar.DAY_OF_MONTH);
        record(new ActivityData(y, m, d, 9, "step", 1));
        assertEquals(1, broadcasts(progress).size());
        record(new ActivityData(y, m, d, 10, "step", 1));
        assertEquals(2, broadcasts(progress).size());
    }

    // Job 7: the timer connects the remembered band after 1 s; a lost link scans, and the found band reconnects.
    @Test
    public void reconnectsRememberedBand() throws Exception {
        RuntimeEnvironment.getApplication().getSharedPreferences("person_setting_sharedpreferences", 0)
                .edit().putString("last_conn_shouhuan_id", ADDR).commit();
        service = start();
        // At 900 ms, before the 1 s delay, the band is still disconnected (state 0). The next wait
        // is for state 2, connected.
        Host.pass(900);
        assertEquals(0, band.getConnectionState());
        Host.waitFor(() -> band.getConnectionState() == 2);
        // Waiting for the count request makes the connect handling finish before the link is
        // dropped.
        Host.waitFor(() -> band.sent.contains("get_activity_count"));
        // The log is cleared so the scan message checked next can only come from this disconnect.
        ShadowLog.clear();
        band.disconnect();
        Host.idle();
        assertTrue(ShadowLog.getLogsForTag("BandBLEService").stream().anyMatch(l -> l.msg.equals("scan true")));
        // The found device has the remembered address, and both the state and the address are
        // checked afterwards.
        Intent found = new Intent("com.gzgamut.max.bluetooth.le.ACTION_DEVICE_FOUND").putExtra(
                "android.bluetooth.device.extra.DEVICE", BluetoothAdapter.getDefaultAdapter().getRemoteDevice(ADDR));
        RuntimeEnvironment.getApplication().sendBroadcast(found);
        Host.idle();
        assertEquals(2, band.getConnectionState());
        assertEquals(ADDR, band.getDeviceAddress());
    }

    // Job 7: on connecting, the records are asked once the band's count has arrived (2 records, four parts each).
    @Test
    public void connectFetchesRecordsOnceCountArrives() throws Exception {
        service = start();
        Host.connectBand();
        Host.waitFor(() -> band.sent.contains("get_activity_count"));
        send("ACTION_GATT_RECEIVE_ACTIVITY_COUNT", "KEY_COUNT", 2);
        // Waits for that request, then expects 2 records x 4 parts = 8 requests; a repeated
        // request would raise the count.
        Host.waitFor(() -> fetched().contains("get_activity_by_count 1 18"));
        assertEquals(8, fetched().size());
    }

    static List<String> fetched() {
        // Reads the band service's log rather than band.sent, keeping only the record requests.
        return ShadowLog.getLogsForTag("BandBLEService").stream().map(l -> l.msg)
                .filter(m -> m.startsWith("get_activity_by_count")).collect(Collectors.toList());
    }

    // Job 7: a destroyed band service no longer reconnects the remembered band.
    @Test
    public void destroyStopsReconnecting() throws Exception {
        RuntimeEnvironment.getApplication().getSharedPreferences("person_setting_sharedpreferences", 0)
                .edit().putString("last_conn_shouhuan_id", ADDR).commit();
        service = start();
        // onDestroy runs straight after create, before the 1 s timer would fire.
        service.onDestroy();
        // 1500 ms passes the 1 s delay, yet the state must stay 0, disconnected.
        Host.pass(1500);
        assertEquals(0, band.getConnectionState());
    }
}
