/*
 * Lists nearby Bluetooth devices and connects to the one the user taps. onCreate builds the views
 * and a BLEManage scanner, and onResume attaches a fresh adapter and a scan listener that fill the
 * shared mLeDevices list on the UI thread before checking Bluetooth and starting discovery. A tap
 * drops any current link and asks LineBlueTouchService to connect. Two seconds later a handler
 * checks the connection state and either retries or saves the address and shows a confirmation
 * dialog. onPause empties mLeDevices, so each resume starts with an empty list.
 */
package com.garrono.soft.android.ijoy.running40.activity.blue;

import android.app.Activity;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import com.landatia.sdk.ble.IBle;
import com.garrono.soft.android.ijoy.running40.R;
import com.garrono.soft.android.ijoy.running40.samsung.BleApplication;
import com.garrono.soft.android.ijoy.running40.service.LineBlueTouchService;
import com.garrono.soft.android.ijoy.running40.ui.DialogBuilder;
import com.garrono.soft.android.ijoy.running40.util.SharedPreferencesUtils;
import com.garrono.soft.android.ijoy.running40.util.StaticUtils;

import java.util.ArrayList;
import java.util.Calendar;

/**
 * Activity for scanning and displaying available Bluetooth LE devices.
 */
public class DeviceListActivity extends Activity implements View.OnClickListener {
	private LeDeviceListAdapter mLeDeviceListAdapter;
	private BLEManage bleManage;
	private Handler mHandler;
	private boolean mScanning;
	/**
	 * scanLeDevice stops the SDK scan this long after it starts it, so a scan started at t=0 ends
	 * at t=10 s.
	 */
	private static final long SCAN_PERIOD = 10000;// 1万毫秒
	public static String EXTRA_DEVICE_ADDRESS = "device_address";

	private static final int REQUEST_ENABLE_BT = 1;
	/**
	 * Set when the user cancels the enable request. After that, setBlueToothState stops asking for
	 * as long as this activity instance lives.
	 */
	private boolean bluetoothRefused;

