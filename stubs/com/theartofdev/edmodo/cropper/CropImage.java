// Stand-in for the Android Image Cropper library's entry point, CropImage: starts
// CropImageActivity for a picture and reads its result.
package com.theartofdev.edmodo.cropper;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;

public final class CropImage {
    // Request code the crop screen is started with.
    public static final int CROP_IMAGE_ACTIVITY_REQUEST_CODE = 203;
    // Intent extra saying whether guidelines are shown.
    static final String EXTRA_GUIDELINES = "com.theartofdev.edmodo.cropper.GUIDELINES";

    private CropImage() {
    }

    // A builder for cropping the picture at uri.
    public static ActivityBuilder activity(Uri uri) {
        return new ActivityBuilder(uri);
    }

    // The crop screen's result, or null when there is none (e.g. the crop was cancelled).
    public static ActivityResult getActivityResult(Intent data) {
        if (data == null || data.getData() == null) {
            return null;
        }
        return new ActivityResult(data.getData());
    }

    // Builds and starts the crop screen.
    public static final class ActivityBuilder {
        private final Uri uri;
        private CropImageView.Guidelines guidelines;

        ActivityBuilder(Uri uri) {
            this.uri = uri;
        }

        public ActivityBuilder setGuidelines(CropImageView.Guidelines guidelines) {
            this.guidelines = guidelines;
            return this;
        }

        // Starts the crop screen; its result comes back to activity with request code 203.
        public void start(Activity activity) {
            Intent intent = new Intent(activity, CropImageActivity.class);
            intent.setData(uri);
            intent.putExtra(EXTRA_GUIDELINES, guidelines == CropImageView.Guidelines.ON);
            activity.startActivityForResult(intent, CROP_IMAGE_ACTIVITY_REQUEST_CODE);
        }
    }

    // The result of a crop.
    public static final class ActivityResult {
        private final Uri uri;

        ActivityResult(Uri uri) {
            this.uri = uri;
        }

        // File Uri of the cropped picture.
        public Uri getUri() {
            return uri;
        }
    }
}
