/*
 * Follows the chain of activities from Splash and records the screen where it stops. The position
 * comes from the lat and lon system properties, falling back to the coordinates the other tests
 * use. Each screen gets about two seconds of real time, with the main looper idled, before its
 * next intent is read.
 */
package com.sytatix;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.sytatix.activities.Splash;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.io.FileOutputStream;

import static org.robolectric.Shadows.shadowOf;

/**
 * Starts the app as a device would: the stand-ins up, a position and the permissions given, the
 * launcher Splash run, and each screen that it opens run in turn until one stays. That first
 * screen is written to target/screenshot.png and its texts are printed.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class StartApp {

    @Test
    public void start() throws Exception {
        // Run with -Dlat and -Dlon to start elsewhere; a value that Double.parseDouble cannot read
        // throws NumberFormatException.
        Device.at(Double.parseDouble(System.getProperty("lat", "12.9716")), Double.parseDouble(System.getProperty("lon", "77.5946")));

        Activity screen = Robolectric.buildActivity(Splash.class).setup().get();
        // getNextStartedActivity takes the intent off the current screen. The loop ends on the
        // first screen that started nothing, and that screen is the one drawn.
        for (Intent next; (next = shadowOf(screen).getNextStartedActivity()) != null; ) {
            screen = Robolectric.buildActivity(Class.forName(next.getComponent().getClassName()).asSubclass(Activity.class), next)
                    .setup().get();
            // Twenty rounds of a 100 ms sleep and a main looper idle give about 2 s per screen.
            // This lets work finishing off the main thread post back and start the next screen.
            for (int i = 0; i < 20; i++) {
                Thread.sleep(100);
                shadowOf(Looper.getMainLooper()).idle();
            }
        }

        View root = screen.getWindow().getDecorView();
        // The bitmap takes the decor view's laid-out size; under the xhdpi qualifier one dp is two
        // pixels.
        Bitmap shot = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(shot));
        File file = new File("target/screenshot.png");
        try (FileOutputStream out = new FileOutputStream(file)) {
            // PNG is lossless, so the quality of 100 is ignored.
            shot.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("First screen: " + screen.getClass().getSimpleName() + ", screenshot " + file.getAbsolutePath());
        printTexts(root);
    }

    /**
     * Walks the tree depth first. A view that is not VISIBLE is skipped along with all its
     * children, and empty texts are left out. EditText and Button are TextViews, so their texts
     * print too.
     */
    private static void printTexts(View view) {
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
