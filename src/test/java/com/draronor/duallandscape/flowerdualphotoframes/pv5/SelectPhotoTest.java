/*
 * Drives SelectPhotoActivity the way a user would: a slot's click opens the "Add Photo!" dialog,
 * its entry starts a gallery or camera request, and the crop library's own activity is built from
 * the intent the app started, with its result handed back through the shadow. HostApps supplies
 * the media provider that the camera path writes through. The picked pictures land in the
 * activity's static firstBitmap and secondBitmap, which arrive only after the crop result is
 * handled, so the tests poll for them with Photos.await.
 */
package com.draronor.duallandscape.flowerdualphotoframes.pv5;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.net.Uri;
import android.provider.MediaStore;
import android.view.ViewGroup;
import android.widget.Button;

import com.theartofdev.edmodo.cropper.CropImageActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.OutputStream;
import java.lang.reflect.Field;
import java.util.concurrent.Callable;

/** Picking the two photos: the source dialog, the chooser, the crop screen and Continue. */
@RunWith(RobolectricTestRunner.class)
public class SelectPhotoTest {

    private ActivityController<SelectPhotoActivity> controller;
    private SelectPhotoActivity activity;
    private ShadowActivity shadow;

    @Before
    public void setUp() {
        // Both bitmaps are static and outlive every activity, so without this a previous test's
        // picks would leak into the next one.
        SelectPhotoActivity.firstBitmap = null;
        SelectPhotoActivity.secondBitmap = null;
        controller = Robolectric.buildActivity(SelectPhotoActivity.class).setup();
        activity = controller.get();
        shadow = shadowOf(activity);
        // Needs a Context, so it comes after setup; it must run before any pick that reaches the
        // media provider.
        HostApps.install(activity);
    }

    /** Taps a slot and picks an entry of the "Add Photo!" dialog; returns the chooser's intent. */
    private ShadowActivity.IntentForResult choose(int slot, int item) {
        // Entry 0 of the dialog is the camera and entry 1 the gallery, as the request codes and
        // actions checked below show.
        activity.findViewById(slot).performClick();
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("Add Photo!", shadowOf(dialog).getTitle().toString());
        shadowOf(dialog).clickOnItem(item);
        return shadow.getNextStartedActivityForResult();
    }

    /** Plays the user on the crop screen the app started, and hands its result back. */
    private void crop(boolean pressCrop) {
        // The crop screen is the next activity the app starts after the chooser's result; 203 is
        // its request code.
        ShadowActivity.IntentForResult request = shadow.getNextStartedActivityForResult();
        assertEquals(203, request.requestCode);
        Activity crop = Robolectric.buildActivity(CropImageActivity.class, request.intent).setup().get();
        if (pressCrop) {
            // Reaches the crop button as the second child of the content's first child, so a
            // change to the crop screen's layout breaks this cast.
            ViewGroup content = (ViewGroup) crop.findViewById(android.R.id.content);
            ((Button) ((ViewGroup) content.getChildAt(0)).getChildAt(1)).performClick();
        } else {
            // Back leaves the crop screen with whatever result code it set on cancel, which the
            // app must treat as no photo.
            crop.onBackPressed();
        }
        // Routing by the request's intent makes the app's onActivityResult see the 203 request
        // code.
        shadow.receiveResult(request.intent, shadowOf(crop).getResultCode(), shadowOf(crop).getResultIntent());
    }

