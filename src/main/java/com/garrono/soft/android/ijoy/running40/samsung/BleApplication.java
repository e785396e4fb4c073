/*
 * Sets up the whole app once per process, before any activity starts. It installs CrashHandler,
 * initializes the ActiveAndroid database that the Heart and OneDayDate models use, binds to the
 * SDK's BleService and calls StaticUtils.startBleService. When the binding connects, the service's
 * IBle is cached and exposed through getIBle(), which returns null until then. onTerminate
 * disposes the database.
 */
package com.garrono.soft.android.ijoy.running40.samsung;

import android.app.Application;
import android.content.ComponentName;
import android.content.Intent;
import android.content.ServiceConnection;
import android.os.IBinder;

import com.able.activeandroid.ActiveAndroid;
import com.landatia.sdk.ble.BleService;
import com.landatia.sdk.ble.IBle;
import com.garrono.soft.android.ijoy.running40.error.CrashHandler;
import com.garrono.soft.android.ijoy.running40.util.StaticUtils;

public class BleApplication extends Application {

    private BleService mService;
    private IBle mBle;

    private final ServiceConnection mServiceConnection = new ServiceConnection() {
        public void onServiceConnected(ComponentName className, IBinder rawBinder) {
            // The binder is cast to BleService.LocalBinder, which only works for a service in this
            // same process. adapterEnabled is called only when getBle returned a non-null IBle.
            mService = ((BleService.LocalBinder) rawBinder).getService();
            mBle = mService.getBle();
            if (mBle != null) {
                mBle.adapterEnabled();
            }
        }

        public void onServiceDisconnected(ComponentName className) {
            mService = null;
        }
    };

    @Override
    public void onCreate() {
        super.onCreate();

        CrashHandler crashHandler = CrashHandler.getInstance();
        // 注册crashHandler
        crashHandler.init(getApplicationContext());
        // 初始化 数据库
        ActiveAndroid.initialize(this);
        Intent bindIntent = new Intent(this, BleService.class);
        // BIND_AUTO_CREATE creates the service if it is not running; onServiceConnected arrives
        // later on the main thread, not during this call.
        bindService(bindIntent, mServiceConnection, BIND_AUTO_CREATE);
        StaticUtils.startBleService(this);
    }

    public IBle getIBle() { return mBle;}

    @Override
    public void onTerminate() {
        super.onTerminate();
        ActiveAndroid.dispose();
    }
}
