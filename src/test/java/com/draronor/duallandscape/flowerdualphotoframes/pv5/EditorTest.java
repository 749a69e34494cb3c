/*
 * Drives MainActivity, the two-photo editor, under Robolectric. setUp puts a red and a blue photo
 * into SelectPhotoActivity's static bitmaps and resets the static savedFile and lastTouchedViewId,
 * since static fields persist across tests in the same JVM. It then builds the activity and finds
 * the two TouchImageViews and the single Gallery, which lists 22 frames or 31 effects depending on
 * the last button. Helpers send synthetic multi-pointer touches, read an ImageView's pixels, click
 * and idle, or wait for the latest dialog to close.
 */
package com.draronor.duallandscape.flowerdualphotoframes.pv5;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.WallpaperManager;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Environment;
import android.os.Looper;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Gallery;
import android.widget.ImageView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.util.Arrays;
import java.util.HashSet;
import java.util.Set;
import java.util.concurrent.Callable;

/** The editor: photos, frames, effects, text, swap, save, share, wallpaper and back. */
@RunWith(RobolectricTestRunner.class)
public class EditorTest {

    private MainActivity activity;
    private TouchImageView first, second;
    private Gallery gallery;

    @Before
    public void setUp() {
        SelectPhotoActivity.firstBitmap = Photos.photo(Color.RED);
        SelectPhotoActivity.secondBitmap = Photos.photo(Color.BLUE);
        MainActivity.savedFile = null;
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        TouchImageView.lastTouchedViewId = 0;
        activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        first = (TouchImageView) activity.findViewById(R.id.img1);
        second = (TouchImageView) activity.findViewById(R.id.img2);
        gallery = (Gallery) activity.findViewById(R.id.myGallery);
    }

    /** Sends a touch event with one pointer per x, y pair. */
    private static void touch(View view, int action, float... xy) {
        // Values are read as x, y pairs, so an odd trailing value is dropped. Pointer ids run from
        // 0 to count - 1 in the given order.
        int count = xy.length / 2;
        MotionEvent.PointerProperties[] properties = new MotionEvent.PointerProperties[count];
        MotionEvent.PointerCoords[] coords = new MotionEvent.PointerCoords[count];
        for (int i = 0; i < count; i++) {
            properties[i] = new MotionEvent.PointerProperties();
            properties[i].id = i;
            coords[i] = new MotionEvent.PointerCoords();
            coords[i].x = xy[2 * i];
            coords[i].y = xy[2 * i + 1];
        }
        // The arguments are: downTime and eventTime 0, action, pointer count, properties, coords,
        // metaState 0, buttonState 0, x and y precision 1, then deviceId, edgeFlags, source and
        // flags all 0.
        view.dispatchTouchEvent(MotionEvent.obtain(0, 0, action, count, properties, coords, 0, 0, 1, 1, 0, 0, 0, 0));
    }

    private static int[] pixels(ImageView view) {
        // This assumes the view holds a BitmapDrawable; the cast throws otherwise.
        Bitmap bitmap = ((BitmapDrawable) view.getDrawable()).getBitmap();
        int[] pixels = new int[bitmap.getWidth() * bitmap.getHeight()];
        bitmap.getPixels(pixels, 0, bitmap.getWidth(), 0, 0, bitmap.getWidth(), bitmap.getHeight());
        return pixels;
    }

    private static void awaitDialogClosed() throws Exception {
        Photos.await(new Callable<Boolean>() {
            public Boolean call() {
                // This relies on a dialog having been shown already, because the latest one is
                // read without a null check.
                return !ShadowDialog.getLatestDialog().isShowing();
            }
        });
    }

