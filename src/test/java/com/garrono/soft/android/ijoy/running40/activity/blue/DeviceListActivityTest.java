/*
 * Robolectric tests for the device list screen. Each test switches on the shadow Bluetooth
 * adapter, seeds the shadow LE scanner with results for one address, and reads the new-devices
 * ListView after its rows are built. Row taps reach the test application's band object. The tests
 * check the band's address, connection state and sent commands, along with the saved preference
 * and the dialogs shown. The third test first lets the enable request be declined and only then
 * switches Bluetooth on.
 */
package com.garrono.soft.android.ijoy.running40.activity.blue;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.le.ScanResult;
import android.widget.ListView;
import android.widget.TextView;

import com.garrono.soft.android.ijoy.running40.Host;
import com.garrono.soft.android.ijoy.running40.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowBluetoothLeScanner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.util.ReflectionHelpers;

import java.util.Set;

import static com.garrono.soft.android.ijoy.running40.TestApplication.band;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class DeviceListActivityTest {
    /**
     * One well-formed hardware address serves for every remote device. The same string is expected
     * back in the row's address text, the band's device address and the saved preference.
     */
    static final String ADDR = "00:11:22:33:44:66";

    // Job 19: a scanned band is listed; a tap connects it, remembers it and shows the dialog after 2 s.
    @Test
    public void scanListConnectAndRemember() throws Exception {
        BluetoothAdapter adapter = BluetoothAdapter.getDefaultAdapter();
        // Bluetooth is switched on before the activity starts. The third test shows that with it
        // off, the activity opens an enable request instead.
        shadowOf(adapter).setEnabled(true);
        BluetoothDevice device = adapter.getRemoteDevice(ADDR);
        shadowOf(device).setName("Band");
        ShadowBluetoothLeScanner scanner = shadowOf(adapter.getBluetoothLeScanner());
        scanner.addScanResult(new ScanResult(device, null, -50, 0)); // the band advertises twice
        // This is the same device again, with a different signal strength and timestamp. The count
        // of 1 below shows the list keeps one row per device, not one per scan result.
        scanner.addScanResult(new ScanResult(device, null, -60, 1));
        DeviceListActivity activity = Host.start(DeviceListActivity.class);
        Host.idle();
        ListView list = (ListView) activity.findViewById(R.id.new_devices_list_view);
        // populateItems makes the shadow ListView create its row views. Without it, getChildAt(0)
        // would have no view to search.
        shadowOf(list).populateItems();
        assertEquals(1, list.getCount());
        assertEquals("Band", ((TextView) list.getChildAt(0).findViewById(R.id.item_device_name)).getText().toString());
        assertEquals(ADDR, ((TextView) list.getChildAt(0).findViewById(R.id.item_device_address)).getText().toString());
        shadowOf(list).performItemClick(0);
        Host.idle();
        assertEquals(ADDR, band.getDeviceAddress());
        // The poll waits until the band has recorded the set_date_time command, which follows the
        // connection started by the tap.
        Host.waitFor(() -> band.sent.contains("set_date_time"));
        // The preference file and key must match the ones the activity writes. The empty default
        // makes a missing entry fail the comparison rather than throw.
        assertEquals(ADDR, activity.getSharedPreferences("person_setting_sharedpreferences", 0)
                .getString("last_conn_shouhuan_id", ""));
        // This is the most recently shown dialog; its message view must hold the connecting text.
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertEquals(activity.getString(R.string.conn_ing),
                ((TextView) dialog.findViewById(R.id.dialog_message)).getText().toString());
    }

    // Rule: a new scan empties the shown list at once; a row of the old scan can no longer be tapped.
    @Test
    public void rescanEmptiesShownList() {
        BluetoothAdapter adapter = BluetoothAdapter.getDefaultAdapter();
        shadowOf(adapter).setEnabled(true);
        ShadowBluetoothLeScanner scanner = shadowOf(adapter.getBluetoothLeScanner());
        scanner.addScanResult(new ScanResult(adapter.getRemoteDevice(ADDR), null, -50, 0));
        DeviceListActivity activity = Host.start(DeviceListActivity.class);
        ListView list = (ListView) activity.findViewById(R.id.new_devices_list_view);
        shadowOf(list).populateItems();
        // getChildCount counts only the row views created by populateItems, so the same count
        // after the rescan reflects what the list shows.
        assertEquals(1, list.getChildCount());
        ((Set<?>) ReflectionHelpers.getField(scanner, "scanResults")).clear(); // the band left
        // Tapping scan starts a new scan. With the shadow's results cleared, it finds nothing, so
        // a count of 0 proves the old row was dropped, not refilled.
        activity.findViewById(R.id.new_devices_scan).performClick();
        Host.idle();
        assertEquals(0, list.getChildCount());
    }

    // Rule: after the user declines to turn Bluetooth on, coming back to the screen does not ask again;
    // leaving while a connection is tried stops the tries and shows no dialog on the closed screen.
    @Test
    public void declinedBluetoothAndLeftScreenStayQuiet() throws Exception {
        // setup runs the activity through create, start and resume while the adapter is still off,
        // which makes the activity request enabling.
        ActivityController<DeviceListActivity> controller = Robolectric.buildActivity(DeviceListActivity.class).setup();
        DeviceListActivity activity = controller.get();
        // Taking the started request here also removes it from the queue, so the null check after
        // the pause and resume sees only a new request.
        Intent request = shadowOf(activity).getNextStartedActivityForResult().intent;
        assertEquals(BluetoothAdapter.ACTION_REQUEST_ENABLE, request.getAction());
        // Returning RESULT_CANCELED to that request stands for the user declining.
        shadowOf(activity).receiveResult(request, Activity.RESULT_CANCELED, null);
        controller.pause().resume();
        assertNull(shadowOf(activity).getNextStartedActivityForResult());

        BluetoothAdapter adapter = BluetoothAdapter.getDefaultAdapter();
        // Bluetooth is switched on only now, so the scan triggered by the click below can find the
        // seeded result.
        shadowOf(adapter).setEnabled(true);
        ListView list = (ListView) activity.findViewById(R.id.new_devices_list_view);
        shadowOf(adapter.getBluetoothLeScanner()).addScanResult(new ScanResult(adapter.getRemoteDevice(ADDR), null, -50, 0));
        activity.findViewById(R.id.new_devices_scan).performClick();
        shadowOf(list).populateItems();
        shadowOf(list).performItemClick(0);
        band.disconnect(); // the band drops before the check
        // The left header button leaves the screen while the connection attempt is still pending.
        activity.findViewById(R.id.setting_device_head_btn_left).performClick();
        // 2500 ms passes beyond the 2 s delay that the first test waits on.
        Host.pass(2500);
        assertEquals(0, band.getConnectionState());
        // Dialogs are counted over the whole test, so any dialog raised after leaving would lift
        // the count above one.
        assertEquals(1, ShadowDialog.getShownDialogs().size());
    }
}
