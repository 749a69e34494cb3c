package com.draronor.duallandscape.flowerdualphotoframes.pv5;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.graphics.Bitmap;
import android.graphics.Color;
import android.os.Looper;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.time.Duration;
import java.util.concurrent.Callable;

/** Test pictures, and waiting for work that other threads hand back to the main looper. */
public final class Photos {

    /** A 240 x 160 photo: a colour gradient on the left half, the given colour on the right. */
    static Bitmap photo(int color) {
        // Every channel stays within 0..255: red runs 0 to 238, green 60 to 219, blue 255 down to
        // 57 (255 - 119 - 79).
        Bitmap bitmap = Bitmap.createBitmap(240, 160, Bitmap.Config.ARGB_8888);
        bitmap.eraseColor(color);
        for (int x = 0; x < 120; x++) {
            for (int y = 0; y < 160; y++) {
                bitmap.setPixel(x, y, Color.rgb(x * 2, y + 60, 255 - x - y / 2));
            }
        }
        return bitmap;
    }

    static File jpeg(File file, int color) throws IOException {
        // mkdirs lets a path such as gallery/red.jpg open even when its folder is new.
        file.getParentFile().mkdirs();
        FileOutputStream out = new FileOutputStream(file);
        photo(color).compress(Bitmap.CompressFormat.JPEG, 100, out);
        out.close();
        return file;
    }

    /** True when the colours are within 40 per channel (JPEG and blending shift them a little). */
    static boolean near(int expected, int actual) {
        // The test is strict, so a difference of exactly 40 counts as not near.
        return Math.abs(Color.red(expected) - Color.red(actual)) < 40
                && Math.abs(Color.green(expected) - Color.green(actual)) < 40
                && Math.abs(Color.blue(expected) - Color.blue(actual)) < 40;
    }

    /** Runs the main looper until done says so, for up to ten seconds. */
    public static void await(Callable<Boolean> done) throws Exception {
        // Each round sleeps 10 ms so other threads can post, then moves the looper 20 ms on; 500
        // rounds make 10 s of looper time.
        for (int i = 0; i < 500 && !done.call(); i++) {
            Thread.sleep(10);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
        }
        // One last check, so a condition met on the final round passes and one never met fails.
        assertTrue(done.call());
    }
}
