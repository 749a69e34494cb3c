package com.draronor.duallandscape.flowerdualphotoframes.pv5.dummy;

import android.content.Context;
import android.os.Environment;
import android.text.TextUtils;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * Picks where images are saved: a named folder under public Pictures when external storage is
 * mounted and the folder can be made, else app-private files.
 */
public class AppStorage {
    private static String getPicturesSubdirectory(String name) {
        File file = new File(
                Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES), name);

        if (file.exists() || file.mkdirs()) {
            return file.getAbsolutePath();
        }
        // Empty string means the folder neither existed nor could be made.
        return "";
    }

    private static boolean isExternalStorageMounted() {
        String state = Environment.getExternalStorageState();
        return state.equals(Environment.MEDIA_MOUNTED);
    }

    public static File createImageFile(Context context, String name) {
        // Second-resolution names, so two images made within the same second share a path.
        String timeStamp = new SimpleDateFormat("yyyyMMdd_HHmmss", Locale.ENGLISH).format(new Date());

        String fileName = getImageDirectory(context, name).getPath() + File.separator + timeStamp + ".jpg";

        return new File(fileName);
    }

    public static File getImageDirectory(Context context, String directory) {
        // A folder that cannot be made falls back to app-private files, as unmounted storage does.
        String folder = isExternalStorageMounted() ? getPicturesSubdirectory(directory) : "";
        if (!TextUtils.isEmpty(folder)) {
            return new File(folder);
        }
        return new File(context.getFilesDir().getPath());
    }
}
