/*
 * Robolectric tests of startup. They cover what the application sets up before any screen (crash
 * handler, database, band service start and band binding), the welcome screen's two-second hold on
 * later launches, and the first-launch language list. launch builds WelcomeActivity from the
 * package's launcher intent. next asserts that the following started activity is MainTabActivity
 * and builds it from that intent. stored reads an int preference, with -1 marking an absent key.
 */
package com.garrono.soft.android.ijoy.running40.activity.welcome;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.view.View;
import android.widget.ListView;
import android.widget.RadioButton;

import com.able.activeandroid.query.Select;
import com.garrono.soft.android.ijoy.running40.Host;
import com.garrono.soft.android.ijoy.running40.R;
import com.garrono.soft.android.ijoy.running40.TestApplication;
import com.garrono.soft.android.ijoy.running40.activity.main.MainTabActivity;
import com.garrono.soft.android.ijoy.running40.bean.OneDayDate;
import com.garrono.soft.android.ijoy.running40.error.CrashHandler;
import com.garrono.soft.android.ijoy.running40.samsung.BleApplication;
import com.garrono.soft.android.ijoy.running40.service.LineBlueTouchService;
import com.garrono.soft.android.ijoy.running40.util.BroadcastReceiverUtils;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.nio.file.Files;
import java.util.Locale;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class WelcomeActivityTest {

    private final Application app = RuntimeEnvironment.getApplication();

    /**
     * The launcher intent gives the welcome screen what a home-screen launch would give it.
     */
    private Activity launch() {
        Intent intent = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        return Robolectric.buildActivity(WelcomeActivity.class, intent).setup().get();
    }

    private Activity next(Activity from) {
        Intent intent = shadowOf(from).getNextStartedActivity();
        assertEquals(MainTabActivity.class.getName(), intent.getComponent().getClassName());
        return Robolectric.buildActivity(MainTabActivity.class, intent).setup().get();
    }

    private int stored(String file, String key) {
        // The -1 default tells a missing key apart from a stored 0.
        return app.getSharedPreferences(file, 0).getInt(key, -1);
    }

    // Job 1: the application installs the crash handler (a crash is logged), opens the database, binds the
    // BLE SDK and the band, starts the band service; the welcome screen stays up 2 s, then moves on.
    @Test
    public void startSetsUpAppAndWelcomeStays2s() throws Exception {
        Thread.UncaughtExceptionHandler crash = Thread.getDefaultUncaughtExceptionHandler();
        assertSame(CrashHandler.getInstance(), crash);
        // The handler is called directly instead of letting an exception escape, so the test
        // thread keeps running. The log is then searched for the exception text.
        crash.uncaughtException(Thread.currentThread(), new IllegalStateException("boom"));
        File log = new File(android.os.Environment.getExternalStorageDirectory(), "running40/log.txt");
        assertTrue(new String(Files.readAllBytes(log.toPath()), "UTF-8").contains("IllegalStateException: boom"));
        OneDayDate row = new OneDayDate();
        row.strDate = "2024-01-01";
        row.save();
        // A count of 1 means the table starts empty in each test.
        assertEquals(1, new Select().from(OneDayDate.class).execute().size());
        assertTrue(shadowOf(app).getAllStartedServices().stream().anyMatch(
                i -> i.getComponent().getClassName().equals(LineBlueTouchService.class.getName())));
        // The bound SDK and band are checked only after queued main-looper work has run.
        Host.idle();
        assertNotNull(((BleApplication) app).getIBle());
        assertSame(TestApplication.band, LineBlueTouchService.bandBLEService);

        // Storing 1 marks the app as opened before, so launch takes the timed path instead of the
        // language list.
        app.getSharedPreferences("isFirst_Open_SoftWare_SharedPreferences", 0).edit()
                .putInt("isfirst_open_software_sharedpreferences", 1).commit();
        long start = System.currentTimeMillis();
        Activity welcome = launch();
        Host.pass(1500);
        // At 1.5 s the screen is neither finishing nor has it started the next activity.
        assertFalse(welcome.isFinishing());
        assertNull(shadowOf(welcome).getNextStartedActivity());
        Host.waitFor(welcome::isFinishing);
        // Elapsed wall-clock time from before launch to finishing must be at least 2000 ms.
        assertTrue(System.currentTimeMillis() - start >= 2000);
        next(welcome);
    }

    // Job 2: the first launch slides in the language list; a tap stores the index, applies its locale,
    // broadcasts CHANGE_LANGUAGE and opens the main screen; the next launch goes there with that language.
    @Test
    public void firstLaunchPicksLanguageNextLaunchKeepsIt() throws Exception {
        Activity welcome = launch();
        ListView list = (ListView) welcome.findViewById(R.id.welcome_language_list);
        // The list slides in, so the test waits for it to become visible before tapping.
        Host.waitFor(() -> list.getVisibility() == View.VISIBLE);
        assertNull(shadowOf(welcome).getNextStartedActivity());
        // Position 1 is the Simplified Chinese entry, as the locale check below shows.
        shadowOf(list).performItemClick(1);
        assertEquals(1, stored("sys_select_language_sharedpreferences", "sys_select_language"));
        assertEquals(Locale.SIMPLIFIED_CHINESE, app.getResources().getConfiguration().getLocales().get(0));
        assertTrue(shadowOf(app).getBroadcastIntents().stream()
                .anyMatch(i -> BroadcastReceiverUtils.CHANGE_LANGUAGE_BROADCASTRECEIVER.equals(i.getAction())));
        assertTrue(welcome.isFinishing());
        Activity main = next(welcome);
        Host.idle();
        // The Chinese home-tab label shows that the new main screen uses the chosen locale.
        assertEquals("首页", ((RadioButton) main.findViewById(R.id.main_tab_btn_rb_home)).getText().toString());

        RuntimeEnvironment.setQualifiers("en"); // back to English: the next launch must apply the stored index
        Activity again = launch();
        Host.waitFor(again::isFinishing);
        assertEquals(View.GONE, again.findViewById(R.id.welcome_language_list).getVisibility());
        // After the picking launch and this one, the first-open flag reads 2. The earlier test
        // shows that 1 also skips the list.
        assertEquals(2, stored("isFirst_Open_SoftWare_SharedPreferences", "isfirst_open_software_sharedpreferences"));
        // The locale is Simplified Chinese again although the qualifiers were reset to English, so
        // the launch reapplied stored index 1.
        assertEquals(Locale.SIMPLIFIED_CHINESE, app.getResources().getConfiguration().getLocales().get(0));
        next(again);
    }
}
