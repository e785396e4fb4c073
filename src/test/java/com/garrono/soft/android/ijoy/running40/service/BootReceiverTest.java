/*
 * Checks under Robolectric that three broadcast actions each start LineBlueTouchService, and that
 * a broadcast aimed at SwitchReceiver starts MainTabActivity in a new task. It first empties the
 * queue of service starts the application already made. After that, each getNextStartedService
 * call belongs to the broadcast just sent, and Host.idle runs between every send and its check.
 */
package com.garrono.soft.android.ijoy.running40.service;

import android.app.Application;
import android.content.Intent;

import com.garrono.soft.android.ijoy.running40.Host;
import com.garrono.soft.android.ijoy.running40.activity.main.MainTabActivity;
import com.garrono.soft.android.ijoy.running40.util.SwitchReceiver;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class BootReceiverTest {

    // Job 23: boot, unlock and the service's restart broadcast start the band service; SwitchReceiver opens the main screen.
    @Test
    public void broadcastsStartBandServiceAndMainScreen() {
        Application app = RuntimeEnvironment.getApplication();
        while (shadowOf(app).getNextStartedService() != null) ; // the application's own start
        // Each action is checked alone. If a broadcast started nothing, getNextStartedService
        // returns null and the getComponent call fails.
        for (String action : new String[] {"android.intent.action.BOOT_COMPLETED", "android.intent.action.USER_PRESENT",
                "com.garrono.soft.android.ijoy.blue40.service.LineBlueTouchService"}) {
            app.sendBroadcast(new Intent(action));
            Host.idle();
            // The action is the assertion message, so a failure names the broadcast that did not
            // start the service.
            assertEquals(action, LineBlueTouchService.class.getName(),
                    shadowOf(app).getNextStartedService().getComponent().getClassName());
        }
        // An explicit intent naming the receiver class reaches SwitchReceiver even though it
        // carries no action.
        app.sendBroadcast(new Intent(app, SwitchReceiver.class));
        Host.idle();
        Intent main = shadowOf(app).getNextStartedActivity();
        assertEquals(MainTabActivity.class.getName(), main.getComponent().getClassName());
        // The mask keeps only the new-task bit, so other flags do not matter. Starting an activity
        // from a non-activity context needs this flag.
        assertEquals(Intent.FLAG_ACTIVITY_NEW_TASK, main.getFlags() & Intent.FLAG_ACTIVITY_NEW_TASK);
    }
}
