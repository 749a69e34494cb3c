/*
 * Editor screen that shows two photos in touch views under a selectable frame, and lets the user
 * restyle whichever photo was touched last with a filter effect and an opacity level, add text
 * stickers, swap the photos, and save, share or set the result as wallpaper. The untouched source
 * photos stay in SelectPhotoActivity's static fields, while firstBitmap and secondBitmap hold each
 * view's current edited layer. Every redisplay goes through mergeBitmaps, which draws the source
 * with the edited layer on top. One Gallery is reused for frame thumbnails and effect previews,
 * and the static currentMode decides what a tap on it does. The static savedFile caches the last
 * written image: gallery picks, new text and swaps reset it to null so that save and share write a
 * new file, while saving or text editing only proceeds from an interstitial ad's callbacks.
 */
package com.draronor.duallandscape.flowerdualphotoframes.pv5;

import android.app.Activity;
import android.app.ProgressDialog;
import android.app.WallpaperManager;
import android.content.Context;
import android.content.Intent;
import android.content.res.TypedArray;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Typeface;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.Gallery;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Toast;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.InterstitialAd;
import com.draronor.adsconfig.AdsManager;
import com.draronor.adsconfig.EventLogger;
import com.draronor.duallandscape.flowerdualphotoframes.pv5.dummy.AppStorage;
import com.xiaopo.flying.sticker.StickerView;
import com.xiaopo.flying.sticker.TextSticker;

import java.io.File;
import java.io.IOException;

import org.adw.library.widgets.discreteseekbar.DiscreteSeekBar;

/**
 * Serves as the click listener for every toolbar button and for the layout around it; onCreate
 * registers both, and onClick treats each pair as one action.
 */
public class MainActivity extends Activity implements View.OnClickListener {

    /**
     * Set to "frame" by showFrameGallery or "effect" by showEffectGallery and read by the
     * gallery's item click handler. Because it is static, it keeps its value across instances of
     * this activity.
     */
    private static String currentMode = null;
    private TouchImageView firstView, secondView;
    /**
     * firstBitmap and secondBitmap start as the source photos and are replaced by effect results.
     * effectBitmap holds the last raw filter output and is shared between applyEffect calls.
     */
    private Bitmap firstBitmap, secondBitmap, effectBitmap;
    private ImageView frameView;
    private int screenWidth, screenHeight;
    private DiscreteSeekBar opacitySeekBar;
    private ImageFilter imageFilter;
    private StickerView stickerView;
    private Gallery galleryView;
    /**
     * Asset paths passed to Typeface.createFromAsset. TextActivity returns an index into this
     * array, not a font name.
     */
    private String[] fontNames;


    /**
     * Full-size frames. The frame gallery shows thumbIds, and the tapped position indexes this
     * array, so entry i here must match thumbIds[i]. Both hold 22 entries and must keep the same
     * order.
     */
    private Integer[] frameIds = {R.drawable.hdpf1, R.drawable.hdpf2,
            R.drawable.hdpf3, R.drawable.hdpf4, R.drawable.hdpf5,
            R.drawable.hdpf6, R.drawable.hdpf7, R.drawable.hdpf8,
            R.drawable.hdpf9, R.drawable.hdpf10, R.drawable.hdpf11,
            R.drawable.hdpf12, R.drawable.hdpf13, R.drawable.hdpf14,
            R.drawable.hdpf15, R.drawable.hdpf16, R.drawable.hdpf17,
            R.drawable.hdpf18, R.drawable.hdpf19, R.drawable.hdpf20,
            R.drawable.hdpf21, R.drawable.hdpf22,};

    private Integer[] thumbIds = {R.drawable.thum1, R.drawable.thum2,
            R.drawable.thum3, R.drawable.thum4, R.drawable.thum5,
            R.drawable.thum6, R.drawable.thum7, R.drawable.thum8,
            R.drawable.thum9, R.drawable.thum10, R.drawable.thum11,
            R.drawable.thum12, R.drawable.thum13, R.drawable.thum14,
            R.drawable.thum15, R.drawable.thum16, R.drawable.thum17,
            R.drawable.thum18, R.drawable.thum19, R.drawable.thum20,
            R.drawable.thum21, R.drawable.thum22,};

    /**
     * Tracks whether the gallery is open. It drives the open/close toggle in showFrameGallery and
     * tells save and share whether to hide the gallery first.
     */
    private boolean galleryShown = false;

    /**
     * Last written image, or null when the composition changed since then. shareImage and
     * onSaveFinished reuse it when non-null. setAsWallpaper always overwrites it.
     */
    public static File savedFile;

