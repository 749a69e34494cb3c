/*
 * Tests the dummy package's helpers. The first test serves a green 16 x 16 PNG from a local
 * HttpServer, binds an AppListAdapter holding one app row (type 1) and one ad row (type 2) into a
 * RecyclerView, waits until Volley's NetworkImageView shows the icon, and checks that a tap on the
 * app row opens its link; the server is stopped in finally so a failed assertion does not leave it
 * running. The other tests check when PermissionUtils asks at once and when it waits for the
 * snackbar's OK, and where AppStorage puts pictures.
 */
package com.draronor.duallandscape.flowerdualphotoframes.pv5.dummy;

import static android.Manifest.permission.CAMERA;
import static android.Manifest.permission.READ_EXTERNAL_STORAGE;
import static android.Manifest.permission.WRITE_EXTERNAL_STORAGE;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.Environment;
import android.os.Looper;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.android.volley.toolbox.NetworkImageView;
import com.draronor.duallandscape.flowerdualphotoframes.pv5.Photos;
import com.draronor.duallandscape.flowerdualphotoframes.pv5.R;
import com.draronor.duallandscape.flowerdualphotoframes.pv5.StartActivity;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowEnvironment;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.net.InetSocketAddress;
import java.time.Duration;
import java.util.Arrays;
import java.util.concurrent.Callable;

/** The dummy package: the app list with icons through Volley, and the permission requests. */
@RunWith(RobolectricTestRunner.class)
public class DummyTest {

