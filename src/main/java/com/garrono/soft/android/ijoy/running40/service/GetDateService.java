/*
 * Pulls activity records from the band through the static LineBlueTouchService.bandBLEService,
 * then tells the main screen to update its progress bar. On each start, one thread requests the
 * record count and then every record in four parts. A second thread waits a fixed time and posts
 * to CloseHandler, which sends the CHANGE_MAIN_PROGRESSBAR_VALUE broadcast on the main thread.
 * When no band service exists, that broadcast is sent at once instead. onBind returns null, so the
 * service is only started, never bound.
 */
package com.garrono.soft.android.ijoy.running40.service;

import android.app.Service;
import android.content.Intent;
import android.os.Build;
import android.os.Handler;
import android.os.IBinder;
import android.os.Message;

import com.garrono.soft.android.ijoy.running40.util.BroadcastReceiverUtils;
import com.garrono.soft.android.ijoy.running40.util.StaticUtils;

public class GetDateService extends Service {
    private CloseHandler closeHandler;

    @Override
    public IBinder onBind(Intent arg0) {
        return null;
    }

    public static final String ACTION = "com.garrono.soft.android.ijoy.blue40.service.GetDateService";


    @Override
    @Deprecated
    public void onStart(Intent intent, int startId) {
        super.onStart(intent, startId);
        if (LineBlueTouchService.bandBLEService != null) {
            synchronized (this) {
                try {
                    new Thread() {
                        @Override
                        public void run() {
                            // Index of the record being requested; each reading thread has its own.
                            int recordIndex = 0;
                            // The count request goes out first. The loop then rereads the shared
                            // StaticUtils.blueDateSum on each pass, so it uses whatever value is
                            // there at that moment and does nothing while it is 0.
                            LineBlueTouchService.bandBLEService.get_activity_count(GetDateService.this);
                            while (recordIndex < StaticUtils.blueDateSum) {
                                // Each record is fetched in four calls with offsets j*6, which are
                                // 0, 6, 12 and 18. With blueDateSum at 2 that makes 8 requests. On
                                // Lollipop and later each call waits 500 ms first.
                                for (int j = 0; j < 4; j++) {
                                    try {
                                        if (StaticUtils.getAndroidSDKVersion() >= Build.VERSION_CODES.LOLLIPOP) {
                                            Thread.sleep(500);
                                        }
                                    } catch (InterruptedException e) {
                                        e.printStackTrace();
                                    }
                                    LineBlueTouchService.bandBLEService.get_activity_by_count(GetDateService.this, recordIndex, j * 6);
                                }
                                recordIndex++;
                            }
                        }
                    }.start();
                } catch (Exception e) {
                }

            }
            // The close timer does not wait for the reader thread. It fires after 30 s, or 35 s on
            // Lollipop and later, whether or not every record has arrived.
            closeHandler = new CloseHandler();
            new Thread() {
                @Override
                public void run() {
                    try {
                        if (StaticUtils.getAndroidSDKVersion() >= Build.VERSION_CODES.LOLLIPOP) {
                            Thread.sleep(5000);
                        }
                        Thread.sleep(30000);
                        closeHandler.sendMessage(new Message());
                    } catch (InterruptedException e) {
                        e.printStackTrace();
                    }
                }
            }.start();

        } else {
            // Without a band service nothing is read, but the main screen still gets the same
            // broadcast it would after a read.
            sendBroadcast(new Intent(BroadcastReceiverUtils.CHANGE_MAIN_PROGRESSBAR_VALUE_BROADCASTRECEIVER));
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();

    }

    /**
     * Created in onStart on the main thread, so handleMessage runs there and the broadcast is sent
     * from the main thread.
     */
    private class CloseHandler extends Handler {

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            sendBroadcast(new Intent(BroadcastReceiverUtils.CHANGE_MAIN_PROGRESSBAR_VALUE_BROADCASTRECEIVER));
        }
    }
}
