/*
 * Opens the version screen, presses its header's left button, and checks that the activity is
 * finishing.
 */
package com.garrono.soft.android.ijoy.running40.activity.setting;

import com.garrono.soft.android.ijoy.running40.Host;
import com.garrono.soft.android.ijoy.running40.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class VersionActivityTest {

    // Job 20: the version screen opens and its back button closes it.
    @Test
    public void backButtonFinishes() {
        VersionActivity version = Host.start(VersionActivity.class);
        version.findViewById(R.id.setting_version_head_btn_left).performClick();
        assertTrue(version.isFinishing());
    }
}
