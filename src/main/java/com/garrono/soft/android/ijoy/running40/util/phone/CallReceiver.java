package com.garrono.soft.android.ijoy.running40.util.phone;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.telephony.TelephonyManager;

/**
 * 来电接收器
 */
public class CallReceiver extends BroadcastReceiver {
    @Override
    public void onReceive(Context context, Intent intent) {
        try {
            TelephonyManager telephony = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
            // A new CallListener is created and registered on every broadcast, using the
            // call-state flag inherited from PhoneStateListener.
            CallListener customPhoneListener = new
                    CallListener(context);
            telephony.listen(customPhoneListener,
                    CallListener.LISTEN_CALL_STATE);
        } catch (Exception ex) {
        }
    }
}
