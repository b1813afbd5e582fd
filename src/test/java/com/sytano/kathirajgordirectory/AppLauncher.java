/*
 * Launches MainActivity under Robolectric with native graphics against Common.URL_BASE, starting
 * StubServer on that address's port when no server answers there. The main looper then runs for
 * about five seconds so replies can arrive, after which the window is drawn into a PNG under
 * target/screenshots and each visible non-empty text in its view tree is printed.
 */
package com.sytano.kathirajgordirectory;

import static org.robolectric.Shadows.shadowOf;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import common.Common;

import java.io.File;
import java.io.FileOutputStream;
import java.net.HttpURLConnection;
import java.net.URI;
import java.net.URL;
import java.time.Duration;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

import stubserver.StubServer;

/**
 * Starts the program: the launcher activity under Robolectric against the stand-in server at
 * Common.URL_BASE (started here when none answers there), then saves a screenshot of its screen to
 * target/screenshots/main_activity.png and prints the texts it shows.
 * Run with: mvn test -Dtest=AppLauncher
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class AppLauncher {

    @Test
    public void launch() throws Exception {
        // Any HTTP response, error codes included, counts as an answer; only an exception such as
        // a refused connection leads to starting StubServer.
        if (!serverAnswers(Common.URL_BASE)) {
            StubServer.start(URI.create(Common.URL_BASE).getPort());
        }
        System.out.println("Server: " + Common.URL_BASE);
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        long until = System.currentTimeMillis() + 5000;
        // Each pass runs main-looper work due within the next 10 ms, then sleeps 20 ms of real
        // time for background threads; the loop ends after 5000 ms whatever has loaded.
        while (System.currentTimeMillis() < until) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(10));
            Thread.sleep(20);
        }
        View decor = activity.getWindow().getDecorView();
        // createBitmap throws for a zero width or height, so the decor view must have been laid
        // out by this point.
        Bitmap bitmap = Bitmap.createBitmap(decor.getWidth(), decor.getHeight(), Bitmap.Config.ARGB_8888);
        decor.draw(new Canvas(bitmap));
        File file = new File("target/screenshots/main_activity.png");
        file.getParentFile().mkdirs();
        try (FileOutputStream out = new FileOutputStream(file)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("Screenshot: " + file.getAbsolutePath());
        printTexts(decor);
    }

    private static boolean serverAnswers(String url) {
        try {
            HttpURLConnection conn = (HttpURLConnection) new URL(url).openConnection();
            conn.setConnectTimeout(1000);
            // Reading the response code is what sends the request; the 1000 ms timeout bounds only
            // the connect step.
            conn.getResponseCode();
            return true;
        } catch (Exception e) {
            return false;
        }
    }

    private static void printTexts(View view) {
        // Gone or invisible views are skipped together with their whole subtrees; texts print
        // depth first in child order.
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            System.out.println("  " + ((TextView) view).getText());
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                printTexts(((ViewGroup) view).getChildAt(i));
            }
        }
    }
}
