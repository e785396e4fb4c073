package com.garrono.soft.android.ijoy.running40;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;

import com.garrono.soft.android.ijoy.running40.bean.OneDayDate;

import org.achartengine.GraphicalView;
import org.achartengine.model.XYSeries;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import java.util.Arrays;
import java.util.concurrent.Callable;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** What the phone does between the app's steps: runs the main thread's queue and waits for the app's threads. */
public final class Host {

    private Host() {
    }

    /** Runs every message and broadcast due on the main thread. */
    public static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Lets the app's timer threads (which sleep for real) run for the given time, then idles. */
    public static void pass(long millis) throws InterruptedException {
        Thread.sleep(millis);
        idle();
    }

    /** Idles until the condition holds (the app's worker threads write the database), at most 10 s. */
    public static void waitFor(Callable<Boolean> condition) throws Exception {
        long end = System.currentTimeMillis() + 10000;
        while (!condition.call()) {
            assertTrue("condition not met in 10 s", System.currentTimeMillis() < end);
            pass(20);
        }
    }

    /** Starts a screen as the phone would and shows it. */
    public static <T extends Activity> T start(Class<T> type) {
        T activity = Robolectric.buildActivity(type, new Intent(RuntimeEnvironment.getApplication(), type)).setup().get();
        idle();
        return activity;
    }

    /** Stores one of the band's hourly records (type "step" or "sleep") the way the app keeps them. */
    public static void record(String date, int hour, String type, int value) {
        OneDayDate row = new OneDayDate();
        row.strDate = date;
        row.time = hour;
        row.valueType = type;
        if ("step".equals(type)) row.walkStepValue = value; else row.sleepValue = value;
        row.save();
    }

    /** The bar heights of the chart a screen shows in the given parent. */
    public static String bars(View chartParent) {
        XYSeries series = ((GraphicalView) ((ViewGroup) chartParent).getChildAt(0)).getDataset().getSeriesAt(0);
        double[] y = new double[series.getItemCount()];
        for (int i = 0; i < y.length; i++) y[i] = series.getY(i);
        return Arrays.toString(y);
    }

    /** Connects the band the app has bound (its stand-in), as a band in reach would be. */
    public static void connectBand() {
        idle();
        TestApplication.band.connect("00:11:22:33:44:55", true);
        idle();
    }
}