    /**
     * Effect previews in the same order as the cases of applyEffect, because the tapped position
     * is passed straight through: entry 0 is the unfiltered original and entry 30 is the tint.
     * With 31 entries, any addition or reordering needs the same change in that switch.
     */
    private Integer[] effectIds = {
            R.drawable.effect_original, R.drawable.effect_black,
            R.drawable.effect_boost_1, R.drawable.effect_boost_2,
            R.drawable.effect_boost_3, R.drawable.effect_brightness,
            R.drawable.effect_color_blue, R.drawable.effect_color_depth_32,
            R.drawable.effect_color_depth_64,
            R.drawable.effect_color_green, R.drawable.effect_color_red,
            R.drawable.effect_contrast, R.drawable.effect_emboss,
            R.drawable.effect_engrave, R.drawable.effect_flea,
            R.drawable.effect_gamma, R.drawable.effect_gaussian_blur,
            R.drawable.effect_grayscale, R.drawable.effect_hue,
            R.drawable.effect_invert, R.drawable.effect_mean_remove,
            R.drawable.effect_saturation, R.drawable.effect_sepia,
            R.drawable.effect_sepia_blue, R.drawable.effect_sepia_green,
            R.drawable.effect_sheding_cyan, R.drawable.effect_sheding_green,
            R.drawable.effect_sheding_yellow, R.drawable.effect_smooth,
            R.drawable.effect_snowwhite, R.drawable.effect_tint};


