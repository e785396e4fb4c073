/*
 * Robolectric tests of the camera screen. Saved pictures are found by diffing the file names in
 * /sdcard/DCIM/Camera around a shot, and band commands by the recorded sent list. One test drives
 * the surface callbacks by hand and sends a band key-press broadcast. Another fixes the default
 * time zone so the local hour is 15, and a third unbinds the band service before back.
 */
package com.garrono.soft.android.ijoy.running40.activity.alarm;

import android.hardware.Camera;
import android.os.Environment;
import android.view.SurfaceHolder;
import android.view.ViewGroup;

import com.garrono.soft.android.ijoy.running40.Host;
import com.garrono.soft.android.ijoy.running40.service.LineBlueTouchService;
import com.garrono.soft.android.ijoy.running40.service.LineBlueTouchServiceTest;
import com.garrono.soft.android.ijoy.running40.ui.CameraView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowSurfaceView;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.List;
import java.util.TimeZone;

import static com.garrono.soft.android.ijoy.running40.TestApplication.band;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class CameraTestActivityTest {

    interface Shot {
        void take() throws Exception;
    }

    /** Takes the shot and gives the names of the pictures it saved, deleting them and the folders it made. */
    static List<String> saved(Shot shot) throws Exception {
        File dir = new File("/sdcard/DCIM/Camera");
        boolean had = dir.exists();
        List<String> before = had ? Arrays.asList(dir.list()) : new ArrayList<String>();
        shot.take();
        List<String> made = new ArrayList<String>(Arrays.asList(dir.list()));
        made.removeAll(before);
        for (String name : made) new File(dir, name).delete();
        // Only when the folder was new are it and each parent up to the root deleted; deleting a
        // non-empty folder just fails, so anything already there stays.
        for (File f = dir; !had && f.getParentFile() != null; f = f.getParentFile()) f.delete(); // dirs it made, if empty
        return made;
    }

    // Job 18: a band key press takes a picture saved under /sdcard/DCIM/Camera; back leaves camera mode.
    @Test
    public void keyPressSavesPictureAndBackLeaves() throws Exception {
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        LineBlueTouchService service = LineBlueTouchServiceTest.start();
        CameraTestActivity camera = Host.start(CameraTestActivity.class);
        CameraView view = (CameraView) ((ViewGroup) camera.findViewById(android.R.id.content)).getChildAt(0);
        ShadowSurfaceView.FakeSurfaceHolder holder = shadowOf(view).getFakeSurfaceHolder();
        // The fake holder calls no callbacks itself, so creation is sent by hand before the size
        // change that starts the preview.
        for (SurfaceHolder.Callback c : holder.getCallbacks()) c.surfaceCreated(holder);
        holder.emitSurfaceChanged(0, 480, 800);
        assertTrue(shadowOf(view.camera).isPreviewing());
        List<String> made = saved(() -> {
            // The key press arrives as a broadcast with the extra KEY_PRESS_KEY = 1. The service
            // is stopped inside the shot, before the folder is read back.
            LineBlueTouchServiceTest.send("ACTION_GATT_RECEIVE_PRESS_KEY", "KEY_PRESS_KEY", 1);
            LineBlueTouchServiceTest.stop(service);
        });
        assertEquals(1, made.size());
        assertTrue(made.get(0).endsWith(".jpg"));
        assertTrue(ShadowToast.getTextOfLatestToast().endsWith("/sdcard/DCIM/Camera"));
        camera.onBackPressed();
        // Exactly one band command has been sent by the time back is handled.
        assertEquals(Arrays.asList("write_camera 1"), band.sent);
        assertTrue(camera.isFinishing());
    }

    // Rule: a picture taken in the afternoon (15 h in the zone set here) is named with the 24-hour hour.
    @Test
    public void afternoonPictureNamedIn24HourTime() throws Exception {
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        TimeZone zone = TimeZone.getDefault();
        int utcHour = Calendar.getInstance(TimeZone.getTimeZone("UTC")).get(Calendar.HOUR_OF_DAY);
        // The offset is chosen so local time reads 15 h. At 20 h UTC, (15 − 20 + 36) % 24 − 12 =
        // −5 gives GMT-05:00. The +36 keeps the remainder non-negative, and offsets stay within
        // −12 to +11.
        TimeZone.setDefault(TimeZone.getTimeZone(String.format("GMT%+03d:00", (15 - utcHour + 36) % 24 - 12)));
        List<String> made;
        try {
            made = saved(() -> Host.start(CameraTestActivity.class).onPictureTaken(new byte[]{1}, Camera.open()));
        } finally {
            // Restored in finally, so a failing shot still leaves later tests on the original
            // zone.
            TimeZone.setDefault(zone);
        }
        assertEquals(1, made.size());
        // Characters 9 and 10 of the file name hold the hour.
        assertEquals("15", made.get(0).substring(9, 11));
    }

    // Rule: back with the band service not bound yet still closes the camera.
    @Test
    public void backWhileServiceUnboundCloses() {
        CameraTestActivity camera = Host.start(CameraTestActivity.class);
        // Cleared after start, so only back runs without the band service.
        LineBlueTouchService.bandBLEService = null;
        camera.onBackPressed();
        assertTrue(camera.isFinishing());
    }
}
