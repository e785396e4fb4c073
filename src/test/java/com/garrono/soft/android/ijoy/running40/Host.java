package com.garrono.soft.android.ijoy.running40;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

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

    /** Connects the band the app has bound (its stand-in), as a band in reach would be. */
    public static void connectBand() {
        idle();
        TestApplication.band.connect("00:11:22:33:44:55", true);
        idle();
    }
}
