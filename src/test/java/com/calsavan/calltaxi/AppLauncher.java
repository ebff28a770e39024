/*
 * Uses TAppTestBase to start the app, keeps both real threads and the main looper moving for a
 * while, then dumps the visible texts and a picture of the window.
 */
package com.calsavan.calltaxi;

import static org.robolectric.Shadows.shadowOf;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import org.junit.Test;
import org.robolectric.annotation.GraphicsMode;

import java.io.FileOutputStream;
import java.time.Duration;

/**
 * Starts the app as a user does: the platform replacement, then CallTaxiActivity at the location
 * fix given with -Dfix=lat,lon (and, with -Dsim=number, that number logged in); runs it for about
 * 20 s, prints the texts on screen and writes target/screen.png.
 * Run: mvn -q test -Dtest=AppLauncher -Dfix=32.0415,118.7784
 */
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class AppLauncher extends TAppTestBase {
    @Test
    public void run() throws Exception {
        // Expects lat,lon; a value without a comma fails when fix[1] is read.
        String[] fix = System.getProperty("fix", "32.0415,118.7784").split(",");
        String sim = System.getProperty("sim", "");
        // An empty sim, the default, starts the app without login data.
        if (sim.isEmpty()) {
            startApp(Double.parseDouble(fix[0]), Double.parseDouble(fix[1]));
        } else {
            startLoggedIn(sim, Double.parseDouble(fix[0]), Double.parseDouble(fix[1]));
        }
        // Each of the 200 rounds sleeps 100 ms of real time for network threads and advances the
        // looper clock by 100 ms, about 20 s of each in total.
        for (int i = 0; i < 200; i++) {
            Thread.sleep(100);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        }
        View root = act.getWindow().getDecorView();
        System.out.println("== screen texts ==");
        print(root);
        // Uses the decor view's laid-out size; a zero width or height makes createBitmap throw.
        Bitmap bmp = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(bmp));
        // The path is relative to the working directory, and try-with-resources closes the stream
        // even if compress fails.
        try (FileOutputStream out = new FileOutputStream("target/screen.png")) {
            bmp.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("== screen written to target/screen.png ==");
    }

    private static void print(View v) {
        // isShown is false when this view or any ancestor is not visible, so hidden subtrees are
        // skipped whole.
        if (!v.isShown()) {
            return;
        }
        // Buttons and edit fields are TextViews too, so their texts print; empty texts are
        // skipped.
        if (v instanceof TextView && ((TextView) v).getText().length() > 0) {
            System.out.println(((TextView) v).getText());
        }
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                print(((ViewGroup) v).getChildAt(i));
            }
        }
    }
}
