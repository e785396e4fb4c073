/*
 * Wraps the platform BLE scanner for one optional listener. Start and stop each fetch the default
 * adapter's scanner again, tell the listener, and keep a scanning flag. Each scan result is passed
 * on as device, RSSI, raw advertisement bytes and callback type.
 */
package com.garrono.soft.android.ijoy.running40.activity.blue;

import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.le.BluetoothLeScanner;
import android.bluetooth.le.ScanCallback;
import android.bluetooth.le.ScanResult;
import android.content.Context;

/**
 * BLE 扫描管理
 */
public class BLEManage {
	private BLEManageListener listener;
	private boolean scanning = false;

	public BLEManage(Context context) {
	}

	public void setListener(BLEManageListener listener) {
		this.listener = listener;
	}

	public boolean isScanning() {
		return scanning;
	}

	/**
	 * 开始扫描
	 */
	public void startScanBluetoothDevice() {
		BluetoothLeScanner scanner = getScanner();
		// With no adapter or no LE scanner, no scan starts, the listener hears nothing and the
		// flag keeps its old value.
		if (scanner == null)
			return;
		if (listener != null)
			listener.BLEManageStartScan();
		// This same callback object is later handed to stopScan, which is how the platform
		// identifies the scan to stop.
		scanner.startScan(scanCallback);
		scanning = true;
	}

	/**
	 * 停止扫描
	 */
	public void stopScanBluetoothDevice() {
		BluetoothLeScanner scanner = getScanner();
		if (scanner == null)
			return;
		scanner.stopScan(scanCallback);
		scanning = false;
		if (listener != null)
			listener.BLEManageStopScan();
	}

	private BluetoothLeScanner getScanner() {
		BluetoothAdapter adapter = BluetoothAdapter.getDefaultAdapter();
		if (adapter == null)
			return null;
		return adapter.getBluetoothLeScanner();
	}

	private ScanCallback scanCallback = new ScanCallback() {
		@Override
		public void onScanResult(int callbackType, ScanResult result) {
			byte[] scanRecord = null;
			// scanRecord stays null when the result carries no record, so listeners must accept
			// null bytes.
			if (result.getScanRecord() != null)
				scanRecord = result.getScanRecord().getBytes();
			if (listener != null)
				listener.BLEDeviceScanListener(result.getDevice(), result.getRssi(), scanRecord, callbackType);
		}
	};

	public interface BLEManageListener {
		void BLEManageStartScan();

		void BLEManageStopScan();

		void BLEDeviceScanListener(BluetoothDevice device, int rssi, byte[] scanRecord, int type);
	}
}
