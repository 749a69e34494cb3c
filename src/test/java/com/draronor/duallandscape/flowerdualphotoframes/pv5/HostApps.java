package com.draronor.duallandscape.flowerdualphotoframes.pv5;

import static org.robolectric.Shadows.shadowOf;

import android.app.WallpaperManager;
import android.content.ComponentName;
import android.content.ContentProvider;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.net.Uri;
import android.os.Bundle;
import android.os.ParcelFileDescriptor;
import android.provider.MediaStore;

import org.robolectric.Robolectric;

import java.io.File;
import java.io.FileNotFoundException;

/** The host's parts that a device has and Robolectric lacks, or models for newer targets. */
final class HostApps {

    /** Installs the media provider and the system's wallpaper cropper. */
    static void install(Context context) {
        // Registered under MediaStore's authority, so every resolver call to the media store
        // reaches this provider rather than Robolectric's.
        Robolectric.setupContentProvider(LegacyMediaProvider.class, MediaStore.AUTHORITY);
        ComponentName cropper = new ComponentName("com.android.wallpapercropper", "Cropper");
        shadowOf(context.getPackageManager()).addActivityIfNotPresent(cropper);
        // An implicit start only resolves to an activity whose filter has CATEGORY_DEFAULT, and
        // the crop request carries a content Uri, hence the category and the scheme.
        IntentFilter filter = new IntentFilter(WallpaperManager.ACTION_CROP_AND_SET_WALLPAPER);
        filter.addCategory(Intent.CATEGORY_DEFAULT);
        filter.addDataScheme("content");
        shadowOf(context.getPackageManager()).addIntentFilterForActivity(cropper, filter);
    }

    /**
     * The device's MediaProvider as it serves an app that targets SDK 23, which may name a
     * picture by its _data path. Robolectric's own provider refuses _data, as newer targets must.
     */
    public static class LegacyMediaProvider extends ContentProvider {

        private SQLiteDatabase db;

        @Override
        public boolean onCreate() {
            // A null path gives an in-memory database, so every provider starts with an empty
            // table.
            db = SQLiteDatabase.create(null);
            db.execSQL("CREATE TABLE images (_id INTEGER PRIMARY KEY, _data TEXT)");
            return true;
        }

        @Override
        public Cursor query(Uri uri, String[] projection, String selection, String[] args, String order) {
            // The Uri is not read; every query covers the whole images table, narrowed only by the
            // selection.
            return db.query("images", projection, selection, args, null, null, order);
        }

        @Override
        public Uri insert(Uri uri, ContentValues values) {
            // The new row's id ends the returned Uri, and delete and openFile read it back as the
            // last path segment.
            return ContentUris.withAppendedId(uri, db.insert("images", null, values));
        }

        @Override
        public int delete(Uri uri, String selection, String[] args) {
            // The selection is not used; only the row whose id ends the Uri is removed.
            return db.delete("images", "_id=?", new String[]{uri.getLastPathSegment()});
        }

        /** scan_file: the row of a picture whose file Uri goes to the camera, which gets its Uri. */
        @Override
        public Bundle call(String method, String path, Bundle extras) {
            // The method name is not checked, so every call adds a row whose _data is the path
            // argument.
            ContentValues values = new ContentValues();
            values.put("_data", path);
            Bundle out = new Bundle();
            out.putParcelable(Intent.EXTRA_STREAM, insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, values));
            return out;
        }

        @Override
        public ParcelFileDescriptor openFile(Uri uri, String mode) throws FileNotFoundException {
            // The Uri must name a stored row: with none, moveToFirst returns false and getString
            // throws.
            Cursor row = db.query("images", null, "_id=?", new String[]{uri.getLastPathSegment()}, null, null, null);
            row.moveToFirst();
            // With every column selected they come in table order, so column 1 is _data.
            return ParcelFileDescriptor.open(new File(row.getString(1)), ParcelFileDescriptor.parseMode(mode));
        }

        @Override
        public String getType(Uri uri) {
            return "image/jpeg";
        }

        @Override
        public int update(Uri uri, ContentValues values, String selection, String[] args) {
            // Updates change nothing and report zero rows.
            return 0;
        }
    }
}
