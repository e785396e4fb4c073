/*
 * Keeps a wristband connected over Bluetooth LE in the background by driving a bound
 * BandBLEService, which is held in a static field shared with the static helpers at the end.
 * onCreate binds that service, registers myBLEBroadcastReceiver for its broadcasts and starts a
 * timer that calls connOld, which reconnects to the band address saved in preferences. A
 * connection broadcast stops the timer and starts asynStep, which asks for a record count, waits
 * for the count broadcast and then requests the records. Each activity-data broadcast is written
 * to OneDayDate rows by asynStepData on a worker thread, while failures and disconnects restart
 * scanning until the saved band is found again.
 */
package com.garrono.soft.android.ijoy.running40.service;

import android.app.Service;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.ServiceConnection;
import android.content.SharedPreferences;
import android.os.Build;
import android.os.IBinder;

import com.able.activeandroid.ActiveAndroid;
import com.able.activeandroid.query.Select;
import com.able.activeandroid.query.Update;
import com.gzgamut.band.been.ActivityData;
import com.gzgamut.band.service.BandBLEService;
import com.garrono.soft.android.ijoy.running40.activity.main.fragment.home.HeartFragment;
import com.garrono.soft.android.ijoy.running40.activity.main.fragment.home.StepFragment;
import com.garrono.soft.android.ijoy.running40.bean.Heart;
import com.garrono.soft.android.ijoy.running40.bean.OneDayDate;
import com.garrono.soft.android.ijoy.running40.error.SDLog;
import com.garrono.soft.android.ijoy.running40.util.BroadcastReceiverUtils;
import com.garrono.soft.android.ijoy.running40.util.DateUtils;
import com.garrono.soft.android.ijoy.running40.util.ManageApplication;
import com.garrono.soft.android.ijoy.running40.util.SharedPreferencesUtils;
import com.garrono.soft.android.ijoy.running40.util.StaticUtils;

import java.util.ArrayList;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

/**
 * 
 * 功    能：长连接服务
 */
public class LineBlueTouchService extends Service{

	/**
	 * Returning null means clients cannot bind to this service, so it runs only as a started
	 * service.
	 */
	@Override
	public IBinder onBind(Intent arg0) {
		return null;
	}
	
