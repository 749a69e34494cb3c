/*
 * Finds the launcher activity this package declares, starts it through Robolectric, prints the
 * text of every Button in its window, then measures, lays out and draws the window's decor view
 * into a 1080 x 1920 bitmap saved as a PNG. Measure and layout must come before draw, since until
 * then the views have no size and nothing is painted.
 */
package com.draronor.duallandscape.flowerdualphotoframes.pv5;

import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.graphics.Bitmap;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.io.FileOutputStream;
import java.util.List;

/**
 * Launch example: starts the manifest's launcher activity in Robolectric, prints the texts of its
 * buttons and writes its screen to target/launch.png. Run with: mvn -q test -Dtest=LaunchApp
 */
@RunWith(RobolectricTestRunner.class)
public class LaunchApp {

    @Test
    public void launch() throws Exception {
        // setPackage limits the query to this app, so a launcher entry from another package cannot
        // be the one started.
        Intent main = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)
                .setPackage(RuntimeEnvironment.getApplication().getPackageName());
        List<ResolveInfo> found = RuntimeEnvironment.getApplication().getPackageManager()
                .queryIntentActivities(main, 0);
        // Takes the first match; with no launcher activity in the manifest, get(0) throws
        // IndexOutOfBoundsException, and asSubclass throws if the class is not an Activity.
        Class<?> launcher = Class.forName(found.get(0).activityInfo.name);
        View root = Robolectric.buildActivity(launcher.asSubclass(android.app.Activity.class),
                main).setup().get().getWindow().getDecorView();
        printButtons(root);
        // EXACTLY forces the whole tree to the phone-sized screen, whatever the views would ask
        // for.
        root.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
        root.layout(0, 0, 1080, 1920);
        Bitmap screen = Bitmap.createBitmap(1080, 1920, Bitmap.Config.ARGB_8888);
        root.draw(new android.graphics.Canvas(screen));
        File png = new File("target/launch.png");
        // The path is relative to the working directory, so the target folder must already exist,
        // as it does under a Maven run.
        FileOutputStream out = new FileOutputStream(png);
        screen.compress(Bitmap.CompressFormat.PNG, 100, out);
        out.close();
        System.out.println("Screen written to " + png.getAbsolutePath());
    }

    /**
     * Depth-first: a Button is printed, a ViewGroup has its children visited in order, and any
     * other view is skipped.
     */
    private static void printButtons(View view) {
        if (view instanceof Button) {
            System.out.println("Button: " + ((Button) view).getText());
        } else if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                printButtons(((ViewGroup) view).getChildAt(i));
            }
        }
    }
}
