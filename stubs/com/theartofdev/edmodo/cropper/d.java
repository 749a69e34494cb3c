// Stand-in for the Android Image Cropper library's entry point (obfuscated
// com.theartofdev.edmodo.cropper.d): starts CropImageActivity for a picture and reads its result.
package com.theartofdev.edmodo.cropper;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;

public final class d {
    // Request code the crop screen is started with.
    static final int REQUEST_CODE = 203;
    // Intent extra saying whether guidelines are shown.
    static final String EXTRA_GUIDELINES = "com.theartofdev.edmodo.cropper.GUIDELINES";

    private d() {
    }

    // A builder for cropping the picture at uri.
    public static a a(Uri uri) {
        return new a(uri);
    }

    // The crop screen's result, or null when there is none (e.g. the crop was cancelled).
    public static b a(Intent data) {
        if (data == null || data.getData() == null) {
            return null;
        }
        return new b(data.getData());
    }

    // Builds and starts the crop screen.
    public static final class a {
        private final Uri uri;
        private CropImageView.b guidelines;

        a(Uri uri) {
            this.uri = uri;
        }

        public a a(CropImageView.b guidelines) {
            this.guidelines = guidelines;
            return this;
        }

        // Starts the crop screen; its result comes back to activity with request code 203.
        public void a(Activity activity) {
            Intent intent = new Intent(activity, CropImageActivity.class);
            intent.setData(uri);
            intent.putExtra(EXTRA_GUIDELINES, guidelines == CropImageView.b.ON);
            activity.startActivityForResult(intent, REQUEST_CODE);
        }
    }

    // The result of a crop.
    public static final class b {
        private final Uri uri;

        b(Uri uri) {
            this.uri = uri;
        }

        // File Uri of the cropped picture.
        public Uri a() {
            return uri;
        }
    }
}