	@Override
	public void onCreate() {
		super.onCreate();
		
		heartShare =   getSharedPreferences(SharedPreferencesUtils.ASYN_HEART_SHAREDPREFERENCES, Context.MODE_PRIVATE);
		//设备支持蓝牙，
		BluetoothAdapter mBluetoothAdapter = BluetoothAdapter.getDefaultAdapter();
		// getDefaultAdapter returns null on devices without Bluetooth; then nothing is bound or
		// registered, but the reconnect timer below is still started.
		if (mBluetoothAdapter != null) {
			// 绑定蓝牙串口传输服务service
			initServiceConnection(this);
			// 注册蓝牙搜索广播
			initBroadcastReceiver();
		}
		//重动服务
		if(timerOld == null) {
			timerOld = new Timer();
			// The first reconnect attempt runs after 1 s, then every 4 s, until a GATT connection
			// or onDestroy cancels the timer.
			timerOld.schedule(taskOld, 1000, 4000);
		}
	}
	/**
	 * Runs on the main thread and dispatches on the action string; every action it handles is
	 * listed in initBroadcastReceiver.
	 */
	private BroadcastReceiver myBLEBroadcastReceiver = new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent intent) {
			String action = intent.getAction();

			if (action.equals("com.gzgamut.max.bluetooth.le.ACTION_DEVICE_FOUND")) {
				BluetoothDevice device = intent.getExtras().getParcelable(
						BluetoothDevice.EXTRA_DEVICE);

				// Only the band whose address matches the saved id stops the scan and is
				// connected; other found devices are ignored.
				if (device != null
						&& device.getAddress().equals(getShouHuanId())) {
					bandBLEService.scan(false);
					//连接手环
					bandBLEService.connect(device.getAddress(), true);
				}
			} else if (action.equals("com.gzgamut.max.bluetooth.le.ACTION_GATT_CONNECTED")) {
				// Connected, so the periodic reconnect attempts are no longer needed.
				if(timerOld != null) {
					timerOld.cancel();
				}
				//同步计步数据
				asynStep();
				isClickDisconnect = false;
			} else if (action.equals("com.gzgamut.max.bluetooth.le.ACTION_GATT_CONNECTED_FAIL")) {
				// Failed and dropped connections both restart scanning; the ACTION_DEVICE_FOUND
				// branch then reconnects once the saved band is seen.
				System.out.println("ACTION_GATT_CONNECTED_FAIL");
				//开启扫描，寻找手环
				bandBLEService.scan(true);
			} else if (action.equals("com.gzgamut.max.bluetooth.le.ACTION_GATT_DISCONNECTED")) {
				System.out.println("ACTION_GATT_DISCONNECTED");
				//开启扫描，寻找手环
				bandBLEService.scan(true);
			} else if (action.equals("com.gzgamut.max.bluetooth.le.ACTION_GATT_SERVICES_DISCOVERED")) {
				bandBLEService.set_notify_true();
			}else if(action.equals("ACTION_GATT_RECEIVE_ACTIVITY")) {
				asynStepData(intent);
			} else if(action.equals("ACTION_GATT_RECEIVE_ACTIVITY_COUNT")) {
				// This count bounds the fetch loop in asynStep, whose thread waits for it.
				StaticUtils.blueDateSum = intent.getExtras().getInt("KEY_COUNT");
				// notifyAll must hold the service's monitor, which is the same monitor the
				// asynStep thread waits on.
				synchronized (LineBlueTouchService.this) { LineBlueTouchService.this.notifyAll(); }
			} else if(action.equals("ACTION_GATT_RECEIVE_BEACON_ZOON")) {
				// The name is kept in a static field, and CONN_GET_DEVICE_NAME tells listeners to
				// read it there.
				StaticUtils.blueName = intent.getExtras().getString("KEY_BEACON_ZOON");
				LineBlueTouchService.this.sendBroadcast(new Intent(
						BroadcastReceiverUtils.CONN_GET_DEVICE_NAME));
			} else if(action.equals("ACTION_GATT_RECEIVE_PRESS_KEY")) {
				int keyValue = intent.getExtras().getInt("KEY_PRESS_KEY");
				// Only key value 1 triggers the camera broadcast; other values are ignored.
				if(keyValue == 1) {
					context.sendBroadcast(new Intent(
							BroadcastReceiverUtils.BLUE_CAMERA_BROADCASTRECEIVER));
				}
			}	else if(action.equals("ACTION_GATT_RECEIVE_HEART_RATE")) {
				int heartRate = intent.getExtras().getInt("KEY_HEART_RATE_DATA");
				// Zero or negative readings are neither broadcast nor stored; each positive
				// reading is saved as its own Heart row.
				if(heartRate > 0) {
					Intent intentHeart=new Intent(BroadcastReceiverUtils.GETHEART_BROADCASTRECEIVER);
					intentHeart.putExtra("nowHeart", heartRate);
					LineBlueTouchService.this.sendBroadcast(intentHeart);
					Heart heart = new Heart();
					heart.heartValue = heartRate;
					heart.save();
				}
			}
		}

		/**
		 * 描述： 异步同步数据
		 */
		private void asynStepData(Intent intent) {
			// The lock covers only starting the thread; the database work on the new thread takes
			// the class lock below.
			synchronized(this) {
				//接收计步数据
				System.out.println("后台得到数据");
				// If the extra is missing, list is null and the loop throws inside the thread,
				// landing in the catch that still sends the progress broadcast.
				final ArrayList<ActivityData> list = intent.getExtras()
						.getParcelableArrayList("KEY_ACTIVITY_DATA");
				new Thread(){
					@Override
					public void run() {
						try {
							
							// One batch at a time, so the date-and-hour lookup and the shared counters
							// are not raced by another broadcast's thread.
							synchronized (LineBlueTouchService.class) {
							for (ActivityData activityData : list) {
								// The date key joins year, month and day with "-", and it is used
								// both as the StrDate lookup key and in the comparison with
								// StaticUtils.getToday below.
								String strDate = String.valueOf(activityData.getYear()) + "-"
										+ DateUtils.format(String.valueOf(activityData.getMonth())) + "-"
										+ DateUtils.format(String.valueOf(activityData.getDay()));
								int time = activityData.getHour();
								int value = activityData.getActivityValue();
								String sActivityType =  String.valueOf(activityData.getActivityType()).toLowerCase();
								OneDayDate oneDayDate = new OneDayDate();
								oneDayDate.strDate = strDate;
								oneDayDate.time = time;
								// Looks up an existing row for the same date and hour, which
								// decides between an update and an insert.
								List<OneDayDate> dateList = new Select().from(OneDayDate.class).where("StrDate = ? AND Time = ?", strDate, time).execute();
								// The check passes when the type is "step" or a suffix of it; a
								// type matching neither branch leaves valueType and both values
								// unassigned here.
								if("step".endsWith(sActivityType)){
									oneDayDate.valueType = "step";
									oneDayDate.walkStepValue = value;
									oneDayDate.sleepValue = 0;
								}else if("sleep".endsWith(sActivityType)) {
									oneDayDate.valueType = "sleep";
									oneDayDate.walkStepValue = 0;
									oneDayDate.sleepValue = value;
								}
								//取出的有数据的话
								if (dateList != null && dateList.size() > 0) {
									if("step".equals(sActivityType)){	
										new Update(OneDayDate.class).set("WalkStepValue = " + value).where("StrDate = ? AND Time = ?", strDate, time).execute();
									} else if("sleep".endsWith(sActivityType)) {
										new Update(OneDayDate.class).set("SleepValue = " + value).where("StrDate = ? AND Time = ?", strDate, time).execute();
									}
								}else{
									// 没取到有数据的话
									try {
										// endTransaction sits in finally, so the transaction is
										// closed even when save throws.
										ActiveAndroid.beginTransaction();
										oneDayDate.save();
										ActiveAndroid.setTransactionSuccessful();
									} finally {
										ActiveAndroid.endTransaction();
									}
								}
								// blueDateSumItem counts every processed record, and
								// blueDateSumNow counts only those dated today or yesterday.
								StaticUtils.blueDateSumItem ++;
								if (StaticUtils.getToday().equals(strDate)|| DateUtils.getNextDay(StaticUtils.getToday(), -1).equals(strDate)) {
									StaticUtils.blueDateSumNow++;
								}
								// Example: with blueDateSum = 3 the second limit is 3 * 4 * 6 - 25
								// = 47, so from the 48th record on, every further record sends the
								// progress broadcast again. The factor 4 * 6 matches the four
								// requests per index in asynStep, whose offsets step by 6.
								if (StaticUtils.blueDateSumNow >= 43) {
									LineBlueTouchService.this.sendBroadcast(new Intent(
											BroadcastReceiverUtils.CHANGE_MAIN_PROGRESSBAR_VALUE_BROADCASTRECEIVER));
								} else if(StaticUtils.blueDateSumItem > StaticUtils.blueDateSum * 4 * 6 -25) {
									LineBlueTouchService.this.sendBroadcast(new Intent(
											BroadcastReceiverUtils.CHANGE_MAIN_PROGRESSBAR_VALUE_BROADCASTRECEIVER));
								}
							}
							}
						} catch (Exception e) {
							// On any failure the rest of the batch is skipped, but the progress
							// broadcast is still sent.
							LineBlueTouchService.this.sendBroadcast(new Intent(
									BroadcastReceiverUtils.CHANGE_MAIN_PROGRESSBAR_VALUE_BROADCASTRECEIVER));
						}
					};
				}.start();
			}
		}
	};
	
	/**
	 * A static field shared by every instance and by the static helpers; it is null until
	 * onServiceConnected runs and again after onServiceDisconnected.
	 */
	public static BandBLEService bandBLEService = null;
	public static boolean isClickDisconnect;
	/**
	 * Binding is asynchronous, so bandBLEService is still null right after this returns;
	 * BIND_AUTO_CREATE creates BandBLEService if it is not running.
	 */
	public static void initServiceConnection(Context context) {
		if(bandBLEService == null) {
			Intent bindIntent = new Intent(context, BandBLEService.class);
			context.bindService(bindIntent, myServiceConnection, Context.BIND_AUTO_CREATE);
		}
	}

	private void initBroadcastReceiver() {
		IntentFilter filter = new IntentFilter();
		filter.addAction("com.gzgamut.max.bluetooth.le.ACTION_GATT_CONNECTED");
		filter.addAction("com.gzgamut.max.bluetooth.le.ACTION_GATT_CONNECTED_FAIL");
		filter.addAction("com.gzgamut.max.bluetooth.le.ACTION_GATT_DISCONNECTED");
		filter.addAction("com.gzgamut.max.bluetooth.le.ACTION_DEVICE_FOUND");
		filter.addAction("com.gzgamut.max.bluetooth.le.ACTION_GATT_SERVICES_DISCOVERED");
		filter.addAction("ACTION_GATT_RECEIVE_ACTIVITY");
		filter.addAction("ACTION_GATT_RECEIVE_ACTIVITY_COUNT");
		filter.addAction("ACTION_GATT_RECEIVE_BEACON_ZOON");
		filter.addAction("ACTION_GATT_RECEIVE_PRESS_KEY");
		filter.addAction("ACTION_GATT_RECEIVE_HEART_RATE");
		// From API 33 an export flag is passed; RECEIVER_NOT_EXPORTED limits delivery to
		// broadcasts from this app and the system.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
			registerReceiver(myBLEBroadcastReceiver, filter, Context.RECEIVER_NOT_EXPORTED);
		} else {
			registerReceiver(myBLEBroadcastReceiver, filter);
		}
	}

	/**
	 * 绑定蓝牙服务
	 */
	public static ServiceConnection myServiceConnection = new ServiceConnection() {
		public void onServiceConnected(ComponentName className, IBinder rawBinder) {
			// The cast to LocalBinder works only because BandBLEService runs in the same process.
			bandBLEService = ((BandBLEService.LocalBinder) rawBinder).getService();
		
		}

		public void onServiceDisconnected(ComponentName classname) {
			// Clearing the field makes connOld and connDeviceOnes bind again on their next call.
			bandBLEService = null;
		}
	};
	
	/**
	 * 同步数据
	 */
	Timer asynStepTime;
	/**
	 * With no bound service it falls back to connOld, which starts binding; the actual sync then
	 * comes from a later connection broadcast.
	 */
	private void asynStep() {
		if(bandBLEService != null) {
			synchronized (this) {
				try {
					new Thread() {
						@Override
						public void run() {
							// Each sync thread counts with its own recordIndex.
							int recordIndex = 0;
							// The count is asked and the thread waits (at most 3 s) until the
							// ACTIVITY_COUNT broadcast sets StaticUtils.blueDateSum, the loop bound.
							synchronized (LineBlueTouchService.this) {
								// The count is asked while the monitor is held, so the receiver's
								// notifyAll blocks until wait releases it and the reply cannot be
								// missed. If 3 s pass, blueDateSum keeps its previous value.
								bandBLEService.get_activity_count(LineBlueTouchService.this);
								try { LineBlueTouchService.this.wait(3000); } catch (InterruptedException e) { }
							}
							// Each record index is requested four times, at offsets 0, 6, 12 and 18, so
							// a count of 3 gives 12 requests.
							while (recordIndex < StaticUtils.blueDateSum){
								for (int j = 0; j < 4; j++) {
									try {
										StaticUtils.getAndroidSDKVersion();
									} catch (Exception e) {
										e.printStackTrace();
									}
									System.out.println("后台正在同步数据");
									bandBLEService.get_activity_by_count(
											LineBlueTouchService.this, recordIndex, j * 6);
								}
								recordIndex++;
							}
						};
					}.start();
				} catch (Exception e) {
					// Here this is the service, so a failure to start the thread leads to a rebind
					// attempt.
					initServiceConnection(this);
				}
			}	
		} else {
			connOld();
		}
	}
	
	SharedPreferences heartShare;
	/**
	 * Starts a 5 s reconnect timer only when the service is bound, not in state 2 (the state
	 * connOld treats as connected) and a band id is saved.
	 */
	private void asLink() {
		// 执行服务长连接
		if (bandBLEService != null&& 2 != bandBLEService.getConnectionState()) {
			if (getShouHuanId() != null&& !"".equals(getShouHuanId())) {
				if (timerOld== null){
					timerOld = new Timer();
					timerOld.schedule(taskOld, 1000, 5000);
				}
			}
		} 
	}
	
	String lastShouHuanId = "";
	/**
	 * Preferences are read only while the cached id is empty; once set, it is returned as is, so
	 * an id saved later by saveShouHuanId is not seen here.
	 */
	private String getShouHuanId() {
		if(lastShouHuanId == null || "".equals(lastShouHuanId)) {
			lastShouHuanId = getSharedPreferences(SharedPreferencesUtils.PERSON_SETTING_SHAREDPREFERENCES, Context.MODE_PRIVATE).getString(SharedPreferencesUtils.LAST_CONN_SHOUHUAN_ID, "");
		}
		return lastShouHuanId;
	}
	
	// 后台时退出应用，已连接时同步数据
	TimerTask taskOldTime = new TimerTask() {
		@Override
		public void run() {
			try {
				// Exits the app when it is in the background and either home fragment is gone;
				// afterwards it syncs if connected. A null bandBLEService throws and is caught
				// below.
				if (StaticUtils.isApplicationBroughtToBackground(LineBlueTouchService.this)
						&& (HeartFragment.heartFragment == null || StepFragment.stepFragment == null)) {
					ManageApplication.getInstance().exit();
				}
				System.out.println("后台同步数据");
				if (2 == bandBLEService.getConnectionState()) {
					asynStep();
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	};
	
	TimerTask taskOld = new TimerTask() {
		@Override
		public void run() {
			// The catch keeps an exception from ending the Timer thread, since java.util.Timer
			// stops all its tasks when one throws.
			try {
				connOld();  
			} catch (Exception e) {
				e.printStackTrace();
			}
		
		}
	}; 
	
	Timer timerOld;
	/**
	 * With a saved id and state 2 it only logs; otherwise it asks for a connect to the saved
	 * address. With no bound service it binds instead, and the next tick retries.
	 */
	private void connOld() {
		System.out.println("执行重连程序");
		if(bandBLEService != null) {
			if(getShouHuanId() != null && !"".equals(getShouHuanId())){
				if(2 == bandBLEService.getConnectionState()) {
					System.out.println("连接成功");
					SDLog.writeSD("-->", "连接成功");
					return;
				} else {
					System.out.println("正在重新连接");
					SDLog.writeSD("-->", "正在重新连接");
					bandBLEService.connect(getShouHuanId(), true);
				}
			}	
		} else {
			initServiceConnection(this);
		}
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		// The reconnect timer stops here; onCreate starts it again when the service is created again.
		timerOld.cancel();
		// Stops scanning and drops the link, then announces the shutdown with a broadcast.
		unregisterReceiver(myBLEBroadcastReceiver);
		closeService();
		Intent intent = new Intent("com.garrono.soft.android.ijoy.blue40.service.LineBlueTouchService");
		sendBroadcast(intent);
	}
	
	//自动重连
	public static int connDevice(Context context, String deviceAddress) {
		int state = 0;
		for(int i=0; i<2; i++) {
			state = connDeviceOnes(context, deviceAddress);
			if(state == 1) {
				break;
			}
		}
		return state;
	}
	
	//主动连接
	public static int connDeviceOnes(Context context, String deviceAddress) {
		int state = 0;
		if (bandBLEService != null) {
			if (2 != bandBLEService.getConnectionState()) {
				bandBLEService.connect(deviceAddress, true);
				if (bandBLEService.getConnectionState() != 0) {
					saveShouHuanId(context, bandBLEService.getDeviceAddress());
					state = 1;
				}
			} else {
				// An existing link is dropped first so that the given address can be connected.
				bandBLEService.disconnect();
				bandBLEService.connect(deviceAddress, true);
				if (bandBLEService.getConnectionState() != 0) {
					saveShouHuanId(context, bandBLEService.getDeviceAddress());
					state = 1;
				}
			}
		} else {
			initServiceConnection(context);
		}
		return state;
	}
	
	private static void saveShouHuanId(Context context, String deviceId) {
		SharedPreferences preferences= context.getSharedPreferences(SharedPreferencesUtils.PERSON_SETTING_SHAREDPREFERENCES, Context.MODE_PRIVATE);
		SharedPreferences.Editor editor = preferences.edit();
		editor.putString(SharedPreferencesUtils.LAST_CONN_SHOUHUAN_ID, deviceId);
		// commit writes synchronously, so getShouHuanId on a fresh instance reads the new id.
		editor.commit();
	}
	
	//关闭服务
	public static void closeService() {
		// Does nothing when the BLE service is not bound.
		if(bandBLEService != null) {
			bandBLEService.scan(false);
			bandBLEService.disconnect();
		}
	}
	
}
