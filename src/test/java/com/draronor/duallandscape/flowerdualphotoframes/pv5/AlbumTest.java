/*
 * Drives the My Work screen under Robolectric. Each test writes red JPEGs into the app's picture
 * folder, builds ViewAlbumActivity and waits for either its grid or its empty text. It then taps
 * through preview, wallpaper, share and delete, and checks the grid adapter, the ViewSwitcher
 * child (0 for the grid, 1 for the pager) and the files on disk. The fields are set by open and
 * read by the helpers, so open must run before any helper in a test.
 */
package com.draronor.duallandscape.flowerdualphotoframes.pv5;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.WallpaperManager;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.net.Uri;
import android.os.Environment;
import android.os.Looper;
import android.support.v4.view.ViewPager;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.ViewSwitcher;

import com.draronor.duallandscape.flowerdualphotoframes.pv5.dummy.AppStorage;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowMediaScannerConnection;

import java.io.File;
import java.time.Duration;
import java.util.concurrent.Callable;

/** My Work: the grid of saved pictures, the preview pager and its wallpaper, share and delete. */
@RunWith(RobolectricTestRunner.class)
public class AlbumTest {

    private ViewAlbumActivity activity;
    private RecyclerView list;
    private ViewSwitcher switcher;
    private File[] pictures;

    /** Saves count pictures in the app's folder, opens My Work and waits for its grid. */
    private void open(int count) throws Exception {
        Context app = RuntimeEnvironment.getApplication();
        // This is set before AppStorage resolves the folder and before the activity is built, so
        // both see mounted storage.
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        File folder = AppStorage.getImageDirectory(app, app.getString(R.string.app_file_path));
        // Holds the files in the order they were written, so tests can later check which one was
        // removed.
        pictures = new File[count];
        for (int i = 0; i < count; i++) {
            pictures[i] = Photos.jpeg(new File(folder, "picture" + i + ".jpg"), Color.RED);
        }
        // setup() takes the activity through create, start, resume and visible.
        activity = Robolectric.buildActivity(ViewAlbumActivity.class).setup().get();
        list = (RecyclerView) activity.findViewById(R.id.list);
        switcher = (ViewSwitcher) activity.findViewById(R.id.ViewSwitcher);
        final View empty = activity.findViewById(R.id.txtnoimage);
        // Loading may finish after setup, so the test polls until an adapter is attached or the
        // empty text shows. With zero pictures, only the text appears.
        Photos.await(new Callable<Boolean>() {
            public Boolean call() {
                return list.getAdapter() != null || empty.getVisibility() == View.VISIBLE;
            }
        });
        // Advances the main looper by 100 ms so delayed work runs and the grid's view holders
        // exist before tests read them.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
    }

    /** Taps a picture in the grid, which opens it in the pager. */
    private void preview(int position) {
        // findViewHolderForAdapterPosition returns null for an item that is not laid out, so this
        // relies on the idling done in open.
        list.findViewHolderForAdapterPosition(position).itemView.performClick();
        assertEquals(1, switcher.getDisplayedChild());
    }

    private int pagerCount() {
        return ((ViewPager) activity.findViewById(R.id.pager)).getAdapter().getCount();
    }

    @Test
    public void gridShowsTheSavedPicturesOrTheEmptyText() throws Exception {
        open(0);
        assertEquals(View.VISIBLE, activity.findViewById(R.id.txtnoimage).getVisibility());
        assertNull(list.getAdapter());
        // The second open builds a fresh activity, which finds the two files written by this call.
        open(2);
        assertEquals(View.GONE, activity.findViewById(R.id.txtnoimage).getVisibility());
        assertEquals(2, list.getAdapter().getItemCount());
        assertEquals(3, ((GridLayoutManager) list.getLayoutManager()).getSpanCount());
        // A drawable on item 1 shows that the thumbnail was decoded into the cell.
        assertNotNull(((ImageView) list.findViewHolderForAdapterPosition(1).itemView).getDrawable());
    }

