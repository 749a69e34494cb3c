/*
 * Shows the images saved in the app's folder as a grid and, on a tap, as a swipeable full-size
 * pager, and lets the user set the current image as wallpaper, share it or delete it. onCreate
 * makes a fresh path list and starts LoadImagesTask, which fills it off the UI thread and only
 * then attaches the grid and pager adapters. Both adapters and DeleteImageTask read the static
 * imagePaths list and currentIndex. A ViewSwitcher flips between grid and pager, and inPreview
 * tracks which one is shown so Back can return to the grid. Deletion runs only after an
 * interstitial ad closes or fails to load.
 */
package com.draronor.duallandscape.flowerdualphotoframes.pv5;

import android.app.ProgressDialog;
import android.app.WallpaperManager;
import android.content.ContentValues;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.media.MediaScannerConnection;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.support.v7.app.ActionBar;
import android.support.v7.app.AlertDialog;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;
import android.widget.ViewSwitcher;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.InterstitialAd;
import com.draronor.adsconfig.AdsManager;
import com.draronor.adsconfig.EventLogger;
import com.draronor.duallandscape.flowerdualphotoframes.pv5.dummy.AppStorage;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

public class ViewAlbumActivity extends AppCompatActivity implements View.OnClickListener {

    /**
     * Shared by both adapters and both tasks; replaced in onCreate, so its contents belong to the
     * latest activity instance.
     */
    private static List<String> imagePaths;
    /**
     * Set by the pager as pages are built and reset from the pager's current item right before a
     * delete, which is the value DeleteImageTask uses.
     */
    private static int currentIndex;
    private RecyclerView albumList;
    private ViewPager viewPager;
    /**
     * Overwritten by each view holder and each bind, so it ends up holding the picture view bound
     * last.
     */
    private SquareImageView mainImage;
    private ViewSwitcher viewSwitcher;
    private ImagePagerAdapter pagerAdapter;
    private AlbumAdapter albumAdapter;
    private boolean inPreview = false;
    /**
     * Three gives a 3-column grid; 1 or less would give a plain vertical list.
     */
    int columnCount = 3;

    public static Uri getMediaUri(Context context, File file) {

        String path = file.getAbsolutePath();

        String[] projection = new String[]{MediaStore.Images.Media._ID};
        Cursor cursor = context.getContentResolver().query(
                MediaStore.Images.Media.EXTERNAL_CONTENT_URI, projection,
                MediaStore.Images.Media.DATA + "=? ",
                new String[]{path}, null);

        if (cursor != null && cursor.moveToFirst()) {
            int id = cursor.getInt(cursor
                    .getColumnIndex(MediaStore.MediaColumns._ID));
            Uri baseUri = Uri.parse("content://media/external/images/media");
            cursor.close();
            return Uri.withAppendedPath(baseUri, "" + id);
        }
        // Here the cursor is closed when no row matched, as the found case closed it above.
        if (cursor != null) {
            cursor.close();
        }
        if (file.exists()) {
            ContentValues values = new ContentValues();
            values.put(MediaStore.Images.Media.DATA, path);
            return context.getContentResolver().insert(
                    MediaStore.Images.Media.EXTERNAL_CONTENT_URI, values);
        }
        return null;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_viewfile);

        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        toolbar.setTitle("Albums");
        setSupportActionBar(toolbar);
        ActionBar actionBar = getSupportActionBar();
        assert actionBar != null;
        actionBar.setDisplayHomeAsUpEnabled(true);

        albumList = (RecyclerView) findViewById(R.id.list);
        viewSwitcher = (ViewSwitcher) findViewById(R.id.ViewSwitcher);
        Button setwallpaper = (Button) findViewById(R.id.done_setwallpaper);
        Button delete = (Button) findViewById(R.id.done_delete);
        Button share = (Button) findViewById(R.id.done_share);
        delete.setOnClickListener(this);
        share.setOnClickListener(this);
        setwallpaper.setOnClickListener(this);


        // Made before LoadImagesTask is created, since the task takes this list when it is
        // constructed.
        imagePaths = new ArrayList<>();

        if (columnCount <= 1) {
            albumList.setLayoutManager(new LinearLayoutManager(getApplicationContext()));
        } else {
            albumList.setLayoutManager(new GridLayoutManager(getApplicationContext(), columnCount));
        }