    /* ***********************************************************************
     * 									CREATE
     * ***********************************************************************
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);

        EventLogger.getInstance(getApplicationContext()).logEvent("MainActivity Event OnCreate Metohd");
        DisplayMetrics displayMetrics = new DisplayMetrics();
        getWindowManager().getDefaultDisplay().getMetrics(
                displayMetrics);
        // Kept for later: the wallpaper size hint and the gallery cell size are both derived from
        // these values.
        screenHeight = displayMetrics.heightPixels;
        screenWidth = displayMetrics.widthPixels;
        stickerView = (StickerView) findViewById(R.id.main_frame);
        fontNames = getResources().getStringArray(R.array.FontFamily);

        opacitySeekBar = (DiscreteSeekBar) findViewById(R.id.seekOpacity);
        // Only onStopTrackingTouch acts, so the opacity bitmaps are rebuilt once per drag rather
        // than on each progress step.
        opacitySeekBar.setOnProgressChangeListener(new DiscreteSeekBar.OnProgressChangeListener() {

            @Override
            public void onStartTrackingTouch(DiscreteSeekBar seekBar) {

            }

            @Override
            public void onProgressChanged(DiscreteSeekBar seekBar, int value,
                                          boolean fromUser) {

            }

            @Override
            public void onStopTrackingTouch(DiscreteSeekBar seekBar) {

                // TouchImageView.lastTouchedViewId picks the photo to change. If neither photo has
                // been touched, the drag does nothing.
                if (TouchImageView.lastTouchedViewId == R.id.img1) {
                    // Fades the current edited layer, then setFirstImage draws the source photo
                    // beneath it. At 255 the layer covers the source fully, at 128 about half of
                    // the source shows through, and at 0 only the source remains.
                    setFirstImage(applyOpacity(firstBitmap, opacitySeekBar.getProgress()));
                } else if (TouchImageView.lastTouchedViewId == R.id.img2) {
                    setSecondImage(applyOpacity(secondBitmap, opacitySeekBar.getProgress()));
                }

            }
        });
        imageFilter = new ImageFilter();
        firstView = (TouchImageView) findViewById(R.id.img1);
        // Starts as the very same instances held by SelectPhotoActivity, until an effect or a swap
        // replaces them.
        firstBitmap = SelectPhotoActivity.firstBitmap;
        secondBitmap = SelectPhotoActivity.secondBitmap;
        // MATRIX draws the bitmap through the view's image matrix instead of fitting it to the
        // view.
        firstView.setScaleType(ImageView.ScaleType.MATRIX);
        firstView.setImageBitmap(firstBitmap);

        secondView = (TouchImageView) findViewById(R.id.img2);
        secondView.setScaleType(ImageView.ScaleType.MATRIX);
        secondView.setImageBitmap(secondBitmap);
        frameView = (ImageView) findViewById(R.id.imageViewFrame);


        galleryView = (Gallery) findViewById(R.id.myGallery);
        galleryView
                .setOnItemClickListener(new AdapterView.OnItemClickListener() {

                    @Override
                    public void onItemClick(AdapterView<?> parent, View view,
                                            int position, long id) {

                        // Depends on currentMode having been set by one of the show methods before
                        // the first tap.
                        if (currentMode.equals("effect")) {

                            // A new effect result is fully opaque, so the slider goes back to its
                            // top value of 255 to match it.
                            opacitySeekBar.setMax(255);
                            opacitySeekBar.setProgress(255);
                            // Filtering runs on a worker thread. The position is boxed to an
                            // Integer and read back as args[0] in process.
                            new ImageProcessTask().execute(position);

                        }

                        if (currentMode.equals("frame")) {
                            // The same position that picked a thumbnail picks the full frame,
                            // which is applied as the frame view's background.
                            frameView.setBackgroundResource(frameIds[position]);
                        }

                        // Any gallery pick changes the composition, so the cached file no longer
                        // matches it.
                        savedFile = null;
                    }

                });

        Button buttonFrame = (Button) findViewById(R.id.btnFrame);
        Button buttonText = (Button) findViewById(R.id.text);
        Button buttonSwap = (Button) findViewById(R.id.swap);
        Button buttonWallpaper = (Button) findViewById(R.id.btnSetWallpaper);
        Button buttonShare = (Button) findViewById(R.id.btnShare);
        Button buttonSave = (Button) findViewById(R.id.btnSave);
        Button buttonEffect = (Button) findViewById(R.id.btneffect);

        // The buttons and their surrounding layouts below both route to onClick, so a tap anywhere
        // in a toolbar cell triggers its action.
        buttonFrame.setOnClickListener(this);
        buttonText.setOnClickListener(this);
        buttonSwap.setOnClickListener(this);
        buttonWallpaper.setOnClickListener(this);
        buttonShare.setOnClickListener(this);
        buttonSave.setOnClickListener(this);
        buttonEffect.setOnClickListener(this);

        LinearLayout layoutFrame = (LinearLayout) findViewById(R.id.llframe);
        LinearLayout layoutText = (LinearLayout) findViewById(R.id.lltext);
        LinearLayout layoutSwap = (LinearLayout) findViewById(R.id.llswap);
        LinearLayout layoutWallpaper = (LinearLayout) findViewById(R.id.llsetwallpaper);
        LinearLayout layoutShare = (LinearLayout) findViewById(R.id.llshare);
        LinearLayout layoutSave = (LinearLayout) findViewById(R.id.llsave);
        LinearLayout layoutEffect = (LinearLayout) findViewById(R.id.lleffect);

        layoutFrame.setOnClickListener(this);
        layoutText.setOnClickListener(this);
        layoutSwap.setOnClickListener(this);
        layoutWallpaper.setOnClickListener(this);
        layoutShare.setOnClickListener(this);
        layoutSave.setOnClickListener(this);
        layoutEffect.setOnClickListener(this);

    }


    /* ***********************************************************************
     * 							Create Method Ends
     * ***********************************************************************
     */


    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {


        // Request code 1 is the one openTextEditor passes when it opens TextActivity. Cancelled
        // results are ignored.
        if (requestCode == 1 && resultCode == RESULT_OK) {

            // "textTypeface" is an index into fontNames. An index outside the array throws
            // ArrayIndexOutOfBoundsException.
            Typeface typeface = Typeface.createFromAsset(getAssets(),
                    fontNames[data.getExtras().getInt("textTypeface")]);

            TextSticker ts = new TextSticker(this);
            ts.setText(data.getStringExtra("text"));
            ts.setTextColor(data.getExtras().getInt("textColor"));
            ts.setTypeface(typeface);
            ts.resizeText();
            // The sticker is added to the StickerView whose content saveImage writes out, so text
            // becomes part of saved images.
            stickerView.addSticker(ts);
            savedFile = null;

            // Closes any open gallery so the new sticker is not covered.
            hideGallery();
        }
        super.onActivityResult(requestCode, resultCode, data);
    }

    /**
     * Acts only when the gallery is visible. It uses INVISIBLE for the gallery, which keeps its
     * layout space, but GONE for the slider, which removes it from the layout.
     */
    private void hideGallery() {

        if (galleryView.getVisibility() == View.VISIBLE) {
            galleryView.setVisibility(View.INVISIBLE);
            galleryShown = false;
            if (opacitySeekBar.getVisibility() == View.VISIBLE) {
                opacitySeekBar.setVisibility(View.GONE);
            }
        }


    }

