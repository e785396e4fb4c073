/*
 * Turns each incoming SMS broadcast into band SMS reminders, but only when the come-SMS preference
 * flag reads 0. The "pdus" extra is parsed into SmsMessage objects, and each sender address is
 * written to LineBlueTouchService.bandBLEService. A connection state of 0 or a null service leads
 * to a StaticUtils.startBleService call. With a null service, the write happens only if the field
 * is set right afterwards. One reminder goes out per PDU, so a message that arrives in three parts
 * sends the same sender three times.
 */
package com.garrono.soft.android.ijoy.running40.util.phone;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.telephony.SmsMessage;

import com.garrono.soft.android.ijoy.running40.service.LineBlueTouchService;
import com.garrono.soft.android.ijoy.running40.util.SharedPreferencesUtils;
import com.garrono.soft.android.ijoy.running40.util.StaticUtils;

/**
 * 短信接收器
 */
public class SMSBroadcastReceiver extends BroadcastReceiver {

    @Override
    public void onReceive(Context context, Intent intent) {
        /**
         * 短信提醒开关
         */
        SharedPreferences comePhoneSharedPreferences = context.getSharedPreferences(SharedPreferencesUtils.COME_PHONE_SHAREDPREFERENCES, Context.MODE_PRIVATE);
        // This uses the same preference file as the call flag but a separate key, and a missing
        // key reads as 0, so reminders are on by default.
        int isComeSmsOpen = comePhoneSharedPreferences.getInt(SharedPreferencesUtils.COME_SMS_STATE, 0);
        try {
            /**
             * 开关打开时，向手环发送短信提醒
             */
            if (isComeSmsOpen == 0) {
                String comePhone;
                SmsMessage[] msg = null;
                // Each array element is the raw byte array of one PDU, and a null or empty array
                // sends nothing.
                Object[] objectPdus = (Object[]) intent.getExtras().get("pdus");
                if (objectPdus != null && objectPdus.length > 0) {
                    msg = new SmsMessage[objectPdus.length];
                    for (int i = 0; i < objectPdus.length; i++) {
                        byte[] pdus = (byte[]) objectPdus[i];
                        msg[i] = SmsMessage.createFromPdu(pdus);
                    }
                    for (SmsMessage smsMessage : msg) {
                        // Only the sender address is sent, and the message body is never read.
                        comePhone = smsMessage.getOriginatingAddress();
                        if (LineBlueTouchService.bandBLEService != null) {
                            // 0: 未连接
                            if (LineBlueTouchService.bandBLEService.getConnectionState() == 0) {
                                StaticUtils.startBleService(context);
                            }
                            LineBlueTouchService.bandBLEService.write_sms_reminder(context, comePhone);
                        } else {
                            StaticUtils.startBleService(context);
                            // Binding is asynchronous: until the service is bound there is nothing to send to.
                            if (LineBlueTouchService.bandBLEService != null)
                                LineBlueTouchService.bandBLEService.write_sms_reminder(context, comePhone);
                        }
                    }
                }
            }
        } catch (Exception ex) {
            // Parsing or write failures are printed and not rethrown.
            ex.printStackTrace();
        }
    }
}