    @Test
    public void galleryPhotoIsCroppedAndFillsTheFirstSlot() throws Exception {
        ShadowActivity.IntentForResult pick = choose(R.id.llAddImg1, 1);
        // 291 is the gallery's request code.
        assertEquals(291, pick.requestCode);
        assertEquals(Intent.ACTION_GET_CONTENT, pick.intent.getAction());
        File photo = Photos.jpeg(new File(activity.getCacheDir(), "gallery/red.jpg"), Color.RED);
        // A file-scheme Uri, as a gallery app may hand back.
        shadow.receiveResult(pick.intent, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(photo)));
        crop(true);
        Photos.await(new Callable<Boolean>() {
            public Boolean call() {
                return SelectPhotoActivity.firstBitmap != null;
            }
        });
        // x 200 lies in the right half, which photo() fills with plain colour; near() absorbs the
        // shifts from JPEG and cropping.
        assertTrue(Photos.near(Color.RED, SelectPhotoActivity.firstBitmap.getPixel(200, 80)));
        assertNull(SelectPhotoActivity.secondBitmap);
        // The loading dialog shown while the photo was read must be closed once the bitmap is in
        // place.
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
    }

    @Test
    public void cameraPhotoFillsTheSecondSlotAfterTheScreenIsRecreated() throws Exception {
        ShadowActivity.IntentForResult capture = choose(R.id.selectImg2, 0);
        // 294 is the camera's request code, here from the second slot.
        assertEquals(294, capture.requestCode);
        assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, capture.intent.getAction());
        // The camera writes its photo where EXTRA_OUTPUT points, while the screen is recreated.
        OutputStream output = activity.getContentResolver().openOutputStream(
                (Uri) capture.intent.getParcelableExtra(MediaStore.EXTRA_OUTPUT));
        Photos.photo(Color.BLUE).compress(Bitmap.CompressFormat.JPEG, 100, output);
        output.close();
        // The activity is rebuilt before the camera's result comes back, so the app has to keep
        // the EXTRA_OUTPUT target across recreation.
        activity = controller.recreate().get();
        shadow = shadowOf(activity);
        // Called directly with null data, as a camera that wrote to EXTRA_OUTPUT returns no
        // intent.
        activity.onActivityResult(294, Activity.RESULT_OK, null);
        crop(true);
        Photos.await(new Callable<Boolean>() {
            public Boolean call() {
                return SelectPhotoActivity.secondBitmap != null;
            }
        });
        assertTrue(Photos.near(Color.BLUE, SelectPhotoActivity.secondBitmap.getPixel(200, 80)));
        assertNull(SelectPhotoActivity.firstBitmap);
    }

    @Test
    public void cancelledCropClosesTheLoadingDialog() throws Exception {
        ShadowActivity.IntentForResult pick = choose(R.id.llAddImg1, 1);
        File photo = Photos.jpeg(new File(activity.getCacheDir(), "gallery/red.jpg"), Color.RED);
        shadow.receiveResult(pick.intent, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(photo)));
        // The loading dialog stays up from the gallery result until the crop screen answers.
        assertTrue(ShadowDialog.getLatestDialog().isShowing());
        crop(false);
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
        assertNull(SelectPhotoActivity.firstBitmap);
    }

    @Test
    public void chooserErrorsCloseTheLoadingDialog() throws Exception {
        // A result with no loading dialog shown, as after the process was restarted.
        Field dialog = SelectPhotoActivity.class.getDeclaredField("progressDialog");
        // Set with a null receiver, which works only because progressDialog is a static field.
        dialog.setAccessible(true);
        dialog.set(null, null);
        // A result for a code this screen never requested, arriving with no dialog; the test
        // passes only if the call returns without throwing.
        activity.onActivityResult(5, Activity.RESULT_CANCELED, null);
        // The camera hands back no photo.
        shadow.receiveResult(choose(R.id.llAddImg1, 0).intent, Activity.RESULT_OK, null);
        // A successful camera result with null data and no saved photo must toast and close the
        // dialog.
        assertEquals("The camera returned no photo", ShadowToast.getTextOfLatestToast());
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
        // No gallery app is there to start.
        shadowOf(activity.getApplication()).checkActivities(true);
        choose(R.id.llAddImg2, 1);
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
    }

    @Test
    public void continueAsksForEachPhotoInTurnThenOpensTheEditor() {
        activity.findViewById(R.id.btnContinue).performClick();
        assertEquals("Please Select first Photos", ShadowToast.getTextOfLatestToast());
        SelectPhotoActivity.firstBitmap = Photos.photo(Color.RED);
        // btnSelectFrame runs the same checks as btnContinue, and the first missing photo is named
        // first.
        activity.findViewById(R.id.btnSelectFrame).performClick();
        assertEquals("Please Select second Photos", ShadowToast.getTextOfLatestToast());
        // No screen may start while a photo is missing.
        assertNull(shadow.getNextStartedActivity());
        SelectPhotoActivity.secondBitmap = Photos.photo(Color.BLUE);
        activity.findViewById(R.id.btnContinue).performClick();
        assertEquals(MainActivity.class.getName(), shadow.getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void backClearsBothPicks() {
        SelectPhotoActivity.firstBitmap = Photos.photo(Color.RED);
        SelectPhotoActivity.secondBitmap = Photos.photo(Color.BLUE);
        // Back has to clear both static picks, or they would survive into the next visit.
        activity.onBackPressed();
        assertNull(SelectPhotoActivity.firstBitmap);
        assertNull(SelectPhotoActivity.secondBitmap);
        assertTrue(activity.isFinishing());
    }
}
