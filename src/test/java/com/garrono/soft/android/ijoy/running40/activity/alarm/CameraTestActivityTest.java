package com.garrono.soft.android.ijoy.running40.activity.alarm;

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
import java.util.List;

import static com.garrono.soft.android.ijoy.running40.TestApplication.band;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class CameraTestActivityTest {

    // Job 18: a band key press takes a picture saved under /sdcard/DCIM/Camera; back leaves camera mode.
    @Test
    public void keyPressSavesPictureAndBackLeaves() throws Exception {
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        LineBlueTouchService service = LineBlueTouchServiceTest.start();
        CameraTestActivity camera = Host.start(CameraTestActivity.class);
        CameraView view = (CameraView) ((ViewGroup) camera.findViewById(android.R.id.content)).getChildAt(0);
        ShadowSurfaceView.FakeSurfaceHolder holder = shadowOf(view).getFakeSurfaceHolder();
        for (SurfaceHolder.Callback c : holder.getCallbacks()) c.surfaceCreated(holder);
        holder.emitSurfaceChanged(0, 480, 800);
        assertTrue(shadowOf(view.camera).isPreviewing());
        File dir = new File("/sdcard/DCIM/Camera");
        boolean had = dir.exists();
        List<String> before = had ? Arrays.asList(dir.list()) : new ArrayList<String>();
        LineBlueTouchServiceTest.send("ACTION_GATT_RECEIVE_PRESS_KEY", "KEY_PRESS_KEY", 1);
        LineBlueTouchServiceTest.stop(service);
        List<String> made = new ArrayList<String>(Arrays.asList(dir.list()));
        made.removeAll(before);
        for (String name : made) new File(dir, name).delete();
        for (File f = dir; !had && f.getParentFile() != null; f = f.getParentFile()) f.delete(); // dirs it made, if empty
        assertEquals(1, made.size());
        assertTrue(made.get(0).endsWith(".jpg"));
        assertTrue(ShadowToast.getTextOfLatestToast().endsWith("/sdcard/DCIM/Camera"));
        camera.onBackPressed();
        assertEquals(Arrays.asList("write_camera 1"), band.sent);
        assertTrue(camera.isFinishing());
    }
}
