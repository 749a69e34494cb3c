/*
 * Clicks the home screen's entries in StartActivity and checks which permission request or
 * activity each one leads to, granting permissions through the application's shadow between clicks
 * to move the screen from one state to the next. Select asks for the camera with request code 0,
 * then for storage with code 1, and opens SelectPhotoActivity only once all three are granted. My
 * Work first shows a snackbar when the system wants a rationale, and Rate Us and More Apps start
 * VIEW intents.
 */
package com.draronor.duallandscape.flowerdualphotoframes.pv5;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Looper;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;

/** Home screen: the slide pager and the four entries of StartFragment in StartActivity. */
@RunWith(RobolectricTestRunner.class)
public class StartTest {

    private StartActivity start() {
        return Robolectric.buildActivity(StartActivity.class).setup().get();
    }

    @Test
    public void selectAsksForCameraThenStorageAndOpensSelectPhoto() {
        StartActivity activity = start();
        ShadowActivity shadow = shadowOf(activity);
        activity.findViewById(R.id.btnSelect).performClick();
        // With nothing granted, only the camera is asked for, under request code 0.
        assertArrayEquals(new String[]{Manifest.permission.CAMERA}, shadow.getLastRequestedPermission().requestedPermissions);
        assertEquals(0, shadow.getLastRequestedPermission().requestCode);

        // Granting the camera alone moves the next click on to the storage request.
        shadowOf(activity.getApplication()).grantPermissions(Manifest.permission.CAMERA);
        // llSelect is clicked here and btnSelect elsewhere; both reach the same permission steps.
        activity.findViewById(R.id.llSelect).performClick();
        assertEquals(1, shadow.getLastRequestedPermission().requestCode);
        assertArrayEquals(new String[]{Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE},
                shadow.getLastRequestedPermission().requestedPermissions);
        // Nothing but the permission requests has started yet.
        for (Intent started; (started = shadow.getNextStartedActivity()) != null; ) {
            // Robolectric records each permission request as a started activity with this action,
            // so any other intent means a screen opened too early.
            assertEquals(PackageManager.ACTION_REQUEST_PERMISSIONS, started.getAction());
        }

        shadowOf(activity.getApplication()).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE,
                Manifest.permission.WRITE_EXTERNAL_STORAGE);
        // With camera and both storage permissions granted, the click opens SelectPhotoActivity.
        activity.findViewById(R.id.btnSelect).performClick();
        assertEquals(SelectPhotoActivity.class.getName(),
                shadow.getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void myWorkOpensAlbumOnceStorageIsGranted() {
        StartActivity activity = start();
        // Only READ_EXTERNAL_STORAGE is marked as needing a rationale, which is enough to route
        // the click through the snackbar.
        shadowOf(activity.getPackageManager()).setShouldShowRequestPermissionRationale(
                Manifest.permission.READ_EXTERNAL_STORAGE, true);
        activity.findViewById(R.id.btnWork).performClick();
        // Runs the posted work that shows the snackbar.
        shadowOf(Looper.getMainLooper()).idle();
        // Android asks for a rationale: the snackbar explains, and its OK requests.
        TextView message = (TextView) activity.findViewById(android.support.design.R.id.snackbar_text);
        assertEquals(activity.getString(R.string.permission_readexternalstorage_rationale), message.getText().toString());
        // Nothing is requested until the user taps OK.
        assertNull(shadowOf(activity).getLastRequestedPermission());
        activity.findViewById(android.support.design.R.id.snackbar_action).performClick();
        assertArrayEquals(new String[]{Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE},
                shadowOf(activity).getLastRequestedPermission().requestedPermissions);
        assertEquals(1, shadowOf(activity).getLastRequestedPermission().requestCode);

        shadowOf(activity.getApplication()).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE,
                Manifest.permission.WRITE_EXTERNAL_STORAGE);
        // Drops the recorded permission-request intents so the next started activity read is the
        // one the click opens.
        shadowOf(activity).clearNextStartedActivities();
        activity.findViewById(R.id.llWork).performClick();
        assertEquals(ViewAlbumActivity.class.getName(),
                shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void rateUsAndMoreAppsOpenTheStore() {
        StartActivity activity = start();
        activity.findViewById(R.id.btnRate).performClick();
        Intent rate = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, rate.getAction());
        // The rate link is built from the package name, so it follows whatever applicationId the
        // app is built with.
        assertEquals("https://play.google.com/store/apps/details?id=" + activity.getPackageName(),
                rate.getDataString());
        activity.findViewById(R.id.llMoreApps).performClick();
        Intent more = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, more.getAction());
        // The More Apps link comes from a string resource rather than from the package name.
        assertTrue(more.getDataString().equals(activity.getString(R.string.moreapps_url)));
    }
}
