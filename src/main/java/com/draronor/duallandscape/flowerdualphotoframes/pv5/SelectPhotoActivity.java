/*
 * Lets the user fill two photo slots, each from the camera or the gallery, crop the picked image,
 * and then open MainActivity once both slots hold a bitmap. A tap on a slot records selectedSlot
 * and opens a source dialog. Choosing a source shows a blocking progress dialog and starts an
 * ImageChooserManager. Its result goes back through onActivityResult to the chooser, whose
 * onImageChosen starts the crop screen. The crop result is loaded with Glide and written into that
 * slot's views and the matching static bitmap. Chooser type, media path and slot survive
 * recreation through the saved state, so the chain can pick up where it left off.
 */
package com.draronor.duallandscape.flowerdualphotoframes.pv5;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.LinearInterpolator;
import android.view.animation.ScaleAnimation;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.animation.GlideAnimation;
import com.bumptech.glide.request.target.SimpleTarget;
import com.draronor.adsconfig.AdsListener;
import com.draronor.adsconfig.AnalyticsTrackerClass;
import com.kbeanie.imagechooser.api.ChooserType;
import com.kbeanie.imagechooser.api.ChosenImage;
import com.kbeanie.imagechooser.api.ChosenImages;
import com.kbeanie.imagechooser.api.ImageChooserListener;
import com.kbeanie.imagechooser.api.ImageChooserManager;
import com.theartofdev.edmodo.cropper.CropImage;
import com.theartofdev.edmodo.cropper.CropImageView;

