// Stand-in for the Landatia BLE SDK (com.landatia.sdk.ble): the Bluetooth calls the app makes.
package com.landatia.sdk.ble;

public interface IBle {

    boolean adapterEnabled();

    void startScan();

    void stopScan();
}
