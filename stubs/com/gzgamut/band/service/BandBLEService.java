// Stand-in for the band vendor's SDK (com.gzgamut.band): the bound service that talks to the band.
// connect/disconnect only track the state and send the GATT broadcasts; every other command only
// logs what it would send.
package com.gzgamut.band.service;

import android.app.Service;
import android.bluetooth.BluetoothAdapter;
import android.content.Context;
import android.content.Intent;
import android.os.Binder;
import android.os.IBinder;
import android.util.Log;

import java.util.Calendar;

public class BandBLEService extends Service {

    private static final String TAG = "BandBLEService";
    private static final String ACTION_GATT_CONNECTED = "com.gzgamut.max.bluetooth.le.ACTION_GATT_CONNECTED";
    private static final String ACTION_GATT_DISCONNECTED = "com.gzgamut.max.bluetooth.le.ACTION_GATT_DISCONNECTED";
    private static final int STATE_DISCONNECTED = 0;
    private static final int STATE_CONNECTED = 2;

    private final IBinder mBinder = new LocalBinder();
    private int mConnectionState = STATE_DISCONNECTED;
    private String mDeviceAddress;

    public class LocalBinder extends Binder {
        public BandBLEService getService() {
            return BandBLEService.this;
        }
    }

    @Override
    public IBinder onBind(Intent intent) {
        return mBinder;
    }

    /** A valid address counts as connected at once; an invalid one leaves the state as it is. */
    public void connect(String address, boolean autoConnect) {
        if (!BluetoothAdapter.checkBluetoothAddress(address)) {
            Log.w(TAG, "connect: invalid address " + address);
            return;
        }
        mDeviceAddress = address;
        mConnectionState = STATE_CONNECTED;
        sendBroadcast(new Intent(ACTION_GATT_CONNECTED));
    }

    public void disconnect() {
        mDeviceAddress = null;
        mConnectionState = STATE_DISCONNECTED;
        sendBroadcast(new Intent(ACTION_GATT_DISCONNECTED));
    }

    public int getConnectionState() {
        return mConnectionState;
    }

    public String getDeviceAddress() {
        return mDeviceAddress;
    }

    public void scan(boolean enable) {
        Log.d(TAG, "scan " + enable);
    }

    public void set_notify_true() {
        Log.d(TAG, "set_notify_true");
    }

    public void get_activity_count(Context context) {
        Log.d(TAG, "get_activity_count");
    }

    public void get_activity_by_count(Context context, int count, int hourOffset) {
        Log.d(TAG, "get_activity_by_count " + count + " " + hourOffset);
    }

    public void get_beacon_zoon(Context context) {
        Log.d(TAG, "get_beacon_zoon");
    }

    public void set_date_time(Context context, Calendar calendar) {
        Log.d(TAG, "set_date_time " + calendar.getTime());
    }

    public void set_alarm(Context context, int hour, int minute, int weekMask) {
        Log.d(TAG, "set_alarm " + hour + ":" + minute + " week 0x" + Integer.toHexString(weekMask));
    }

    public void set_day_mode(Context context, int first, int second) {
        Log.d(TAG, "set_day_mode " + first + " " + second);
    }

    public void set_heart_rate_mode(Context context, int mode) {
        Log.d(TAG, "set_heart_rate_mode " + mode);
    }

    public void set_lost_mode(Context context, int mode) {
        Log.d(TAG, "set_lost_mode " + mode);
    }

    public void set_outsit(Context context, int mode) {
        Log.d(TAG, "set_outsit " + mode);
    }

    public void set_target(Context context, int steps) {
        Log.d(TAG, "set_target " + steps);
    }

    public void write_call_reminder(Context context, String number) {
        Log.d(TAG, "write_call_reminder " + number);
    }

    public void write_call_termination(Context context) {
        Log.d(TAG, "write_call_termination");
    }

    public void write_camera(Context context, int mode) {
        Log.d(TAG, "write_camera " + mode);
    }

    public void write_sms_reminder(Context context, String number) {
        Log.d(TAG, "write_sms_reminder " + number);
    }
}