    @Override
    public void onBackPressed() {

        // The first back press closes an open gallery and its slider. Only when nothing is open
        // does the activity finish through the default handling.
        if (galleryView.getVisibility() == View.VISIBLE) {
            galleryView.setVisibility(View.INVISIBLE);
            galleryShown = false;

            if (opacitySeekBar.getVisibility() == View.VISIBLE) {
                opacitySeekBar.setVisibility(View.GONE);
            }

        } else {
            super.onBackPressed();
        }
    }

    @Override
    public void onClick(View v) {

        // Each case lists a layout id and a button id for the same action. The gallery and text
        // actions keep the gallery state as it is, while swap, wallpaper, share and save close it
        // first.
        switch (v.getId()) {

            case R.id.llframe:
            case R.id.btnFrame:
                EventLogger.getInstance(getApplicationContext()).logEvent("MainActivity Event btnFrame click");
                showFrameGallery();
                break;
            case R.id.lleffect:
            case R.id.btneffect:
                EventLogger.getInstance(getApplicationContext()).logEvent("MainActivity Event btnEffect click");
                showEffectGallery();
                break;
            case R.id.lltext:
            case R.id.text:
                EventLogger.getInstance(getApplicationContext()).logEvent("MainActivity Event btntext click");
                openTextEditor();
                break;
            case R.id.llswap:
            case R.id.swap:
                EventLogger.getInstance(getApplicationContext()).logEvent("MainActivity Event btnswap click");
                hideGallery();
                swapImages();
                break;
            case R.id.llsetwallpaper:
            case R.id.btnSetWallpaper:
                EventLogger.getInstance(getApplicationContext()).logEvent("MainActivity Event btnWallpaper click");
                hideGallery();
                setAsWallpaper();
                break;
            case R.id.llshare:
            case R.id.btnShare:
                EventLogger.getInstance(getApplicationContext()).logEvent("MainActivity Event btnShare click");
                hideGallery();
                shareImage();
                break;
            case R.id.llsave:
            case R.id.btnSave:


                hideGallery();

                EventLogger.getInstance(getApplicationContext()).logEvent("MainActivity Event btnSave click");
                // The dialog stays up until one of the ad listener's callbacks dismisses it.
                final ProgressDialog dialog = new ProgressDialog(MainActivity.this);
                dialog.setMessage("Loading ...");
                dialog.show();

                final InterstitialAd ad = AdsManager.getInstance(getApplicationContext()).getInterstitialAd();
                // Saving happens only inside this listener: when the ad fails to load, or after
                // the user closes it. A successful load only shows the ad.
                ad.setAdListener(new AdListener() {
                    @Override
                    public void onAdLoaded() {
                        super.onAdLoaded();
                        // The check guards against showing an ad that is not ready.
                        if (ad.isLoaded()) {
                            ad.show();
                        }
                    }


                    @Override
                    public void onAdFailedToLoad(int i) {
                        super.onAdFailedToLoad(i);
                        // onSaveFinished runs before the dialog is dismissed. It returns quickly
                        // when savedFile is already set.
                        onSaveFinished();
                        dialog.dismiss();
                    }

                    @Override
                    public void onAdClosed() {
                        super.onAdClosed();
                        onSaveFinished();
                        dialog.dismiss();
                    }

                });
                break;
            default:
                break;
        }

    }

    /**
     * Always rebuilds from the source photo, so the given bitmap is shown layered over
     * SelectPhotoActivity.firstBitmap. invalidate forces a redraw with the new image.
     */
    private void setFirstImage(Bitmap bitmap) {

        firstView.setImageBitmap(mergeBitmaps(SelectPhotoActivity.firstBitmap, bitmap));
        firstView.invalidate();
    }

    private void setSecondImage(Bitmap bitmap) {
        // Mirror of setFirstImage for the second view, layered over
        // SelectPhotoActivity.secondBitmap.
        secondView.setImageBitmap(mergeBitmaps(SelectPhotoActivity.secondBitmap, bitmap));
        secondView.invalidate();

    }