    @Test
    public void previewHidesTheActionBarAndBackReturnsToTheGrid() throws Exception {
        open(2);
        preview(1);
        // The pager opens on the picture that was tapped, not on the first one.
        assertEquals(1, ((ViewPager) activity.findViewById(R.id.pager)).getCurrentItem());
        assertFalse(activity.getSupportActionBar().isShowing());
        // The first back press leaves the pager and restores the action bar without finishing.
        // Only the second back press finishes the activity.
        activity.onBackPressed();
        assertEquals(0, switcher.getDisplayedChild());
        assertTrue(activity.getSupportActionBar().isShowing());
        assertFalse(activity.isFinishing());
        activity.onBackPressed();
        assertTrue(activity.isFinishing());
    }

    @Test
    public void setWallpaperRegistersThePictureAndStartsTheCropper() throws Exception {
        open(1);
        HostApps.install(activity);
        preview(0);
        activity.findViewById(R.id.done_setwallpaper).performClick();
        Intent started = shadowOf(activity).getNextStartedActivity();
        assertEquals(WallpaperManager.ACTION_CROP_AND_SET_WALLPAPER, started.getAction());
        // The cropper must receive the same media-store Uri that getMediaUri finds for this file.
        assertEquals(ViewAlbumActivity.getMediaUri(activity, pictures[0]), started.getData());
    }

    @Test
    public void shareSendsThePicture() throws Exception {
        open(1);
        preview(0);
        activity.findViewById(R.id.done_share).performClick();
        Intent chooser = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        // The chooser carries the real send intent in EXTRA_INTENT.
        Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, send.getAction());
        // The receiving app can read the picture from the stream.
        Uri stream = send.getParcelableExtra(Intent.EXTRA_STREAM);
        assertNotNull(BitmapFactory.decodeStream(activity.getContentResolver().openInputStream(stream)));
    }

    /** Taps Delete and answers the dialog. */
    private void delete(int answer) {
        activity.findViewById(R.id.done_delete).performClick();
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        dialog.getButton(answer).performClick();
        // Idling runs the button's handler and anything it posted before the checks.
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void deleteRemovesThePictureAfterYesAndTheLastOneReturnsToTheGrid() throws Exception {
        open(2);
        preview(0);
        // The negative button keeps both files.
        delete(DialogInterface.BUTTON_NEGATIVE);
        assertTrue(pictures[0].exists() && pictures[1].exists());

        delete(DialogInterface.BUTTON_POSITIVE);
        // The grid is updated after the delete completes rather than at once, so the test polls
        // for one item.
        Photos.await(new Callable<Boolean>() {
            public Boolean call() {
                return list.getAdapter().getItemCount() == 1;
            }
        });
        // Which file the pager showed at position 0 depends on the grid's order, so the removed
        // file is whichever one no longer exists.
        File gone = pictures[0].exists() ? pictures[1] : pictures[0];
        assertFalse(gone.exists());
        // The deleted path must have been passed to MediaScannerConnection.
        assertTrue(ShadowMediaScannerConnection.getSavedPaths().contains(gone.getAbsolutePath()));
        // With one picture left, the pager keeps one page and stays on screen.
        assertEquals(1, pagerCount());
        assertEquals(1, switcher.getDisplayedChild());

        // Deleting the last picture empties the pager, switches back to the grid and shows the
        // empty text.
        delete(DialogInterface.BUTTON_POSITIVE);
        Photos.await(new Callable<Boolean>() {
            public Boolean call() {
                return list.getAdapter().getItemCount() == 0;
            }
        });
        assertFalse(pictures[0].exists() || pictures[1].exists());
        assertEquals(0, pagerCount());
        assertEquals(0, switcher.getDisplayedChild());
        assertEquals(View.VISIBLE, activity.findViewById(R.id.txtnoimage).getVisibility());
    }

    @Test
    public void mediaUriIsNullForAMissingFile() {
        // The wallpaper tests register a picture and then find it.
        Context app = RuntimeEnvironment.getApplication();
        HostApps.install(app);
        // A file that was never written has no media-store entry, so the lookup gives null.
        assertNull(ViewAlbumActivity.getMediaUri(app, new File(app.getCacheDir(), "missing.jpg")));
    }
}
