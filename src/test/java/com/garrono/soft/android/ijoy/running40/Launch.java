/*
 * Drives a launch step by step because Robolectric runs no due messages, activity starts or
 * services by itself. Each one is waited for, read back from the shadows and then built
 * explicitly. Native graphics mode is needed for drawing the decor view to give real pixels.
 */
package com.garrono.soft.android.ijoy.running40;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.io.FileOutputStream;

import static org.robolectric.Shadows.shadowOf;

/**
 * Starts the app in its host, Robolectric, the way a phone would: the launcher entry of the
 * manifest, the welcome screen's 2 s (choosing the first language on a first launch), then the
 * main screen that the welcome screen starts. Prints the texts it shows and saves target/main-screen.png.
 * Run it with: mvn -B test -Dtest=Launch
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class Launch {

    @Test
    public void start() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        Activity welcome = build(app.getPackageManager().getLaunchIntentForPackage(app.getPackageName()));
        // The sleep is on the real clock, so the 2 s have passed before idling runs whatever
        // became due.
        Thread.sleep(2200);
        shadowOf(welcome.getMainLooper()).idle();
        ListView languages = (ListView) welcome.findViewById(R.id.welcome_language_list);
        // The list is shown only on a first launch, so later launches skip the click.
        if (languages.getVisibility() == View.VISIBLE) {
            shadowOf(languages).performItemClick(0);
        }
        Activity main = build(shadowOf(welcome).getNextStartedActivity());
        Intent service;
        // Robolectric only records startService calls. Each recorded intent is therefore created
        // and given onStartCommand here (flags 0, start id 1) until none remain.
        while ((service = shadowOf(app).getNextStartedService()) != null) {
            Robolectric.buildService((Class) Class.forName(service.getComponent().getClassName()), service).create().startCommand(0, 1);
        }
        shadowOf(main.getMainLooper()).idle();
        View screen = main.getWindow().getDecorView();
        System.out.println("== " + main.getClass().getSimpleName());
        printTexts(screen);
        // The decor size comes from the layout pass in setup; createBitmap rejects a zero width or
        // height.
        Bitmap bitmap = Bitmap.createBitmap(screen.getWidth(), screen.getHeight(), Bitmap.Config.ARGB_8888);
        screen.draw(new Canvas(bitmap));
        File png = new File("target/main-screen.png");
        try (FileOutputStream out = new FileOutputStream(png)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("== screenshot: " + png.getAbsolutePath());
    }

    private static Activity build(Intent intent) throws Exception {
        // The class named in the intent's component is loaded and must be an Activity, or
        // asSubclass throws ClassCastException.
        Class<? extends Activity> type = Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class);
        return Robolectric.buildActivity(type, intent).setup().get();
    }

    private static void printTexts(View view) {
        // A hidden view's whole subtree is skipped, and empty texts are not printed.
        if (!view.isShown()) {
            return;
        }
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            System.out.println(((TextView) view).getText());
        }
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                printTexts(group.getChildAt(i));
            }
        }
    }
}