    /**
     * Stacks bitmap2 on bitmap1, both anchored at the top-left, on a canvas as large as the larger
     * of each dimension. For example, 800x600 and 600x900 give an 800x900 result. Areas that
     * neither bitmap covers stay transparent.
     */
    private Bitmap mergeBitmaps(Bitmap bitmap1, Bitmap bitmap2) {
        int width, height;

        width = bitmap1.getWidth() >= bitmap2.getWidth() ? bitmap1.getWidth()
                : bitmap2.getWidth();
        height = bitmap1.getHeight() >= bitmap2.getHeight() ? bitmap1
                .getHeight() : bitmap2.getHeight();
        Bitmap bitmap;
        // getConfig can return null for formats with no public Config, so ARGB_8888 is used as the
        // fallback.
        if (bitmap1.getConfig() != null) {
            bitmap = Bitmap.createBitmap(width, height,
                    bitmap1.getConfig());
        } else {
            bitmap = Bitmap
                    .createBitmap(width, height, Bitmap.Config.ARGB_8888);
        }
        Canvas canvas = new Canvas(bitmap);
        canvas.drawBitmap(bitmap1, 0f, 0f, null);
        // bitmap2 is drawn last, so it wins wherever it is opaque. Where it is translucent,
        // bitmap1 shows through.
        canvas.drawBitmap(bitmap2, 0f, 0f, new Paint());
        return bitmap;
    }

