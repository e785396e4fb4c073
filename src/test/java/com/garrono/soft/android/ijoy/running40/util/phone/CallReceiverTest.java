package com.garrono.soft.android.ijoy.running40.util.phone;

import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.telephony.TelephonyManager;

import com.garrono.soft.android.ijoy.running40.Host;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.Arrays;
import java.util.Collections;

import static com.garrono.soft.android.ijoy.running40.TestApplication.band;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class CallReceiverTest {
    Application app = RuntimeEnvironment.getApplication();

    void call(int state, String number) {
        shadowOf((TelephonyManager) app.getSystemService(Context.TELEPHONY_SERVICE)).setCallState(state, number);
        app.sendBroadcast(new Intent(TelephonyManager.ACTION_PHONE_STATE_CHANGED));
        Host.idle();
    }

    /** The listener the app registers once lives as long as the app: each test's app starts without it. */
    @Before
    public void setUp() {
        CallReceiver.callListener = null;
    }

    // Job 21: a ringing call sends the number to the band, a call without number the termination.
    @Test
    public void callSendsReminderOrTermination() {
        Host.idle();
        call(TelephonyManager.CALL_STATE_RINGING, "123");
        assertEquals(Arrays.asList("write_call_reminder 123"), band.sent);
        band.sent.clear();
        call(TelephonyManager.CALL_STATE_IDLE, "");
        assertEquals(Arrays.asList("write_call_termination"), band.sent);
    }

    // Job 21: with the call reminder switched off ("come_phone_state" 1) nothing is sent.
    @Test
    public void switchedOffSendsNothing() {
        Host.idle();
        app.getSharedPreferences("come_phone_sharedpreferences", 0).edit().putInt("come_phone_state", 1).commit();
        call(TelephonyManager.CALL_STATE_RINGING, "123");
        assertEquals(Collections.emptyList(), band.sent);
    }
}
