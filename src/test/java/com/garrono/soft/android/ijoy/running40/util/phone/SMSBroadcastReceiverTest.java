package com.garrono.soft.android.ijoy.running40.util.phone;

import android.app.Application;
import android.content.Intent;

import com.garrono.soft.android.ijoy.running40.Host;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.Arrays;
import java.util.Collections;

import static com.garrono.soft.android.ijoy.running40.TestApplication.band;
import static org.junit.Assert.assertEquals;

@RunWith(RobolectricTestRunner.class)
public class SMSBroadcastReceiverTest {
    Application app = RuntimeEnvironment.getApplication();

    /** A GSM SMS-DELIVER PDU from an international number of three digits, text "A". */
    static byte[] pdu(int d1, int d2, int d3) {
        return new byte[] {0, 4, 3, (byte) 0x91, (byte) (d2 << 4 | d1), (byte) (0xF0 | d3), 0, 0,
                0x42, 0x30, 0x50, 0x21, 0x43, 0x65, 0, 1, 0x41};
    }

    void sms() {
        app.sendBroadcast(new Intent("android.provider.Telephony.SMS_RECEIVED")
                .putExtra("pdus", new Object[] {pdu(1, 2, 3), pdu(4, 5, 6)}).putExtra("format", "3gpp"));
        Host.idle();
    }

    // Job 22: each PDU's sender is sent to the band.
    @Test
    public void smsSendsEachSender() {
        Host.idle();
        sms();
        assertEquals(Arrays.asList("write_sms_reminder +123", "write_sms_reminder +456"), band.sent);
    }

    // Job 22: with the SMS reminder switched off ("come_sms_state" 1) nothing is sent.
    @Test
    public void switchedOffSendsNothing() {
        Host.idle();
        app.getSharedPreferences("come_phone_sharedpreferences", 0).edit().putInt("come_sms_state", 1).commit();
        sms();
        assertEquals(Collections.emptyList(), band.sent);
    }
}
