/*
 * Runs the launcher once as a smoke check with no assertions. It prints the Application class, the
 * message of each AlertDialog shown, the latest toast and every started intent, then renders the
 * decor view to a PNG. The test fails only if one of these steps throws.
 */
package com.ixbevel.photo.camera;

import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Environment;
import android.view.View;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.io.FileOutputStream;

/**
 * Starts the app as a phone would, under Robolectric: `mvn -B test -Dtest=StartApp`. Robolectric
 * creates the Application from the manifest; this takes the launcher to resumed with storage
 * mounted, prints what shows and saves a picture of its window as target/launcher.png.
 */
@RunWith(RobolectricTestRunner.class)
public class StartApp {

    @Test
    public void start() throws Exception {
        // Set before the activity is built, so start-up code that checks storage finds it mounted.
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        DecoderMindCameraLaunchActivity launcher = Robolectric.buildActivity(DecoderMindCameraLaunchActivity.class).setup().get();
        System.out.println("Application: " + launcher.getApplication().getClass().getName());
        // getShownDialogs lists every dialog shown, not just the latest; only AlertDialogs have a
        // message to print.
        for (Dialog dialog : ShadowDialog.getShownDialogs()) {
            if (dialog instanceof AlertDialog) {
                System.out.println("Dialog: " + shadowOf((AlertDialog) dialog).getMessage());
            }
        }
        if (ShadowToast.getLatestToast() != null) {
            System.out.println("Toast: " + ShadowToast.getTextOfLatestToast());
        }
        Intent started;
        // Intents come newest first and are removed as they are read.
        while ((started = shadowOf(launcher).getNextStartedActivity()) != null) {
            System.out.println("Started: " + started);
        }
        View window = launcher.getWindow().getDecorView();
        // setup() has laid out the decor view, so its size gives the bitmap's size; a zero width
        // or height would make createBitmap throw.
        Bitmap picture = Bitmap.createBitmap(window.getWidth(), window.getHeight(), Bitmap.Config.ARGB_8888);
        window.draw(new Canvas(picture));
        // The path is relative to the working directory, and that directory's target folder must
        // already exist.
        FileOutputStream out = new FileOutputStream("target/launcher.png");
        // PNG is lossless, so the quality value of 100 has no effect.
        picture.compress(Bitmap.CompressFormat.PNG, 100, out);
        out.close();
        System.out.println("Window: target/launcher.png");
    }
}