    /**
     * Returns a copy of the bitmap at the same size, drawn with a paint alpha of valueP from 0
     * (invisible) to 255 (unchanged). ARGB_8888 keeps the alpha channel so the fade survives.
     */
    private Bitmap applyOpacity(Bitmap bitmap, int valueP) {
        Bitmap resultBitmap = Bitmap.createBitmap(
                bitmap.getWidth(), bitmap.getHeight(),
                Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(resultBitmap);
        // Fills the canvas with fully transparent pixels before drawing, so the faded pixels sit
        // on nothing.
        canvas.drawARGB(0, 0, 0, 0);
        Paint paint = new Paint();
        paint.setAlpha(valueP);
        canvas.drawBitmap(bitmap, 0, 0, paint);
        return resultBitmap;

    }

    /**
     * Swaps both the edited layers and the source photos between the two views, then redisplays
     * them.
     */
    private void swapImages() {

        // A swap changes the composition, so the cached file is dropped.
        savedFile = null;

        AdsManager.getInstance(this).showAd(this);
        // Rotates the two edited layers through copies made with Bitmap.createBitmap.
        Bitmap tempBitmap = Bitmap.createBitmap(firstBitmap);
        firstBitmap = Bitmap.createBitmap(secondBitmap);
        secondBitmap = Bitmap.createBitmap(tempBitmap);
        // The sources must be swapped before setFirstImage and setSecondImage run, because those
        // read SelectPhotoActivity's fields. Otherwise each view would merge the other photo's
        // source under its layer. Later effects and opacity changes read these fields too.
        Bitmap bitmapTemp=SelectPhotoActivity.firstBitmap;
        SelectPhotoActivity.firstBitmap=SelectPhotoActivity.secondBitmap;
        SelectPhotoActivity.secondBitmap=bitmapTemp;

        setFirstImage(firstBitmap);
        setSecondImage(secondBitmap);
    }

    /**
     * Switches the gallery to frames and opens or closes it, hiding the opacity slider, which only
     * applies to effects.
     */
    private void showFrameGallery() {

        currentMode = "frame";

        if (opacitySeekBar.getVisibility() == View.VISIBLE) {
            opacitySeekBar.setVisibility(View.GONE);
        }
        // A new adapter is set on every call, even when the tap closes the gallery.
        galleryView
                .setAdapter(new GalleryAdapter(getApplicationContext(),
                        thumbIds));

        // Toggle: with the gallery closed, a tap opens it; the next tap closes it.
        if (galleryShown) {
            galleryView.setVisibility(View.INVISIBLE);
            galleryShown = false;
        } else {
            galleryView.setVisibility(View.VISIBLE);
            galleryShown = true;
        }

        AdsManager.getInstance(getApplicationContext()).showAd(this);
    }

    /**
     * Shows a loading dialog and opens TextActivity only from the ad callbacks. If the ad loads,
     * it is shown first and the editor opens once it is closed. If it fails to load, the editor
     * opens at once.
     */
    private void openTextEditor() {

        EventLogger.getInstance(getApplicationContext()).logEvent("MainActivity Event Select Text Method");
        final ProgressDialog dialog = new ProgressDialog(MainActivity.this);
        dialog.setMessage("Loading ...");
        dialog.show();
        final InterstitialAd ad = AdsManager.getInstance(getApplicationContext()).getInterstitialAd();
        ad.setAdListener(new AdListener() {
            @Override
            public void onAdLoaded() {
                super.onAdLoaded();
                if (ad.isLoaded()) {
                    ad.show();
                }
            }


            @Override
            public void onAdFailedToLoad(int i) {
                super.onAdFailedToLoad(i);

                Intent intent = new Intent(getApplicationContext(), TextActivity.class);
                // Request code 1 is what onActivityResult matches to add the returned text as a
                // sticker.
                startActivityForResult(intent, 1);
                dialog.dismiss();
            }

            @Override
            public void onAdClosed() {
                super.onAdClosed();
                Intent intent = new Intent(getApplicationContext(), TextActivity.class);
                startActivityForResult(intent, 1);
                dialog.dismiss();
            }

        });
    }

    /**
     * On API 19 and later, hands a saved copy to the system crop-and-set screen. On older
     * versions, sets the bitmap directly.
     */
    private void setAsWallpaper() {
        try {

            DisplayMetrics metrics = new DisplayMetrics();
            getWindowManager().getDefaultDisplay().getMetrics(metrics);
            WallpaperManager wallpaperManager = WallpaperManager
                    .getInstance(getApplicationContext());

            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {

                // Calls saveImage every time, even when savedFile is set, so the wallpaper path
                // always writes and uses a fresh file.
                saveImage();
                // ViewAlbumActivity.getMediaUri turns the file just written into the URI the crop
                // intent reads.
                Uri uri = ViewAlbumActivity.getMediaUri(getApplicationContext(), savedFile);
                assert uri != null;
                startActivity(wallpaperManager.getCropAndSetWallpaperIntent(uri));
            } else {

                // loadSavedBitmap writes the composition and decodes it back, so this branch also
                // replaces savedFile.
                wallpaperManager.setBitmap(loadSavedBitmap());
                // Asks for a wallpaper the size of the screen measured in onCreate.
                wallpaperManager.suggestDesiredDimensions(screenWidth, screenHeight);
                Toast.makeText(getApplicationContext(), "Wallpaper set successfully", Toast.LENGTH_SHORT).show();
            }

        } catch (IOException e) {
            // Shown when WallpaperManager fails with an IOException; the event is still logged
            // afterwards.
            Toast.makeText(getApplicationContext(),
                    "Sorry! An error occurred.", Toast.LENGTH_SHORT).show();
        }

        EventLogger.getInstance(getApplicationContext()).logEvent("MainActivity selectSetWallpaper");

    }


    /**
     * Writes only when savedFile is null. Otherwise the file written earlier still matches and is
     * kept. The gallery and slider are hidden before the write.
     */
    private void onSaveFinished() {

        if (savedFile == null) {
            if (galleryShown) {
                galleryView.setVisibility(View.INVISIBLE);
                galleryShown = false;

            }

            if (opacitySeekBar.getVisibility() == View.VISIBLE) {
                opacitySeekBar.setVisibility(View.GONE);
            }


            saveImage();
        }

        EventLogger.getInstance(getApplicationContext()).logEvent("MainActivity Event Save Method click");

    }

    /**
     * Shares the current composition as an image stream, with the app name as subject and a store
     * link built from the package name in the text.
     */
    private void shareImage() {
        Intent intent_share = new Intent(Intent.ACTION_SEND);
        intent_share.setType("image/jpg");
        String app_name = getResources().getString(R.string.app_name);
        intent_share.putExtra(Intent.EXTRA_SUBJECT, app_name);
        intent_share
                .putExtra(
                        Intent.EXTRA_TEXT,
                        "Hey!\nTry this awesome app '"
                                + app_name
                                + "' at\nhttps://play.google.com/store/apps/details?id="
                                + getPackageName()
                                + "\nThis photo Frame has been shared with you..\n");


        // Reuses the cached file when nothing has changed since the last write. Otherwise it
        // closes the gallery and writes a new one.
        if (savedFile == null) {
            if (galleryShown) {
                galleryView.setVisibility(View.INVISIBLE);
                galleryShown = false;
            }

            saveImage();
        }

        // A plain file URI taken from savedFile, which is non-null here because saveImage has just
        // set it if needed.
        intent_share.putExtra(Intent.EXTRA_STREAM, Uri.fromFile(savedFile));

        startActivity(Intent.createChooser(intent_share, "Share Via"));


    }

    /**
     * The success toast is shown even when StickerView could not write the file.
     */
    private void saveImage() {
        // AppStorage.createImageFile picks the target under the app_file_path string resource. The
        // StickerView then writes its content to that file.
        savedFile = AppStorage.createImageFile(getApplicationContext(),
                getString(R.string.app_file_path));
        stickerView.save(savedFile);

        Toast.makeText(this, "Image Saved Successfully .", Toast.LENGTH_SHORT).show();
    }

    // ************************ Utility Methods

    private Bitmap loadSavedBitmap() {

        // Writes the composition first, so savedFile points at what is decoded.
        saveImage();
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inPreferredConfig = Bitmap.Config.ARGB_8888;

        // Decodes as ARGB_8888. BitmapFactory returns null if the file cannot be decoded.
        return BitmapFactory.decodeFile(savedFile.getAbsolutePath(), options);
    }

    /* ****************************************************************
     * 									EFFECT OPERATION
     * ****************************************************************
     */

    private void showEffectGallery() {
        // Shows the slider and the effect previews. Unlike showFrameGallery, this always leaves
        // the gallery visible instead of toggling it, and it does not change galleryShown.
        currentMode = "effect";
        if (opacitySeekBar.getVisibility() != View.VISIBLE) {
            opacitySeekBar.setVisibility(View.VISIBLE);
        }
        galleryView.setVisibility(View.INVISIBLE);
        if (galleryView.getVisibility() != View.VISIBLE) {
            galleryView.setVisibility(View.VISIBLE);

        }

        galleryView.setAdapter(new GalleryAdapter(this, effectIds));
        AdsManager.getInstance(getApplicationContext()).showAd(this);

    }

    /**
     * Created in onPreExecute and dismissed in showResult, so it is shared between the two steps
     * of each task run.
     */
    private ProgressDialog mProgressDialog;

    /**
     * Runs one effect: onPreExecute and onPostExecute run on the main thread, and doInBackground
     * on a worker thread. The task writes firstBitmap or secondBitmap from that worker thread.
     */
    private class ImageProcessTask extends AsyncTask<Object, Void, Bitmap> {
        @Override
        protected Bitmap doInBackground(Object... args) {

            return process(args);
        }

        @Override
        protected void onPostExecute(Bitmap result) {
            showResult(result);
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            mProgressDialog = new ProgressDialog(MainActivity.this);
            mProgressDialog.setMessage("Processing....");
            // Not cancelable, so the user cannot dismiss it before showResult does.
            mProgressDialog.setCancelable(false);
            mProgressDialog.show();
        }

        /**
         * Applies the effect at position args[0] to the source photo of the last touched view and
         * stores the result as that view's edited layer. Working from the source means effects
         * replace each other rather than stacking.
         */
        protected Bitmap process(Object... args) {

            Bitmap bitmap = null;

            if (TouchImageView.lastTouchedViewId == R.id.img1) {
                firstBitmap = applyEffect(SelectPhotoActivity.firstBitmap, (Integer) args[0]);
                bitmap = firstBitmap;

            } else if (TouchImageView.lastTouchedViewId == R.id.img2) {
                secondBitmap = applyEffect(SelectPhotoActivity.secondBitmap, (Integer) args[0]);
                bitmap = secondBitmap;

            }

            // Null when neither photo has been touched. showResult then updates no view.
            return bitmap;
        }

        /**
         * Runs on the main thread with process's result and picks the view by the same
         * lastTouchedViewId check. The dialog is dismissed whichever branch runs.
         */
        protected void showResult(Bitmap result) {


            if (TouchImageView.lastTouchedViewId == R.id.img1) {
                setFirstImage(result);

            } else if (TouchImageView.lastTouchedViewId == R.id.img2) {
                setSecondImage(result);
            }

            mProgressDialog.dismiss();

        }
    }

    /**
     * Maps an effect gallery position to a filter on ImageFilter, then layers the output over the
     * source with mergeBitmaps. Case 0 keeps the source as is, so the merge draws the photo over
     * itself. A position outside 0 to 30 leaves effectBitmap at its previous value.
     */
    private Bitmap applyEffect(Bitmap sourceBitmap, int pos) {
        switch (pos) {
            case 0:
                effectBitmap = sourceBitmap;

                break;

            case 1:
                effectBitmap = imageFilter.applyBlackFilter(sourceBitmap);

                break;

            case 2:
                effectBitmap = imageFilter.boost(sourceBitmap, 1, 40.0F);
                break;

            case 3:
                effectBitmap = imageFilter.boost(sourceBitmap, 2, 30.0F);
                break;

            case 4:
                effectBitmap = imageFilter.boost(sourceBitmap, 3, 67.0F);
                break;

            case 5:
                effectBitmap = imageFilter.adjustBrightness(sourceBitmap, 80);
                break;

            case 6:
                effectBitmap = imageFilter.colorFilter(sourceBitmap, 0.0, 0.0, 255.0);
                break;

            case 7:
                effectBitmap = imageFilter.decreaseColorDepth(sourceBitmap, 32);
                break;

            case 8:
                effectBitmap = imageFilter.decreaseColorDepth(sourceBitmap, 64);
                break;

            case 9:
                effectBitmap = imageFilter.colorFilter(sourceBitmap, 0.0, 255.0, 0.0);
                break;
            case 10:
                effectBitmap = imageFilter.colorFilter(sourceBitmap, 255.0, 0.0, 0.0);
                break;

            case 11:
                effectBitmap = imageFilter.adjustContrast(sourceBitmap, 70.0);
                break;
            case 12:
                effectBitmap = imageFilter.emboss(sourceBitmap);
                break;

            case 13:
                effectBitmap = imageFilter.engrave(sourceBitmap);
                break;
            case 14:
                effectBitmap = imageFilter.applyFleaEffect(sourceBitmap);
                break;
            case 15:
                effectBitmap = imageFilter.applyGamma(sourceBitmap, 1.8, 1.8, 1.8);
                break;
            case 16:
                effectBitmap = imageFilter.applyGaussianBlur(sourceBitmap);
                break;
            case 17:
                effectBitmap = imageFilter.toGrayscale(sourceBitmap);
                break;
            case 18:
                effectBitmap = imageFilter.rotateHue(sourceBitmap, 2);
                break;
            case 19:
                effectBitmap = imageFilter.invert(sourceBitmap);
                break;
            case 20:
                effectBitmap = imageFilter.applyMeanRemoval(sourceBitmap);
                break;
            case 21:
                effectBitmap = imageFilter.applySaturation(sourceBitmap, 1);
                break;
            case 22:
                effectBitmap = imageFilter.sepiaToning(sourceBitmap, 10, 1.5, 0.6, 0.12);
                break;
            case 23:
                effectBitmap = imageFilter.sepiaToning(sourceBitmap, 10, 1.2, 0.87, 2.1);
                break;
            case 24:
                effectBitmap = imageFilter.sepiaToning(sourceBitmap, 10, 0.88, 2.45, 1.43);
                break;
            case 25:
                effectBitmap = imageFilter.applyShading(sourceBitmap, Color.CYAN);
                break;
            case 26:
                effectBitmap = imageFilter.applyShading(sourceBitmap, Color.GREEN);
                break;
            case 27:
                effectBitmap = imageFilter.applyShading(sourceBitmap, Color.YELLOW);
                break;
            case 28:
                effectBitmap = imageFilter.smooth(sourceBitmap, 100.0);
                break;
            case 29:
                effectBitmap = imageFilter.applySnowEffect(sourceBitmap);
                break;
            case 30:
                effectBitmap = imageFilter.tint(sourceBitmap, 100);
                break;


        }

        // When the filter returns a same-size opaque bitmap, it covers the source completely. The
        // merge still sizes the result to the larger of the two in each dimension.
        return mergeBitmaps(sourceBitmap, effectBitmap);

    }

    /* ****************************************************************
     * 									ADAPTER CLASS BEGINS
     * ****************************************************************
     */

    public class GalleryAdapter extends BaseAdapter {
        private Context context;
        private Integer[] items;

        /**
         * Background drawable for each cell, taken from the theme's galleryItemBackground
         * attribute.
         */
        int backgroundResId;

        GalleryAdapter(Context context, Integer[] items) {
            this.context = context;
            this.items = items;

            // Reads the attribute through the activity's theme, then recycles the TypedArray as
            // required once the value is copied out.
            TypedArray attr = obtainStyledAttributes(R.styleable.Gallery1);
            backgroundResId = attr.getResourceId(R.styleable.Gallery1_android_galleryItemBackground, 1);
            attr.recycle();
        }

        @Override
        public int getCount() {
            return items.length;
        }

        @Override
        public Object getItem(int position) {
            // Items are identified by position only. The click handler uses the position, not this
            // value.
            return position;
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            // Builds a fresh ImageView and decodes the drawable on every call, ignoring
            // convertView.
            ImageView imageView = new ImageView(context);
            imageView.setImageBitmap(BitmapFactory.decodeResource(
                    getResources(), items[position]));
            imageView.setScaleType(ImageView.ScaleType.FIT_XY);
            // Cell size derives from the screen height only. On a 1920-pixel-high screen, each
            // cell is 480 wide and 384 high.
            imageView.setLayoutParams(new Gallery.LayoutParams(
                    screenHeight / 4, screenHeight / 5));
            imageView.setBackgroundResource(backgroundResId);

            return imageView;
        }
    }

    /* ****************************************************************
     * 									ADAPTER CLASS END
     * ****************************************************************
     */
}
