/*
 * Builds whatever activity the manifest marks as the launcher. If that activity finished during
 * create, it follows the activity it started; otherwise it brings the activity fully to the
 * visible state. The decor view is then walked depth-first for its texts and drawn into a bitmap
 * of the same size, which is written as PNG.
 */
package io.rita.rita;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.io.FileOutputStream;
import java.io.OutputStream;

/**
 * The README's start: launches the manifest's launcher activity on Robolectric's device, follows
 * it to the screen it shows, prints that screen's texts and saves it as target/screen.png.
 */
public class Launcher extends RitaTest {

    @Test
    public void start() throws Exception {
        Intent launch = RuntimeEnvironment.getApplication().getPackageManager().getLaunchIntentForPackage("io.rita.rita");
        // The class name is resolved by reflection, and asSubclass throws ClassCastException if
        // the class is not an Activity.
        Class<? extends Activity> type = Class.forName(launch.getComponent().getClassName()).asSubclass(Activity.class);
        ActivityController<? extends Activity> controller = Robolectric.buildActivity(type, launch).create();
        // A launcher that redirects finishes during create, so the screen to show is the one it
        // started.
        Activity screen = controller.get().isFinishing() ? startNext(controller.get()) : controller.start().resume().visible().get();
        waitFor(() -> true);

        // The decor view includes the window's own frame, so the image shows the whole window and
        // not just the layout.
        View root = screen.getWindow().getDecorView();
        System.out.println("Screen: " + screen.getClass().getSimpleName());
        printTexts(root);
        Bitmap bitmap = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(bitmap));
        // FileOutputStream does not create directories, so target must already exist.
        // try-with-resources closes the stream even if compress throws.
        try (OutputStream out = new FileOutputStream("target/screen.png")) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("Saved target/screen.png");
    }

    private static void printTexts(View view) {
        if (view instanceof TextView) {
            TextView text = (TextView) view;
            // An empty field prints its hint in square brackets, and a null hint prints as [null].
            System.out.println("  " + (text.length() > 0 ? text.getText() : "[" + text.getHint() + "]"));
        } else if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                printTexts(((ViewGroup) view).getChildAt(i));
            }
        }
    }
}
