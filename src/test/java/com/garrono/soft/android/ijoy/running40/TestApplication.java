package com.garrono.soft.android.ijoy.running40;

import android.app.Service;
import android.content.Context;
import android.content.Intent;

import com.garrono.soft.android.ijoy.running40.samsung.BleApplication;
import com.garrono.soft.android.ijoy.running40.service.LineBlueTouchService;
import com.gzgamut.band.service.BandBLEService;
import com.landatia.sdk.ble.BleService;

import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowApplication;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

import static org.robolectric.Shadows.shadowOf;

/**
 * The manifest's application as a phone runs it: Robolectric binds no service by itself, so the
 * band SDK and the BLE SDK services are created and their binders registered before
 * BleApplication.onCreate binds them. The band is a spy that records each command it is sent.
 */
public class TestApplication extends BleApplication {

    public static Band band;

    @Override
    public void onCreate() {
        // Static fields live on between tests: each test starts unbound.
        LineBlueTouchService.bandBLEService = null;
        band = Robolectric.buildService(Band.class).create().get();
        BleService ble = Robolectric.buildService(BleService.class).create().get();
        ShadowApplication shadow = shadowOf(this);
        bind(shadow, BandBLEService.class, band);
        bind(shadow, BleService.class, ble);
        super.onCreate();
    }

    private void bind(ShadowApplication shadow, Class<? extends Service> type, Service service) {
        Intent intent = new Intent(this, type);
        shadow.setComponentNameAndServiceForBindServiceForIntent(intent, intent.getComponent(), service.onBind(intent));
    }

    /** The band stand-in, recording the commands the app sends. */
    public static class Band extends BandBLEService {
        public final List<String> sent = new ArrayList<String>();

        @Override public void set_date_time(Context c, Calendar time) { sent.add("set_date_time"); }
        @Override public void get_activity_count(Context c) { sent.add("get_activity_count"); }
        @Override public void set_target(Context c, int steps) { sent.add("set_target " + steps); }
        @Override public void set_day_mode(Context c, int end, int start) { sent.add("set_day_mode " + end + " " + start); }
        @Override public void set_outsit(Context c, int v) { sent.add("set_outsit " + v); }
        @Override public void set_lost_mode(Context c, int v) { sent.add("set_lost_mode " + v); }
        @Override public void set_alarm(Context c, int h, int m, int days) { sent.add("set_alarm " + h + ":" + m + " " + days); }
        @Override public void set_heart_rate_mode(Context c, int v) { sent.add("set_heart_rate_mode " + v); }
        @Override public void write_camera(Context c, int v) { sent.add("write_camera " + v); }
        @Override public void write_call_reminder(Context c, String n) { sent.add("write_call_reminder " + n); }
        @Override public void write_call_termination(Context c) { sent.add("write_call_termination"); }
        @Override public void write_sms_reminder(Context c, String n) { sent.add("write_sms_reminder " + n); }
    }
}