        viewPager = (ViewPager) findViewById(R.id.pager);

        // The adapters are attached only when this finishes and finds at least one file.
        new LoadImagesTask().execute();

    }

    @Override
    public void onBackPressed() {
        // In the pager view, Back returns to the grid and restores the action bar instead of
        // leaving.
        if (inPreview) {
            viewSwitcher.showPrevious();
            getSupportActionBar().show();
            inPreview = false;
        } else {
            finish();
            super.onBackPressed();
        }
    }

    @Override
    public void onClick(final View view) {

        switch (view.getId()) {


            case R.id.done_setwallpaper:
                EventLogger.getInstance(getApplicationContext())
                        .log("ViewAlbumActivity onClick done_setwallpaper");

                AdsManager.getInstance(getApplicationContext()).showInterstitial(this);
                DisplayMetrics displayMetrics = new DisplayMetrics();
                getWindowManager().getDefaultDisplay().getMetrics(displayMetrics);
                int height = displayMetrics.heightPixels;
                int width = displayMetrics.widthPixels;
                WallpaperManager myWallpaperManager = WallpaperManager
                        .getInstance(getApplicationContext());
                // From KitKat on, the current pager file is resolved to a MediaStore Uri and
                // handed to the system crop-and-set screen; the path is parsed as a Uri only to
                // read its path back.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {

                    Uri uri = Uri.parse(imagePaths.get(viewPager.getCurrentItem()));

                    File tempFile = new File(uri.getPath());
                    Uri pictureUri = getMediaUri(getApplicationContext(), tempFile);

                    assert pictureUri != null;
                    startActivity(myWallpaperManager.getCropAndSetWallpaperIntent(pictureUri));
                } else {
                    // Older devices decode the full file and set it directly; an IOException from
                    // setBitmap is logged, and the success toast is shown only when it worked.
                    BitmapFactory.Options opts = new BitmapFactory.Options();
                    opts.inPreferredConfig = Bitmap.Config.ARGB_8888;

                    try {
                        myWallpaperManager
                                .setBitmap(BitmapFactory.decodeFile(imagePaths.get(viewPager.getCurrentItem()), opts));

                    } catch (IOException e) {
                        e.printStackTrace();
                        break;
                    }

                    // Reached only after setBitmap succeeded; asks for a wallpaper the size of the
                    // screen read above.
                    myWallpaperManager.suggestDesiredDimensions(width, height);
                    Toast.makeText(getApplicationContext(), "Wallpaper set successfully", Toast.LENGTH_SHORT).show();
                }
                break;
            case R.id.done_share:

                EventLogger.getInstance(getApplicationContext()).log("ViewAlbumActivity onClick done_share");
                Intent intent = new Intent(Intent.ACTION_SEND);
                intent.setType("image/jpg");
                String appName = getResources().getString(R.string.app_name);
                intent.putExtra(Intent.EXTRA_SUBJECT, appName);
                // The text carries the app name and a store link built from this package's name.
                intent.putExtra(
                        Intent.EXTRA_TEXT,
                        "Hey!" + "\n" + "Try this awesome app '" + appName + "' at" + "\n"
                                + "https://play.google.com/store/apps/details?id=" + getPackageName()
                                + " " + "\n" + "This photo Frame has been shared with you.." + "\n");
                // The stream extra is a file Uri of the picture, as the editor shares it.
                intent.putExtra(Intent.EXTRA_STREAM, Uri.fromFile(new File(imagePaths.get(viewPager.getCurrentItem()))));
                startActivity(Intent.createChooser(intent, "Share Via"));


                break;
            case R.id.done_delete:

                AlertDialog.Builder dialog;

                // On API 22 and up the dialog gets a themed wrapper around the activity; below
                // that it is built on the activity itself.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP_MR1) {
                    dialog = new AlertDialog.Builder(new android.support.v7.view.ContextThemeWrapper(this, R.style.alertdialog));
                } else {
                    dialog = new AlertDialog.Builder(this);
                }

                EventLogger.getInstance(getApplicationContext()).log("ViewAlbumActivity onClick done_delete");
                dialog.setTitle("Delete");
                dialog.setMessage(R.string.deletefile)
                        .setPositiveButton("Yes", new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int whichButton) {

                                // Stays up until the ad flow ends in one of the two callbacks
                                // below, which start the delete and dismiss it.
                                final ProgressDialog dialogProgress = new ProgressDialog(ViewAlbumActivity.this);
                                dialogProgress.setMessage("Loading ...");
                                dialogProgress.show();

                                final InterstitialAd interstitial = AdsManager.getInstance(getApplicationContext()).getInterstitial();
                                // The delete starts only from these callbacks, after the ad is
                                // closed or when it fails to load; an ad that loads is shown
                                // first.
                                interstitial.setAdListener(new AdListener() {
                                    @Override
                                    public void onAdClosed() {
                                        super.onAdClosed();
                                        new DeleteImageTask().execute();
                                        dialogProgress.dismiss();
                                    }

                                    @Override
                                    public void onAdFailedToLoad(int i) {
                                        super.onAdFailedToLoad(i);
                                        new DeleteImageTask().execute();
                                        dialogProgress.dismiss();
                                    }

                                    @Override
                                    public void onAdLoaded() {
                                        super.onAdLoaded();
                                        if (interstitial.isLoaded()) {
                                            interstitial.show();
                                        }
                                    }
                                });

                            }
                        })
                        .setNegativeButton("No", new DialogInterface.OnClickListener() {

                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                // Declining deletes nothing and only shows an interstitial.
                                AdsManager.getInstance(getApplicationContext()).showInterstitial(ViewAlbumActivity.this);

                            }
                        }).show();

                break;
        }
    }

    /**
     * Called after the file was deleted. From Ice Cream Sandwich on, the single path is scanned
     * and any Uri the scanner reports is deleted through the content resolver. Older versions
     * instead broadcast a media-mounted intent for the whole external storage.
     */
    private void removeFromMediaStore(String filePath) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.ICE_CREAM_SANDWICH) {
            MediaScannerConnection.scanFile(
                    this, new String[]{filePath}, null,
                    new MediaScannerConnection.OnScanCompletedListener() {
                        @Override
                        public void onScanCompleted(String path, Uri uri) {
                            if (uri != null) {
                                getApplicationContext().getContentResolver().delete(uri, null, null);
                            }
                        }
                    });
        } else {
            sendBroadcast(new Intent(Intent.ACTION_MEDIA_MOUNTED,
                    Uri.parse("file://" + Environment.getExternalStorageDirectory())));
        }
    }

    /**
     * Keeps the row's root view so binding can find its picture and attach the tap handler.
     */
    class AlbumViewHolder extends RecyclerView.ViewHolder {
        View rootView;

        AlbumViewHolder(View view) {
            super(view);
            rootView = view;
            // View view is the same as rootView
            mainImage = (SquareImageView) view.findViewById(R.id.picture);
        }
    }

    /**
     * Grid of thumbnails, one per entry in imagePaths, each set by setImageURI from its file path.
     */
    class AlbumAdapter extends RecyclerView.Adapter<AlbumViewHolder> {

        @Override
        public AlbumViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            View view = LayoutInflater.from(parent.getContext())
                    .inflate(R.layout.fragment_item_album, parent, false);
            return new AlbumViewHolder(view);
        }

        @Override
        public void onBindViewHolder(final AlbumViewHolder holder, int position) {

            // holder.getAdapterPosition() is used instead of the position argument, both for the image and inside
            // the click handler, so the index is read from the holder each time.
            mainImage = (SquareImageView) holder.rootView.findViewById(R.id.picture);
            mainImage.setImageURI(Uri.parse(imagePaths.get(holder.getAdapterPosition())));

            holder.rootView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // Flips to the pager at the tapped position and marks preview mode so Back can
                    // undo it.
                    viewSwitcher.showNext();
                    getSupportActionBar().hide();
                    viewPager.setCurrentItem(holder.getAdapterPosition());
                    inPreview = true;
                }
            });

        }

        @Override
        public int getItemCount() {
            // Read live from the shared list, so removals show up once the adapter is notified.
            return imagePaths.size();
        }

    }

    /**
     * Full-size pages over imagePaths; the pager asks for each page to be inflated and removes it
     * when the page is destroyed.
     */
    class ImagePagerAdapter extends PagerAdapter {

        Context context;
        LayoutInflater inflater;
        View currentView;

        ImagePagerAdapter(Context context) {
            this.context = context;
            this.inflater = (LayoutInflater) this.context
                    .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        }

        @Override
        public int getCount() {
            return imagePaths.size();
        }

        @Override
        public boolean isViewFromObject(View view, Object object) {
            return view == object;
        }

        @Override
        public int getItemPosition(Object object) {
            // POSITION_NONE makes the pager drop and rebuild every page on notifyDataSetChanged,
            // which is how a delete refreshes the pages.
            return POSITION_NONE;
        }

        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            this.currentView = this.inflater.inflate(R.layout.pager_item, container,
                    false);
            ((ImageView) currentView.findViewById(R.id.imageView)).setImageURI(Uri
                    .parse(imagePaths.get(position)));
            container.addView(currentView);
            // The pager also builds neighbouring pages ahead of time, so this ends up as the last
            // page built, not always the one on screen.
            currentIndex = position;
            return this.currentView;
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            container.removeView((ImageView) object);
        }
    }

    /**
     * Loads the paths of the files in the app's folder.
     */
    private class LoadImagesTask extends AsyncTask<Void, Void, Void> {

        /**
         * Resolved on the UI thread in onPreExecute, before the background step reads it.
         */
        File folder;
        // The list made by the activity that started this task, so a task left over from a
        // recreated activity never adds to the new activity's list.
        final List<String> paths = imagePaths;

        @Override
        protected void onPreExecute() {
            folder = AppStorage.getImageDirectory(ViewAlbumActivity.this.getApplicationContext(),
                    ViewAlbumActivity.this.getString(R.string.app_file_path));
            super.onPreExecute();
        }

        @Override
        protected Void doInBackground(Void... params) {

            File[] files = folder.listFiles();
            // Paths are added in the order listFiles returns, which File doesn't guarantee, and
            // the grid and pager show them in that order.
            for (File file : files) {
                do {
                    paths.add(file.getAbsolutePath());
                } while (isCancelled());
            }

            return null;
        }

        @Override
        protected void onPostExecute(Void result) {
            super.onPostExecute(result);
            TextView noimagetxt = (TextView) findViewById(R.id.txtnoimage);
            // With no files, no adapter is set and only the empty-folder text shows.
            if (imagePaths.size() != 0) {

                noimagetxt.setVisibility(View.GONE);
                pagerAdapter = new ImagePagerAdapter(
                        getApplicationContext());
                albumAdapter = new AlbumAdapter();

                viewPager.setAdapter(pagerAdapter);
                albumList.setAdapter(albumAdapter);

            } else {
                noimagetxt.setVisibility(View.VISIBLE);
            }

        }
    }

    /**
     * Deletes an image from the loaded collection and storage
     */
    class DeleteImageTask extends AsyncTask<Void, Void, Boolean> {

        private ProgressDialog progressDialog;

        @Override
        protected void onPreExecute() {
            progressDialog = new ProgressDialog(ViewAlbumActivity.this);
            progressDialog.isIndeterminate();
            progressDialog.setMessage("Pl's Wait");
            progressDialog.show();
            // Read on the UI thread before the background step, so the delete targets the pager's
            // current item.
            currentIndex = viewPager.getCurrentItem();
        }

        @Override
        protected Boolean doInBackground(Void... params) {
            File currentFile = new File(imagePaths.get(currentIndex));
            // File.delete returns false if nothing was removed; onPostExecute then changes nothing
            // and shows no message.
            return currentFile.delete();
        }

        @Override
        protected void onPostExecute(Boolean result) {
            super.onPostExecute(result);

            progressDialog.dismiss();
            if (result) {
                // The path is read for the media store before it is taken out of the list at the
                // same index. Example: with three images and index 1, the list drops to two and
                // the grid removes row 1.
                removeFromMediaStore(imagePaths.get(currentIndex));
                imagePaths.remove(currentIndex);

                albumAdapter.notifyItemRemoved(currentIndex);
                viewPager.destroyDrawingCache();

                // Together with POSITION_NONE, this rebuilds the pages from the shortened list.
                pagerAdapter.notifyDataSetChanged();
                pagerAdapter.startUpdate(viewPager);

                // When the last image is gone the view goes back from the preview to the grid, with
                // its action bar, and the empty text is shown.
                if (imagePaths.size() == 0) {
                    viewSwitcher.showPrevious();
                    getSupportActionBar().show();
                    findViewById(R.id.txtnoimage).setVisibility(View.VISIBLE);
                    inPreview = false;
                }
            }
        }
    }

}
