/*
 * Checks that GetDateService, started with its own ACTION while the static band-service field is
 * null, sends the main progress-bar broadcast as the last one recorded.
 */
package com.garrono.soft.android.ijoy.running40.service;

import android.app.Application;
import android.content.Intent;

import com.garrono.soft.android.ijoy.running40.Host;
import com.garrono.soft.android.ijoy.running40.util.BroadcastReceiverUtils;

import org.junit.Test;
import java.util.List;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class GetDateServiceTest {

    // Rule: with no band service bound, GetDateService sends the progress broadcast at once, so the sync dialog ends.
    @Test
    public void noBandSendsProgressAtOnce() {
        Application app = RuntimeEnvironment.getApplication();
        Host.idle();
        // Clearing the static field sets up the no-band case under test.
        LineBlueTouchService.bandBLEService = null;
        // Only create and onStartCommand (flags 0, start id 1) run, and no idle follows. The
        // broadcast must therefore be sent within the call itself.
        Robolectric.buildService(GetDateService.class, new Intent(GetDateService.ACTION)).create().startCommand(0, 1);
        List<Intent> sent = shadowOf(app).getBroadcastIntents();
        // Only the last broadcast counts. An empty list yields null, so the assertion fails with a
        // message instead of an index error.
        assertEquals(BroadcastReceiverUtils.CHANGE_MAIN_PROGRESSBAR_VALUE_BROADCASTRECEIVER,
                sent.isEmpty() ? null : sent.get(sent.size() - 1).getAction());
    }
}