	ProgressBar headProgressBar;
	private IBle mBle;
	ListView newDevicesListView;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// Window features must be requested before setContentView, which is why both requests come
		// before it.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		super.onCreate(savedInstanceState);
		StaticUtils.getScreen(this);
		// Created first because the adapter, the scan listener and both receivers all read and
		// write this one list.
		mLeDevices = new ArrayList<BluetoothDevice>();
		bleManage = new BLEManage(this);
		requestWindowFeature(Window.FEATURE_INDETERMINATE_PROGRESS);
		setContentView(R.layout.layout_device_list);
		headProgressBar = (ProgressBar) findViewById(R.id.device_list_progress_bar);
		findViewById(R.id.setting_device_head_btn_left).setOnClickListener(this);
		findViewById(R.id.new_devices_scan).setOnClickListener(this);
		newDevicesListView = (ListView)findViewById(R.id.new_devices_list_view) ;
		newDevicesListView.setOnItemClickListener(mDeviceClickListener);
		mHandler = new Handler();
	}

	/**
	 * 判断蓝牙打开状态
	 */
	private void setBlueToothState() {
		// Three outcomes: no adapter shows a toast, a disabled adapter asks the user to enable it
		// unless they already refused, and an enabled adapter starts discovery.
		BluetoothAdapter mBluetoothAdapter = BluetoothAdapter.getDefaultAdapter();
		// check if bluetooth is supported on your hardware
		if (mBluetoothAdapter == null) {
			Toast.makeText(
					DeviceListActivity.this,
					getResources()
							.getString(
									R.string.the_machine_did_not_find_the_bluetooth_hardware_or_driver),
					Toast.LENGTH_SHORT).show();
		} else {
			if (!mBluetoothAdapter.isEnabled()) {
				if (bluetoothRefused)
					return;
				Intent mIntent = new Intent(
						BluetoothAdapter.ACTION_REQUEST_ENABLE);
				startActivityForResult(mIntent, REQUEST_ENABLE_BT);
			} else {
				doDiscovery();
			}
		}
	}

	@Override
	protected void onResume() {
		super.onResume();
		// mBle is assigned only in scanLeDevice, so this check is skipped until that method has
		// run.
		if (mBle != null) {
			if (!mBle.adapterEnabled()) {
				Intent enableBtIntent = new Intent(
						BluetoothAdapter.ACTION_REQUEST_ENABLE);
				startActivityForResult(enableBtIntent, REQUEST_ENABLE_BT);
			}
		}
		// A new adapter each resume wraps the same mLeDevices list, which onPause left empty.
		mLeDeviceListAdapter = new LeDeviceListAdapter();
		newDevicesListView.setAdapter(mLeDeviceListAdapter);
		bleManage.setListener(new BLEManage.BLEManageListener() {

			public void BLEManageStopScan() {
			}

			public void BLEManageStartScan() {
				// Clearing when a scan starts drops the results of the previous scan.
				mLeDevices.clear();
				mLeDeviceListAdapter.notifyDataSetChanged();
			}

			public void BLEDeviceScanListener(final BluetoothDevice device,
					int rssi, byte[] scanRecord, int type) {

				// The scan callback can arrive off the main thread, and the list backing the
				// ListView may only be changed and notified on the UI thread. contains matches by
				// device address, so a device reported many times appears once.
				runOnUiThread(new Runnable() {
					public void run() {
						if (!mLeDevices.contains(device)) {
							mLeDevices.add(device);
							mLeDeviceListAdapter.notifyDataSetChanged();
						}
					}
				});

			}
		});
		// If Bluetooth is off, this asks to enable it instead of scanning, unless the user declined
		// before. onResume runs again after that request returns, which then starts discovery.
		setBlueToothState();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
	}

	@Override
	public void onBackPressed() {
		super.onBackPressed();
		finish();
		// Setting the slide-down exit animation here, after finish, makes it apply to this
		// screen's exit.
		overridePendingTransition(R.anim.no_change, R.anim.down_to_down);
	}

	private void doDiscovery() {
		// The bar is hidden again by the connection dialog's button or by the discovery-finished
		// broadcast.
		headProgressBar.setVisibility(View.VISIBLE);// 设置进度条可见
		// Stopping a running scan first means a repeated tap on scan restarts it rather than
		// running two at once.
		if (bleManage.isScanning())
			bleManage.stopScanBluetoothDevice();
		bleManage.startScanBluetoothDevice();
	}

	private ArrayList<BluetoothDevice> mLeDevices;

	private AdapterView.OnItemClickListener mDeviceClickListener = new AdapterView.OnItemClickListener() {
		public void onItemClick(AdapterView<?> parent, View view, int position,
				long id) {
			// on each click on the list device, start the connection to the gatt
			// server in the ble service
			if (LineBlueTouchService.bandBLEService != null) {
				// Dropping the existing link first leaves the service holding only the new
				// connection attempt.
				LineBlueTouchService.bandBLEService.disconnect();
			}
			String address = mLeDevices.get(position).getAddress();
			conn(address);
		}
	};

	private void conn(final String bAddress) {
		// The handler binds to the looper of the thread that creates it. conn is only called from
		// the item click and from MHandler, both on the UI thread, so handleMessage runs there
		// too.
		final Handler handler = new MHandler();
		LineBlueTouchService.connDeviceOnes(this, bAddress);
		final ProgressDialog progressDialog = ProgressDialog.show(this, "",
				getResources()
						.getString(R.string.trying_time_connection_device),
				false);
		progressDialog.setCancelable(true);
		// The thread waits 2 s so the connection has time to form, then posts the address to
		// MHandler for the state check. If it is interrupted, no message is sent and so no retry
		// follows.
		Thread thread = new Thread() {
			public void run() {
				try {
					Thread.sleep(2 * 1000);
					Message msg = new Message();
					msg.obj = bAddress;
					handler.sendMessage(msg);
				} catch (InterruptedException e) {
					e.printStackTrace();
				} finally {
					// In finally, so the progress dialog closes whether or not the wait completed.
					progressDialog.dismiss();
				}
			}
		};
		thread.start();
	}

	/**
	 * 保存连接手环的id
	 * 
	 * @param deviceId
	 */
	private void saveShouHuanId(String deviceId) {
		// Stored privately under LAST_CONN_SHOUHUAN_ID. commit writes synchronously, and its
		// boolean result is not checked.
		SharedPreferences shared = getSharedPreferences(
				SharedPreferencesUtils.PERSON_SETTING_SHAREDPREFERENCES, Context.MODE_PRIVATE);
		SharedPreferences.Editor editor = shared.edit();
		editor.putString(SharedPreferencesUtils.LAST_CONN_SHOUHUAN_ID, deviceId);
		editor.commit();
	}

	private class MHandler extends android.os.Handler {
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			// The current time is sent to the device on every check, before the finishing test, so
			// it is sent even when the screen is closing.
			LineBlueTouchService.bandBLEService.set_date_time(
					DeviceListActivity.this, Calendar.getInstance());
			// Once the screen is left, nothing more is tried or shown.
			if (isFinishing())
				return;
			// A state of 0 is treated as not connected. The link is dropped and conn is called
			// again with the same address, repeating every 2 s until the state is nonzero or the
			// screen is left.
			if (LineBlueTouchService.bandBLEService.getConnectionState() == 0) {
				LineBlueTouchService.bandBLEService
						.get_beacon_zoon(DeviceListActivity.this);
				LineBlueTouchService.bandBLEService.disconnect();
				conn(msg.obj + "");
			} else {
				// msg.obj holds the address string that conn posted. The second button label is
				// empty, so the dialog offers only the confirm button, which hides the scan
				// progress bar and closes the dialog.
				saveShouHuanId("" + msg.obj);
				new DialogBuilder(DeviceListActivity.this,
						StaticUtils.sysWidth, StaticUtils.sysHeight)
						.setMessage(
								DeviceListActivity.this.getResources()
										.getString(R.string.conn_ing))
						.setButtons(
								DeviceListActivity.this.getResources()
										.getString(R.string.sure),
								"",
								new DialogBuilder.OnDialogButtonClickListener() {
									public void onDialogButtonClick(
											Context context,
											DialogBuilder sender,
											Dialog dialog, int whichOne,
											int clickTimes) {
										headProgressBar
												.setVisibility(View.GONE);
										dialog.cancel();
									}
								}).create().show();
			}

		}
	}

	// Receiver for classic Bluetooth discovery results
	private final BroadcastReceiver mReceiver = new BroadcastReceiver() {
		// Handles two classic discovery broadcasts: a found device is added to the list, and
		// discovery finishing hides the progress bar.
		public void onReceive(Context context, Intent intent) {
			String action = intent.getAction();
			// When discovery finds a device
			if (BluetoothDevice.ACTION_FOUND.equals(action)) {
				// Get the BluetoothDevice object from the Intent
				BluetoothDevice device = intent
						.getParcelableExtra(BluetoothDevice.EXTRA_DEVICE);
				// Skip unpaired named devices that are already listed
				boolean isCunzai = false;
				// The address loop runs only for unpaired devices that have a name. A paired or
				// unnamed device keeps isCunzai false and reaches addDevice, whose contains check
				// still stops a second copy.
				if (device.getBondState() != BluetoothDevice.BOND_BONDED
						&& device.getName() != null) {
					for (int i = 0; i < mLeDevices.size(); i++) {
						String sItem = device.getAddress();
						if (sItem.equals(mLeDevices.get(i).getAddress())) {
							isCunzai = true;
							break;
						}
					}
				}
				if (!isCunzai) {
					mLeDeviceListAdapter.addDevice(device);
				}
				// When discovery is finished, hide the progress bar
			} else if (BluetoothAdapter.ACTION_DISCOVERY_FINISHED
					.equals(action)) {
				headProgressBar.setVisibility(View.GONE);

			}
		}
	};

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Only the enable-Bluetooth request is handled. RESULT_CANCELED sets bluetoothRefused, so
		// the next setBlueToothState call does not ask again, and other result codes are ignored.
		switch (requestCode) {
		case REQUEST_ENABLE_BT:
			if (resultCode == Activity.RESULT_OK) {
				Toast.makeText(
						DeviceListActivity.this,
						getResources().getString(
								R.string.bluetooth_has_turned_on),
						Toast.LENGTH_SHORT).show();
			}
			if (resultCode == Activity.RESULT_CANCELED) {
				bluetoothRefused = true;
				Toast.makeText(
						DeviceListActivity.this,
						getResources().getString(
								R.string.not_allow_bluetooth_open),
						Toast.LENGTH_SHORT).show();
			}
			break;
		default:
			break;
		}
	}

	@Override
	protected void onPause() {
		super.onPause();

		// The list is emptied without notifying this adapter; the next onResume attaches a new
		// one.
		mLeDeviceListAdapter.clear();

	}

	/**
	 * With enable true, a stop is posted SCAN_PERIOD ahead on mHandler before the scan starts.
	 * With enable false, the scan stops at once. mScanning records which of the two happened last.
	 */
	private void scanLeDevice(final boolean enable) {
		BleApplication ba = (BleApplication) getApplication();
		mBle = ba.getIBle();

		if (mBle != null) {
			if (enable) {
				mHandler.postDelayed(new Runnable() {

					public void run() {
						mScanning = false;
						if (mBle != null)
							mBle.stopScan();
					}
				}, SCAN_PERIOD);

				mScanning = true;
				if (mBle != null)
					mBle.startScan();
			} else {
				mScanning = false;
				if (mBle != null)
					mBle.stopScan();
			}
		}
	}

	// Adapter for holding devices found through scanning.
	private class LeDeviceListAdapter extends BaseAdapter {
		private LayoutInflater mInflator;

		public LeDeviceListAdapter() {
			super();
			mInflator = DeviceListActivity.this.getLayoutInflater();
		}

		public void addDevice(BluetoothDevice device) {
			// BluetoothDevice equality compares addresses, so the same device is never listed
			// twice.
			if (!mLeDevices.contains(device)) {
				mLeDevices.add(device);
			}
		}

		public BluetoothDevice getDevice(int position) {
			return mLeDevices.get(position);
		}

		public void clear() {
			mLeDevices.clear();
		}

		
		public int getCount() {
			return mLeDevices.size();
		}

		
		public Object getItem(int i) {
			return mLeDevices.get(i);
		}

		
		public long getItemId(int i) {
			return i;
		}

		public View getView(int i, View view, ViewGroup viewGroup) {
			ViewHolder viewHolder;
			// General ListView optimization code.
			if (view == null) {
				view = mInflator.inflate(R.layout.listitem_device, null);
				viewHolder = new ViewHolder();
				viewHolder.deviceAddress = (TextView) view
						.findViewById(R.id.item_device_address);
				viewHolder.deviceName = (TextView) view
						.findViewById(R.id.item_device_name);
				view.setTag(viewHolder);
			} else {
				viewHolder = (ViewHolder) view.getTag();
			}

			BluetoothDevice device = mLeDevices.get(i);
			final String deviceName = device.getName();
			// A null or empty name falls back to a fixed label, and the address is always shown.
			if (deviceName != null && deviceName.length() > 0)
				viewHolder.deviceName.setText(deviceName);
			else
				viewHolder.deviceName.setText("Unknown device");
			viewHolder.deviceAddress.setText(device.getAddress());

			return view;
		}
	}

	// Receiver for broadcasts from the BLE SDK
	private final BroadcastReceiver mBleReceiver = new BroadcastReceiver() {
		// Maps three SDK actions. Not supported and no adapter each show a toast and close the
		// screen, and a found device, read from the "DEVICE" extra, is added to the list. Each
		// branch works through runOnUiThread because the list and the UI may only be touched on
		// the main thread.
		public void onReceive(final Context context, Intent intent) {
			final String action = intent.getAction();
			if ("com.landatia.sdk.ble.not_supported".equals(action)) {
				runOnUiThread(new Runnable() {
					@Override
					public void run() {
						Toast.makeText(DeviceListActivity.this,
								"Ble not support", Toast.LENGTH_SHORT).show();
						finish();
					}
				});
			}

			else if ("com.landatia.sdk.ble.device_found".equals(action)) {
				Bundle bl = intent.getExtras();
				final BluetoothDevice device = bl
						.getParcelable("DEVICE");
				runOnUiThread(new Runnable() {
					@Override
					public void run() {
						mLeDeviceListAdapter.addDevice(device);
						mLeDeviceListAdapter.notifyDataSetChanged();
					}
				});

			}

			else if ("com.landatia.sdk.ble.no_bt_adapter".equals(action)) {
				runOnUiThread(new Runnable() {
					@Override
					public void run() {
						Toast.makeText(DeviceListActivity.this,
								"No bluetooth adapter", Toast.LENGTH_SHORT)
								.show();
						finish();
					}
				});
			}
		}
	};

	@Override
	public void onClick(View v) {
		// The head-left button clears the list and leaves with the same slide-down animation as
		// back, and the scan button restarts discovery.
		if (v.getId() == R.id.setting_device_head_btn_left) {
			if (mLeDevices != null)
				mLeDevices.clear();
			finish();
			overridePendingTransition(R.anim.no_change, R.anim.down_to_down);
		} else if (v.getId() == R.id.new_devices_scan) {
			doDiscovery();
		}
	}

	/**
	 * Caches a row's two text views so reused rows skip the view lookups.
	 */
	static class ViewHolder {
		TextView deviceName;
		TextView deviceAddress;
	}
}
