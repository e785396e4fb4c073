package com.garrono.soft.android.ijoy.running40.activity.blue;

import android.app.Dialog;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.le.ScanResult;
import android.widget.ListView;
import android.widget.TextView;

import com.garrono.soft.android.ijoy.running40.Host;
import com.garrono.soft.android.ijoy.running40.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowBluetoothLeScanner;
import org.robolectric.shadows.ShadowDialog;

import static com.garrono.soft.android.ijoy.running40.TestApplication.band;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class DeviceListActivityTest {
    static final String ADDR = "00:11:22:33:44:66";

    // Job 19: a scanned band is listed; a tap connects it, remembers it and shows the dialog after 2 s.
    @Test
    public void scanListConnectAndRemember() throws Exception {
        BluetoothAdapter adapter = BluetoothAdapter.getDefaultAdapter();
        shadowOf(adapter).setEnabled(true);
        BluetoothDevice device = adapter.getRemoteDevice(ADDR);
        shadowOf(device).setName("Band");
        ShadowBluetoothLeScanner scanner = shadowOf(adapter.getBluetoothLeScanner());
        scanner.addScanResult(new ScanResult(device, null, -50, 0)); // the band advertises twice
        scanner.addScanResult(new ScanResult(device, null, -60, 1));
        DeviceListActivity activity = Host.start(DeviceListActivity.class);
        Host.idle();
        ListView list = (ListView) activity.findViewById(R.id.new_devices_list_view);
        shadowOf(list).populateItems();
        assertEquals(1, list.getCount());
        assertEquals("Band", ((TextView) list.getChildAt(0).findViewById(R.id.item_device_name)).getText().toString());
        assertEquals(ADDR, ((TextView) list.getChildAt(0).findViewById(R.id.item_device_address)).getText().toString());
        shadowOf(list).performItemClick(0);
        Host.idle();
        assertEquals(ADDR, band.getDeviceAddress());
        Host.waitFor(() -> band.sent.contains("set_date_time"));
        assertEquals(ADDR, activity.getSharedPreferences("person_setting_sharedpreferences", 0)
                .getString("last_conn_shouhuan_id", ""));
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertEquals(activity.getString(R.string.conn_ing),
                ((TextView) dialog.findViewById(R.id.dialog_message)).getText().toString());
    }
}
