package com.garrono.soft.android.ijoy.running40.util.phone;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.telephony.TelephonyManager;

/**
 * 来电接收器
 */
public class CallReceiver extends BroadcastReceiver {
    // 只注册一次的来电监听器
    static CallListener callListener;

    @Override
    public void onReceive(Context context, Intent intent) {
        try {
            TelephonyManager telephony = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
            // The first broadcast creates and registers the CallListener, using the call-state
            // flag inherited from PhoneStateListener; later broadcasts reach it through that listener.
            if (callListener == null) {
                CallListener customPhoneListener = new
                        CallListener(context);
                telephony.listen(customPhoneListener,
                        CallListener.LISTEN_CALL_STATE);
                callListener = customPhoneListener;
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }
}