    private void click(int id) {
        activity.findViewById(id).performClick();
        // Idling the main looper runs anything the click posted before the test checks the result.
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void photosShowAndDragPinchAndRotateMoveThem() {
        // The point (200, 80) lies inside each photo, so each view must show its own colour there.
        assertTrue(Photos.near(Color.RED, ((BitmapDrawable) first.getDrawable()).getBitmap().getPixel(200, 80)));
        assertTrue(Photos.near(Color.BLUE, ((BitmapDrawable) second.getDrawable()).getBitmap().getPixel(200, 80)));
        // A one-finger drag from (10, 10) to (40, 30) should translate the image by (30, 20).
        touch(second, MotionEvent.ACTION_DOWN, 10, 10);
        touch(second, MotionEvent.ACTION_MOVE, 40, 30);
        touch(second, MotionEvent.ACTION_UP, 40, 30);
        float[] values = new float[9];
        second.getImageMatrix().getValues(values);
        assertEquals(30f, values[Matrix.MTRANS_X], 0.01f);
        assertEquals(20f, values[Matrix.MTRANS_Y], 0.01f);
        // The drag records which view was touched last. The effect test shows that effects apply
        // only to that photo.
        assertEquals(R.id.img2, TouchImageView.lastTouchedViewId);

        // Two fingers 100 px apart move to 150 px apart, turned by a quarter.
        touch(first, MotionEvent.ACTION_DOWN, 100, 100);
        // The second finger lands at (200, 100), giving a span of 100 px along x.
        touch(first, MotionEvent.ACTION_POINTER_DOWN, 100, 100, 200, 100);
        // That finger moves to (100, 250): the span becomes 150 px along y, so the scale is 1.5
        // and the angle goes from 0 to 90 degrees.
        touch(first, MotionEvent.ACTION_MOVE, 100, 100, 100, 250);
        first.getImageMatrix().getValues(values);
        // The first matrix column holds scale × cos and scale × sin, so its length is the scale.
        assertEquals(1.5, Math.hypot(values[Matrix.MSCALE_X], values[Matrix.MSKEW_Y]), 0.01);
        // atan2(skewY, scaleX) gives the rotation angle; a quarter turn rounds to 90.
        assertEquals(90, Math.round(Math.toDegrees(Math.atan2(values[Matrix.MSKEW_Y], values[Matrix.MSCALE_X]))));
    }

    @Test
    public void frameButtonTogglesTheThumbnailsAndATapSetsTheFrame() {
        click(R.id.btnFrame);
        assertEquals(View.VISIBLE, gallery.getVisibility());
        assertEquals(22, gallery.getAdapter().getCount());
        assertNotNull(gallery.getAdapter().getView(0, null, gallery).getBackground());
        // Position 4 is the fifth frame, whose drawable is hdpf5.
        gallery.performItemClick(null, 4, 4);
        ImageView frame = (ImageView) activity.findViewById(R.id.imageViewFrame);
        // The chosen frame is set as the frame ImageView's background.
        assertEquals(R.drawable.hdpf5, shadowOf(frame.getBackground()).getCreatedFromResId());
        // A click on llframe hides the gallery as INVISIBLE, not GONE.
        click(R.id.llframe);
        assertEquals(View.INVISIBLE, gallery.getVisibility());
    }

    @Test
    public void everyEffectGivesItsOwnResultAndTheOpacityBarFadesItBack() throws Exception {
        click(R.id.btneffect);
        View opacity = activity.findViewById(R.id.seekOpacity);
        assertEquals(View.VISIBLE, opacity.getVisibility());
        assertEquals(31, gallery.getAdapter().getCount());
        int[] original = pixels(first);
        int[] untouched = pixels(second);
        // With no photo touched, an effect changes neither.
        gallery.performItemClick(null, 5, 5);
        awaitDialogClosed();
        assertArrayEquals(original, pixels(first));
        assertArrayEquals(untouched, pixels(second));

        // A tap, down then up, makes the first photo the one that effects change.
        touch(first, MotionEvent.ACTION_DOWN, 10, 10);
        touch(first, MotionEvent.ACTION_UP, 10, 10);
        Set<Integer> results = new HashSet<>();
        // Every effect is applied in turn. Position 0 must leave the original pixels, and a hash
        // of each result is collected.
        for (int position = 0; position < 31; position++) {
            gallery.performItemClick(null, position, position);
            awaitDialogClosed();
            int[] shown = pixels(first);
            if (position == 0) {
                assertArrayEquals(original, shown);
            }
            results.add(Arrays.hashCode(shown));
        }
        // Thirty-one distinct hashes mean no two effects produced the same pixels.
        assertEquals(31, results.size());
        assertArrayEquals(untouched, pixels(second));

        // Half way along the bar, every channel lies between the photo's and the effect's.
        int[] full = pixels(first);
        // The touch lands halfway along the bar's width, at y = 5, inside the bar.
        touch(opacity, MotionEvent.ACTION_DOWN, opacity.getWidth() / 2, 5);
        touch(opacity, MotionEvent.ACTION_UP, opacity.getWidth() / 2, 5);
        int[] half = pixels(first);
        // The half-way image must differ from both the full effect and the original.
        assertFalse(Arrays.equals(full, half) || Arrays.equals(original, half));
        for (int i = 0; i < half.length; i++) {
            for (int shift = 0; shift < 24; shift += 8) {
                // Shifts 0, 8 and 16 pick blue, green and red; alpha is not checked. The ±2 margin
                // allows for rounding in the blend.
                int from = original[i] >> shift & 255, to = full[i] >> shift & 255, mid = half[i] >> shift & 255;
                assertTrue(Math.min(from, to) - 2 <= mid && mid <= Math.max(from, to) + 2);
            }
        }
        // At its start, the bar fades the effect back to the photo.
        touch(opacity, MotionEvent.ACTION_DOWN, 0, 5);
        touch(opacity, MotionEvent.ACTION_UP, 0, 5);
        // At the bar's start, the image matches the original exactly, pixel for pixel.
        assertArrayEquals(original, pixels(first));
    }

    @Test
    public void textFromTheTextScreenIsSavedWithThePhotosAndTheFrame() throws Exception {
        click(R.id.btnFrame);
        // Frame 4 is chosen so the saved picture has a border with a known colour.
        gallery.performItemClick(null, 4, 4);
        click(R.id.text);
        // The text button starts TextActivity for a result with request code 1.
        ShadowActivity.IntentForResult started = shadowOf(activity).getNextStartedActivityForResult();
        assertEquals(1, started.requestCode);
        Intent textScreen = started.intent;
        assertEquals(TextActivity.class.getName(), textScreen.getComponent().getClassName());
        // Simulates TextActivity returning "WWWW" in black. These extra keys must match the ones
        // MainActivity reads.
        shadowOf(activity).receiveResult(textScreen, Activity.RESULT_OK, new Intent().putExtra("text", "WWWW")
                .putExtra("textTypeface", 1).putExtra("Typeface_style", 0).putExtra("textColor", Color.BLACK));
        assertEquals(View.INVISIBLE, gallery.getVisibility());

        click(R.id.btnSave);
        // The toast text is compared exactly, including the space before the full stop.
        assertEquals("Image Saved Successfully .", ShadowToast.getTextOfLatestToast());
        assertTrue(MainActivity.savedFile.getName().endsWith(".jpg"));
        // The file must sit directly in the folder named by app_file_path.
        assertEquals(activity.getString(R.string.app_file_path), MainActivity.savedFile.getParentFile().getName());
        Bitmap saved = BitmapFactory.decodeFile(MainActivity.savedFile.getPath());
        View view = activity.findViewById(R.id.main_frame);
        // The saved width equals main_frame's width; the height is split into a top half and a
        // bottom half, one per photo.
        assertEquals(view.getWidth(), saved.getWidth());
        int half = saved.getHeight() / 2;
        // Each photo sits at the top left of its half, inside the frame's border.
        assertTrue(Photos.near(Color.RED, saved.getPixel(200, 100)));
        assertTrue(Photos.near(Color.BLUE, saved.getPixel(200, half + 100)));
        int frameColour = BitmapFactory.decodeResource(activity.getResources(), R.drawable.hdpf5).getPixel(0, 0);
        // The corner at (2, 2) must match the top-left pixel of hdpf5, so the frame covers the
        // border there.
        assertTrue(Photos.near(frameColour, saved.getPixel(2, 2)));
        // Counts near-black pixels along the middle row within 60 px either side of the centre.
        // More than 20 of them show the black text was drawn there.
        int dark = 0;
        for (int x = saved.getWidth() / 2 - 60; x < saved.getWidth() / 2 + 60; x++) {
            dark += Photos.near(Color.BLACK, saved.getPixel(x, half)) ? 1 : 0;
        }
        assertTrue("text pixels: " + dark, dark > 20);
        // A second save with no edit in between leaves the file as it is.
        File file = MainActivity.savedFile;
        // Backdating the file to 1000 ms lets the test tell whether the second save rewrote it: an
        // unchanged time means no write.
        file.setLastModified(1000);
        click(R.id.btnSave);
        assertEquals(file, MainActivity.savedFile);
        assertEquals(1000, file.lastModified());
    }

    @Test
    public void swapExchangesThePhotosWithTheirEffects() throws Exception {
        touch(first, MotionEvent.ACTION_DOWN, 10, 10);
        touch(first, MotionEvent.ACTION_UP, 10, 10);
        click(R.id.btneffect);
        // Effect 3 is applied to the first photo, which was made the target by the tap.
        gallery.performItemClick(null, 3, 3);
        awaitDialogClosed();
        int[] edited = pixels(first);
        int[] plain = pixels(second);
        // Swap must move the edited pixels to the second view and the plain ones to the first, so
        // an effect travels with its photo.
        click(R.id.swap);
        assertArrayEquals(edited, pixels(second));
        assertArrayEquals(plain, pixels(first));
    }

    @Test
    public void shareSendsTheSavedPictureAndSaveOnlyWhenNeeded() {
        // With nothing saved yet, sharing writes the file first.
        click(R.id.btnShare);
        File shared = MainActivity.savedFile;
        assertTrue(shared.exists());
        Intent chooser = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, send.getAction());
        // The shared stream is a file Uri, and the subject is the app name. The text must contain
        // the package name.
        assertEquals(Uri.fromFile(shared), send.getParcelableExtra(Intent.EXTRA_STREAM));
        assertEquals(activity.getString(R.string.app_name), send.getStringExtra(Intent.EXTRA_SUBJECT));
        assertTrue(send.getStringExtra(Intent.EXTRA_TEXT).contains(activity.getPackageName()));
        // No edit since: the same file is shared again, not written again.
        shared.setLastModified(1000);
        // llshare also shares; the unchanged modification time shows the file was not written
        // again.
        click(R.id.llshare);
        assertEquals(shared, MainActivity.savedFile);
        assertEquals(1000, shared.lastModified());
    }

    @Test
    public void setWallpaperSavesRegistersAndStartsTheCropper() {
        HostApps.install(activity);
        click(R.id.btnSetWallpaper);
        Intent started = shadowOf(activity).getNextStartedActivity();
        assertEquals(WallpaperManager.ACTION_CROP_AND_SET_WALLPAPER, started.getAction());
        // Setting the wallpaper saves first, then passes the saved file's media-store Uri to the
        // cropper.
        assertEquals(ViewAlbumActivity.getMediaUri(activity, MainActivity.savedFile), started.getData());
        assertTrue(MainActivity.savedFile.exists());
    }

    @Test
    public void backClosesAnOpenGalleryFirst() {
        click(R.id.btneffect);
        // The first back press closes the effect gallery and hides the opacity bar (GONE) without
        // finishing. The second back press finishes the activity.
        activity.onBackPressed();
        assertEquals(View.INVISIBLE, gallery.getVisibility());
        assertEquals(View.GONE, activity.findViewById(R.id.seekOpacity).getVisibility());
        assertFalse(activity.isFinishing());
        activity.onBackPressed();
        assertTrue(activity.isFinishing());
    }
}
