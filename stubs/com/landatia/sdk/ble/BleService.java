// Stand-in for the Landatia BLE SDK (com.landatia.sdk.ble): the bound service handing out an IBle
// backed by the default BluetoothAdapter.
package com.landatia.sdk.ble;

import android.app.Service;
import android.bluetooth.BluetoothAdapter;
import android.content.Intent;
import android.os.Binder;
import android.os.IBinder;

public class BleService extends Service {

    private final IBinder mBinder = new LocalBinder();

    public class LocalBinder extends Binder {
        public BleService getService() {
            return BleService.this;
        }
    }

    @Override
    public IBinder onBind(Intent intent) {
        return mBinder;
    }

    /** Returns null when the device has no Bluetooth adapter. */
    public IBle getBle() {
        final BluetoothAdapter adapter = BluetoothAdapter.getDefaultAdapter();
        if (adapter == null) {
            return null;
        }
        return new IBle() {
            @Override
            public boolean adapterEnabled() {
                return adapter.isEnabled();
            }

            @Override
            public void startScan() {
                adapter.startDiscovery();
            }

            @Override
            public void stopScan() {
                adapter.cancelDiscovery();
            }
        };
    }
}
