/*
 * A single Robolectric test of the main tab screen. It clicks each radio button in the tab group,
 * then checks which fragment is visible, each button's text colour, and the resource behind the
 * chosen button's top icon. Back presses are then timed with Host.pass to check the toast and the
 * two-second exit window. VersionActivity is started first so that exiting can be shown to finish
 * another screen too.
 */
package com.garrono.soft.android.ijoy.running40.activity.main;

import android.app.Activity;
import android.widget.RadioButton;
import android.widget.RadioGroup;

import com.garrono.soft.android.ijoy.running40.Host;
import com.garrono.soft.android.ijoy.running40.R;
import com.garrono.soft.android.ijoy.running40.activity.setting.VersionActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class MainTabActivityTest {

    // Job 3: five tabs; a tap shows only its page and moves the highlight (colour, pressed icon) to it;
    // back shows a toast, a second back after 2 s only toasts again, one within 2 s closes every screen.
    @Test
    public void tabsSwitchPagesAndDoubleBackExits() throws Exception {
        // A second screen is started before the main one so the last assertion can show that a
        // quick double back finishes it as well.
        Activity other = Host.start(VersionActivity.class);
        MainTabActivity main = Host.start(MainTabActivity.class);
        RadioGroup tabs = (RadioGroup) main.findViewById(R.id.main_tab_radiogroup);
        assertEquals(5, tabs.getChildCount());
        assertTrue(main.fragments.get(0).isVisible());
        int[] pressed = {R.drawable.tab_btn_home_pressed, R.drawable.tab_btn_sleep_pressed,
                R.drawable.tab_btn_sport_pressed, R.drawable.tab_btn_history_pressed, R.drawable.tab_btn_alarm_pressed};
        // The order ends on tab 0, so even the tab shown at start gets selected by a tap and
        // checked.
        for (int tab : new int[]{1, 2, 3, 4, 0}) {
            tabs.getChildAt(tab).performClick();
            Host.idle();
            for (int i = 0; i < 5; i++) {
                RadioButton button = (RadioButton) tabs.getChildAt(i);
                assertEquals(i == tab, main.fragments.get(i).isVisible());
                // ARGB colours: the chosen tab is blue, every other tab is grey.
                assertEquals(i == tab ? 0xff6BAFFA : 0xff6c6c6c, button.getCurrentTextColor());
            }
            RadioButton chosen = (RadioButton) tabs.getChildAt(tab);
            // Index 1 of getCompoundDrawables is the top drawable. Its creating resource must be
            // the pressed icon for that tab.
            assertEquals(pressed[tab], shadowOf(chosen.getCompoundDrawables()[1]).getCreatedFromResId());
        }

        main.onBackPressed();
        assertEquals("Press back again to exit", ShadowToast.getTextOfLatestToast());
        // After exactly 2000 ms, the next back counts as a first press again: it raises the toast
        // count to 2 and leaves the screen open.
        Host.pass(2000);
        main.onBackPressed();
        assertEquals(2, ShadowToast.shownToastCount());
        assertFalse(main.isFinishing());
        // This third press comes within 2 s of the second, so it finishes both the main screen and
        // the screen opened before it.
        main.onBackPressed();
        assertTrue(main.isFinishing());
        assertTrue(other.isFinishing());
    }
}
