/*
 * Static helpers that check Android runtime permissions and request any that are not yet held.
 * When Android says a rationale should be shown, they first show the given text in an indefinite
 * Snackbar and send the request only after its OK action is tapped. A caller's callback runs from
 * inside these methods only when the permissions are already granted. Answers to requests go to
 * the activity under request code 0 for the camera, and 1 for storage and the combined request.
 */
package com.draronor.duallandscape.flowerdualphotoframes.pv5.dummy;

import android.Manifest;
import android.app.Activity;
import android.content.pm.PackageManager;
import android.os.Build;
import android.support.design.widget.Snackbar;
import android.support.v4.app.ActivityCompat;
import android.view.View;

import com.draronor.duallandscape.flowerdualphotoframes.pv5.R;

public abstract class PermissionUtils {

    public interface PermissionCallback {
        void onPermissionGranted();
    }

    private static boolean hasPermissions(Activity activity, String[] permissions) {
        // An empty array counts as not granted, and any single missing permission fails the whole
        // set.
        if (permissions.length >= 1) {
            for (String permission : permissions) {
                if (ActivityCompat.checkSelfPermission(activity, permission) != PackageManager.PERMISSION_GRANTED) {
                    return false;
                }
            }
            return true;
        }
        return false;
    }

    public static void requestCameraPermission(final Activity activity, View view, String rationale, PermissionCallback permissionCallback) {
        // Already held: run the callback and return, so no prompt is shown.
        if (hasPermissions(activity, new String[]{Manifest.permission.CAMERA})) {
            permissionCallback.onPermissionGranted();
            return;
        }
        // True after the user has denied once without choosing not to be asked again; then the
        // rationale comes first and the request waits for the OK tap.
        if (ActivityCompat.shouldShowRequestPermissionRationale(activity, Manifest.permission.CAMERA)) {
            Snackbar.make(view, rationale, Snackbar.LENGTH_INDEFINITE)
                    .setAction(R.string.ok, new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            ActivityCompat.requestPermissions(activity, new String[]{Manifest.permission.CAMERA}, 0);
                        }
                    })
                    .show();
        } else {
            // No rationale is needed, so the system dialog is asked for at once; the callback is
            // not run from here.
            ActivityCompat.requestPermissions(activity, new String[]{Manifest.permission.CAMERA}, 0);
        }
    }

    public static void requestStoragePermission(final Activity activity, View view, String rationale, PermissionCallback permissionCallback) {
        // Read and write storage must both be held for the callback to run.
        if (hasPermissions(activity, new String[]{Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE})) {
            permissionCallback.onPermissionGranted();
        }
        // The rationale is shown when Android flags either of the two storage permissions.
        if (ActivityCompat.shouldShowRequestPermissionRationale(activity, Manifest.permission.READ_EXTERNAL_STORAGE) || ActivityCompat.shouldShowRequestPermissionRationale(activity, Manifest.permission.WRITE_EXTERNAL_STORAGE)) {
            Snackbar.make(view, rationale,
                    Snackbar.LENGTH_INDEFINITE)
                    .setAction(R.string.ok, new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            // Below Jelly Bean no request is sent, even after OK is tapped.
                            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
                                ActivityCompat.requestPermissions(activity, new String[]
                                        {Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE}
                                        , 1);
                            }
                        }
                    })
                    .show();
        } else {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
                ActivityCompat.requestPermissions(activity,
                        new String[]{Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE}
                        , 1);
            }
        }
    }

    /**
     * This method checks no current grants and takes no callback; it asks for all three
     * permissions at once, under request code 1.
     */
    public static void requestCameraAndStoragePermissions(final Activity activity, View view, String rationale) {
        // The Snackbar is skipped only when none of the three permissions calls for a rationale.
        if (!ActivityCompat.shouldShowRequestPermissionRationale(activity, Manifest.permission.READ_EXTERNAL_STORAGE) && !ActivityCompat.shouldShowRequestPermissionRationale(activity, Manifest.permission.WRITE_EXTERNAL_STORAGE) &&
                !ActivityCompat.shouldShowRequestPermissionRationale(activity, Manifest.permission.CAMERA)) {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
                ActivityCompat.requestPermissions(activity,
                        new String[]{Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.CAMERA,
                                Manifest.permission.WRITE_EXTERNAL_STORAGE}
                        , 1);
            }
        } else {
            Snackbar.make(view, rationale,
                    Snackbar.LENGTH_INDEFINITE)
                    .setAction(R.string.ok, new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
                                ActivityCompat.requestPermissions(activity,
                                        new String[]{Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.CAMERA,
                                                Manifest.permission.WRITE_EXTERNAL_STORAGE}
                                        , 1);
                            }
                        }
                    })
                    .show();
        }
    }
}