    @Test
    public void appRowsShowTheirNameAndIconAndOpenTheirLinkBesideAdRows() throws Exception {
        // The icon's server, on this machine.
        final ByteArrayOutputStream png = new ByteArrayOutputStream();
        // A solid green icon, so any pixel read back from the loaded bitmap must be green.
        Bitmap green = Bitmap.createBitmap(16, 16, Bitmap.Config.ARGB_8888);
        green.eraseColor(Color.GREEN);
        green.compress(Bitmap.CompressFormat.PNG, 100, png);
        // Port 0 lets the system pick a free port, read back through getAddress().getPort() for
        // the image URL.
        HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/icon.png", new HttpHandler() {
            public void handle(HttpExchange exchange) throws IOException {
                // The declared length matches the bytes written, so the client reads exactly one
                // whole PNG.
                exchange.sendResponseHeaders(200, png.size());
                exchange.getResponseBody().write(png.toByteArray());
                exchange.close();
            }
        });
        server.start();
        try {
            AppItem app = new AppItem();
            app.setType(1);
            app.setAppName("Frames");
            app.setImageUrl("http://127.0.0.1:" + server.getAddress().getPort() + "/icon.png");
            app.setLink("https://example.com/frames");
            AppItem ad = new AppItem();
            ad.setType(2);
            // A plain Activity only hosts the list and supplies the adapter's Context.
            Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
            RecyclerView list = new RecyclerView(activity);
            list.setLayoutManager(new LinearLayoutManager(activity));
            list.setAdapter(new AppListAdapter(Arrays.asList(app, ad), activity));
            activity.setContentView(list);
            // Lets the list lay out so view holders exist for both positions.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));

            View row = list.findViewHolderForAdapterPosition(0).itemView;
            assertEquals("Frames", ((TextView) row.findViewById(R.id.txtappname)).getText().toString());
            final NetworkImageView icon = (NetworkImageView) row.findViewById(R.id.imgcircle);
            // The icon is fetched on Volley's threads and delivered through the main looper, which
            // await keeps running while it polls.
            Photos.await(new Callable<Boolean>() {
                public Boolean call() {
                    Drawable drawable = icon.getDrawable();
                    return drawable instanceof BitmapDrawable && ((BitmapDrawable) drawable).getBitmap() != null;
                }
            });
            // (8, 8) is the icon's centre.
            assertEquals(Color.GREEN, ((BitmapDrawable) icon.getDrawable()).getBitmap().getPixel(8, 8));
            // The icon cache holds at most half the heap, counted in kilobytes.
            assertTrue(BitmapLruCache.defaultCacheSize() <= Runtime.getRuntime().maxMemory() / 2048);
            // The type 2 row uses the ad layout, found by its relads view.
            assertNotNull(list.findViewHolderForAdapterPosition(1).itemView.findViewById(R.id.relads));

            row.performClick();
            Intent opened = shadowOf(activity).getNextStartedActivity();
            assertEquals(Intent.ACTION_VIEW, opened.getAction());
            assertEquals("https://example.com/frames", opened.getDataString());
            // The link is started with FLAG_ACTIVITY_NEW_TASK, checked as one bit among the
            // intent's flags.
            assertTrue((opened.getFlags() & Intent.FLAG_ACTIVITY_NEW_TASK) != 0);
        } finally {
            server.stop(0);
        }
    }

    /**
     * Compares the lists in order, so the permissions must be asked in exactly the order given.
     */
    private static void assertRequested(Activity activity, int code, String... permissions) {
        ShadowActivity.PermissionsRequest request = shadowOf(activity).getLastRequestedPermission();
        assertEquals(code, request.requestCode);
        assertEquals(Arrays.asList(permissions), Arrays.asList(request.requestedPermissions));
    }

    private static View content(Activity activity) {
        return activity.findViewById(android.R.id.content);
    }

    /** A screen on which the system wants camera and storage explained first. */
    private static StartActivity withRationale() {
        // Only CAMERA and READ_EXTERNAL_STORAGE want a rationale; that is enough for both helpers
        // below to show the snackbar first.
        StartActivity activity = Robolectric.buildActivity(StartActivity.class).setup().get();
        shadowOf(activity.getPackageManager()).setShouldShowRequestPermissionRationale(CAMERA, true);
        shadowOf(activity.getPackageManager()).setShouldShowRequestPermissionRationale(READ_EXTERNAL_STORAGE, true);
        return activity;
    }

    /** Nothing is asked until the snackbar's OK, which asks for the permissions given. */
    private static void askedAfterOk(Activity activity, int code, String... permissions) {
        // Shows the snackbar; until its OK is tapped no request may be recorded.
        shadowOf(Looper.getMainLooper()).idle();
        assertNull(shadowOf(activity).getLastRequestedPermission());
        activity.findViewById(android.support.design.R.id.snackbar_action).performClick();
        assertRequested(activity, code, permissions);
    }

    @Test
    public void requestsAskAtOnceOrWaitForOkAfterARationale() {
        // The home screen's own requests of camera and of storage are tested in StartTest.
        StartActivity activity = Robolectric.buildActivity(StartActivity.class).setup().get();
        PermissionUtils.requestCameraAndStoragePermissions(activity, content(activity), "Needed for photos");
        // Without a rationale the request goes out at once, under code 1, in the order read
        // storage, camera, write storage.
        assertRequested(activity, 1, READ_EXTERNAL_STORAGE, CAMERA, WRITE_EXTERNAL_STORAGE);

        StartActivity camera = withRationale();
        PermissionUtils.requestCameraPermission(camera, content(camera), "Needed for photos", null);
        // The camera alone is asked under code 0, but only after OK.
        askedAfterOk(camera, 0, CAMERA);
        StartActivity both = withRationale();
        PermissionUtils.requestCameraAndStoragePermissions(both, content(both), "Needed for photos");
        askedAfterOk(both, 1, READ_EXTERNAL_STORAGE, CAMERA, WRITE_EXTERNAL_STORAGE);
    }

    @Test
    public void picturesGoToTheAppsFilesWhenStorageIsNotMountedOrTheirFolderCannotBeMade() throws IOException {
        Context app = RuntimeEnvironment.getApplication();
        // With storage mounted, pictures go to a named folder under the public Pictures directory.
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        File pictures = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES);
        assertEquals(new File(pictures, "Frames"), AppStorage.createImageFile(app, "Frames").getParentFile());
        // A plain file where the folder's parent should be.
        assertTrue(new File(pictures, "Blocked").createNewFile());
        // When the folder cannot be made, both the new file and the image directory fall back to
        // the app's files directory.
        assertEquals(app.getFilesDir(), AppStorage.createImageFile(app, "Blocked/Frames").getParentFile());
        assertEquals(app.getFilesDir(), AppStorage.getImageDirectory(app, "Blocked/Frames"));
        // Unmounted storage sends pictures to the app's files directory even for a folder that
        // could be made.
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_UNMOUNTED);
        assertEquals(app.getFilesDir(), AppStorage.createImageFile(app, "Frames").getParentFile());
        assertEquals(app.getFilesDir(), AppStorage.getImageDirectory(app, "Frames"));
    }
}
