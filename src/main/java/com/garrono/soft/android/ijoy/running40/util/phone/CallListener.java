/*
 * Forwards phone call state changes to the band through the static
 * LineBlueTouchService.bandBLEService, but only when the come-phone preference flag reads 0. A
 * ringing state sends the incoming number as a call reminder, and any other state sends a call
 * termination. Both paths follow one pattern: if the service exists, call
 * StaticUtils.startBleService when its connection state is 0 and then write anyway. If the service
 * is null, start it and write only if the field is set right afterwards.
 */
package com.garrono.soft.android.ijoy.running40.util.phone;

import android.content.Context;
import android.content.SharedPreferences;
import android.telephony.PhoneStateListener;
import android.telephony.TelephonyManager;

import com.garrono.soft.android.ijoy.running40.service.LineBlueTouchService;
import com.garrono.soft.android.ijoy.running40.util.SharedPreferencesUtils;
import com.garrono.soft.android.ijoy.running40.util.StaticUtils;

/**
 *
 * 来电监听器
 */
public class CallListener extends PhoneStateListener {
    /**
     * Used both to read the preference file and as the argument to each service write.
     */
    Context context;

    public CallListener(Context context) {
        this.context = context;

    }

    @Override
    public void onCallStateChanged(int state, String incomingNumber) {
        /**
         *来电开关
         */
        SharedPreferences comePhoneSharedPreferences = context.getSharedPreferences(SharedPreferencesUtils.COME_PHONE_SHAREDPREFERENCES, Context.MODE_PRIVATE);
        // A missing key returns 0, so call reminders stay on unless a nonzero value has been
        // saved.
        int isOpen = comePhoneSharedPreferences.getInt(SharedPreferencesUtils.COME_PHONE_STATE, 0);
        /**
         * 打开
         */
        if (isOpen == 0) {
            // 只有响铃时发来电提醒，接听或挂断时发结束
            sendMessage(state == TelephonyManager.CALL_STATE_RINGING ? incomingNumber : null);
        }

    }

    public void sendMessage(String incomingNumber) {
        try {
            // A non-empty number sends a call reminder, while a null or empty number sends a call
            // termination to the band.
            if (incomingNumber != null && !"".equals(incomingNumber)) {
                if (LineBlueTouchService.bandBLEService != null) {
                    // 0: 未连接
                    if (LineBlueTouchService.bandBLEService.getConnectionState() == 0) {
                        // The write below still runs straight after this call, whether or not the
                        // connection has come up.
                        StaticUtils.startBleService(context);
                    }
                    LineBlueTouchService.bandBLEService.write_call_reminder(context, incomingNumber);
                } else {
                    StaticUtils.startBleService(context);
                    // Binding is asynchronous: until the service is bound there is nothing to send to.
                    if (LineBlueTouchService.bandBLEService != null)
                        LineBlueTouchService.bandBLEService.write_call_reminder(context, incomingNumber);
                }
            }else {
                if(LineBlueTouchService.bandBLEService!=null){
                    if (LineBlueTouchService.bandBLEService.getConnectionState() == 0) {
                        StaticUtils.startBleService(context);
                    }
                    // The termination carries no number, so the incoming number is not needed on
                    // this path.
                    LineBlueTouchService.bandBLEService .write_call_termination(context);
                }else {
                    StaticUtils.startBleService(context);
                    if (LineBlueTouchService.bandBLEService != null)
                        LineBlueTouchService.bandBLEService.write_call_termination(context);
                }
            }

        } catch (Exception ex) {
            // Any exception, for example from a service write, is printed and not rethrown.
            ex.printStackTrace();
        }
    }
}
