package com.garrono.soft.android.ijoy.running40.activity.setting;

import android.content.SharedPreferences;
import android.telephony.TelephonyManager;
import android.view.View;

import com.garrono.soft.android.ijoy.running40.Host;
import com.garrono.soft.android.ijoy.running40.R;
import com.garrono.soft.android.ijoy.running40.TestApplication;
import com.garrono.soft.android.ijoy.running40.util.phone.CallListener;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.util.Arrays;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class IntelligenceAlarmActivityTest {

    private static final String[] KEYS = {"come_phone_state", "come_sms_state", "jiu_zuo_state", "fang_diu_state"};
    private static final int[] SWITCHES = {R.id.setting_intellgence_alarm_come_phone_switchbutton,
            R.id.setting_intellgence_alarm_come_sms_switchbutton, R.id.setting_intellgence_alarm_jiuzuo_switchbutton,
            R.id.setting_intellgence_alarm_fangdiu_switchbutton};

    private static SharedPreferences prefs() {
        return RuntimeEnvironment.getApplication().getSharedPreferences("come_phone_sharedpreferences", 0);
    }

    /** Stores the given states, opens the screen with a band (connected or not) and taps each switch once. */
    private static IntelligenceAlarmActivity tapAll(boolean connected, int... states) {
        SharedPreferences.Editor editor = prefs().edit();
        for (int i = 0; i < states.length; i++) {
            editor.putInt(KEYS[i], states[i]);
        }
        editor.commit();
        IntelligenceAlarmActivity screen = Host.start(IntelligenceAlarmActivity.class);
        if (connected) {
            Host.connectBand();
        }
        for (int id : SWITCHES) {
            screen.findViewById(id).performClick();
        }
        return screen;
    }

    private static void assertStored(int... expected) {
        for (int i = 0; i < KEYS.length; i++) {
            assertEquals(KEYS[i], expected[i], prefs().getInt(KEYS[i], -1));
        }
    }

    // Job 16: from call/SMS off (1, as the welcome screen stores) and the band alerts' default on (0),
    // one tap each turns call and SMS on and tells the band the alerts' old states, then stores them flipped.
    @Test
    public void switchesStoredAndSent() {
        tapAll(true, 1, 1);
        assertStored(0, 0, 1, 1);
        assertEquals(Arrays.asList("set_outsit 0", "set_lost_mode 0"), TestApplication.band.sent);
    }

    // Rule: each switch flips its stored value back from the other state (0 to 1 for call/SMS,
    // 1 to 0 for the band alerts, which send 1).
    @Test
    public void switchesFlipBack() {
        IntelligenceAlarmActivity screen = tapAll(true, 0, 0, 1, 1);
        assertStored(1, 1, 0, 0);
        assertEquals(Arrays.asList("set_outsit 1", "set_lost_mode 1"), TestApplication.band.sent);
        assertEquals(screen.getString(R.string.fangdiu_open), ShadowToast.getTextOfLatestToast());
    }

    // Rule: without a connected band the sedentary and anti-lost switches give the connect toast;
    // nothing is sent or stored for them.
    @Test
    public void bandSwitchesNeedConnection() {
        IntelligenceAlarmActivity screen = Host.start(IntelligenceAlarmActivity.class);
        screen.findViewById(SWITCHES[2]).performClick();
        screen.findViewById(SWITCHES[3]).performClick();
        assertEquals(2, ShadowToast.shownToastCount());
        assertEquals(screen.getString(R.string.please_connection_device), ShadowToast.getTextOfLatestToast());
        assertTrue(TestApplication.band.sent.isEmpty());
        assertTrue(prefs().getAll().isEmpty());
    }

    // Rule: on a first open the call switch shows the state CallListener acts on (on), and one tap shows it off.
    @Test
    public void firstOpenShowsCallStateActedOn() {
        IntelligenceAlarmActivity screen = Host.start(IntelligenceAlarmActivity.class);
        new CallListener(screen).onCallStateChanged(TelephonyManager.CALL_STATE_RINGING, "123");
        assertEquals(Arrays.asList("write_call_reminder 123"), TestApplication.band.sent);
        View call = screen.findViewById(SWITCHES[0]);
        assertEquals(R.drawable.table_on, shadowOf(call.getBackground()).getCreatedFromResId());
        call.performClick();
        assertEquals(R.drawable.table_off, shadowOf(call.getBackground()).getCreatedFromResId());
    }
}
