/*
 * Launches MainActivity with a launcher intent under Robolectric, then creates an ImeHarness for a
 * plain text field, and renders each screen to a PNG. save lays a view out at a fixed width of 720
 * px, draws it onto a bitmap and writes the bitmap under target/screens.
 */
package com.renvirio.version3;

import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.text.InputType;
import android.view.View;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.io.File;
import java.io.FileOutputStream;

/**
 * The start (README): opens MainActivity as the launcher does and MainService as the system does for a
 * focused text field, and saves a screenshot of each under target/screens/. Run alone: mvn -q test -Dtest=Start
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class Start {

    @Test
    public void start() throws Exception {
        Intent launcher = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)
                .setClassName("com.renvirio.version3", MainActivity.class.getName());
        MainActivity activity = Robolectric.buildActivity(MainActivity.class, launcher).setup().get();
        // Runs the work queued on the main looper, so anything posted during setup is drawn.
        shadowOf(Looper.getMainLooper()).idle();
        save(activity.getWindow().getDecorView(), 1280, "launcher.png");

        ImeHarness ime = new ImeHarness(InputType.TYPE_CLASS_TEXT);
        View keyboard = ime.service.getmInputView();
        // A height of 0 leaves the height unspecified, so the keyboard is measured at its own
        // natural height.
        save(keyboard, 0, "keyboard.png");
    }

    private static void save(View view, int height, String name) throws Exception {
        int width = 720;
        view.measure(View.MeasureSpec.makeMeasureSpec(width, View.MeasureSpec.EXACTLY), height > 0
                ? View.MeasureSpec.makeMeasureSpec(height, View.MeasureSpec.EXACTLY)
                : View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED));
        // The measured height sets both the layout and the bitmap size, so a height of 1280 gives
        // a 720×1280 image.
        view.layout(0, 0, width, view.getMeasuredHeight());
        Bitmap bitmap = Bitmap.createBitmap(width, view.getMeasuredHeight(), Bitmap.Config.ARGB_8888);
        view.draw(new Canvas(bitmap));
        File file = new File("target/screens", name);
        // Creates target/screens if it does not exist, so that opening the output stream does not
        // fail.
        file.getParentFile().mkdirs();
        try (FileOutputStream out = new FileOutputStream(file)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("screenshot: " + file.getAbsolutePath());
    }
}