public class SelectPhotoActivity extends Activity implements View.OnClickListener, ImageChooserListener {
    /**
     * Static so they outlive this activity and can be read from other classes; the continue check
     * needs both to be non-null, and onBackPressed clears both.
     */
    public static Bitmap firstBitmap, secondBitmap;
    private ImageView firstImageView, secondImageView;
    private LinearLayout firstLayout, secondLayout;
    private TextView firstLabel, secondLabel;
    private ScaleAnimation pulseAnimation;
    /**
     * Which slot the next crop result fills: 1 for the first, any other value for the second. It
     * is set on each slot tap, before the source dialog opens.
     */
    private int selectedSlot = 1;
    private ImageChooserManager chooser;
    /**
     * The string choose() returns is kept here, and recreateChooser hands it to reinitialize so
     * that a result arriving after recreation can still be resolved.
     */
    private String mediaPath;
    /**
     * Bitmap from the latest Glide load; loadBitmap writes it and the OnLoadListener reads it
     * right after, and each load replaces it.
     */
    private Bitmap loadedBitmap;
    private int chooserType;
    /**
     * Static so the result callbacks can dismiss it. It is only assigned in showLoadingDialog, so
     * it is null until a dialog has been shown.
     */
    private static ProgressDialog progressDialog;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_select_photo);
        // Taken back after a recreation while the chooser was open, so its result still finds them.
        if (savedInstanceState != null) {
            chooserType = savedInstanceState.getInt("chooser_type");
            mediaPath = savedInstanceState.getString("media_path");
            selectedSlot = savedInstanceState.getInt("selected_slot");
        }
        // Shrinks to 90% and back about the view centre, 600 ms each way, without end; the same
        // instance pulses both empty slots and later each filled slot layout.
        pulseAnimation = new ScaleAnimation(1f, 0.9f, 1f, 0.9f, Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
        pulseAnimation.setDuration(600);
        pulseAnimation.setInterpolator(new LinearInterpolator());
        pulseAnimation.setRepeatCount(Animation.INFINITE);
        pulseAnimation.setRepeatMode(Animation.REVERSE);
        firstLayout = (LinearLayout) findViewById(R.id.llAddImg1);
        firstLabel = (TextView) findViewById(R.id.text1);
        firstImageView = (ImageView) findViewById(R.id.selectImg1);
        firstImageView.setOnClickListener(this);
        firstLayout.setOnClickListener(this);
        firstImageView.startAnimation(pulseAnimation);
        secondLayout = (LinearLayout) findViewById(R.id.llAddImg2);
        secondLabel = (TextView) findViewById(R.id.text2);
        secondImageView = (ImageView) findViewById(R.id.selectImg2);
        secondImageView.setOnClickListener(this);
        secondLayout.setOnClickListener(this);
        secondImageView.startAnimation(pulseAnimation);
        LinearLayout selectFrameBtn = (LinearLayout) findViewById(R.id.btnSelectFrame);
        Button continueBtn = (Button) findViewById(R.id.btnContinue);
        selectFrameBtn.setOnClickListener(this);
        continueBtn.setOnClickListener(this);

        RelativeLayout bannerLayout = (RelativeLayout) findViewById(R.id.reladsbottom);
        AdsListener.getInstance(getApplicationContext()).showAdsBanner(bannerLayout);
    }

    private void showPhotoSourceDialog() {
        // The click handler below matches items by their text, so changing a label here means
        // changing the matching equals check too.
        final CharSequence[] items = {"Take Photo", "Choose from Gallery",
                "Cancel"};

        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setTitle("Add Photo!");
        builder.setItems(items, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int item) {
                if (items[item].equals("Take Photo")) {
                    // The loading dialog is shown right before the chooser starts, and it cannot be
                    // cancelled. Every path through onActivityResult and the chooser's errors must
                    // dismiss it, or the screen stays blocked.
                    showLoadingDialog();
                    takePhoto();

                } else if (items[item].equals("Choose from Gallery")) {
                    showLoadingDialog();
                    pickFromGallery();

                } else if (items[item].equals("Cancel")) {
                    dialog.dismiss();
                }
            }
        });
        builder.show();
        // Sent as soon as the dialog is shown, whichever item is picked or if none is.
        AnalyticsTrackerClass.getInstance(getApplicationContext()).sendEventInAnalytics("Click Event Select image Method");
    }

    private void takePhoto() {
        chooserType = ChooserType.REQUEST_CAPTURE_PICTURE;
        chooser = new ImageChooserManager(this, chooserType, true);

        chooser.setImageChooserListener(this);
        try {
            // An exception thrown here goes to onError, which shows the message and dismisses the
            // loading dialog.
            mediaPath = chooser.choose();
        } catch (Exception e) {
            e.printStackTrace();
            onError(e.getMessage());
        }
    }

    // Pick from gallery
    private void pickFromGallery() {
        // chooserType is kept so that recreateChooser rebuilds the chooser of the same type.
        chooserType = ChooserType.REQUEST_PICK_PICTURE;
        chooser = new ImageChooserManager(this, chooserType, true);

        Bundle extras = new Bundle();
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR2) {
            // Multi-select is offered on API 18 and up, but only the single-image callback
            // onImageChosen does anything here.
            extras.putBoolean("android.intent.extra.ALLOW_MULTIPLE", true);
        }
        chooser.setExtras(extras);
        chooser.setImageChooserListener(this);
        chooser.clearOldFiles();
        try {
            mediaPath = chooser.choose();
        } catch (Exception e) {
            e.printStackTrace();
            onError(e.getMessage());
        }
    }

    private void showLoadingDialog() {
        progressDialog = ProgressDialog.show(this, "Please wait ...",
                "Loading Image ..", true);
        progressDialog.setCancelable(false);
        new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    Thread.sleep(10000);
                } catch (Exception e) {
                }
            }
        }).start();
    }

    // There is no dialog when a result comes after the process was restarted.
    private void dismissLoadingDialog() {
        if (progressDialog != null) {
            progressDialog.dismiss();
        }
    }

    @Override
    public void onClick(View view) {
        // The image and its surrounding layout open the dialog for the same slot, and both action
        // buttons run the same continue check.
        switch (view.getId()) {
            case R.id.selectImg1:
            case R.id.llAddImg1:
                selectedSlot = 1;
                showPhotoSourceDialog();
                break;
            case R.id.selectImg2:
            case R.id.llAddImg2:
                selectedSlot = 2;
                showPhotoSourceDialog();
                break;
            case R.id.btnSelectFrame:
            case R.id.btnContinue:
                AnalyticsTrackerClass.getInstance(getApplicationContext()).sendEventInAnalytics("Click Event Continue");
                // The first slot is checked before the second, so with both empty only the first
                // toast shows.
                if (firstBitmap == null) {
                    Toast.makeText(SelectPhotoActivity.this,
                            "Please Select first Photos", Toast.LENGTH_SHORT)
                            .show();
                } else if (secondBitmap == null) {
                    Toast.makeText(SelectPhotoActivity.this,
                            "Please Select second Photos", Toast.LENGTH_SHORT)
                            .show();
                } else {
                    Intent intent = new Intent(SelectPhotoActivity.this, MainActivity.class);
                    startActivity(intent);
                }

                break;
        }
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        // Cleared after the back press so a later visit starts with empty slots, since the static
        // fields would otherwise keep the old photos.
        firstBitmap = null;
        secondBitmap = null;
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        Log.i("Quick", "Chooser Type: " + chooserType);

        // The gallery and camera codes match the choosers built above. The chooser may be
        // null if the activity was recreated while the picker was open, so it is rebuilt before
        // the result is handed over.
        if (resultCode == RESULT_OK && (requestCode == ChooserType.REQUEST_PICK_PICTURE || requestCode == ChooserType.REQUEST_CAPTURE_PICTURE)) {
            if (chooser == null) {
                recreateChooser();
            }
            // submit leads the chooser to call onImageChosen or onError; on success the loading
            // dialog stays up until the crop result comes back.
            chooser.submit(requestCode, data);
        } else if (requestCode == CropImage.CROP_IMAGE_ACTIVITY_REQUEST_CODE) {

            CropImage.ActivityResult result = CropImage.getActivityResult(data);
            if (resultCode == RESULT_OK) {
                // getPath() drops the file scheme, so Glide gets a plain file path.
                final Uri resultUri = result.getUri();
                loadBitmap(resultUri.getPath(), new OnLoadListener() {
                    @Override
                    public void onLoaded() {
                        // selectedSlot is read when Glide delivers the bitmap, so it routes the
                        // bitmap to whichever slot was tapped last.
                        if (selectedSlot == 1) {
                            firstImageView.setImageBitmap(loadedBitmap);
                            BitmapDrawable drawable = new BitmapDrawable(getResources(), loadedBitmap);
                            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
                                // setBackground needs API 16; older versions fall back to
                                // setBackgroundDrawable.
                                firstLayout.setBackground(drawable);
                            } else {
                                firstLayout.setBackgroundDrawable(drawable);
                            }
                            firstBitmap = loadedBitmap;
                            // The placeholder image is hidden and loses its pulse, and the pulse
                            // moves to the layout that now shows the photo as its background.
                            firstImageView.setVisibility(View.GONE);
                            firstImageView.setAnimation(null);
                            firstLayout.startAnimation(pulseAnimation);
                            firstLabel.setVisibility(View.GONE);

                        } else {
                            secondImageView.setImageBitmap(loadedBitmap);
                            BitmapDrawable drawable = new BitmapDrawable(getResources(), loadedBitmap);
                            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
                                secondLayout.setBackground(drawable);
                            } else {
                                secondLayout.setBackgroundDrawable(drawable);
                            }
                            secondImageView.setVisibility(View.GONE);
                            secondImageView.setAnimation(null);
                            secondLayout.startAnimation(pulseAnimation);
                            secondLabel.setVisibility(View.GONE);

                            secondBitmap = loadedBitmap;
                        }
                        dismissLoadingDialog();
                    }
                });
            } else {
                // Crop cancelled or failed: neither slot changes.
                dismissLoadingDialog();
            }
        } else {
            // Any other request, or a chooser result that is not RESULT_OK, such as backing out of
            // the camera or gallery.
            dismissLoadingDialog();
        }

    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        // These keys must match the ones onCreate reads back.
        outState.putInt("chooser_type", chooserType);
        outState.putString("media_path", mediaPath);
        outState.putInt("selected_slot", selectedSlot);
        super.onSaveInstanceState(outState);
    }

    private void recreateChooser() {
        chooser = new ImageChooserManager(this, chooserType, true);
        chooser.setImageChooserListener(this);
        chooser.reinitialize(mediaPath);
    }

    @Override
    public void onImageChosen(ChosenImage image) {
        final Uri imageUri = Uri.parse("file://" + image.getFilePathOriginal());
        CropImage.activity(imageUri).setGuidelines(CropImageView.Guidelines.ON).start(this);
    }

    @Override
    public void onError(final String message) {
        // Posted to the UI thread so the toast and dialog work whatever thread calls this;
        // takePhoto and pickFromGallery also call it directly.
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                Log.i("Quick", "OnError: " + message);
                Toast.makeText(getApplicationContext(), message, Toast.LENGTH_LONG).show();
                dismissLoadingDialog();
            }
        });
    }

    @Override
    public void onImagesChosen(ChosenImages images) {
    }

    /**
     * Loads the file asynchronously with Glide, tied to this activity's lifecycle. The listener is
     * called from onResourceReady only, so on a failed load it is not called.
     */
    private void loadBitmap(final String imageFile, final OnLoadListener listener) {
        Glide.with(this)
                .load(imageFile)
                .asBitmap()
                .into(new SimpleTarget<Bitmap>() {
                    @Override
                    public void onResourceReady(Bitmap resource, GlideAnimation<? super Bitmap> glideAnimation) {
                        // createBitmap(Bitmap) returns an immutable bitmap, which may be the
                        // source object itself.
                        loadedBitmap = Bitmap.createBitmap(resource);
                        listener.onLoaded();
                    }
                });
    }

    /**
     * Single callback that loadBitmap fires once loadedBitmap has been set.
     */
    interface OnLoadListener {
        void onLoaded();
    }
}
