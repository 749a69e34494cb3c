// Stand-in for the image chooser library's manager: starts the gallery (type 291) or camera
// (type 294) for a result, then stores the chosen image as a file in its own
// folder and tells the listener. Works synchronously on the caller's thread.
package com.kbeanie.imagechooser.api;

import android.app.Activity;
import android.content.ClipData;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.provider.MediaStore;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

public class ImageChooserManager {
    private final Activity activity;
    private final int type;
    private ImageChooserListener listener;
    private Bundle extras;
    // Camera: the file the photo is written to. Gallery: the folder copies go to.
    private String path;

    // The boolean flag of the real chooser is not used by the stand-in.
    public ImageChooserManager(Activity activity, int type, boolean flag) {
        this.activity = activity;
        this.type = type;
    }

    public void setImageChooserListener(ImageChooserListener listener) {
        this.listener = listener;
    }

    // Extras put on the gallery pick intent.
    public void setExtras(Bundle extras) {
        this.extras = extras;
    }

    // Takes back the path choose() returned, after the activity was recreated.
    public void reinitialize(String path) {
        this.path = path;
    }

    // Deletes the files earlier picks left in the folder.
    public void clearOldFiles() {
        File[] files = folder().listFiles();
        if (files == null) {
            return;
        }
        for (File file : files) {
            if (file.isFile()) {
                file.delete();
            }
        }
    }

    // Starts the chooser and returns the path it works with.
    public String choose() {
        File folder = folder();
        folder.mkdirs();
        Intent intent;
        if (type == ChooserType.REQUEST_CAPTURE_PICTURE) {
            File file = new File(folder, "camera_" + System.currentTimeMillis() + ".jpg");
            path = file.getAbsolutePath();
            intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
            intent.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(file));
        } else {
            path = folder.getAbsolutePath();
            intent = new Intent(Intent.ACTION_GET_CONTENT);
            intent.setType("image/*");
            if (extras != null) {
                intent.putExtras(extras);
            }
        }
        activity.startActivityForResult(intent, type);
        return path;
    }

    // Takes the chooser's result; requestCode says whether it came from the gallery or camera.
    public void submit(int requestCode, Intent data) {
        if (requestCode == ChooserType.REQUEST_CAPTURE_PICTURE) {
            File file = path == null ? null : new File(path);
            if (file == null || !file.isFile() || file.length() == 0) {
                fail("The camera returned no photo");
            } else {
                chosen(file);
            }
        } else if (requestCode == ChooserType.REQUEST_PICK_PICTURE) {
            Uri uri = pickedUri(data);
            if (uri == null) {
                fail("No image was picked");
                return;
            }
            try {
                chosen(copy(uri));
            } catch (IOException | SecurityException e) {
                fail("Could not read the picked image: " + e.getMessage());
            }
        }
    }

    // The picked Uri; with several picked (ALLOW_MULTIPLE) the first one.
    private Uri pickedUri(Intent data) {
        if (data == null) {
            return null;
        }
        if (data.getData() != null) {
            return data.getData();
        }
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
            ClipData clip = data.getClipData();
            if (clip != null && clip.getItemCount() > 0) {
                return clip.getItemAt(0).getUri();
            }
        }
        return null;
    }

    // Copies the content at uri (file:// or content://) into a new file in the folder.
    private File copy(Uri uri) throws IOException {
        File folder = folder();
        folder.mkdirs();
        File file = new File(folder, "pick_" + System.currentTimeMillis());
        InputStream in = activity.getContentResolver().openInputStream(uri);
        if (in == null) {
            throw new IOException("no stream for " + uri);
        }
        OutputStream out = null;
        try {
            out = new FileOutputStream(file);
            byte[] buffer = new byte[8192];
            int count;
            while ((count = in.read(buffer)) != -1) {
                out.write(buffer, 0, count);
            }
        } finally {
            in.close();
            if (out != null) {
                out.close();
            }
        }
        if (file.length() == 0) {
            file.delete();
            throw new IOException("the picked image is empty");
        }
        return file;
    }

    private void chosen(File file) {
        if (listener != null) {
            listener.onImageChosen(new ChosenImage(file.getAbsolutePath()));
        }
    }

    private void fail(String message) {
        if (listener != null) {
            listener.onError(message);
        }
    }

    // The chooser's folder: "chooser" under the app's external files, or its cache if none.
    private File folder() {
        File base = activity.getExternalFilesDir(null);
        if (base == null) {
            base = activity.getCacheDir();
        }
        return new File(base, "chooser");
    }
}
